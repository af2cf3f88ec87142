/*
 * Shows a temperature level as a display-only seek bar with plus and minus buttons, for the quick
 * access area. init inflates the layout and tags the controls, attachWidgetInfo fills the header
 * icon and label, and setColorSetting tints the bar and buttons; all three work on views found in
 * init, which the constructors run first. Status events for control 234 of this widget instance
 * set both the bar and mCurrentTemperature, the shared value that plus and minus clicks step from.
 * Each click updates that value locally and hands it to the ActionMessageSender, but the bar
 * itself only moves when the next status arrives.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * This class is the Temperature Layout for Quick Access.
 */
public class TemperatureLayout1QuickAccess extends TemperatureLayoutBase implements ActionAwareWidget , View.OnClickListener {

    /**----------------------------------------------------------------------**/
    /**----------------------------controls-----------------------------------**/
    private View mPlusMinusLayout;
    private ImageView mPlusButton;
    private ImageView mMinusButton;

    private ImageButton mIcnHeader;
    private ImageView mTemperatureDown;
    private TextView mHeaderTitleName;
    private ImageView mTemperatureUp;
    private CabinSeekBar mTemperatureSeekBar;

    /**-------------------------other resources-------------------------------**/
    private ColorSetting mColorSetting;
    protected ActionMessageSender mActionMessageSender;
    private ResourceManager mResourceManager;

    /**----------------------temperature step values-------------------------**/
    private float mCurrentTemperature = 0.000f;
    /**
     * Upper cap for clicks, on the same 0 to 100 scale as the received value.
     */
    public  final float MAX_PROGRESS_VALUE = 100.000F;
    /**
     * Used as the step size for both buttons, not as a lower bound; the minus path floors at 0.
     */
    public  final float MIN_PROGRESS_VALUE = 3.2258065F;

    public TemperatureLayout1QuickAccess(final Context context) {
        super(context);
        init(null);
    }

    public TemperatureLayout1QuickAccess(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout1QuickAccess(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    protected void init(final AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(final AttributeSet attrs, final int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout1_4, this, true);

        mIcnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_temp);
        mHeaderTitleName = (TextView) findViewById(R.id.txt_temp);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        //for seek progress bar
        mTemperatureDown = (ImageView) findViewById(R.id.icn_temprature_down);
        mTemperatureUp = (ImageView) findViewById(R.id.icn_temprature_up);
        mTemperatureSeekBar = (CabinSeekBar)findViewById(R.id.seekbar_temprature);
        // Tag 62 identifies the bar; setEnabled(false) below keeps it display only, so its
        // progress changes only through setProgress from status events or demo mode.
        mTemperatureSeekBar.setTag(62);
        mTemperatureSeekBar.setThresholdInMillis(400);
        // The bar's range comes from the base class's Celsius maximum, while received values go in
        // as they are.
        mTemperatureSeekBar.setMax(TemperatureLayoutBase.getMaxCelsiusTempValue());
        mTemperatureSeekBar.setKeyProgressIncrement(1);
        mTemperatureSeekBar.setEnabled(false);
        //for +- button
        mPlusMinusLayout = findViewById(R.id.control_plus_minus);
        mPlusMinusLayout.setVisibility(View.VISIBLE);
        mPlusButton = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Tags 43 and 44 are what onClick switches on, and the same numbers are sent as control
        // ids.
        mPlusButton.setTag(43);
        mPlusButton.setOnClickListener(this);
        mMinusButton = (ImageView) findViewById(R.id.btn_tmp_minus);
        mMinusButton.setTag(44);
        mMinusButton.setOnClickListener(this);

        findViewById(R.id.header_layout1).setVisibility(View.VISIBLE);
    }

    @Override
    public void setControlMessageSender(final ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent event) {
        // Reacts only to widget type "9", this widget's instance and control 234; mWidgetInfo is
        // read here, so attachWidgetInfo must have run before events arrive.
        if ("9".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                if (event.response.getControlIdInt() == 234) {
                    String value = event.response.getValue();
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        // Both parsers must accept the text: if either throws, neither
                        // mCurrentTemperature nor the bar changes. The US format keeps the dot as
                        // the decimal separator whatever the device locale is.
                        Number number = numberFormat.parse(value);
                        mCurrentTemperature = Float.parseFloat(value);
                        // intValue truncates, so 53.9 shows as 53, and ProgressBar clamps anything
                        // outside its range.
                        mTemperatureSeekBar.setProgress(number.intValue());
                        // The progress layer is recoloured with the foreground colour on every
                        // update, over the background tint setColorSetting put on the whole
                        // drawable.
                        LayerDrawable layerDrawable = (LayerDrawable) mTemperatureSeekBar.getProgressDrawable();
                        ClipDrawable progressShape = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.progressshape);
                        progressShape.setColorFilter(mColorSetting.getFgColor(), Mode.SRC_IN);
                    } catch (final ParseException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(final WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Header icon and label come from the widget config; the bar's end icons use fixed
        // resource names.
        Bitmap iconBitmap = mResourceManager.getImageBitmap(mWidgetInfo.getImg(), ImageKind.ICON);
        mIcnHeader.setImageBitmap(iconBitmap);
        mHeaderTitleName.setText(Localization.localize(mWidgetInfo.getLabel()));

        mResourceManager.setImageBitmap(mTemperatureUp, "htr_tmp_up", ImageKind.ICON, -1);
        mResourceManager.setImageBitmap(mTemperatureDown, "htr_tmp_down", ImageKind.ICON, -1);

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(final ColorSetting colorSetting, final ViewLocation location) {
        mColorSetting = colorSetting;

        mHeaderTitleName.setTextColor(Color.WHITE);
        if (mColorSetting != null) {
            int color = mColorSetting.getBgColorWithAlpha();

            // The tint applies to every layer of the drawable, giving the bar background its
            // colour; the progress layer gets its own colour later.
            mTemperatureSeekBar.getProgressDrawable().setColorFilter(color, Mode.SRC_IN);

            // In demo mode the bar is set to 50 and its progress layer given the foreground
            // colour, as a status event would do.
            if (CabinRemote.getApp().getAppStatus().isInDemo()) {
                mTemperatureSeekBar.setProgress(50);
                LayerDrawable layerDrawable = (LayerDrawable)mTemperatureSeekBar.getProgressDrawable();
                ClipDrawable progressShape = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.progressshape);
                progressShape.setColorFilter(mColorSetting.getFgColor(), Mode.SRC_IN);
            }
        }

        //Seek bar thumb
        Drawable thumbDrawable = mTemperatureSeekBar.getSeekBarThumb();
        // mutate keeps the alpha change on this bar's thumb rather than on other drawables sharing
        // its state; alpha 0 hides the thumb on the disabled bar.
        thumbDrawable.mutate().setAlpha(0);

        mMinusButton.getBackground().setColorFilter(Color.WHITE, Mode.SRC_ATOP);
        mPlusButton.getBackground().setColorFilter(Color.WHITE, Mode.SRC_ATOP);

        mMinusButton.getDrawable().setColorFilter(Color.WHITE, Mode.SRC_ATOP);
        mPlusButton.getDrawable().setColorFilter(Color.WHITE, Mode.SRC_ATOP);

    }

    @Override
    public void onClick(View v) {
        switch((int)v.getTag()){
            case 43://Plus button
                // Compares whole degrees. For example, 99.4 rounds to 99 and still steps, capped at
                // 100, while 99.6 rounds to 100 and is refused. The value is updated locally
                // before it is sent.
                if(Float.compare(Math.round(mCurrentTemperature), Math.round(MAX_PROGRESS_VALUE)) < 0){
                    mCurrentTemperature = Math.min(mCurrentTemperature + MIN_PROGRESS_VALUE, MAX_PROGRESS_VALUE);
                    // Sent as a float string with control id 43, for example 53.225807 after one
                    // step from 50.
                    sendAction(43, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);
                }
                break;

            case 44://minus button
                // For example, 2.6 rounds to 3 and still steps, stopping at 0, while 2.4 rounds
                // to 2 and is refused.
                if(Float.compare(Math.round(mCurrentTemperature), Math.round(MIN_PROGRESS_VALUE)) >= 0){
                    mCurrentTemperature = Math.max(mCurrentTemperature - MIN_PROGRESS_VALUE, 0f);
                    sendAction(44, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);
                }
                break;
        }

    }

    private void sendAction(Integer controlId,String action,ButtonStatus actionType){
        // Without a sender, clicks only change mCurrentTemperature and nothing is sent.
        if(mActionMessageSender != null){
            mActionMessageSender.onReceive(mWidgetInfo, controlId, action, actionType);
        }
    }

    @Override
    protected void onUnitChanged(String unitKey) {
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
