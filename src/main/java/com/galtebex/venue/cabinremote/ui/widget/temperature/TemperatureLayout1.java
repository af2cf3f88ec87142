/*
 * Shows a temperature bar driven by status messages, with plus and minus buttons that step a
 * requested value. The bar is disabled for touch and moves only when onControlMessageReceived gets
 * control 234 for this widget instance, which also stores the value that onClick steps from. Each
 * button press steps that stored value by MIN_PROGRESS_VALUE, clamps it, and hands it to the
 * attached ActionMessageSender through sendAction. setColorSetting should run before
 * attachWidgetInfo and before any status message, since both read mColorSetting, and
 * attachWidgetInfo must run before status messages, since the filter reads mWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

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

public class TemperatureLayout1 extends TemperatureLayoutBase implements ActionAwareWidget, View.OnClickListener
{
    private ImageView mTemperatureDown;
    private ImageView mTemperatureUp;
    private CabinSeekBar mTemperatureSeekBar;
    private ImageView mPlusButton;
    private ImageView mMinusButton;

    private View mPlusMinusLayout;

    protected ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;

    /**
     * Last known temperature, set from status control 234 and by each button press; it stays 0
     * until the first status, so an early plus press sends 3.2258065.
     */
    private float mCurrentTemperature = 0.0f;

    private ResourceManager mResourceManager;

    public final float MAX_PROGRESS_VALUE = 100.0f;
    /**
     * Step size for each button press rather than a lower bound; the minus check compares against
     * its rounded value, 3.
     */
    public final float MIN_PROGRESS_VALUE = 3.2258065f;

    public TemperatureLayout1(Context context)
    {
        super(context);
        init(null);
    }

    public TemperatureLayout1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs)
    {
        // A defStyle of -1 is passed on, but the body of the two-argument init never reads it.
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle)
    {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        // Attaches the inflated layout to this view, so every findViewById below depends on this
        // running first.
        inflate.inflate(R.layout.view_temp_layout1_4, this, true);

        mResourceManager = CabinRemote.getApp().getResourceManager();


        mTemperatureDown = (ImageView) findViewById(R.id.icn_temprature_down);
        mTemperatureUp = (ImageView) findViewById(R.id.icn_temprature_up);

        // Initialize Offset Slider
        mTemperatureSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_temprature);
        mTemperatureSeekBar.setTag(62);
        mTemperatureSeekBar.setThresholdInMillis(400);
        mTemperatureSeekBar.setMax(getMaxCelsiusTempValue());
        mTemperatureSeekBar.setKeyProgressIncrement(1);
        // Disabled so the bar only reflects status values; user changes go through the plus and
        // minus buttons instead.
        mTemperatureSeekBar.setEnabled(false);

        // Initialize Control Buttons
        mPlusMinusLayout = findViewById(R.id.control_plus_minus);
        mPlusMinusLayout.setVisibility(View.VISIBLE);
        mPlusButton = (ImageView) findViewById(R.id.btn_tmp_plus);
        // These tags serve both as the switch keys in onClick and as the control ids passed on to
        // sendAction.
        mPlusButton.setTag(43);
        mPlusButton.setOnClickListener(this);
        mMinusButton = (ImageView) findViewById(R.id.btn_tmp_minus);
        mMinusButton.setTag(44);
        mMinusButton.setOnClickListener(this);

    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender)
    {
        mActionMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event)
    {
        // Only widget type "9" with the same instance id as the attached WidgetInfo is handled;
        // other control ids fall through the switch untouched.
        if("9".equals(event.response.getWidgetTypeId()) &&
                this.mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
        {
            switch(event.response.getControlIdInt())
            {
                case 234:
                    String temp = event.response.getValue();
                    try
                    {
                        // The value is parsed with the US locale, since status values use a dot as
                        // decimal separator. intValue truncates, so "21.7" shows as 21. Afterwards the
                        // progressshape layer is retinted with the foreground color, so
                        // setColorSetting must have run first.
                        Number number = NumberFormat.getNumberInstance(Locale.US).parse(temp);

                        // Keep a local copy of the current temperature.
                        mCurrentTemperature = number.floatValue();

                        // update progress
                        mTemperatureSeekBar.setProgress(number.intValue());
                        ((ClipDrawable) ((LayerDrawable) mTemperatureSeekBar.getProgressDrawable())
                                .findDrawableByLayerId(R.id.progressshape)).setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    }
                    catch (ParseException e)
                    {
                        // On an unparsable value, the stored temperature and the bar keep their
                        // previous state.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info)
    {
        mWidgetInfo = info;

        // The icons are tinted with the foreground color, so mColorSetting must already be set
        // when this runs.
        mResourceManager.setImageBitmap(mTemperatureUp, "htr_tmp_up",  ImageKind.ICON, mColorSetting.getFgColor());
        mResourceManager.setImageBitmap(mTemperatureDown, "htr_tmp_down", ImageKind.ICON, mColorSetting.getFgColor());

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting setting, ViewLocation location)
    {
        mColorSetting = setting;

        findViewById(R.id.view_temprature_layout1).setBackgroundColor(setting.getMenuBgColor());
        mTemperatureSeekBar.getProgressDrawable().setColorFilter(setting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        // The thumb is hidden with zero alpha after mutate(), so the change does not spread to
        // other users of the same drawable state.
        mTemperatureSeekBar.getSeekBarThumb().mutate().setAlpha(0);
        mMinusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        mMinusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null)
        {
            // In demo mode the bar is preset to 50 and tinted the same way a live status update
            // for control 234 tints it.
            mTemperatureSeekBar.setProgress(50);
            ((ClipDrawable) ((LayerDrawable) mTemperatureSeekBar.getProgressDrawable())
                    .findDrawableByLayerId(R.id.progressshape)).setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Unit changes are ignored here, and the bar keeps showing the status value as parsed.
     */
    @Override
    protected void onUnitChanged(String unitKey)
    {
    }

    @Override
    public void onClick(View view)
    {
        // Unboxing the tag assumes it is a non-null Integer; only the two buttons register this
        // listener.
        switch ((Integer) view.getTag()) {
            case 43:
                // The limit check uses the value before the step and rounds both sides. From 98.0,
                // a press sends 100.0, as the stepped value is capped at the maximum.
                if (Float.compare(Math.round(mCurrentTemperature), Math.round(MAX_PROGRESS_VALUE)) < 0) {
                    mCurrentTemperature = Math.min(mCurrentTemperature + this.MIN_PROGRESS_VALUE, MAX_PROGRESS_VALUE);
                    sendAction(43, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);
                }
                break;
            case 44:
                // From 3.5, rounding gives 4, which passes, and 3.5 − 3.2258065 ≈ 0.274 is sent;
                // from 2.0, rounding gives 2, so nothing is sent, and Math.max keeps the stepped
                // value from going below 0.
                if (Float.compare(Math.round(mCurrentTemperature), Math.round(MIN_PROGRESS_VALUE)) >= 0) {
                    mCurrentTemperature = Math.max(mCurrentTemperature - this.MIN_PROGRESS_VALUE, 0.0f);
                    sendAction(44, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);
                }
                break;
        }
    }

    /**
     * The value string travels in the mode parameter; with no sender attached the press is
     * dropped, but mCurrentTemperature has already changed.
     */
    private void sendAction(Integer tag, String mode, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, tag, mode, status);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
