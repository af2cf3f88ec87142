package com.galtebex.venue.cabinremote.ui.widget.sattv;

import android.view.View;

/**
 * Extra data a SatTV widget hangs on its WidgetInfo so that the next action it sends opens a
 * popover: the view it anchors to, the layout reference suffix of the popup widget, and the header
 * label and image name.
 */
public class ExtraData {

	public boolean showAsPopUp;
	public View viewRef;
	public String layoutReference;
	public String label;
	public String img;
}
