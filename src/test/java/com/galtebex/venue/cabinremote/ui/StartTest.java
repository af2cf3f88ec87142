package com.galtebex.venue.cabinremote.ui;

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
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.SplashActivity;
import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.init.InitOptions;
import com.galtebex.venue.cabinremote.ui.action.ContextAction;
import com.galtebex.venue.cabinremote.ui.action.PasswordDialogActivity;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.activity.HomeActivity;
import com.galtebex.venue.cabinremote.ui.fragment.ContextFragment;
import com.galtebex.venue.cabinremote.ui.fragment.DeviceDetailsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeSettingsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.LogFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SeatInfoFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsDetailFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.fragment.StackedFragment;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cabinserver.CabinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start joined, from the launcher: demo mode from the
 * connection-lost view, the older-app offer for a configuration without ZONEIMAGES, the classic
 * home screen with its main nodes and a panel, the settings and log screens, and a protected
 * context refused on a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ServiceController<AppService> service;
    private CabinServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (service != null) service.destroy();
        CabinRemote.getApp().getCabinProxy().cleanup();
    }

    /** Without a server the connection-lost view offers demo, and demo mode reaches home. */
    @Test
    public void connectionLostOffersDemoAndDemoReachesHome() throws Exception {
        SplashActivity splash = launcher();
        Intent next = runUntil(() -> {
            View runDemo = splash.findViewById(R.id.tv_run_demo);
            if (!dialogShowing() && runDemo != null && runDemo.isShown()) tap(runDemo);
            if (dialogShowing()) {
                ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewPop);
                if (list != null && list.getCount() > 0) list.performItemClick(null, 0, 0);
            }
            return shadowOf(splash).getNextStartedActivity();
        }, 60000);
        Activity demoSplash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        Intent ctxIntent = runUntil(() -> shadowOf(demoSplash).getNextStartedActivity(), 60000);
        assertEquals(ContextSelectionActivity.class.getName(), ctxIntent.getComponent().getClassName());
        ContextSelectionActivity ctx = Robolectric.buildActivity(ContextSelectionActivity.class, ctxIntent).setup().get();
        idle();
        contextFragment(ctx).getContextView().getAction().handleContextAccess("Cabin");
        Intent home = runUntil(() -> shadowOf(ctx).getNextStartedActivity(), 10000);
        // The bundled configuration has ZONEIMAGES, so its home is the V3 main screen.
        assertEquals("com.galtebex.venue.cabinremoteV3.ui.MainActivity", home.getComponent().getClassName());
    }

    /**
     * Against the stand-in serving a configuration without ZONEIMAGES: the older app is offered;
     * declined, the start goes on to context selection and the classic home.
     */
    @Test
    public void olderAppOfferThenClassicHomeSettingsLogsAndPassword() throws Exception {
        startServerWithoutZoneImages();
        SplashActivity splash = launcher();
        // The version pop-up offers the older app (not installed here: its store page).
        android.app.Dialog offer = runUntil(() -> dialogShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listViewPop) instanceof android.widget.GridView
                ? ShadowDialog.getLatestDialog() : null, 60000);
        AdapterView<?> versions = (AdapterView<?>) offer.findViewById(R.id.listViewPop);
        assertEquals(1, versions.getCount());
        // This app's id is not the older app's, so the older app is offered for install, not relaunched.
        assertTrue(hasText(offer.getWindow().getDecorView(), "Install"));
        offer.cancel();
        Intent ctxIntent = runUntil(() -> shadowOf(splash).getNextStartedActivity(), 60000);
        assertEquals(ContextSelectionActivity.class.getName(), ctxIntent.getComponent().getClassName());
        ContextSelectionActivity ctx = Robolectric.buildActivity(ContextSelectionActivity.class, ctxIntent).setup().get();
        idle();
        // The first tab shows the zone LOPA with its contexts.
        assertNotNull(ctx.findViewById(R.id.context_view));

        // Galley is password protected; a wrong password is refused.
        ContextAction action = contextFragment(ctx).getContextView().getAction();
        runUntil(() -> CabinRemote.getApp().getCabinProxy().getContextManager().hasACLBeenReceived() ? true : null, 10000);
        action.handleContextAccess("Galley");
        Intent pwd = shadowOf(ctx).getNextStartedActivityForResult().intent;
        assertEquals(PasswordDialogActivity.class.getName(), pwd.getComponent().getClassName());
        PasswordDialogActivity dialog = Robolectric.buildActivity(PasswordDialogActivity.class, pwd).setup().get();
        ((TextView) dialog.findViewById(R.id.et_password)).setText("0000");
        dialog.findViewById(R.id.btn_password_ok).performClick();
        shadowOf(ctx).receiveResult(pwd, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        TextView message = (TextView) ctx.findViewById(R.id.tv_connection_message);
        runUntil(() -> ctx.findViewById(R.id.view_connection_lost).getVisibility() == View.VISIBLE ? true : null, 10000);
        assertTrue(message.getText().toString().contains("Galley"));
        runUntil(() -> message.getText().toString().contains("refused") ? true : null, 10000);
        // A password with a semicolon is cached like any other; the request's later look-up reads the cache.
        action.handleContextAccess("Galley");
        pwd = shadowOf(ctx).getNextStartedActivityForResult().intent;
        dialog = Robolectric.buildActivity(PasswordDialogActivity.class, pwd).setup().get();
        ((TextView) dialog.findViewById(R.id.et_password)).setText("0;");
        dialog.findViewById(R.id.btn_password_ok).performClick();
        shadowOf(ctx).receiveResult(pwd, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A later request's expiry is that request's own: SEAT1B (granted by the galley here), withdrawn, expires.
        // The stand-in answers at once, so the request and its withdrawal are queued together (the
        // writer's queue held) and the answer finds nothing pending.
        Object writer = CabinRemote.getApp().getCabinProxy().getCommManager().mWriterTask;
        java.lang.reflect.Field queue = writer.getClass().getDeclaredField("mSendingQ");
        queue.setAccessible(true);
        synchronized (queue.get(writer)) {
            action.handleContextAccess("SEAT1B");
            action.cancelContextRequest("SEAT1B");
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertTrue(message.getText().toString(), message.getText().toString().contains("Seat 1B"));

        // An always-authorised zone opens the classic home with the main nodes.
        action.handleContextAccess("Cabin");
        Intent homeIntent = runUntil(() -> shadowOf(ctx).getNextStartedActivity(), 10000);
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        idle();
        // Quick access: the right drawer holds the configuration's quick-access widgets.
        assertTrue(((ViewGroup) home.findViewById(R.id.quick_widget_list)).getChildCount() > 0);
        // The footer's quick-access pop-over: the headsets below the temperatures show.
        ((ViewGroup) home.findViewById(R.id.linerLayout_footer_center)).getChildAt(0).performClick();
        idle();
        android.widget.PopupWindow quickAccess = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(textView(quickAccess.getContentView(), "Headset Fwd").getHeight() > 0);
        quickAccess.dismiss();
        HomeFragment homeFragment = (HomeFragment) shown(home);
        ViewGroup mainNodes = (ViewGroup) homeFragment.getView().findViewById(R.id.main_node_container);
        assertTrue(mainNodes.getChildCount() > 0);
        // Coach marks: the settings' coach-mark entry lays the overlay over the home screen.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        CoachMarkManager coach = CoachMarkManager.getInstance(home);
        coach.showSettingsCoachMark(homeFragment);
        assertTrue(coach.isCoachMarkShowing());
        coach.removeCoachMark();
        idle();
        View cabinControls = childWithText(mainNodes, "Cabin Controls");
        assertNotNull(cabinControls);
        cabinControls.performClick();
        idle();
        GenericScreenFragment screens = (GenericScreenFragment) shown(home);
        ListView screenList = findList(screens.getView());
        screenList.performItemClick(screenList.getAdapter().getView(0, null, screenList), 0, 0);
        idle();
        assertTrue(shown(home) instanceof GenericPanelFragment);
        // A widget button of the panel opens its widget in a pop-over.
        ViewGroup grid = (ViewGroup) shown(home).getView().findViewById(R.id.ex_grid);
        grid.getChildAt(0).performClick();
        idle();
        android.widget.PopupWindow popover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popover != null && popover.isShowing());
        // Its header shows the widget's whole name.
        TextView header = (TextView) popover.getContentView().findViewById(R.id.icn_txt_header);
        assertTrue(header.getPaint().measureText(header.getText().toString())
                <= header.getWidth() - header.getTotalPaddingLeft() - header.getTotalPaddingRight());
        ((BaseFragmentImpl) shown(home)).getPopOverView().dismiss();
        // A lavatory opens nothing on a phone; its button shows the cabin's status.
        assertTrue(clickGridNode(shown(home).getView(), "Lavatory Fwd 1"));
        idle();
        assertTrue(shown(home) instanceof GenericPanelFragment);
        CabinRemote.getApp().getCabinProxy().control(widget("LAVATORY.Fwd.1"), 1, "2", null);
        runUntil(() -> textView(shown(home).getView(), "Option 2"), 10000);

        // A seat of the "Seat info" LOPA lists the seat's sub-contexts; a pick reaches the cabin and is checked.
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        clickRow(findList(shown(home).getView()), "Seat info");
        idle();
        for (com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area
                : CabinRemote.getApp().getConfigManager().getLopaManager().getLopa("LOPA_SEATS").getArea()) {
            if (area.getId().equals("SEAT1A")) {
                String[] c = area.getCoords().split(",");
                tapAt(shown(home).getView().findViewById(R.id.generic_lopa_view),
                        (Float.parseFloat(c[0]) + Float.parseFloat(c[2])) / 2, (Float.parseFloat(c[1]) + Float.parseFloat(c[3])) / 2);
            }
        }
        final ListView subContexts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.seatInfo_subcontext_list);
        assertEquals(2, subContexts.getCount());
        clickRow(subContexts, "Standard");
        runUntil(() -> "Standard".equals(server.getValue("26", widget("SEAT_INFO.SEAT1A").getInstanceId(), "1")) ? true : null, 10000);
        runUntil(() -> row(subContexts, "Standard").findViewById(R.id.role_selected).getVisibility() == View.VISIBLE ? true : null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // A single-zone panel's button follows the cabin's status: aircraft communication goes on, then off.
        clickRow((ListView) home.findViewById(R.id.left_nav_menu), "System Management");
        idle();
        screenList = findList(shown(home).getView());
        screenList.performItemClick(screenList.getAdapter().getView(0, null, screenList), 0, 0);
        idle();
        final String comm = widget("AUX_EX.Fwd.16").getWidgetInstanceKey();
        final com.galtebex.venue.cabinremote.ui.data.GenericPanelsByCat crew = com.galtebex.venue.cabinremote.ui.core.CabinDesk.getInst()
                .getGenericPanelsByScreen().getActiveGenericPanelsByCat();
        CabinRemote.getApp().getCabinProxy().control(widget("AUX_EX.Fwd.16"), 1, "true", null);
        runUntil(() -> crew.getPanelById(comm).isActive() ? true : null, 10000);
        CabinRemote.getApp().getCabinProxy().control(widget("AUX_EX.Fwd.16"), 1, "false", null);
        runUntil(() -> crew.getPanelById(comm).isActive() ? null : true, 10000);

        // A briefing of layout 0 (the V3 screens') opens an empty screen, which takes the cabin's
        // answers that come in after it opened (the writer's queue held till then; one more pass after
        // the answer is read hands it to the screen).
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        ShadowLog.clear();
        synchronized (queue.get(writer)) {
            clickRow(findList(shown(home).getView()), "Briefings");
            idle();
            assertTrue(clickGridNode(shown(home).getView(), "Briefing Fwd 0"));
            idle();
        }
        assertEquals("WidgetFragment", shown(home).getClass().getSimpleName());
        final int[] polls = {0};
        runUntil(() -> logged("Safety briefing") && polls[0]++ > 0 ? true : null, 10000);
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();

        // The Connectivity screen's WAP turns Wi-Fi off once confirmed (118.1 control 1).
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        clickRow(findList(shown(home).getView()), "Connectivity");
        idle();
        assertTrue(clickGridNode(shown(home).getView(), "WAP Fwd 1"));
        idle();
        shown(home).getView().findViewById(R.id.disconnect_wifi_btn).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> "false".equals(server.getValue("118", widget("WAP.Fwd.1").getInstanceId(), "1")) ? true : null, 10000);

        // An output that opens its own widget (Blu-ray) shows it in a pop over.
        home.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        childWithText((ViewGroup) shown(home).getView().findViewById(R.id.main_node_container), "Media").performClick();
        idle();
        assertTrue(clickGridNode(shown(home).getView(), "Blu-ray output"));
        idle();
        popover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popover != null && popover.isShowing() && hasText(popover.getContentView(), "Blu-ray output"));
        popover.dismiss();

        // An output's sources screen shows the cabin's status in its pop-overs.
        assertTrue(clickGridNode(shown(home).getView(), "Speakers Fwd"));
        idle();
        assertTrue(shown(home) instanceof SourcesFragment);
        shown(home).getView().findViewWithTag("textview_footer_right").performClick();
        idle();
        final CabinSeekBar volume = (CabinSeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.volume_seekbar);
        CabinRemote.getApp().getCabinProxy().control(widget("SPEAKERS.Fwd"), 90, "45", null);
        runUntil(() -> volume.getProgress() == 45 ? true : null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The XM screen opens its lists, and its quick tune sends the channel (50).
        assertTrue(clickGridNode(shown(home).getView(), "XM"));
        runUntil(() -> shown(home) instanceof WidgetExtraFragment ? true : null, 10000);
        Fragment xm = shown(home);
        textView(xm.getView(), "Channels").performClick();
        idle();
        assertTrue(shown(home) instanceof WidgetExtraFragment && shown(home) != xm);
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        ShadowLog.clear();
        shown(home).getView().findViewWithTag("iv_tunepad_footer_center").performClick();
        idle();
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The keys are square, so their rings show round.
        assertEquals(pad.findViewById(R.id.btn_iv_sattv_dialpad_three).getHeight(), pad.findViewById(R.id.btn_iv_sattv_dialpad_three).getWidth());
        pad.findViewById(R.id.btn_iv_sattv_dialpad_three).performClick();
        pad.findViewById(R.id.btn_iv_sattv_dialpad_check).performClick();
        assertTrue(logged("control msg sent: " + widget("XM.Src3").getWidgetInstanceKey() + ":50, 3,"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // "Send to" opens the outputs; closed, the source buttons take taps again.
        shown(home).getView().findViewWithTag("iv_footer_right_ent_dst").performClick();
        idle();
        assertTrue(SourceButtonNodeHandler.isLongPress());
        ((android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Output")).dismiss();
        idle();
        assertFalse(SourceButtonNodeHandler.isLongPress());
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // On the monitor, Sat TV opens its screen, whose dial pad tunes a channel by number (30).
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(clickGridNode(shown(home).getView(), "Monitor Fwd"));
        idle();
        // A source's icon lies on its state frame, not below it.
        View icon = shown(home).getView().findViewById(R.id.iv_grid_item), back = shown(home).getView().findViewById(R.id.iv_grid_item_back);
        assertTrue(icon.getParent() == back.getParent() && icon.getTop() > back.getTop() && icon.getBottom() < back.getBottom());
        assertTrue(clickGridNode(shown(home).getView(), "Sat TV"));
        runUntil(() -> shown(home) instanceof WidgetExtraFragment ? true : null, 10000);
        shown(home).getView().findViewWithTag("iv_tunepad_footer_center").performClick();
        idle();
        pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pad.findViewById(R.id.btn_iv_sattv_dialpad_one).performClick();
        pad.findViewById(R.id.btn_iv_sattv_dialpad_two).performClick();
        pad.findViewById(R.id.btn_iv_sattv_dialpad_check).performClick();
        runUntil(() -> "12".equals(server.getValue("14", widget("SATTV.Src0").getInstanceId(), "30")) ? true : null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // Map Mode lists the cabin's modes; a pick goes to the monitor as its map mode (327) and the map as its source (45).
        assertTrue(clickGridNode(shown(home).getView(), "Map Mode"));
        idle();
        final android.widget.PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final android.widget.ExpandableListView modeList = (android.widget.ExpandableListView) modes.getContentView().findViewById(R.id.mapmode_listview);
        runUntil(() -> modeList.getExpandableListAdapter().getGroupCount() == 3 ? true : null, 10000);
        int picked = -1;
        for (int g = 0; g < 3; g++) {
            modeList.expandGroup(g);
            for (int c = 0; c < modeList.getExpandableListAdapter().getChildrenCount(g); c++) {
                View mode = modeList.getExpandableListAdapter().getChildView(g, c, false, null, modeList);
                if (hasText(mode, "World map")) modeList.performItemClick(mode,
                        picked = modeList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), 0);
            }
        }
        // The pop-over stays open with the picked mode marked.
        assertEquals(picked, modeList.getCheckedItemPosition());
        WidgetInfo monitor = widget("MONITOR.Fwd");
        runUntil(() -> ("23." + widget("MAPMODE.Src1").getInstanceId()).equals(server.getValue("4", monitor.getInstanceId(), "45")) ? true : null, 10000);
        assertEquals("1", server.getValue("4", monitor.getInstanceId(), "327"));
        modes.dismiss();
        // The map node shows its flight data and map panels, one kind of widget each.
        home.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        childWithText((ViewGroup) shown(home).getView().findViewById(R.id.main_node_container), "Map").performClick();
        idle();
        assertEquals("MapNodeScreenFragment", shown(home).getClass().getSimpleName());

        // A preset's source toggles on a tap, which marks the preset changed and enables Save.
        home.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        childWithText((ViewGroup) shown(home).getView().findViewById(R.id.main_node_container), "Presets").performClick();
        idle();
        clickText(shown(home).getView(), "Lounge");
        idle();
        clickText(shown(home).getView(), "Day");
        idle();
        // The source labels read on their background.
        int background = ((android.graphics.drawable.ColorDrawable) shown(home).getView().findViewById(R.id.scroller).getBackground()).getColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(textView(shown(home).getView(), "Shades Fwd 1").getCurrentTextColor(), background) >= 4.5);
        clickText(shown(home).getView(), "Shades Fwd 1");
        idle();
        assertTrue(shown(home).getView().findViewWithTag("textview_actionbar_right").isEnabled());
        // The light source opens its light widget to edit.
        clickText(shown(home).getView(), "Light Fwd 1");
        idle();
        assertEquals("WidgetFragment", shown(home).getClass().getSimpleName());

        // The settings icon opens the application settings; their log viewer opens.
        home.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        shown(home).getView().findViewById(R.id.iv_app_settings).performClick();
        idle();
        assertTrue(shown(home) instanceof GenericNodeTypeSettingsFragment);
        // A long press on "Logs" opens the device details, with DeviceInfo's values.
        row(findList(shown(home).getView()), "Logs").performLongClick();
        idle();
        assertTrue(shown(home) instanceof DeviceDetailsFragment);
        assertTrue(hasText(row(findList(shown(home).getView()), "OS version"), android.os.Build.VERSION.RELEASE));
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        clickRow(findList(shown(home).getView()), "Logs");
        idle();
        assertTrue(shown(home) instanceof LogFragment);

        // The settings node, from the menu, lists its screens; a screen shows its settings.
        ListView menu = (ListView) home.findViewById(R.id.left_nav_menu);
        clickRow(menu, "Settings");
        idle();
        assertTrue(shown(home) instanceof SettingsFragment);
        clickRow(findList(shown(home).getView()), "Device details");
        idle();
        assertTrue(shown(home) instanceof SettingsDetailFragment);
        assertTrue(hasText(row(findList(shown(home).getView()), "OS version"), android.os.Build.VERSION.RELEASE));

        // The seat management LOPA of the system management node opens on its panel's seats.
        clickRow(menu, "System Management");
        idle();
        String context = CabinRemote.getApp().getCabinProxy().getContextManager().getActiveContext();
        SeatInfoFragment seats = SeatInfoFragment.newInst("Seat Management", context);
        seats.setGenericNode(((GenericScreenFragment) shown(home)).getGenericNode());
        home.replaceFragment(R.id.home_fragment_container, seats, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
        idle();
        assertTrue(shown(home) == seats && seats.getView().findViewById(R.id.seat_mgmt_view).isShown());

        // A media node with a LOPA panel shows its outputs on the LOPA; a device hidden then (110 control 1) leaves it shown.
        java.util.List<com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType> mediaLopas = null;
        for (com.galtebex.venue.cabinremote.ui.datatypes.NodeKey key : com.galtebex.venue.cabinremote.ui.core.CabinDesk.getInst().getMainNodes().getMainNodesAsList()) {
            com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType ent = ((com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase) key).getEntNode();
            if (ent != null && "Media".equals(ent.getLabel())) mediaLopas = ent.getEntertainmentScreen().get(0).getLopaPanel();
        }
        mediaLopas.add(new com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType());
        mediaLopas.get(0).setLopaRef("LOPA_SEATS");
        home.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        childWithText((ViewGroup) shown(home).getView().findViewById(R.id.main_node_container), "Media").performClick();
        idle();
        View outputLopaView = shown(home).getView().findViewById(R.id.entertainment_lopa_view);
        outputLopaView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(outputLopaView.getWidth(), outputLopaView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        CabinRemote.getApp().getCabinProxy().control(widget("SYSTEM.System"), 1, "[{\"Dev.ID\":\"117\",\"Dev.inst\":\"1\"}]", null);
        runUntil(() -> CabinRemote.getApp().getCabinProxy().getWidgetVisibilityStatus().getVisibility(widget("BLUETOOTH.Src1"))
                == com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility.HIDDEN ? true : null, 10000);
        idle();
        assertTrue(shown(home) instanceof com.galtebex.venue.cabinremote.ui.fragment.OutputLopaFragment);
        mediaLopas.clear();

        // Turned, the map screen's panels come back with their widgets.
        org.robolectric.android.controller.ActivityController<HomeActivity> turning =
                Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        clickRow((ListView) turning.get().findViewById(R.id.left_nav_menu), "Map");
        idle();
        HomeActivity turned = turning.recreate().get();
        idle();
        ViewGroup flightData = null;
        for (Fragment panel : shown(turned).getChildFragmentManager().getFragments()) {
            if (panel.getView().findViewById(R.id.flightinfo_panel_container) != null) {
                flightData = (ViewGroup) panel.getView().findViewById(R.id.flightinfo_panel_container);
            }
        }
        assertTrue(flightData.getChildCount() > 0);
        // A stacked source list that was empty comes back empty when turned.
        StackedFragment stack = StackedFragment.newInst("Stack", context);
        stack.setSources(new com.galtebex.venue.cabinremote.ui.data.Sources());
        stack.setColorSettings(ColorSetting.newIntance());
        turned.replaceFragment(R.id.home_fragment_container, stack, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
        idle();
        turned = turning.recreate().get();
        idle();
        assertEquals(0, ((StackedFragment) shown(turned)).getExGridView().getAdapter().getCount());
    }

    private static WidgetInfo widget(String id) {
        return CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(id);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The row of the list that shows the text: the one shown, else as the list's adapter makes it. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** A single tap at the point of the view, confirmed as no double tap. */
    private static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** A seat with roles shows its role in the settings and the footer, where it can be changed. */
    @Test
    public void seatShowsItsRoleAndChangesIt() throws Exception {
        startServerWithoutZoneImages();
        SplashActivity splash = launcher();
        runUntil(() -> dialogShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.listViewPop) instanceof android.widget.GridView
                ? ShadowDialog.getLatestDialog() : null, 60000).cancel();
        Intent ctxIntent = runUntil(() -> shadowOf(splash).getNextStartedActivity(), 60000);
        ContextSelectionActivity ctx = Robolectric.buildActivity(ContextSelectionActivity.class, ctxIntent).setup().get();
        idle();
        runUntil(() -> CabinRemote.getApp().getCabinProxy().getContextManager().hasACLBeenReceived() ? true : null, 10000);
        contextFragment(ctx).getContextView().getAction().handleContextAccess("SEAT1A");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, runUntil(() -> shadowOf(ctx).getNextStartedActivity(), 10000)).setup().get();
        idle();
        shown(home).getView().findViewById(R.id.iv_app_settings).performClick();
        idle();
        ListView settings = findList(shown(home).getView());
        boolean seatWithRole = false;
        for (int i = 0; i < settings.getCount(); i++) {
            View row = settings.getAdapter().getView(i, null, settings);
            seatWithRole |= hasText(row, "Seat and role") && hasText(row, "(VIP)");
        }
        assertTrue(seatWithRole);
        TextView role = (TextView) home.findViewById(R.id.tv_role_name);
        assertTrue(role.isShown() && role.getText().toString().contains("VIP"));
        role.performClick();
        idle();
        android.widget.PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(findList(roles.getContentView()), "Standard");
        assertEquals("Standard", CabinRemote.getApp().getCabinProxy().getContextManager().getActiveContextInfo().getActiveSubContext().getId());
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ---------------------------------------------------------------------------------------------

    private SplashActivity launcher() {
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
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The stand-in serves the bundled configuration with its ZONEIMAGES data map removed. */
    private void startServerWithoutZoneImages() throws Exception {
        File dir = Files.createTempDirectory("conf").toFile();
        File assets = new File("src/main/assets");
        for (File f : assets.listFiles()) {
            if (f.isDirectory()) copyDir(f, new File(dir, f.getName()));
        }
        String xml = new String(Files.readAllBytes(new File(assets, CabinServer.CONFIG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        xml = xml.replaceAll("(?s)<DataMap id=\"ZONEIMAGES\">.*?</DataMap>", "");
        // SEAT1B waits for the galley's grant, and the two minutes of its request's expiry are no
        // lost connection.
        xml = xml.replace("viewType=\"2\" label=\"SEAT1B\"", "viewType=\"1\" label=\"SEAT1B\"");
        xml = xml.replace("key=\"appHeartBeatTimeout\" value=\"7000\"", "key=\"appHeartBeatTimeout\" value=\"600000\"");
        Files.write(new File(dir, CabinServer.CONFIG_FILE_NAME).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("option", InitOptions.ConnAnnSource.CUSTOM.name())
                .putString("address", "127.0.0.1")
                .putString("appVersion", "2.0")
                .putString("confVersion", "no-zoneimages")
                .putString("confPath", CabinServer.DEFAULT_CONF_PATH)
                .commit();
        server = new CabinServer(dir, CabinServer.DEFAULT_CONF_PATH, CabinServer.DEFAULT_FTP_PORT,
                CabinServer.DEFAULT_TCP_PORT, CabinServer.DEFAULT_CONTEXT_PASSWORD);
        server.start();
    }

    private static void copyDir(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) copyDir(f, new File(to, f.getName()));
            else Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
    }

    /** Runs the main looper, and starts the service whenever an activity asks for it, until done. */
    private <T> T runUntil(Callable<T> step, long timeoutMs) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (true) {
            Intent started = app.getNextStartedService();
            if (started != null) {
                if (service == null) service = Robolectric.buildService(AppService.class, started).create();
                service.withIntent(started).startCommand(0, 1);
            }
            idle();
            T result = step.call();
            if (result != null) return result;
            if (SystemClock.uptimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static ContextFragment contextFragment(ContextSelectionActivity ctx) {
        for (Fragment f : ctx.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContextFragment) return (ContextFragment) f;
        }
        throw new AssertionError("no context fragment");
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view or one of its descendants shows the given text. */
    private static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The text view that shows the given text. */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the node of a grid (an item of an AdapterView) that shows the text, as a tap does. */
    private static boolean clickGridNode(View root, String text) {
        if (root instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) root;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (hasText(grid.getChildAt(i), text)) return grid.getChildAt(i).performClick();
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickGridNode(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the innermost shown clickable view that holds the text, as a user does. */
    private static void clickText(View root, String text) {
        if (!tapText(root, text)) throw new AssertionError("nothing to tap with " + text);
    }

    private static boolean tapText(View v, String text) {
        if (!v.isShown() || !hasText(v, text)) return false;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return v.hasOnClickListeners() && v.performClick();
    }

    private static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (hasText(group.getChildAt(i), text)) return group.getChildAt(i);
        }
        return null;
    }
}
