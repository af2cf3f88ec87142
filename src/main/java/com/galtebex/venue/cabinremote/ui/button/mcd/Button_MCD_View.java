/*
 * Puts a Button_MCD model into an inflated grid-item view and passes user input to the button's
 * handler. The constructor stores the back type and button, refreshes the background through
 * WidgetHelper, and gives the layout's badge ImageView to the handler. Taps go to the handler's
 * onClick. Long presses go to onLongClick only when CabinDesk.isMediaNode is false.
 */
package com.galtebex.venue.cabinremote.ui.button.mcd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_MCD_View extends NodeBaseView implements View.OnClickListener {
    private final Button_MCD mButton;

    public Button_MCD_View(Context context, int layoutId, BackType backType, Button_MCD button) {
        super(context, layoutId);
        this.mBacktype = backType;
        this.mButton = button;
        WidgetHelper.updateBackground(mButton);
        // The layout must contain iv_grid_item_badge as an ImageView, or the cast fails.
        mButton.getButtonHandler().setBadge((ImageView) mView.findViewById(R.id.iv_grid_item_badge));
        setOnClickListener(this);
        // Fills the inherited mGestureDetector field; only onLongPress is overridden, so every
        // other gesture keeps the no-op defaults.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                // In media-node mode a long press does nothing, and no fallback runs.
                if (!CabinDesk.isMediaNode) {
                    mButton.getButtonHandler().onLongClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        mButton.getButtonHandler().onClick(v);
    }
}
