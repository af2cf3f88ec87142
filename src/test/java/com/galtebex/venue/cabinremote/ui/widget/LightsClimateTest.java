package com.galtebex.venue.cabinremote.ui.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.init.StepDemo;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.cabincolor.Button_CABINCOLOR;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.widget.bescene.SceneLayout1;
import com.galtebex.venue.cabinremote.ui.widget.cabincolor.CabinColorLayout1;
import com.galtebex.venue.cabinremote.ui.widget.cabincolor.CabinColorLayout4;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerLayout1;
import com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave.MSTemperatureLayout2;
import com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave.MSTemperatureLayout3;
import com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave.MSTemperatureLayout3QuickAccess;
import com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave.MSTemperatureLayoutBase;
import com.galtebex.venue.cabinremote.ui.widget.dinningtable.DinningTableLayout1;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout1;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout29;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout55;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout56;
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout13QuickAccess;
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout14;
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout2;
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout4QuickAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Lights, presets and scenes, climate, dining table and cabin systems: the
 * widgets built on the demo configuration as the app's demo start loads it, fed with status as the
 * cabin sends it, and the controls they send back.
 */
@RunWith(RobolectricTestRunner.class)
public class LightsClimateTest {

    private Activity activity;
    private final List<String> sent = new ArrayList<>();
    private final ActionMessageSender recorder = new ActionMessageSender() {
        @Override
        public void onReceive(WidgetInfo w, Integer controlId, String value, ButtonStatus status) {
            sent.add(controlId + "=" + value + (status == ButtonStatus.NONE ? "" : " " + status)
                    + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? "" : " off the main thread"));
        }
    };

    @Before
    public void startDemo() {
        CabinRemote.getApp().setAppStatus(AppStatus.DEMO_UNINITIALIZED);
        new StepDemo().run();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WidgetInfo widget(String id) {
        WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(id);
        assertNotNull(id, info);
        return info;
    }

    /** Opens the widget's layout as a panel node does: the factory's popover layout for the key, colours, sender, widget. */
    @SuppressWarnings("unchecked")
    private <T extends ActionAwareWidget> T open(Class<T> type, WidgetInfo info, String layoutRef) {
        ActionAwareWidget widget = ActionViewFactory.newInstance(activity,
                IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, info.getTypeInfo().getName()));
        assertEquals(type, widget.getClass());
        widget.setColorSetting(ColorSetting.newIntance(), ViewLocation.POPUP);
        widget.setControlMessageSender(recorder);
        widget.attachWidgetInfo(info);
        return (T) widget;
    }

    private static ReceivedStatusEvent status(final WidgetInfo w, final int control, final String value) {
        return new ReceivedStatusEvent(new StatusResponse() {
            public String getControlId() { return String.valueOf(control); }
            public int getControlIdInt() { return control; }
            public String getValue() { return value; }
            public String getWidgetTypeId() { return w.getTypeId(); }
            public int getWidgetTypeIdInt() { return w.getTypeIdInt(); }
            public String getInstanceId() { return w.getInstanceId(); }
            public int getInstanceIdInt() { return w.getInstanceIdInt(); }
            public String getWidgetInstanceKey() { return w.getWidgetInstanceKey(); }
        });
    }

    /** Status 96 sets the dimmer; moving it sends the brightness on 96, On sends 253; an unknown colour is passed over. */
    @Test
    public void lightDimmerFollowsStatusAndSendsBrightness() {
        WidgetInfo info = widget("LIGHT.Fwd.1");
        LightLayout1 light = open(LightLayout1.class, info, "1");
        CabinSeekBar dimmer = (CabinSeekBar) light.findViewById(R.id.seekbar_intensity1);

        light.onControlMessageReceived(status(info, 96, "40"));
        assertEquals(40, dimmer.getProgress());

        dimmer.setProgress(75);
        dimmer.onProgressChanged(dimmer, 75, true);
        light.findViewById(R.id.lights_ON1).performClick();
        assertEquals("[96=75, 253=true PRESSED]", sent.toString());

        // Layout 29: a colour outside the data map, reported before the cabin's colour list, is passed over.
        WidgetInfo colours = widget("LIGHT.Fwd.29");
        open(LightLayout29.class, colours, "29").onControlMessageReceived(status(colours, 305, "5"));
    }

    /** On takes its status after a tap, a held dim button sends its release when the touch is cancelled, a held step button repeats on the main thread until then. */
    @Test
    public void lightButtonsTakeStatusAfterTapAndReleaseOnCancel() {
        WidgetInfo info = widget("LIGHT.Fwd.55");
        LightLayout55 light = open(LightLayout55.class, info, "55");
        android.view.View on = light.findViewById(R.id.lights_ON);
        android.view.View dim = light.findViewById(R.id.btn_lgt_dim);

        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        light.onControlMessageReceived(status(info, 253, "false"));
        dim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals("[253=pressed PRESSED, 253=released RELEASED, 252=pressed PRESSED, 252=released RELEASED]", sent.toString());
        // On reported while held keeps its highlight when released.
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        light.onControlMessageReceived(status(info, 253, "true"));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNotNull(on.getBackground());

        // Layout 56, shown: a held brightness plus steps the bar by 5, on the main thread, until the touch ends.
        WidgetInfo hsb = widget("LIGHT.Fwd.56");
        LightLayout56 colour = open(LightLayout56.class, hsb, "56");
        activity.setContentView(colour);
        android.view.View brighter = colour.findViewById(R.id.brt_inc);
        sent.clear();
        colour.onLongClickIncDecButtons(brighter);
        for (long until = System.currentTimeMillis() + 5000; sent.isEmpty() && System.currentTimeMillis() < until; ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // A cancelled touch ends the hold: a second past it, no further step has gone out.
        brighter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[353=5]", sent.toString());
        assertEquals(5, ((CabinSeekBar) colour.findViewById(R.id.seekbar_brightness)).getProgress());
    }

    /** A master/slave temperature with its limit message hidden lays itself out once, not on every pass; a repeated offset shifts its limits once. */
    @Test
    public void masterSlaveTemperatureSettlesWhenShown() {
        WidgetInfo info = widget("MASTER_SLAVE_TEMPERATURE.Fwd.3");
        UserPrefs.setTemperaturePref(info.getWidgetInstanceKey(), UserPrefs.TempUnit.C);
        MSTemperatureLayout3 temperature = open(MSTemperatureLayout3.class, info, "3");
        activity.setContentView(temperature);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(temperature.isLaidOut() && !temperature.isLayoutRequested());

        // Maximum 28 and offset 1.5 twice, then the maximum again: plus from 29 stops at 29.5 each time, in both layouts.
        MSTemperatureLayoutBase quick = new MSTemperatureLayout3QuickAccess(activity);
        quick.setColorSetting(ColorSetting.newIntance(), ViewLocation.QUICK_ACCESS);
        quick.setControlMessageSender(recorder);
        quick.attachWidgetInfo(info);
        for (MSTemperatureLayoutBase layout : new MSTemperatureLayoutBase[] {temperature, quick}) {
            for (String control : new String[] {"5=28", "3=1.5", "3=1.5", "1=29", "plus", "5=28", "plus"}) {
                if (control.equals("plus")) {
                    layout.onClick(layout.findViewById(R.id.btn_tmp_plus));
                } else {
                    layout.onControlMessageReceived(status(info, Integer.parseInt(control.split("=")[0]), control.split("=")[1]));
                }
            }
        }
        assertEquals("[1=29.5 PRESSED, 1=29.5 PRESSED, 1=29.5 PRESSED, 1=29.5 PRESSED]", sent.toString());
    }

    /** A slave in Fahrenheit steps to its 25 °C alarm maximum: 77°F is shown and 25.0 sent; a current reading leaves it on screen. */
    @Test
    public void masterSlaveTemperatureStepsToItsLimitInFahrenheit() {
        WidgetInfo info = widget("MASTER_SLAVE_TEMPERATURE.Fwd.2");
        UserPrefs.setTemperaturePref(info.getWidgetInstanceKey(), UserPrefs.TempUnit.F);
        MSTemperatureLayout2 temperature = open(MSTemperatureLayout2.class, info, "2");
        activity.setContentView(temperature);
        temperature.onControlMessageReceived(status(info, 4, "18"));
        temperature.onControlMessageReceived(status(info, 5, "30"));
        temperature.onControlMessageReceived(status(info, 6, "18"));
        temperature.onControlMessageReceived(status(info, 7, "25"));
        temperature.onControlMessageReceived(status(info, 1, "24.5"));

        temperature.onClick(temperature.findViewById(R.id.btn_tmp_plus));
        temperature.onControlMessageReceived(status(info, 2, "20"));
        assertEquals("77°F", ((TextView) temperature.findViewById(R.id.txt_htr_tmp_value)).getText().toString());
        assertEquals("[1=25.0 PRESSED]", sent.toString());
    }

    /** A cabin colour row sends its data map key on the widget's first control. */
    @Test
    public void cabinColourRowSendsItsKey() {
        WidgetInfo info = widget("CABINCOLOR.Fwd.1");
        CabinColorLayout1 colours = open(CabinColorLayout1.class, info, "1");
        ListView list = (ListView) colours.findViewById(R.id.list);
        String control = info.obtainWidget().getControl().isEmpty() ? "0" : info.obtainWidget().getControl().get(0).getId();
        String key = info.getControlInfo(control).getDataMapInfo().getItemArrayList().get(0).getKey();

        list.performItemClick(null, 0, 0);
        assertEquals("[" + control + "=" + key + " PRESSED]", sent.toString());
        // The row and the panel's colour button, on that key's status, read the colour's name.
        String name = info.getControlInfo(control).getDataMapInfo().getItemArrayList().get(0).getLabel();
        assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_list_title)).getText().toString());
        Button_CABINCOLOR button = new Button_CABINCOLOR(info, 1);
        button.getButtonHandler().setColorText(new TextView(activity));
        button.onStatusUpdate(status(info, Integer.parseInt(control), key).response);
        assertEquals(name, button.getButtonHandler().getColorText().getText().toString());

        // A custom colour of opaque white (layout 4, list on 303) is a colour like any other: its row shows its name.
        WidgetInfo custom = widget("CABINCOLOR.Fwd.4");
        CabinColorLayout4 customs = open(CabinColorLayout4.class, custom, "4");
        customs.onControlMessageReceived(status(custom, 303, "[{\"idx\":\"1\",\"name\":\"White\",\"value\":\"255,255,255\"}]"));
        ListView customList = (ListView) customs.findViewById(R.id.list);
        assertEquals("White", ((TextView) customList.getAdapter().getView(0, null, customList).findViewById(R.id.tv_list_title)).getText().toString());
    }

    /** The scene list status is shown in id order and 316 selects by its 1-based index. */
    @Test
    public void sceneListSortsByIdAndSelectsByIndex() {
        WidgetInfo info = widget("BESCENE.Fwd.1");
        SceneLayout1 scenes = open(SceneLayout1.class, info, "1");
        scenes.onControlMessageReceived(status(info, 320,
                "[{\"ID\":\"10\",\"NAME\":\"Dinner\"},{\"ID\":\"2\",\"NAME\":\"Takeoff\"}]"));
        ListView list = (ListView) scenes.findViewById(R.id.list_scene);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Takeoff", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_scene_title)).getText().toString());

        scenes.onControlMessageReceived(status(info, 316, "2"));
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_right_selection).getVisibility());
        assertEquals(android.view.View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_right_selection).getVisibility());
    }

    /** The set point shows in the unit UserPrefs gives; steps are whole degrees of that unit, sent in Celsius within 12..32. */
    @Test
    public void temperatureStepsInPreferredUnitAndKeepsLimits() {
        WidgetInfo info = widget("TEMPERATURE.Fwd.2");
        UserPrefs.setTemperaturePref(info.getWidgetInstanceKey(), UserPrefs.TempUnit.C);
        // The offset layout 10 of the same panel has its own -2..2 range, which must not narrow the others'.
        open(com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout10.class, widget("TEMPERATURE.Fwd.10"), "10");
        TemperatureLayout2 temp = open(TemperatureLayout2.class, info, "2");
        TextView value = (TextView) temp.findViewById(R.id.txt_htr_tmp_value);

        temp.onControlMessageReceived(status(info, 62, "20"));
        assertEquals("20°C", value.getText().toString());
        temp.findViewById(R.id.btn_tmp_plus).performClick();

        temp.onControlMessageReceived(status(info, 62, "32"));
        temp.findViewById(R.id.btn_tmp_plus).performClick();
        temp.onControlMessageReceived(status(info, 62, "12"));
        temp.findViewById(R.id.btn_tmp_minus).performClick();
        assertEquals("[62=21.0 PRESSED, 62=32.0 PRESSED, 62=12.0 PRESSED]", sent.toString());

        sent.clear();
        UserPrefs.setTemperaturePref(info.getWidgetInstanceKey(), UserPrefs.TempUnit.F);
        temp.onControlMessageReceived(status(info, 62, "20"));
        assertEquals("68°F", value.getText().toString());
        temp.findViewById(R.id.btn_tmp_plus).performClick();
        assertEquals(1, sent.size());
        assertEquals(20.56, Double.parseDouble(sent.get(0).split("[= ]")[1]), 0.01);

        // A device whose decimal mark is a comma reads the status's dot decimal alike.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            temp.onControlMessageReceived(status(info, 62, "21.5"));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("71°F", value.getText().toString());
    }

    /** Plus steps once a tap from the temperature last reported; the quick-access slider sends where it is dragged. */
    @Test
    public void temperatureStepsOnceFromTheReportedValue() {
        WidgetInfo info = widget("TEMPERATURE.Fwd.14");
        TemperatureLayout14 buttons = open(TemperatureLayout14.class, info, "14");
        buttons.onControlMessageReceived(status(info, 234, "50"));
        buttons.findViewById(R.id.btn_tmp_plus).performClick();

        WidgetInfo quick = widget("TEMPERATURE.Fwd.13");
        TemperatureLayout13QuickAccess bar = new TemperatureLayout13QuickAccess(activity);
        bar.setColorSetting(ColorSetting.newIntance(), ViewLocation.QUICK_ACCESS);
        bar.setControlMessageSender(recorder);
        bar.attachWidgetInfo(quick);
        bar.onControlMessageReceived(status(quick, 234, "50"));
        bar.onTouchPressed(bar.findViewById(R.id.btn_tmp_plus), ButtonStatus.PRESSED);
        bar.onTouchReleased(bar.findViewById(R.id.btn_tmp_plus), ButtonStatus.RELEASED);
        assertEquals("[43=53.225807, 43=53.225807 PRESSED, 43=53.225807 RELEASED]", sent.toString());

        // The quick-access slider of layout 4, enabled by 238 "false", sends a drag on 43.
        WidgetInfo slider = widget("TEMPERATURE.Fwd.4");
        TemperatureLayout4QuickAccess sliderBar = new TemperatureLayout4QuickAccess(activity);
        sliderBar.setColorSetting(ColorSetting.newIntance(), ViewLocation.QUICK_ACCESS);
        sliderBar.setControlMessageSender(recorder);
        sliderBar.attachWidgetInfo(slider);
        sliderBar.onControlMessageReceived(status(slider, 238, "false"));
        CabinSeekBar seek = (CabinSeekBar) sliderBar.findViewById(R.id.seekbar_temprature);
        sent.clear();
        seek.setProgress(22);
        seek.onProgressChanged(seek, 22, true);
        assertEquals("[43=22]", sent.toString());
    }

    /** The table pad sends up (1) and down (2) on press and on release. */
    @Test
    public void diningTableSendsUpAndDown() {
        DinningTableLayout1 table = open(DinningTableLayout1.class, widget("TABLE.Fwd.1"), "1");
        table.onPressAndRelease(ButtonStatus.PRESSED, (android.widget.ImageView) table.findViewById(R.id.table_pad).findViewWithTag(1));
        table.onPressAndRelease(ButtonStatus.RELEASED, (android.widget.ImageView) table.findViewById(R.id.table_pad).findViewWithTag(1));
        table.onPressAndRelease(ButtonStatus.PRESSED, (android.widget.ImageView) table.findViewById(R.id.table_pad).findViewWithTag(2));
        assertEquals("[1= PRESSED, 1= RELEASED, 2= PRESSED]", sent.toString());
    }

    /** Control 2 carries the breaker list; each row shows the name and the mapped status, a tap resets by id on 1. */
    @Test
    public void circuitBreakerListShowsStatusAndResetsById() {
        WidgetInfo info = widget("CIRCUITBREAKER.Fwd.1");
        CircuitBreakerLayout1 breakers = open(CircuitBreakerLayout1.class, info, "1");
        String statusKey = info.getControlInfo(3).getDataMapInfo().getItemArrayList().get(0).getKey();

        breakers.onControlMessageReceived(status(info, 2,
                "[{\"id\":\"7\",\"name\":\"Galley\",\"status\":\"" + statusKey + "\"},{\"id\":\"9\",\"name\":\"Cabin\",\"status\":\"" + statusKey + "\"}]"));
        ListView list = (ListView) breakers.findViewById(R.id.list_popover);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Galley", ((TextView) row.findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals(info.getControlInfo(3).getDataMapInfo().getItemValue(statusKey),
                ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("[1=9]", sent.toString());

        // The briefing list as the cabin starts it: each row shows its name, a tap sends its id on 2.
        WidgetInfo briefing = widget("BRIEFING.Fwd.1");
        com.galtebex.venue.cabinremote.ui.widget.briefing.BriefingLayout1 briefings =
                open(com.galtebex.venue.cabinremote.ui.widget.briefing.BriefingLayout1.class, briefing, "1");
        briefings.onControlMessageReceived(status(briefing, 1, briefing.getControlInfo(1).getDataMapInfo().getItemValue("initial")));
        list = (ListView) briefings.findViewById(R.id.list_popover);
        assertEquals("Safety briefing", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_list_title)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("[1=9, 2=1]", sent.toString());
    }
}
