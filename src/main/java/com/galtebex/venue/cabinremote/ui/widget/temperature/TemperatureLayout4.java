/*
 * Shows a set point on a seek bar that runs from 0 to getMaxCelsiusTempValue and sends the chosen
 * value as control 43. The bar stays disabled until a control 234 status arrives for this widget
 * instance. After that it follows each such status unless the user is dragging it. Drags send at
 * most once per second, with one more send on release. The icons are tinted from the stored
 * ColorSetting, so setColorSetting has to run before attachWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TemperatureLayout4 extends TemperatureLayoutBase implements ActionAwareWidget {
    protected ActionMessageSender mActionMessageSender;
    private CabinSeekBar mTemperatureSeekBar;
    private ImageView mTemperatureUp;
    private ImageView mTemperatureDown;
    private ResourceManager mResourceManager;
    private ColorSetting mColorSetting;
    private int mCurrentTemperature;
    /**
     * True while the user holds the bar. Control 234 values that arrive meanwhile are dropped, so
     * the thumb stays where the finger put it.
     */
    private boolean clickedOn;

    public TemperatureLayout4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public TemperatureLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout4(Context context) {
        super(context);
        init(null);
    }

    protected void init(AttributeSet attrs) { init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_temp_layout1_4, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mTemperatureDown = (ImageView) findViewById(R.id.icn_temprature_down);
        mTemperatureUp = (ImageView) findViewById(R.id.icn_temprature_up);
        mTemperatureSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_temprature);
        mTemperatureSeekBar.setTag(62);
        mTemperatureSeekBar.setThresholdInMillis(1000);
        mTemperatureSeekBar.setMax(TemperatureLayoutBase.getMaxCelsiusTempValue());
        mTemperatureSeekBar.setKeyProgressIncrement(1);
        mTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Throttle state owned by the listener. lastTimeStamp starts at 0, so the first user
            // move always sends.
            final long thresholdInMillis = 1000;
            private long lastTimeStamp;
            int currentProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ignore progress not set by the user
                if (fromUser) {
                    currentProgress = progress;
                    // For example, with moves at 0, 400 and 1200 ms after a send, the 400 ms move
                    // only updates currentProgress. The 1200 ms move sends because 1200 > 1000.
                    if (System.currentTimeMillis() - lastTimeStamp > thresholdInMillis) {
                        sendAction(43, String.valueOf(progress), ButtonStatus.NONE);
                        lastTimeStamp = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                clickedOn = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing clickedOn lets the next control 234 status move the bar again.
                clickedOn = false;
                // The value let go at always goes out, even within the threshold.
                sendAction(43, String.valueOf(currentProgress), ButtonStatus.NONE);
            }
        });
        // Disabled until the first control 234 status gives a starting position.
        mTemperatureSeekBar.setEnabled(false);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("9".equals(event.response.getWidgetTypeId()) && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            int id = event.response.getControlIdInt();
            switch (id) {
                case 234:
                    String value = event.response.getValue();
                    try {
                        if (!clickedOn) {
                            // intValue truncates, so "21.7" gives 21. setProgress limits the value
                            // to the bar's max of getMaxCelsiusTempValue.
                            mCurrentTemperature = NumberFormat.getNumberInstance(Locale.US).parse(value).intValue();
                            mTemperatureSeekBar.setProgress(mCurrentTemperature);
                            mTemperatureSeekBar.setEnabled(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Reads mColorSetting, so setColorSetting must have run first.
        mResourceManager.setImageBitmap(mTemperatureUp, "htr_tmp_up", ImageKind.ICON, mColorSetting.getMenuActiveColor());
        mResourceManager.setImageBitmap(mTemperatureDown, "htr_tmp_down", ImageKind.ICON, mColorSetting.getMenuActiveColor());
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        findViewById(R.id.view_temprature_layout1).setBackgroundColor(colorSetting.getMenuBgColor());
        // Tints the bar's progress drawable with getBgColorWithAlpha. The up and down icons get
        // their color in attachWidgetInfo.
        mTemperatureSeekBar.getProgressDrawable().setColorFilter(colorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Empty: all sending goes through the seek bar listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The action is dropped while no sender has been set.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Empty: this layout shows no unit, so a unit change leaves it as it is.
     */
    @Override
    protected void onUnitChanged(String unitSettingKey) {
    }
}
