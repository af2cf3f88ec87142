/*
 * Grid-item view for a Button_PRESETVIEW node. It builds itself from the given layout, keeps a
 * check-mark badge loaded but hidden, and recolours its label on each update. A tap first hands
 * the context to the button's handler, then passes the click on to it. The base constructor must
 * run first, because it sets up mView, where the badge is looked up.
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
public class Button_PRESETVIEW_View extends NodeBaseView
        implements View.OnClickListener {

    private final Button_PRESETVIEW mButton;
    private Context mContext;

    ImageView mBadge;

    ResourceManager mResourceManager;

    public Button_PRESETVIEW_View(Context context, int layoutId, BackType bType,
            Button_PRESETVIEW button) {
        super(context, layoutId);
        mContext = context;
        mBacktype = bType;
        mButton = button;
        this.setOnClickListener(this);

        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        // Layouts without iv_grid_item_badge give null here, so the badge step is skipped.
        // INVISIBLE keeps the image's space in the layout, so showing the check later does not
        // shift the item.
        if (mBadge != null) {
            mResourceManager.setImageBitmap(mBadge, "sts_check", ImageKind.BADGE, -1);
            mBadge.setVisibility(View.INVISIBLE);
        }
    }

    public Button_PRESETVIEW getButton() {
        return mButton;
    }

    public void onClick(View view) {
        mButton.getButtonHandler().setContext(mContext);
        mButton.getButtonHandler().onClick(view);
    }

    public void updateView(AbstractNode node) {
        super.updateView(node);
        TextView name = (TextView) mView.findViewById(R.id.tv_grid_item);
        // The name text takes the colour setting's background colour, set only after the base
        // update has run.
        name.setTextColor(mColorSetting.getBgColor());
    }
}
