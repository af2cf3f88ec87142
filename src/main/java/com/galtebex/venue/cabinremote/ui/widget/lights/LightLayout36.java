/*
 * A light-control widget with two tabs, a colour tab and a white tab, each backed by its own
 * fragment placed through the activity's support FragmentManager. init inflates the layout and
 * adds the two tab buttons to a TabControl. It then commits one transaction that swaps any
 * fragments already in the two containers for fresh ones and hides the white one. A click restyles
 * both buttons and shows the chosen fragment while hiding the other. The sender, incoming status
 * events, widget info and colour settings are all passed on to both fragments, and setColorSetting
 * must run before attachWidgetInfo or any click, since the button styling reads mColorSetting.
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

/**
 * Every constructor casts the Context to both Activity and BaseActivityImpl, so building this view
 * from any other Context throws ClassCastException.
 */
public class LightLayout36 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget {

    private RadioButton buttonColor;
    private RadioButton buttonWhite;
    private TabControl colorWhiteChoice;
    private FragmentManager manager;
    /**
     * A committed FragmentTransaction cannot be committed again, so each click begins a new one
     * and stores it here, replacing the one from init.
     */
    private FragmentTransaction transaction;
    private WidgetInfo widgetInfo;

    /**
     * Null until setColorSetting runs; onClick and attachWidgetInfo dereference it without a
     * check.
     */
    private ColorSetting mColorSetting;

    private Bundle bundl;

    private Activity activity;
    private BaseActivityImpl baseActivity;

    /**
     * Both fragments are created in init, which every constructor calls, so after construction
     * these are non-null and the null checks below always pass.
     */
    LightLayout36FragmentColor lightLayout36FragmentColor;
    LightLayout36FragmentWhite lightLayout36FragmentWhite;

    public LightLayout36(Context context) {
        super(context);
        activity = (Activity) context;
        baseActivity = (BaseActivityImpl) context;
        init(null);
    }

    public LightLayout36(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        baseActivity = (BaseActivityImpl) context;
        init(attrs);
    }

    public LightLayout36(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        baseActivity = (BaseActivityImpl) context;
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the inflated children to this layout, so the
        // findViewById calls below can reach the tab control, the fragment containers and the
        // parent view.
        inflate(getContext(), R.layout.view_lights_layout36, this);
        Log.error("view created", System.currentTimeMillis()+"");

        // One wrap_content LayoutParams instance is shared by both tab buttons.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        colorWhiteChoice = (TabControl) findViewById(R.id.lgt_colorwhite_choice);

        // With a null root, inflate returns the inflated button itself, hence the cast; the id set
        // next is what the switch in onClick dispatches on.
        buttonColor = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonColor.setId(R.id.lights_color);
        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, layoutParams);
        buttonWhite = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonWhite.setId(R.id.lights_white);
        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, layoutParams);

        manager = baseActivity.getSupportFragmentManager();
        lightLayout36FragmentColor = new LightLayout36FragmentColor();
        lightLayout36FragmentWhite = new LightLayout36FragmentWhite();
        transaction = manager.beginTransaction();
        // Fragments left in these containers by an earlier instance on the same FragmentManager
        // are removed first, so the two fresh fragments do not pile up on top of old ones.
        Fragment oldColor = manager.findFragmentById(R.id.AMAC_acropolis_NEO_Color);
        if (oldColor != null) {
            transaction.remove(oldColor);
        }
        Fragment oldWhite = manager.findFragmentById(R.id.AMAC_acropolis_NEO_White);
        if (oldWhite != null) {
            transaction.remove(oldWhite);
        }
        transaction.add(R.id.AMAC_acropolis_NEO_Color, lightLayout36FragmentColor);
        transaction.add(R.id.AMAC_acropolis_NEO_White, lightLayout36FragmentWhite);
        // Colour starts shown and white hidden, matching attachWidgetInfo, which checks the colour
        // button.
        transaction.hide(lightLayout36FragmentWhite);
        // commit() only schedules the transaction, so isAdded() can still be false just after
        // construction; onClick runs pending transactions before it checks isAdded().
        transaction.commit();

    }

    /**
     * The selected tab gets a solid background and the tb text colour, the other gets a
     * transparent background and the fg text colour, and both backgrounds are tinted with fg using
     * SRC_ATOP; the fragments are swapped after that.
     */
    public void onClick(View view) {

        boolean colorFragmentVisible = lightLayout36FragmentColor.isVisible();
        boolean colorFragmentAdd = lightLayout36FragmentColor.isAdded();
        boolean colorFragmentHid = lightLayout36FragmentColor.isHidden();

        boolean whiteFragmentVisible = lightLayout36FragmentWhite.isVisible();
        boolean whiteFragmentAdd = lightLayout36FragmentWhite.isAdded();
        boolean whiteFragmentHid = lightLayout36FragmentWhite.isHidden();

        switch(view.getId()) {
            case R.id.lights_color:
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);

                try {
                    manager.executePendingTransactions();
                    // A new transaction is needed here because the field still holds the one
                    // already committed in init or in an earlier click.
                    transaction = manager.beginTransaction();

                if (lightLayout36FragmentColor.isAdded()) {
                    transaction.show(lightLayout36FragmentColor);
                } else {
                    // A fragment that is not added goes into view_lightslayout36_parent, not into
                    // the container init used for it.
                    transaction.add(R.id.view_lightslayout36_parent, lightLayout36FragmentColor);
                }
                // The white fragment is hidden only if it is visible; if it is not visible, there
                // is nothing to hide.
                if (lightLayout36FragmentWhite.isVisible()) {
                    transaction.hide(lightLayout36FragmentWhite);
                }
                transaction.commit();
                    } catch(Exception ex){
                        Log.error("Color Selection", ex.getMessage());
                  }
                break;
            case R.id.lights_white:
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);

                try {
                    manager.executePendingTransactions();
                    transaction = manager.beginTransaction();
                if (lightLayout36FragmentWhite.isAdded()) {
                    transaction.show(lightLayout36FragmentWhite);
                } else {
                    // Same fallback as the colour case: a white fragment that is not added goes
                    // into view_lightslayout36_parent.
                    transaction.add(R.id.view_lightslayout36_parent, lightLayout36FragmentWhite);
                }
                if (lightLayout36FragmentColor.isVisible()) {
                    transaction.hide(lightLayout36FragmentColor);
                }
                transaction.commit();
                    } catch(Exception ex){
                        Log.error("White Selection", ex.getMessage());
                    }
                break;

            default:
                String resourceName = getResources().getResourceName(view.getId());
                int radioButtonID = colorWhiteChoice.getCheckedRadioButtonId();
                break;
        }
    }

    public void setControlMessageSender(ActionMessageSender sender) {

        if(lightLayout36FragmentColor != null) {
            lightLayout36FragmentColor.setControlMessageSender(sender);
        }

        if(lightLayout36FragmentWhite != null) {
            lightLayout36FragmentWhite.setControlMessageSender(sender);
        }

    }

    /**
     * Status events reach both fragments whether or not they are showing, so the hidden one stays
     * up to date for when it is shown.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if(lightLayout36FragmentColor != null) {

            lightLayout36FragmentColor.onControlMessageReceived(event);
        }

        if(lightLayout36FragmentWhite != null) {

            lightLayout36FragmentWhite.onControlMessageReceived(event);
        }

    }

    /**
     * Each call resets the selection to the colour tab and relabels both buttons, then passes the
     * info to both fragments; mColorSetting must already be set.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;

        buttonColor.setChecked(true);
        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
        buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
        // The white button is restyled as unselected only if it is not checked after the colour
        // button has been checked.
        if(!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_ATOP);
        }

        // control types of the spectrum (color) and mono (white) levels
        ControlInfo controlInfoColor = this.widgetInfo.getControlInfo(356);
        ControlInfo controlInfoWhite= this.widgetInfo.getControlInfo(355);

        // A button shows its control's label when that control exists; otherwise it shows the
        // localized default, "Spectrum" for colour and "Mono" for white.
        if(controlInfoColor != null) {
            buttonColor.setText(Localization.localize(controlInfoColor.getLabel()));
        }
        else {
            buttonColor.setText(Localization.localize("Spectrum"));
        }

        if(controlInfoWhite != null) {
            buttonWhite.setText(Localization.localize(controlInfoWhite.getLabel()));
        }
        else {
            buttonWhite.setText(Localization.localize("Mono"));
        }

        if(lightLayout36FragmentColor != null) {

            lightLayout36FragmentColor.attachWidgetInfo(widgetInfo);
        }

        if(lightLayout36FragmentWhite != null) {

            lightLayout36FragmentWhite.attachWidgetInfo(widgetInfo);

        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * The parent view gets the menu background colour, and the same setting and orientation are
     * passed on to both fragments.
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation orientation) {
        mColorSetting = colorSetting;
        View parent = findViewById(R.id.view_lightslayout36_parent);
        parent.setBackgroundColor(mColorSetting.getMenuBgColor());

        if(lightLayout36FragmentColor != null) {
            lightLayout36FragmentColor.setColorSetting(colorSetting, orientation);
        }

        if(lightLayout36FragmentWhite != null) {
            lightLayout36FragmentWhite.setColorSetting(colorSetting, orientation);
        }
    }

    /**
     * The widget is its own view, so the host places this layout directly.
     */
    @Override
    public View getWidgetView() {
        return this;
    }
}
