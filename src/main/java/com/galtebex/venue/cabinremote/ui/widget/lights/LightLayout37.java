/*
 * Hosts a two-tab light panel in which a pair of radio buttons switch between a colour fragment
 * and a white fragment that hold the actual controls. Construction inflates the layout and adds
 * both tab buttons. It then commits one transaction that places both fragments and hides the white
 * one, so the colour tab starts in front. The host must call setColorSetting before
 * attachWidgetInfo or any tab click, because both read mColorSetting to style the tabs. The
 * sender, status events, widget info and colour settings are passed on to both fragments, so they
 * stay in step whichever tab is shown.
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
import android.view.ViewGroup;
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
 * Acts as the click listener for both tabs, and keeps the fragment manager and the latest
 * transaction in fields that onClick reuses.
 */
public class LightLayout37 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget
{
    private FragmentManager manager;
    private FragmentTransaction transaction;

    private Activity activity;
    private BaseActivityImpl baseActivity;

    private TabControl colorWhiteChoice;
    private RadioButton buttonColor, buttonWhite;

    LightLayout37FragmentColor lightLayout37FragmentColor;
    LightLayout37FragmentWhite lightLayout37FragmentWhite;

    private Bundle bundl;

    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;

    /**
     * Each constructor casts the context to both Activity and BaseActivityImpl, so the view can
     * only be created inside a BaseActivityImpl; any other context throws ClassCastException.
     */
    public LightLayout37(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        activity = (Activity)context;
        baseActivity = (BaseActivityImpl)context;
        init(attrs, defStyleAttr);
    }

    public LightLayout37(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = (Activity)context;
        baseActivity = (BaseActivityImpl)context;
        init(attrs);
    }

    public LightLayout37(Context context)
    {
        super(context);
        activity = (Activity)context;
        baseActivity = (BaseActivityImpl)context;
        init(null);
    }

    private void init(AttributeSet attrs)
    {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyleAttr)
    {
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), R.layout.view_lights_layout37, this);

        Log.error("view created", ""+System.currentTimeMillis());

        RadioGroup.LayoutParams paramsColorWhite= new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        colorWhiteChoice = (TabControl)findViewById(R.id.lgt_colorwhite_choice);

        // Both tab buttons are inflated from the same template with no parent and then given fixed
        // ids, which onClick switches on; both share the wrap-content params built above.
        buttonColor = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonColor.setId(R.id.lights_color);
        buttonColor.setOnClickListener(this);
        buttonColor.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonColor, paramsColorWhite);

        buttonWhite = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
        buttonWhite.setId(R.id.lights_white);
        buttonWhite.setOnClickListener(this);
        buttonWhite.setCompoundDrawablePadding(0);
        colorWhiteChoice.addView(buttonWhite, paramsColorWhite);


        // The fragments go into the activity's own fragment manager, so their containers are
        // looked up through the activity's view hierarchy.
        manager = baseActivity.getSupportFragmentManager();
        lightLayout37FragmentColor = new LightLayout37FragmentColor();
        lightLayout37FragmentWhite = new LightLayout37FragmentWhite();
        transaction = manager.beginTransaction();
        // Any fragment already sitting in either container, for example one left by an earlier
        // LightLayout37 in the same activity, is removed in this same transaction before the new
        // ones are added, so each container ends up holding one fragment.
        Fragment oldColor = manager.findFragmentById(R.id.AMAC_acropolis_NEO_Color);
        if (oldColor != null)
            transaction.remove(oldColor);
        Fragment oldWhite = manager.findFragmentById(R.id.AMAC_acropolis_NEO_White);
        if (oldWhite != null)
            transaction.remove(oldWhite);
        transaction.add(R.id.AMAC_acropolis_NEO_Color, lightLayout37FragmentColor);
        transaction.add(R.id.AMAC_acropolis_NEO_White, lightLayout37FragmentWhite);
        // Only the colour fragment starts visible, which matches attachWidgetInfo checking the
        // colour tab.
        transaction.hide(lightLayout37FragmentWhite);

        // commit() is asynchronous, so isAdded() can still be false just after construction. That
        // case is why onClick runs pending transactions before it checks isAdded().
        transaction.commit();
    }

    @Override
    public void onClick(View v)
    {
        lightLayout37FragmentColor.isVisible();
        lightLayout37FragmentColor.isAdded();
        lightLayout37FragmentColor.isHidden();

        lightLayout37FragmentWhite.isVisible();
        lightLayout37FragmentWhite.isAdded();
        lightLayout37FragmentWhite.isHidden();

        switch(v.getId())
        {
            case R.id.lights_color:
                // The selected tab gets the solid drawable with text in TbColor, and the other tab
                // gets the transparent drawable with text in FgColor. SRC_ATOP tints only the
                // drawable's opaque pixels, so both tab outlines take FgColor.
                buttonColor.setTextColor(mColorSetting.getTbColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                buttonWhite.setTextColor(mColorSetting.getFgColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                try
                {
                    manager.executePendingTransactions();
                    transaction = manager.beginTransaction();
                    // A fragment that is already added is only shown; otherwise it is added to the
                    // panel's parent view instead of the container it was given in init.
                    if(lightLayout37FragmentColor.isAdded())
                        transaction.show(lightLayout37FragmentColor);
                    else
                        transaction.add(R.id.view_lightslayout37_parent, lightLayout37FragmentColor);

                    // The other fragment is hidden only while it is visible, so one that is
                    // already hidden or not yet attached is left alone.
                    if(lightLayout37FragmentWhite.isVisible())
                        transaction.hide(lightLayout37FragmentWhite);
                    transaction.commit();
                } catch (Exception e)
                {
                    Log.error("Color Selection", e.getMessage());
                }
                break;

            case R.id.lights_white:

                // Mirror of the colour case: the white tab becomes solid, and the colour tab
                // becomes transparent.
                buttonWhite.setTextColor(mColorSetting.getTbColor());
                buttonWhite.setBackgroundResource(R.drawable.tab_last_button_solid);
                buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                buttonColor.setTextColor(mColorSetting.getFgColor());
                buttonColor.setBackgroundResource(R.drawable.tab_first_button_transparent);
                buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                try
                {
                    manager.executePendingTransactions();
                    transaction = manager.beginTransaction();
                    if(lightLayout37FragmentWhite.isAdded())
                        transaction.show(lightLayout37FragmentWhite);
                    else
                        transaction.add(R.id.view_lightslayout37_parent, lightLayout37FragmentWhite);

                    if(lightLayout37FragmentColor.isVisible())
                        transaction.hide(lightLayout37FragmentColor);
                    transaction.commit();
                }
                catch (Exception e)
                {
                    Log.error("White Selection", e.getMessage());
                }
                break;

            default:
                String resourceName = getResources().getResourceName(v.getId());
                int radioButtonID = colorWhiteChoice.getCheckedRadioButtonId();


                break;
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender)
    {
        // Both fragments get the same sender whether they are shown or hidden, so either tab can
        // send once it is displayed.
        if (lightLayout37FragmentColor != null)lightLayout37FragmentColor.setControlMessageSender(sender);
        if (lightLayout37FragmentWhite != null)lightLayout37FragmentWhite.setControlMessageSender(sender);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent)
    {
        // Status events reach both fragments, so the hidden tab already holds current state when
        // it is shown.
        if (lightLayout37FragmentColor != null)lightLayout37FragmentColor.onControlMessageReceived(receivedStatusEvent);
        if (lightLayout37FragmentWhite != null)lightLayout37FragmentWhite.onControlMessageReceived(receivedStatusEvent);
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo)
    {

        this.widgetInfo = widgetInfo;
        // Each attach resets the selection to the colour tab and restyles it as selected, matching
        // init, where the white fragment starts hidden.
        buttonColor.setChecked(true);

        buttonColor.setTextColor(mColorSetting.getTbColor());
        buttonColor.setBackgroundResource(R.drawable.tab_first_button_solid);
        buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        // The white tab is restyled as unselected only when it is not checked.
        if(!buttonWhite.isChecked())
        {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.drawable.tab_last_button_transparent);
            buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        }

        // Tab labels come from controls 355 and 356 of the widget info when present; otherwise the
        // fixed names Spectrum and Mono are localized instead.
        ControlInfo MCUEInfo = this.widgetInfo.getControlInfo(356);
        ControlInfo MedGalleryInfo = this.widgetInfo.getControlInfo(355);

        if(MCUEInfo != null)
        {
            buttonColor.setText(Localization.localize(MCUEInfo.getLabel()));
        }
        else
        {
            buttonColor.setText(Localization.localize("Spectrum"));
        }

        if(MedGalleryInfo != null)
        {
            buttonWhite.setText(Localization.localize(MedGalleryInfo.getLabel()));
        }
        else
        {
            buttonWhite.setText(Localization.localize("Mono"));
        }

        // The same widget info is forwarded to both fragments after the labels are set.
        if (lightLayout37FragmentColor != null) lightLayout37FragmentColor.attachWidgetInfo(widgetInfo);
        if (lightLayout37FragmentWhite != null) lightLayout37FragmentWhite.attachWidgetInfo(widgetInfo);

    }

    @Override
    public WidgetInfo getWidgetInfo()
    {
        // Returns null until attachWidgetInfo has been called.
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation)
    {
        // Kept for later tab styling; attachWidgetInfo and onClick dereference it, so it must be
        // set before either of them runs.
        mColorSetting = colorSetting;

        // Colours the panel's parent view, which onClick also uses as the fallback container for
        // fragments.
        findViewById(R.id.view_lightslayout37_parent).setBackgroundColor(mColorSetting.getMenuBgColor());

        if(lightLayout37FragmentColor != null)lightLayout37FragmentColor.setColorSetting(colorSetting, viewLocation);
        if(lightLayout37FragmentWhite != null)lightLayout37FragmentWhite.setColorSetting(colorSetting, viewLocation);
    }

    @Override
    public View getWidgetView()
    {
        // The layout is its own widget view, so the host places this object directly.
        return this;
    }
}
