/*
 * Builds a panel screen of widget grids grouped first by category and then by zone, with one tab
 * control per category that switches between that category's zone grids. It keeps headers, grids
 * and tabs in step with the widget visibility status from the cabin proxy, and opens a node either
 * as a popover or as a slide-in fragment. The node and screen must be set through the setters, or
 * restored from the saved state, before onCreate runs. Four maps, each keyed by category and then
 * by zone, are filled during rendering and read by the visibility and listener code. Widgets are
 * registered with the proxy in onResume and unregistered in onPause, and bus events deliver
 * visibility changes, status messages and commands.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.action.MainNodeAction;
import com.galtebex.venue.cabinremote.ui.adapter.GenericPanelAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.messagecentre.Button_MESSAGECENTRE;
import com.galtebex.venue.cabinremote.ui.button.wap.Button_WAP;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelNodes;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByCat;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByZones;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.helper.ListFactory;
import com.galtebex.venue.cabinremote.ui.processors.GenericProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPanelFragment extends BaseFragmentImpl implements ActionMessageSender {
	public static final String TAG = "GenericPanelFragment";
	private static final String KEY_GENERIC_NODE = "GenericNode";
	private static final String KEY_GENERIC_SCREEN = "GenericScreen";
	private static final String KEY_CHILD_FRAGMENT = "childFragment";
	/**
	 * Taken from the "title" argument in onCreate and placed between the two localized strings of
	 * the hidden-panels message.
	 */
	private String mPanelTitleName="";
	

	/**
	 * Its colors are copied into mColorSetting in onCreate, so it must be non-null by then, either
	 * through setGenericNode or through the saved state.
	 */
	protected GenericNodeType mGenericNode;
	/**
	 * Its label selects this screen's panels from CabinDesk in onCreateView.
	 */
	protected GenericScreenType mGenericScreen;
	protected boolean childFragment=false;
	
	/**
	 * Keyed by category; filled in renderGenericPanelScreen and iterated by addListeners and
	 * processGridVisibility.
	 */
	protected Map<String, TabControl> mTabControls = null;
	protected HashMap<String, LinearLayout> mGridHeadersMap;
	
	/**
	 * Adapters per category and zone; processVisibilty replaces each entry with a fresh adapter,
	 * and processGridVisibility counts their items.
	 */
	protected HashMap<String, Map<String, GenericPanelAdapter>> mAdapterMaps;
	protected HashMap<String, Map<String, RelativeLayout>> mGridContainersMap;
	
	protected View mRootView = null;	
	protected GenericPanelsByCat mGenericPanelsByCat = null;
	protected Map<String, Map<String, GridView>> mGridViews = null;	
	protected ScrollView mScroller;
	protected GenericProcessor mGenericProcessor;	
	
	protected GenericScreenFragmentTablet mParentFragment;
	
	/**
	 * Holds the container of the last zone rendered, which onCreateView passes to the scroll-more
	 * check.
	 */
	protected RelativeLayout mLastGridContainer;
	private TextView mHiddenTxtMsg;
	private List<DataMapType.ItemList.Item> items;
	private int mControlId;
	private String mContextName;
	/**
	 * Zone of the tab most recently clicked; status updates for ordinary nodes are forwarded only
	 * after this becomes non-empty.
	 */
	private String mActiveKey = "";

	private String mActiveZone = "";
	
	/**
	 * Widget shown in the current popover; it receives status events and sends control messages
	 * back through this fragment.
	 */
	protected ActionAwareWidget actionAwareView;
	protected PopUpDismissHandler popUpDismissHandler;
	protected PopUpVisibleHandler popUpVisibleHandler;
	
	/**
	 * A single instance serves every popover: handlePopOver sets the widget info before each show,
	 * and dismissing unregisters that widget from the proxy.
	 */
	class PopUpDismissHandler implements PopupWindow.OnDismissListener {
		private WidgetInfo widgetInfo;
		
		public PopUpDismissHandler() {
			
		}
		
		PopUpDismissHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}
		public void setWidgetInfo( WidgetInfo o){
			widgetInfo = o;
		}
		@Override
		public void onDismiss() {
			if (widgetInfo != null){
				mCabinProxy.unregister(widgetInfo);
			}
		}
	}
	
	/**
	 * Shared like the dismiss handler; when the popover becomes visible it binds the widget info
	 * to actionAwareView and registers it, so the dismiss handler's unregister balances this call.
	 */
	class PopUpVisibleHandler implements PopOverView.OnVisibleListener {
		private WidgetInfo widgetInfo;
		
		PopUpVisibleHandler( ) {
			
		}
		
		PopUpVisibleHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}
		
		public void setWidgetInfo( WidgetInfo o){
			widgetInfo = o;
		}
		
		@Override
		public void onVisible() {
			if (actionAwareView != null  && widgetInfo != null) {
				// Gives the popover content the light system background, whatever the panel colors
				// are.
				actionAwareView.getWidgetView().setBackgroundColor(getBaseActivity().getResources().getColor(android.R.color.background_light));
				actionAwareView.attachWidgetInfo(widgetInfo);
				actionAwareView.setControlMessageSender(GenericPanelFragment.this);
				mCabinProxy.register(widgetInfo);
			}
		}
	}
	
	/**
	 * Both values go into the arguments bundle; onCreate reads "title" for the hidden-panels
	 * message, and a child fragment's "title" is appended to its parent's title in prepareView.
	 */
	public static GenericPanelFragment newInst(String title, String context) {
		GenericPanelFragment fragment = new GenericPanelFragment();

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Applies the current visibility status once the view exists; this needs the panel data
		// and adapters that onCreateView builds.
		this.processVisibilty(this.mCabinProxy.getWidgetVisibilityStatus());

	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Each instance keeps its own title for the hidden-panels message.
		if(getArguments()!=null){
			// A missing title becomes "", so the hidden message then has only its two fixed parts.
			mPanelTitleName = getArguments().getString("title", "");
		}
		// Restored node and screen replace any values the setters gave; without saved state the
		// setter values are used unchanged.
		if(savedInstance!=null){
			
			if(savedInstance.containsKey(KEY_GENERIC_NODE)){
				mGenericNode = (GenericNodeType) savedInstance.get(KEY_GENERIC_NODE);
			}
			if(savedInstance.containsKey(KEY_GENERIC_SCREEN)){
				mGenericScreen = (GenericScreenType) savedInstance.get(KEY_GENERIC_SCREEN);
			}
			if(savedInstance.containsKey(KEY_CHILD_FRAGMENT)){
				this.setChildFragment(savedInstance.getBoolean(KEY_CHILD_FRAGMENT));
				if(isChildFragment()){
					// The parent reference is not saved, so a restored child finds it again as the
					// fragment shown in home_fragment_container, if that is a
					// GenericScreenFragmentTablet.
					Fragment currentFragment = ((BaseActivityImpl) mActivity).getCurrentFragment(R.id.home_fragment_container);
					if(currentFragment !=null && currentFragment instanceof GenericScreenFragmentTablet)
					{
						this.mParentFragment=(GenericScreenFragmentTablet)currentFragment;
					}
				}
			}
		}
		// A new color setting is built on each creation from the node's eight colors; every
		// header, tab control, popover and message below reads these values.
		mColorSetting = ColorSetting.newIntance();
		mGenericProcessor = new GenericProcessor();	
		
		mColorSetting.setBgColor(mGenericNode.getBgColor());
		mColorSetting.setFgColor(mGenericNode.getFgColor());
		mColorSetting.setMenuActiveColor(mGenericNode.getMenuActiveColor());
		mColorSetting.setMenuBgColor(mGenericNode.getMenuBgColor());
		mColorSetting.setTfColor(mGenericNode.getTfColor());
		mColorSetting.setTbColor(mGenericNode.getTbColor());
		mColorSetting.setMenuWarningColor(mGenericNode.getMenuWarningColor());
		mColorSetting.setMenuDisabledColor(mGenericNode.getMenuDisabledColor());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Now we need to check whether this is a view being re-drawn or a new one. */
		if (mRootView == null) {
			mInflater = inflater;
			mRootView = mInflater.inflate(R.layout.fragment_generic_panel, container, false);
			mHiddenTxtMsg=(TextView)mRootView.findViewById(R.id.tv_hidden_text_msg);
			
			mAdapterMaps = new HashMap<String, Map<String, GenericPanelAdapter>>();
			mGridViews = new HashMap<String, Map<String, GridView>>();	
			mGridContainersMap= new HashMap<String, Map<String, RelativeLayout>>();
			this.mGridHeadersMap=new HashMap<String, LinearLayout>();
			mTabControls = new HashMap<String, TabControl>();


			/* Mark the panels of this screen as the active ones. */
			GenericPanelsByCat panelsByCat = CabinDesk.getInst().getGenericPanelsByScreen().get(mGenericScreen.getLabel());
			CabinDesk.getInst().getGenericPanelsByScreen().setActiveGenericPanelsByCat(panelsByCat);
			
			CabinRemote.getApp();
			// The handlers start without widget info; handlePopOver fills it in for each popover.
			popUpVisibleHandler = new PopUpVisibleHandler();
			popUpDismissHandler = new PopUpDismissHandler();
			
			/**
			 * update the prepare and stylize function's.
			 */
			updateFragmentView(mRootView);
			if (mScrollMoreManager != null) {
				mScrollMoreManager.checkAndShowMoreIcon(mScroller, mLastGridContainer);
			}
			// Runs after rendering because mTabControls and mGridViews are only filled there.
			addListeners(mTabControls);
		}
		else {
			if(mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeAllViews();
			}
		}
		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated fragment can rebuild colors and panels in onCreate without the
		// setters being called again.
		outState.putSerializable(KEY_GENERIC_NODE, mGenericNode);
		outState.putSerializable(KEY_GENERIC_SCREEN, mGenericScreen);
		outState.putBoolean(KEY_CHILD_FRAGMENT, childFragment);
	}

	/**
	 * For each category, every radio button shows the grid whose localized zone name equals the
	 * button text, hides the others and records that zone in mActiveKey. With zones "A" and "B"
	 * the control has two buttons and the first is clicked, so grid A is shown and mActiveKey
	 * becomes "A". With one button or none, the buttons are hidden, no click is made, and the
	 * grids keep their current visibility.
	 */
	protected void addListeners(Map<String, TabControl> tabControls) 
	{
		
		for (final String key : tabControls.keySet()) {
			/* Add Listeners for all the radio buttons. */
			final Map<String, GridView> gridViews = mGridViews.get(key);
			final TabControl tabControl = tabControls.get(key);
			int tabCount = tabControl.getChildCount();
			/* Show only the selected tab. */

			for (int i = 0; i < tabCount; i++) {
				RadioButton child = (RadioButton) tabControl.getChildAt(i);
				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						RadioButton clicked = (RadioButton) v;
						for (Map.Entry<String, GridView> entry : gridViews.entrySet()) {
							String entryText = entry.getKey();
							// Matching is on localized text, so a zone is found only if its button
							// was drawn with the same localized label.
							if (clicked.getText().equals(Localization.localize(entryText))) {
								entry.getValue().setVisibility(View.VISIBLE);
								mActiveKey = entry.getKey();
							} else {
								entry.getValue().setVisibility(View.GONE);
							}
						}

					}
				});
				if (tabCount <= 1) {
					child.setVisibility(View.GONE);
				}
			}
			/* By default, click on the first option. */
			if (tabCount > 1)
				tabControl.getChildAt(0).performClick();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void prepareView(View v) {
		// Runs the data, render and view-lookup steps in that order; populateViews sets mScroller,
		// which updateStyle and the child-fragment margin reset below read.
		MainNodes mainNodes=CabinDesk.getInst().getMainNodes();
		prepareGenericPanelData();
		renderGenericPanelScreen(v);
		/* populate the view details.*/
		this.populateViews();
		/*updating the app settings menu.*/
		showAppSettings(v, CabinDesk.getInst().getMainNodes());

		// A child uses its parent's action bar and footer, so its own are hidden and the parent's
		// view is updated instead; mParentFragment must be set in this case.
		if(isChildFragment()){
			hideActionBar(v);
			hideFooterBar(v);
			
			/*Update the footer left side menu button.*/
			updateFooterContextName(mParentFragment.getView(), false);
			/*Updating settings menu node's footer action.*/
			for(final NodeKey nodeKey :mainNodes.getMainNodesAsList()){
				final MainNodeBase mainNode=(MainNodeBase)nodeKey;
				updateFooterRight(mParentFragment.getView(), "", false, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mainNode!=null){
							MainNodeAction action=(MainNodeAction)mainNode.getAction();
							if(action!=null){
								action.performSettingsAction((BaseActivityImpl)getActivity(),mainNode.getSettingsNode(), mContextName, false);
							}
						}
					}
				});
			}

			if(mParentFragment.getArguments()!=null){
				// The title combines both levels, e.g. parent "Cabin" and child "Lights" give
				// "Cabin : Lights".
				updateActionBarTitle(mParentFragment.getView(), mParentFragment.getArguments().getString("title")+" : "+this.getArguments().getString("title"));
			}
			/*Reset the scroller's top margin to 0.*/
			RelativeLayout.LayoutParams mainScrollerParms=(RelativeLayout.LayoutParams)mScroller.getLayoutParams();
			mainScrollerParms.topMargin=0;
		}
	}
	
	protected void prepareGenericPanelData(){
		mGenericPanelsByCat = CabinDesk.getInst().getGenericPanelsByScreen().getActiveGenericPanelsByCat();
	}

	/**
	 * For each category it adds a header, a tab control and one grid container per zone to
	 * panel_list, then stores these in the four maps under the category key. Visibility is applied
	 * at the end, when all adapters exist.
	 */
	protected void renderGenericPanelScreen(View v) {
		
		/* Clearing previous headers.*/
		this.mGridHeadersMap.clear();
		/* Grid item template used to measure the column width. */
		View gridItemView = mInflater.inflate(R.layout.grid_item, null);

		for (String key : mGenericPanelsByCat.keys()) {
			final LinearLayout panelList = (LinearLayout) v.findViewById(R.id.panel_list);
			final TabControl tabControl = (TabControl) (mInflater.inflate(R.layout.tab_control, null));

			Map<String, GridView> tabData = new HashMap<String, GridView>();
			Map<String, GenericPanelAdapter> tabAdapters = new HashMap<String, GenericPanelAdapter>();
			Map<String, RelativeLayout> tabGridContainers = new HashMap<String, RelativeLayout>();
			/**
			 * 1.Add category header title, using
			 * key(category).
			 * 2.Add tab controls layout.
			 */			
			final LinearLayout gridHeader = createGridHeader(key, R.layout.grid_header);
			TextView title = (TextView) gridHeader.findViewById(R.id.grid_title);
				
			// Headers take the menu background with foreground-colored titles, and the root view
			// takes the panel background.
			gridHeader.setBackgroundColor(mColorSetting.getMenuBgColor());
			title.setTextColor(mColorSetting.getFgColor());
			v.setBackgroundColor(mColorSetting.getBgColor());

			mGridHeadersMap.put(key, gridHeader); 
			panelList.addView(gridHeader);
			
			panelList.addView(tabControl);

			GenericPanelsByZones byZone = mGenericPanelsByCat.get(key);
			for (String zone : byZone.keys()) {
				
				/* Create the container holding the grid-view widget. */
				final RelativeLayout gridItemContaine = createExGridView();
				ExGridView exGridView = getExGridView();
				// Expanded and given 20-pixel side padding before its adapter is attached.
				exGridView.setExpanded(true);
				exGridView.setPadding(20, 0, 20, 0);
				
				
				/* Render the grid. */
				GenericPanelAdapter adapter = new GenericPanelAdapter(this, byZone.get(zone));
				exGridView.setAdapter(adapter);
				/* Make each column equal width. */
				int columnWidth = getViewWidth(gridItemView);
				exGridView.setColumnWidth(columnWidth);
				
				/* Add the grid-view to screen. */
				panelList.addView(gridItemContaine);
				tabData.put(zone, exGridView);
				tabGridContainers.put(zone,gridItemContaine);
				tabAdapters.put(zone, adapter);

				adapter.notifyDataSetChanged();
				// A null or empty zone gets a grid but no tab button.
				if (zone != null && !zone.isEmpty()) {
					tabControl.addButton(zone);
				}

				this.mLastGridContainer=gridItemContaine;
				final LinearLayout.LayoutParams lllp=(LinearLayout.LayoutParams)gridItemContaine.getLayoutParams();
				
				// With a parent node list beside this panel, the container gets a right margin
				// equal to the list width. If the list has not been laid out yet (width 0), a
				// one-time layout listener waits for it and then uses half the width with centered
				// gravity, e.g. a 300-pixel list gives a margin of 150.
				if (this != null && mParentFragment!=null && mParentFragment.genericScreenListView!=null) {
					if(mParentFragment.genericScreenListView.getWidth()>0){
						lllp.rightMargin=mParentFragment.genericScreenListView.getWidth();
					}
					else{
						ViewTreeObserver vto = mParentFragment.genericScreenListView.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() 
							{
								// The listener removes itself on the first layout pass; below API
								// 16 only the older method name exists.
								if(Build.VERSION.SDK_INT<16)
								{
									mParentFragment.genericScreenListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
								else
								{
									mParentFragment.genericScreenListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
								
								lllp.rightMargin=mParentFragment.genericScreenListView.getWidth()/2;
								lllp.gravity=Gravity.CENTER;
								gridItemContaine.setLayoutParams(lllp);
							}
						});
					}
				}
			}

			tabControl.setColorSetting(mColorSetting);
			if (this != null && mParentFragment!=null && mParentFragment.genericScreenListView!=null) {
				// The tab control is told the list width before it is drawn, so its layout takes
				// the node list into account.
				tabControl.setNodeListWidth(mParentFragment.genericScreenListView.getWidth());
			}
			/* To draw the tab view with the width/margin setup. */
			tabControl.drawView();
			
			// The header title and tab control parameters are captured here so the deferred
			// listener below can change them after the list is laid out.
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)title.getLayoutParams();
			final LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams)tabControl.getLayoutParams();
			
			if (this != null && mParentFragment!=null && mParentFragment.genericScreenListView!=null) {
				if(mParentFragment.genericScreenListView.getWidth()>0){
					lp.rightMargin=mParentFragment.genericScreenListView.getWidth();
					tlp.rightMargin=mParentFragment.genericScreenListView.getWidth();
				}
				else{
					ViewTreeObserver vto = mParentFragment.genericScreenListView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() 
						{
							if(Build.VERSION.SDK_INT<16)
							{
								mParentFragment.genericScreenListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							else
							{
								mParentFragment.genericScreenListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							/*Headers*/
							lp.rightMargin=mParentFragment.genericScreenListView.getWidth()/2;
							lp.gravity=Gravity.CENTER;
							Display display = getActivity().getWindowManager().getDefaultDisplay(); 
							DisplayMetrics outMetrics = new DisplayMetrics(); 
							display.getMetrics(outMetrics);
							lp.width=outMetrics.widthPixels;
							gridHeader.setLayoutParams(lp);
							/*TAB controls*/
							tlp.rightMargin=mParentFragment.genericScreenListView.getWidth()/2;
							tlp.gravity=Gravity.CENTER;
							tabControl.setLayoutParams(tlp);
							tabControl.setNodeListWidth(mParentFragment.genericScreenListView.getWidth());
							// The tab control is rebuilt with the real list width, and listeners
							// are added again for all categories because its buttons are new.
							tabControl.removeAllViews();
							tabControl.drawView();
							addListeners(mTabControls);
						}
						
					
					});
				}
			}
			mGridViews.put(key, tabData);
			mGridContainersMap.put(key, tabGridContainers);
			mTabControls.put(key, tabControl);
			mAdapterMaps.put(key, tabAdapters);
		}
		// Applies the proxy's current visibility status as soon as every category's adapters and
		// grids exist.
		this.processVisibilty(this.mCabinProxy.getWidgetVisibilityStatus());
	}

	@Subscribe
	public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
		this.processVisibilty(event.visibility);
	}

	/**
	 * Each node gets its visibility from the status, keeps its earlier active flag and loses its
	 * popover if it became hidden or disabled. Every zone grid then gets a fresh adapter with the
	 * non-hidden nodes only, e.g. three nodes with two hidden leave a one-item grid. The hidden
	 * message is shown when no node is NORMAL or DISABLED, which includes a screen with no nodes.
	 */
	public void processVisibilty(WidgetVisibilityStatus visibility) {
		Boolean hideMessageText = true;
		for (String key : mGenericPanelsByCat.keys()) {
			GenericPanelsByZones byZone = mGenericPanelsByCat.get(key);
			Map<String, GenericPanelAdapter> tabAdapters = mAdapterMaps.get(key);
			for (String zone : byZone.keys()) {
				GenericPanelNodes nodes = byZone.get(zone);
				GenericPanelAdapter adapter = tabAdapters.get(zone);
				for (int i = 0; i < nodes.size(); i++) {
					GenericPanelNode node = nodes.get(i);
					WidgetVisibility panelvisibility = visibility.getVisibility(node.getWidgetInfo());
					// handleVisibilty may change the active flag, so it is read first and restored
					// afterwards.
					boolean isActive = node.isActive();
					// updating the visibility and through the node's visibility listener.
					this.handleVisibilty(node, panelvisibility);
					// visibility handling not effect the active node state.
					// if active before then set to active again.
					node.setActive(isActive);
					// if node hidden or disable then popover dismiss the screen.
					if ((node.isHidden() || node.isDisable()) && node.getPopoverView()!=null) {
						node.getPopoverView().dismiss();
					}
					// One normal or disabled node is enough to keep the hidden message off for the
					// whole screen.
					if (panelvisibility == WidgetVisibility.NORMAL || panelvisibility == WidgetVisibility.DISABLED) {
						hideMessageText = false;
					}
				}
				// refreshing the gridview.
				GenericPanelAdapter freshAdapter = new GenericPanelAdapter(this, this.getUpdatedData(nodes));
				tabAdapters.put(zone, freshAdapter);
				ExGridView exGridView = (ExGridView) mGridViews.get(key).get(zone);
				exGridView.setAdapter(freshAdapter);
				// re-validating visible grid list if any hidden text updated,
				// and show.
				this.processGridVisibility();
			}
		}
		// show the message on screen level hidden text.
		if (hideMessageText) {
			
			// The panel title sits between two localized strings, e.g. "<string1> Lights
			// <string2>".
			String message = Localization.localize(CabinRemote.getStringRes(R.string.panel_hidden_string1)) + " "
					+ mPanelTitleName + " " + Localization.localize(CabinRemote.getStringRes(R.string.panel_hidden_string2));
			mHiddenTxtMsg.setVisibility(View.VISIBLE);
			// The message text takes the panel background color.
			mHiddenTxtMsg.setTextColor(mColorSetting.getBgColor());
			mHiddenTxtMsg.setText(message);
		} 
		else {
			mHiddenTxtMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the zones of each category whose adapter has items. With none, the category's header,
	 * grid containers and tab control are hidden; otherwise they are shown, except that a category
	 * with a null or empty key keeps its header hidden. Example: zones A with 0 items and B with 2
	 * give a count of 1, so both containers become visible.
	 */
	private void processGridVisibility() {
		for (String scope : this.mAdapterMaps.keySet()) {
			int visibleCount=0;
			Map<String, GenericPanelAdapter> gridAdapters=this.mAdapterMaps.get(scope);
			for(String zone: gridAdapters.keySet()){
				GenericPanelAdapter gridAdapter=gridAdapters.get(zone);
				if(gridAdapter.getCount()==0){
					continue;
				}
				visibleCount=visibleCount+1;
			}
			
			TabControl tabControlScope = mTabControls.get(scope);
			if(visibleCount==0){
				this.mGridHeadersMap.get(scope).setVisibility(View.GONE);
				Map<String, RelativeLayout> gridContainers=this.mGridContainersMap.get(scope);
				for(String zone: gridContainers.keySet()){
					gridContainers.get(zone).setVisibility(View.GONE);
				}
				if(tabControlScope!=null){
					tabControlScope.setVisibility(View.GONE);
				}
			}
			else{
				LinearLayout ll= this.mGridHeadersMap.get(scope);
				ll.setVisibility(View.VISIBLE);
				if(scope == null || scope.equals("")){
					ll.setVisibility(View.GONE);
				}
				Map<String, RelativeLayout> gridContainers=this.mGridContainersMap.get(scope);
				for(String zone: gridContainers.keySet()){
					gridContainers.get(zone).setVisibility(View.VISIBLE);
				}
				if(tabControlScope!=null){
					tabControlScope.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Copies the nodes in their order, leaving out the hidden ones; disabled nodes stay and are
	 * shown.
	 */
	private GenericPanelNodes getUpdatedData(GenericPanelNodes nodes) {
		GenericPanelNodes freshData = ListFactory.buildGenericPanelNodes();
		for(int i=0;i<nodes.size();i++){
			GenericPanelNode node=nodes.get(i);
			if(node.isHidden()){
				continue;
			}
			freshData.addGenericPanelNode(node);
		}
		return freshData;
	}

	/**
	 * Registers the widget info of every node in every category and zone; called from onResume and
	 * balanced by unregisterWidget in onPause.
	 */
	public void registerWidget() {
		for (String key : mGenericPanelsByCat.keys()) {
			GenericPanelsByZones byZone = mGenericPanelsByCat.get(key);
			for (String zone : byZone.keys()) {
				GenericPanelNodes nodes = byZone.get(zone);
				for (int i = 0; i < nodes.size(); i++) {
					GenericPanelNode node = nodes.get(i);
					mCabinProxy.register(node.getWidgetInfo());
				}
			}
		}
	}

	public void unregisterWidget() {
		for (String key : mGenericPanelsByCat.keys()) {
			GenericPanelsByZones byZone = mGenericPanelsByCat.get(key);
			for (String zone : byZone.keys()) {
				GenericPanelNodes nodes = byZone.get(zone);
				for (int i = 0; i < nodes.size(); i++) {
					GenericPanelNode node = nodes.get(i);
					mCabinProxy.unregister(node.getWidgetInfo());
				}
			}
		}
	}

	private void populateViews() {
		// Looks the scroller up from the kept root view, so it runs after the view is inflated.
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
	}

	public GenericNodeType getGenericNode() {
		return mGenericNode;
	}

	public void setGenericNode(GenericNodeType node) {
		this.mGenericNode = node;
	}

	@Override
	public void updateStyle(View v) {
		super.updateStyle(v);
		// The outer view gets the light system background and the scroller gets the menu
		// background color.
		v.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
	}

	public void setGenericScreen(GenericScreenType screen) {
		this.mGenericScreen = screen;
	}

	public boolean isChildFragment() {
		return childFragment;
	}

	public void setChildFragment(boolean childFragment) {
		this.childFragment = childFragment;
	}

	public void setParentFragment(GenericScreenFragmentTablet parentFragment){
		this.mParentFragment=parentFragment;
	}
	
	/**
	 * The view's back type decides how the node opens; any other back type opens nothing.
	 */
	public void showView(View v, GenericPanelNode node) {
		NodeBaseView view = (NodeBaseView) v;
		BackType backType = view.getBackType();
		switch (backType) {
			case POPOVER:
				handlePopOver(view, node);
				break;
			case SLIDE:
				handleSlide(node);
				break;
		}
	}

	/**
	 * The widget id, layout reference and colors go into the arguments. Nodes with type id "14" or
	 * "3" open a WidgetExtraFragment without the node; any other type opens a WidgetFragment that
	 * also gets the node. The fragment replaces the content of home_fragment_container with a
	 * left-right animation.
	 */
	public void handleSlide(GenericPanelNode node) {
		Bundle arguments = new Bundle();
		String nodeTypeName = node.getWidgetInfo().getTypeId();
		arguments.putString("widgetId", node.getWidgetInfo().getId());
		arguments.putString("instanceId", node.getLayoutRef());
		arguments.putParcelable("colorSetting", mColorSetting);
		BaseFragmentImpl fragment=null;
		if (nodeTypeName.equals("14") || nodeTypeName.equals("3")) {
			fragment = new WidgetExtraFragment();
		}
		else {
			fragment = new WidgetFragment();
			((WidgetFragment)fragment).setGenericPanelNode(node);	
		}
		fragment.setArguments(arguments);
		
		if (fragment != null) {
			this.getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, AnimationType.LEFT_RIGHT);
		}
	}

	/**
	 * The layout key is built from the layout reference, the popup location and the widget type
	 * name, and the factory builds the content for that key; if it returns null, no popover is
	 * shown. A new popover is built on each call, but it shares the dismiss handler, so the widget
	 * info set here is the one unregistered on dismiss.
	 */
	public void handlePopOver(NodeBaseView view, GenericPanelNode node) {
		String layoutRef = node.getLayoutRef();
		String widgetTypeName = node.getWidgetTypeName();
		String key = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetTypeName);

		mPopOverView = new PopOverView(getBaseActivity(), mColorSetting, this.popUpDismissHandler);

		actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), key);
		if (actionAwareView != null) {
			actionAwareView.setControlMessageSender(this);
			WidgetInfo widgetInfo = node.getWidgetInfo();
			this.popUpDismissHandler.setWidgetInfo(node.getWidgetInfo());
			mPopOverView.setActionAwareWidget(actionAwareView);
			actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
			// CONFIRMATION widgets take their header title from the widget's control data, all
			// others use the widget label.
			if (widgetTypeName.equalsIgnoreCase("CONFIRMATION")) {
				mPopOverView.setHeader(widgetInfo.getImg(), getHeaderTitle(widgetInfo));
			} else {
				mPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
			}

			mPopOverView.setView(actionAwareView.getWidgetView());	
			popUpVisibleHandler.setWidgetInfo(widgetInfo);
			
			// The node keeps its popover so processVisibilty can dismiss it if the node becomes
			// hidden or disabled.
			if(node!=null)
				node.setPopoverView(mPopOverView);
			
			mPopOverView.showView(view.getIconBackground(), this.popUpVisibleHandler);
		}
	}

	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent event) {
		// Forwards status only to the widget in the current popover; onStatusMessageArrived is
		// subscribed to the same event type and handles it as well.
		if (actionAwareView != null) {
			actionAwareView.onControlMessageReceived(event);
		}
	}

	@Override
	public void onReceive(final WidgetInfo info, final Integer id, final String msg, final ButtonStatus status) {
		// Sends a control message through the proxy, with the button status reduced to its value.
		mCabinProxy.control(info, id, msg, status.getValue());
	}

	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent event) {
		// For message-centre and WAP nodes, control id 1 with value "false" or id 3 with "true"
		// dismisses the current popover. Any other node, including an unknown instance, is looked
		// up in every zone and updated there, but only after a tab has been clicked. Every event
		// also reaches the generic processor.
		String instance = event.response.getWidgetInstanceKey();
		GenericPanelNode node = mGenericPanelsByCat.getPanelById(instance);
		if (mTabControls != null && mActiveKey != null && !mActiveKey.isEmpty()) {

		}
		if (node instanceof Button_MESSAGECENTRE || node instanceof Button_WAP) {

			boolean isEqual = node.getWidgetInfo().getWidgetInstanceKey().equalsIgnoreCase(event.response.getWidgetInstanceKey());
			if (isEqual) {
				switch (event.response.getControlIdInt()) {
					case 1:
						if (event.response.getValue().equalsIgnoreCase("false") && mPopOverView != null) {
							mPopOverView.dismiss();
						}
						break;
					case 3:
						if (event.response.getValue().equalsIgnoreCase("true") && mPopOverView != null) {
							mPopOverView.dismiss();
						}
						break;
				}
			}
		} else {
			if (mTabControls != null && mActiveKey != null && !mActiveKey.isEmpty() && mActiveKey.compareTo("") != 0) {
				for (String key : mGenericPanelsByCat.keys()) {
					GenericPanelsByZones byZone = mGenericPanelsByCat.get(key);
					for (String zone : byZone.keys()) {
						GenericPanelNodes nodes = byZone.get(zone);
						GenericPanelNode panelNode = nodes.getGenericPanelNode(instance);
						if (panelNode != null) {
							panelNode.onStatusUpdate(event.response);
						}
					}
				}
			}
		}
		// Runs whichever branch above was taken.
		mGenericProcessor.processStatusEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// register message for all the widgets.
		this.registerWidget();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters every node widget when the fragment pauses, so status is not tracked while
		// it is hidden.
		this.unregisterWidget();
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	@Subscribe
	public void onCommandEvent(CommandEvent event) {
		// A lost Wi-Fi command closes any open popover; other commands are ignored here.
		switch (event.cmd) {
			case SHOW_WIFI_LOST_SCREEN:
				if(mPopOverView!=null){
					mPopOverView.dismiss();
				}
				break;
		}
	}

	/**
	 * If the first control's id is empty, the title is "" and items becomes empty. Otherwise the
	 * id of the third control is parsed into mControlId, and the title is the value of the second
	 * item in that control's data map. This needs at least three controls and two items; with a
	 * null or empty control list, the earlier mControlId is used, which starts at 0.
	 */
	private String getHeaderTitle(WidgetInfo widgetInfo) {
		String title = "";
		
		List<Remoteconfiguration2.WidgetList.Widget.Control> controls = widgetInfo.obtainWidget().getControl();
		if (null != controls) {
			if (controls.size() > 0) {
				final String id = controls.get(0).getId();
				if (id.isEmpty()) {
					items = Collections.emptyList();
					return title;
				}
				mControlId = Integer.parseInt(controls.get(2).getId());
				
			}
		}
		items = widgetInfo.getControlInfo(mControlId).getDataMapInfo().getItemList();
		return items.get(1).getValue();
	}

	@Override
	public PopOverView getPopOverView() {
		return mPopOverView;
	}

}
