/*
 * Clickable view for the cabin colour node that shares its status TextView with the node's
 * handler. Status updates reach the text directly, and clicks are forwarded to the handler.
 */
package com.galtebex.venue.cabinremote.ui.button.cabincolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.util.Localization;

@SuppressLint("ViewConstructor")
public class Button_CABINCOLOR_View extends NodeBaseView implements View.OnClickListener {

	Button_CABINCOLOR mButton;
	private TextView mColorText;
	
	public Button_CABINCOLOR_View(Context context, int layoutId, BackType backType, Button_CABINCOLOR button) {
		super(context, layoutId);
		this.mBacktype = backType;
		mButton = button;

		mColorText = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
		mColorText.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor());
		// The text is registered first and then read back through getColorText, so the new text
		// shows the handler's stored name at once, even if the status arrived before this view
		// existed.
		mButton.getButtonHandler().setColorText(mColorText);
		mButton.getButtonHandler().getColorText().setSelected(true);

		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}

	@Override
	public void updateAdditionalViewItems() {
		// getColorText rewrites the handler's current TextView with the stored name. This view's
		// text is then set to that text, localized, so it matches even if a later view has
		// replaced this one in the handler.
		mColorText.setText(Localization.localize(mButton.getButtonHandler().getColorText().getText()));
	}
}
