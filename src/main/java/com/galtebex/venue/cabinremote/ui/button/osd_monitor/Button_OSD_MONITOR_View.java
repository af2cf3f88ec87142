package com.galtebex.venue.cabinremote.ui.button.osd_monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Forwards clicks to the node's handler; unlike the map views it sets up no long press detector.
 */
@SuppressLint("ViewConstructor")
public class Button_OSD_MONITOR_View extends NodeBaseView implements View.OnClickListener {
	Button_OSD_MONITOR mButton;

	/**
	 * The button must be non-null, since onClick calls it without a check.
	 */
	public Button_OSD_MONITOR_View( Context context, int layoutId, BackType type, Button_OSD_MONITOR button ) {
		super( context, layoutId );

		this.mBacktype = type;
		this.mButton = button;

		setOnClickListener( this );
	}

	@Override
	public void onClick( View v ) {
		// clicks are passed on to the node's handler
		mButton.getButtonHandler().onClick( v );
	}

}
