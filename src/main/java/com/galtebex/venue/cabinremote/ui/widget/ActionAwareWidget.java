package com.galtebex.venue.cabinremote.ui.widget;

import android.view.View;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

/**
 * A widget layout: it is built by ActionViewFactory from its layout mapping key, coloured for the
 * place it is shown in, attached to its widget instance, sends its controls to the
 * ActionMessageSender and shows the status the cabin reports for it.
 */
public interface ActionAwareWidget {

	void setControlMessageSender(ActionMessageSender sender);

	void onControlMessageReceived(ReceivedStatusEvent event);

	void attachWidgetInfo(WidgetInfo widgetInfo);

	WidgetInfo getWidgetInfo();

	void setColorSetting(ColorSetting colorSetting, ViewLocation location);

	View getWidgetView();
}
