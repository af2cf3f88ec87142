package com.galtebex.venue.cabinremote.ui;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;

/**
 * Builds the output base node of an entertainment node or a map node.
 */
public class OutputBaseNodeFactory {

	private OutputBaseNodeFactory() {
	}

	public static OutputBaseNode createOutputBaseNode(EntertainmentNodeType entNode) {
		return new OutputBaseNode(entNode);
	}

	public static OutputBaseNode createOutputBaseNode(MapNodeType mapNode) {
		return new OutputBaseNode(mapNode);
	}
}
