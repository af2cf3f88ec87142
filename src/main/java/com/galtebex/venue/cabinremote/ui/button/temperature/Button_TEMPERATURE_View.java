/*
 * The standard temperature button view. It finds the status text view, colours it, and hands it to
 * the handler so the handler writes readings into it; taps are forwarded to the handler. It also
 * listens to shared preferences and re-attaches the text view on unit key changes, which makes the
 * handler redraw. setEnabled decides whether the reading is visible, and updateAdditionalViewItems
 * copies the handler's text back in localized form.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature;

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

@SuppressLint("ViewConstructor")
public class Button_TEMPERATURE_View extends NodeBaseView implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/*
	 * Class variables
	 */
	private final Button_TEMPERATURE mButton;
	private final TextView mTemperature;
	private final SharedPreferences prefs;
	public static final String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";

	/*
	 * Constructors
	 */

	public Button_TEMPERATURE_View(Context context, int temperatureBtnLayout,
			BackType backType, Button_TEMPERATURE button) {
		super(context, temperatureBtnLayout);
		this.mBacktype = backType;
		this.mButton = button;

		// Initialize the state of the view
		mTemperature = (TextView) mView
				.findViewById(R.id.tv_button_aux_ex_status);
		// The colour is set once, here; readings written later keep it.
		mTemperature.setTextColor(mButton.getMessageSender().getColorSettings()
				.getFgColor());
		((Button_TEMPERATURE_Handler) mButton.getButtonHandler())
				.setTemperature(mTemperature);

		// Setup behavior
		this.setOnClickListener(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(CabinRemote
				.getApp().getApplicationContext());
		// Register for shared preference changes done via settings
		prefs.registerOnSharedPreferenceChangeListener(this);

	}

	/*
	 * Class public methods
	 */

	@Override
	public void onClick(View v) {

		mButton.getButtonHandler().onClick(v);

	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);

		// Layouts 4, 13 and 16 always hide the reading, whatever the enable flag or data map say.
		if (mButton.getLayoutIdInt() == 4 || mButton.getLayoutIdInt() == 13
				|| mButton.getLayoutIdInt() == 16) {

			mTemperature.setVisibility(View.GONE);
			return;

		}
		DataMapInfo mapInfo = null;
		// The data map of the control with id 6 can override the enable flag below.
		ControlInfo controlInfo = mButton.getWidgetInfo().getControlInfo(6);

		if (controlInfo != null) {
			mapInfo = controlInfo.getDataMapInfo();
		}

		// A "true"/"true" item forces the temperature to stay visible
		if (mapInfo != null) {
			// The first item whose key and value both equal "true", ignoring case, keeps the
			// reading visible even when the view is disabled.
			for (DataMapType.ItemList.Item item : mapInfo.getItemList()) {

				if ("true".equalsIgnoreCase(item.getKey())
						&& "true".equalsIgnoreCase(item.getValue())) {
					mTemperature.setVisibility(View.VISIBLE);
					return;
				}
			}
		}

		if (enable) {
			mTemperature.setVisibility(View.VISIBLE);
		} else {
			mTemperature.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences aPrefs, String aKey) {

		// Only these two keys are handled here, while the handler also reacts to "prefTempMap".
		if ((TEMP_UNIT_KEY.equals(aKey) || "prefUnit"
				.equals(aKey)) && mTemperature != null) {
			((Button_TEMPERATURE_Handler) mButton.getButtonHandler())
					.setTemperature(mTemperature);

		}

	}

	@Override
	public void updateAdditionalViewItems() {
		TextView textView = ((Button_TEMPERATURE_Handler) mButton
				.getButtonHandler()).getTemperature();
		// The handler returns the text view this view passed in, so this localizes the current
		// reading in place.
		mTemperature.setText(Localization.localize((textView.getText())));

	}

}
