/*
 * The same two-tab colour/white light control, built from plain views instead of fragments. init
 * gets one view each from a LightLayout36PopColor and a LightLayout36PopWhite and places both in a
 * single container with the white one set to GONE. A click restyles the tab buttons and flips the
 * two views between GONE and VISIBLE, so no FragmentManager is needed. Sender, status events,
 * widget info and colour settings go to both helper objects, and setColorSetting must be called
 * before attachWidgetInfo or any click.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout36Pop extends RelativeLayout implements View.OnClickListener, ActionAwareWidget {

    private RadioButton buttonColor;
    private RadioButton buttonWhite;
    private TabControl colorWhiteChoice;
    private WidgetInfo widgetInfo;

    private ColorSetting mColorSetting;

    private Bundle bundl;

    /**
     * The Context is cast to Activity, so it must be one; the same activity is handed to both
     * helper objects.
     */
    private Activity activity;
    private ViewGroup viewGroup;

    private View colorView;
    private View whiteView;

    /**
     * Both helpers are assigned in init, which every constructor calls, so they are non-null once
     * construction finishes.
     */
    LightLayout36PopColor lightLayout36PopColor=null ;
    LightLayout36PopWhite lightLayout36PopWhite=null ;

    public LightLayout36Pop(Context context) {
        super(context);
        activity = (Activity) context;
        init(null);
    }

    public LightLayout36Pop(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(attrs);
    }

    public LightLayout36Pop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * The defStyle argument, including the -1 from the one-argument init, is not read in this
     * method.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout36, this);

        Log.error("view created", System.currentTimeMillis()+"");

        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        colorWhiteChoice = (TabControl) findViewById(R.id.lgt_colorwhite_choice);

        buttonColor = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonColor.setId(R.id.lights_color);
        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, layoutParams);
        buttonWhite = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonWhite.setId(R.id.lights_white);
        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, layoutParams);

        lightLayout36PopColor = new LightLayout36PopColor(activity);
        colorView = lightLayout36PopColor.getColor_view();
        lightLayout36PopWhite = new LightLayout36PopWhite(activity);
        whiteView = lightLayout36PopWhite.getWhite_view();

        // Both views go into the AMAC_acropolis_NEO_Color container; the layout's other container
        // is not used here.
        viewGroup = (ViewGroup) findViewById(R.id.AMAC_acropolis_NEO_Color);

        // Each view is inserted at index 0, so whiteView ends up before colorView; because white
        // is set to GONE, it takes no space and only the colour view is laid out.
        viewGroup.addView(colorView, 0);
        viewGroup.addView(whiteView, 0);
        whiteView.setVisibility(GONE);

    }

    /**
     * The styling matches the fragment widget; GONE is used rather than INVISIBLE, so the hidden
     * panel takes no space and the shown one fills the container.
     */
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.lights_color:
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                whiteView.setVisibility(GONE);
                colorView.setVisibility(VISIBLE);
                break;
            case R.id.lights_white:
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                colorView.setVisibility(GONE);
                whiteView.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
    }

    public void setControlMessageSender(ActionMessageSender sender) {

        if(lightLayout36PopColor != null) {
            lightLayout36PopColor.setControlMessageSender(sender);
        }

        if(lightLayout36PopWhite != null) {
            lightLayout36PopWhite.setControlMessageSender(sender);
        }

    }

    /**
     * Both helpers receive every event, so the hidden panel's state still follows the device.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if(lightLayout36PopColor != null) {

            lightLayout36PopColor.onControlMessageReceived(event);
        }

        if(lightLayout36PopWhite != null) {

            lightLayout36PopWhite.onControlMessageReceived(event);
        }

    }

    /**
     * Each call resets the panel to the colour view as well as checking the colour button, so a
     * previously chosen white tab is dropped; mColorSetting must already be set.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;

        buttonColor.setChecked(true);
        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
        buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
        if(!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
        }
        whiteView.setVisibility(GONE);
        colorView.setVisibility(VISIBLE);

        // control types of the spectrum (color) and mono (white) levels
        ControlInfo controlInfoColor = this.widgetInfo.getControlInfo(356);
        ControlInfo controlInfoWhite= this.widgetInfo.getControlInfo(355);

        // The label comes from the control info when it is present; otherwise it falls back to the
        // localized "Spectrum" or "Mono".
        if(controlInfoColor != null) {
            buttonColor.setText(Localization.localize(controlInfoColor.getLabel()));
        }
        else {
            buttonColor.setText(Localization.localize("Spectrum"));
        }

        if(controlInfoWhite != null) {
            buttonWhite.setText(Localization.localize(controlInfoWhite.getLabel()));
        }
        else {
            buttonWhite.setText(Localization.localize("Mono"));
        }

        // Widget info goes to the helpers only after the buttons are labelled.
        if(lightLayout36PopColor != null) {

            lightLayout36PopColor.attachWidgetInfo(widgetInfo);
        }

        if(lightLayout36PopWhite != null) {

            lightLayout36PopWhite.attachWidgetInfo(widgetInfo);

        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * The parent view takes the menu background colour, and both helpers receive the same setting
     * and orientation.
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation orientation) {
        mColorSetting = colorSetting;
        View parent = findViewById(R.id.view_lightslayout36_parent);
        parent.setBackgroundColor(mColorSetting.getMenuBgColor());

        if(lightLayout36PopColor != null) {
            lightLayout36PopColor.setColorSetting(colorSetting, orientation);
        }

        if(lightLayout36PopWhite != null) {
            lightLayout36PopWhite.setColorSetting(colorSetting, orientation);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
