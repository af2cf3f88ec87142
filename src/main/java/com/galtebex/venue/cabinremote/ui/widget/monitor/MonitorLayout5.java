/*
 * Shows two buttons that send on and off commands, plus a backlight label and icon, all from a
 * layout inflated into this RelativeLayout. Construction inflates the layout and wires both
 * buttons to the touch-event state and to this class's click handler. The host must call
 * setColorSetting before attachWidgetInfo, because attaching reads the stored colors to tint the
 * label, icon, background and buttons, and skips each tint when none is set. Clicks go through
 * sendAction to the ActionMessageSender given by setControlMessageSender, with the attached
 * WidgetInfo; without a sender a click is dropped. Incoming status events change nothing here.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

public class MonitorLayout5 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener, View.OnClickListener {

    /**
     * Icon in the header
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private TextView mBacklightTxt;
    private ImageView icnBack;
    private ImageButton icnHeader;
    private TextView mntType;
    private Button buttonOn;
    private Button buttonOff;
    /**
     * Null until setColorSetting runs; attachWidgetInfo tests it before each color step.
     */
    private ColorSetting mColorSetting;

    /**
     * Touch-event state with this class as its listener and both buttons registered; the touch
     * callbacks below are empty, so commands come only from onClick.
     */
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * Null until attachWidgetInfo; sendAction passes it along as it stands.
     */
    private WidgetInfo widgetInfo;
    protected ActionMessageSender actionMessageSender;

    public MonitorLayout5(Context context) {
        super(context);
        // Without attributes the style is passed as -1; init reads neither attrs nor defStyle.
        init(null, -1);
    }

    public MonitorLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MonitorLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflation has to come first, since every findViewById below looks up children of the
        // inflated layout.
        inflate(getContext(), R.layout.view_monitor_layout5, this);
        mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);
        icnBack = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_onOff);
        // The header icon id comes from the cabinremote30 R class, unlike the other views, and the
        // view is cast to ImageButton.
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        mntType = (TextView) findViewById(R.id.txt_tmp_header);
        buttonOn = (Button) findViewById(R.id.monitor_ON1);
        buttonOff = (Button) findViewById(R.id.monitor_OFF1);

        // Registers this widget as the touch listener of the state object from
        // getTouchEventsTemplate, then both buttons with it.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        // Both buttons share one click handler, which tells them apart by view id.
        buttonOn.setOnClickListener(this);
        buttonOff.setOnClickListener(this);
    }

    /**
     * Maps whichImage to a child view; only IMAGE_HEADER_ICON matches, so whichImage 1 leaves view
     * null and nothing is drawn.
     */
    public void setImageBitMap(int whichImage, Bitmap bitmap) {

        ImageView view = null;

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
        // The header string goes through Localization.localize before it is shown.
        mntType.setText(Localization.localize(header));
    }


    /**
     * Set control message sender.
     *
     * @param messageSender the control message sender
     */
    public void setControlMessageSender(ActionMessageSender messageSender) {
        this.actionMessageSender = messageSender;
    }

    /**
     * Forwards the attached WidgetInfo, control id, value and button status to the sender, or does
     * nothing when no sender is set.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    /**
     * The label colour and icon tint are applied only when setColorSetting has been called before
     * this method.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;

        // Control 40 supplies the backlight label text; if the WidgetInfo has no control 40, the
        // label keeps its layout text and colour.
        ControlInfo backlightOnOff=this.widgetInfo.getControlInfo(40);
        if(backlightOnOff!=null)
        {
            mBacklightTxt.setText(Localization.localize(backlightOnOff.getLabel()));
            if (mColorSetting != null) {
                mBacklightTxt.setTextColor(mColorSetting.getFgColor());
            }
        }

        if (mColorSetting != null) {
            // Loads the backlight icon from the resource manager by name, tinted with the
            // foreground colour; without a colour setting it keeps its layout image.
            CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack, "ent_dst_mnt_bck_onOff", ImageKind.ICON, mColorSetting.getFgColor());
        }

        // Control 40 names the on button and control 41 the off button; a missing control leaves
        // that button's layout text.
        ControlInfo monitorOn = this.widgetInfo.getControlInfo(40);
        ControlInfo monitorOff = this.widgetInfo.getControlInfo(41);

        if (monitorOn != null) {
            buttonOn.setText(Localization.localize(monitorOn.getName()));
        }

        if (monitorOff != null) {
            buttonOff.setText(Localization.localize(monitorOff.getName()));
        }

        if (mColorSetting != null) {
            // The root LinearLayout of the inflated layout takes the menu background colour.
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.view_monitor_layout5);
            linearLayout.setBackgroundColor(mColorSetting.getMenuBgColor());

            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOff.setTextColor(mColorSetting.getFgColor());

            // UITool's alpha selector is put on both buttons only when a colour setting exists.
            UITool.setAlphaSelector(buttonOn);
            UITool.setAlphaSelector(buttonOff);
        }

    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // Only stores the setting; nothing is recoloured until attachWidgetInfo runs again.
        this.mColorSetting = colorSetting;
    }

    @Override
    public void onClick(View view) {

        // On sends control 40 with "true", off sends control 41 with "false", both with
        // ButtonStatus.NONE; any other view id is ignored.
        switch (view.getId())
        {
            case R.id.monitor_ON1:
                sendAction(40, String.valueOf(true), ButtonStatus.NONE);
                break;

            case R.id.monitor_OFF1:
                sendAction(41, String.valueOf(false), ButtonStatus.NONE);
                break;
        }
    }

    public View getWidgetView() {
        return this;
    }
}
