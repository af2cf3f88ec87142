/*
 * Loads the demo configuration before each test, builds entertainment widgets on a bare activity
 * and wires each to a recording sender so every control a widget sends becomes a string entry in
 * sent, with the target widget in targets. Status is fed either straight through
 * onControlMessageReceived or, for the monitor map, posted on the EventBus, always as a fake
 * StatusResponse addressed to a real demo widget instance. Taps are simulated with performClick,
 * performItemClick or raw MotionEvents from touch. Several tests change static state (default
 * Locale, PAHandler.minPAVolume) and restore it in a finally block, so later tests see the
 * original values.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.init.StepDemo;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.flightdata.FlightDataParamView;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.widget.camera.CameraLayout15;
import com.galtebex.venue.cabinremote.ui.widget.camera.CameraLayout4;
import com.galtebex.venue.cabinremote.ui.widget.camera.CameraLayout6;
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.XMRadioDPad;
import com.galtebex.venue.cabinremote.ui.widget.dvd.DVDLayout1;
import com.galtebex.venue.cabinremote.ui.widget.flightdata.FlightDataLayout1;
import com.galtebex.venue.cabinremote.ui.widget.headset.HeadsetLayout1PA;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeDataItem;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModesDestLayout1;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorLayout5;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings13;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings14;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings18;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings7;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings9;
import com.galtebex.venue.cabinremote.ui.widget.monmap.MonitorMapLayout3;
import com.galtebex.venue.cabinremote.ui.widget.sattv.SattvLayoutDialPad;
import com.galtebex.venue.cabinremote.ui.widget.sattv.SattvLayoutPopUpControlsBase;
import com.galtebex.venue.cabinremote.ui.widget.speaker.SpeakerLayout1QuickAccess;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMLayout3;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMLayout3Tablet;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMLayoutPresetSub;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMRadioUtils;
import com.galtebex.venue.cabinremote.util.FlightData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Outputs, sources, XM and SatTV, maps and cameras: the entertainment widgets built
 * on the demo configuration as the app's demo start loads it, fed with status as the cabin sends it,
 * and the controls they send back; then the press-and-hold repeat the transport buttons rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTest {

    /**
     * Rebuilt before each test; all widgets except the drawer's dial pad use it as their Context.
     */
    private Activity activity;
    /**
     * One entry per sent control: "controlId=value", plus a space and the ButtonStatus name unless
     * the status is NONE; an empty value gives entries such as "1= PRESSED".
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Holds the widget each control was addressed to, index for index with sent, so a test can
     * check where a control went as well as what it said.
     */
    private final List<WidgetInfo> targets = new ArrayList<>();
    /**
     * Stands in for the real message path: nothing leaves the test, each call only appends to the
     * two lists.
     */
    private final ActionMessageSender recorder = new ActionMessageSender() {
        @Override
        public void onReceive(WidgetInfo w, Integer controlId, String value, ButtonStatus status) {
            targets.add(w);
            // Example: control 50, value "33", PRESSED becomes "50=33 PRESSED"; control 90, value
            // "55", NONE becomes "90=55".
            sent.add(controlId + "=" + value + (status == ButtonStatus.NONE ? "" : " " + status));
        }
    };

    @Before
    public void startDemo() {
        // Puts the app back into the state the demo start step begins from, so each test sees the
        // configuration freshly loaded.
        CabinRemote.getApp().setAppStatus(AppStatus.DEMO_UNINITIALIZED);
        new StepDemo().run();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * First widget of the type in map iteration order; a missing type fails the test with a
     * message rather than a null.
     */
    private static WidgetInfo widgetOfType(int typeId) {
        for (WidgetInfo w : CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgets().values()) {
            if (w.getTypeIdInt() == typeId) {
                return w;
            }
        }
        throw new AssertionError("demo configuration has no widget of type " + typeId);
    }

    /**
     * Applies the same setup to every widget: default colours for the POPUP place, the recording
     * sender, then the widget info; the sender is in place before the info is attached, so any
     * control sent while attaching is recorded too.
     */
    private <T extends ActionAwareWidget> T open(T widget, WidgetInfo info) {
        widget.setColorSetting(ColorSetting.newIntance(), ViewLocation.POPUP);
        widget.setControlMessageSender(recorder);
        widget.attachWidgetInfo(info);
        return widget;
    }

    /**
     * The ids come from the given widget, so the status matches that widget's type and instance
     * key, just as status from the cabin would.
     */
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

    /**
     * A single-pointer event at (1,1) with down time and event time both now; it is recycled after
     * dispatch because MotionEvents are pooled.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Monitor On/Off send 40/41; speaker status sets volume and mute, moving the volume sends 90; monitor settings take brightness in any locale. */
    @Test
    public void monitorPowerAndSpeakerVolume() {
        // As the media screen opens an output's widget from its layout ref (the demo's OSD5 view).
        MonitorLayout5 monitor = open((MonitorLayout5) ActionViewFactory.newInstance(activity,
                IdValue.toLayoutMappingKey("5", ViewLocation.POPUP, "MONITOR")), widgetOfType(4));
        // Its buttons read the names of controls 40 and 41.
        assertEquals("On", ((TextView) monitor.findViewById(R.id.monitor_ON1)).getText().toString());
        // The On and Off labels come from the names of controls 40 and 41 in the configuration.
        assertEquals("Off", ((TextView) monitor.findViewById(R.id.monitor_OFF1)).getText().toString());
        // These two clicks produce the 40=true and 41=false entries checked after the speaker is
        // built.
        monitor.findViewById(R.id.monitor_ON1).performClick();
        monitor.findViewById(R.id.monitor_OFF1).performClick();

        WidgetInfo info = widgetOfType(7);
        SpeakerLayout1QuickAccess speaker = open(new SpeakerLayout1QuickAccess(activity), info);
        CabinSeekBar volume = (CabinSeekBar) speaker.findViewById(R.id.seekbar_fwdspeakers);
        CabinSwitch onOff = (CabinSwitch) speaker.findViewById(R.id.switch_fwdspeakers);
        // Building and attaching the speaker added nothing, so only the two monitor clicks are in
        // the list.
        assertEquals("[40=true, 41=false]", sent.toString());
        speaker.onControlMessageReceived(status(info, 90, "30"));
        // Control 46 "true" leaves the switch unchecked: the switch shows the inverse of this
        // value.
        speaker.onControlMessageReceived(status(info, 46, "true"));
        assertEquals(30, volume.getProgress());
        assertFalse(onOff.isChecked());

        // Cleared so the next assertion sees only what the user actions below send.
        sent.clear();
        // A user move to 55 goes out as 90=55 with status NONE; the click on the unchecked switch
        // then sends 46=true.
        speaker.onProgressChanged(volume, 55, true);
        speaker.onClick(onOff);
        assertEquals("[90=55, 46=true]", sent.toString());

        // Monitor settings read brightness (115) and contrast (103) sent with a decimal point in a comma-decimal locale too.
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as decimal separator, so "42.9" checks that parsing does
        // not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            WidgetInfo screen = widgetOfType(4);
            for (ActionAwareWidget settings : new ActionAwareWidget[]{new MonitorSettings(activity), new MonitorSettings7(activity),
                    new MonitorSettings9(activity), new MonitorSettings13(activity), new MonitorSettings14(activity), new MonitorSettings18(activity)}) {
                // "42.9" sets the bar to 42, not 43: the fraction is dropped, not rounded; all six
                // settings variants are held to this.
                open(settings, screen).onControlMessageReceived(status(screen, 115, "42.9"));
                assertEquals(42, ((CabinSeekBar) settings.getWidgetView().findViewById(R.id.seekbar_brightness)).getProgress());
            }
            // Only this variant is checked for contrast (control 103), with the same value and
            // result as brightness.
            MonitorSettings13 contrast = open(new MonitorSettings13(activity), screen);
            contrast.onControlMessageReceived(status(screen, 103, "42.9"));
            assertEquals(42, ((CabinSeekBar) contrast.findViewById(R.id.seekbar_contrast)).getProgress());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** During a PA the headset volume is held at the PA minimum, which is sent for any lower value. */
    @Test
    public void paVolumeKeepsItsFloor() {
        // minPAVolume is static and shared, so its value is saved here and put back in finally.
        int floor = PAHandler.minPAVolume;
        PAHandler.minPAVolume = 20;
        try {
            HeadsetLayout1PA pa = open(new HeadsetLayout1PA(activity), widgetOfType(35));
            CabinSeekBar volume = (CabinSeekBar) pa.findViewById(R.id.seekbar_fwdspeakers);
            View notice = pa.findViewById(R.id.tv_min_value);
            // Trace with floor 20: a user value of 5 is raised to 20, the bar shows 20, the
            // minimum notice appears and 90=20 is sent.
            pa.onProgressChanged(volume, 5, true);
            assertEquals(20, volume.getProgress());
            assertEquals(View.VISIBLE, notice.getVisibility());
            // 35 is above the floor, so it goes out unchanged and the notice is hidden again.
            pa.onProgressChanged(volume, 35, true);
            assertEquals(View.GONE, notice.getVisibility());
            assertEquals("[90=20, 90=35]", sent.toString());
        } finally {
            PAHandler.minPAVolume = floor;
        }
    }

    /** A DVD transport key sends its code on press and again on release; a cancelled touch is released too. */
    @Test
    public void dvdTransportSendsPressAndRelease() {
        DVDLayout1 dvd = open(new DVDLayout1(activity), widgetOfType(1));
        View play = dvd.findViewById(R.id.dvd_btn_play_pause);
        View stop = dvd.findViewById(R.id.dvd_btn_stop);
        // Play and stop send controls 1 and 2 with an empty value; only the ButtonStatus differs
        // between press and release.
        touch(play, MotionEvent.ACTION_DOWN);
        touch(play, MotionEvent.ACTION_UP);
        touch(stop, MotionEvent.ACTION_DOWN);
        // A cancel, such as a finger sliding off, still sends RELEASED, so the cabin never sees a
        // press without its release.
        touch(stop, MotionEvent.ACTION_CANCEL);
        assertEquals("[1= PRESSED, 1= RELEASED, 2= PRESSED, 2= RELEASED]", sent.toString());
        // After the cancel the key's alpha is back to fully opaque.
        assertEquals(1.0f, stop.getAlpha(), 0f);
    }

    /** Routing the map to an output sends that output the map mode (327) and the map as its source (45). */
    @Test
    public void mapRoutedToChosenOutput() {
        WidgetInfo map = widgetOfType(76);
        WidgetInfo monitor = widgetOfType(4);
        // The source points at the monitor by its widget id; this is the output the map gets
        // routed to.
        MapWidgetViewType.Source source = new MapWidgetViewType.Source();
        source.setWidgetRef(monitor.getId());
        source.setLabel("Forward monitor");
        MapModesDestLayout1 ribbon = new MapModesDestLayout1(activity);
        ribbon.setColorSetting(ColorSetting.newIntance(), ViewLocation.POPUP);
        ribbon.attachWidgetInfo(map);
        // The sender is set after attaching here, unlike in open, because this widget is built by
        // hand rather than through open.
        ribbon.setControlMessageSender(recorder);
        ribbon.setSources(Collections.singletonList(source));
        // init builds the list of outputs from the sources set above, one row per source.
        ribbon.init(null);
        // The map mode is static state on the fragment; the ribbon sends whatever code is set
        // here, "Airshow2DMode1".
        MapNodePanelFragment.setMapMode(new MapModeDataItem("Total Route", "Airshow2DMode1"));

        ListView list = (ListView) ribbon.findViewById(R.id.list_popover);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // 327 carries the mode code; 45 names the map as source by its type id and instance id
        // joined with a dot, so instance 1 would give "76.1".
        assertEquals("[327=Airshow2DMode1, 45=76." + map.getInstanceIdInt() + "]", sent.toString());
        // Both controls go to the chosen monitor, not to the map widget the ribbon was attached
        // to.
        assertEquals(monitor, targets.get(0));
        assertEquals(monitor, targets.get(1));
    }

    /** The map panel's FLIGHTPROG layout shows the flight information the cabin sends. */
    @Test
    public void flightDataShowsReceivedFlightInfo() {
        WidgetInfo info = widgetOfType(75);
        FlightDataLayout1 flight = (FlightDataLayout1) ActionViewFactory.newInstance(activity, "FLIGHTPROG.1.POPUP");
        open(flight, info);
        flight.init(null);
        // Child 1 is the altitude row, as the label check against ALT confirms.
        FlightDataParamView altitude = (FlightDataParamView) flight.getChildAt(1);
        String before = altitude.getValueText();
        // Each field is a "value|unit" string inside the response's results object.
        flight.onControlMessageReceived(status(info, 1, "{\"response\":[{\"results\":"
                + "{\"ALT\":\"31000|FT\",\"DTV\":\"100|MI\",\"DTD\":\"300|MI\","
                + "\"LTP\":\"930|12Hour\",\"LAT\":\"N33:55:48|LAT\"}}]}"));
        assertEquals(FlightData.labelForKey("ALT"), altitude.getLabelText());
        assertEquals(FlightData.dataForKey("ALT", true), altitude.getValueText());
        // The shown value must change from the one before the status, which rules out a row that
        // was filled before the status arrived.
        assertFalse(before.equals(altitude.getValueText()));
        // A morning time sent without its leading zero, minutes and seconds of a position, and a
        // field the cabin did not send.
        assertTrue(FlightData.dataForKey("LTP", true).startsWith("09:30"));
        // "N33:55:48" ends with minutes, seconds and the hemisphere: 55' 48" N.
        assertTrue(FlightData.dataForKey("LAT", true).endsWith(" 55' 48\" N"));
        // GSP was not in the status, so it shows the "--" placeholder.
        assertEquals("--", FlightData.dataForKey("GSP", true));
    }

    /** The monitor map shows the language the cabin reports, and stops listening once it is closed. */
    @Test
    public void monitorMapStopsListeningWhenClosed() {
        WidgetInfo info = widgetOfType(23);
        // The count is taken before the widget exists, so the final check shows that closing the
        // map undoes its registration.
        int registered = CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().getWidgetStats("23").getRegisteredCount();
        MonitorMapLayout3 map = open(new MonitorMapLayout3(activity), info);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added to the activity's content so the widget is attached to a window and listens on the
        // EventBus.
        content.addView(map);
        TextView language = (TextView) map.findViewById(R.id.tv_setting_language_value);
        // A status of "2" on control 1 shows as "Option 2".
        EventBus.post(status(info, 1, "2"));
        assertEquals("Option 2", language.getText().toString());
        // Detaching ends the listening: the later "3" leaves the text as it was.
        content.removeView(map);
        EventBus.post(status(info, 1, "3"));
        assertEquals("Option 2", language.getText().toString());
        assertEquals(registered, CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().getWidgetStats("23").getRegisteredCount());
    }

    /** The channel list (237) fills the XM lists; channel up/down step from the reported channel and stop at the ends. */
    @Test
    public void xmChannelsStepFromReportedChannel() {
        WidgetInfo info = widgetOfType(3);
        XMLayout3 xm = open((XMLayout3) ActionViewFactory.newInstance(activity,
                IdValue.toLayoutMappingKey("3", ViewLocation.POPUP, "XM")), info);
        // Three channels, 2, 20 and 33, in three categories, Pop, Jazz and Talk.
        String hits = "<channel number=\"2\" name=\"Hits\" category=\"Pop\"/>";
        String threeChannels = "<XMRadio>" + hits
                + "<channel number=\"20\" name=\"Jazz\" category=\"Jazz\"/>"
                + "<channel number=\"33\" name=\"News\" category=\"Talk\"/></XMRadio>";
        xm.onControlMessageReceived(status(info, 237, threeChannels));
        // The adapters are static, so their counts reflect the last channel list received by any
        // XM layout.
        assertEquals(3, XMLayout3.getmXMRadioChannelsAdapter().getCount());
        assertEquals(3, XMLayout3.getmXMRadioCategoriesAdapter().getGroupCount());

        // Channel 20 is reported as current; the up/down steps start from it.
        xm.onControlMessageReceived(status(info, 50, "20"));
        View up = xm.findViewById(R.id.xm_pad_src_top);
        View down = xm.findViewById(R.id.xm_pad_src_bottom);
        // Trace: up from 20 sends 33; up again at the top end sends 33 again; down gives 20, then
        // 2, then 2 again at the bottom, each with PRESSED.
        up.performClick();
        up.performClick();
        down.performClick();
        down.performClick();
        down.performClick();
        assertEquals("[50=33 PRESSED, 50=33 PRESSED, 50=20 PRESSED, 50=2 PRESSED, 50=2 PRESSED]", sent.toString());

        xm.onControlMessageReceived(status(info, 50, "20"));
        xm.onControlMessageReceived(status(info, 51, "Jazz"));
        xm.onControlMessageReceived(status(info, 52, "Miles Davis"));
        xm.onControlMessageReceived(status(info, 53, "So What"));
        // The status text joins channel number and name, then on a new line artist and title.
        assertEquals("20 - Jazz\nMiles Davis - So What",
                ((TextView) xm.findViewById(R.id.xmRadio_ChannelNum_textView)).getText().toString());

        // A shorter channel list restarts up/down on its own channels, on the phone and the tablet.
        sent.clear();
        // With only channel 2 left, up sends 50=2 instead of stepping to a channel that is gone.
        xm.onControlMessageReceived(status(info, 237, "<XMRadio>" + hits + "</XMRadio>"));
        up.performClick();
        XMLayout3Tablet tablet = open(new XMLayout3Tablet(activity), info);
        tablet.onControlMessageReceived(status(info, 237, threeChannels));
        // The tablet was at 33, yet after the one-channel list its up key also sends 50=2.
        tablet.onControlMessageReceived(status(info, 50, "33"));
        tablet.onControlMessageReceived(status(info, 237, "<XMRadio>" + hits + "</XMRadio>"));
        tablet.findViewById(R.id.sattv_pad_src_pup).performClick();
        // The preset list's empty footer row sends nothing; a preset row sends its channel.
        XMLayoutPresetSub presets = open(new XMLayoutPresetSub(activity), info);
        // The preset status goes to the phone layout, yet the preset list built separately shows
        // it, so the presets are held where both see them.
        xm.onControlMessageReceived(status(info, 55, "[\"20\",\"33\"]"));
        ListView presetList = (ListView) presets.findViewById(R.id.xmRadio_Presets_listview);
        // Position 2 is the footer after the two presets and sends nothing; position 1 sends
        // 65=33.
        presetList.performItemClick(null, 2, 2);
        presetList.performItemClick(null, 1, 1);
        assertEquals("[50=2 PRESSED, 50=2 PRESSED, 65=33 PRESSED]", sent.toString());
    }

    /** Channel and preset rows give back their channel numbers. */
    @Test
    public void xmRowsGiveChannelNumbers() {
        // The number is taken from the start of a channel row; from a preset row, the number after
        // the "N." index.
        assertEquals("20", XMRadioUtils.getChannelNumber("20  -  Jazz"));
        assertEquals("20", XMRadioUtils.getPresetChannelNo("3.  20"));
        assertEquals("7", XMRadioUtils.getPresetChannelNo("1.  7 - Hits"));
    }

    /** The SatTV dial pad takes four digits and sends them on 30; the XM dial pad sends the channel on 50; a reused SatTV control row shows its own label; the drawer goes with its activity. */
    @Test
    public void dialPadsSendEnteredNumber() throws Exception {
        SattvLayoutDialPad sattv = open(new SattvLayoutDialPad(activity), widgetOfType(14));
        android.widget.ImageView check = (android.widget.ImageView) sattv.findViewById(R.id.btn_iv_sattv_dialpad_check);
        // The check key has a real image, not the placeholder bitmap the resource manager returns
        // for an unknown one.
        assertNotSame(CabinRemote.getResourceManager().getmBitmapImgUnknown(), ((BitmapDrawable) check.getDrawable()).getBitmap());
        // Five digits are pressed, but the field keeps only the first four: "1234".
        for (int id : new int[]{R.id.btn_iv_sattv_dialpad_one, R.id.btn_iv_sattv_dialpad_two,
                R.id.btn_iv_sattv_dialpad_three, R.id.btn_iv_sattv_dialpad_four, R.id.btn_iv_sattv_dialpad_five}) {
            sattv.findViewById(id).performClick();
        }
        EditText field = sattv.getEditTextView();
        assertEquals("1234", field.getText().toString());
        // Deleting at the cursor leaves "123", which the check key then sends on 30 and clears
        // from the field.
        sattv.onEditTextDeleteAction(field.getSelectionStart());
        sattv.findViewById(R.id.btn_iv_sattv_dialpad_check).performClick();
        assertEquals("", field.getText().toString());

        XMLayout3Tablet tablet = open(new XMLayout3Tablet(activity), widgetOfType(3));
        XMRadioDPad xmPad = (XMRadioDPad) tablet.findViewById(R.id.xmLayoutDialPad);
        // On the XM tablet pad, 4 then 2 and the check key send 50=42.
        xmPad.findViewById(R.id.btn_iv_sattv_dialpad_four).performClick();
        xmPad.findViewById(R.id.btn_iv_sattv_dialpad_two).performClick();
        xmPad.findViewById(R.id.btn_iv_sattv_dialpad_check).performClick();
        assertEquals("[30=123 PRESSED, 50=42 PRESSED]", sent.toString());

        SattvLayoutPopUpControlsBase controls = open(new SattvLayoutPopUpControlsBase(activity), widgetOfType(14));
        // ListAdapter is a private inner class; reflection reaches its constructor, whose first
        // argument is the outer instance.
        Constructor<?> adapter = Class.forName(SattvLayoutPopUpControlsBase.class.getName() + "$ListAdapter")
                .getDeclaredConstructor(SattvLayoutPopUpControlsBase.class, Context.class, String[].class);
        adapter.setAccessible(true);
        ArrayAdapter<?> rows = (ArrayAdapter<?>) adapter.newInstance(controls, activity, new String[]{"INFO", "TV"});
        ListView list = (ListView) controls.findViewById(R.id.listView_sattv_tablet_control);
        // getView with row as convertView returns that same view, rebinding the label to "TV"
        // rather than inflating a new one.
        View row = rows.getView(0, null, list);
        assertEquals(row, rows.getView(1, row, list));
        assertEquals("TV", ((TextView) row.findViewById(R.id.sattv_listitem_txt)).getText().toString());

        // A dial pad shown in the slide-up drawer leaves the window manager with its activity.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        WindowView drawer = new WindowView(ColorSetting.newIntance());
        drawer.setActivity(host.get());
        View pad = open(new SattvLayoutDialPad(host.get()), widgetOfType(14));
        drawer.addView(pad);
        // Idling runs the posted work, after which the pad is attached to a window.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pad.isAttachedToWindow());
        // Destroying the host and idling again detaches the pad: the drawer's window goes away
        // with its activity.
        host.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pad.isAttachedToWindow());
    }

    /** The zoom pad stays square within its width and sends its key's control on press and on release; a layout-15 key takes its status after a press. */
    @Test
    public void cameraZoomPadSendsPressAndRelease() {
        CameraLayout4 camera = open(new CameraLayout4(activity), widgetOfType(15));
        View pad = camera.findViewById(R.id.camera_pad_control);
        // The keys are found by tags 125 and 235, the same numbers that appear as their control
        // ids in sent.
        android.widget.ImageView tele = (android.widget.ImageView) pad.findViewWithTag(125);
        android.widget.ImageView wide = (android.widget.ImageView) pad.findViewWithTag(235);
        camera.onPressAndRelease(ButtonStatus.PRESSED, tele);
        camera.onPressAndRelease(ButtonStatus.RELEASED, tele);
        camera.onPressAndRelease(ButtonStatus.PRESSED, wide);
        assertEquals("[125= PRESSED, 125= RELEASED, 235= PRESSED]", sent.toString());
        // An exact width with a taller bound gives a square of that width.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(300, pad.getMeasuredWidth());
        assertEquals(300, pad.getMeasuredHeight());
        // The camera list (layout 6) offers the cameras of control 487; a tap selects one.
        CameraLayout6 cameras = open(new CameraLayout6(activity), widgetOfType(15));
        android.widget.ListView list = (android.widget.ListView) cameras.findViewById(R.id.list_popover);
        // Three rows, one for each camera the demo lists for control 487.
        assertEquals(3, list.getAdapter().getCount());
        // The second row (position 1) sends 487=2.
        list.performItemClick(null, 1, 1);
        assertEquals("487=2", sent.get(sent.size() - 1));
        // Layout 15: a zoom key pressed and released, then reported on, shows checked.
        WidgetInfo info = widgetOfType(15);
        CameraLayout15 keys = open(new CameraLayout15(activity), info);
        android.widget.RadioButton zoomWide = (android.widget.RadioButton) keys.findViewById(R.id.zoomWide);
        touch(zoomWide, MotionEvent.ACTION_DOWN);
        touch(zoomWide, MotionEvent.ACTION_UP);
        // Control 406 "true" after the press and release leaves the wide key checked.
        keys.onControlMessageReceived(status(info, 406, "true"));
        assertTrue(zoomWide.isChecked());
    }

    /** Rule: holding a transport button repeats after 600 ms and every 650 ms; release stops it and clicks once. */
    @Test
    public void pressAndHoldRepeatsUntilRelease() throws InterruptedException {
        final List<String> events = new ArrayList<>();
        ControlImageView ffwd = new ControlImageView(activity);
        // The alpha selector gives the pressed look that the 0.2 alpha check below relies on.
        ffwd.setAlphaSelector(ColorSetting.newIntance());
        ffwd.setContinuesPressListener(new ControlImageView.ContinuesPressListener() {
            @Override
            public void onContinuesPress(ControlImageView view) {
                events.add("repeat");
            }
        });
        ffwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("click");
            }
        });

        touch(ffwd, MotionEvent.ACTION_DOWN);
        assertEquals(0.2f, ffwd.getAlpha(), 0f);
        // Real time passes; idling then runs whatever is due. Trace: repeats at 600 ms and 1250 ms
        // (600 + 650) fit in 1400 ms, and the next at 1900 ms does not.
        Thread.sleep(1400);
        shadowOf(Looper.getMainLooper()).idle();
        touch(ffwd, MotionEvent.ACTION_UP);
        // Another 800 ms after release covers the next repeat slot, and none comes, so release
        // stops the repeat.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        // Two repeats, then one click from the release, in that order.
        assertEquals("[repeat, repeat, click]", events.toString());
        assertTrue(ffwd.getAlpha() == 1.0f);
    }
}
