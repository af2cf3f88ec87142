/*
 * Shows the configured camera sources as a two-column grid, keeps one of them selected, and, once
 * an output widget has been set, sends a main-source-select control naming the chosen source.
 * onCreate reads the camera key argument and registers with EventBus. onCreateView inflates the
 * grid and calls displayControls, which builds `sources` and the adapter. onStart registers each
 * source with the cabin proxy, and onDestroy unregisters them and the EventBus subscription. Grid
 * clicks, isSourceAvailable and status events all change `mWidgetInfo` and copy it into the
 * adapter's `selectedCamera`, so those two always move together.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.MainNodeUtil;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CustomGrid;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CameraTransportControls extends Fragment implements android.widget.AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Read from the "CameraItemKey" argument; only type-15 widgets whose label equals it, ignoring
     * case, become grid sources, and while it is null no source is added.
     */
    private String cameraOutputControlsKey;

    private WidgetInfo mWidgetInfo;
    private OnFragmentInteractionListener mListener;
    /**
     * Set to the newest instance in onCreate and returned by getInstance; only clearObject sets it
     * back to null.
     */
    private static CameraTransportControls cameraTransCtrls;

    private WidgetInfo outPutWidgetInfo;

    /**
     * Becomes true in setOutPutWidgetInfo and is never reset here; selectCamera sends a control
     * only while it is true, which also guarantees outPutWidgetInfo is set.
     */
    private boolean isOutputSelected = false;

    /**
     * Every source found in the qualifying output views, deduplicated by widget ref; gridOnClick
     * searches it by label to find a layout ref.
     */
    List<OutputViewType.SourceList.Source> widgetViewsOnZone;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mMainNode = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CameraTransportControls.
     */
    public static CameraTransportControls newInstance(String param1, String param2) {
        CameraTransportControls fragment = new CameraTransportControls();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public static CameraTransportControls getInstance() {
        return cameraTransCtrls;
    }


    /**
     * Widgets shown in the grid, in grid order, so a click position indexes straight into this
     * list.
     */
    private List<WidgetInfo> sources = new ArrayList<>();

    public CameraTransportControls() {
        // Required empty public constructor
    }

    private String bg;
    @SuppressLint("ValidFragment")
    public CameraTransportControls(String bg){
        this.bg=bg;
    }
    private String monitorImageName="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            cameraOutputControlsKey = getArguments().getString("CameraItemKey");
        }
        cameraTransCtrls = this;
        // Paired with the unregister in onDestroy; needed so onControlMessageReceived gets status
        // events.
        EventBus.register(this);
    }

    RelativeLayout backgroundRel;
    private ImageView monitorImage;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid, container, false);

        this.grid = (GridView)view.findViewById(R.id.grid);
        grid.setNumColumns(2);

        // Must run after `grid` is found, because displayControls sets the adapter and click
        // listener on it.
        displayControls();

        return view;
    }

    private void displayControls (){

        // Both lists are recreated on each view creation, so recreating the view does not pile up
        // entries.
        sources = new ArrayList<>();
        widgetViewsOnZone = new ArrayList<>();
        // With no main node the search is skipped and the grid gets an empty source list.
        mMainNode = CabinDesk.getInst().getGUIPlanMainNode();
        if (mMainNode != null) {
            for (EntertainmentNodeType entertainmentNode : MainNodeUtil.getEntertainmentNodes(mMainNode)) {
                for (EntertainmentNodeType.EntertainmentScreen entertainmentScreen : entertainmentNode.getEntertainmentScreen()) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : entertainmentScreen.getOutputView()) {
                        if (outputView.getSourceList() != null ) {
                            // Only source lists tied to the "SourceGroupList" group (matched
                            // ignoring case) contribute sources.
                            if (outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                                for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                                    if (!widgetViewsOnZone.contains(source)) {
                                        widgetViewsOnZone.add(source);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Drop sources that refer to the same widget
            int i_i = 0;
            // Pairwise pass that keeps the first source for each widget ref, ignoring case. j is
            // stepped back after a removal so the element shifted into slot j is checked too.
            // Example: refs [A, B, a, A]; at i=0, j=2 removes "a" giving [A, B, A], j stays 2 and
            // removes the last A, leaving [A, B].
            while(i_i < widgetViewsOnZone.size()) {
                int i_j = i_i+1;

                while (i_j < widgetViewsOnZone.size()) {

                    if (widgetViewsOnZone.get(i_i).getWidgetRef()
                            .equalsIgnoreCase(widgetViewsOnZone.get(i_j).getWidgetRef())) {
                        widgetViewsOnZone.remove(i_j);
                        i_j--;
                    }

                    i_j++;
                }

                i_i++;

            }

            WidgetInfo widgetInfo;
            for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                // Types 76, 12 and 23 are skipped, and of the rest only type 15 passes the next
                // test, so only type-15 widgets can become sources.
                if (widgetInfo.getTypeId().compareToIgnoreCase("76") != 0 && widgetInfo.getTypeId().compareToIgnoreCase("12") != 0 && widgetInfo.getTypeId().compareToIgnoreCase("23") != 0){
                  String label = "";
                  if (widgetInfo.getTypeId().compareToIgnoreCase("15") == 0) {

                      // The label ends up as the data-map key of the last control; with no
                      // controls it stays empty and falls back to the widget label below.
                      for (Remoteconfiguration2.WidgetList.Widget.Control control : widgetInfo.obtainWidget().getControl()){
                          label = control.getDataMapItemKeyList();
                      }

                      if (label.isEmpty()){
                          label = widgetInfo.getLabel();
                      }


                      if ((cameraOutputControlsKey != null) && (label.compareToIgnoreCase(cameraOutputControlsKey) == 0)) {
                          sources.add(widgetInfo);
                      }
                  }
                }
            }

        }

        // The first source is preselected; with no sources, mWidgetInfo keeps whatever value it
        // already had.
        if(sources != null && sources.size() > 0) {
            mWidgetInfo = sources.get(0);
        }

        // The nav type "cameraControls" is what gridOnClick checks before it looks up layouts;
        // `web` and `imageId` are passed alongside the sources.
        adapter = new CustomGrid(getActivity(), web, imageId,"cameraControls",sources,this);

        adapter.selectedCamera = mWidgetInfo;


        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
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

    public void setmWidgetInfo( WidgetInfo widgetInfo){
        mWidgetInfo = widgetInfo;
    }
    public WidgetInfo getmWidgetInfo(){
        return mWidgetInfo;
    }

    /**
     * Stores the output widget that source-select controls are sent to, and enables sending in
     * selectCamera.
     */
    public void setOutPutWidgetInfo( WidgetInfo widgetInfo){
        outPutWidgetInfo = widgetInfo;
        isOutputSelected = true;
    }

    /**
     * Selects the source whose instance key matches `key`, ignoring case, and redraws the grid.
     * With no match it returns false and leaves the selection as it was. Needs onCreateView to
     * have run, because it uses `adapter` and `grid`.
     */
    public boolean isSourceAvailable(String key){
        for (WidgetInfo widget: sources ) {
            if (widget.getWidgetInstanceKey().compareToIgnoreCase(key) == 0){
                mWidgetInfo = widget;
                adapter.selectedCamera = mWidgetInfo;
                adapter.notifyDataSetChanged();
                grid.setAdapter(adapter);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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


    GridView grid;
    /**
     * Fifteen labels, paired by position with the fifteen drawables in imageId, where only the
     * second entry uses the monitor image.
     */
    String[] web = {
            "FWD",
            "MID",
            "AFT",
            "DISC",
            "DISC",
            "CAMERA",
            "CAMERA",
            "MEDIA1",
            "MEDIA1",
            "WIRE",
            "WIRE",
            "MEDIA",
            "MEDIA",
            "MEDIA",
            "MEDIA",

    } ;
    int[] imageId = {
            R.drawable.v3light,R.drawable.v3monitor,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light,R.drawable.v3light

    };
    CustomGrid adapter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        // Only clicks from the grid view are handled; the refresh afterwards redraws the
        // selection.
        if (parent.getId() == R.id.grid) {
            gridOnClick(parent, view, position, id);
            adapter.notifyDataSetChanged();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void gridOnClick(AdapterView<?> parent, View v, int position, long id){

        // Selecting first means the source-select control goes out before the layout check below.
        selectCamera(parent, position);
        // Adapters other than CustomGrid give an empty nav type, which skips the layout handling.
        String navType = (parent.getAdapter() instanceof CustomGrid) ? ((CustomGrid)parent.getAdapter()).getNavType() : "";
        if (navType.compareToIgnoreCase("cameraControls") == 0){
            // Matches the clicked source's id against source labels; with no match posE stays 0,
            // so the first zone source's layout ref decides.
            String widgetInfo = sources.get(position).getId();
            int posE = 0;
            for (int index = 0; index < widgetViewsOnZone.size(); index++){
                if (widgetViewsOnZone.get(index).getLabel().compareToIgnoreCase(widgetInfo) == 0){
                    posE = index;
                    break;
                }
            }
            // The parent fragment must be a Camera. Layout ref "7" calls hideControls(true), and
            // every other ref calls hideControls(false).
            Camera parkentFragment = (Camera) getParentFragment();
            if (widgetViewsOnZone.get(posE).getLayoutRef().compareToIgnoreCase("7") == 0){
                parkentFragment.hideControls(true);
            }else{
                parkentFragment.hideControls(false);
            }


        }
    }

    public void selectCamera(AdapterView<?> parent, int position){
        // Position must lie within `sources`; the adapter is then reset on the grid so every cell
        // redraws with the new selection.
        mWidgetInfo = sources.get(position);
        adapter.selectedCamera = mWidgetInfo;
        adapter.notifyDataSetChanged();
        grid.setAdapter(adapter);

        if (isOutputSelected) {
            // The control id comes from the output widget's type id, and the value sent is the
            // selected source's instance key.
            int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(outPutWidgetInfo.getTypeInfo().getIdInt());
            CabinRemote.getApp().getCabinProxy().control(outPutWidgetInfo, controlId, getmWidgetInfo().getWidgetInstanceKey(), null);
        }
    }

    public void clearObject(){
        cameraTransCtrls = null;
    }

    @Override
    public void onDestroy() {
        // Releases the proxy registrations made in onStart, then the EventBus subscription made in
        // onCreate.
        if(sources != null && sources.size() > 0) {
            for (WidgetInfo sourceKey : sources) {
                CabinRemote.getApp().getCabinProxy().unregister(sourceKey);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if(sources != null && sources.size() > 0) {
            for (WidgetInfo sourceKey : sources) {
                CabinRemote.getApp().getCabinProxy().register(sourceKey);
            }
        }

    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {

        // A status value equal to a source's instance key, ignoring case, makes that source the
        // selection; if several match, the last one wins.
        for (WidgetInfo widgetInfo : sources) {
            if (widgetInfo.getWidgetInstanceKey().equalsIgnoreCase(statusEvent.response.getValue())) {
                mWidgetInfo = widgetInfo;
                adapter.selectedCamera = mWidgetInfo;
                adapter.notifyDataSetChanged();
                grid.setAdapter(adapter);
            }
        }

    }
}
