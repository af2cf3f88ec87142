/*
 * Shows one level of a stacked source list as a grid, keeps each listed source's widget registered
 * with the cabin proxy while the fragment is resumed, and turns a click into either a popover or a
 * replacement fragment, depending on the node's back type. Status events from the bus go either
 * through the entertainment and media path or through the plain sources processor. They update
 * each node's status and a map of which sources show a send-to button, and they can close a
 * popover or leave the screen. Callers set the sources, output view, colour setting and
 * entertainment node through setters before the view is built. After a restore, onCreate rebuilds
 * them from the saved state. The open popover is tracked in mPopOverView, which the dismiss
 * handler clears and several paths check before use.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.SourcesScreenAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UpdateEvent;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.processors.EntertainmentProcessor;
import com.galtebex.venue.cabinremote.ui.processors.SourcesProcessor;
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
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class StackedFragment extends BaseFragmentImpl implements ActionMessageSender, SourceShowView {

	private CabinRemote cabinRemote;
	private WidgetManager widgetManager;

	/**
	 * The list the grid shows. registerWidget and unregisterWidget walk it, and in media mode
	 * processVisibilty removes nodes from this same object, which the adapter also holds.
	 */
	private Sources mSources;
	private SourcesScreenAdapter adapter;
	private SourcesProcessor mSourcesProcessor;
	private EntertainmentProcessor mEntertainmentProcessor;
	private EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView;
	private EntertainmentNodeType mEntNode;
	private PopUpDismissHandler popUpDismissHandler;
	private PopUpVisibleHandler popUpVisibleHandler;
	/**
	 * Widget view inside the most recently built popover; onReceivedStatus forwards every status
	 * to it while it is non-null.
	 */
	private ActionAwareWidget actionAwareView;
	private WidgetInfo mAvMappingWidget;
	private PopOverView mPopOverView;
	private SourceNode mClickedSourceNode;
	private ScrollView mScroller;
	private View mRootView;
	/**
	 * Created on the first status with control id 257 and widget type 21. It is written under the
	 * response's widget instance key and read back under a node id, so the two must match for a
	 * lookup to hit. True means the send-to button is shown.
	 */
	private HashMap<String, Boolean> mAVODSendToButtonMap;

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; both sides must use the same
	 * strings.
	 */
	private final static String KEY_OUTPUT_VIEW = "OutputView";
	private final static String KEY_ENT_NODE = "EntNode";
	private final static String KEY_WIDGET_REF = "widgetRef";
	private final static String KEY_SOURCE_ID = "sourceId";

	/**
	 * Only title and context go into the arguments; the sources, output view, colour and
	 * entertainment node must still be set through the setters before the view is built.
	 */
	public static StackedFragment newInst(String title, String context) {
		StackedFragment f = new StackedFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", context);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each fragment gets its own processors; onStatusMessageArrived picks one path per event.
		mSourcesProcessor = new SourcesProcessor();
		mEntertainmentProcessor = new EntertainmentProcessor();

		// Widget fetched by id "101" and registered and unregistered together with the sources.
		mAvMappingWidget = mConfigManager.getWidgetManager().getFirstWidget("101");

		// Only on a restore; on a fresh create the fields keep whatever the setters stored.
		if(null != savedInstanceState) {
			mOutputView = (EntertainmentNodeType.EntertainmentScreen.OutputView) savedInstanceState.get(KEY_OUTPUT_VIEW);
			mEntNode = (EntertainmentNodeType) savedInstanceState.get(KEY_ENT_NODE);
			mColorSetting = savedInstanceState.getParcelable("colorSetting");

			// Destination widget ref and source id to get children of source.
			String widgetRef = savedInstanceState.getString(KEY_WIDGET_REF);
			String sourceId = savedInstanceState.getString(KEY_SOURCE_ID);
			// The whole stacked list is rebuilt from the single node saved in onSaveInstanceState.
			// The output's widget ref finds the source tree, the source id finds that node, and
			// its stack parent gives back the list that node belongs to. A list saved empty wrote no
			// keys, and comes back empty.
			mSources = widgetRef == null ? new Sources()
					: CabinDesk.getInst().getSourcesByOutput().get(widgetRef).getSourceNodeById(sourceId).getStackParent().getStackedList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater=inflater;
		mRootView = mInflater.inflate(R.layout.fragment_sources, container, false);
		updateFragmentView(mRootView);

		cabinRemote = CabinRemote.getApp();
		widgetManager = cabinRemote.getConfigManager().getWidgetManager();

		popUpVisibleHandler = new PopUpVisibleHandler();
		popUpDismissHandler = new PopUpDismissHandler();

		// The footer options button needs a known output view and is left out on media nodes. Its
		// click opens the output's popover through OptionClickListener.
		if(mOutputView != null) {
			OptionClickListener onClickListener = new OptionClickListener(mOutputView);
			if (!CabinDesk.isMediaNode) {
				updateFooterRight(mRootView, mOutputView.getOptionsLabel(), false, onClickListener);
			}
		}
		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_OUTPUT_VIEW, mOutputView);
		outState.putSerializable(KEY_ENT_NODE, mEntNode);
		outState.putParcelable("colorSetting", mColorSetting);
		// Only node 0 is saved, because every node in the list shares one stack parent. Example:
		// for three nodes, node 0's widget ref and id are saved, and onCreate finds node 0 and
		// asks its stack parent for all three.
		if(mSources.size() > 0) {
			SourceNode node = mSources.get(0);
			outState.putString(KEY_WIDGET_REF, node.getOutputView().getWidgetRef());
			outState.putString(KEY_SOURCE_ID, node.getId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on resume and unregistering on pause keep the proxy subscriptions matched to
		// the time the screen is in front.
		registerWidget();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterWidget();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void prepareView(View v) {
		renderScreen(v);
		populateViews();
		showAppSettings(v, CabinDesk.getInst().getMainNodes());
	}

	private void populateViews() {
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
	}

	private void renderScreen(View v) {
		// Inflated only so its width can set the grid's column width below; it is never added to
		// the layout.
		View sampleView = mInflater.inflate(R.layout.grid_item, null);
		adapter = new SourcesScreenAdapter(this, mSources);

		LinearLayout menuList = (LinearLayout) v.findViewById(R.id.sources_list);

		RelativeLayout view = createExGridView();
		ExGridView gridView = getExGridView();
		gridView.setExpanded(true);
		gridView.setAdapter(adapter);
		gridView.setColumnWidth(getViewWidth(sampleView));

		menuList.addView(view);
		// Applies the proxy's current visibility once at build time; later changes arrive through
		// onVisibilityChange.
		processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
	}

	public void setColorSettings(ColorSetting colorSetting) {
		mColorSetting = colorSetting;
	}

	public void setOutputView(EntertainmentNodeType.EntertainmentScreen.OutputView ov) {
		mOutputView = ov;
	}

	public void setSources(Sources sources) {
		mSources = sources;
	}

	@Override
	public void updateStyle(View v) {
		super.updateStyle(v);
		v.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		// Depends on mScroller having been found by populateViews, which prepareView runs after
		// renderScreen.
		mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
	}

	public void registerWidget() {
		for (int i = 0; i < mSources.size(); i++) {
			SourceNode node = mSources.get(i);
			mCabinProxy.register(node.getWidgetInfo());
		}
		mCabinProxy.register(mAvMappingWidget);
	}

	public void unregisterWidget() {
		for (int i = 0; i < mSources.size(); i++) {
			SourceNode node = mSources.get(i);
			mCabinProxy.unregister(node.getWidgetInfo());
		}
		mCabinProxy.unregister(mAvMappingWidget);
	}

	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent event) {
		// Control id 15 only schedules the delayed visibility check in postDelayedCallback; the
		// event is still processed below.
		if(event.response.getControlIdInt() == 15){
			postDelayedCallback();
		}
		// Runs for every status and reads node status before mediaSourcesProcessor stores the new
		// value, so it sees the status left by an earlier event.
		dismissedBlurayPopover(event);
		// Media nodes outside the standard role use the entertainment processor plus
		// mediaSourcesProcessor; every other case uses only the sources processor.
		if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
			mEntertainmentProcessor.processStatusEvent(event, CabinDesk.getInst().getEntNodesByZone(), OutputFragment.LaunchMode.CLICK, this);
			mediaSourcesProcessor(event);
		} else {
			mSourcesProcessor.processStatusEvent(event);
		}
	}

	@Subscribe
	public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
		processVisibilty(event.visibility);
	}

	/**
	 * Shows or hides each node by its widget's visibility. If PA or briefer is active, it closes
	 * any popover and hands the screen to PAHandler, then redraws the grid. The media-mode removal
	 * runs first, so dropped nodes get no visibility handling.
	 */
	public void processVisibilty(WidgetVisibilityStatus visibility) {

		if(CabinDesk.isMediaNode) {
			removeNowPlayingOnlyNode(mSources);
		}

		for (int i = 0; i < mSources.size(); i++) {
			SourceNode node = mSources.get(i);
			handleVisibilty(node, visibility.getVisibility(node.getWidgetInfo()));
		}

		boolean isPAActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()  || CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
		if(isPAActive) {
			if (null != mPopOverView) {
				mPopOverView.dismiss();
			}
			PAHandler.getInst().handlePA(this);
		}
		notifyDataUpdate(mSources);
	}

	/**
	 * Removes the sources flagged showOnNowPlayingOnly, so they are not listed on this screen.
	 * @param sources
	 */
	private void removeNowPlayingOnlyNode(Sources sources) {
		for (int i = 0; i < sources.size(); i++) {
			if(sources.get(i).isShowOnNowPlayingOnly()){
				sources.removeSourceNode(i);
				// After a removal the next node shifts into index i, so i is stepped back.
				// Example: for [A flagged, B], A is removed at 0, B moves to 0, i drops to -1 and
				// the loop then checks B at 0.
				i--;
			}
		}
	}

	/**
	 * When full-screen mode ends, the clicked node's view is clicked again if its source is still
	 * playing. That reopens a popover only when none is open, or reopens a slide 100 ms later.
	 * mClickedSourceNode must be set, and its button handler must be a SourceButtonNodeHandler.
	 */
	public void handleEventsForDialog(boolean fullScreenModeEnabled) {
		if (!fullScreenModeEnabled) {
			if (mClickedSourceNode.getNodeView().getBackType() == BackType.POPOVER && ((SourceButtonNodeHandler) mClickedSourceNode.getButtonHandler()).isSourcePlaying(mClickedSourceNode) && null == mPopOverView) {
				mClickedSourceNode.getNodeView().performClick();
			}else if (mClickedSourceNode.getNodeView().getBackType() == BackType.SLIDE &&  ((SourceButtonNodeHandler) mClickedSourceNode.getButtonHandler()).isSourcePlaying(mClickedSourceNode)) {
				// The slide click is posted to this thread's looper to run 100 ms later rather
				// than at once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mClickedSourceNode.getNodeView().performClick();
					}
				}, 100);
			}
		}
	}

	public SourceNode getClickedSourceNode() {
		return mClickedSourceNode;
	}

	public void setClickedSourceNode(SourceNode node) {
		mClickedSourceNode = node;
	}

	/**
	 * Gives the adapter the current mSources and then asks it to redraw.
	 */
	private void notifyDataUpdate(Sources sources) {
		adapter.setUpdatedDataSource(mSources);
		adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onDataUpdate(UpdateEvent event) {
		// UpdateEvent can arrive before renderScreen has created the adapter, hence the null
		// check.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void showView(View v, SourceNode node) {

		NodeBaseView nodeView = (NodeBaseView) v;
		BackType backType = nodeView.getBackType();

		// Back types other than POPOVER and SLIDE do nothing on click.
		switch (backType) {
		case POPOVER:
			handlePopOver(nodeView, node);
			break;
		case SLIDE:
			handleSlide(node);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void showLopa(View v,SourceNode node){
		
		// The title is the label of the first source in the output that has a lopa panel, or empty
		// when there is none; see getEntLopaTitle.
		Bundle sourceParams = new Bundle();
		sourceParams.putString( "widgetId", node.getWidgetId());
		sourceParams.putString( "instanceId", node.getLayoutRef());
		sourceParams.putString( "title", getEntLopaTitle());
		sourceParams.putParcelable("colorSetting", mColorSetting);

		BaseFragmentImpl newFrag = null;
		
		newFrag = SourcesLopaFragment.newInst(node.getText(), null);
		((SourcesLopaFragment) newFrag).setSourceNode(node);
		((SourcesLopaFragment) newFrag).initializeColorSetting(mColorSetting);
		((SourcesLopaFragment) newFrag).setOutputView(mOutputView);
		((SourcesLopaFragment) newFrag).setEntNode(getEntNode());
		newFrag.setArguments(sourceParams);

		if (null != newFrag) {
			getBaseActivity().replaceFragment(R.id.home_fragment_container, newFrag, AnimationType.LEFT_RIGHT);
		}
	}
	
	/**
	 * Opens the node's widget as a full fragment that replaces this one. Widget type ids "14" and
	 * "3" get WidgetExtraFragment and every other id gets WidgetFragment, so getWidgetTypeId must
	 * not return null.
	 */
	public void handleSlide(SourceNode node) {

		Bundle sourceParams = new Bundle();
		sourceParams.putString("widgetId", node.getWidgetId());
		sourceParams.putString("instanceId", node.getLayoutRef());
		sourceParams.putParcelable("colorSetting", mColorSetting);

		BaseFragmentImpl newFrag = null;
		String wtypeId = node.getWidgetTypeId();

		if (wtypeId.equals("14") || wtypeId.equals("3")) {
			newFrag = new WidgetExtraFragment();
			((WidgetExtraFragment) newFrag).setSource(node);
		} else {
			newFrag = new WidgetFragment();
			((WidgetFragment) newFrag).setSource(node);
		}
		newFrag.setArguments(sourceParams);
	
		if (null != newFrag) {
			getBaseActivity().replaceFragment(R.id.home_fragment_container,
					newFrag, AnimationType.LEFT_RIGHT);
		}
	}

	/**
	 * Both public overloads funnel into the private handlePopOver. The popover header always comes
	 * from the widget's image and label, not from the header argument.
	 */
	public void handlePopOver(View source, EntertainmentNodeType.EntertainmentScreen.OutputView ov) {
		handlePopOver(source, ov.getLayoutRef(), ov.getOptionsLabel(), ov.getWidgetRef());
	}
	
	public void handlePopOver(View source, String subLayoutRef, String header, String widgetRef) {
		WidgetInfo w = widgetManager.getWidgetInfo(widgetRef);
		handlePopOver(source, subLayoutRef, w.getTypeInfo().getName(), w, null);
	}
	
	public void handlePopOver(View source, SourceNode node) {
		handlePopOver(source, node.getLayoutRef(), node.getWidgetTypeName(), node.getWidgetInfo(), node);
	}
	
	/**
	 * Builds the popover's content from a layout key made of the sub-layout ref, POPUP and the
	 * widget type name. If ActionViewFactory returns null, nothing is shown. The dismiss handler
	 * gets the widget to unregister on close, and the visible handler gets it to register once the
	 * popover is shown.
	 */
	private void handlePopOver(View source, String subLayoutRef, String header, WidgetInfo w, SourceNode node) {
		String type = w.getTypeInfo().getName();
		String layoutKey = IdValue.toLayoutMappingKey(subLayoutRef, ViewLocation.POPUP, type);
		mPopOverView = new PopOverView(getBaseActivity(), mColorSetting, popUpDismissHandler);
		actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), layoutKey);

		if (null != actionAwareView) {
			actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
			actionAwareView.setControlMessageSender(this);
			// Map layouts send through this fragment and start with send-to hidden.
			if (actionAwareView instanceof MapLayoutBase) {
				((MapLayoutBase) actionAwareView).setMessageSender(this);
				mPopOverView.setIsSendToVisible(false);
			}
			actionAwareView.attachWidgetInfo(w);
			if (null != node) {
				node.setPopoverView(mPopOverView);
				mPopOverView.setCurrnetSource(node);
			}
			popUpDismissHandler.setWidgetInfo(w);
			// Runs after the map-layout step, so a stored send-to flag for this node overrides it.
			if(null != node && null != mAVODSendToButtonMap && mAVODSendToButtonMap.containsKey(node.getId())) {
				mPopOverView.setIsSendToVisible(mAVODSendToButtonMap.get(node.getId()));
			}
			mPopOverView.setHeader(w.getImg(), w.getLabel());
			mPopOverView.setView(actionAwareView.getWidgetView());
			popUpVisibleHandler.setWidgetInfo(w);
			mPopOverView.showView(source, popUpVisibleHandler);
		}
	}

	@Override
	public void onReceive(WidgetInfo widgetInfo, Integer controlId,
			String value, ButtonStatus status) {
		// Every control from a popover widget goes to the proxy, with ButtonStatus reduced to its
		// value.
		mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
	}

	/**
	 * A single instance, made in onCreateView, is reused for every popover, and setWidgetInfo
	 * retargets it each time. Clearing mPopOverView on dismiss is what tells the other paths that
	 * no popover is open.
	 */
	class PopUpDismissHandler implements PopupWindow.OnDismissListener {

		private WidgetInfo widgetInfo;

		PopUpDismissHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		public PopUpDismissHandler() {
		}

		public void setWidgetInfo(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		@Override
		public void onDismiss() {
			if (null != widgetInfo) {
				mCabinProxy.unregister(widgetInfo);
			}
			mPopOverView = null;
		}
	}

	/**
	 * Registration waits until the popover is visible, pairing it with the unregister done on
	 * dismiss. Nothing registers unless both actionAwareView and widgetInfo are set.
	 */
	class PopUpVisibleHandler implements PopOverView.OnVisibleListener {

		private WidgetInfo widgetInfo;

		PopUpVisibleHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		PopUpVisibleHandler() {
		}

		public void setWidgetInfo(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		@Override
		public void onVisible() {
			if (null != actionAwareView && null != widgetInfo) {
				View v = actionAwareView.getWidgetView();
				v.setBackgroundColor(mColorSetting.getMenuBgColor());
				actionAwareView.attachWidgetInfo(widgetInfo);
				actionAwareView.setControlMessageSender(StackedFragment.this);
				mCabinProxy.register(widgetInfo);
			}
		}
	}

	class OptionClickListener implements android.view.View.OnClickListener {

		private final EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView;

		public OptionClickListener(EntertainmentNodeType.EntertainmentScreen.OutputView outputView) {
			mOutputView = outputView;
		}

		@Override
		public void onClick(View view) {
			handlePopOver(view, mOutputView);
		}
	}
	
	/**
	 * A second subscriber to the same ReceivedStatusEvent, which lets the open popover's widget
	 * react to every status.
	 */
	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent responseEvent) {
		if (null != actionAwareView) {
			actionAwareView.onControlMessageReceived(responseEvent);
		}
	}

	public EntertainmentNodeType getEntNode() {
		return mEntNode;
	}

	public void setEntNode(EntertainmentNodeType entNode) {
		mEntNode = entNode;
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent status) {
		super.onCabinStatusEvent(status);
		switch(status.item){
		case PA_ACTIVE:
		case BRIEFER_ACTIVE:
			boolean isPAActive = CabinRemote.getApp().getCabinProxy()
				.getCabinStatus().isPaActive()
				|| CabinRemote.getApp().getCabinProxy().getCabinStatus()
						.isBrieferActive();
			if (isPAActive && null != mPopOverView) {
				mPopOverView.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns the label of the first source with a lopa panel; it is empty when there is no output
	 * view or no such source.
	 */
	private String getEntLopaTitle()
	{
		String lopaTitle = "";
		if(null != mOutputView){
			for (OutputViewType.SourceList.Source src : mOutputView.getSourceList().getSource()) {
				if(null != src.getLopaPanel()){
					lopaTitle = src.getLopaPanel().getLabel();
					break;
				}
			}
		}
		
		return lopaTitle;
	}
	
	private void mediaSourcesProcessor(ReceivedStatusEvent event) {

		StatusResponse response = event.response;
		String widgetTypeId = response.getWidgetTypeId();
		// Dispatches on widget type id and matches nodes by integer instance id. "117" only
		// notifies the node's handler. Control 257 with type 21 updates the send-to map. "11",
		// "14" and "23" also store the value as the node's status. A node without a button handler
		// gets neither the status nor the update.
		if ("117".equals(widgetTypeId)) {
			for (int i = 0; i < mSources.size(); i++) {
				SourceNode node = mSources.get(i);
				if (node.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
					if (null != node.getButtonHandler()) {
						node.getButtonHandler().onStatusUpdate(response);
					}
				}
			}
		} else if (event.response.getControlIdInt() == 257) {
			if (event.response.getWidgetTypeIdInt() == 21) {
				if(null == mAVODSendToButtonMap) {
					mAVODSendToButtonMap = new HashMap<String, Boolean>();
				}
				// "picture" or "unknown" in any letter case gives false; any other value gives
				// true.
				boolean status = (("Picture".equalsIgnoreCase(event.response.getValue()) || "UNKNOWN".equalsIgnoreCase(event.response.getValue())) ? false : true );
				
				mAVODSendToButtonMap.put(event.response.getWidgetInstanceKey(), status);
				// Refreshes the open popover's send-to button and header so a change shows without
				// reopening it.
				if(null != mPopOverView && null != mPopOverView.getCurrentSource()) {
					if(mAVODSendToButtonMap.containsKey(mPopOverView.getCurrentSource().getId())) {
						mPopOverView.setIsSendToVisible(mAVODSendToButtonMap.get(mPopOverView.getCurrentSource().getId()));
					}
					mPopOverView.setHeader(mPopOverView.getCurrentSource().getWidgetInfo().getImg(), mPopOverView.getCurrentSource().getWidgetInfo().getLabel());
				}
			}
		}else if ("11".equals(widgetTypeId)) {
			for (int i = 0; i < mSources.size(); i++) {
				SourceNode node = mSources.get(i);
				if (node.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
					if (null != node.getButtonHandler()) {
						node.setStatus(event.response.getValue());
						node.getButtonHandler().onStatusUpdate(response);
					}
				}
			}
		} else if ("14".equals(widgetTypeId)) {
			for (int i = 0; i < mSources.size(); i++) {
				SourceNode node = mSources.get(i);
				if (node.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
					if (null != node.getButtonHandler()) {
						node.setStatus(event.response.getValue());
						node.getButtonHandler().onStatusUpdate(response);
					}
				}
			}
		} else if ("23".equals(widgetTypeId)) {
			for (int i = 0; i < mSources.size(); i++) {
				SourceNode node = mSources.get(i);
				if (node.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt()) {
					if (null != node.getButtonHandler()) {
						node.setStatus(event.response.getValue());
						node.getButtonHandler().onStatusUpdate(response);
					}
				}
			}
		}
	}
	
	/**
	 * For widget type "11" with control 231, a matching node whose stored status is "unavailable"
	 * loses its view: a popover is dismissed, and a slide is popped off the back stack.
	 */
	private void dismissedBlurayPopover(ReceivedStatusEvent event) {
		
		StatusResponse response = event.response;
		String widgetTypeId = response.getWidgetTypeId();
			if ("11".equals(widgetTypeId)) {
				for (int i = 0; i < mSources.size(); i++) {
					SourceNode node = mSources.get(i);
					if (node.getWidgetInfo().getInstanceIdInt() == response.getInstanceIdInt() && response.getControlIdInt() == 231) {
						if(node.getStatus().equalsIgnoreCase("unavailable")){
							if(node.getBackType() == BackType.POPOVER){
								if(null != mPopOverView) {
									mPopOverView.dismiss();
								}
							} else if (node.getBackType() == BackType.SLIDE) {
								getBaseActivity().popBackStackImmediate();
							}
						}
					}
				}
			}
	}
	
	/**
	 * Reads visibility when it runs, not when it was posted, so the check uses the latest status.
	 */
	private Runnable backPressRunnable = new Runnable() {
		@Override
		public void run() {
			entOutputNodeVisibility(mCabinProxy.getWidgetVisibilityStatus());
		}
	};

	/**
	 * Leaves this fragment when the output's widget is no longer shown normally
	 * and neither PA nor briefer is active.
	 * @param visibility
	 */
	private void entOutputNodeVisibility(WidgetVisibilityStatus visibility) {
		
		boolean isPAActive = (CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()
				|| CabinRemote.getApp().getCabinProxy().getCabinStatus()
						.isBrieferActive());
		
		if(!isPAActive) {
			if(null != mOutputView) {
				// Any visibility other than NORMAL for the output's widget sends the activity
				// back.
				if(visibility.getVisibility(mConfigManager.getWidgetManager().getWidgetInfo(mOutputView.getWidgetRef())) != WidgetVisibility.NORMAL){
					mActivity.onBackPressed();
				}
			}
		}
	}
	
	/**
	 * Removing before posting makes a burst of control-15 events produce a single check, 500 ms
	 * after the last one. Example: events at 0, 200 and 400 ms lead to one run at 900 ms.
	 */
	private void postDelayedCallback(){
		if(null != mOutputView) {
			mRootView.removeCallbacks(backPressRunnable);
			mRootView.postDelayed(backPressRunnable, 500);
		}
	}
}
