package com.galtebex.venue.cabinremote.ui.button.auxex.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Button view of the AUX/EX "System Health"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_SystemHealthView extends Button_AUX_EX_View implements View.OnClickListener {

    /**
     * The status text is hidden once, at construction. The null check lets a layout without a
     * status text view pass through.
     */
    public Button_SystemHealthView(Context context, int layoutId, BackType backType, Button_AUX_EX button) {
        super(context, layoutId, backType, button);

        // Hide the unneeded status text view
        if (mStatusTextView != null)
            mStatusTextView.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks go straight to the button's handler. The handler's return value is dropped.
        mButton.getButtonHandler().onClick(view);
    }

    /**
     * Empty on purpose, so the parent's badge show/hide calls never reach the badge of this
     * button.
     */
    @Override
    protected void showBadge(boolean showBadge) {
        // Do not show the badge for the System Health button
    }
}
