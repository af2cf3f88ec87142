package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cabin plan of the seat information screen: the seats are drawn over the LOPA image and a tap
 * on one tells the area touch listener, which opens the seat's widget.
 */
public class SeatMgmtView extends LopaMgmtView {

	public SeatMgmtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
