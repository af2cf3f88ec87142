/*
 * A light button's on-screen view, which stores the back type and owning button and forwards every
 * click to that button's handler.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_LIGHT_View extends NodeBaseView implements View.OnClickListener {

	private Button_LIGHT mButton;

	public Button_LIGHT_View(Context context, int aLayoutId, BackType aBacktype, Button_LIGHT aButton) {
		super(context, aLayoutId);

		this.mBacktype = aBacktype;
		this.mButton = aButton;

		// The view registers itself as its own click listener, so taps reach the onClick below.
		setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		mButton.getButtonHandler().onClick(v);
	}
}
