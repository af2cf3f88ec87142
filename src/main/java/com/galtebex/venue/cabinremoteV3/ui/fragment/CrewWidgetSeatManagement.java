/*
 * Draws the seat map (lopa) for the "Seat Management" screen of the "System Management" group and
 * marks seats that have an attendant call. onCreateView resolves the screen's first lopa panel and
 * builds one AreaInfo per widget instance from its area views. It then sizes a LopaManagementView
 * from the lopa image and adds it to the layout. onStart registers the panel's widget with the
 * cabin proxy. Status events for seat widgets (type 26) update the call flag of each matching
 * AreaInfo and push the whole list back to the view; onDestroy unregisters.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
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
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.widget.LopaManagementView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrewWidgetSeatManagement extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private View mView;
    private RelativeLayout mSeatManagementRL;
    private ResourceManager mResourceManager;
    private LopaManagementView lopaManagementView;
    private ConfigManager mConfigmanager;
    private ColorSetting mColorSetting;
    private int orientation;
    /**
     * Panel views looked up by the lopa panel's label; they supply the lopa ref, the panel widget
     * and the area views.
     */
    private GenericPanelAreaViews mAreaViews;
    private Remoteconfiguration2.LopaMap.LopaList.Lopa mLopa;
    /**
     * Areas of the current lopa. findAreaInfobyAreaRef searches this list, so it must be assigned
     * before the area views are processed.
     */
    private List<Remoteconfiguration2.LopaMap.LopaList.Lopa.Area> mArea;
    private WidgetManager mWIdgetManager;
    /**
     * Panel-level widget registered in onStart; while it is null, the event handler returns at
     * once.
     */
    private WidgetInfo mWidgetInfo;

    /**
     * Entries handed to LopaManagementView; null if no "Seat Management" screen was found.
     */
    private ArrayList<AreaInfo> mAreaInfoList;


    public CrewWidgetSeatManagement() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWidgetSeatManagement.
     */
    public static CrewWidgetSeatManagement newInstance(String param1, String param2) {
        CrewWidgetSeatManagement fragment = new CrewWidgetSeatManagement();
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
        orientation = getResources().getConfiguration().orientation;
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mConfigmanager = CabinRemote.getApp().getConfigManager();
        mWIdgetManager=mConfigmanager.getWidgetManager();
        mColorSetting=ColorSetting.newIntance();

        mView = inflater.inflate(R.layout.fragment_crew_widget_seat_management, container, false);
        mSeatManagementRL = (RelativeLayout) mView.findViewById(R.id.rl_seat_management);

        GenericScreenList genericNodeList = CabinDesk.getInst().getGenericNodesList();
        // Every matching screen builds its own LopaManagementView and adds it to the same
        // RelativeLayout.
        if ((genericNodeList.size() > 0) && genericNodeList.keys().contains("System Management")) {
            GenericScreenBase genericScreenbase;
            for(NodeKey nodeKey:genericNodeList.get("System Management").get()) {
                genericScreenbase = (GenericScreenBase) nodeKey;
                GenericScreenType genericScreen = genericScreenbase.getGenericScreen();
                if (genericScreen.getLabel().compareToIgnoreCase("Seat Management") == 0) {
                    // Only the first lopa panel of the screen is used, and its label must be a key
                    // in the generic lopa panels.
                    mAreaViews = CabinDesk.getInst().getGenericLopaPanels().get(genericScreen.getLopaPanel().get(0).getLabel());
                    mLopa = mConfigmanager.getLopaManager().getLopa(mAreaViews.getLopaPanel().getLopaRef());
                    mArea = mLopa.getArea();
                    LopaAreaViewType lopaAreaViewType = mAreaViews.getLopaPanel();
                    mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(lopaAreaViewType.getWidgetRef());

                    List<LopaAreaViewType.AreaView> areaViewTypes = lopaAreaViewType.getAreaView();
                    // One entry per widget instance
                    Map<String, AreaInfo> mAreaInfoMap = new HashMap<>();
                    for (LopaAreaViewType.AreaView areaViewType : areaViewTypes) {
                        AreaInfo areaInfo = new AreaInfo();
                        areaInfo.mWidgetInfo = mWIdgetManager.getWidgetInfo(areaViewType.getWidgetRef());
                        // Area views whose widget ref cannot be resolved are skipped.
                        if (areaInfo.mWidgetInfo == null) continue;
                        String key = areaInfo.mWidgetInfo.getInstanceId();
                        areaInfo.mAreaView = areaViewType;
                        // Null when no area of the lopa has a matching id.
                        areaInfo.mArea = findAreaInfobyAreaRef(areaViewType.getAreaRef());
                        // LightingColorFilter multiplies each pixel by the foreground color and
                        // then adds 1 to each channel.
                        areaInfo.mColorFilter= new LightingColorFilter(mColorSetting.getFgColor(), 1);
                        // Requires the widget to have a control 1 with a data map.
                        areaInfo.mActiveItem = areaInfo.mWidgetInfo.getControlInfo(1).getDataMapInfo().getItem("Standard;false");
                        // A later area view whose widget shares an instance id replaces the
                        // earlier entry.
                        mAreaInfoMap.put(key, areaInfo);
                    }
                    // HashMap values come back in no fixed order, so this list does not follow
                    // configuration order.
                    mAreaInfoList = new ArrayList<AreaInfo>(mAreaInfoMap.values());
                    // Every area starts with no call; the flag is kept as the string "true" or
                    // "false".
                    for (AreaInfo areaInfo : mAreaInfoList) {
                            areaInfo.mAttendantCallIsON = "false";
                            areaInfo.img= areaInfo.mWidgetInfo.getImg();
                    }


                    // The bitmap is read only for its width and height, which size the view; the
                    // image itself is then applied through the resource manager.
                    Bitmap bitmap = mResourceManager.getImageBitmap(mLopa.getImg(), ImageKind.LOPA);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    lopaManagementView = new LopaManagementView(getContext(),width,height,mAreaInfoList);
                    lopaManagementView.setCalls(mAreaInfoList);
                    mResourceManager.setImageBitmap(lopaManagementView, mLopa.getImg(), ImageKind.LOPA);
                    RelativeLayout.LayoutParams seatManagementIVLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lopaManagementView.setLayoutParams(seatManagementIVLayoutParams);
                    lopaManagementView.setAdjustViewBounds(true);
                    // Below the large screen-size bucket, the map is turned a quarter turn and
                    // enlarged 1.8 times on both axes.
                    if (!isTablet()) {
                        lopaManagementView.setRotation(90);
                        lopaManagementView.setScaleX(1.8f);
                        lopaManagementView.setScaleY(1.8f);
                    }

                    mSeatManagementRL.addView(lopaManagementView);
                }
            }
        }

        EventBus.register(this);
        return mView;
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // mAreaInfoList must be non-null here, which holds only when the Seat Management screen
        // was found in onCreateView.
        if (mAreaInfoList.size() <= 0 || null == mWidgetInfo) return;
        String eventWidgetTypeId = event.response.getWidgetTypeId();
        for(AreaInfo areaInfo :mAreaInfoList) {
            // Widget type 26: seat, control 2: attendant call
            if ("26".equals(eventWidgetTypeId) && areaInfo.mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                switch (event.response.getControlIdInt()) {
                    case 2: {
                        // Any value other than "true" (ignoring case) clears the call. The full
                        // list is then pushed again so the view redraws all areas.
                        boolean isRequest = event.response.getValue().compareToIgnoreCase("true") == 0;
                        if (isRequest == true) {
                            areaInfo.mAttendantCallIsON = "true";
                        } else {
                            areaInfo.mAttendantCallIsON = "false";
                        }
                        lopaManagementView.setCalls(mAreaInfoList);
                        break;
                    }
                    }
            }
        }
    }

    @Override
    public void onDestroy() {
        CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the panel widget is registered here, not the widgets of the individual areas.
        CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        MainActivity context= (MainActivity) getActivity();
        // Writes the existing height back unchanged; calling setLayoutParams makes the view
        // request a new layout pass.
        ViewGroup.LayoutParams params = lopaManagementView.getLayoutParams();
        int lh = params.height;
        int lw = params.width;
        params.height = lh;
        lopaManagementView.setLayoutParams(params);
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
    /**
     * Counts the large and xlarge size buckets as tablet. For example, a normal-size screen
     * (bucket 2) is below large (3), so the result is false.
     */
    public boolean isTablet() {
        return (getContext().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * Linear search by exact id; returns the first match, or null if no area has that id. mArea
     * must already be set.
     */
    private Remoteconfiguration2.LopaMap.LopaList.Lopa.Area findAreaInfobyAreaRef(String refid){
        Remoteconfiguration2.LopaMap.LopaList.Lopa.Area aInfo = null;
        for(Remoteconfiguration2.LopaMap.LopaList.Lopa.Area a : mArea){
            if(a.getId().equals(refid)){
                aInfo = a;
                break;
            }
        }
        return aInfo;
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
