/*
 * Shows a grid of preset nodes taken from CabinDesk's extra-node list, and sends a control command
 * through the cabin proxy when an enabled preset is tapped. The fragment subscribes to the event
 * bus. System status responses with control 71 or 72 update the PA or briefer flag in the proxy's
 * cabin status, and PA or briefer cabin status events reapply that flag. Both kinds of event
 * rebuild the grid adapter. The list held in extraForPresets is swapped together with the adapter,
 * so a grid position indexes the same list the current adapter was built from. The host activity
 * must implement Footer2's interaction listener, or attaching fails.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremoteV3.ui.adapter.PresetsViewAdapter;
import com.squareup.otto.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Footer2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PresetsView extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = PresetsView.class.getName();

    private final CabinStatus mCabinStatus = new CabinStatus();
    /**
     * Node list the current adapter was built from. onItemClick indexes it by grid position, so it
     * is reassigned together with the adapter in onCreateView and redrawAdapter.
     */
    private ExtraNodes extraForPresets;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Footer2.OnFragmentInteractionListener mListener;

    GridView gridView;
    PresetsViewAdapter adapter;
    View v;

    int imageId[] = {R.drawable.presets_moon1, R.drawable.presets_moon2,
            R.drawable.presets_spark, R.drawable.presets_media1,
            R.drawable.presets_media2, R.drawable.presets_media2,
            R.drawable.presets_moon1, R.drawable.presets_media1,
            R.drawable.presets_moon2};

    public PresetsView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PresetsView.
     */
    public static PresetsView newInstance(String param1, String param2) {
        // Parameters go into the arguments Bundle rather than fields, because the framework keeps
        // arguments when it recreates the fragment through the empty constructor.
        PresetsView fragment = new PresetsView();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, which leaves both
        // parameters null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Bus registration to receive status change messages
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_presets_view, container, false);

        gridView = (GridView) v.findViewById(R.id.grid);
        extraForPresets = CabinDesk.getInst().getExtraNodes();
        adapter = new PresetsViewAdapter(getActivity(), extraForPresets);
        gridView.setAdapter(adapter);

        // Taps reach onItemClick on this fragment. redrawAdapter sets the listener again each time
        // it swaps the adapter.
        gridView.setOnItemClickListener(this);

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
        // A host that does not implement Footer2's listener fails at attach time with a
        // RuntimeException, so mListener is either null or a listener of that type.
        if (context instanceof Footer2.OnFragmentInteractionListener) {
            mListener = (Footer2.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detach turns onButtonPressed into a no-op instead of
        // calling into a detached activity.
        this.mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Positions in disabledItems of the adapter instance returned by getInstance are ignored.
        // Any other position looks up its node and passes the node's widget info, 73 and the
        // node's id to the proxy's control call.
        if(!PresetsViewAdapter.getInstance().disabledItems.contains(position)) {
            ExtraNodeBase extNode = extraForPresets.get(position);
            CabinRemote.getApp().getCabinProxy()
                    .control(extNode.getWidgetInfo(), 73, extNode.getId(), null);
        }
    }

    /**
     * Control 71 drives updatePaActive and control 72 drives updateBrieferActive. A value of "1"
     * or "true" in any case sets the flag, and "0" or "false" clears it. Any other non-null value,
     * such as "2", changes no flag but still rebuilds the grid. A null value does neither. Other
     * control ids are only logged.
     */
    private void handleSystem(StatusResponse response) {
        switch (response.getControlIdInt()) {
            case 71:
                if(response.getValue() != null)
                {
                    if(response.getValue().equalsIgnoreCase("1") || response.getValue().equalsIgnoreCase("true"))
                    {
                        CabinRemote.getApp().getCabinProxy().getCabinStatus().updatePaActive(true);
                    }
                    else if(response.getValue().equalsIgnoreCase("0") || response.getValue().equalsIgnoreCase("false"))
                    {
                        CabinRemote.getApp().getCabinProxy().getCabinStatus().updatePaActive(false);
                    }
                    redrawAdapter();
                }
                break;
            case 72:
                if(response.getValue() != null)
                {
                    if(response.getValue().equalsIgnoreCase("1") || response.getValue().equalsIgnoreCase("true"))
                    {
                        CabinRemote.getApp().getCabinProxy().getCabinStatus().updateBrieferActive(true);
                    }
                    else if(response.getValue().equalsIgnoreCase("0") || response.getValue().equalsIgnoreCase("false"))
                    {
                        CabinRemote.getApp().getCabinProxy().getCabinStatus().updateBrieferActive(false);
                    }
                    redrawAdapter();
                }
                break;
            default:
                Log.d(TAG, "Handling is not implemented for control ID: ");
                break;
        }
    }

    /**
     * Fetches the extra-node list again and builds a new adapter, instead of refreshing the old
     * one, so any change in the list CabinDesk returns is rendered. It needs gridView, so it
     * relies on onCreateView having run.
     */
    private void redrawAdapter() {

        extraForPresets = CabinDesk.getInst().getExtraNodes();
        adapter = new PresetsViewAdapter(getActivity(), extraForPresets);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only responses whose widget type id equals "100", ignoring case, are handled as system
        // messages.
        if(event.response.getWidgetTypeId().compareToIgnoreCase("100") == 0) {
            handleSystem(event.response);
        }
    }

    /**
     * For PA_ACTIVE and BRIEFER_ACTIVE items, reapplies the current flag from the proxy's cabin
     * status and rebuilds the grid. Any other item is ignored.
     */
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {
        switch (event.item) {
            case PA_ACTIVE:
                if (CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()) {
                    CabinRemote.getApp().getCabinProxy().getCabinStatus().updatePaActive(true);
                } else {
                    CabinRemote.getApp().getCabinProxy().getCabinStatus().updatePaActive(false);
                }
                redrawAdapter();
                break;
            case BRIEFER_ACTIVE:
                if (CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive()) {
                    CabinRemote.getApp().getCabinProxy().getCabinStatus().updateBrieferActive(true);
                } else {
                    CabinRemote.getApp().getCabinProxy().getCabinStatus().updateBrieferActive(false);
                }
                redrawAdapter();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
        // The grid is rebuilt on resume only when either flag is set. With both clear, the adapter
        // built in onCreateView is kept.
        if(CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() || CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive())
        {
            redrawAdapter();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here ends the bus registrations made in onCreate and onResume, so events
        // stop reaching the destroyed fragment.
        EventBus.unregister(this);
        super.onDestroy();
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
