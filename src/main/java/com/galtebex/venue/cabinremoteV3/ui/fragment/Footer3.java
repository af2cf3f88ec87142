/*
 * Shows a grid of effects read from control 11 of the assigned widget's data map, sends the key of
 * a tapped effect to the cabin proxy, and marks whichever effect a matching status event reports.
 * The widget must be set through setmWidgetInfo before the view is created; otherwise the list
 * stays empty and nothing is sent. The proxy registration runs in onStart and is undone in
 * onDestroy, and the event bus subscription is made in onCreateView and dropped in onDestroy.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.adapter.Footer3Adapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Footer3.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Footer3#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Footer3 extends Fragment {

    private static final String TAG = Footer3.class.getName();

    /**
     * Built in onCreateView and reused by status events, which push the newly reported key into
     * it.
     */
    private Footer3Adapter adapter;
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    int[] imageId = {R.drawable.v3hexa, R.drawable.v3airshow1, R.drawable.footer3light, R.drawable.footer3light, R.drawable.footer3light, R.drawable.v3airshow1, R.drawable.footer3light, R.drawable.v3monitor, R.drawable.v3monitor, R.drawable.v3airshow1, R.drawable.v3airshow1, R.drawable.v3monitor, R.drawable.v3monitor, R.drawable.v3airshow1};
    GridView gridView;
    WidgetInfo mWidgetInfo;

    /**
     * Grid positions index this list directly, so the adapter and the click handler must share the
     * same list; it stays empty when the widget, control 11 or its data map is missing.
     */
    private List<DataMapType.ItemList.Item> effectsDataMap;
    /**
     * Empty until a tap or a matching status event sets it to an item key.
     */
    private String selectedEffect = "";
    int orientation;
    ImageView imageM;
    View v;
    public Footer3() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Footer3.
     */
    public static Footer3 newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so they are restored when the system recreates the fragment
        // through the empty constructor.
        Footer3 fragment = new Footer3();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_footer3, container, false);
        orientation = getResources().getConfiguration().orientation;
        gridView = (GridView) v.findViewById(R.id.grid);
        imageM = (ImageView) v.findViewById(R.id.imageM);
        effectsDataMap = new ArrayList<>();
        // Control id 11 is the same id used when sending a selection and when filtering incoming
        // status events.
        ControlInfo controlInfo = mWidgetInfo != null ? mWidgetInfo.getControlInfo(11): null;
        if (controlInfo != null) {
            DataMapInfo dataMapInfo = controlInfo.getDataMapInfo();
            if (dataMapInfo != null) {
                effectsDataMap = dataMapInfo.getItemList();
            }
        }
        if(imageM.getVisibility() == View.VISIBLE){
            imageM.setVisibility(View.GONE);
        }

        adapter = new Footer3Adapter(this.getActivity(), effectsDataMap, selectedEffect);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap on the third cell (position 2) sends the key of the third data map item.
                selectedEffect = effectsDataMap.get(position).getKey();
                // The adapter is not updated here; the highlight only moves when a status event
                // for control 11 comes back.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,11, selectedEffect, ButtonStatus.NONE.getValue());

            }
        });

        // Registration lets the bus deliver ReceivedStatusEvent to the @Subscribe method below.
        EventBus.register(this);

        return v;
    }


    /**
     * Forwards only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that lacks the interface makes attaching fail with a RuntimeException.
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

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * Only read in onCreateView, onStart and event handling, so a widget set after those points
     * does not affect the grid built earlier.
     */
    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Events that arrive before a widget is assigned are dropped.
        if(mWidgetInfo == null) {  return;  }

        // All three must match: widget type "19", this widget's instance id, and control 11. An
        // event for the same instance but control 12 is ignored.
        if ("19".equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()
                && event.response.getControlIdInt() == 11) {
        selectedEffect = event.response.getValue();
        adapter.setSelectedEffect(selectedEffect);
        adapter.notifyDataSetChanged();
        // Setting the same adapter again makes the grid rebuild its cells with the new selection.
        gridView.setAdapter(adapter);
        }

    }

    @Override
    public void onDestroy() {
        if (mWidgetInfo != null) {
            // Undoes the registration made in onStart for the same widget.
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWidgetInfo != null) {
            // Registration only happens when a widget was assigned before the fragment started.
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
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
