/*
 * Aux widget that works as a tap toggle. Each tap on the whole layout flips a local on/off state,
 * swaps the icon between its "_idle" and "_selected" image, and sends control 1 with "true" or
 * "false" to the cabin. Status events keep the view in step: control 1 sets the state without
 * sending anything back, controls 3 and 7 write the status text, and control 4 sets the badge. Two
 * boolean arguments, read in onCreate, let the same layout serve as a temperature or crew lights
 * widget by hiding parts of it after inflation.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

public class widgetAuxExLayout5 extends widgetAuxExBase implements View.OnClickListener {


    private ViewGroup auxExLayout5;
    private ImageView mImage;
    private TextView mStatusText;
    private ImageView mBadge;
    private LinearLayout bottomLayout;
    /**
     * Local on/off state. It changes only inside handleOnOf, which flips it.
     */
    private boolean isOn = false;
    //We need to know if the WAX layout5 is being used as a temperature Slider widget.
    private boolean isTemperatureWidget = false;

    //We need to know if the WAX layout5 is being used as a Crew Lights widget.
    private boolean isCrewLightsWidget = false;
    /**
     * Configured image name, forced to end in "_idle". The selected image name is derived from it
     * by replacing that suffix.
     */
    private String mImageName = "";
    /**
     * Returns a fragment with no arguments. Without arguments onCreate leaves both flags false and
     * the widget info unset.
     */
    public static widgetAuxExLayout5 newInstance() {
        return new widgetAuxExLayout5();
    }

    //use Arguments to pass parameters to the constructor
    public final static String IS_TEMPERATURE_WIDGET_REFERENCE_KEY = "IS_TEMPERATURE_WIDGET_REFERENCE_KEY";

    public final static String IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY = "IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the widget is resolved and the fragment is on the bus
        // before the flags are read. A key that is missing reads as false.
        if (getArguments() != null) {
            isTemperatureWidget = getArguments().getBoolean(IS_TEMPERATURE_WIDGET_REFERENCE_KEY);
            isCrewLightsWidget = getArguments().getBoolean(IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_aux_ex_layout5, container, false);
        initializeView(view);
        // specialConditions uses bottomLayout and auxExLayout5, so it must run after
        // initializeView has assigned them.
        specialConditions();
        return view;
    }

    private void specialConditions() {
        // GONE takes the bottom row out of the layout completely. The INVISIBLE set in
        // initializeView keeps its space.
        if(isTemperatureWidget){
            bottomLayout.setVisibility(View.GONE);
        }
        if(isCrewLightsWidget)
        {
            bottomLayout.setVisibility(View.GONE);
            // Crew lights mode also hides the view with this id, while keeping its space.
            auxExLayout5.findViewById(R.id.crewLightScreen_special_case_support).setVisibility(View.INVISIBLE);
        }
    }

    private void initializeView(View view) {
        auxExLayout5 = (ViewGroup) view.findViewById(R.id.aux_ex_layout5);
        // The whole layout is the tap target, and onClick checks for its id.
        auxExLayout5.setOnClickListener(this);

        mImage = (ImageView) view.findViewById(R.id.aux_ex_image);
        // For example, "fan" becomes "fan_idle" and "fan_idle" stays the same. This name is the
        // off image.
        mImageName = imageNameCorrection(mWidgetInfo.getImg());
        mResourceManager.setImageBitmap(mImage, mImageName, ImageKind.NONE);

        mBadge = (ImageView) view.findViewById(R.id.aux_ex_badge);
        mStatusText = (TextView) view.findViewById(R.id.aux_ex_status);
        bottomLayout = (LinearLayout) view.findViewById(R.id.aux_ex_layout5_bottomLayout);
        // The bottom row starts invisible but still takes up space.
        bottomLayout.setVisibility(View.INVISIBLE);
    }




    @Override
    public void onClick(View v) {
        // Only taps on the root layout toggle the widget.
        if (v.getId() == R.id.aux_ex_layout5) {
            handleOnOf(true);
        }
    }
    /**
     * Flips isOn and redraws the icon: going from off to on shows the selected image, going from
     * on to off shows the idle one. sendControl is true for taps, so the cabin is told the new
     * state. It is false for received status, so a received state is not sent back.
     */
    private void handleOnOf(Boolean sendControl)
    {
        if(isOn == false)
        {

            isOn = true;
            // Replacing "_idle" with "_selected" turns "fan_idle" into "fan_selected".
            mResourceManager.setImageBitmap(mImage,mImageName.replace(IDLE,SELECTED), ImageKind.NONE);
            if(sendControl) {
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "true", ButtonStatus.NONE.getValue());
            }
        }
        else
        {
            isOn = false;
            mResourceManager.setImageBitmap(mImage,mImageName, ImageKind.NONE);
            if(sendControl) {
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "false", ButtonStatus.NONE.getValue());
            }
        }

    }


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent response)
    {
       super.onControlMessageReceived(response);
    }

    @Override
    protected void controlOn(ReceivedStatusEvent response)
    {
        // handleOnOf flips isOn, so the opposite of the received value is stored first. A value of
        // "true" stores false, then handleOnOf sets it to true and shows the selected image. Any
        // other value ends with isOn false. getValue() must not be null.
        isOn =( response.response.getValue().compareToIgnoreCase("true") == 0) ==  true ?  false: true;
        handleOnOf(false);
    }

    @Override
    protected void controlDataMap(ReceivedStatusEvent response)
    {
        DataMapType.ItemList.Item dm_item = Utils.getDataMapItem(response, mWidgetInfo);
        if(dm_item != null) {
            // The badge is loaded as ImageKind.BADGE here. The status text is left alone, because
            // it comes from controls 3 and 7.
            mResourceManager.setImageBitmap(mBadge, dm_item.getImg(), ImageKind.BADGE);
        }

    }

    protected void controlValue(ReceivedStatusEvent response) {
        // Control 3 writes the raw value as the status text.
        mStatusText.setText(response.response.getValue());
    }
    @Override
    protected void controlDataMapText(ReceivedStatusEvent response) {
        DataMapType.ItemList.Item dmItem = Utils.getDataMapItem(response, mWidgetInfo);
        if(dmItem != null) {
            // A null item leaves the current text in place.
            mStatusText.setText(dmItem.getValue());
        }

    }
}
