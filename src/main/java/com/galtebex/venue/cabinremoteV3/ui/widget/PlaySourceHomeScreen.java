/*
 * A fragment that shows ten image buttons and two text buttons over a background image, and turns
 * touches on them into press and release control messages to the cabin proxy. Each touchable view
 * carries an Integer tag, which the touch callbacks read back and send as the control id. Status
 * events arriving over the event bus show or hide the media controls and dim the background, but
 * only once setmWidgetInfo has supplied the widget. The same widget info is registered with the
 * proxy in onStart and unregistered in onDestroy. The most recently created instance is kept in a
 * static field for getInstance.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PlaySourceHomeScreen.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PlaySourceHomeScreen extends Fragment implements OnTouchEventsListener {
    /**
     * Matched case-insensitively against a status event's value; a match shows the media controls.
     */
    private static final String AVAILABLE = "available";
    /**
     * Image name that initGUI resolves through the resource manager; only the String constructor
     * sets it, so it stays null with the no-argument constructor.
     */
    private String bg;
    private OnFragmentInteractionListener mListener;
    /**
     * Overwritten by every instance's onCreate and never cleared, so it holds the most recently
     * created fragment.
     */
    private static PlaySourceHomeScreen colorFraginstance;


    // Widget information and needed resources
    private WidgetInfo mWidgetInfo;

    /**
     * Touch helper that reports press, release, cancel and move on the registered views back to
     * this fragment's OnTouchEventsListener methods.
     */
    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Hidden when the view is built and shown only when a matching status event reports the source
     * as available.
     */
    private LinearLayout mediaControls;
    PlaySourceHomeScreen mContext;
    /**
     * Inflated root that initGUI searches for every child view, so it must be assigned before
     * initGUI runs.
     */
    View v;

    /**
     * Each image view gets its control id as a tag in initGUI, and the touch handlers read that
     * tag back.
     */
    ImageView Image1;
    ImageView Image2;
    ImageView Image3;
    ImageView Image4;
    ImageView Image5;
    ImageView Image6;
    ImageView Image7;
    ImageView Image8;
    ImageView Image9;
    ImageView Image10;
    TextView textMenu;
    TextView textOk;
    RelativeLayout backgroundRel;


    /**
     * Constructor the framework uses when it recreates the fragment; with it, bg stays null.
     */
    public PlaySourceHomeScreen(){}
    /**
     * The lint check is suppressed because a recreated fragment goes through the no-argument
     * constructor and loses the name passed here.
     */
    @SuppressLint("ValidFragment")
    public PlaySourceHomeScreen(String s) {
        bg = s;
    }

    /**
     * @return A new instance of this fragment.
     */
    public static PlaySourceHomeScreen newInstance(String param1, String param2) {
        PlaySourceHomeScreen fragment = new PlaySourceHomeScreen();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Published as soon as the fragment is created, before any view exists, so a caller of
        // getInstance may find null view fields.
        colorFraginstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v=inflater.inflate(R.layout.fragment_play_source_home_screen, container, false);
        // Views are looked up before the bus registration below, so status handlers never run
        // against unassigned views.
        initGUI();
        mContext= this;
        // Lets the @Subscribe methods receive ReceivedStatusEvent; the matching unregister is in
        // onDestroy, not onDestroyView.
        EventBus.register(this);
        return v;
    }

    private void initGUI() {
        Image1 =  (ImageView) v.findViewById(R.id.imageView1);
        Image2 = (ImageView) v.findViewById(R.id.imageView2);
        Image3 = (ImageView) v.findViewById(R.id.imageView3);
        Image4 = (ImageView) v.findViewById(R.id.imageView4);
        Image5 = (ImageView) v.findViewById(R.id.imageView5);
        Image6 = (ImageView) v.findViewById(R.id.imageView6);
        Image7 = (ImageView) v.findViewById(R.id.imageView7);
        Image8 = (ImageView) v.findViewById(R.id.imageView8);
        Image9 =  (ImageView) v.findViewById(R.id.imageView9);
        Image10 = (ImageView) v.findViewById(R.id.imageView10);
        textMenu = (TextView) v.findViewById(R.id.textMenu);
        textOk = (TextView) v.findViewById(R.id.textOk);
        backgroundRel = (RelativeLayout) v.findViewById(R.id.backgroundMediaControl);
        mediaControls = (LinearLayout) v.findViewById(R.id.mediaControls);
        // Starts hidden until a status event reports the source as available.
        mediaControls.setVisibility(View.INVISIBLE);

        Bitmap bitmap = CabinRemote.getResourceManager().getImageBitmap(bg, ImageKind.NONE);
        BitmapDrawable backgroundImage = new BitmapDrawable(this.getResources(), bitmap);
        // setBackground exists only from API 16, so on older versions the background image is not
        // applied.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            backgroundRel.setBackground(backgroundImage);
        }



        // setTouchListener routes callbacks to this fragment, and each setOnTouchEventsListener
        // call attaches one view to the helper.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(Image1);
        mOnTouchEventsState.setOnTouchEventsListener(Image2);
        mOnTouchEventsState.setOnTouchEventsListener(Image3);
        mOnTouchEventsState.setOnTouchEventsListener(Image4);
        mOnTouchEventsState.setOnTouchEventsListener(Image5);
        mOnTouchEventsState.setOnTouchEventsListener(Image6);
        mOnTouchEventsState.setOnTouchEventsListener(Image7);
        mOnTouchEventsState.setOnTouchEventsListener(Image8);
        mOnTouchEventsState.setOnTouchEventsListener(Image9);
        mOnTouchEventsState.setOnTouchEventsListener(Image10);
        mOnTouchEventsState.setOnTouchEventsListener(textMenu);
        mOnTouchEventsState.setOnTouchEventsListener(textOk);

        // control ids sent to the cabin proxy when the view is touched
        Image1.setTag(7);
        // The tags must be Integers, because onTouchPressed and onTouchReleased cast them back
        // before sending.
        Image2.setTag(5);
        Image3.setTag(4);
        Image4.setTag(6);
        Image5.setTag(22);
        Image6.setTag(21);
        Image7.setTag(20);
        Image8.setTag(23);
        Image9.setTag(2);
        Image10.setTag(1);
        textMenu.setTag(27);
        textOk.setTag(24);

    }



    /**
     * Does nothing while detached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public void onDestroy() {
        // Undoes the proxy registration from onStart, then leaves the bus, before the framework
        // tears down.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        EventBus.unregister(this);
        super.onDestroy();
    }


    public void onStart() {
        super.onStart();
        // Without widget info nothing is registered, and the status handler returns early.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once instead of later in
        // onButtonPressed.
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
        // Dimmed to 20% while held; a release, cancel or move restores full opacity.
        view.setAlpha(.2f);
        // For example, touching Image1 reads tag 7 and sends control(mWidgetInfo, 7, "", PRESSED
        // value).
        Integer buttonid = (Integer) view.getTag();
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, buttonid, "", ButtonStatus.PRESSED.getValue());
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        view.setAlpha(1f);
        Integer buttonid = (Integer) view.getTag();
        // Sends the same control id with the RELEASED value, which closes the press sent by
        // onTouchPressed.
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, buttonid, "", ButtonStatus.RELEASED.getValue());
    }

    /**
     * A cancelled touch counts as a release, so the press is always closed. A move only restores
     * the view's look.
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        onTouchReleased(view, status);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {
        // Only the look is restored; no message goes out, so the press stays open until release or
        // cancel.
        view.setAlpha(1f);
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

    @Subscribe
    public void onControlMessageReceived(final ReceivedStatusEvent event) {
        // Events are dropped until setmWidgetInfo has been called.
        if (mWidgetInfo == null) {
            return;
        }

        // The event must match this widget type and this fragment's instance id, and only one
        // control id is acted on.
        if ("11".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                final int controlId = event.response.getControlIdInt();
                if (controlId == 231) {
                    // For example, a value of "Available" shows the controls at full background
                    // opacity, while any other value hides them and dims the background to 0.3.
                    if (event.response.getValue().compareToIgnoreCase(AVAILABLE) == 0) {
                        mediaControls.setVisibility(View.VISIBLE);
                        backgroundRel.setAlpha(1f);
                    } else {
                        mediaControls.setVisibility(View.INVISIBLE);
                        backgroundRel.setAlpha(.3f);
                    }
                }
            }
        }
    }
    @Subscribe
    public void onReceivedStatus(final ReceivedStatusEvent event){

    }



      /**
       * Needs the view to exist, because backgroundRel is only assigned in initGUI.
       */
      public void setBackgroundRel(String bgname)
        {
            Bitmap bitmap = CabinRemote.getResourceManager().getImageBitmap(bgname, ImageKind.NONE);
            BitmapDrawable backgroundImage = new BitmapDrawable(this.getResources(), bitmap);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                backgroundRel.setBackground(backgroundImage);
            }
        }
        public WidgetInfo getmWidgetInfo() {
            return mWidgetInfo;
        }

        /**
         * Must be called before onStart for the proxy registration to happen, and before status
         * events arrive for them to be handled.
         */
        public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
            this.mWidgetInfo = mWidgetInfo;

        }

    /**
     * Returns null if no instance has been created yet.
     */
    public static PlaySourceHomeScreen getInstance() {
        return colorFraginstance;
    }

}
