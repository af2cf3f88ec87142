package com.galtebex.venue.cabinremote.ui.datatypes;

import com.galtebex.venue.cabinremote.data.beans.config.PresetSourceType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

/**
 * Source node of a preset view in the presets edit screens, with its preset source entry.
 */
public class PresetSourceNode extends SourceNode {

	private PresetSourceType mPresetSourceType;

	public PresetSourceNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
	}

	public PresetSourceType getPresetSourceType() {
		return mPresetSourceType;
	}

	public void setPresetSourceType(PresetSourceType presetSourceType) {
		this.mPresetSourceType = presetSourceType;
	}
}
