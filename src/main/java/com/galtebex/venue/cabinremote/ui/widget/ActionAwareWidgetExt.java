package com.galtebex.venue.cabinremote.ui.widget;

import android.view.View;

/**
 * A widget layout that has an edit mode, toggled from its popover or fragment.
 */
public interface ActionAwareWidgetExt extends ActionAwareWidget {

	boolean isEditable();

	void onEditModeChanged(boolean isEditMode, View.OnClickListener editClickListener);
}
