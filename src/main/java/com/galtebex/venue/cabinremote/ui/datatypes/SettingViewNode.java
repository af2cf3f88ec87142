package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the settings node, listed on the settings screen; choosing it shows the setting
 * views of all its panels.
 */
public class SettingViewNode extends NodeKey {

	private final SettingsScreenType mScreen;

	public SettingViewNode(SettingsScreenType screen) {
		this.mScreen = screen;
		setId(screen.getLabel());
	}

	public String getText() {
		return mScreen.getLabel();
	}

	public String getImgId() {
		return mScreen.getImg();
	}

	public List<SettingsScreenType.Panel.SettingView> getSettingViewList() {
		List<SettingsScreenType.Panel.SettingView> list = new ArrayList<SettingsScreenType.Panel.SettingView>();
		for (SettingsScreenType.Panel panel : mScreen.getPanel()) {
			list.addAll(panel.getSettingView());
		}
		return list;
	}
}
