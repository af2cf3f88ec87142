package com.galtebex.venue.cabinremote.ui.button.monitor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * Monitor output button (type id 4). Like the speaker and headset buttons it takes its back type
 * from the caller; its handler shows the source playing on the monitor.
 */
public class Button_MONITOR extends EntertainmentNode {

    /**
     * Map mode id last reported for this monitor in the AV mapping (control 230); empty until then.
     */
    private String mMonitorMapModeId = "";

    public Button_MONITOR(WidgetInfo widgetInfo, int layoutId, BackType backType) {
        super(widgetInfo);
        setLayoutIdInt(layoutId);
        setBackType(backType);
        // The view's constructor uses getButtonHandler, so the handler must exist first.
        mHandler = new Button_MONITOR_Handler(this);
    }

    @Override
    public NodeBaseView buildNodeView(Context context) {
        mNodeView = new Button_MONITOR_View(context, R.layout.button_output_layout, mBackType, this);
        return mNodeView;
    }

    @Override
    public Button_MONITOR_Handler getButtonHandler() {
        return (Button_MONITOR_Handler) mHandler;
    }

    public String getMonitorMapModeId() {
        return mMonitorMapModeId;
    }

    public void setMonitorMapModeId(String monitorMapModeId) {
        mMonitorMapModeId = monitorMapModeId;
    }
}
