/*
 * Runs a crew screen for a water system: it finds the configured "Water System" panel under the
 * "Water" screen in "System Management", records which widgets exist by their layout reference,
 * and hides the views that have no widget. Power and purge clicks open a confirmation popup, and
 * the message string shown also serves as the pending action that confirm or cancel turns into
 * control commands through the cabin proxy. Status events from the event bus update the power and
 * tank images, the status and alert text, and whether the purge buttons are enabled. Widgets
 * collected in widgetInfos are registered in onStart and unregistered in onDestroy, and a child
 * heaters fragment fills a nested container.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must implement OnFragmentInteractionListener, or onAttach throws. The host must also be
 * a MainActivity, because onCreateView casts getActivity() to it.
 */
public class CrewWaterSystemFragment extends Fragment implements View.OnClickListener
{

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Prefixes for the two text lines, followed by default text until a status or alerts event
     * supplies a mapped item value.
     */
    private static final String STATUS_DEFAULT = "Status: ";
    private static final String ALERTS_DEFAULT = "Alerts: ";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Saved from onCreateView's parameters on every call.
     */
    LayoutInflater inflater;
    ViewGroup container;

    private RelativeLayout waterSystem;
    private ImageView waterPurgeAll, waterPurgeQuarter;
    private TextView waterTxtStatus, waterTxtAlerts;
    private ImageView waterTank;
    private ImageView waterPower;
    private RelativeLayout waterPurgePopup;
    private TextView waterPurgeMessage, waterPurgeCancel, waterPurgeConfirm;

    /**
     * These message constants double as action tokens stored in typeOfPurge. showPurgePopup,
     * purgeAction and the cancel case compare them with ==, so a match needs the constant object
     * itself, not a string with equal text.
     */
    private static final String POWER_ON_STERILIZER = "WATER MAY NOT BE SAFE FOR CONSUMPTION\n Do you want to proceed with Sterilizer Override?";
    private static final String POWER_OFF_DRAIN="WARNING! Shutting down the PWS in freezing climate without draining the lines will cause damage to the PWS LRUs and aircraft electrical systems.\n A complete System purge is required if aircraft is to be shut down and subjected to freezing conditions.\n Selecting Drain Lines will drain all system recirculation lines and components.";
    private static final String POWER_OFF_NO_DRAIN="Selecting Drain Lines will drain all system recirculation lines and components.";
    private static final String PURGE_QUARTER = "This will purge the Water Tank to 1/4 full. Proceed?";
    private static final String PURGE_ALL ="This will fully purge the Water Tank. Proceed?";
    /**
     * Holds the pending popup action while the popup is open. hidePurgePopup resets it to empty,
     * and empty matches no branch in purgeAction.
     */
    private String typeOfPurge = "";

    /**
     * initializeWaterWidgets sets these from the panel's layout references. onCreateView reads
     * them to hide missing views, and hasNoDrain chooses which power-off message appears.
     */
    private boolean hasPurgeQuarter, hasPurgeAll, hasAlerts, hasHeaters, hasTank,hasStatus,hasPower,hasNoDrain;
    /**
     * Each field keeps the last widget found for its role. Layouts "6" and "8" store the same
     * WidgetInfo as both tankWidget and purgeWidget.
     */
    private WidgetInfo tankWidget, statusWidget, powerWidget, purgeWidget, alertsWidget;
    /**
     * Every widget found, in panel order. A widget stored for two roles appears twice, so it is
     * registered twice and each matching event is processed twice for it.
     */
    private List<WidgetInfo> widgetInfos = new ArrayList<>();

    /**
     * Local view of the power state. Commands set it when they are sent, and control 7 status
     * events overwrite it with the reported value.
     */
    private boolean isPowerOn = false;
    /**
     * Set from control 901 events. When true, powering on sends the command at once instead of
     * asking for a sterilizer override.
     */
    private boolean isSterilizerDisabled = false;
    /**
     * Power image name that always ends in the "_idle" form. Control 7 events swap that suffix to
     * show the on state.
     */
    private String waterPowerImageName = "";

    private FrameLayout waterHeaters;
    private boolean isTablet;
    private ResourceManager mResourceManager;
    View fragmentCrewWaterHeaterView;
    View frame1;


    public CrewWaterSystemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWaterSystemFragment.
     */
    public static CrewWaterSystemFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle, so the framework can restore them when it recreates the
        // fragment through the empty constructor.
        CrewWaterSystemFragment fragment = new CrewWaterSystemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor directly instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;

        mResourceManager = CabinRemote.getApp().getResourceManager();

        // initializeWaterWidgets only appends, so clearing first keeps a recreated view from
        // duplicating entries already in the list.
        widgetInfos.clear();
        initializeWaterWidgets();

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        fragmentCrewWaterHeaterView = inflater.inflate(R.layout.fragment_crew_water_system, container, false);


        ImageButton exitCrossButton = fragmentCrewWaterHeaterView.findViewById(R.id.fragment_crew_water_heater_exit_cross);
        exitCrossButton.setOnClickListener(this);

        waterSystem = fragmentCrewWaterHeaterView.findViewById(R.id.water_system);
        waterPurgeAll = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_all);
        waterPurgeQuarter = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_quarter);

        waterPurgeAll.setOnClickListener(this);
        waterPurgeQuarter.setOnClickListener(this);

        // Idle images are set on both purge buttons before the visibility checks, so a hidden
        // button still has its image.
        mResourceManager.setImageBitmap(waterPurgeAll, "water_purge_all_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(waterPurgeQuarter, "water_purge_quarter_idle", ImageKind.NONE);
        // INVISIBLE rather than GONE keeps the layout space, so the remaining views stay in place.
        if (!hasPurgeAll) {
            waterPurgeAll.setVisibility(View.INVISIBLE);
        }
        if (!hasPurgeQuarter) {
            waterPurgeQuarter.setVisibility(View.INVISIBLE);
        }

        waterTxtStatus = fragmentCrewWaterHeaterView.findViewById(R.id.water_txt_status);
        waterTxtAlerts = fragmentCrewWaterHeaterView.findViewById(R.id.water_txt_alerts);
        waterTxtStatus.setText(STATUS_DEFAULT+"No System Data");
        waterTxtAlerts.setText(ALERTS_DEFAULT+"None");
        if (!hasAlerts) {
            waterTxtAlerts.setVisibility(View.INVISIBLE);
        }

        waterTank = fragmentCrewWaterHeaterView.findViewById(R.id.water_tank);
        // tankWidget is assigned whenever hasTank becomes true, so the else branch can read its
        // image.
        if (!hasTank) {
            waterTank.setVisibility(View.INVISIBLE);
        } else {
            mResourceManager.setImageBitmap(waterTank, tankWidget.getImg(), ImageKind.NONE);
        }

        waterPower = fragmentCrewWaterHeaterView.findViewById(R.id.water_power);
        waterPower.setOnClickListener(this);
        if (!hasPower) {
            waterPower.setVisibility(View.INVISIBLE);
        } else {
            // For example, a configured image "water_power" becomes "water_power_idle", while
            // "water_power_idle" is kept as is.
            waterPowerImageName = imageNameCorrection(powerWidget.getImg());
            mResourceManager.setImageBitmap(waterPower, waterPowerImageName, ImageKind.NONE);
        }

        waterPurgePopup = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_popup);
        waterPurgeMessage = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_message);
        waterPurgeCancel = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_cancel);
        waterPurgeConfirm = fragmentCrewWaterHeaterView.findViewById(R.id.water_purge_confirm);
        waterPurgeCancel.setOnClickListener(this);
        waterPurgeConfirm.setOnClickListener(this);

        Bundle bundle = new Bundle();
        // The child heaters fragment receives IS_STANDALONE set to false in its arguments.
        bundle.putBoolean("IS_STANDALONE", false);
        Fragment heaters = new CrewWaterHeatersFragment();
        heaters.setArguments(bundle);
        // commit is asynchronous, so the heaters fragment is placed into R.id.water_heaters after
        // this view has been returned. It goes through this fragment's child manager, not the
        // activity's fragment manager.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.water_heaters, heaters)
                .commit();

        // Cached from the activity. onClick calls this class's own isTablet() method instead,
        // which reads the screen layout.
        isTablet = ((MainActivity)getActivity()).isTablet();

        // Registers onControlMessageReceived with the event bus. The matching unregister is in
        // onDestroy.
        EventBus.register(this);

        // Inflate the layout for this fragment
        return fragmentCrewWaterHeaterView;
    }

    /**
     * Checks with contains, not with the end of the string, so any name that already holds "_idle"
     * anywhere is returned unchanged.
     */
    public String imageNameCorrection(String img) {
        String idleString = "_idle";
        if (img.contains(idleString)) {
            return img;
        } else {
            return (img+idleString);
        }
    }

    /**
     * Walks the configuration tree: the "System Management" group, then the screen labelled
     * "Water", then its panels. Label comparisons ignore case. Results go into the has* flags, the
     * role fields and widgetInfos, which onCreateView and onStart rely on.
     */
    private void initializeWaterWidgets()
    {
        List<NodeKey> screenList = new ArrayList<NodeKey>();
        GenericScreenList genericScreenList = CabinDesk.getInst().getGenericNodesList();
        // With an empty list or no "System Management" entry, every flag stays at its current
        // value and no widget is collected.
        if (genericScreenList.size() > 0) {
            if (genericScreenList.keys().contains("System Management")) {
                screenList = genericScreenList.get("System Management").get();
                for (NodeKey screen : screenList) {
                    // The cast assumes every node in this group is a GenericScreenBase.
                    GenericScreenBase screenBase = (GenericScreenBase) screen;
                    GenericScreenType genericScreen = screenBase.getGenericScreen();
                    if (genericScreen.getLabel().compareToIgnoreCase("Water") == 0) {
                        //Water Main Screen aka the tabbed one
                        List<GenericPanelType> panels = genericScreen.getPanel();
                        for (GenericPanelType panel : panels) {
                            if (panel.getLabel().compareToIgnoreCase("Water System") == 0) {
                                //Water System Panel
                                /*
                                    Iterate over the widgets on the panel and save them in member variables;
                                    they get registered in onStart.
                                 */
                                List<WidgetViewType> widgetViewTypes = panel.getView();

                                for (WidgetViewType widgetViewType : widgetViewTypes) {
                                    // Looks up the full widget description by the reference held
                                    // in the panel's view entry.
                                    WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef());
                                    // only water system widgets (type 33) are handled, power control panel is 36
                                    if (widgetInfo.getTypeIdInt() == 36) {
                                        continue;
                                    } else if (widgetInfo.getTypeIdInt() == 33) {
                                        // Only layout references "4" to "9" are recognised; any
                                        // other value for a type 33 widget is skipped. When both
                                        // "5" and "9" appear, the later one decides hasNoDrain and
                                        // powerWidget.
                                        switch (widgetViewType.getLayoutRef()) {
                                            case "4":
                                                //status
                                                hasStatus = true;
                                                statusWidget = widgetInfo;
                                                widgetInfos.add(statusWidget);
                                                break;
                                            case "5":
                                                //water power
                                                hasPower = true;
                                                // Layout "5" selects the drain warning when powering
                                                // off, while "9" selects the shorter message that
                                                // has no cancel button.
                                                hasNoDrain = true;
                                                powerWidget = widgetInfo;
                                                widgetInfos.add(powerWidget);
                                                break;
                                            case "6":
                                                //water tank
                                                hasTank = true;
                                                tankWidget = widgetInfo;
                                                // The same widgetInfo is added once as the tank and
                                                // once as the purge widget.
                                                widgetInfos.add(tankWidget);
                                                //purge subsection (the two widgets under the water level)
                                                hasPurgeAll = true;
                                                hasPurgeQuarter = true;
                                                purgeWidget = widgetInfo;
                                                widgetInfos.add(purgeWidget);
                                                break;
                                            // Layout "8" enables only purge all, so the quarter
                                            // button stays hidden unless a "6" widget is also
                                            // present.
                                            case "8":
                                                //water purge
                                                hasTank = true;
                                                tankWidget = widgetInfo;
                                                widgetInfos.add(tankWidget);
                                                //purge subsection (the purge all)
                                                hasPurgeAll = true;
                                                purgeWidget = widgetInfo;
                                                widgetInfos.add(purgeWidget);
                                                break;
                                            case "7":
                                                //error alerts
                                                hasAlerts = true;
                                                alertsWidget = widgetInfo;
                                                widgetInfos.add(alertsWidget);
                                                break;
                                            case "9":
                                                //water power
                                                hasPower = true;
                                                hasNoDrain = false;
                                                powerWidget = widgetInfo;
                                                widgetInfos.add(powerWidget);
                                                break;
                                        }
                                    }
                                }
                            } else if (panel.getLabel().compareToIgnoreCase("Water Heaters") == 0) {
                                //Water Heaters Panel
                                hasHeaters = true;
                            }
                        }
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Purge and power buttons open the popup, and the popup's two
        // buttons act on typeOfPurge.
        switch (v.getId()) {
            case R.id.fragment_crew_water_heater_exit_cross:
                // Calls the screen-layout check, not the cached isTablet field.
                if (isTablet()) {
                    //clear selection and restore bottom layout visibility
                    CrewFragment fragment = (CrewFragment)TabletLandscapeFragment.getTopFragment();
                    CrewCardAdapter adapter = fragment.getAdapter();
                    adapter.deselectCardItem();
                    adapter.setBottomFragmentVisibility(View.VISIBLE);
                }
                // On a tablet with the crew tab active, the activity restores the full-screen crew
                // view. Otherwise the back stack is popped at once.
                if (MainActivity.getIsCrewTabActive() && isTablet()) {
                    ((MainActivity) getActivity()).returnToCrewFullScreen();
                } else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;

            case R.id.water_power:
                // Passes true, so the result depends only on isPowerOn and isSterilizerDisabled.
                waterPowerAction(true);
                break;
            case R.id.water_purge_quarter:
                showPurgePopup(PURGE_QUARTER);

                break;
            case R.id.water_purge_all:
                showPurgePopup(PURGE_ALL);

                break;
            case R.id.water_purge_cancel:
                // Only the drain-warning popup sends control 8 with "false" on cancel. The
                // no-drain popup hides its cancel button, and other popups just close.
                if(typeOfPurge==POWER_OFF_DRAIN) {
                    // drain lines command
                    CabinRemote.getApp().getCabinProxy().control(powerWidget, 8, "false", ButtonStatus.NONE.getValue());
                }

                hidePurgePopup();
                // Every cancel re-enables both purge buttons, even when the popup was for power
                // rather than purge.
                enableWaterPurgeButtons();
                break;
            case R.id.water_purge_confirm:
                // The buttons stay disabled after confirming until a cancel or a control 10, 11,
                // 238 or 9 event enables them again.
                purgeAction(typeOfPurge);
                disableWaterPurgeButtons();
                break;
        }
    }

    /**
     * When powering off, control 7 "false" is sent and isPowerOn cleared right away, while the
     * popup only offers draining. When powering on, the command goes out directly only if the
     * sterilizer override is already reported as disabled; otherwise the sterilizer popup defers
     * it to confirm.
     */
    private void waterPowerAction(boolean isConfirmed) {
        if (isPowerOn) {
            if (isConfirmed) {
                // For example, with layout "5" the drain warning shows with both buttons, and with
                // layout "9" the shorter message shows with only Drain Lines.
                showPurgePopup((hasPower && hasNoDrain)?POWER_OFF_DRAIN:POWER_OFF_NO_DRAIN);
                // power command
                CabinRemote.getApp().getCabinProxy().control(powerWidget, 7, "false", ButtonStatus.NONE.getValue());
                isPowerOn = false;
            }
        } else {
            if (isConfirmed) {
                if (isSterilizerDisabled) {
                    CabinRemote.getApp().getCabinProxy().control(powerWidget, 7, "true", ButtonStatus.NONE.getValue());
                    isPowerOn = true;
                } else {
                    showPurgePopup(POWER_ON_STERILIZER);
                }
            }
        }
    }

    /**
     * Maps the stored popup token to commands: purge all sends control 10 on purgeWidget, quarter
     * sends control 11, both power-off texts send control 8 on powerWidget, and the sterilizer
     * text sends controls 7 then 6. An empty or unknown token sends nothing but still closes the
     * popup.
     */
    private void purgeAction(String type) {
        if (type==PURGE_ALL){
            // purge all command
            CabinRemote.getApp().getCabinProxy().control(purgeWidget, 10, "true", ButtonStatus.NONE.getValue());
        } else if (type==PURGE_QUARTER) {
            // purge to a quarter command
            CabinRemote.getApp().getCabinProxy().control(purgeWidget, 11, "true", ButtonStatus.NONE.getValue());
        }else if (type==POWER_OFF_DRAIN||type==POWER_OFF_NO_DRAIN) {
            // drain lines command
            CabinRemote.getApp().getCabinProxy().control(powerWidget, 8, "true", ButtonStatus.NONE.getValue());
        }else if(type==POWER_ON_STERILIZER) {
            // power command, then sterilizer override command
            CabinRemote.getApp().getCabinProxy().control(powerWidget, 7, "true", ButtonStatus.NONE.getValue());
            CabinRemote.getApp().getCabinProxy().control(powerWidget, 6, "true", ButtonStatus.NONE.getValue());
            // Set when the commands are sent, before any status event confirms them. A later
            // control 7 event replaces the value.
            isPowerOn = true;
        }
        // Also clears typeOfPurge, so a repeated confirm with the popup hidden cannot resend a
        // command.
        hidePurgePopup();
    }

    /**
     * Stores the token first, because confirm and cancel read it later. The main panel is hidden
     * while the popup is shown.
     */
    private void showPurgePopup(String type) {
        typeOfPurge = type;
        waterSystem.setVisibility(View.GONE);
        waterPurgePopup.setVisibility(View.VISIBLE);
        if (type == POWER_OFF_DRAIN) {
            waterPurgeMessage.setText(POWER_OFF_DRAIN);
            waterPurgeCancel.setText("Do not Drain Lines");
            waterPurgeConfirm.setText("Drain Lines");
            waterPurgeCancel.setVisibility(View.VISIBLE);
        } else if (type == POWER_OFF_NO_DRAIN) {
            waterPurgeMessage.setText(POWER_OFF_NO_DRAIN);
            waterPurgeConfirm.setText("Drain Lines");
            // Hidden here, so confirm is the only way out of this popup.
            waterPurgeCancel.setVisibility(View.GONE);
        } else {
            // Cancel is made visible again because an earlier no-drain popup may have hidden it.
            waterPurgeCancel.setVisibility(View.VISIBLE);
            waterPurgeCancel.setText("NO");
            waterPurgeConfirm.setText("YES");
            // Any token other than the sterilizer and purge-all constants shows the quarter-purge
            // text.
            waterPurgeMessage.setText((type == POWER_ON_STERILIZER) ? POWER_ON_STERILIZER : (type == PURGE_ALL) ? PURGE_ALL : PURGE_QUARTER);
        }

    }
    private void hidePurgePopup() {
        waterSystem.setVisibility(View.VISIBLE);
        waterPurgePopup.setVisibility(View.GONE);
        typeOfPurge = "";
    }

    /**
     * Alpha 0.3 dims both buttons to show they are disabled; enableWaterPurgeButtons restores full
     * opacity.
     */
    private void disableWaterPurgeButtons() {
        waterPurgeAll.setEnabled(false);
        waterPurgeAll.setAlpha(0.3f);
        waterPurgeQuarter.setEnabled(false);
        waterPurgeQuarter.setAlpha(0.3f);
    }

    private void enableWaterPurgeButtons() {
        waterPurgeAll.setEnabled(true);
        waterPurgeAll.setAlpha(1.0f);
        waterPurgeQuarter.setEnabled(true);
        waterPurgeQuarter.setAlpha(1.0f);
    }

    /**
     * Replaces the content of frame1 in the activity's fragment manager with a full-screen tablet
     * CrewFragment. commitNow applies it synchronously before the bottom fragment is removed.
     * getContext() is cast to AppCompatActivity.
     */
    private void returnToCrewFullScreen(){
        Bundle args = new Bundle();
        args.putBoolean("isFullScreen", true);
        args.putBoolean("isTablet", true);
        Fragment crewFragment = new CrewFragment();
        crewFragment.setArguments(args);

        FragmentManager fm = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.frame1, crewFragment, "CREW_FRAGMENT_TAG")
                .commitNow();

        TabletLandscapeFragment.removeBottomFragment();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet()
    {
        // Masks the size bits of screenLayout. Large and xlarge sizes compare at or above
        // SCREENLAYOUT_SIZE_LARGE, so both count as tablets; small and normal do not.
        int screenLayout = getActivity().getApplicationContext().getResources().getConfiguration().screenLayout;
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onDestroy() {
        /*
            unregister any of the widgets previously added for this view
         */
        if(widgetInfos.size()>0) {
            // Every widget is unregistered, including one listed twice, which is unregistered
            // twice.
            for(WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        // Stops event delivery, so onControlMessageReceived does not run after the fragment is
        // destroyed.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // onStart runs after onCreateView has filled widgetInfos, so the current list is
        // registered each time the fragment starts.
        super.onStart();
        /*
            register any of the widgets previously added for this view
         */
        if(widgetInfos.size()>0) {
            for(WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host cannot receive onFragmentInteraction calls.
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
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Called by the Otto bus for each ReceivedStatusEvent while registered. Every collected widget
     * gets a chance to handle the event.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        event.response.getControlIdInt();
        if (widgetInfos.size() > 0) {
            for(WidgetInfo widgetInfo : widgetInfos) {
                waterActionOnReceived(widgetInfo, event);
            }
        }
    }

    private void waterActionOnReceived(WidgetInfo widgetInfo, ReceivedStatusEvent event) {
        /*
            Here decide what to do with the incoming control message information.
         */
        if (widgetInfo == null) {
            return;
        }
        // Only events for widget type "33" whose instance id matches this widget go on. Everything
        // else is dropped here.
        if(!"33".equals(event.response.getWidgetTypeId()) ||
                !(widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            //not same type of widget or if it is then it is not the same instance
            return;
        }

        switch (event.response.getControlIdInt()) {
            case 238:
                // purge status enable indication
                boolean isActive = ("true".compareToIgnoreCase(event.response.getValue()) == 0);
                waterPurgeAll.setEnabled(!isActive);
                waterPurgeQuarter.setEnabled(! isActive);
                if (isActive) {
                    waterPurgeAll.setAlpha(0.3f);
                    waterPurgeQuarter.setAlpha(0.3f);
                } else {
                    waterPurgeAll.setAlpha(1.0f);
                    waterPurgeQuarter.setAlpha(1.0f);
                }
                break;
            case 7:
                // power command
                isPowerOn = event.response.getValue().equalsIgnoreCase("true");
                if (isPowerOn) {
                    mResourceManager.setImageBitmap(waterPower, waterPowerImageName.replace("_idle", "_selected"), ImageKind.NONE);
                } else {

                    mResourceManager.setImageBitmap(waterPower, waterPowerImageName.replace("_selected", "_idle"), ImageKind.NONE);
                }
                break;
            case 901:
                // sterilizer override enable indication
                isSterilizerDisabled = event.response.getValue().equalsIgnoreCase("true");
                break;
            case 9:
                // water level indication
                DataMapType.ItemList.Item lowWaterItem = widgetInfo.getControlInfo(9).getDataMapInfo().getItem(event.response.getValue());
                if (lowWaterItem == null) break;
                mResourceManager.setImageBitmap(waterTank, lowWaterItem.getImg(), ImageKind.NONE);
                // A mapped value of "EMPTY" or "--", in any case, counts as low water and disables
                // both purge buttons.
                boolean isLowWater = (lowWaterItem.getValue().compareToIgnoreCase("EMPTY")==0) || (lowWaterItem.getValue().compareToIgnoreCase("--")==0);
                waterPurgeAll.setEnabled(! isLowWater);
                waterPurgeQuarter.setEnabled(! isLowWater);
                if (isLowWater) {
                    waterPurgeAll.setAlpha(0.3f);
                    waterPurgeQuarter.setAlpha(0.3f);
                } else {
                    waterPurgeAll.setAlpha(1.0f);
                    waterPurgeQuarter.setAlpha(1.0f);
                }
                break;
            case 10:
                // purge all command
                boolean isPurgeAllActive = ("true".compareToIgnoreCase(event.response.getValue()) == 0);
                if (isPurgeAllActive) {
                    mResourceManager.setImageBitmap(waterPurgeAll, "water_purge_all_selected", ImageKind.NONE);
                    disableWaterPurgeButtons();
                } else {
                    mResourceManager.setImageBitmap(waterPurgeAll, "water_purge_all_idle", ImageKind.NONE);
                    enableWaterPurgeButtons();
                }
                break;
            case 11:
                // purge to a quarter command
                boolean isPurgeQuarterActive = ("true".compareToIgnoreCase(event.response.getValue()) == 0);
                if (isPurgeQuarterActive) {
                    mResourceManager.setImageBitmap(waterPurgeQuarter, "water_purge_quarter_selected", ImageKind.NONE);
                    disableWaterPurgeButtons();
                } else {
                    mResourceManager.setImageBitmap(waterPurgeQuarter, "water_purge_quarter_idle", ImageKind.NONE);
                    enableWaterPurgeButtons();
                }
                break;
            case 12:
                // alerts indication
                DataMapType.ItemList.Item item = widgetInfo.getControlInfo(12).getDataMapInfo().getItem(event.response.getValue());
                if (item == null) break;
                waterTxtAlerts.setText(ALERTS_DEFAULT + item.getValue());
                break;
            case 13:
                // status indication
                DataMapType.ItemList.Item stat = widgetInfo.getControlInfo(13).getDataMapInfo().getItem(event.response.getValue());
                if (stat == null) break;
                waterTxtStatus.setText(STATUS_DEFAULT + stat.getValue());
                break;
            case 14:
                // tank image indication
                DataMapType.ItemList.Item tankItem = widgetInfo.getControlInfo(14).getDataMapInfo().getItem(event.response.getValue());
                if (tankItem == null) break;
                mResourceManager.setImageBitmap(waterTank, tankItem.getImg(), ImageKind.NONE);
                break;
        }
    }
}
