/*
 * Common base for widget fragments, linking one configured widget to the cabin and to the event
 * bus. onCreate resolves the widget from the WIDGET_REFERENCE_KEY argument and registers the
 * fragment on the bus. onStart asks the cabin proxy for feedback on that widget, and onDestroy
 * undoes both registrations. Subclasses build their views from mWidgetInfo and the shared resource
 * manager.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

public abstract class baseWidgetFragment extends Fragment
{
    /**
     * Subclass constructors overwrite this with their own type name.
     */
    public String WIDGET_TYPE = "Base Widget";
    /**
     * Suffixes used to turn an idle image name into a selected one.
     */
    public static final String SELECTED = "_selected";
    public static final String IDLE = "_idle";


    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    public void setWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    protected WidgetInfo mWidgetInfo;
    /**
     * Shared by every widget fragment and set once, when the class is loaded.
     */
    protected static ResourceManager mResourceManager;

    static
    {
        // getApp() runs before getResourceManager(), and its return value is not used.
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
    }
    public static final String WIDGET_REFERENCE_KEY = "WIDGET_REFERENCE_KEY";

    protected String widgetReference = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is missing, and that null is passed on as
            // the reference.
            widgetReference = getArguments().getString(WIDGET_REFERENCE_KEY);
            setWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetReference));
        }

        // The fragment is registered even without arguments. The aux base then drops events while
        // mWidgetInfo is null.
        EventBus.register(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a widget there is nothing to register with the cabin.
        if(mWidgetInfo != null)
        {
            // REGISTER THE WIDGET INSTANCE TO THE CABIN MAKE THE VENUE AWARE THAT WE WANT FEEDBACK ON THIS WIDGET

            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Override
    public void onDestroy() {
        if(mWidgetInfo != null)
        {
            // Unregisters from the cabin first, then from the bus, then runs the framework's
            // onDestroy.
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();

    }


    protected String imageNameCorrection(String imageName)
    {
        String nameWithCorrection = imageName;
        // imageName must not be null. For example, "lamp" gives "lamp_idle", and "lamp_idle" is
        // returned unchanged, so calling this again does no harm.
        if(!imageName.contains(IDLE))
        {
            nameWithCorrection += IDLE;
        }
        return nameWithCorrection;
    }


}
