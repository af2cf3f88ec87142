/*
 * Shows a panel with two three-way radio choices, one for DRC (auto, on, off) and one for region
 * (A, B, C), which sends the user's choice out and mirrors status replies back onto the buttons.
 * attachWidgetInfo must run first: it stores the widget info, registers on the event bus and with
 * the cabin proxy, sets the labels, and sends control 332 with "true". Clicks go through onClick
 * to the ActionMessageSender, tagged 330 for DRC or 331 for region. Status events reach
 * onStatusMessageArrived, which parses JSON replies into mDrcValue and mRegionValue, checks the
 * matching radio and restyles the group with the current ColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.bluray;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlurayLayout5 extends LinearLayout implements ActionAwareWidget, View.OnClickListener {
	/**
	 * Set only by attachWidgetInfo; onClick, setUpView and the status filter all read it, so they
	 * rely on that call having happened.
	 */
	private WidgetInfo widgetInfo;
	
	public static final int VIEW_PLAY_PAUSE = 0;
	public static final int VIEW_MENU = 1;
	
	private static final String AUTO = "auto";
	private static final String ON = "on";
	private static final String OFF = "off";
	
	private static final String REGION_A = "A";
	private static final String REGION_B = "B";
	private static final String REGION_C = "C";
	
	private static final String AVAILABLE ="available";
	/**
	 * A status reply is expected to look like {"response":[{"param":[...], "results":"..."}]},
	 * where one param entry names "drc" or "bdregion".
	 */
	private static final String JSON_RESPONSE_KEY = "response";
	private static final String JSON_PARAM_KEY = "param";
	private static final String JSON_PARAM_VALUE_REGION = "bdregion";
	private static final String JSON_PARAM_VALUE_DRC = "drc";
	private static final String JSON_RESULTS_KEY = "results";
	/**
	 * A results string equal to this marker is ignored, and the radios keep their current state.
	 */
	private static final String JSON_RESULTS_VALUE_NOT_200 = "!200";
	

    /**
     * May be null; every send checks for null first and silently drops the action when none is
     * set.
     */
    private ActionMessageSender controlMessageSender; 

	private ColorSetting mColorSetting;

	private RadioGroup mRadioDrcChoice;
	private RadioButton mRadioDrcAuto;
	private RadioButton mRadioDrcOn;
	private RadioButton mRadioDrcOff;
	private RadioGroup mRadioRegionChoice;
	private RadioButton mRadioRegionA;
	private RadioButton mRadioRegionB;
	private RadioButton mRadioRegionC;
	
	private TextView mDrcText;
	private TextView mRegionText;
	
	/**
	 * Hold the last reported values, keeping only the part after the first '.' of the results
	 * string.
	 */
	private String mDrcValue;
	private String mRegionValue;
	
	public BlurayLayout5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public BlurayLayout5(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BlurayLayout5(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	protected void init(AttributeSet attrs, int defStyle) {
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// which the findViewById calls below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.view_bluray_layout5, this, true);
		mDrcText = (TextView)findViewById(R.id.bluray_txt_drc);
		mRegionText = (TextView)findViewById(R.id.bluray_txt_region);
		
		mRadioDrcAuto = (RadioButton)findViewById(R.id.drc_auto);
		// Each button's tag is its own tag resource id, so onClick can tell the six buttons apart
		// with one shared listener.
		mRadioDrcAuto.setTag(R.id.TAG_BLURAY_DRC_AUTO);
		mRadioDrcAuto.setOnClickListener(this);
		mRadioDrcOn = (RadioButton)findViewById(R.id.drc_on);
		mRadioDrcOn.setTag(R.id.TAG_BLURAY_DRC_ON);
		mRadioDrcOn.setOnClickListener(this);
		mRadioDrcOff = (RadioButton)findViewById(R.id.drc_off);
		mRadioDrcOff.setTag(R.id.TAG_BLURAY_DRC_OFF);
		mRadioDrcOff.setOnClickListener(this);
		mRadioDrcChoice = (RadioGroup)findViewById(R.id.drc_choice);
		// The groups get the raw control ids instead, so a click on a group falls to onClick's
		// default branch and sends 330 or 331 with an empty value.
		mRadioDrcChoice.setTag(330);
		mRadioDrcChoice.setOnClickListener(this);
		
		mRadioRegionA = (RadioButton)findViewById(R.id.region_a);
		mRadioRegionA.setTag(R.id.TAG_BLURAY_REGION_A);
		mRadioRegionA.setOnClickListener(this);
		mRadioRegionB = (RadioButton)findViewById(R.id.region_b);
		mRadioRegionB.setTag(R.id.TAG_BLURAY_REGION_B);
		mRadioRegionB.setOnClickListener(this);
		mRadioRegionC = (RadioButton)findViewById(R.id.region_c);
		mRadioRegionC.setTag(R.id.TAG_BLURAY_REGION_C);
		mRadioRegionC.setOnClickListener(this);
		mRadioRegionChoice = (RadioGroup)findViewById(R.id.region_choice);
		mRadioRegionChoice.setTag(331);
		mRadioRegionChoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener in init has an Integer tag; a view without one would
		// fail this cast.
		int tag = (Integer)v.getTag();
		switch (tag) {
		case R.id.TAG_BLURAY_DRC_AUTO:
			if (controlMessageSender!=null){
				// DRC sends the fixed constants "auto", "on" and "off", whatever the button text
				// shows.
				controlMessageSender.onReceive(widgetInfo, 330, AUTO, ButtonStatus.NONE);
			}
			break;
		case R.id.TAG_BLURAY_DRC_ON:
			if (controlMessageSender!=null){
				controlMessageSender.onReceive(widgetInfo, 330, ON, ButtonStatus.NONE);
			}
			break;
		case R.id.TAG_BLURAY_DRC_OFF:
			if (controlMessageSender!=null){
				controlMessageSender.onReceive(widgetInfo, 330, OFF, ButtonStatus.NONE);
			}
			break;
		case R.id.TAG_BLURAY_REGION_A:
			if (controlMessageSender!=null){
				// Region sends the button's visible text, which setUpView loads from string
				// resources, so editing those strings changes the value sent.
				controlMessageSender.onReceive(widgetInfo, 331, mRadioRegionA.getText().toString(), ButtonStatus.NONE);
			}
			break;
		case R.id.TAG_BLURAY_REGION_B:
			if (controlMessageSender!=null){
				controlMessageSender.onReceive(widgetInfo, 331, mRadioRegionB.getText().toString(), ButtonStatus.NONE);
			}
			break;
		case R.id.TAG_BLURAY_REGION_C:
			if (controlMessageSender!=null){
				controlMessageSender.onReceive(widgetInfo, 331, mRadioRegionC.getText().toString(), ButtonStatus.NONE);
			}
			break;
		default:
			if (controlMessageSender!=null){
				controlMessageSender.onReceive(widgetInfo, tag, "", ButtonStatus.NONE);				
			}
			break;
		}
	}
	
	private void setUpView() {
		// Group labels come from the configured controls 330 and 331 when present; otherwise the
		// inflated layout's text stays.
		ControlInfo drcInfo = widgetInfo.getControlInfo(330);
		if (drcInfo!=null){
			mDrcText.setText(Localization.localize(drcInfo.getLabel()));
		}
		
		ControlInfo regionInfo = widgetInfo.getControlInfo(331);
		if (regionInfo!=null){
			mRegionText.setText(Localization.localize(regionInfo.getLabel()));
		}
		
		mRadioDrcAuto.setText(R.string.drc_auto);
		mRadioDrcOn.setText(R.string.drc_on);
		mRadioDrcOff.setText(R.string.drc_off);
		
		mRadioRegionA.setText(R.string.region_A);
		mRadioRegionB.setText(R.string.region_B);
		mRadioRegionC.setText(R.string.region_C);
		
		// Each of the six buttons gets the same alpha selector from UITool.
		UITool.setAlphaSelector(mRadioDrcAuto);
		UITool.setAlphaSelector(mRadioDrcOn);
		UITool.setAlphaSelector(mRadioDrcOff);
		UITool.setAlphaSelector(mRadioRegionA);
		UITool.setAlphaSelector(mRadioRegionB);
		UITool.setAlphaSelector(mRadioRegionC);
	}
	
    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender) {
        this.controlMessageSender = controlMessageSender;
    }
	
	@Subscribe 
    public void onStatusMessageArrived(ReceivedStatusEvent event) {
		StatusResponse statusResponse = event.response;
		// Only status for widget type 11 and this widget's instance key, compared ignoring case,
		// is handled, so other widgets sharing the bus don't change this view.
		if (statusResponse.getWidgetTypeIdInt() == 11) {
			if (widgetInfo.getWidgetInstanceKey().equalsIgnoreCase(statusResponse.getWidgetInstanceKey())) {
				int controlId = statusResponse.getControlIdInt();
				// Both results start null for each event, so a reply that names neither entry
				// leaves the current selection alone.
				String  drcResult = null;
				String  regionResult = null;
				switch (controlId){
				case 231:
					//bluray available
					if (statusResponse.getValue().equals(AVAILABLE)) {
						 setEnabled(false,mRadioDrcChoice);
						 setEnabled(false,mRadioRegionChoice);
					}else {
						setEnabled(true,mRadioDrcChoice);
						setEnabled(true,mRadioRegionChoice);
					}
					break;
				case 330:
                    try {
                        JSONObject root = new JSONObject(statusResponse.getValue());
                        if (null != root) {
                            JSONArray array = root.getJSONArray(JSON_RESPONSE_KEY);
                            // When several entries match, the last one wins because each match
                            // overwrites drcResult.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                JSONArray params = object.getJSONArray(JSON_PARAM_KEY);
                                // For control 330 the name is read from index 1 of param; a param
                                // array shorter than two items throws JSONException and skips the
                                // update.
                                if (params.get(1).toString().equals(JSON_PARAM_VALUE_DRC)) {
                                    drcResult = object.getString(JSON_RESULTS_KEY);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					
					if (drcResult == null || drcResult.equals(JSON_RESULTS_VALUE_NOT_200)) {
						break;
					}
					
					// Keeps the text after the first '.'; for "mode.on" that is "on". With no '.',
					// indexOf gives -1, the start becomes 0, and the whole string is kept.
					mDrcValue = drcResult.substring(drcResult.indexOf('.') + 1);
	                updateDrcValue();
	                
					break;
				case 331:
                    try {
                        JSONObject root = new JSONObject(statusResponse.getValue());
                        if (null != root) {
                            JSONArray array = root.getJSONArray(JSON_RESPONSE_KEY);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                JSONArray params = object.getJSONArray(JSON_PARAM_KEY);
                                // Same parsing as the DRC case, matching the "bdregion" entry
                                // instead.
                                if (params.get(1).toString().equals(JSON_PARAM_VALUE_REGION)) {
                                    regionResult = object.getString(JSON_RESULTS_KEY);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					
					if (regionResult == null || regionResult.equals(JSON_RESULTS_VALUE_NOT_200)) {
						break;
					}
					
					mRegionValue = regionResult.substring(regionResult.indexOf('.') + 1);
	                updateRegionValue();
	                
					break;
				case 332:
                    try {
                        JSONObject root = new JSONObject(statusResponse.getValue());
                        if (null != root) {
                            JSONArray array = root.getJSONArray(JSON_RESPONSE_KEY);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                JSONArray params = object.getJSONArray(JSON_PARAM_KEY);
                                // Unlike 330 and 331, the 332 reply names its setting at index 0
                                // of param, and one reply can carry both settings.
                                if (params.get(0).toString().equals(JSON_PARAM_VALUE_REGION)) {
                                    regionResult = object.getString(JSON_RESULTS_KEY);
                                }else if (params.get(0).toString().equals(JSON_PARAM_VALUE_DRC)) {
                                	drcResult = object.getString(JSON_RESULTS_KEY);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // Leaves only when neither setting has a usable result; otherwise each usable
                    // one is applied on its own below.
                    if ((drcResult == null || drcResult.equals(JSON_RESULTS_VALUE_NOT_200)) && (regionResult == null || regionResult.equals(JSON_RESULTS_VALUE_NOT_200))) {
                        break;
                    }
                    
                    if (drcResult != null && !drcResult.equals(JSON_RESULTS_VALUE_NOT_200)) {
	                    mDrcValue = drcResult.substring(drcResult.indexOf('.') + 1);
	                    updateDrcValue();
                	}
                    
                    if (regionResult != null && !regionResult.equals(JSON_RESULTS_VALUE_NOT_200)) {
	                    mRegionValue = regionResult.substring(regionResult.indexOf('.') + 1);
	                    updateRegionValue();
                    }
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void updateDrcValue() {
		// A value that matches none of the three options leaves the checks as they were, but
		// onDrcChanged still restyles from whichever button is checked.
		if (mDrcValue.equalsIgnoreCase(AUTO)) {
			mRadioDrcAuto.setChecked(true);
			mRadioDrcOn.setChecked(false);
			mRadioDrcOff.setChecked(false);
		} else if (mDrcValue.equals(ON)) {
			mRadioDrcAuto.setChecked(false);
			mRadioDrcOn.setChecked(true);
			mRadioDrcOff.setChecked(false);
		} else if (mDrcValue.equals(OFF)) {
			mRadioDrcAuto.setChecked(false);
			mRadioDrcOn.setChecked(false);
			mRadioDrcOff.setChecked(true);
		}
		onDrcChanged();
	}
	
	private void updateRegionValue() {
		// Region values must match "A", "B" or "C" exactly, case included; anything else keeps the
		// previous check.
		if (mRegionValue.equals(REGION_A)) {
			mRadioRegionA.setChecked(true);
			mRadioRegionB.setChecked(false);
			mRadioRegionC.setChecked(false);
		} else if (mRegionValue.equals(REGION_B)) {
			mRadioRegionA.setChecked(false);
			mRadioRegionB.setChecked(true);
			mRadioRegionC.setChecked(false);
		} else if (mRegionValue.equals(REGION_C)) {
			mRadioRegionA.setChecked(false);
			mRadioRegionB.setChecked(false);
			mRadioRegionC.setChecked(true);
		}
		onRegionChanged();
	}
	
	/**
	 * Styling follows the checked state, not mDrcValue, so it also works when called from
	 * setColorSetting. The checked button gets a solid shape and the others transparent ones,
	 * positioned left, center and right to form one segmented bar. If none is checked, nothing
	 * changes.
	 */
	private void onDrcChanged(){
		if(mRadioDrcAuto.isChecked()){
			setCheckedStyle(mRadioDrcAuto, R.drawable.bluray_left_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOn, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOff, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
        }else if(mRadioDrcOn.isChecked()){
        	setCheckedStyle(mRadioDrcOn, R.drawable.bluray_center_solid, mColorSetting.getFgColor());
        	setUnCheckStyle(mRadioDrcAuto, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOff, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
        }else if(mRadioDrcOff.isChecked()){
        	setCheckedStyle(mRadioDrcOff, R.drawable.bluray_right_solid, mColorSetting.getFgColor());
        	setUnCheckStyle(mRadioDrcAuto, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOn, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
        }
	}
	
	/**
	 * Same segmented styling as onDrcChanged, with A on the left, B in the center and C on the
	 * right.
	 */
	private void onRegionChanged(){
		if(mRadioRegionA.isChecked()){
			setCheckedStyle(mRadioRegionA, R.drawable.bluray_left_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionB, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionC, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
        }else if(mRadioRegionB.isChecked()){
        	setCheckedStyle(mRadioRegionB, R.drawable.bluray_center_solid, mColorSetting.getFgColor());
        	setUnCheckStyle(mRadioRegionA, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionC, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
        }else if(mRadioRegionC.isChecked()){
        	setCheckedStyle(mRadioRegionC, R.drawable.bluray_right_solid, mColorSetting.getFgColor());
        	setUnCheckStyle(mRadioRegionA, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionB, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
        }
	}


	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo =  widgetInfo;
		// Registering on the bus before sending 332 below lets the handler receive any status
		// reply that follows the request.
		EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(this.widgetInfo);
		// Needs widgetInfo set on the line above, since it reads the control labels from it.
		setUpView();
		if (null!=controlMessageSender) {
            // The status handler's 332 case reads both the DRC and region entries from one reply,
            // so this call can fill both groups at once.
            controlMessageSender.onReceive(this.widgetInfo, 332, "true", ButtonStatus.NONE);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters from the bus that attachWidgetInfo registered on; registering again happens
		// only through another attachWidgetInfo call.
		EventBus.unregister(this);
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	/**
	 * Stores the colours first, because the restyling calls below read mColorSetting. It then
	 * recolours the labels and reapplies both groups' checked styles with the new colours.
	 */
	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation whichColorSetting) {
		mColorSetting = colorSetting;
		mDrcText.setTextColor(mColorSetting.getFgColor());
		mRegionText.setTextColor(mColorSetting.getFgColor());
		onDrcChanged();
		onRegionChanged();
	}
	
	/**
	 * Checked: the text takes the setting's tb colour, and the shape is tinted with the colour
	 * passed in, using SRC_ATOP, so the text stands out against the filled shape.
	 */
	private void setCheckedStyle(RadioButton view, int resId, int ColorFGId){
		view.setTextColor(mColorSetting.getTbColor());
		view.setBackgroundResource(resId);
		view.getBackground().setColorFilter(ColorFGId, PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * Unchecked: the text and the outline shape both take the passed colour, so only the checked
	 * button looks filled.
	 */
	private void setUnCheckStyle(RadioButton view, int resId, int ColorFGId){
		view.setTextColor(ColorFGId);
		view.setBackgroundResource(resId);
		view.getBackground().setColorFilter(ColorFGId, PorterDuff.Mode.SRC_ATOP);
	}

    /**
     * Sends the ImageView's Integer tag as the control id with the given button status and an
     * empty value; nothing is sent when no sender is set.
     */
    public void sendAction(ButtonStatus action, ImageView control) {
        int tag = (Integer)control.getTag();
        if (controlMessageSender!=null){
            controlMessageSender.onReceive(widgetInfo, tag, "", action);
        }
    }

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {

	}
	
	/**
	 * Dims a disabled group to 0.4 alpha and turns off the group and each of its direct children,
	 * so the radio buttons stop taking clicks too.
	 */
	private void setEnabled(boolean enabled, RadioGroup group){
		if (enabled) {
			group.setAlpha(1f);
		}
		else{
			group.setAlpha(0.4f);
		}
		group.setEnabled(enabled);
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(enabled);
		}
	}

	@Override
	public View getWidgetView() {
		// Returns this view itself as the widget's view.
		return this;
	}
}
