package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;

/**
 * A screen of a generic node that holds a setting panel; its id is the screen's label.
 */
public class GenericSettingsViewNode extends NodeKey {

	private final GenericScreenType mScreen;

	public GenericSettingsViewNode(GenericScreenType screen) {
		this.mScreen = screen;
		setId(screen.getLabel());
	}
}
