/*
 * Builds, in one process-wide instance, the display lists for the active GUI plan of the remote
 * configuration: menu entries, cabin presets, output nodes grouped by zone, sources grouped by
 * output and category, generic screens and panels, and a flat key map of nested preset-editing
 * lists. setUp or setUpForGuiPlan reads the plan and the "ZoneOrder" data map, runs the prepare
 * passes in a fixed order, then copies values from the first setting panel into app preferences.
 * Five passes stop once their collection is marked prepared, so a rebuild needs clear() first.
 * Zone membership always comes from a widget's comma-separated zone string, and getOutputsBySource
 * recomputes one shared map on each call.
 */
package com.galtebex.venue.cabinremote.ui.core;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.GroupListType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.MapScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetSourceType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetViewType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.RoomType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupListInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.ui.KeepAwakeManager;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.data.GenericLopaPanels;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelAreaViews;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelNodes;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByCat;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByScreen;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByZones;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.data.MapPanelsByScreen;
import com.galtebex.venue.cabinremote.ui.data.MapScreenList;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetTypeNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetViewNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetsEditKeyList;
import com.galtebex.venue.cabinremote.ui.data.RoomNodeList;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelAreaView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetTypeNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;
import com.galtebex.venue.cabinremote.ui.datatypes.RoomNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.datatypes.ZoneCategoryList;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.helper.ListFactory;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CabinDesk {

	public static boolean isStdRole;
    public static boolean isMediaNode;
    /**
     * The only instance, created when the class loads. The constructor is private and getInst
     * returns this object, so every caller and every prepare pass shares the same collections.
     */
    private static CabinDesk INSTANCE = new CabinDesk();
    private ConfigManager mConfigManager = null;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mMainNode = null;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode mExtraNode = null;
    private Remoteconfiguration2.GuiPlanList.GuiPlan mGuiPlan = null;
    private ExtraNodes mPresets = null;
    /**
     * Data map named "ZoneOrder", where each item's value is a zone name. Its item list fixes
     * which zone keys are seeded into the zone maps and which zones survive the copy into
     * mEntNodesByZone. It is set only when a GUI plan is present.
     */
    private DataMapInfo mZoneOrder;
    /**
     * Recomputed for every generic panel by getPanelBarVisibility. When true, the zone loop stops
     * at a repeated zone; when false, the widget is added to every zone it lists.
     */
    private Boolean isHidePanelBar = true;
    /**
     * Marker text for presets that must not be shown. preparePresets drops items whose text equals
     * it, ignoring case, while getExtraNodes drops items whose text contains it.
     */
    private String hidePresetsTitle = "@HIDE";
    /**
     * Title that switches on the filtering in getExtraNodes; it is compared against the extra
     * nodes' title, ignoring case.
     */
    private String cabinPresets = "Cabin Presets";
    /**
     * Rebuilt for each generic panel by getZoneCategoryList with one entry per view, holding the
     * widget ref and its raw zone string. getPanelBarVisibility reads it right after.
     */
    private ArrayList<ZoneCategoryList> mZoneCategoryList;

    private ExtraNodes mExtraNodes =  ListFactory.buildExtraNodes();
    private MainNodes mMainNodes = ListFactory.buildMainNodes();
    private OutputByZone mEntNodesByZone =  ListFactory.buildEntsByZone();
    private OutputByZone mMapNodesByZone = ListFactory.buildEntsByZone();
    /**
     * Working map for prepareEntementData. Every output of a qualifying entertainment node lands
     * here first, and only keys found in the zone order are copied into mEntNodesByZone.
     */
    private OutputByZone mAvailableNodesByZone =  ListFactory.buildEntsByZone();

    private SourcesByOutput mSourcesByOutput = ListFactory.buildSourcesByOutput();
    private GenericScreenList mGenericNodesList = ListFactory.buildGenericScreenList();
    private PresetsEditKeyList mPresetsEditKeyList = ListFactory.buildPresetsEditKeyList();
    private GenericPanelsByScreen mGenericPanelsByScreen = ListFactory.buildGenericPanelsByScreen();
    private final GenericLopaPanels mGenericLopaPanels = ListFactory.buildGenericLopaPanels();
    /**
     * Result buffer of getOutputsBySource. It is cleared and refilled on each call, so a caller
     * holding an earlier result sees it replaced.
     */
    private  final OutputByZone mSourceOutputsByZone = ListFactory.buildEntsByZone();
    /**
     * Holds only the last key written into mPresetsEditKeyList by the preset-edit passes; each
     * pass overwrites it.
     */
    private String mPresetsEditKeyListKey;
    private MapScreenList mapScreenList = new MapScreenList();
    private MapPanelsByScreen mapPanelsByScreen = new MapPanelsByScreen();

    private CabinDesk() {

    }

    /**
     * Binds to the app's active GUI plan, registers with the event bus and builds every list. When
     * no plan is active it shows a toast and builds nothing, but still applies settings; those
     * then find no main nodes unless an earlier build left them.
     */
    public void setUp() {
        EventBus.register(this);
        CabinRemote cr = CabinRemote.getApp();
        mConfigManager = cr.getConfigManager();
        mGuiPlan = cr.getActiveGuiPlan();
        if (mGuiPlan != null) {
            mMainNode = mGuiPlan.getMainNode();
            mExtraNode = mGuiPlan.getExtraNode();
            mZoneOrder = mConfigManager.getDataMapManager().getDataMapInfo("ZoneOrder");
            prepareDataForGUI();
        } else {
            CabinRemote.getApp().showToast(CabinRemote.getStringRes(R.string.null_gui_plan));
        }
        setupLcpSettings();
    }
    
    /**
     * Same as setUp, but for a plan passed in. Only this object's plan changes, while
     * getOutputsBySource still checks the id of the app's active plan.
     */
    public void setUpForGuiPlan(Remoteconfiguration2.GuiPlanList.GuiPlan guiPlan) {
        EventBus.register(this);
        CabinRemote cr = CabinRemote.getApp();
        mConfigManager = cr.getConfigManager();
        mGuiPlan = guiPlan;
        if (mGuiPlan != null) {
            mMainNode = mGuiPlan.getMainNode();
            mExtraNode = mGuiPlan.getExtraNode();
            mZoneOrder = mConfigManager.getDataMapManager().getDataMapInfo("ZoneOrder");
            prepareDataForGUI();

        } else {
            CabinRemote.getApp().showToast(CabinRemote.getStringRes(R.string.null_gui_plan));
        }
        setupLcpSettings();
    }
    /**
     * Returns true as soon as any non-null setting view has exactly the given setting name. The
     * view's value is not looked at, and an empty collection gives false.
     */
    public boolean isLcpSettingTrue(Collection<GenericScreenType.SettingPanel.SettingView> settingViews, String setting) {
        boolean useLCPSetting = false;
        for (GenericScreenType.SettingPanel.SettingView settingView : settingViews) {
            if (settingView != null && settingView.getSetting().equals(setting)) {
                useLCPSetting = true;
                return useLCPSetting;
            }
        }
        return useLCPSetting;
    }

    /**
     * Applies the values of the first setting panel found in the generic screens to the local
     * preferences, as long as the "use_lcp_settings" preference is enabled.
     */
    private void setupLcpSettings() {

		// getInst returns this same object, so this reads the main nodes built by
		// prepareMainNodeData; the search only finds a panel once that pass has run.
		MainNodes mainNodes = getInst().getMainNodes();
        if (mainNodes != null) {
    		 GenericScreenType.SettingPanel settingPanel = null;
    		 // The labelled break leaves both loops at the first screen with a setting panel. Main
    		 // nodes are therefore searched in list order, and any later setting panels are
    		 // ignored.
    		 Skip_Main_Node_Loop:
             for (int j = 0; j < mainNodes.size(); j++) {
            	 if (mainNodes.get(j).getGenericNode() != null) {
               		 Collection<GenericScreenType> genericScreenTypes = mainNodes.get(j).getGenericNode().getScreen();
                  	 for (GenericScreenType genericScreenType : genericScreenTypes) {
                   		if (genericScreenType.getSettingPanel() != null) {
                   			settingPanel = genericScreenType.getSettingPanel();
                       		break Skip_Main_Node_Loop;
                   		}
                   	}
                }
        	}

        	if (settingPanel != null) {
        		Collection<GenericScreenType.SettingPanel.SettingView> settingViews = settingPanel.getSettingView();
        		// Whether an "LCP_SETTING" entry is present becomes the default for the
        		// "use_lcp_settings" preference.
        		boolean useLCPSetting = isLcpSettingTrue(settingViews, "LCP_SETTING");
        		
				if (CabinRemote.getApp().getPrefBoolean("use_lcp_settings", useLCPSetting)) { // Respect earlier decisions if available
					for (GenericScreenType.SettingPanel.SettingView settingView : settingViews) {
						if (settingView.getSetting().equals("LCP_SETTING")) {
							// Both preferences take the same value, so a panel with "LCP_SETTING"
							// set to "no" stores false under "use_lcp_settings", which keeps later
							// setups from applying these values. A null value still works here
							// because getBoolean turns it into false.
							CabinRemote.getApp().putPrefBoolean("LCP_SETTING", getBoolean(settingView.getValue()));
							CabinRemote.getApp().putPrefBoolean("use_lcp_settings", getBoolean(settingView.getValue()));
						} else if (settingView.getSetting().equals("TIME_FORMAT")) {
							// Unlike "LCP_SETTING", the remaining settings are applied only when a
							// value is given; a missing value keeps the current preference.
							if (settingView.getValue() != null)
								UserPrefs._currentTimePref = UserPrefs.getPreference(settingView.getValue());
						} else if (settingView.getSetting().equals("UNITS")) {
							if (settingView.getValue() != null)
								UserPrefs._currentUnitPref = UserPrefs.getPreference(settingView.getValue());

						} else if (settingView.getSetting().equals("SHOW_STARTUP_DETAILS")) {
							if (settingView.getValue() != null)
								CabinRemote.getApp().putPrefBoolean("SHOW_STARTUP_DETAILS", getBoolean(settingView.getValue()));
						} else if (settingView.getSetting().equals("SLEEP")) {
							if (settingView.getValue() != null) {
								CabinRemote.getApp().putPrefBoolean("SLEEP", getBoolean(settingView.getValue()));
								// Sleep is written to preferences and is also pushed straight to
								// the keep-awake manager.
								KeepAwakeManager.getInst().setKeepAwakeValue(getBoolean(settingView.getValue()));
							}
						} else if (settingView.getSetting().equals("SHOWLEFTSIDEBAR")) {
							if (settingView.getValue() != null)
								CabinRemote.getApp().putPrefBoolean("SHOWLEFTSIDEBAR", getBoolean(settingView.getValue()));
						}
					}
				}
        		
        	}
        }
    }
    /**
     * Returns true only for "yes" in any letter case; "true", "1" and null all give false.
     */
    private boolean getBoolean(String val) {
    	boolean newVal = "yes".equalsIgnoreCase(val) ? true : false;
    	return Boolean.parseBoolean(newVal == true ? "true" : "false");
    }
    /**
     * Main nodes must be built first, because the entertainment and map passes walk mMainNodes and
     * setupLcpSettings reads them afterwards. The other passes read the plan's main node directly
     * through MainNodeUtil.
     */
    private void prepareDataForGUI() {
        prepareMainNodeData();
        prepareExtraNodes();
        prepareEntementData();
        prepareMapOutputs();
        prepareSourcesData();
        prepareGenericScreenData();
        preparePresetsEdit();
        prepareGenericPanelData();
    }

    private void prepareGenericPanelData() {
		// Fills mGenericPanelsByScreen as screen label → panel label → zone → panel nodes, and
		// mGenericLopaPanels as panel label → area views. There is no prepared check, so calling
		// it again adds to what is already there.
		List<GenericNodeType> genericNodes = MainNodeUtil.getGenericNodes(mMainNode);
		GenericPanelNodes genericPanelNodes = null;
		GenericPanelsByZones genericPanelsByZones = null;

		GenericPanelsByCat genericPanelsByCat;
		for (GenericNodeType currentGenericNode : genericNodes) {
			Collection<GenericScreenType> screens = currentGenericNode.getScreen();
			for (GenericScreenType screen : screens) {
				// A screen with regular panels is handled as such even if it also has lopa panels;
				// the lopa branch runs only when there are no regular panels.
				if (screen.getPanel() != null && screen.getPanel().size() > 0) {
					Collection<GenericPanelType> panels = screen.getPanel();
					for (GenericPanelType panel : panels) {
						genericPanelsByCat = mGenericPanelsByScreen.get(screen.getLabel());
						if (genericPanelsByCat == null) {
							genericPanelsByCat = ListFactory.buildGenericPanelsByCat();
							mGenericPanelsByScreen.put(screen.getLabel(), genericPanelsByCat);
						}
						// These two calls must stay in this order: getZoneCategoryList rebuilds
						// the list that getPanelBarVisibility then inspects for this panel.
						getZoneCategoryList(panel);
						isHidePanelBar = getPanelBarVisibility();
						String titleKey = panel.getLabel();
						for (WidgetViewType view : panel.getView()) {
							WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo
									(view.getWidgetRef());
							// The first view of a panel creates its zone map and seeds an empty
							// node list for every zone in the zone order. Later views add to those
							// lists, or create lists for zones outside that order.
							genericPanelsByZones = genericPanelsByCat.get(titleKey);
							if (genericPanelsByZones == null) {
								genericPanelsByZones = ListFactory.buildGenericPanelsByZone();
								genericPanelsByCat.put(titleKey, genericPanelsByZones);
								for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
									genericPanelNodes = genericPanelsByZones.get(item.getValue());
									if (genericPanelNodes == null) {
										genericPanelNodes = ListFactory.buildGenericPanelNodes();
										genericPanelsByZones.put(item.getValue(), genericPanelNodes);
									}

								}
							}
							// The widget's zones arrive as one comma-separated string, so
							// "Fwd,Aft" places the widget under "Fwd" and under "Aft". Nothing is
							// trimmed, so " Aft" would be a separate key.
							String[] widgetProperty = info.getZones().split(",");
							String previousProperty = "";
							for (String eachProperty : widgetProperty) {
								//Stop at a zone that repeats the previous one
								if (isHidePanelBar) {

									// previousProperty starts empty, so the first zone is always
									// added. With zones "Fwd,Fwd,Aft" and the bar hidden, "Fwd" is
									// added, the second "Fwd" matches case-insensitively and ends
									// the loop, and "Aft" is never reached.
									if (previousProperty.equalsIgnoreCase("")) {
										addGenericNodeinPanelBar(genericPanelNodes, genericPanelsByZones, info, view, panel, eachProperty);
									} else {
										if (!eachProperty.equalsIgnoreCase(previousProperty)) {
											addGenericNodeinPanelBar(genericPanelNodes, genericPanelsByZones, info, view, panel, eachProperty);
										} else if (eachProperty.equalsIgnoreCase(previousProperty)) {
											break;
										} else {
											addGenericNodeinPanelBar(genericPanelNodes, genericPanelsByZones, info, view, panel, eachProperty);
										}
									}

									previousProperty = eachProperty;
								} else {
									// When the panel bar is shown, every listed zone is added,
									// repeats included, so "Fwd,Fwd" puts two nodes into the "Fwd"
									// list.
									addGenericNodeinPanelBar(genericPanelNodes, genericPanelsByZones, info, view, panel, eachProperty);
								}

							}
						}
						//Remove Zones if empty
						if (genericPanelsByZones != null)
						for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
							// Seeded zones that received no widgets are dropped from this panel's
							// zone map, leaving only zones with at least one node. Zones outside
							// the zone order are not checked here.
							genericPanelNodes = genericPanelsByZones.get(item.getValue());
							if (genericPanelNodes == null || genericPanelNodes.size() == 0) {
								genericPanelsByZones.remove(item.getValue());
							}
						}
					}
				} else if (screen.getLopaPanel() != null && screen.getLopaPanel().size() > 0) {
					// Lopa panels are keyed by label across all screens. Two screens with a panel
					// of the same label therefore share one entry, and their area views are
					// appended together.
					Collection<LopaAreaViewType> panels = screen.getLopaPanel();
					for (LopaAreaViewType panel : panels) {
						GenericPanelAreaViews generic = null;
						String key = panel.getLabel();
						generic = mGenericLopaPanels.get(key);
						if (generic == null) {
							generic = ListFactory.buildGenericPanelAreaViews();
							mGenericLopaPanels.put(panel.getLabel(), generic);
							// The configuration panel is attached only when the entry is first
							// created. A later panel with the same label adds its views but does
							// not replace it.
							generic.setLopaPanel(panel);
						}
						Collection<LopaAreaViewType.AreaView> views = panel.getAreaView();
						for (LopaAreaViewType.AreaView view : views) {
							GenericPanelAreaView genericPanelView = NodeFactory.buildGenericPanelView(view);
							// Each area view is identified by its context reference.
							genericPanelView.setId(view.getContextRef());
							generic.addGenericPanelAreaView(genericPanelView);
						}
					}
				}
			}
			// Set after each generic node inside the loop, so with no generic nodes the flag stays
			// false.
			mGenericPanelsByScreen.setPrepared(true);
		}
	}

	private void prepareGenericScreenData() {

		// Builds one list of screen entries per generic node label in mGenericNodesList. Like the
		// panel pass, it has no prepared check and appends on a repeat call.
		List<GenericNodeType> genericNodes = MainNodeUtil.getGenericNodes(mMainNode);

		for (GenericNodeType currentGenericNode : genericNodes) {

			GenericScreenNodes genericScreenNodes = null;
			// Generic nodes that share a label put their screens into one list.
			genericScreenNodes = mGenericNodesList.get(currentGenericNode.getLabel());
			if (genericScreenNodes == null) {
				genericScreenNodes = ListFactory.buildGenericScreenNodes();
				mGenericNodesList.put(currentGenericNode.getLabel(), genericScreenNodes);
			}
			Collection<GenericScreenType> screens =
					currentGenericNode.getScreen();
			for (GenericScreenType screen : screens) {
				GenericScreenBase base = NodeFactory.buildGenericNode(screen);
				// The panel type is stored as a class name, checked in this priority: regular
				// panels, then lopa panels, then a setting panel. A screen with none of these gets
				// no panel type set here.
				if (screen.getPanel() != null && screen.getPanel().size() > 0) {
					base.setPanelType(GenericPanelType.class.getName());
				} else if (screen.getLopaPanel() != null && screen.getLopaPanel().size() > 0) {
					base.setPanelType(LopaAreaViewType.class.getName());
					Collection<LopaAreaViewType> panels = screen.getLopaPanel();
					for (LopaAreaViewType panel : panels) {
						Collection<LopaAreaViewType.AreaView> views = panel.getAreaView();
						for (LopaAreaViewType.AreaView view : views) {
							// setContextRefName is called for every area view, so the entry ends
							// up with the context reference of the last area view of the last lopa
							// panel.
							base.setContextRefName(view.getContextRef());
						}
					}
				} else if (screen.getSettingPanel() != null) {
					base.setPanelType(GenericScreenType.SettingPanel.class.getName());
				}
				base.setGenericScreen(screen);
				genericScreenNodes.addGenericScreenBase(base);
			}
		}
		// Marked prepared after all nodes, even when there are none; nothing in this pass reads
		// the flag.
		mGenericNodesList.setPrepared(true);
	}

	private void preparePresetsEdit() {

		// Writes a flat map whose keys encode depth: edit node label → rooms, room key → preset
		// types, room key + type label → preset views, and room key + type label + view label →
		// preset sources. For room "R1", type "Day" and view "Warm", the keys are "R1", "R1Day"
		// and "R1DayWarm".
		List<PresetsEditNodeType> presetsEditNodes = MainNodeUtil.getPresetsEditNodes(mMainNode);
		for (PresetsEditNodeType editNode : presetsEditNodes) {

			RoomNodeList roomNodeList = null;
			// The key list stores several list types in one map, hence the cast. An existing room
			// list for the same label is reused, and rooms are appended to it.
			roomNodeList = (RoomNodeList) mPresetsEditKeyList.get(
					editNode.getLabel());
			if (roomNodeList == null) {
				roomNodeList = ListFactory.buildRoomNodeList();
				mPresetsEditKeyListKey = editNode.getLabel();
				mPresetsEditKeyList.put(mPresetsEditKeyListKey, roomNodeList);
			}
			Collection<RoomType> rooms =
					editNode.getRoomList().getRoom();
			for (RoomType type : rooms) {
				RoomNode roomNode =
						NodeFactory.buildRoomNode(mConfigManager.getWidgetManager().getWidgetInfo
								(type.getWidgetRef()), type.getLayoutRef(), BackType.SIMPLE);
				roomNode.setRoomType(type);
				roomNodeList.addRoomNode(roomNode);
				// Each room immediately builds its preset-type list, which in turn builds the view
				// and source lists, so one call fills all four levels.
				preparePresetTypeData(roomNode);
			}
		}
		mPresetsEditKeyList.setPrepared(true);
	}

	private void preparePresetTypeData(RoomNode node) {
		PresetTypeNodeList presetTypeNodeList;
		presetTypeNodeList = ListFactory.buildPresetTypeNodeList();
		// A fresh list is put under the room key each time, replacing any list stored earlier
		// under that key.
		mPresetsEditKeyListKey = node.getRoomType().getKey();
		mPresetsEditKeyList.put(mPresetsEditKeyListKey, presetTypeNodeList);
		WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(node.getRoomType()
				.getWidgetRef());
		Collection<RoomType.PresetType> types =
				node.getRoomType().getPresetType();
		for (RoomType.PresetType type : types) {
			PresetTypeNode typeNode =
					NodeFactory.buildPresetTypeNode(info, node.getRoomType().getLayoutRef(),
							BackType.SIMPLE);
			typeNode.setPresetType(type);
			presetTypeNodeList.addPresetTypeNode(typeNode);
			preparePresetViewData(typeNode, node);
		}
	}

	private void preparePresetViewData(PresetTypeNode type, RoomNode node) {

		PresetViewNodeList presetViewNodeList;
		presetViewNodeList = ListFactory.buildPresetViewNodeList();
		// The key is the room key followed directly by the preset type label, with no separator.
		mPresetsEditKeyListKey = node.getRoomType().getKey() + type.getPresetType().getLabel();
		mPresetsEditKeyList.put(mPresetsEditKeyListKey, presetViewNodeList);
		WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(node.getRoomType()
				.getWidgetRef());
		//TODO: Fix Taking always the first index method
		String mapping = info.getControlInfo("73").getDataMapInfo().getId();
		// The control's data map supplies the images: an item whose value equals a view's label
		// gives that view its image.
		DataMapInfo dataMapInfo = mConfigManager.getDataMapManager().getDataMapInfo(mapping);
		Collection<PresetViewType> views =
				type.getPresetType().getPresetList().get(0).getPresetView();
		for (PresetViewType view : views) {
			for (DataMapType.ItemList.Item item : dataMapInfo.getItemList()) {
				// The same WidgetInfo is updated for every view, so a view whose label matches no
				// item keeps the image set for an earlier view.
				if (item.getValue().equals(view.getLabel())) {
					info.setImg(item.getImg());
				}
			}
			PresetViewNode viewNode = NodeFactory.buildPresetViewNode(info, node.getRoomType()
					.getLayoutRef(), BackType.SIMPLE);
			viewNode.setPresetViewType(view);
			// The node's image is copied back onto the configuration's view object, so later
			// readers of that view type see it.
			view.setImg(viewNode.getWidgetInfo().obtainWidget().getImg());
			presetViewNodeList.addPresetViewNode(viewNode);
			preparePresetSourceData(viewNode, type, node);

		}
	}

	private void preparePresetSourceData(PresetViewNode viewNode, PresetTypeNode
			presetTypeNode, RoomNode roomNode) {

		PresetSourceNodeList presetSourceNodeList;
		presetSourceNodeList = ListFactory.buildPresetSourceNodeList();
		// Source lists sit under room key + type label + view label, the deepest level of the
		// preset-edit map.
		mPresetsEditKeyListKey = roomNode.getRoomType().getKey() + presetTypeNode.getPresetType()
				.getLabel() +
				viewNode.getPresetViewType().getLabel();
		mPresetsEditKeyList.put(mPresetsEditKeyListKey, presetSourceNodeList);
		Collection<PresetSourceType> types =
				viewNode.getPresetViewType().getEditableList().getPresetSource();
		for (PresetSourceType type : types) {
			WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(type.getWidgetRef());
			PresetSourceNode sourceNode =
					NodeFactory.buildPresetSourceNode(info, type.getLayoutRef(), BackType.SIMPLE);
			sourceNode.setPresetSourceType(type);
			String inId = info.getInstanceId();
			// The source id joins the widget's type id and instance id with a dot; type id "SRC"
			// and instance id "3" give "SRC.3".
			sourceNode.setId(info.getTypeId() + "." + inId);

			presetSourceNodeList.addPresetSourceNode(sourceNode);
		}

	}

	private void prepareSourcesData() {
		// Once this map is marked prepared, later setups skip the pass.
		if (!mSourcesByOutput.isPrepared()) {
			for (EntertainmentNodeType entertainmentNode : MainNodeUtil.getEntertainmentNodes(mMainNode)) {
				for (EntertainmentNodeType.EntertainmentScreen entertainmentScreen : entertainmentNode.getEntertainmentScreen()) {
					for (EntertainmentNodeType.EntertainmentScreen.OutputView outputViewType : entertainmentScreen.getOutputView()) {
						// Only outputs with a source list get an entry; an output without one has
						// no categories at all.
						if (outputViewType.getSourceList() != null) {
							WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(outputViewType.getWidgetRef());
							SourcesByCat sources = null;
							sources = mSourcesByOutput.get(outputViewType.getWidgetRef());

							if (sources == null) {
								sources = ListFactory.buildSourcesByCat();
								mSourcesByOutput.put(outputViewType.getWidgetRef(), sources);
							}
							//Keeps track of which widget is in which widgetgroup
							Map<String, Object[]> memberLabelMap = new HashMap<String, Object[]>();
							// The output's widget group list supplies the categories: each group's
							// label becomes a category, and its members say which sources belong
							// to it.
							WidgetGroupListInfo widgetGroupListInfo =
									mConfigManager.getWidgetManager().obtainWidgetGroupListInfoMap().get(outputViewType.getSourceList().getWidgetGroupListRef());
							Collection<GroupListType.WidgetGroup> widgetGroups =
									widgetGroupListInfo.obtainGroupList().getWidgetGroup();
							// Sources are taken in source-list order, and every group is scanned
							// for each one. A source that belongs to several groups is placed at
							// each match and then moved, so it ends in the last matching group.
							for (OutputViewType.SourceList.Source source : outputViewType.getSourceList().getSource()) {
								WidgetInfo winfo = mConfigManager.getWidgetManager().getWidgetInfo(source.getWidgetRef());
								for (GroupListType.WidgetGroup widgetGroup : widgetGroups) {
									for (GroupListType.WidgetGroup.Member member : widgetGroup.getMember()) {
										if (member.getWidgetRef().equals(source.getWidgetRef())) {
											// This is a repeat match for this source within the
											// same output. Its node is taken out of the earlier
											// category, the source is removed from the earlier
											// group's member list, and the earlier category is
											// dropped if that leaves it empty. Example: a source
											// in "Music" and then "Video" ends up only under
											// "Video". The map is built per output view, so moves
											// never cross outputs.
											if (memberLabelMap.containsKey(member.getWidgetRef())) {
												//Remove from old category
												Object[] previousLabelObj = memberLabelMap.get(member.getWidgetRef());
												Sources previousCategory = sources.get((String) previousLabelObj[0]);
												if (previousCategory != null) {
													previousCategory.removeSourceNode((SourceNode) previousLabelObj[1]);
													//Remove from Original preProcessed Obj
													for (GroupListType.WidgetGroup previousGroup : widgetGroups) {
														if (previousGroup.getLabel().equals(previousLabelObj[0])) {
															previousGroup.removeMember(source.getWidgetRef());
														}
													}
													if (previousCategory.size() == 0) {
														sources.remove((String) previousLabelObj[0]);
													}
												}
											}
											// Category lists are created on demand, keyed by group
											// label.
											Sources categoryList = sources.get(widgetGroup.getLabel());
											if (categoryList == null) {
												categoryList = ListFactory.buildSources();
												sources.put(widgetGroup.getLabel(), categoryList);
											}
											SourceNode sourceNode = NodeFactory.buildSourceNode(winfo,
													source.getLayoutRef());
											// The node id is the source widget's instance key; the
											// output's instance key is stored separately, so the
											// node records which output listed it.
											sourceNode.setId(winfo.getWidgetInstanceKey());
											sourceNode.setLayoutRef(source.getLayoutRef());

											sourceNode.setBackType(WidgetHelper.getWidgetBackType
													(winfo.getTypeInfo().getName()));
											sourceNode.setCategory(widgetGroup.getLabel());
											sourceNode.setOutputView(outputViewType);
											sourceNode.setAutoRoute(source.getAutoRoute());
											sourceNode.setShowOnNowPlayingOnly(source.isShowOnNowPlayingOnly());
											sourceNode.setOutputInstId(info.getWidgetInstanceKey());
											categoryList.addSourceNode(sourceNode);
											Object[] labelCategoryObj = {widgetGroup.getLabel(), sourceNode};
											memberLabelMap.put(member.getWidgetRef(), labelCategoryObj);
											// Leaves only the member loop. Scanning continues with
											// the next group, which is what lets a later group
											// take the source over.
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			mSourcesByOutput.setPrepared(true);
		}
	}

	private void prepareMapOutputs() {
		// Builds output nodes for map screens. Every ordered zone is first seeded with a null
		// entry, so those keys exist even when no map widget uses them.
		if (!mMapNodesByZone.isPrepared()) {
			// add zone keys
			for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
				mMapNodesByZone.put(item.getValue(), null);
			}
			Collection<NodeKey> mainNodes = mMainNodes.getMainNodesAsList();
			for (NodeKey key : mainNodes) {
				MainNodeBase mainNodeBase = (MainNodeBase) key;
				// Only main nodes whose type equals the map node class name are walked; the home
				// entry and other node kinds are skipped.
				if (mainNodeBase != null && mainNodeBase.getType().equals(MapNodeType.class.getName())) {
					Collection<MapScreenType> screens = mainNodeBase.getMapNode().getScreen();
					for (MapScreenType screen : screens) {
						List<MapPanelType> panels = screen.getPanel();
						for (MapPanelType panel : panels) {
							Collection<MapWidgetViewType> views = panel.getView();
							for (MapWidgetViewType view : views) {
								for (MapWidgetViewType.Source source : view.getSource()) {
									WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(source.getWidgetRef());
									String[] widgetProperty = info.getZones().split(",");
									for (String eachProperty : widgetProperty) {
										Entertainments entertainments = mMapNodesByZone.get(eachProperty);
										if (entertainments == null) {
											entertainments = new Entertainments();
											mMapNodesByZone.put(eachProperty, entertainments);
										}
										// An existing node with the same instance key is reused,
										// so a widget listed in zones "Fwd,Aft" is one node object
										// shared by both zone lists.
										EntertainmentNode entNode = mMapNodesByZone.getEntNodeById(info.getWidgetInstanceKey());
										if (entNode == null) {
											entNode = makeEntNode(info, source);
										}
										entertainments.addEntNode(entNode);
									}
								}
							}

						}
					}
				}
			}
			mMapNodesByZone.setPrepared(true);
		}
	}
	private void prepareEntementData() {

        // Builds the zone → outputs map used for output selection. The prepared flag is set even
        // when no entertainment node qualifies.
        if (!mEntNodesByZone.isPrepared()) {
            // add zone keys
            for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
            	// Seeding goes into the working map, not the result, so the result gets only the
            	// zone keys picked by the copy below.
            	mAvailableNodesByZone.put(item.getValue(), null);
            }
 
            Collection<NodeKey> mainNodes = mMainNodes.getMainNodesAsList();
            for (NodeKey key : mainNodes) {
                MainNodeBase mainNodeBase = (MainNodeBase) key;
            	if (mainNodeBase != null && mainNodeBase.getType().equals(EntertainmentNodeType.class.getName())) {
            		 List<EntertainmentNodeType.EntertainmentScreen> entertainmentScreens = mainNodeBase.getEntNode().getEntertainmentScreen();
            		 // Only entertainment nodes with exactly one screen, where that screen does
            		 // not skip output selection, contribute; nodes with several screens add
            		 // nothing here.
            		 if (entertainmentScreens.size() == 1 && (!(entertainmentScreens.get(0).isSkipOutputSelection()))) {
                     	List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViews = entertainmentScreens.get(0).getOutputView();
                     	for (EntertainmentNodeType.EntertainmentScreen.OutputView view : outputViews) {
                     		WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(view.getWidgetRef());
                     		String[] widgetProperty = info.getZones().split(",");
                     		for(String eachProperty:widgetProperty){
                     			Entertainments entertainments = mAvailableNodesByZone.get(eachProperty);
                     			if (entertainments == null) {
                     				entertainments = new Entertainments();
                     				mAvailableNodesByZone.put(eachProperty, entertainments);
                     			}
                     			// As in the map pass, an existing node is reused by instance key
                     			// across zones.
                     			EntertainmentNode entNode = mAvailableNodesByZone.getEntNodeById(info.getWidgetInstanceKey());
                     			if (entNode == null) {
                     				entNode = makeEntNode(info, view);
                     			}
                     			entertainments.addEntNode(entNode);
                     		}
						}
                     	// add new keys to ent nodes.
           			 for (String mapKey : mAvailableNodesByZone.keys()) {
           				 // Copies each working-map key that also appears in the zone order into
           				 // the result, leaving out zones taken from widget strings that are not in
           				 // the order. This runs after each qualifying node, so later nodes copy
           				 // the same keys again.
           				 for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
           					 if(item.getValue().equals(mapKey)){
           						 mEntNodesByZone.put(mapKey, mAvailableNodesByZone.get(mapKey));
           						 break;
           					 }
           				 }
           			 }
           			 // If nothing was copied, the working map itself becomes the result, and both
           			 // fields then point at one object.
           			 if(mEntNodesByZone.size()==0)
           				 mEntNodesByZone =  mAvailableNodesByZone;
                    }
                }
            }
            // If mEntNodesByZone was replaced above, the prepared flag lands on the working map
            // object.
            mEntNodesByZone.setPrepared(true);
        }
    }

    /**
     * Builds the zone map of outputs that can play the given source, reading the source-to-output
     * index filled by prepareSourcesData. That pass must have run for any listing outputs to be
     * found.
     */
    public OutputByZone getOutputsBySource(SourceNode sourceNode) {
    	mSourceOutputsByZone.clear();
    	// Maps the widget refs of outputs that list this source to their output views, looked up
    	// by the source node's id.
    	Map<String, EntertainmentNodeType.EntertainmentScreen.OutputView> allSourceOutput = mSourcesByOutput.getOutputListForSource(sourceNode.getId());
    	for (DataMapType.ItemList.Item item : mZoneOrder.getItemList()) {
    		mSourceOutputsByZone.put(item.getValue(), null);
    	}
    	Collection<NodeKey> mainNodes = mMainNodes.getMainNodesAsList();
    	// Held across all main nodes and views. It is set when the Aft bulkhead monitor is met, so
    	// that monitor can be added next to the Aft cabin speaker.
    	EntertainmentNodeType.EntertainmentScreen.OutputView aftAuxView = null;
    	for (NodeKey key : mainNodes) {
    		MainNodeBase mainNodeBase = (MainNodeBase) key;
    		if (mainNodeBase != null && mainNodeBase.getType().equals(EntertainmentNodeType.class.getName())) {
    			List<EntertainmentNodeType.EntertainmentScreen> entertainmentScreens = mainNodeBase.getEntNode().getEntertainmentScreen();
    			// Walks entertainment nodes with exactly one screen; unlike prepareEntementData,
    			// the skip-output-selection flag is not checked.
    			if (entertainmentScreens.size() == 1) {
    				List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViews = entertainmentScreens.get(0).getOutputView();
    				for (EntertainmentNodeType.EntertainmentScreen.OutputView view : outputViews) {
    					WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(view.getWidgetRef());
    					EntertainmentNodeType.EntertainmentScreen.OutputView screenView = allSourceOutput.get(view.getWidgetRef());
						// An output qualifies when it lists this source, when the active plan's id
						// is "Galley", or when the source is a Button_AVOD. For other sources, a
						// "Galley" plan lets every output through, while AVOD sources are narrowed
						// again below.
						if ((screenView != null || ((CabinRemote.getApp().getActiveGuiPlan().getId() != null) && (CabinRemote.getApp().getActiveGuiPlan().getId().equals("Galley")) || (sourceNode instanceof Button_AVOD)))) {
							if (!(sourceNode instanceof Button_AVOD)) {
								String[] widgetProperty = info.getZones().split(",");
								for (String eachProperty : widgetProperty) {
									Entertainments entertainments = mSourceOutputsByZone.get(eachProperty);
									if (entertainments == null) {
										entertainments = new Entertainments();
										mSourceOutputsByZone.put(eachProperty, entertainments);
									}
									EntertainmentNode entNode = mSourceOutputsByZone.getEntNodeById(info.getWidgetInstanceKey());
									if (entNode == null) {
										entNode = makeEntNode(info, view);
									}
									// Outputs whose widget the cabin proxy reports as HIDDEN are
									// left out of the result, though their zone entry has already
									// been created.
									if (CabinRemote.getApp().getCabinProxy().getWidgetVisibilityStatus().
											getVisibility(entNode.getWidgetInfo()) != WidgetVisibility.HIDDEN) {
										entertainments.addEntNode(entNode);
									}
								}
							} else {
								// For Button_AVOD, only outputs that list the source are used, and
								// the visibility filter is not applied.
								if (screenView != null) {
									String[] widgetProperty = info.getZones().split(",");
									for (String eachProperty : widgetProperty) {
										// The "BULKHEADMONITOR.Aft" output in zone "Aft" is not
										// added here. It is kept in aftAuxView and added right
										// before "CABINSPEAKER.Aft", so it appears only if its
										// view comes before the speaker's view.
										if (view.getWidgetRef().equalsIgnoreCase("BULKHEADMONITOR.Aft") && eachProperty.equalsIgnoreCase("Aft")) {
											aftAuxView = view;
										} else {

											Entertainments entertainments = mSourceOutputsByZone.get(eachProperty);
											if (entertainments == null) {
												entertainments = new Entertainments();
												mSourceOutputsByZone.put(eachProperty, entertainments);
											}
											if (view.getWidgetRef().equalsIgnoreCase("CABINSPEAKER.Aft") && eachProperty.equalsIgnoreCase("Aft") && aftAuxView != null) {
												WidgetInfo auxInfo = mConfigManager.getWidgetManager().getWidgetInfo
														(aftAuxView.getWidgetRef());
												EntertainmentNode entNode = mSourceOutputsByZone.getEntNodeById(auxInfo.getWidgetInstanceKey());
												if (entNode == null) {
													entNode = makeEntNode(auxInfo, aftAuxView);
												}
												entertainments.addEntNode(entNode);
											}
											EntertainmentNode entNode = mSourceOutputsByZone.getEntNodeById(info.getWidgetInstanceKey());
											if (entNode == null) {
												entNode = makeEntNode(info, view);
											}
											entertainments.addEntNode(entNode);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Returns the shared buffer rather than a new map; the next call clears and overwrites it.
		return mSourceOutputsByZone;
    }
   

    /**
     * Builds a node for an entertainment output view. The back type comes from the widget type
     * name, the zone from the widget id and the id from the instance key, and the output view is
     * kept on the node.
     */
    private EntertainmentNode makeEntNode(WidgetInfo info, EntertainmentNodeType.EntertainmentScreen.OutputView view) {
        EntertainmentNode entNode = NodeFactory.buildEntNode(info, view.getLayoutRef(), BackType.SIMPLE);
        entNode.setBackType(WidgetHelper.getWidgetBackType(info.getTypeInfo().getName()));
        // The zone is the second dot-separated part of the widget id, so "X.Aft.1" gives "Aft". An
        // id without a dot makes the index throw ArrayIndexOutOfBoundsException.
        entNode.setZone(info.getId().split("\\.")[1]);
        entNode.setId(info.getWidgetInstanceKey());
        entNode.setOutputView(view);
        return entNode;
    }

	/**
	 * Builds the same node shape for a map source, which has no output view of its own.
	 */
	private EntertainmentNode makeEntNode(WidgetInfo info, MapWidgetViewType.Source source) {
		EntertainmentNode entNode = NodeFactory.buildEntNode(info, source.getLayoutRef(), BackType.SIMPLE);
		entNode.setBackType(WidgetHelper.getWidgetBackType(info.getTypeInfo().getName()));
		entNode.setZone(info.getId().split("\\.")[1]);
		entNode.setId(info.getWidgetInstanceKey());
		// A new output view carrying only the widget's id as its widget ref is attached, so map
		// nodes carry an output view as entertainment nodes do.
		EntertainmentNodeType.EntertainmentScreen.OutputView outputview = new EntertainmentNodeType.EntertainmentScreen.OutputView();
		outputview.setWidgetRef(info.obtainWidget().getId());
		entNode.setOutputView(outputview);
		return entNode;
	}

    /**
     * Extra nodes are built from the cabin presets alone.
     */
    private ExtraNodes prepareExtraNodes() {
        return preparePresets();
    }

    protected ExtraNodes preparePresets() {
	
        // Works on this instance's extra node list through getExtraNodes, which may remove
        // hide-marked entries before the prepared flag is checked.
        mPresets = getInst().getExtraNodes();
        if (!mPresets.isPrepared() && mExtraNode != null) {
            Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.CabinPresetView presetView = mExtraNode.getCabinPresetView();
            if (presetView != null) {
                WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(presetView.getWidgetRef());
                if (info != null) {
                    // Control 73 of the preset widget supplies the data map; each of its items
                    // becomes one preset, with the item key as its id.
                    DataMapInfo dataMapInfo = info.getControlInfo(73).getDataMapInfo();
                    mPresets.setTitle(info.getLabel());
                    Iterator itr = dataMapInfo.getItemList().iterator();
                    while (itr.hasNext()) {
						DataMapType.ItemList.Item item = (DataMapType.ItemList.Item) itr.next();
                        ExtraNodeBase extraNode = NodeFactory.buildExtraNode(info, item);
                        extraNode.setId(item.getKey());
                        extraNode.setAccessible(presetView.getAccessible());
                        extraNode.setAvailable(presetView.getAvailable());
                        extraNode.setPositionDesc(presetView.getPositionDesc());
                        // Items whose text equals the hide marker, ignoring case, are skipped. The
                        // accessibility, availability and position values of the preset view apply
                        // to every item.
                        if (!extraNode.getText().equalsIgnoreCase(hidePresetsTitle))
                            mPresets.addExtraNode(extraNode);
                    }
                    // The flag is set only when the widget was found, so an unknown widget ref
                    // makes the pass run again on the next setup.
                    mPresets.setPrepared(true);
                }
            }
        }
        return mPresets;
    }

    /**
     * Builds the menu: a home entry first, then one entry per child of the plan's main node, in
     * configuration order. Later passes pick entries by comparing their type with a configuration
     * class name.
     */
    private MainNodes prepareMainNodeData() {
        mMainNodes = getInst().getMainNodes();
        if (!mMainNodes.isPrepared() && mMainNode != null) {

            mMainNodes.setTitle(mMainNode.getInstrText());
            // create first Node.
            MainNodeBase mainNodeBase = new MainNodeBase();
            mainNodeBase.setImgId(mMainNode.getImg());
            mainNodeBase.setText(Localization.localize(mMainNode.getMenuLabel()));
            mainNodeBase.setId(mMainNode.getLabel());
            // The home entry's type is the home fragment class name, so the entertainment and map
            // passes skip it.
            mainNodeBase.setType(HomeFragment.class.getName());
            mMainNodes.addMainNode(mainNodeBase);
            List<Object> children = mMainNode.getMapNodeOrEntertainmentNodeOrGenericNode();
            if(children != null) {
            	for (Object child : children) {
            		mMainNodes.addMainNode(new MainNodeBase(child));
				}
				// Marked prepared only when the child list exists. With a null list only the home
				// entry is added, and the pass runs again on the next setup, adding another home
				// entry.
				mMainNodes.setPrepared(true);
			}
        }
        return mMainNodes;
    }

    /**
     * Eager singleton accessor; it never returns null.
     */
    public static CabinDesk getInst() {
        return INSTANCE;
    }

    /**
     * When the title is "Cabin Presets", ignoring case, entries whose text contains the hide
     * marker are removed in place on each call. Walking from the end keeps removals from shifting
     * entries not yet checked.
     */
    public ExtraNodes getExtraNodes() {
        if (mExtraNodes != null && mExtraNodes.getTitle() != null && mExtraNodes.getTitle().equalsIgnoreCase(cabinPresets)) {
            for (int i = mExtraNodes.size() - 1; i >= 0; i--) {
                if (mExtraNodes.get(i).getText().contains(hidePresetsTitle))
                    mExtraNodes.removeExtraNode(i);

            }
        }
        return mExtraNodes;
    }

    public MainNodes getMainNodes() {
        return mMainNodes;
    }

    public Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode getMainNode() {
        return mMainNode;
    }

    public SourcesByOutput getSourcesByOutput() {
        return mSourcesByOutput;
    }

    public OutputByZone getEntNodesByZone() {
        return mEntNodesByZone;
    }
    public OutputByZone getMapNodesByZone() {
        return mMapNodesByZone;
    }

	public GenericPanelsByScreen getGenericPanelsByScreen() {
		return mGenericPanelsByScreen;
	}

	/**
	 * Empties the cached collections ahead of a rebuild. The lopa panel map, map screen list, map
	 * panel list and per-source output buffer are not touched.
	 */
	public void clear() {

        mEntNodesByZone.clear();
        mAvailableNodesByZone.clear();
        mMapNodesByZone.clear();
        mMainNodes.clear();
        mExtraNodes.clear();
        mSourcesByOutput.clear();
        mGenericNodesList.clear();
        mPresetsEditKeyList.clear();
        mGenericPanelsByScreen.clear();
    }

    /**
     * Drops the references to the main collections. The prepare passes and getters dereference
     * these fields, so no setup should follow.
     */
    public void destroy() {
        mEntNodesByZone = null;
        mAvailableNodesByZone = null;
        mMapNodesByZone = null;
        mMainNodes = null;
        mExtraNodes = null;
        mSourcesByOutput = null;
        mGenericNodesList = null;
        mPresetsEditKeyList = null;
        mGenericPanelsByScreen = null;
    }

    protected String replaceSpecialChars(String confText) {
        // The regex matches a backslash followed by "n" written as text, not a newline character,
        // so "Cabin\nLights#1" becomes "Cabin Lights 1". A null input gives null.
        if (confText != null)
            return confText.replaceAll("\\\\n", " ").replaceAll("#", " ");
        return null;
    }

	public GenericScreenList getGenericNodesList() {
		return mGenericNodesList;
	}

	public PresetsEditKeyList getPresetsEditKeyList() {
		return mPresetsEditKeyList;
	}

	public MapScreenList getMapScreenList() {
		return mapScreenList;
	}

	public MapPanelsByScreen getMapPanelsByScreen() {
		return mapPanelsByScreen;
	}

	public GenericLopaPanels getGenericLopaPanels() {
	    return mGenericLopaPanels;
    }

	public Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode getGUIPlanMainNode() {
		return mMainNode;
	}

	/**
	 * Refills mZoneCategoryList for the given panel with one entry per view, holding the widget
	 * ref and the widget's raw zone string. The return value is always true.
	 */
	private Boolean getZoneCategoryList(GenericPanelType panel) {

		mZoneCategoryList = new ArrayList<>(panel.getView().size());
		 if(mZoneCategoryList != null){
			 for(WidgetViewType typeView : panel.getView()){
				 WidgetInfo info = mConfigManager.getWidgetManager().getWidgetInfo(typeView.getWidgetRef());
				 ZoneCategoryList categoryList =  new ZoneCategoryList();
				 categoryList.mWidgetTypeRef = typeView.getWidgetRef();
				 categoryList.mZoneType = info.getZones();
				 mZoneCategoryList.add(categoryList);
			 }
		 }
		return true;
	}

	//Return false if any later category lacks one of the first category's zones
	private Boolean getPanelBarVisibility() {
		// Uses the first entry's zones as the reference list and checks every later entry against
		// it. With "Fwd,Aft" first and "Fwd" second the result is false; an empty category list
		// leaves it true.
		Boolean hidePanel = true;
		ArrayList<String> zone_test_list = new ArrayList<String>();
		for (int i=0; i < mZoneCategoryList.size();i++) {
			if(i==0){
				String zone_str = mZoneCategoryList.get(i).mZoneType;
				String[] zone_arr = zone_str.split(",");
				for(String zones : zone_arr){
					zone_test_list.add(zones);
				}
			}
			else{
				for (int j=0; j < zone_test_list.size();j++){
					
					// This is a plain substring test on the raw zone string, so "Aft" also counts
					// as present in "AftGalley".
					if(mZoneCategoryList.get(i).mZoneType.contains(zone_test_list.get(j)))
					{
						continue;
					}
					else{
						hidePanel = false;
						break;
					}
				}
				if(!hidePanel)
					break;
			}
		}
		
		return hidePanel;
	}
	/**
	 * Gets or creates the node list for one zone in the panel's zone map and appends a node for
	 * the widget, tagged with the zone and the panel label. The node-list argument is looked up
	 * afresh here, and the caller's variable does not change.
	 */
	private void addGenericNodeinPanelBar(GenericPanelNodes genericPanelNodes,GenericPanelsByZones genericPanelsByZones,WidgetInfo info, WidgetViewType view, GenericPanelType panel,String zone){
		genericPanelNodes = genericPanelsByZones.get(zone);
		if (genericPanelNodes == null) {
			genericPanelNodes = ListFactory.buildGenericPanelNodes();
			genericPanelsByZones.put(zone, genericPanelNodes);
		}	
		GenericPanelNode panelNode = NodeFactory.buildGenericPanelNode(info, view.getLayoutRef());
		panelNode.setId(info.getWidgetInstanceKey());
		// The recorded zone is the one taken from the widget's zone list, not the id-derived zone
		// that makeEntNode uses.
		panelNode.setZone(zone);
		panelNode.setPanel(panel.getLabel());
		panelNode.setLayoutRef(view.getLayoutRef());
		panelNode.setBackType(WidgetHelper.getWidgetBackType(info.getTypeInfo().getName()));
		genericPanelNodes.addGenericPanelNode(panelNode);

	}
}
