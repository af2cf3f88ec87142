package com.galtebex.venue.cabinremote.ui.datatypes;

import android.content.Context;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;

/**
 * A button node of a widget instance: its view on a grid, the handler that takes its status and
 * clicks, its layout, and its state (active, disabled, hidden).
 */
public abstract class AbstractNode extends NodeKey {

	protected WidgetInfo mWidgetInfo;
	protected NodeBaseView mNodeView;
	protected ButtonNodeHandler mHandler;
	protected int mLayoutId;
	protected String mLayoutRef;
	protected BackType mBackType = BackType.SIMPLE;
	protected boolean mActive = false;
	protected boolean mDisable = false;
	protected boolean mHidden = false;
	protected boolean mUpdateVisibility = false;

	public AbstractNode(WidgetInfo widgetInfo) {
		this.mWidgetInfo = widgetInfo;
	}

	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	public String getImgId() {
		return mWidgetInfo.getImg();
	}

	public String getText() {
		return mWidgetInfo.getLabel();
	}

	/**
	 * Builds the default grid button; each call replaces the earlier view.
	 */
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new NodeBaseView(context, -1);
		return mNodeView;
	}

	/**
	 * Hands a status of the node's widget to its handler; false without a handler.
	 */
	public boolean onStatusUpdate(StatusResponse response) {
		if (mHandler == null) {
			return false;
		}
		return mHandler.onStatusUpdate(response);
	}

	public NodeBaseView getNodeView() {
		return mNodeView;
	}

	public ButtonNodeHandler getButtonHandler() {
		return mHandler;
	}

	public int getLayoutIdInt() {
		return mLayoutId;
	}

	public void setLayoutIdInt(int layoutId) {
		this.mLayoutId = layoutId;
	}

	public String getLayoutRef() {
		return mLayoutRef;
	}

	public void setLayoutRef(String layoutRef) {
		this.mLayoutRef = layoutRef;
	}

	public BackType getBackType() {
		return mBackType;
	}

	public void setBackType(BackType backType) {
		this.mBackType = backType;
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean active) {
		this.mActive = active;
	}

	public boolean isDisable() {
		return mDisable;
	}

	public void setDisable(boolean disable) {
		this.mDisable = disable;
		mUpdateVisibility = true;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		this.mHidden = hidden;
		mUpdateVisibility = true;
	}

	/** Whether the node's visibility (disabled, hidden) was set, so its button must show it. */
	public boolean isUpdateVisibility() {
		return mUpdateVisibility;
	}
}
