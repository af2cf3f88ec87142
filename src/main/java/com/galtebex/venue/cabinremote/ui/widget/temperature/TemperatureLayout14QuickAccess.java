/*
 * Shows a temperature header (icon and localized label from the attached widget info) with plus
 * and minus buttons. The buttons step a locally held value between 0 and about 100 in steps of
 * 100/31 and send each new value through the action sender. The constructors inflate the layout
 * and wire the buttons, attachWidgetInfo fills the header, and setColorSetting tints the text and
 * buttons white. Each button carries its action id as a view tag, which onClick reads back both to
 * pick its branch and as the id it sends.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class TemperatureLayout14QuickAccess extends TemperatureLayoutBase implements ActionAwareWidget, View.OnClickListener {

    private TextView mHeaderTitleName;
    private ImageButton mIcnHeader;
    private ImageView mMinusButton;
    private ImageView mPlusButton;
    private View mPlusMinusLayout;

    /**
     * The value the buttons step; it starts at 0 and, in the shown code, only onClick changes it,
     * so each press sends the previous value plus or minus one step.
     */
    private float mCurrentTemperature = 0f;

    protected ActionMessageSender mActionMessageSender;

    private ColorSetting mColorSetting;

    public final float MAX_PROGRESS_VALUE = (float) 100;
    /**
     * One step is 100/31, about 3.2258, so 31 plus presses from 0 reach about 100; the same value
     * is also the lower bound checked in onClick.
     */
    public final float MIN_PROGRESS_VALUE = 100 / 31f;

    private ResourceManager mResourceManager;

    public TemperatureLayout14QuickAccess(Context context) {
        super(context);
        init(null);

    }

    public TemperatureLayout14QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout14QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onUnitChanged(String newCode) {

    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflates into this view itself, so the findViewById calls below resolve against the
        // inflated children, and every later method relies on the fields set here.
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout14, this, true);

        mIcnHeader = this.findViewById(R.id.icn_ent_dst_temp);
        mHeaderTitleName = this.findViewById(R.id.txt_temp);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        mPlusMinusLayout = findViewById(R.id.control_plus_minus);
        mPlusMinusLayout.setVisibility(VISIBLE);

        mPlusButton = this.findViewById(R.id.btn_tmp_plus);
        // The tag is the action id: onClick casts it back to Integer and sendAction sends the same
        // number, so tags and switch cases must stay equal.
        mPlusButton.setTag(43);
        mPlusButton.setOnClickListener(this);

        mMinusButton = this.findViewById(R.id.btn_tmp_minus);
        mMinusButton.setTag(44);
        mMinusButton.setOnClickListener(this);
        View headerView =  findViewById(R.id.header_layout1);
        headerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        // Acts only on status for widget type "9", this widget's own instance id and control 234;
        // attachWidgetInfo must have run first, since mWidgetInfo is read here.
        if ("9".equals(receivedStatusEvent.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == receivedStatusEvent.response.getInstanceIdInt()
                && receivedStatusEvent.response.getControlIdInt() == 234) {
            // the received set point is read but not applied
            receivedStatusEvent.response.getValue();
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info) {
        this.mWidgetInfo = info;
        Bitmap bitmap = mResourceManager.getImageBitmap(info.getImg(), ImageKind.ICON);
        mIcnHeader.setImageBitmap(bitmap);

        mHeaderTitleName.setText(Localization.localize(info.getLabel()));

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting setting, ViewLocation viewLocation) {
        this.mColorSetting = setting;

        // Colors are fixed to white whatever setting is passed; both the background and the
        // foreground drawable of each button are tinted.
        mHeaderTitleName.setTextColor(Color.WHITE);

        mMinusButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mMinusButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public View getWidgetView() {
        return this;
    }


    @Override
    public void onClick(View v) {

        Integer act = (Integer) v.getTag();
        switch (act) {

            case 43:
                // Rounded values are compared, so plus stops once the value rounds to 100: after
                // 30 steps (about 96.77, which rounds to 97) one more press gives about 100, and
                // further presses send nothing.
                if (Float.compare(Math.round(mCurrentTemperature), Math.round(MAX_PROGRESS_VALUE)) < 0) {
                    mCurrentTemperature = mCurrentTemperature + MIN_PROGRESS_VALUE;
                    sendAction(43, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);

                }
                break;

            case 44:
                // Minus works while the value rounds to at least round(3.2258) = 3: at one step
                // (about 3.23) it drops to about 0, and at 0 the check 0 >= 3 fails, so nothing is
                // sent.
                if (Float.compare(Math.round(mCurrentTemperature), Math.round(MIN_PROGRESS_VALUE)) >= 0) {
                    mCurrentTemperature = mCurrentTemperature - MIN_PROGRESS_VALUE;

                    sendAction(44, String.valueOf(mCurrentTemperature), ButtonStatus.NONE);


                }
                break;
        }
    }

    private void sendAction(Integer actId, String value, ButtonStatus status) {
        // With no sender attached, the value still changes locally but nothing is sent.
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, actId, value, status);
        }
    }
}
