package com.galtebex.venue.cabinremote.ui.button.camera;

import com.galtebex.venue.cabinremote.ui.button.bluray.Button_BLURAY_SOURCESNODE_TYPE_Handler;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * Handler of the camera output node: control 231 enables or disables it; a tap opens its popover, as the Blu-ray output node.
 */
public class Button_CAMERA_OUTPUTNODE_TYPE_Handler extends Button_BLURAY_SOURCESNODE_TYPE_Handler {

	protected Button_CAMERA_OUTPUTNODE_TYPE_Handler(EntertainmentNode node) {
		super(node);
	}
}
