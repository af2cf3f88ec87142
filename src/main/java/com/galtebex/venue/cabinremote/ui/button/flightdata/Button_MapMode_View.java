/*
 * Clickable view for the map mode button. Clicks go to the node's handler, and touches copy the
 * touched view's bounds onto this view before base touch handling.
 */
package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_MapMode_View extends NodeBaseView implements View.OnClickListener{
    private Button_MapMode mButton;

    public Button_MapMode_View(Context context, int layoutId, BackType backtype, Button_MapMode button) {
        super(context, layoutId);
        mBacktype = backtype;
        mButton = button;
        super.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Button_MapMode creates its handler in its constructor, before buildNodeView can create
        // this view, so the handler exists when clicks arrive.
        mButton.getButtonHandler().onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        setTop(v.getTop());
        setLeft(v.getLeft());
        setRight(v.getRight());
        setBottom(v.getBottom());
        return super.onTouch(v, ev);
    }
}
