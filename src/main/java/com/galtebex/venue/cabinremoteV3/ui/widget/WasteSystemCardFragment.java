/*
 * Shows a status card for the waste system, with a label and a dot image taken from the first
 * widget configured for the waste status preview. onCreateView resolves that widget, draws its
 * starting dot and registers on the event bus. onStart registers the widget with the cabin proxy,
 * and onDestroy undoes both registrations. Status events for the same widget type and instance
 * then swap the dot image for the item matching the reported value.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WasteSystemCardFragment extends Fragment {

    private static final String SYSTEM_STATUS = "System Status";

    private OnFragmentInteractionListener mListener;

    /**
     * Holds at most one widget, added in onCreateView; while it is empty, onStart, onDestroy and
     * the event handler do nothing.
     */
    private List<WidgetInfo> widgetInfos = new ArrayList<>();
    /**
     * Set in onCreateView and later updated by status events, so it is only valid after the view
     * is inflated.
     */
    ImageView dot = null;

    public static WasteSystemCardFragment newInstance() {
        return new WasteSystemCardFragment();
    }

    public WasteSystemCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waste_system_card, container, false);

        dot = (ImageView) view.findViewById(R.id.dot);
        TextView systemStatus = (TextView) view.findViewById(R.id.system_status);


        // A null or empty result leaves the label and dot as the layout defines them and keeps
        // widgetInfos empty; otherwise only the first entry is used.
        List<WidgetViewType> widgetViewTypes = Utils.getViewsFromPanel("List_Status_Preview_Waste", "Water", "System Management");

        if (widgetViewTypes != null && widgetViewTypes.size() > 0) {
            dot.setVisibility(View.VISIBLE);
            systemStatus.setVisibility(View.VISIBLE);
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                    .getWidgetInfo((widgetViewTypes.get(0).getWidgetRef()));
            widgetInfos = new ArrayList<>();
            widgetInfos.add(widgetInfo);

            // Control id 2 is the same control the event handler reacts to, and the item named
            // External Service supplies the starting dot image before any status arrives.
            DataMapType dataMapType = Utils.getDataMapForControlId(2, widgetInfo);
            DataMapType.ItemList.Item item = dataMapType.getItem("External Service");
            systemStatus.setText(widgetInfo.getLabel());
            CabinRemote.getResourceManager().setImageBitmap(dot, item.getImg(), ImageKind.NONE);
        }
        // Registered after the view exists because events update dot; the matching unregister is
        // in onDestroy.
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
        // Unlike UnitsFragment, this accepts a host without the listener and leaves mListener
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface may be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }



    @Override
    public void onDestroy() {
        // Unregisters each widget that onStart registered, then drops the event subscription.
        if (widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, after onCreateView has filled widgetInfos.
        if (widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }
    }

    @Subscribe
    public void onControlMessageReceived(final ReceivedStatusEvent response) {

        if (widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                wasteActionOnReceived(widgetInfo, response);
            }
        }
    }

    private void wasteActionOnReceived(WidgetInfo widgetInfo, ReceivedStatusEvent response) {
        if (widgetInfo == null) {
            return;
        }
        // Acts only on events whose widget type id equals the literal and whose instance id
        // matches this widget; all others are ignored.
        if ("115".equals(response.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == response.response.getInstanceIdInt()) {
            int controlId = response.response.getControlIdInt();
            switch (controlId) {
                case 2:
                    DataMapType dataMapType = Utils.getDataMapForControlId(controlId, widgetInfo);
                    // The reported value names the item; an unknown value returns null and the dot
                    // keeps its current image.
                    DataMapType.ItemList.Item item = dataMapType.getItem(response.response.getValue());
                    if (item == null) break;
                    CabinRemote.getResourceManager().setImageBitmap(dot, item.getImg(), ImageKind.NONE);
                    break;
            }
        }
    }
}
