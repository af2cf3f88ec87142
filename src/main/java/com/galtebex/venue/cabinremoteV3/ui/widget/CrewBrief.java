/*
 * Shows a grid of crew briefings and keeps it in step with the type-50 briefing widgets found
 * under "System Management" → "Briefings" → "Briefing From Galley". onCreateView collects those
 * widgets and builds the CrewBriefAdapter, onStart registers them with the cabin proxy, and
 * onDestroy unregisters them along with the EventBus subscription. Status events for these widgets
 * update the titles (control 1), the selected briefing (control 2) or the images (control 391). A
 * cell click sends control 2 with that cell's briefing id, moves the highlight, saves the position
 * to shared preferences, and on tablets updates the CrewFragment card. The close button saves the
 * position too.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.BriefingData;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewBriefAdapter;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.TabletLandscapeFragment;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CrewBrief.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CrewBrief#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CrewBrief extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public static CrewBrief newInstance(String param1, String param2) {
        CrewBrief fragment = new CrewBrief();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CrewBrief() {
        // Required empty public constructor
    }

    private static final String TAG = CrewBrief.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The first briefing widget's control 391 carries a data map whose item list seeds the
        // adapter's images; later images arrive through control 391 status events.
        ControlInfo briefingStatusView = null;

        if (widgetInfos != null){
            // Only the first briefing widget is looked at
            for (WidgetInfo widget : widgetInfos){
                briefingStatusView = widget.getControlInfo(391);
                break;
            }
        }

        if (briefingStatusView != null) {
            briefingImageList = briefingStatusView.getDataMapInfo().getItemArrayList();
        }

        // Paired with the unregister in onDestroy so onControlMessageReceived receives status
        // events.
        EventBus.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.widget_crew_brief, container, false);
        // The container's context is kept for the SharedPreferences write in saveSelectedValue, so
        // the container must not be null.
        thisContext = container.getContext();
        // initGUI must come first because it assigns gridView, which the adapter is set on below.
        initGUI(v);
        // Cleared before the search so a recreated view does not add the same widgets twice.
        widgetInfos.clear();

        GenericScreenList genericScreenList = CabinDesk.getInst().getGenericNodesList();
        if (genericScreenList.size() > 0) {
            if (genericScreenList.keys().contains("System Management")) {
                for (NodeKey node : genericScreenList.get("System Management").get()) {
                    GenericScreenType genericScreen = ((GenericScreenBase)node).getGenericScreen();
                    // Screen and panel labels are compared ignoring case, and only widgets of type
                    // id 50 from the matching panel are kept.
                    if (genericScreen.getLabel().compareToIgnoreCase("Briefings") == 0){
                        for (GenericPanelType genericPanelType : genericScreen.getPanel()){
                            if (genericPanelType.getLabel().compareToIgnoreCase("Briefing From Galley") == 0){
                                WidgetInfo widgetInfo = null;
                                for (WidgetViewType widgetViewType : genericPanelType.getView()) {
                                    widgetInfo =  CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef());
                                    if (widgetInfo.getTypeIdInt() == 50) {
                                        widgetInfos.add(widgetInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }





        // Starts with the image list gathered in onCreate; titles and the selected id come later
        // from status events.
        adapter = new CrewBriefAdapter(getContext());
        adapter.setBriefingImageList(briefingImageList);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);


        /*
         * Handles the event that item in GridView is clicked
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /* This is a view of the previous clicked GridView cell*/
            View viewPrev;

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                /*
                 * Update the crew brief based on position
                 */
                if (widgetInfos.size() > 0) {
                    for (WidgetInfo widgetInfo : widgetInfos) {
                        CabinRemote.getApp().getCabinProxy().control(widgetInfo, 2, getBriefingId(position), ButtonStatus.NONE.name());
                    }
                }

                selectedPosition = position;
                relView = (RelativeLayout) view;
                // Resets the clicked cell to wrap-content size before it is highlighted.
                yo = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                relView.setLayoutParams(yo);
                // backposition -1 means no cell is highlighted yet. The previous cell is found by
                // its child index, the adapter position minus the first visible position. Example:
                // backposition 7 with first visible 4 gives child 3. A cell scrolled off screen
                // gives null and is skipped.
                if(backposition!=-1)
                {
                    //remove border from previous grid cell
                    viewPrev = gridView.getChildAt(backposition - gridView.getFirstVisiblePosition());
                    if(viewPrev!=null)
                        viewPrev.setBackgroundResource(R.drawable.crew_brief_box);
                }
                backposition=position;

                /*
                 *Add highlight on the clicked item
                 */
                if(backposition==position){
                    view.setBackgroundResource(R.drawable.presets_selected);
                }

                saveSelectedValue();
                // On tablets the top fragment must be a CrewFragment; its card shows the same
                // selected position.
                if(isTablet()){
                    CrewFragment crewFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
                    crewFragment.getAdapter().updateSelectedValueOnCard(selectedPosition);
                }

            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        if(widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
        if (widgetInfos.size() > 0) {
            for (WidgetInfo briefingStatusView : widgetInfos) {


                briefActionOnReceived(briefingStatusView, statusEvent);

            }
        }
    }

    /**
     * Ignores a null widget and any event that is not for widget type "50" with this widget's
     * instance id.
     */
    private void briefActionOnReceived(WidgetInfo widgetInfo, ReceivedStatusEvent statusEvent){

        String widgetType = statusEvent.response.getWidgetTypeId();
        int controlID = statusEvent.response.getControlIdInt();
        if (widgetInfo == null){
            return;
        }

        if (!"50".equals(widgetType) || widgetInfo.getInstanceIdInt() != statusEvent.response.getInstanceIdInt()){

            return;
        }

        switch (controlID){
            case 1:
                getBriefingTitleListData(statusEvent.response.getValue());
                break;
            case 2:
                adapter.setBriefingID(statusEvent.response.getValue());
                adapter.notifyDataSetChanged();
                break;
            case 391:
                getBriefingImageList(statusEvent.response.getValue());
                break;
            default:
                break;
        }

    }

    /**
     * Parses a JSON array into BriefingData objects; the TypeToken keeps the generic list type for
     * Gson.
     */
    private void getBriefingTitleListData(String json){
        Type listType = new TypeToken<List<BriefingData>>(){}.getType();
        List<BriefingData> briefingDatas = JsonTool.newGson().fromJson(json, listType);
        adapter.setBriefingTitleList(briefingDatas);
    }

    private void getBriefingImageList(String json){
        Type listType = new TypeToken<List<DataMapType.ItemList.Item>>(){}.getType();
        List<DataMapType.ItemList.Item> briefingDatas = JsonTool.newGson().fromJson(json, listType);
        adapter.setBriefingImageList(briefingDatas);
    }

    /**
     * -1 gives an empty id; any other position reads mBriefingId from the adapter item there, so
     * it must be within the adapter's range.
     */
    private String getBriefingId(int position){
        String BriefingId = "";

        if (position == -1){
            return BriefingId;
        }
        BriefingId = adapter.getItem(position).mBriefingId;
        return BriefingId;
    }

    /**
     * Stores selectedPosition under "selectedPosition" in the "myprefs" file; apply writes to disk
     * in the background.
     */
    private void saveSelectedValue() {
        SharedPreferences sp = thisContext.getSharedPreferences(MY_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("selectedPosition", selectedPosition);
        spe.apply();
    }

    /**
     * Same value as Context.MODE_PRIVATE, which is 0.
     */
    private static final int MODE_PRIVATE = 0;
    private static final String MY_PREFS= "myprefs";
    private String crewSubPage = "";
    Context thisContext;

    private List<WidgetInfo> widgetInfos = new ArrayList<>();
    private List<DataMapType.ItemList.Item> briefingImageList = new ArrayList<>();


    CrewFragment crewFragment;
    RelativeLayout relView;
    AbsListView.LayoutParams yo;
    /**
     * backposition holds the last highlighted cell, with -1 meaning none; selectedPosition starts
     * at 0 and is what gets saved and shown on the tablet card.
     */
    int backposition = -1, selectedPosition=0;
    GridView gridView;
    CrewBriefAdapter adapter;

    ImageButton close;
    int [] imageId ;
    View v;

    private void initGUI(View v){
        gridView = (GridView) v.findViewById(R.id.grid);
        close = (ImageButton) v.findViewById(R.id.closeButton);
        close.setOnClickListener(this);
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
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Saves the position, then on tablets clears the card selection, and otherwise pops the
        // back stack immediately and discards the result.
        if (v.getId() == R.id.closeButton){
            saveSelectedValue();
            if(isTablet()) {
                CrewFragment crewFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
                crewFragment.getAdapter().deselectCardItem(selectedPosition);
            }else {
                Boolean.valueOf(getActivity().getSupportFragmentManager().popBackStackImmediate()).getClass();
            }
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        // Masks the screen-size bits of screenLayout, so both large and extra-large screens count
        // as tablets.
        return (getActivity().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
