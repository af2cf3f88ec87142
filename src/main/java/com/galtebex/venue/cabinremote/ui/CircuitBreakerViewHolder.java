package com.galtebex.venue.cabinremote.ui;

import android.widget.TextView;

/**
 * Holds the views of one circuit breaker row: its name and its status.
 */
public class CircuitBreakerViewHolder {
	private TextView mNameTextView;
	private TextView mStatusTextView;

	public TextView getNameTextView() {
		return mNameTextView;
	}

	public void setNameTextView(TextView nameTextView) {
		mNameTextView = nameTextView;
	}

	public TextView getStatusTextView() {
		return mStatusTextView;
	}

	public void setStatusTextView(TextView statusTextView) {
		mStatusTextView = statusTextView;
	}
}
