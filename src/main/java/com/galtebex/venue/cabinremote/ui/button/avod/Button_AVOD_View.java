/*
 * Presents the AVOD node on the nav-pad. The constructor keeps the back type and node, lets
 * WidgetHelper style the background from the node, and then wires a click listener and a
 * GestureDetector, both of which call into the node's handler. The flag CabinDesk.isMediaNode
 * gates only the long-press path.
 */
package com.galtebex.venue.cabinremote.ui.button.avod;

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
 * The 'AVOD' Button view.
 */
@SuppressLint("ViewConstructor")
public class Button_AVOD_View extends NodeBaseView implements View.OnClickListener {

    /**
     * Node this view belongs to, assigned before the background update that reads it.
     */
    private final Button_AVOD mButton;

    /**
     * Constructor for the 'AVOD' Button view displayed on the nav-pad
     */
    public Button_AVOD_View(final Context context, final int layoutId, final BackType backType, final Button_AVOD button) {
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
                // While CabinDesk.isMediaNode is true a long press is swallowed here, but onClick
                // below still forwards taps.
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
