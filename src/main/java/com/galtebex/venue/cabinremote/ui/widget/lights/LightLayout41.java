/*
 * Shows a labelled three-way light selector (off, dim and bright radio buttons), sends the pressed
 * choice as control 97, and highlights the choice reported by status messages. This view is
 * registered as the listener of an OnTouchEventsState that the three buttons feed, and a press
 * sends "OFF", "DIM" or "BRIGHT". attachWidgetInfo loads the header icon, the title and the three
 * button labels from controls 254, 252 and 251. Incoming status for control 97 is then matched
 * against those labels, not against the fixed strings that are sent. attachWidgetInfo and
 * setColorSetting must both have run before status arrives, since the labels and mColorSetting are
 * used without null checks.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import org.json.JSONException;
import org.json.JSONObject;

public class LightLayout41 extends RelativeLayout implements OnTouchEventsListener, ActionAwareWidget {
    /**
     * Index accepted by setImageBitMap for the header icon; it is the only index that maps to a
     * view.
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private ActionMessageSender mActionMessageSender;
    private RadioGroup three_way_switch;
    private ResourceManager mResourceManager;
    private ImageButton icnHeader;
    private TextView mntType;
    private RadioButton buttonOff;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private WidgetInfo widgetInfo;
    private Bundle bundle;

    private ColorSetting mColorSetting;


    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Configured labels of the off, dim and bright controls, set by attachWidgetInfo and "" when a
     * control is missing; status values for control 97 are recognised by comparing against them.
     */
    private String offLabel;
    private String dimLabel;
    private String brtLabel;

    public LightLayout41(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout41(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout41(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout41_quick, this);
        Log.error("view created",""+System.currentTimeMillis());
		/*
         * Process touch events
		 */
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        icnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_speaker);
        mntType = (TextView) findViewById(R.id.txt_fwdspeakers);
		/*
		 * process off button 
		 */
        buttonOff = (RadioButton) findViewById(R.id.lights_off);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
		/*
		 * process dim button 
		 */
        buttonDim = (RadioButton) findViewById(R.id.lights_dim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
		/*
		 * process bright button 
		 */
        buttonBrt = (RadioButton) findViewById(R.id.lights_bright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrt);
        three_way_switch = (RadioGroup) findViewById(R.id.lgt_three_way);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        try {
            new JSONObject("JSON");
        } catch (JSONException e) {
            Log.error("JSONERROR", "Json parsing error: " + e.getMessage());
        }
    }

    public void setImageBitMap(int idIndex, Bitmap bitmap) {

        ImageButton btn = null;

        // Any index other than IMAGE_HEADER_ICON leaves btn null, so the bitmap is dropped.
        switch (idIndex) {
            case IMAGE_HEADER_ICON:
                btn = icnHeader;
                break;
        }

        if (btn != null)
            btn.setImageBitmap(bitmap);
    }

    public void setText(String text) {
        // The title goes through Localization before display, as the button labels do in
        // attachWidgetInfo.
        mntType.setText(Localization.localize(text));
    }


    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    /**
     * The badge is set even when no sender is attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus state) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, state);
        }

        showChangedBadge();
    }

    private void showChangedBadge() {
        PresetSourceFragment frag = PresetSourceFragment.getInst();
        if (frag != null) {
            frag.setBadge();
        }
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus state) {
        // The pressed button drops to 0.2 alpha; release, cancel and move each restore full
        // opacity.
        v.setAlpha(0.2f);
        switch (v.getId()) {
            case R.id.lights_off:
                // The values sent are fixed strings marked PRESSED, independent of the configured
                // labels shown on the buttons.
                sendAction(97, "OFF", ButtonStatus.PRESSED);
                break;
            case R.id.lights_dim:
                sendAction(97, "DIM", ButtonStatus.PRESSED);
                break;
            case R.id.lights_bright:
                sendAction(97, "BRIGHT", ButtonStatus.PRESSED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus state) {
        v.setAlpha(1.0f);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus state) {
        v.setAlpha(1.0f);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus state) {
        v.setAlpha(1.0f);
    }


    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if("6".equals(event.response.getWidgetTypeId())) {
            if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                switch (event.response.getControlIdInt()) {
                    case 97:
                        // The match ignores case, so a status "dim" selects a button labelled
                        // "Dim". Any unmatched value unchecks all three buttons, and a missing
                        // control's "" label matches only an empty value.
                        if ((event.response.getValue().compareToIgnoreCase(offLabel)) == 0) {
                            updateOffBtn("true");
                            updateDimBtn("false");
                            updateBrightBtn("false");
                        } else if ((event.response.getValue().compareToIgnoreCase(dimLabel)) == 0) {
                            updateOffBtn("false");
                            updateDimBtn("true");
                            updateBrightBtn("false");
                        } else if ((event.response.getValue().compareToIgnoreCase(brtLabel)) == 0) {
                            updateOffBtn("false");
                            updateDimBtn("false");
                            updateBrightBtn("true");
                        } else {
                            updateOffBtn("false");
                            updateDimBtn("false");
                            updateBrightBtn("false");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // mResourceManager is fetched in init, so it is ready before any widget info is attached.
        Bitmap bmp = mResourceManager.getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        setImageBitMap(IMAGE_HEADER_ICON, bmp);
        setText(widgetInfo.getLabel());

        // Control ids 254, 252 and 251 supply the off, dim and bright labels, in that order.
        ControlInfo controlOff = this.widgetInfo.getControlInfo(254);
        ControlInfo controlDim = this.widgetInfo.getControlInfo(252);
        ControlInfo controlBrt = this.widgetInfo.getControlInfo(251);

        offLabel = controlOff != null ? controlOff.getLabel() : "";
        dimLabel = controlDim != null ? controlDim.getLabel() : "";
        brtLabel = controlBrt != null ? controlBrt.getLabel() : "";

        // A button whose control is missing keeps the text given by the layout.
        if (controlOff != null) {
            buttonOff.setText(Localization.localize(offLabel));
        }
        if (controlDim != null) {
            buttonDim.setText(Localization.localize(dimLabel));
        }
        if (controlBrt != null) {
            buttonBrt.setText(Localization.localize(brtLabel));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // Only unchecked buttons are restyled here, with foreground-colour text and no background;
        // a checked button keeps the highlight set by the update methods.
        mColorSetting = colorSetting;

        // off
        if (!buttonOff.isChecked()) {
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }

        // dim
        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }

        // bright
        if (!buttonBrt.isChecked()) {
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

        // The title text is white whatever the colour setting.
        mntType.setTextColor(Color.WHITE);
    }


    private void updateOffBtn(String state) {
        // Checked means text in getTbColor over the lgt_on_checked drawable, tinted with the
        // foreground colour through SRC_IN; unchecked means foreground text with no background.
        // The dim button follows the same pattern, and the bright button does too but with the
        // lgt_off_checked drawable.
        if ("true".equals(state)) {
            buttonOff.setChecked(true);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
                    PorterDuff.Mode.SRC_IN);
        } else {
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }

    }

    private void updateDimBtn(String state) {
        if ("true".equals(state)) {
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),
                    PorterDuff.Mode.SRC_IN);
        } else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }

    }

    private void updateBrightBtn(String state) {
        if ("true".equals(state)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(),
                    PorterDuff.Mode.SRC_IN);
        } else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

    }


}
