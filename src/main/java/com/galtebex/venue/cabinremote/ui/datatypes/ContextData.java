package com.galtebex.venue.cabinremote.ui.datatypes;

import android.graphics.RectF;

/**
 * A context (zone or seat) drawn on the context view: its area, its label and its context id.
 */
public class ContextData extends NodeKey {

	private final RectF mRectF;
	private final String mTitle;

	public ContextData(RectF rectF, String title, String id) {
		this.mRectF = rectF;
		this.mTitle = title;
		setId(id);
	}

	public RectF getRectF() {
		return mRectF;
	}

	public String getTitle() {
		return mTitle;
	}
}
