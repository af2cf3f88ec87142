/*
 * Turns a SeekBar into a stepped opacity selector whose allowed positions come from a list of
 * opacity strings given to setOpacityValues. Each string gets an evenly spaced progress mark and a
 * small rectangle drawn across the track. When a drag ends, the thumb snaps to the nearest mark
 * and the listener receives that mark's string. setOpacityValues must run before the first draw,
 * setOpacity or drag end, because all of them read the shared OpacityWithCoordinate.
 */
package com.galtebex.venue.cabinremote.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

// This class is to create an opacity seekbar

public class OpacitySeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	static class OpacityWithCoordinate  {
		public List<String> mOpacityValues = new ArrayList<String>(0);
		public List<Integer> intervalMark = new ArrayList<Integer>(0);
		// The seekbar views start from (0,0) to (width,height). So the cordinate has to be calculated with regards to the views' co-ordinates
		public List<Integer> coordinateMark = new ArrayList<Integer>(0);
		/**
		 * Returns the index of the mark closest to progressChanged, and -1 only when no marks
		 * exist. Because the test is a strict less-than, a tie keeps the earlier mark: with marks
		 * 0 and 50, progress 25 gives 0.
		 */
		public int getMarkerIndex(int intervalValueGap,int progressChanged){
			int markerIndex = -1;
			int index=0;
			int minimumGap = 99999;
			for(int value : intervalMark){
				int difference = Math.abs(value - progressChanged);
				if(difference < minimumGap){
					minimumGap =difference;
					markerIndex = index;
				}
				index ++;
			}
			// To claculate the index when the seekbar is dragged, we compute the difference between each interval value to the progress changed. 
			// The index of minimum difference is propagated as the index of the Progress changed. 
			return markerIndex;	
		}
	}
	
	public static class MarkerInfo {
		public int width = 2;
		public int height = 10;
		public int color = Color.BLACK;
	}
	
	public interface OpacityChangeListener{
		public void onOpacityChange(String opValue);
	}
	
	/**
	 * Last progress reported by onProgressChanged, read when tracking stops.
	 */
	int progressChanged = 0;
	private OpacityWithCoordinate opacityWithCoordinate;
    int intervalValueGap = 0;
    
	private int maximumWidthOfEachInterval;

	private MarkerInfo markerInfo = new MarkerInfo();

	private final Paint mMarkerPaint = new Paint();

	boolean intervalSet = false;
	private OpacityChangeListener opacityChangeListener;
	
	private Drawable mThumb;
	
	
	/**
	 * Marker width and height in MarkerInfo are dp values and go through this conversion before
	 * drawing.
	 */
	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * {@inheritDoc}
	 */
	public OpacitySeekBar(Context context) {
		super(context);
		init(null);
	}

	/**
	 * {@inheritDoc}
	 */
	public OpacitySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	public OpacitySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		mMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.setOnSeekBarChangeListener(this);
	}



	public void setOpacityValues(List<String> ranges) {
		opacityWithCoordinate = new OpacityWithCoordinate();
		opacityWithCoordinate.mOpacityValues = ranges;
		opacityWithCoordinate.intervalMark = new ArrayList<Integer>(
				opacityWithCoordinate.mOpacityValues.size());
		// The integer division happens before rounding, so three values give 33.
		intervalValueGap = Math.round(100/ranges.size());
		// Clearing the flag makes the next draw or setOpacity rebuild the marks for the new list.
		intervalSet = false;
	}
	
	
	/*
	 * Interval marks
	 */

	private void drawIntervalsInBetween(Canvas canvas, int maximumWidthOfEachInterval){
		 // The marker is centred vertically on the view's height.
		 int height = dpToPx(markerInfo.height);  
         //Get the middle position of the view  
         int middleYFirst = getHeight()/2 - height/2;  
         int middleYSecond = getHeight()/2 + height/2;
		mMarkerPaint.setColor(markerInfo.color);
		int paddingLeft = getPaddingLeft();

		for (int i = 0 ; i < opacityWithCoordinate.mOpacityValues.size() ; i++) {
			// Each marker is spaced evenly across the track inside the padding. With a width of
			// 300, padding of 10 on each side and five values, the track is 280 wide and the
			// markers start at x = 10, 80, 150, 220 and 290.
			double stepData = i / ((double)opacityWithCoordinate.mOpacityValues.size() - 1);

			int left = paddingLeft
					+ (int) Math.ceil(stepData
							* (getWidth() - getPaddingRight() - getPaddingLeft()));
			int widthInPx = dpToPx(markerInfo.width);

			canvas.drawRect(left, middleYFirst, widthInPx + left,  (middleYSecond), mMarkerPaint);
		}

		
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The marks depend on getMax, so they are built once lazily rather than in
		// setOpacityValues; the flag stops repeated appends to intervalMark.
		if (!intervalSet) {
			setIntervalMarker();
			intervalSet = true;
		}

		maximumWidthOfEachInterval = (getWidth() - getPaddingRight() - getPaddingLeft()) / (opacityWithCoordinate.mOpacityValues.size() - 1);
		drawIntervalsInBetween(canvas,maximumWidthOfEachInterval);
		// Markers are drawn before the SeekBar itself, so the progress and thumb paint over them.
		super.onDraw(canvas);
	}
	
	
	/**
	 * Appends one progress value per opacity string, evenly spaced from 0 to getMax. With five
	 * values and a max of 100, the marks are 0, 25, 50, 75 and 100.
	 */
	public void setIntervalMarker(){
		for(int i=0;i<opacityWithCoordinate.mOpacityValues.size();i++){
			double stepData = i / ((double)opacityWithCoordinate.mOpacityValues.size() - 1);
			opacityWithCoordinate.intervalMark.add((int) Math.ceil(stepData * getMax()));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressChanged = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps the released thumb to the nearest mark and reports that mark's string; a drag is
		// the only path that notifies the listener.
		int markerIndex = opacityWithCoordinate.getMarkerIndex(intervalValueGap,progressChanged);
		if(markerIndex!=-1)
		{
			setProgress(opacityWithCoordinate.intervalMark.get(markerIndex));
			if(opacityChangeListener!=null){
				opacityChangeListener.onOpacityChange(opacityWithCoordinate.mOpacityValues.get(markerIndex));
			}
		}
	}

	
	//** Public methods that have to exposed*//
	
	public void setMarkerInfo(MarkerInfo markerInfo){
		this.markerInfo = markerInfo;
		invalidate();
	}

	public void setOpacity(String opacity){
		if (!intervalSet) {
			setIntervalMarker();
			intervalSet = true;
		}
		// Matching uses the list's equals, so an unknown or differently cased string leaves the
		// progress unchanged.
		int markerIndex = opacityWithCoordinate.mOpacityValues.indexOf(opacity);
		if (markerIndex != -1) {
			setProgress(opacityWithCoordinate.intervalMark.get(markerIndex));
		}
	}

	public void setOpacityChangeListener(OpacityChangeListener listener){
		this.opacityChangeListener = listener;
	}

	@Override
	public void setThumb(Drawable thumb)
	{
		super.setThumb(thumb);
		// Keeps the drawable so getSeekBarThumb can return it.
		mThumb = thumb;
	}

	public Drawable getSeekBarThumb()
	{
		return  mThumb;
	}
	
}
