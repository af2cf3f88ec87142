package com.galtebex.venue.cabinremote.ui;

import android.view.View;

import com.galtebex.venue.cabinremote.ui.action.Action;

/**
 * A screen of the classic UI: it keeps the action that opened it and draws its action bar, footer
 * and colours.
 */
public interface BaseView<T> {

	void setAction(Action action);

	Action getAction();

	void updateActionBarTitle(View rootView, String strTitle);

	void updateFooterContextName(View view, Boolean isNotificationCall);

	void updateStyle(View rootView);

	void prepareView(View rootView);
}
