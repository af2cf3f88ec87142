/*
 * Plain holder with one getter and setter pair per view; nothing is looked up or checked here, so
 * each getter returns null until its setter has run.
 */
package com.galtebex.venue.cabinremote.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list row, kept as the row's tag so a recycled row is not looked up again.
 */
public class ViewHolder {
	/**
	 * Setters store the reference as given, without copying or validating it, so passing null
	 * clears that slot.
	 */
	private ImageView mIcon;
	private ImageView mIconBackground;
	private ImageView mBadge;
	private TextView mTextView;
	private TextView mTextView2;
	private TextView mTextValue;
	/**
	 * The row's CabinSwitch; its click listener and reporting threshold are set on the switch
	 * itself, not through this holder.
	 */
	private CabinSwitch mSwitch;

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}

	public ImageView getIconBackground() {
		return mIconBackground;
	}

	public void setIconBackground(ImageView iconBackground) {
		mIconBackground = iconBackground;
	}

	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(ImageView badge) {
		mBadge = badge;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public TextView getTextView2() {
		return mTextView2;
	}

	public void setTextView2(TextView textView2) {
		mTextView2 = textView2;
	}

	public TextView getTextValue() {
		return mTextValue;
	}

	public void setTextValue(TextView textValue) {
		mTextValue = textValue;
	}

	public CabinSwitch getSwitch() {
		return mSwitch;
	}

	public void setSwitch(CabinSwitch cabinSwitch) {
		mSwitch = cabinSwitch;
	}
}
