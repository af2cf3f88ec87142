/*
 * A variant of the monitor panel that replaces the backlight row with an up/down pad. init extends
 * the base setup: it finds the MPad, hides the backlight icon, text and switch, tags the top and
 * bottom pad images with control ids 324 and 323, and routes their clicks to this class.
 * attachWidgetInfo loads the pad images after the base setup, and setColorSetting passes the
 * colors on to the pad.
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

public class MonitorSettings11 extends MonitorSettings implements View.OnClickListener{


    /**
     * These are set in init, which runs inside the super constructor. None has an initializer, so
     * the values assigned there survive construction.
     */
    private MPad mPad;
    private ResourceManager mResourceManager;
    private AppSettings mAppSettings;
    private ImageView mTopImageView;
    private ImageView mDownImageView;
    private ImageView mIdleBackground;
    private ImageView mCenterImageView;


    public MonitorSettings11(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MonitorSettings11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorSettings11(Context context) {
        super(context);
    }

    @Override
    protected void init(AttributeSet attrs, int defStyle){
        super.init(attrs, defStyle);

        mPad = (MPad) findViewById(R.id.m_pad_control);
        mPad.setVisibility(VISIBLE);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        mAppSettings = CabinRemote.getApp().getAppSettings();

        if (TargetDeviceKind.PHONE == mAppSettings.getTargetDeviceKind() ) {
            mPad.forceColorFill();
        }

        mTopImageView = mPad.findPadControlByKey(0);

        mDownImageView = mPad.findPadControlByKey(1);

        mIdleBackground = mPad.getIdleBackground();

        mCenterImageView = mPad.findPadControlByKey(2);

        // Only the top and bottom pad controls are used; the center one is hidden but still takes
        // its space in the layout.
        mCenterImageView.setVisibility(View.INVISIBLE);

        // The tags are the control ids that onClick sends: 324 for top and 323 for bottom.
        mTopImageView.setTag(324);

        mDownImageView.setTag(323);

        mTopImageView.setOnClickListener(this);

        mDownImageView.setOnClickListener(this);

        icnBack.setVisibility(View.GONE);

        mBacklightTxt.setVisibility(View.GONE);

        bckSwitch.setVisibility(View.GONE);


    }


    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo){
        super.attachWidgetInfo(widgetInfo);

        mResourceManager.setImageBitmap(mTopImageView, "monitorStow_nTop", ImageKind.PAD);

        mResourceManager.setImageBitmap(mDownImageView, "monitorStow_nBottom", ImageKind.PAD);

        mResourceManager.setImageBitmap(mIdleBackground, "monitorStow_nIdle", ImageKind.PAD);
    }

    @Override
    public void setColorSetting(ColorSetting newColorSetting, ViewLocation viewLocation) {
        super.setColorSetting(newColorSetting, viewLocation);
        // The base has already stored the setting; this repeats that and then colors the pad.
        mColorSetting = newColorSetting;
        mPad.setColorSetting(mColorSetting);
    }





    /**
     * Overrides the base click handler, which the base init also attached to the aspect text and
     * icon. Those views match neither pad id, so their clicks send nothing here. Top sends its tag
     * with "false" and bottom sends its tag with "true", both as PRESSED.
     */
    @Override
    public void onClick(View v) {
        Integer tag = (Integer)v.getTag();

        int id = v.getId();
        if (id == com.galtebex.venue.cabinremote.R.id.m_pad_utop) {
            sendAction(tag,String.valueOf(false), ButtonStatus.PRESSED);
        } else if (id == com.galtebex.venue.cabinremote.R.id.m_pad_ubottom) {
            sendAction(tag,String.valueOf(true), ButtonStatus.PRESSED);
        }
    }
}
