package com.galtebex.venue.cabinremote.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.ui.widget.bescene.RCEditText;

/**
 * Holds the views of one scene row: the title, its edit field and save button for edit mode, and
 * the selection mark.
 */
public class SceneViewHolder {
	private TextView mTextView;
	private RCEditText mEditText;
	private Button mButton;
	private ImageView mIcon;

	public TextView getTextView() {
		return mTextView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public RCEditText getEditText() {
		return mEditText;
	}

	public void setEditText(RCEditText editText) {
		mEditText = editText;
	}

	public Button getButton() {
		return mButton;
	}

	public void setButton(Button button) {
		mButton = button;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}
}
