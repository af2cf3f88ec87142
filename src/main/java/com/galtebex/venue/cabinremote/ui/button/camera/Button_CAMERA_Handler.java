package com.galtebex.venue.cabinremote.ui.button.camera;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Camera source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_CAMERA_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_CAMERA_Handler(SourceNode node) {
		super(node);
	}
}
