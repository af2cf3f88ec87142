package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;

/**
 * One setting row: its key (the setting it shows or changes), its label, image and, for
 * read-only rows such as the device details, the value shown.
 */
public class SettingDetailNode extends NodeKey {

	private final String mItemKey;
	private final String mText;
	private final String mImgId;
	private String mItemDetail;

	public SettingDetailNode(SettingsScreenType.Panel.SettingView settingView) {
		this(settingView.getSetting(), settingView.getLabel(), settingView.getImg());
	}

	protected SettingDetailNode(String itemKey, String text, String imgId) {
		this.mItemKey = itemKey;
		this.mText = text;
		this.mImgId = imgId;
		setId(itemKey);
	}

	public String getItemKey() {
		return mItemKey;
	}

	public String getText() {
		return mText;
	}

	public String getImgId() {
		return mImgId;
	}

	public String getItemDetail() {
		return mItemDetail;
	}

	public void setItemDetail(String itemDetail) {
		this.mItemDetail = itemDetail;
	}
}
