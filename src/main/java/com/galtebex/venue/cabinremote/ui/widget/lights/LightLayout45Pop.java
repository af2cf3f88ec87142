/*
 * Shows one of two child light panels, a color panel and a white panel, inside a shared container,
 * with a pair of radio tabs for switching between them. Construction inflates the layout, builds
 * the two tabs, creates both child widgets and inserts their views with the white one hidden.
 * Clicks on a tab restyle both tabs and swap which child view is visible. The message sender,
 * incoming status events, widget info and color setting are passed on to each non-null child.
 * setColorSetting must run before attachWidgetInfo or any tab click, because both read
 * mColorSetting to style the tabs.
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

public class LightLayout45Pop extends RelativeLayout implements
        View.OnClickListener, ActionAwareWidget {

    /**
     * Child widget whose view is visible by default; created in init and never reassigned
     * afterwards.
     */
    LightLayout45PopColor lightLayout37PopColor = null;

    LightLayout37PopWhite lightLayout37PopWhite = null;

    private ViewGroup viewGroup;

    private Activity activity;

    private RadioButton buttonColor;

    private RadioButton buttonWhite;

    private TabControl colorWhiteChoice;

    private ColorSetting mColorSetting;

    private WidgetInfo widgetInfo;

    private View colorView;

    private View whiteView;

    private Bundle bundl;

    public LightLayout45Pop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The cast throws ClassCastException unless the context is an Activity; it must come
        // before init, which hands this activity to both child widgets.
        activity = (Activity) context;

        init(attrs, defStyle);

    }

    public LightLayout45Pop(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (Activity) context;

        init(attrs);

    }

    public LightLayout45Pop(Context context) {
        super(context);

        activity = (Activity) context;

        init(null);

    }

    private void init(AttributeSet attrs) {

        // The overload passes -1 as defStyle; init reads neither attrs nor defStyle.
        init(attrs, -1);

    }

    private void init(AttributeSet attrs, int defStyle) {

        RadioGroup.LayoutParams rprms;

        inflate(getContext(), R.layout.view_lights_layout37, this);
        Log.error("view created", System.currentTimeMillis() + "");

        // One params object is shared by both tabs, each sized to wrap its content.
        rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        colorWhiteChoice = (TabControl) findViewById(R.id.lgt_colorwhite_choice);

        // Inflating with a null root returns the RadioButton itself, so it can be cast and added
        // to the TabControl; the fixed id set next is what onClick switches on.
        buttonColor = (RadioButton) inflate(getContext(),
                R.layout.tab_control_button, null);
        buttonColor.setId(R.id.lights_color);
        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, rprms);

        buttonWhite = (RadioButton) inflate(getContext(),
                R.layout.tab_control_button, null);
        buttonWhite.setId(R.id.lights_white);
        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, rprms);

        lightLayout37PopColor = new LightLayout45PopColor(activity);
        // The color child's own bottom buttons are turned off before its view is taken.
        lightLayout37PopColor.setBottomButtonsVisibility(false);

        colorView = lightLayout37PopColor.getColor_view();

        lightLayout37PopWhite = new LightLayout37PopWhite(activity);

        whiteView = lightLayout37PopWhite.getWhite_view();

        // getting layout to add the views
        viewGroup = (ViewGroup) findViewById(R.id.AMAC_acropolis_NEO_Color);
        // Both views go in at index 0, so the white view ends up ahead of the color view; hiding
        // the white view next leaves the color view showing.
        viewGroup.addView(colorView, 0);
        viewGroup.addView(whiteView, 0);

        whiteView.setVisibility(View.GONE);
        // Both tabs start GONE, and no code in this class sets them visible again.
        buttonColor.setVisibility(View.GONE);
        buttonWhite.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets a solid background with text in the tab color, the other a
        // transparent background with text in the foreground color; both backgrounds are tinted
        // with the foreground color via SRC_ATOP. For example, a white click styles buttonWhite
        // solid, then hides colorView and shows whiteView.
        switch (v.getId()) {
        case R.id.lights_color:
            buttonColor.setTextColor(mColorSetting.getTbColor());
            buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
            buttonColor
                    .getBackground()
                    .setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite
                    .setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite
                    .getBackground()
                    .setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            whiteView.setVisibility(GONE);
            colorView.setVisibility(VISIBLE);
            break;
        case R.id.lights_white:
            buttonWhite.setTextColor(mColorSetting.getTbColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
            buttonWhite
                    .getBackground()
                    .setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            buttonColor.setTextColor(mColorSetting.getFgColor());
            buttonColor
                    .setBackgroundResource(R.drawable.tab_first_button_transparent);
            buttonColor
                    .getBackground()
                    .setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            colorView.setVisibility(GONE);
            whiteView.setVisibility(VISIBLE);
            break;
        default:
            String resource = getResources().getResourceName(v.getId());
            int btnid = colorWhiteChoice.getCheckedRadioButtonId();
            break;
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender) {
        // Children are checked for null before each forwarded call, here and in the other
        // forwarding methods.
        if (lightLayout37PopColor != null) {
            lightLayout37PopColor
                    .setControlMessageSender(controlMessageSender);
        }
        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.setControlMessageSender(controlMessageSender);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (lightLayout37PopColor != null) {
            lightLayout37PopColor.onControlMessageReceived(event);
        }
        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.onControlMessageReceived(event);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        ControlInfo controlInfo;
        ControlInfo ctrlWhite;
        this.widgetInfo = widgetInfo;

        // The color tab is always checked and styled as selected; the white tab gets the
        // unselected style only while it is not checked.
        buttonColor.setChecked(true);
        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
        buttonColor
                .getBackground()
                .setColorFilter(mColorSetting.getFgColor(),
                        PorterDuff.Mode.SRC_ATOP);
        if (!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        // Each tab label comes from the control info under that id; when the widget info has none,
        // a localized default text is used. A null widgetInfo throws NullPointerException here.
        controlInfo = this.widgetInfo.getControlInfo(356);
        ctrlWhite = this.widgetInfo.getControlInfo(355);
        if (controlInfo != null) {
            buttonColor.setText(Localization.localize(controlInfo.getLabel()));
        } else {
            buttonColor.setText(Localization.localize("Spectrum"));

        }
        if (ctrlWhite != null) {
            buttonWhite.setText(Localization.localize(ctrlWhite.getLabel()));
        } else {
            buttonWhite.setText(Localization.localize("Mono"));

        }
        if (lightLayout37PopColor != null) {

            lightLayout37PopColor.attachWidgetInfo(widgetInfo);
        }
        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.attachWidgetInfo(widgetInfo);
        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting,
            ViewLocation viewLocation) {

        mColorSetting = colorSetting;
        // Sets the outer background from the menu background color before the children get the
        // same setting.
        final View parentView = findViewById(R.id.view_lightslayout37_parent);
        parentView.setBackgroundColor(mColorSetting.getMenuBgColor());

        if (lightLayout37PopColor != null) {
            lightLayout37PopColor.setColorSetting(colorSetting, viewLocation);
        }
        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.setColorSetting(colorSetting, viewLocation);
        }

    }

    @Override
    public View getWidgetView() {
        // The widget is its own view.
        return this;
    }

}
