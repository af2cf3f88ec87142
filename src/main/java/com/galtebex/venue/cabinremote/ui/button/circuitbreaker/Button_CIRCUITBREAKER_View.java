package com.galtebex.venue.cabinremote.ui.button.circuitbreaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Class to define the view of the circuit breaker node
 * 
 */
@SuppressLint("ViewConstructor")
public class Button_CIRCUITBREAKER_View extends NodeBaseView implements
		View.OnClickListener {
	private final Button_CIRCUITBREAKER mButton;
	private ImageView mBadge;

	/**
	 * Define the view of the circuit breaker node
	 * 
	 * @param context
	 * @param resIdLayout
	 * @param backType
	 * @param button
	 */
	public Button_CIRCUITBREAKER_View(Context context, int resIdLayout,
			BackType backType, Button_CIRCUITBREAKER button) {
		super(context, resIdLayout);
		mBacktype = backType;
		mButton = button;

		// The badge is looked up in the inflated layout and handed to the handler before any
		// status update can use it. The list checks skip the badge while it is null.
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		mButton.getButtonHandler().setBadge(mBadge);

		// set click listener
		setOnClickListener(this);
	}

	/**
	 * button click action performed here, send the command to the button
	 * handler.
	 */
	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}

	/**
	 * Disabling removes the badge from layout with GONE. Enabling makes it VISIBLE again,
	 * overriding any INVISIBLE state the handler set.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mBadge != null) {
			if (enabled) {
				mBadge.setVisibility(View.VISIBLE);
			} else {
				mBadge.setVisibility(View.GONE);
			}
		}
	}
}
