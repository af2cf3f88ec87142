package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;

/**
 * A screen of a generic node. Its panel type is the class name of what the screen holds
 * (GenericPanelType, LopaAreaViewType or GenericScreenType.SettingPanel), which picks the fragment
 * that shows it.
 */
public class GenericScreenBase extends NodeKey {

	private GenericScreenType mGenericScreen;
	private String mPanelType;
	private String mContextRefName;

	public GenericScreenBase(GenericScreenType genericScreen) {
		this.mGenericScreen = genericScreen;
		setId(genericScreen.getLabel());
	}

	public GenericScreenType getGenericScreen() {
		return mGenericScreen;
	}

	public void setGenericScreen(GenericScreenType genericScreen) {
		this.mGenericScreen = genericScreen;
	}

	public String getText() {
		return mGenericScreen.getLabel();
	}

	public String getImgId() {
		return mGenericScreen.getImg();
	}

	public String getPanelType() {
		return mPanelType;
	}

	public void setPanelType(String panelType) {
		this.mPanelType = panelType;
	}

	public void setContextRefName(String contextRefName) {
		this.mContextRefName = contextRefName;
	}
}
