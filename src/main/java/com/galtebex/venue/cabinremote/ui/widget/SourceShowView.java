package com.galtebex.venue.cabinremote.ui.widget;

import android.view.View;

import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * A screen that lists sources: a source button's handler asks it to open the source's widget
 * (pop over, slide or stack by back type) or the cabin plan of its outputs.
 */
public interface SourceShowView {

	void showView(View view, SourceNode sourceNode);

	void showLopa(View view, SourceNode sourceNode);
}
