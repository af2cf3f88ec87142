/*
 * Light-control widget that pairs an on/off switch and an intensity seek bar with a color label
 * that swaps the panel for a scrolling roller of color choices. User input goes through sendAction
 * as control ids 40 (switch), 96 (intensity) and 98 (color key), and each send also sets the badge
 * on the preset fragment. Status events for widget type "6" with this widget's instance id drive
 * the same controls back. attachWidgetInfo loads the roller items from the first control's data
 * map and reads mColorSetting without a null check, so setColorSetting must come first. Color
 * events and roller clicks index into the items that attachWidgetInfo loads.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.RollerView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.adapter.RollerTextAdapter;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LightLayout17 extends LinearLayout implements ActionAwareWidget,
		RollerView.OnRollerClickedListener, CabinSeekBar.OnCabinSeekBarChangeLister,
		View.OnClickListener, CabinSwitch.OnSwitchClickListener {

	/**
	 * Last intensity parsed from a status message; dragging the seek bar does not update it.
	 */
	protected int progressValue;

	private CabinSwitch mSwitchOnOff;
	private CabinSeekBar lgtIntensity;
	private ColorSetting mColorSetting;
	private ImageButton icnDim;
	private ImageButton icnBright;
	private WidgetInfo widgetInfo;
	private List<DataMapType.ItemList.Item> items;
	private RollerView roller;
	private TextView colorText;
	private TextView mColorTextWithHyphen;
	private View intensityContainer;
	private ActionMessageSender mActionMessageSender;

	public LightLayout17(Context context) {
		super(context);
		init(null);
	}

	public LightLayout17(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout17(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	private void init(AttributeSet attrs) {
		// Passes -1 as the style attribute so both constructor paths share one setup.
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyleAttr) {
		// Inflates the layout into this view, so every findViewById below depends on it.
		inflate(getContext(), R.layout.view_lights_layout17, this);

		mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt_onoff);
		icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
		lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
		icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
		colorText = (TextView) findViewById(R.id.color);
		roller = (RollerView) findViewById(R.id.roller);
		mColorTextWithHyphen = (TextView) findViewById(R.id.colorText);
		intensityContainer = findViewById(R.id.light_Layout_intensity_container);

		// Switch and seek bar get the same 400 ms threshold value.
		mSwitchOnOff.setThresholdInMillis(400);
		mSwitchOnOff.setCabinSwitchClickListener(this);

		lgtIntensity.setThresholdInMillis(400);
		// The tag is 96, the same control id used for intensity messages.
		lgtIntensity.setTag(96);
		lgtIntensity.setCabinSeekBarChangeLister(this);
		lgtIntensity.setEnabled(true);

		roller.addClickingListener(this);

		mColorTextWithHyphen.setOnClickListener(this);
		colorText.setOnClickListener(this);
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
		mColorSetting = colorSetting;

		// With a null setting the view keeps its default colors, but showRoller(true) and
		// attachWidgetInfo still need a non-null one.
		if (mColorSetting != null) {
			RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.view_lightslayout17);
			backgroundLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
			mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
			mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
			colorText.setTextColor(mColorSetting.getFgColor());
			mColorTextWithHyphen.setTextColor(mColorSetting.getFgColor());
			lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * If no sender is set, nothing goes out, but the changed badge is still shown.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}

		showChangedBadge();
	}

	/** Show changed badge */
	private void showChangedBadge() {
		PresetSourceFragment psf = PresetSourceFragment.getInst();

		if (psf != null){
			psf.setBadge();
		}
	}

	/**  Show roller view */
	private void showRoller(boolean isShow) {
		// Showing the roller hides the switch, intensity row and both color labels; hiding it
		// restores all four.
		if(isShow) {
			roller.setBackgroundColor(mColorSetting.getMenuBgColor());
			roller.setVisibility(View.VISIBLE);
			mSwitchOnOff.setVisibility(View.GONE);
			intensityContainer.setVisibility(View.GONE);
			colorText.setVisibility(View.GONE);
			mColorTextWithHyphen.setVisibility(View.GONE);
		}else {
			roller.setVisibility(View.GONE);
			mSwitchOnOff.setVisibility(View.VISIBLE);
			intensityContainer.setVisibility(View.VISIBLE);
			colorText.setVisibility(View.VISIBLE);
			mColorTextWithHyphen.setVisibility(View.VISIBLE);
		}
	}



	/* if "true", show the lights as on and enable the color selection */
	private void switchOnOffLights(String value) {
		// Only the exact string "true" means on; any other value, including null, is off, which
		// also closes an open roller and dims the color labels to 40% alpha.
		if ("true".equals(value)) {
			mSwitchOnOff.setChecked(true);
			mColorTextWithHyphen.setEnabled(true);
			roller.setEnabled(true);
			colorText.setEnabled(true);
			mColorTextWithHyphen.setAlpha(1.0f);
			colorText.setAlpha(1.0f);

		} else {
			mSwitchOnOff.setChecked(false);
			mColorTextWithHyphen.setEnabled(false);
			roller.setEnabled(false);
			colorText.setEnabled(false);
			mColorTextWithHyphen.setAlpha(0.4f);
			colorText.setAlpha(0.4f);
			showRoller(false);
		}
	}

	private void updateLightIntensity(String value) {
		// Looks the seek bar up again and re-registers this listener before setting progress.
		lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
		lgtIntensity.setCabinSeekBarChangeLister(this);
		try {
			// Parses with the default-locale NumberFormat and truncates, so "75" gives 75 and
			// "75.6" gives 75; unparsable text leaves the progress unchanged.
			progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			lgtIntensity.setProgress(progressValue);

			UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public void onClick(CabinSwitch switchView) {

		// Both branches enable the seek bar; only the sent value differs.
		if (switchView.isChecked()) {
			lgtIntensity.setEnabled(true);
			sendAction(40, "true", ButtonStatus.NONE);
		} else {
			lgtIntensity.setEnabled(true);
			sendAction(40, "false", ButtonStatus.NONE);
		}
		// In demo mode only, recolors the clipped progress layer with the foreground color after
		// each toggle.
		if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
			LayerDrawable drawable = (LayerDrawable) lgtIntensity.getProgressDrawable();
			ClipDrawable clipProgress = (ClipDrawable) drawable.findDrawableByLayerId(R.id.progressshape);
			clipProgress.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void setControlMessageSender(ActionMessageSender actionMessageSender) {
		mActionMessageSender = actionMessageSender;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent res) {
		// Handles only type "6" events whose instance id matches this widget; widgetInfo must
		// already be attached.
		if ("6".equals(res.response
				.getWidgetTypeId())
				&& this.widgetInfo.getInstanceIdInt() == res.response
						.getInstanceIdInt()) {
			switch (res.response.getControlIdInt()) {
				// Ids 40 and 41 both update the on/off state.
				case 40:
				case 41:
					switchOnOffLights(res.response.getValue());
					break;
				case 96:
					updateLightIntensity(res.response.getValue());
					break;
				case 98:
					// Needs items to be non-null; if no key matches, the label keeps its old text
					// and the roller moves back to index 0.
					int currentIndex = 0;
					for (DataMapType.ItemList.Item item : items) {
						if (item.getKey().equals(res.response.getValue())) {
							// The matched value is localized and framed, for example " - Blue
							// >", unlike the raw values in the roller list.
							colorText.setText(" - " + Localization.localize(item.getValue()) + "    >");
							// set alpha selector for colorText.
							UITool.setAlphaSelector(colorText);
							currentIndex = items.indexOf(item);
							break;
						}
					}
					// The false argument is passed through to RollerView with the index found
					// above.
					roller.setCurrentItem(currentIndex, false);
					break;
			}
		}

	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;

		// Set Icon images
		CabinRemote.getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
		CabinRemote.getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

		List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = widgetInfo.obtainWidget().getControl();

		// Uses the first control's id string, so "98" gives 98; a null or empty control list gives
		// 0.
		final int controlID = controlList != null && controlList.size() > 0 ? Integer.parseInt(controlList.get(0)
				.getId()) : 0;

		// A null item list leaves the roller without an adapter.
		items = widgetInfo.getControlInfo(controlID).getDataMapInfo().getItemList();

		if (items != null) {
			ArrayList<String> textList = new ArrayList<String>();

			for (DataMapType.ItemList.Item item : items) {
				// Roller entries keep the same order as items, which onItemClicked relies on.
				textList.add(item.getValue());
			}

			RollerTextAdapter rollerTextAdapter = new RollerTextAdapter(getContext(), textList);
			rollerTextAdapter.setTextColor(mColorSetting.getFgColor());

			roller.setViewAdapter(rollerTextAdapter);
		}
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void onStartTrackingTouch(CabinSeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(CabinSeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
		// Sends on every progress change; the fromUser flag is not checked.
		sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
	}

	@Override
	public void onItemClicked(RollerView rollerView, int index) {
		// The roller index maps straight into items, so the sent key is the one for the clicked
		// row.
		final DataMapType.ItemList.Item item = items.get(index);
		sendAction(98, item.getKey(), ButtonStatus.NONE);
		// The roller closes right after the color key is sent.
		showRoller(false);
	}

	@Override
	public void onClick(View v) {
		// Only the two color labels open the roller; other views are ignored.
		switch (v.getId()) {
			case R.id.color:
			case R.id.colorText:
				showRoller(true);
				break;
		}

	}

	@Override
	public View getWidgetView() {
		// The widget is its own view.
		return this;
	}
}
