/*
 * Room node for the presets-edit screen that pairs itself with a Button_ROOM_Handler and builds a
 * Button_ROOM_View when asked. The layout id picks the view's back type: 1 gives SIMPLE, 2 gives
 * SLIDE, and any other value gives SIMPLE, always with button_output_layout.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.RoomNode;

public class Button_ROOM extends RoomNode {
    public Button_ROOM(WidgetInfo widgetInfo, int layoutId, BackType backType) {
        super(widgetInfo);

        setLayoutIdInt(layoutId);
        setBackType(backType);

        // The switch reads mLayoutId, so it must follow setLayoutIdInt. Every layout id gets the
        // same handler type, which the cast in getButtonHandler relies on.
        switch (mLayoutId) {
            case 1:
                mHandler = new Button_ROOM_Handler(this);
                break;
            case 2:
                mHandler = new Button_ROOM_Handler(this);
                break;
            default:
                mHandler = new Button_ROOM_Handler(this);
                break;
        }
    }

    @Override
    public NodeBaseView buildNodeView(Context context) {
        // Each call builds a new view and stores it in mNodeView, replacing any earlier one. The
        // back type used here comes from the layout id, not from the backType given to the
        // constructor.
        switch (mLayoutId) {
            case 1:
                return mNodeView = new Button_ROOM_View(context, R.layout.button_output_layout,
                        BackType.SIMPLE, this);
            case 2:
                return mNodeView = new Button_ROOM_View(context, R.layout.button_output_layout,
                        BackType.SLIDE, this);
            default:
                return mNodeView = new Button_ROOM_View(context, R.layout.button_output_layout,
                        BackType.SIMPLE, this);
        }
    }

    public Button_ROOM_Handler getButtonHandler() {
        return (Button_ROOM_Handler) mHandler;
    }
}
