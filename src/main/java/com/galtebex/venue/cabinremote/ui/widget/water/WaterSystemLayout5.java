/*
 * Shows a two-button water panel that sends control 8 as "true" or "false" through the attached
 * sender, then closes the fragment's pop-over. The constructors inflate and size the layout.
 * attachWidgetInfo then supplies the widget, the note text from control 8 and the button labels.
 * setControlMessageSender must supply a GenericPanelFragment before clicks do anything. Incoming
 * status events are filtered to widget type "33" and this widget's instance id, but they change
 * nothing on screen.
 */
package com.galtebex.venue.cabinremote.ui.widget.water;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class WaterSystemLayout5 extends LinearLayout implements
        ActionAwareWidget, View.OnClickListener {
    /**
     * Holds the same object as controlMessageSender, kept under its concrete type so a click can
     * reach getPopOverView().
     */
    GenericPanelFragment genericPanelFragment;
    private WidgetInfo mWidgetInfo;
    private Button button_drain;
    private Button button_do_not_drain;
    private ColorSetting mColorSetting;
    private TextView text_note;
    private ActionMessageSender controlMessageSender;

    public WaterSystemLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public WaterSystemLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WaterSystemLayout5(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors; the lookups below need the inflated layout to contain
     * these ids, and both buttons report clicks to this view's onClick.
     */
    private void init() {
        inflate(getContext(), R.layout.view_water_layout1, this);

        button_drain = findViewById(R.id.button_drain);
        button_drain.setOnClickListener(this);

        button_do_not_drain = findViewById(R.id.button_do_not_drain);
        button_do_not_drain.setOnClickListener(this);

        text_note = findViewById(R.id.text_note);

        // The params are changed in place: a fixed width from the cabinwater_width dimension and a
        // height that wraps the content.
        LayoutParams lp =
                (LayoutParams) findViewById(R.id.view_water_layout).getLayoutParams();

        int width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabinwater_width);
        lp.width = width;

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The thin typeface is applied only when the layout has a note view.
        if (text_note != null) {
            text_note.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
    }

    /**
     * Sets the control message sender
     *
     * @param messageSender The message sender
     */
    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        // Throws ClassCastException unless the sender is a GenericPanelFragment; both fields then
        // point at one object.
        genericPanelFragment = (GenericPanelFragment) messageSender;
        this.controlMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        StatusResponse control = event.response;

        final String widgetTypeId = control.getWidgetTypeId();

        // Status events for other widget types are ignored; the type id is compared here as the
        // string "33", while onClick compares its int form.
        if (!"33".equals(widgetTypeId)) {
            return;
        }

        final int instanceId = control.getInstanceIdInt();

        // Reads mWidgetInfo without a null check, so attachWidgetInfo has to run before any event
        // arrives.
        if (mWidgetInfo.getInstanceIdInt() != instanceId) {
            return;
        }

        control.getControlIdInt();
    }

    /**
     * Attach the widget info to this widget
     *
     * @param widgetInfo The widget info
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        // The note comes from control 8, the same id the buttons send; with no such control the
        // note keeps its layout text.
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(8);
        if (controlInfo != null) {

            String displayName = controlInfo.getLabel();
            String regex = "\\n";
            // The label holds a literal backslash followed by n (two characters, not a newline);
            // each one becomes two line separators, so Fill\nDrain shows as Fill, a blank line,
            // then Drain.
            if(displayName.contains(regex)) {
                displayName = displayName.replace("\\n", System.getProperty("line.separator") +System.getProperty("line.separator"));
            }
            text_note.setText(displayName);
        }
        button_drain.setText("Drain Lines");
        // Both buttons carry tag 8; onClick tells them apart by view id, not by tag.
        button_drain.setTag(8);
        button_do_not_drain.setText("Do Not Drain Lines");
        button_do_not_drain.setTag(8);
    }

    /**
     * Gets the WidgetInfo
     *
     * @return The widgetInfo for this widget
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting cs, ViewLocation viewLocation) {
        mColorSetting = cs;

        // A null setting is stored but leaves the current colours untouched.
        if (mColorSetting == null) {
            mColorSetting = cs;
            return;
        }

        mColorSetting = cs;

        findViewById(R.id.view_water_layout).setBackgroundColor(
                mColorSetting.getMenuBgColor());

        final int textColor = mColorSetting.getFgColor();
        button_drain.setTextColor(textColor);
        button_do_not_drain.setTextColor(textColor);
        text_note.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped until both the sender and the widget info are set, and also for any
        // widget whose int type id is not 33.
        if (controlMessageSender == null || mWidgetInfo == null) {
            return;
        }

        if (mWidgetInfo.getTypeIdInt() != 33) {
            return;
        }

        switch (v.getId()) {

            case R.id.button_drain: {

                // Sends "true" for control 8 with a pressed status, then closes the pop-over
                // holding this panel; the other button sends "false" for the same control.
                controlMessageSender.onReceive(mWidgetInfo, 8, "true",
                        ButtonStatus.PRESSED);
                genericPanelFragment.getPopOverView().dismiss();
                break;
            }

            case R.id.button_do_not_drain: {
                controlMessageSender.onReceive(mWidgetInfo, 8, "false",
                        ButtonStatus.PRESSED);
                genericPanelFragment.getPopOverView().dismiss();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
