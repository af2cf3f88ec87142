/*
 * Displays and drives one light control as a RelativeLayout: ON and OFF buttons, white, dim and
 * bright buttons, an intensity seek bar, and a color wheel stepped by arrow buttons. User input
 * goes through sendAction, which passes a control id and string value to the attached
 * ActionMessageSender. Status events whose widget type is "6" and whose instance id matches this
 * widget update those views. setColorSetting must run before attachWidgetInfo or any status event,
 * because both read mColorSetting without a null check. Long presses on the arrows post repeating
 * Handler tasks until onTouch sees the finger lift.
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

public class LightLayout48 extends RelativeLayout implements
        CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget,
        OnTouchEventsListener, View.OnTouchListener, ColorPicker.OnColorSelectedListener,
        ColorPicker.OnColorChangedListener, CabinSwitch.OnSwitchClickListener {

    /**
     * Receives every outgoing action. While it is null, actions are dropped, but sendAction still
     * raises the preset badge.
     */
    private ActionMessageSender mActionMessageSender;
    /**
     * Assigned in attachWidgetInfo. onControlMessageReceived dereferences it for the instance-id
     * match, so status events must not arrive before a widget is attached.
     */
    private WidgetInfo widgetInfo;
    /**
     * Colors from setColorSetting. Nearly every highlight and reset in this class reads the
     * foreground color from it.
     */
    private ColorSetting mColorSetting;

    /**
     * Shared touch-state helper. This view is set as its listener and the five radio buttons are
     * handed to it; onTouchPressed, onTouchReleased and onTouchCancel switch on exactly those
     * buttons' ids.
     */
    private OnTouchEventsState mOnTouchEventsState;
    protected ColorPicker colorPicker;

    protected CabinSeekBar lgtIntensity;
    protected ImageButton icnDim, icnBright, button_next, button_prev, button_zoom_in, button_zoom_out, divider, divider1;

    protected RadioButton buttonWhite, buttonDim, buttonBright, buttonOff, buttonOn;

    protected ImageView image_wheel_back;

    /**
     * Last intensity parsed from a control 96 status value.
     */
    protected int progressValue;

    /**
     * Color entries from the data map of the widget's first control. attachWidgetInfo hands them
     * to the color picker.
     */
    private List<DataMapType.ItemList.Item> items;
    /**
     * Runs the repeating arrow tasks. It is created in init, so it posts to the thread that built
     * the view.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds between repeated wheel steps during a long press.
     */
    private int mInterval = 5;
    /**
     * Set by an arrow long click and cleared on touch up or cancel. While set, incoming color
     * status (control 98) is not applied to the wheel, so the stepping is not overwritten.
     */
    private boolean isLongPressed = false;
    /**
     * When true, an OFF status of true or a switch turned off disables the slider.
     * attachWidgetInfo sets it to false, so after attachment the slider is not disabled by those
     * paths.
     */
    protected boolean disableSlider = true;
    /**
     * Chooses between two ON/OFF touch modes. When false, the action is sent on press; when true,
     * the button is highlighted on press and the action is sent on release. attachWidgetInfo sets
     * it to true.
     */
    protected boolean updatePressedReleasedStatus = false;
    /**
     * Last color value sent for control 98. onColorSelected compares new values to it
     * case-insensitively to avoid sending the same color twice.
     */
    private String oldColor = "47";

    public LightLayout48(Context context) {
        super(context);
        init(null);
    }

    public LightLayout48(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout48(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        // Delegates with -1 as defStyle.
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {

        // The layout must be inflated before any findViewById call below; otherwise every lookup
        // returns null.
        inflate(getContext(), R.layout.view_lights_layout48, this);

        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        buttonOff = (RadioButton) findViewById(R.id.lights_OFF);
        buttonOff.setTextColor(getResources().getColor(R.color.Blue));

        button_prev = (ImageButton) findViewById(R.id.button_prv);
        button_prev.setOnTouchListener(LightLayout48.this);

        button_next = (ImageButton) findViewById(R.id.button_nxt);
        button_next.setOnTouchListener(LightLayout48.this);

        divider = (ImageButton) findViewById(R.id.button_divider);
        button_zoom_in = (ImageButton) findViewById(R.id.button_zoom_in);
        button_zoom_in.setOnTouchListener(LightLayout48.this);

        button_zoom_out = (ImageButton) findViewById(R.id.button_zoom_out);
        button_zoom_out.setOnTouchListener(LightLayout48.this);
        divider1 = (ImageButton) findViewById(R.id.button_divider1);

        colorPicker = (ColorPicker) this.findViewById(R.id.colorpicker);
        // Debounce threshold for color events; its exact meaning is defined inside ColorPicker.
        colorPicker.setThresholdInMillis(650);
        colorPicker.setOnColorChangedListener(LightLayout48.this);
        colorPicker.setOnColorSelectedListener(LightLayout48.this);

        image_wheel_back = (ImageView) findViewById(R.id.image_wheel_back);

        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setThresholdInMillis(400L);
        // The tag matches control id 96, the id onProgressChanged sends and the status switch
        // handles for intensity.
        lgtIntensity.setTag(96);
        lgtIntensity.setCabinSeekBarChangeLister(LightLayout48.this);

        // Each radio button registered here is reported back through onTouchPressed, onTouchMove,
        // onTouchReleased and onTouchCancel.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        mHandler = new Handler();

        buttonOn = (RadioButton) findViewById(R.id.lights_ON);
        buttonOn.setTextColor(getResources().getColor(R.color.Blue));
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);

        buttonWhite = (RadioButton) findViewById(R.id.btn_lgt_white);
        buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhite);

        // A long press detaches the color-selected listener so the wheel can step repeatedly
        // without sending a color each step. mNextTask calls updateStatus(false), the same
        // direction as a short tap on this button, and then keeps reposting itself.
        button_prev.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPressed = true;
                colorPicker.setOnColorSelectedListener(null);
                mNextTask.run();
                return true;
            }
        });

        // Mirror of the prev long press. mPreviuosTask calls updateStatus(true), matching a short
        // tap on the next button.
        button_next.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPressed = true;
                colorPicker.setOnColorSelectedListener(null);
                mPreviuosTask.run();
                return true;
            }
        });

        // A short tap moves the wheel one step. When a long press fires, its listener returns
        // true, so the click is consumed.
        button_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                moveArrowPosition(view.getId());
            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                moveArrowPosition(view.getId());
            }
        });

        icnDim.setVisibility(View.VISIBLE);
        icnBright.setVisibility(View.VISIBLE);
        lgtIntensity.setVisibility(View.VISIBLE);
        buttonOff.setVisibility(View.VISIBLE);
        buttonOn.setVisibility(View.VISIBLE);

        buttonWhite.setVisibility(View.VISIBLE);
        buttonDim.setVisibility(View.VISIBLE);
        buttonBright.setVisibility(View.VISIBLE);

    }

    /**
     * Each outgoing action funnels through here. The preset badge is raised even when no sender is
     * attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus type) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, type);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // getInst may return null when no preset dialog exists; in that case nothing is marked.
        PresetSourceFragment presetDialog
                = PresetSourceFragment.getInst();
        if (presetDialog != null) {
            presetDialog.setBadge();
        }
    }

    /**
     * Sends the progress as a decimal string under control 96 on every change. fromUser is not
     * checked, so programmatic setProgress calls also send if CabinSeekBar reports them here.
     */
    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only events for widget type "6" with the same instance id as this widget are applied;
        // all others are ignored.
        if ("6".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 96:
                    updateLightIntensity(event.response.getValue());

                    break;
                case 98:
                    String colorvalue = event.response.getValue();
                    // Color updates are skipped during a long press so an incoming status does not
                    // fight the stepping wheel.
                    if (!isLongPressed) {
                        colorPicker.updateColor(colorvalue);
                    }
                    break;
                case 253:
                    // Boolean.parseBoolean accepts "true" in any case; null, "1" or "yes" count as
                    // false and reset the ON look.
                    if (Boolean.parseBoolean(event.response.getValue())) {
                        buttonOn.setChecked(true);
                        buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    } else {
                        buttonOn.setChecked(false);
                        buttonOn.setTextColor(mColorSetting.getFgColor());
                        buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
                    }


                    break;
                case 254:
                    // For OFF = true the slider is disabled only while disableSlider is set. The
                    // color picker is enabled in both branches.
                    if (Boolean.parseBoolean(event.response.getValue())) {
                        if (disableSlider) {
                            lgtIntensity.setEnabled(false);
                        }
                        enableColorPicker(true);
                        buttonOff.setChecked(true);
                        buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));
                    } else {
                        lgtIntensity.setEnabled(true);
                        enableColorPicker(true);
                        buttonOff.setChecked(false);
                        buttonOff.setTextColor(mColorSetting.getFgColor());
                        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case 343:
                    // Unlike the ON and OFF cases, these three compare with exact "true", so
                    // "TRUE" is treated as false.
                    if ("true".equals(event.response.getValue())) {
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
                    if ("true".equals(event.response.getValue())) {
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
                    if ("true".equals(event.response.getValue())) {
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
            }

        }

        // A second pass over the same event, after the first switch. For 254 with a true value it
        // enables the slider and color picker, so after both passes an OFF = true status leaves
        // the slider enabled.
        if ("6".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            switch (event.response.getControlIdInt()) {
                case 254:
                    if (Boolean.parseBoolean(event.response.getValue())) {
                        lgtIntensity.setEnabled(true);
                        enableColorPicker(true);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Switches the ON/OFF buttons to send on release (see onTouchPressed and updatePopOverUI).
        disableSlider = false;
        updatePressedReleasedStatus = true;
        this.widgetInfo = widgetInfo;

        // These calls read mColorSetting, so setColorSetting must already have run.
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        Remoteconfiguration2.WidgetList.Widget widget = widgetInfo.obtainWidget();
        List<Remoteconfiguration2.WidgetList.Widget.Control> list = widget.getControl();
        // Uses the first control's id as the color data-map source. For example, a first control
        // with id "98" gives 98, and an empty or null control list gives 0. A non-numeric id
        // throws NumberFormatException.
        int controlList = (list != null && list.size() > 0)
                ? Integer.parseInt(list.get(0).getId()) : 0;

        ControlInfo controlInfo = widgetInfo.getControlInfo(controlList);

        // controlInfo and its data map are dereferenced without a null check, so the widget
        // configuration must define the chosen control.
        items = controlInfo.getDataMapInfo().getItemList();
        colorPicker.setColorInfoList(items);


        // Controls 40 and 41 only supply the ON and OFF labels. When either is absent, the
        // layout's text stays.
        ControlInfo onControlInfo = widgetInfo.getControlInfo(40);
        ControlInfo offControlInfo = widgetInfo.getControlInfo(41);
        if (offControlInfo != null) {
            buttonOff.setText(Localization.localize(offControlInfo.getLabel()));
        }
        if (onControlInfo != null) {
            buttonOn.setText(Localization.localize(onControlInfo.getLabel()));
        }


        int buttonHeight = (int) this.getResources().getDimension(R.dimen.wheel_controle_button_size);

        if (image_wheel_back != null) {
            // Background ring diameter: 4.5 times the arc radius plus twice the picker offset. For
            // example, a radius of 20 px and an offset of 10 px give 90 + 20 = 110 px.
            double midRadius1 = getResources().getDimension(R.dimen.color_center_arc_radius) * 4.5;
            Bitmap bitmap = BitmapUtil.getCircleBitmap((int) (midRadius1 + (colorPicker.getmTranslationOffset() * 2)));
            TargetDeviceKind kind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

            // On non-phone devices the ring is scaled unevenly. The 110 px example becomes 73 px
            // wide (110 / 1.5) and 61 px tall (110 / 1.78, truncated).
            if (kind != TargetDeviceKind.PHONE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / 1.5), (int) (bitmap.getHeight() / 1.78), true);
            }

            image_wheel_back.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            image_wheel_back.setImageBitmap(bitmap);
        }

        if (button_prev != null) {
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_prev, "top_back_arrow", ImageKind.ICON, mColorSetting.getFgColor());

        }

        if (button_next != null) {
            // Both arrows use the same icon; only the button positions in the layout set them
            // apart.
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_next, "top_back_arrow", ImageKind.ICON, mColorSetting.getFgColor());
        }

        if (divider != null) {
            Bitmap bitmap = BitmapUtil.getLineBitmap(buttonHeight, buttonHeight);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(divider, bitmapDrawable);
            divider.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (button_zoom_in != null) {
            Bitmap bitmap = BitmapUtil.getPlusBitmap(buttonHeight, buttonHeight);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(button_zoom_in, bitmapDrawable);
            button_zoom_in.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (button_zoom_out != null) {
            Bitmap bitmap = BitmapUtil.getMinusBitmap(buttonHeight, buttonHeight);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(button_zoom_out, bitmapDrawable);
            button_zoom_out.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (divider1 != null) {
            // This divider is half as wide as the first one but just as tall.
            Bitmap bitmap = BitmapUtil.getLineBitmap(buttonHeight / 2, buttonHeight);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setBackgroundForView(divider1, bitmapDrawable);
            divider1.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        ControlInfo controlwhiteInfo = widgetInfo.getControlInfo(343);
        ControlInfo controlBrightInfo = widgetInfo.getControlInfo(251);
        ControlInfo controlDimInfo = widgetInfo.getControlInfo(252);
        if (controlwhiteInfo != null) {
            buttonWhite.setText(Localization.localize(controlwhiteInfo.getLabel()));
        }
        if (controlBrightInfo != null) {
            buttonBright.setText(Localization.localize(controlBrightInfo.getLabel()));
        }
        if (controlDimInfo != null) {
            buttonDim.setText(Localization.localize(controlDimInfo.getLabel()));
        }

        // Unchecked mode buttons get the foreground text color and a clear background here.
        // Checked ones keep whatever the status handling applied.
        if (!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.color.transparent);
        }

        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }

        if (!buttonBright.isChecked()) {
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundForView(View view, Drawable drawable) {
        // setBackground exists from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting settings, ViewLocation location) {
        this.mColorSetting = settings;
        // Only phablets and tablets get the menu background on the parent. On phones the parent
        // keeps its layout background.
        TargetDeviceKind kind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        if (kind == TargetDeviceKind.PHABLET || kind == TargetDeviceKind.TABLET) {
            ((LinearLayout) findViewById(R.id.view_lightslayout1_parent)).setBackgroundColor(mColorSetting.getMenuBgColor());
        }

        // Tints the slider track with the translucent background color. updateLightIntensity
        // applies the foreground progress color later, through UITool.
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        buttonOff.setTextColor(mColorSetting.getFgColor());
        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);

        buttonOn.setTextColor(mColorSetting.getFgColor());
        buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
    }

    private void updateLightIntensity(String controlValue) {
        // Re-registers this view as the seek bar listener before applying the status value.
        lgtIntensity.setCabinSeekBarChangeLister(LightLayout48.this);
        try {
            // The default-locale NumberFormat parses the leading number and intValue truncates it.
            // In a dot-decimal locale, "75" gives 75 and "42.7" gives 42. An unparsable value such
            // as "abc" is only logged, and progress stays unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(controlValue).intValue();
            lgtIntensity.setProgress(progressValue);
            // A zero intensity keeps the current progress color; only non-zero values recolor the
            // bar.
            if (progressValue != 0) {
                UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus type) {
        // Press only highlights unchecked buttons. The one exception is ON and OFF with
        // updatePressedReleasedStatus false, which send their action right away. Sends for the
        // other buttons happen on release in updatePopOverUI.
        switch (view.getId()) {
            case R.id.lights_OFF:
                if (updatePressedReleasedStatus) {
                    if (!buttonOff.isChecked()) {
                        buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));
                    }
                } else {
                    // Control 254 is sent as "false" even though the button is OFF, matching the
                    // value this path sends on release as well.
                    sendAction(254, String.valueOf(false), type);
                }
                break;

            case R.id.lights_ON:
                if (updatePressedReleasedStatus) {
                    if (!buttonOn.isChecked()) {
                        buttonOn.setBackgroundResource(R.drawable.lgt_off_checked);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    }
                } else {
                    sendAction(253, String.valueOf(true), type);
                }
                break;
            case R.id.btn_lgt_white:
                if (!buttonWhite.isChecked()) {
                    buttonWhite.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonWhite.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            case R.id.btn_lgt_dim:
                if (!buttonDim.isChecked()) {
                    buttonDim.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonDim.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            case R.id.btn_lgt_bright:
                if (!buttonBright.isChecked()) {
                    buttonBright.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonBright.setTextColor(getResources().getColor(R.color.White));
                }
                break;
        }
        // Called for every press as well. updatePopOverUI acts only on RELEASED, so a press does
        // not send a second time.
        updatePopOverUI(view, type);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus type) {

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus type) {
        updatePopOverUI(view, type);

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus type) {
        updatePopOverUI(view, type);

    }

    /**
     * Handles the release and cancel side of a touch. Only ButtonStatus.RELEASED on an unchecked
     * button sends and resets the highlight; cancel leaves the pressed look as it is. The status
     * event that follows applies the final checked look.
     */
    private void updatePopOverUI(View v, ButtonStatus type) {
        switch (v.getId()) {
            case R.id.lights_OFF:
                if (updatePressedReleasedStatus) {
                    if (type == ButtonStatus.RELEASED && !buttonOff.isChecked()) {
                        sendAction(254, String.valueOf(false), type);
                        buttonOff.setBackgroundColor(R.color.transparent);
                        buttonOff.setTextColor(mColorSetting.getFgColor());
                        buttonOff.setBackgroundResource(R.color.transparent);
                    }
                } else {
                    // In this mode the action was already sent on press, so release only marks the
                    // button checked and highlighted locally.
                    if (type == ButtonStatus.RELEASED && !buttonOff.isChecked()) {
                        buttonOff.setChecked(true);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));
                    }
                }
                break;

            case R.id.lights_ON:
                if (updatePressedReleasedStatus) {
                    if (type == ButtonStatus.RELEASED && !buttonOn.isChecked()) {
                        sendAction(253, String.valueOf(true), type);
                        buttonOn.setBackgroundColor(R.color.transparent);
                        buttonOn.setTextColor(mColorSetting.getFgColor());
                        buttonOn.setBackgroundResource(R.color.transparent);
                    }
                } else {
                    if (type == ButtonStatus.RELEASED && !buttonOn.isChecked()) {
                        buttonOn.setChecked(true);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    }
                }
                break;
            case R.id.btn_lgt_white:
                if (type == ButtonStatus.RELEASED && !buttonWhite.isChecked()) {
                    // Sends lowercase "true" with ButtonStatus.NONE rather than the touch type, as
                    // the seek bar and color picker do.
                    sendAction(343, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonWhite.setBackgroundColor(R.color.transparent);
                    buttonWhite.setTextColor(mColorSetting.getFgColor());
                    buttonWhite.setBackgroundResource(R.color.transparent);
                }
                break;
            case R.id.btn_lgt_bright:
                if (type == ButtonStatus.RELEASED && !buttonBright.isChecked()) {
                    sendAction(251, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonBright.setBackgroundColor(R.color.transparent);
                    buttonBright.setTextColor(mColorSetting.getFgColor());
                    buttonBright.setBackgroundResource(R.color.transparent);
                }
                break;
            case R.id.btn_lgt_dim:
                if (type == ButtonStatus.RELEASED && !buttonDim.isChecked()) {
                    sendAction(252, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setBackgroundResource(R.color.transparent);
                }
                break;
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Fades the arrow while it is held and restores full opacity on up or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.2F);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Marks the picker as changed so the next color selection is allowed to send.
            colorPicker.setIsColorValueChanged(true);
            v.setAlpha(1.0F);
            // At the end of a long press, repeating stops, the color listener is restored, and one
            // more step is taken through moveArrowPosition. That step lets onColorSelected send
            // the color where the wheel stopped.
            if (isLongPressed) {
                isLongPressed = false;
                removeCallbacks();
                moveArrowPosition(v.getId());
            }
        }
        // Returning false leaves the event for the click and long-click listeners registered in
        // init.
        return false;
    }

    /**
     * Any id other than the two arrows is ignored.
     */
    void moveArrowPosition(int id) {
        switch (id) {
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
            colorPicker.moveToNext();
        } else {
            colorPicker.moveToPrevious();
        }
    }

    /**
     * Reposts itself every mInterval ms until removeCallbacks clears it, so the wheel keeps
     * stepping backward while the finger is held.
     */
    Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            updateStatus(false);
            mHandler.postDelayed(mNextTask, mInterval);
        }
    };

    Runnable mPreviuosTask = new Runnable() {
        @Override
        public void run() {
            updateStatus(true);
            mHandler.postDelayed(mPreviuosTask, mInterval);
        }
    };

    /**
     * Stops both repeating tasks and reattaches the color-selected listener that the long click
     * removed.
     */
    void removeCallbacks() {
        mHandler.removeCallbacks(mNextTask);
        mHandler.removeCallbacks(mPreviuosTask);
        colorPicker.setOnColorSelectedListener(LightLayout48.this);
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onColorSelected(String color) {
        // Sends only after a touch has flagged the picker as changed and only when the value
        // differs from the last one sent. For example, after "47" was sent, "47" again is skipped
        // while "12" is sent and stored.
        if (colorPicker.getIsColorValueChanged()
                && !(color.equalsIgnoreCase(oldColor))) {
            oldColor = color;
            sendAction(98, color, ButtonStatus.NONE);
        }
    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {
        // The switch sends control 40 as "true" or "false". The color picker is enabled in both
        // states; the slider is disabled on off only while disableSlider is set.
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
     * Controls both the arrow buttons and touch on the wheel, so one flag toggles every way of
     * changing the color.
     */
    public void enableColorPicker(Boolean enabled) {
        button_next.setEnabled(enabled);
        button_prev.setEnabled(enabled);
        colorPicker.setTouchAnywhereOnColorWheelEnabled(enabled);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
