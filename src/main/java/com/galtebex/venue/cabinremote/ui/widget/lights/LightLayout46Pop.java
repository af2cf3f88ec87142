/*
 * Builds a light popup panel. It stacks a color view and a white view, taken from a
 * LightLayout36PopColor and a LightLayout36PopWhite that it creates, inside the inflated layout,
 * with two tab buttons that swap which view is shown. Color settings, widget info, the message
 * sender and status events are all passed on to both inner panels, so this class mostly styles the
 * tabs and delegates control traffic. setColorSetting must run before attachWidgetInfo or onClick,
 * because both read mColorSetting with no null check. The tabs are hidden after construction, so
 * the color view is the one shown until onClick switches it.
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

public class LightLayout46Pop extends RelativeLayout implements View.OnClickListener,
		ActionAwareWidget{
	    private WidgetInfo widgetInfo;
	    private ColorSetting mColorSetting;
	    /**
	     * Inner panels that own the color and white views; each delegating method passes its call
	     * to each of them that is non-null.
	     */
	    LightLayout36PopColor lightLayout36PopColor = null;
	    LightLayout36PopWhite lightLayout36PopWhite = null;
	    private View colorView;
	    private View whiteView;
	    private TabControl colorWhiteChoice;
	    private RadioButton buttonColor, buttonWhite;
	    private ViewGroup viewGroup;
	    private Activity activity;
	    private Bundle bundl;

	public LightLayout46Pop(Context context) {
		super(context);
        // The context must be an Activity because the inner panels are built from it; any other
        // Context fails this cast with a ClassCastException.
        activity= (Activity) context;
		init(null);
	}

	public LightLayout46Pop(Context context, AttributeSet attrs) {
		super(context, attrs);
        activity= (Activity) context;
		init(attrs);
	}

	public LightLayout46Pop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        activity= (Activity) context;
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
        // Inflates the shared layout into this view so the findViewById calls below can find its
        // children.
        inflate(getContext(), R.layout.view_lights_layout36, this);

        Log.error("view created",""+ System.currentTimeMillis());

        RadioGroup.LayoutParams layoutParams =
                new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        colorWhiteChoice= (TabControl) findViewById(R.id.lgt_colorwhite_choice);

        // Each tab button is inflated without a parent and given a fixed id, which onClick
        // switches on to tell the two apart.
        buttonColor=(RadioButton)inflate(getContext(), R.layout.tab_control_button, null);
        buttonColor.setId(R.id.lights_color);

        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, layoutParams);

        buttonWhite=(RadioButton)inflate(getContext(), R.layout.tab_control_button, null);
        buttonWhite.setId(R.id.lights_white);

        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, layoutParams);

        lightLayout36PopColor=new LightLayout36PopColor(activity);
        // Hides the color panel's bottom buttons before its view is taken out and embedded below.
        lightLayout36PopColor.setBottomButtonsVisibility(false);

        colorView = lightLayout36PopColor.getColor_view();

        lightLayout36PopWhite = new LightLayout36PopWhite(activity);
        whiteView = lightLayout36PopWhite.getWhite_view();
        viewGroup = (ViewGroup) findViewById(R.id.AMAC_acropolis_NEO_Color);

        // Both views are inserted at index 0, so the white view, added second, ends up first and
        // the color view second, ahead of any children the group already had.
        viewGroup.addView(colorView,0);
        viewGroup.addView(whiteView,0);
        whiteView.setVisibility(GONE);

        // Both tabs start hidden, which leaves the color view as the only visible panel after
        // construction.
        buttonColor.setVisibility(GONE);
        buttonWhite.setVisibility(GONE);


    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.lights_color:
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);

                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);

                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);

                whiteView.setVisibility(GONE);
                colorView.setVisibility(VISIBLE);
                break;
            case R.id.lights_white:
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);

                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);

                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);

                colorView.setVisibility(GONE);
                whiteView.setVisibility(VISIBLE);

            default:
                // Do nothing
                break;
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        // Both panels get the sender, so each can send its own actions whichever one is visible.
        if (lightLayout36PopColor != null) {
            lightLayout36PopColor.setControlMessageSender(messageSender);
        }
        if(lightLayout36PopWhite!=null){
            lightLayout36PopWhite.setControlMessageSender(messageSender);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Each status event reaches both panels, including the hidden one, so both stay current
        // when the tabs swap.
        if (lightLayout36PopColor != null) {
            lightLayout36PopColor.onControlMessageReceived(event);
        }
        if(lightLayout36PopWhite!=null){
            lightLayout36PopWhite.onControlMessageReceived(event);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;
        // Color becomes the checked, solid-styled tab each time widget info is attached; the white
        // tab is reset to the transparent style only when it is not checked.
        buttonColor.setChecked(true);
        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);

        buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        if(!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);

            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);
        }


        // Tab labels come from the control infos with ids 356 and 355; when one is absent, its tab
        // falls back to a localized default label.
        ControlInfo controlInfoColor = this.widgetInfo.getControlInfo(356);
        ControlInfo controlInfoWhite = this.widgetInfo.getControlInfo(355);

        if (controlInfoColor != null) {
            buttonColor.setText(Localization.localize(controlInfoColor.getLabel()));
        } else {
            buttonColor.setText(Localization.localize("Spectrum"));
        }
        if (controlInfoWhite != null) {
            buttonWhite.setText(Localization.localize(controlInfoWhite.getLabel()));
        } else {
            buttonWhite.setText(Localization.localize("Mono"));
        }
        if (lightLayout36PopColor != null) {
            lightLayout36PopColor.attachWidgetInfo(widgetInfo);
        }

        if(lightLayout36PopWhite!=null){
            lightLayout36PopWhite.attachWidgetInfo(widgetInfo);
        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        // The parent takes the menu background color before the setting is passed to both panels.
        findViewById(R.id.view_lightslayout36_parent).setBackgroundColor(mColorSetting.getMenuBgColor());
        if (lightLayout36PopColor != null) {
            lightLayout36PopColor.setColorSetting(colorSetting, location);
        }
        if(lightLayout36PopWhite!=null){
            lightLayout36PopWhite.setColorSetting(colorSetting, location);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }



}
