package com.galtebex.venue.cabinremoteV3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.SplashActivity;
import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.fragment.ContextFragment;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.fragment.ColorPickerFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewBriefingsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewCircuitBreakerFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewConnectivityFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLavatoryLightsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewSeatManagementFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetLights;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWasteSystemFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.LopaManagementView;
import com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget1;
import com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget3;
import com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget64;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.LightWidget28HomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.SeekbarHeadPhoneHomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.NowPlayingFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.SettingsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.TabletLandscapeFragment;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetSystemStatus;
import com.galtebex.venue.cabinremoteV3.util.SystemStatusAdapterItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CustomGrid;
import com.galtebex.venue.cabinremoteV3.ui.adapter.DynamicImageShow;
import com.galtebex.venue.cabinremoteV3.ui.widget.NowPlaying;
import com.galtebex.venue.cabinremoteV3.ui.widget.CameraTransportControls;
import com.galtebex.venue.cabinremoteV3.ui.widget.VerticalSeekBar;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.core.init.InitOptions;
import cabinserver.CabinServer;
import org.junit.After;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The V3 screens from the launcher: splash, demo mode with the bundled aircraft whose
 * configuration has the ZONEIMAGES data map, the first zone, then MainActivity and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class V3Test {

    private ServiceController<AppService> service;
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;
    private CabinServer server;

    @After
    public void tearDown() {
        if (mainController != null) mainController.pause().stop().destroy();
        if (service != null) service.destroy();
        if (server != null) server.stop();
        CabinRemote.getApp().getCabinProxy().cleanup();
    }

    /** Runs the main looper, and starts the service whenever an activity asks for it, until done. */
    private <T> T runUntil(Callable<T> step, long timeoutMs) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (true) {
            Intent started = app.getNextStartedService();
            if (started != null) {
                if (service == null) {
                    service = Robolectric.buildService(AppService.class, started).create();
                }
                service.withIntent(started).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            T result = step.call();
            if (result != null) {
                return result;
            }
            if (SystemClock.uptimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void tap(View v) {
        tap(v, 1, 1);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        CabinRemote.getApp().setUiState(UIState.FOREGROUND);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the stand-in no cabin server answers: the splash offers demo mode with the
        // bundled aircraft, whose configuration has the ZONEIMAGES data map.
        Intent next = runUntil(() -> {
            View runDemo = splash.findViewById(R.id.tv_run_demo);
            if ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) && runDemo != null && runDemo.isShown()) tap(runDemo);
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewPop);
                if (list != null && list.getCount() > 0) list.performItemClick(null, 0, 0);
            }
            return shadowOf(splash).getNextStartedActivity();
        }, 60000);
        Intent ctxIntent = next;
        if (server == null) {
            final Activity demoSplash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            ctxIntent = runUntil(() -> {
                Intent i = shadowOf(demoSplash).getNextStartedActivity();
                return i != null ? i : shadowOf(splash).getNextStartedActivity();
            }, 60000);
        }
        assertEquals(ContextSelectionActivity.class.getName(), ctxIntent.getComponent().getClassName());
        final ContextSelectionActivity ctx = Robolectric.buildActivity(ContextSelectionActivity.class, ctxIntent).setup().get();

        // The user picks the first zone of the lopa.
        LopaAreaViewType zones = CabinRemote.getApp().getConfigManager().getGuiPlanManager()
                .getContextSelectionGuiPlan().getMainNode().getZoneSelectionNode();
        String zone = zones.getAreaView().get(0).getContextRef();
        shadowOf(Looper.getMainLooper()).idle();
        ContextFragment contextFragment = null;
        for (Fragment f : ctx.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContextFragment) contextFragment = (ContextFragment) f;
        }
        assertNotNull(contextFragment);
        contextFragment.getContextView().getAction().handleContextAccess(zone);
        Intent home = runUntil(() -> shadowOf(ctx).getNextStartedActivity(), 10000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** As the Launcher starts the app: against the cabin-server stand-in (CUSTOM, 127.0.0.1). */
    private MainActivity launchOnStandIn() throws Exception {
        server = new CabinServer(new java.io.File("src/main/assets"), CabinServer.DEFAULT_CONF_PATH,
                CabinServer.DEFAULT_FTP_PORT, CabinServer.DEFAULT_TCP_PORT, CabinServer.DEFAULT_CONTEXT_PASSWORD);
        server.start();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("option", InitOptions.ConnAnnSource.CUSTOM.name()).putString("address", "127.0.0.1")
                .putString("appVersion", "2.0").putString("confVersion", "stand-in")
                .putString("confPath", CabinServer.DEFAULT_CONF_PATH).commit();
        return launch();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    private static void openTab(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        idleFrames();
    }

    /** Layout passes (which bind the crew cards) run on frames. */
    private static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home tab, then lights, climate, shades and presets. */
    @Test
    public void homeTabsShowTheirScreens() throws Exception {
        MainActivity main = launch();
        assertTrue(shown(main) instanceof HomeFragment);
        // Its settings button opens the settings page, from which each tab still opens.
        shown(main).getView().findViewById(R.id.home_settings_btn).performClick();
        idleFrames();
        assertTrue(shown(main) instanceof SettingsFragment);
        int[] tabs = {R.id.main_tab_lights, R.id.main_tab_climate, R.id.main_tab_shades, R.id.main_tab_presets};
        String[] screens = {"MainLightFragment", "TemperatureFragment", "ShadesFragment", "PresetsFragment"};
        // The panels of the Cabin Controls group that the lights, climate and shades tabs are
        // built from (their zones come from these widgets).
        String[][] needs = {{"Cabin Lights", "Lights"}, {null, "Temperature"}, {null, "Shades"}, null};
        for (int i = 0; i < tabs.length; i++) {
            if (needs[i] != null && (needs[i][0] != null
                    ? Utils.getViewsFromPanel(needs[i][0], needs[i][1], "Cabin Controls").isEmpty()
                    : Utils.getPanelsFromScreen(needs[i][1], "Cabin Controls").isEmpty())) continue;
            openTab(main, tabs[i]);
            assertEquals(screens[i], shown(main).getClass().getSimpleName());
            assertTrue(shown(main).isAdded());
            if (i == 0) lightsScrollToEachLight(main);
            if (i == 1) assertTapTarget(shown(main).getView().findViewById(R.id.plusBtn));
        }
        // The seat control lights and the personal audio headset on the home tab.
        openTab(main, R.id.main_tab_home);
        assertFalse(all(shown(main).getChildFragmentManager(), LightWidget28HomeScreen.class).isEmpty());
        assertFalse(all(shown(main).getChildFragmentManager(), SeekbarHeadPhoneHomeScreen.class).isEmpty());
        android.widget.SeekBar headset = (android.widget.SeekBar) all(shown(main).getChildFragmentManager(), SeekbarHeadPhoneHomeScreen.class)
                .get(0).getView().findViewById(R.id.customSeekBar);
        assertTrue(headset.getWidth() >= headset.getResources().getDisplayMetrics().widthPixels / 2);  // a bar to drag, not a stub
        // A colour light turns on with its selected image (no tint) and opens its colour picker.
        openTab(main, R.id.main_tab_lights);
        // The layout 43 light shows on the first page; a layout 57 light reported on, after a
        // pause, is switched off by the next tap.
        boolean shown43 = false;
        for (LightWidget3 l : all(main.getSupportFragmentManager(), LightWidget3.class)) shown43 |= l.getmWidgetInfo().getId().equals("LIGHT.Fwd.43");
        assertTrue(shown43);
        mainController.pause().resume();
        EventBus.post(new ReceivedStatusEvent(status(widget("LIGHT.Fwd.57"), 40, "true")));
        ShadowLog.clear();
        for (LightWidget64 l : all(main.getSupportFragmentManager(), LightWidget64.class)) {
            if (l.getmWidgetInfo().getId().equals("LIGHT.Fwd.57")) tap(l.getView().findViewById(R.id.imageLightControl));
        }
        boolean sentOff = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sentOff |= item.msg != null && item.msg.contains("control msg sent: " + widget("LIGHT.Fwd.57").getWidgetInstanceKey() + ":41");
        }
        assertTrue(sentOff);
        LightWidget1 light = null;
        for (LightWidget1 l : all(main.getSupportFragmentManager(), LightWidget1.class)) {
            if (l.getmWidgetInfo().getId().equals("LIGHT.Fwd.29")) light = l;
        }
        android.widget.ImageView image = (android.widget.ImageView) light.getView().findViewById(R.id.imageLight);
        image.performClick();
        assertEquals(null, image.getColorFilter());
        // The cabin's palette (392) gives a honeycomb colour: a hexagon previews, back sends the original again.
        EventBus.post(new ReceivedStatusEvent(status(light.getmWidgetInfo(), 392, "{\"1\":{\"rgb\":\"0xFF0000FF\",\"point\":\"5\"}}")));
        light.getView().findViewById(R.id.colorBox11).performClick();
        idleFrames();
        assertFalse(all(main.getSupportFragmentManager(), ColorPickerFragment.class).isEmpty());
        GridView swatches = (GridView) all(main.getSupportFragmentManager(), ColorPickerFragment.class).get(0).getView().findViewById(R.id.grid);
        swatches.getOnItemLongClickListener().onItemLongClick(swatches, swatches.getChildAt(0), 0, 0);
        idleFrames();
        android.support.v4.app.DialogFragment honeycomb = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HoneycombDialog");
        ((ViewGroup) ((ViewGroup) honeycomb.getView().findViewById(R.id.honeycomb_layout)).getChildAt(0)).getChildAt(0).performClick();
        ShadowLog.clear();
        honeycomb.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        boolean resent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            resent |= item.msg != null && item.msg.contains(":394, ") && item.msg.contains("\"point\":\"5\"");
        }
        assertTrue(resent);
        // An empty palette from the cabin leaves the colour light as it is.
        EventBus.post(new ReceivedStatusEvent(status(widget("LIGHT.Fwd.29"), 392, "")));
        // Turned, the screen keeps no colour picker without its light's state; the light's colour
        // box opens one again, with its swatches.
        main = mainController.recreate().get();
        idleFrames();
        assertTrue(all(main.getSupportFragmentManager(), ColorPickerFragment.class).isEmpty());
        for (LightWidget1 l : all(main.getSupportFragmentManager(), LightWidget1.class)) {
            if (l.getmWidgetInfo().getId().equals("LIGHT.Fwd.29")) light = l;
        }
        EventBus.post(new ReceivedStatusEvent(status(light.getmWidgetInfo(), 40, "true")));
        light.getView().findViewById(R.id.colorBox11).performClick();
        idleFrames();
        swatches = (GridView) all(main.getSupportFragmentManager(), ColorPickerFragment.class).get(0).getView().findViewById(R.id.grid);
        assertTrue(swatches.getCount() > 0);
        // The climate tab's second zone (Aft) shows its temperatures.
        openTab(main, R.id.main_tab_climate);
        ((ViewGroup) shown(main).getView().findViewById(R.id.silderdots)).getChildAt(1).performClick();
        idleFrames();
        boolean shownAft = false;
        for (Fragment f : all(shown(main).getChildFragmentManager(), Fragment.class)) shownAft |= f.getView().isShown();
        assertTrue(shownAft);
        // On a metric device the Aft layout 10 shows a set point (62) as the cabin reports it, in Celsius.
        TextView setTo = null;
        for (com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment t : all(shown(main).getChildFragmentManager(),
                com.galtebex.venue.cabinremoteV3.ui.widget.Temperature.widgetTemperatureLayout10.class)) {
            if (t.getWidgetInfo().getId().equals("TEMPERATURE.Aft.2")) setTo = (TextView) t.getView().findViewById(R.id.setToLabel);
        }
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        EventBus.post(new ReceivedStatusEvent(status(widget("TEMPERATURE.Aft.2"), 62, "21")));
        java.util.Locale.setDefault(java.util.Locale.US);
        assertEquals("21 \u00b0 C", setTo.getText().toString());
        // The shades tab's third panel switch.
        openTab(main, R.id.main_tab_shades);
        shown(main).getView().findViewById(R.id.imageButton3Light).performClick();
        idleFrames();
    }

    /** The fragments of a manager and of their child managers that are of a class. */
    private static <T> List<T> all(android.support.v4.app.FragmentManager fm, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            if (f.isAdded()) found.addAll(all(f.getChildFragmentManager(), type));
        }
        return found;
    }

    /** The lights page scrolls to each light of the zone, shown at a usable size; the last one takes a tap. */
    private static void lightsScrollToEachLight(MainActivity main) {
        View page = shown(main).getView();
        View last = null;
        for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
            if (!f.getClass().getSimpleName().startsWith("LightWidget") || f.getView() == null) continue;
            assertTrue(f.getView().getHeight() > 0);
            if (last == null || ((View) f.getView().getParent()).getTop() > ((View) last.getParent()).getTop()) last = f.getView();
        }
        android.widget.SeekBar dimmer = (android.widget.SeekBar) page.findViewById(R.id.customSeekBar);
        assertTrue(dimmer.getWidth() > dimmer.getThumb().getIntrinsicWidth() + dimmer.getPaddingLeft() + dimmer.getPaddingRight());
        assertTapTarget(last);
    }

    /** A control that a user can reach (scrolled to, as a user does), see and tap: not 0 px, and it takes the tap. */
    private static void assertTapTarget(View v) {
        android.graphics.Rect seen = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        v.requestRectangleOnScreen(seen, true);
        idleFrames();
        assertTrue(v.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        tap(v);
        idleFrames();
    }

    /**
     * Started against the stand-in as the Launcher starts the app: the media tab shows now
     * playing with its settings; monitors and airshow show their source grids and route to an
     * output, whose now playing box then shows the source.
     */
    @Test
    public void mediaTabsShowTheirScreens() throws Exception {
        MainActivity main = launchOnStandIn();
        openTab(main, R.id.main_tab_media);
        assertTrue(shown(main) instanceof NowPlayingFragment);
        // Its zone dots go to the Aft zone and back: the boxes they replace let go of their
        // outputs, so the monitors stay registered as before.
        int registered = CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().getWidgetStats("4").getRegisteredCount();
        ViewGroup zoneDots = (ViewGroup) shown(main).getView().findViewById(R.id.silderdots);
        zoneDots.getChildAt(1).performClick();
        idleFrames();
        zoneDots.getChildAt(0).performClick();
        idleFrames();
        assertEquals(registered, CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().getWidgetStats("4").getRegisteredCount());
        // A Now Playing box shows its volume bar; its wrench opens the monitor settings, whose
        // aspect ratio shows its caption until the cabin reports one: a tap sends the first item,
        // and the value the stand-in reports back shows.
        WidgetInfo monitor = widget("MONITOR.Fwd");
        View box = box(main, monitor.getId()).getView();
        assertTrue(box.findViewById(R.id.customSeekBar).getHeight() > 0);
        assertTapTarget(box.findViewById(R.id.settingButton));
        TextView aspect = (TextView) box.findViewById(R.id.aspect_ratio_text);
        assertTapTarget(aspect);
        DataMapType.ItemList.Item first = monitor.getControlInfo(113).getDataMapInfo().getItemList().get(0);
        runUntil(() -> first.getKey().equals(server.getValue(monitor.getTypeId(), monitor.getInstanceId(), "113"))
                && first.getValue().equals(aspect.getText().toString()) ? true : null, 10000);
        // A brightness that the cabin reports while the settings show is on the bar they give back.
        EventBus.post(new ReceivedStatusEvent(status(monitor, 115, "40")));
        assertTapTarget(box.findViewById(R.id.settingButton));
        assertEquals(40, ((android.widget.SeekBar) box.findViewById(R.id.customSeekBar)).getProgress());
        // The sound settings: treble, balance and bass each show at a usable size with their word,
        // and the panel's bar lies inside its box; balance then sets the bar's control.
        WidgetInfo speakers = widget("SPEAKERS.Fwd");
        box = box(main, speakers.getId()).getView();
        assertTapTarget(box.findViewById(R.id.settingButton));
        String[] words = {"Treble", "Bass", "Balance"};
        int[] buttons = {R.id.imageButton1Light, R.id.imageButton3Light, R.id.imageButton2Light};
        for (int i = 0; i < buttons.length; i++) {
            View button = box.findViewById(buttons[i]);
            assertTrue(button.getHeight() >= 24 * button.getResources().getDisplayMetrics().density);
            assertTrue(hasText((View) button.getParent(), words[i]));
            assertTapTarget(button);
        }
        android.widget.SeekBar bar = (android.widget.SeekBar) box.findViewById(R.id.customSeekBar);
        int[] at = new int[2];
        int[] boxAt = new int[2];
        bar.getLocationOnScreen(at);
        ((View) box.getParent()).getLocationOnScreen(boxAt);
        assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= boxAt[1] + ((View) box.getParent()).getHeight());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        runUntil(() -> "30".equals(server.getValue(speakers.getTypeId(), speakers.getInstanceId(), "80")) ? true : null, 10000);
        assertTapTarget(box.findViewById(R.id.settingButton));

        // The monitors tab: the cameras' tile shows their group's image; it opens its monitor
        // screen, which offers the zone's speakers as outputs too.
        android.graphics.Bitmap cameras = CabinRemote.getResourceManager().getImageBitmap("grp_cameras", ImageKind.NONE);
        openMonitorPage(main, "grp_cameras");
        // Its camera list keeps each of its cameras registered with the cabin while it shows.
        GridView cameraList = (GridView) all(shown(main).getChildFragmentManager(), CameraTransportControls.class).get(0).getView().findViewById(R.id.grid);
        assertTrue(cameraList.getAdapter().getCount() > 0);
        assertTrue(CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().getWidgetStats("15").getRegisteredCount() >= cameraList.getAdapter().getCount());
        GridView speakerOutputs = (GridView) shown(main).getView().findViewById(R.id.gridAudio);
        assertTrue(speakerOutputs.isShown() && speakerOutputs.getAdapter().getCount() > 0);
        // Routed to Monitor Fwd, the camera shows in that box.
        GridView outputs = (GridView) shown(main).getView().findViewById(R.id.grid);
        outputs.performItemClick(outputs.getChildAt(0), 0, 0);
        runUntil(() -> String.valueOf(server.getValue(monitor.getTypeId(), monitor.getInstanceId(), "230")).startsWith("15.") ? true : null, 10000);
        openTab(main, R.id.main_tab_media);
        runUntil(() -> image(box(main, monitor.getId()).getView().findViewById(R.id.imageView1)) == cameras ? true : null, 10000);

        // Airshow: a map mode sent to Monitor Fwd (327, then source "23.<instance>") marks that
        // output's tile as playing it, and shows in the output's now playing box.
        openTab(main, R.id.main_tab_airshow);
        GridView modes = (GridView) shown(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.grid);
        runUntil(() -> modes.getAdapter().getCount() > 1 ? true : null, 10000);
        idleFrames();
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        idleFrames();
        assertEquals("AirshowFragment", shown(main).getClass().getSimpleName());
        // A map-mode grid built without its fragment binds its mode cell and its settings cell.
        CustomGrid bare = new CustomGrid(main, null, null, "airshow", null,
                java.util.Arrays.asList(new com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeDataItem("Map", "1")), null);
        bare.setAirshowSettingsWidgetInfo(monitor);
        for (int i = 0; i < bare.getCount(); i++) assertNotNull(bare.getView(i, null, modes));
        GridView airshowOutputs = (GridView) all(shown(main).getChildFragmentManager(), DynamicImageShow.class).get(0).getView().findViewById(R.id.grid);
        airshowOutputs.performItemClick(airshowOutputs.getChildAt(0), 0, 0);
        runUntil(() -> ((CustomGrid) airshowOutputs.getAdapter()).getActiveOutputs() != null
                && !((CustomGrid) airshowOutputs.getAdapter()).getActiveOutputs().isEmpty() ? true : null, 10000);
        assertEquals("23." + monitor.getInstanceId(), server.getValue(monitor.getTypeId(), monitor.getInstanceId(), "230"));
        String mode = server.getValue(monitor.getTypeId(), monitor.getInstanceId(), "327");
        android.graphics.Bitmap modeImage = CabinRemote.getResourceManager().getImageBitmap(CabinRemote.getApp().getConfigManager()
                .getDataMapManager().getDataMapInfo("MAPMODEIMAGE").getItem(mode).getImg(), ImageKind.NONE);
        openTab(main, R.id.main_tab_media);
        runUntil(() -> box(main, monitor.getId()).getView().findViewById(R.id.imageView1).isShown()
                && image(box(main, monitor.getId()).getView().findViewById(R.id.imageView1)) == modeImage ? true : null, 10000);
    }

    /**
     * On the start's screen (the Launcher's), against the stand-in: the home tab's
     * shade row scrolls to each shade, and the monitors tab's XM, AVOD, Stage and Blu-ray pages
     * hold each control within the page, where a tap reaches the cabin.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-port")
    public void controlsReachableOnTheStartsScreen() throws Exception {
        MainActivity main = launchOnStandIn();
        homeShadeRowScrolls(main);
        xmPage(main);
        avodPage(main);
        stagePage(main);
        bluRayPage(main);
    }

    /** Home tab: the shade row scrolls sideways to its last shade, whose press reaches the cabin. */
    private void homeShadeRowScrolls(MainActivity main) throws Exception {
        View fourth = ((ViewGroup) shown(main).getView().findViewById(R.id.widgetLineLayout)).getChildAt(3);
        assertTapTarget(fourth.findViewById(R.id.btn_fullDown));
        WidgetInfo shade = widget("SHADES.Aft.2");
        runUntil(() -> server.getValue(shade.getTypeId(), shade.getInstanceId(), "92") != null ? true : null, 10000);
    }

    /** Monitors tab, XM: the channel list and the quick-tune keys within the page, whose taps tune the cabin's XM. */
    private void xmPage(MainActivity main) throws Exception {
        View page = openMonitorPage(main, widget("XM.Src3").getImg());
        WidgetInfo xm = widget("XM.Src3");
        // Channels: a row of the list within the page tunes (50); back on the names, the name the cabin reports (51) shows.
        assertTapTarget(page.findViewById(R.id.xm_channel));
        ListView channels = (ListView) page.findViewById(R.id.xm_listview);
        runUntil(() -> channels.getChildCount() > 1 ? true : null, 10000);
        View[] tapped = {channels.getChildAt(1)};
        assertTapTarget(tapped[0]);
        TextView name = (TextView) page.findViewById(R.id.xm_channel_name);
        // The page and its source grid both register the XM, so the channel list can arrive twice;
        // a second arrival rebuilds the rows, and a tap on a row it replaced sends nothing: only
        // then is the new row tapped.
        runUntil(() -> {
            if (server.getValue(xm.getTypeId(), xm.getInstanceId(), "50") == null && channels.getChildAt(1) != tapped[0]) {
                tapped[0] = channels.getChildAt(1);
                assertTapTarget(tapped[0]);
            }
            return "2".equals(server.getValue(xm.getTypeId(), xm.getInstanceId(), "50")) && name.length() > 0
                && name.getText().toString().equals(server.getValue(xm.getTypeId(), xm.getInstanceId(), "51")) ? true : null;
        }, 10000);
        assertTapTarget(page.findViewById(R.id.xm_control_header));
        assertTrue(name.isShown());
        // Quick tune: 1, 2, 3, Delete (takes the 3 off), OK sends "12".
        assertTapTarget(page.findViewById(R.id.xm_quickTune));
        for (int key : new int[]{R.id.qt_text_1, R.id.qt_text_2, R.id.qt_text_3, R.id.btn_iv_sattv_dialpad_cancel,
                R.id.btn_iv_sattv_dialpad_check}) assertTapTarget(page.findViewById(key));
        runUntil(() -> "12".equals(server.getValue(xm.getTypeId(), xm.getInstanceId(), "50")) ? true : null, 10000);
        // The header gives the now playing names back, without the keypad over them.
        assertTapTarget(page.findViewById(R.id.xm_control_header));
        assertTrue(name.isShown() && !page.findViewById(R.id.quickTuneLayout).isShown());
        // A second XM page that creates its view leaves this page's channel rows tuning the cabin.
        assertTapTarget(page.findViewById(R.id.xm_channel));
        runUntil(() -> channels.getChildCount() > 1 ? true : null, 10000);
        main.getSupportFragmentManager().beginTransaction().add(new com.galtebex.venue.cabinremoteV3.ui.widget.XMRadioFragment(), "xm2").commitNow();
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        runUntil(() -> "2".equals(server.getValue(xm.getTypeId(), xm.getInstanceId(), "50")) ? true : null, 10000);
    }

    /** Monitors tab, AVOD: the arrows, Select, Menu and Play as a pad within the page; each arrow sends its control to the cabin. */
    private void avodPage(MainActivity main) throws Exception {
        View page = openMonitorPage(main, widget("AVOD.Src0").getImg());
        WidgetInfo avod = widget("AVOD.Src0");
        int[] arrows = {R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};
        String[] controls = {"22", "21", "20", "23"};
        for (int i = 0; i < arrows.length; i++) {
            assertTapTarget(page.findViewById(arrows[i]));
            String control = controls[i];
            runUntil(() -> server.getValue(avod.getTypeId(), avod.getInstanceId(), control) != null ? true : null, 10000);
        }
    }

    /** Monitors tab, Stage: the arrows around Select, Menu, Exit and Play/Pause within the page; Up, Right, Select and Play/Pause reach the cabin. */
    private void stagePage(MainActivity main) throws Exception {
        View page = openMonitorPage(main, widget("STAGE.Src0").getImg());
        WidgetInfo stage = widget("STAGE.Src0");
        int[] keys = {R.id.stageUp, R.id.stageRight, R.id.stageSelect};
        int[] controls = {20, 23, 24};
        for (int i = 0; i < keys.length; i++) {
            String control = String.valueOf(controls[i]);
            String label = stage.getControlInfo(controls[i]).getLabel();
            assertTapTarget(page.findViewById(keys[i]));
            runUntil(() -> label.equals(server.getValue(stage.getTypeId(), stage.getInstanceId(), control)) ? true : null, 10000);
        }
        // Play/Pause sends once the cabin reports a state: paused at first, so a tap plays, and the
        // key then shows the playing state (2) that the cabin reports.
        com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorStageLayout0 pad =
                all(shown(main).getChildFragmentManager(), com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorStageLayout0.class).get(0);
        assertTapTarget(page.findViewById(R.id.stagePlayPause));
        runUntil(() -> "2".equals(server.getValue(stage.getTypeId(), stage.getInstanceId(), "19"))
                && "2".equals(pad.playPauseState) ? true : null, 10000);
    }

    /**
     * Monitors tab, Blu-ray: the six transport keys share their row, so Stop, the last, sends its
     * control 2; the zone dots at the page's top switch the outputs between the Fwd and Aft zones.
     */
    private void bluRayPage(MainActivity main) throws Exception {
        View page = openMonitorPage(main, widget("BLURAY.Src0").getImg());
        WidgetInfo bluRay = widget("BLURAY.Src0");
        assertTapTarget(page.findViewById(R.id.media1_stop));
        runUntil(() -> "true".equals(server.getValue(bluRay.getTypeId(), bluRay.getInstanceId(), "2")) ? true : null, 10000);
        // The second dot shows the Aft zone's outputs and is marked; Monitor Aft then plays the
        // Blu-ray (230); the first dot brings back the Fwd outputs.
        ViewGroup dots = (ViewGroup) page.findViewById(R.id.silderdots);
        android.graphics.Bitmap mark = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        assertTapTarget(dots.getChildAt(1));
        assertTrue(image(((ViewGroup) page.findViewById(R.id.silderdots2)).getChildAt(1))
                .sameAs(android.graphics.Bitmap.createScaledBitmap(mark, mark.getWidth() / 2, mark.getHeight() / 2, false)));
        GridView outputs = (GridView) page.findViewById(R.id.grid);
        assertEquals("MONITOR.Aft", ((CustomGrid) outputs.getAdapter()).getOutputViewList().get(0).getWidgetRef());
        outputs.performItemClick(outputs.getChildAt(0), 0, 0);
        WidgetInfo aft = widget("MONITOR.Aft");
        runUntil(() -> bluRay.getWidgetInstanceKey().equals(server.getValue(aft.getTypeId(), aft.getInstanceId(), "230")) ? true : null, 10000);
        assertTapTarget(dots.getChildAt(0));
        assertEquals("MONITOR.Fwd", ((CustomGrid) ((GridView) page.findViewById(R.id.grid)).getAdapter()).getOutputViewList().get(0).getWidgetRef());
        // Its settings, opened, stay open when the screen pauses and resumes.
        assertTapTarget(page.findViewById(R.id.settingButton));
        mainController.pause().resume();
        assertTrue(shown(main).getChildFragmentManager().findFragmentByTag("SettingBluetooth").isVisible());
    }

    /** Opens the monitors tab and taps the tile with a source's image: the page below the outputs shows that source. */
    private View openMonitorPage(MainActivity main, String sourceImage) {
        openTab(main, R.id.main_tab_monitors);
        assertEquals("AirshowView", shown(main).getClass().getSimpleName());
        GridView tiles = (GridView) shown(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.grid);
        android.graphics.Bitmap tile = CabinRemote.getResourceManager().getImageBitmap(sourceImage, ImageKind.NONE);
        int at = 0;
        while (at < tiles.getChildCount() && image(tiles.getChildAt(at)) != tile) at++;
        assertTrue(at < tiles.getChildCount());
        tiles.performItemClick(tiles.getChildAt(at), at, 0);
        idleFrames();
        assertTrue(shown(main) instanceof MonitorFragment);
        return shown(main).getView();
    }

    /** The now playing box of an output on the media tab. */
    private static NowPlaying box(MainActivity main, String output) {
        for (NowPlaying box : all(shown(main).getChildFragmentManager(), NowPlaying.class)) {
            if (box.getmWidgetOutput().getId().equals(output)) return box;
        }
        throw new AssertionError("no box " + output);
    }

    /** The bitmap an image view (or a grid tile's image) shows. */
    private static android.graphics.Bitmap image(View v) {
        android.widget.ImageView view = (android.widget.ImageView) (v instanceof android.widget.ImageView ? v : v.findViewById(R.id.grid_image));
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The settings tab, with its return button off since it is a tab. */
    @Test
    public void settingsTabShowsSettings() throws Exception {
        MainActivity main = launch();
        openTab(main, R.id.main_tab_settings);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertFalse(shown(main).getView().findViewById(R.id.settingsButton).isEnabled());
        // A unit choice, tapped, is marked where it stands: its selected image lies over it.
        View metric = shown(main).getView().findViewById(R.id.units_metric_btn);
        tap((View) metric.getParent(), metric.getWidth() / 2f, metric.getHeight() / 2f);
        idleFrames();
        assertTrue(shown(main).getView().findViewById(R.id.units_metric_selected).isShown());
        assertEquals(metric.getLeft(), shown(main).getView().findViewById(R.id.units_metric_selected).getLeft());
        // The info button opens the app info page, whose close button returns to the settings.
        shown(main).getView().findViewById(R.id.app_info_btn).performClick();
        idleFrames();
        assertEquals("AppInfoFragment", shown(main).getClass().getSimpleName());
        // The build number from the manifest's meta-data.
        assertTrue(hasText(shown(main).getView(), "136"));
        // Its Logs row opens the log viewer: the files, each a row, and "Send log" on screen.
        ListView infoRows = (ListView) shown(main).getView().findViewById(R.id.app_info_list);
        for (int i = 0; i < infoRows.getChildCount(); i++) {
            if ("LOGS".equals(infoRows.getChildAt(i).getTag())) infoRows.getChildAt(i).performClick();
        }
        idleFrames();
        assertEquals("DiagnosticsFragment", shown(main).getClass().getSimpleName());
        ListView logs = (ListView) shown(main).getView().findViewById(R.id.log_files_list);
        assertTrue(logs.getChildCount() > 0 && logs.getChildAt(0).findViewById(R.id.log_files_list) == null);
        assertTapTarget(shown(main).getView().findViewById(R.id.send_log_btn));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.getSupportFragmentManager().popBackStackImmediate();
        idleFrames();
        shown(main).getView().findViewById(R.id.close_btn).performClick();
        idleFrames();
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    /** On the V3 screens: the connection-lost view with its choices, and the splash when not initialised. */
    @Test
    public void mainScreenShowsConnectionLostAndReturnsToSplash() throws Exception {
        MainActivity main = launch();
        ConnectionLostMessage msg = new ConnectionLostMessage();
        msg.message = "lost";
        msg.needRunDemo = true;
        EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, msg));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.view_connection_lost).isShown());
        assertTrue(main.findViewById(R.id.tv_run_demo).isShown());
        EventBus.post(new CommandEvent(CommandEvent.Command.RESUME_APP_GUI));
        idleFrames();
        assertFalse(main.findViewById(R.id.view_connection_lost).isShown());

        CabinRemote.getApp().setAppStatus(AppStatus.UNINITIALIZED);
        mainController.pause().resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private static final java.util.List<String> MAINTENANCE_CARDS =
            java.util.Arrays.asList("CrewWidgetCircuitBreaker", "CrewWidgetSystemStatus");

    /** The card widgets shown inside the crew fragment's card list. */
    private static List<Fragment> cards(MainActivity main, Fragment crew) {
        List<Fragment> cards = new java.util.ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (View v = f.getView(); f != crew && v != null; v = (View) (v.getParent() instanceof View ? v.getParent() : null)) {
                if (v == crew.getView()) { cards.add(f); break; }
            }
        }
        return cards;
    }

    /** Taps the crew card whose widget is of the given class, as a user taps the card. */
    private static void openCard(MainActivity main, String widgetClass) {
        Fragment crew = main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
        for (Fragment card : cards(main, crew)) {
            if (!card.getClass().getSimpleName().equals(widgetClass)) continue;
            View item = card.getView();
            while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) item = (View) item.getParent();
            // The middle of the card, where its widget shows, opens it as its image does.
            assertTrue(item.isShown());
            tap(item, item.getWidth() / 2f, item.getHeight() / 2f);
            idleFrames();
            return;
        }
        throw new AssertionError("no card " + widgetClass);
    }

    /** Crew cards under the tag CrewCardAdapter looks for; maintenance is a crew tab too. */
    @Test
    public void crewTabShowsCards() throws Exception {
        MainActivity main = launch();
        assertFalse(MainActivity.getIsCrewTabActive());
        openTab(main, R.id.main_tab_crew);
        Fragment crew = main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
        assertTrue(crew instanceof CrewFragment);
        assertTrue(MainActivity.getIsCrewTabActive());
        assertFalse(((CrewFragment) crew).isMaintenance);
        // A card opens its page in the main frame.
        ((CrewFragment) crew).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFrames();
        assertFalse(shown(main) instanceof CrewFragment);
        // A briefing list status reaches the briefing card, then each card opens its page.
        EventBus.post(new ReceivedStatusEvent(status(widget("BRIEFING.Fwd.0"), 1,
                widget("BRIEFING.Fwd.0").getControlInfo(1).getDataMapInfo().getItemValue("initial"))));
        EventBus.post(new ReceivedStatusEvent(status(widget("BRIEFING.Fwd.0"), 2, "1")));
        List<String> pages = new java.util.ArrayList<>();
        for (int i = 0; i < ((CrewFragment) crew).getRecyclerView().getAdapter().getItemCount(); i++) {
            openTab(main, R.id.main_tab_crew);
            android.support.v7.widget.RecyclerView list = ((CrewFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG)).getRecyclerView();
            list.scrollToPosition(i);
            idleFrames();
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            card.performClick();
            idleFrames();
            View page = shown(main).getView();
            pages.add(shown(main).getClass().getSimpleName());
            if (shown(main) instanceof CrewWasteSystemFragment) {
                EventBus.post(new ReceivedStatusEvent(status(widget("LAVATORY.Waste"), 2, "Full")));
                EventBus.post(new ReceivedStatusEvent(status(widget("AUX_EX.WasteDrain"), 4, "OK")));
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(((TextView) page.findViewById(R.id.waste_txt_status)).getText().toString().contains("Full"));
                assertEquals("OK", ((TextView) page.findViewById(R.id.running_status)).getText().toString());
            } else if (shown(main) instanceof CrewLavatoryLightsFragment) {
                // The layout 28 light sends on a tap, as the amenity light beside it does.
                ShadowLog.clear();
                for (LightWidget28HomeScreen light : all(main.getSupportFragmentManager(), LightWidget28HomeScreen.class)) {
                    if (light.getView().isShown()) tap(light.getView().findViewById(R.id.crew_light_btn));
                }
                boolean sent = false;
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    sent |= item.msg != null && item.msg.contains("control msg sent: " + widget("LIGHT.Fwd.28").getWidgetInstanceKey() + ":40");
                }
                assertTrue(sent);
                // Closed, the page takes its light widgets with it.
                page.findViewById(R.id.close_btn).performClick();
                idleFrames();
                for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof LightWidget28HomeScreen);
            } else if (shown(main) instanceof CrewConnectivityFragment) {
                assertTrue(((ViewGroup) ((ViewGroup) page.findViewById(R.id.fragment_crew_connectivity_gridLayout)).getChildAt(0)).getChildCount() > 0);
            } else if (shown(main) instanceof CrewBriefingsFragment) {
                assertTrue(((ViewGroup) page.findViewById(10)).getChildCount() > 0);
                // A playing briefing locks its buttons; the stop button is on screen and unlocks them.
                EventBus.post(new ReceivedStatusEvent(status(widget("BRIEFING.Fwd.0"), 1,
                        widget("BRIEFING.Fwd.0").getControlInfo(1).getDataMapInfo().getItemValue("initial"))));
                ViewGroup briefings = (ViewGroup) page.findViewById(R.id.briefing_grid_layout);
                briefings.getChildAt(0).performClick();
                assertFalse(briefings.getChildAt(0).isEnabled());
                assertTapTarget(page.findViewById(R.id.briefing_stop_btn));
                assertTrue(briefings.getChildAt(0).isEnabled());
                // The cabin reports the same briefing twice: it stays highlighted. A shorter list
                // then drops its button, and stop still works.
                WidgetInfo briefing = widget("BRIEFING.Fwd.0");
                EventBus.post(new ReceivedStatusEvent(status(briefing, 2, "2")));
                EventBus.post(new ReceivedStatusEvent(status(briefing, 2, "2")));
                assertNotNull(((android.widget.ImageView) ((ViewGroup) briefings.getChildAt(1)).getChildAt(0)).getColorFilter());
                EventBus.post(new ReceivedStatusEvent(status(briefing, 1, "[{\"id\":\"1\",\"name\":\"Safety briefing\"}]")));
                page.findViewById(R.id.briefing_stop_btn).performClick();
                assertEquals(1, briefings.getChildCount());
            } else if (shown(main) instanceof CrewSeatManagementFragment) {
                assertTrue(contains(page, LopaManagementView.class));
            }
        }
        assertTrue(pages.containsAll(java.util.Arrays.asList("CrewWasteSystemFragment", "CrewLavatoryLightsFragment",
                "CrewConnectivityFragment", "CrewBriefingsFragment", "CrewSeatManagementFragment")));
        // The galley lights card: its lights, the AUX EX layout 5 among them, take taps.
        openTab(main, R.id.main_tab_crew);
        openCard(main, "CrewWidgetLights");
        assertEquals("CrewLightsMainFragment", shown(main).getClass().getSimpleName());
        assertTapTarget(main.findViewById(R.id.aux_ex_layout5));
        // The water card: a heater takes a tap; a purge asks first (YES/NO), and NO returns.
        openTab(main, R.id.main_tab_crew);
        openCard(main, "CrewWidgetWaterSystem");
        assertTapTarget(main.findViewById(R.id.water_heaters).findViewById(R.id.aux_ex_layout5));
        assertTapTarget(main.findViewById(R.id.water_purge_all));
        assertTrue(!main.findViewById(R.id.water_system).isShown() && main.findViewById(R.id.water_purge_confirm).isShown());
        assertTapTarget(main.findViewById(R.id.water_purge_cancel));
        assertTrue(main.findViewById(R.id.water_system).isShown() && !main.findViewById(R.id.water_purge_confirm).isShown());
        openTab(main, R.id.main_tab_crew);
        crew = main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
        // The water card's three indicators follow the status of the Water screen's preview widgets.
        List<WidgetViewType> preview = Utils.getViewsFromPanel("List_Status_Preview", "Water", "System Management");
        View water = null;
        for (Fragment card : cards(main, crew)) {
            if (card.getClass().getSimpleName().equals("CrewWidgetWaterSystem")) water = card.getView();
        }
        int[] indicators = {R.id.indicator_1, R.id.indicator_2, R.id.indicator_3};
        for (int i = 0; i < 3; i++) {
            android.widget.ImageView indicator = (android.widget.ImageView) water.findViewById(indicators[i]);
            Object idle = indicator.getDrawable();
            EventBus.post(new ReceivedStatusEvent(status(widget(preview.get(i).getWidgetRef()), 1, "true")));
            assertTrue(indicator.getDrawable() != idle);
        }
        // The galley card's AUX EX indicator shows its image, tinted while the AUX EX is on.
        for (Fragment card : cards(main, crew)) {
            if (!(card instanceof CrewWidgetLights)) continue;
            android.widget.ImageView aux = (android.widget.ImageView) card.getView().findViewById(R.id.indicator_2);
            assertTrue(aux.isShown() && aux.getDrawable() != null);
            EventBus.post(new ReceivedStatusEvent(status(widget("AUX_EX.Fwd.5"), 1, "true")));
            assertNotNull(aux.getColorFilter());
        }
        for (Fragment card : cards(main, crew)) {
            assertFalse(MAINTENANCE_CARDS.contains(card.getClass().getSimpleName()));
        }
        // Maintenance shows only the circuit breaker and LRU status cards.
        openTab(main, R.id.main_tab_maintenance);
        crew = main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
        assertTrue(((CrewFragment) crew).isMaintenance);
        assertFalse(cards(main, crew).isEmpty());
        for (Fragment card : cards(main, crew)) {
            assertTrue(MAINTENANCE_CARDS.contains(card.getClass().getSimpleName()));
            // A card's list is no taller than its rows (the status card shows one), so the rest of
            // the card takes the tap.
            ListView rows = (ListView) card.getView().findViewById(R.id.connection_status_list);
            assertEquals(rows.getChildCount() == 0 ? 0 : rows.getChildAt(0).getHeight(), rows.getHeight());
        }
        // On a status the breaker card lists the Circuit Breakers screen's widgets, a row each.
        EventBus.post(new ReceivedStatusEvent(status(widget("CIRCUITBREAKER.Fwd.1"), 4, "false")));
        for (Fragment card : cards(main, crew)) {
            if (!card.getClass().getSimpleName().equals("CrewWidgetCircuitBreaker")) continue;
            ListView rows = (ListView) card.getView().findViewById(R.id.connection_status_list);
            assertEquals(Utils.getViewsFromAllPanels("Circuit Breakers", "System Management").size(), rows.getAdapter().getCount());
            assertEquals(widget("CIRCUITBREAKER.Fwd.1").getLabel(),
                    ((com.galtebex.venue.cabinremoteV3.util.CircuitBreakerAdapterItem) rows.getAdapter().getItem(0)).getTitle());
        }
        // The breaker page, from a tap on the middle of its card: a breaker widget opens its grid,
        // whose rows show the states that control 2's data map names.
        openCard(main, "CrewWidgetCircuitBreaker");
        assertTrue(shown(main) instanceof CrewCircuitBreakerFragment);
        shown(main).getView().findViewById(R.id.circuit_breaker_image).performClick();
        for (String id : new String[]{"CIRCUITBREAKER.Fwd.1", "CIRCUITBREAKER.Fwd.2"}) {
            EventBus.post(new ReceivedStatusEvent(status(widget(id), 2,
                    widget(id).getControlInfo(2).getDataMapInfo().getItemValue("initial"))));
        }
        GridView grid = (GridView) shown(main).getView().findViewById(R.id.circuit_cpd_grid);
        assertEquals("Closed", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.cpd_status_status)).getText().toString());
        // The grid takes the place of the breaker widgets.
        idleFrames();
        assertFalse(shown(main).getView().findViewById(R.id.circuit_breaker_image).isShown());
        assertTrue(grid.isShown() && grid.getChildCount() > 0);
        openTab(main, R.id.main_tab_home);
        assertFalse(MainActivity.getIsCrewTabActive());
    }

    /** On a tablet the tabs go into the bottom area of the landscape screen; crew stays full screen. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletHostsTabsInLandscapeScreen() throws Exception {
        MainActivity main = launch();
        assertTrue(main.isTablet());
        assertTrue(shown(main) instanceof TabletLandscapeFragment);
        assertTrue(TabletLandscapeFragment.getBottomFragment() instanceof HomeFragment);
        openTab(main, R.id.main_tab_crew);
        CrewFragment crew = (CrewFragment) main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
        assertTrue(crew.isFullScreen);
        assertEquals(null, TabletLandscapeFragment.getBottomFragment());
    }

    /**
     * Crew cards of a cabin whose galley lights panel has no image and whose Water screen has no
     * preview panel: both light cards show, and the water card shows each heater once.
     */
    @Test
    public void crewCardsWithoutGalleyImageOrWaterPreview() throws Exception {
        MainActivity main = launch();
        // The loaded configuration stays for the next test, so the panels are put back after.
        com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType galley = null, preview = null;
        for (com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType panel : Utils.getPanelsFromScreen("Lights", "Cabin Controls")) {
            if (panel.getLabel().equals("Galley Lights")) galley = panel;
        }
        for (com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType panel : Utils.getPanelsFromScreen("Water", "System Management")) {
            if (panel.getLabel().equals("List_Status_Preview")) preview = panel;
        }
        String galleyImg = galley.getImg();
        try {
            galley.setImg(null);
            preview.setLabel("Status");
            assertEquals(1, Utils.getViewsFromPanel("Water Heaters", "Water", "System Management").size());
            openTab(main, R.id.main_tab_crew);
            Fragment crew = main.getSupportFragmentManager().findFragmentByTag(CrewFragment.CREW_FRAGMENT_TAG);
            List<String> names = new java.util.ArrayList<>();
            View water = null;
            for (Fragment card : cards(main, crew)) {
                names.add(card.getClass().getSimpleName());
                if (card.getClass().getSimpleName().equals("CrewWidgetWaterSystem")) water = card.getView();
            }
            assertTrue(names.containsAll(java.util.Arrays.asList("CrewWidgetLights", "CrewWidgetLavatoryLights")));
            // The one heater shows on the first indicator only.
            assertNotNull(((android.widget.ImageView) water.findViewById(R.id.indicator_1)).getDrawable());
            assertEquals(null, ((android.widget.ImageView) water.findViewById(R.id.indicator_2)).getDrawable());
        } finally {
            galley.setImg(galleyImg);
            preview.setLabel("List_Status_Preview");
        }
    }

    /** The LRU status card: a status on control 4 shows the image its data map names; other controls leave the row. */
    @Test
    public void lruStatusOnControl4SetsRowImage() throws Exception {
        MainActivity main = launch();
        openTab(main, R.id.main_tab_maintenance);
        CrewWidgetSystemStatus card = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CrewWidgetSystemStatus && f.getView() != null) card = (CrewWidgetSystemStatus) f;
        }
        assertNotNull(card);
        ListView rows = (ListView) card.getView().findViewById(R.id.connection_status_list);
        assertTrue(rows.getAdapter().getCount() > 0);
        List<WidgetViewType> lrus = Utils.getViewsFromAllPanels("LRU Bit Status", "System Management");
        WidgetInfo first = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(lrus.get(0).getWidgetRef());
        List<DataMapType.ItemList.Item> items = first.getControlInfo(4).getDataMapInfo().getItemList();
        DataMapType.ItemList.Item item = items.get(items.size() - 1);

        EventBus.post(new ReceivedStatusEvent(status(first, 4, item.getKey())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item.getImg(), ((SystemStatusAdapterItem) rows.getAdapter().getItem(0)).getImageName());

        EventBus.post(new ReceivedStatusEvent(status(first, 3, items.get(0).getKey())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item.getImg(), ((SystemStatusAdapterItem) rows.getAdapter().getItem(0)).getImageName());
    }

    private static WidgetInfo widget(String id) {
        return CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(id);
    }

    private static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean contains(View root, Class<?> type) {
        if (type.isInstance(root)) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (contains(((ViewGroup) root).getChildAt(i), type)) return true;
        }
        return false;
    }

    /** A status as the cabin server sends it: the widget's type and instance, a control and a value. */
    private static StatusResponse status(final WidgetInfo w, final int control, final String value) {
        return new StatusResponse() {
            public String getControlId() { return String.valueOf(control); }
            public int getControlIdInt() { return control; }
            public String getValue() { return value; }
            public String getWidgetTypeId() { return w.getTypeId(); }
            public int getWidgetTypeIdInt() { return Integer.parseInt(w.getTypeId()); }
            public String getInstanceId() { return w.getInstanceId(); }
            public int getInstanceIdInt() { return w.getInstanceIdInt(); }
            public String getWidgetInstanceKey() { return w.getWidgetInstanceKey(); }
        };
    }

    /** A vertical seek bar takes the size that its parent gives it: narrow and tall, as it stands. */
    @Test
    public void verticalSeekBarTakesItsUprightSize() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(40, bar.getMeasuredWidth());
        assertEquals(300, bar.getMeasuredHeight());
    }
}
