/*
 * Hosts a two-tab light panel where a TabControl with two radio buttons created in code switches
 * between a colour sub-panel and a white sub-panel, built by LightLayout37PopColor and
 * LightLayout37PopWhite and stacked in one container. Tab clicks only restyle the two buttons and
 * swap which sub-panel is visible. Every ActionAwareWidget call (sender, status events, widget
 * info, colour setting) is forwarded to both sub-panels, so the hidden one stays current too.
 * setColorSetting must run before attachWidgetInfo or any tab click, because both read
 * mColorSetting to colour the tabs.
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

public class LightLayout37Pop extends RelativeLayout implements View.OnClickListener, ActionAwareWidget {

    private Bundle bundl;

    /**
     * Container found by id in the inflated layout that holds both sub-panel views; only one of
     * them is VISIBLE at a time.
     */
    private ViewGroup viewGroup;
    private View colorView, whiteView;
    /**
     * Created in init and never reassigned, so the null checks in the forwarding methods only
     * matter if init has not run.
     */
    LightLayout37PopColor lightLayout37PopColor = null;
    LightLayout37PopWhite lightLayout37PopWhite = null;

    private TabControl colorWhiteChoice;

    private
    RadioButton buttonColor;
    private
    RadioButton buttonWhite;
    private WidgetInfo widgetInfo;

    /**
     * Stays null until setColorSetting is called; onClick and attachWidgetInfo dereference it.
     */
    private ColorSetting mColorSetting;
    private Activity activity;

    public LightLayout37Pop(final Context context) {
        super(context);
        // The cast requires an Activity context and throws ClassCastException for any other
        // Context, such as an application context; the sub-panels are built from this activity.
        activity = (Activity) context;
        init(null);
    }

    public LightLayout37Pop(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(attrs);
    }

    public LightLayout37Pop(final Context context, final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        init(attrs, defStyleAttr);
    }

    private void init(final AttributeSet attrs) {
        // Passes -1 as a placeholder style attribute, which init ignores.
        init(attrs, -1);
    }

    private void init(final AttributeSet attrs, final int defStyleAttr) {
        inflate(getContext(), R.layout.view_lights_layout37, this);
        Log.error("view created", System.currentTimeMillis() + "");

        // One shared params object, wrap_content in both directions, is used for both tab buttons.
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        colorWhiteChoice = (TabControl) findViewById(R.id.lgt_colorwhite_choice);

        // The button is inflated without a parent so it can be given an id, a listener and zero
        // drawable padding before it is added to the tab control in order: colour first, then
        // white.
        this.buttonColor = (RadioButton) inflate(this.getContext(), R.layout.tab_control_button, null);
        this.buttonColor.setId(R.id.lights_color);
        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, params);

        this.buttonWhite = (RadioButton) inflate(this.getContext(), R.layout.tab_control_button, null);
        this.buttonWhite.setId(R.id.lights_white);
        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, params);

        lightLayout37PopColor = new LightLayout37PopColor(activity);
        colorView = lightLayout37PopColor.getColor_view();
        lightLayout37PopWhite = new LightLayout37PopWhite(activity);
        whiteView = lightLayout37PopWhite.getWhite_view();

        viewGroup = (ViewGroup) findViewById(R.id.AMAC_acropolis_NEO_Color);
        // Both views are inserted at index 0, so whiteView, added second, ends up before colorView
        // and both come before any children already in the layout.
        viewGroup.addView(colorView, 0);
        viewGroup.addView(whiteView, 0);
        // Colour is the default tab, so the white panel starts removed from layout;
        // attachWidgetInfo re-applies this same state.
        whiteView.setVisibility(GONE);

    }

    @Override
    public void onClick(final View v) {

        final int checkedId = v.getId();
        switch (checkedId) {

            // The selected tab gets a solid background and the tab-text colour, the other a
            // transparent background and the foreground colour; both backgrounds are tinted with
            // the foreground colour via SRC_ATOP.
            case R.id.lights_color:
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                // GONE rather than INVISIBLE, so the hidden panel takes no space in the shared
                // container.
                whiteView.setVisibility(GONE);
                colorView.setVisibility(VISIBLE);
                break;
            case R.id.lights_white:
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                colorView.setVisibility(GONE);
                whiteView.setVisibility(VISIBLE);
                break;
            default:
                getResources().getResourceName(v.getId());
                colorWhiteChoice.getCheckedRadioButtonId();
                break;
        }

    }

    /**
     * The sender is not kept here; each sub-panel sends its own actions.
     */
    @Override
    public void setControlMessageSender(final ActionMessageSender mActionMessageSender) {
        if (lightLayout37PopColor != null) {
            lightLayout37PopColor.setControlMessageSender(mActionMessageSender);
        }

        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.setControlMessageSender(mActionMessageSender);
        }

    }

    /**
     * Each status event goes to both sub-panels whichever is shown, leaving the filtering to them.
     */
    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent receivedStatusEvent) {
        if (lightLayout37PopColor != null) {
            lightLayout37PopColor.onControlMessageReceived(receivedStatusEvent);
        }
        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.onControlMessageReceived(receivedStatusEvent);
        }
    }

    @Override
    public void attachWidgetInfo(final WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // Attaching widget info always resets the panel to the colour tab, even if the white tab
        // was showing before.
        buttonColor.setChecked(true);
        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
        buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        // The white tab is restyled as unselected only when it is not checked; if it is still
        // checked it keeps its current look.
        if (!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }
        whiteView.setVisibility(GONE);
        colorView.setVisibility(VISIBLE);


        // Control ids 356 and 355 supply the tab labels; when the widget info lacks either one,
        // the fixed text Spectrum or Mono is localized instead.
        final ControlInfo controlInfoColor = this.widgetInfo.getControlInfo(356);
        final ControlInfo controlInfoWhite = this.widgetInfo.getControlInfo(355);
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

        // Sub-panels get the widget info only after the tab labels are set.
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
    public void setColorSetting(ColorSetting colorSetting, final ViewLocation location) {
        mColorSetting = colorSetting;

        // Only the panel background is coloured here; tab colours are applied later by
        // attachWidgetInfo and onClick.
        findViewById(R.id.view_lightslayout37_parent).setBackgroundColor(mColorSetting.getMenuBgColor());

        if (lightLayout37PopColor != null) {
            lightLayout37PopColor.setColorSetting(colorSetting, location);
        }

        if (lightLayout37PopWhite != null) {
            lightLayout37PopWhite.setColorSetting(colorSetting, location);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
