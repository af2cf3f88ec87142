/*
 * Builds a seat-control style panel node from widget config: the constructor stores the layout id
 * and attaches a Button_DINNING_TABLE_Handler, and buildNodeView then creates a
 * Button_DINNING_TABLE_View that passes taps to that handler through getButtonHandler.
 */
package com.galtebex.venue.cabinremote.ui.button.dinningtable;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_DINNING_TABLE extends GenericPanelNode {

    public Button_DINNING_TABLE(WidgetInfo i, int layoutId) {
        super(i);
        setLayoutIdInt(layoutId);
        // Layout ids 0 and 1 fall through to the default branch, so every layout id gets the same
        // handler type.
        switch (mLayoutId) {
            case 0:
            case 1:
            default:
                mHandler = new Button_DINNING_TABLE_Handler(this);
                break;
        }
    }

    public NodeBaseView buildNodeView(Context context) {
        // initialize proper layout
        switch (mLayoutId) {
            case 0:
            case 1:
            default:
                // Whatever mLayoutId holds, the view uses R.layout.button_seatcontrols_layout with
                // a POPOVER back type, and each call replaces mNodeView.
                mNodeView = new Button_DINNING_TABLE_View(context, R.layout.button_seatcontrols_layout, BackType.POPOVER, this);
                break;
        }
        return mNodeView;
    }

    public Button_DINNING_TABLE_Handler getButtonHandler(){
        // In this class mHandler is only ever set to a Button_DINNING_TABLE_Handler, which is what
        // lets this cast succeed.
        return (Button_DINNING_TABLE_Handler)mHandler;
    }

}
