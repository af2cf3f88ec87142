/*
 * Shows a water-tank purge panel with two buttons. Each button asks for confirmation in an
 * AlertDialog and, on Yes, sends "true" through the attached sender: control 10 for the entire
 * tank or control 11 for purging to a quarter tank. It reuses the drain layout and its button ids,
 * renaming the buttons in attachWidgetInfo, which also fills the note from control 11.
 * setControlMessageSender has to supply a GenericPanelFragment, whose pop-over is closed as soon
 * as a dialog opens. Status events are filtered to type "33" and this instance, but they change
 * nothing on screen.
 */
package com.galtebex.venue.cabinremote.ui.widget.water;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class WaterSystemLayout6 extends LinearLayout implements
        ActionAwareWidget, View.OnClickListener {
    /**
     * Holds the same object as controlMessageSender, kept under its concrete type so a click can
     * close its pop-over.
     */
    GenericPanelFragment genericPanelFragment;
    private WidgetInfo mWidgetInfo;
    private Button full_purge;
    private Button quarter_purge;
    private ColorSetting mColorSetting;
    private TextView text_note;
    private ActionMessageSender controlMessageSender;

    public WaterSystemLayout6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public WaterSystemLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WaterSystemLayout6(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors; the drain and do-not-drain buttons of the inflated layout
     * serve as the full and quarter purge buttons.
     */
    private void init() {
        inflate(getContext(), R.layout.view_water_layout1, this);

        full_purge = (Button) findViewById(R.id.button_drain);
        full_purge.setOnClickListener(this);
        quarter_purge = (Button) findViewById(R.id.button_do_not_drain);
        quarter_purge.setOnClickListener(this);
        text_note = (TextView) findViewById(R.id.text_note);
        // Both width and height come from dimensions, cabinwater_width and cabinwater_height2, and
        // are written into the params in place.
        LayoutParams lp =
                (LayoutParams) findViewById(R.id.view_water_layout).getLayoutParams();

        int width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabinwater_width);
        int height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabinwater_height2);
        lp.width = width;
        lp.height = height;
        if (text_note != null) {
            text_note.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
    }

    /**
     * Sets the control message sender
     *
     * @param messageSender The message sender
     */
    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        // Throws ClassCastException unless the sender is a GenericPanelFragment; both fields then
        // point at one object.
        genericPanelFragment = (GenericPanelFragment) messageSender;
        this.controlMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        StatusResponse control = event.response;

        final String widgetTypeId = control.getWidgetTypeId();

        // Events for other widget types are ignored; here the type id is compared as the string
        // "33".
        if (!"33".equals(widgetTypeId)) {
            return;
        }

        final int instanceId = control.getInstanceIdInt();

        // Reads mWidgetInfo without a null check, so attachWidgetInfo has to run before any event
        // arrives.
        if (mWidgetInfo.getInstanceIdInt() != instanceId) {
            return;
        }

        control.getControlIdInt();
    }

    /**
     * Attach the widget info to this widget
     *
     * @param widgetInfo The widget info
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        // The note text comes from control 11, the quarter-purge control; with no such control the
        // note keeps its layout text and height.
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(11);
        if (controlInfo != null) {
            String displayName = controlInfo.getLabel();
            String regex = "\\n";
            // A literal backslash followed by n in the label becomes two line separators, so
            // Purge\nWait shows as Purge, a blank line, then Wait.
            if(displayName.contains(regex)) {
                displayName = displayName.replace("\\n", System.getProperty("line.separator") + System.getProperty("line.separator"));
            }

            text_note.setText(displayName);
            // Once a note is set, its view height switches to wrap content so the view grows with
            // the possibly multi-line text.
            ViewGroup.LayoutParams lp =
                    text_note.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            text_note.setLayoutParams(lp);
        }
        full_purge.setText("Entire Tank Purge");
        // The tags equal the control ids sent on confirmation, 10 and 11, but onClick picks the
        // action by view id.
        full_purge.setTag(10);
        quarter_purge.setText("To 1/4 Tank Purge");
        quarter_purge.setTag(11);
    }

    /**
     * Gets the WidgetInfo
     *
     * @return The widgetInfo for this widget
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting cs, ViewLocation viewLocation) {
        mColorSetting = cs;

        // A null setting is stored but leaves the current colours untouched.
        if (mColorSetting == null) {
            mColorSetting = cs;
            return;
        }

        mColorSetting = cs;

        findViewById(R.id.view_water_layout).setBackgroundColor(
                mColorSetting.getMenuBgColor());

        final int textColor = mColorSetting.getFgColor();
        full_purge.setTextColor(textColor);
        quarter_purge.setTextColor(textColor);
        text_note.setTextColor(textColor);
    }


    @Override
    public void onClick(View v) {

        // Clicks are dropped until both the sender and the widget info are set, and also for any
        // widget whose int type id is not 33.
        if (controlMessageSender == null || mWidgetInfo == null) {
            return;
        }

        if (mWidgetInfo.getTypeIdInt() != 33) {
            return;
        }

        switch (v.getId()) {

            case R.id.button_drain: {

                // The click itself sends nothing; only the dialog's Yes button sends control 10 as
                // "true". No cancels the dialog, and setCancelable(false) stops the back key or an
                // outside touch from closing it.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getContext());
                builder.setTitle(getResources().getString(R.string.water_tank_alert_title));
                builder.setMessage(getResources().getString(R.string.water_tank_alert_msg))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                controlMessageSender.onReceive(mWidgetInfo, 10, "true",
                                        ButtonStatus.PRESSED);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();
                // The pop-over is dismissed right after show(), so the dialog stays open on its
                // own while the panel closes.
                genericPanelFragment.getPopOverView().dismiss();
                break;
            }

            case R.id.button_do_not_drain: {
                // Same flow with the second title string, where Yes sends control 11 as "true";
                // both dialogs share the water_tank_alert_msg message.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getContext());
                builder.setTitle(getResources().getString(R.string.water_tank_alert_title1));
                builder.setMessage(getResources().getString(R.string.water_tank_alert_msg))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                controlMessageSender.onReceive(mWidgetInfo, 11, "true",
                                        ButtonStatus.PRESSED);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();
                genericPanelFragment.getPopOverView().dismiss();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
