/*
 * A Fragment that shows one of several grid screens, picked by the "selected_nav" argument:
 * monitor sources, airshow map modes, per-zone outputs for a chosen monitor or airshow source, a
 * settings grid, or a connectivity grid. onCreate reads the arguments and registers with the
 * EventBus. onCreateView collects sources from the GUI plan's entertainment nodes, builds
 * CustomGrid adapters and sizes the grids. onStart and onDestroy register and unregister the
 * involved widgets with the cabin proxy. Taps reach gridOnClick, which sends control commands or
 * swaps a detail fragment into frame1; status events reach onControlMessageReceived, which updates
 * shared lists and pushes them back into the adapters.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType.EntertainmentScreen.OutputView;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.MainNodeUtil;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeDataItem;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.fragment.AirshowFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.MonitorFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.AirshowSettingsLayout4;
import com.galtebex.venue.cabinremoteV3.ui.widget.CameraTransportControls;
import com.galtebex.venue.cabinremoteV3.util.ConstantsManager;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. The fragment
 * is also the item click listener for both of its grids, and it casts getActivity() to
 * MainActivity to keep per-position selection flags there, so it only works inside that activity.
 */
public class DynamicImageShow extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = DynamicImageShow.class.getName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Screen type read from "selected_nav". It picks the onCreateView branch, gates event
     * handling, and must be non-null by onCreateView, whose first statement dereferences it.
     */
    String desired_string;
    /**
     * Id of the source widget chosen before this screen. In monitor_view it is routed into the
     * tapped output; in airshow_view it is sent as the value of control 327 and matched against
     * each mapping's mapModeId.
     */
    String selectedWidgetId;
    /**
     * Zone reference handed to ZoneManager to list the zone's speaker and monitor outputs in the
     * two *_view modes.
     */
    String selectedZone;
    /**
     * Flag copied into MainActivity's airshow or monitor setting state in onCreate.
     */
    Boolean selectedState;
    GridView grid;
    /**
     * Second grid, used only by monitor_view and airshow_view. Every access is null-checked
     * because an inflated layout may lack it.
     */
    GridView gridAudio;
    View rootView;
    /**
     * adapter always feeds grid. adapter1 feeds gridAudio and is built only in the two *_view
     * modes, so it stays null elsewhere.
     */
    CustomGrid adapter;
    CustomGrid adapter1;
    /**
     * Layout params of gridAudio, kept in a field so the size chosen for the orientation can be
     * applied once the main grid is configured.
     */
    ViewGroup.LayoutParams layoutParams2;
    /**
     * Parses the JSON in map-mode events (controls 1 to 3 of type "76") and in AV-mapping events
     * (type "101").
     */
    private final Gson mGson = JsonTool.newGson();
    /**
     * Control 100 of the first moving-map source. Its data map items become the airshow grid
     * entries, and mItemList.get(position).getKey() is what a tap sends.
     */
    private ControlInfo mModeInfo;
    private List<DataMapType.ItemList.Item> mItemList;
    /**
     * First widget of type "101". It is registered in onStart, and only type-"101" events whose
     * instance matches it drive the active-output highlighting.
     */
    private WidgetInfo mAVMappingWidgetInfo;
    /**
     * Last source found with type "12" on layout "1". It is the target of control 100 when a
     * moving-map tile is tapped.
     */
    private WidgetInfo airshowMovingMapWidgetInfo;
    /**
     * Airshow sources set by setAirshowWidgetInfos. When present they take priority over
     * mWidgetInfo for listing outputs in airshow_view and in AV-mapping events.
     */
    private List<WidgetInfo> airshowWidgetInfos;
    /**
     * Source shown by monitor_view, looked up from selectedWidgetId in onCreateView or set through
     * setmWidgetInfo. It is registered in onStart, unregistered in onDestroy, and is the target of
     * control 410 for airshow broadcast modes.
     */
    private WidgetInfo mWidgetInfo = null;
    /**
     * When set, the airshow settings page takes its widget from this view type's widget ref;
     * otherwise it falls back to mAirshowSettingsWidgetInfo.
     */
    private WidgetViewType airshowSettingsViewType = null;
    private WidgetInfo mAirshowSettingsWidgetInfo = null;

    /**
     * Gson Type for List<MapModeDataItem>, needed because generic lists cannot be deserialised
     * from a plain class literal.
     */
    private final static Type  modeDataListType = new TypeToken<List<MapModeDataItem>>() {
    }.getType();
    /**
     * Gson Type for the AV-mapping list carried in the value of type "101" controls 322, 10 and
     * 230.
     */
    private final Type   mAVMappings   = new TypeToken<List<EventProcessor.AVMappingInfo>>(){}.getType();
    boolean gridClick=true;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    Fragment fragment;
    /**
     * Connections taken from CrewFragment. Index i lines up with ConnectivityListAdapter's status
     * list and with grid child i.
     */
    ArrayList<WidgetInfo> connectivityWidgetInfoList;
    /**
     * Last value of control 410 on type "76". An empty string means none has arrived, so nothing
     * is reapplied after a mode list refresh.
     */
    String selectedBroadcastAirshowMode = "";
    /**
     * Set in the airshow branch when a type "12" layout "1" source exists. It switches both the
     * adapter form and the tap behaviour to moving-map items.
     */
    private Boolean isMovingMapModeAvailable = false;
    /**
     * Zone sources reported disabled by control 238 (types 10, 15, 117) or reported "unavailable"
     * by control 231 (type 11). Created lazily on the first such event.
     */
    private List<OutputViewType.SourceList.Source> disabledEntOutputList =  null;
    /**
     * Type "11" sources last reported "available"; a source moves between this list and
     * ejectedBRList, which holds those reported "settings".
     */
    private List<OutputViewType.SourceList.Source> availableBRList =  null;
    private List<OutputViewType.SourceList.Source> ejectedBRList =  null;


    /**
     * Latest map modes from controls 1, 2 and 3 of type "76". Each list is kept so its old entries
     * can be removed from mapModesNames when a new list for the same control arrives.
     */
    List<MapModeDataItem> mode2DList = new ArrayList<>();
    List<MapModeDataItem> mode3DList = new ArrayList<>();
    List<MapModeDataItem> modeOtherList = new ArrayList<>();

    /**
     * Puts only the two param keys into the arguments. The keys that onCreate uses to pick a
     * screen ("selected_nav" and the rest) must be added by the caller before the fragment is
     * created.
     */
    public static DynamicImageShow newInstance(String param1, String param2) {
        DynamicImageShow fragment = new DynamicImageShow();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicImageShow() {
    }

    /**
     * Labels and icons handed to CustomGrid in monitor and airshow modes. Both arrays have 15
     * entries, and the two arrays of each label/icon pair below are also kept equal in length.
     */
    String[] web = {
            "FWD",
            "MID",
            "AFT",
            "DISC",
            "DISC",
            "CAMERA",
            "CAMERA",
            "MEDIA1",
            "MEDIA1",
            "WIRE",
            "WIRE",
            "MEDIA",
            "MEDIA",
            "MEDIA",
            "MEDIA"
    } ;
    int[] imageId = {
            R.drawable.v3light,
            R.drawable.v3monitor,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light,
            R.drawable.v3light
    };
    String[] monitorView_web = {
            "xyz",
            "name",
            "any"
    } ;
    int[] monitorView_imageId = {
            R.drawable.v3monitor,
            R.drawable.v3monitor,
            R.drawable.v3monitor
    };

    String[] audioView_web = {
            "xyz",
            "name",
            "any",
            "Home",
            "Now_Play",
            "Nothing"
    } ;

    int[] audioView_imageId = {
            R.drawable.v3speaker_blue,
            R.drawable.v3speaker_blue,
            R.drawable.v3speaker_blue,
            R.drawable.headsetblue,
            R.drawable.headsetblue,
            R.drawable.v3speaker_blue
    };

    /**
     * Settings tiles: 12 in portrait, shown in 3 columns (4 rows), and 10 in landscape, shown in 5
     * columns (2 rows).
     */
    String[] settings_str = {"1","2","3","4", "5","6","7","8", "9","10","11","12"};
    String[] settings_str_landscape = {"1","2","3","4", "5","6","7","8", "9","10"};
    int[] settings_imageId = {
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass
    };
    int[] settings_imageId_landscape = {
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass,
            R.drawable.v3speaker_bass
    };

    /**
     * GUI plan root read from CabinDesk in the monitor and airshow branches. When it is null, no
     * sources are collected.
     */
    private Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mMainNode = null;
    /**
     * Outputs of type "4" or "7" reported disabled by control 238. It stays null until the first
     * "true" arrives.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> disabledOutputs;
    /**
     * Union of the three per-kind lists below, rebuilt by sendSelectedOutputsUpdate and pushed to
     * both adapters as the active outputs.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectedOutputs;
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectedOutputsSpeakers;
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectedOutputsHeadsets;
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectedOutputsMonitors;
    /**
     * Outputs the current source can be routed to. Set only in monitor_view and airshow_view, and
     * registered or unregistered with the proxy alongside the screen.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> mOutputList;
    /**
     * Widgets shown in the monitor or airshow grid, in tile order. In monitor mode, index i is
     * also the index into MainActivity.monitorState.
     */
    private List<WidgetInfo> sources = new ArrayList<>();
    private List<WidgetInfo> tempSources = new ArrayList<>();
    /**
     * Zone source entries collected from the entertainment nodes, with duplicate widget refs
     * removed. Used to look up layout refs on tap and to match status events.
     */
    List<OutputViewType.SourceList.Source> widgetViewsOnZone;
    /**
     * Merged airshow map modes from controls 1 to 3 of type "76", in tile order. A tap at position
     * == size() is treated as the settings tile placed after them.
     */
    private List<MapModeDataItem> mapModesNames = new ArrayList<>();
    /**
     * Maps a camera group key (a data map item key list, or a widget label) to its image, so
     * grouped camera sources show one shared picture.
     */
    private Map<String, String>  imagesForGroupedSources = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, and desired_string stays null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            desired_string = bundle.getString("selected_nav");
            selectedWidgetId = bundle.getString("selected_widget_id");
            selectedZone = bundle.getString("selected_zone");
            selectedState = bundle.getBoolean("selected_state");
            // Looked up in onCreate so it is ready before onStart registers it.
            mAVMappingWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getFirstWidget("101");
            connectivityWidgetInfoList = CrewFragment.getConnectivityWidgetInfoList();
            // Mirrors the incoming flag into the activity, where getSettingsButtonAirshow and the
            // monitor screen read it after this fragment is gone.
            if("airshow".equals(desired_string)){
                setSettingsButtonAirshow(selectedState);
            }else if("monitor".equals(desired_string)){
                ((MainActivity)getActivity()).monitorSettingState = selectedState;
            }

            EventBus.register(this); // register  typed event receivers
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Walks every screen and output view of one entertainment node. It keeps the sources of output
     * views whose source list refers to "SourceGroupList" (case-insensitive) and skips output
     * views with no source list. Duplicates are dropped by equals, and order follows screen, then
     * output, then source.
     */
    private List<OutputViewType.SourceList.Source> getEntSourceList(EntertainmentNodeType entertainmentNode) {
        List<OutputViewType.SourceList.Source> outputViewsList = new ArrayList<>();
        for (EntertainmentNodeType.EntertainmentScreen screen : entertainmentNode.getEntertainmentScreen()) {
            for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : screen.getOutputView()) {
                if(outputView.getSourceList() != null) {
                    if(outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                        for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                            if(!outputViewsList.contains(source)) {
                                outputViewsList.add(source);
                            }
                        }
                    }
                }
            }
        }
        return outputViewsList;
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The connectivity layout replaces the default one; both must contain R.id.grid, while
        // gridAudio may be missing.
        rootView = inflater.inflate(R.layout.grid, container, false);
        if(desired_string.equalsIgnoreCase("connectivity_view")) {
            rootView = inflater.inflate(R.layout.grid_connectivity, container, false);
        }
        grid = (GridView) rootView.findViewById(R.id.grid);
        gridAudio = (GridView) rootView.findViewById(R.id.gridAudio);

        if(desired_string != null){
            if("monitor".equals(desired_string)) {
                sources = new ArrayList<>();
                widgetViewsOnZone = new ArrayList<>();
                mMainNode = CabinDesk.getInst().getGUIPlanMainNode();
                Boolean isCameraGroupRefExist = false;
                if (mMainNode != null) {
                    List<EntertainmentNodeType> entertainmentNodes = MainNodeUtil.getEntertainmentNodes(mMainNode);
                    for (EntertainmentNodeType entertainmentNodeType : entertainmentNodes) {
                        if(entertainmentNodeType.getLabel().equalsIgnoreCase("Cabin Entertainment")) {
                            // Sources of the node labelled "Cabin Entertainment" go to the front.
                            // Example: an earlier node gives [s1] and the Cabin node gives [s2,
                            // s3], so the list becomes [s2, s3, s1].
                            widgetViewsOnZone.addAll(0, getEntSourceList(entertainmentNodeType));
                        } else {
                            widgetViewsOnZone.addAll(getEntSourceList(entertainmentNodeType));
                        }
                    }
                    // Removes later entries whose widget ref equals an earlier one, ignoring case,
                    // so the first occurrence survives. The j-- re-checks the element that shifted
                    // into slot j. Example: [a, b, A] becomes [a, b].
                    for (int i = 0; i < widgetViewsOnZone.size(); i++) {
                        for (int j = i+1; j < widgetViewsOnZone.size(); j++) {
                            if (widgetViewsOnZone.get(i).getWidgetRef().equalsIgnoreCase(widgetViewsOnZone.get(j).getWidgetRef())) {
                                widgetViewsOnZone.remove(j);
                                j--;
                            }
                        }
                    }
                    // Keys already given a tile, so grouped camera sources sharing a key produce a
                    // single tile.
                    List<String> imageListToMap = new ArrayList<>(0);
                    for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                        WidgetInfo mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                        // On layout "3" every type except "12" and "23" is shown. On other
                        // layouts, types "76", "12" and "23" are filtered out, except that type
                        // "12" is kept on layout "1".
                        if(source.getLayoutRef().compareToIgnoreCase("3") == 0){
                            if(mWidgetInfo.getTypeId().compareToIgnoreCase("12") != 0 && mWidgetInfo.getTypeId().compareToIgnoreCase("23") != 0) {
                                sources.add(mWidgetInfo);
                            }
                        }else{
                            if(mWidgetInfo.getTypeId().compareToIgnoreCase("76") != 0 && mWidgetInfo.getTypeId().compareToIgnoreCase("12") != 0 && mWidgetInfo.getTypeId().compareToIgnoreCase("23") != 0) {
                                String idForImageMapping = "";
                                DataMapInfo dataMapInfo = null;
                                if (mWidgetInfo.getTypeId().compareToIgnoreCase("15") == 0 && source.getLayoutRef().compareToIgnoreCase("16") != 0) {
                                    // Only the last control's key list and data map survive the
                                    // loop. Example: controls with keys "A" then "B" give "B". Any
                                    // type "15" widget with at least one control turns on camera
                                    // grouping.
                                    for (Remoteconfiguration2.WidgetList.Widget.Control control : mWidgetInfo.obtainWidget().getControl()) {
                                        idForImageMapping = control.getDataMapItemKeyList();
                                        dataMapInfo = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo(control.getDataMapRef());
                                        isCameraGroupRefExist = true;
                                    }
                                    // With no key list, the label is the grouping key, so
                                    // differently labelled cameras stay separate.
                                    if (idForImageMapping.isEmpty()) {
                                        idForImageMapping = mWidgetInfo.getLabel();
                                    }
                                    // The second widget with the same key is skipped, and the
                                    // key's image is stored only once, from the first widget's
                                    // data map.
                                    if (!imageListToMap.contains(idForImageMapping)) {
                                        sources.add(mWidgetInfo);
                                        imageListToMap.add(idForImageMapping);
                                        if(dataMapInfo != null) {
                                            imagesForGroupedSources.put(idForImageMapping, dataMapInfo.getItemImg(idForImageMapping));
                                        }
                                    }
                                } else {
                                    sources.add(mWidgetInfo);
                                }
                            } else if (source.getLayoutRef().compareToIgnoreCase("1") == 0) {
                                if(mWidgetInfo.getTypeId().compareToIgnoreCase("12") == 0) {
                                    sources.add(mWidgetInfo);
                                }
                            }
                        }
                    }
                    // With the custom colour scheme, sources are reordered by SourceGroupList
                    // groups, last group first and members in group order. Sources in no group
                    // disappear. Example: groups G0[a], G1[b, c] with sources {a, c} give [c, a].
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                        Collection<WidgetGroupInfo> groupInfoList = CabinRemote.getApp().getConfigManager().getWidgetManager().obtainWidgetGroupListInfoMap().get("SourceGroupList").getWidgetGroupInfoList();
                        List<WidgetGroupInfo> widgetGroupInfoList = new ArrayList<>(groupInfoList);
                        for (int i = widgetGroupInfoList.size() - 1; i >= 0; i--) {
                            for (WidgetInfo info : widgetGroupInfoList.get(i).getMemberList()) {
                                if (sources.contains(info)) {
                                    tempSources.add(info);
                                }
                            }
                        }
                        sources = tempSources;
                    }
                }
                ((MainActivity)getActivity()).monitorState = new boolean[sources.size()];
                adapter = new CustomGrid(getActivity(),web,imageId,"monitor", sources,this);
                adapter.setEntertainmentOutputSources(widgetViewsOnZone);
                // Passes the camera grouping switch and the key-to-image map built above so the
                // adapter can draw grouped tiles.
                adapter.setGroupImagesForCameras(isCameraGroupRefExist,imagesForGroupedSources);
                fragment = new MonitorFragment();
            }else if ("airshow".equals(desired_string)) {
                sources = new ArrayList<>();
                widgetViewsOnZone = new ArrayList<>();
                mMainNode = CabinDesk.getInst().getGUIPlanMainNode();
                if (mMainNode != null) {
                    List<EntertainmentNodeType> entertainmentNodes = MainNodeUtil.getEntertainmentNodes(mMainNode);
                    for (EntertainmentNodeType entertainmentNodeType : entertainmentNodes) {
                        for (EntertainmentNodeType.EntertainmentScreen screen : entertainmentNodeType.getEntertainmentScreen()) {
                            for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : screen.getOutputView()) {
                                if(outputView.getSourceList() != null) {
                                    if(outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                                        for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                                            if(!widgetViewsOnZone.contains(source)) {
                                                widgetViewsOnZone.add(source);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for (int i = 0; i < widgetViewsOnZone.size(); i++) {
                        for (int j = i+1; j < widgetViewsOnZone.size(); j++) {
                            if (widgetViewsOnZone.get(i).getWidgetRef().equalsIgnoreCase(widgetViewsOnZone.get(j).getWidgetRef())) {
                                widgetViewsOnZone.remove(j);
                                j--;
                            }
                        }
                    }
                }

                if (mMainNode != null) {
                    for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                        WidgetInfo mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                        // Only type "12" on layout "1" qualifies; if several do, the last becomes
                        // airshowMovingMapWidgetInfo while the mode items come from the first.
                        if(mWidgetInfo.getTypeId().compareToIgnoreCase("12") == 0 && source.getLayoutRef().compareToIgnoreCase("1") == 0) {
                            sources.add(mWidgetInfo);
                            this.isMovingMapModeAvailable = true;
                            airshowMovingMapWidgetInfo = mWidgetInfo;
                        }
                    }
                }
                if(isMovingMapModeAvailable) {
                    mModeInfo =  sources.get(0).getControlInfo(100);
                    mItemList = mModeInfo.getDataMapInfo().getItemList();
                }

                // mapModesNames is filled only by type "76" events received since onCreate
                // registered, so airshowState is allocated here only if modes already arrived.
                if(mapModesNames.size() > 0) {
                    ((MainActivity) getActivity()).airshowState = new boolean[mapModesNames.size()];
                }
                // With a moving map the tiles are its data map items; otherwise they are the
                // broadcast map modes, followed by a settings tile built from the view type or
                // widget info.
                if(isMovingMapModeAvailable) {
                    adapter = new CustomGrid(getActivity(), web, imageId, "airshow", sources, null, mItemList, isMovingMapModeAvailable);
                } else {
                    adapter = new CustomGrid(getActivity(),web,imageId,"airshow", null, mapModesNames, airshowSettingsViewType, mAirshowSettingsWidgetInfo,this);
                }
                // When only a settings widget is set, the adapter receives it separately, because
                // the constructor above received the null view type.
                if(mAirshowSettingsWidgetInfo != null && airshowSettingsViewType == null) {
                    adapter.setAirshowSettingsWidgetInfo(mAirshowSettingsWidgetInfo);
                }
                fragment = new AirshowFragment();
            } else if("monitor_view".equals(desired_string)) {
                // monitor_view shows the zone's monitors in grid and its speakers in gridAudio,
                // both marked against the outputs this source can reach.
                mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(selectedWidgetId);
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> speakersOutputViewsForZoneRef = ZoneManager.getmZoneManager().getSpeakersOutputViewsForZoneRef(selectedZone);
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> monitorOutputViewsForZoneRef = ZoneManager.getmZoneManager().getMonitorOutputViewsForZoneRef(selectedZone);
                mOutputList = ZoneManager.getmZoneManager().getOutputViewsForSource(mWidgetInfo.getId());
                adapter = new CustomGrid(getActivity(), monitorView_web, monitorView_imageId, "monitor_view", null, null, monitorOutputViewsForZoneRef, mOutputList);
                adapter1 = new CustomGrid(getActivity(), audioView_web, audioView_imageId, "monitor_view", null, null, speakersOutputViewsForZoneRef, mOutputList);
                int orientation = this.getResources().getConfiguration().orientation;
                if(gridAudio != null) {
                    gridAudio.setVisibility(View.VISIBLE);
                    layoutParams2 = gridAudio.getLayoutParams();
                    // Portrait wraps content. Landscape fixes the grid to 350 by 500 pixels.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams2.height = GridView.LayoutParams.WRAP_CONTENT;

                    } else {
                        layoutParams2.height = 350;
                        layoutParams2.width = 500;
                    }
                }
                ViewGroup.LayoutParams  layoutParams = grid.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = GridView.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = 350;
                    layoutParams.width = 500;
                }
                // One column per output keeps every monitor in a single row.
                grid.setNumColumns(monitorOutputViewsForZoneRef.size());
                grid.setLayoutParams(layoutParams);
                gridClick = false;

                if(gridAudio != null) {
                    gridAudio.setLayoutParams(layoutParams2);
                    gridAudio.setAdapter(adapter1);
                    gridAudio.setNumColumns(speakersOutputViewsForZoneRef.size());
                }
            } else if("airshow_view".equals(desired_string)) {
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> speakersOutputViewsForZoneRef = ZoneManager.getmZoneManager().getSpeakersOutputViewsForZoneRef(selectedZone);
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> monitorOutputViewsForZoneRef = ZoneManager.getmZoneManager().getMonitorOutputViewsForZoneRef(selectedZone);
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> _outputList = new ArrayList<>();
                if(airshowWidgetInfos != null) {
                    for (WidgetInfo info : airshowWidgetInfos) {
                        List<OutputView> outputViewsForSource = ZoneManager.getmZoneManager().getOutputViewsForSource(info.getId());
                        for(OutputView view : outputViewsForSource) {
                            if(!_outputList.contains(view)) {
                                _outputList.add(view);
                            }
                        }
                    }
                }
                mOutputList = _outputList;
                adapter = new CustomGrid(getActivity(), monitorView_web, monitorView_imageId, "airshow_view", null, null, monitorOutputViewsForZoneRef, mOutputList);
                adapter1 = new CustomGrid(getActivity(), audioView_web, audioView_imageId, "airshow_view", null, null, speakersOutputViewsForZoneRef, mOutputList);
                int orientation = this.getResources().getConfiguration().orientation;
                if(gridAudio != null) {
                    gridAudio.setVisibility(View.VISIBLE);
                    layoutParams2 = gridAudio.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams2.height = GridView.LayoutParams.WRAP_CONTENT;

                    } else {
                        layoutParams2.height = 350;
                        layoutParams2.width = 500;
                    }
                }
                ViewGroup.LayoutParams  layoutParams = grid.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = GridView.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = 350;
                    layoutParams.width = 500;
                }
                grid.setNumColumns(monitorOutputViewsForZoneRef.size());
                grid.setLayoutParams(layoutParams);
                gridClick = false;

                if(gridAudio != null) {
                    gridAudio.setLayoutParams(layoutParams2);
                    gridAudio.setAdapter(adapter1);
                    gridAudio.setNumColumns(speakersOutputViewsForZoneRef.size());
                }
            } else if(desired_string.equalsIgnoreCase("settings_view")) {
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    adapter = new CustomGrid(getActivity(), settings_str, settings_imageId, "settings_view");
                    int height = getResources().getDisplayMetrics().heightPixels;
                    ViewGroup.LayoutParams  layoutParams = grid.getLayoutParams();
                    layoutParams.height =  (int) (height * 0.65);
                    grid.setLayoutParams(layoutParams);
                    grid.setNumColumns(3);
                    grid.setPadding(100, 0, 110, 0);
                } else {
                    adapter = new CustomGrid(getActivity(), settings_str_landscape, settings_imageId_landscape, "settings_view");
                    grid.setNumColumns(5);
                    grid.setPadding(30, 50, 40, 0);
                }
                grid.setHorizontalSpacing(20);
                grid.setVerticalSpacing(20);
                gridClick = false;

            }else if(desired_string.equalsIgnoreCase("connectivity_view")){
                int orientation = this.getResources().getConfiguration().orientation;
                // Labels and icons come from ConstantsManager, while the click status comes from
                // ConnectivityListAdapter by position.
                adapter = new CustomGrid(getActivity(),ConstantsManager.CONNECTIVITY_LIST,ConstantsManager.CONNECTION_ICONS,"connectivity_view");
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    grid.setNumColumns(1);
                }else{
                    // In landscape there is one column per configured connection, so they form a
                    // single row; with none configured the default column count remains.
                    if(connectivityWidgetInfoList != null && connectivityWidgetInfoList.size() > 0) {// only when connections are configured
                        int COLOMAN_COUNT = connectivityWidgetInfoList.size();
                        grid.setNumColumns(COLOMAN_COUNT);
                    }
                }
                gridClick = false;
            }
        }
        // If desired_string matched no branch, adapter stays null and the grid is empty. Both
        // grids use this fragment as listener, and gridOnClick tells them apart through the
        // adapter's nav type.
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        if(gridAudio != null) {
            gridAudio.setOnItemClickListener(this);
        }

        return rootView;
    }

    /**
     * Rebuilds the zone source list and decides on the first source whose widget type is "76":
     * true if its layout is "3", false otherwise. It also returns false when no main node or no
     * type "76" source exists. Example: type "76" sources on layout "5" then layout "3" give
     * false.
     */
    private boolean showAirshowBroadcast() {

        List<OutputViewType.SourceList.Source> widgetViewsOnZone = new ArrayList<>();
        Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode = CabinDesk.getInst().getGUIPlanMainNode();
        if (mainNode != null) {
            List<EntertainmentNodeType> entertainmentNodes = MainNodeUtil.getEntertainmentNodes(mainNode);
            for (EntertainmentNodeType entertainmentNodeType : entertainmentNodes) {
                for (EntertainmentNodeType.EntertainmentScreen screen : entertainmentNodeType.getEntertainmentScreen()) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : screen.getOutputView()) {
                        if(outputView.getSourceList() != null) {
                            if(outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                                for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                                    if(!widgetViewsOnZone.contains(source)) {
                                        widgetViewsOnZone.add(source);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        for(OutputViewType.SourceList.Source source: widgetViewsOnZone) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());

            if(widgetInfo.getTypeId().compareToIgnoreCase("76") == 0) {
                if (source.getLayoutRef().compareToIgnoreCase("3") == 0) {
                    Log.i(TAG, "HERE ::DONE");
                    return true;
                }else
                    return false;
            }
        }

        return false;
    }

    /**
     * Must be set before onCreateView for airshow_view, and is also read by the type "101" event
     * handling.
     */
    public void setAirshowWidgetInfos(List<WidgetInfo> airshowWidgetInfos) {
        this.airshowWidgetInfos = airshowWidgetInfos;
    }

    /**
     * index must lie within the array last allocated by onCreateView or handleDisableSource;
     * otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    private void setSettingsStateForMonitor(boolean state, int index) {
        ((MainActivity)getActivity()).monitorState[index] = state;
    }

    /**
     * airshowState is allocated only when map modes were known at view creation, so this can fail
     * if they arrived later.
     */
    private void setSettingsStateForAirshow(boolean state, int index) {
        ((MainActivity)getActivity()).airshowState[index] = state;
    }

    public boolean getSettingsStateForMonitor(int index) {
        return ((MainActivity)getActivity()).monitorState[index];
    }

    public boolean getSettingsStateForAirshow(int index) {
        return ((MainActivity)getActivity()).airshowState[index];
    }

    /**
     * Acts only when the stored flag for this position is set. It then replaces frame1 with a new
     * MonitorFragment for that source id, so the position must still match the current sources
     * order.
     */
    public void getSettingsStateStoredForMonitor(int position){
        if (((MainActivity) getActivity()).monitorState[position]) {
            fragment = new MonitorFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            setSettingsStateForMonitor(true, position);
            Bundle args = new Bundle();
            args.putString("selected_option", sources.get(position).getId());
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.frame1, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Same as the monitor variant, but passes the id of the map mode at this position to a new
     * AirshowFragment.
     */
    public void getSettingsStateStoredForAirshow(int position){
        if (((MainActivity) getActivity()).airshowState[position]) {
            fragment = new AirshowFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            setSettingsStateForAirshow(true, position);
            Bundle args = new Bundle();
            args.putString("selected_option", mapModesNames.get(position).getId());
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.frame1, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Kept on the activity so the state outlives this fragment when frame1 is replaced.
     */
    public void setSettingsButtonAirshow(boolean state){
        ((MainActivity) getActivity()).airshowSettingState = state;

    }

    public boolean getSettingsButtonAirshow(){
      return  ((MainActivity) getActivity()).airshowSettingState;
    }

    /**
     * Opens the airshow settings page in frame1 with the widget chosen the same way as the
     * settings tile in gridOnClick.
     */
    public void getAirshowSettingsButtonDetailsPage() {
        setSettingsButtonAirshow(true);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragment = new AirshowSettingsLayout4();
        WidgetInfo widgetInfo;
        if (airshowSettingsViewType != null) {
            widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(airshowSettingsViewType.getWidgetRef());
        }else {
            widgetInfo = mAirshowSettingsWidgetInfo;
        }
        ((AirshowSettingsLayout4) fragment).setmWidgetInfo(widgetInfo);
        fragmentTransaction.replace(R.id.frame1, fragment);
        fragmentTransaction.commit();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void gridOnClick(AdapterView<?> a, View view, int position, long id) {
        String stringName="";
        String desired_string_widget_id="";
        String itemKey = null;
        String layoutRef = "";
        String widgetRef = "";
        // The nav type comes from the tapped grid's adapter. Any other adapter leaves it empty, so
        // no branch runs.
        if (a.getAdapter() instanceof CustomGrid) {
            CustomGrid customGrid = (CustomGrid) a.getAdapter();
            stringName = customGrid.getNavType();
        }
        if(stringName.compareToIgnoreCase("monitor") == 0) {

            CustomGrid customGrid = (CustomGrid) a.getAdapter();
            // A disabled source only logs, and the grid stays visible.
            if (customGrid.isSourceDisabled(position)) {
                System.out.println("This monitor source is Disabled");
            } else {
            // The grid is hidden before frame1 is replaced, so the detail fragment takes its
            // place.
            a.setVisibility(View.GONE);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (stringName == "monitor") {
                desired_string_widget_id = sources.get(position).getId();
                setSettingsStateForMonitor(true, position);
                // The camera item key sent onward is the key list of the widget's last control,
                // matching the grouping key used in onCreateView.
                for (Remoteconfiguration2.WidgetList.Widget.Control control : sources.get(position).obtainWidget().getControl()) {
                    itemKey = control.getDataMapItemKeyList();
                }
            }

            // Uses the last zone entry whose widget id matches; both values stay empty if none
            // matches.
            for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                if (wi.getId().compareToIgnoreCase(desired_string_widget_id) == 0) {
                    layoutRef = source.getLayoutRef();
                    widgetRef = source.getWidgetRef();
                }
            }

            Bundle args = new Bundle();
            args.putString("selected_option", desired_string_widget_id);
            args.putString("CameraItemKey", itemKey);
            args.putString("layoutRef", layoutRef);
            args.putString("widgetRef", widgetRef);
            // Reuses the fragment created in onCreateView, or by a later navigation method, and
            // gives it the source id, camera key and layout and widget refs.
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.frame1, fragment);
            fragmentTransaction.commit();
        }

        } else if(stringName.compareToIgnoreCase("airshow") == 0) {
            // The broadcast check is redone on every tap, so it follows the current GUI plan.
            boolean state = showAirshowBroadcast();
            if(isMovingMapModeAvailable) {
                // Moving map: sends control 100 with the item key at this position to the
                // moving-map widget.
                CabinRemote.getApp().getCabinProxy().control(airshowMovingMapWidgetInfo,100,mItemList.get(position).getKey(), ButtonStatus.NONE.getValue());
            } else {
                // Example with 3 modes: positions 0 to 2 send control 410 with that mode's id when
                // broadcasting is on, while position 3 is the settings tile.
                if (state && position != mapModesNames.size()) {
                    Log.d(getClass().getSimpleName(), "mapModesNames.get(position).getId()::" + mapModesNames.get(position).getId());
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 410, mapModesNames.get(position).getId(), ButtonStatus.NONE.getValue());
                } else {
                    // The settings tile opens the settings page and returns before the
                    // mode-selection code below.
                    if (position == mapModesNames.size()) {
                        Log.d(getClass().getSimpleName(), "Airshow settings was pressed");
                        setSettingsButtonAirshow(true);
                        a.setVisibility(View.GONE);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragment = new AirshowSettingsLayout4();
                        WidgetInfo widgetInfo;
                        if (airshowSettingsViewType != null) {
                            widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(airshowSettingsViewType.getWidgetRef());
                        }else {
                            widgetInfo = mAirshowSettingsWidgetInfo;
                        }
                        ((AirshowSettingsLayout4) fragment).setmWidgetInfo(widgetInfo);
                        fragmentTransaction.replace(R.id.frame1, fragment);
                        fragmentTransaction.commit();
                        return;
                    }
                    // With broadcasting off, a mode tap hides the grid, flags the position, and
                    // opens AirshowFragment for that mode id.
                    a.setVisibility(View.GONE);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    if (stringName == "airshow") {
                        desired_string_widget_id = mapModesNames.get(position).getId();
                        setSettingsStateForAirshow(true, position);
                    }

                    Bundle args = new Bundle();
                    args.putString("selected_option", desired_string_widget_id);
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame1, fragment);
                    fragmentTransaction.commit();
                }
            }
        } else if(stringName.compareToIgnoreCase("monitor_view") == 0) {
            // Tapping an output routes the selected source into it and swaps its icon to the
            // selected image.
            ImageView gridImage = (ImageView) view.findViewById(R.id.grid_image);
            CustomGrid customGrid = (CustomGrid) a.getAdapter();
            OutputView outputView  = customGrid.getOutputViewList().get(position);
            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
            WidgetInfo wi2 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(selectedWidgetId);
            String img = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef()).getImg();
            if(img != null) {
                // "tv_idle" becomes "tv_selected", and "tv" becomes "tv_selected". A null name is
                // passed on unchanged.
                if (img.contains("idle")) {
                    img = img.replace("idle", "selected");
                } else {
                    img = img + "_selected";
                }
            }
            Bitmap imageByName =  CabinRemote.getResourceManager().getImageBitmap(img, ImageKind.NONE);
            gridImage.setImageBitmap(imageByName);
            // The source-select control id depends on the output widget's type.
            int controlIdSrcSel = IdValue.getControlId_MAIN_SOURCE_SELECT(wi1.getTypeInfo().getIdInt());
            // For type "15" sources, an open transport control instance decides which widget key
            // is routed and learns the target output; without one, the selected source's own key
            // is used.
            if(wi2.getTypeId().compareToIgnoreCase("15") == 0) {
                CameraTransportControls instance = CameraTransportControls.getInstance();
                if(instance != null) {
                    instance.setOutPutWidgetInfo(wi1);
                    CabinRemote.getApp().getCabinProxy().control(wi1, controlIdSrcSel, instance.getmWidgetInfo().getWidgetInstanceKey(), null);
                    Log.d(TAG, "Selected " + selectedWidgetId + " into output " + outputView.getWidgetRef());
                } else {
                    CabinRemote.getApp().getCabinProxy().control(wi1, controlIdSrcSel, wi2.getWidgetInstanceKey(), null);
                }
            } else {
                CabinRemote.getApp().getCabinProxy().control(wi1, controlIdSrcSel, wi2.getWidgetInstanceKey(), null);
                Log.d(TAG, "Selected " + selectedWidgetId + " into output " + outputView.getWidgetRef());
            }
            
        } else if(stringName.compareToIgnoreCase("airshow_view") == 0) {
            ImageView gridImage = (ImageView) view.findViewById(R.id.grid_image);
            CustomGrid customGrid = (CustomGrid) a.getAdapter();
            OutputView outputView  = customGrid.getOutputViewList().get(position);
            WidgetInfo widgetInfo = null;
            for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                if (widgetInfo.getTypeId().compareToIgnoreCase("76") == 0) {
                    break;
                }
            }
            // The output's icon swaps the same way as in monitor_view.
            String img = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef()).getImg();
            if(img != null) {
                if (img.contains("idle")) {
                    img = img.replace("idle", "selected");
                } else {
                    img = img + "_selected";
                }
            }
            Bitmap imageByName =  CabinRemote.getResourceManager().getImageBitmap(img, ImageKind.NONE);
            gridImage.setImageBitmap(imageByName);
            Log.d(TAG, "Selected " + selectedWidgetId + " into output " + outputView.getWidgetRef());
            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
            int controlIdSrcSel = IdValue.getControlId_MAIN_SOURCE_SELECT(wi1.getTypeInfo().getIdInt());
            // Control 327 carries the chosen id first, then source select routes "23." plus the
            // output's instance id. Event handling for control 230 recognises that form when it
            // marks active outputs.
            CabinRemote.getApp().getCabinProxy().control(wi1, 327, selectedWidgetId, null);
            CabinRemote.getApp().getCabinProxy().control(wi1, controlIdSrcSel, "23." + wi1.getInstanceId(), null);
        } else if (stringName.compareToIgnoreCase("connectivity_view") == 0) {
            TextView grid_text = (TextView) view.findViewById(R.id.grid_text);
            ImageView grid_image = (ImageView) view.findViewById(R.id.grid_image);
            ImageView grid_dot = (ImageView) view.findViewById(R.id.grid_dot);

            int white = getResources().getColor(R.color.White);
            int green = getResources().getColor(R.color.LimeGreen);
            int grey = getResources().getColor(R.color.highlighted_cr3);
            // Status at index i belongs to connection i. A null or empty list means no
            // connections, and the tap is ignored.
            ArrayList<String> statusList = ConnectivityListAdapter.getStatusList();
            if(statusList == null || statusList.size() == 0){//No Connections configured or registered. Do nothing
                return;
            }

            String status = statusList.get(position);
            // The tile is updated at once, and then control 40 is sent with "true". A later type
            // "6" control 40 or 41 event sets the final status, and CrewFragment's list is updated
            // here as well.
            if(status.equalsIgnoreCase("Available")) {
                grid_text.setText("Connected");
                grid_image.setColorFilter(grey);
                grid_dot.setColorFilter(green);
                // request the connection; the status update is handled in onControlMessageReceived()
                WidgetInfo wi1 = connectivityWidgetInfoList.get(position);
                CabinRemote.getApp().getCabinProxy().control(wi1, 40, "true", ButtonStatus.NONE.getValue());
                // update CrewFragment remote device list
                updateLists(position,"Connected");
            }else if(status.equalsIgnoreCase("Connected")) {

                grid_text.setText("Available");
                grid_image.clearColorFilter();
                grid_dot.setColorFilter(white);
                // request the disconnection; the status update is handled in onControlMessageReceived()
                WidgetInfo wi1 = connectivityWidgetInfoList.get(position);
                CabinRemote.getApp().getCabinProxy().control(wi1, 40, "false", ButtonStatus.NONE.getValue());
                // update crewfragment remote device list
                updateLists(position,"Available");
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void updateLists(int position, String status) {
        // Writes the new status into CrewFragment's card list at the same index.
        CrewFragment.getCrewCardList().refreshList(position,status);
    }


    public void onButtonPressed(Uri uri) {
        // Does nothing after onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared transport control instance, so later taps and mapping events no longer
        // route through it.
        CameraTransportControls transportControls = CameraTransportControls.getInstance();
        if (transportControls != null) {
            transportControls.clearObject();
        }
    }

    /**
     * Unregisters the same groups of widgets that onStart registers, then unregisters the outputs
     * and the EventBus receiver.
     */
    @Override
    public void onDestroy() {
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        if (mAVMappingWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mAVMappingWidgetInfo);
        }

        if (connectivityWidgetInfoList != null && connectivityWidgetInfoList.size() > 0) {
            for (WidgetInfo widgetInfo : connectivityWidgetInfoList) {
                if (widgetInfo != null) {
                    CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
                }
            }
        }

        if (widgetViewsOnZone != null && widgetViewsOnZone.size() > 0) {
            for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                if (source != null) {
                    WidgetInfo widgetInfo= CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                    CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
                }
            }
        }

        unregisterOutputsWidgets();
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers with the cabin proxy each widget this screen controls or watches: the selected
        // source, the type "101" widget, each connection, each zone source and each reachable
        // output.
        EventBus.register(this); // register  typed event receivers
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
        if (mAVMappingWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mAVMappingWidgetInfo);
        }

        if (connectivityWidgetInfoList != null && connectivityWidgetInfoList.size() > 0) {
            for (WidgetInfo widgetInfo : connectivityWidgetInfoList) {
                if (widgetInfo != null) {
                    CabinRemote.getApp().getCabinProxy().register(widgetInfo);
                }
            }
        }

        if (widgetViewsOnZone != null && widgetViewsOnZone.size() > 0) {
            for (OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                if (source != null) {
                    WidgetInfo widgetInfo= CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                    CabinRemote.getApp().getCabinProxy().register(widgetInfo);
                }
            }
        }

        registerOutputsWidgets();

    }
    /**
     * Does nothing when mOutputList is null, which is the case outside monitor_view and
     * airshow_view.
     */
    public void registerOutputsWidgets() {
        if(mOutputList != null) {
            for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : mOutputList) {
                WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                CabinRemote.getApp().getCabinProxy().register(wi);
            }
        }
    }
    public void unregisterOutputsWidgets() {
        if(mOutputList != null) {
            for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : mOutputList) {
                WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                CabinRemote.getApp().getCabinProxy().unregister(wi);
            }
        }
    }

    /**
     * Finds the first source whose type and instance match, ignoring case. It removes that source
     * and the first zone entry with the same widget id, then resizes monitorState to the new count
     * with every flag false. Example: removing b from [a, b, c] leaves 2 flags, and c moves to
     * index 1.
     */
    private void handleDisableSource(String widgetTypeId, String instanceId) {
        int index = -1;
        for(int i = 0 ; i < sources.size() ; i++) {
            if(sources.get(i).getTypeId().compareToIgnoreCase(widgetTypeId) == 0) {
                if(sources.get(i).getInstanceId().compareToIgnoreCase(instanceId) == 0) {
                    index = i ;
                    break;
                }
            }
        }
        if(index != -1) {
            WidgetInfo removed = sources.remove(index);
            for (int i = 0; i < widgetViewsOnZone.size(); i++) {
                WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsOnZone.get(i).getWidgetRef());
                if (wi != null && wi.getId().equalsIgnoreCase(removed.getId())) {
                    widgetViewsOnZone.remove(i);
                    break;
                }
            }
        }
        ((MainActivity)getActivity()).monitorState = new boolean[sources.size()];
        // The adapter is rebound as well as notified, so the grid redraws with the shortened
        // lists.
        if(adapter != null) {
            adapter.setEntertainmentOutputSources(widgetViewsOnZone);
            adapter.setWidgetInfos(sources);
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        String widgetTypeId = event.response.getWidgetTypeId();
        String instanceId = event.response.getInstanceId();
        if("monitor".equals(desired_string)) {
            // Control 901 with "true" permanently removes the source from the monitor grid. Any
            // other value changes nothing.
            if(901 == event.response.getControlIdInt() && widgetViewsOnZone != null) {
                String value = event.response.getValue();
                if(value.compareToIgnoreCase("true") == 0) {
                    handleDisableSource(widgetTypeId, instanceId);
                }
            }
        }

        // Control 238 toggles the first zone source with the same instance and type: "true"
        // disables it and any other value re-enables it.
        if("10".equalsIgnoreCase(widgetTypeId) || "15".equalsIgnoreCase(widgetTypeId) || "117".equalsIgnoreCase(widgetTypeId)) {
            if (238 == event.response.getControlIdInt() && widgetViewsOnZone != null) {
                if(disabledEntOutputList == null) {
                    disabledEntOutputList = new ArrayList<>();
                }
                for(OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                    WidgetInfo mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                    if(mWidgetInfo.getInstanceId().equalsIgnoreCase(event.response.getInstanceId()) && mWidgetInfo.getTypeId().equalsIgnoreCase(event.response.getWidgetTypeId())) {
                        if (event.response.getValue().equalsIgnoreCase("true")) {
                            if(!disabledEntOutputList.contains((source))) {
                                disabledEntOutputList.add(source);
                            }
                        } else {
                            if(disabledEntOutputList.contains(source)) {
                                disabledEntOutputList.remove(source);
                            }
                        }
                        break;
                    }
                }

                if (adapter != null) {
                    adapter.setDisabledEntSource(disabledEntOutputList);
                    grid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // For type "11" control 231, "unavailable" disables the source. Any other value re-enables
        // it, "available" and "settings" also move it between the available and ejected lists, and
        // other values leave those lists as they were.
        if("11".equalsIgnoreCase(widgetTypeId)) {
            if (231 == event.response.getControlIdInt() && widgetViewsOnZone != null) {
                if(disabledEntOutputList == null) {
                    disabledEntOutputList = new ArrayList<>();
                }
                if(availableBRList == null) {
                    availableBRList = new ArrayList<>();
                }
                if (ejectedBRList == null) {
                    ejectedBRList = new ArrayList<>();
                }

                for(OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                    WidgetInfo mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                    if(mWidgetInfo.getInstanceId().equalsIgnoreCase(event.response.getInstanceId()) && mWidgetInfo.getTypeId().equalsIgnoreCase(event.response.getWidgetTypeId())) {
                        String value = event.response.getValue();
                        if (value.equalsIgnoreCase("unavailable")) {
                            if(!disabledEntOutputList.contains((source))) {
                                disabledEntOutputList.add(source);
                            }
                        } else {
                            if(disabledEntOutputList.contains(source)) {
                                disabledEntOutputList.remove(source);
                            }

                            if(value.equalsIgnoreCase("available")) {
                                if(!availableBRList.contains((source))) {
                                    availableBRList.add(source);
                                }
                                if (ejectedBRList.contains(source)) {
                                    ejectedBRList.remove(source);
                                }
                            } else if(value.equalsIgnoreCase("settings")) {
                                if(!ejectedBRList.contains((source))) {
                                    ejectedBRList.add(source);
                                }
                                if (availableBRList.contains(source)) {
                                    availableBRList.remove(source);
                                }
                            }
                        }
                        break;
                    }
                }

                if (adapter != null) {
                    adapter.setAvailableBRList(availableBRList);
                    adapter.setEjectedBRList(ejectedBRList);
                    adapter.setDisabledEntSource(disabledEntOutputList);
                    grid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Unlike the blocks above there is no break, so every output matching the integer instance
        // and type is toggled.
        if(("4".compareToIgnoreCase(widgetTypeId) == 0) || ("7".compareToIgnoreCase(widgetTypeId) == 0)) {
            if (event.response.getControlIdInt() == 238) {
                if (mOutputList != null) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : mOutputList) {
                        WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                        if ((wi.getInstanceIdInt() == event.response.getInstanceIdInt()) && (event.response.getWidgetTypeIdInt() == wi.getTypeIdInt())) {
                            if ("true".compareToIgnoreCase(event.response.getValue()) == 0) {
                                if (disabledOutputs == null) {
                                    disabledOutputs = new ArrayList<>();
                                }
                                if (!disabledOutputs.contains(outputView)) {
                                    disabledOutputs.add(outputView);
                                }
                            } else {
                                if (disabledOutputs != null && disabledOutputs.size() > 0) {
                                    disabledOutputs.remove(outputView);
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    // disabledOutputs may still be null here if no "true" has arrived.
                    adapter.setDisabledOutputs(disabledOutputs);
                    adapter.notifyDataSetChanged();
                    grid.setAdapter(adapter);
                }
                if(adapter1 != null) {
                    adapter1.setDisabledOutputs(disabledOutputs);
                    adapter1.notifyDataSetChanged();
                    gridAudio.setAdapter(adapter1);
                }
            }
        }


        // The value names the moving map's current item, which the adapter marks.
        if("12".equalsIgnoreCase(widgetTypeId) && event.response.getControlIdInt() == 100 && adapter != null) {
            adapter.setMovingMapModeItem(event.response.getValue());
            adapter.notifyDataSetChanged();
            grid.setAdapter(adapter);
        }

        if("76".equals(widgetTypeId)) {
            int control_id = event.response.getControlIdInt();
            // Remembers the broadcast mode so it can be reapplied after later mode list refreshes.
            if(control_id == 410) {
                selectedBroadcastAirshowMode = event.response.getValue();
                if (adapter != null) {
                    adapter.setSelectedAirshowMode(selectedBroadcastAirshowMode);
                    adapter.updateAirhowList(mapModesNames);
                    adapter.notifyDataSetChanged();
                    grid.setAdapter(adapter);
                }
            }
            // Controls 1, 2 and 3 each carry a JSON list of map modes. Null, empty or empty-list
            // payloads end the handler.
            if (control_id == 1 ||
                    control_id == 2 ||
                    control_id == 3) {
                String modeDataListItemForRemove = event.response.getValue();
                if(modeDataListItemForRemove == null) {
                    return;
                }
                if(modeDataListItemForRemove.isEmpty()) {
                    return;
                }
                List<MapModeDataItem> mapModeData = null;
                if (control_id != 410) {
                    mapModeData = mGson.fromJson(event.response.getValue(), modeDataListType);
                    if(mapModeData == null) {
                        return;
                    }
                    if(mapModeData.isEmpty()) {
                        return;
                    }
                    // Drops modes whose name is empty or "unknown" before they are merged.
                    List<MapModeDataItem> finalapModeData = new ArrayList<>();
                    for (MapModeDataItem map : mapModeData) {
                        if(!map.getName().isEmpty() && map.getName().compareToIgnoreCase("unknown") != 0) {
                            finalapModeData.add(map);
                        }
                    }
                    mapModeData.clear();
                    mapModeData.addAll(finalapModeData);
                }
                List<MapModeDataItem> modeDataListForRemove = null;
                // Each control's previous list is saved for removal and replaced by the new data.
                switch (control_id) {
                    case 1:
                        if(mode2DList != null && mode2DList.size() > 0) {
                            modeDataListForRemove = new ArrayList<>();
                            modeDataListForRemove.addAll(mode2DList);
                        }
                        mode2DList = new ArrayList<>();
                        mode2DList.addAll(mapModeData);
                        break;
                    case 2:
                        if(mode3DList != null && mode3DList.size() > 0) {
                            modeDataListForRemove = new ArrayList<>();
                            modeDataListForRemove.addAll(mode3DList);
                            mode3DList.clear();
                            mode3DList.addAll(mapModeData);
                        }
                        mode3DList = new ArrayList<>();
                        mode3DList.addAll(mapModeData);
                        break;
                    case 3:
                        if(modeOtherList != null && modeOtherList.size() > 0) {
                            modeDataListForRemove = new ArrayList<>();
                            modeDataListForRemove.addAll(modeOtherList);
                            modeOtherList.clear();
                            modeOtherList.addAll(mapModeData);
                        }
                        modeOtherList = new ArrayList<>();
                        modeOtherList.addAll(mapModeData);
                        break;
                    default:
                }

                // Example: mapModesNames is [A, B, C], the old 2D list was [A, B] and the new one
                // is [B, D]. Removing gives [C], and adding without duplicates gives [C, B, D], so
                // tile positions shift.
                if(modeDataListForRemove != null && mapModesNames  != null && !mapModesNames.isEmpty()) {
                    mapModesNames.removeAll(modeDataListForRemove);
                }

                if(mapModesNames  == null){
                    mapModesNames = new ArrayList<>();
                }
                if(!mapModeData.isEmpty()) {
                    for (MapModeDataItem map : mapModeData) {
                        if(mapModesNames.isEmpty()) {
                            if(!map.getName().equalsIgnoreCase("unknown")) {
                                mapModesNames.add(map);
                            }
                        } else if (!mapModesNames.contains(map)  && !map.getName().equalsIgnoreCase("unknown")) {
                            mapModesNames.add(map);
                        }
                    }
                }

                if (adapter != null) {
                    adapter.updateAirhowList(mapModesNames);
                    adapter.notifyDataSetChanged();
                    grid.setAdapter(adapter);
                    // Reapplied after rebinding so the highlighted broadcast mode survives the
                    // refresh.
                    if(!selectedBroadcastAirshowMode.equalsIgnoreCase("")) {
                        adapter.setSelectedAirshowMode(selectedBroadcastAirshowMode);
                    }
                }

            }
        }

        // Only the type "101" widget looked up in onCreate counts, and only on the two *_view
        // screens.
        if((mAVMappingWidgetInfo != null) && ("101".equals(widgetTypeId)) && ( mAVMappingWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList;

            if(!(desired_string.compareToIgnoreCase("monitor_view") == 0 || desired_string.compareToIgnoreCase("airshow_view") == 0)) {
                return;
            }

            // Controls 322, 10 and 230 carry AV mappings for headsets, speakers and monitors. Each
            // rebuilds that kind's active outputs.
            switch(event.response.getControlIdInt()) {
                case 322:
                    outputViewList = new ArrayList<>();
                    // Candidate outputs come from every airshow widget when they are set,
                    // otherwise from the selected source.
                    if(airshowWidgetInfos != null) {
                        for (WidgetInfo info : airshowWidgetInfos) {
                            List<OutputView> outputViewsForSource = ZoneManager.getmZoneManager().getOutputViewsForSource(info.getId());
                            for(OutputView view : outputViewsForSource) {
                                if(!outputViewList.contains(view)) {
                                    outputViewList.add(view);
                                }
                            }
                        }
                    } else if (mWidgetInfo != null) {
                        outputViewList = ZoneManager.getmZoneManager().getOutputViewsForSource(mWidgetInfo.getId());
                    }
                    List<EntertainmentNodeType.EntertainmentScreen.OutputView> activeOutputAVMap = new ArrayList<>();
                    try {
                        // An output is active when a mapping's mainSource is the source's instance
                        // key and the output's instance key equals devId.devInst. Example: devId 4
                        // with devInst 1 marks the output whose key is "4.1".
                        List<EventProcessor.AVMappingInfo> avMappings = mGson.fromJson(event.response.getValue(), mAVMappings);
                        for (int i = 0; i < avMappings.size(); i++) {
                            EventProcessor.AVMappingInfo info = avMappings.get(i);
                            if (info.mainSource == null || info.mainSource.isEmpty()) {
                                continue;
                            }
                            if (mWidgetInfo != null) {
                                if (info.mainSource.compareToIgnoreCase(mWidgetInfo.getWidgetInstanceKey()) == 0) {
                                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                        WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                        if (wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0) {
                                            activeOutputAVMap.add(outputView);
                                        }
                                    }
                                }
                            } else if (airshowWidgetInfos != null) {
                                for (WidgetInfo info1 : airshowWidgetInfos) {
                                    if (info.mainSource.compareToIgnoreCase(info1.getWidgetInstanceKey()) == 0) {
                                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                            if (wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0) {
                                                activeOutputAVMap.add(outputView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        sendSelectedOutputsUpdate(activeOutputAVMap, "headset");
                    }catch (Exception exception) {
                        com.galtebex.venue.cabinremote.Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + exception.getMessage());
                    }
                    break;

                case 10:
                    outputViewList = new ArrayList<>();
                    if(airshowWidgetInfos != null) {
                        for (WidgetInfo info : airshowWidgetInfos) {
                            List<OutputView> outputViewsForSource = ZoneManager.getmZoneManager().getOutputViewsForSource(info.getId());
                            for(OutputView view : outputViewsForSource) {
                                if(!outputViewList.contains(view)) {
                                    outputViewList.add(view);
                                }
                            }
                        }
                    } else if (mWidgetInfo != null) {
                        outputViewList = ZoneManager.getmZoneManager().getOutputViewsForSource(mWidgetInfo.getId());
                    }
                    // Same matching as the headset case, and the result replaces only the speaker
                    // part of the selection.
                    List<EntertainmentNodeType.EntertainmentScreen.OutputView> activeOutputsForSpeaker = new ArrayList<>();
                    try {
                        List<EventProcessor.AVMappingInfo> avMappings = mGson.fromJson(event.response.getValue(), mAVMappings);
                        for (int i = 0; i < avMappings.size(); i++) {
                            EventProcessor.AVMappingInfo info = avMappings.get(i);
                            if (info.mainSource == null || info.mainSource.isEmpty()) {
                                continue;
                            }
                            if (mWidgetInfo != null) {
                                if (info.mainSource.compareToIgnoreCase(mWidgetInfo.getWidgetInstanceKey()) == 0) {
                                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                        WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                        if ((wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0)) {
                                            activeOutputsForSpeaker.add(outputView);
                                        }
                                    }
                                }
                            } else if (airshowWidgetInfos != null) {
                                for (WidgetInfo info1 : airshowWidgetInfos) {
                                    if (info.mainSource.compareToIgnoreCase(info1.getWidgetInstanceKey()) == 0) {
                                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                            if (wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0) {
                                                activeOutputsForSpeaker.add(outputView);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        sendSelectedOutputsUpdate(activeOutputsForSpeaker, "speaker");

                    }catch (Exception exception) {
                        com.galtebex.venue.cabinremote.Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + exception.getMessage());
                    }

                    break;

                case 230:
                    outputViewList = new ArrayList<>();
                    if(airshowWidgetInfos != null) {
                        for (WidgetInfo info : airshowWidgetInfos) {
                            List<OutputView> outputViewsForSource = ZoneManager.getmZoneManager().getOutputViewsForSource(info.getId());
                            for(OutputView view : outputViewsForSource) {
                                if(!outputViewList.contains(view)) {
                                    outputViewList.add(view);
                                }
                            }
                        }
                    } else if (mWidgetInfo != null) {
                        outputViewList = ZoneManager.getmZoneManager().getOutputViewsForSource(mWidgetInfo.getId());
                    }
                    List<EntertainmentNodeType.EntertainmentScreen.OutputView> activeOutputsForMonitors = new ArrayList<>();
                    try {
                        List<EventProcessor.AVMappingInfo> avMappings = mGson.fromJson(event.response.getValue(), mAVMappings);
                        for (int i = 0; i < avMappings.size(); i++) {
                            EventProcessor.AVMappingInfo info = avMappings.get(i);
                            if (info.mainSource == null || info.mainSource.isEmpty()) {
                                continue;
                            }
                            if (mWidgetInfo != null) {
                                // A monitor also counts as active when the open transport control
                                // reports the mapping's source as available; that control then
                                // learns the matching output.
                                CameraTransportControls instance = CameraTransportControls.getInstance();
                                boolean _isMonitor = (instance != null && instance.isSourceAvailable(info.mainSource));
                                if (info.mainSource.compareToIgnoreCase(mWidgetInfo.getWidgetInstanceKey()) == 0 || _isMonitor) {
                                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                        WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                        if ((wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0)) {
                                            activeOutputsForMonitors.add(outputView);
                                            if(_isMonitor)
                                                instance.setOutPutWidgetInfo(wi1);
                                        }
                                    }
                                }
                            } else if(airshowWidgetInfos != null) {
                                // For airshow sources, a mapping counts only when its mapModeId
                                // equals selectedWidgetId.
                                for (WidgetInfo info1 : airshowWidgetInfos) {
                                    if (info.mainSource.compareToIgnoreCase(info1.getWidgetInstanceKey()) == 0) {
                                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                            if (wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0
                                                    && selectedWidgetId != null && info.mapModeId != null && selectedWidgetId.compareToIgnoreCase(info.mapModeId) == 0) {
                                                activeOutputsForMonitors.add(outputView);
                                            }
                                        }
                                    } else {
                                        // the output shows the airshow on its own instance
                                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewList) {
                                            // When mainSource is not an airshow widget, it must be
                                            // "23." plus this output's instance id, the value sent
                                            // by an airshow_view tap.
                                            WidgetInfo wi1 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
                                            if (wi1.getWidgetInstanceKey().compareToIgnoreCase(info.devId + "." + info.devInst) == 0
                                                    && ("23." + wi1.getInstanceId()).compareToIgnoreCase(info.mainSource) == 0
                                                    && selectedWidgetId != null && info.mapModeId != null && selectedWidgetId.compareToIgnoreCase(info.mapModeId) == 0) {
                                                activeOutputsForMonitors.add(outputView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        sendSelectedOutputsUpdate(activeOutputsForMonitors, "monitor");

                    }catch (Exception exception) {
                        com.galtebex.venue.cabinremote.Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + exception.getMessage());
                    }

                    break;
                default:
                    break;
            }
        }


      // Connection events match by instance number alone, and index i ties together the widget,
      // the status list entry and the grid child.
      if("6".equals(widgetTypeId) && desired_string.equalsIgnoreCase("connectivity_view")) {
          if (connectivityWidgetInfoList != null && connectivityWidgetInfoList.size() > 0 ) {
              ArrayList<String> statusList = ConnectivityListAdapter.getStatusList();
              for(int i = 0; i < connectivityWidgetInfoList.size(); i++) {
                  WidgetInfo widgetInfo = connectivityWidgetInfoList.get(i);
                  if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                      switch (event.response.getControlIdInt()) {
                          case 40:
                          case 41: {
                              // "true" means connected and anything else means available. This
                              // overrides the status set when the tile was tapped.
                              boolean isConnected = event.response.getValue().compareToIgnoreCase("true") == 0;
                              if (isConnected) {
                                  if (i < statusList.size()) {
                                      statusList.set(i, "Connected");
                                  }
                              } else {
                                  if (i < statusList.size()) {
                                      statusList.set(i, "Available");
                                  }
                              }
                              // Redraws only the grid child at index i rather than rebinding the
                              // whole adapter.
                              if (adapter != null && grid != null) {
                                  adapter.updateConnectionList(isConnected, grid.getChildAt(i));
                              }
                          }
                          break;
                      }
                  }
              }
          }
      }
    }

    /**
     * Each kind's previous contribution is removed before the new one is added, so an update
     * replaces only its own kind. Example: speakers [s1] and monitors [m1] give [s1, m1]; a
     * speaker update [s2] gives [m1, s2]. An unknown kind changes nothing but still refreshes the
     * adapters.
     */
    private void sendSelectedOutputsUpdate(List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList,String type) {
        if(selectedOutputs == null) {
            selectedOutputs = new ArrayList<>();
        }
        switch (type) {
            case "speaker":
                if(selectedOutputsSpeakers == null) {
                    selectedOutputsSpeakers = new ArrayList<>();
                } else {
                    selectedOutputs.removeAll(selectedOutputsSpeakers);
                }
                selectedOutputsSpeakers.clear();
                selectedOutputsSpeakers.addAll(outputViewList);
                selectedOutputs.addAll(selectedOutputsSpeakers);
                break;

            case "headset":
                if(selectedOutputsHeadsets == null) {
                    selectedOutputsHeadsets = new ArrayList<>();
                } else {
                    selectedOutputs.removeAll(selectedOutputsHeadsets);
                }
                selectedOutputsHeadsets.clear();
                selectedOutputsHeadsets.addAll(outputViewList);
                selectedOutputs.addAll(selectedOutputsHeadsets);
                break;
            case "monitor":
                if(selectedOutputsMonitors == null) {
                    selectedOutputsMonitors = new ArrayList<>();
                } else {
                    selectedOutputs.removeAll(selectedOutputsMonitors);
                }
                selectedOutputsMonitors.clear();
                selectedOutputsMonitors.addAll(outputViewList);
                selectedOutputs.addAll(selectedOutputsMonitors);
                break;
            default:
                break;
        }
        // Both grids get the same combined list, and each adapter marks the entries it holds.
        if (adapter != null) {
            adapter.setActiveOutputs(selectedOutputs);
            adapter.notifyDataSetChanged();
            grid.setAdapter(adapter);
        }

        if (adapter1 != null) {
            adapter1.setActiveOutputs(selectedOutputs);
            adapter1.notifyDataSetChanged();
            gridAudio.setAdapter(adapter1);
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        // Both grid ids lead to the same handler, which tells the grids apart by their adapter's
        // nav type.
        switch (a.getId()) {
            case R.id.grid:
                gridOnClick(a, view, position, id);
                break;
            case R.id.gridAudio:
                gridOnClick(a, view, position, id);
                break;
            default:
                break;
        }
    }
    /**
     * Resolves a resource id by name through Resources.getIdentifier, which returns 0 when no
     * match exists. Any exception is rethrown as a RuntimeException.
     */
    public static int getResourseId(Context context, String pVariableName,String defType, String packageName)
            throws RuntimeException {
        try {
            return context.getResources().getIdentifier(pVariableName, defType, packageName);
        } catch (Exception e) {
            throw new RuntimeException("Error getting Resource ID.", e);
        }
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * Must be set before onStart to be registered with the proxy, and it decides how monitor_view
     * and the AV-mapping events match sources.
     */
    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    public WidgetViewType getAirshowSettingsViewType() {
        return airshowSettingsViewType;
    }

    /**
     * When set before a tap, it overrides mAirshowSettingsWidgetInfo as the settings page's widget
     * source.
     */
    public void setAirshowSettingsViewType(WidgetViewType airshowSettingsViewType) {
        this.airshowSettingsViewType = airshowSettingsViewType;
    }

    public WidgetInfo getmAirshowSettingsWidgetInfo() {
        return mAirshowSettingsWidgetInfo;
    }

    public void setmAirshowSettingsWidgetInfo(WidgetInfo mAirshowSettingsWidgetInfo) {
        this.mAirshowSettingsWidgetInfo = mAirshowSettingsWidgetInfo;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        // True for large and extra-large screen layouts, since those size values sit at or above
        // SCREENLAYOUT_SIZE_LARGE in the masked bits.
        return (getContext().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
