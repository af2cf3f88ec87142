/*
 * A button node whose image and text come from the room preset type set on it, and which holds the
 * fragment its button messages go to.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.data.beans.config.RoomType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;

/**
 * Button node of a room's preset type in the presets edit screens. The type must be set before
 * the button is drawn.
 */
public class PresetTypeNode extends AbstractNode implements MessageSender {

	private RoomType.PresetType mPresetType;
	private Fragment mMessageSender;

	public PresetTypeNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
	}

	public RoomType.PresetType getPresetType() {
		return mPresetType;
	}

	public void setPresetType(RoomType.PresetType presetType) {
		this.mPresetType = presetType;
	}

	/**
	 * Reads through mPresetType, so calling it before setPresetType throws a NullPointerException.
	 */
	@Override
	public String getImgId() {
		return mPresetType.getImg();
	}

	@Override
	public String getText() {
		return mPresetType.getLabel();
	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;
	}

	/**
	 * The cast happens here, not in the setter, so a fragment that is not a BaseFragmentImpl fails
	 * only when it is read back.
	 */
	@Override
	public BaseFragmentImpl getMessageSender() {
		return (BaseFragmentImpl) mMessageSender;
	}
}
