/*
 * Shows an effect's fade duration in two 24-hour TimePickers inflated into this RelativeLayout:
 * one holds hours and minutes, the other uses its minute field for seconds. When the user edits
 * either picker, its listener raises the changed badge on the current PresetViewFragment. Incoming
 * status events for this widget's instance carry a JSON "fadetime" in seconds, which is split into
 * hours, minutes and seconds and written into the pickers with flags set so those writes raise no
 * badge. attachWidgetInfo has to run before status events arrive, because onControlMessageReceived
 * reads widgetInfo without a null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.presetsedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetsEditLayout2Duration extends RelativeLayout implements View.OnClickListener,
        OnTouchEventsListener {
    protected int progressValue;
    public TimePicker effectsTimePickerHHMM;
    public TimePicker effectsTimePickerMMSS;
    private int TRANSPARENT = 0;
    private int OPAQUE = 255;
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;
    /**
     * Static, so the last ColorSetting passed to any instance is shared by every instance.
     */
    private static ColorSetting mColorSetting;
    private boolean initialTempSliderValue = true;
    private boolean initialBrtSliderValue = true;
    private Drawable temperaturethumb;
    private Drawable brightnessthumb;
    private View presetsEffectsView;
    /**
     * While true, the HHMM listener skips the badge, so time changes made in code are not reported
     * as user edits; firstTimeDuration2 does the same for the MMSS picker.
     */
    private boolean firstTimeDuration = false;
    private boolean firstTimeDuration2 = false;
    private TimePicker.OnTimeChangedListener timeChangedListenerHHMM;
    private TimePicker.OnTimeChangedListener timeChangedListenerMMSS;
    private View duration_view;

    public PresetsEditLayout2Duration(Context context) {
        super(context);
        init(null);
    }

    public PresetsEditLayout2Duration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PresetsEditLayout2Duration(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Only this constructor sets presetsEffectsView, so only it gets the initial timer text
     * written in init.
     */
    public PresetsEditLayout2Duration(Context context, View presetsEffectsView) {
        super(context);
        this.presetsEffectsView = presetsEffectsView;
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);

    }

    /**
     * Every constructor ends here. The listeners are built first, and they are attached only after
     * setIs24HourView, so that setup call cannot raise the badge.
     */
    private void init(AttributeSet attrs, int defStyle) {
        this.timeChangedListenerHHMM = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (firstTimeDuration == false) {
                    showChangedBadge();
                }
            }
        };
        this.timeChangedListenerMMSS = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (firstTimeDuration2 == false) {
                    showChangedBadge();
                }
            }
        };
        // Passing this as the root attaches the inflated layout to this view; the returned view is
        // this layout, whose children are then searched for the pickers.
        duration_view = inflate(getContext(), R.layout.view_presetsedit_layout2_duration, this);
        effectsTimePickerHHMM = (TimePicker) duration_view.findViewById(R.id.Effects_TimePicker_HHMM);
        effectsTimePickerHHMM.setIs24HourView(true);
        effectsTimePickerMMSS = (TimePicker) duration_view.findViewById(R.id.Effects_TimePicker_MMSS);
        effectsTimePickerMMSS.setIs24HourView(true);
        effectsTimePickerHHMM.setOnTimeChangedListener(timeChangedListenerHHMM);
        effectsTimePickerMMSS.setOnTimeChangedListener(timeChangedListenerMMSS);
        int solidColor = effectsTimePickerHHMM.getSolidColor();
        int drawingCacheBackgroundColor = effectsTimePickerMMSS.getDrawingCacheBackgroundColor();
        //show the initial values of the timers
        int hours = effectsTimePickerHHMM.getHour();
        int minutes = effectsTimePickerHHMM.getMinute();
        // The MMSS picker's minute field holds seconds, so it is read with getMinute.
        int seconds = effectsTimePickerMMSS.getMinute();
        String hrsminssectext = "  " + Integer.toString(hours) + "Hr : " + Integer.toString(minutes) + "Min :";
        // presetsEffectsView must contain both text views, since neither lookup is null-checked.
        if (presetsEffectsView != null) {
            TextView txt_effects_timer_hhmm = (TextView) presetsEffectsView.findViewById(R.id.txt_effects_timer_hhmm);
            txt_effects_timer_hhmm.setText(hrsminssectext);

            String justsecstext = " " + Integer.toString(seconds) + "Sec";
            TextView txt_effects_timer_mmss = (TextView) presetsEffectsView.findViewById(R.id.txt_effects_timer_mmss);
            txt_effects_timer_mmss.setText(justsecstext);
        }
        Log.error("SPINNER", Integer.toString(solidColor));
        Log.error("SPINNER", Integer.toString(drawingCacheBackgroundColor));
    }

    public View getDuration_view() {
        return duration_view;
    }

    /**
     * Forwards the value to the sender only if one is set, but raises the badge in every case.
     */
    private void sendAction(Integer value, String opCode, ButtonStatus btn) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(this.widgetInfo, value, opCode, btn);
        }
        showChangedBadge();
    }

    /**
     * Does nothing when no PresetViewFragment instance is available.
     */
    private void showChangedBadge() {
        PresetViewFragment presetViewFragment = PresetViewFragment.getInst();

        if (presetViewFragment != null) {
            presetViewFragment.setBadge();
        }
    }

    /**
     * Stores the sender that sendAction reports to; null is allowed and makes sendAction only
     * raise the badge.
     */
    public void setControlMessageSender(ActionMessageSender listener) {
        mActionMessageSender = listener;
    }

    /**
     * Last fade time parsed from a status event, in whole seconds.
     */
    int currentFadeTime = 0;
    /**
     * Handles only events whose widget type id is "103", whose instance matches widgetInfo and
     * whose control id is 369; all other events are ignored.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("103".equals(event.response.getWidgetTypeId()) &&
                widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            String val = event.response.getValue();
            int status = event.response.getControlIdInt();

            if (status == 369) {
                JSONObject effectsDurationJson;
                try {
                    effectsDurationJson = new JSONObject(val);
                    if (effectsDurationJson.isNull("fadetime") == false) {
                        // Both flags are set before the setters run, so the listeners fired by
                        // setHour and setMinute skip the badge.
                        firstTimeDuration = true;
                        firstTimeDuration2 = true;
                        String timestring = effectsDurationJson.get("fadetime").toString();
                        // A value that is not an integer throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        currentFadeTime = Integer.parseInt(timestring);
                        // For 3725 seconds: hours = 1, 3725 % 3600 = 125 gives minutes = 2, and
                        // 125 % 60 gives seconds = 5.
                        int hours = currentFadeTime / 3600;
                        int minutes = (currentFadeTime % 3600) / 60;
                        int seconds = (currentFadeTime % 3600) % 60;
                        // setHour and setMinute need API 23, so on older platforms the pickers are
                        // left unchanged, and the flags are cleared only inside this branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            effectsTimePickerHHMM.setHour(hours);
                            effectsTimePickerHHMM.setMinute(minutes);
                            effectsTimePickerMMSS.setMinute(seconds);
                            firstTimeDuration = false;
                            firstTimeDuration2 = false;
                        }
                    }
                } catch (JSONException jsonError) {
                }
            }
        }
    }

    /**
     * Only the ColorSetting is kept; the location is not stored.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;

        mColorSetting.getMenuBgColor();
    }

    /**
     * Call this before any status event is delivered to onControlMessageReceived.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        // Dims the touched view to 20% opacity while it is pressed; release, cancel and move all
        // restore full opacity.
        view.setAlpha(0.2f);
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }
}
