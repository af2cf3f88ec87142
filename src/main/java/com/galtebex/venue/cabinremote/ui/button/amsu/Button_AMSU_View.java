package com.galtebex.venue.cabinremote.ui.button.amsu;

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

/**
 *  Button View class for the AMSU
 */
@SuppressLint("ViewConstructor")
public class Button_AMSU_View extends NodeBaseView implements View.OnClickListener {

    private final Button_AMSU mButton;
    private ImageView mBadge;
    /**
     * AMSU Button View constructor
     *
     * @param context The application context
     * @param layoutId The layout ID as integer
     * @param backType The type of the view as BackType
     * @param button The button for the view as Button_AMSU
     */
    public Button_AMSU_View(Context context,
                            int layoutId,
                            BackType backType,
                            Button_AMSU button) {
        super(context, layoutId);
        mBacktype = backType;
        mButton   = button;
        WidgetHelper.updateBackground(mButton);

        // Looked up on mView, which the super constructor must already have inflated, and handed
        // to the handler so status updates reach this view's badge.
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mButton.getButtonHandler().setBadge(mBadge);
        // Taps go to the button's handler; this view keeps no click state.
        setOnClickListener(this);

        // Long press forwards to the handler, except while CabinDesk.isMediaNode is set, when it
        // is ignored.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                if (!CabinDesk.isMediaNode){
                    mButton.getButtonHandler().onLongClick();
                }

            }
        });
    }

    /**
     * Click handler forwards the onClick event to handler of class.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        mButton.getButtonHandler().onClick(view);
    }

    /**
     * Show or hide the badge (depends on enabled widget states)
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // GONE rather than INVISIBLE, so a disabled button's badge also gives up its layout space.
        if(enabled){
            mBadge.setVisibility(VISIBLE);
        }
        else{
            mBadge.setVisibility(GONE);
        }
    }
}
