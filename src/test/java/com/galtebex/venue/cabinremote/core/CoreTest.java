package com.galtebex.venue.cabinremote.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.galtebex.venue.cabinremote.DevPrefActivity;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.ContextStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.init.InitOptions;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cabinserver.CabinServer;

/**
 * The start against the cabin-server stand-in: developer settings, init, controls and status,
 * heartbeat loss, init without a server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** Records what the bus delivers. */
    public static class Recorder {
        /**
         * Statuses are appended as the bus delivers them while waitFor iterates the list, so a
         * copy-on-write list keeps iteration from failing on concurrent appends.
         */
        public final List<ReceivedStatusEvent> statuses = new CopyOnWriteArrayList<>();
        /**
         * lostMessage scans these commands, and the heartbeat test clears the list so that only
         * later commands count.
         */
        public final List<CommandEvent> commands = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onStatus(ReceivedStatusEvent e) {
            statuses.add(e);
        }

        @Subscribe
        public void onCommand(CommandEvent e) {
            commands.add(e);
        }

        /**
         * Tests clear this list before each access request, so get(0) is the answer to that
         * request.
         */
        public final List<ContextStatusEvent> contextResults = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onContextStatus(ContextStatusEvent e) {
            contextResults.add(e);
        }

        /** The latest connection-lost message (a previous test's comm threads may still post one). */
        ConnectionLostMessage lostMessage() {
            // The loop keeps the last SHOW_WIFI_LOST_SCREEN match rather than the first, so a
            // newer message wins over an older one. The result is null when no such command was
            // recorded.
            ConnectionLostMessage last = null;
            for (CommandEvent e : commands) {
                if (e.cmd == CommandEvent.Command.SHOW_WIFI_LOST_SCREEN) {
                    // The args of this command are read as a ConnectionLostMessage. Args of any
                    // other type would throw ClassCastException here.
                    last = (ConnectionLostMessage) e.args;
                }
            }
            return last;
        }
    }

    private CabinRemote app;
    /**
     * Stays null in tests that never start a server; tearDown checks for null before stopping it.
     */
    private CabinServer server;
    /**
     * Set by startInit or by the demo test, and destroyed in tearDown when set.
     */
    private ServiceController<AppService> service;
    /**
     * JUnit makes a new test instance for each test, so each test records into fresh lists.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = CabinRemote.getApp();
        // setUp gives the active network Wi-Fi transport with internet capability.
        // withoutWifiStartOffersDemo replaces it with cellular.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        app.setUiState(UIState.FOREGROUND);
        // Registered after the network is set up and before any init starts, so no event of the
        // start is missed.
        EventBus.register(recorder);
    }

    @After
    public void tearDown() {
        // Unregistered first, so events posted while the server and service shut down do not reach
        // this test's lists.
        EventBus.unregister(recorder);
        if (server != null) {
            server.stop();
        }
        if (service != null) {
            service.destroy();
        }
        app.getCabinProxy().cleanup();
    }

    @Test
    public void devSettingsCustomAddressIsUsedByTheStart() throws Exception {
        // Builds the developer settings activity through its lifecycle, picks the custom source
        // and fills its fields. The OK click then saves them.
        DevPrefActivity dev = Robolectric.buildActivity(DevPrefActivity.class).setup().get();
        dev.findViewById(R.id.radio_custom).performClick();
        ((EditText) dev.findViewById(R.id.address)).setText("127.0.0.1");
        ((EditText) dev.findViewById(R.id.appversion)).setText("2.0");
        ((EditText) dev.findViewById(R.id.confver)).setText("stand-in-1");
        ((EditText) dev.findViewById(R.id.configpath)).setText(CabinServer.DEFAULT_CONF_PATH);
        dev.findViewById(R.id.btn_ok).performClick();

        // Reading back through InitOptions shows that the keys the activity saves are the ones the
        // start reads.
        InitOptions opts = InitOptions.fromPreferences(app);
        assertEquals(InitOptions.ConnAnnSource.CUSTOM, opts.getConnAnnSource());
        assertEquals("127.0.0.1", opts.getCustomConnAnn().address);

        startServer();
        startInit();
        // Init gets up to 60000 ms. It must then have used the saved address, written the
        // configuration file and received the registration ack.
        assertTrue("init reaches INITIALIZED", waitFor(() -> app.getAppStatus() == AppStatus.INITIALIZED, 60000));
        assertEquals("127.0.0.1", app.getAppSettings().getServerIp());
        assertTrue("configuration downloaded", new File(app.getFilesDir(), CabinRemote.CONFIG_FILE_NAME).isFile());
        assertTrue("registration acked", app.getCabinProxy().getCommManager().isFirstAckResponseReceived());
        assertTrue(server.getConnectedCount() >= 1);
    }

    @Test
    public void controlChangesStandInStateAndComesBackAsStatus() throws Exception {
        initAgainstStandIn();
        WidgetInfo widget = null;
        for (WidgetInfo w : app.getCabinProxy().getWidgetManager().getWidgets().values()) {
            int type = w.getTypeIdInt();
            // Takes the first widget, in the widget map's value order, whose type id is none of
            // 100, 110, 27, 28 or 4.
            if (type != 100 && type != 110 && type != 27 && type != 28 && type != 4) {
                widget = w;
                break;
            }
        }
        assertNotNull("configuration has a widget", widget);
        app.getCabinProxy().register(widget);
        final String key = widget.getWidgetInstanceKey();
        // Sends value "42" on control 1. The wait below needs the widget's key, control 1 and that
        // value together in one status.
        app.getCabinProxy().control(widget, 1, "42", null);

        assertTrue("status comes back", waitFor(() -> {
            for (ReceivedStatusEvent e : recorder.statuses) {
                if (key.equals(e.response.getWidgetInstanceKey()) && e.response.getControlIdInt() == 1
                        && "42".equals(e.response.getValue())) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // The server's stored value is keyed by type id, instance id and control id as text.
        assertEquals("42", server.getValue(widget.getTypeId(), widget.getInstanceId(), "1"));

        // A control also changes the statuses that follow from it: a source routed to an output
        // shows in the AV mapping list (101, 230); a light's Off (254) clears its On (253); an XM
        // channel (50) reports its name (51); a set point (43) moves the slider (234); a breaker
        // command (1) changes its state in the breaker list (2).
        WidgetManager wm = app.getCabinProxy().getWidgetManager();
        WidgetInfo monitor = wm.getWidgetInfo("MONITOR.Fwd");
        WidgetInfo source = wm.getWidgetInfo("DVD.Src0");
        WidgetInfo light = wm.getWidgetInfo("LIGHT.Fwd.1");
        WidgetInfo xm = wm.getWidgetInfo("XM.Src3");
        WidgetInfo temperature = wm.getWidgetInfo("TEMPERATURE.Fwd.4");
        WidgetInfo breakers = wm.getWidgetInfo("CIRCUITBREAKER.Fwd.1");
        // The first widget of type 101 is registered instead of the monitor, because the 230
        // status is looked for on it.
        for (WidgetInfo w : new WidgetInfo[]{wm.getFirstWidget("101"), light, xm, temperature, breakers}) {
            app.getCabinProxy().register(w);
        }
        // The value of control 230 is the source's widget instance key.
        app.getCabinProxy().control(monitor, 230, source.getWidgetInstanceKey(), null);
        app.getCabinProxy().control(light, 253, "true", null);
        app.getCabinProxy().control(light, 254, "false", null);
        app.getCabinProxy().control(xm, 50, "3", null);
        app.getCabinProxy().control(temperature, 43, "55.0", null);
        app.getCabinProxy().control(breakers, 1, "1", null);
        // Matches a substring of the status value, so any other fields in the value do not matter.
        assertTrue(waitForStatus(wm.getFirstWidget("101"), 230, "\"devId\":\"4\",\"devInst\":\"" + monitor.getInstanceId()
                + "\",\"mainSource\":\"" + source.getWidgetInstanceKey() + "\""));
        assertTrue(waitForStatus(light, 253, "false"));
        assertTrue(waitForStatus(xm, 51, "Classic Rock"));
        assertTrue(waitForStatus(temperature, 234, "55.0"));
        assertTrue(waitForStatus(breakers, 2, "\"id\":\"1\",\"name\":\"Cabin lights\",\"status\":\"1\""));
    }

    /** Whether a status of the widget's control whose value holds the text arrives. */
    private boolean waitForStatus(WidgetInfo w, int ctrl, String text) throws InterruptedException {
        // Uses contains on the value, with a 10000 ms wait.
        return waitFor(() -> {
            for (ReceivedStatusEvent e : recorder.statuses) {
                if (w.getWidgetInstanceKey().equals(e.response.getWidgetInstanceKey())
                        && e.response.getControlIdInt() == ctrl && e.response.getValue().contains(text)) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    /** Stand-in: the scene list starts from the scene control's configured data map; a rename "id:name" (327) updates it. */
    @Test
    public void sceneRenameUpdatesTheConfiguredSceneList() throws Exception {
        initAgainstStandIn();
        final WidgetInfo scenes = app.getCabinProxy().getWidgetManager().getWidgetInfo("BESCENE.Fwd.1");
        // The first item of control 320's configured data map is what the server's scene list must
        // start with.
        DataMapType.ItemList.Item first = scenes.getControlInfo("320").getDataMapInfo().getFirstItem();
        app.getCabinProxy().register(scenes);
        // Waits until the server holds a value for control 320, which follows the register call.
        assertTrue(waitFor(() -> server.getValue(scenes.getTypeId(), scenes.getInstanceId(), "320") != null, 10000));
        // The expected prefix is a JSON array whose first object carries that item's key as ID and
        // its value as NAME.
        assertTrue(server.getValue(scenes.getTypeId(), scenes.getInstanceId(), "320")
                .startsWith("[{\"ID\":\"" + first.getKey() + "\",\"NAME\":\"" + first.getValue() + "\"}"));

        // The rename value is "key:newName", here the first item's key followed by ":Renamed".
        app.getCabinProxy().control(scenes, 327, first.getKey() + ":Renamed", null);
        assertTrue("renamed list comes back", waitFor(() -> {
            for (ReceivedStatusEvent e : recorder.statuses) {
                if (scenes.getWidgetInstanceKey().equals(e.response.getWidgetInstanceKey())
                        && e.response.getControlIdInt() == 320 && e.response.getValue().contains("\"NAME\":\"Renamed\"")) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void missedHeartbeatRaisesConnectionLostAndReconnects() throws Exception {
        initAgainstStandIn();
        // Cleared so that lostMessage sees only what follows the heartbeat change.
        recorder.commands.clear();
        server.setAckHeartbeats(false);

        // The wait is the heartbeat timeout plus 15000 ms; for example, a 7000 ms timeout gives
        // 22000 ms.
        assertTrue("connection lost shown", waitFor(() -> recorder.lostMessage() != null,
                app.getAppSettings().getHeartbeatTimeout() + 15000));
        String expected = app.getString(R.string.attempt_reconnect_message);
        // Checked with startsWith, so the message may carry more text after the reconnect text.
        assertTrue(recorder.lostMessage().message.startsWith(expected));

        // once the server acks again, the app's new connection reads again
        recorder.commands.clear();
        // With acks back on, the test waits for COMM_READER_INITIALIZED as the sign that a new
        // connection reads.
        server.setAckHeartbeats(true);
        assertTrue("reconnected", waitFor(() -> {
            for (CommandEvent e : recorder.commands) {
                if (e.cmd == CommandEvent.Command.COMM_READER_INITIALIZED) {
                    return true;
                }
            }
            return false;
        }, app.getAppSettings().getHeartbeatTimeout() + 15000));
    }

    @Test
    public void withoutServerInitEndsInItsErrorPath() throws Exception {
        // No server is started, so nothing answers on 127.0.0.1.
        saveCustomSource();
        startInit();

        // Waits for the init-error text in particular, since other lost-connection messages may
        // arrive first.
        assertTrue("error shown", waitFor(() -> recorder.lostMessage() != null
                && app.getString(R.string.error_init_app).equals(recorder.lostMessage().message), 60000));
        assertEquals(app.getString(R.string.error_init_app), recorder.lostMessage().message);
        // A failed init leaves the status UNINITIALIZED.
        assertEquals(AppStatus.UNINITIALIZED, app.getAppStatus());
    }

    /** On mobile data alone, Wi-Fi off, the start reports no wireless network and offers demo mode. */
    @Test
    public void withoutWifiStartOffersDemo() throws Exception {
        // Replaces setUp's Wi-Fi capabilities with cellular only, on the same active network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        saveCustomSource();
        startInit();

        // Needs both the wireless-unavailable text and needRunDemo set, within 10000 ms.
        assertTrue("no wireless shown", waitFor(() -> recorder.lostMessage() != null && recorder.lostMessage().needRunDemo
                && app.getString(R.string.wireless_not_available_message).equals(recorder.lostMessage().message), 10000));
    }

    @Test
    public void olderVenueVersionEndsInTheErrorPath() throws Exception {
        saveCustomSource();
        // Overwrites the "2.0" that saveCustomSource saved with "1.0" before init starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appVersion", "1.0").commit();
        startServer();
        startInit();

        assertTrue("error shown", waitFor(() -> recorder.lostMessage() != null
                && app.getString(R.string.error_init_app).equals(recorder.lostMessage().message), 60000));
        assertEquals(AppStatus.UNINITIALIZED, app.getAppStatus());
    }

    @Test
    public void contextPasswordRequestIsDeniedThenGranted() throws Exception {
        initAgainstStandIn();
        final String context = app.getConfigManager().getConfig().getContextList().getContext().get(0).getId();
        final ContextManager contexts = app.getCabinProxy().getContextManager();
        // No access request is made until the ACL has been received.
        assertTrue(waitFor(contexts::hasACLBeenReceived, 10000));

        contexts.setGrantAccess(false);
        // The call itself must return true, while the answer arrives later as a
        // ContextStatusEvent.
        assertTrue(contexts.requestAccess(context, "wrong"));
        assertTrue("refused", waitFor(() -> !recorder.contextResults.isEmpty(), 10000));
        assertEquals(ContextStatusEvent.RequestResult.DENIED, recorder.contextResults.get(0).result);

        // a context whose area asks for a password is refused without one
        recorder.contextResults.clear();
        contexts.setGrantAccess(true);
        // Galley is requested with an empty password while grant is set to true, and the request
        // is still denied.
        contexts.requestAccess("Galley", "");
        assertTrue("refused", waitFor(() -> !recorder.contextResults.isEmpty(), 10000));
        assertEquals(ContextStatusEvent.RequestResult.DENIED, recorder.contextResults.get(0).result);
        contexts.setGrantAccess(false);

        recorder.contextResults.clear();
        // With grant set back to false, the server's default context password gets GRANTED, and
        // the context is then marked as granted.
        contexts.requestAccess(context, CabinServer.DEFAULT_CONTEXT_PASSWORD);
        assertTrue("granted", waitFor(() -> !recorder.contextResults.isEmpty(), 10000));
        assertEquals(ContextStatusEvent.RequestResult.GRANTED, recorder.contextResults.get(0).result);
        assertTrue(contexts.isGranted(context));
    }

    @Test
    public void demoInitialisesFromTheBundledConfiguration() throws Exception {
        // The service is only created and never sent a start command, so the demo starts from the
        // START_DEMO command alone.
        service = Robolectric.buildService(AppService.class).create();
        EventBus.postCommand(this, CommandEvent.Command.START_DEMO);

        assertTrue("demo reaches DEMO_INITIALIZED",
                waitFor(() -> app.getAppStatus() == AppStatus.DEMO_INITIALIZED, 30000));
        assertNotNull(app.getConfigManager().getConfig());
    }

    // ---------------------------------------------------------------------------------------------

    private void initAgainstStandIn() throws Exception {
        // The order matters: preferences first, so the start reads them, and the server before the
        // service, so it is listening when init connects.
        saveCustomSource();
        startServer();
        startInit();
        assertTrue("init reaches INITIALIZED", waitFor(() -> app.getAppStatus() == AppStatus.INITIALIZED, 60000));
    }

    /** The same keys DevPrefActivity saves. */
    private void saveCustomSource() {
        // commit() writes synchronously, so the values are in place before the service reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("option", InitOptions.ConnAnnSource.CUSTOM.name())
                .putString("address", "127.0.0.1")
                .putString("appVersion", "2.0")
                .putString("confVersion", "stand-in-1")
                .putString("confPath", CabinServer.DEFAULT_CONF_PATH)
                .commit();
    }

    private void startServer() throws Exception {
        // The assets path is relative to the working directory of the test run.
        server = new CabinServer(new File("src/main/assets"), CabinServer.DEFAULT_CONF_PATH,
                CabinServer.DEFAULT_FTP_PORT, CabinServer.DEFAULT_TCP_PORT, CabinServer.DEFAULT_CONTEXT_PASSWORD);
        server.start();
    }

    /** As SplashActivity does: start the AppService, which posts START_INIT. */
    private void startInit() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Uses a wall-clock deadline. Each round advances the main looper's clock by 50 ms and
        // sleeps 50 ms, so a 10000 ms timeout gives at most about 100 rounds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after idling, so work posted to the main thread runs before the condition is
            // read.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returns false on timeout and leaves the failure to the caller's assert.
        return false;
    }
}
