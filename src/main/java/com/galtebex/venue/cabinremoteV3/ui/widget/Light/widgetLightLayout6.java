/*
 * Fragment widget for a single crew light button that toggles control id 40 on and off through the
 * cabin proxy. onCreate reads an optional water-system flag from the arguments. onCreateView loads
 * the idle image, makes the button fill its parent when that flag is set, and only then registers
 * the fragment on the event bus. Received status events are kept only for widget type "6" and this
 * instance's id. They are sent to hooks that set the on/off image or the disabled look, which
 * keeps isActive in step with the cabin so taps toggle from the last known state.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Light;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.squareup.otto.Subscribe;

public class widgetLightLayout6 extends widgetLightBase implements View.OnClickListener {

    /**
     * Argument key for a boolean that makes the button fill its parent; a missing key reads as
     * false.
     */
    public static final String IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY = "IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY";

    private ImageView mCrewLightBtn;
    private String mImageName;
    /**
     * Last known on state; taps flip it and status events overwrite it.
     */
    private Boolean isActive = false;

    private boolean isWaterSystemWidget = false;

    public widgetLightLayout6() {
        // Required empty public constructor
    }

    public static widgetLightLayout6 newInstance() {
        // No arguments are set here, so an instance made this way never uses the water-system
        // layout.
        return  new widgetLightLayout6();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isWaterSystemWidget = getArguments().getBoolean(IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget_light_layout6, container, false);

        mCrewLightBtn = view.findViewById(R.id.crew_light_btn);

        // mWidgetInfo has to be set already, since its image name is read here; the stored idle
        // name is the base for every later image swap.
        mImageName = imageNameCorrection(mWidgetInfo.getImg());
        mResourceManager.setImageBitmap(mCrewLightBtn,mImageName,ImageKind.NONE);

        mCrewLightBtn.setOnClickListener(this);

        specialConditions();

        // Registering last means any event that arrives finds the button and image name already
        // set.
        EventBus.register(this);

        return view;
    }

    private void specialConditions() {

        // LinearLayout parameters with MATCH_PARENT on both sides stretch the button over its
        // whole container.
        if (isWaterSystemWidget)
            mCrewLightBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.crew_light_btn) {

            if (isActive)
                deactivateLightBtn();
            else
                activateLightBtn();
        }

    }

    public void activateLightBtn() {
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40,"true", ButtonStatus.NONE.getValue());
        // The selected image is shown at once, before any status confirms the command.
        mResourceManager.setImageBitmap(mCrewLightBtn, mImageName.replace("_idle","_selected"),ImageKind.NONE);
        isActive = true;
    }

    public void deactivateLightBtn() {
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40,"false", ButtonStatus.NONE.getValue());
        mResourceManager.setImageBitmap(mCrewLightBtn, mImageName,ImageKind.NONE);
        isActive = false;
    }

    //---------------------------------------------------------------
    //    Events
    //---------------------------------------------------------------

    private boolean isDisabled = false;

    @Override
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent responseMsg) {

        // An event that arrives before widget info is set has no instance id to match, so it is
        // dropped.
        if (mWidgetInfo == null){
            return;
        }

        // filter for widget class type and instance ID
        if( ! "6".equals(responseMsg.response.getWidgetTypeId())
                ||  mWidgetInfo.getInstanceIdInt() != responseMsg.response.getInstanceIdInt() ) {
            return;
        }

        // Only ids 238, 40 and 41 are handled, and other control ids are ignored; e.g. type "6",
        // matching instance, id 41, value "false" goes to controlOff and shows the idle image.
        switch (responseMsg.response.getControlIdInt()){
            //Subscribed control messages
            case 238 : controlDisabled(responseMsg);
                break;

            case 40 : controlOn(responseMsg);
                break;

            case 41 : controlOff(responseMsg);
                break;
        }
    }

    @Override
    protected void controlOn(ReceivedStatusEvent responseMsg) {
        // State comes from the value, so id 40 carrying "false" turns the button off just as id 41
        // does.
        handleOnOffReceived(responseMsg);
    }

    @Override
    protected void controlOff(ReceivedStatusEvent responseMsg) {
        handleOnOffReceived(responseMsg);
    }

    private void handleOnOffReceived(ReceivedStatusEvent responseMsg) {

        // Only "true" in any letter case counts as on, and every other value counts as off.
        isActive = responseMsg.response.getValue().compareToIgnoreCase("true") == 0;

        if(isActive){
            mResourceManager.setImageBitmap(mCrewLightBtn, mImageName.replace("_idle","_selected"),ImageKind.NONE);
            isActive = true;

        } else {
            mResourceManager.setImageBitmap(mCrewLightBtn, mImageName,ImageKind.NONE);
            isActive = false;

        }
    }

    @Override
    protected void controlDisabled(ReceivedStatusEvent messta) {

        // A disabled button also drops to alpha 0.3; any value other than "true" re-enables it at
        // full alpha.
        isDisabled = "true".compareToIgnoreCase(messta.response.getValue()) == 0;

        mCrewLightBtn.setEnabled(!isDisabled);

        if (isDisabled)
            mCrewLightBtn.setAlpha(.3f);
        else
            mCrewLightBtn.setAlpha(1f);
    }

    //---------------------------------------------------------------
    //    Callbacks
    //---------------------------------------------------------------
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
