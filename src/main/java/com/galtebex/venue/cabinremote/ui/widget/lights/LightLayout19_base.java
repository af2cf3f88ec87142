/*
 * Drives a cabin lighting panel on screen: an on/off pair, white, bright and dim preset buttons,
 * an intensity slider and a color wheel stepped by arrow buttons. User input is turned into
 * control-id/value messages through sendAction. Incoming status events repaint the same controls,
 * so the panel shows what the device reports rather than what was tapped. The intended order is
 * setColorSetting, then attachWidgetInfo, then status messages, because later steps read
 * mColorSetting and widgetInfo without null checks. Long-pressing an arrow repeats color steps on
 * a Handler until the finger lifts in onTouch.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BitmapUtil;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorPicker;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Represents the view for a lights widget
 */
public class LightLayout19_base extends RelativeLayout implements CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget,
        OnTouchEventsListener, View.OnTouchListener, ColorPicker.OnColorSelectedListener, ColorPicker.OnColorChangedListener, CabinSwitch.OnSwitchClickListener {
    protected CabinSwitch mSwitchOnOff;
    protected RadioButton buttonOff, buttonOn;
    protected RadioButton buttonWhite, buttonBright, buttonDim;
    protected ImageButton icnDim, icnBright;
    protected ImageButton button_next, button_prev, divider, divider1, button_zoom_in;
    protected ImageButton button_zoom_out;
    private Handler mHandler;
    /**
     * Delay in milliseconds between repeated color steps while an arrow is held, so each runnable
     * reposts itself about every 5 ms.
     */
    private int mInterval = 5;
    /**
     * True from an arrow long-press until the matching ACTION_UP or ACTION_CANCEL. While set,
     * incoming color status (control 98) is ignored so the wheel is not pulled back mid-scroll.
     */
    private boolean isLongPressed = false;
    protected ColorPicker colorPicker;
    protected ImageView image_wheel_back;
    protected CabinSeekBar lgtIntensity;
    /**
     * Last intensity parsed from a status message; it is kept here and pushed to the slider.
     */
    protected int progressValue;
    /**
     * When true, an "off" state disables the intensity slider; when false, the slider stays usable
     * while the lights are off.
     */
    protected boolean disableSlider = true;
    /**
     * Selects the touch mode for the on/off buttons. When true, a press only highlights and the
     * command is sent on release. When false, the command is sent on press and the button is
     * marked checked on release.
     */
    protected boolean updatePressedReleasedStatus = false;
    private ActionMessageSender mActionMessageSender;
    private OnTouchEventsState mOnTouchEventsState;
    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private List<DataMapType.ItemList.Item> items;
    /**
     * Last color value sent; onColorSelected skips a selection equal to it (case-insensitive), so
     * repeat selections of the same color send nothing.
     */
    private String oldColor = "47";

    /**
     * Repeating step used while button_prev is held. It calls updateStatus(false), which moves the
     * wheel to the previous color, then reposts itself until removeCallbacks clears it.
     */
    Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            updateStatus(false);
            mHandler.postDelayed(mNextTask, mInterval);
        }
    };

    /**
     * Repeating step used while button_next is held. It calls updateStatus(true), which moves the
     * wheel to the next color, then reposts itself until removeCallbacks clears it.
     */
    Runnable mPreviuosTask = new Runnable() {
        @Override
        public void run() {
            updateStatus(true);
            mHandler.postDelayed(mPreviuosTask, mInterval);
        }
    };

    public LightLayout19_base(Context context) {
        super(context);
        this.init(null);
    }

    public LightLayout19_base(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public LightLayout19_base(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs, defStyleAttr);
    }

    /**
     * Two-argument constructors pass -1 as the default style; init does not read either argument.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates the layout and binds every child view, so subclasses overriding this must still
     * produce the same ids or later methods will hit nulls. The arrow and zoom buttons share this
     * class's onTouch for alpha feedback. The on/off and preset buttons go through
     * mOnTouchEventsState, which reports pressed/released back via onTouchPressed and
     * onTouchReleased.
     */
    protected void init(AttributeSet attrs, int defStyle){
        inflate(getContext(), R.layout.view_lights_layout19, this);
        this.icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        this.icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);

        buttonOff = (RadioButton) this.findViewById(R.id.lights_OFF);
        buttonOff.setTextColor(getResources().getColor(R.color.Blue));

        this.button_prev = (ImageButton) this.findViewById(R.id.button_prv);
        this.button_prev.setOnTouchListener(this);

        this.button_next = (ImageButton) this.findViewById(R.id.button_nxt);
        this.button_next.setOnTouchListener(this);

        this.divider = (ImageButton) this.findViewById(R.id.button_divider);

        this.button_zoom_in = (ImageButton) this.findViewById(R.id.button_zoom_in);
        this.button_zoom_in.setOnTouchListener(this);

        this.button_zoom_out = (ImageButton) this.findViewById(R.id.button_zoom_out);
        this.button_zoom_out.setOnTouchListener(this);

        this.divider1 = (ImageButton) this.findViewById(R.id.button_divider1);

        this.colorPicker = (ColorPicker) this.findViewById(R.id.colorpicker);
        // The 650 ms and 400 ms thresholds are handed to the picker, slider and switch; how they
        // use them is up to those classes.
        this.colorPicker.setThresholdInMillis(650);
        this.colorPicker.setOnColorChangedListener(this);
        this.colorPicker.setOnColorSelectedListener(this);
        this.image_wheel_back = (ImageView) this.findViewById(R.id.image_wheel_back);

        this.lgtIntensity = (CabinSeekBar) this.findViewById(R.id.seekbar_intensity);
        this.lgtIntensity.setThresholdInMillis(400L);
        // Tag 96 matches the control id that onProgressChanged sends and that status case 96
        // updates.
        this.lgtIntensity.setTag(Integer.valueOf(96));
        this.lgtIntensity.setCabinSeekBarChangeLister(this);

        this.mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        this.mOnTouchEventsState.setTouchListener(this);
        this.mOnTouchEventsState.setOnTouchEventsListener(buttonOff);


        // Created on the constructing thread, so the repeat runnables post back onto it (normally
        // the UI thread).
        mHandler = new Handler();

        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
        mSwitchOnOff.setThresholdInMillis(400L);
        mSwitchOnOff.setCabinSwitchClickListener(this);
       // The switch stays wired and its checked state is still updated by status messages, but it
       // is hidden; the on/off radio buttons are what the user sees.
       mSwitchOnOff.setVisibility(GONE);
        buttonOn = (RadioButton) this.findViewById(R.id.lights_ON);
        buttonOn.setTextColor(getResources().getColor(R.color.Blue));
        this.mOnTouchEventsState.setOnTouchEventsListener(buttonOn);

        this.buttonWhite = (RadioButton) findViewById(R.id.btn_lgt_white);
        this.buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        this.buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);

        this.mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        this.mOnTouchEventsState.setOnTouchEventsListener(buttonBright);
        this.mOnTouchEventsState.setOnTouchEventsListener(buttonWhite);

        // Long-press starts the repeat loop and detaches the color-selected listener, so the rapid
        // intermediate colors are not each sent as control 98. onTouch restores the listener on
        // release.
        button_prev.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLongPressed = true;
                colorPicker.setOnColorSelectedListener(null);
                mNextTask.run();
                return true;
            }
        });

        button_next.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLongPressed = true;
                colorPicker.setOnColorSelectedListener(null);
                mPreviuosTask.run();
                return true;
            }
        });

        // Short taps step one color via moveArrowPosition. A long press returns true from
        // onLongClick, so Android does not also deliver this click when the finger lifts.
        this.button_prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveArrowPosition(v.getId());
            }
        });

        this.button_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveArrowPosition(v.getId());
            }
        });
    }

    /**
     * Sends an action message
     * @param controlId the control id
     * @param value the value to send
     * @param touchAction the button status
     */
    private void sendAction(Integer controlId, String value, ButtonStatus touchAction) {
        // With no sender attached the message is dropped, but the preset badge below is still
        // shown.
        if (mActionMessageSender!=null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, touchAction);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // The fragment is reached through a static instance getter; when none is available, no
        // badge is set.
        PresetSourceFragment fragment= PresetSourceFragment.getInst();
        if(fragment!=null)
        {
            fragment.setBadge();
        }
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        sendAction(Integer.valueOf(96), String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    /**
     * Set the action message sender
     */
    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender=actionMessageSender;
    }

    /**
     * Handles the status messages received for this widget
     * @param evt
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent evt) {
        //Ignore messages for other widget types or other instances
        if (! "6".equals(evt.response.getWidgetTypeId()) || widgetInfo.getInstanceIdInt()!=evt.response.getInstanceIdInt()) {
            return;
        }

        final int controlId = evt.response.getControlIdInt();
        switch (controlId){
            // Controls 40 and 41 are handled the same way: only the exact string "true" counts as
            // on in switchOnOffLights.
            case 40:

                switchOnOffLights(evt.response.getValue());
                break;
            case 41:
                switchOnOffLights(evt.response.getValue());
                break;
            case 96:

                String strLightIntensity = evt.response.getValue();
                updateLightIntensity(strLightIntensity);
                break;
            case 98:
                String strNewColor = evt.response.getValue();
                // While an arrow is held the wheel is moving locally, so a status color arriving
                // then is dropped rather than applied.
                if(!isLongPressed){
                    this.colorPicker.updateColor(strNewColor);
                }
                break;
            // Cases 343, 251 and 252 paint the white, bright and dim buttons. "true" gives the
            // checked drawable tinted with the foreground color and white text. Any other value
            // gives a transparent background with foreground-colored text. This is the only place
            // these buttons become checked, so the UI follows device status.
            case 343:
                if ("true".equals(evt.response.getValue())) {
                    buttonWhite.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonWhite.setTextColor(getResources().getColor(R.color.White));
                    buttonWhite.setChecked(true);
                } else {
                    buttonWhite.setBackgroundColor(R.color.transparent);
                    buttonWhite.setTextColor(mColorSetting.getFgColor());
                    buttonWhite.setChecked(false);
                    buttonWhite.setBackgroundResource(R.color.transparent);
                }
                break;
            case 251:
                if ("true".equals(evt.response.getValue())) {
                    buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonBright.setTextColor(getResources().getColor(R.color.White));
                    buttonBright.setChecked(true);
                } else {
                    buttonBright.setBackgroundColor(R.color.transparent);
                    buttonBright.setTextColor(mColorSetting.getFgColor());
                    buttonBright.setChecked(false);
                    buttonBright.setBackgroundResource(R.color.transparent);
                }
                break;
            case 252:
                if ("true".equals(evt.response.getValue())) {
                    buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonDim.setTextColor(getResources().getColor(R.color.White));
                    buttonDim.setChecked(true);
                } else {
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setChecked(false);
                    buttonDim.setBackgroundResource(R.color.transparent);
                }
                break;
            // Case 253 reflects the "on" state. Boolean.parseBoolean treats any value other than
            // case-insensitive "true" (including null) as false.
            case 253:
                if (Boolean.parseBoolean(evt.response.getValue())) {
                    buttonOn.setChecked(true);
                    buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonOn.setTextColor(getResources().getColor(R.color.White));
                } else {
                    buttonOn.setChecked(false);
                    buttonOn.setTextColor(mColorSetting.getFgColor());
                    // Clearing is done by tinting the existing background with the transparent
                    // color instead of swapping the resource.
                    buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
                }
                break;
            // Case 254 reflects the "off" state. When it is true, the slider is disabled if
            // disableSlider is set. The color picker stays enabled in both branches.
            case 254:
                if (Boolean.parseBoolean(evt.response.getValue())) {
                    if (disableSlider) {
                        this.lgtIntensity.setEnabled(false);
                    }
                    enableColorPicker(true);
                    buttonOff.setChecked(true);
                    buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonOff.setTextColor(getResources().getColor(R.color.White));
                } else {
                    this.lgtIntensity.setEnabled(true);
                    enableColorPicker(true);
                    buttonOff.setChecked(false);
                    buttonOff.setTextColor(mColorSetting.getFgColor());
                    buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
                }
                break;
        }
    }

    /**
     * Attach the widget info object for this View to process.
     * @param widgetInfo
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim,"lgt_nts_dim",ImageKind.ICON,mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright,"lgt_nts_bright",ImageKind.ICON,mColorSetting.getFgColor());
        List<Remoteconfiguration2.WidgetList.Widget.Control> controls = widgetInfo.obtainWidget().getControl();
        // For example, a first control with id "98" selects control 98; a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        int selectedControlId = controls != null && controls.size() > 0 ? Integer.parseInt(controls.get(0).getId()) : 0;
        final List<DataMapType.ItemList.Item> items = this.widgetInfo.getControlInfo(selectedControlId).getDataMapInfo().getItemList();
        this.items = items;
        colorPicker.setColorInfoList(items);
        // Labels for the on (40) and off (41) buttons are localized only when that control exists
        // in the widget; otherwise the layout's text is kept.
        ControlInfo controlOn=this.widgetInfo.getControlInfo(40);
        ControlInfo controlOff=this.widgetInfo.getControlInfo(41);

        if(controlOff!=null){
            this.buttonOff.setText(Localization.localize(controlOff.getLabel()));
        }
        if(controlOn!=null){
            this.buttonOn.setText(Localization.localize(controlOn.getLabel()));
        }

        int controlButtonSize = (int) getResources().getDimension(R.dimen.wheel_controle_button_size);
        if (image_wheel_back != null) {
            // The backdrop circle's diameter is the center-arc radius times 4.5 plus twice the
            // picker's translation offset. For example, radius 40 px and offset 10 px give 180 +
            // 20 = 200 px.
            Bitmap bitmap = BitmapUtil.getCircleBitmap((int) ((getResources().getDimension(R.dimen.color_center_arc_radius) * 4.5) + colorPicker.getmTranslationOffset()*2));
            Bitmap newbitmap = bitmap;
            // On tablets and phablets the circle is squashed unevenly. A 200 px bitmap becomes 133
            // x 112 px (200 / 1.5 and 200 / 1.78, truncated by the int casts).
            if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() != TargetDeviceKind.PHONE) {
                newbitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / 1.5), (int) (bitmap.getHeight() / 1.78), true);
            }
            image_wheel_back.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            image_wheel_back.setImageBitmap(newbitmap);
        }

        if (button_prev != null) {
            // Both arrows load the same icon; any mirroring for the next arrow must come from the
            // layout.
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_prev,"top_back_arrow",ImageKind.ICON, mColorSetting.getFgColor());
        }

        if (button_next != null) {
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_next,"top_back_arrow",ImageKind.ICON, mColorSetting.getFgColor());
        }

        // The divider, plus, minus and second divider images are drawn at runtime at the wheel
        // button size and tinted with SRC_ATOP so only their drawn pixels take the foreground
        // color. divider1 is half as wide as the others.
        if (divider != null) {
            Bitmap bitmap = BitmapUtil.getLineBitmap(controlButtonSize, controlButtonSize);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(divider, drawable);
            divider.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);
        }
        if (button_zoom_in != null) {
            Bitmap bitmap = BitmapUtil.getPlusBitmap(controlButtonSize, controlButtonSize);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(button_zoom_in, drawable);
            button_zoom_in.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);
        }
        if (button_zoom_out != null) {
            Bitmap bitmap = BitmapUtil.getMinusBitmap(controlButtonSize, controlButtonSize);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(button_zoom_out, drawable);
            button_zoom_out.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);
        }

        if (divider1 != null) {
            Bitmap bitmap = BitmapUtil.getLineBitmap(controlButtonSize / 2, controlButtonSize);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(divider1, drawable);
            divider1.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_ATOP);
        }
        ControlInfo white=this.widgetInfo.getControlInfo(343);
        ControlInfo bright=this.widgetInfo.getControlInfo(251);
        ControlInfo dim=this.widgetInfo.getControlInfo(252);
        if(white!=null){
            this.buttonWhite.setText(Localization.localize(white.getLabel()));
        }
        if(bright!=null){
            this.buttonBright.setText(Localization.localize(bright.getLabel()));
        }
        if(dim!=null){
            this.buttonDim.setText(Localization.localize(dim.getLabel()));
        }
        // Presets not yet checked by a status message get the unchecked look here, so they match
        // the theme before any status arrives.
        if(! buttonWhite.isChecked()){
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.color.transparent);
        }
        if(! buttonDim.isChecked()){
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }

        if(! buttonBright.isChecked()){
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }



    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundForView(View viewWithBackground, Drawable drawable){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewWithBackground.setBackground(drawable);
        } else {
            viewWithBackground.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns the widget info object of this view
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * Returns this view as the widget view
     */
    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Set the color setting of this view
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting=colorSetting;
        TargetDeviceKind kind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        if (kind == TargetDeviceKind.PHABLET || kind == TargetDeviceKind.TABLET) {
            ((LinearLayout)findViewById(R.id.view_lightslayout1_parent)).setBackgroundColor(mColorSetting.getMenuBgColor());
        }
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        buttonOff.setTextColor(mColorSetting.getFgColor());
        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
        buttonOn.setTextColor(mColorSetting.getFgColor());
        buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent),PorterDuff.Mode.SRC_IN);
        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
    }

    /**
     * Re-registers this view as the slider listener before setting progress. Parsing uses the
     * default locale's NumberFormat, then intValue: "75" gives 75 and "75.6" gives 75. A
     * ParseException is printed and the slider is left unchanged.
     */
    private void updateLightIntensity(String strLightIntensity) {
        this.lgtIntensity.setCabinSeekBarChangeLister(this);

        try {
            progressValue = NumberFormat.getNumberInstance().parse(strLightIntensity).intValue();
            this.lgtIntensity.setProgress(progressValue);
            // A value of 0 skips the progress recolor, so an empty bar keeps whatever tint it had.
            if (progressValue != 0) {
                UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {
        switch (v.getId()) {
            case R.id.lights_OFF:
                if (updatePressedReleasedStatus) {
                    if(!buttonOff.isChecked()) {
                        buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));
                    }
                } else {
                    // Off is sent as control 254 with value "false", and on as control 253 with
                    // value "true"; these pairings are what the receiving side reads.
                    sendAction(Integer.valueOf(254), String.valueOf(false), buttonStatus);
                }
                break;
            case R.id.lights_ON:
                if (updatePressedReleasedStatus) {
                    if(!buttonOn.isChecked()) {
                        buttonOn.setBackgroundResource(R.drawable.lgt_off_checked);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    }
                } else {
                    sendAction(Integer.valueOf(253), String.valueOf(true), buttonStatus);
                }
                break;
            case R.id.btn_lgt_white:
                if(!buttonWhite.isChecked()) {
                    buttonWhite.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonWhite.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            case R.id.btn_lgt_dim:
                if(!buttonDim.isChecked()) {
                    buttonDim.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonDim.setTextColor(getResources().getColor(R.color.White));
                }

                break;
            case R.id.btn_lgt_bright:
                if(!buttonBright.isChecked()) {
                    buttonBright.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonBright.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            default:
                break;
        }
        updatePopOverUI(v, buttonStatus);


    }

    @Override
    public void onTouchMove(View v, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        updatePopOverUI(v, buttonStatus);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        updatePopOverUI(v, buttonStatus);
    }

    /**
     * Completes a tap on release for a button that is not already checked. In press/release mode,
     * and for every preset, it sends the command and removes the pressed highlight, leaving the
     * checked look to the next status message. In the other on/off mode it marks the button
     * checked locally, since the command already went out on press.
     */
    private void updatePopOverUI(View v, ButtonStatus buttonStatus) {
        switch (v.getId()) {
            case R.id.lights_OFF:
                if (updatePressedReleasedStatus) {
                    boolean sendCommand=false;
                    if(buttonStatus == ButtonStatus.RELEASED && !buttonOff.isChecked())
                    {
                        sendCommand=true;
                    }
                    if(sendCommand){
                        sendAction(Integer.valueOf(254), String.valueOf(false), buttonStatus);
                        buttonOff.setBackgroundColor(R.color.transparent);
                        buttonOff.setTextColor(mColorSetting.getFgColor());
                        buttonOff.setBackgroundResource(R.color.transparent);
                    }
                } else {
                    if (buttonStatus == ButtonStatus.RELEASED && !buttonOff.isChecked()) {
                        buttonOff.setChecked(true);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));
                    }
                }
                break;
            case R.id.lights_ON:
                if (updatePressedReleasedStatus) {
                    boolean sendCommand=false;
                    if( buttonStatus == ButtonStatus.RELEASED && !buttonOn.isChecked())
                    {
                        sendCommand=true;
                    }
                    if(sendCommand){
                        sendAction(Integer.valueOf(253),String.valueOf(true),buttonStatus);
                        buttonOn.setBackgroundColor(R.color.transparent);
                        buttonOn.setTextColor(mColorSetting.getFgColor());
                        buttonOn.setBackgroundResource(R.color.transparent);
                    }
                } else {
                    if (buttonStatus == ButtonStatus.RELEASED && !buttonOn.isChecked()) {
                        buttonOn.setChecked(true);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    }
                }
                break;
            case R.id.btn_lgt_white:
                if (buttonStatus == ButtonStatus.RELEASED && !buttonWhite.isChecked()) {
                    int id= 343;
                    // String.valueOf(true) is already "true"; the preset commands always send
                    // "true" with status NONE, and the device decides what gets unchecked.
                    sendAction(id,String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonWhite.setBackgroundColor(R.color.transparent);
                    buttonWhite.setTextColor(mColorSetting.getFgColor());
                    buttonWhite.setBackgroundResource(R.color.transparent);
                }
                break;
            case R.id.btn_lgt_dim:
                if (buttonStatus == ButtonStatus.RELEASED && !buttonDim.isChecked()) {
                    int id= 252;
                    sendAction(id,String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setBackgroundResource(R.color.transparent);
                }
                break;
            case R.id.btn_lgt_bright:
                if (buttonStatus == ButtonStatus.RELEASED && !buttonBright.isChecked()) {
                    int id= 251;
                    sendAction(id,String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonBright.setBackgroundColor(R.color.transparent);
                    buttonBright.setTextColor(mColorSetting.getFgColor());
                    buttonBright.setBackgroundResource(R.color.transparent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Notifies that the listener has an event
     *
     * @param v             the view which touch event occurred
     * @param motionEvent
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.2f);
        }
        if ( motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            colorPicker.setIsColorValueChanged(true);
            v.setAlpha(1);
            // Ending a long press stops both repeat runnables, restores the color-selected
            // listener and takes one more step. Because the listener is back, that step's color
            // can reach onColorSelected and be sent.
            if (isLongPressed) {
                isLongPressed = false;
                removeCallbacks();
                moveArrowPosition(v.getId());
            }
        }
        return false;
    }

    /**
     * Maps an arrow id to a direction: next moves forward, prev moves back. Other ids, such as the
     * zoom buttons, do nothing.
     */
    void moveArrowPosition(int resourceId) {
        switch (resourceId) {
            case R.id.button_nxt:
                updateStatus(true);
                break;
            case R.id.button_prv:
                updateStatus(false);
                break;
        }
    }

    protected void updateStatus(boolean isNext) {
        if (isNext) {
            this.colorPicker.moveToNext();
        } else {
            this.colorPicker.moveToPrevious();
        }
    }

    /**
     * Clears both runnables, so it is safe whichever arrow started the loop. It also reattaches
     * this view as the color-selected listener that the long-press handlers detached.
     */
    void removeCallbacks() {
        mHandler.removeCallbacks(mNextTask);
        mHandler.removeCallbacks(mPreviuosTask);
        colorPicker.setOnColorSelectedListener(this);
    }

    @Override
    public void onColorChanged(int color) {
    }

    @Override
    public void onColorSelected(String newColor) {
        if(colorPicker.getIsColorValueChanged() && !newColor.equalsIgnoreCase(this.oldColor)){
            this.oldColor = newColor;
            sendAction(98, newColor, ButtonStatus.NONE);
        }
    }

    /*
     * cabinSwitch - Indicates the switch which has been clicked
     */
    @Override
    public void onClick(CabinSwitch cabinSwitch) {

            if (cabinSwitch.isChecked()) {
                lgtIntensity.setEnabled(true);
                enableColorPicker(true);
                sendAction(40, "true", ButtonStatus.NONE);
            } else {
                if (disableSlider) {
                    lgtIntensity.setEnabled(false);
                }
                enableColorPicker(true);
                sendAction(40, "false", ButtonStatus.NONE);
            }

    }

    /**
     * Mirrors a reported on/off value onto the hidden switch and the slider without sending
     * anything. Any value other than the exact, case-sensitive "true" is treated as off.
     */
    private void switchOnOffLights(String update) {
        if ("true".equals(update)) {
            lgtIntensity.setEnabled(true);
            mSwitchOnOff.setChecked(true);
            enableColorPicker(true);
        } else {
            if (disableSlider) {
                lgtIntensity.setEnabled(false);
            }
            mSwitchOnOff.setChecked(false);
            enableColorPicker(true);
        }
    }

    /**
     * Toggles both arrow buttons and tap-anywhere selection on the wheel together; every caller in
     * this class passes true.
     */
    public void enableColorPicker(Boolean value) {
        button_next.setEnabled(value);
        button_prev.setEnabled(value);
        colorPicker.setTouchAnywhereOnColorWheelEnabled(value);
    }
}
