package com.galtebex.venue.cabinremote.ui.button.osd_monitor;

import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Panel monitor button: it shows no status of its own; a click opens the monitor view, which sends
 * the monitor controls.
 */
public class Button_OSD_MONITOR_Handler extends PanelViewButtonNodeHandler {

	protected Button_OSD_MONITOR_Handler(GenericPanelNode node) {
		super(node);
	}
}
