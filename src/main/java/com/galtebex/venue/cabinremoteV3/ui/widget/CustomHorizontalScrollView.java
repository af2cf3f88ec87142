/*
 * A horizontal scroll view that never intercepts down, move or up touches, so its children keep
 * receiving them; it intercepts only other actions, such as cancel.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView{


    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() keeps the pointer-index bits, so multi-touch pointer actions reach the
        // default branch and are intercepted.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                return false;
            default:

                return true;
        }
        
    }
}
