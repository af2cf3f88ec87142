/*
 * Defines the contract for map widgets that react to actions: they receive a sending fragment, are
 * initialised for a target device kind, and carry a list of map sources and a layout mapping key
 * through getters and setters.
 */
package com.galtebex.venue.cabinremote.ui.flightdata;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;

import java.util.List;

public interface MapNodeWidgetBase extends ActionAwareWidget {
	void setMessageSender(Fragment sender);

	void init(TargetDeviceKind targetDeviceKind);

	void setSources(List<MapWidgetViewType.Source> sources);
	List<MapWidgetViewType.Source> getSources();

	boolean requiresFullMonty();

	String getLayoutMappingKey();

	void setLayoutMappingKey(String layoutMappingKey);
}
