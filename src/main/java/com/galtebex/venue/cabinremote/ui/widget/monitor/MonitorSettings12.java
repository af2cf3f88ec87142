/*
 * A variant of the monitor panel whose up/down pad reports presses through PressAndReleaseListener
 * instead of clicks. init keeps the base backlight row, shows the pad and the lift text when the
 * layout has it, hides the pad's center control, and tags top and bottom with control ids 324 and
 * 323. onPressAndRelease sends "1" for top and "0" for bottom, and onClick passes only aspect icon
 * and status clicks on to the base.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;

public class MonitorSettings12 extends MonitorSettings implements View.OnClickListener, PressAndReleaseListener {
    /**
     * These are assigned in init during the super constructor. They have no field initializers, so
     * those assignments are kept.
     */
    private MPad mPad;
    private ResourceManager mResourceManager;
    private AppSettings mAppSettings;
    private ImageView mTopImageView;
    private ImageView mDownImageView;
    private ImageView mIdleBackground;
    private ImageView mCenterImageView;

    public MonitorSettings12(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MonitorSettings12(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public MonitorSettings12(Context context) {
        super(context);
    }


    @Override
    protected void init(AttributeSet attrs, int defStyle){

        super.init(attrs, defStyle);

        mPad = (MPad) findViewById(R.id.m_pad_control);

        // Pad presses come back through onPressAndRelease; the pad images get no click listeners
        // here.
        mPad.setPressAndReleaseListener(this);

        mPad.setVisibility(View.VISIBLE);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        mAppSettings = CabinRemote.getApp().getAppSettings();

        if (TargetDeviceKind.PHONE == mAppSettings.getTargetDeviceKind() ) {
            mPad.forceColorFill();
        }

        mTopImageView = mPad.findPadControlByKey(0);

        mDownImageView = mPad.findPadControlByKey(1);

        mIdleBackground = mPad.getIdleBackground();

        mCenterImageView = mPad.findPadControlByKey(2);

        // The center control is hidden but keeps its layout space; only top and bottom act.
        mCenterImageView.setVisibility(View.INVISIBLE);

        mTopImageView.setTag(324);

        mDownImageView.setTag(323);

        TextView txtLift = (TextView) findViewById(R.id.txt_lift);
        // The lift label is optional in the layout; if it is absent, nothing is shown.
        if(txtLift!=null){
            txtLift.setVisibility(VISIBLE);
        }

    }



    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo){
        super.attachWidgetInfo(widgetInfo);

        mResourceManager.setImageBitmap(mTopImageView, "monitorStow_vTop", ImageKind.PAD);

        mResourceManager.setImageBitmap(mDownImageView, "monitorStow_vBottom", ImageKind.PAD);

        mResourceManager.setImageBitmap(mIdleBackground, "monitorStow_vIdle", ImageKind.PAD);
    }


    @Override
    public void setColorSetting(ColorSetting newColorSetting, ViewLocation viewLocation) {
        super.setColorSetting(newColorSetting, viewLocation);
        mColorSetting = newColorSetting;
        // The base has already stored the setting; the pad gets it too, so it matches the panel
        // colors.
        mPad.setColorSetting(mColorSetting);
    }







    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the aspect icon and status text reach the base's cycling handler. Clicks on the
        // aspect label match neither id and are dropped.
        if (id == com.galtebex.venue.cabinremote.R.id.icn_ent_dst_mnt_aspectRatio
                || id == com.galtebex.venue.cabinremote.R.id.txt_acpect_status) {
            super.onClick(v);
        }

    }

    @Override
    public void onPressAndRelease(ButtonStatus buttonStatus, ImageView view) {
        // The tag set in init is the control id. Every call sends PRESSED whatever buttonStatus
        // reports, with "1" for top and "0" for bottom; any other view sends nothing.
        Integer tag = (Integer)view.getTag();
        int id = view.getId();
        if (id == com.galtebex.venue.cabinremote.R.id.m_pad_utop) {
            sendAction(tag, "1", ButtonStatus.PRESSED);
        } else if (id == com.galtebex.venue.cabinremote.R.id.m_pad_ubottom) {
            sendAction(tag, "0", ButtonStatus.PRESSED);
        }
    }
}
