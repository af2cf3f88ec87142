/*
 * Builds the clickable view for a monitor-map node, backed by either a Button_MONITORMAP or a
 * Button_MONITORMAP_SOURCESNODE_TYPE. Each constructor sets exactly one of the two button fields
 * and leaves the other null, and onClick forwards the click to the handler of whichever is set.
 * The first constructor hands the badge and icon image views from the inflated layout to its
 * handler. The second registers the view itself with the handler instead.
 */
package com.galtebex.venue.cabinremote.ui.button.monmap;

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
public class Button_MONITORMAP_View extends NodeBaseView implements View.OnClickListener {

    /**
     * Exactly one of these two fields is non-null, depending on which constructor was used.
     */
    private final Button_MONITORMAP mButton;
    private final Button_MONITORMAP_SOURCESNODE_TYPE mMonitorMapSourceNodeButton;
    private ImageView mBadge;
    private ImageView mIcon;

    public Button_MONITORMAP_View(Context context, int layoutId, BackType type, Button_MONITORMAP btn) {
        super(context, layoutId);

        this.mBacktype = type;
        this.mButton = btn;
        this.mMonitorMapSourceNodeButton = null;

        WidgetHelper.updateBackground(mButton);

        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        // Giving the handler the badge and icon views lets it change them directly.
        mButton.getButtonHandler().setBadge(mBadge);

        mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);
        mButton.getButtonHandler().setIcon(mIcon);

        setOnClickListener(this);
    }

    public Button_MONITORMAP_View(Context context, int layoutId, BackType type, Button_MONITORMAP_SOURCESNODE_TYPE button) {
        super(context, layoutId);

        this.mBacktype = type;
        this.mButton = null;
        this.mMonitorMapSourceNodeButton = button;

        WidgetHelper.updateBackground(button);

        // This variant looks up no badge or icon, so mBadge and mIcon stay null.
        this.mMonitorMapSourceNodeButton.getButtonHandler().setView(this);


        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mButton != null) {
            mButton.getButtonHandler().onClick(v);
            // A new detector is assigned to the inherited mGestureDetector on every click; its
            // long press calls onLongClick only while CabinDesk.isMediaNode is false.
            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (CabinDesk.isMediaNode == false) {
                        mButton.getButtonHandler().onLongClick();
                    }
                }
            });
        } else if (mMonitorMapSourceNodeButton != null) {
            mMonitorMapSourceNodeButton.getButtonHandler().onClick(v);
        }
    }


    public ImageView getBadge() {
        return mBadge;
    }

    public void setBadge(ImageView badge) {
        this.mBadge = badge;
    }

    @Override
    public ImageView getIcon() {
        return mIcon;
    }

    @Override
    public void setIcon(ImageView icon) {
        this.mIcon = icon;
    }
}
