/*
 * Builds a settings screen from configuration and handles its buttons. onCreateView first gathers
 * the setting entries under "Application Settings" / "Application Preferences". It shows the
 * keep-awake and restart buttons only when SLEEP or RESTORE entries exist, and seeds the stored
 * unit and time-format choices from the config. It then hosts units, time and bluetooth child
 * fragments in generated frames, placed after one another in portrait or in left and middle
 * columns in landscape. Clicks flow through onClick to toggle the screen-on flag, clear
 * preferences and post a clean restart, or swap in an info panel. The setting lookups need
 * settingViewList, which onCreateView fills.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.widget.AppInfoFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.BluetoothSettingsFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.TimeFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.UnitsFragment;
import com.galtebex.venue.cabinremoteV3.util.ConstantsManager;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {


    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String DESIRED_STRING = "selected_nav";
    private static final String RETURN_ENABLED = "return_enabled";
    private static final String PARENT_SCREEN = "parent_screen";
    private static final String DEBUG_TAG = "SETTINGS";
    private static final String CREW_SCREEN = "crew";
    private static final String HOME_SCREEN = "home";
    /**
     * Image resource names. The keep-awake "selected" look is derived by replacing "idle", so
     * "settings_keep_awake_idle" becomes "settings_keep_awake_selected".
     */
    public static final String APP_INFO_IMG = "settings_info_panel_idle";
    public static final String KEEP_AWAKE_IMG = "settings_keep_awake_idle";
    public static final String RESTART_IMG = "settings_clean_restart_idle";

    private String desired_string;
    /**
     * Taken from the arguments and used only to enable or disable settingsButton, which pops the
     * back stack.
     */
    private boolean return_enabled;
    private OnFragmentInteractionListener mListener;

    /**
     * Setting entries of the "Application Preferences" node. It is rebuilt on every onCreateView
     * and stays null until the first one runs.
     */
    private ArrayList<GenericScreenType.SettingPanel.SettingView> settingViewList;

    private ImageButton keepAwakeButton, cleanRestartButton, appInfoButton, settingsButton;
    /**
     * Mirrors the "selectedValue" flag in the "keepAwake" preferences. onCreateView reloads it
     * from there rather than from the saved instance state.
     */
    private boolean isKeepAwakeOn = false;
    private String parent_screen;
    private static SettingsFragment settingsFraginstance;
    /**
     * Captured in onCreateView and read again by displayInfoPanel to choose where the info panel
     * goes.
     */
    private int orientation;
    SharedPreferences keepAwakePreference;
    /**
     * Screen size in pixels at view creation. The landscape column widths are fractions of width.
     */
    int width;
    int height;
    View view;
    //Details of the view
    int previousIndex = -1;
    ViewGroup parent;
    View previousView;
    /**
     * Source of generated frame ids. It is reset to 0 per onCreateView, so frames get ids 1, 2, 3
     * in creation order.
     */
    private int idCount ;
    SharedPreferences metricPreferences;
    SharedPreferences timePreferences;


    public SettingsFragment() {
        // Required empty public constructor
    }


    /**
     * Packs the arguments into a Bundle so they survive fragment recreation. onCreate unpacks
     * them.
     */
    public static SettingsFragment newInstance(String desired_string, Boolean isEnabled, String
            parentScreen) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(DESIRED_STRING, desired_string);
        args.putBoolean(RETURN_ENABLED, isEnabled);
        args.putString(PARENT_SCREEN, parentScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the toggle state. onCreateView later overwrites the field from the preferences
        // file, which is the value that wins.
        outState.putBoolean("isKeepAwakeOn",isKeepAwakeOn);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsFraginstance = this;
        // Arguments exist only when the fragment was made through newInstance. Without them the
        // fields stay null and false, so settingsButton ends up disabled.
        if (getArguments() != null) {
            desired_string = getArguments().getString(DESIRED_STRING);
            return_enabled = getArguments().getBoolean(RETURN_ENABLED);
            parent_screen = getArguments().getString(PARENT_SCREEN);
        }
    }

    /**
     * @param settingName - Setting Name
     * @return - Value corresponding to the setting Name
     * If the Setting Name present in the settingViewList then returns its value
     * if not returns null
     */
    public String getSettingViewValue(String settingName) {
        // Case-insensitive match on the setting name. With duplicate names the first entry in list
        // order wins. Returns null when nothing matches or the list is empty. Call only after
        // onCreateView, since the list is null before then.
        for (GenericScreenType.SettingPanel.SettingView settingView : settingViewList) {
            if (settingView.getSetting().equalsIgnoreCase(settingName))
                return settingView.getValue();
        }
        return null;
    }

    /**
     * @param settingName - Setting Name
     * @return - true if the settingName is contained in the setting view list
     */
    public boolean isSettingViewAvailable(String settingName) {
        // Same case-insensitive scan as getSettingViewValue. It returns false for an empty list
        // and has the same precondition that onCreateView ran first.
        for (GenericScreenType.SettingPanel.SettingView settingView : settingViewList) {
            if (settingView.getSetting().equalsIgnoreCase(settingName))
                return true;
        }
        return false;
    }

    /**
     * Builds the settings screen. Each widget (units, time, bluetooth) is hosted in a new
     * FrameLayout with a generated view id.
     * If the orientation is Portrait, the frames are inserted one after another after the
     * widgets layout.
     * If the orientation is Landscape,
     * 1) The units and time frames are wrapped in a centered LinearLayout with a width of
     * 30% of the screen and inserted in left_layout after settings_controls.
     * 2) When units are shown, left_layout is set to 50% of the screen width.
     * 3) The bluetooth frame is wrapped in a centered LinearLayout and added to middle_layout,
     * which is set to 20% of the screen width.
     */
    @Override
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restarting at 0 keeps the ids of a rebuilt view the same as the first build, so child
        // fragments keep targeting frames 1..3.
        idCount = 0;

        // Inflate the layout
        view = inflater.inflate(R.layout.fragment_settings2, container, false);

        settingsButton = (ImageButton) view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the previous back-stack entry at once. The button is only enabled
                // when return_enabled was passed as true.
                getFragmentManager().popBackStackImmediate();
            }
        });
        settingsButton.setEnabled(return_enabled);
        // A fresh list on every rebuild keeps entries from being added twice when the view is
        // recreated.
        settingViewList = new ArrayList<>();

        GenericScreenList genericScreenList = CabinDesk.getInst().getGenericNodesList();
        // Entries are gathered only when the "Application Settings" key exists. Every child node
        // whose label equals "Application Preferences", ignoring case, contributes all its setting
        // views in order. So two matching nodes add both sets.
        if (genericScreenList.keys().size() > 0) {
            if (genericScreenList.keys().contains("Application Settings")) {
                Iterable<NodeKey> root = genericScreenList.get("Application Settings").get();
                GenericScreenType genericScreenType;
                for (NodeKey nodeKey : root) {
                    genericScreenType = ((GenericScreenBase) nodeKey).getGenericScreen();
                    if (genericScreenType.getLabel().compareToIgnoreCase("Application Preferences") == 0) {
                        for (GenericScreenType.SettingPanel.SettingView settingView : genericScreenType.getSettingPanel().getSettingView()) {
                            settingViewList.add(settingView);
                        }
                    }
                }
            }
        }


        // Reads the persisted keep-awake choice, which defaults to false when nothing is stored
        // yet.
        keepAwakePreference = getContext().getSharedPreferences("keepAwake",
                Context.MODE_PRIVATE);
        isKeepAwakeOn = keepAwakePreference.getBoolean("selectedValue",
                false);
        keepAwakeButton = (ImageButton) view.findViewById(R.id.keep_awake_btn);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the config has no
        // SLEEP entry.
        keepAwakeButton.setVisibility(isSettingViewAvailable("SLEEP") ?
                View.VISIBLE : View.INVISIBLE);
        keepAwakeButton.setOnClickListener(this);
        // Reapplies the stored choice on each rebuild. The screen-on flag lives on the activity
        // window, and the button image must match it.
        if (isKeepAwakeOn) {
            CabinRemote.getResourceManager().setImageBitmap(keepAwakeButton,
                    KEEP_AWAKE_IMG.replace("idle", "selected"),
                    ImageKind.NONE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            CabinRemote.getResourceManager().setImageBitmap(keepAwakeButton,
                    KEEP_AWAKE_IMG,
                    ImageKind.NONE);
        }
        cleanRestartButton = (ImageButton) view.findViewById(R.id.clean_restart_btn);
        // Shown only when a RESTORE entry exists. Its click runs restartApp.
        cleanRestartButton.setVisibility(isSettingViewAvailable("RESTORE") ?
                View.VISIBLE : View.INVISIBLE);
        cleanRestartButton.setOnClickListener(this);
        CabinRemote.getResourceManager().setImageBitmap(cleanRestartButton,
                RESTART_IMG, ImageKind.NONE);

        appInfoButton = (ImageButton) view.findViewById(R.id.app_info_btn);
        appInfoButton.setOnClickListener(this);
        CabinRemote.getResourceManager().setImageBitmap(appInfoButton, APP_INFO_IMG, ImageKind.NONE);
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        metricPreferences = getContext().getSharedPreferences(ConstantsManager.settingSlectionMetricKey,
                Context.MODE_PRIVATE);
        // Seeds the units choice from the config only when none is stored. If the config has no
        // UNITS entry the value is null, which SharedPreferences treats as removing the key, so
        // seeding is tried again on the next build.
        if(metricPreferences.getString("selectedValue",
                null) == null) {
            SharedPreferences.Editor metricEditor = metricPreferences.edit();
            String unitSelection = getSettingViewValue("UNITS");
            metricEditor.putString("selectedValue",unitSelection);
            metricEditor.apply();
        }
        //Store the configured time format if no selection has been saved yet
        timePreferences = getContext().getSharedPreferences(ConstantsManager.settingSlectionHourKey,
                Context.MODE_PRIVATE);
        // Same seeding rule as units, using the TIME_FORMAT entry and the hour-key preferences
        // file.
        if(timePreferences.getString("selectedValue",
                null) == null) {
            SharedPreferences.Editor timeEditor = timePreferences.edit();
            String configValue  = getSettingViewValue("TIME_FORMAT");
            timeEditor.putString("selectedValue",configValue);
            timeEditor.apply();
        }

        FrameLayout timeFragmentFrame ;
        // View Params
        previousView = view.findViewById(R.id.widgets_layout);
        parent = (ViewGroup) previousView.getParent();
        previousIndex = parent.indexOfChild(previousView);
        // Units block. The frame gets id idCount+1, which is 1 here because it is the first
        // generated frame.
        if (isSettingViewAvailable("UNITS")) {
            timeFragmentFrame = new FrameLayout(getContext());
            FragmentTransaction transaction = null;
            transaction = this.getChildFragmentManager().beginTransaction();
            // transaction2 refers to the same transaction object as transaction.
            FragmentTransaction transaction2 = transaction;
            UnitsFragment unitsFragment = new UnitsFragment();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout;
            timeFragmentFrame.setLayoutParams(layoutParams);
            timeFragmentFrame.setId(idCount + 1);
            idCount += 1;
            // Portrait inserts the frame directly after widgets_layout and makes it the new
            // cursor.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                parent.addView(timeFragmentFrame, previousIndex + 1);
                previousView = timeFragmentFrame;
            } else {
                // In landscape the frame is wrapped in a centered LinearLayout 30% of the screen
                // wide. With width 1920 that is 576 px, and left_layout becomes 960 px (50%).
                linearLayout = new LinearLayout(getContext());
                final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.gravity = Gravity.CENTER;
                buttonLayoutParams.width = (int) (width * 0.3);
                linearLayout.setLayoutParams(buttonLayoutParams);
                linearLayout.addView(timeFragmentFrame);
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.left_layout);
                LinearLayout.LayoutParams viewGroupParams = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                // Changes the width on the existing params object of left_layout, which is read
                // when the view is laid out.
                viewGroupParams.width = (int) (width * 0.5);

                // In landscape the units wrapper sits right after settings_controls inside
                // left_layout. The wrapper becomes the cursor for the time block.
                previousView = view.findViewById(R.id.settings_controls);
                previousIndex = viewGroup.indexOfChild(previousView);

                viewGroup.addView(linearLayout, previousIndex + 1);
                parent = (ViewGroup) view.findViewById(R.id.widgets_layout);
                previousView = linearLayout;
            }
            Bundle args = new Bundle();
            unitsFragment.setArguments(args);
            // The child fragment manager places UnitsFragment into the frame by its generated id,
            // so the frame must be in this fragment's view before the transaction runs.
            transaction2.replace(timeFragmentFrame.getId(), unitsFragment);
            transaction2.addToBackStack(null);
            // commitAllowingStateLoss lets the commit go through even if the host state was
            // already saved, at the cost of the transaction possibly not being restored.
            transaction2.commitAllowingStateLoss();
        }

        // Time block. Its frame id is 2 when units were added and 1 otherwise.
        if (isSettingViewAvailable("TIME_FORMAT")) {
            timeFragmentFrame = new FrameLayout(getContext());
            FragmentTransaction waveFragmentTransaction = this.getChildFragmentManager().beginTransaction();
            TimeFragment timeFragment = new TimeFragment();
            FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeFragmentFrame.setLayoutParams(timeParams);
            timeFragmentFrame.setId(idCount + 1);
            idCount += 1;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The index is looked up again because the units insert shifted the children after
                // widgets_layout.
                previousIndex = parent.indexOfChild(previousView);
                parent.addView(timeFragmentFrame, previousIndex + 1);
                previousView = timeFragmentFrame;
            } else {
                LinearLayout linearLayout = new LinearLayout(getContext());
                final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.width = (int) (width * 0.3);
                buttonLayoutParams.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(buttonLayoutParams);
                linearLayout.addView(timeFragmentFrame);
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.left_layout);
                LinearLayout.LayoutParams viewGroupParams = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                // With units present, previousView is still the units wrapper, so time goes below
                // it. Otherwise it goes directly after settings_controls.
                if(!isSettingViewAvailable("UNITS")) {
                    previousView = view.findViewById(R.id.settings_controls);
                }
                previousIndex = viewGroup.indexOfChild(previousView);
                viewGroup.addView(linearLayout, previousIndex + 1);
                parent = (ViewGroup) view.findViewById(R.id.widgets_layout);
                // The cursor becomes left_layout itself, which the bluetooth block then looks up
                // inside middle_layout.
                previousView = viewGroup;
            }
            Bundle args = new Bundle();
            timeFragment.setArguments(args);
            waveFragmentTransaction.replace(timeFragmentFrame.getId(), timeFragment);
            waveFragmentTransaction.addToBackStack(null);
            waveFragmentTransaction.commitAllowingStateLoss();
        }

        // The bluetooth frame is always added, whatever the config holds. Its id is 3 with both
        // units and time, 2 with one of them, and 1 with neither.
        FrameLayout bluetoothFrameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams bluetoothParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bluetoothParams.gravity = Gravity.CENTER;
        bluetoothFrameLayout.setLayoutParams(bluetoothParams);
        bluetoothFrameLayout.setId(idCount + 1);
        idCount += 1;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait places bluetooth after the last inserted frame, or after widgets_layout if
            // no widget was added.
            previousIndex = parent.indexOfChild(previousView);
            parent.addView(bluetoothFrameLayout, previousIndex + 1);
            previousView = bluetoothFrameLayout;
        } else {
            LinearLayout linearLayout = new LinearLayout(getContext());
            final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(buttonLayoutParams);
            linearLayout.addView(bluetoothFrameLayout);
            LinearLayout middleLayout = (LinearLayout) view.findViewById(R.id.middle_layout);
            LinearLayout.LayoutParams viewGroupParams = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
            // middle_layout is set to 20% of the screen width, for example 384 px when width is
            // 1920.
            viewGroupParams.width = (int) (width * 0.2);
            // When previousView is not a child of middle_layout, indexOfChild returns -1 and the
            // wrapper is inserted at index 0.
            previousIndex = middleLayout.indexOfChild(previousView);
            middleLayout.addView(linearLayout, previousIndex + 1);
            parent = (ViewGroup) view.findViewById(R.id.widgets_layout);
            previousView = middleLayout;
        }

        // Bluetooth settings are attached in a separate child transaction into their generated
        // frame, using the same commit mode as the other widgets.
        FragmentTransaction bluetoothFragmentTransaction = getChildFragmentManager().beginTransaction();
        BluetoothSettingsFragment bluetoothSettingsFragment = new BluetoothSettingsFragment();
        bluetoothFragmentTransaction.replace(bluetoothFrameLayout.getId(),
                bluetoothSettingsFragment);
        bluetoothFragmentTransaction.addToBackStack(null);
        bluetoothFragmentTransaction.commitAllowingStateLoss();

        return view;
    }

    /**
     * Forwards the URI to the host only while it is attached, because mListener is null before
     * onAttach and after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener. Any other context makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference prevents callbacks into a detached activity.
        mListener = null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Dispatch by view id for the three buttons that register this fragment as their listener.
        // settingsButton has its own listener and never arrives here.
        switch (v.getId()) {
            case R.id.keep_awake_btn:
                Log.d(DEBUG_TAG, "onClick: KEEP AWAKE BUTTON");
                updateKeepAwake();
                break;
            case R.id.clean_restart_btn:
                Log.d(DEBUG_TAG, "onClick: CLEAN RESTART BUTTON");
                restartApp();
                break;
            case R.id.app_info_btn:
                Log.d(DEBUG_TAG, "onClick: APP INFO BUTTON");
                displayInfoPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Branches on the old state first, changing the window flag and the image, then flips the
     * field and stores the new value. Calling it twice returns everything to where it started.
     */
    private void updateKeepAwake() {
        if (isKeepAwakeOn) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            CabinRemote.getResourceManager().setImageBitmap(keepAwakeButton,
                    KEEP_AWAKE_IMG,
                    ImageKind.NONE);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            CabinRemote.getResourceManager().setImageBitmap(keepAwakeButton,
                    KEEP_AWAKE_IMG.replace("idle", "selected"),
                    ImageKind.NONE);
        }
        isKeepAwakeOn = !isKeepAwakeOn;
        // The new state is written to two stores: the app preference "SLEEP" and the local
        // "keepAwake" file that onCreateView reads.
        CabinRemote.getApp().putPrefBoolean("SLEEP", isKeepAwakeOn);
        SharedPreferences.Editor prefEditor = keepAwakePreference.edit();
        prefEditor.putBoolean("selectedValue", isKeepAwakeOn);
        prefEditor.apply();
    }

    /**
     * The preference files are cleared with commit, which writes synchronously, so the clears are
     * done before the restart command is posted at the end.
     */
    private void restartApp() {
        metricPreferences.edit().clear().commit();
        timePreferences.edit().clear().commit();
        keepAwakePreference.edit().clear().commit();
        CabinRemote.getApp().putPrefBoolean("SHOW_STARTUP_DETAILS", false);
        // Drops the screen-on flag so a restarted session does not keep the screen awake from the
        // old choice.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UserPrefs.resetToDefault();
        EventBus.postCommand(this, CommandEvent.Command.RESTART_CLEAN);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void displayInfoPanel() {
        AppInfoFragment appInfoFragment = new AppInfoFragment();
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        // In landscape the panel replaces this fragment in its own container (getId returns that
        // container id). In portrait it goes into frame1. Either way back returns here.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fragmentTransaction.replace(this.getId(), appInfoFragment);
        } else {
            fragmentTransaction.replace(R.id.frame1, appInfoFragment);
        }
        // Plain commit throws IllegalStateException if the host state was already saved, unlike
        // the state-loss commits used for the widgets.
        fragmentTransaction.commit();
    }

    /**
     * Callback contract the host activity must fulfil for onAttach to succeed. onButtonPressed
     * sends URIs through it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
