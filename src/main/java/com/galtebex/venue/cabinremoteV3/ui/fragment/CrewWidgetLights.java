/*
 * Shows a two-indicator summary of galley lighting for a crew widget panel. When the view is
 * built, it finds the "Galley Lights" panel under the "Lights" screen of the "Cabin Controls"
 * group. It resolves each widget that panel references into mWidgetInfos and keeps a parallel
 * lightStates list of the same length, all starting false. onStart registers those widgets with
 * the cabin proxy and the fragment with the event bus. Each status event then updates the matching
 * lightStates entry, and updateIndicator repaints both indicators; onDestroy undoes the
 * registrations.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CrewWidgetLights extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Widgets resolved from the configured panel, in panel order; index i here lines up with index
     * i in lightStates. It stays null until onCreateView runs, which is why onStart and onDestroy
     * check it.
     */
    private List<WidgetInfo> mWidgetInfos = null;
    /**
     * Index 0 is the main indicator and index 1 the auxiliary one; activateIndicator and
     * deactivateIndicator choose their drawing method by that index.
     */
    private List<ImageView> indicators = null;
    private ImageView indicator_1;
    /**
     * One on/off flag per entry of mWidgetInfos, rebuilt each time onCreateView runs.
     */
    private List<Boolean> lightStates = new ArrayList<Boolean>();
    /**
     * Set true in onCreateView when any resolved widget has type id 36; the code here never sets
     * it back to false.
     */
    private Boolean isAux_exAvailable=false;

    public CrewWidgetLights() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWidgetLights.
     */
    public static CrewWidgetLights newInstance(String param1, String param2) {
        // The strings go into the arguments bundle so that onCreate can read them back, also after
        // the system recreates the fragment.
        CrewWidgetLights fragment = new CrewWidgetLights();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when the empty constructor is used directly, both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated here so a rebuilt view does not keep flags from an earlier view.
        lightStates = new ArrayList<Boolean>();
        View view = inflater.inflate(R.layout.fragment_crew_widget_lights, container, false);
        LinearLayout LL = (LinearLayout) view.findViewById(R.id.crew_widget_lights_ll);
        List<WidgetViewType> widgetViewTypes = new ArrayList<WidgetViewType>();
        GenericScreenList genericNodeList = CabinDesk.getInst().getGenericNodesList();
        mWidgetInfos = new ArrayList<WidgetInfo>();

        // Each matching panel overwrites widgetViewTypes, so the last "Galley Lights" panel found
        // wins. With no match the list stays empty, nothing is resolved, and only the idle main
        // indicator is shown.
        if ((genericNodeList.size() > 0) && genericNodeList.keys().contains("Cabin Controls")) {
            GenericScreenBase genericScreenbase;
            for (NodeKey nodekey : genericNodeList.get("Cabin Controls").get()) {
                genericScreenbase = (GenericScreenBase)nodekey;
                GenericScreenType gst = genericScreenbase.getGenericScreen();
                // Labels are compared ignoring case, so "LIGHTS" matches as well.
                if(gst.getLabel().compareToIgnoreCase("Lights")==0){
                    for (GenericPanelType panelType : gst.getPanel()) {
                        if(panelType.getLabel().compareToIgnoreCase("Galley Lights")==0){
                            widgetViewTypes = panelType.getView();
                        }
                    }
                }
            }
        }

        // Refs the widget manager cannot resolve return null and are dropped, so mWidgetInfos can
        // be shorter than the panel's view list.
        for(WidgetViewType type:widgetViewTypes){
            final WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(type.getWidgetRef());
            if (widgetInfo != null) {
                mWidgetInfos.add(widgetInfo);
            }
        }

        indicators=new ArrayList<ImageView>();
        indicator_1=(ImageView)view.findViewById(R.id.indicator_1);
        // The main indicator shows the idle image until the first matching status event arrives.
        CabinRemote.getResourceManager().setImageBitmap(indicator_1, "galley_sts_lights_idle", ImageKind.NONE);
        indicators.add(indicator_1);
       indicators.add((ImageView)view.findViewById(R.id.indicator_2));


        for(int i=0;i<mWidgetInfos.size();i++){
            if(mWidgetInfos.get(i).getTypeIdInt() == 36){
                isAux_exAvailable=true;
                break;
            }
        }

        // With no type-36 widget, the auxiliary indicator is removed from layout. It stays in
        // indicators, so index 1 is still valid for updateIndicator.
        if(!isAux_exAvailable){
            view.findViewById(R.id.indicator_2).setVisibility(View.GONE);
        }


        // For example, three resolved widgets give [false, false, false], which keeps
        // lightStates.set(i, ...) in the event handler within range.
        for(int i=0;i<mWidgetInfos.size();i++){
            lightStates.add(false);
        }


        EventBus.register(this);
        return view;
    }

    /**
     * Forwards to the hosting activity; after onDetach clears mListener, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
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
    public void onClick(View view) {
        // Tapping the lights container replaces the contents of the frame1 container with
        // CrewLightsMainFragment; other view ids are ignored.
        switch(view.getId()){
            case R.id.crew_widget_lights_ll:
                Fragment fragment = new CrewLightsMainFragment();

                // The cast requires the hosting context to be a FragmentActivity.
                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.frame1, fragment);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView ran.
        if (mWidgetInfos != null){
            for(WidgetInfo widgetInfo:mWidgetInfos){
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registering each widget with the cabin proxy is what delivers its status as
        // ReceivedStatusEvent; onDestroy undoes it.
        if (mWidgetInfos != null) {
            EventBus.register(this);
            for (WidgetInfo widgetInfo : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }
    }

   @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Matching works by instance id, compared ignoring case, together with the event's widget
        // type. For type 6, only controls 40 and 41 change the flag; for type 36, only control 1
        // does. The value "true" in any case sets the flag, and any other value clears it.
        if (mWidgetInfos.size() <= 0) return;
        String eventWidgetTypeId = event.response.getWidgetTypeId();
        for(int i = 0; i< mWidgetInfos.size(); i++){
            WidgetInfo widgetInfo=mWidgetInfos.get(i);
            // Widget type 6: galley lights, type 36: auxiliary extractor
            if ("6".equals(eventWidgetTypeId) &&
                    event.response.getInstanceId().compareToIgnoreCase(widgetInfo.getInstanceId()) == 0) {
                switch (event.response.getControlIdInt()) {
                    case 40:
                    case 41:

                        // Controls 40 and 41 write the same flag, so whichever event arrives last
                        // decides the state.
                        lightStates.set(i, event.response.getValue().compareToIgnoreCase("true")==0);
                        updateIndicator();
                        break;
                }
            }else if("36".equals(eventWidgetTypeId)&&
                    event.response.getInstanceId().compareToIgnoreCase(widgetInfo.getInstanceId()) == 0&&
                    event.response.getControlIdInt()==1){

                lightStates.set(i,event.response.getValue().compareToIgnoreCase("true")==0);
                updateIndicator();
            }
        }
    }

    /**
     * Combines the flags by widget type: any flag that is on for a type-36 widget lights indicator
     * 1, and any flag on for a type-6 widget lights indicator 0. Other types are ignored. For
     * example, flags [true, false] for types [6, 36] activate the main indicator and clear the
     * auxiliary one.
     */
    private void updateIndicator(){
        boolean isAux_exOn=false;
        boolean isMainOn=false;
        for(int i=0;i<lightStates.size();i++){
            if(lightStates.get(i)){
                if(mWidgetInfos.get(i).getTypeIdInt() == 36)
                    isAux_exOn=true;
                else if(mWidgetInfos.get(i).getTypeIdInt() == 6)
                    isMainOn=true;
            }
        }

        if(isAux_exOn){
            activateIndicator(1);
        }else{
            deactivateIndicator(1);
        }
        if(isMainOn){
            activateIndicator(0);
        }else{
            deactivateIndicator(0);
        }

    }

    /**
     * Index 0 switches to the selected bitmap. Any other index is tinted by a SRC_ATOP color
     * filter with the parsed color, leaving its bitmap unchanged.
     */
    private void activateIndicator(int idx){
        if(idx==0){
            CabinRemote.getResourceManager().setImageBitmap(indicators.get(idx),"galley_sts_lights_selected", ImageKind.NONE);
        }
        else{
            indicators.get(idx).setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Mirrors activateIndicator: index 0 goes back to the idle bitmap, and other indices lose
     * their tint.
     */
    private void deactivateIndicator(int idx){
        if(idx==0){
            CabinRemote.getResourceManager().setImageBitmap(indicators.get(idx),"galley_sts_lights_idle", ImageKind.NONE);
        }
        else{
            indicators.get(idx).clearColorFilter();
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
