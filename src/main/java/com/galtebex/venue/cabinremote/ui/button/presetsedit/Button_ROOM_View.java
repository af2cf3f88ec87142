/*
 * Grid-item view for a Button_ROOM node. It sends taps to the room's handler and recolours its
 * label whenever the node updates.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_ROOM_View extends NodeBaseView
        implements View.OnClickListener {

    private final Button_ROOM button;
    private Context mContext;

    public Button_ROOM_View(Context context, int layoutId, BackType bType,
            Button_ROOM button_room) {
        super(context, layoutId);
        mContext = context;
        mBacktype = bType;
        button = button_room;
        this.setOnClickListener(this);
    }

    public Button_ROOM getButton() {
        return button;
    }

    public void onClick(View view) {
        // The context is passed on every tap because the handler needs it as a BaseActivityImpl to
        // swap in the presets screen.
        button.getButtonHandler().setContext(mContext);
        button.getButtonHandler().onClick(view);
    }

    public void updateView(AbstractNode node) {
        super.updateView(node);
        TextView name = (TextView) mView.findViewById(R.id.tv_grid_item);
        // The name text uses the colour setting's background colour, set after the base update.
        name.setTextColor(mColorSetting.getBgColor());
    }
}
