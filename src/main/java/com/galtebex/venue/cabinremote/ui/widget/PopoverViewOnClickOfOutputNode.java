package com.galtebex.venue.cabinremote.ui.widget;

import android.view.View;

import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * A screen that lists outputs and opens an output's widget in a pop over when its button is
 * clicked.
 */
public interface PopoverViewOnClickOfOutputNode {

	void showView(View view, EntertainmentNode node);
}
