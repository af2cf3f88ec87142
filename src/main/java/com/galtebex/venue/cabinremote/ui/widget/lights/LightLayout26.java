/*
 * Drives a light control panel made of ON and OFF radio buttons, an intensity seek bar and a color
 * wheel stepped by previous and next arrows. Each user action becomes a message through
 * sendAction, and status messages are mirrored back into the same views. Outgoing messages go to
 * the attached ActionMessageSender, if any, and every send also sets a badge on the current
 * PresetSourceFragment. Incoming ReceivedStatusEvents are matched on widget type and instance id,
 * then dispatched by control id to toggle enablement, highlight a button, move the seek bar or
 * update the wheel. setColorSetting has to run before attachWidgetInfo and before any status or
 * click arrives, since those paths read mColorSetting. Holding an arrow repeats wheel steps on a
 * Handler until the touch ends or the view is detached.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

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
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BitmapUtil;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorPicker;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

/**
 * Implements its listener interfaces itself, so this view registers as the listener for its own
 * seek bar, color wheel, radio buttons and arrow and zoom touches.
 */
public class LightLayout26 extends RelativeLayout implements CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, OnTouchEventsListener, View.OnTouchListener, ColorPicker.OnColorSelectedListener, ColorPicker.OnColorChangedListener, View.OnClickListener{

    protected RadioButton buttonOn;
    protected RadioButton buttonOff;


    protected ImageButton icnDim;
    protected ImageButton icnBright;
    protected CabinSeekBar lgtIntensity;
    /**
     * Last intensity parsed from a status message; written only by updateLightIntensity.
     */
    protected int progressValue;
    /**
     * Null until setControlMessageSender is called; sendAction then skips sending but still sets
     * the badge.
     */
    private ActionMessageSender mActionMessageSender;
    /**
     * Set by attachWidgetInfo, which must come before status messages are delivered, since
     * onControlMessageReceived reads its instance id.
     */
    private WidgetInfo widgetInfo;

    private ImageButton button_next;
    private ImageButton button_prev;
    private ImageButton divider;

    /**
     * The zoom buttons share onTouch for press dimming and the changed-value flag, but they have
     * no click or long-click handler, and moveArrowPosition ignores their ids.
     */
    private ImageButton button_zoom_in;
    private ImageButton button_zoom_out;
    private ImageButton divider1;

    private ColorPicker colorPicker;
    /**
     * Delay in milliseconds between repeated wheel steps while an arrow is held; 5 ms allows up to
     * about 200 steps per second.
     */
    private int mInterval = 5;
    private Handler mHandler;
    private ColorSetting mColorSetting;
    private ImageView image_wheel_back;
    private List<DataMapType.ItemList.Item> items;
    /**
     * True from an arrow long press until its touch ends or the view detaches; while true,
     * incoming color statuses are ignored and the wheel keeps stepping locally.
     */
    private boolean isLongPressed = false;
    /**
     * Last color value sent; onColorSelected skips a selection equal to it ignoring case, so
     * reselecting the same color sends nothing. Incoming color statuses do not update it.
     */
    private String oldColor = "47";

    public LightLayout26(Context context) {
        super(context);
        init(null);
    }

    public LightLayout26(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout26(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {

        // Inflates into this layout, so every findViewById below resolves among the inflated
        // children.
        inflate(getContext(), R.layout.view_lights_layout26, this);

        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);


        buttonOff = (RadioButton) findViewById(R.id.lights_OFF);
        buttonOff.setTextColor(getResources().getColor(R.color.Blue));
        buttonOff.setOnClickListener(this);
        buttonOn = (RadioButton) findViewById(R.id.lights_ON);
        buttonOn.setTextColor(getResources().getColor(R.color.Blue));
        buttonOn.setOnClickListener(this);

        button_prev = findViewById(R.id.button_prv);
        // onTouch returns false, so the long-click and click listeners set later on the same
        // arrows still receive the touch.
        button_prev.setOnTouchListener(this);
        button_next = findViewById(R.id.button_nxt);
        button_next.setOnTouchListener(this);
        divider = findViewById(R.id.button_divider);

        button_zoom_in = findViewById(R.id.button_zoom_in);
        button_zoom_in.setOnTouchListener(this);
        button_zoom_out = findViewById(R.id.button_zoom_out);
        button_zoom_out.setOnTouchListener(this);
        divider1 = findViewById(R.id.button_divider1);

        colorPicker = findViewById(R.id.colorpicker);
        colorPicker.setThresholdInMillis(650);
        colorPicker.setOnColorChangedListener(this);
        colorPicker.setOnColorSelectedListener(this);

        image_wheel_back = findViewById(R.id.image_wheel_back);

        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setThresholdInMillis(400);
        // The tag equals the intensity control id.
        lgtIntensity.setTag(CABIN_LIGHT_INTENSITY_VALUE);
        lgtIntensity.setCabinSeekBarChangeLister(this);
        lgtIntensity.setEnabled(true);
        // Handler bound to the thread running init, normally the UI thread, so the repeat tasks
        // run there.
        mHandler = new Handler();

        button_prev.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPressed =  true;
                // Detaching the selection listener keeps each repeated step from reaching
                // onColorSelected; removeCallbacks reattaches it when the press ends.
                colorPicker.setOnColorSelectedListener(null);
                // Runs the first step at once; mNextTask then reposts itself every mInterval ms.
                // It steps backward through updateStatus(false), matching a single tap on this
                // previous arrow.
                mNextTask.run();
                // Returning true consumes the long press, so no click follows and the final step
                // comes from onTouch on release.
                return true;
            }
        });

        button_next.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPressed =  true;
                colorPicker.setOnColorSelectedListener(null);
                // For the next arrow, mPreviuosTask steps forward through updateStatus(true),
                // matching a tap on this arrow.
                mPreviuosTask.run();
                return true;
            }
        });

        button_prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveArrowPosition(v.getId());
            }
        });

        button_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveArrowPosition(v.getId());
            }
        });

    }

    /**
     * Repeat task that reschedules itself. Only removeCallbacks stops it, which onTouch calls on
     * release after a long press and onDetachedFromWindow calls on detach.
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
     * Every user action ends here: forwards the widget, control id, value and status to the
     * sender, then sets the preset badge even when no sender is attached.
     */
    private void sendAction(Integer controlId, String controlValue, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            this.mActionMessageSender.onReceive(this.widgetInfo, controlId, controlValue, buttonStatus);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // With no fragment instance the badge is skipped.
        PresetSourceFragment fragment = PresetSourceFragment.getInst();
        if (fragment != null) {
            fragment.setBadge();
        }
    }

    @Override
    public void onColorSelected(String selectedColor) {
        // Sends only when the picker reports a changed value and the color differs from oldColor.
        // Example: with oldColor 47, selecting 47 is dropped; selecting another key sends it, and
        // that key becomes the new oldColor.
        if (colorPicker.getIsColorValueChanged() && !selectedColor.equalsIgnoreCase(oldColor)) {
            oldColor = selectedColor;
            sendAction(CABIN_LIGHT_COLOR, selectedColor
                    , ButtonStatus.NONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dims the pressed arrow or zoom button to 20% opacity while held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setAlpha(0.2f);

        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Any arrow or zoom release marks the picker value as changed, so the next
            // onColorSelected passes its first check.
            colorPicker.setIsColorValueChanged(true);
            v.setAlpha(1.0f);
            // After a long press: stop both repeat tasks, restore the selection listener, then
            // take one more step in the same direction through moveArrowPosition. A short tap
            // leaves isLongPressed false, and its step comes from the click listener instead.
            if (isLongPressed){
                isLongPressed = false;
                removeCallbacks();
                moveArrowPosition(v.getId());
            }

        }
        // Returning false lets the button process the event itself, which is what fires its click
        // and long-click listeners.
        return false;
    }

    @Override
    public void onClick(View v) {

        // The RadioButton checked state decides which action is sent. A local OFF press disables
        // the color controls, as a received OFF status does.
        if (buttonOn.isChecked()) {
            lgtIntensity.setEnabled(true);
            enableColorPicker(true);
            highlightButton(buttonOn);
            unHighlightButton(buttonOff);
            sendAction(CABIN_LIGHT_ON, String.valueOf(true), ButtonStatus.PRESSED);
        } else if (buttonOff.isChecked()) {
            lgtIntensity.setEnabled(false);
            enableColorPicker(false);
            highlightButton(buttonOff);
            unHighlightButton(buttonOn);
            // When neither button is checked, neither branch runs and no message is sent.
            sendAction(CABIN_LIGHT_OFF, String.valueOf(false), ButtonStatus.PRESSED);
        }

        /*Apply color setting for Demo*/
        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
            // In demo mode the seek bar progress color is reapplied after each toggle; this is
            // skipped when no color setting has been given.
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Statuses for other widget types, or for another instance of this type, are ignored. The
        // widget type id is compared as a string and the instance ids as ints.
        if (!"6".equals(event.response.getWidgetTypeId())) {
            return;
        }

        if (this.widgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()) {
            return;
        }

        switch (event.response.getControlIdInt()) {

            case CABIN_LIGHT_ON:
                // Boolean.parseBoolean is true only for "true" in any case; anything else, null
                // included, is false. A false ON status only removes the ON highlight and leaves
                // the controls' enabled state as it was.
                if (Boolean.parseBoolean(event.response.getValue())) {
                    lgtIntensity.setEnabled(true);
                    enableColorPicker(true);
                    highlightButton(buttonOn);
                } else {
                    unHighlightButton(buttonOn);
                }
                break;

            case CABIN_LIGHT_OFF:
                // Controls are disabled first and re-enabled only for a false value. Example:
                // "true" leaves intensity and color disabled with OFF highlighted; "false" ends
                // with them enabled and OFF un-highlighted.
                lgtIntensity.setEnabled(false);
                enableColorPicker(false);
                if (Boolean.parseBoolean(event.response.getValue())) {
                    highlightButton(buttonOff);
                } else {
                    lgtIntensity.setEnabled(true);
                    enableColorPicker(true);
                    unHighlightButton(buttonOff);
                }
                break;
            case CABIN_LIGHT_INTENSITY_VALUE:
                updateLightIntensity(event.response.getValue());
                break;
            case CABIN_LIGHT_COLOR:
                System.out.println("control message received for color key = " + event.response.getValue());
                String value = event.response.getValue();
                // While an arrow is held, remote color updates are dropped so the wheel keeps
                // stepping locally; oldColor is not changed here either.
                if (!isLongPressed) {
                    colorPicker.updateColor(value);
                }

            default:
                break;
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Reads mColorSetting, so setColorSetting must have run before attachment.
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        List<Remoteconfiguration2.WidgetList.Widget.Control> controls = widgetInfo.obtainWidget().getControl();
        // The color data map comes from the first listed control's id, parsed as an int; with no
        // controls the id stays 0. A non-numeric id makes parseInt throw NumberFormatException.
        int controlId = 0;
        if (controls != null && controls.size() > 0) {
            Remoteconfiguration2.WidgetList.Widget.Control control = controls.get(0);
            String taqId = control.getId();
            controlId = Integer.parseInt(taqId);
        }

        items = this.widgetInfo.getControlInfo(controlId).getDataMapInfo().getItemList();
        colorPicker.setColorInfoList(items);

        // Control infos 40 and 41 supply the ON and OFF button labels; if one is absent, that
        // button keeps its text from the layout.
        ControlInfo controlOn = this.widgetInfo.getControlInfo(40);
        ControlInfo controlOff = this.widgetInfo.getControlInfo(41);
        if (controlOn != null) {
            buttonOn.setText(Localization.localize(controlOn.getLabel()));
        }
        if (controlOff != null) {
            buttonOff.setText(Localization.localize(controlOff.getLabel()));
        }


        int controlButtonSize = (int) getResources().getDimension(R.dimen.wheel_controle_button_size);

        if (image_wheel_back != null) {
            // Background disc width is 4.5 arc radii plus the picker's translation offset on each
            // side, truncated to int. Example: radius 40 px and offset 10 give 180 + 20 = 200 px.
            int width = (int) (getResources().getDimension(R.dimen.color_center_arc_radius) * 4.5 + colorPicker.getmTranslationOffset() * 2);
            Bitmap background = BitmapUtil.getCircleBitmap(width);
            image_wheel_back.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            image_wheel_back.setImageBitmap(background);
        }

        if (button_prev != null) {
            // Both arrows load the same icon name, tinted with the foreground color.
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_prev, "top_back_arrow",
                    ImageKind.ICON, mColorSetting.getFgColor());
        }

        if (button_next != null) {
            CabinRemote.getApp().getResourceManager().setImageBitmap(button_next, "top_back_arrow",
                    ImageKind.ICON, mColorSetting.getFgColor());
        }

        if (divider != null) {

            // Dividers and zoom symbols are drawn as bitmaps sized from the wheel control button
            // dimension and tinted with the foreground color.
            Bitmap line = BitmapUtil.getLineBitmap(controlButtonSize, controlButtonSize);
            Drawable d = new BitmapDrawable(getResources(), line);
            setBackgroundForView(divider, d);
            divider.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (button_zoom_in != null) {
            Bitmap plus = BitmapUtil.getPlusBitmap(controlButtonSize, controlButtonSize);
            Drawable d = new BitmapDrawable(getResources(), plus);
            setBackgroundForView(button_zoom_in, d);
            button_zoom_in.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (button_zoom_out != null) {
            Bitmap minus = BitmapUtil.getMinusBitmap(controlButtonSize, controlButtonSize);
            Drawable d = new BitmapDrawable(getResources(), minus);
            setBackgroundForView(button_zoom_out, d);
            button_zoom_out.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        if (divider1 != null) {
            // The second divider's first dimension is halved by integer division: a 45 px button
            // size gives 22 and 45.
            Bitmap line1 = BitmapUtil.getLineBitmap(controlButtonSize / 2, controlButtonSize);
            Drawable d1 = new BitmapDrawable(getResources(), line1);
            setBackgroundForView(divider1, d1);
            divider1.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // SRC_IN tints the seek bar progress drawable with the background color, including its
        // alpha.
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

        //Light ON/OFF Button
        buttonOff.setTextColor(this.mColorSetting.getFgColor());
        // Both radio buttons start un-highlighted, with foreground text on a transparent-tinted
        // background, the same look unHighlightButton gives.
        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);

        buttonOn.setTextColor(this.mColorSetting.getFgColor());
        buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);

    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * The OnTouchEventsListener callbacks, and the color-changed and seek bar tracking callbacks
     * below, do nothing here; only final color selections and progress changes send messages.
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {

    }


    @Override
    public void onColorChanged(int newValue) {
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Sends on every progress change, whether from the user or not; fromUser is not checked.
        sendAction(CABIN_LIGHT_INTENSITY_VALUE, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    /**
     * reverse true moves the wheel to its next item, false to its previous one.
     */
    protected void updateStatus(boolean reverse) {
        if (reverse) {
            colorPicker.moveToNext();
        } else {
            colorPicker.moveToPrevious();
        }
    }

    /**
     * Cancels both repeat tasks, which does nothing if none is pending, and reattaches this view
     * as the selection listener that a long press removed.
     */
    void removeCallbacks() {
        mHandler.removeCallbacks(mNextTask);
        mHandler.removeCallbacks(mPreviuosTask);
        colorPicker.setOnColorSelectedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the long-press state and stops the repeat on detach, so no task keeps stepping a
        // view that is off screen.
        isLongPressed = false;
        removeCallbacks();
        super.onDetachedFromWindow();
    }

    private void updateLightIntensity(String value) {
        // Re-registers this view as the seek bar listener before moving the bar.
        lgtIntensity.setCabinSeekBarChangeLister(this);
        try {
            // Parses with the default locale's number format and keeps the integer part: with a
            // period as the decimal separator, "37.6" gives 37. Parsing stops at the first
            // unusable character, so "12abc" gives 12. Text that cannot start a number, such as an
            // empty string, throws ParseException, which is printed and leaves the bar unchanged.
            NumberFormat nf = NumberFormat.getNumberInstance();
            progressValue = nf.parse(value).intValue();

            lgtIntensity.setProgress(progressValue);
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids other than the two arrows, such as the zoom buttons, fall through without a step.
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundForView(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void highlightButton(RadioButton btn) {
        // Highlighted means white text on a background tinted with the foreground color.
        btn.setTextColor(getResources().getColor(R.color.White));
        btn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
    }

    public void unHighlightButton(RadioButton btn) {
        btn.setTextColor(mColorSetting.getFgColor());
        btn.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
    }

    public void enableColorPicker(Boolean enabled) {
        // Enables or disables both arrows and wheel touches together; the zoom and ON/OFF buttons
        // are left as they are.
        button_next.setEnabled(enabled);
        button_prev.setEnabled(enabled);
        colorPicker.setTouchAnywhereOnColorWheelEnabled(enabled);
    }

    // Control ids of this widget's messages
    private static final int CABIN_LIGHT_ON = 253;
    private static final int CABIN_LIGHT_OFF = 254;
    /**
     * Also used as the seek bar's tag in init.
     */
    private static final int CABIN_LIGHT_INTENSITY_VALUE = 96;
    private static final int CABIN_LIGHT_COLOR = 98;
}
