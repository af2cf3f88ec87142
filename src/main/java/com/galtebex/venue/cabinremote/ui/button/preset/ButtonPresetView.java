/*
 * Builds the preset button's view once and forwards each non-null click to the node's handler,
 * which either sends the preset's activation control or opens the linked widget's view.
 */
package com.galtebex.venue.cabinremote.ui.button.preset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * View of a cabin preset button: icon and preset label; a click goes to the preset's handler.
 */
@SuppressLint("ViewConstructor")
public class ButtonPresetView extends NodeBaseView implements View.OnClickListener {

	private final ButtonPreset mButton;

	public ButtonPresetView(Context context, int layoutId, BackType backType, ButtonPreset button) {
		super(context, layoutId);
		mBacktype = backType;
		mButton = button;

		// The background is set only here, when the view is built; this view never updates it
		// later.
		WidgetHelper.updateBackground(mButton);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Link presets pass this view on to showView, so a null view is dropped here.
		if (view != null) {
			mButton.getButtonHandler().onClick(view);
		}
	}
}
