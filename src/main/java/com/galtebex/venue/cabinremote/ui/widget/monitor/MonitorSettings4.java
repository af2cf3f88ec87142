/*
 * Extends MonitorSettings with a two-key stow pad. A click on the view with id m_pad_utop sends
 * that view's tag as the control id with value "1", and m_pad_ubottom sends it with "0", both as
 * PRESSED. The pad's enter key is hidden, and the pad images are fixed stow images rather than
 * ones named by the widget type. Setup runs in the init override after the base init, images load
 * on attach, and clicks on any other view go to the base handler.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.cabinremote30.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.MPad;

/**
 * Monitor Settings View V4
 *
 */
public class MonitorSettings4 extends MonitorSettings implements View.OnClickListener {

    private ImageView mTopImageView;
    private ImageView mDownImageView;
    private ImageView mCenterImageView;
    private ImageView mIdleBackground;
    private MPad mPad;
    private AppSettings mAppSettings;
    private ResourceManager mResourceManager;

    public MonitorSettings4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonitorSettings4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorSettings4(Context context) {
        super(context);
    }

    @Override
    protected void init(AttributeSet attrs, int defStyleAttr) {
        super.init(attrs, defStyleAttr);

        mPad = (MPad)findViewById(R.id.m_pad_control);
        mPad.setVisibility(VISIBLE);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mAppSettings = CabinRemote.getApp().getAppSettings();
        // Color fill is forced only when the target device kind is a phone.
        if (TargetDeviceKind.PHONE == mAppSettings.getTargetDeviceKind()) {
            mPad.forceColorFill();
        }
        mTopImageView = mPad.findPadControlByKey(0);
        mDownImageView = mPad.findPadControlByKey(1);
        mIdleBackground = mPad.getIdleBackground();


        mCenterImageView = mPad.findPadControlByKey(2);
        // INVISIBLE rather than GONE, so the hidden enter key still keeps its space in the pad
        // layout.
        mCenterImageView.setVisibility(View.INVISIBLE);

        // The tags are the control ids onClick reads back, while the view ids decide which value
        // is sent.
        mTopImageView.setTag(324);
        mDownImageView.setTag(323);
        mTopImageView.setOnClickListener(this);
        mDownImageView.setOnClickListener(this);


    }

    /**
     * The base binding runs first, then the pad gets the fixed stow images.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        super.attachWidgetInfo(widgetInfo);
        mResourceManager.setImageBitmap(mTopImageView, "monitorStow_nTop", ImageKind.PAD);
        mResourceManager.setImageBitmap(mDownImageView, "monitorStow_nBottom", ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdleBackground, "monitorStow_nIdle", ImageKind.PAD);

    }

    /**
     * Lets the base apply its colors, keeps the setting in the inherited field and passes it on to
     * the pad.
     */
    public void setColorSetting(ColorSetting mColorSetting, ViewLocation viewLocation) {
        super.setColorSetting(mColorSetting, viewLocation);
        this.mColorSetting = mColorSetting;
        mPad.setColorSetting(this.mColorSetting);
    }

    /**
     * The tag is cast before the id check, so any view routed here needs an Integer or null tag.
     * Ids other than the two pad keys go to the base handler.
     */
    @Override
    public void onClick(View v) {
        Integer controlID = (Integer) v.getTag();
        int id = v.getId();
        if (id == com.galtebex.venue.cabinremote.R.id.m_pad_utop) { //UP
            sendAction(controlID, "1", ButtonStatus.PRESSED);
        } else if (id == com.galtebex.venue.cabinremote.R.id.m_pad_ubottom) { //Down.
            sendAction(controlID, "0", ButtonStatus.PRESSED);
        } else {
            super.onClick(v);
        }
    }
}
