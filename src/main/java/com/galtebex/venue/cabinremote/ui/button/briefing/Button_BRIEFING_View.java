/*
 * Wraps the briefing node's inflated layout in a clickable view that keeps the back type chosen by
 * the node. Each click goes to the node's handler, which is fetched through the inherited
 * getButtonHandler at click time.
 */
package com.galtebex.venue.cabinremote.ui.button.briefing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_BRIEFING_View extends NodeBaseView implements View.OnClickListener {

	Button_BRIEFING mButton;
	
	public Button_BRIEFING_View(Context context, int layoutId, BackType backType, Button_BRIEFING button) {
		super(context, layoutId);
		this.mBacktype = backType;
		mButton = button;
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}
}
