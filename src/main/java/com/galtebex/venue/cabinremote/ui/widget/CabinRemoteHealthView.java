package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.diagnostics.WidgetHealthManager;
import com.galtebex.venue.cabinremote.core.CabinRemote;

/**
 * The diagnostics health pop over: the heartbeat and per-widget statistics that the widget health
 * manager keeps, one line each. A click on the pop over's header refreshes them.
 */
public class CabinRemoteHealthView extends ScrollView implements View.OnClickListener {

	private TextView mStatsText;
	private PopOverView mPopOverView;

	public CabinRemoteHealthView(Context context) {
		super(context);
	}

	public CabinRemoteHealthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the view and shows the current statistics. */
	public void init() {
		if (mStatsText == null) {
			mStatsText = new TextView(getContext());
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			mStatsText.setPadding(padding, padding, padding, padding);
			addView(mStatsText);
		}
		refresh();
	}

	private void refresh() {
		WidgetHealthManager manager = CabinRemote.getApp().getCabinProxy().getWidgetHealthManager();
		mStatsText.setText(manager.toString());
	}

	public void setPopOverView(PopOverView popOverView) {
		this.mPopOverView = popOverView;
	}

	@Override
	public void onClick(View v) {
		if (mStatsText != null) {
			refresh();
		}
	}
}
