/*
 * Runs an on-screen remote for one media widget. Touches on the direction, select, play/pause and
 * menu images send control commands through the cabin proxy. Status events from the EventBus
 * update the play/pause image and the metadata text. The widget comes from setmWidgetInfo and is
 * registered with the proxy in onStart only if it is already set; onDestroy unregisters it and
 * also drops the event subscription made in onCreateView. The background image comes from the
 * widget info, or else from the name passed to the constructor.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class AVODLayout2 extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Resource names looked up with ImageKind.NONE. The play and pause images are swapped into
     * playPauseBtn by status events.
     */
    private static final String MENU_IMAGE_NAME = "ctrl_menu_idle";
    private static final String PLAY_IMAGE_NAME = "ctrl_play_idle";
    private static final String PAUSE_IMAGE_NAME = "ctrl_pause_idle";
    private static final String SELECT_IMAGE_NAME = "ctrl_ok_idle";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;


    private ImageView playPauseBtn;
    private ImageView menuBtn;
    private ImageView selectBtn;

    private ImageView upBtn, dwnBtn, rgtBtn, lftBtn, background;

    private ResourceManager mResourceManager;

    private TextView metadataText;

    private WidgetInfo mWidgetInfo = null;
    /**
     * Set to true after a "Playing" status and to false after "Paused" or any other non-null
     * status. It decides whether play/pause sends control 3 or control 1.
     */
    private boolean isMediaPlaying = false;
    /**
     * Name of a fallback background image, used only when mWidgetInfo is null at view creation.
     */
    private String bg;

    public AVODLayout2(){}


    /**
     * Passes the background name through a field rather than through arguments; the ValidFragment
     * lint warning is suppressed because of this non-default constructor.
     */
    @SuppressLint("ValidFragment")
    public AVODLayout2(String backgroundImage) {
        bg = backgroundImage;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AVODLayout2.
     */
    public static AVODLayout2 newInstance(String param1, String param2) {
        AVODLayout2 fragment = new AVODLayout2();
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

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        View view = inflater.inflate(R.layout.avod_layout2, container, false);

        menuBtn = (ImageView) view.findViewById(R.id.menuAVOD);
        playPauseBtn = (ImageView) view.findViewById(R.id.imageView10);
        selectBtn = (ImageView) view.findViewById(R.id.selectAVOD);
        lftBtn = (ImageView) view.findViewById(R.id.imageView5);
        dwnBtn = (ImageView) view.findViewById(R.id.imageView6);
        upBtn = (ImageView) view.findViewById(R.id.imageView7);
        rgtBtn = (ImageView) view.findViewById(R.id.imageView8);
        metadataText = (TextView) view.findViewById(R.id.avodMetadata);
        background = (ImageView) view.findViewById(R.id.imgBackground);

        // The widget info image takes priority over the constructor name. With neither, the
        // layout's own image stays.
        if(mWidgetInfo!=null){
            Bitmap bg_img = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(),
                    ImageKind.NONE);
            background.setImageBitmap(bg_img);
        }else if(bg!=null){
            Bitmap bg_img = CabinRemote.getResourceManager().getImageBitmap(bg,
                    ImageKind.NONE);
            background.setImageBitmap(bg_img);
        }

        // Only menu and select get images here; play/pause first gets an image from a status
        // event.
        menuBtn.setImageBitmap(mResourceManager.getImageBitmap(MENU_IMAGE_NAME,
                ImageKind.NONE));
        selectBtn.setImageBitmap(mResourceManager.getImageBitmap(SELECT_IMAGE_NAME,
                ImageKind.NONE));

        // Touch listeners are used instead of click listeners so that press and release can each
        // be sent.
        menuBtn.setOnTouchListener(this);
        playPauseBtn.setOnTouchListener(this);
        selectBtn.setOnTouchListener(this);
        lftBtn.setOnTouchListener(this);
        dwnBtn.setOnTouchListener(this);
        upBtn.setOnTouchListener(this);
        rgtBtn.setOnTouchListener(this);

        // Tags hold the control ids sent on touch
        dwnBtn.setTag(21);
        upBtn.setTag(20);
        rgtBtn.setTag(23);
        lftBtn.setTag(22);
        selectBtn.setTag(24);

        // Subscribed here and unsubscribed in onDestroy. Until mWidgetInfo is set,
        // onControlMessageReceived ignores every event.
        EventBus.register(this);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host must implement the listener; attaching to any other context throws.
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
    public void onDestroy() {

        // Pairs with the registration in onStart. Registration runs at every start, while this
        // unregister runs only at destroy.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Override
    public void onClick(View v) {
        // Uses the same control ids as the onTouch paths for these two views: 26 for menu, 3 while
        // media is playing, and 1 otherwise.
        switch (v.getId()) {
            case R.id.menuAVOD:
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 26, "", ButtonStatus.PRESSED.getValue());
                break;
            case R.id.imageView10:
                if(isMediaPlaying){
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 3, "", ButtonStatus.PRESSED.getValue());
                }else{
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "", ButtonStatus.PRESSED.getValue());
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if(mWidgetInfo==null) return;

        String widgetTypeId = event.response.getWidgetTypeId();

        // Widget type 101 with control 257 carries a JSON list of AVMappingInfo in its value. Each
        // entry's devId and devInst build a widget key, and an entry matching this widget's
        // instance key, ignoring case, sets the localized now-playing status. If several entries
        // match, the text from the last one stays.
        if(event.response.getWidgetTypeIdInt()== 101 && event.response.getControlIdInt()==257){
            Gson gson = JsonTool.newGson();
            Type mapType = new TypeToken<List<EventProcessor.AVMappingInfo>>() {
            }.getType();
            List<EventProcessor.AVMappingInfo> alist = gson.fromJson(event.response.getValue(),mapType);

            for(int i=0; i<alist.size(); i++){
                String key= IdValue.toWidgetKey(alist.get(i).devId,alist.get(i).devInst);
                if(mWidgetInfo.getWidgetInstanceKey().equalsIgnoreCase(key)){
                    String param = Localization.localize(alist.get(i).nowPlayingStatus);
                    metadataText.setText(param);
                }
            }
        }

        // Past this point, only type "21" status for this widget's instance id is handled; every
        // other event stops here.
        if (!"21".equals(widgetTypeId) ||
                (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt())) {
            return;
        }

        switch (event.response.getControlIdInt()) {
            // Controls 1 and 3 both carry the playing state, compared ignoring case. For example,
            // "playing" matches "Playing", which shows the pause image and sets isMediaPlaying to
            // true. A null value leaves both the button and the flag unchanged.
            case 1:
            case 3:
                String btn_state_str = event.response.getValue();
                //state "Playing" playing, "Paused" paused, anything else disables the button
                if (btn_state_str != null) {
                    if (btn_state_str.compareToIgnoreCase("Playing") == 0) {
                        playPauseBtn.setEnabled(true);
                        playPauseBtn.setAlpha(1.0f);
                        playPauseBtn.setImageBitmap(mResourceManager.getImageBitmap(PAUSE_IMAGE_NAME,
                                ImageKind.NONE));
                        isMediaPlaying = true;
                    } else if (btn_state_str.compareToIgnoreCase("Paused") == 0) {
                        playPauseBtn.setEnabled(true);
                        playPauseBtn.setAlpha(1.0f);
                        playPauseBtn.setImageBitmap(mResourceManager.getImageBitmap(PLAY_IMAGE_NAME,
                                ImageKind.NONE));
                        isMediaPlaying = false;
                    } else {
                        playPauseBtn.setEnabled(false);
                        playPauseBtn.setAlpha(0.3f);
                        isMediaPlaying = false;
                    }
                }
                break;
            // Control 326 carries metadata text, shown after localization.
            case 326:
                btn_state_str = event.response.getValue();
                metadataText.setText(Localization.localize(btn_state_str));
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Only the direction and select views carry an Integer tag. For menu and play/pause,
        // button is null, but their branches do not use it.
        Integer button = (Integer) v.getTag();

        switch (v.getId()) {
            case R.id.imageView5:
            case R.id.imageView6:
            case R.id.imageView7:
            case R.id.imageView8:
            case R.id.selectAVOD:

                // For example, touching the up image sends control 20 with PRESSED on ACTION_DOWN,
                // then control 20 with RELEASED on ACTION_UP or ACTION_CANCEL; move events send
                // nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, button, "", ButtonStatus.PRESSED.getValue());
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, button, "", ButtonStatus.RELEASED.getValue());
                        break;
                }
                break;
            case R.id.imageView10:
                // The choice is made at touch down from isMediaPlaying, which changes only when
                // the next status event arrives.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(isMediaPlaying){
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 3, "", ButtonStatus.PRESSED.getValue());
                    }else{
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "", ButtonStatus.PRESSED.getValue());
                    }
                }
                break;

            case R.id.menuAVOD:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 26, "", ButtonStatus.PRESSED.getValue());
                }
                break;
        }
        // Returning true for every event consumes the gesture, so the view keeps receiving the
        // move and up events that follow ACTION_DOWN.
        return true;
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
