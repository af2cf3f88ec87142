/*
 * Shows a compact on/off light panel with a header icon and label taken from the widget
 * description and two buttons that send commands 40 and 41. The views are inflated at
 * construction, and both buttons are wired to one shared click listener. attachWidgetInfo fills
 * the header and button labels, and setColorSetting colors the texts. Each press goes through
 * sendAction to the ActionMessageSender with the stored WidgetInfo and ButtonStatus.PRESSED.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout7QuickAccess extends RelativeLayout implements ActionAwareWidget {
    /**
     * Index that setImageBitMap maps to the header icon; any other index is ignored.
     */
    public static final int IMAGE_HEADER_ICON = 0;

    /**
     * Target for button commands; while it is null, presses are dropped.
     */
    protected ActionMessageSender mActionMessageSender;
    private TextView mHeaderTxtView;
    private ImageButton mHeaderIcon;
    private ColorSetting mColorSetting;
    private Button mBtnOn;
    private Button mBtnOff;
    private WidgetInfo mWidgetInfo;


    public LightLayout7QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public LightLayout7QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout7QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * The inflate must come first, since the lookups below search the children it adds.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflate the views from the layout file
        inflate(getContext(), R.layout.view_lights_layout7_quick, this);

        // fetch views from layout
        mHeaderIcon = (ImageButton)findViewById(R.id.lgt_readingMaster);
        mHeaderTxtView = (TextView) findViewById(R.id.txt_tmp_header);

        mBtnOn = (Button) findViewById(R.id.lights_ON);
        // onClickListener is a field initializer, and Java runs those right after super() returns,
        // so it is already assigned when init attaches it here.
        mBtnOn.setOnClickListener(onClickListener);
        mBtnOff = (Button) findViewById(R.id.lights_OFF);
        mBtnOff.setOnClickListener(onClickListener);
    }


    /**
     * Index 0 updates the header icon; any other index leaves target null, and nothing changes.
     */
    public void setImageBitMap(int index, Bitmap bitmap) {
        ImageButton target = null;
        switch (index) {
            case IMAGE_HEADER_ICON:
                target = mHeaderIcon;
                break;
            default:
                break;
        }
        if(null != target) {
            target.setImageBitmap(bitmap);
        }
    }

    public void setText(String text){
        mHeaderTxtView.setText(Localization.localize(text));
    }

    // implement methods for ActionAwareWidget
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    /**
     * Sends nothing if no sender has been set. The WidgetInfo is null until attachWidgetInfo runs.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if(null != mActionMessageSender) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // ON/OFF widget should not update anything on ReceivedStatusEvent arrival By default
    }

    /**
     * widgetInfo must be non-null. The header icon is loaded as an ICON through the resource
     * manager by the name from getImg, and the header label is localized. Controls 40 and 41 label
     * the buttons when present. Alpha selectors are applied to both buttons on every call,
     * whatever the color setting.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;

        CabinRemote.getApp();
        Bitmap header = CabinRemote.getResourceManager().
                        getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        mHeaderIcon.setImageBitmap(header);

        mHeaderTxtView.setText(Localization.localize(widgetInfo.getLabel()));

        ControlInfo controlInfoOn = this.mWidgetInfo.getControlInfo(40);
        ControlInfo controlInfoOff = this.mWidgetInfo.getControlInfo(41);

        if (null != controlInfoOn) {
            mBtnOn.setText(Localization.localize(controlInfoOn.getLabel()));
        }
        if (null != controlInfoOff) {
            mBtnOff.setText(Localization.localize(controlInfoOff.getLabel()));
        }
        UITool.setAlphaSelector(mBtnOff);
        UITool.setAlphaSelector(mBtnOn);
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * colorSetting must be non-null, because its foreground color is read at once. The header text
     * is always white, and both buttons take the foreground color.
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting =  colorSetting;

        mHeaderTxtView.setTextColor(Color.WHITE);
        mBtnOn.setTextColor(mColorSetting.getFgColor());
        mBtnOff.setTextColor(mColorSetting.getFgColor());
    }

    public View getWidgetView() {
        return this;
    }

    /**
     * One listener serves both buttons and tells them apart by reference. On sends control 40 with
     * "true" and off sends control 41 with "false", both as ButtonStatus.PRESSED. The cast holds
     * because init registers this listener only on Buttons.
     */
    final View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handle clicks for mBtnOn and mBtnOff
            Button button = (Button)v;
            if ( mBtnOn == button) {
                sendAction(40, "" + true, ButtonStatus.PRESSED);
            } else if (mBtnOff == button){
                sendAction(41, "" + false, ButtonStatus.PRESSED);
            }
        }
    };
}
