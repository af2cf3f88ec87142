/*
 * Inflates the Blu-ray button layout and connects it to one of two button kinds, chosen by the
 * constructor. For a Button_BLURAY it hands the badge and icon image views to the handler, which
 * redraws them on status updates, and it adds a long-press detector. For a
 * Button_BLURAY_SOURCESNODE_TYPE it hands the view itself to the handler, so status updates can
 * enable or disable it. Clicks are forwarded to the handler of whichever button was given.
 */
package com.galtebex.venue.cabinremote.ui.button.bluray;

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
public class Button_BLURAY_View extends NodeBaseView implements View.OnClickListener {

	private final Button_BLURAY mButton;
	private ImageView mBadge;
	private ImageView mIcon;
	/**
	 * Exactly one of mButton and mBluraySourceNodeButton is non-null, depending on the constructor
	 * used, and onClick relies on this to pick a handler.
	 */
	private final Button_BLURAY_SOURCESNODE_TYPE mBluraySourceNodeButton;

	public Button_BLURAY_View(final Context context, final int layoutRes, BackType backType, final Button_BLURAY button) {
		super(context, layoutRes);
		mBacktype = backType;
		mButton = button;
		mBluraySourceNodeButton = null;

		WidgetHelper.updateBackground(mButton);
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		// Until these setters run, the handler's status updates skip drawing, because it checks
		// both image views for null.
		mButton.getButtonHandler().setBadge(mBadge);
		mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);
		mButton.getButtonHandler().setIcon(mIcon);

		setOnClickListener(this);
		
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public void onLongPress(MotionEvent e) {
				// Long presses are ignored on media-node devices, so the handler's long-press flag
				// and output selection are not triggered there.
				if (!CabinDesk.isMediaNode)
					mButton.getButtonHandler().onLongClick();
			}
		});
	}
	
	public Button_BLURAY_View(final Context context, final int layoutRes, BackType backType, final Button_BLURAY_SOURCESNODE_TYPE button) {
		super(context, layoutRes);
		mBacktype = backType;
		mButton = null;
		mBluraySourceNodeButton = button;

		WidgetHelper.updateBackground(button);
		button.getButtonHandler().setView(this);
		setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		if (view != null){
			if(mButton != null){
				mButton.getButtonHandler().onClick(view);
			} else if(mBluraySourceNodeButton != null){
				mBluraySourceNodeButton.getButtonHandler().onClick(view);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the Button_BLURAY constructor sets mBadge, so for the other variant this changes
		// only the enabled state. Disabling hides the badge with GONE, which also frees its space
		// in the layout.
		if(mBadge != null){
			if(enabled)
				mBadge.setVisibility(View.VISIBLE);
			else
				mBadge.setVisibility(View.GONE);
		}
	}

}
