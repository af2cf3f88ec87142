/*
 * Works like the view-based color/white light widget, except that the two panels are fragments
 * managed through the host activity's support FragmentManager. Init inflates the layout, builds
 * two tabs, clears any fragments already sitting in the color and white containers, adds fresh
 * color and white fragments and hides the white one in one transaction. A tab click restyles both
 * tabs and runs a show/hide transaction, adding the chosen fragment first if it is not yet
 * attached. The message sender, status events, widget info and color setting are forwarded to each
 * non-null fragment. setColorSetting must precede attachWidgetInfo and tab clicks, which read
 * mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout46 extends RelativeLayout implements View.OnClickListener,
		ActionAwareWidget {

	/**
	 * Color fragment shown by default; this instance is used for the whole life of the widget.
	 */
	LightLayout36FragmentColor lightLayout36FragmentColor;

	LightLayout36FragmentWhite lightLayout36FragmentWhite;

	private FragmentManager manager;

	private FragmentTransaction transaction;

	private Activity activity;

	/**
	 * The same context cast to BaseActivityImpl; it supplies the support FragmentManager used in
	 * init.
	 */
	private BaseActivityImpl baseActivity;

	private RadioButton buttonColor;

	private RadioButton buttonWhite;

	private TabControl colorWhiteChoice;

	private ColorSetting mColorSetting;

	private WidgetInfo widgetInfo;

	private Bundle bundl;

	public LightLayout46(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		activity = (Activity) context;
		// Both casts throw ClassCastException unless the context is a BaseActivityImpl, and they
		// must precede init, which reads baseActivity.
		baseActivity = (BaseActivityImpl) context;

		init(attrs, defStyle);

	}

	public LightLayout46(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (Activity) context;
		baseActivity = (BaseActivityImpl) context;

		init(attrs);

	}

	public LightLayout46(Context context) {
		super(context);

		activity = (Activity) context;
		baseActivity = (BaseActivityImpl) context;

		init(null);

	}

	private void init(AttributeSet attrs) {

		// Passes -1 as defStyle; init reads neither argument.
		init(attrs, -1);

	}

	private void init(AttributeSet attrs, int defStyle) {

		RadioGroup.LayoutParams rprms;

		inflate(getContext(), R.layout.view_lights_layout36, this);
		Log.error("view created", System.currentTimeMillis() + "");

		rprms = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		colorWhiteChoice = (TabControl) findViewById(R.id.lgt_colorwhite_choice);

		// Inflating with a null root yields the RadioButton itself; its fixed id is what onClick
		// dispatches on.
		buttonColor = (RadioButton) inflate(getContext(),
				R.layout.tab_control_button, null);
		buttonColor.setId(R.id.lights_color);
		buttonColor.setOnClickListener(this);
		buttonColor.setCompoundDrawablePadding(0);
		colorWhiteChoice.addView(buttonColor, rprms);

		buttonWhite = (RadioButton) inflate(getContext(),
				R.layout.tab_control_button, null);
		buttonWhite.setId(R.id.lights_white);
		buttonWhite.setOnClickListener(this);
		buttonWhite.setCompoundDrawablePadding(0);
		colorWhiteChoice.addView(buttonWhite, rprms);

		// Fragments are created here; the color fragment's bottom buttons are turned off before it
		// is added.
		manager = baseActivity.getSupportFragmentManager();
		lightLayout36FragmentColor = new LightLayout36FragmentColor();
		lightLayout36FragmentWhite = new LightLayout36FragmentWhite();
		lightLayout36FragmentColor.setBottomButtonsVisibility(false);
		transaction = manager.beginTransaction();
		// Any fragment already in either container is removed in the same transaction, so
		// rebuilding the widget does not leave a second copy stacked under the new one.
		Fragment oldColor = manager.findFragmentById(R.id.AMAC_acropolis_NEO_Color);
		if (oldColor != null)
			transaction.remove(oldColor);
		Fragment oldWhite = manager.findFragmentById(R.id.AMAC_acropolis_NEO_White);
		if (oldWhite != null)
			transaction.remove(oldWhite);
		transaction.add(R.id.AMAC_acropolis_NEO_Color,
				lightLayout36FragmentColor);
		transaction.add(R.id.AMAC_acropolis_NEO_White,
				lightLayout36FragmentWhite);
		// Hiding the white fragment leaves the color fragment showing first.
		transaction.hide(lightLayout36FragmentWhite);
		// commit only schedules the transaction, so the fragments report isAdded false until the
		// manager runs it.
		transaction.commit();

		// Both tabs start GONE and nothing in this class makes them visible again.
		buttonColor.setVisibility(View.GONE);
		buttonWhite.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		boolean temp = lightLayout36FragmentColor.isVisible();
		temp = lightLayout36FragmentColor.isAdded();
		temp = lightLayout36FragmentColor.isHidden();

		temp = lightLayout36FragmentWhite.isVisible();
		temp = lightLayout36FragmentWhite.isAdded();
		temp = lightLayout36FragmentWhite.isHidden();

		switch (v.getId()) {
		case R.id.lights_color:

			buttonColor.setTextColor(mColorSetting.getTbColor());
			buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
			buttonColor
					.getBackground()
					.setColorFilter(mColorSetting.getFgColor(),
							PorterDuff.Mode.SRC_ATOP);
			buttonWhite.setTextColor(mColorSetting.getFgColor());
			buttonWhite
					.setBackgroundResource(R.drawable.tab_last_button_transparent);
			buttonWhite
					.getBackground()
					.setColorFilter(mColorSetting.getFgColor(),
							PorterDuff.Mode.SRC_ATOP);

			// Each click opens a new transaction: the color fragment is shown if already added,
			// otherwise added to the parent container, and the white fragment is hidden only if
			// currently visible. If commit throws, for example IllegalStateException after the
			// activity saved its state, the message is logged and the fragments stay as they were
			// although the tab styling has already changed.
			try {
				transaction = manager.beginTransaction();
				if (lightLayout36FragmentColor.isAdded()){
					transaction.show(lightLayout36FragmentColor);
				}
				else{
					transaction.add(R.id.view_lightslayout36_parent, lightLayout36FragmentColor);
				}
				// isVisible is false for a hidden or unattached fragment, so hide is skipped in
				// those cases.
				if (lightLayout36FragmentWhite.isVisible()){
					transaction.hide(lightLayout36FragmentWhite);
				}
				transaction.commit();
			} catch (Exception e) {
				Log.error("Color Selection", e.getMessage());
			}
			break;
		case R.id.lights_white:
			buttonWhite.setTextColor(mColorSetting.getTbColor());
			buttonWhite
					.setBackgroundResource(R.drawable.tab_last_button_solid);
			buttonWhite
					.getBackground()
					.setColorFilter(mColorSetting.getFgColor(),
							PorterDuff.Mode.SRC_ATOP);
			buttonColor.setTextColor(mColorSetting.getFgColor());
			buttonColor
					.setBackgroundResource(R.drawable.tab_first_button_transparent);
			buttonColor
					.getBackground()
					.setColorFilter(mColorSetting.getFgColor(),
							PorterDuff.Mode.SRC_ATOP);
			// Mirror of the color branch: show or add the white fragment, then hide the color
			// fragment if it is visible.
			try {
				transaction = manager.beginTransaction();
				if (lightLayout36FragmentWhite.isAdded())
					transaction.show(lightLayout36FragmentWhite);
				else
					transaction.add(R.id.view_lightslayout36_parent,
							lightLayout36FragmentWhite);
				if (lightLayout36FragmentColor.isVisible())
					transaction.hide(lightLayout36FragmentColor);
				transaction.commit();
			} catch (Exception e) {
				Log.error("White Selection", e.getMessage());
			}
			break;
		default:
			String resource = getResources().getResourceName(v.getId());
			int btnid = colorWhiteChoice.getCheckedRadioButtonId();
			break;
		}

	}

	@Override
	public void setControlMessageSender(ActionMessageSender controlMessageSender) {
		// Forwarding reaches the fragment objects even if their transaction has not run yet.
		if (lightLayout36FragmentColor != null)
			lightLayout36FragmentColor
					.setControlMessageSender(controlMessageSender);
		if (lightLayout36FragmentWhite != null)
			lightLayout36FragmentWhite
					.setControlMessageSender(controlMessageSender);
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		if (lightLayout36FragmentColor != null)
			lightLayout36FragmentColor.onControlMessageReceived(event);
		if (lightLayout36FragmentWhite != null)
			lightLayout36FragmentWhite.onControlMessageReceived(event);
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		ControlInfo controlInfo;
		ControlInfo ctrlWhite;
		this.widgetInfo = widgetInfo;

		// The color tab is always marked checked and styled as selected; the white tab is given
		// the unselected style only when it is not checked.
		buttonColor.setChecked(true);
		buttonColor.setTextColor(mColorSetting.getTbColor());
		buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
		buttonColor
				.getBackground()
				.setColorFilter(mColorSetting.getFgColor(),
						PorterDuff.Mode.SRC_ATOP);
		if (!buttonWhite.isChecked()) {
			buttonWhite.setTextColor(mColorSetting.getFgColor());
			buttonWhite
					.setBackgroundResource(R.drawable.tab_last_button_transparent);
			buttonWhite
					.getBackground()
					.setColorFilter(mColorSetting.getFgColor(),
							PorterDuff.Mode.SRC_ATOP);
		}

		// Labels come from the control info under each id, falling back to localized default
		// texts; a null widgetInfo throws NullPointerException.
		controlInfo = this.widgetInfo.getControlInfo(356);
		ctrlWhite = this.widgetInfo.getControlInfo(355);
		if (controlInfo != null)
			buttonColor.setText(Localization.localize(controlInfo.getLabel()));
		else
			buttonColor.setText(Localization.localize("Spectrum"));

		if (ctrlWhite != null)
			buttonWhite.setText(Localization.localize(ctrlWhite.getLabel()));
		else
			buttonWhite.setText(Localization.localize("Mono"));

		if (lightLayout36FragmentColor != null)
			lightLayout36FragmentColor.attachWidgetInfo(widgetInfo);
		if (lightLayout36FragmentWhite != null)
			lightLayout36FragmentWhite.attachWidgetInfo(widgetInfo);

	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting,
			ViewLocation viewLocation) {

		mColorSetting = colorSetting;
		// The outer background takes the menu background color; both fragments then receive the
		// same setting and location.
		final View parentView = findViewById(R.id.view_lightslayout36_parent);
		parentView.setBackgroundColor(mColorSetting.getMenuBgColor());

		if (lightLayout36FragmentColor != null)
			lightLayout36FragmentColor.setColorSetting(colorSetting,
					viewLocation);
		if (lightLayout36FragmentWhite != null)

			lightLayout36FragmentWhite.setColorSetting(colorSetting,
					viewLocation);

	}

	@Override
	public View getWidgetView() {
		// The widget serves as its own view.
		return this;
	}

}
