/*
 * Shows a two-tab choice between a colour light control and a white light control, and swaps two
 * fragments to match the chosen tab. Both fragments are created and added in init. onClick
 * restyles the tabs, then shows the chosen fragment and hides the other through the activity's
 * support FragmentManager. The sender, status events, widget info and colours are all passed on to
 * both fragments, so the hidden fragment receives them too. The context must be an Activity that
 * is also a BaseActivityImpl, and setColorSetting must run before attachWidgetInfo or any tab
 * click, because both read mColorSetting.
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

public class LightLayout45 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget {
	private WidgetInfo widgetInfo;
    private TabControl colorWhiteChoice;
	private RadioButton buttonWhite;
    private RadioButton buttonColor;
	private ColorSetting mColorSetting;
    /**
     * Reassigned for each change, since a FragmentTransaction can be committed only once; every
     * tab switch begins a new one.
     */
    private FragmentTransaction transaction;
    /**
     * This is the activity's support FragmentManager, so the container ids it searches are looked
     * up across the whole activity, not just this view.
     */
    private FragmentManager manager;
    /**
     * Both fragments are created in init and kept for the view's lifetime; tab clicks only show or
     * hide these same instances.
     */
    LightLayout37FragmentColor lightLayout37FragmentColor;
    LightLayout37FragmentWhite lightLayout37FragmentWhite;
    private Activity activity;
    private BaseActivityImpl baseActivity;
    private Bundle bundl;

	/**
	 * Both casts throw ClassCastException unless the context is itself an Activity and a
	 * BaseActivityImpl, so a wrapped context fails here.
	 */
	public LightLayout45(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        activity  = (Activity)context;
        baseActivity=(BaseActivityImpl)context;
		init(attrs, defStyle);
	}
	
	public LightLayout45(Context context, AttributeSet attrs) {
		super(context, attrs);
        activity  = (Activity)context;
        baseActivity=(BaseActivityImpl)context;
		init(attrs);
	}
	
	public LightLayout45(Context context) {
		super(context);
        activity  = (Activity)context;
        baseActivity=(BaseActivityImpl)context;
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}
	
	/**
	 * Builds both tab buttons in code from one shared layout so they look alike, then sets up the
	 * two fragments.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout37, this);
        Log.error("view created", "" + System.currentTimeMillis());
				
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		colorWhiteChoice   = (TabControl) findViewById(R.id.lgt_colorwhite_choice);
		// Inflating with no parent returns the RadioButton itself. Its id is then replaced so
		// onClick can tell the two tabs apart.
		buttonColor =  (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
		buttonColor.setId(R.id.lights_color);
		buttonColor.setOnClickListener(this);
		buttonColor.setCompoundDrawablePadding(0);
        // The colour tab is added first, so it sits first in the TabControl, which matches its
        // tab_first_* backgrounds.
        colorWhiteChoice.addView(buttonColor,layoutParams);

		buttonWhite = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
		buttonWhite.setId(R.id.lights_white);
		buttonWhite.setOnClickListener(this);
		buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite,layoutParams);

        // Both fragments are added at once with the white one hidden, so the color tab is what
        // shows first. commit() is asynchronous, so the fragments are not yet attached when init
        // returns; onClick runs pending transactions before it checks isAdded().
        manager = baseActivity.getSupportFragmentManager();
        lightLayout37FragmentColor = new LightLayout37FragmentColor();
        lightLayout37FragmentWhite = new LightLayout37FragmentWhite();;

        transaction = manager.beginTransaction();
        // Fragments already in these containers are removed first, for example ones left by an
        // earlier instance in the same activity, so the new fragments do not stack on top of them.
        Fragment oldColor = manager.findFragmentById(R.id.AMAC_acropolis_NEO_Color);
        if (oldColor != null) {
            transaction.remove(oldColor);
        }
        Fragment oldWhite = manager.findFragmentById(R.id.AMAC_acropolis_NEO_White);
        if (oldWhite != null) {
            transaction.remove(oldWhite);
        }
        transaction.add(R.id.AMAC_acropolis_NEO_Color, lightLayout37FragmentColor);
        transaction.add(R.id.AMAC_acropolis_NEO_White, lightLayout37FragmentWhite);
        transaction.hide(lightLayout37FragmentWhite);
        transaction.commit();
	}
    /**
     * Styles the chosen tab solid with tb-coloured text and the other tab transparent with
     * fg-coloured text, then shows the matching fragment and hides the other.
     */
    @Override
    public void onClick(View v) {
        boolean colorVisible = lightLayout37FragmentColor.isVisible();
        boolean colorAdded = lightLayout37FragmentColor.isAdded();
        boolean colorHidden = lightLayout37FragmentColor.isHidden();
        boolean whiteVisible = lightLayout37FragmentWhite.isVisible();
        boolean whiteAdded = lightLayout37FragmentWhite.isAdded();
        boolean whiteHidden = lightLayout37FragmentWhite.isHidden();

        switch (v.getId()){
            case R.id.lights_white:
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

            try {
                // Runs init's still-pending commit first so that isAdded and isVisible reflect it.
                // Without this, isAdded could still read false and the fragment would be added a
                // second time.
                this.manager.executePendingTransactions();
                this.transaction = this.manager.beginTransaction();
                if (this.lightLayout37FragmentWhite.isAdded()) {
                    transaction.show(this.lightLayout37FragmentWhite);
                } else {
                    // Reached only when the fragment is not added; it then goes into the shared
                    // parent container rather than its own.
                    transaction.add(R.id.view_lightslayout37_parent, this.lightLayout37FragmentWhite);
                }
                if (this.lightLayout37FragmentColor.isVisible()) {
                    transaction.hide(this.lightLayout37FragmentColor);
                }
                transaction.commit();
            }catch (Exception exc){
                Log.error("White Selection", exc.getMessage());
            }
                break;
            case R.id.lights_color:
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                try {
                    // Same steps as the white branch, with the two fragments' roles swapped.
                    this.manager.executePendingTransactions();
                    this.transaction = this.manager.beginTransaction();
                    if (this.lightLayout37FragmentColor.isAdded()) {
                        transaction.show(this.lightLayout37FragmentColor);
                    } else {
                        transaction.add(R.id.view_lightslayout37_parent, this.lightLayout37FragmentColor);
                    }
                    if (this.lightLayout37FragmentWhite.isVisible()) {
                        transaction.hide(this.lightLayout37FragmentWhite);
                    }
                    transaction.commit();
                }catch (Exception exc){
                    Log.error("Color Selection", exc.getMessage());
                }

                break;
            default:
                String resourceName = getResources().getResourceName(v.getId());
                int checkedId = colorWhiteChoice.getCheckedRadioButtonId();
        }
    }

    /**
     * Both fragments get the same sender, so messages go out the same way whichever tab is
     * showing.
     */
    @Override
	public void setControlMessageSender(ActionMessageSender sender) {
        if(lightLayout37FragmentColor != null) lightLayout37FragmentColor.setControlMessageSender(sender);
        if(lightLayout37FragmentWhite != null) lightLayout37FragmentWhite.setControlMessageSender(sender);
    }

	/**
	 * Every status event goes to both fragments, whether each is shown or hidden.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
        if(lightLayout37FragmentColor != null) lightLayout37FragmentColor.onControlMessageReceived(event);
        if(lightLayout37FragmentWhite != null) lightLayout37FragmentWhite.onControlMessageReceived(event);
    }

	/**
	 * Resets the tabs to the colour selection, labels them from control 356 (colour) and control
	 * 355 (white), then hands widgetInfo to both fragments.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		// Only the tab styling is reset here. No fragment transaction runs, so whichever fragment
		// is showing stays as it was.
		buttonColor.setChecked(true);
		buttonColor.setTextColor(mColorSetting.getTbColor());
		buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
		buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

		// The white tab is styled as unselected only when it does not report itself as checked.
		if(!buttonWhite.isChecked()){
		buttonWhite.setTextColor(mColorSetting.getFgColor());
		buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
		buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		}

		ControlInfo controlInfoColor = this.widgetInfo.getControlInfo(356);
		ControlInfo controlInfoWhite = this.widgetInfo.getControlInfo(355);
		// When a control is missing, the tab uses the label "Spectrum" or "Mono" instead, still
		// passed through Localization.
		if(controlInfoColor != null){
			buttonColor.setText(Localization.localize(controlInfoColor.getLabel()));
		}else{
			buttonColor.setText(Localization.localize("Spectrum"));
		}
		if(controlInfoWhite!=null){
			buttonWhite.setText(Localization.localize(controlInfoWhite.getLabel()));
		}else {
			buttonWhite.setText(Localization.localize("Mono"));
		}
        if(lightLayout37FragmentColor != null) lightLayout37FragmentColor.attachWidgetInfo(widgetInfo);
        if(lightLayout37FragmentWhite != null) lightLayout37FragmentWhite.attachWidgetInfo(widgetInfo);

	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	/**
	 * Sets the menu background colour on the shared parent container, then passes the colours and
	 * location to both fragments.
	 */
	@Override
	public void setColorSetting(	ColorSetting mColorSetting, ViewLocation location) {
		this.mColorSetting = mColorSetting;
		View parentView = findViewById(R.id.view_lightslayout37_parent);
		parentView.setBackgroundColor(this.mColorSetting.getMenuBgColor());
        if(lightLayout37FragmentColor != null) lightLayout37FragmentColor.setColorSetting(mColorSetting, location);
        if(lightLayout37FragmentWhite != null) lightLayout37FragmentWhite.setColorSetting(mColorSetting, location);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
