/*
 * Ties a headset output button's configuration to its handler and view. The constructor records
 * the layout id and back type and creates a Button_HEADSET_Handler. buildNodeView later creates
 * the Button_HEADSET_View, which reads that handler, so the handler must exist first.
 */
package com.galtebex.venue.cabinremote.ui.button.headset;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

public class Button_HEADSET extends EntertainmentNode {
    public Button_HEADSET(WidgetInfo widgetInfo, int layoutId, BackType backType) {
        super(widgetInfo);
        setLayoutIdInt(layoutId);
        setBackType(backType);

        // All three branches create the same handler type, which is what lets getButtonHandler
        // cast mHandler without a check.
        switch (mLayoutId) {
            case 0:
                mHandler = new Button_HEADSET_Handler(this);
                break;
            case 1:
                mHandler = new Button_HEADSET_Handler(this);
                break;
            default:
                mHandler = new Button_HEADSET_Handler(this);
                break;
        }
    }

    @Override
    public NodeBaseView buildNodeView(Context context) {
        // Every layout id maps to the same layout resource, and the view is stored in mNodeView as
        // well as returned.
        switch (mLayoutId) {
            case 0:
                mNodeView = new Button_HEADSET_View(context, R.layout.button_output_layout, mBackType, this);
                break;
            case 1:
                mNodeView = new Button_HEADSET_View(context, R.layout.button_output_layout, mBackType, this);
                break;
            default:
                mNodeView = new Button_HEADSET_View(context, R.layout.button_output_layout, mBackType, this);
                break;
        }
        return mNodeView;
    }

    @Override
    public Button_HEADSET_Handler getButtonHandler() {
        return (Button_HEADSET_Handler) mHandler;
    }
}
