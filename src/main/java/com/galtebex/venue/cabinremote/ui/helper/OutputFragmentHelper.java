package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;

/**
 * A screen that lists outputs for a source: the output buttons' handlers ask it how it was
 * launched and which source is being routed, and it may be shown inside a dialog.
 */
public interface OutputFragmentHelper {

	OutputFragment.LaunchMode getCurrentMode();

	SourceNode getCurrentSourceNode();

	EntertainmentNodeType getEntNode();

	boolean isMapNode();

	void setDialog(boolean isDialog);

	void setOnDoneButtonClickListener(OutputFragment.OnDoneButtonClickListener listener);
}
