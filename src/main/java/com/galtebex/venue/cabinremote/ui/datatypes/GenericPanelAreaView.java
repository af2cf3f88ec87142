package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;

/**
 * An area (seat or zone) of a LOPA panel of a generic screen; its id is the area's context ref.
 */
public class GenericPanelAreaView extends NodeKey {

	private final LopaAreaViewType.AreaView mAreaView;

	public GenericPanelAreaView(LopaAreaViewType.AreaView areaView) {
		this.mAreaView = areaView;
	}
}
