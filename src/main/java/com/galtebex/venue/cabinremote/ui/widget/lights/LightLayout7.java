/*
 * Shows a light panel with a header icon, a header text and two buttons that send on and off
 * commands. The child views are inflated and looked up once at construction. attachWidgetInfo then
 * stores the widget description and labels the buttons from controls 40 and 41, and it applies
 * colors only if setColorSetting ran earlier. A click on either button goes out through the
 * ActionMessageSender with the stored WidgetInfo, and nothing is sent until a sender is set.
 * Incoming status events and the touch callbacks leave the panel unchanged.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout7 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener, View.OnClickListener {
    /**
     * Index that setImageBitMap maps to the header icon; it is the only index that changes a view.
     */
    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * Target for outgoing commands; while it is null, sendAction drops every click.
     */
    protected ActionMessageSender actionMessageSender;

    private OnTouchEventsState mOnTouchEventsState;
    private TextView mntType;
    private ImageButton icnHeader;
    private ColorSetting mColorSetting;
    private Button buttonOn;
    private Button buttonOff;
    private WidgetInfo widgetInfo;


    /**
     * Every constructor ends in init(attrs, defStyle), which builds the child views.
     */
    public LightLayout7(Context context) {
        super(context);
        init(null);
    }

    public LightLayout7(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * The inflate has to come first, because each findViewById below searches the children it adds
     * under this layout.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflate the views from the layout file
        inflate(getContext(), R.layout.view_lights_layout7, this);

        // fetch header views from layout
        icnHeader = (ImageButton)findViewById(R.id.lgt_readingMaster);
        mntType = (TextView) findViewById(R.id.txt_tmp_header);

        buttonOn = (Button) findViewById(R.id.lights_ON1);
        buttonOff = (Button) findViewById(R.id.lights_OFF1);
        // The touch-events helper gets this widget as its touch listener and both buttons
        // attached. The touch callbacks at the end of the class take no action, so commands leave
        // only through onClick.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);


        // Both buttons share onClick below, which tells them apart by view id.
        buttonOn.setOnClickListener(this);
        buttonOff.setOnClickListener(this);

    }

    /**
     * Only IMAGE_HEADER_ICON (0) selects a view. Any other index leaves target null, and the
     * bitmap is ignored.
     */
    public void setImageBitMap(int index, Bitmap bitmap) {
        ImageButton target = null;
        switch (index) {
            case IMAGE_HEADER_ICON:
                target = icnHeader;
                break;
            default:
                break;
        }
        if(null != target) {
            target.setImageBitmap(bitmap);
        }
    }

    public void setText(String text){
        mntType.setText(Localization.localize(text));
    }

    // implement methods for ActionAwareWidget
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }

    /**
     * Wraps a command with the stored widgetInfo, which is still null if attachWidgetInfo has not
     * run yet. With no sender set, nothing happens.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if(null != actionMessageSender) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }
    /**
     * Status events do not change this widget.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {

    }

    /**
     * widgetInfo must be non-null, since it is read at once. Control 40 labels the on button and
     * control 41 the off button, and a missing control leaves that button's text from the layout.
     * Background, text colors and alpha selectors are applied only if setColorSetting was called
     * before this, because setColorSetting itself only stores the setting.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        ControlInfo controlInfoOn = this.widgetInfo.getControlInfo(40);
        ControlInfo controlInfoOff = this.widgetInfo.getControlInfo(41);

        if (null != controlInfoOn) {
            buttonOn.setText(Localization.localize(controlInfoOn.getLabel()));
        }
        if (null != controlInfoOff) {
            buttonOff.setText(Localization.localize(controlInfoOff.getLabel()));
        }
        if(mColorSetting != null) {
            LinearLayout lgtLayout7 = (LinearLayout) findViewById(R.id.view_lights_layout7);
            lgtLayout7.setBackgroundColor(this.mColorSetting.getMenuBgColor());
            buttonOn.setTextColor(this.mColorSetting.getFgColor());
            buttonOff.setTextColor(this.mColorSetting.getFgColor());
            UITool.setAlphaSelector(buttonOn);
            UITool.setAlphaSelector(buttonOff);

        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Only stores the setting. It takes effect at the next attachWidgetInfo call.
        this.mColorSetting =  colorSetting;

    }
    /**
     * On sends control 40 with the value "true" and off sends control 41 with "false", both with
     * ButtonStatus.NONE. Any other view id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lights_ON1:
                sendAction(40, "" + true, ButtonStatus.NONE);
                break;

            case R.id.lights_OFF1:
                sendAction(41, "" + false, ButtonStatus.NONE);
                break;

        }
    }

    public View getWidgetView() {
        return this;
    }
    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {

    }
}
