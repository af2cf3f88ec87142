/*
 * Wraps a preset view configuration as a button node: the PresetViewType supplies the image and
 * label, while the inherited node view and handler plus a stored fragment let the button send
 * messages. setPresetViewType must run before getImgId or getText, because both read it without a
 * null check.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galtebex.venue.cabinremote.data.beans.config.PresetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;

public class PresetViewNode extends AbstractNode implements MessageSender {

	/**
	 * Null until setPresetViewType is called after construction.
	 */
	private PresetViewType mPresetViewType;
	private Fragment mMessageSender;
	private PopOverView mPopoverView;

	public PresetViewNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
		mWidgetInfo = widgetInfo;
	}



	public void setPresetViewType(PresetViewType presetViewType) {
		this.mPresetViewType = presetViewType;
	}

	public PresetViewType getPresetViewType() {
		return mPresetViewType;
	}

	public String getId() {
		return super.getId();
	}

	public String getImgId() {
		return mPresetViewType.getImg();
	}

	public String getText() {
		String label = mPresetViewType.getLabel();
		// Every "AllZones" gets a leading space, e.g. "LightsAllZones" becomes "Lights AllZones";
		// other labels pass through unchanged.
		if(label.contains("AllZones")){
			return label.replace("AllZones", " AllZones");
		}else{
			return label;
		}

	}

	public void setNodeView(View v) {
		mNodeView = (NodeBaseView) v;
	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;

	}

	@Override
	public BaseFragmentImpl getMessageSender() {
		// The stored fragment must be a BaseFragmentImpl, otherwise this cast throws
		// ClassCastException.
		return (BaseFragmentImpl) mMessageSender;
	}

	@Override
	public ButtonNodeHandler getButtonHandler() {
		return mHandler;
	}

	public void setPopoverView(PopOverView popoverView) {
		this.mPopoverView = popoverView;
	}


}
