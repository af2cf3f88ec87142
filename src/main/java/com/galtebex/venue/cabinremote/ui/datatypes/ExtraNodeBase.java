package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.data.beans.config.AccessibleEnum;
import com.galtebex.venue.cabinremote.data.beans.config.AvailableEnum;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.PositionDescEnum;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;

/**
 * Node of the GUI plan's extra node: one cabin preset, an item of the preset widget's data map.
 * The item gives its text (label, else value), image and extra value (a "cabinremote2://" link for
 * linked presets).
 */
public class ExtraNodeBase extends AbstractNode implements MessageSender {

	private final DataMapType.ItemList.Item mItem;
	private Fragment mMessageSender;
	private PopOverView mPopoverView;
	private AccessibleEnum mAccessible;
	private AvailableEnum mAvailable;
	private PositionDescEnum mPositionDesc;

	public ExtraNodeBase(WidgetInfo widgetInfo, DataMapType.ItemList.Item item) {
		super(widgetInfo);
		this.mItem = item;
	}

	@Override
	public String getImgId() {
		return mItem.getImg();
	}

	/** The item's label, or its value when it has none. */
	@Override
	public String getText() {
		return mItem.getLabel() != null ? mItem.getLabel() : mItem.getValue();
	}

	/** The item's value: a "cabinremote2://" link for a linked preset. */
	public String getExtra() {
		return mItem.getValue();
	}

	public AccessibleEnum getAccessible() {
		return mAccessible;
	}

	public void setAccessible(AccessibleEnum accessible) {
		this.mAccessible = accessible;
	}

	public AvailableEnum getAvailable() {
		return mAvailable;
	}

	public void setAvailable(AvailableEnum available) {
		this.mAvailable = available;
	}

	public PositionDescEnum getPositionDesc() {
		return mPositionDesc;
	}

	public void setPositionDesc(PositionDescEnum positionDesc) {
		this.mPositionDesc = positionDesc;
	}

	public void setPopoverView(PopOverView popoverView) {
		this.mPopoverView = popoverView;
	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;
	}

	@Override
	public BaseFragmentImpl getMessageSender() {
		return (BaseFragmentImpl) mMessageSender;
	}
}
