/*
 * Drives an eight-button camera control widget as a fragment: onCreateView inflates the layout,
 * shows each button's idle image, picks a background image and routes the buttons' touches back to
 * this fragment. A press or release sends a "pressed" or "released" command to the cabin proxy
 * with the numeric control id fixed for that button. ReceivedStatusEvent posts from the event bus
 * switch a button between its selected and idle images by control id. The WidgetInfo given through
 * setmWidgetInfo is shared by every path: while it is null, no command is sent, no event is
 * handled and the proxy registration in onStart and the unregistration in onDestroy are skipped.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;

/**
 * A class to handle the Camera 15 widget.
 * Activities that contain this fragment must implement the
 * {@link Camera15ViewController.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class Camera15ViewController extends Fragment implements OnTouchEventsListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two strings survive
     * when the system recreates the fragment.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate; they stay null when the fragment was built
     * with either constructor directly.
     */
    private String mParam1;
    private String mParam2;
    /**
     * The button and background views are assigned in onCreateView and stay null until it has run,
     * so the touch and event handlers rely on the view having been created first.
     */
    private ImageView cameraWide;
    private ImageView imageFreeze;
    private ImageView cameraTele;
    private ImageView focusInc;
    private ImageView zoomDec;
    private ImageView infinityFocus;
    private ImageView autofocusOn;
    private ImageView nightMode;
    /**
     * Set from outside through setmWidgetInfo; it supplies the instance id that incoming events
     * must match and is passed with every control command.
     */
    private WidgetInfo mWidgetInfo;
    private ImageView background;
    /**
     * Resource name of the background image, used only when mWidgetInfo is null at the time
     * onCreateView runs.
     */
    private String bg;
    private ResourceManager mResourceManager;
    /**
     * Taken from OnTouchEventsState.getTouchEventsTemplate() in onCreateView; it forwards touches
     * on the attached buttons to the OnTouchEventsListener methods below.
     */
    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Held only between onAttach and onDetach; onButtonPressed checks it for null because it is
     * cleared on detach.
     */
    private OnFragmentInteractionListener mListener;
    RelativeLayout backgroundRel;
    /**
     * Used by newInstance; bg stays null here, so the background comes only from mWidgetInfo.
     */
    public Camera15ViewController()
    {

    }
    /**
     * Lint is told to allow this non-default constructor; the background name it takes is kept in
     * a field, not in the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public Camera15ViewController(String bg)
    {
        super();
        this.bg=bg;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Camera15ViewController.
     */
    public static Camera15ViewController newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle rather than fields, and onCreate copies them
        // back out.
        Camera15ViewController fragment = new Camera15ViewController();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with a constructor instead of
        // newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CabinRemote.getApp();
        // Cached for the image updates done later by the touch and event handlers.
        mResourceManager = CabinRemote.getResourceManager();
        // Inflate the layout for this fragment
        View inflatedView = inflater.inflate(R.layout.widget_camera15, container, false);
        // Each lookup casts to the view class, so the layout must declare these ids with those
        // types or the cast throws.
        cameraWide = (ImageView) inflatedView.findViewById(R.id.camera_wide);
        imageFreeze = (ImageView) inflatedView.findViewById(R.id.image_freeze);
        cameraTele = (ImageView) inflatedView.findViewById(R.id.camera_tele);
        focusInc = (ImageView) inflatedView.findViewById(R.id.focus_increment);
        zoomDec = (ImageView) inflatedView.findViewById(R.id.zoom_decrement);
        infinityFocus = (ImageView) inflatedView.findViewById(R.id.infinity_focus);
        autofocusOn = (ImageView) inflatedView.findViewById(R.id.autofocus_on);
        nightMode = (ImageView) inflatedView.findViewById(R.id.night_mode);
        background = (ImageView) inflatedView.findViewById(R.id.imgBackground);
        backgroundRel = (RelativeLayout)inflatedView.findViewById(R.id.backgroundMediaControl);


        // Every button starts on its idle image; the status events and, with the custom color
        // scheme, the touch handlers swap in the selected image later.
        mResourceManager.setImageBitmap(cameraWide,"ctrl_cam_zoomOut_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(imageFreeze,"ctrl_pause_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(cameraTele,"ctrl_cam_zoomIn_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(focusInc,"ctrl_cam_focusFar_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(zoomDec,"ctrl_cam_focusNear_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(infinityFocus,"ctrl_cam_focusInfinity_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(autofocusOn,"ctrl_cam_focusAuto_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(nightMode,"ctrl_cam_nightMode_idle", ImageKind.NONE);

        // Registered here and unregistered in onDestroy; status events can reach
        // onControlMessageReceived from now on, but it returns early while mWidgetInfo is null.
        EventBus.register(this);
        // mWidgetInfo's image wins over bg. With both set, getImg() is shown; with only bg set, bg
        // is shown; with neither, the layout's own imgBackground content is kept.
        if(mWidgetInfo!=null)
        {
            Bitmap bg= CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(),ImageKind.NONE);
            background.setImageBitmap(bg);
        }
        else if(bg!=null)
        {
            Bitmap bg= CabinRemote.getResourceManager().getImageBitmap(this.bg,ImageKind.NONE);
            background.setImageBitmap(bg);
        }
        //creating a listener for the state of the button being pressed on the camera widget...
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        // The touch state must know this listener before buttons are attached, so every touch on
        // them ends in onTouchPressed, onTouchReleased, onTouchMove or onTouchCancel here.
        mOnTouchEventsState.setTouchListener(this);
        //Linking the above listener to all of the buttons inside of the camera widget...
        mOnTouchEventsState.setOnTouchEventsListener(cameraWide);
        mOnTouchEventsState.setOnTouchEventsListener(imageFreeze);
        mOnTouchEventsState.setOnTouchEventsListener(cameraTele);
        mOnTouchEventsState.setOnTouchEventsListener(focusInc);
        mOnTouchEventsState.setOnTouchEventsListener(zoomDec);
        mOnTouchEventsState.setOnTouchEventsListener(infinityFocus);
        mOnTouchEventsState.setOnTouchEventsListener(autofocusOn);
        mOnTouchEventsState.setOnTouchEventsListener(nightMode);

        // Each button's tag holds the same number that the touch handlers send as its control id
        // and that onControlMessageReceived switches on.
        cameraWide.setTag(406);
        imageFreeze.setTag(246);
        cameraTele.setTag(405);
        focusInc.setTag(236);
        zoomDec.setTag(235);
        infinityFocus.setTag(131);
        autofocusOn.setTag(129);
        nightMode.setTag(380);

        // The view is not attached to container here because inflate was called with false; the
        // fragment manager adds it.
        return inflatedView;
    }

    /**
     * Forwards a Uri to the hosting activity only while attached; after onDetach the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration from the cabin proxy is skipped when mWidgetInfo is null, which matches
        // onStart skipping the registration.
        if (mWidgetInfo != null)
        {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        // Pairs with the register call in onCreateView so the bus stops posting events to this
        // fragment.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The proxy registration happens each time the fragment becomes visible, and only if
        // mWidgetInfo was set before this point.
        super.onStart();
        if (mWidgetInfo != null)
        {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    /**
     * Called by the Otto bus for every posted ReceivedStatusEvent; the three checks below drop
     * events meant for other widgets before any image changes.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Without widget info there is no instance id to compare, so every event is ignored.
        if (mWidgetInfo == null)
        {
            return;
        }

        // Written as "15".equals(...) so a null widget type id gives false and the event is
        // dropped without a NullPointerException.
        if(!"15".equals(event.response.getWidgetTypeId()))
        {
            return;
        }

        // The instance id must match too, so two camera widgets of the same type only react to
        // their own events.
        if (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()) {
            return;
        }

        // Control ids other than the eight cases fall through the switch with no change.
        switch(event.response.getControlIdInt())
        {
            // Boolean.parseBoolean is true only for "true" in any letter case; "false", "1", "" or
            // a null value all show the idle image.
            case 406:
                //Adjust below based on the Camera Wide.
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Camera Wide.
                    mResourceManager.setImageBitmap(cameraWide, "ctrl_cam_zoomOut_selected", ImageKind.NONE);
                } else { // handle disabled for Camera Wide.
                    mResourceManager.setImageBitmap(cameraWide, "ctrl_cam_zoomOut_idle", ImageKind.NONE);
                }
                break;
            case 246:
                // Handle for Image Freeze
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Image Freeze
                    mResourceManager.setImageBitmap(imageFreeze, "ctrl_pause_selected", ImageKind.NONE);
                } else { // handle disabled for Image Freeze
                    mResourceManager.setImageBitmap(imageFreeze, "ctrl_pause_idle", ImageKind.NONE);
                }
                break;
            case 405:
                // Handle for Camera Tele
                if (Boolean.parseBoolean(event.response.getValue())) { // Handles Camera Tele to be enabled
                    mResourceManager.setImageBitmap(cameraTele, "ctrl_cam_zoomIn_selected", ImageKind.NONE);
                } else {// Handles Camera Tele to be disabled
                    mResourceManager.setImageBitmap(cameraTele, "ctrl_cam_zoomIn_idle", ImageKind.NONE);
                }
                break;
            case 236:
                // Handle for Focus Increment
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Focus Increment
                    mResourceManager.setImageBitmap(focusInc, "ctrl_cam_focusFar_selected", ImageKind.NONE);
                } else { // handle disabled for Focus Increment
                    mResourceManager.setImageBitmap(focusInc, "ctrl_cam_focusFar_idle", ImageKind.NONE);
                }
                break;
            case 235:
                // Handle for Zoom Decrement
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Zoom Decrement
                    mResourceManager.setImageBitmap(zoomDec, "ctrl_cam_focusNear_selected", ImageKind.NONE);
                } else { // handle disabled for Zoom Decrement
                    mResourceManager.setImageBitmap(zoomDec, "ctrl_cam_focusNear_idle", ImageKind.NONE);
                }
                break;
            case 131:
                // Handle for Infinity Focus
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Infinity Focus
                    mResourceManager.setImageBitmap(infinityFocus, "ctrl_cam_focusInfinity_selected", ImageKind.NONE);
                } else { // handle disabled for Infinity Focus
                    mResourceManager.setImageBitmap(infinityFocus, "ctrl_cam_focusInfinity_idle", ImageKind.NONE);
                }
                break;
            case 129:
                // Handle for Autofocus On
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Autofocus On
                    mResourceManager.setImageBitmap(autofocusOn, "ctrl_cam_focusAuto_selected", ImageKind.NONE);
                } else { // handle disabled for Autofocus On
                    mResourceManager.setImageBitmap(autofocusOn, "ctrl_cam_focusAuto_idle", ImageKind.NONE);
                }
                break;
            case 380:
                // Handle for Night Mode
                if (Boolean.parseBoolean(event.response.getValue())) { // handle enabled for Night Mode
                    mResourceManager.setImageBitmap(nightMode, "ctrl_cam_nightMode_selected", ImageKind.NONE);
                } else { // handle disabled for Night Mode
                    mResourceManager.setImageBitmap(nightMode, "ctrl_cam_nightMode_idle", ImageKind.NONE);
                }
                break;
        }
    }

    /**
     * The host context must implement OnFragmentInteractionListener, otherwise attaching throws a
     * RuntimeException and the fragment cannot be used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Returns the widget info set by setmWidgetInfo, or null if none was set.
     */
    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * For the background and the proxy registration to use it, call this before onCreateView and
     * onStart; set later, only the touch and event handlers see it.
     */
    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    /**
     * Dropping the activity reference here keeps onButtonPressed from calling a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with whatever Uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs on the press of any attached button; v is the touched view, and the buttonStatus
     * argument is not read, since the constants sent come from ButtonStatus itself.
     */
    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {
        // Without the custom color scheme a press is shown by tinting the button with
        // Color.argb(100,85,136,204) in SRC_OUT mode; onTouchReleased clears that tint. This runs
        // even when mWidgetInfo is null.
        if (!(CabinRemote.getApp().getAppSettings().getCustomColorScheme())){ ((ImageView)v).setColorFilter(Color.argb(100,85,136,204), PorterDuff.Mode.SRC_OUT);}
        // No command is sent until widget info is set, although the tint above is still applied.
        if (mWidgetInfo != null) {
            // Buttons are told apart by layout id, and each id maps to a fixed control id, the
            // same one set as its tag.
            switch (v.getId()) {
                case R.id.camera_wide:
                    // A press sends "pressed" with the PRESSED status and the matching release
                    // sends "released" with the RELEASED status for the same control id. With the
                    // custom color scheme, the selected image is set here at once rather than
                    // waiting for a status event.
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 406, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(cameraWide, "ctrl_cam_zoomOut_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Wide Pressed");
                    break;
                case R.id.image_freeze:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 246, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(imageFreeze, "ctrl_pause_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Image Freeze Pressed");
                    break;
                case R.id.camera_tele:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 405, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(cameraTele, "ctrl_cam_zoomIn_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Tele Pressed");
                    break;
                case R.id.focus_increment:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 236, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(focusInc, "ctrl_cam_focusFar_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Focus Increment Pressed");
                    break;
                case R.id.zoom_decrement:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 235, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(zoomDec, "ctrl_cam_focusNear_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Zoom Decrement Pressed");
                    break;
                case R.id.infinity_focus:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 131, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(infinityFocus, "ctrl_cam_focusInfinity_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Infinity Focus Pressed");
                    break;
                case R.id.autofocus_on:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 129, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(autofocusOn, "ctrl_cam_focusAuto_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Autofocus On Pressed");
                    break;
                case R.id.night_mode:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 380, "pressed", ButtonStatus.PRESSED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(nightMode, "ctrl_cam_nightMode_selected", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Night Pressed");
                    break;
            }
        }
    }

    /**
     * Mirrors onTouchPressed: each button sends "released" with ButtonStatus.RELEASED for the same
     * control id, and with the custom color scheme its idle image is restored.
     */
    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {

        // As in onTouchPressed, nothing is sent while mWidgetInfo is null.
        if (mWidgetInfo != null) {

            switch (v.getId()) {
                case R.id.camera_wide:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 406, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(cameraWide, "ctrl_cam_zoomOut_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Wide Released");
                    break;
                case R.id.image_freeze:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 246, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(imageFreeze, "ctrl_pause_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Image Freeze Released");
                    break;
                case R.id.camera_tele:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 405, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(cameraTele, "ctrl_cam_zoomIn_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Tele Released");
                    break;
                case R.id.focus_increment:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 236, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(focusInc, "ctrl_cam_focusFar_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Focus Increment Released");
                    break;
                case R.id.zoom_decrement:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 235, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(zoomDec, "ctrl_cam_focusNear_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Zoom Decrement Released");
                    break;
                case R.id.infinity_focus:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 131, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(infinityFocus, "ctrl_cam_focusInfinity_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Infinity Focus Released");
                    break;
                case R.id.autofocus_on:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 129, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(autofocusOn, "ctrl_cam_focusAuto_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Autofocus On Released");
                    break;
                case R.id.night_mode:
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 380, "released", ButtonStatus.RELEASED.getValue());
                    if ((CabinRemote.getApp().getAppSettings().getCustomColorScheme())) {mResourceManager.setImageBitmap(nightMode, "ctrl_cam_nightMode_idle", ImageKind.NONE);}
                    Log.d("Down Zoom Camera", "Camera Night Released");
                    break;
            }
        }
        // Placed after the switch so the tint from onTouchPressed is removed even when mWidgetInfo
        // is null and no command went out.
        if (!(CabinRemote.getApp().getAppSettings().getCustomColorScheme())) { ((ImageView) v).clearColorFilter(); }
    }

    /**
     * Moving a finger on a button changes nothing; only press, release and cancel send commands.
     */
    @Override
    public void onTouchMove(View v, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        // A cancelled touch counts as a release, so the press is always closed.
        onTouchReleased(v, buttonStatus);
    }
}
