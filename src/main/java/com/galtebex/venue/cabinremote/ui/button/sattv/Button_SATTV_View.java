/*
 * Grid-item view for a Button_SATTV node. On construction it hands its badge image to the button's
 * handler, refreshes the background, and wires taps and long presses to that handler.
 */
package com.galtebex.venue.cabinremote.ui.button.sattv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_SATTV_View extends NodeBaseView
        implements View.OnClickListener {

    private final Button_SATTV button;

    public Button_SATTV_View(Context context, int layoutId, BackType bType,
                             Button_SATTV button_sattv) {
        super(context, layoutId);
        mBacktype = bType;
        button = button_sattv;
        // Handing over the badge makes the handler paint the current satellite status at once, so
        // this must follow the base constructor that sets up mView.
        button.getButtonHandler().setBadge((ImageView) mView.findViewById(R.id.iv_grid_item_badge));

        WidgetHelper.updateBackground(button);
        this.setOnClickListener(this);

        // Long presses reach the handler only when this is not a media node. mContext and
        // mGestureDetector are not declared in this class and come from NodeBaseView.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (!CabinDesk.isMediaNode)
                    button.getButtonHandler().onLongClick();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored rather than passed to the handler.
        if (view != null) {
            button.getButtonHandler().onClick(view);
        }
    }

}
