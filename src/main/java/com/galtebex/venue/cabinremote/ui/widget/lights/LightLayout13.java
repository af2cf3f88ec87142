/*
 * Builds a lights panel with an off toggle, a dim-to-bright intensity seek bar and a preset colour
 * label that opens a roller list. User input leaves through sendAction to the attached
 * ActionMessageSender under control ids 254 (off), 96 (intensity) and 305 (colour). It then flags
 * the PresetSourceFragment badge when that fragment exists. Status events for widget type "6" and
 * this instance come back through onControlMessageReceived, which updates the toggle, seek bar,
 * colour list (303) and chosen colour (305). setColorSetting must run before attachWidgetInfo and
 * before any status or roller use, because those read mColorSetting with no null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.PresetData;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.RollerView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.adapter.RollerTextAdapter;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Main Lights Control Widget
 */
public class LightLayout13 extends LinearLayout implements ActionAwareWidget, RollerView.OnRollerClickedListener, CabinSeekBar.OnCabinSeekBarChangeLister, View.OnClickListener, OnTouchEventsListener
{
    private ImageButton mDimImageButton;
    private ImageButton mBrightImageButton;
    private CabinSeekBar mLightIntensitySeekBar;
    private RollerView mRollerView;
    private TextView mPresetColorTextView;
    private TextView mPrefixTextView;
    private View mIntensityContainer;
    private RadioButton mRadioButtonOff;
    private ColorSetting mColorSetting;
    /**
     * Last intensity parsed from a control 96 status; the seek bar is set to this value.
     */
    protected int mProgressValue;
    private WidgetInfo mWidgetInfo;
    private ActionMessageSender mActionMessageSender;
    /**
     * Presets parsed from the control 303 status, in roller order; null until that status arrives,
     * so a 305 status before it cannot be shown.
     */
    private List<PresetData> mColorItemList;
    /**
     * Shared touch template that reports presses, releases and cancels of the off button to this
     * widget's onTouch callbacks.
     */
    private OnTouchEventsState mOnTouchEventsState;

    public LightLayout13(Context context)
    {
        super(context);
        init(null);
    }

    public LightLayout13(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout13(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }


    /**
     * Passes -1 as the style; neither overload reads attrs or the style.
     */
    private void init(AttributeSet attrs)
    {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyleAttr)
    {
        // Attaching the layout to this view lets the findViewById lookups below find its children.
        inflate(this.getContext(), R.layout.view_lights_layout13, this);
        mRadioButtonOff = (RadioButton) findViewById(R.id.lights_OFF);
        mDimImageButton = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        mLightIntensitySeekBar = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        mBrightImageButton = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        mPresetColorTextView = (TextView) findViewById(R.id.color);
        mRollerView = (RollerView) findViewById(R.id.roller);
        mPrefixTextView = (TextView) findViewById(R.id.colorText);
        mIntensityContainer = findViewById(R.id.light_Layout_intensity_container);

        mLightIntensitySeekBar.setThresholdInMillis(400L);
        // The tag equals the control id that onProgressChanged sends, 96.
        mLightIntensitySeekBar.setTag(96);
        mLightIntensitySeekBar.setCabinSeekBarChangeLister(this);
        mLightIntensitySeekBar.setEnabled(true);
        mRollerView.addClickingListener(this);
        mPresetColorTextView.setOnClickListener(this);
        mPrefixTextView.setOnClickListener(this);
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        // Registering the off button here is how its touches reach onTouchPressed, onTouchReleased
        // and onTouchCancel.
        mOnTouchEventsState.setOnTouchEventsListener(mRadioButtonOff);
    }

    /**
     * A null setting leaves the views at their layout colours, but later calls that read
     * mColorSetting will then fail; row is ignored.
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation row)
    {
        mColorSetting = colorSetting;
        if (mColorSetting != null) {
            ViewGroup v = (RelativeLayout) findViewById(R.id.view_lightslayout13);
            v.setBackgroundColor(mColorSetting.getMenuBgColor());
            mRadioButtonOff.setTextColor(mColorSetting.getFgColor());
            // The off button starts unpressed with a transparent tint, the same look that
            // changeButtonCheckedStatus(false) gives.
            mRadioButtonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
            mPresetColorTextView.setTextColor(mColorSetting.getFgColor());
            mPrefixTextView.setTextColor(mColorSetting.getFgColor());
            mLightIntensitySeekBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * send Action to service
     * @param controlInstanceId
     * @param userInput
     */
    private void sendAction(Integer controlInstanceId, String userInput, ButtonStatus status) {
        if(mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlInstanceId,
                userInput, status);
        }

        showChangedBadge();
    }

    /**
     * getInst can return null when no PresetSourceFragment is available, and then nothing happens.
     */
    private void showChangedBadge() {
        //in the main screen we need to show changed badge
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();
        if(presetSourceFragment != null)
            presetSourceFragment.setBadge();
    }

    /**
     * The roller replaces every other control while open; choosing an item in onItemClicked brings
     * the others back.
     */
    private void showRoller(boolean show) {
        if(show) {
            mRollerView.setBackgroundColor(mColorSetting.getMenuBgColor());
            mRollerView.setVisibility(View.VISIBLE);
            mRadioButtonOff.setVisibility(View.GONE);
            mIntensityContainer.setVisibility(View.GONE);
            mPresetColorTextView.setVisibility(View.GONE);
            mPrefixTextView.setVisibility(View.GONE);
        } else {
            mRollerView.setVisibility(View.GONE);
            mRadioButtonOff.setVisibility(View.VISIBLE);
            mIntensityContainer.setVisibility(View.VISIBLE);
            mPresetColorTextView.setVisibility(View.VISIBLE);
            mPrefixTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updating the light intensity
     *
     * @param value
     */
    private void updateLightIntensity(String value)
    {
        // Looks the seek bar up again and registers this widget again on each update.
        mLightIntensitySeekBar = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        mLightIntensitySeekBar.setCabinSeekBarChangeLister(this);
        try {
            // The value is parsed with '.' as the decimal mark and truncated, so "42.9"
            // gives 42. Text with no leading number raises
            // ParseException, which is logged and leaves the seek bar untouched.
            mProgressValue = NumberFormat.getNumberInstance(Locale.US).parse(value).intValue();
            mLightIntensitySeekBar.setProgress(mProgressValue);
            // Assumes the progress drawable is a LayerDrawable whose progressshape layer is a
            // ClipDrawable; any other drawable throws a ClassCastException that the catch below
            // does not handle.
            LayerDrawable layerDrawable = (LayerDrawable) mLightIntensitySeekBar.getProgressDrawable();
            ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.progressshape);
            clipDrawable.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender observer) {
        mActionMessageSender = observer;
    }

    /**
     * Needs attachWidgetInfo to have run, since mWidgetInfo is read with no null check.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        StatusResponse statusResponse = event.response;

        if ("6".equals(statusResponse.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == statusResponse.getInstanceIdInt()) {
            switch (statusResponse.getControlIdInt()) {
                case 254:
                    // Only "true", in any letter case, shows the button pushed; any other text, or
                    // null, shows it released.
                    if (Boolean.parseBoolean(statusResponse.getValue()))
                        changeButtonCheckedStatus(true);
                    else
                        changeButtonCheckedStatus(false);

                    break;
                case 96:
                    updateLightIntensity(statusResponse.getValue());
                    break;
                case 303:
                    getPresetCustomColorList(statusResponse.getValue());
                    break;
                case 305:
                    // The value is 1-based, so "3" shows mColorItemList.get(2) and turns the
                    // roller to item 2. Text that is not a number throws NumberFormatException,
                    // which is not caught here.
                    int val = Integer.parseInt(statusResponse.getValue());
                    mPresetColorTextView.setText(" " + mColorItemList.get(val-1).name);
                    mRollerView.setCurrentItem(val - 1, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // The dim and bright icons are tinted with the foreground colour, and the off button takes
        // its label from control 41 when the config has one.
        mWidgetInfo = widgetInfo;

        //set dim/bright icon's color
        CabinRemote.getResourceManager().setImageBitmap(mDimImageButton, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getResourceManager().setImageBitmap(mBrightImageButton, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        //Setting Button label
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(41);

        if(controlInfo != null) {
            mRadioButtonOff.setText(Localization.localize(controlInfo.getLabel()));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar cabinseekbar) {
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar cabinseekbar) {
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked; a progress of 42 is sent as "42".
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onItemClicked(RollerView wheel, int itemIndex) {
        // Roller indexes are 0-based and the service uses 1-based values, so item 0 is sent as
        // "1", the reverse of the 305 status handling.
        sendAction(305, String.valueOf(itemIndex + 1), ButtonStatus.NONE);
        showRoller(false);
    }
    
    @Override
    public void onClick(View v) {
        // Both the colour name and its prefix label open the roller.
        switch(v.getId())
        {
            case R.id.color:
            case R.id.colorText:
                showRoller(true);
                break;
        }
    }

    /**
     * Only RELEASED changes the look, and it flips the current checked state; PRESSED and other
     * statuses leave it as it is.
     */
    private void updateButtonUI(ButtonStatus status) {
        if (status == ButtonStatus.RELEASED && mRadioButtonOff.isChecked()) {
            changeButtonCheckedStatus(false);
        }
        else if(status == ButtonStatus.RELEASED && !mRadioButtonOff.isChecked()) {
            changeButtonCheckedStatus(true);
        }
    }

    /**
     * Pushed shows a foreground-coloured fill with text in the colour from getTbColor; released
     * shows foreground text over a transparent fill.
     */
    private void changeButtonCheckedStatus(boolean pushed) {
        if (pushed) {
            mRadioButtonOff.setChecked(true);
            mRadioButtonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            mRadioButtonOff.setTextColor(mColorSetting.getTbColor());
        } else {
            mRadioButtonOff.setChecked(false);
            mRadioButtonOff.setTextColor(mColorSetting.getFgColor());
            mRadioButtonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * A press on the off button always sends "false" for control 254 with the touch status,
     * whatever the button currently shows.
     */
    @Override
    public void onTouchPressed(View v, ButtonStatus status) {
        if (v.getId() == R.id.lights_OFF) {
            sendAction(254, String.valueOf(false), status);
        }
        updateButtonUI(status);
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus status)
    {
        updateButtonUI(status);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus status)
    {
        updateButtonUI(status);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus status) {

    }

    /**
     * Parses a JSON array of presets and loads their names into the roller in the same order, so
     * roller index i matches list index i. If Gson returns null, the old roller adapter stays and
     * mColorItemList becomes null.
     */
    private void getPresetCustomColorList(String colors) {
        Gson gson = JsonTool.newGson();
        Type listType = new TypeToken<List<PresetData>>(){}.getType();
        mColorItemList = gson.fromJson(colors, listType);
        
        if (mColorItemList != null) {
            ArrayList<String> strings = new ArrayList<String>();
            for (PresetData presetData : mColorItemList) {
                strings.add(presetData.name);
            }
            RollerTextAdapter rollerTextAdapter = new RollerTextAdapter(getContext(), strings);
            rollerTextAdapter.setTextColor(mColorSetting.getFgColor());
            mRollerView.setViewAdapter(rollerTextAdapter);
        }
    }
}
