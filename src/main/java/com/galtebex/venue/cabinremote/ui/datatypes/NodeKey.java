package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.ui.action.Action;

/**
 * Base of every entry of the UI lists built from the GUI plan (main nodes, screens, panels, button
 * nodes). Its id is the key the entry is found by.
 */
public abstract class NodeKey {

	protected String mId;
	protected Action mAction;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	/** What choosing the entry does. */
	public Action getAction() {
		return mAction;
	}

	public void setAction(Action action) {
		this.mAction = action;
	}
}
