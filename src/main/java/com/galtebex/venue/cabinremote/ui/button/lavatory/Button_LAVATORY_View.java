/*
 * Builds the lavatory button view and passes its status text and icon views to the button's
 * Button_LAVATORY_Handler, which later sets text and images on them as status updates arrive. Taps
 * go straight to the handler's onClick. updateAdditionalViewItems copies back the text and
 * drawable held by the handler's current views.
 */
package com.galtebex.venue.cabinremote.ui.button.lavatory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_LAVATORY_View extends NodeBaseView implements
View.OnClickListener {

    protected final Button_LAVATORY mButton;

    protected TextView  mStatusText;

    private ImageView mIcon;

    public Button_LAVATORY_View(final Context context, final int layoutId, final BackType backgroundType,
            final Button_LAVATORY button) {
        super(context, layoutId);
        mBacktype = backgroundType;
        mButton = button;

        WidgetHelper.updateBackground(mButton);

        // The cast requires Button_LAVATORY to carry a Button_LAVATORY_Handler; any other handler
        // type throws ClassCastException here.
        final Button_LAVATORY_Handler handler = (Button_LAVATORY_Handler) mButton.getButtonHandler();

        // get the status text view
        mStatusText = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
        // The color is applied before the view is handed over. setInfoText then copies in the text
        // of the handler's previous status view, if it had one.
        if( mStatusText != null ) {
            mStatusText.setTextColor( mButton.getMessageSender().getColorSettings().getFgColor() );
        }
        // set the new status text view
        handler.setInfoText(mStatusText);

        mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);

        // setIcon likewise carries the drawable of the handler's previous icon view over to this
        // one.
        handler.setIcon(mIcon);

        setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        mButton.getButtonHandler().onClick(v);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void updateAdditionalViewItems() {
        if (mStatusText != null)
            mStatusText.setText(Localization.localize(((Button_LAVATORY_Handler) mButton.getButtonHandler()).getInfoText().getText()));
        // The icon is copied without a null check, so the layout must contain iv_grid_item and the
        // handler must hold an icon.
        mIcon.setImageDrawable(((Button_LAVATORY_Handler) mButton.getButtonHandler()).getIcon().getDrawable());
    }
}
