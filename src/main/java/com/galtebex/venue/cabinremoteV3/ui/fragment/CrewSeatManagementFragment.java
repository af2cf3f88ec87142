/*
 * Builds a crew seat management screen from the remote configuration. onCreateView looks under the
 * "System Management" generic node group for a screen labelled "Seat Management", resolves its
 * LOPA panel and LOPA, and builds one AreaInfo per resolvable area view. For layout ref "5",
 * lopaLayout5 adds a LopaManagementView drawing the LOPA bitmap plus a reset-call button, placed
 * according to orientation. Touches and the button send controls through the cabin proxy, and
 * status events update each area's call flag and redraw. onStart, onDestroy and the event handler
 * read mAreaInfoList, which only onCreateView fills, so they rely on it having run first.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfo;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelAreaViews;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.StringTool;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.LopaManagementView;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CrewSeatManagementFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CrewSeatManagementFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CrewSeatManagementFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Gson needs this captured Type to deserialize into List<SeatInfo>, because a plain List.class
     * would lose the element type; getSeatInfoList uses it.
     */
    private static final Type seatInfoListType = new TypeToken<List<SeatInfo>>()
    {
    }.getType();
    /**
     * Resource key for the reset button image, passed to ResourceManager with ImageKind.NONE.
     */
    public static final String CALLMAP_RESET_IDLE = "callmap_reset_idle";

    private RelativeLayout mSeatManagementRL;
    private WidgetManager mWIdgetManager;
    private WidgetInfo mWidgetInfo;

    private Gson mGson = JsonTool.newGson();
    private List<SeatInfo> mSeatInfoList;
    /**
     * Last status string handed to getSeatInfoList, used there to skip re-parsing an identical
     * status.
     */
    private String mSeatInfoGroupStatus;

    /**
     * One entry per area view whose widget resolved; built in onCreateView, passed to
     * LopaManagementView and iterated by the lifecycle methods and the status handler.
     */
    private ArrayList<AreaInfo> mAreaInfoList;
    private GenericPanelAreaViews mAreaViews;
    private Remoteconfiguration2.LopaMap.LopaList.Lopa mLopa;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ResourceManager mResourceManager;
    private View mView;
    private ImageView mLopaRotateBtn;
    private ColorSetting mColorSetting;

    private LopaManagementView lopaManagementView;
    /**
     * Read once in onCreateView; lopaLayout5 picks its layout rules from this value rather than
     * re-querying.
     */
    private int orientation;
    private List<Remoteconfiguration2.LopaMap.LopaList.Lopa.Area> mArea;
    private ConfigManager mConfigmanager;

    public CrewSeatManagementFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewSeatManagementFragment.
     */
    public static CrewSeatManagementFragment newInstance(String param1, String param2)
    {
        CrewSeatManagementFragment fragment = new CrewSeatManagementFragment();
        Bundle                     args     = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created through the empty constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        mConfigmanager = CabinRemote.getApp().getConfigManager();
        mWIdgetManager = mConfigmanager.getWidgetManager();
        mColorSetting = ColorSetting.newIntance();
        orientation = getResources().getConfiguration().orientation;

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_crew_seat_management, container, false);
        mSeatManagementRL = (RelativeLayout) mView.findViewById(R.id.rl_seat_management);
        ImageButton close_btn = (ImageButton)mView.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        GenericScreenList genericNodes = CabinDesk.getInst().getGenericNodesList();
        // The group name must match this key exactly, while the screen label below is compared
        // ignoring case.
        String topParent = "System Management";

        // If the group is absent or no child matches, mAreaInfoList and mWidgetInfo stay null and
        // nothing is added to the layout.
        if(genericNodes.size() > 0) {
            if (genericNodes.keys().contains(topParent)) {
                List<NodeKey> gsbs = genericNodes.get(topParent).get();
                for(NodeKey nodeKey : gsbs) {
                    GenericScreenBase gsb = (GenericScreenBase) nodeKey;
                    GenericScreenType gst = gsb.getGenericScreen();
                    if(gst.getLabel().compareToIgnoreCase("Seat Management") == 0) {
                        // Only the first LOPA panel of the matching screen is used; its label keys
                        // the generic LOPA panel map.
                        mAreaViews = CabinDesk.getInst().getGenericLopaPanels().get(gst.getLopaPanel().get(0).getLabel());
                        mLopa = mConfigmanager.getLopaManager().getLopa(mAreaViews.getLopaPanel().getLopaRef());
                        mArea = mLopa.getArea();

                        LopaAreaViewType lopaPanel = mAreaViews.getLopaPanel();
                        mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(lopaPanel.getWidgetRef());
                        List<LopaAreaViewType.AreaView> areaViews = lopaPanel.getAreaView();
                        // Keyed by widget instance id, so area views whose widgets share an
                        // instance id collapse to the last one, and mAreaInfoList follows HashMap
                        // order rather than configuration order.
                        Map<String, AreaInfo> areaInfoItems = new HashMap<>();
                        //create Areas List
                        for (LopaAreaViewType.AreaView areaView : areaViews) {
                            AreaInfo areaInfo = new AreaInfo();
                            areaInfo.mWidgetInfo = mWIdgetManager.getWidgetInfo(areaView.getWidgetRef());
                            // Area views whose widget reference does not resolve are skipped
                            // entirely and get no touch area or registration.
                            if (areaInfo.mWidgetInfo == null) {
                                continue;
                            }
                            String instId = areaInfo.mWidgetInfo.getInstanceId();
                            areaInfo.mAreaView = areaView;
                            // Null when no area of mLopa has an id equal to this area reference.
                            areaInfo.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());
                            areaInfo.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
                            // The active item comes from control 1's data map under the key
                            // "Standard;false".
                            areaInfo.mActiveItem = areaInfo.mWidgetInfo.getControlInfo(1).getDataMapInfo().getItem("Standard;false");
                            areaInfoItems.put(instId, areaInfo);
                        }
                        mAreaInfoList = new ArrayList<>(areaInfoItems.values());

                        final String layoutRef = lopaPanel.getLayoutRef();
                        final String widgetRef = lopaPanel.getWidgetRef();
                        final String lopaRef = lopaPanel.getLopaRef();
                        // Only layout "5" builds views; any other layout ref leaves the container
                        // with just the close button.
                        switch (layoutRef) {
                            case "5":
                                lopaLayout5();
                                break;
                        }
                    }
                }
            }
        }
        // Paired with the unregister in onDestroy, so status events keep arriving while the
        // fragment is stopped.
        EventBus.register(this);
        return mView;
    }

    /**
     * Each call adds a quarter turn to the current rotation, e.g. 0 becomes 90, then 180.
     */
    private void rotateLopa(RelativeLayout viewById)
    {
        float rotation = viewById.getRotation();
        viewById.setRotation(rotation + 90);
    }

    /**
     * Gap in pixels between the LOPA view and the reset button; starts at 30 and grows in the
     * landscape phone layout listener.
     */
    private int resetCallBtnMargin = 30;

    @SuppressLint("ClickableViewAccessibility")
    private void lopaLayout5() {

        // Every area starts with its call flag off and takes its widget's image before the list is
        // handed to LopaManagementView.
        for (AreaInfo ai : mAreaInfoList) {
            ai.mAttendantCallIsON = "false";
            ai.img = ai.mWidgetInfo.getImg();
        }

        // The LOPA bitmap's pixel size is passed to LopaManagementView, which receives the same
        // area list used for hit-testing below.
        Bitmap bitmap = mResourceManager.getImageBitmap(mLopa.getImg(), ImageKind.LOPA);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final ImageView resetCallBtn = new ImageView(getContext());
        // Fixed ids let the RelativeLayout rules ABOVE and END_OF refer to these two views.
        resetCallBtn.setId(40);
        RelativeLayout.LayoutParams resetCallBtnParams = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lopaManagementView = new LopaManagementView(getContext(), width, height, mAreaInfoList);
        lopaManagementView.setId(30);
        lopaManagementView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is hit-tested, and returning true consumes every event, so
                // moves and lifts reach this listener but do nothing. The bounds test is strict,
                // so a touch exactly on a rectangle edge matches no area, and every overlapping
                // rectangle containing the point fires its own control.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    for (AreaInfo ai : lopaManagementView.getmAreaInfoList()) {
                        // check to see where the touch occurred
                        if (ai.mRectF.left < x && ai.mRectF.right > x && ai.mRectF.top < y && ai.mRectF.bottom > y) {
                            // match found, now handle the action
                            CabinRemote.getApp().getCabinProxy().control(ai.mWidgetInfo, 2, "false", ButtonStatus.NONE.getValue());
                        }
                    }
                }
                return true;
            }
        });
        mResourceManager.setImageBitmap(lopaManagementView, mLopa.getImg(), ImageKind.LOPA);

        RelativeLayout.LayoutParams params;
        // Landscape: the LOPA view fills the height and is centred, with the button to its right
        // and vertically centred. Portrait: the view fills the width and sits above the button,
        // which is pinned to the bottom with margins above and below.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetCallBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            resetCallBtnParams.addRule(RelativeLayout.END_OF, lopaManagementView.getId());
            resetCallBtnParams.setMargins(resetCallBtnMargin, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            resetCallBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            resetCallBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            resetCallBtnParams.setMargins(0, resetCallBtnMargin, 0, resetCallBtnMargin);
            params.addRule(RelativeLayout.ABOVE, resetCallBtn.getId());
        }
        lopaManagementView.setLayoutParams(params);
        lopaManagementView.setAdjustViewBounds(true);
        mSeatManagementRL.addView(lopaManagementView);

        resetCallBtn.setLayoutParams(resetCallBtnParams);
        mResourceManager.setImageBitmap(resetCallBtn, CALLMAP_RESET_IDLE, ImageKind.NONE);
        mSeatManagementRL.addView(resetCallBtn);

        // On non-tablets in landscape the view is rotated a quarter turn; rotation does not change
        // layout bounds, so the button placed END_OF the unrotated bounds would sit over the
        // rotated image.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet()) {
            lopaManagementView.setRotation(90);

            final ViewTreeObserver observer= lopaManagementView.getViewTreeObserver();
            if(observer.isAlive()) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onGlobalLayout() {
                        // Pushes the button out by half the difference between height and width,
                        // e.g. height 800 and width 400 give 30 + (400 - 200) = 230.
                        resetCallBtnMargin = resetCallBtnMargin
                                + (lopaManagementView.getHeight()/2 - lopaManagementView.getWidth()/2);
                        RelativeLayout.LayoutParams resetCallBtnParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        resetCallBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        resetCallBtnParams.addRule(RelativeLayout.END_OF, lopaManagementView.getId());
                        resetCallBtnParams.setMargins(resetCallBtnMargin, 0, 0, 0);
                        resetCallBtn.setLayoutParams(resetCallBtnParams);
                        // The listener removes itself only once the margin exceeds 30; until then
                        // each layout pass adds the current half-difference onto the accumulated
                        // margin again.
                        if(resetCallBtnMargin > 30) {
                            lopaManagementView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }

        resetCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sends control 1 with "true" on the panel widget, not an area widget, and
                // clears the drawn calls locally without waiting for a status event.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "true", ButtonStatus.NONE.getValue());
                lopaManagementView.resetCalls();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters each area widget that onStart registered.
        if(mAreaInfoList.size() > 0) {
            for (final AreaInfo ai : mAreaInfoList) {
                CabinRemote.getApp().getCabinProxy().unregister(ai.mWidgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, registering each area widget with the cabin proxy so its status is
        // received.
        if(mAreaInfoList.size() > 0) {
            for (final AreaInfo ai : mAreaInfoList) {
                CabinRemote.getApp().getCabinProxy().register(ai.mWidgetInfo);
            }
        }
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusData)
    {
        // Status events are ignored until areas exist and the panel widget resolved.
        if (mAreaInfoList.size() <= 0 || mWidgetInfo == null) {
            return;
        }
        final String typeId = statusData.response.getWidgetTypeId();
        for (AreaInfo ai : mAreaInfoList) {
            // Only widget type "26" messages for control 2 on an area's instance id change call
            // state; the value is compared with "true" ignoring case and anything else means off.
            // Each match redraws with the whole list.
            if ("26".equals(typeId)
                    && ai.mWidgetInfo.getInstanceIdInt() == statusData.response.getInstanceIdInt()
                    && statusData.response.getControlIdInt() == 2) {
                boolean isOn = (0 == statusData.response.getValue().compareToIgnoreCase("true"));
                if (isOn) {
                    ai.mAttendantCallIsON = "true";
                } else {
                    ai.mAttendantCallIsON = "false";
                }
                if (lopaManagementView != null) {
                    lopaManagementView.setCalls(mAreaInfoList);
                }
            }
        }
    }

    private List<SeatInfo> getSeatInfoList(String status)
    {
        // Parses only when the status differs from the last one; a repeated identical status
        // returns null, and the field is updated before parsing, so a malformed string that showed
        // the error toast also returns null on its next arrival.
        if (StringTool.isEmpty(mSeatInfoGroupStatus) || !mSeatInfoGroupStatus.equals(status))
        {
            mSeatInfoGroupStatus = status;
            try
            {
                return mGson.fromJson(mSeatInfoGroupStatus, seatInfoListType);
            } catch (JsonSyntaxException e)
            {
                Toast.makeText(getContext(), "Error" + e, Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    public boolean isTablet()
    {
        // Size bits of 3 or more are SCREENLAYOUT_SIZE_LARGE or SCREENLAYOUT_SIZE_XLARGE, which is
        // what counts as a tablet here.
        return (this.getContext().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void closePage() {
        // On tablets the crew card selection is cleared and the bottom fragment shown again
        // through the top fragment's adapter, cast to CrewFragment.
        if(isTablet())
        {
            CrewFragment frag = (CrewFragment) TabletLandscapeFragment.getTopFragment();
            CrewCardAdapter ccadapt = frag.getAdapter();
            ccadapt.deselectCardItem();
            ccadapt.setBottomFragmentVisibility(View.VISIBLE);
        }

        // A tablet with the crew tab active returns the activity to its full-screen crew view;
        // every other case pops this fragment off the back stack immediately.
        if(MainActivity.getIsCrewTabActive() && isTablet())
        {
            MainActivity ma = ((MainActivity)getActivity());
            ma.returnToCrewFullScreen();
        }
        else{
            // close this fragment
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching throws and the fragment never
        // shows.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        } else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * Linear search of mArea for the first area whose id equals refName, returning null when none
     * matches; mArea must be set first, as onCreateView does just before calling it.
     */
    private Remoteconfiguration2.LopaMap.LopaList.Lopa.Area findAreaInfobyAreaRef(String refName) {
        Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area = null;
        for ( Remoteconfiguration2.LopaMap.LopaList.Lopa.Area a : mArea) {
            if (a.getId().equals(refName)) {
                area = a;
                break;
            }
        }
        return area;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }


}
