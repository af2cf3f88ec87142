/*
 * Shows the Bluetooth source button with a badge, icon and status text found in the aux_ex layout.
 * Each of these views is passed to the node's handler once found. Taps and long presses go to that
 * handler, and enabling or disabling the view also shows or hides the badge. Long presses are
 * ignored while CabinDesk.isMediaNode is true.
 */
package com.galtebex.venue.cabinremote.ui.button.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * The 'Bluetooth' Button view
 */
@SuppressLint("ViewConstructor")
public class Button_BLUETOOTH_View extends NodeBaseView implements View.OnClickListener {

    private final Button_BLUETOOTH mButton;
    // views - on the button
    private ImageView mBadge;
    private ImageView mIcon;
    private TextView mStatus;

    /**
     * Constructor for the 'Bluetooth' Button view
     */
    public Button_BLUETOOTH_View(final Context context, final int layoutId, final BackType backType, final Button_BLUETOOTH button) {
        super(context, layoutId);

        // back
        mBacktype = backType;

        // node
        mButton = button;

        // background (Nav-Pad)
        WidgetHelper.updateBackground(mButton);

        // badge
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        // Passed to the handler through its setter, so mButton and its handler must already be set
        // at this point, as they are just above.
        mButton.getButtonHandler().setBadge(mBadge);

        // icon
        mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);
        mButton.getButtonHandler().setIcon(mIcon);

        // status
        mStatus = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
        mButton.getButtonHandler().setStatusText(mStatus);

        // click
        setOnClickListener(this);

        // set the gesture detector
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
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
        // A null view or null node makes the tap do nothing rather than throw.
        if (view != null && mButton != null) {
            mButton.getButtonHandler().onClick(view);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // badge
        if (mBadge != null) {
            // When enabled, the badge is shown. When disabled, the badge uses GONE, so it also
            // gives up its layout space instead of only turning invisible. With no badge found,
            // only the superclass state changes.
            if (enabled) {
                mBadge.setVisibility(View.VISIBLE);
            } else {
                mBadge.setVisibility(View.GONE);
            }
        }
    }

}
