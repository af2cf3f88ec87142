/*
 * Builds the clickable view for a moving-map node: it applies the node's background, takes the
 * back type given by its creator, and forwards clicks to the node's handler. On each click it also
 * sets up a long-press path to the handler.
 */
package com.galtebex.venue.cabinremote.ui.button.movingmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_MOVINGMAP_View extends NodeBaseView implements View.OnClickListener {

    private final Button_MOVINGMAP mButton;

    public Button_MOVINGMAP_View(Context context, int layoutId, BackType type, Button_MOVINGMAP btn) {
        super(context, layoutId);
        this.mBacktype = type;
        this.mButton = btn;

        WidgetHelper.updateBackground(mButton);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // mButton has no null check here, so the constructor must receive a non-null button.
        mButton.getButtonHandler().onClick(v);
        // Rebuilt on every click; a long press calls onLongClick only when CabinDesk.isMediaNode
        // is false.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (CabinDesk.isMediaNode == false) {
                    mButton.getButtonHandler().onLongClick();
                }
            }
        });
    }
}
