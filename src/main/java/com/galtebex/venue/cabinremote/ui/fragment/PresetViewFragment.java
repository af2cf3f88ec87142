/*
 * Shows one room's presets as a grid and sends each user action to the cabin proxy. onCreate takes
 * its colors from RoomFragment's node type. onCreateView builds a lookup key from
 * PresetTypeFragment's room key and stores the matching node list as the shared active list, which
 * prepareView, clearBadge and the register methods read back. Tapping a node opens a popover on
 * tablets or a slide-in fragment on phones. The fragment tracks edited nodes in selButtonArr and
 * sendModified, and sends a single "modified" message to the room widget when the popover closes.
 * Otto-subscribed handlers forward status events to the open widget and clear badges on save
 * responses.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.PresetViewAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.NodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetViewNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetsEditKeyList;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;
import com.galtebex.venue.cabinremote.ui.processors.PresetSourceProcessor;
import com.galtebex.venue.cabinremote.ui.processors.PresetViewProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.ui.widget.presetsedit.PresetsEditLayout2;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the ActionMessageSender for every widget it opens, so their control messages arrive at
 * onReceive.
 */
public class PresetViewFragment extends BaseFragmentImpl implements ActionMessageSender {

	/**
	 * Set by newInst and returned by getInst, so it always holds the most recently created
	 * instance, or null before the first one.
	 */
	private static PresetViewFragment fragment = null;
	private View mRootView = null;
	private PresetsEditNodeType mPresetsEditNodeType = null;
	/**
	 * Appended to the room node key to find the node list; also checked for "Effects" when
	 * choosing the value sent with control 367.
	 */
	private String mPresetTypeNodeLabel = "edit options";
	private String mPresetViewNodeKey = "sleeping boarding";

	private static String KEY_PRESETSEDIT_NODE = "PresetsEditNode";
	private static String KEY_LAUNCH_MODE = "LaunchMode";

	protected PresetSourceProcessor mPresetSourceProcessor;
	protected PresetViewProcessor mPresetViewProcessor;

	private PresetViewNodeList mActivePresets;

	public static final String TAG = PresetViewFragment.class.getSimpleName();

	private int mControlId;
	private LaunchMode mCurrentMode;
	private ScrollView mScroller;

	protected PopOverView popOverView;
	protected ActionAwareWidget actionAwareView;
	protected PopUpVisibleHandler popUpVisibleHandler;
	protected PopUpDismissHandler popUpDismissHandler;

	private List<DataMapType.ItemList.Item> items;
	/**
	 * Nodes marked as edited since the last dismissal or save response, kept unique by preset view
	 * type key.
	 */
	private ArrayList<PresetViewNode> selButtonArr = new ArrayList<>();
	private PresetViewNode selectedBtn;
	/**
	 * Raised by setBadge and consumed by PopUpDismissHandler.onDismiss, which sends the modified
	 * notice once and resets it.
	 */
	private boolean sendModified = false;

	private WidgetInfo roomWidgetInfo = null;
	private ProgressBar spinner;

	public PresetViewFragment() { super();}

	/**
	 * Each call replaces the static instance, so getInst callers always see the latest fragment.
	 */
	public static PresetViewFragment newInst(String title, String context) {
		fragment = new PresetViewFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", context);

		fragment.setArguments(args);
		return fragment;
	}

	public static  PresetViewFragment getInst() { return fragment; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey(KEY_PRESETSEDIT_NODE))mPresetsEditNodeType = (PresetsEditNodeType) savedInstanceState.get(KEY_PRESETSEDIT_NODE);
			if(savedInstanceState.containsKey(KEY_LAUNCH_MODE))mCurrentMode = (LaunchMode) savedInstanceState.get(KEY_LAUNCH_MODE);
		}

		// Whatever was read from the bundle, the node type is taken from RoomFragment's current
		// instance, so that fragment must exist before this one is created.
		mPresetsEditNodeType = RoomFragment.getInst().getPresetsEditNodeType();

		mColorSetting = ColorSetting.newIntance();
		mColorSetting.setBgColor(mPresetsEditNodeType.getBgColor());
		mColorSetting.setFgColor(mPresetsEditNodeType.getFgColor());
		mColorSetting.setMenuActiveColor(mPresetsEditNodeType.getMenuActiveColor());
		mColorSetting.setMenuBgColor(mPresetsEditNodeType.getMenuBgColor());
		mColorSetting.setTfColor(mPresetsEditNodeType.getTfColor());
		mColorSetting.setTbColor(mPresetsEditNodeType.getTbColor());
		mColorSetting.setMenuWarningColor(mPresetsEditNodeType.getMenuWarningColor());
		mColorSetting.setMenuDisabledColor(mPresetsEditNodeType.getMenuDisabledColor());

		// Consumes every ReceivedStatusEvent in onStatusMessageArrived.
		mPresetViewProcessor = new PresetViewProcessor();
	}

	/**
	 * Builds each node's key as room key, a dot, then preset key; for example "Cabin1" and "Warm"
	 * give "Cabin1.Warm". Modified presets get a visible "sts_available" badge, and the rest get
	 * an invisible "sts_check" one. The try sits inside the loop, so one failing view is logged
	 * and the other nodes are still processed.
	 */
	public void renderModifiedBadges() {
		for (int i = 0; i < mActivePresets.size(); i++) {
			PresetViewNode pvn = mActivePresets.get(i);
			if (pvn != null) {
				String pvnKey = PresetTypeFragment.getInst().getRoomNodeKey() + "." + pvn.getPresetViewType().getKey();
				if (CabinRemote.getApp().isPresetModified(pvnKey)) {
					try {
						ImageView iv = (ImageView) pvn.getNodeView().findViewById(R.id.iv_grid_item_badge);
						if (iv != null) {
							mResourceManager.setImageBitmap(iv, "sts_available", ImageKind.BADGE, -1);
							iv.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						Log.error(getClass().getSimpleName(), "Modified badge: " + ex.getMessage());
					}
				} else {
					try {
						if (pvn.getNodeView() != null) {
							ImageView iv = (ImageView) pvn.getNodeView().findViewById(R.id.iv_grid_item_badge);
							if (iv != null) {
								mResourceManager.setImageBitmap(iv, "sts_check", ImageKind.BADGE, -1);
								iv.setVisibility(View.INVISIBLE);}
						}
					} catch (Exception ex) {
						Log.error(getClass().getSimpleName(), "Modified badge: " + ex.getMessage());
					}
				}
			}
		}
	}

	@Override
	public boolean backPressed() {

		// With a single child in PresetTypeFragment, one back-stack entry is popped immediately
		// before the base class handles back as usual.
		if (PresetTypeFragment.getInst().onlyHasOneChild() == true) {
			this.getActivity().getSupportFragmentManager().popBackStackImmediate();
		}

		return super.backPressed();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A cached root still attached to an old parent is detached by clearing that parent, and
		// the cache is dropped so a fresh view is inflated below.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeAllViews();
			mRootView = null;
		}

		if (mRootView == null) {

			mInflater = inflater;
			mRootView = mInflater.inflate(R.layout.fragment_entmentscreen, container, false);

			final String roomNodeKey = PresetTypeFragment.getInst().getRoomNodeKey();
			// No separator is added, so room key "Cabin1" and the default label give "Cabin1edit
			// options".
			final String activeNodeListKey = roomNodeKey + getPresetTypeNodeLabel();

			PresetsEditKeyList presetsEditKeyList = CabinDesk.getInst().getPresetsEditKeyList();
			PresetViewNodeList nodeList = (PresetViewNodeList) presetsEditKeyList.get(activeNodeListKey);
			// Storing the list as active makes it the list that prepareView, clearBadge,
			// registerWidget and unregisterWidget read later.
			presetsEditKeyList.setActiveNodeList(nodeList);

			mRootView.addOnLayoutChangeListener(this);

			showCabinPresets = false;

			//Get roomwidget
			String roomWidgetRef = PresetTypeFragment.getInst().getRoomWidgetRef();
			// Kept in a field because the 367 and 361 messages and both register methods address
			// this room widget.
			roomWidgetInfo = mConfigManager.getWidgetManager().getWidgetInfo(roomWidgetRef);

			updateFragmentView(mRootView);

			final String fxStr = mPresetTypeNodeLabel.contains("Effects") ? "Effects" : "Presets";
			// Created once per inflation and reused for every popover; handlePopOver resets their
			// widget info each time.
			popUpVisibleHandler = new PopUpVisibleHandler();
			popUpDismissHandler = new PopUpDismissHandler();

			// Sends "Effects" or "Presets" to the room widget on control 367 as soon as the view
			// is built.
			onReceive(roomWidgetInfo, 367, fxStr, ButtonStatus.NONE);
			updateActionBarTitle(mRootView, roomNodeKey);
		}

		return mRootView;
	}

	@Override
	public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
		// Forwards every control message, from this fragment or from opened widgets, to the cabin
		// proxy, with the status converted to its numeric value.
		mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the launch mode is saved; onCreate reads the node type again from RoomFragment.
		outState.putSerializable(KEY_LAUNCH_MODE,mCurrentMode);
	}

	@Override
	public void prepareView(View aRootView) {

		// Depends on onCreateView having set the active list first, and caches it for
		// renderModifiedBadges.
		mActivePresets = (PresetViewNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
		renderPresetViewNodeList(aRootView, mActivePresets);
		populateView();
		renderModifiedBadges();
	}

	private void populateView() {
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
	}

	private void renderPresetViewNodeList(View aRootView, PresetViewNodeList aPresetViewNodeList) {

		LinearLayout entlist_root_layout = (LinearLayout) aRootView.findViewById(R.id.ent_container);

		// Inflated only to measure a column width for the grid; it is never added to the layout.
		View outputView = mInflater.inflate(R.layout.button_output_layout, null);

		RelativeLayout exGridViewContainer  = createExGridView();
		ExGridView buttonGridLayout = getExGridView();
		buttonGridLayout.setExpanded(true);
		PresetViewAdapter presetViewAdapter = new PresetViewAdapter(this, aPresetViewNodeList);
		buttonGridLayout.setAdapter(presetViewAdapter);
		buttonGridLayout.setColumnWidth(getViewWidth(outputView));

		entlist_root_layout.addView(exGridViewContainer);

		// Selection mode hides the footer, the back arrow and the top-right action bar area,
		// leaving only the grid.
		if(getCurrentMode() == LaunchMode.SELECTION)
		{
			aRootView.findViewById(R.id.footer_container).setVisibility(View.GONE);
			aRootView.findViewById(R.id.iv_actionbar_back).setVisibility(View.GONE);
			aRootView.findViewById(R.id.actionbar_top_right).setVisibility(View.GONE);
		}

		// Runs the PA check once at render time, in addition to the event-driven calls.
		processVisibilty(mCabinProxy.getWidgetVisibilityStatus());

	}

	public void setPresetsEditNodeType(PresetsEditNodeType aPresetsEditNodeType) {
		mPresetsEditNodeType = aPresetsEditNodeType;
	}

	public PresetsEditNodeType getPresetsEditNode() {
		return mPresetsEditNodeType;
	}

	public void setPresetTypeNodeLabel(String aPresetTypeNodeLabel) {
		mPresetTypeNodeLabel = aPresetTypeNodeLabel;
	}

	public String getPresetTypeNodeLabel() {
		return mPresetTypeNodeLabel;
	}

	public void setPresetViewNodeKey(String aPresetViewNodeKey) {
		mPresetViewNodeKey = aPresetViewNodeKey;
	}

	public String getPresetViewNodeKey() {
		return mPresetViewNodeKey;
	}

	@Override
	public void updateStyle(View view) {
		super.updateStyle(view);
		view.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		// Uses mScroller, so populateView must have run before styling, or this throws.
		mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
	}

	public LaunchMode getCurrentMode() {
		return mCurrentMode;
	}

	public void setCurrentMode(LaunchMode currentMode) {
		mCurrentMode = currentMode;
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	@Subscribe
	public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
		processVisibilty(event.visibility);
	}

	/**
	 * The decision rests only on the cabin status: if PA or the briefer is active, both popovers
	 * are dismissed and PAHandler takes over the fragment.
	 */
	public void processVisibilty(WidgetVisibilityStatus visibility) {
		final boolean isPaActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() ||
								   CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
		if (isPaActive) {
			if (mPopOverView != null){ mPopOverView.dismiss();}
			if (popOverView != null){ popOverView.dismiss();}
			PAHandler.getInst().handlePA(this);
		}
	}

	/**
	 * SELECTION hides navigation chrome in renderPresetViewNodeList; CLICK leaves it shown.
	 */
	public enum LaunchMode {
		SELECTION,
		CLICK
	}

	public void showView(View anchor, final PresetViewNode btn, String layoutName) {

		NodeBaseView iconLayout = (NodeBaseView) anchor;
		// Phones and phablets get SLIDE and every other device kind gets POPOVER; SIMPLE is never
		// produced here but would share the slide path.
		BackType backType = CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET || CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE ? BackType.SLIDE : BackType.POPOVER;
		// Recorded before either branch so a later setBadge call marks this node.
		this.selectedBtn = btn;

		switch (backType) {
			case POPOVER:
				handlePopOver( iconLayout, btn,layoutName);
				break;
			case SIMPLE:
			case SLIDE:
				handleSlide(btn,layoutName);
				break;
		}
	}

	public void handlePopOver(NodeBaseView iconLayout, final PresetViewNode btn, String layoutName) {

		String layoutRef = btn.getPresetViewType().getLayoutRef();
		WidgetInfo widgetInfo = btn.getWidgetInfo();

		// Type id 103 maps to "PRESETSOURCE" and every other id to "LIGHT"; with the layout ref
		// and the POPUP location this forms the key the factory resolves.
		String widgetTypeName = widgetInfo.getTypeIdInt() == 103 ? "PRESETSOURCE" : "LIGHT";
		String layoutKey = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetTypeName);

		popOverView = new PopOverView(getBaseActivity(), mColorSetting, popUpDismissHandler);
		actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), layoutKey);

		// Without a widget for the layout key, nothing is shown, though popOverView already holds
		// the new unshown popover.
		if (actionAwareView == null) return;

		actionAwareView.setControlMessageSender(this);
		// Lets the dismissal unregister this node's widget from the cabin proxy.
		popUpDismissHandler.setWidgetInfo(btn.getWidgetInfo());

		popOverView.setActionAwareWidget(actionAwareView);
		actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);

		if(widgetTypeName.equalsIgnoreCase("CONFIRMATION")) {
			popOverView.setHeader(widgetInfo.getImg(), getHeaderTitle(widgetInfo));
		} else {
			// Header reads room key and layout name, for example "Cabin1: Warm".
			popOverView.setHeader(widgetInfo.getImg(),  PresetTypeFragment.getInst().getRoomNodeKey() + ": " + layoutName);
		}

		popOverView.setView(actionAwareView.getWidgetView());

		popUpVisibleHandler.setWidgetInfo(widgetInfo);
		// An exact class match, so subclasses of PresetsEditLayout2 do not receive the preset key.
		if (actionAwareView.getClass() == PresetsEditLayout2.class) ((PresetsEditLayout2)actionAwareView).setPresetEffectKey(widgetInfo, btn.getPresetViewType().getKey());

		if (btn != null){btn.setPopoverView(popOverView);}

		// Anchored to the icon background; the visible handler registers the widget only once the
		// popover appears.
		popOverView.showView(iconLayout.getIconBackground(), popUpVisibleHandler);
	}

	/**
	 * Opens the node's widget full-screen by passing its id, layout ref and colors. Type ids "14"
	 * and "3" open a WidgetExtraFragment, and every other id opens a WidgetFragment bound to the
	 * node.
	 */
	public void handleSlide(final PresetViewNode btn, String layoutName) {

		Bundle args = new Bundle();
		String typeId = btn.getWidgetInfo().getTypeId();

		args.putString("widgetId", btn.getWidgetInfo().getId());
		args.putString("instanceId", btn.getPresetViewType().getLayoutRef());
		args.putParcelable("colorSetting", mColorSetting);

		BaseFragmentImpl fragment = null;
		switch (typeId) {
			case "14":
			case "3":
				fragment = new WidgetExtraFragment();
				break;

			default:
				fragment = new WidgetFragment();
				((WidgetFragment)fragment).setPresetViewNode(btn);
				break;
		}

		fragment.setArguments(args);

		if (fragment != null) {
			getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
		}
	}

	public void setSelectedBtn(PresetViewNode selectedBtn) {
		this.selectedBtn = selectedBtn;
	}

	/**
	 * Adds the selected node unless one with the same preset key is already tracked;
	 * TextUtils.equals treats two null keys as equal. The modified flag is raised even when the
	 * node was already present.
	 */
	public void setBadge() {
		if (selectedBtn != null) {
			boolean addBtn = true;
			for (PresetViewNode btn:selButtonArr) {
				String sBtnKey = selectedBtn.getPresetViewType().getKey();
				if (TextUtils.equals(btn.getPresetViewType().getKey(), sBtnKey)) {
					addBtn = false;
					break;
				}
			}
			if (addBtn == true) {
				selButtonArr.add(selectedBtn);
			}
			sendModified = true;
			showBadge();
		}
	}

	/**
	 * Only makes existing badges visible and leaves the badge image as it is.
	 */
	private void showBadge() {
		if (!selButtonArr.isEmpty()) {
			for (PresetViewNode btn:selButtonArr) {
				if (btn != null) {
					try{
						ImageView imgView = (ImageView) btn.getNodeView().findViewById(R.id.iv_grid_item_badge);
						if (imgView != null) {imgView.setVisibility(View.VISIBLE);}
					}catch (Exception ex){
						Log.error("BADGE", ex.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Hides and forgets the tracked nodes' badges, then hides the badge of every node in the
	 * active list when that list is exactly a PresetViewNodeList.
	 */
	private void clearBadge() {
		if (!selButtonArr.isEmpty()) {
			for (PresetViewNode btn : selButtonArr) {
				if (btn != null) {
					try {
						ImageView imgView = (ImageView) btn.getNodeView().findViewById(R.id.iv_grid_item_badge);
						if (imgView != null) {imgView.setVisibility(View.INVISIBLE);}
					} catch (Exception ex) {
						Log.error("BADGE", ex.getMessage());
					}
				}
			}
			selButtonArr.clear();
		}

		PresetsEditKeyList presetsEditKeyList = CabinDesk.getInst().getPresetsEditKeyList();
		if (presetsEditKeyList != null) {
			NodeList activeNodeList = presetsEditKeyList.getActiveNodeList();
			if (activeNodeList != null) {
				if (activeNodeList.getClass() == PresetViewNodeList.class) {
					PresetViewNodeList presetViewNodeList = (PresetViewNodeList) activeNodeList;
					if (presetViewNodeList != null) {
						for (int i = 0; i < presetViewNodeList.size(); i++) {
							PresetViewNode node = presetViewNodeList.get(i);
							View badgeView = node.getNodeView().findViewById(R.id.iv_grid_item_badge);
							badgeView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * When the popover appears, binds the widget info and this fragment as sender, then registers
	 * the widget with the cabin proxy. Does nothing while either the widget or its info is null.
	 */
	class PopUpVisibleHandler implements PopOverView.OnVisibleListener {
		private WidgetInfo widgetInfo;
		public void setWidgetInfo(WidgetInfo widget) {
			this.widgetInfo = widget;
		}
		PopUpVisibleHandler(){}
		PopUpVisibleHandler(WidgetInfo widget) { this.widgetInfo = widget; }

		@Override
		public void onVisible() {
			if (actionAwareView == null || widgetInfo == null) return;

			actionAwareView.getWidgetView().setBackgroundColor(getBaseActivity().getResources().getColor(android.R.color.background_light));

			actionAwareView.attachWidgetInfo(widgetInfo);
			actionAwareView.setControlMessageSender(PresetViewFragment.this);

			mCabinProxy.register(widgetInfo);
		}
	}

	/**
	 * Unregisters the popover's widget and, if any edit happened, sends exactly one 361 notice no
	 * matter how many nodes were edited. It then resets the flag and clears all badges.
	 */
	class PopUpDismissHandler implements PopupWindow.OnDismissListener {
		private WidgetInfo widgetInfo;
		public void setWidgetInfo(WidgetInfo widget) {
			this.widgetInfo = widget;
		}
		public PopUpDismissHandler() {}
		PopUpDismissHandler(WidgetInfo widget) { this.widgetInfo = widget; }

		@Override
		public void onDismiss() {
			if (widgetInfo != null) {
				mCabinProxy.unregister(widgetInfo);
			}
			if (sendModified == true) {
				// Notify the room widget that presets were modified (control 361)
				PresetViewFragment.this.onReceive(roomWidgetInfo, 361, "modified", ButtonStatus.NONE);
				Log.error(TAG, "MODIFY SENT !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				sendModified = false;
				clearBadge();
			}
		}
	}

	/**
	 * Returns "" when the first control id is empty. Otherwise it parses the third control's id
	 * into mControlId and returns the value of the second item in that control's data map, so it
	 * needs at least three controls and two items.
	 */
	private String getHeaderTitle(WidgetInfo widget) {
		List<Remoteconfiguration2.WidgetList.Widget.Control> controls = widget.obtainWidget().getControl();
		if(controls != null && controls.size() > 0) {
			String firstId = controls.get(0).getId();
			if(firstId.isEmpty()) {
				items = Collections.emptyList();
				return "";
			} else {
				mControlId = Integer.parseInt(controls.get(2).getId());
			}

		}
		items = widget.getControlInfo(mControlId).getDataMapInfo().getItemList();

		return items.get(1).getValue();
	}

	/**
	 * Passes each status to the open widget first, then acts only on widget type "103". For the
	 * responses logged as save and restore, the spinner is hidden when the value parses as "true",
	 * case-insensitively; the save response also clears all badges.
	 */
	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent anEvent) {
		if (this.actionAwareView != null) {
			this.actionAwareView.onControlMessageReceived(anEvent);
		}

		String typeId = anEvent.response.getWidgetTypeId();
		switch (typeId) {
			case "6":
				Log.error(TAG, "WidgetType_LIGHT._ID RESPONSE RECEIVED !!!!!!!!!!!!!");
				break;

			case "103":
				Log.error(TAG, "WidgetType_PRESETSOURCE._ID RESPONSE RECEIVED !!!!!!!!!!!!!");
				int ctrlId = anEvent.response.getControlIdInt();

				switch(ctrlId) {

					case 361:
						Log.error(TAG, "WidgetType_PRESETSOURCE._MODIFIED RESPONSE RECEIVED !!!!!!!!!!!!!");
						break;

					case 369:
						Log.error(TAG, "WidgetType_PRESETSOURCE._EFFECTS RESPONSE RECEIVED !!!!!!!!!!!!!");
						break;

					case 362:
							Log.error(TAG, "WidgetType_PRESETSOURCE._SAVE RESPONSE RECEIVED !!!!!!!!!!!!!");
							if (Boolean.parseBoolean(anEvent.response.getValue()) && spinner != null) spinner.setVisibility(View.INVISIBLE);
							clearBadge();
							selButtonArr.removeAll(selButtonArr);
							break;

					case 363:
						Log.error(TAG, "WidgetType_PRESETSOURCE._RESTORE RESPONSE RECEIVED !!!!!!!!!!!!!");
							if (Boolean.parseBoolean(anEvent.response.getValue()) && spinner != null) spinner.setVisibility(View.INVISIBLE);
							break;

					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * A second subscriber for the same event type, so Otto delivers each ReceivedStatusEvent to
	 * both handlers.
	 */
	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent anEvent) {
		mPresetViewProcessor.processStatusEvent(anEvent);
		//Dispatch Visibility
		processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
	}

	/**
	 * Registers every widget in the active list and then the room widget; unregisterWidget
	 * releases the same set.
	 */
	public void registerWidget(){

		final PresetSourceNodeList activePresets = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
		if (activePresets != null) {
			for (int i = 0; i < activePresets.size(); i++) {
				final WidgetInfo sWidget = activePresets.get(i).getWidgetInfo();
				mCabinProxy.register(sWidget);
			}
		}

		mCabinProxy.register(roomWidgetInfo);
	}

	public void unregisterWidget() {

		final PresetSourceNodeList activePresets = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
		if (activePresets != null) {
			for (int i = 0; i < activePresets.size(); i++) {
				final WidgetInfo sWidget = activePresets.get(i).getWidgetInfo();
				mCabinProxy.unregister(sWidget);
			}
		}
		mCabinProxy.unregister(roomWidgetInfo);
	}
}
