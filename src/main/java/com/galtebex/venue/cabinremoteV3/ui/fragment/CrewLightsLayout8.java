package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CrewLightsLayout8.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CrewLightsLayout8#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CrewLightsLayout8 extends baseWidgetFragment implements View.OnTouchListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * An image name is switched to its selected variant by swapping this suffix. For example,
     * "lamp_idle" becomes "lamp_selected". A name without "_idle" is left as is, so both states
     * look the same.
     */
    private static final String IDLE = "_idle";
    private static final String SELECTED = "_selected";
    private static final String IS_ACTIVE_KEY = "IS_ACTIVE_KEY";
    private String mParam1;
    private String mParam2;
    /**
     * The last state reported by the server. It is false until the first matching status event
     * arrives.
     */
    private Boolean isActive=false;
    private OnFragmentInteractionListener mListener;
    private WidgetInfo mWidgetInfo;
    private ImageView mCrewLightBtn;
    private ResourceManager mResourceManager;

    public CrewLightsLayout8() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewLightsLayout8.
     */
    public static CrewLightsLayout8 newInstance(String param1, String param2) {
        CrewLightsLayout8 fragment = new CrewLightsLayout8();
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

            // The caller must pass WIDGET_REFERENCE_KEY. Without arguments mWidgetInfo stays null,
            // and onCreateView dereferences it.
            String widgetRef = getArguments().getString("WIDGET_REFERENCE_KEY");
            mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetRef);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mResourceManager = CabinRemote.getApp().getResourceManager();
        View view = inflater.inflate(R.layout.fragment_widget_light_layout6, container, false);
        mCrewLightBtn = (ImageView) view.findViewById(R.id.crew_light_btn);
        mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg(), ImageKind.NONE);
        mCrewLightBtn.setOnTouchListener(this);
        // Registration is what lets Otto deliver ReceivedStatusEvent to onControlMessageReceived.
        EventBus.register(this);
        return view;
    }

    public void actionDown() {
        //Send request to server
        CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40 , "", ButtonStatus.PRESSED.getValue());
        // While the finger is down, the opposite of the current state is shown as press feedback.
        if(isActive){
            mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg(), ImageKind.NONE);
        }else {
            mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg().replace(IDLE, SELECTED), ImageKind.NONE);
        }
    }

    public void actionUp() {
        //Send request to server
        CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40, "", ButtonStatus.RELEASED.getValue());
        // On release, the image matching the last known state is restored. A later status event
        // can still change it.
        if(isActive){
            mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg().replace(IDLE, SELECTED), ImageKind.NONE);
        }else {
            mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg(), ImageKind.NONE);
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
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
    }

    /**
     * Subscriber for Received Control Messages from the server that indicate the
     * toggle status of the crew lights.
     *
     * @param event
     */

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if (mWidgetInfo == null) {
            return;
        }
        boolean isMyControl;

        // Only status messages for widget type "6" whose instance id equals this widget's instance
        // id are handled.
        isMyControl = ("6".equals(event.response.getWidgetTypeId()) &&
                (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()));

        if (isMyControl) {
            switch (event.response.getControlIdInt()) {
                // Controls 40 and 41 both carry the on/off state.
                case 40:
                    //fall through
                case 41:
                    // Only "true", in any case, means on. Any other value turns the light off.
                    this.isActive = event.response.getValue().compareToIgnoreCase("true") == 0;
                    if (!isActive) {
                        mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg(), ImageKind.NONE);
                        this.isActive = false;
                    } else {
                        mResourceManager.setImageBitmap(mCrewLightBtn, mWidgetInfo.getImg().replace(IDLE, SELECTED), ImageKind.NONE);
                        this.isActive = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // CANCEL is treated like UP so that a RELEASED message is sent even when the gesture is
        // taken away. Moves are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                actionUp();
                break;
        }
        // Consuming every event keeps the rest of the gesture, including the UP, coming to this
        // listener.
        return true;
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
