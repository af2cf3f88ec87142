/*
 * Monitor map widget variant that keeps the base layout's view setup and adds a status handler for
 * the widget's data labels. Status messages for widget type 23 (0x0017) and this instance key
 * update three labels: language, time and units. The language value is matched without case
 * against the base class's language item list, while time and units are mapped through data maps.
 * An unknown value or a missing map sets the label to an empty string. Control 238 and all other
 * ids are ignored.
 */
package com.galtebex.venue.cabinremote.ui.widget.monmap;

import android.content.Context;
import android.util.AttributeSet;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.squareup.otto.Subscribe;

/**
 * The MonitorMapLayout3 widget that implements a MonitorMap for Widget ID 0x0017 DataView.
 * <p/>
 */

public class MonitorMapLayout3 extends MonitorMapLayoutBase {

	public MonitorMapLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MonitorMapLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorMapLayout3(Context context) {
        super(context);
    }

	/**
	 * Only delegates to the base setup.
	 */
	@Override
	protected void setUpView() {
		super.setUpView();
	}

    /**
     * Otto calls this for every ReceivedStatusEvent posted on a bus the object is registered with.
     */
    @Override
    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent arg) {
        StatusResponse response = arg.response;

        // only process messages sent to current data view
        if (response.getWidgetTypeIdInt() != 23 || !mWidgetInfo.getWidgetInstanceKey().equalsIgnoreCase(response.getWidgetInstanceKey()))
            return;

        int controlId = response.getControlIdInt();
        String data;
        switch (controlId) {
            case 1: // language
                // Starting from an empty string means an unmatched language key clears the label
                // instead of leaving the old text.
                data = "";
                if (mLanguageArrayList != null) {
                    for (DataMapType.ItemList.Item item : mLanguageArrayList) {
                        // Linear scan; the first item whose key equals the value, ignoring case,
                        // wins.
                        if (item.getKey().compareToIgnoreCase(response.getValue()) == 0) {
                            data = item.getValue();
                            Log.debug("MAP_LANG", "MonitorMapLayout3 received language string " + data);
                            break;
                        }
                    }
                }

                if (mTextViewLanguageValue != null) {
                    mTextViewLanguageValue.setText(data);
                }
                break;
            case 2: // time
                data = "";
                if (mTimeDataMap != null) {
                    // With no time map loaded the label is set to the empty string.
                    data = mTimeDataMap.getItemValueString(response.getValue(), "");
                }

                if (mTextViewTimeValue != null) {
                    mTextViewTimeValue.setText(data);
                }
                break;
            case 3: // units
                data = "";
                if (mUnitDataMap != null) {
                    data = mUnitDataMap.getItemValueString(response.getValue(), "");
                }

                if (mTextViewUnitsValue != null) {
                    mTextViewUnitsValue.setText(data);
                }
                break;

            // Unlike MonitorMapLayout4, this layout has no case for control 4, so the language
            // list is never parsed here.
            case 238: // language list is not handled by this layout
                break;

            default:
                break;
        }


	}	
}
