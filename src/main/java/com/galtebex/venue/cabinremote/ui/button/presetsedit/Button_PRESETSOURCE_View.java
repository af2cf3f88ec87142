/*
 * On-screen view for a preset-source button. It inflates the given layout, records the back type,
 * forwards taps on itself to the button node's handler and prepares a hidden check badge. Which
 * handler getButtonHandler returns, plain or layout 6, decides what a tap does. The view itself
 * holds no selection state.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_PRESETSOURCE_View extends NodeBaseView implements View.OnClickListener
{
    private final Button_PRESETSOURCE mButton;
    /**
     * Badge image from the inflated layout. It is null when the layout has no
     * R.id.iv_grid_item_badge, and then badge setup is skipped.
     */
    ImageView mBadge;
    ResourceManager mResourceManager;

    public Button_PRESETSOURCE_View(Context context, int layoutId, BackType backType, Button_PRESETSOURCE button)
    {
        super(context, layoutId);
        mBacktype = backType;

        mButton = button;

        // The whole view is the click target, so a tap anywhere on the button reaches the handler.
        this.setOnClickListener(this);
        //Badge stuff
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        // The check image is loaded once and left invisible, so showing it later only needs a
        // visibility change.
        if (mBadge != null)
        {
            /**
             * sts_check is for selected
             * only show when a button is selected+changed
             */
            mResourceManager.setImageBitmap(mBadge, "sts_check", ImageKind.BADGE, -1);
            mBadge.setVisibility(View.INVISIBLE);
        }
    }

    public Button_PRESETSOURCE getButton() {
        return mButton;
    }

    @Override
    public void onClick(View v) {
        mButton.getButtonHandler().onClick(v);
    }

    @Override
    public void updateView(AbstractNode node)
    {
        // Runs after super.updateView, so this label colour, the colour setting's background
        // colour, is the one left in place.
        super.updateView(node);
        TextView name = (TextView) mView.findViewById(R.id.tv_grid_item);
        name.setTextColor(mColorSetting.getBgColor());
    }

}
