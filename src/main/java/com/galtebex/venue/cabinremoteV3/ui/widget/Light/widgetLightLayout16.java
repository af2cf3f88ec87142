/*
 * Fragment widget for a light, with an image button that switches it on and off and a text button
 * that switches dimming. A tap reads the stored flag, sends control id 40 (light) or 252 (dim)
 * with "true" or "false" through the cabin proxy, and changes the button's look at once. Status
 * events arriving later overwrite the same flags and looks, so the screen follows what the cabin
 * reports. Widget info is looked up from the fragment arguments in onCreate and has to be set
 * before onCreateView. onCreateView also stores the image name that the light button's later
 * updates build on.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Light;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.squareup.otto.Subscribe;

public class widgetLightLayout16 extends widgetLightBase implements View.OnClickListener {


    private ImageView lightBtn;
    private TextView dimLightBtn;

    /**
     * Last known on/off and dim states, set both by taps and by received status; onClick reads
     * them to choose whether the next tap switches on or off.
     */
    private Boolean isActive = false;
    private Boolean isDimActive = false;

    private View view;
    /**
     * Idle variant of the light image name; the selected look swaps "_idle" for "_selected", e.g.
     * "cabin_light_idle" becomes "cabin_light_selected".
     */
    private String imageName;
    /**
     * True while the cabin reports the widget as disabled; both buttons are then faded and not
     * clickable.
     */
    private boolean isDisabled = false;

    /*
    |   Fragments Life Cycle
    |
    */

    public widgetLightLayout16() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments no widget info is looked up here, yet onCreateView reads its image
        // name, so it has to be set some other way.
        if (getArguments() != null) {
            String mWidgetReference = getArguments().getString("WIDGET_REFERENCE_KEY");
            mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(mWidgetReference);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_widget_light_layout16, container, false);

        lightBtn = view.findViewById(R.id.light_btn);

        // The status handlers and tap methods reuse imageName and lightBtn, so they depend on this
        // view having been created first.
        imageName = imageNameCorrection(mWidgetInfo.getImg());
        mResourceManager.setImageBitmap(lightBtn, imageName,ImageKind.NONE);

        lightBtn.setOnClickListener(this);

        dimLightBtn = view.findViewById(R.id.lightDim_btn);
        // The dim button starts in its normal look and only changes on a tap or a dim status.
        dimLightBtn.setBackgroundResource(R.drawable.crew_lights_btn_normal);

        dimLightBtn.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.light_btn) {
            if (isActive)
                deactivateLightBtn();
            else
                activateLightBtn();
        }

        if (v.getId() == R.id.lightDim_btn) {
            if (isDimActive)
                deactivateDimBtn();
            else
                activateDimBtn();
        }

    }

    @Override
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent responseMsg) {
        // The control hooks below are this layout's overrides of the widgetLightBase methods.
        super.onControlMessageReceived(responseMsg);

    }

    @Override
    protected void controlOn(ReceivedStatusEvent responseMsg) {
        // On and off messages share one handler, which reads the value and not the control kind,
        // so an off message carrying "true" still shows the light as on.
        handleOnOffReceived(responseMsg);
    }

    @Override
    protected void controlOff(ReceivedStatusEvent responseMsg) {
        handleOnOffReceived(responseMsg);
    }

    @Override
    protected void controlDim(ReceivedStatusEvent responseMsg) {


        // Only "true" in any letter case counts as active: "TRUE" turns dimming on, while "1" or
        // "on" turn it off.
        isDimActive = responseMsg.response.getValue().compareToIgnoreCase("true") == 0;

        if(isDimActive) {

            dimLightBtn.setBackgroundResource(R.drawable.crew_lights_btn_selected);
            isDimActive = true;

        } else {

            dimLightBtn.setBackgroundResource(R.drawable.crew_lights_btn_normal);
            isDimActive = false;
        }
    }

    @Override
    protected void controlDisabled(ReceivedStatusEvent messta) {

        // Case-insensitive as well, so "True" disables; any other value enables both buttons
        // again.
        isDisabled = "true".compareToIgnoreCase(messta.response.getValue()) == 0;

        lightBtn.setEnabled(!isDisabled);
        dimLightBtn.setEnabled(!isDisabled);


        if (isDisabled) {
            // Alpha 0.3 fades both buttons, and setEnabled above stops their taps.
            lightBtn.setAlpha(0.3f);
            dimLightBtn.setAlpha(0.3f);
        } else {
            lightBtn.setAlpha(1.0f);
            dimLightBtn.setAlpha(1.0f);
        }

    }

    private void handleOnOffReceived(ReceivedStatusEvent responseMsg) {

        isActive = responseMsg.response.getValue().compareToIgnoreCase("true") == 0;

        if(isActive) {
            // If imageName has no "_idle" part, the replace changes nothing and the on and off
            // looks are the same image.
            mResourceManager.setImageBitmap(lightBtn, imageName.replace("_idle","_selected"),ImageKind.NONE);
            isActive = true;

        } else {

            mResourceManager.setImageBitmap(lightBtn, imageName,ImageKind.NONE);
            isActive = false;

        }

    }


    //---------------------------------------------------------------
    //    Methods to handles events
    //---------------------------------------------------------------
    public void activateLightBtn() {

        // The command is sent and the image changed locally without waiting for a reply; a later
        // status with "false" resets it to idle.
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40,"true", ButtonStatus.NONE.getValue());
        mResourceManager.setImageBitmap(lightBtn, imageName.replace("_idle","_selected"),ImageKind.NONE);
        isActive = true;


    }

    public void deactivateLightBtn() {

        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40,"false", ButtonStatus.NONE.getValue());
        mResourceManager.setImageBitmap(lightBtn, imageName,ImageKind.NONE);
        isActive = false;


    }

    public void activateDimBtn() {

        // Dim uses control id 252 with the same "true"/"false" values that the light sends with id
        // 40.
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,252,"true", ButtonStatus.NONE.getValue());
        dimLightBtn.setBackgroundResource(R.drawable.crew_lights_btn_selected);
        isDimActive = true;


    }

    public void deactivateDimBtn() {

        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,252,"false", ButtonStatus.NONE.getValue());
        dimLightBtn.setBackgroundResource(R.drawable.crew_lights_btn_normal);
        isDimActive = false;

    }
    //---------------------------------------------------------------
    //    Callbacks
    //---------------------------------------------------------------
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
