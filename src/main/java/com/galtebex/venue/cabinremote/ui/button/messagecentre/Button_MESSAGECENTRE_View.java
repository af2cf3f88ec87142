/*
 * Puts a Button_MESSAGECENTRE model into a grid-item view and forwards taps to the button's
 * handler. The constructor gives the layout's badge and icon ImageViews to that handler.
 */
package com.galtebex.venue.cabinremote.ui.button.messagecentre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_MESSAGECENTRE_View extends NodeBaseView implements View.OnClickListener {
    /**
     * These hold the same views the handler receives, taken from iv_grid_item_badge and
     * iv_grid_item.
     */
    private ImageView mBadge, mIcon;
    /**
     * Package-private and not final, so code in this package can replace or clear it after
     * construction.
     */
    Button_MESSAGECENTRE mButton;

    public Button_MESSAGECENTRE_View(Context context, int layoutId, BackType backType, Button_MESSAGECENTRE button) {
        super(context, layoutId);
        this.mBacktype = backType;
        this.mButton = button;
        WidgetHelper.updateBackground(mButton);
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mButton.getButtonHandler().setBadge(mBadge);
        mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);
        mButton.getButtonHandler().setIcon(mIcon);
        setOnClickListener(this);
    }

    public void onClick(View v) {
        // A null view or a cleared mButton makes the tap a no-op and avoids a
        // NullPointerException.
        if (v != null && mButton != null)
            mButton.getButtonHandler().onClick(v);
    }
}
