package com.galtebex.venue.cabinremote.ui.button.auxx;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * This class represents the 'Auxiliary Non-Conformed' Button node on the Nav-Pad.
 */

public class Button_AUX extends SourceNode {

    /**
     * Constructor for 'Auxiliary Non-Conformed' button
     */
    public Button_AUX(final WidgetInfo widgetInfo, final int layoutId) {
        // The layout id is stored before the switch, which reads it back as mLayoutId.
        super(widgetInfo);

        setLayoutIdInt(layoutId);

        // Layout ids 0, 1 and any other value all get the same handler type, so getButtonHandler's
        // cast always holds.
        switch (mLayoutId) {

            case 0:
            default:
                mHandler = new Button_AUX_Handler(this);
                break;

            case 1:
                mHandler = new Button_AUX_Handler(this);
                break;
        }
    }

    /**
     * Concrete implementations of parent abstract method to build & return a Button_AUX View object.
     *
     * @return Button_AUX view object
     */
    @Override
    public NodeBaseView buildNodeView(final Context context) {
        // Every layout id inflates button_aux_layout with the same back type. A new layout needs a
        // case here and in the constructor.
        switch (mLayoutId) {

            case 1:
                mNodeView = new Button_AUX_View(context, R.layout.button_aux_layout, getViewBackType(), this);
                break;

            case 0:
            default:
                mNodeView = new Button_AUX_View(context, R.layout.button_aux_layout, getViewBackType(), this);
                break;
        }

        return mNodeView;
    }

    /**
     * @return the handler object from the compiled Button_AUX node
     */
    @Override
    public Button_AUX_Handler getButtonHandler() {
        return (Button_AUX_Handler) mHandler;
    }

    /**
     * Method that gets the view back type - SIMPLE for Phone, Phablet and Tablet, null otherwise
     *
     * @return BackType for the current target device kind
     */
    private BackType getViewBackType() {
        // The device kind is read on each call, so every view built picks up the current setting.
        final TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

        if (targetDeviceKind == TargetDeviceKind.PHONE) {
            return BackType.SIMPLE;
        } else if (targetDeviceKind == TargetDeviceKind.TABLET || targetDeviceKind == TargetDeviceKind.PHABLET) {
            return BackType.SIMPLE;
        } else {
            // Any other device kind, including a null one, gets no back type.
            return null;
        }
    }
}
