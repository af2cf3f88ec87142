/*
 * Creates a simple map-launch button node. The constructor builds its handler, and buildNodeView
 * always uses the map button layout with a SIMPLE back type. The stored layout id does not change
 * either the view or the handler.
 */
package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_MapLaunch extends GenericPanelNode {

    public Button_MapLaunch(WidgetInfo i, int layoutId) {
        super(i);
        setLayoutIdInt(layoutId);
        mHandler = new Button_MapLaunch_Handler(this);
    }

    public NodeBaseView buildNodeView(Context context) {
        mNodeView = new Button_MapLaunch_View(context, R.layout.button_map_layout, BackType.SIMPLE, this);
        return mNodeView;
    }
}
