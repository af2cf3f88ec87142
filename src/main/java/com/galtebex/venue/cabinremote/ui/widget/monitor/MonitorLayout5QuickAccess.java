/*
 * Shows a header icon and label taken from the attached WidgetInfo, plus two buttons that send on
 * and off commands. Construction inflates the layout and wires both buttons to the touch-event
 * state and to onClick. setColorSetting applies text colours at once, while attachWidgetInfo fills
 * the icon, header text and button names, so the two calls touch different properties and may run
 * in either order. Clicks reach the ActionMessageSender through sendAction with the attached
 * WidgetInfo, and are dropped when no sender is set.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class MonitorLayout5QuickAccess extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener, View.OnClickListener {

    /**
     * Icon in the header
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private ImageButton icnHeader;
    private TextView mntType;
    private Button buttonOn;
    private Button buttonOff;
    private ColorSetting mColorSetting;

    /**
     * Touch-event state with this class as listener and both buttons registered; the touch
     * callbacks are empty, so only onClick sends commands.
     */
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * Null until attachWidgetInfo; sendAction passes it along as it stands.
     */
    private WidgetInfo widgetInfo;
    protected ActionMessageSender actionMessageSender;

    public MonitorLayout5QuickAccess(Context context) {
        super(context);
        // Without attributes the style is passed as -1; init reads neither attrs nor defStyle.
        init(null, -1);
    }

    public MonitorLayout5QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MonitorLayout5QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflation has to come first, since the lookups below search the inflated children.
        inflate(getContext(), R.layout.view_monitor_layout5_quick, this);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        // The header icon and header text ids come from the cabinremote30 R class, the button ids
        // from this package's R.
        mntType = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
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
     * Only IMAGE_HEADER_ICON maps to a view; for whichImage 1, view stays null and nothing
     * changes.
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
     * Forwards the attached WidgetInfo, control id, value and button status, or does nothing
     * without a sender.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;
        // Fetches the header bitmap by the image name held in widgetInfo, replacing any bitmap set
        // earlier through setImageBitMap.
        Bitmap bitmap = CabinRemote.getApp().getResourceManager().getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(bitmap);
        // Overwrites any header text from setText with the widget's localized label.
        mntType.setText(Localization.localize(widgetInfo.getLabel()));

        // Control 40 names the on button and control 41 the off button; a missing control leaves
        // that button's layout text.
        ControlInfo monitorOn= this.widgetInfo.getControlInfo(40);
        ControlInfo monitorOff= this.widgetInfo.getControlInfo(41);

        if(monitorOn!=null){
            buttonOn.setText(Localization.localize(monitorOn.getName()));
        }

        if(monitorOff!=null){
            buttonOff.setText(Localization.localize(monitorOff.getName()));
        }

        // Here the alpha selector is applied whether or not a colour setting exists.
        UITool.setAlphaSelector(buttonOn);
        UITool.setAlphaSelector(buttonOff);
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
        // Applies colours at once: header text takes the Tb colour and both buttons the foreground
        // colour; colorSetting must be non-null, since its getters are called directly.
        this.mColorSetting = colorSetting;
        mntType.setTextColor(mColorSetting.getTbColor());
        buttonOn.setTextColor(mColorSetting.getFgColor());
        buttonOff.setTextColor(mColorSetting.getFgColor());
    }

    @Override
    public void onClick(View view) {

        // On sends control 40 with "true", off sends control 41 with "false", both with
        // ButtonStatus.NONE; other ids are ignored.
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
