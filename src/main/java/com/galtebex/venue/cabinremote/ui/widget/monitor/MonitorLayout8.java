/*
 * Shows a backlight switch that mirrors control 40 and sends control 40 as "true" or "false" when
 * tapped. Construction inflates the layout, tags the switch, gives it a 400 ms threshold and
 * registers this class as its click listener. setColorSetting must run before attachWidgetInfo,
 * because attaching reads the stored setting for the label colour. Status events for widget type
 * "4" and the attached instance id set the switch, and taps go through sendAction to the
 * ActionMessageSender set by setControlMessageSender.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class MonitorLayout8 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    /**
     * Icon in the header
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private TextView mBacklightTxt;
    private TextView headerText;
    private ImageButton icnHeader;
    private CabinSwitch bckSwitch;
    /**
     * Set only by setColorSetting; attachWidgetInfo reads it without a null check.
     */
    protected ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    protected ActionMessageSender actionMessageSender;


    public MonitorLayout8(Context context) {
        super(context);
        init(null, -1);
    }

    public MonitorLayout8(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through the one-argument init, which passes -1 as the style.
        init(attrs);
    }

    public MonitorLayout8(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Protected and called from the constructors, so an override runs before any subclass field
     * initializers.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_monitor_layout8, this);
        mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);
        headerText = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        bckSwitch = (CabinSwitch) findViewById(R.id.switch_backlight);
        // Stores the TAG_MNT_BACKLIGHT id resource as the switch's view tag.
        bckSwitch.setTag(R.id.TAG_MNT_BACKLIGHT);
        bckSwitch.setThresholdInMillis(400);
        // Taps on the switch are routed to onClick(CabinSwitch), not to onClick(View).
        bckSwitch.setCabinSwitchClickListener(this);
    }

    /**
     * Forwards the attached WidgetInfo with the control data, or does nothing without a sender.
     */
    public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    /**
     * Set control message sender.
     * @param messageSender the control message sender
     */
    public void setControlMessageSender(ActionMessageSender messageSender) {
        this.actionMessageSender = messageSender;
    }


    /**
     * Only IMAGE_HEADER_ICON maps to a view; any other value leaves view null and nothing changes.
     */
    public void setImageBitMap(int whichImage, Bitmap bitmap) {

        ImageButton view = null;

        switch (whichImage) {
            case IMAGE_HEADER_ICON:
                view = icnHeader;
                break;
        }
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Set local text.
     */
    public void setText(String header) {
        headerText.setText(Localization.localize(header));
    }


    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Takes an event only when its widget type id is the string "4" and its instance id
        // matches the attached widget; widgetInfo must already be attached, since it is
        // dereferenced here, and only control 40 moves the switch.
        if ("4".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            if (event.response.getControlIdInt() == 40) {
               updateUI(event.response.getValue());
            }
        }
    }

    private void updateUI(String value) {

        // Case is ignored: "TRUE" checks the switch, while "1" or "false" unchecks it; value must
        // be non-null.
        if (value.equalsIgnoreCase("true"))
        {
            bckSwitch.setChecked(true);
        }
        else
        {
            bckSwitch.setChecked(false);
        }
    }


    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Reads the Tf colour from the setting stored by setColorSetting.
        int textColor= mColorSetting.getTfColor();
        // Control 40 supplies the backlight label; without it, the label keeps its layout text and
        // colour.
        ControlInfo backlightOnOff = this.widgetInfo.getControlInfo(40);
        if (backlightOnOff != null) {
            mBacklightTxt.setText(Localization.localize(backlightOnOff.getLabel()));
            mBacklightTxt.setTextColor(textColor);
        }
    }


    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }


    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {

        this.mColorSetting = colorSetting;
        // The checked track takes the foreground colour and the unchecked track the menu
        // background colour.
        int accentColor= this.mColorSetting.getFgColor();
        bckSwitch.setTrackCheckedColor(accentColor);
        bckSwitch.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

    }

    @Override
    public void onClick(CabinSwitch clickedSwitch) {

        // Sends the switch's isChecked value at the moment the listener runs as control 40, "true"
        // or "false", with ButtonStatus.NONE.
        if(clickedSwitch.isChecked())
        {
            sendAction(40, "true", ButtonStatus.NONE);
        }
        else
        {
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public View getWidgetView() {
        return this;
    }
}
