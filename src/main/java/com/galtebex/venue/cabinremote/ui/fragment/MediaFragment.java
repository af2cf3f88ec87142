/*
 * Builds the media screen: a "now playing" section with one grid of output nodes per zone, and a
 * sources grid of source nodes gathered from every output and ordered by the configured widget
 * groups. Status events arrive through Otto subscriptions and are passed to the output nodes, to
 * the matching source nodes and to the open popover's view. The static mMediaNowPlayingMap decides
 * which outputs count as now playing, and it is shared by every instance. Tapping a source opens a
 * popover, a slide, a stack or a LOPA fragment, depending on its back type. setEntNode must be
 * called before onCreate, and mSources must be built before onResume registers widgets.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GroupListType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupListInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.MediaOutputsAdapter;
import com.galtebex.venue.cabinremote.ui.adapter.MediaSourcesAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.button.monmap.Button_MONITORMAP;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.EntertainmentProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLayoutBase;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The fragment hands itself to its adapters as the output helper, the source-click target and the
 * control sender, so clicks and control messages from grid items and popovers come back to its
 * methods.
 */
public class MediaFragment extends BaseFragmentImpl implements OutputFragmentHelper,SourceShowView,ActionMessageSender {
	/**
	 * This single key stores the sources grid layout in mGridViewMap and its adapter in
	 * mMediaSourcesAdapterMap, so notifyDataUpdate can find both.
	 */
	private static final String KEY = "sources";
	/**
	 * The flag is static, so its value carries across instances. generateSources sets it to true
	 * when it meets a Button_MONITORMAP node, and this class never sets it back to false.
	 */
	private static boolean IsMapSource = false;
	
	/** Named Constants **/
	public static final String TAG = "MediaFragment";
	
	/**
	 * The root view is kept across onCreateView calls, so the layout is inflated and filled only
	 * the first time.
	 */
	private View mRootView = null;
    private Sources mSources; 
	private EntertainmentNodeType mEntNode = null;
	private SourcesByOutput mSourcesByOutput;
	private SourceNode mSourceNode;
	private EntertainmentProcessor mEntertainmentProcessor;
	private WidgetManager widgetManager;
	/**
	 * Output view widget refs are the keys. An output counts as now playing only if its widget ref
	 * is present here, and onStatusMessageArrived compares the stored value with
	 * mSourceNodeIdForEntNodePopover.
	 */
	public static HashMap<String,String> mMediaNowPlayingMap=new HashMap<String,String>();
	private OutputByZone mWidgetByZone = null;
	private LinearLayout mNowPlayingHeader;
	private HorizontalScrollView mHorizontalScroller;
	private ScrollView mVerticalScroller;
	private ScrollView mScroller;
	/**
	 * Holds the now-playing grid of each zone, so updateNowPlayingPanel can reset its column
	 * count.
	 */
	private Map<String,GridView> mGridViews=null;
	private Map<String,MediaSourcesAdapter> mMediaSourcesAdapterMap;
	private Map<String,View> mGridViewMap;
	
	/**
	 * The insertion order of zones is kept, so notifyAdapters and updateNowPlayingPanel visit
	 * zones in the order they were rendered.
	 */
	private final LinkedHashMap<String,MediaOutputsAdapter> mAdapterMap = new LinkedHashMap<String,MediaOutputsAdapter>();
	private PopOverView mPopOverView;
	private ActionAwareWidget actionAwareView;
	private LinearLayout rootLayout;
	private OutputFragment.LaunchMode mCurrentMode;
	/**
	 * Set from outside through setClickedOutputView. PopUpDismissHandler clears it when a popover
	 * closes.
	 */
	private EntertainmentNode mClickedOutputView;
	/**
	 * PopUpVisibleHandler records here the source that was playing on the clicked output when the
	 * popover became visible. The recorded value is later compared against new status.
	 */
	private String mSourceNodeIdForEntNodePopover;
	private PopUpVisibleHandler popUpVisibleHandler; 
	private PopUpDismissHandler popUpDismissHandler;
	private EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView=null;
	/**
	 * This map is created lazily on the first control-257 response for widget type 21. It maps a
	 * widget instance key to whether the popover shows its send-to control.
	 */
	private HashMap<String, Boolean> mAVODSendToButtonMap;
	/**
	 * These instance keys are matched against the widget instance keys of Button_AVOD sources in
	 * processAvodNodesForNonGalley.
	 */
	private String instanceIdForFWDMonitor = "21.1";
	private String instanceIdForAFTMonitor = "21.2";
	
	/**
	 * These are lookup keys into the output-view map that processAvodNodesForNonGalley gets for
	 * each matching forward or aft source.
	 */
	private String bulkHeadMonitorFwd = "BULKHEADMONITOR.Fwd";
	private String bulkHeadMonitorAft = "BULKHEADMONITOR.Aft";
	private WidgetInfo mAvMappingWidget;
	private WidgetInfo mMonitorMapWidget;
	
	
	/**
	 * Only title and context go into the arguments. The entity node, output view and mode must be
	 * set afterwards through the setters.
	 */
	public static MediaFragment newInst(String title, String context) {
		MediaFragment frag = new MediaFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Precondition: mEntNode must already be set through setEntNode. Every colour setting below
	 * reads from it, and a null value would throw a NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEntertainmentProcessor = new EntertainmentProcessor();
		mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mEntNode.getBgColor());
        mColorSetting.setFgColor(mEntNode.getFgColor());
        mColorSetting.setMenuActiveColor(mEntNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mEntNode.getMenuBgColor());
        mColorSetting.setTfColor(mEntNode.getTfColor());
        mColorSetting.setTbColor(mEntNode.getTbColor());
        mColorSetting.setMenuWarningColor(mEntNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mEntNode.getMenuDisabledColor());
		WidgetManager wm = mConfigManager.getWidgetManager();
		// These are looked up once per fragment. registerWidget checks mMonitorMapWidget for null
		// before registering it.
		mAvMappingWidget = wm.getFirstWidget("101");
		mMonitorMapWidget = wm.getFirstWidget("23");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call resolves the shared data and builds the whole view. Later calls reuse the
		// stored root.
		if (mRootView == null){
			mWidgetByZone = CabinDesk.getInst().getEntNodesByZone();
			mSourcesByOutput = CabinDesk.getInst().getSourcesByOutput();
			widgetManager = CabinRemote.getApp().getConfigManager().getWidgetManager();
			popUpVisibleHandler = new PopUpVisibleHandler();
			popUpDismissHandler = new PopUpDismissHandler();
			mGridViews = new HashMap<String,GridView>();
			mInflater = inflater;
			mMediaSourcesAdapterMap = new HashMap<String, MediaSourcesAdapter>();
			mGridViewMap = new HashMap<String,View>();
			
			mRootView = mInflater.inflate(R.layout.fragment_media, container, false);
			mRootView.addOnLayoutChangeListener(this);
			
			updateFragmentView(mRootView);
		} else {
	        // A View can have only one parent, so the kept root is detached from its old container
	        // before it is returned again.
	        if (mRootView.getParent() != null) {
	        	((ViewGroup) mRootView.getParent()).removeView(mRootView);
	        }
		}
		// Runs on both paths, so the output grids redraw with the current status whenever the view
		// is handed back.
		notifyAdapters();
		return mRootView;
	}
	
	/**
	 * populateView must run first. renderNowPlayingScreen may call hideNowPlaying or
	 * showNowPlaying, which use mHorizontalScroller, and updateStyle uses mScroller.
	 * renderSourcesScreen fills mSources, which registerWidget needs later.
	 */
	@Override
	public void prepareView(View rootView) {
		populateView();
		renderNowPlayingScreen(rootView);
		renderSourcesScreen(rootView);
		showAppSettings(rootView, CabinDesk.getInst().getMainNodes());
	}
	
	private void populateView() {
		mScroller = (ScrollView)mRootView.findViewById(R.id.scroller);
		mHorizontalScroller = (HorizontalScrollView) mRootView.findViewById(R.id.scroller_horizontal);
		mVerticalScroller = (ScrollView)mRootView.findViewById(R.id.scroller_vertical);
	}
	
	
	private void renderNowPlayingScreen(View rootView) {		
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.media_screen_container_now_playing);
		// This view is inflated only to measure an item's width for the column width. It is never
		// added to the layout.
		View gridItemView = mInflater.inflate(R.layout.button_output_layout, null);
		
		mNowPlayingHeader = (LinearLayout)rootView.findViewById(R.id.grid_header_now_playing);
		TextView titleView = (TextView) mNowPlayingHeader.findViewById(R.id.grid_title_now_playing);
		titleView.setText(R.string.now_playing_string);
		try {
			// If the configured colour cannot be parsed, the exception is printed and the title
			// keeps its layout colour.
			titleView.setTextColor(ColorValue.parseValue(getEntNode().getFgColor()));
		} catch (ConfigException e) {
			e.printStackTrace();
		}
		
		// Each zone gets its own grid. The column count equals the number of outputs in the zone,
		// so they sit in a single row. For example, a zone with 3 outputs gets a 3-column grid.
		for (String key : mWidgetByZone.keys()) {
			// Get GridView
			RelativeLayout gridViewLayout = createExGridView();
			ExGridView gridView = getExGridView();
			gridView.setExpanded(true);

			// Setup Adapter
			MediaOutputsAdapter outputsAdapter = new MediaOutputsAdapter(this, mWidgetByZone.get(key));
			// The adapter is stored under the zone key, and the grid under the same key, so later
			// updates can pair them again.
			mAdapterMap.put(key, outputsAdapter);
			gridView.setAdapter(outputsAdapter);
			
			// Set GridView
			gridView.setColumnWidth(getViewWidth(gridItemView));
			gridView.setNumColumns(mWidgetByZone.get(key).size());
			
			// Put GridView in GridView Map so we can cycle through
			// later
			mGridViews.put(key, gridView);
			
			container.addView(gridViewLayout);

		}
		
		// Outside demo mode, the section is shown or hidden only when status arrives, because
		// onStatusMessageArrived calls initNowPlaying.
		if(CabinRemote.getApp().getAppStatus().isInDemo()){
			initNowPlaying();
		}
		
	}
	
	public void setOutputView(EntertainmentNodeType.EntertainmentScreen.OutputView outputView){
		mOutputView = outputView;
	}
	private void renderSourcesScreen(View rootView) {
		rootLayout = (LinearLayout) rootView.findViewById(R.id.media_screen_container_sources);
		
		View gridItemView = mInflater.inflate(R.layout.grid_item, null);
		LinearLayout headerView = (LinearLayout) rootView.findViewById(R.id.grid_header_sources);
		TextView titleView = (TextView) headerView.findViewById(R.id.grid_title_sources);
		
		// The title comes from the label of the first entertainment screen, so the node must hold
		// at least one screen.
		titleView.setText(Localization.localize(mEntNode.getEntertainmentScreen().get(0).getLabel()));
		try{
			titleView.setTextColor(ColorValue.parseValue(getEntNode().getFgColor()));
		} catch(ConfigException e){
			e.printStackTrace();
		}
		// Get GridView
		RelativeLayout gridViewLayout = createExGridView();
		// The layout is stored so notifyDataUpdate can later find its R.id.ex_grid and swap the
		// adapter.
		mGridViewMap.put(KEY, gridViewLayout);
		ExGridView gridView = getExGridView();
		gridView.setExpanded(true);

		// mSources must be ready here, because onResume's registerWidget and mediaSourcesProcessor
		// iterate it.
		mSources = generateSources();
		// Setup Adapter
		MediaSourcesAdapter adapter = new MediaSourcesAdapter(this, mSources);
		mMediaSourcesAdapterMap.put(KEY,adapter);
		gridView.setAdapter(adapter);

		// Set GridView
		gridView.setColumnWidth(getViewWidth(gridItemView));
		rootLayout.addView(gridViewLayout);
		// processVisibilty rebuilds mSources and, through notifyDataUpdate, replaces the adapter
		// just set, because that adapter is now in the map.
		processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
		
	}
	
	private void hideNowPlaying(){
		mNowPlayingHeader.setVisibility(View.GONE);
		mHorizontalScroller.setVisibility(View.GONE);
	}
	
	private void showNowPlaying(){
		mNowPlayingHeader.setVisibility(View.VISIBLE);
		mHorizontalScroller.setVisibility(View.VISIBLE);
	}

	/**
	 * Gathers sources in two passes. First it walks every output, category and source, keeps the
	 * first node seen for each widget id, resets its active state and works out its visibility.
	 * Then it orders the kept nodes by the configured group lists. For example, a source with
	 * widget id W listed under outputs A and B is processed once, from A.
	 */
	private Sources generateSources() {
		Sources orgSources = new Sources();
		Set<String> categorySet = new HashSet<String>();
        for (String outputKey : mSourcesByOutput.keys()) {
			SourcesByCat sourcesByCat = mSourcesByOutput.get(outputKey);
			for (String catKey : sourcesByCat.keys()) {
				Sources sources = sourcesByCat.get(catKey);
				for (int i = 0; i < sources.size(); i++) {
					boolean isExists=false;
					// A linear scan over the nodes kept so far decides whether this widget id is
					// new. The id is checked before the now-playing-only test, so the duplicates
					// of a skipped node are tested again and skipped again.
					for (int j = 0;j < orgSources.size();j++) {
						if (sources.get(i).getWidgetId().equals(orgSources.get(j).getWidgetId())) {
							isExists=true;
							break;
						}
					}
					if (!isExists) {
						// Nodes meant only for the now-playing area never enter the sources grid,
						// and their state is left untouched.
						if(sources.get(i).isShowOnNowPlayingOnly()){
							continue;
						}
						SourceNode sourceNode= sources.get(i);
						// Active nodes are cleared, and their background is redrawn with the
						// sender's colours when a message sender exists. Otherwise the helper's
						// default is used.
						if(sourceNode.isActive()){
                            sourceNode.setActive(false);
                            sourceNode.setActiveChildLabel("");
                            if(sourceNode.getMessageSender() != null)
                                WidgetHelper.updateBackground(sourceNode, sourceNode.getMessageSender().getColorSettings().getBgColor(), sourceNode.getMessageSender().getColorSettings().getMenuActiveColor(), sourceNode.getMessageSender().getColorSettings().getMenuDisabledColor());
                            else
                                WidgetHelper.updateBackground(sourceNode);
						}
						// This flag is cleared before the stacked-list processing, so the hidden
						// check below reads only what that processing decides in this pass.
						sourceNode.setIsOnlyOneVisibleChild(false);
				    
				        if(sourceNode instanceof Button_MONITORMAP){
				            IsMapSource = true;
				        }
						// set visibility for source Node
                        WidgetVisibilityStatus widgetVisibilityStatus=mCabinProxy.getWidgetVisibilityStatus();
						WidgetVisibility widgetVisibility = widgetVisibilityStatus.getVisibility(sourceNode.getWidgetInfo());
						// For a node with stacked members, any stack parent is made inactive and
						// labelled with this node's text before the member visibility is
						// processed.
						if(sourceNode.getStackedList()!=null&&sourceNode.getStackedList().size()>0){
						    if(sourceNode.getStackParent()!=null){
	                            sourceNode.getStackParent().setActive(false);
	                            sourceNode.getStackParent().setActiveChildLabel(sourceNode.getText());
	                            if(sourceNode.getStackParent().getMessageSender() != null)
	                                WidgetHelper.updateBackground(sourceNode.getStackParent(), sourceNode.getStackParent().getMessageSender().getColorSettings().getBgColor(), sourceNode.getStackParent().getMessageSender().getColorSettings().getMenuActiveColor(), sourceNode.getStackParent().getMessageSender().getColorSettings().getMenuDisabledColor());
	                            else
	                                WidgetHelper.updateBackground(sourceNode.getStackParent());
	                                
						    }
						    processVisibilityForStackedList(sourceNode,widgetVisibility);
						}
					    
					    // A hidden node is left out of the grid unless it is marked as the only
					    // visible child. Every other node goes to the else branch and is added.
					    if(widgetVisibility == WidgetVisibility.HIDDEN && !sourceNode.getIsOnlyOneVisibleChild()){
						    
						}else{
						    // Stack visibility rule: if any member is NORMAL, the node is NORMAL.
						    // Otherwise, if any member is DISABLED, the node is DISABLED.
						    // Otherwise the node keeps its own visibility. For example, members
						    // HIDDEN and DISABLED give DISABLED.
						    boolean isAnyMemberNormal =false;
						    boolean isAnyMemberDisabled= false;
						    int count = 0;
	                        if(sourceNode.getStackedList()!=null)
	                             count= sourceNode.getStackedList().size();
	                             
	                        for(int j =0; j< count;j++){
	                            if(sourceNode.getStackedList().get(j) != null){
	                                WidgetVisibility wVisibility = mCabinProxy.getWidgetVisibilityStatus().getVisibility(sourceNode.getStackedList().get(j).getWidgetInfo());
	                                handleVisibilty(sourceNode.getStackedList().get(j), wVisibility);
	                                if(wVisibility == WidgetVisibility.NORMAL){
	                                    isAnyMemberNormal = true;
	                                }
	                                if(wVisibility == WidgetVisibility.DISABLED){
	                                    isAnyMemberDisabled = true;
	                                }
	                            }
	                            // A member that ends up hidden or disabled has its open popover
	                            // dismissed, so no control stays reachable for it.
	                            if(sourceNode.getStackedList().get(j).isHidden() || sourceNode.getStackedList().get(j).isDisable()){
	                                if(sourceNode.getStackedList().get(j).getPopoverView() != null)
	                                    sourceNode.getStackedList().get(j).getPopoverView().dismiss();
	                            }
	                        }
	                        if(isAnyMemberNormal){
	                            Log.debug(TAG,"Enabled MediaFragment.getSources() issue with visibility debug, widget "+sourceNode.getWidgetId()+ "of widget type " + sourceNode.getWidgetTypeRef()  + " visibility " +widgetVisibility );
	                            
	                            handleVisibilty(sourceNode, WidgetVisibility.NORMAL);
	                        }
	                        else if(isAnyMemberDisabled){
	                            Log.debug(TAG,"Disabled MediaFragment.getSources() issue with visibility debug, widget "+sourceNode.getWidgetId()+ "of widget type " + sourceNode.getWidgetTypeRef()  + " visibility " +widgetVisibility );

	                            handleVisibilty(sourceNode, WidgetVisibility.DISABLED);
	                        }else{
	                            Log.debug(TAG,"Lo que sea MediaFragment.getSources() issue with visibility debug, widget "+sourceNode.getWidgetId()+ "of widget type " + sourceNode.getWidgetTypeRef()  + " visibility " +widgetVisibility );

	                            handleVisibilty(sourceNode, widgetVisibility);
	                        }
	                        // Recording the category lets the second pass include the widget
	                        // groups whose label matches it.
	                        orgSources.addOrgSourceNode(sourceNode);
	                        categorySet.add(catKey);
						}
					}
				}
			}
		}
		// Second pass: the output order follows group lists, then groups, then members. A node is
		// added each time a member of a present category refers to its widget id. Nodes that no
		// such member refers to are left out.
		Sources sources = new Sources();
		for (WidgetGroupListInfo groupListInfo : mConfigManager.getWidgetManager().obtainWidgetGroupListInfoMap().values()) {
			GroupListType groupListType = groupListInfo.obtainGroupList();
			for (GroupListType.WidgetGroup widgetGroup : groupListType.getWidgetGroup()) {
				if (categorySet.contains(widgetGroup.getLabel())) {
					// category exist in grid, add it
					for (GroupListType.WidgetGroup.Member widgetMember : widgetGroup.getMember()) {
						for (int i = 0; i < orgSources.size(); i++) {
							if (widgetMember.getWidgetRef().equals(
									orgSources.get(i).getWidgetId())) {
								sources.addOrgSourceNode(orgSources.get(i));
							}
						}
					}
				}
			}
		}
		
		// This runs only when an active GUI plan exists, its id is not null, and the id is not
		// "Galley".
		if (null!=CabinRemote.getApp().getActiveGuiPlan()&&null!=CabinRemote.getApp().getActiveGuiPlan().getId()&&!CabinRemote.getApp().getActiveGuiPlan().getId().equals("Galley")) {
			processAvodNodesForNonGalley(sources);
		}

		return sources;
	}
	
	public EntertainmentNode getClickedOutputView() {
		return mClickedOutputView;
	}

	public void setClickedOutputView(EntertainmentNode clickedOutputView) {
		this.mClickedOutputView = clickedOutputView;
	}

	@Override
	public EntertainmentNodeType getEntNode() {
		return mEntNode;
	}

	/**
	 * Must be called before onCreate, which reads the colours from this node.
	 */
	public void setEntNode(EntertainmentNodeType node) {
		this.mEntNode = node;
	}
	
	/**
	 * Opens a popover for a fixed output view, using the overload that looks up the widget by its
	 * ref.
	 */
	class OptionClickListener implements View.OnClickListener{
		

		private final EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView;

		public OptionClickListener(EntertainmentNodeType.EntertainmentScreen.OutputView outputView){
			mOutputView = outputView;
		}
		@Override
		public void onClick(View v) {
			handlePopOver(v, mOutputView);
		}		
	}
	
	@Override
	public void updateStyle(View rootView) {
		super.updateStyle(rootView);
		rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
	}
	
	@Override
	public void onDestroyView() {
		unregisterWidget();
		super.onDestroyView();
	}
	
	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent event) {
		if(event.response.getControlIdInt()==15){
			postDelayedCallback();	
            for (int i=0; i<getOutputNodeList().size();i++) {
            	getOutputNodeList().get(i).onStatusUpdate(event.response);
            }
		}
		mEntertainmentProcessor.processStatusEvent(event, mWidgetByZone,mCurrentMode,this);
		
		// The popover for a clicked output is dismissed when its playing source changes. With no
		// map entry, it closes if a source id was recorded. Otherwise it closes when the mapped id
		// differs, ignoring case, from the recorded one. It is never closed when the popover holds
		// a MapLayoutBase. For example, recorded "S1" and mapped "S2" means dismiss.
		if (null!=mClickedOutputView&&null!=mClickedOutputView.getOutputView()&&(null==mMediaNowPlayingMap.get(mClickedOutputView.getOutputView().getWidgetRef())?null!=mSourceNodeIdForEntNodePopover:!mMediaNowPlayingMap.get(mClickedOutputView.getOutputView().getWidgetRef()).equalsIgnoreCase(mSourceNodeIdForEntNodePopover))&&!(actionAwareView instanceof MapLayoutBase)) {
			if (null!=mPopOverView) {
				mPopOverView.dismiss();
			}
		}
		// The now-playing section is shown or hidden first, then the source nodes are updated, and
		// finally the output grids are redrawn.
		initNowPlaying();
		mediaSourcesProcessor(event);
		notifyAdapters();
	}
	
	@Override
	public void onResume() {
		registerWidget();
       	processVisibilty(mCabinProxy.getWidgetVisibilityStatus()); 
		super.onResume();
	}
	@Override
	public void onPause() {
		unregisterWidget();
		super.onPause();
	}
	/**
	 * Registers the AV mapping widget, the monitor map widget when it exists, and each source
	 * whose widget type id is "117" or whose widget id is "23". mSources must already be built.
	 */
	public void registerWidget() {
		mCabinProxy.register(mAvMappingWidget);
		if (mMonitorMapWidget != null) {
			mCabinProxy.register(mMonitorMapWidget);
		}
		for (int i = 0; i < mSources.size(); i++) {
			SourceNode sn = mSources.get(i);
			if(sn.getWidgetTypeId().equals("117") || sn.getWidgetId().equals("23") ) {
				mCabinProxy.register(sn.getWidgetInfo());
			}
		}
	}	
	/**
	 * Unregisters only the AV mapping widget and the sources with widget type id "117".
	 */
	public void unregisterWidget() {
		mCabinProxy.unregister(mAvMappingWidget);
		for (int i = 0; i < mSources.size(); i++) {
			SourceNode sn = mSources.get(i);
			if(sn.getWidgetTypeId().equals("117") ) {
				mCabinProxy.unregister(sn.getWidgetInfo());
			}
		}
	}	
	
	
	@Override
	public OutputFragment.LaunchMode getCurrentMode() {
		return mCurrentMode;
	}

	public void setCurrentMode(OutputFragment.LaunchMode currentMode) {
		this.mCurrentMode = currentMode;
	}


	public void setCurrentSourceNode(SourceNode sourceNode) {
		this.mSourceNode = sourceNode;
	}
	
	
	@Override
	public SourceNode getCurrentSourceNode() {
		return mSourceNode;
	}
		
	/**
	 * These are fixed answers: this fragment is never a dialog nor a map node, and the dialog flag
	 * and the done-button listener are ignored.
	 */
	public boolean isDialog() {
		return false;
	}
	
	@Override
	public void setDialog(boolean isDialog) {
		
	}
	
	@Override
	public void setOnDoneButtonClickListener(OutputFragment.OnDoneButtonClickListener listener) {
		
	}
	
	@Override
	public boolean isMapNode() {
		return false;
	}
	
	/**
	 * Refreshes only the per-zone output adapters. The sources adapter is refreshed by
	 * notifyDataUpdate instead.
	 */
	private void notifyAdapters(){
		for (String key :mAdapterMap.keySet() ) {
			mAdapterMap.get(key).notifyDataSetChanged();
		}
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}
	

	
	public OutputByZone getOutputByZone(){
		return mWidgetByZone;
	}
	@Override
	public void showView(View v, SourceNode sourceNode) {
		NodeBaseView buttonView = (NodeBaseView)v;
		BackType backType = buttonView.getBackType();
		if(backType == BackType.SIMPLE){
		    backType = sourceNode.getBackType();
		}
		switch (backType) {
		case POPOVER:
			handlePopOver(buttonView.getIconBackground(),sourceNode);
			break;
		case SLIDE:
			handleSlide(sourceNode);
			break;
		case STACK:
			handleStack(sourceNode);
			break;
		case LOPA_STACK:
			showLopa(sourceNode);
			break;
		case SINGLE_STACK_POPOVER:
		    handlePopOver(buttonView.getIconBackground(),sourceNode.getCurrentStackNode());
            break;
        case SINGLE_STACK_SLIDE:
            handleSlide(sourceNode.getCurrentStackNode());
            break;
		case SIMPLE:
			break;
		default:
			break;
		}
		
	}
	/**
	 * Widget type ids "14" and "3" open a WidgetExtraFragment, and any other id opens a
	 * WidgetFragment. Both get the widget id, the layout ref as the instance id, and the colours.
	 */
	private void handleSlide(SourceNode sourceNode) {
		Bundle bundle = new Bundle();
		bundle.putString("widgetId", sourceNode.getWidgetId());
		bundle.putString("instanceId", sourceNode.getLayoutRef());
		bundle.putParcelable("colorSetting", mColorSetting);
		String widgetTypeId = sourceNode.getWidgetTypeId();
		BaseFragmentImpl frag =null;
		if(widgetTypeId.equals("14")||widgetTypeId.equals("3")){
			frag = new WidgetExtraFragment();
			((WidgetExtraFragment)frag).setSource(sourceNode);
		}else{
			frag = new WidgetFragment();
			((WidgetFragment)frag).setSource(sourceNode);
		}
		frag.setArguments(bundle);
		if(frag != null)
			getBaseActivity().replaceFragment(R.id.home_fragment_container, frag, AnimationType.LEFT_RIGHT);
		
	}
	
	/**
	 * A single instance serves every popover. handlePopOver swaps its widget info before each
	 * show, so dismissal unregisters the widget of the popover that closed.
	 */
	class PopUpDismissHandler implements PopupWindow.OnDismissListener{

		private WidgetInfo widgetInfo;
		
		public void setWidgetInfo(WidgetInfo widgetInfo){
			this.widgetInfo = widgetInfo;
		}
		
		public PopUpDismissHandler(){
			
		}
		
		PopUpDismissHandler(WidgetInfo widgetInfo){
			this.widgetInfo = widgetInfo;
		}
		@Override
		public void onDismiss() {
			// Clearing these fields stops onStatusMessageArrived from comparing against a popover
			// that is gone.
			mClickedOutputView = null;
			mSourceNodeIdForEntNodePopover = null;
				if(widgetInfo!=null)mCabinProxy.unregister(widgetInfo);
		}
	}
	
	/**
	 * Runs once the popover is visible. It records which source was playing on the clicked output,
	 * then styles the content, registers the widget for status, and sets this fragment as sender.
	 */
	class PopUpVisibleHandler implements PopOverView.OnVisibleListener{
		private WidgetInfo widgetInfo;
		
		public void setWidgetInfo(WidgetInfo widgetInfo){
			this.widgetInfo = widgetInfo;
		}
		PopUpVisibleHandler(){
			
		}
		
		PopUpVisibleHandler(WidgetInfo widgetInfo){
			this.widgetInfo = widgetInfo;
		}
		@Override
		public void onVisible() {
			if(null!=mClickedOutputView){
				mSourceNodeIdForEntNodePopover = mMediaNowPlayingMap.get(mClickedOutputView.getOutputView().getWidgetRef());
			}
			if(actionAwareView!=null&&widgetInfo!=null){
				actionAwareView.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());
			    mCabinProxy.register(widgetInfo);
			    actionAwareView.setControlMessageSender(MediaFragment.this);
			}
		}
	}
	
	/**
	 * Builds a popover whose content comes from the layout key made of the layout ref, the POPUP
	 * location and the widget type name. If the factory returns no view, nothing is shown, but
	 * mPopOverView already holds the new, unshown window.
	 */
	private void handlePopOver(View view, String layoutRef,String label,WidgetInfo widgetInfo,SourceNode srcNode) {
		String typeName = widgetInfo.getTypeInfo().getName();
		String layoutKey = IdValue.toLayoutMappingKey(layoutRef,ViewLocation.POPUP,typeName);
		
		// create and show a new PopOverView
		mPopOverView = new PopOverView(getBaseActivity(),mColorSetting,popUpDismissHandler);
		
		// create and set appropriate view
		actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), layoutKey);
		if (actionAwareView != null){
		actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
        actionAwareView.setControlMessageSender(this);
        
        // Map layouts send through this fragment and hide the send-to control.
        if(actionAwareView instanceof MapLayoutBase){
        	((MapLayoutBase)actionAwareView).setMessageSender(this);
        	mPopOverView.setIsSendToVisible(false);
        }
        
        popUpDismissHandler.setWidgetInfo(widgetInfo);
        if(srcNode != null)
        srcNode.setPopoverView(mPopOverView);
        mPopOverView.setCurrnetSource(srcNode);
        // The stored AVOD send-to state is applied after the map-layout setting, so it wins when
        // the source has an entry. For example, an entry of false hides send-to.
        if(srcNode != null && mAVODSendToButtonMap != null && mAVODSendToButtonMap.containsKey(srcNode.getId())){
        	mPopOverView.setIsSendToVisible(mAVODSendToButtonMap.get(srcNode.getId()));
        }
        // get the header image from the widget
        mPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
        mPopOverView.setView(actionAwareView.getWidgetView());
        actionAwareView.attachWidgetInfo(widgetInfo);        
        // The visible handler is given the widget last, so registration happens only when the
        // popover actually shows.
        popUpVisibleHandler.setWidgetInfo(widgetInfo);
        mPopOverView.showView(view,popUpVisibleHandler);
		}
		
	}
	
	private void handlePopOver(View view,SourceNode sourceNode) {
		handlePopOver(view, sourceNode.getLayoutRef(), sourceNode.getWidgetTypeName(), sourceNode.getWidgetInfo(),sourceNode);
	}
	
	
	private void handlePopOver(View view,EntertainmentNodeType.EntertainmentScreen.OutputView outputViewNode) {
		handlePopOver(view, outputViewNode.getLayoutRef(), outputViewNode.getOptionsLabel(),outputViewNode.getWidgetRef());
	}
	
	/**
	 * The widget is looked up by id and no source node is passed, so the AVOD send-to state and
	 * setPopoverView are skipped for output popovers.
	 */
	private void handlePopOver(View view, String layoutRef, String label, String widgetId) {
		WidgetInfo widgetInfo = widgetManager.getWidgetInfo(widgetId);
		handlePopOver(view, layoutRef, widgetInfo.getTypeInfo().getName(), widgetInfo, null);
	}
	
	
	/**
	 * The title is the subtype label when the widget has a subtype, and the plural type label
	 * otherwise. The stacked members, entity node, colours and output view are passed to the new
	 * fragment.
	 */
	private void handleStack(SourceNode sourceNode) {
		String context = mCabinProxy.getContextManager().getActiveContext();
		String title = sourceNode.getWidgetInfo().hasSubType() ? sourceNode.getWidgetInfo().getSubTypeInfo().getLabel() : sourceNode.getWidgetInfo().getTypeInfo().getLabelPlural();
		StackedFragment nextFragment = StackedFragment.newInst(title, context);
		nextFragment.setSources(sourceNode.getStackedList());	
		nextFragment.setEntNode(mEntNode);
		nextFragment.setColorSettings(mColorSetting);
		nextFragment.setOutputView(mOutputView);
		getBaseActivity().replaceFragment(R.id.home_fragment_container, nextFragment, AnimationType.LEFT_RIGHT);
	}
	/**
	 * Opens the LOPA fragment titled from the output view's first LOPA panel, with the node's
	 * widget id and layout ref as arguments. The public showLopa does the same for the interface.
	 */
	private void showLopa(SourceNode sourceNode) {
		Bundle bundle = new Bundle();
		bundle.putString("widgetId", sourceNode.getWidgetId());
		bundle.putString("instanceId", sourceNode.getLayoutRef());
		bundle.putString("title", getEntLopaTitle());
		bundle.putParcelable("colorSetting", mColorSetting);
		
		SourcesLopaFragment frag = SourcesLopaFragment.newInst(sourceNode.getText(), null);
		frag.setSourceNode(sourceNode);
		frag.initializeColorSetting(mColorSetting);
		frag.setOutputView(mOutputView);
		frag.setArguments(bundle);
		frag.setEntNode(getEntNode());
		if(frag != null)
			getBaseActivity().replaceFragment(R.id.home_fragment_container, frag, AnimationType.LEFT_RIGHT);
	}

	@Override
	public void showLopa(View v, SourceNode s) {
		Bundle bundle = new Bundle();
		bundle.putString("widgetId", s.getWidgetId());
		bundle.putString("instanceId", s.getLayoutRef());
		bundle.putString("title", getEntLopaTitle());
		bundle.putParcelable("colorSetting", mColorSetting);
		
		SourcesLopaFragment frag = SourcesLopaFragment.newInst(s.getText(), null);
		frag.setSourceNode(s);	
		frag.initializeColorSetting(mColorSetting);
		frag.setOutputView(mOutputView);
		frag.setArguments(bundle);
		frag.setEntNode(getEntNode());
		if(frag != null)
			getBaseActivity().replaceFragment(R.id.home_fragment_container, frag, AnimationType.LEFT_RIGHT);
		
	}
	
	/**
	 * Returns the label of the first source in the output view's source list that has a LOPA
	 * panel. It returns the empty string when there is no output view or no such source.
	 */
	private String getEntLopaTitle(){
		String title = "";
		if(mOutputView != null){
			for(OutputViewType.SourceList.Source source:mOutputView.getSourceList().getSource()){
				if(source.getLopaPanel()!=null){
					title = source.getLopaPanel().getLabel();	
					break;
				}
			}
		}
		return title;
	}
	

	/**
	 * While a dialog is showing, the AV mapping widget is unregistered and the fragment leaves the
	 * event bus, so no status handlers run. On close, the adapters are refreshed first, then the
	 * fragment rejoins the bus and registers again.
	 */
	public void handleEventsForDialog(boolean isShowing) {
		if (isShowing) {
			mCabinProxy.unregister(mAvMappingWidget);			
			EventBus.unregister(this);
		} else {
			notifyAdapters();
			EventBus.register(this);
			mCabinProxy.register(mAvMappingWidget);
		}
		
	}	
	
	@Override
	public PopOverView getPopOverView() {
		return mPopOverView;
	}
	
	@Override
	public void onReceive(WidgetInfo widgetInfo, Integer controlId, String controlLevel, ButtonStatus status) {
		mCabinProxy.control(widgetInfo, controlId, controlLevel, status.getValue());
	}
	
	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent event){
		if(actionAwareView != null){
			actionAwareView.onControlMessageReceived(event);
		}
	}
	
    /**
     * Returns early if any zone's adapter count equals the size of the now-playing map. For
     * example, a zone with 2 items and 2 entries in the map means no change. Otherwise every zone
     * grid gets the full list of now-playing outputs across zones.
     */
    public void updateNowPlayingPanel() {
    	for (String key : mAdapterMap.keySet()) {
			if (mAdapterMap.get(key).getCount() == mMediaNowPlayingMap.size()) {
				// so no change here so just return
				return;
			}
		}
		Entertainments entertainments = getOutputNodeList();
		for (String key : mAdapterMap.keySet()) {
				mGridViews.get(key).setNumColumns(entertainments.size());
				mAdapterMap.get(key).setEntertainments(entertainments);
				mAdapterMap.get(key).notifyDataSetChanged();
		}
		
		// With no now-playing output, the header and the horizontal scroller are hidden.
		if(entertainments.size()==0){
			hideNowPlaying();
		} else {
			showNowPlaying();
		}
    }
	
	
	private void initNowPlaying(){
		
		if(getOutputNodeList().size()==0){
			hideNowPlaying();
		}else{
			showNowPlaying();
		}
	}
	/**
	 * Collects, in zone key order, each output node whose widget ref is a key in
	 * mMediaNowPlayingMap. The result is rebuilt on every call.
	 */
	private Entertainments getOutputNodeList() {
		Entertainments entertainments=new Entertainments();
		for (String key : mWidgetByZone.keys()) {
			for (int i = 0; i < mWidgetByZone.get(key).size(); i++) {
				if (mMediaNowPlayingMap.containsKey(mWidgetByZone.get(key).get(i).getOutputView().getWidgetRef())) {
						entertainments.addEntNode(mWidgetByZone.get(key).get(i));
				}
			}
		}
		return entertainments;
	}
	
	/**
     * Passes status responses on to the matching source nodes and updates
     * the AVOD "send to" visibility of the open popover.
     * @param event
     *            : Received status event
     */
    private void mediaSourcesProcessor(ReceivedStatusEvent event) {
        // Source nodes are matched by instance id. Type "117" is only forwarded, while types "11",
        // "14" and "23" also store the value first. A "117" response never reaches the control-257
        // branch, because that branch is tested second.
        StatusResponse response = event.response;
        if ("117".equals(response.getWidgetTypeId())) {
            for (int i = 0; i < mSources.size(); i++) {
                SourceNode sourceNode = mSources.get(i);
                if (sourceNode.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
                    if (sourceNode.getButtonHandler() != null) {
                        sourceNode.getButtonHandler().onStatusUpdate(response);
                    }
                }
            }
        } else if (event.response.getControlIdInt() == 257) {
            if (event.response.getWidgetTypeIdInt() == 21) {
            	if(mAVODSendToButtonMap == null){
            		mAVODSendToButtonMap = new HashMap<String, Boolean>();
            	}
            	// Send-to is hidden when the value is "Picture" or "UNKNOWN", ignoring case, and
            	// shown for any other value.
            	boolean isSendTo =  "Picture".equalsIgnoreCase(event.response.getValue()) ? false : "UNKNOWN".equalsIgnoreCase(event.response.getValue()) ? false : true;
            	mAVODSendToButtonMap.put(event.response.getWidgetInstanceKey(), isSendTo);
            	// If the open popover belongs to a source with a stored state, the send-to control
            	// is updated right away and the header is redrawn.
            	if(mPopOverView != null && mPopOverView.getCurrentSource() != null){
            		if(mAVODSendToButtonMap.containsKey(mPopOverView.getCurrentSource().getId())){
            			mPopOverView.setIsSendToVisible(mAVODSendToButtonMap.get(mPopOverView.getCurrentSource().getId()));
            		}
            		mPopOverView.setHeader(mPopOverView.getCurrentSource().getWidgetInfo().getImg(),mPopOverView.getCurrentSource().getWidgetInfo().getLabel());
            	}		
            }  
        } else if ("11".equals(response.getWidgetTypeId())) {
            for (int i = 0; i < mSources.size(); i++) {
                SourceNode sourceNode = mSources.get(i);
                if (sourceNode.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
                    if (sourceNode.getButtonHandler() != null) {
                    	sourceNode.setStatus(event.response.getValue());
                        sourceNode.getButtonHandler().onStatusUpdate(response);
                    }
                }
            }
        } else if ("14".equals(response.getWidgetTypeId())) {
            for (int i = 0; i < mSources.size(); i++) {
                SourceNode sourceNode = mSources.get(i);
                if (sourceNode.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
                	if (sourceNode.getButtonHandler() != null) {
                		sourceNode.setStatus(event.response.getValue());
                	 	sourceNode.getButtonHandler().onStatusUpdate(response);
                	}
                }
            }
        } else if ("23".equals(response.getWidgetTypeId())) {
        	for (int i = 0; i < mSources.size(); i++) {
                SourceNode sourceNode = mSources.get(i);
                if (sourceNode.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
                	if (sourceNode.getButtonHandler() != null) {
                		sourceNode.setStatus(event.response.getValue());
                	 	sourceNode.getButtonHandler().onStatusUpdate(response);
                	}
                }
        	}
        }
    }
    
    @Subscribe
	public void onVisibilityChange(WidgetVisibililtyStatusEvent event){
		WidgetVisibilityStatus visibilityStatus = event.visibility;
		processVisibilty(visibilityStatus);
	}
    /**
     * First rebuilds mSources. The loop body does not use its index: it runs once per source, so
     * an empty list skips both the PA check and the adapter refresh.
     */
    public void processVisibilty(WidgetVisibilityStatus visibilityStatus) {
    	// update with new sources, since visibility could have changed
    	mSources = generateSources();
		for (int i = 0; i < mSources.size(); i++) {
			// While PA or the briefer is active, any popover is dismissed and PAHandler takes over
			// the screen.
			boolean paActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()|| CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();

			if(paActive){
				if(mPopOverView!=null){
					mPopOverView.dismiss();
				}
				PAHandler.getInst().handlePA(this);
			}
			notifyDataUpdate(mSources, KEY);
			notifyAdapters();
		}
	
	}
	// Replace the adapter only if one is already registered for the key
	private void notifyDataUpdate(Sources sources,String key){
		// The new adapter is set on the R.id.ex_grid inside the stored layout, so the grid shows
		// the rebuilt sources.
		if(mMediaSourcesAdapterMap.get(key)!=null){
			mMediaSourcesAdapterMap.remove(key);
			MediaSourcesAdapter adapter = new MediaSourcesAdapter(this, sources);
			mMediaSourcesAdapterMap.put(key,adapter);
			((ExGridView)mGridViewMap.get(key).findViewById(R.id.ex_grid)).setAdapter(adapter);
		}
		
	}
	
	 /**
	  * When run, applies the current visibility to the output nodes.
	  */
	 private Runnable outputVisibilityRunnable=new Runnable() {
	       public void run() {
	    		entOutputNodeVisibility(mCabinProxy.getWidgetVisibilityStatus());
	    	   
	       }
	   };

	/**
	 * Any pending run is removed before posting, so a burst of control-15 responses leads to one
	 * run 400 ms after the last. Nothing is scheduled when no output view is set.
	 */
	private void postDelayedCallback() {
		if(mOutputView!=null){
			mRootView.removeCallbacks(outputVisibilityRunnable);
			mRootView.postDelayed(outputVisibilityRunnable, 400);	
		}
	}
	/**
	 * Applies each output node's visibility, and dismisses the popover when any node is disabled
	 * or hidden. The sources adapter is then rebuilt from the current mSources, without
	 * regenerating it.
	 */
	private void entOutputNodeVisibility(WidgetVisibilityStatus visibilityStatus) {
		if (mWidgetByZone != null) {
				for (String key: mWidgetByZone.keys()) {
					Entertainments entListNode =mWidgetByZone.get(key);
						for (int i = 0; i < entListNode.size(); i++) {
							   WidgetVisibility visibility =visibilityStatus.getVisibility(entListNode.get(i).getWidgetInfo());
							   handleVisibilty(entListNode.get(i), visibility);
							   if ((visibility == WidgetVisibility.DISABLED || visibility == WidgetVisibility.HIDDEN)&&mPopOverView!=null) {
								   mPopOverView.dismiss();
				                }
						}
					}
			}
		notifyDataUpdate(mSources, KEY);
		notifyAdapters();
	}
	
	public static boolean IsMapSource(){
	    return IsMapSource;
	}
	
    /**
     * First, each Button_AVOD source with the forward or aft instance key and an auto route gives
     * its layout ref; if several match, the last one found wins. Then the Button_AVOD nodes in the
     * given list without an auto route take that ref, plus the output view stored under the
     * bulkhead key for their instance key.
     */
    public void processAvodNodesForNonGalley(Sources sources) {
    	SourcesByOutput sourcesByOutput = CabinDesk.getInst().getSourcesByOutput();
        int flag =2;
        String fwdMonitor = null;
        String aftMonitor = null;
        for (String key: mSourcesByOutput.keys()) {
			SourcesByCat sourcesByCat = mSourcesByOutput.get(key);
			for (String catKey : sourcesByCat.keys()) {
				Sources orgSources = sourcesByCat.get(catKey);
				for (int i = 0;i < orgSources.size();i++) {
					if (orgSources.get(i) instanceof Button_AVOD) {
						if (orgSources.get(i).getWidgetInfo().getWidgetInstanceKey().equals(instanceIdForFWDMonitor) && orgSources.get(i).getAutoRoute() != null) {
							fwdMonitor = orgSources.get(i).getLayoutRef();
						} else if (orgSources.get(i).getWidgetInfo().getWidgetInstanceKey().equals(instanceIdForAFTMonitor) && orgSources.get(i).getAutoRoute() != null){
							aftMonitor = orgSources.get(i).getLayoutRef();
						}
					}
				}
						
			}
        }
		// flag starts at 2, so the assignment pass runs twice. If no auto-routed counterpart was
		// found, the layout ref is set to null.
		while (flag > 0) {
			for (int i = 0;i < sources.size();i++) {
				
				if (sources.get(i) instanceof Button_AVOD && sources.get(i).getAutoRoute() == null) {
                	if (sources.get(i).getWidgetInfo().getWidgetInstanceKey().equals(instanceIdForFWDMonitor)) {
                		sources.get(i).setLayoutRef(fwdMonitor);
                		Map<String,EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList = sourcesByOutput.getOutputListForSource(sources.get(i).getWidgetInfo().getWidgetInstanceKey());
                		sources.get(i).setOutputView(outputViewList.get(bulkHeadMonitorFwd));
                	}
                	if (sources.get(i).getWidgetInfo().getWidgetInstanceKey().equals(instanceIdForAFTMonitor)) {
                		sources.get(i).setLayoutRef(aftMonitor);
                		Map<String,EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList = sourcesByOutput.getOutputListForSource(sources.get(i).getWidgetInfo().getWidgetInstanceKey());
                		sources.get(i).setOutputView(outputViewList.get(bulkHeadMonitorAft));
                	}
                }
			}
			flag -- ; 
		}
	}
}
