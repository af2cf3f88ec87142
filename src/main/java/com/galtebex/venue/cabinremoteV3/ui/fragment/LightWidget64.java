/*
 * A fragment that drives one light widget: a toggle image plus increment and decrement buttons.
 * Touches on the three images come back through the OnTouchEventsState template and become control
 * commands sent via the cabin proxy for mWidgetInfo. Status events arriving on the event bus then
 * update the images, the enabled state of the step buttons and the local isLightOn flag.
 * setmWidgetInfo should be called before the view is created and before onResume, because view
 * creation, proxy registration and event matching all read mWidgetInfo. The custom color scheme
 * setting chooses between ResourceManager bitmaps and bundled drawables throughout.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 * Implements OnTouchEventsListener so the touch template created in onCreateView can call the
 * pressed, released, move and cancel callbacks on this fragment.
 */
public class LightWidget64 extends Fragment implements OnTouchEventsListener {

    /**
     * Root view inflated in onCreateView; the button fields below are found inside it.
     */
    View view;
    private static final String TAG = LightWidget64.class.getName();
    private ResourceManager mResourceManager;
    private String parent = "";


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate; stays null when the fragment was built with
     * the constructor instead of newInstance.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so onButtonPressed only forwards
     * while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Identifies this widget to the cabin proxy and to incoming status events; while it is null no
     * image is loaded at view creation, the proxy is not registered and every status event is
     * ignored.
     */
    WidgetInfo mWidgetInfo;
    ImageView lightButton;
    ImageView plusButton;
    ImageView minusButton;
    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Local idea of the light state: flipped at once when the light image is pressed, then
     * overwritten by any matching 40, 41 or 253 status.
     */
    boolean isLightOn = false;
    /**
     * Compared ignoring case: "55" switches the toggle to control ids 253/254, and "55" or "57"
     * tie the step buttons' enabled state to the light state.
     */
    private String layoutRef = "";
    int orientation;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LightWidget64.
     */
    public static LightWidget64 newInstance(String param1, String param2) {
        LightWidget64 fragment = new LightWidget64();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments kept in the bundle survive fragment recreation and are read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }

    public void setLayoutRef(String layoutRef) {
        this.layoutRef = layoutRef;
    }

    public String getLayoutRef() {
        return this.layoutRef;
    }

    public LightWidget64() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no bundle was set, so the parameters are read only if one
        // exists.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The resource manager is fetched here, so the touch and event handlers that use it depend
        // on the view having been created first.
        mResourceManager = CabinRemote.getResourceManager();
        orientation = getResources().getConfiguration().orientation;

        view = inflater.inflate(R.layout.widget_light64, container, false);


        // A fresh template per view; setTouchListener routes its callbacks to this fragment, and
        // each setOnTouchEventsListener call attaches it to one image.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        lightButton = (ImageView) view.findViewById(R.id.imageLightControl);
        mOnTouchEventsState.setOnTouchEventsListener(lightButton);
        // Without widget info at this point the light button keeps the image from the layout until
        // a status event replaces it.
        if (null != mWidgetInfo) {
            mResourceManager.setImageBitmap(lightButton, mWidgetInfo.getImg(), ImageKind.NONE);

        }
        minusButton = (ImageView) view.findViewById(R.id.imageMinus);
        mOnTouchEventsState.setOnTouchEventsListener(minusButton);
        plusButton = (ImageView) view.findViewById(R.id.imagePlus);
        mOnTouchEventsState.setOnTouchEventsListener(plusButton);

        // With the custom scheme the layout's step images are replaced by the resource manager's
        // idle bitmaps.
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
            mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume in reverse order: the proxy registration is dropped before the bus
        // subscription, so status events reach this fragment only while it is resumed.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribing first means the handler is already listening when the proxy starts tracking
        // the widget.
        EventBus.register(this);

        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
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

    /**
     * Plus and minus send their control id with "pressed" and show the selected image; the light
     * image sends a toggle command chosen from isLightOn and layoutRef.
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        switch (view.getId()) {
            case R.id.imagePlus:
                mResourceManager.setImageBitmap(plusButton, "lgt_increment_selected", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 251, "pressed", "");
                // Pressing plus re-enables minus if a 412 status had disabled it; both scheme
                // branches load the idle bitmap, and the other branch also undoes the 0.5 alpha
                // set by the event handler.
                if (minusButton.isEnabled() == false) {
                    minusButton.setEnabled(true);
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                        mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                    else {
                        mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                        minusButton.setAlpha(1f);
                    }
                }
                break;
            case R.id.imageMinus:
                mResourceManager.setImageBitmap(minusButton, "lgt_decrement_selected", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 252, "pressed", "");
                // Same re-enable rule in the other direction, undoing a 411 disable of plus.
                if (plusButton.isEnabled() == false) {
                    plusButton.setEnabled(true);
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                        mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                    else {
                        mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                        plusButton.setAlpha(1f);
                    }
                }
                break;
            case R.id.imageLightControl:
                // Toggle the light; layout "55" uses its own control ids
                if (isLightOn) {
                    // Example: isLightOn true with layoutRef "55" sends 254 "false", any other
                    // layout sends 41 "false"; the flag then turns false before any status
                    // confirms it.
                    if (this.layoutRef.equalsIgnoreCase("55") == true)
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 254, "false", "");
                    else
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 41, "false", "");

                    isLightOn = false;
                } else {
                    // Example: isLightOn false with layoutRef "55" sends 253 "true", otherwise 40
                    // "true", and the flag becomes true.
                    if (this.layoutRef.equalsIgnoreCase("55") == true)
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 253, "true", "");
                    else
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 40, "true", "");

                    isLightOn = true;
                }
                break;
        }
    }

    /**
     * Sends "released" with the same id the press used and restores the idle image; the light
     * image has no release action because it toggles on press only.
     */
    @Override
    public void onTouchReleased(View view, ButtonStatus status) {

        switch (view.getId()) {
            case R.id.imagePlus:
                mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 251, "released", "");
                break;
            case R.id.imageMinus:
                mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 252, "released", "");
                break;
        }
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {

    }

    /**
     * Sends the same release as onTouchReleased so a cancelled gesture does not leave plus or
     * minus pressed on the device side; without the custom scheme the bundled idle drawable is
     * used instead of a resource manager bitmap.
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        switch (view.getId()) {
            case R.id.imagePlus:
                if (CabinRemote.getApp().getAppSettings().getCustomColorScheme() == true)
                    mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                else
                    plusButton.setImageResource(R.drawable.lgt_increment_idle);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 251, "released", "");
                break;
            case R.id.imageMinus:
                if (CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                    mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                else
                    minusButton.setImageResource(R.drawable.lgt_decrement_idle);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 252, "released", "");
                break;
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

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * Must be set before onCreateView for the light image and before onResume for proxy
     * registration.
     */
    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    /**
     * Otto calls this only while the fragment is subscribed, between onResume and onPause. A
     * response is used only if its widget type id is "6" and its instance id matches this widget;
     * for instance control 251 with value "TRUE" shows the selected plus image, since the value is
     * compared ignoring case.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        //Only act on responses destined for the view
        String widgetTypeId;
        int controlIdInt;
        if (mWidgetInfo == null) {
            return;
        }
        widgetTypeId = event.response.getWidgetTypeId();

        // Calling equals on the literal keeps a null widget type id from throwing.
        if ("6".equals(widgetTypeId)
                && this.mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            controlIdInt = event.response.getControlIdInt();
            boolean CustomColorScheme = CabinRemote.getApp().getAppSettings().getCustomColorScheme();

            //Handle any changes to the state of the control panel which affect *this* control
            switch (controlIdInt) {
                // Control ids 252 and 251 mirror the pressed state of minus and plus, so a press
                // from another source also shows here.
                case 252:
                    if (event.response.getValue().compareToIgnoreCase("true") == 0) {
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(minusButton, "lgt_decrement_selected", ImageKind.NONE);
                        else
                            minusButton.setImageResource(R.drawable.lgt_decrement_selected);
                    } else {
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                        else
                            minusButton.setImageResource(R.drawable.lgt_decrement_idle);
                    }
                    break;
                case 251:
                    if (event.response.getValue().compareToIgnoreCase("true") == 0) {
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(plusButton, "lgt_increment_selected", ImageKind.NONE);
                        else
                            plusButton.setImageResource(R.drawable.lgt_increment_selected);
                    } else {
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                        else
                            plusButton.setImageResource(R.drawable.lgt_increment_idle);
                    }
                    break;
                // Control ids 40, 41 and 253 all report the light state, regardless of layoutRef.
                case 40:
                case 41:
                case 253:
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        isLightOn = true;

                        // The "on" image name is made by replacing "idle" with "selected", so
                        // "x_idle" becomes "x_selected"; if the manager returns its unknown-image
                        // placeholder (checked by reference), the current image is tinted with the
                        // highlight color instead.
                        Bitmap bitmapDrawableOn = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg().replace("idle", "selected"), ImageKind.NONE);
                        if (bitmapDrawableOn != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                            lightButton.setImageBitmap(bitmapDrawableOn);
                        else
                            lightButton.setColorFilter(ContextCompat.getColor(lightButton.getContext(), R.color.highlighted_cr3), PorterDuff.Mode.MULTIPLY);

                        // In layouts "55" and "57" the step buttons are usable only while the
                        // light is on, and become dimmed and disabled when it goes off.
                        if ((this.layoutRef.compareToIgnoreCase("55") == 0) || (this.layoutRef.compareToIgnoreCase("57") == 0)) {
                            minusButton.setEnabled(true);
                            minusButton.setAlpha(1f);
                            plusButton.setEnabled(true);
                            plusButton.setAlpha(1f);
                        }

                    } else {
                        isLightOn = false;

                        Bitmap bitmapDrawableOff = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
                        if (bitmapDrawableOff != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                            lightButton.setImageBitmap(bitmapDrawableOff);
                        // Cleared in every off case so a tint left by the on fallback is removed
                        // even when no off bitmap was found.
                        lightButton.clearColorFilter();
                        if ((this.layoutRef.compareToIgnoreCase("55") == 0)|| (this.layoutRef.compareToIgnoreCase("57") == 0)) {
                            minusButton.setEnabled(false);
                            minusButton.setAlpha(0.5f);
                            plusButton.setEnabled(false);
                            plusButton.setAlpha(0.5f);
                        }

                    }
                    break;

                // A true 411 disables plus and sends a 251 release so a press still held on plus
                // is ended; false re-enables it with the idle image or full alpha.
                case 411:
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        plusButton.setEnabled(false);
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 251, "released", "");
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(plusButton, "lgt_increment_disabled", ImageKind.NONE);
                        else
                            plusButton.setAlpha(0.5f);
                    } else {
                        plusButton.setEnabled(true);
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(plusButton, "lgt_increment_idle", ImageKind.NONE);
                        else
                            plusButton.setAlpha(1f);
                    }
                    break;

                // Same rule for minus: a true 412 disables it and sends a 252 release, false
                // restores it.
                case 412:
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        minusButton.setEnabled(false);
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 252, "released", "");
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(minusButton, "lgt_decrement_disabled", ImageKind.NONE);
                        else
                            minusButton.setAlpha(0.5f);
                    } else {
                        minusButton.setEnabled(true);
                        if (CustomColorScheme == true)
                            mResourceManager.setImageBitmap(minusButton, "lgt_decrement_idle", ImageKind.NONE);
                        else
                            minusButton.setAlpha(1f);
                    }
                    break;

            }
        }
    }

}
