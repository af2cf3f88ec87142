/*
 * Shows one flight-data parameter as a label and value pair from an inflated layout, and can
 * rotate several keys through one slot. addKey collects keys in a list with a current index;
 * modifyCurrentKey swaps the current key, update refreshes its value and animateNextKey steps the
 * index. Strings are looked up in FlightData and passed through Localization. addKey must come
 * first, because the list is null until then.
 */
package com.galtebex.venue.cabinremote.ui.flightdata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.FlightData;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;

public class FlightDataParamView extends LinearLayout {

	private TextView tvLabel;
	private TextView tvValue;
	private ArrayList<String> fdKeys;
	private int nCurrentKeyIdx = 0;
	
	public FlightDataParamView(Context context) {
		super(context);
		init();
	}

	public FlightDataParamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlightDataParamView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public FlightDataParamView(Context context, ViewGroup container, int index) {
		super(context);
		init();
	}	

	private void init() {
		inflate(getContext(), R.layout.view_flightdata_param, this);
		
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		tvValue = (TextView) findViewById(R.id.tvValue);
	}
	
	public void initColorSetting(ColorSetting cs) {
		tvLabel.setTextColor(cs.getFgColor());
		tvValue.setTextColor(cs.getFgColor());
	}
	
	public void setLabelFontSize(int size) {
		tvLabel.setTextSize(size);
	}
	
	public void setValueFontSize(int size) {
		tvValue.setTextSize(size);
	}
	
	public void setLabelText(String label) {
		tvLabel.setText(Localization.localize(label));
				
	}
	
	public String getLabelText() {
		return (String) tvLabel.getText();
	}
	
	public void setValueText(String value) {
		tvValue.setText(Localization.localize(value));
	}
	
	public String getValueText() {
		return (String) tvValue.getText();
	}
	
	public void setData(String label, String value) {
		setLabelText(label);
		setValueText(value);
	}
	
	public void set(FlightDataParamView other) {
		if(other == this)
			return;
		// Takes over the other view's TextView references, so both instances then write to the
		// same widgets.
		this.tvLabel = other.tvLabel;
		this.tvValue = other.tvValue;
	}
	
	public boolean isEqual(FlightDataParamView other) {
		// Compares the TextView objects themselves, not the text they show.
		return other.tvLabel.equals(this.tvLabel) &&
				other.tvValue.equals(this.tvValue);
	}

	public void addKey(String key) {
		if (null == fdKeys)
			fdKeys = new ArrayList<String>();

		fdKeys.add(key);

		if (1 == key.length()) {
			tvLabel.setText(FlightData.labelForKey(key));
		}

		tvLabel.setText(Localization.localize(FlightData.labelForKey(key)));
		tvValue.setText(Localization.localize(FlightData.dataForKey(key, true)));
		// indexOf returns the first match, so re-adding a key already present points at its
		// earlier slot: keys [A, B] plus A gives [A, B, A] with index 0.
		nCurrentKeyIdx = fdKeys.indexOf(key);
	}

	public void modifyCurrentKey(String key){
		// The key must be non-null; an unchanged key returns without touching the text.
		if(key.equals(fdKeys.get(nCurrentKeyIdx))){
		  return;
		}else{
			if(fdKeys.get(nCurrentKeyIdx) != null){
				fdKeys.set(nCurrentKeyIdx,key);
				if(tvLabel != null){
					tvLabel.setText(Localization.localize(FlightData.labelForKey(key)));
                    String str = FlightData.dataForKey(key, true);
				    if (tvValue != null){
					   tvValue.setText(Localization.localize(str));
				    }
				}
			}
		}
	}

	public String getCurrentKey(){
		return fdKeys.get(nCurrentKeyIdx);
	}

	public void update() {
		tvValue.setText(Localization.localize(FlightData.dataForKey(fdKeys.get(nCurrentKeyIdx), true)));
	}

	public void animateNextKey(int nAnimTime) {
		// Below the key count, the index resets to 0 and the view is hidden. Otherwise the current
		// key's label is shown and the index advances with wrap-around (3 keys at index 2 shows
		// key 2 and moves to 0); the value text is left to update().
		if (nAnimTime < fdKeys.size()) {
			nCurrentKeyIdx = 0;
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		tvLabel.setText(Localization.localize(FlightData.labelForKey(fdKeys.get(nCurrentKeyIdx))));
		nCurrentKeyIdx = (nCurrentKeyIdx + 1) % fdKeys.size();
	}
}
