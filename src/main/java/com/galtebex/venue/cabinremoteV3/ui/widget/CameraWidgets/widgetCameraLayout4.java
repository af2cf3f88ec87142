/*
 * Fragment with two zoom buttons. Pressing a button sends a "pressed" command for control 125
 * (zoom in) or 235 (zoom out), and releasing it sends "released". While held, the button shows its
 * selected image instead of its idle one. Touches reach this class through an OnTouchEventsState
 * template, which registers both views and reports to this listener. This class overrides no
 * status hooks, so incoming events routed by the base dispatch have no visible effect here.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;

public class widgetCameraLayout4 extends widgetCameraBase implements OnTouchEventsListener {
    private OnTouchEventsState mOnTouchEventsState;
    private ImageView zoomIn, zoomOut, bg;
    /**
     * Both names contain "idle", so replacing it gives the pressed images, for example
     * "ctrl_cam_zoomIn_selected".
     */
    private String zoomInImg = "ctrl_cam_zoomIn_idle";
    private String zoomOutImg = "ctrl_cam_zoomOut_idle";

    public widgetCameraLayout4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget_camera_layout4, container, false);

        bg = view.findViewById(R.id.imgBackground);
        mResourceManager.setImageBitmap(bg, mWidgetInfo.getImg(), ImageKind.NONE);

        zoomIn = view.findViewById(R.id.zoom_in);
        zoomOut = view.findViewById(R.id.zoom_out);

        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        // Both buttons share one touch state and one listener, and each handler tells them apart
        // by view id.
        mOnTouchEventsState.setOnTouchEventsListener(zoomIn);
        mOnTouchEventsState.setOnTouchEventsListener(zoomOut);

        mResourceManager.setImageBitmap(zoomIn, zoomInImg, ImageKind.NONE);
        mResourceManager.setImageBitmap(zoomOut, zoomOutImg, ImageKind.NONE);

        return view;
    }

    /**
     * Movement while a button is held sends nothing.
     */
    @Override
    public void onTouchMove(View v, ButtonStatus status) {

    }

    @Override
    public void onTouchPressed(View v, ButtonStatus status) {
        switch (v.getId()) {
            case R.id.zoom_in:
                // Control 125 is the same id that the base dispatch routes to zoomIncrement.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 125, "pressed", "true");
                mResourceManager.setImageBitmap(zoomIn, zoomInImg.replace("idle", "selected"), ImageKind.NONE);
                break;
            case R.id.zoom_out:
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 235, "pressed", "true");
                mResourceManager.setImageBitmap(zoomOut, zoomOutImg.replace("idle", "selected"), ImageKind.NONE);
                break;
        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus status) {
        switch (v.getId()) {
            case R.id.zoom_in:
                // Each press is paired with a release for the same control, which brackets the
                // hold.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 125, "released", "true");
                mResourceManager.setImageBitmap(zoomIn, zoomInImg, ImageKind.NONE);
                break;
            case R.id.zoom_out:
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 235, "released", "true");
                mResourceManager.setImageBitmap(zoomOut, zoomOutImg, ImageKind.NONE);
                break;
        }
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus status) {
        // A cancelled touch is treated as a release. This still sends "released" and restores the
        // idle image when the gesture is aborted.
        onTouchReleased(v, status);
    }

    @Override
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent incomingStatusEvent) {
        // The override carries the @Subscribe annotation so the bus delivers events; the base
        // class does the filtering and dispatch.
        super.onControlMessageReceived(incomingStatusEvent);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
