/*
 * Shows a waste-system page built from configured widgets. initializeWasteWidgets walks the
 * "System Management" group to the "Water" screen and its "Waste System" panel. It keeps widgets
 * with type id 115 (tank level, status, alerts) and 36 (running button), picked by layout ref, and
 * collects them in widgetInfos. That list drives the rest: onStart registers each widget with the
 * cabin proxy, onDestroy unregisters them, and each status event from the Otto event bus is
 * offered to every widget, updating the texts, the tank image or the button. The running button
 * sends the toggled value as a control, and the button image changes only when the status comes
 * back.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CrewWasteSystemFragment extends Fragment implements View.OnClickListener{
    private OnFragmentInteractionListener mListener;

    ImageButton closeButton;
    TextView content_status;
    TextView content_alerts;
    TextView title_running;
    ImageButton runningButton;
    View rootView;
    ImageView waste_tank;
    /**
     * Set only by initializeWasteWidgets; each stays null when the panel has no widget with the
     * matching type id and layout ref, and the has flags record the same thing.
     */
    private WidgetInfo statusWidget, alertsWidget, tankLevelWidget, testingWidget;
    private boolean hasTankLevel = false, hasStatus = false, hasAlerts = false;
    /**
     * Every matched widget in panel order; onStart registers the entries, onDestroy unregisters
     * them, and status events are offered to each one.
     */
    private List<WidgetInfo> widgetInfos = new ArrayList<>();

    private static final String TITLE_RUNNING = "--";
    private static final String TITLE_STATUS = "Status: ";
    private static final String TITLE_ALERTS = "Alerts: ";
    /**
     * Flipped locally by the running button before a control is sent, then overwritten by whatever
     * value the type 36 widget reports on control 1.
     */
    private boolean isRunningOn = false;
    private ResourceManager mResourceManager;

    public CrewWasteSystemFragment() {
        // Required empty public constructor
    }

    public static CrewWasteSystemFragment newInstance() {
        return new CrewWasteSystemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_waste_system, container, false);

        // initGUI must run before initializeWasteWidgets, which uses runningButton and
        // mResourceManager when it finds the layout 7 widget.
        initGUI();

        // onCreateView can run again on the same instance when the view is rebuilt from the back
        // stack; clearing first keeps widgets from being listed, and so registered, twice.
        widgetInfos.clear();
        initializeWasteWidgets();

        title_running.setText(TITLE_RUNNING);
        content_status.setText(TITLE_STATUS);
        content_alerts.setText(TITLE_ALERTS);
        // The empty-tank image is only a default; it is replaced below when a tank widget exists,
        // and later by control 3 status values.
        mResourceManager.setImageBitmap(waste_tank, "waste_tank_empty", ImageKind.NONE);
        
        // INVISIBLE hides the alerts row but keeps its space in the layout, unlike GONE.
        if(!hasAlerts){
           content_alerts.setVisibility(View.INVISIBLE);
        }

        if(!hasTankLevel){
            waste_tank.setVisibility(View.INVISIBLE);
        }else{
            mResourceManager.setImageBitmap(waste_tank, tankLevelWidget.getImg(), ImageKind.NONE);
        }
        // Registering lets onControlMessageReceived receive status events; onDestroy unregisters.
        EventBus.register(this);

        return rootView;
    }

    private void initGUI(){
        closeButton = (ImageButton)rootView.findViewById(R.id.close_btn);
        title_running = (TextView) rootView.findViewById(R.id.running_status);
        content_status = (TextView) rootView.findViewById(R.id.waste_txt_status);
        content_alerts = (TextView) rootView.findViewById(R.id.waste_txt_alerts);
        waste_tank = (ImageView) rootView.findViewById(R.id.waste_tank);
        runningButton = (ImageButton)rootView.findViewById(R.id.running_btn);

        closeButton.setOnClickListener(this);
        runningButton.setOnClickListener(this);

        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        mResourceManager = CabinRemote.getApp().getResourceManager();
    }

    /**
     * Labels are compared case-insensitively, so a screen labelled "WATER" also matches. If the
     * group is missing, nothing is collected and every has flag stays false.
     */
    private void initializeWasteWidgets() {
        GenericScreenList genGroups = CabinDesk.getInst().getGenericNodesList();
        if (genGroups.size() > 0 && genGroups.keys().contains("System Management")) {
            List<NodeKey> genScreens = genGroups.get("System Management").get();
            for (NodeKey nodeKey : genScreens) {
                GenericScreenBase genScreenBase = (GenericScreenBase) nodeKey;
                GenericScreenType screen = genScreenBase.getGenericScreen();
                if(screen.getLabel().compareToIgnoreCase("Water") == 0){
                    List<GenericPanelType> panels = screen.getPanel();
                    for (GenericPanelType panelType : panels) {
                        if (panelType.getLabel().compareToIgnoreCase("Waste System") == 0) {
                            List<WidgetViewType> widgets = panelType.getView();
                            for (WidgetViewType widgetViewType : widgets) {
                                // Resolves the view's widget ref to its configured WidgetInfo; the
                                // type id and instance id of that object are what incoming status
                                // events are matched against.
                                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef());
                                // For type 115 the layout ref picks the role: "3" tank level, "1"
                                // status, "2" alerts. Any other ref is skipped, and that widget is
                                // not tracked.
                                if (widgetInfo.getTypeIdInt() == 115) {
                                    switch (widgetViewType.getLayoutRef()) {
                                        case "3":
                                            hasTankLevel = true;
                                            tankLevelWidget = widgetInfo;
                                            widgetInfos.add(tankLevelWidget);
                                            break;
                                        case "1":
                                            hasStatus = true;
                                            statusWidget = widgetInfo;
                                            widgetInfos.add(statusWidget);
                                            break;
                                        case "2":
                                            hasAlerts = true;
                                            alertsWidget = widgetInfo;
                                            widgetInfos.add(alertsWidget);
                                            break;
                                    }

                                } else if (widgetInfo.getTypeIdInt() == 36) {

                                    switch (widgetViewType.getLayoutRef()) {
                                        case "7":
                                            testingWidget = widgetInfo;
                                            widgetInfos.add(testingWidget);
                                            Bitmap bitmap = mResourceManager.getImageBitmap(testingWidget.getImg(), ImageKind.NONE);
                                            runningButton.setImageBitmap(bitmap);

                                            break;

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On a tablet (as MainActivity reports it), first clears the selected card in the crew card
     * adapter and passes 0 to setBottomFragmentVisibility. It then returns the crew view to full
     * screen when the crew tab is active and this fragment's own isTablet holds; otherwise it pops
     * the back stack at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    private  void closePage(){
        if(((MainActivity)getActivity()).isTablet()){
            CrewCardAdapter adapter = ((CrewFragment)TabletLandscapeFragment.getTopFragment()).getAdapter();
            adapter.deselectCardItem();
            adapter.setBottomFragmentVisibility(0);
        }
        if(MainActivity.getIsCrewTabActive() && isTablet()) {
            ((MainActivity)getActivity()).returnToCrewFullScreen();
        }
        else {
             getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Masks the size bits out of screenLayout and counts large and xlarge as tablet. A normal
     * screen gives SCREENLAYOUT_SIZE_NORMAL (2), which is below LARGE (3), so the result is false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        return (getActivity().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Unregisters every tracked widget from the cabin proxy and stops event delivery before the
     * framework teardown.
     */
    @Override
    public void onDestroy() {
        if(widgetInfos.size() > 0) {
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();

    }

    /**
     * widgetInfos is already filled here, since onCreateView precedes onStart in the fragment
     * lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(widgetInfos.size() > 0){
            for (WidgetInfo widgetInfo : widgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }

    }

    /**
     * Forwards only when onAttach found a listener; this page does not require the host to
     * implement it, so the call may do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_btn:
                closePage();
                break;
            case R.id.running_btn:
                // Toggles the flag first, then sends it as "true" or "false" on control 1 of the
                // running widget; e.g. false becomes true and "true" is sent.
                isRunningOn = !isRunningOn;
                if (testingWidget != null) {
                    CabinRemote.getApp().getCabinProxy().control(testingWidget, 1, String.valueOf(isRunningOn), "");
                }
                break;
        }

    }

    /**
     * Otto calls this for each ReceivedStatusEvent posted while this fragment is registered. Each
     * tracked widget gets the event, and wasteActionOnReceived ignores those whose type and
     * instance ids do not match.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent rse) {
        if(widgetInfos.size() > 0){
            for (WidgetInfo widgetInfo : widgetInfos) {
                wasteActionOnReceived(widgetInfo, rse);
            }
        }
    }


    /**
     * Type 115 controls: 1 writes the alerts line, 2 the status line, 3 the tank image. Type 36
     * controls: 1 sets the running state and button image, 4 the running title. Raw values are
     * looked up in the control's data map, and the item's value or image is shown.
     */
    private void wasteActionOnReceived(WidgetInfo widgetInfo, ReceivedStatusEvent rse) {
        if (widgetInfo == null)
            return;
        String widgetID = rse.response.getWidgetTypeId();
        if ("115".equals(widgetID) && widgetInfo.getInstanceIdInt() == rse.response.getInstanceIdInt()) {
            int controlId = rse.response.getControlIdInt();
            DataMapType dataMap;
            DataMapType.ItemList.Item currentTargetValue;
            switch (controlId) {
                case 1:
                    dataMap = Utils.getDataMapForControlId(controlId, widgetInfo);
                    // A value with no data map item leaves the alerts text as it was.
                    currentTargetValue = dataMap.getItem(rse.response.getValue());
                    if (currentTargetValue != null) {
                        // e.g. an item whose value is X shows "Alerts: X".
                        content_alerts.setText(TITLE_ALERTS + currentTargetValue.getValue());
                    }

                    break;
                case 2:
                    dataMap = Utils.getDataMapForControlId(controlId, widgetInfo);
                    currentTargetValue = dataMap.getItem(rse.response.getValue());
                    if (currentTargetValue != null) {
                        content_status.setText(TITLE_STATUS + currentTargetValue.getValue());
                    }

                    break;

                case 3:
                    // Tank level shows the item's image rather than text.
                    currentTargetValue = widgetInfo.getControlInfo(controlId).getDataMapInfo().getItem(rse.response.getValue());
                    if (currentTargetValue != null) {
                        mResourceManager.setImageBitmap(waste_tank, currentTargetValue.getImg(), ImageKind.NONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // This is not an else branch, but a response carries one widget type id, so at most one of
        // the two blocks acts.
        if ("36".equals(widgetID) && widgetInfo.getInstanceIdInt() == rse.response.getInstanceIdInt()) {
            int controlId = rse.response.getControlIdInt();
            DataMapType.ItemList.Item currentTargetValue;
            switch (controlId) {
                case 1:
                    // The reported state overwrites the local toggle; any value other than "true",
                    // in any case, means off.
                    isRunningOn = ("true".compareToIgnoreCase(rse.response.getValue()) == 0);
                    if (isRunningOn) {
                        // The on image is the widget image name with "idle" replaced by
                        // "selected"; a name without "idle" stays the same.
                        mResourceManager.setImageBitmap(runningButton, testingWidget.getImg().replace("idle", "selected"), ImageKind.NONE);
                    } else {
                        mResourceManager.setImageBitmap(runningButton, testingWidget.getImg(), ImageKind.NONE);
                    }
                    break;

                case 4:
                    currentTargetValue = widgetInfo.getControlInfo(controlId).getDataMapInfo().getItem(rse.response.getValue());
                    if (currentTargetValue != null) {
                        title_running.setText(currentTargetValue.getValue());
                    } else {
                        title_running.setText(TITLE_RUNNING);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Host callback; onAttach keeps the host only if it implements this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
