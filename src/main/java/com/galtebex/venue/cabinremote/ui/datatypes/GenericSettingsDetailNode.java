package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;

/**
 * A setting row of a generic node's setting panel.
 */
public class GenericSettingsDetailNode extends SettingDetailNode {

	public GenericSettingsDetailNode(GenericScreenType.SettingPanel.SettingView settingView) {
		super(settingView.getSetting(), settingView.getLabel(), settingView.getImg());
	}
}
