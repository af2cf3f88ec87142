/*
 * Builds the view for a WAP button. After the button's background is updated, the constructor
 * finds the badge, icon and status views in the inflated layout and hands each one to the button's
 * handler, which updates them from then on. Clicks are forwarded to the same handler.
 */
package com.galtebex.venue.cabinremote.ui.button.wap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_WAP_View extends NodeBaseView implements View.OnClickListener {
    private ImageView mIcon;
    private ImageView mBadge;

    private TextView mStatus;
    private final Button_WAP mButton;

    /**
     * Constructor
     *
     * @param context   Android context, should have your theme set
     * @param btnLayout Xml file for button
     */
    public Button_WAP_View(Context context, int btnLayout, BackType backSide, Button_WAP button) {
        super(context, btnLayout);
        mBacktype = backSide;
        mButton = button;

        WidgetHelper.updateBackground(mButton);

        mBadge = mView.findViewById(R.id.iv_grid_item_badge);
        // The handler keeps this reference, so the badge is changed through the handler, not
        // through this view.
        mButton.getButtonHandler().setBadge(mBadge);

        mIcon = mView.findViewById(R.id.iv_grid_item);
        mButton.getButtonHandler().setIcon(mIcon);

        mStatus = mView.findViewById(R.id.tv_button_aux_ex_status);
        mButton.getButtonHandler().setStatusText(mStatus);

        // Add click listener
        this.setOnClickListener(this);
    }

    /**
     * Called when view is clicked
     *
     * @param view button that was pressed
     */
    @Override
    public void onClick(View view) {
        // A click with no view, or on a view without a button, is ignored instead of being
        // forwarded.
        if(view != null && mButton != null) {
            mButton.getButtonHandler().onClick(view);
        }
    }
}
