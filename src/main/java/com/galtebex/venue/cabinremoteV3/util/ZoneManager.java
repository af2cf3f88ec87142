/*
 * Gathers the GUI plans named by the configuration's contexts into a zone list and lookup maps,
 * then answers queries about which zones and output views relate to a source widget or a zone.
 * init must run first: it fills the list and maps and registers the instance for the static
 * getter. The queries that take a zone or a widget work through the shared CabinDesk: the plain
 * variants reload it for a plan and call setUp() when done, while the ...Ref variants and the
 * one-argument getOutputViewsForSource read whatever CabinDesk already holds. Each of these
 * queries scans two places, the entertainment outputs grouped by zone and the entertainment
 * screens of the desk's main nodes.
 */
package com.galtebex.venue.cabinremoteV3.util;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZoneManager {


    /**
     * Plans in configuration order, as built by init; null until init runs or after
     * setmZones(null).
     */
    private ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> mZones;
    /**
     * Plan ref to the image of that plan's main node, captured once in init.
     */
    private HashMap<String, String> mZoneImageMap = new HashMap<String, String>();

    /**
     * Plan ref to plan; the zone-reloading queries use it to turn the zone argument into the plan
     * handed to CabinDesk.
     */
    private HashMap<String, Remoteconfiguration2.GuiPlanList.GuiPlan> mapOfZones = new HashMap<>();


   /**
    * Set by init to the instance that ran it, so the static getter returns null until some
    * instance has been initialised.
    */
   private static ZoneManager mZoneManager;

    /**
     * Must run before any query that iterates mZones or looks up a zone by ref.
     */
    public void init() {

        mZoneManager = this;
        mZones = new ArrayList<>();

        for (Remoteconfiguration2.ContextList.Context context : CabinRemote.getApp().getConfigManager().getConfig().getContextList().getContext()) {

            // A context without a subcontext list contributes its own plan; a context with one
            // contributes only its subcontexts' plans, never its own.
            if (context.getSubContextList() == null) {
                Remoteconfiguration2.GuiPlanList.GuiPlan guiPlan = CabinRemote.getApp().getConfigManager().getGuiPlanManager().getGuiPlan(context.getGuiPlanRef());
                // A ref that resolves to no plan is left out of the list and both maps alike.
                if (guiPlan != null) {
                    mZones.add(guiPlan);
                    // If two contexts name the same ref, mZones holds that plan twice while each
                    // map keeps a single entry for the ref.
                    mapOfZones.put(context.getGuiPlanRef(), guiPlan);
                    mZoneImageMap.put(context.getGuiPlanRef(),guiPlan.getMainNode().getImg());
                }
            } else {
                for (Remoteconfiguration2.ContextList.Context.SubContextList.SubContext subContext : context.getSubContextList().getSubContext()) {

                    Remoteconfiguration2.GuiPlanList.GuiPlan guiPlan = CabinRemote.getApp().getConfigManager().getGuiPlanManager().getGuiPlan(subContext.getGuiPlanRef());
                    if (guiPlan != null) {
                        mZones.add(guiPlan);
                        mapOfZones.put(subContext.getGuiPlanRef(), guiPlan);
                        mZoneImageMap.put(subContext.getGuiPlanRef(),guiPlan.getMainNode().getImg());
                    }
                }
            }


        }
    }

    /**
     * Returns the field itself, so a caller that edits the list changes what getZonesPerEntWidget
     * iterates.
     */
    public ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> getmZones() {
        return mZones;
    }

    /**
     * Replaces only the list; the ref maps keep what init stored, so ref lookups and the zone scan
     * can then disagree.
     */
    public void setmZones(ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> mZones) {
        this.mZones = mZones;
    }

    /**
     * Yields 0 before init rather than throwing.
     */
    public int getZonesCount()
    {
        if(mZones !=null)
            return mZones.size();
        else
            return 0;
    }

    /**
     * Key is a plan ref as stored in init; an unknown ref gives null.
     */
    public String getImageForZonee(String zone)
    {
        return mZoneImageMap.get(zone);
    }

    public static ZoneManager getmZoneManager() {
        return mZoneManager;
    }

    /**
     * Returns, in mZones order, each plan whose outputs use a source with the given widget ref,
     * compared ignoring case, so "tv1" matches a source ref "TV1". A plan listed twice in mZones
     * is tested, and may be added, twice.
     */
    public ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> getZonesPerEntWidget(String entWidgetRef) {
        ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> zones = new ArrayList<>();
        Boolean bfound= false;

        for (Remoteconfiguration2.GuiPlanList.GuiPlan zone : mZones) {
            // Reset for every zone; it marks that this zone is already added and drives the chain
            // of breaks below.
            bfound=false;

            // The shared CabinDesk is reloaded for each zone so its entertainment and main-node
            // views describe that plan alone.
            CabinDesk.getInst().clear();
            CabinDesk.getInst().setUpForGuiPlan(zone);
            OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
            for (String key: entNodesZone.keys()) {
               Entertainments entById = entNodesZone.get(key);
                for(int i =0 ;i < entById.size() ;i++)
                {
                    List<OutputViewType.SourceList.Source> sources = entById.get(i).getOutputView().getSourceList().getSource();
                    for (OutputViewType.SourceList.Source source:sources) {

                        if(source.getWidgetRef().compareToIgnoreCase(entWidgetRef)==0){
                            zones.add(zone);
                                bfound= true;
                                // Exits the source loop; the bfound checks that follow exit the
                                // output and key loops, so the zone is added at most once here.
                                break;
                        }
                    }
                    if(bfound)
                        break;
                }
                if(bfound)
                    break;
            }

            // Main-node screens are searched only when no output grouped by zone matched, saving
            // the second scan for zones already found.
            if(!bfound) {
                ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
                for (int i = 0; i < entNodesForZone.size(); i++) {

                    // Assumes every key in the main-node list is a MainNodeBase; any other NodeKey
                    // type would fail the cast.
                    EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
                    if (entNodeType != null) {

                        List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                        for(EntertainmentNodeType.EntertainmentScreen s : screens)
                        {
                            for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                                   List<OutputViewType.SourceList.Source> sources =  outputView.getSourceList().getSource();
                                    for(OutputViewType.SourceList.Source source :sources ) {
                                        if (source.getWidgetRef().compareToIgnoreCase(entWidgetRef) == 0) {
                                            zones.add(zone);
                                            bfound=true;
                                            break;
                                        }
                                    }

                                if(bfound)
                                    break;
                            }

                            if(bfound)
                                break;
                        }

                    }
                    if(bfound)
                        break;
                }
            }

        }
        // Runs once after the loop, whether or not any zone matched, so CabinDesk does not keep
        // the load of the last zone it examined.
        CabinDesk.getInst().setUp();
        return zones;
    }

    /**
     * Loads the plan for the given ref into CabinDesk and returns every output view that has a
     * source with the given widget ref, listing views grouped by zone before views from main-node
     * screens.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getOutputViewsForSource(String zone, String entWidgetRef) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
            CabinDesk.getInst().clear();
            CabinDesk.getInst().setUpForGuiPlan(mapOfZones.get(zone));
            OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
            for (String key: entNodesZone.keys()) {
                Entertainments entById = entNodesZone.get(key);
                for(int i =0 ;i < entById.size() ;i++)
                {
                    List<OutputViewType.SourceList.Source> sources = entById.get(i).getOutputView().getSourceList().getSource();
                    for (OutputViewType.SourceList.Source source:sources) {

                        if(source.getWidgetRef().compareToIgnoreCase(entWidgetRef)==0){
                            // contains uses equals, so a view found in both passes, or under two
                            // keys, appears once.
                            if(!screensList.contains(entById.get(i).getOutputView()))
                                screensList.add(entById.get(i).getOutputView());
                            // One matching source is enough for the view; the rest of its sources
                            // are not checked.
                            break;
                        }
                    }
                }
            }

            // The second pass adds matching views from the screens of the main nodes that have an
            // entertainment node; views already listed are skipped.
            ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
            for (int i = 0; i < entNodesForZone.size(); i++) {

                EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
                if (entNodeType != null) {

                    List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                    for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                            List<OutputViewType.SourceList.Source> sources = outputView.getSourceList().getSource();
                            for (OutputViewType.SourceList.Source source : sources) {
                                if (source.getWidgetRef().compareToIgnoreCase(entWidgetRef) == 0) {
                                    if(!screensList.contains(outputView))
                                        screensList.add(outputView);
                                    break;
                                }
                            }

                        }


                    }
                }
            }

            CabinDesk.getInst().setUp();
        return screensList;

    }

    /**
     * Does not reload CabinDesk and scans main-node screens first, so for the same desk contents
     * the order can differ from the two-argument variant while the set of views stays the same.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getOutputViewsForSource( String entWidgetRef) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
        OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();

        ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
        for (int i = 0; i < entNodesForZone.size(); i++) {

            EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
            if (entNodeType != null) {

                List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                        List<OutputViewType.SourceList.Source> sources = outputView.getSourceList().getSource();
                        for (OutputViewType.SourceList.Source source : sources) {
                            if (source.getWidgetRef().compareToIgnoreCase(entWidgetRef) == 0) {
                                if(!screensList.contains(outputView))
                                    screensList.add(outputView);
                                break;
                            }
                        }



                    }


                }
            }
        }

        // Views grouped by zone come second here and are only added when the first pass has not
        // already listed them.
        for (String key: entNodesZone.keys()) {
            Entertainments entById = entNodesZone.get(key);
            for(int i =0 ;i < entById.size() ;i++)
            {
                List<OutputViewType.SourceList.Source> sources = entById.get(i).getOutputView().getSourceList().getSource();
                for (OutputViewType.SourceList.Source source:sources) {

                    if(source.getWidgetRef().compareToIgnoreCase(entWidgetRef)==0){
                        if(!screensList.contains(entById.get(i).getOutputView()))
                            screensList.add(entById.get(i).getOutputView());
                        break;
                    }
                }
            }
        }


        return screensList;

    }

    /**
     * Loads the plan for the zone ref and returns every output view whose widget type id is not
     * "4"; the monitor variant takes exactly those with "4", so each distinct view found falls
     * into just one of the two lists.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getSpeakersOutputViewsForZone(String zone) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
        CabinDesk.getInst().clear();
        CabinDesk.getInst().setUpForGuiPlan(mapOfZones.get(zone));
        OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
        for (String key: entNodesZone.keys()) {
            Entertainments entById = entNodesZone.get(key);
            for(int i =0 ;i < entById.size() ;i++)
            {
                // The widget type is looked up per view through the widget manager, using the
                // view's own widget ref rather than a source ref.
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(entById.get(i).getOutputView().getWidgetRef());
                // No source ref is involved here; every output view of the zone is a candidate and
                // only the type filter and the duplicate check apply.
                if(!screensList.contains(entById.get(i).getOutputView()) && (widgetInfo.getTypeId().compareToIgnoreCase("4")!=0))
                    screensList.add(entById.get(i).getOutputView());
            }
        }

        ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
        for (int i = 0; i < entNodesForZone.size(); i++) {

            EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
            if (entNodeType != null) {

                List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                        // Same type and duplicate test as the first pass, applied to the views of
                        // main-node screens.
                        WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                        if(!screensList.contains(outputView) && (widgetInfo.getTypeId().compareToIgnoreCase("4")!=0))
                            screensList.add(outputView);
                    }
                }
            }
        }

        // Called whether or not any view was found, after both passes.
        CabinDesk.getInst().setUp();
        return screensList;

    }

    /**
     * Works on whatever CabinDesk currently holds and keeps a non-"4" view only when the zone
     * argument is one of its widget's comma-separated zones.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getSpeakersOutputViewsForZoneRef(String zone) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
        OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
        for (String key: entNodesZone.keys()) {
            Entertainments entById = entNodesZone.get(key);
            for(int i =0 ;i < entById.size() ;i++)
            {
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(entById.get(i).getOutputView().getWidgetRef());

                // Pieces are not trimmed: a zones value of "Z1, Z2" splits into "Z1" and " Z2", so
                // the zone "Z2" does not match.
                ArrayList<String> zones = new ArrayList<>(Arrays.asList(widgetInfo.getZones().split(",")));
                if(!screensList.contains(entById.get(i).getOutputView()) && (widgetInfo.getTypeId().compareToIgnoreCase("4")!=0) && zones.contains(zone))
                    screensList.add(entById.get(i).getOutputView());
            }
        }

        ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
        for (int i = 0; i < entNodesForZone.size(); i++) {

            EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
            if (entNodeType != null) {

                List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                        WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                        // The split list is rebuilt for every output view, since each view may
                        // belong to a different widget.
                        ArrayList<String> zones = new ArrayList<>(Arrays.asList(widgetInfo.getZones().split(",")));
                        if(!screensList.contains(outputView) && (widgetInfo.getTypeId().compareToIgnoreCase("4")!=0) && zones.contains(zone))
                            screensList.add(outputView);
                    }
                }
            }
        }

        return screensList;

    }



    /**
     * Mirror of getSpeakersOutputViewsForZone with the type test inverted: only views whose widget
     * type id equals "4" are kept.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getMonitorOutputViewsForZone(String zone) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
        CabinDesk.getInst().clear();
        CabinDesk.getInst().setUpForGuiPlan(mapOfZones.get(zone));
        OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
        for (String key: entNodesZone.keys()) {
            Entertainments entById = entNodesZone.get(key);
            for(int i =0 ;i < entById.size() ;i++)
            {
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(entById.get(i).getOutputView().getWidgetRef());
                // Type id is matched ignoring case, which for a purely numeric id is the same as
                // an exact match.
                if(!screensList.contains(entById.get(i).getOutputView()) && (widgetInfo.getTypeId().compareToIgnoreCase("4")==0))
                    screensList.add(entById.get(i).getOutputView());
            }
        }

        ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
        for (int i = 0; i < entNodesForZone.size(); i++) {

            EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
            if (entNodeType != null) {

                List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                        WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                        if(!screensList.contains(outputView) && (widgetInfo.getTypeId().compareToIgnoreCase("4")==0))
                            screensList.add(outputView);
                    }
                }
            }
        }

        // Called after both passes, as in the speaker variant.
        CabinDesk.getInst().setUp();
        return screensList;

    }


    /**
     * Does not reload CabinDesk. Like the speaker variant, zone must be one of the widget's
     * comma-separated zones. For zones "Z10,Z2", the zone "Z1" does not match.
     */
    public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getMonitorOutputViewsForZoneRef(String zone) {
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> screensList = new ArrayList<>();
        // Reads the desk as already loaded, so the caller must have set CabinDesk up for the
        // wanted plan beforehand.
        OutputByZone entNodesZone = CabinDesk.getInst().getEntNodesByZone();
        for (String key: entNodesZone.keys()) {
            Entertainments entById = entNodesZone.get(key);
            for(int i =0 ;i < entById.size() ;i++)
            {
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(entById.get(i).getOutputView().getWidgetRef());
                // A view is kept only when all three tests pass: it is new to the list, its type
                // id is "4", and its widget lists this zone.
                if(!screensList.contains(entById.get(i).getOutputView()) && (widgetInfo.getTypeId().compareToIgnoreCase("4")==0)  &&(Arrays.asList(widgetInfo.getZones().split(",")).contains(zone)))
                    screensList.add(entById.get(i).getOutputView());
            }
        }

        // Main-node screens are scanned second, with the same three tests applied to each of their
        // output views.
        ArrayList<NodeKey> entNodesForZone = CabinDesk.getInst().getMainNodes().getMainNodesAsList();
        for (int i = 0; i < entNodesForZone.size(); i++) {

            EntertainmentNodeType entNodeType = ((MainNodeBase) entNodesForZone.get(i)).getEntNode();
            if (entNodeType != null) {

                List<EntertainmentNodeType.EntertainmentScreen> screens = entNodeType.getEntertainmentScreen();
                for (EntertainmentNodeType.EntertainmentScreen s : screens) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : s.getOutputView()) {
                        WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                        if(!screensList.contains(outputView) && (widgetInfo.getTypeId().compareToIgnoreCase("4")==0) && (Arrays.asList(widgetInfo.getZones().split(",")).contains(zone)))
                            screensList.add(outputView);
                    }
                }
            }
        }

        return screensList;

    }
}
