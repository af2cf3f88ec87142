/*
 * Shows an eight-button remote pad over a background image and turns touches into control commands
 * for one widget through the app's cabin proxy. onCreateView loads each button's image and hands
 * all eight views to a touch-events template that reports back to this fragment. It also registers
 * the fragment on the event bus. onStart registers the widget with the proxy, and onDestroy
 * unregisters both. A press dims or tints the button and sends a control id looked up in
 * mWidgetInfo, while release, cancel and move undo the look. The play/pause icon and
 * playPauseState follow both local taps and matching ReceivedStatusEvent messages.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;


/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MonitorStageLayout0.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MonitorStageLayout0#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonitorStageLayout0 extends Fragment implements View.OnLongClickListener, OnTouchEventsListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Image names given to the resource manager; the play/pause button switches among the PLAY,
     * PAUSE and DISABLED_PAUSE names as its state changes.
     */
    private static final String BACK_HOME_IMAGE_NAME = "ctrl_exit_idle";
    private static final String MENU_IMAGE_NAME = "ctrl_menu_idle";
    private static final String SELECT_IMAGE_NAME = "ctrl_ok_idle";
    private static final String LEFT_IMAGE_NAME = "ctrl_left_idle";
    private static final String RIGHT_IMAGE_NAME = "ctrl_right_idle";
    private static final String PLAY_IMAGE_NAME = "ctrl_play_idle";
    private static final String PAUSE_IMAGE_NAME = "ctrl_pause_idle";
    private static final String DISABLED_PAUSE_IMAGE_NAME = "ctrl_pause_disabled";
    private static final String UP_IMAGE_NAME = "ctrl_up_idle";
    private static final String DOWN_IMAGE_NAME = "ctrl_down_idle";

    private ImageView menu;
    private ImageView backHome;
    private ImageView playPause;
    private ImageView select;
    private ImageView left;
    private ImageView down;
    private ImageView up;
    private ImageView right;

    private String mParam1;
    private String mParam2;

    /**
     * Background image name, used at view creation only when mWidgetInfo is null.
     */
    private String bg;

    private ResourceManager mResourceManager;

    private OnFragmentInteractionListener mListener;

    /**
     * Template that receives the eight button views and forwards their touches to this fragment's
     * OnTouchEventsListener methods.
     */
    private OnTouchEventsState mOnTouchEventsState;

    private WidgetInfo mWidgetInfo;

    /**
     * Holds one of the PLAY, PAUSE or DISABLE constants and starts as DISABLE on every view
     * creation; onTouchPressed compares it with ==, so it must only be assigned those constants.
     */
    public String playPauseState;

    /**
     * Codes accepted by backHome and playPause; PLAY and PAUSE have the same strings as the status
     * values checked in onControlMessageReceived.
     */
    private static final String BACK = "0";
    private static final String HOME = "1";
    private static final String PLAY = "2";
    private static final String PAUSE = "3";
    private static final String DISABLE = "4";

    private ImageView background;

    public MonitorStageLayout0() {
        // Required empty public constructor
    }
    /**
     * bg is not put in the arguments Bundle, so it is not restored when Android recreates the
     * fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public MonitorStageLayout0(String bg) {
        this.bg=bg;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MonitorStageLayout0.
     */
    public static MonitorStageLayout0 newInstance(String param1, String param2) {
        // Parameters go into the arguments Bundle so they survive recreation; onCreate reads them
        // back.
        MonitorStageLayout0 fragment = new MonitorStageLayout0();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mResourceManager = CabinRemote.getApp().getResourceManager();
        View rootView = inflater.inflate(R.layout.fragment_monitor_stage_layout0, container, false);

        menu = rootView.findViewById(R.id.stageMenu);
        backHome = rootView.findViewById(R.id.stageBackHome);
        playPause = rootView.findViewById(R.id.stagePlayPause);
        select = rootView.findViewById(R.id.stageSelect);
        left = rootView.findViewById(R.id.stageLeft);
        down = rootView.findViewById(R.id.stageDown);
        up = rootView.findViewById(R.id.stageUp);
        right = rootView.findViewById(R.id.stageRight);
        background=rootView.findViewById(R.id.imgBackground);


        mResourceManager.setImageBitmap(menu, MENU_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(backHome, BACK_HOME_IMAGE_NAME, ImageKind.NONE);
        // Play/pause starts with the disabled image until a tap or a status event changes it.
        mResourceManager.setImageBitmap(playPause, DISABLED_PAUSE_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(select, SELECT_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(left, LEFT_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(down, DOWN_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(up, UP_IMAGE_NAME, ImageKind.NONE);
        mResourceManager.setImageBitmap(right, RIGHT_IMAGE_NAME, ImageKind.NONE);

        playPauseState = DISABLE;

        // The fragment is set as receiver first, so touches on every button passed below reach
        // onTouchPressed and onTouchReleased.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        mOnTouchEventsState.setOnTouchEventsListener(menu);
        mOnTouchEventsState.setOnTouchEventsListener(backHome);
        mOnTouchEventsState.setOnTouchEventsListener(playPause);
        mOnTouchEventsState.setOnTouchEventsListener(select);
        mOnTouchEventsState.setOnTouchEventsListener(left);
        mOnTouchEventsState.setOnTouchEventsListener(down);
        mOnTouchEventsState.setOnTouchEventsListener(up);
        mOnTouchEventsState.setOnTouchEventsListener(right);

        // Paired with unregister in onDestroy; without it onControlMessageReceived never receives
        // status events.
        EventBus.register(this);

        // The widget's own image takes priority over bg; if both are null the background keeps
        // whatever the layout defines.
        if(mWidgetInfo!=null){
            Bitmap bmp = CabinRemote.getApp().getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
            background.setImageBitmap(bmp);
        }
        else if(bg!=null){
            Bitmap bmp = CabinRemote.getApp().getResourceManager().getImageBitmap(bg, ImageKind.NONE);
            background.setImageBitmap(bmp);
        }

        return rootView;
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on back/home sends the HOME code, that is control id 99, and returning true
        // consumes the long press for any view.
        int id = view.getId();
        if (id == R.id.stageBackHome) {
            backHome(HOME);
        }
        return true;
    }

    /**
     * BACK maps to control id 27 and HOME to 99; the == test matches only the class constants
     * themselves, so any other string sends nothing.
     */
    public void backHome(String backOrHome) {
        if (backOrHome == BACK) {
            sendMessage(27);
        } else if (backOrHome == HOME) {
            sendMessage(99);
        }
    }

    /**
     * The switch compares with equals. PLAY sends control 19 as "play" and then shows the pause
     * icon, PAUSE does the reverse, and DISABLE only resets the icon without sending.
     */
    public void playPause(String playPausePressed) {
        switch (playPausePressed) {
            case PLAY:
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 19, "play", ButtonStatus.NONE.getValue());
                setPlayingState();
                break;

            case PAUSE:
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 19, "pause", ButtonStatus.NONE.getValue());
                setPausedState();
                break;

            case DISABLE:
                setDisabledState();
                break;
        }
    }

    /**
     * The playing state shows the pause image because the next tap on this button pauses.
     */
    public void setPlayingState() {
        mResourceManager.setImageBitmap(playPause, PAUSE_IMAGE_NAME, ImageKind.NONE);
        playPauseState = PLAY;
    }

    public void setPausedState() {
        mResourceManager.setImageBitmap(playPause, PLAY_IMAGE_NAME, ImageKind.NONE);
        playPauseState = PAUSE;
    }

    public void setDisabledState() {
        mResourceManager.setImageBitmap(playPause, DISABLED_PAUSE_IMAGE_NAME, ImageKind.NONE);
        playPauseState = DISABLE;
    }

    /**
     * The command name is the label of the widget's control entry for controlId, so mWidgetInfo
     * must be set and hold that entry; for example, a menu press calls this with 26 and sends
     * entry 26's label with ButtonStatus.NONE.
     */
    public void sendMessage(int controlId) {
        String commandName = mWidgetInfo.getControlInfo(controlId).getLabel();
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, controlId, commandName, ButtonStatus.NONE.getValue());
    }

    @Override
    public void onDestroy() {
        // Unregisters only when a widget exists, matching the condition under which onStart
        // registered it.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens on every start, and onDestroy is the only place it is undone.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this fragment's own OnFragmentInteractionListener, or
        // attaching fails with a RuntimeException.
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
    public void onTouchPressed(View view, ButtonStatus status) {
        // With the custom colour scheme on, the button is tinted with the GUI plan's menu active
        // colour using SRC_ATOP; otherwise it fades to 20% opacity. A parse failure is only
        // printed, and the command below is still sent.
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            try {
                ((ImageView) view).setColorFilter(ColorValue.parseValue(CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor()), PorterDuff.Mode.SRC_ATOP);
            } catch (ConfigException e) {
                e.printStackTrace();
            }
        } else {
            view.setAlpha(0.2f);
        }

        // Commands go out on touch down rather than release; each button id maps to one fixed
        // control id.
        int id = view.getId();
        switch (id) {
            case R.id.stageMenu:
                sendMessage(26);
                break;

            case R.id.stageBackHome:
                backHome(BACK);
                break;

            case R.id.stageSelect:
                sendMessage(24);
                break;

            case R.id.stagePlayPause:
                // A tap toggles between PLAY and PAUSE; from the DISABLE state a tap only
                // re-applies the disabled icon and sends nothing.
                if (playPauseState == PLAY){
                    playPause(PAUSE);
                } else if (playPauseState == PAUSE){
                    playPause(PLAY);
                } else {
                    playPause(DISABLE);
                }
                break;

            case R.id.stageDown:
                sendMessage(21);
                break;

            case R.id.stageUp:
                sendMessage(20);
                break;

            case R.id.stageLeft:
                sendMessage(22);
                break;

            case R.id.stageRight:
                sendMessage(23);
                break;

            default:
                // nothing to do!
                break;
        }
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        // Undoes the press feedback according to the colour-scheme setting as it is now, not as it
        // was at press time.
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            ((ImageView) view).clearColorFilter();
        } else {
            view.setAlpha(1.0f);
        }
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        // Cancel and move only restore the button's look; the command was already sent when the
        // button was pressed.
        onTouchReleased(view, status);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {
        onTouchReleased(view, status);
    }

    /**
     * Must be called before onCreateView for the widget background, before onStart for proxy
     * registration, and before any button press.
     */
    public void setWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Status events that arrive before setWidgetInfo are ignored.
        if (mWidgetInfo == null) {
            return;
        }
        // Acts only on responses for widget type "501" whose instance id matches this widget, and
        // of those only on control 19.
        String type = "501";
        if (type.equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            if (event.response.getControlIdInt() == 19) {
                // A value of "2" shows playing and "3" shows paused, matching case-insensitively;
                // any other value disables the button.
                if (event.response.getValue().compareToIgnoreCase("2") == 0) {
                    setPlayingState();
                } else if (event.response.getValue().compareToIgnoreCase("3") == 0) {
                    setPausedState();
                } else {
                    setDisabledState();
                }
            }
        }
    }
}
