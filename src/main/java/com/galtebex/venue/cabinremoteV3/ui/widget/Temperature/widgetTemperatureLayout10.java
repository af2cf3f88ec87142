/*
 * Temperature widget that shows the actual and set-to temperatures and lets the user pick a set
 * point from a sorted list of values, using a slider or minus and plus buttons. onCreateView loads
 * the list from the data map of control 241 and sorts it by numeric key. The buttons and the
 * slider release choose a list index in lastPosition and send that key as control 241. Status
 * events passing the base dispatcher update the labels for controls 48 and 62 and move the slider
 * for control 241, except during a drag, which isUserMovingSlider tracks.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Temperature;

import android.icu.util.LocaleData;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class widgetTemperatureLayout10 extends widgetTemperatureBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private View rootView;
    private TextView actualLabel;
    private TextView setToLabel;
    private SeekBar tempSlider;
    private ImageView minusBtn;
    private ImageView plusBtn;
    private ImageView seekbarBg;

    /**
     * Degree sign appended to both labels.
     */
    private String tempSign = "\u00b0";
    private boolean isUserMovingSlider = false;
    /**
     * Index into dataMapListSlider of the current set point; -1 means none has been chosen or
     * received yet.
     */
    private  int lastPosition = -1;

    /**
     * Stays empty if there is no widget info or data map, and the buttons then do nothing.
     */
    private ArrayList<DataMapType.ItemList.Item> dataMapListSlider = new ArrayList<>();

    // Creates a new instance of this widget
    public static widgetTemperatureLayout10 newInstance() {

        widgetTemperatureLayout10 fragment = new widgetTemperatureLayout10();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_widget_temperature_layout10, container, false);
        actualLabel = (TextView)  rootView.findViewById(R.id.actualLabel);
        // Both labels show zero until status for controls 48 and 62 arrives.
        actualLabel.setText("0" + tempSign);
        setToLabel = (TextView)  rootView.findViewById(R.id.setToLabel);
        setToLabel.setText("0" + tempSign);

        minusBtn = (ImageView)  rootView.findViewById(R.id.minusBtn);
        minusBtn.setOnClickListener(this);
        plusBtn = (ImageView)  rootView.findViewById(R.id.plusBtn);
        plusBtn.setOnClickListener(this);

        seekbarBg = (ImageView)  rootView.findViewById(R.id.seekbarBg);


        tempSlider = (SeekBar)  rootView.findViewById(R.id.tempSlider);
        tempSlider.setOnSeekBarChangeListener(this);


        if (mWidgetInfo != null)
        {
            // The same control id 241 supplies the slider's values, carries a sent choice and
            // brings incoming slider status.
            DataMapInfo dataMapInfo = mWidgetInfo.getControlInfo(241).getDataMapInfo();

            if (dataMapInfo != null)
            {
                dataMapListSlider =  dataMapInfo.getItemArrayList();
                // Keys are compared as numbers, so "18", "20.5" and "9" sort as 9, 18, 20.5 rather
                // than in string order. A non-numeric key throws NumberFormatException.
                Collections.sort(dataMapListSlider, new Comparator<DataMapType.ItemList.Item>()
                {

                    @Override
                    public int compare(DataMapType.ItemList.Item v1, DataMapType.ItemList.Item v2)
                    {
                        float f1 = Float.parseFloat(v1.getKey());
                        float f2 = Float.parseFloat(v2.getKey());
                        return Float.compare(f1, f2);
                    }

                });
            }
        }



        return  rootView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case ( R.id.minusBtn ):
                minusBtnOnclick();
                break;
            case ( R.id.plusBtn ):
                plusBtnOnclick();
                break;
        }
    }

    /**
     * Steps one value down, stopping at index 0, and sends that key. The unset -1 also lands on 0.
     * For example, at index 1 a press selects 0, and a further press stays at 0 and sends it
     * again.
     */
    private void minusBtnOnclick()
    {
        if(dataMapListSlider.isEmpty())
            return;
        if(lastPosition - 1 <= 0)
            lastPosition = 0;
        else
            lastPosition--;

        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,241,dataMapListSlider.get(lastPosition).getKey(),"" );
    }
    /**
     * Steps one value up, clamped to the last index, and moves from -1 to 0. With 5 values, a
     * press at index 4 stays at 4 and sends that key again.
     */
    private void plusBtnOnclick()
    {
        if(dataMapListSlider.isEmpty())
            return;
        if(lastPosition + 1 >= dataMapListSlider.size())
            lastPosition = dataMapListSlider.size()-1;
        else
            lastPosition++;

        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,241,dataMapListSlider.get(lastPosition).getKey(),"" );
    }

    /**
     * Snaps the released slider to a key and sends it. With keys 18, 20, 22 and progress 21, key
     * 18 gives a distance of 3 and key 20 gives 1 and wins. Key 22 ties at 1 and does not replace
     * it, so the slider is set to 20 and "20" is sent. Keys 100 or more away are never chosen,
     * which leaves lastPosition as it was.
     */
    private void updateTemperature()
    {
        if(!isUserMovingSlider) {
            String newTemp = String.valueOf(tempSlider.getProgress());
            float diffValSmallest = 100f;// largest distance considered
            // snap the slider to the closest data map key
            for (int i = 0; i < dataMapListSlider.size(); i++) {
                float currentTemp = Float.parseFloat(dataMapListSlider.get(i).getKey());
                if(Math.abs(tempSlider.getProgress() - currentTemp) < diffValSmallest) {
                    diffValSmallest = tempSlider.getProgress() - currentTemp;
                    lastPosition = i;
                }
            }

            // With no key in range and nothing chosen before, nothing is sent.
            if(lastPosition < 0)
                return;

            tempSlider.setProgress((int)Float.parseFloat(dataMapListSlider.get(lastPosition).getKey()));

            newTemp = dataMapListSlider.get(lastPosition).getKey();
            CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 241, newTemp, "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the finger is down, the flag blocks both snapping and incoming slider status.
        isUserMovingSlider = true;
        System.out.println("sliderTouchDown");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        System.out.println("sliderRelease");
        // Cleared before updateTemperature, which does nothing while the flag is set.
        isUserMovingSlider = false;
        updateTemperature();
    }

    @Subscribe
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
        super.onControlMessageReceived(statusEvent);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void controlRequestTemp( ReceivedStatusEvent statusEvent )
    {
        String temperature = statusEvent.response.getValue();

        ULocale locale = ULocale.getDefault();
        LocaleData.MeasurementSystem unitSystem = LocaleData.getMeasurementSystem(locale);

        // Converts only when the default locale's measurement system is US. The result is
        // rounded to a whole number, for example "21" becomes "70". A non-numeric value throws
        // NumberFormatException.
        if(unitSystem == LocaleData.MeasurementSystem.US)
        {
            temperature =  String.format("%.0f", Float.parseFloat(temperature) * 9.0f/5.0f + 32.0001f);
        }

        // The unit letter follows the same locale check, so an unconverted value is labelled C.
        actualLabel.setText(temperature + " " + tempSign + (unitSystem == LocaleData.MeasurementSystem.US ? " F" : " C"));
    }

    /**
     * Same conversion as controlRequestTemp, applied to the set point: "22.5" becomes 72.5001 and
     * is shown as "73 ° F".
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected  void controlSetTempInt( ReceivedStatusEvent statusEvent )
    {
        String temperature = statusEvent.response.getValue();

        ULocale locale = ULocale.getDefault();
        LocaleData.MeasurementSystem unitSystem = LocaleData.getMeasurementSystem(locale);

        if(unitSystem == LocaleData.MeasurementSystem.US)
        {
            temperature =  String.format("%.0f", Float.parseFloat(temperature) * 9.0f/5.0f + 32.0001f);
        }

        setToLabel.setText(temperature + " " + tempSign + (unitSystem == LocaleData.MeasurementSystem.US ? " F" : " C"));
    }

    /**
     * Ignored during a drag. Otherwise a value such as "21.0" loses ".0" so that it matches the
     * key "21", compared as case-insensitive text rather than as a number.
     */
    @Override
    protected void controlTempRangeSlider(ReceivedStatusEvent statusEvent)
    {
        String newTemp = statusEvent.response.getValue();
        if(!isUserMovingSlider) {
            newTemp = newTemp.replace(".0","");
            for (int i = 0; i < dataMapListSlider.size(); i++) {
                float currentTemp = Float.parseFloat(dataMapListSlider.get(i).getKey());
                if(dataMapListSlider.get(i).getKey().compareToIgnoreCase(newTemp) == 0)
                {
                    lastPosition = i;
                    break;
                }
            }

            // If no key matches, lastPosition keeps its previous index and the slider is moved
            // back to that value.
            if(lastPosition >= 0)
                tempSlider.setProgress((int)Float.parseFloat(dataMapListSlider.get(lastPosition).getKey()));
        }
    }

    /**
     * Progress is not sent while dragging; a value goes out only from onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
