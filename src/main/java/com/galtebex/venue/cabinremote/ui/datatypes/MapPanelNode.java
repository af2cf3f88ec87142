package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

/**
 * Button node of a map panel widget that has no button of its own type.
 */
public class MapPanelNode extends GenericPanelNode {

	public MapPanelNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
	}
}
