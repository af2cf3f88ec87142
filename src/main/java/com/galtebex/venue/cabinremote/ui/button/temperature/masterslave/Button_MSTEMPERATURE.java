/*
 * Builds a master/slave temperature panel node that pairs a handler with a view. The constructor
 * picks one of five handler classes by layout id, and any other id falls back to the first one.
 * buildNodeView creates the same temperature view for every id. The handler must exist before
 * buildNodeView runs, because the view's constructor hands its TextView to the handler returned by
 * getButtonHandler.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature.masterslave;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Master/slave temperature button
 * <p/>
 */
public class Button_MSTEMPERATURE extends GenericPanelNode {

    /**
     * Constructor
     */
    public Button_MSTEMPERATURE(WidgetInfo widgetInfo, int layoutId) {
        super(widgetInfo);

        // The switch below reads mLayoutId, so the layout id has to be stored first.
        setLayoutIdInt(layoutId);

        switch (mLayoutId) {
            case 1:
                mHandler = new Button_MSTEMPERATURE_Handler1(this);
                break;
            case 2:
                mHandler = new Button_MSTEMPERATURE_Handler2(this);
                break;
            case 3:
                mHandler = new Button_MSTEMPERATURE_Handler3(this);
                break;
            case 4:
                mHandler = new Button_MSTEMPERATURE_Handler4(this);
                break;
            case 5:
                mHandler = new Button_MSTEMPERATURE_Handler5(this);
                break;
            default:
                mHandler = new Button_MSTEMPERATURE_Handler1(this);
                break;
        }
    }

    @Override
    public NodeBaseView buildNodeView(Context context) {
        // Every id, including the default branch, gets the same layout and a POPOVER back side, so
        // the layout id only changes which handler is used.
        switch (mLayoutId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                mNodeView = new Button_MSTEMPERATURE_View(context, R.layout.button_temp_layout, BackType.POPOVER, this);
                break;
            default:
                mNodeView = new Button_MSTEMPERATURE_View(context, R.layout.button_temp_layout, BackType.POPOVER, this);
        }

        return mNodeView;
    }

    @Override
    public ButtonNodeHandler getButtonHandler() {
        // The view casts this result back to Button_MSTEMPERATURE_Handler to pass in its TextView
        // and to read the temperature text.
        return (Button_MSTEMPERATURE_Handler) mHandler;
    }
}
