/*
 * Shows a monitor-settings panel with a backlight on/off touch target, a brightness seek bar and
 * an aspect-ratio selector. User input becomes control messages, and status messages are shown on
 * the views. Unlike a switch, the on/off text is wired through an OnTouchEventsState, with this
 * widget registered as its touch listener. Its press and release callbacks send "pressed" and
 * "released" on control 40, and no incoming status for control 40 is shown. setColorSetting must
 * run before attachWidgetInfo, which reads the colors and loads the icons, the labels and the
 * aspect item list that the click and status handlers use.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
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

public class MonitorSettings9 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,
        ActionAwareWidget, OnTouchEventsListener {

    private WidgetInfo widgetInfo;
    private ImageView    icnBright;
    private ImageView    icnDim;
    private ImageView    icnBack;
    private ImageView    icnAspect;
    private TextView headerText;
    private ImageButton icnHeader;
    /**
     * setImageBitMap accepts only this index; any other index is ignored.
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private TextView mBacklightTxt;
    private TextView aspText;
    private TextView aspType;

    private TextView mOnOffTxtView;

    private String keyAsp;
    /**
     * Position of the last reported aspect ratio in aspectItemList, or -1 if the reported key was
     * not found. It starts at 0, so a click before any status asks for item 1.
     */
    private int mSelectedIndex = 0;
    private CabinSeekBar skbar;

    protected ActionMessageSender actionMessageSender;

    protected ColorSetting mColorSetting;

    /**
     * Aspect-ratio options of control 113, loaded in attachWidgetInfo. Each item pairs the key
     * sent out with the text shown in aspType.
     */
    private List<DataMapType.ItemList.Item> aspectItemList;

    /**
     * Touch helper taken from a template in init. This widget is registered as its listener, which
     * is how the onTouch callbacks below are reached.
     */
    private OnTouchEventsState mOnTouchEventsState;



    public MonitorSettings9(Context context) {
        super(context);
        init(null);
    }
    public MonitorSettings9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public MonitorSettings9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs,defStyleAttr);
    }


    /**
     * Passes -1 when no default style attribute is given; init does not read that value.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyleAttr) {
        // The header ids come from a different R class than the other views, so this layout is
        // expected to provide ids from both.
        inflate(getContext(), R.layout.view_monitor_setup9, this);
        mBacklightTxt = (TextView)findViewById(R.id.txt_backlight);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        headerText = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        icnAspect = (ImageView) findViewById(R.id.icn_ent_dst_mnt_aspectRatio);
        icnBright = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_bright);
        icnDim  = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_dim);
        icnBack  = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_onOff);
        mOnOffTxtView  = (TextView) findViewById(R.id.txt_on_off);

        skbar = (CabinSeekBar) findViewById(R.id.seekbar_brightness);
        skbar.setThresholdInMillis(400L);
        // 115: brightness control
        skbar.setTag(115);
        skbar.setCabinSeekBarChangeLister(this);
        aspType = (TextView) findViewById(R.id.txt_acpect_status);
        aspType.setOnClickListener(this);
        aspText = (TextView) findViewById(R.id.txt_acpect_ratio);
        // 113: aspect ratio control
        aspText.setTag(113);
        // Here aspType and the aspect icon, made clickable, trigger the aspect cycle. aspText only
        // carries the 113 tag and has no click listener.
        icnAspect.setClickable(true);
        icnAspect.setOnClickListener(this);

        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mOnOffTxtView);
    }

    /**
     * Every message carries the attached widgetInfo. Before setControlMessageSender is called,
     * actions are dropped.
     */
    public void sendAction(Integer controlID, String value, ButtonStatus buttonStatus) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlID, value, buttonStatus);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Sends every progress change as a decimal string under control 115, whatever fromUser is.
        sendAction(115, String.valueOf(progress), ButtonStatus.NONE);
    }


    @Override
    public void onClick(View v) {
        // Requests the next aspect key without moving mSelectedIndex. The index changes only when
        // a status for control 113 comes back, so taps before that repeat the same key.
        int index = findNextIndex(mSelectedIndex) ;
        sendAction(113,aspectItemList.get(index).getKey(), ButtonStatus.NONE);
    }


    public void setImageBitMap(int index, Bitmap bitmap) {
        ImageButton imageView = null;

        switch (index) {
            case IMAGE_HEADER_ICON:
                imageView = icnHeader;
                break;
        }

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setText(String text) {
        headerText.setText(Localization.localize(text));
    }


    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only widget type "4" with a matching instance id is handled. widgetInfo must already be
        // attached.
        if ("4".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            int controlIdInt = event.response.getControlIdInt();
            // Writes the control id and the value of each matching message to standard output
            // before dispatch.
            System.out.println("MNT--: control ID :" + controlIdInt);
            System.out.println("MNT--: value :" + event.response.getValue());

            switch (controlIdInt) {
                // aspect ratio
                case 113:
                    keyAsp = event.response.getValue();
                    // A key missing from the list gives -1 and keeps the old label. The next click
                    // then sends item 0.
                    mSelectedIndex = findItemIndex(keyAsp);
                    if (mSelectedIndex != -1) {
                        String showContent =  aspectItemList.get(mSelectedIndex).getValue();
                        aspType.setText(Localization.localize(showContent));
                    }
                    break;

                // brightness
                case 115:
                    // If parsing fails, the bar is set to 0. The value is parsed with the US number
                    // format, as the cabin sends it, and truncated by intValue(), so "42.9" gives 42.
                    Number number = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    skbar.setProgress(number.intValue());
                    // Re-applies the progress color after the progress is set, using the colors
                    // from setColorSetting.
                    UITool.setSeekbarProgressColor(skbar, mColorSetting);
                    break;
                // Control 40 lands here, so incoming backlight status changes nothing on screen.
                default:
                    break;
            }
        }
    }

    /**
     * Returns the index of the first item whose key equals the given key exactly, or -1 when none
     * matches or the list is empty.
     */
    private int findItemIndex(String key) {

        int show = -1;
        for (int j = 0; j < aspectItemList.size();j++) {
            if (aspectItemList.get(j).getKey().equals(key)) {
                show = j;
                break;
            }
        }
        return show;
    }

    /**
     * Wraps to 0 after the last item. For three items, 2 gives 0 and -1 gives 0.
     */
    private int findNextIndex(int index) {
        if (index < aspectItemList.size() -1) {
            index++;
        } else {
            index = 0;
        }
        return index;
    }



    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // bgColor holds the foreground color. It tints the icons, the aspect value and the on/off
        // text, while labels use the text color. mColorSetting is read unchecked, so
        // setColorSetting must run first.
        int bgColor = mColorSetting.getFgColor();
        int textColor = mColorSetting.getTfColor();
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "ent_dst_mnt_bck_bright", ImageKind.ICON, bgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "ent_dst_mnt_bck_dim", ImageKind.ICON, bgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack, "ent_dst_mnt_bck_onOff", ImageKind.ICON, bgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnAspect, "ent_dst_mnt_aspectRatio", ImageKind.ICON, bgColor);
        // Control 113 and its data map are read without a null check, so the config must define
        // them.
        aspectItemList = this.widgetInfo.getControlInfo(113).getDataMapInfo().getItemList();
        ControlInfo controlInfo;
        aspType.setTextColor(bgColor);
        mOnOffTxtView.setTextColor(bgColor);
        controlInfo = this.widgetInfo.getControlInfo(40);
        if (controlInfo != null) {
            mBacklightTxt.setText(Localization.localize(controlInfo.getLabel()));
            mBacklightTxt.setTextColor(textColor);
        }

        controlInfo = this.widgetInfo.getControlInfo(113);
        if (controlInfo != null) {
            aspText.setText(Localization.localize(controlInfo.getLabel()));
            aspText.setTextColor(textColor);
        }
        // 124: label of the on/off touch text
        controlInfo = this.widgetInfo.getControlInfo(124);

        // Without a control 124, the on/off text keeps whatever text it had before.
        if (controlInfo != null)
            mOnOffTxtView.setText(Localization.localize(controlInfo.getLabel()));


        // In demo mode the bar is shown at 50 with its progress color.
        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
            skbar.setProgress((int) 50);
            UITool.setSeekbarProgressColor(skbar, mColorSetting);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        // There is no switch in this panel, so only the seek bar's progress drawable is tinted.
        // SRC_IN keeps the drawable's shape and swaps its color for the background color with
        // alpha.
        Drawable d = skbar.getProgressDrawable();

        d.setColorFilter(this.mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        // Dims the touched view to 20% opacity and sends "pressed" with the button status passed
        // in by the touch helper.
        view.setAlpha(0.2f);
        sendAction(40, "pressed", buttonStatus);

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        // Restores full opacity and sends "released" under control 40.
        view.setAlpha(1f);
        sendAction(40, "released", buttonStatus);

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        // A cancelled touch ends the press as a release does.
        onTouchReleased(view, ButtonStatus.RELEASED);

    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        // Movement only restores full opacity; nothing is sent.
        view.setAlpha(1f);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
