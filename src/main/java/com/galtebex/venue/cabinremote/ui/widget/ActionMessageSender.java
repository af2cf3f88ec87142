package com.galtebex.venue.cabinremote.ui.widget;

import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

/**
 * Receives the controls that a widget layout sends. The screen hosting the widget implements it
 * and passes each control on to the cabin through CabinProxy.control, with the button status
 * value as the options.
 */
public interface ActionMessageSender {

	/**
	 * @param widgetInfo the widget instance the control is for
	 * @param controlId  the control id
	 * @param value      the control value
	 * @param status     the button state that caused it
	 */
	void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status);
}
