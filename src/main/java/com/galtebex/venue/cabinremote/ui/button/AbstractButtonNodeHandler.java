package com.galtebex.venue.cabinremote.ui.button;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;

/**
 * Base of the button node handlers. It keeps the node and the app services the handlers use:
 * the cabin proxy that sends controls, the resource manager that draws images and the widget
 * manager that resolves widget refs.
 */
public abstract class AbstractButtonNodeHandler implements ButtonNodeHandler {

    protected AbstractNode mNode;
    protected final CabinProxy mCabinProxy;
    protected final ResourceManager mResourceManager;
    protected final WidgetManager mWidgetManager;

    protected AbstractButtonNodeHandler(AbstractNode node) {
        mNode = node;
        mCabinProxy = CabinRemote.getApp().getCabinProxy();
        mResourceManager = CabinRemote.getResourceManager();
        mWidgetManager = CabinRemote.getApp().getConfigManager().getWidgetManager();
    }
}
