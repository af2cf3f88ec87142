package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.widgetLightBase;
import com.squareup.otto.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SeatInfo2HomeScreen.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SeatInfo2HomeScreen#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SeatInfo2HomeScreen extends widgetLightBase implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = SeatInfo2HomeScreen.class.getCanonicalName();
    /**
     * The selected image name is built by replacing IDLE with SELECTED, e.g. "seat_idle" becomes
     * "seat_selected".
     */
    public static final String IDLE ="_idle";
    public static final String SELECTED ="_selected";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    // Widget information and needed resources
    WidgetInfo mWidgetInfo;
    private String mImageName;

    // UI related
    View v;
    ImageButton seatControlButton;
    /**
     * Flipped locally on every click and overwritten whenever a status for control 2 arrives.
     */
    boolean seatActive = false ;


    public SeatInfo2HomeScreen() {
    }

    public static SeatInfo2HomeScreen newInstance(String param1, String param2) {
        SeatInfo2HomeScreen fragment = new SeatInfo2HomeScreen();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.widget_seat_info2_home_screen, container, false);
        initGUI();

        // mImageName is only set here, so setmWidgetInfo must be called before the view is
        // created. onClick and status handling both use the name.
        if (mWidgetInfo != null)
        {
            mImageName = imageNameCorrection(mWidgetInfo.getImg());
            mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
        }

        EventBus.register(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Subscribe
    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent event) {
        if (mWidgetInfo == null) {
            return;
        }

        // Only reacts to widget type "26" and this fragment's instance id. Control 2 is the only
        // control handled.
        if ("26".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                final int controlId = event.response.getControlIdInt();
                switch (controlId) {
                    case 2:
                        controlCallOn(event);

                }

            }
        }
    }

    @Override
    protected String imageNameCorrection(String Name)
    {
        // Name must be non-null. The name is checked with contains, so the suffix may appear
        // anywhere, e.g. "seat" becomes "seat_idle" and "seat_idle_2" stays unchanged.
        String s = Name;
        // make sure the image name carries the idle suffix
        if (s.contains(IDLE))
        {
            return s;
        }
        else
        {
            return s + IDLE;
        }
    }

    private void initGUI() {
        seatControlButton =  (ImageButton)v.findViewById(R.id.seatControlButton);
        seatControlButton.setOnClickListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.seatControlButton) {


            // Updates the image and flag immediately, without waiting for the backend. Both states
            // send control 2 with PRESSED status and "true" or "false" as the value.
            if (seatActive) {
                // deactivate and send deactivation message to the backend
                mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, "false", ButtonStatus.PRESSED.getValue());
                seatActive = false;
            } else {
                // activate and send activation message to the backend
                mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE,SELECTED), ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, "true", ButtonStatus.PRESSED.getValue());
                seatActive = true;

            }
        }
    }





    @Override
    protected void controlCallOn(final ReceivedStatusEvent event) {
        // handle a new call on received and update the widget accordingly
        handleCallOnReceived(event);
    }

    private void handleCallOnReceived(final ReceivedStatusEvent event) {
        // Any value other than "true" (ignoring case) counts as inactive.
        seatActive = event.response.getValue().compareToIgnoreCase("true") == 0;
        if (seatActive) {
            // show the selected image
            mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE,SELECTED), ImageKind.NONE);
            seatActive = true;
        } else {
            mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
            seatActive = false;

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
