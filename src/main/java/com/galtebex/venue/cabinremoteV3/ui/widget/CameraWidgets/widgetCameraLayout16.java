/*
 * Fragment that lets the user pick one of several cameras. onCreateView reads a comma-separated
 * key list from control 124, builds a camera item for each key, and shows the items in a GridView
 * through VCUCameraAdapter, so getCameras must run before setCamerasOnGrid. Tapping a tile
 * highlights it and sends control 124 with that camera's key. Incoming selection and source
 * statuses look up the camera by key and move the highlight to it.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class widgetCameraLayout16 extends widgetCameraBase implements AdapterView.OnItemClickListener{
    /**
     * The same list instance is handed to the adapter, so getCameras clears and refills it in
     * place.
     */
    private List<VCUCameraItem> cameras = new ArrayList<>();
    private GridView camerasGrid;
    private VCUCameraAdapter mAdapter;
    private ImageView bg;

    public widgetCameraLayout16() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget_camera_layout16, container, false);

        camerasGrid = view.findViewById(R.id.cameras_grid);

        bg = view.findViewById(R.id.imgBackground);
        mResourceManager.setImageBitmap(bg, mWidgetInfo.getImg(), ImageKind.NONE);
        // The background bitmap is loaded but the view is then hidden, so only the grid is
        // visible.
        bg.setVisibility(View.GONE);

        getCameras();
        setCamerasOnGrid();

        camerasGrid.setOnItemClickListener(this);
        return view;
    }

    private void getCameras() {
        cameras.clear();
        List<String> camItemsKey = new ArrayList<>();
        List<Remoteconfiguration2.WidgetList.Widget.Control> controls = mWidgetInfo.obtainWidget().getControl();
        for (Remoteconfiguration2.WidgetList.Widget.Control control: controls){
            // If several controls have id 124, the last one wins. If none do, no keys are read and
            // the grid stays empty. A non-numeric control id makes parseInt throw.
            if (Integer.parseInt(control.getId()) == 124)
                camItemsKey = Arrays.asList(control.getDataMapItemKeyList().split(","));
        }
        for (String key : camItemsKey){
            DataMapType.ItemList.Item item = Utils.getDataMapItemWithKey(124, mWidgetInfo, key);
            // The data map item's value becomes the camera key, and its image becomes the idle
            // image name.
            cameras.add(new VCUCameraItem(item.getValue(), item.getImg()));
        }
    }

    private void setCamerasOnGrid() {
        mAdapter = new VCUCameraAdapter(cameras, getContext());
        camerasGrid.setAdapter(mAdapter);
    }

    private void highlightCamera(int selectedItem){
        mAdapter.selectedCamera = selectedItem;
        // Setting the adapter again before notifyDataSetChanged makes the grid redraw every tile
        // with the new highlight.
        camerasGrid.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight moves immediately, before any status confirms the selection.
        highlightCamera(position);
        String key = mAdapter.getItem(position).getKey();
        // The command carries the key, which is the same value cameraSelect later matches against.
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 124, key, ButtonStatus.NONE.getValue());
    }

    /* a camera source status is handled like a camera selection */
    @Override
    protected void cameraSource(ReceivedStatusEvent status){
        cameraSelect(status);
    }

    @Override
    protected void cameraSelect(ReceivedStatusEvent status){

        // status value will be a key.  Figure out which camera has that key and highlight it
        String key = status.response.getValue();

        // key value can be anything, even if the key doesn't exist in the widget.
        // Find the camera index based on the key.
        List<VCUCameraItem> items = cameras;
        for ( int j=0;j<=items.size()-1;j++) {
            // The match ignores case, so a status value of "CAM2" highlights the key "cam2". The
            // first match wins; if no key matches, the highlight stays where it was.
            if (items.get(j).getKey().compareToIgnoreCase(key) == 0){
                highlightCamera(j);
                return;
            }
        }
    }

    @Override
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent incomingStatusEvent) {
        // The override carries the @Subscribe annotation so the event bus delivers status events
        // here; the base class then dispatches them.
        super.onControlMessageReceived(incomingStatusEvent);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
