package com.galtebex.venue.cabinremote.ui.button.auxex.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Button view of the AUX/EX "System Status"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_SystemStatusView extends Button_AUX_EX_View implements View.OnClickListener {

    /**
     * The icon image of the button
     */
    protected ImageView mIconImage;

    /**
     * Constructor
     * @param context The context
     * @param layoutId The layout ID
     * @param backType The back ground type
     * @param button The "System Status" button
     */
    public Button_SystemStatusView(Context context, int layoutId, BackType backType, Button_SystemStatus button) {
        super(context, layoutId, backType, button);

        // The icon must be looked up before it is handed to the handler, which copies the previous
        // icon's drawable into it.
        mIconImage = (ImageView) mView.findViewById(R.id.iv_grid_item);

        button.getButtonHandler().setIcon(mIconImage);
    }

    @Override
    public void onClick(View view) {
        // Clicks go straight to the handler, which returns false and does nothing.
        mButton.getButtonHandler().onClick(view);
    }

    /**
     * Empty on purpose, so this button never shows a badge.
     */
    @Override
    protected void showBadge(boolean showBadge) {
        // Do not show the badge for the System Status button
    }
}
