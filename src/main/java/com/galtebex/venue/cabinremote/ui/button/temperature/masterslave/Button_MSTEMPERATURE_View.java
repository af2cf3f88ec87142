/*
 * Android view for the master/slave temperature button. The constructor finds the status TextView
 * in the inflated layout, colors it, and hands it to the handler, which writes the temperature
 * text from then on. Clicks are forwarded to the handler's onClick. A unit preference change makes
 * the handler redraw that TextView. setEnabled shows or hides the temperature, unless the data map
 * of control 6 forces it to stay visible.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature.masterslave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * The constructor takes extra arguments instead of the standard View constructor signatures, so
 * that lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
public class Button_MSTEMPERATURE_View extends NodeBaseView implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Same key string as the handler's constant, so both react to the same preference.
     */
    public static final String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";

    private final Button_MSTEMPERATURE mButton;
    private final TextView mTemperature;
    private final SharedPreferences prefs;


    /**
     * Constructor
     *
     * @param context   Android context, should have your theme set
     * @param btnLayout Xml file for button
     */
    public Button_MSTEMPERATURE_View(Context context, int btnLayout, BackType backSide, Button_MSTEMPERATURE button) {
        super(context, btnLayout);
        mBacktype = backSide;
        mButton = button;


        // btnLayout must contain this id; otherwise mTemperature is null and setTextColor on the
        // next line throws.
        mTemperature = mView.findViewById(R.id.tv_button_aux_ex_status);
        // The foreground color comes from the button's message sender color settings.
        mTemperature.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor());

        ((Button_MSTEMPERATURE_Handler) mButton.getButtonHandler()).setTemperature(mTemperature);

        this.setOnClickListener(this);

        // Registered separately from the handler, so both receive each preference change.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext());
        this.prefs.registerOnSharedPreferenceChangeListener(this);

    }

    /**
     * Called when view is clicked
     *
     * @param view button that was pressed
     */
    @Override
    public void onClick(View view) {
        mButton.getButtonHandler().onClick(view);
    }


    /**
     * Enables or disables the widget; the temperature stays visible
     * if the data map of control 6 says so
     *
     * @param enabled whether it should be enabled or not
     */

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Only control 6's data map can keep the temperature shown while the widget is disabled.
        ControlInfo controlInfo = mButton.getWidgetInfo().getControlInfo(6);

        DataMapInfo dataMap = null;
        if (controlInfo != null) {
            dataMap = controlInfo.getDataMapInfo();
        }

        if (dataMap != null) {
            // An item whose key and value are both "true", ignoring case, forces visibility and
            // returns before the enabled check below.
            for (DataMapType.ItemList.Item item : dataMap.getItemList()) {
                if ("true".equalsIgnoreCase(item.getKey())) {
                    if ("true".equalsIgnoreCase(item.getValue())) {
                        mTemperature.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }

        if (enabled) {
            mTemperature.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the text from the layout, not just from sight.
            mTemperature.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs, final String key) {
        // Unlike the handler, this does not react to "prefTempMap"; setTemperature redraws the
        // text in the current preferred unit.
        if ((TEMP_UNIT_KEY.equals(key) ||"prefUnit".equals(key)) && mTemperature != null) {
            ((Button_MSTEMPERATURE_Handler) mButton.getButtonHandler()).setTemperature(mTemperature);
        }
    }

    @Override
    public void updateAdditionalViewItems() {
        // Apply the localized font text:
        TextView temperature = ((Button_MSTEMPERATURE_Handler) mButton.getButtonHandler()).getTemperature();
        // The handler holds the TextView this view gave it, so the current text is localized and
        // written back to the same widget.
        mTemperature.setText(Localization.localize(temperature.getText()));
    }
}
