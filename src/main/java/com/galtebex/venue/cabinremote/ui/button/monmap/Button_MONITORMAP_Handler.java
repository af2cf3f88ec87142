package com.galtebex.venue.cabinremote.ui.button.monmap;

import android.widget.ImageView;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Monitor map source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_MONITORMAP_Handler extends SourceBadgeButtonNodeHandler {

	private ImageView mIcon;

	protected Button_MONITORMAP_Handler(SourceNode node) {
		super(node);
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}
}
