/*
 * Resolves the widget setup for a screen from the desk's generic node list and builds the matching
 * widget fragments inside a ViewGroup. The lookups chain: getViewsFromPanel and
 * getViewsFromAllPanels call getPanelsFromScreen, which calls getScreensFromGenericNode, and each
 * step gives an empty list when nothing matches. getWidgetFragment first picks a factory by the
 * widget's type reference from the config manager, then that factory picks a class by the view's
 * layout reference. Unknown types or layouts give null. The addWidgetsToViewGroup overloads create
 * one FrameLayout per view and commit the fragment into it, skipping nulls. The data-map helpers
 * resolve control ids and values through WidgetInfo and the config manager.
 */
package com.galtebex.venue.cabinremoteV3.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLightsLayout8;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExBase;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout1;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout15;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout5;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout7;
import com.galtebex.venue.cabinremoteV3.ui.widget.Briefing.widgetBriefingLayout0;
import com.galtebex.venue.cabinremoteV3.ui.widget.CircuitBreaker.widgetCircuitBreakerLayout1;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.LightWidget28HomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.widgetLightLayout16;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.widgetLightLayout6;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shades.widgetShadesBase;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shades.widgetShadesLayout1;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shades.widgetShadesLayout2;
import com.galtebex.venue.cabinremoteV3.ui.widget.Temperature.widgetTemperatureLayout10;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A final class whose members are all static, so it is used without an instance.
 */
public final class Utils {

    /**
     * Log tag, used only by getWidgetFragment.
     */
    private static final String TAG = Utils.class.getCanonicalName();

    /**
     * Returns the node keys stored under genericNameRef in CabinDesk's generic node list. If the
     * list is empty or the key is absent, the result is the new empty list made here, never null
     * from this method itself.
     */
    public static ArrayList<NodeKey> getScreensFromGenericNode(String genericNameRef){
        ArrayList<NodeKey> nodeKeys = new ArrayList<>();

        GenericScreenList genericNodesList  = CabinDesk.getInst().getGenericNodesList();

        // An empty list skips the key lookup, and a missing key leaves the empty result unchanged,
        // so get() is called only for a key that keys() reported.
        if(genericNodesList.size()>0){
            if(genericNodesList.keys().contains(genericNameRef)){
                nodeKeys = genericNodesList.get(genericNameRef).get();
            }
        }

        return nodeKeys;
    }

    /**
     * Finds a screen by case-insensitive label and returns its panels. The loop does not stop at a
     * match, so the last matching screen wins. For example, screens "Cabin" then "CABIN" with
     * screenName "cabin" return the panels of "CABIN". With no match, the result is an empty list.
     */
    public static List<GenericPanelType> getPanelsFromScreen(String screenName, String genericRef){
        List<GenericPanelType> panelList = new ArrayList<>();

        ArrayList<NodeKey> nodeKeys = getScreensFromGenericNode(genericRef);

        for(NodeKey nodeKey : nodeKeys){
            // Every node key is cast to GenericScreenBase, so a key of any other type under this
            // reference throws ClassCastException.
            GenericScreenType genericScreen = ((GenericScreenBase)nodeKey).getGenericScreen();
            if(genericScreen.getLabel().compareToIgnoreCase(screenName)==0){
                panelList = genericScreen.getPanel();
            }
        }
        return panelList;
    }

    /**
     * Resolves the screen first through getPanelsFromScreen, then picks one panel by
     * case-insensitive label. As with screens, the last matching panel wins. Panels "Main" then
     * "MAIN" with panelName "main" return only the views of "MAIN". With no screen or no panel
     * match, the result is an empty list.
     */
    public static List<WidgetViewType> getViewsFromPanel(String panelName, String screenName, String genericRef){
        List<WidgetViewType> widgetsList = new ArrayList<>();

        List<GenericPanelType> genericPanelTypes = getPanelsFromScreen(screenName, genericRef);

        for(GenericPanelType genericPanel : genericPanelTypes){
            if(genericPanel.getLabel().compareToIgnoreCase(panelName)==0){
                widgetsList = genericPanel.getView();
            }
        }

        return widgetsList;
    }

    /**
     * Each panel's own views are added in panel order. Panels that share a label each contribute
     * their own views. For example, panels "Main" and "MAIN" give the views of "Main" followed by
     * the views of "MAIN".
     */
    public static List<WidgetViewType> getViewsFromAllPanels(String screenName, String genericRef){
        List<WidgetViewType> widgetViewTypes = new ArrayList<>();

        // Panel labels are not filtered here, so every panel of the resolved screen contributes. A
        // screen that does not match gives an empty panel list and so an empty result.
        List<GenericPanelType> genericPanelTypes = getPanelsFromScreen(screenName, genericRef);

        for(GenericPanelType genericPanel : genericPanelTypes){
            List<WidgetViewType> viewsList = genericPanel.getView();
            for(WidgetViewType view : viewsList){
                widgetViewTypes.add(view);
            }
        }

        return widgetViewTypes;
    }


    /**
     * For each view, in list order, adds a new FrameLayout to parentView and commits the view's
     * widget fragment into it through the activity's support fragment manager. parentView's
     * context must be a FragmentActivity, or the cast throws ClassCastException when the first
     * fragment is committed. Each frame gets margins of 20 left, 0 top, 20 right and 10 bottom, in
     * pixels. An empty list adds nothing.
     */
    public static void addWidgetsToViewGroup(List<WidgetViewType> widgetViews, ViewGroup parentView, int height, int width){

        int currentOrientation = parentView.getResources().getConfiguration().orientation;

        FrameLayout frameLayout;
        FrameLayout.LayoutParams params;
        for(int count=0; count<widgetViews.size(); count++){
            frameLayout = new FrameLayout(parentView.getContext());
            params = new FrameLayout.LayoutParams(height, width);
            params.setMargins(20, 0, 20, 10);
            frameLayout.setLayoutParams(params);

            // Container ids start at 10, so three views get ids 10, 11 and 12. A second call in
            // the same hierarchy reuses the same ids. The idOffset overload shifts them apart.
            int id = count+10;

            frameLayout.setId(id);
            // The frame is added before the transaction is committed. The fragment manager finds
            // the container view by this id when the transaction runs, and it fails if no view
            // with that id exists.
            parentView.addView(frameLayout);


            WidgetViewType widgetView = widgetViews.get(count);
            // Null means an unknown widget type or layout. The frame is still added, so such a
            // view leaves an empty, margined slot.
            Fragment widgetFragment = getWidgetFragment(widgetView);

            if(widgetFragment != null){
                FragmentManager fragmentManager = ((FragmentActivity)parentView.getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // The widget reference travels under "WIDGET_REFERENCE_KEY" for the fragment to
                // read. Arguments must be set before the fragment is committed, because the
                // support library rejects setArguments on a fragment that is already active.
                Bundle args = new Bundle();
                args.putString("WIDGET_REFERENCE_KEY", widgetView.getWidgetRef());
                widgetFragment.setArguments(args);

                // Each widget gets its own transaction. replace removes any fragment this manager
                // already holds in that container, and commit only schedules the change. commit
                // throws IllegalStateException if the activity has already saved its state.
                transaction.replace(id, widgetFragment).commit();
            }
        }
    }


    /**
     * Same as the basic overload, except that idOffset is added to every container id, so several
     * groups can share one fragment manager without their ids colliding.
     */
    public static void addWidgetsToViewGroup(List<WidgetViewType> widgetViews, ViewGroup parentView, int height, int width, int idOffset){

        int currentOrientation = parentView.getResources().getConfiguration().orientation;

        FrameLayout frameLayout;
        FrameLayout.LayoutParams params;
        for(int count=0; count<widgetViews.size(); count++){
            frameLayout = new FrameLayout(parentView.getContext());
            params = new FrameLayout.LayoutParams(height, width);
            params.setMargins(20, 0, 20, 10);
            frameLayout.setLayoutParams(params);

            // With idOffset 100 and two views, the ids are 110 and 111. With idOffset 0, they are
            // the same as the basic overload's.
            int id = count+10+idOffset;

            frameLayout.setId(id);
            parentView.addView(frameLayout);


            WidgetViewType widgetView = widgetViews.get(count);
            Fragment widgetFragment = getWidgetFragment(widgetView);

            if(widgetFragment != null){
                FragmentManager fragmentManager = ((FragmentActivity)parentView.getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                Bundle args = new Bundle();
                args.putString("WIDGET_REFERENCE_KEY", widgetView.getWidgetRef());
                widgetFragment.setArguments(args);

                transaction.replace(id, widgetFragment).commit();
            }
        }
    }


    /**
     * Same as the basic overload, but a non-null fragment holds the widgets in its child fragment
     * manager and is passed to circuit breaker widgets through setmHandler before they are
     * committed. Other widget types ignore the handler.
     */
    public static void addWidgetsToViewGroup(List<WidgetViewType> widgetViews, ViewGroup parentView, int height, int width, Fragment fragment ){

        int currentOrientation = parentView.getResources().getConfiguration().orientation;

        FrameLayout frameLayout;
        FrameLayout.LayoutParams params;
        for(int count=0; count<widgetViews.size(); count++){
            frameLayout = new FrameLayout(parentView.getContext());
            params = new FrameLayout.LayoutParams(height, width);
            params.setMargins(20, 0, 20, 10);
            frameLayout.setLayoutParams(params);

            // Ids start at 10 as in the basic overload. There is no offset, so two groups
            // committed through the same manager reuse the same ids.
            int id = count+10;

            frameLayout.setId(id);
            parentView.addView(frameLayout);


            WidgetViewType widgetView = widgetViews.get(count);
            Fragment widgetFragment = getWidgetFragment(widgetView);

            if(widgetFragment != null){
                // A page passes itself, so its widgets go away with it.
                FragmentManager fragmentManager = fragment != null ? fragment.getChildFragmentManager()
                        : ((FragmentActivity)parentView.getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                Bundle args = new Bundle();
                args.putString("WIDGET_REFERENCE_KEY", widgetView.getWidgetRef());

                // When fragment is null, circuit breaker widgets are committed through the
                // activity's manager with no handler set.
                if ((fragment != null) && (widgetFragment instanceof widgetCircuitBreakerLayout1)) {
                    widgetCircuitBreakerLayout1 cbLayout1 = (widgetCircuitBreakerLayout1) widgetFragment;
                    cbLayout1.setmHandler(fragment);
                }

                widgetFragment.setArguments(args);
                transaction.replace(id, widgetFragment).commit();
            }
        }
    }



    /**
     * Reads the control id and value from event.response. It then finds that control's info in the
     * widget, takes its data map, and returns the item keyed by the response value. No step checks
     * for null, so a null anywhere in the chain throws NullPointerException.
     */
    public static DataMapType.ItemList.Item getDataMapItem(ReceivedStatusEvent event, WidgetInfo info) {
        return info.getControlInfo(event.response.getControlIdInt()).getDataMapInfo().getItem(event.response.getValue());
    }

    /**
     * Same chain as getDataMapItem, but the caller supplies the control id and the key directly
     * instead of taking them from a received status event.
     */
    public static DataMapType.ItemList.Item getDataMapItemWithKey(int controlId, WidgetInfo info, String key) {
        return info.getControlInfo(controlId).getDataMapInfo().getItem(key);
    }

    /**
     * Returns the whole data map of one control, for callers that look up several items or iterate
     * it.
     */
    public static DataMapInfo getDataMapForControlId(int controlId, WidgetInfo info) {
        return info.getControlInfo(controlId).getDataMapInfo();
    }

    /**
     * Looks up a data map by its own reference in the app's config manager, with no widget or
     * control involved.
     */
    public static DataMapInfo getGenericDataMap(String genericDataMapRef) {
        return CabinRemote.getApp().getConfigManager().getDataMapInfo(genericDataMapRef);
    }

    /**
     * Gets the WidgetInfo for the view's widget reference, then dispatches on its type reference
     * to a per-type factory. Only the SHADES, LIGHT, TEMPERATURE, BRIEFING, CIRCUITBREAKER and
     * AUX_EX factories can return a fragment. Every other listed type returns null, as does any
     * unlisted type. Each non-null result is a new instance, so a fragment is never shared between
     * two views.
     */
    public static Fragment getWidgetFragment(WidgetViewType widgetView){
        WidgetInfo widgetInfo  = CabinRemote.getApp().getConfigManager().getWidgetManager()
                .getWidgetInfo(widgetView.getWidgetRef());

        Log.i(TAG, "Widgetref ::" + widgetInfo.getWidgetTypeRef());

        // Matching is exact and case-sensitive. For example, type "LIGHT" with layout "16" gives a
        // new widgetLightLayout16, while type "light" falls to default and gives null. A switch on
        // a null string throws NullPointerException.
        switch (widgetInfo.getWidgetTypeRef()){
            case "AMSU":             return getAmsuWidgetFragment(widgetView);
            case "SPEAKERS":         return getSpeakersWidgetFragment(widgetView);
            case "MESSAGECENTRE":    return getMessagecentreWidgetFragment(widgetView);
            case "MASTER_SLAVE_TEMPERATURE": return getMasterSlaveTemperatureWidgetFragment(widgetView);
            case "MCD":                return getMcdWidgetFragment(widgetView);
            case "CIRCUITBREAKER":     return getCircuitbreakerWidgetFragment(widgetView);
            case "WATER_TANK":         return getWaterTankWidgetFragment(widgetView);
            case "AIRSHOWAPP":         return getAirshowAppWidgetFragment(widgetView);
            case "CABINCOLOR":         return getCabincolorWidgetFragment(widgetView);
            case "PRESETTYPE":         return getPresettypeWidgetFragment(widgetView);
            case "PRESETVIEW":         return getPresetviewWidgetFragment(widgetView);
            case "PRESETSOURCE":       return getPresetsourceWidgetFragment(widgetView);
            case "BLURAY":             return getBluerayWidgetFragment(widgetView);
            case "MONITORMAP":         return getMonitormapWidgetFragment(widgetView);
            case "DVD":                return getDvdWidgetFragment(widgetView);
            case "FLIGHTPROG":         return getFlightprogWidgetFragment(widgetView);
            case "CAMERA":             return getCameraWidgetFragment(widgetView);
            case "LAVATORY":           return getLavatoryWidgetFragment(widgetView);
            case "LIGHT":              return getLightWidgetFragment(widgetView);
            case "XM":                 return getXmWidgetFragment(widgetView);
            case "SHADES":             return getShadesWidgetFragment(widgetView);
            case "EDITABLEPRESETS":    return getEditablePresetsWidgetFragment(widgetView);
            case "AVOD":               return getAvodWidgetFragment(widgetView);
            case "AVMAPPING":          return getAvmappingWidgetFragment(widgetView);
            case "SATTV":              return getSattvWidgetFragment(widgetView);
            case "CONTEXT_ACCESS":     return getContextAccessWidgetFragment(widgetView);
            case "CONFIRMATION":       return getConfirmationWidgetFragment(widgetView);
            case "BESCENE":            return getBesceneWidgetFragment(widgetView);
            case "SEAT_INFO":          return getSeatInfoWidgetFragment(widgetView);
            case "SEAT_INFO_GROUP":    return getSeatInfoGroupWidgetFragment(widgetView);
            case "MOVINGMAP":          return getMovingmapWidgetFragment(widgetView);
            case "ATTENDANTCALL":      return getAttendantcallWidgetFragment(widgetView);
            case "CD":                 return getCdWidgetFragment(widgetView);
            case "HEARTBEAT":          return getHeartbeatWidgetFragment(widgetView);
            case "ROOM":               return getRoomWidgetFragment(widgetView);
            case "SEATPOSITION":       return getSeatpositionWidgetFragment(widgetView);
            case "SLIDING_DOOR":       return getSlidingDoorWidgetFragment(widgetView);
            case "STAGE":              return getStageWidgetFragment(widgetView);
            case "TEMPERATURE":        return getTemperatureWidgetFragment(widgetView);
            case "MAPMODE":            return getMapmodeWidgetFragment(widgetView);
            case "BLUETOOTH":          return getBluetoothWidgetFragment(widgetView);
            case "SYSTEM":             return getSystemWidgetFragment(widgetView);
            case "AUDIO_OUTPUT":       return getAudioOutputWidgetFragment(widgetView);
            case "MONITOR":            return getMonitorWidgetFragment(widgetView);
            case "BRIEFING":           return getBriefingWidgetFragment(widgetView);
            case "IPOD":               return getIpodWidgetFragment(widgetView);
            case "SCENE":              return getSceneWidgetFragment(widgetView);
            case "AUX":                return getAuxWidgetFragment(widgetView);
            case "TABLE":              return getTableWidgetFragment(widgetView);
            case "SYSTEM_EX":          return getSystemExWidgetFragment(widgetView);
            case "AUX_EX":             return getAuxExWidgetFragment(widgetView);
            default:                   return null;
        }

    }


    /**
     * Layouts "1" and "2" map to the two shades classes, and anything else gives null. Layout
     * references are compared as strings, so "01" does not match "1".
     */
    public static Fragment getShadesWidgetFragment(WidgetViewType widgetView){

        widgetShadesBase widget;
        switch (widgetView.getLayoutRef()){
            case "1": widget = new widgetShadesLayout1();
                        break;
            case "2":  widget = new widgetShadesLayout2();
                        break;
            default: widget = null;
        }
        return widget;
    }


    /**
     * Maps light layouts "6", "16", "28" and "8", and every other layout gives null. Layout "8"
     * returns CrewLightsLayout8 from the ui.fragment package and also writes a line to standard
     * output each time it is built.
     */
    public static Fragment getLightWidgetFragment(WidgetViewType widgetView){
        baseWidgetFragment widget;

        switch(widgetView.getLayoutRef()){
            case "6": widget = new widgetLightLayout6();
                         break;
            case "16": widget = new widgetLightLayout16();
                         break;
            case "28": widget = new LightWidget28HomeScreen();
                        break;
            case "8":
                widget = new CrewLightsLayout8();
                System.out.println("TODO: Create layout 8 to replace CrewLightsLayout8");
                break;
            default: widget = null;
        }
        return widget;
    }


    /**
     * Always returns null, so an ATTENDANTCALL widget gets an empty frame from the add methods.
     */
    public static Fragment getAttendantcallWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getAvmappingWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getAudioOutputWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMonitorWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getIpodWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSceneWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getAuxWidgetFragment(WidgetViewType widgetView){
        return null;
    }



    /**
     * Always returns null. The same holds for every factory in this stretch up to
     * getSeatInfoWidgetFragment, so those widget types never produce a fragment.
     */
    public static Fragment getAmsuWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getAirshowAppWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getCabincolorWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getPresettypeWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getPresetviewWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getPresetsourceWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getBluerayWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMonitormapWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getDvdWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getFlightprogWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getCameraWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getLavatoryWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getXmWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSeatInfoWidgetFragment(WidgetViewType widgetView){
        return null;
    }



    /**
     * Always returns null. The factories from here through getSystemWidgetFragment also return
     * null, except getTemperatureWidgetFragment.
     */
    public static Fragment getEditablePresetsWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getAvodWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSattvWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getContextAccessWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getConfirmationWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getBesceneWidgetFragment(WidgetViewType widgetView){
        return null;
    }


    public static Fragment getSeatInfoGroupWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMovingmapWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getCdWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getHeartbeatWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getRoomWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSeatpositionWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSlidingDoorWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getStageWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    /**
     * Only layout "10" produces a temperature widget. Every other layout gives null.
     */
    public static Fragment getTemperatureWidgetFragment(WidgetViewType widgetView){
        baseWidgetFragment widget;

        switch(widgetView.getLayoutRef()){
            case "10" : widget = new widgetTemperatureLayout10();
                        break;
            default: widget = null;
        }

        return widget;
    }

    public static Fragment getMapmodeWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getBluetoothWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSystemWidgetFragment(WidgetViewType widgetView){
        return null;
    }



    /**
     * Only layout "0" produces a briefing widget. Every other layout gives null.
     */
    public static Fragment getBriefingWidgetFragment(WidgetViewType widgetView){
        baseWidgetFragment widget;
        switch (widgetView.getLayoutRef()){
            case "0": widget = new widgetBriefingLayout0();
                        break;
            default:
                widget = null;
        }

        return widget;
    }

    public static Fragment getSpeakersWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMessagecentreWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMasterSlaveTemperatureWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getMcdWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    /**
     * Only layout "1" produces a widget. The fragment-taking add overload passes its handler to
     * exactly this class, widgetCircuitBreakerLayout1.
     */
    public static Fragment getCircuitbreakerWidgetFragment(WidgetViewType widgetView){
        baseWidgetFragment widget;
        switch (widgetView.getLayoutRef()){
            case "1": widget = new widgetCircuitBreakerLayout1();
                         break;
            default:
                        widget = null;
        }
        return widget;
    }

    public static Fragment getWaterTankWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    public static Fragment getSystemExWidgetFragment(WidgetViewType widgetView){
        return null;
    }

    /**
     * Maps layouts "1", "5", "7" and "15" to subclasses of widgetAuxExBase, the declared type of
     * the local. Any other layout gives null.
     */
    public static Fragment getAuxExWidgetFragment(WidgetViewType widgetView){
        widgetAuxExBase widget;
        switch (widgetView.getLayoutRef()){
            case "1": widget = new widgetAuxExLayout1();
                         break;
            case "5": widget = new widgetAuxExLayout5();
                        break;
            case "7": widget = new widgetAuxExLayout7();
                        break;
            case "15":widget = new widgetAuxExLayout15();
                        break;
            default: widget = null;
        }

        return widget;
    }

    /**
     * Always returns null, so TABLE widgets never get a fragment.
     */
    public static Fragment getTableWidgetFragment(WidgetViewType widgetView){
        return null;
    }

}
