/*
 * A fragment that shows a 0–100 slider with optional step buttons for one cabin widget, sends the
 * chosen position to the cabin proxy as control 43, and follows status messages from the event
 * bus. The widget is passed in through setmWidgetInfo and should be set before onCreateView and
 * onStart, which read it to set up stepping and to register with the proxy. When a
 * "TEMPSLIDERSTEPS" data map exists, the range is split into evenly spaced positions, and button
 * presses and a released drag snap to the nearest one. Incoming status can disable the controls or
 * move the thumb, except while the user is touching the slider.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class TemperatureSeekbar extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageButton imgIncrease;
    ImageButton imgDecrease;
    TextView outputTextView;
    SeekBar seekbar;
    View v;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Last progress reported by the slider or computed by a step button; updateTemperature sends
     * this value.
     */
    float currentProgress;
    private int mCurrentTemperature;
    private int color0, color60, color120, color180, color240, color300, color360;
    private float barwidth;
    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.widget.TemperatureSeekbar";
    private WidgetInfo mWidgetInfo;
    private String layoutRef;
    /**
     * Number of step intervals from the data map, so with 4 steps each button moves the value by
     * 100/4 = 25. It stays 1 when no data map is found.
     */
    private float steps = 1;
    /**
     * Running value that the step buttons add to or subtract from; onProgressChanged resyncs it
     * from the slider, and so does each send.
     */
    private float progressInc = 0;
    final long thresholdInMillis = 1000;
    /**
     * True while a finger is on the slider, so a control 234 status does not overwrite the thumb
     * during a drag.
     */
    private boolean clickedOn;
    private long lastTimeStamp;
    private DataMapInfo dataMap;
    /**
     * Index into tdataMapListSlider of the position chosen by the last snap.
     */
    private int lastPosition = -1;
    /**
     * True only when the step data map was found; updateTemperature uses it to decide whether to
     * snap.
     */
    private boolean dataMapboolean = false;
    private boolean isUserMovingSlider = false;

    /**
     * Allowed slider positions from 0 to 100 inclusive, one per step boundary, so it holds steps +
     * 1 values.
     */
    private ArrayList<Float> tdataMapListSlider = new ArrayList<>();

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String layoutRef) {
        this.layoutRef = layoutRef;
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TemperatureSeekbar.
     */
    public static TemperatureSeekbar newInstance(String param1, String param2) {
        TemperatureSeekbar fragment = new TemperatureSeekbar();
        Bundle args = new Bundle();
        args.putString (ARG_PARAM1, param1);
        args.putString (ARG_PARAM2, param2);
        fragment.setArguments (args);
        return fragment;
    }

    public TemperatureSeekbar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments ().getString (ARG_PARAM1);
            mParam2 = getArguments ().getString (ARG_PARAM2);
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate (R.layout.temperature_seekbar, container, false);
        initGUI(v);

       if(mWidgetInfo != null)
       {
           // Stepping is only set up when a widget was supplied; without the data map the step
           // buttons stay hidden and get no click listener.
           DataMapInfo mdataMapDetails = Utils.getGenericDataMap("TEMPSLIDERSTEPS");
           if(mdataMapDetails != null)
           {
               String mdata = mdataMapDetails.getItemValue("NumberOfSteps");
               // Integer.valueOf throws NumberFormatException if the item is missing or is not a
               // whole number.
               steps = (Integer.valueOf(mdata));
               // Width of one step in progress units, so 3 steps give 33.333.
               Float temp = (float) 100/steps;
               // Build the list of slider positions (0..100) for each step
               for(int i=0;i<=steps;i++)
               {
                   Float ans = i*temp;
                   // On the last index the value is replaced by exactly 100, so the top position
                   // matches the slider end instead of the float product i*temp; with 3 steps the
                   // list is 0, 33.33, 66.67, 100.
                   if(i == steps && (ans > ans-temp))
                   {
                    ans = (float) 100;
                   }
                   tdataMapListSlider.add(i,ans);
               }
               dataMapboolean = true;
               imgIncrease.setOnClickListener(this);
               imgDecrease.setOnClickListener(this);
               imgDecrease.setVisibility(View.VISIBLE);
               imgIncrease.setVisibility(View.VISIBLE);
           }
           else
           {
               dataMapboolean = false;
               imgDecrease.setVisibility(View.INVISIBLE);
               imgIncrease.setVisibility(View.INVISIBLE);
           }
       }
        seekbar.setOnSeekBarChangeListener (this);

        // This registration is paired with the unregister in onDestroy; onControlMessageReceived
        // only receives events while the fragment is registered.
        EventBus.register (this);
        return v;
    }

    private void initGUI(View view) {

        imgIncrease = (ImageButton) view.findViewById (R.id.hue_inc);
        imgDecrease = (ImageButton) view.findViewById (R.id.hue_decr);


        seekbar = (SeekBar) view.findViewById (R.id.seekbar_progress);

        CabinRemote.getResourceManager ().setImageBitmap (imgDecrease, "slider_decrement_idle", ImageKind.NONE);
        CabinRemote.getResourceManager ().setImageBitmap (imgIncrease, "slider_increment_idle", ImageKind.NONE);
        Bitmap _bitmap = CabinRemote.getResourceManager ().getImageBitmap ("slider_handle_idle", ImageKind.NONE);
        // The handle image is scaled to a fixed 130 by 130 pixels, and its drawable bounds are set
        // to that size before it becomes the thumb; control 238 repeats the same steps when it
        // swaps the image.
        Bitmap _bitmap2 = Bitmap.createScaledBitmap(_bitmap, 130, 130, true);
        Drawable drawable = new BitmapDrawable(getResources(), _bitmap2);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        seekbar.setThumb(drawable);

        outputTextView = (TextView) view.findViewById (R.id.textView);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction (uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach (context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The hosting context must implement OnFragmentInteractionListener, otherwise
            // attaching fails with this exception.
            throw new RuntimeException (context.toString ()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach ();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // The proxy registration made in onStart is undone only here, so the widget stays
        // registered while the fragment is stopped but not yet destroyed.
        if (mWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        EventBus.unregister (this);
        super.onDestroy ( );
    }

    @Override
    public void onStart() {
        super.onStart ();

        if (mWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if (mWidgetInfo == null)
            return;

        // Only status for widget type "9" whose instance id matches this widget is handled; every
        // other message is ignored.
        if (!"9".equals (event.response.getWidgetTypeId ()) || mWidgetInfo.getInstanceIdInt () != event.response.getInstanceIdInt ())
            return;

        switch (event.response.getControlIdInt ()) {
            case 238:
                String value = event.response.getValue ();
                String sliderSelect = "slider_handle_idle";
                // A control 238 value of "true", in any letter case, disables both buttons and the
                // slider and shows disabled images; any other value enables them again.
                if (value.compareToIgnoreCase ("true") == 0) {
                    sliderSelect = "slider_handle_disabled";
                    //Slider is disabled, disable the step buttons
                    CabinRemote.getResourceManager ().setImageBitmap (imgDecrease, "slider_decrement_disabled", ImageKind.NONE);
                    CabinRemote.getResourceManager ().setImageBitmap (imgIncrease, "slider_increment_disabled", ImageKind.NONE);
                    imgDecrease.setEnabled (false);
                    imgIncrease.setEnabled (false);
                    seekbar.setEnabled (false);
                } else {
                    CabinRemote.getResourceManager ().setImageBitmap (imgDecrease, "slider_decrement_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager ().setImageBitmap (imgIncrease, "slider_increment_idle", ImageKind.NONE);
                    imgDecrease.setEnabled (true);
                    imgIncrease.setEnabled (true);
                    seekbar.setEnabled (true);
                }

                Bitmap _bitmap = CabinRemote.getResourceManager ().getImageBitmap (sliderSelect, ImageKind.NONE);
                Bitmap _bitmap2 = Bitmap.createScaledBitmap(_bitmap, 130, 130, true);
                Drawable drawable = new BitmapDrawable(getResources(), _bitmap2);
                drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                seekbar.setThumb(drawable);

                break;
            // Control 234 carries the current value. It is parsed with a US-locale
            // NumberFormat and truncated by intValue, so "72.6" becomes 72.
            case 234:

                String value2 = event.response.getValue ();
                try {
                    // While the user holds the slider the incoming value is dropped, so the thumb
                    // is not pulled away during a drag. A change made by setProgress also fires
                    // onProgressChanged, which copies the value into currentProgress and
                    // progressInc.
                    if (clickedOn != true) {
                        mCurrentTemperature = NumberFormat.getNumberInstance (Locale.US).parse (value2).intValue ();
                        seekbar.setProgress (mCurrentTemperature);
                        seekbar.setEnabled (true);
                    }
                } catch (ParseException e) {
                    e.printStackTrace ( );
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.hue_decr:
                // Each press moves progressInc by one step width and clamps it to 0..100. For
                // example, with 4 steps and a value of 50, decrease gives 25 and increase gives
                // 75, while increase at 100 stays at 100.
                progressInc -= (float) 100/steps;
                if(progressInc >= 100)
                {
                    progressInc = 100;
                }
                 else if(progressInc <= 0)
                {
                    progressInc = 0;
                }
                currentProgress = progressInc;
                updateTemperature();
                break;
            case R.id.hue_inc:
                progressInc += (float) 100/steps;
                if(progressInc >= 100)
                {
                    progressInc = 100;
                }

                else if(progressInc <= 0)
                {
                    progressInc = 0;
                }
                currentProgress = progressInc;
                updateTemperature();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        // This runs for user drags and for setProgress calls from code alike, so the step buttons
        // always start from the displayed position.
        currentProgress = position;
        progressInc = currentProgress;

    }

    private void updateTemperature() {
        // Snapping needs the step list and no finger on the slider; otherwise the raw progress is
        // rounded for display and sent unchanged.
        if (!isUserMovingSlider&&dataMapboolean) {
            // Snap to the nearest step position
            float progressDiff = Math.abs (tdataMapListSlider.get(0) - currentProgress);
            lastPosition = 0;
            int i = 0;
            for (i = 0; i < tdataMapListSlider.size ( ); i++) {
                float dataValue = tdataMapListSlider.get(i);
                if (Math.abs (dataValue - currentProgress) < progressDiff) {
                    progressDiff = Math.abs (dataValue - currentProgress);
                    lastPosition = i;
                }
            }
            seekbar.setProgress (Math.round (tdataMapListSlider.get (lastPosition)));
            // The value is sent as control 43 in Float.toString form, for example "50.0" or
            // "33.333332".
            CabinRemote.getApp ().getCabinProxy ().control (mWidgetInfo, 43, String.valueOf (tdataMapListSlider.get (lastPosition)), "");
        } else {
            seekbar.setProgress (Math.round (currentProgress));
            CabinRemote.getApp ().getCabinProxy ().control (mWidgetInfo, 43, String.valueOf (currentProgress), "");
        }
        // Keeps the step base equal to currentProgress, which the setProgress call above may
        // already have updated through onProgressChanged.
        progressInc = currentProgress;
    }



    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both flags are set here and cleared on release; the release then sends the final
        // position through updateTemperature, after the flag is cleared, so snapping applies.
        clickedOn = true;
        isUserMovingSlider = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        clickedOn = false;
        isUserMovingSlider = false;
        updateTemperature();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
