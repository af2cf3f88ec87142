/*
 * Tap-toggle aux widget built on the same layout resource and view ids as layout 5, with a third
 * argument for a water system mode. A tap flips isOn and then, for the root layout, redraws the
 * icon and sends control 1 with "true" or "false". Control 1 status events set isOn straight from
 * the value and redraw without sending. Data map events (control 4) set both the badge and the
 * status text, and control 238 enables or disables the tap target.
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

public class widgetAuxExLayout7 extends widgetAuxExBase implements View.OnClickListener{


    /**
     * The field name follows the view it holds, whose id is aux_ex_layout5.
     */
    private ViewGroup auxExLayout5;
    private ImageView mImage;
    private TextView mStatusText;
    private ImageView mBadge;
    private LinearLayout bottomLayout;
    /**
     * Here the callers set isOn, and handleOnOf only draws the icon and sends from it.
     */
    private boolean isOn = false;
    //We need to know if the WAX layout5 is being used as a temperature Slider widget.
    private boolean isTemperatureWidget = false;

    //We need to know if the WAX layout5 is being used as a Crew Lights widget.
    private boolean isCrewLightsWidget = false;
    //Water System
    private boolean isCrewWaterWidget = false;
    /**
     * Configured image name, forced to end in "_idle". The selected name is derived from it.
     */
    private String mImageName = "";
    public static widgetAuxExLayout7 newInstance() {
        return new widgetAuxExLayout7();
    }

    //use Arguments to pass parameters to the constructor
    public final static String IS_TEMPERATURE_WIDGET_REFERENCE_KEY = "IS_TEMPERATURE_WIDGET_REFERENCE_KEY";

    public final static String IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY = "IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY";

    /**
     * Water system mode hides the bottom row in the same way as temperature mode.
     */
    public final static String IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY = "IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first to resolve the widget. A key that is missing reads as false.
        if (getArguments() != null) {
            isTemperatureWidget = getArguments().getBoolean(IS_TEMPERATURE_WIDGET_REFERENCE_KEY);
            isCrewLightsWidget = getArguments().getBoolean(IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY);
            isCrewWaterWidget = getArguments().getBoolean(IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the layout 5 resource, so every findViewById below uses layout 5 ids.
        View view = inflater.inflate(R.layout.fragment_widget_aux_ex_layout5, container, false);
        initializeView(view);
        specialConditions();
        return view;
    }

    private void specialConditions() {
        // GONE is used for temperature or water mode. Otherwise the bottom row stays visible,
        // because initializeView does not hide it here.
        if(isTemperatureWidget || isCrewWaterWidget){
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
        // The root layout is the only view given this listener.
        auxExLayout5.setOnClickListener(this);

        mImage = (ImageView) view.findViewById(R.id.aux_ex_image);
        // For example, "tap" becomes "tap_idle" and "tap_idle" stays the same.
        mImageName = imageNameCorrection(mWidgetInfo.getImg());
        mResourceManager.setImageBitmap(mImage, mImageName, ImageKind.NONE);

        mBadge = (ImageView) view.findViewById(R.id.aux_ex_badge);
        mStatusText = (TextView) view.findViewById(R.id.aux_ex_status);
        bottomLayout = (LinearLayout) view.findViewById(R.id.aux_ex_layout5_bottomLayout);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    @Override
    public void onClick(View v) {
        // isOn flips before the id check. Only the root layout is registered with this listener,
        // so each call here comes from it.
        isOn = !isOn;
        if (v.getId() == R.id.aux_ex_layout5) {
            handleOnOf(true);
        }
    }
    private void handleOnOf(Boolean sendControl)
    {
        // Draws from isOn without changing it. true shows the "_selected" image, so "tap_idle"
        // becomes "tap_selected", and false shows the idle one. sendControl is true only for taps,
        // so received states are not sent back.
        if(isOn == true)
        {

            mResourceManager.setImageBitmap(mImage,mImageName.replace(IDLE,SELECTED), ImageKind.NONE);
            if(sendControl) {
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "true", ButtonStatus.NONE.getValue());
            }
        }
        else
        {
            mResourceManager.setImageBitmap(mImage,mImageName, ImageKind.NONE);
            if(sendControl) {
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, "false", ButtonStatus.NONE.getValue());
            }
        }

    }


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent response)
    {
        // Redeclared with @Subscribe on this class. It only forwards to the base dispatch.
        super.onControlMessageReceived(response);
    }

    @Override
    protected void controlOn(ReceivedStatusEvent response)
    {
        // The comparison ignores case: "TRUE" or "true" sets the widget on and anything else sets
        // it off. It then redraws without sending. getValue() must not be null.
        isOn = response.response.getValue().compareToIgnoreCase("true") == 0;
        handleOnOf(false);
    }

    @Override
    protected void controlDataMap(ReceivedStatusEvent response)
    {
        DataMapType.ItemList.Item dm_item = Utils.getDataMapItem(response, mWidgetInfo);
        if(dm_item != null) {
            // The badge is loaded as ImageKind.NONE, unlike layout 5, and the item's value becomes
            // the status text.
            mResourceManager.setImageBitmap(mBadge, dm_item.getImg(), ImageKind.NONE);
            mStatusText.setText(dm_item.getValue());
        }

    }

    @Override
    protected void controlDisabled(ReceivedStatusEvent response) {
        // "true" in any case disables the root layout, so taps no longer reach onClick. Any other
        // value enables it again.
        boolean isDisabledON = response.response.getValue().compareToIgnoreCase("true")== 0;
        auxExLayout5.setEnabled(!isDisabledON);
    }
}
