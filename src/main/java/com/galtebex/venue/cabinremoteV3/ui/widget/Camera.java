/*
 * Shows a camera panel with three touch buttons that send control commands for the configured
 * widget through the cabin proxy, and hosts a child fragment of transport controls. setmWidgetInfo
 * must be called before onCreateView for the background image to load, and before any touch for
 * commands to be sent; without it, touches only tint the buttons. The CameraItemKey argument read
 * in onCreate is passed on to the child, and a non-null key skips the background image. The
 * hosting context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Camera.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Camera#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Camera extends Fragment {
    /**
     * Argument bundle keys for the two values passed to newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageView zoomOut;
    private ImageView freeze;
    private ImageView zoomIn;
    private ImageView backImage;
    private String bg;
    private String cameraItemKey;
    private WidgetInfo mWidgetInfo;

    FragmentManager childFragMan;
    FragmentTransaction childFragTrans;

    LinearLayout cameraControls;
    RelativeLayout backgroundRel;

    private OnFragmentInteractionListener mListener;

    public Camera() {
        // Required empty public constructor
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a value passed here is
     * not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public Camera(String bg) {
        this.bg = bg;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Camera.
     */
    public static Camera newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle so they survive recreation; CameraItemKey is
        // not set here, so it stays null for fragments made this way.
        Camera fragment = new Camera();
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
        // The key is read only when arguments exist; otherwise cameraItemKey stays null.
        cameraItemKey = getArguments().getString("CameraItemKey");

        }
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View returnView = inflater.inflate(R.layout.widget_camera, container, false);
        zoomOut = (ImageView) returnView.findViewById(R.id.camera_zoom_out);
        // Field names and view ids differ: freeze holds the camera_zoom_in view and zoomIn holds
        // camera_pause, and onTouchControls dispatches on the view id, not on the field.
        freeze = (ImageView) returnView.findViewById(R.id.camera_zoom_in);
        zoomIn = (ImageView) returnView.findViewById(R.id.camera_pause);
        backgroundRel = (RelativeLayout) returnView.findViewById(R.id.backgroundMediaControl);
        backImage = (ImageView) returnView.findViewById(R.id.imgBackground);
        cameraControls = (LinearLayout)returnView.findViewById(R.id.cameraControls);

        // The controls start hidden until hideControls(true) is called.
        cameraControls.setVisibility(View.INVISIBLE);


        // The background image loads only when widget info has been set and no camera item key was
        // given.
        if(mWidgetInfo != null && cameraItemKey == null) {
            Bitmap bg = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
            backImage.setImageBitmap(bg);
        }
        // All three buttons share onTouchControls, which tells them apart by view id.
        zoomOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchControls(v, event);
            }
        });
        freeze.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchControls(v, event);
            }
        });
        zoomIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchControls(v, event);
            }
        });

        // The child receives the same widget info and item key as this fragment.
        CameraTransportControls transportControls = new CameraTransportControls();
        transportControls.setmWidgetInfo(mWidgetInfo);
        Bundle args = new Bundle();
        args.putString("CameraItemKey", cameraItemKey);
        transportControls.setArguments(args);

        childFragMan = getChildFragmentManager();
        childFragTrans = childFragMan.beginTransaction();

        // This runs on every onCreateView, so a recreated view gets a fresh child in the controls
        // container.
        childFragTrans.replace(R.id.controls, transportControls );
        childFragTrans.addToBackStack(null);
        childFragTrans.commit();
        return   returnView;
    }

    /**
     * Forwards the URI only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public boolean onTouchControls(View v, MotionEvent event) {
        // On press, the button gets a tint with alpha 100 of 255 as visual feedback.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
                ImageView imageView = (ImageView) v;
                imageView.setColorFilter(Color.argb(100, 85, 136, 204), PorterDuff.Mode.SRC_OUT);
        }
        // On release, the command is sent only when widget info is set, but the tint is cleared in
        // every case.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(mWidgetInfo != null) {
                // For example, releasing the camera_pause view (the zoomIn field) sends control
                // code 246, and releasing camera_zoom_out sends 235.
                switch (v.getId()) {
                    case R.id.camera_zoom_in:
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 125, "", "");
                        break;
                    case R.id.camera_pause:
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 246, "", "");
                        break;
                    case R.id.camera_zoom_out:
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 235, "", "");
                        break;
                }
            }
                // The cast assumes only the three ImageView buttons use this handler.
                ImageView imageView = (ImageView) v;
                imageView.clearColorFilter();
        }
        // Returning true consumes every event, which keeps the view receiving events after
        // ACTION_DOWN so the release is seen.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context becomes the listener; any other context fails fast with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onButtonPressed from calling a detached host.
        mListener = null;
    }

    /**
     * true makes the controls visible, and false hides them while keeping their layout space; this
     * must run after onCreateView, which sets cameraControls.
     */
    public void hideControls(Boolean hiddenByDefault){
    if(hiddenByDefault){
        cameraControls.setVisibility(View.VISIBLE);
    }else{
        cameraControls.setVisibility(View.INVISIBLE);
    }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
