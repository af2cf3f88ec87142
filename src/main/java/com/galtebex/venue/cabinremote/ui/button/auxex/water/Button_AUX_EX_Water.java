package com.galtebex.venue.cabinremote.ui.button.auxex.water;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Water" button: status text, badge and water level icon follow the handler's data-map
 * controls; a click opens the water view.
 */
public class Button_AUX_EX_Water extends GenericPanelNode {

    public Button_AUX_EX_Water(WidgetInfo widgetInfo, int layoutId) {
        super(widgetInfo);
        setLayoutIdInt(layoutId);
        mHandler = new Button_AUX_EX_Water_Handler(this);
    }

    @Override
    public NodeBaseView buildNodeView(Context context) {
        mNodeView = new Button_AUX_EX_Water_View(context, R.layout.button_water_layout2, DeviceBackType.simpleOrPopover(), this);
        return mNodeView;
    }

    @Override
    public Button_AUX_EX_Water_Handler getButtonHandler() {
        return (Button_AUX_EX_Water_Handler) mHandler;
    }
}
