/*
 * Wraps the auxiliary node's inflated layout as a nav-pad view. The constructor stores the back
 * type and owning node, styles the background through WidgetHelper, and sends taps and long
 * presses to the node's handler. Long presses pass through a GestureDetector and are dropped while
 * CabinDesk.isMediaNode is set.
 */
package com.galtebex.venue.cabinremote.ui.button.auxx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * The 'Auxiliary Non-Conformed' Button view
 */
@SuppressLint("ViewConstructor")
public class Button_AUX_View extends NodeBaseView implements View.OnClickListener {

    /**
     * Owning node, set before WidgetHelper.updateBackground is called with it; its handler
     * receives the taps and long presses from this view.
     */
    private final Button_AUX mButton;

    /**
     * Constructor for the 'Auxiliary Non-Conformed' Button view
     */
    public Button_AUX_View(final Context context, final int layoutId, final BackType backType, final Button_AUX button) {
        super(context, layoutId);

        // back
        mBacktype = backType;

        // node
        mButton = button;

        // background (Nav-Pad)
        WidgetHelper.updateBackground(mButton);

        // click
        setOnClickListener(this);

        // set the gesture detector
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                // A long press reaches the handler only when CabinDesk.isMediaNode is false at the
                // moment of the press, while a plain tap is forwarded without this check.
                if (!CabinDesk.isMediaNode) {
                    mButton.getButtonHandler().onLongClick();
                }
            }
        });
    }

    /**
     * Click.
     */
    @Override
    public void onClick(final View view) {
        mButton.getButtonHandler().onClick(view);
    }
}
