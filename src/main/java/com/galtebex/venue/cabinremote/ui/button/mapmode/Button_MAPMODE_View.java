/*
 * Creates a map-mode button's view, links a badge image from the inflated layout to the button's
 * handler, forwards clicks to the handler and uses a gesture detector for long presses. The badge
 * is shown while the view is enabled and removed from layout while disabled.
 */
package com.galtebex.venue.cabinremote.ui.button.mapmode;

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
public class Button_MAPMODE_View extends NodeBaseView implements View.OnClickListener {

    private final Button_MAPMODE mButton;
    private ImageView mBadge;

    public Button_MAPMODE_View(Context aContext, int aLayoutId, BackType aBacktype, Button_MAPMODE aButton) {
        super(aContext, aLayoutId);
        this.mBacktype = aBacktype;
        this.mButton = aButton;
        WidgetHelper.updateBackground(mButton);
        // The lookup has to precede setBadge, since setBadge is passed whatever mBadge holds at
        // that moment.
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mButton.getButtonHandler().setBadge(mBadge);
        setOnClickListener(this);
        mGestureDetector = new GestureDetector(this.mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                // Long presses are ignored while CabinDesk.isMediaNode is set.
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

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the badge's space in the layout.
            mBadge.setVisibility(View.GONE);
        }
    }

}
