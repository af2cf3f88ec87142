/*
 * Forwards press, release and cancel touches on a view to an OnTouchEventsListener, tagging each
 * touch with a ButtonStatus.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

public class OnTouchEventsState {

	
	private OnTouchEventsListener onTouchEventsListener;
	
	public void setTouchListener(OnTouchEventsListener onTouchEventsListener){
		this.onTouchEventsListener = onTouchEventsListener;
	}

	/**
	 * Returns a new instance on each call, so no listener is shared between callers.
	 */
	public static OnTouchEventsState getTouchEventsTemplate(){
		return new OnTouchEventsState();
	}
	
	/**
	 * The listener field is read when each event arrives, so setTouchListener can be called before
	 * or after this. With no listener set, events are still consumed.
	 */
	public void setOnTouchEventsListener(final View view){
		view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Other actions such as MOVE are not forwarded, but the true return still consumes
				// them.
				switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                	if(onTouchEventsListener != null){
                		onTouchEventsListener.onTouchPressed(view, ButtonStatus.PRESSED);
                	}
                    break;
                case MotionEvent.ACTION_UP:
                	if(onTouchEventsListener != null){
                		onTouchEventsListener.onTouchReleased(view, ButtonStatus.RELEASED);
                	}
                	break;
                case MotionEvent.ACTION_CANCEL:
                	if(onTouchEventsListener != null){
                		onTouchEventsListener.onTouchCancel(view, ButtonStatus.NONE);
                	}
                    break;
            }
				return true;
			}
			
		});
	}
}
