/*
 * Hosts one child fragment of type DynamicImageShow inside a FrameLayout that it builds in code
 * and inserts right after the supportLayout view of the inflated layout. onCreate reads
 * "selected_nav" from the arguments, and onCreateView passes it on to the child together with
 * selected_state false. For the value "airshow" it also looks up the first widget of type "76",
 * then searches every main node's screens, panels and views for a widget of type "23" and hands
 * the results to the child before committing it. The hosting context must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.adapter.DynamicImageShow;

public class AirshowView extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowView";

    String desired_string;

    private String mParam1;
    private String mParam2;
    private WidgetInfo monitorMapSettingsWidgetInfo = null;
    private WidgetViewType monitorMapSettingsWidgetView = null;
    View v;
    FrameLayout fm1;
    DynamicImageShow dynamicImageShow;

    private OnFragmentInteractionListener mListener;

    public AirshowView() {
        // Required empty public constructor
    }

    /**
     * Only param1 and param2 go into the bundle; a caller must add "selected_nav" itself,
     * otherwise desired_string stays null and the airshow branch in onCreateView is skipped.
     */
    public static AirshowView newInstance(String param1, String param2) {
        AirshowView fragment = new AirshowView();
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
            desired_string = getArguments().getString("selected_nav");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_image_show, container, false);
        // The container exists only in code, so it gets a fixed id of 1; the child transaction
        // below finds its target by that id.
        fm1 = new FrameLayout(getContext());
        fm1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        fm1.setId(1);
        View mainLayoutId = v.findViewById(R.id.supportLayout);
        ViewGroup parent = (ViewGroup) mainLayoutId.getParent();
        // Placing the container at the next index puts the child fragment directly after
        // supportLayout in that parent's child order.
        int index = parent.indexOfChild(mainLayoutId);
        parent.addView(fm1, index + 1);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // This local hides the field of the same name, so onCreateView leaves that field
        // unassigned.
        DynamicImageShow dynamicImageShow = new DynamicImageShow();
        Bundle args = new Bundle();
        args.putString("selected_nav",desired_string);
        args.putBoolean("selected_state", false);

        dynamicImageShow.setArguments(args);
        if("airshow".equals(desired_string))
        {
            String AIRSHOW_TYPE_ID = "76";
            // When no widget of this type exists, the child is simply not given widget info here.
            WidgetInfo widgetInfo = CabinRemote.getApp().getCabinProxy().getWidgetManager().getFirstWidget(AIRSHOW_TYPE_ID);
            if (widgetInfo != null) {
                dynamicImageShow.setmWidgetInfo(widgetInfo);
            }

            String monitorSettingsWidgetIds = "23";
            // break leaves only the innermost view loop, so the panel, screen and node loops keep
            // going and a later match overwrites an earlier one: the last match in traversal order
            // wins.
            for (NodeKey nodeKey : CabinDesk.getInst().getMainNodes().getMainNodesAsList()) {
                GenericNodeType genericNodeType = ((MainNodeBase) nodeKey).getGenericNode();

                if (genericNodeType != null) {
                    for (GenericScreenType screenType : genericNodeType.getScreen()) {
                        for (GenericPanelType panelType : screenType.getPanel()) {
                            for (WidgetViewType current_widget : panelType.getView()) {
                                WidgetInfo widgetList = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(current_widget.getWidgetRef());
                                if (widgetList != null && ((widgetList.getTypeId().compareToIgnoreCase(monitorSettingsWidgetIds) == 0))) {
                                    monitorMapSettingsWidgetInfo = widgetList;
                                    monitorMapSettingsWidgetView = current_widget;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // These are fields, so a result from an earlier onCreateView call skips this fallback.
            // On this path the view type stays null. Each new child receives the settings info and
            // view type found so far.
            if (monitorMapSettingsWidgetInfo == null &&
                    monitorMapSettingsWidgetView == null) {
                monitorMapSettingsWidgetInfo = CabinRemote.getApp().getCabinProxy().getWidgetManager().getFirstWidget(monitorSettingsWidgetIds);
            }


            dynamicImageShow.setmAirshowSettingsWidgetInfo(monitorMapSettingsWidgetInfo);
            dynamicImageShow.setAirshowSettingsViewType(monitorMapSettingsWidgetView);
        }

        // replace swaps out any child already in the container; commit is asynchronous, so the
        // child attaches after this method returns.
        fragmentTransaction.replace(fm1.getId(), dynamicImageShow);
        fragmentTransaction.addToBackStack("B");
        fragmentTransaction.commit();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the listener interface throws, so every host activity
        // must implement it.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
