/*
 * Shows a light's colour as hue, saturation and brightness bars, with on/off and dim/bright radio
 * buttons. Each user change goes out through sendAction as a numeric control id and a string
 * value. Status events coming back through onControlMessageReceived move the same bars and
 * buttons. A hue change recolours the saturation and brightness gradients and the thumb tints. The
 * static colour setting and attachWidgetInfo must both be in place before onCreateView, because
 * init reads them while it builds the view.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.animation.ArgbEvaluator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Serves as its own click listener for the radio buttons and its own touch listener for the
 * stepper and send buttons. The three inner listener classes handle the seek bars.
 */
public class LightLayout36FragmentColor extends BaseFragmentImpl implements View.OnClickListener, OnTouchEventsListener
{
	private RadioButton buttonOn;
	private RadioButton buttonOff;
	private View color_frag_view;
	private RadioButton buttonDim;
	private RadioButton buttonBrt;
	private CabinSeekBar lgtHue;
	private CabinSeekBar lgtSaturation;
	private CabinSeekBar lgtBrightness;
	/**
	 * These copies of the bar positions are what the +/- steppers step from. processHue,
	 * processSat and processBrt keep them in step with slider drags and with incoming status.
	 */
	private int currentHueProgressPosition;
	private int currentSatProgressPosition;
	private int currentBrtProgressPosition;
	private ImageButton buttonHueInc;
	private ImageButton buttonHueDec;
	private ImageButton buttonSatInc;
	private ImageButton buttonSatDec;
	private ImageButton buttonBrtInc;
	private ImageButton buttonBrtDec;
	private Button buttonSend;
	private RadioGroup onOffChoice;
	private RadioGroup dimBrtChoice;
	private float barwidth;
	/**
	 * The hue anchor colours are filled in by init. findHueColor blends between neighbouring pairs
	 * of them.
	 */
	private int color0;
	private int color60;
	private int color120;
	private int color180;
	private int color240;
	private int color300;
	private int color360;
	private int SEMI_TRANSPARENT_BLACK = 0x80000000;
	private int VERY_TRANSPARENT_BLACK = 0x40000000;
	/**
	 * Shared by findHueColor and setSwatch. Its evaluate method returns a boxed Integer ARGB
	 * value, which is why the results are cast.
	 */
	ArgbEvaluator evalColor;
	/**
	 * hue_argb is the colour picked on the hue bar. The bar-end values copy it when the saturation
	 * and brightness gradients are rebuilt, so they start as opaque black until the first hue is
	 * processed.
	 */
	int hue_argb            = 0xff000000;
	int huethumb_argb       = 0xff000000;
	int saturationbarend_argb = 0xff000000;
	int saturationthumb_argb  = 0xff000000;
	int brightnessbarend_argb = 0xff000000;
	int brightnessthumb_argb  = 0xff000000;
	ColorFilter huefilter;
	ColorFilter saturationfilter;
	ColorFilter brightnessfilter;
	Drawable huethumb;
	Drawable saturationthumb;
	Drawable brightnessthumb;
    /**
     * These flags are true until the first status value for that bar arrives. A first value of 0
     * then moves the bar but skips recolouring, and every later value is processed.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;

	/**
	 * Static, so one setting is shared by all instances and outlives view recreation. setLCPColors
	 * and the update*Btn methods read it, so it must be non-null before onCreateView.
	 */
	private static ColorSetting mColorSetting;
	private TextView tvColour;
	private TextView tvSaturation;
	private TextView tvBrightness;
	/**
	 * Scratch holder for the value most recently parsed by the update*Slider methods.
	 */
	protected int progressValue;
	private WidgetInfo widgetInfo;
	private ActionMessageSender mActionMessageSender;
	/**
	 * True after the On button is checked or clicked. onClick uses it to skip sending a second On
	 * while the lights are already on.
	 */
	private boolean lightsOn = Boolean.FALSE;
	private OnTouchEventsState mOnTouchEventsState;
	public LightLayout36FragmentColor()
	{
		super();
		new Bundle();
	}

    /**
     * Builds the widgets, then calls setColorSetting with the stored static setting. That call
     * restyles the three labels now that tvColour exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
    	color_frag_view = inflater.inflate(R.layout.view_lights_layout36_fragment_color, container, false);
    	init(color_frag_view);
    	setColorSetting(mColorSetting, null);

    	return color_frag_view;
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    }

	/**
	 * Passes the view and CabinDesk's main nodes to the inherited showAppSettings.
	 */
	@Override
	public void prepareView(View viewBase)
	{
		showAppSettings(viewBase, CabinDesk.getInst().getMainNodes());
	}

    /**
     * Looks up every widget and wires its listeners. It then builds the hue gradient and finishes
     * by applying colours and labels, which needs both mColorSetting and widgetInfo to be set
     * already.
     */
    private void init(View theFragmentView)
    {
    	buttonOn  = (RadioButton) theFragmentView.findViewById(R.id.lights_on);
		buttonOn.setOnClickListener(this);
		buttonOff  = (RadioButton) theFragmentView.findViewById(R.id.lights_off);
		buttonOff.setOnClickListener(this);
		onOffChoice = (RadioGroup)theFragmentView.findViewById(R.id.lgt_onOff_choice);
		// onClick has no case for the group's id, so a click on the group itself falls to the
		// default branch.
		onOffChoice.setOnClickListener(this);
		// The steppers and the send button report through onTouchPressed and related methods
		// rather than onClick.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		tvColour = (TextView) color_frag_view.findViewById(R.id.tvColour);
		tvSaturation = (TextView) color_frag_view.findViewById(R.id.tvSaturation);
		tvBrightness = (TextView) color_frag_view.findViewById(R.id.tvBrightness);

		buttonHueInc = (ImageButton) color_frag_view.findViewById(R.id.hue_inc);
		buttonHueDec = (ImageButton) color_frag_view.findViewById(R.id.hue_dec);
		mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
		currentHueProgressPosition = 0;

		buttonSatInc = (ImageButton) color_frag_view.findViewById(R.id.sat_inc);
		buttonSatDec = (ImageButton) color_frag_view.findViewById(R.id.sat_dec);
		mOnTouchEventsState.setOnTouchEventsListener(buttonSatInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonSatDec);
		currentSatProgressPosition = 0;

		buttonBrtInc = (ImageButton) color_frag_view.findViewById(R.id.brt_inc);
		buttonBrtDec = (ImageButton) color_frag_view.findViewById(R.id.brt_dec);
		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);
		currentBrtProgressPosition = 0;

		buttonDim  = (RadioButton) theFragmentView.findViewById(R.id.lights_dim);
		buttonDim.setOnClickListener(this);
		buttonBrt  = (RadioButton) theFragmentView.findViewById(R.id.lights_bright);
		buttonBrt.setOnClickListener(this);

		buttonSend = (Button) color_frag_view.findViewById(R.id.send_color);
		mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

		lgtHue = (CabinSeekBar) theFragmentView.findViewById(R.id.seekbar_hue);
		lgtHue.setCabinSeekBarChangeLister(new huebarListener());
		lgtHue.setThresholdInMillis(400L);
		// Each bar is tagged with the control id it sends and receives: 98 for hue, 352 for
		// saturation and 353 for brightness.
		lgtHue.setTag(Integer.valueOf(98));
		Resources resources = CabinRemote.getApp().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		TypedValue val = new TypedValue();
		resources.getValue(R.dimen.lightColorSeekbarLength, val, true);
		// Resolves the dimension resource to pixels for this display. The gradients span 0 to
		// barwidth, so their colours line up with the drawn bar.
		barwidth = val.getDimension(metrics);
		// Fully saturated, full-value colours at every 60 degrees of hue
		color0   = Color.HSVToColor(new float[]{  0, 1, 1});
		color60  = Color.HSVToColor(new float[]{ 60, 1, 1});
		color120 = Color.HSVToColor(new float[]{120, 1, 1});
		color180 = Color.HSVToColor(new float[]{180, 1, 1});
		color240 = Color.HSVToColor(new float[]{240, 1, 1});
		color300 = Color.HSVToColor(new float[]{300, 1, 1});
		color360 = Color.HSVToColor(new float[]{360, 1, 1});
		int[] colors = new int[] {color0, color60, color120, color180, color240, color300, color360};
		// With null positions the seven colours are spaced evenly across the bar, one every sixth
		// of its width. CLAMP repeats the end colours past either edge.
		Shader shader = new LinearGradient(0,0, barwidth,0, colors, null, Shader.TileMode.CLAMP);
		// Eight radii, an x and y pair for each of the four corners, all 60 pixels, with no inner
		// cut-out.
		RoundRectShape rr = new RoundRectShape(new float[]{60,60, 60,60, 60,60, 60,60},null,null);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setShader(shader);
		lgtHue.setProgressDrawable(sd);

		evalColor = new ArgbEvaluator();

		lgtSaturation = (CabinSeekBar) theFragmentView.findViewById(R.id.seekbar_saturation);
		lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
		lgtSaturation.setThresholdInMillis(400L);
		lgtSaturation.setTag(Integer.valueOf(352));

		lgtBrightness = (CabinSeekBar) theFragmentView.findViewById(R.id.seekbar_brightness);
		lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
		lgtBrightness.setThresholdInMillis(400L);
		lgtBrightness.setTag(Integer.valueOf(353));

		// setLCPColors runs first so the buttons are styled before setLCPWidgetInfo replaces their
		// text with the configured labels.
		setLCPColors();
		setLCPWidgetInfo();
    }

	/**
	 * If no sender has been set, the value is dropped, but the changed badge is still shown either
	 * way.
	 */
	private void sendAction(Integer controlId, String aValue, ButtonStatus aButtonStatus)
	{
		if(mActionMessageSender!=null)
		{
			mActionMessageSender.onReceive(widgetInfo, controlId, aValue, aButtonStatus);
		}

		showChangedBadge();
	}

	/**
	 * Marks the preset source fragment as changed, if one exists.
	 */
	private void showChangedBadge()
	{
		PresetSourceFragment presetsourcefrag = PresetSourceFragment.getInst();
		if (presetsourcefrag != null)
			presetsourcefrag.setBadge();
	}

	/**
	 * Order matters here. findHueColor sets hue_argb, the two gradient updates copy it into the
	 * bar-end colours, and setSwatch then tints the thumbs from the saturation bar-end colour.
	 */
	private void processHue(int aProgressPosition)
	{
		currentHueProgressPosition=aProgressPosition;
		findHueColor(aProgressPosition);
		updateSatGradient();
		updateBrtGradient();
		setSwatch();
	}

	/**
	 * Only records the position. Callers call setSwatch themselves when the thumb tint should
	 * follow.
	 */
	private void processSat(int aProgressPosition)
	{
		currentSatProgressPosition=aProgressPosition;
	}

	/**
	 * Brightness itself stays enabled at zero so it can be raised again. Any nonzero value
	 * restores full opacity and enables the greyed controls.
	 */
	private void processBrt(int aProgressPosition)
	{
		currentBrtProgressPosition=aProgressPosition;
		// Zero brightness greys out the hue, saturation and send controls
		if (aProgressPosition == 0)
		{
			lgtHue.setEnabled(false);
			lgtHue.setAlpha(.5f);
			buttonHueInc.setEnabled(false);
			buttonHueInc.setAlpha(.5f);
			buttonHueDec.setEnabled(false);
			buttonHueDec.setAlpha(.5f);
			lgtSaturation.setEnabled(false);
			lgtSaturation.setAlpha(.5f);
			buttonSatInc.setEnabled(false);
			buttonSatInc.setAlpha(.5f);
			buttonSatDec.setEnabled(false);
			buttonSatDec.setAlpha(.5f);
			buttonSend.setEnabled(false);
			buttonSend.setAlpha(.5f);
		}
		else
		{
			lgtHue.setEnabled(true);
			lgtHue.setAlpha(1f);
			buttonHueInc.setEnabled(true);
			buttonHueInc.setAlpha(1f);
			buttonHueDec.setEnabled(true);
			buttonHueDec.setAlpha(1f);
			lgtSaturation.setEnabled(true);
			lgtSaturation.setAlpha(1f);
			buttonSatInc.setEnabled(true);
			buttonSatInc.setAlpha(1f);
			buttonSatDec.setEnabled(true);
			buttonSatDec.setAlpha(1f);
			buttonSend.setEnabled(true);
			buttonSend.setAlpha(1f);
		}
	}

	public void setControlMessageSender(ActionMessageSender aActionMessageSender)
	{
		mActionMessageSender = aActionMessageSender;
	}

	/**
	 * Acts only on widget type "6" messages whose instance id matches this widget. Each known
	 * control id updates its own bar or button, and unknown ids are ignored.
	 */
	public void onControlMessageReceived(ReceivedStatusEvent event)
	{
		if ("6".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
		{
			int lcpControlID = event.response.getControlIdInt();
			switch (lcpControlID)
			{
				case 98:
					updateHueSlider(event.response.getValue());
					break;
				case 352:
					updateSaturationSlider(event.response.getValue());
					break;
				case 353:
					updateBrightnessSlider(event.response.getValue());
					break;
				case 253:
					updateCabinOnBtn(event.response.getValue());
					break;
				case 254:
					updateCabinOffBtn(event.response.getValue());
					break;
				case 252:
					updateDimBtn(event.response.getValue());
					break;
				case 251:
					updateBrightBtn(event.response.getValue());
					break;
			}
		}
	}

	/**
	 * Stores the setting before the null check, so a call made before the view exists still takes
	 * effect once onCreateView runs.
	 */
	public void setColorSetting(ColorSetting cs, ViewLocation l)
	{
		LightLayout36FragmentColor.mColorSetting = cs;
		if (tvColour == null) return; // no view yet: onCreateView styles the labels
    	tvColour.setTextColor(mColorSetting.getFgColor());
    	tvColour.setBackgroundResource(0);
    	tvSaturation.setTextColor(mColorSetting.getFgColor());
    	tvSaturation.setBackgroundResource(0);
    	tvBrightness.setTextColor(mColorSetting.getFgColor());
    	tvBrightness.setBackgroundResource(0);
	}

	/**
	 * Only unchecked buttons are reset to the foreground text colour and no background. Checked
	 * ones keep the styling given by the update*Btn methods.
	 */
	private void setLCPColors()
	{
		if (!buttonOn.isChecked())
		{
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(0);
		}
		if (!buttonOff.isChecked())
		{
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(0);
		}
		if (!buttonDim.isChecked())
		{
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(0);
		}
		if (!buttonBrt.isChecked())
		{
			buttonBrt.setTextColor(mColorSetting.getFgColor());
			buttonBrt.setBackgroundResource(0);
		}

		// The send button's styling depends on its activated state, not a checked state.
		if (!buttonSend.isActivated())
		{
			buttonSend.setTextColor(mColorSetting.getFgColor());
			buttonSend.setBackgroundResource(0);
		}

		if (color_frag_view != null)
		{
			color_frag_view.setBackgroundColor(0);
		}

		buttonHueInc.setBackgroundResource(0);
		// The plus and minus icons are loaded by name through the resource manager, which is given
		// the foreground colour.
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

		buttonHueDec.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

		buttonSatInc.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

		buttonSatDec.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

		buttonBrtInc.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

		buttonBrtDec.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
	}

	public void attachWidgetInfo(WidgetInfo aWidgetInfo)
	{
		widgetInfo = aWidgetInfo;
	}

	/**
	 * Labels come from control ids 253 (on), 254 (off), 252 (dim) and 251 (bright). A control
	 * missing from the widget's config leaves the layout's text in place. widgetInfo must be
	 * attached first.
	 */
	private void setLCPWidgetInfo()
	{
		ControlInfo cabinOn = widgetInfo.getControlInfo(253);
		ControlInfo cabinOff = widgetInfo.getControlInfo(254);
		if (cabinOn != null)
		{
			buttonOn.setText(Localization.localize(cabinOn.getLabel()));
		}
		if (cabinOff != null)
		{
			buttonOff.setText(Localization.localize(cabinOff.getLabel()));
		}

		ControlInfo cabinDim = widgetInfo.getControlInfo(252);
		ControlInfo cabinBrt = widgetInfo.getControlInfo(251);
		if (cabinDim != null)
		{
			buttonDim.setText(Localization.localize(cabinDim.getLabel()));
		}
		if (cabinBrt != null)
		{
			buttonBrt.setText(Localization.localize(cabinBrt.getLabel()));
		}

	}

	/**
	 * Only the exact string "true" counts as checked. Any other value, including null, unchecks
	 * the button and clears lightsOn.
	 */
	private void updateCabinOnBtn(String enableButt)
	{
		if (Boolean.TRUE.toString().equals(enableButt))
		{
			buttonOn.setChecked(true);
			buttonOn.setTextColor(mColorSetting.getTbColor());
			buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
			// SRC_IN keeps the drawable's shape but fills it with the foreground colour, so the
			// checked highlight follows the colour setting.
			buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
			lightsOn = Boolean.TRUE;
		}
		else
		{
			buttonOn.setChecked(false);
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(0);
			lightsOn = Boolean.FALSE;
		}
	}

	/**
	 * Both this method and updateCabinOnBtn write lightsOn, so whichever status message arrives
	 * last decides its value.
	 */
	private void updateCabinOffBtn(String enableButt)
	{
		if (Boolean.TRUE.toString().equals(enableButt))
		{
			buttonOff.setChecked(true);
			buttonOff.setTextColor(mColorSetting.getTbColor());
			buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
			lightsOn = Boolean.FALSE;
		}
		else
		{
			buttonOff.setChecked(false);
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(0);
			lightsOn = Boolean.TRUE;
		}
	}

	/**
	 * Parses with the default locale's number format. A value such as "90.7" becomes 90 through
	 * intValue before it moves the bar.
	 */
	private void updateHueSlider(String aHue)
	{
		try
		{
			progressValue = NumberFormat.getNumberInstance().parse(aHue).intValue();
			lgtHue.setProgress(progressValue);
			// A first status value of 0 moves the bar but leaves the gradients and thumbs
			// untouched. Later values, or a nonzero first value, recolour everything.
			if (!initialHueSliderValue || progressValue != 0)
					processHue(progressValue);
			initialHueSliderValue = false;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	private void updateSaturationSlider(String aSat)
	{
		try
		{
			// The device sends saturation as a fraction, parsed with a fixed US format so "0.45"
			// reads the same on any locale. It is scaled to 45 on a 0–100 bar, and the cast
			// truncates, so 0.457 becomes 45.
			progressValue = (int)(NumberFormat.getNumberInstance(Locale.US).parse(aSat).floatValue() * 100);
			lgtSaturation.setProgress(progressValue);
			if (!initialSatSliderValue || progressValue != 0)
			{
				processSat(progressValue);
				setSwatch();
			}
			initialSatSliderValue = false;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike hue and saturation there is no first-value check, so a first value of 0 greys out the
	 * hue, saturation and send controls at once.
	 */
	private void updateBrightnessSlider(String aBrt)
	{
		try
		{
			progressValue = NumberFormat.getNumberInstance().parse(aBrt).intValue();
			lgtBrightness.setProgress(progressValue);
			processBrt(progressValue);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * GONE removes the dim, bright and send buttons from the layout, not just from view.
	 */
	public void setBottomButtonsVisibility(boolean aVisibility)
	{
		if (aVisibility)
		{
			buttonBrt.setVisibility(View.VISIBLE);
			buttonDim.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.VISIBLE);
		}
		else
		{

			buttonBrt.setVisibility(View.GONE);
			buttonDim.setVisibility(View.GONE);
			buttonSend.setVisibility(View.GONE);

		}
	}

	/**
	 * Same rule as the on/off updates: only "true" checks the button. Dim uses the on-style
	 * checked drawable.
	 */
	private void updateDimBtn(String enableButt)
	{
		if (Boolean.TRUE.toString().equals(enableButt))
		{
			buttonDim.setChecked(true);
			buttonDim.setTextColor(mColorSetting.getTbColor());
			buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
		}
		else
		{
			buttonDim.setChecked(false);
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(0);
		}
	}

	/**
	 * Bright uses the off-style checked drawable, tinted with the foreground colour the same way.
	 */
	private void updateBrightBtn(String enableButt)
	{
		if (Boolean.TRUE.toString().equals(enableButt))
		{
			buttonBrt.setChecked(true);
			buttonBrt.setTextColor(mColorSetting.getTbColor());
			buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
		}
		else
		{
			buttonBrt.setChecked(false);
			buttonBrt.setTextColor(mColorSetting.getFgColor());
			buttonBrt.setBackgroundResource(0);
		}
	}

	// Interpolates the hue colour between the two neighbouring 60-degree anchor colours
	private void findHueColor(int hue)
	{
		try
		{
			// Integer division picks the 60-degree segment. For example, hue 90 gives segment 1
			// and fraction (90-60)/60 = 0.5, which is halfway between color60 and color120.
			switch(hue/60)
			{
				case 0:
					hue_argb = (Integer) evalColor.evaluate((float) hue / 60.0f, color0, color60);
					break;
				case 1:
					hue_argb = (Integer) evalColor.evaluate((float) (hue - 60) / 60.0f, color60, color120);
					break;
				case 2:
					hue_argb = (Integer) evalColor.evaluate((float) (hue - 120) / 60.0f, color120, color180);
					break;
				case 3:
					hue_argb = (Integer) evalColor.evaluate((float) (hue - 180) / 60.0f, color180, color240);
					break;
				case 4:
					hue_argb = (Integer) evalColor.evaluate((float) (hue - 240) / 60.0f, color240, color300);
					break;
				case 5:
					hue_argb = (Integer) evalColor.evaluate((float) (hue - 300) / 60.0f, color300, color360);
					break;
				// Hue 360 up to 419 gives segment 6, which uses the end colour directly.
				case 6:
					hue_argb = color360;
					break;
				// Any value from 420 upward falls here and becomes opaque black.
				default:
					hue_argb = 0xff000000;
					break;
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
	}

	/**
	 * Reads the saturation bar directly, not currentSatProgressPosition. The same tint is applied
	 * to all three thumbs.
	 */
	private void setSwatch()
	{
		int sat = lgtSaturation.getProgress();
		// Blends from white at 0 to the hue-derived bar-end colour at 100. At 50, for example, the
		// tint is halfway between white and the current hue colour.
		saturationthumb_argb = (Integer) evalColor.evaluate((float) sat /100.0f, 0xffffffff, saturationbarend_argb);
		huethumb = lgtHue.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb,PorterDuff.Mode.MULTIPLY) ;
		huethumb.setColorFilter(saturationfilter);
		saturationthumb = lgtSaturation.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb,PorterDuff.Mode.MULTIPLY);
		saturationthumb.setColorFilter(saturationfilter);
		brightnessthumb = lgtBrightness.getSeekBarThumb();
		brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb,PorterDuff.Mode.MULTIPLY);
		brightnessthumb.setColorFilter(brightnessfilter);
	}

	/**
	 * Each progress change recolours and sends the raw hue value as control 98. The start and stop
	 * tracking callbacks do nothing.
	 */
	private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister
	{

		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser)
		{
			processHue(progress);
			sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar)
		{

		}

	}

	private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister
	{

		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser)
		{
			processSat(progress);
			setSwatch();
			// Converts back to the fraction the device uses, so progress 45 is sent as "0.45".
			sendAction(352, String.valueOf((float) progress / 100), ButtonStatus.NONE);
		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar)
		{

		}

	}

	private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister
	{

		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser)
		{
			processBrt(progress);
			sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar)
		{

		}

	}

	/**
	 * Unchecks both dim and bright and resets their styling to the foreground colour with no
	 * background.
	 */
	private void clearBrightnessBtns()
	{
		buttonBrt.setChecked(false);
		buttonBrt.setTextColor(mColorSetting.getFgColor());
		buttonBrt.setBackgroundResource(0);
		buttonDim.setChecked(false);
		buttonDim.setTextColor(mColorSetting.getFgColor());
		buttonDim.setBackgroundResource(0);
	}

	/**
	 * The saturation bar runs from white at the left to the current hue colour at the right, over
	 * the same width and corners as the hue bar.
	 */
	private void updateSatGradient()
	{
		saturationbarend_argb = hue_argb;
		int[] colors = new int[] {0xffffffff, saturationbarend_argb};
		Shader satshader = new LinearGradient(0,0, barwidth,0, colors, null, Shader.TileMode.CLAMP);
		RoundRectShape satrr = new RoundRectShape(new float[]{60,60, 60,60, 60,60, 60,60},null,null);
		ShapeDrawable satsd = new ShapeDrawable(satrr);
		satsd.getPaint().setShader(satshader);
		lgtSaturation.setProgressDrawable(satsd);
	}

	/**
	 * The brightness bar runs from black to the current hue colour, which is why it needs
	 * rebuilding after every hue change.
	 */
	private void updateBrtGradient()
	{
		brightnessbarend_argb = hue_argb;
		int[] colors = new int[] {0xff000000, brightnessbarend_argb};
		Shader satshader = new LinearGradient(0,0, barwidth,0, colors, null, Shader.TileMode.CLAMP);
		RoundRectShape satrr = new RoundRectShape(new float[]{60,60, 60,60, 60,60, 60,60},null,null);
		ShapeDrawable satsd = new ShapeDrawable(satrr);
		satsd.getPaint().setShader(satshader);
		lgtBrightness.setProgressDrawable(satsd);
	}

	/**
	 * Enables the three bars and the dim and bright buttons. The stepper and send buttons are not
	 * changed here.
	 */
	private void enableControls()
	{
		lgtHue.setEnabled(true);
		lgtSaturation.setEnabled(true);
		lgtBrightness.setEnabled(true);
		buttonDim.setEnabled(true);
		buttonBrt.setEnabled(true);
	}

	/**
	 * Disables the same five controls that enableControls turns on.
	 */
	private void disableControls()
	{
		lgtHue.setEnabled(false);
		lgtSaturation.setEnabled(false);
		lgtBrightness.setEnabled(false);
		buttonDim.setEnabled(false);
		buttonBrt.setEnabled(false);
	}

	/**
	 * On, dim and bright send "true" and off sends "false", each as PRESSED.
	 */
	@Override
	public void onClick(View aButton)
	{
		switch(aButton.getId())
		{
			case R.id.lights_on:
				// When lightsOn is already true, pressing On again sends nothing.
				if (!lightsOn)
				{
					sendAction(253, String.valueOf(Boolean.TRUE), ButtonStatus.PRESSED);
					lightsOn = Boolean.TRUE;
				}
				break;
			case R.id.lights_off:
				sendAction(254, String.valueOf(Boolean.FALSE), ButtonStatus.PRESSED);
				lightsOn = Boolean.FALSE;
				break;
			case R.id.lights_dim:
				sendAction(252, String.valueOf(Boolean.TRUE),ButtonStatus.PRESSED);
				break;
			case R.id.lights_bright:
				sendAction(251, String.valueOf(Boolean.TRUE),ButtonStatus.PRESSED);
				break;
			default:
				break;
		}
	}

	/**
	 * Dims the pressed view to 0.2 alpha as feedback. Release, cancel and move each restore full
	 * opacity.
	 */
	@Override
	public void onTouchPressed(View aView, ButtonStatus aButtonStatus)
	{
		aView.setAlpha(0.2f);
		switch (aView.getId())
		{
			case R.id.hue_inc:
				if(currentHueProgressPosition < lgtHue.getMax())
				{
					// With a step of 1 every value is already on the grid, so each press adds
					// exactly one, up to the bar's maximum.
					if (currentHueProgressPosition % 1 != 0)
						currentHueProgressPosition = (currentHueProgressPosition / 1 + 1) * 1;
					else
						currentHueProgressPosition += 1;
					lgtHue.setProgress(currentHueProgressPosition);
					processHue(currentHueProgressPosition);
					sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
				}
				break;

			case R.id.hue_dec:
				if(currentHueProgressPosition > 0)
				{
					if (currentHueProgressPosition % 1 != 0)
						currentHueProgressPosition = (currentHueProgressPosition / 1 - 1) * 1;
					else
						currentHueProgressPosition -= 1;
					lgtHue.setProgress(currentHueProgressPosition);
					processHue(currentHueProgressPosition);
					sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
				}
				break;

			case R.id.sat_inc:
				if(currentSatProgressPosition < lgtSaturation.getMax())
				{
					// Snaps up to the next multiple of 10. For example, 37 becomes 40, and 40
					// becomes 50.
					if (currentSatProgressPosition % 10 != 0)
						currentSatProgressPosition = (currentSatProgressPosition / 10 + 1) * 10;
					else
						currentSatProgressPosition += 10;
					lgtSaturation.setProgress(currentSatProgressPosition);
					processSat(currentSatProgressPosition);
					setSwatch();
					float sat_float = (float) currentSatProgressPosition / 100;
					sendAction(352, String.valueOf(sat_float), ButtonStatus.NONE);
				}
				break;

			case R.id.sat_dec:
				if(currentSatProgressPosition > 0)
				{
					// Snaps down to the multiple of 10 below. For example, 37 becomes 30, and 40
					// becomes 30.
					if (currentSatProgressPosition % 10 != 0)
						currentSatProgressPosition = (currentSatProgressPosition / 10) * 10;
					else
						currentSatProgressPosition -= 10;
					lgtSaturation.setProgress(currentSatProgressPosition);
					processSat(currentSatProgressPosition);
					setSwatch();
					float sat_float = (float) currentSatProgressPosition / 100;
					sendAction(352, String.valueOf(sat_float), ButtonStatus.NONE);
				}
				break;

			case R.id.brt_inc:
				if(currentBrtProgressPosition < lgtBrightness.getMax())
				{
					// Uses the same snap-up rule as saturation, but sends the integer position
					// unscaled.
					if (currentBrtProgressPosition % 10 != 0)
						currentBrtProgressPosition = (currentBrtProgressPosition / 10 + 1) * 10;
					else
						currentBrtProgressPosition += 10;
					lgtBrightness.setProgress(currentBrtProgressPosition);
					processBrt(currentBrtProgressPosition);
					sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
				}
				break;

			case R.id.brt_dec:
				if(currentBrtProgressPosition > 0)
				{
					// Stepping down to 0 passes through processBrt, which greys out the hue,
					// saturation and send controls.
					if (currentBrtProgressPosition % 10 != 0)
						currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
					else
						currentBrtProgressPosition -= 10;
					lgtBrightness.setProgress(currentBrtProgressPosition);
					processBrt(currentBrtProgressPosition);
					sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
				}
				break;
			case R.id.send_color:
				// Control 357 carries no colour value. It sends "true" as a trigger, with status
				// NONE rather than PRESSED.
				sendAction(357, String.valueOf(Boolean.TRUE), ButtonStatus.NONE);
				break;
		}
	}

	/**
	 * Undoes the 0.2 alpha applied on press.
	 */
	@Override
	public void onTouchReleased(View aView, ButtonStatus aButtonStatus)
	{
		aView.setAlpha(1.0f);
	}

	@Override
	public void onTouchCancel(View aView, ButtonStatus aButtonStatus)
	{
		aView.setAlpha(1.0f);
	}

	@Override
	public void onTouchMove(View aView, ButtonStatus aButtonStatus)
	{
		// A move also restores full opacity, so dragging off a pressed button removes its dimmed
		// look.
		aView.setAlpha(1.0f);
	}
}
