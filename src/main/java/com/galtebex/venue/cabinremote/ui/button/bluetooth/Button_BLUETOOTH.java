package com.galtebex.venue.cabinremote.ui.button.bluetooth;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * This class represents the 'Bluetooth' Button node on the Nav-Pad.
 */

public class Button_BLUETOOTH extends SourceNode {

    /**
     * Constructor for Bluetooth button
     */
    public Button_BLUETOOTH(final WidgetInfo widgetInfo, final int layoutId) {
        super(widgetInfo);

        setLayoutIdInt(layoutId);

        // Every layout id gets the same handler type, so getButtonHandler's cast always holds.
        switch (mLayoutId) {

            case 0:
            case 1:
            default:
                mHandler = new Button_BLUETOOTH_Handler(this);
                break;
        }
    }

    /**
     * Concrete implementations of parent abstract method to build & return a Button_BLUETOOTH View object.
     *
     * @return Button_BLUETOOTH view object
     */
    @Override
    public NodeBaseView buildNodeView(final Context context) {
        // The layout id and device kind are not consulted. The view always uses
        // button_aux_ex_layout with a POPOVER back.
        mNodeView = new Button_BLUETOOTH_View(context, R.layout.button_aux_ex_layout, BackType.POPOVER, this);

        return mNodeView;
    }

    /**
     * @return the handler object from the compiled Button_BLUETOOTH node
     */
    @Override
    public Button_BLUETOOTH_Handler getButtonHandler() {
        // The cast is valid because the constructor always assigns a Button_BLUETOOTH_Handler.
        return (Button_BLUETOOTH_Handler) mHandler;
    }

}
