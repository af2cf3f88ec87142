/*
 * Wraps a layout as a clickable node view for a Button_DINNING_TABLE, keeping the node and its
 * back type and passing every click to the node's handler.
 */
package com.galtebex.venue.cabinremote.ui.button.dinningtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_DINNING_TABLE_View extends NodeBaseView implements View.OnClickListener {

	private final Button_DINNING_TABLE mButton;

    public Button_DINNING_TABLE_View(Context context, int layoutId, BackType backtype, Button_DINNING_TABLE button) {

        super(context, layoutId);
        mButton = button;
        mBacktype = backtype;
        setOnClickListener(this);
    }

    public void onClick(View v) {
        // The handler is looked up on each click, so it is the one the node's constructor created.
        mButton.getButtonHandler().onClick(v);
    }
}
