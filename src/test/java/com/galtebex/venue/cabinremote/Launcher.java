/*
 * Runs the app end to end under Robolectric against a local CabinServer, seeding the default
 * preferences and shadowing permissions, location and network so the app sees GPS on and a Wi-Fi
 * link with internet. Each later activity is built from the intent the previous one started, so
 * the flow follows whatever screens the app itself opens. pump and pumpUntilStarted share the
 * service field: pump delivers AppService start requests the app queued and advances the main
 * looper, while pumpUntilStarted polls for the next started activity. The finally block stops the
 * server and destroys the service even when a step throws.
 */
package com.galtebex.venue.cabinremote;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.init.InitOptions;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.fragment.ContextFragment;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import cabinserver.CabinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of running the app. It starts the cabin-server stand-in on this
 * machine, points the developer settings at it (CUSTOM, 127.0.0.1), starts the app from its
 * launcher activity and drives it from the splash screen through context selection to the main
 * screen and its tabs. For each screen it writes target/screens/NN-name.txt (the activity and the
 * texts shown) and NN-name.png. Run: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port")
public class Launcher {
    /**
     * Relative to the working directory; run creates it with mkdirs and ignores whether that
     * succeeded.
     */
    private final File out = new File("target/screens");
    /**
     * write pre-increments this, so the first capture is 01-splash and file names sort in visit
     * order.
     */
    private int shot;
    /**
     * Built on the first service start that pump sees and reused for later commands; stays null if
     * the app never starts the service, hence the check in finally.
     */
    private ServiceController<AppService> service;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        // Serves the app's own assets with the server's default conf path, FTP and TCP ports and
        // context password.
        CabinServer server = new CabinServer(new File("src/main/assets"), CabinServer.DEFAULT_CONF_PATH,
                CabinServer.DEFAULT_FTP_PORT, CabinServer.DEFAULT_TCP_PORT, CabinServer.DEFAULT_CONTEXT_PASSWORD);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the values are stored before any activity is built.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("option", InitOptions.ConnAnnSource.CUSTOM.name())
                    .putString("address", "127.0.0.1").putString("appVersion", "2.0")
                    .putString("confVersion", "stand-in").putString("confPath", CabinServer.DEFAULT_CONF_PATH)
                    .commit();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // Attaches the capabilities to whichever network the shadow reports as active.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            // Set before any activity is built.
            CabinRemote.getApp().setUiState(UIState.FOREGROUND);

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            write(splash, "splash");
            // Allows up to 120 seconds for the splash screen to start the next activity.
            Intent next = pumpUntilStarted(splash, 120);

            ContextSelectionActivity contexts = Robolectric.buildActivity(ContextSelectionActivity.class, next).setup().get();
            pump(2);
            write(contexts, "context-selection");
            // Expects the first fragment to be a ContextFragment; the cast throws otherwise.
            ContextFragment fragment = (ContextFragment) contexts.getSupportFragmentManager().getFragments().get(0);
            // Chooses the "Cabin" context through the fragment's action, as a tap would.
            fragment.getContextView().getAction().handleContextAccess("Cabin");
            next = pumpUntilStarted(contexts, 30);

            @SuppressWarnings("unchecked")
            Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
            pump(2);
            write(home, "home");
            if (home instanceof MainActivity) {
                int[] tabs = {R.id.main_tab_lights, R.id.main_tab_climate, R.id.main_tab_shades, R.id.main_tab_presets,
                        R.id.main_tab_media, R.id.main_tab_monitors, R.id.main_tab_airshow, R.id.main_tab_crew,
                        R.id.main_tab_maintenance, R.id.main_tab_settings};
                for (int tab : tabs) {
                    View button = home.findViewById(tab);
                    button.performClick();
                    pump(1);
                    // File names come from the resource entry name, e.g. main_tab_lights gives
                    // tab-lights.
                    write(home, home.getResources().getResourceEntryName(tab).replace("main_tab_", "tab-"));
                }
            }
        } finally {
            server.stop();
            if (service != null) service.destroy();
        }
    }

    /** Runs the main looper, with the app service started as the app asks, until an activity starts. */
    private Intent pumpUntilStarted(Activity from, int seconds) throws Exception {
        // Each pass waits about 100 ms, so seconds*10 passes; 120 seconds gives 1200 polls.
        for (int i = 0; i < seconds * 10; i++) {
            pump(0);
            // On the sixth pass, about half a second in, the current screen is captured once as
            // NN-progress.
            if (i == 5) write(from, "progress");
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("no next screen after " + from.getClass().getSimpleName());
    }

    private void pump(int seconds) throws Exception {
        // The inclusive bound gives seconds*10+1 passes, so pump(0) still runs exactly one pass.
        for (int i = 0; i <= seconds * 10; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                if (service == null) service = Robolectric.buildService(AppService.class, started).create();
                // Every queued start request becomes a start command; the start id is always 1.
                service.withIntent(started).startCommand(0, 1);
            }
            // Advances the looper's clock by 100 ms, running tasks posted for that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep only when seconds > 0, giving other threads wall time; pump(0) leaves the
            // sleeping to pumpUntilStarted.
            if (seconds > 0) Thread.sleep(100);
        }
    }

    private void write(Activity activity, String name) throws Exception {
        String base = String.format("%02d-%s", ++shot, name);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, texts);
        try (PrintWriter w = new PrintWriter(new File(out, base + ".txt"), "UTF-8")) {
            w.print(texts);
        }
        // Width and height are floored at 1 because createBitmap rejects zero, which a view not
        // yet laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(new File(out, base + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Newlines become | so each screen logs on one console line.
        System.out.println("screen " + base + ": " + texts.toString().replace('\n', '|'));
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view skips its whole subtree, so only visible texts are listed.
        if (!v.isShown()) return;
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
