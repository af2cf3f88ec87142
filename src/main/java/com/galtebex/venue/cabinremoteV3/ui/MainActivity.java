package com.galtebex.venue.cabinremoteV3.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.MainNodeUtil;
import com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowView;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.MainLightFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.NowPlayingFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.PresetsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.SettingsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.ShadesFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.TabletLandscapeFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.TemperatureFragment;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;
import com.squareup.otto.Subscribe;

/**
 * Host of the V3 screens. A bar of tabs, numbered like TabletLandscapeFragment's image buttons
 * (1 home, 2 now playing, 3 monitors, 4 airshow, 5 lights, 6 shades, 7 climate, 8 presets, 10
 * crew, 12 settings, plus maintenance), fills frame1. On a phone the tab's fragment goes straight
 * into frame1; on a tablet frame1 holds a TabletLandscapeFragment with the tab's fragment in its
 * bottom area. The crew and maintenance tabs show the crew cards full screen under
 * CREW_FRAGMENT_TAG, where CrewCardAdapter finds them.
 *
 * As the other screens, it shows BaseActivityImpl's connection-lost overlay and goes back to the
 * splash when the app is not initialised.
 *
 * The fragments keep their state here so it outlives their views; they cast their host to this
 * class and need it to implement their listener interfaces.
 */
public class MainActivity extends BaseActivityImpl implements View.OnClickListener,
        com.galtebex.venue.cabinremoteV3.ui.adapter.DynamicImageShow.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowView.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.ColorPickerFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewBriefingsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLavatoryLightsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLightsLayout8.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLightsMainFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewSeatManagementFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWaterHeaterPurgePopup.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWaterHeatersFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWaterSystemFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetCircuitBreaker.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetLavatoryLights.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetLights.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetSeatManagement.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetSystemStatus.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetWaterSystem.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.Footer2.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.Footer3.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.HomeFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget1.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget3.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget64.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.MainLightFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorStageLayout0.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.NowPlayingFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.PresetsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.SettingBluetooth.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.SettingBluray.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.SettingsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.ShadesFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.StatusSystem.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.TemperatureFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.AVODLayout2.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.AirshowSettingsLayout4.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.Camera.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.Camera15ViewController.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.CameraTransportControls.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.CrewBrief.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.Light.LightWidget6HomeScreen.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.LightsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.LopaFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.NowPlaying.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.PlaySourceHomeScreen.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.SeatInfo2HomeScreen.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.SeekbarFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.SeekbarHeadPhoneHomeScreen.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.ShadesSwitchView.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.ShadesView.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.SpeakerSwitchView.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.TemperatureSeekbar.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.TimeFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.UnitsFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.widget.XMRadioFragment.OnFragmentInteractionListener,
        com.galtebex.venue.cabinremoteV3.ui.fragment.CrewAUX_EXLayout7.OnFragmentInteractionListener {

    public static final int TAB_HOME = 1;
    public static final int TAB_NOW_PLAYING = 2;
    public static final int TAB_MONITORS = 3;
    public static final int TAB_AIRSHOW = 4;
    public static final int TAB_LIGHTS = 5;
    public static final int TAB_SHADES = 6;
    public static final int TAB_CLIMATE = 7;
    public static final int TAB_PRESETS = 8;
    public static final int TAB_CREW = 10;
    public static final int TAB_SETTINGS = 12;
    public static final int TAB_MAINTENANCE = 13;

    /** Tab buttons in the bar and the tab number each one opens, index for index. */
    private static final int[] TAB_BUTTON_IDS = {R.id.main_tab_home, R.id.main_tab_lights,
            R.id.main_tab_climate, R.id.main_tab_shades, R.id.main_tab_presets,
            R.id.main_tab_media, R.id.main_tab_monitors, R.id.main_tab_airshow,
            R.id.main_tab_crew, R.id.main_tab_maintenance, R.id.main_tab_settings};
    private static final int[] TAB_NUMBERS = {TAB_HOME, TAB_LIGHTS, TAB_CLIMATE, TAB_SHADES,
            TAB_PRESETS, TAB_NOW_PLAYING, TAB_MONITORS, TAB_AIRSHOW, TAB_CREW, TAB_MAINTENANCE,
            TAB_SETTINGS};

    /** Per monitor source: its detail page is open (DynamicImageShow). */
    public boolean[] monitorState = new boolean[0];
    /** Per map mode: its detail page is open (DynamicImageShow, CustomGrid). */
    public boolean[] airshowState = new boolean[0];
    /** Per output on the now playing screen: its settings panel is open (NowPlaying). */
    public boolean[] nowPlayingSettingsState = new boolean[0];
    /** The monitor screen's settings panel is open (MonitorFragment). */
    public boolean monitorSettingState;
    /** The airshow settings page is open (DynamicImageShow, AirshowSettingsLayout4). */
    public boolean airshowSettingState;
    /** Instance of the light widget that owns the colour picker, 0 for none (LightWidget1). */
    public int colorPickerState;
    /** Key of the colour last chosen in the picker (LightWidget1). */
    public String selectedColorPickerState;
    /** Headset volume shown on the home screen (SeekbarHeadPhoneHomeScreen). */
    public int headPhoneCurrentProgress;

    private static boolean isCrewTabActive = false;
    private static Fragment crewFragment;
    private static View mainActivityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivityLayout = findViewById(R.id.main_activity_layout);
        for (int id : TAB_BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The zone lists of the V3 screens come from the contexts of the loaded configuration.
        new ZoneManager().init();
        if (savedInstanceState == null) {
            showTab(TAB_HOME);
        }
    }

    /**
     * Brought back by a new context choice: with "recreate" (new context or role) the zones are
     * read again and the home tab is rebuilt; otherwise the screens stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("recreate", false)) {
            new ZoneManager().init();
            showTab(TAB_HOME);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            if (TAB_BUTTON_IDS[i] == v.getId()) {
                showTab(TAB_NUMBERS[i]);
                return;
            }
        }
    }

    /**
     * Opens a tab on a cleared back stack, so the pages opened from the previous tab are gone.
     */
    public void showTab(int tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The screen the pop brings back commits its widgets into its own view: they go in
        // before the tab's commitNow below takes that view away.
        fragmentManager.executePendingTransactions();
        TabletLandscapeFragment.removeBottomFragment();
        isCrewTabActive = tab == TAB_CREW || tab == TAB_MAINTENANCE;

        if (isCrewTabActive) {
            showCrew(tab == TAB_MAINTENANCE, isTablet());
        } else if (isTablet()) {
            Fragment landscape = TabletLandscapeFragment.newInstance(tab);
            landscape.getArguments().putInt(TabletLandscapeFragment.DISPLAYED_TOP_FRAGMENT_KEY,
                    TabletLandscapeFragment.TOP_HOME);
            fragmentManager.beginTransaction().replace(R.id.frame1, landscape).commitNow();
        } else {
            fragmentManager.beginTransaction().replace(R.id.frame1, fragmentForTab(tab)).commitNow();
        }
    }

    private Fragment fragmentForTab(int tab) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (tab) {
            case TAB_NOW_PLAYING:
                fragment = new NowPlayingFragment();
                break;
            case TAB_MONITORS:
                fragment = new AirshowView();
                args.putString("selected_nav", "monitor");
                break;
            case TAB_AIRSHOW:
                fragment = new AirshowView();
                args.putString("selected_nav", "airshow");
                break;
            case TAB_LIGHTS:
                fragment = new MainLightFragment();
                break;
            case TAB_SHADES:
                fragment = new ShadesFragment();
                break;
            case TAB_CLIMATE:
                fragment = new TemperatureFragment();
                break;
            case TAB_PRESETS:
                fragment = new PresetsFragment();
                break;
            case TAB_SETTINGS:
                fragment = new SettingsFragment();
                args.putString("selected_nav", "settings_view");
                args.putBoolean("return_enabled", false);
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the crew cards (or, for maintenance, the circuit breaker and LRU status cards) into
     * frame1 under CREW_FRAGMENT_TAG; on a tablet full screen, in a grid.
     */
    private void showCrew(boolean maintenance, boolean tablet) {
        Bundle args = new Bundle();
        args.putBoolean(CrewFragment.IS_FULL_SCREEN_KEY, tablet);
        args.putBoolean(CrewFragment.IS_TABLET_KEY, tablet);
        args.putBoolean("MAINTENANCE", maintenance);
        CrewFragment fragment = new CrewFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame1, fragment, CrewFragment.CREW_FRAGMENT_TAG).commitNow();
        setCrewFragment(fragment);
        TabletLandscapeFragment.removeBottomFragment();
    }

    /**
     * Back from a crew detail page on a tablet: the crew cards full screen again.
     */
    public void returnToCrewFullScreen() {
        showCrew(false, true);
    }

    /**
     * Back from a maintenance detail page (circuit breakers, LRU status) on a tablet.
     */
    public void returnToMaintenanceFullScreen() {
        showCrew(true, true);
    }

    /**
     * Back from the airshow settings page to the airshow screen; airshowSettingState, set by the
     * caller, tells the screen whether to reopen the settings.
     */
    public void returnToAirhsow() {
        showTab(TAB_AIRSHOW);
    }

    /**
     * Opens the monitor screen of a source from the now playing screen.
     */
    public void sendToScreenMedia(WidgetInfo source) {
        Bundle args = new Bundle();
        args.putString("selected_option", source.getId());
        // Camera sources pick their pane by the layout of their source entry.
        OutputViewType.SourceList.Source entry = findSource(source.getId());
        if (entry != null) {
            args.putString("layoutRef", entry.getLayoutRef());
            args.putString("widgetRef", entry.getWidgetRef());
        }
        Fragment fragment = new MonitorFragment();
        fragment.setArguments(args);
        showPage(fragment);
    }

    /**
     * Opens the airshow screen of a map source (type 23) in the given map mode.
     */
    public void sendToScreenMedia(WidgetInfo source, String mapMode) {
        Bundle args = new Bundle();
        args.putString("selected_option", mapMode);
        Fragment fragment = new AirshowFragment();
        fragment.setArguments(args);
        showPage(fragment);
    }

    private void showPage(Fragment fragment) {
        isCrewTabActive = false;
        getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * The source entry, in the entertainment nodes of the current gui plan, whose widget is the
     * given one; null if there is none.
     */
    private OutputViewType.SourceList.Source findSource(String widgetId) {
        if (CabinDesk.getInst().getGUIPlanMainNode() == null) {
            return null;
        }
        for (EntertainmentNodeType node : MainNodeUtil.getEntertainmentNodes(CabinDesk.getInst().getGUIPlanMainNode())) {
            for (EntertainmentNodeType.EntertainmentScreen screen : node.getEntertainmentScreen()) {
                for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : screen.getOutputView()) {
                    if (outputView.getSourceList() == null) {
                        continue;
                    }
                    for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                        if (source.getWidgetRef().equalsIgnoreCase(widgetId)) {
                            return source;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected View getConnectionLostView() {
        return findViewById(R.id.view_connection_lost);
    }

    @Override
    @Subscribe
    public void onCommandEvent(CommandEvent event) {
        super.onCommandEvent(event);
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** True while the crew or the maintenance tab is open. */
    public static boolean getIsCrewTabActive() {
        return isCrewTabActive;
    }

    public static void setCrewFragment(Fragment fragment) {
        crewFragment = fragment;
    }

    /** Root view of the activity, in which the tablet's clicked_fragment_layout is found. */
    public static View getMainActivityLayout() {
        return mainActivityLayout;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // The fragments report no interaction that the host acts on.
    }
}
