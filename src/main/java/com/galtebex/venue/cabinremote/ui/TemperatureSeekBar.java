package com.galtebex.venue.cabinremote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A seek bar over a scale of temperature offsets ("-2" ... "2"): it snaps to the nearest offset
 * when let go and reports the offset's index; getIntervalMarksMap gives the offset of an index.
 */
public class TemperatureSeekBar extends OpacitySeekBar {

	public interface TemperatureChangeListener {
		/** @param progressIndex index of the chosen offset in the scale */
		void onChange(String progressIndex);
	}

	private List<String> mValues = new ArrayList<String>();
	private final Map<Integer, String> mIntervalMarksMap = new HashMap<Integer, String>();
	private TemperatureChangeListener mTemperatureChangeListener;

	public TemperatureSeekBar(Context context) {
		super(context);
	}

	public TemperatureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemperatureSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOpacityValues(List<String> ranges) {
		super.setOpacityValues(ranges);
		mValues = ranges;
		mIntervalMarksMap.clear();
		for (int i = 0; i < ranges.size(); i++) {
			mIntervalMarksMap.put(i, ranges.get(i));
		}
	}

	/** Index of each offset of the scale to the offset. */
	public Map<Integer, String> getIntervalMarksMap() {
		return mIntervalMarksMap;
	}

	public void setOpacityChangeListener(TemperatureChangeListener listener) {
		mTemperatureChangeListener = listener;
		super.setOpacityChangeListener(new OpacityChangeListener() {
			@Override
			public void onOpacityChange(String opValue) {
				if (mTemperatureChangeListener != null) {
					mTemperatureChangeListener.onChange(String.valueOf(mValues.indexOf(opValue)));
				}
			}
		});
	}

	/**
	 * Shows the offset the cabin reports: the label gets its text, and the thumb moves to it when
	 * it is on the scale.
	 */
	public void setTempIntervalValue(String value, TextView label) {
		if (label != null) {
			label.setText(value);
		}
		if (value != null && mValues.contains(value)) {
			setOpacity(value);
		}
	}
}
