/*
 * Shows a header icon and label above a seek bar that both displays a temperature reported by
 * status events and lets the user drag to send a new one. Status events for widget type "9" and
 * this instance set the bar's progress (control 234) or lock and unlock it (control 238); the bar
 * starts disabled, so it stays read-only until a "false" lock value arrives. While the user drags,
 * clickedOn blocks incoming progress updates, onProgressChanged sends control 43 with each
 * progress when the time check passes, and onStopTrackingTouch sends the final value.
 * attachWidgetInfo must run before status events arrive, because the handler reads mWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TemperatureLayout4QuickAccess extends TemperatureLayoutBase implements View.OnClickListener,
        CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, View.OnTouchListener {
    /**
     * Receives outgoing control 43 commands; while it is null, sendAction drops them.
     */
    protected ActionMessageSender mActionMessageSender;
    private int mCurrentTemperature;
    private CabinSeekBar mTemperatureSeekBar;
    private ResourceManager mResourceManager;
    private ImageButton mIcnHeader;
    private TextView mHeaderTitleName;
    private ColorSetting mColorSetting;
    final long thresholdInMillis = 1000;
    /**
     * True between the start and the stop of a user drag; incoming temperature updates are ignored
     * while it is set, so the thumb does not jump under the finger.
     */
    private boolean clickedOn;
    /**
     * Compared with the current time before each send; a send goes out only when more than 1000 ms
     * separate the two.
     */
    private long lastTimeStamp;
    /**
     * Last user-chosen progress, kept so onStopTrackingTouch can send the value where the drag
     * ended.
     */
    int currentProgress;

    public TemperatureLayout4QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public TemperatureLayout4QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout4QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout1_4, this, true);
        mResourceManager = CabinRemote.getResourceManager();
        mIcnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_temp);
        mHeaderTitleName = (TextView) findViewById(R.id.txt_temp);
        mTemperatureSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_temprature);
        mTemperatureSeekBar.setTag(62);
        mTemperatureSeekBar.setThresholdInMillis(1000);
        // Progress runs from 0 to the base class's maximum Celsius value, and key presses move it
        // one unit at a time.
        mTemperatureSeekBar.setMax(getMaxCelsiusTempValue());
        mTemperatureSeekBar.setKeyProgressIncrement(1);
        mTemperatureSeekBar.setOnTouchListener(this);
        mTemperatureSeekBar.setCabinSeekBarChangeLister(this);
        // Starts read-only; control 238 with "false" is the only path in this class that enables
        // it.
        mTemperatureSeekBar.setEnabled(false);
        findViewById(R.id.header_layout1).setVisibility(VISIBLE);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Events for other widget types or other instances are ignored; mWidgetInfo must already
        // be attached for the instance check to run.
        if (!"9".equals(event.response.getWidgetTypeId()))
            return;

        if (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt())
            return;

        switch (event.response.getControlIdInt()) {
            case 234:
                String tempVal = event.response.getValue();

                try {
                    // Skipped during a drag, so a status echo cannot overwrite the value the user
                    // is still choosing; a skipped value is not replayed later.
                    if(!clickedOn) {
                        // Parsing takes "." as the decimal separator, and intValue truncates, so
                        // "21.7" becomes progress 21. A value that fails to parse leaves the
                        // previous progress unchanged.
                        mCurrentTemperature = NumberFormat.getNumberInstance(Locale.US).parse(tempVal).intValue();
                        mTemperatureSeekBar.setProgress(mCurrentTemperature);
                        // The progress color is reapplied after each programmatic change, using
                        // the color setting last passed to setColorSetting.
                        UITool.setSeekbarProgressColor(mTemperatureSeekBar, mColorSetting);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case 238:
                // Lock flag: "true" disables the bar, "false" enables it, and any other value
                // leaves it as it is.
                if (event.response.getValue().equalsIgnoreCase("true")) {
                    mTemperatureSeekBar.setEnabled(false);
                }
                if (event.response.getValue().equalsIgnoreCase("false")) {
                    mTemperatureSeekBar.setEnabled(true);
                }
                break;
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        Bitmap iconBitmap = mResourceManager.getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        mIcnHeader.setImageBitmap(iconBitmap);

        mHeaderTitleName.setText(Localization.localize(widgetInfo.getLabel()));
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        // The header text is white whatever the setting; the progress tint below is applied only
        // when a setting is given.
        mHeaderTitleName.setTextColor(Color.WHITE);
        if (mColorSetting != null) {
            Drawable progressBar = mTemperatureSeekBar.getProgressDrawable();
            // SRC_IN replaces the drawable's colors with the background color while keeping its
            // shape and alpha.
            progressBar.setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
            // In demo mode the bar is set to a fixed progress of 40 and recolored to match.
            if(CabinRemote.getApp().getAppStatus().isInDemo()){
                mTemperatureSeekBar.setProgress(40);
                UITool.setSeekbarProgressColor(mTemperatureSeekBar, mColorSetting);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onUnitChanged(String unitKey) {

    }

    private void sendAction(Integer controlId, String parameters, ButtonStatus pressedButtonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId, parameters, pressedButtonStatus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops parent containers from intercepting the gesture, so a drag on the bar is not taken
        // over as a scroll; returning false lets the seek bar still handle the touch itself.
        mTemperatureSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags send commands; progress set from status events or demo mode is not
        // echoed back.
        if (fromUser) {
            currentProgress = progress;
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTimeStamp;
            // Sends the progress as a plain integer string, e.g. progress 22 sends "22", only when
            // more than 1000 ms have passed since lastTimeStamp.
            if (timeDiff > 1000) {
                sendAction(Integer.valueOf(43), String.valueOf(progress), ButtonStatus.NONE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
        clickedOn=true;
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
        // Clearing the flag first lets status updates move the bar again; the final drag position
        // is then sent under the same 1000 ms check.
        clickedOn = false;
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastTimeStamp;
        if (timeDiff > 1000) {
            sendAction(Integer.valueOf(43), String.valueOf(currentProgress), ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
