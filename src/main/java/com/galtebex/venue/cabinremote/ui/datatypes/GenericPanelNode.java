/*
 * Holds a generic panel's button node with its zone, panel label and pop over view. It reads its
 * widget type name from the widget info and keeps the fragment that sends its messages, cast back
 * to BaseFragmentImpl when read.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;

/**
 * Button node of a generic panel (lights, shades, climate, cabin systems, ...), placed by zone and
 * panel.
 */
public class GenericPanelNode extends AbstractNode implements MessageSender {

	private Fragment mMessageSender;
	private String mZone;
	private String mPanel;
	private PopOverView mPopoverView;

	public GenericPanelNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
	}

	public void setZone(String zone) {
		this.mZone = zone;
	}

	public void setPanel(String panel) {
		this.mPanel = panel;
	}

	public String getWidgetTypeName() {
		// Needs widget info with type info, since a null type info throws NullPointerException.
		return mWidgetInfo.getTypeInfo().getName();
	}

	public PopOverView getPopoverView() {
		return mPopoverView;
	}

	public void setPopoverView(PopOverView popoverView) {
		this.mPopoverView = popoverView;
	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;
	}

	/**
	 * The sender must be a BaseFragmentImpl.
	 */
	@Override
	public BaseFragmentImpl getMessageSender() {
		// A null sender is returned as null without error.
		return (BaseFragmentImpl) mMessageSender;
	}
}
