/*
 * Shows one configured widget's control screen and routes its traffic to and from the cabin proxy.
 * The fragment arguments name the widget and a layout reference. onCreate resolves them, and
 * onCreateView builds an ActionAwareWidget from a layout mapping key, attaches the widget info and
 * registers it. User actions come back through onReceive, which opens a popover, opens a nested
 * copy of this fragment for a sub-screen, or sends a control message. Status events from the bus
 * go to whichever widget is active. A popover swaps in its own widget until it is dismissed, and
 * then the main widget is restored.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.sattv.ExtraData;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.List;

public class WidgetExtraFragment extends BaseFragmentImpl implements ActionMessageSender {

	/**
	 * These are the argument keys read by getWidgetInfo. onReceive writes them into the bundle for
	 * a sub-screen fragment. LAYOUT_REF is stored under the key "instanceId".
	 */
	public static final String WIDGET_ID = "widgetId";
	public static final String LAYOUT_REF = "instanceId";

	/**
	 * Both handlers are created once per view in onCreateView and reused for every popover.
	 * handlePopOver sets their widget info before each show.
	 */
	private PopUpVisibleHandler popUpVisibleHandler;
	private PopUpDismissHandler popUpDismissHandler;

	/**
	 * Runs when a popover closes. It unregisters the widget info that handlePopOver gave it, if
	 * any, and points actionAwareWidget back at the widget built in onCreateView, so status events
	 * reach the main screen again.
	 */
	class PopUpDismissHandler implements PopupWindow.OnDismissListener {

		private WidgetInfo widgetInfo;

		public void setWidgetInfo(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		public PopUpDismissHandler() {

		}

		PopUpDismissHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		@Override
		public void onDismiss() {
			if (widgetInfo != null) {
				mCabinProxy.unregister(widgetInfo);
			}
			actionAwareWidget = mainActionAwareWidget;
		}
	}

	/**
	 * Registration waits until the popover is on screen. Only then is the popup's widget info
	 * registered, attached to the popup widget, and this fragment set as its sender. Nothing
	 * happens if no widget exists or no info was set.
	 */
	class PopUpVisibleHandler implements PopOverView.OnVisibleListener {

		private WidgetInfo widgetInfo;

		public void setWidgetInfo(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		PopUpVisibleHandler() {

		}

		PopUpVisibleHandler(WidgetInfo widgetInfo) {
			this.widgetInfo = widgetInfo;
		}

		@Override
		public void onVisible() {

			if (actionAwareWidget != null && widgetInfo != null) {
				mCabinProxy.register(widgetInfo);
				actionAwareWidget.attachWidgetInfo(widgetInfo);
				actionAwareWidget.setControlMessageSender(WidgetExtraFragment.this);

			}
		}

	}
	/**
	 * This widget receives status events. It is the same as mainActionAwareWidget except while a
	 * popover is open.
	 */
	private ActionAwareWidget actionAwareWidget;
	private ActionAwareWidget mainActionAwareWidget;

	protected String widgetTypeID;

	protected WidgetInfo widgetInfo;

	private RelativeLayout rootView;

	private String layoutRef;

	private FrameLayout widgetContainer;

	private WindowView windowView;
	private SourceNode mCurrentSource;
	private AppSettings mAppSettings;

	/**
	 * Gson target type for the JSON arrays parsed in onStatusMessageArrived; the three lists below
	 * hold the latest parse for each control.
	 */
	private Type mAVMappings= new TypeToken<List<EventProcessor.AVMappingInfo>>() {}.getType();
	private Gson mGson;

	private EntertainmentNode clickedEntNode;

	private List<EventProcessor.AVMappingInfo> mListOfMonitors;

	private List<EventProcessor.AVMappingInfo> mListOfHeadsets;

	private List<EventProcessor.AVMappingInfo> mListOfSpeakers;

	public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragement_widget, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getWidgetInfo also sets layoutRef as a side effect, so it must run here, before
		// onCreateView reads layoutRef.
		widgetInfo = getWidgetInfo();
		mAppSettings = CabinRemote.getApp().getConfigManager().getAppSettings();
		// onCreateView and handlePopOver read this color setting, and onReceive passes it on to
		// sub-screens.
		mColorSetting = getArguments().getParcelable("colorSetting");
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		mGson = builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.mInflater = inflater;
		rootView = (RelativeLayout) getRootView(inflater, container, savedInstanceState);
		rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		widgetContainer = (FrameLayout) rootView.findViewById(R.id.widget_content);
		updateFragmentView(rootView);
		updateStyle(rootView);
		popUpVisibleHandler = new PopUpVisibleHandler();
		popUpDismissHandler = new PopUpDismissHandler();
		if (widgetInfo != null) {
			updateActionBarTitle(rootView, widgetInfo.getLabel());
			final String widgetTypeName = widgetInfo.getTypeInfo().getName();
			String mappingKey = null;
			AppSettings settings = mConfigManager.getAppSettings();
			// Tablets use the NEXT_TAB location and other device kinds use NEXT, so one layout
			// reference can map to a different layout for each device kind.
			if (settings.getTargetDeviceKind()== TargetDeviceKind.TABLET){
				mappingKey = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.NEXT_TAB, widgetTypeName);
			}else {
				mappingKey = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.NEXT, widgetTypeName);
			}

			actionAwareWidget = ActionViewFactory.newInstance(getBaseActivity(), mappingKey);
			// The factory may return null for a key with no mapping. In that case nothing is
			// added, attached or registered, and mainActionAwareWidget stays null.
			if (actionAwareWidget != null) {
				widgetContainer.addView(actionAwareWidget.getWidgetView());
				mainActionAwareWidget = actionAwareWidget;
				actionAwareWidget.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());

				actionAwareWidget.setColorSetting(mColorSetting, ViewLocation.NEXT);
				actionAwareWidget.setControlMessageSender(this);
				actionAwareWidget.attachWidgetInfo(widgetInfo);
				mCabinProxy.register(widgetInfo);
			}
			// The dial pad footer appears only for SATTV or XM widgets (matched
			// case-insensitively), only on phones or phablets, and only on a top-level screen.
			// Sub-screens opened by onReceive carry a layoutRef containing "_SUB_", so they skip
			// it. layoutRef must be non-null here.
			if ((widgetTypeName.equalsIgnoreCase("SATTV") || widgetTypeName.equalsIgnoreCase("XM")) && !layoutRef.contains
					("SUB") && (mAppSettings.getTargetDeviceKind()==TargetDeviceKind.PHONE || mAppSettings.getTargetDeviceKind()==TargetDeviceKind.PHABLET)) {
				updateFooterCenter(rootView, null, ViewLocation.SAT_TV, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String widgetTypeName = widgetInfo.getTypeInfo().getName();
						handlePopOver(v, "_SUB_DIALPAD", widgetTypeName, widgetInfo, "Dial Pad", null);
					}
				});
			}
		}
		// The right footer forwards a click to the current source's button handler as a long
		// click. It relies on setSource having supplied a source whose handler is a
		// SourceButtonNodeHandler.
		updateFooterRight(rootView, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SourceButtonNodeHandler)mCurrentSource.getButtonHandler()).onLongClick();
			}
		});
		showBackButton(rootView);
		showHomeButton(rootView);
		// The preset control is shown only when CabinDesk holds at least one extra node.
		List extraNodes =  CabinDesk.getInst().getExtraNodes();
		boolean extraNodesPresent = extraNodes.size() > 0;
		if(extraNodesPresent){
			showPresetAtAppropriatePosition(rootView);
		}

		return rootView;
	}

	@Override
	public void prepareView(View view) {
	}

	/**
	 * Builds and shows a popover widget. Its mapping key joins layoutRef and layoutTag: for
	 * example, layoutRef "L1" with "_SUB_DIALPAD" gives "L1_SUB_DIALPAD". That value is combined
	 * with the POPUP location and the type name of the passed widgetInfo. If the factory returns
	 * null, no popover is shown.
	 */
	private void handlePopOver(View v, String layoutTag, String widgetTypeName, WidgetInfo widgetInfo, String label, String img) {
		final String wtypeName = widgetInfo.getTypeInfo().getName();
		final String mappingKey = IdValue.toLayoutMappingKey(layoutRef + layoutTag, ViewLocation.POPUP, wtypeName);
		PopOverView popOverView = new PopOverView(getBaseActivity(),mColorSetting, popUpDismissHandler);
		// This replaces the field, so later status messages in onReceivedStatus go to the popup
		// widget until the popup is dismissed, not the one built in onCreateView.
		actionAwareWidget = ActionViewFactory.newInstance(getBaseActivity(), mappingKey);
		if (actionAwareWidget != null) {
			actionAwareWidget.setColorSetting(mColorSetting, ViewLocation.POPUP);
			actionAwareWidget.setControlMessageSender(this);
			popUpDismissHandler.setWidgetInfo(widgetInfo);
			popOverView.setHeader(img, label);
			popOverView.setView(actionAwareWidget.getWidgetView());
			popUpVisibleHandler.setWidgetInfo(widgetInfo);
			popOverView.showView(v, popUpVisibleHandler);
		}
	}

	/**
	 * Reads both arguments, stores the layout reference in layoutRef, and returns the manager's
	 * info for the widget ID. When that info is null, onCreateView builds no widget and no dial
	 * pad button.
	 */
	public WidgetInfo getWidgetInfo() {
		WidgetManager manager = mConfigManager.getWidgetManager();
		String widgetId = getArguments().getString(WidgetExtraFragment.WIDGET_ID);
		layoutRef = getArguments().getString(WidgetExtraFragment.LAYOUT_REF);
		return manager.getWidgetInfo(widgetId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration that onCreateView made for the displayed widget.
		if (widgetInfo != null) {
			mCabinProxy.unregister(widgetInfo);
		}
	}

	@Override
	public void onPause() {
		// The window view is hidden before the base class pauses. The widget returned by
		// getFirstWidget("101") is registered in onResume and unregistered here, so its
		// registration lasts only while this fragment is resumed.
		if (windowView != null) {
			windowView.hideView();
		}
		super.onPause();
		WidgetManager manager = mConfigManager.getWidgetManager();
		WidgetInfo wInfo = manager.getFirstWidget("101");
		mCabinProxy.unregister(wInfo);
	}

	@Override
	public void onResume() {
		super.onResume();
		WidgetManager manager = mConfigManager.getWidgetManager();
		WidgetInfo wInfo = manager.getFirstWidget("101");
		mCabinProxy.register(wInfo);
	}

	@Override
	public boolean backPressed() {
		// When a window view exists, it handles the back press and its hideView result is
		// returned. Otherwise the base class handles it.
		if (windowView != null) {
			return windowView.hideView();
		}
		return super.backPressed();
	}

	@Override
	public void updateStyle(View view) {
		super.updateStyle(view);
		view.setBackgroundColor(getResources().getColor(android.R.color.background_light));
	}

	@Override
	public void onReceive(WidgetInfo widgetInfo, Integer controlId, String widgetValue, ButtonStatus buttonStatus) {
		// Pending extra data takes priority; if it is present but showAsPopUp is false, nothing is
		// sent. Otherwise a sub-screen ID opens a nested fragment, and any other ID goes to
		// mCabinProxy.control with the button status value. The extra data is cleared at the end
		// in every branch, so a popover request is used only once.
		Object obj = widgetInfo.getExtraData();
		WidgetExtraFragment wExtrafragment = null;
		if (obj != null) {
			ExtraData extraData = (ExtraData) obj;
			if (extraData.showAsPopUp) {
				handlePopOver(extraData.viewRef, extraData.layoutReference, "", widgetInfo, extraData.label, extraData.img);
			}
		} else if (hasSubScreen(controlId)) {
			Bundle bundle = new Bundle();
			bundle.putString(WidgetExtraFragment.WIDGET_ID, widgetInfo.getId());
			bundle.putParcelable("colorSetting", mColorSetting);

			// Each sub-screen ID appends its own suffix to layoutRef and to the type ID for "TAG".
			// For example, controlId -4 with layoutRef "L1" gives LAYOUT_REF
			// "L1_SUB_SATTV_PRESET". Every ID that hasSubScreen accepts needs a branch here, or
			// the new fragment gets no layout reference.
			if (controlId.equals(-4)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_PRESET");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_PRESET");
			} else if (controlId.equals(-6)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_TABLET_TUNING");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_TABLET_TUNING");

			} else if (controlId.equals(-5)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_TABLET_CONTROLS");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_TABLET_CONTROLS");
			} else if (controlId.equals(-7)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_TABLET_PRESETS");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_TABLET_PRESETS");
			} else if (controlId.equals(-3)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_CONTROL");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_CONTROL");
			} else if (controlId.equals(-12)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_XM_CATEGORY");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_XM_CATEGORY");
			} else if (controlId.equals(-13)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_XM_PRESET");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_XM_PRESET");
			} else if (controlId.equals(-14)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_XM_CHANNEL");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_XM_CHANNEL");
			} else if (controlId.equals(-15)) {
				bundle.putString(WidgetExtraFragment.LAYOUT_REF, layoutRef + "_SUB_SATTV_TUNING");
				bundle.putString("TAG", widgetInfo.getTypeInfo().getId() + "_SUB_SATTV_TUNING");
			}

			wExtrafragment = new WidgetExtraFragment();
			wExtrafragment.setArguments(bundle);
			// The current source is handed to the sub-screen so its right footer and visibility
			// checks have a source to work with.
			wExtrafragment.setSource(mCurrentSource);

			if (wExtrafragment != null) {
				this.getBaseActivity().replaceFragment(R.id.home_fragment_container,
						wExtrafragment, AnimationType.LEFT_RIGHT);
			}

		} else {
			mCabinProxy.control(widgetInfo, controlId, widgetValue, buttonStatus.getValue());
		}
		widgetInfo.setExtraData(null);
	}

	/**
	 * Accepts nine IDs, -3 through -7 and -12 through -15, which match the branches in onReceive.
	 */
	private boolean hasSubScreen(Integer controlId) {
		if (controlId.equals(-12)
				|| controlId.equals(-3)
				|| controlId.equals(-4)
				|| controlId.equals(-14)
				|| controlId.equals(-13)
				|| controlId.equals(-5)
				|| controlId.equals(-6)
				|| controlId.equals(-15)
				|| controlId.equals(-7)) {
			return true;
		}
		return false;
	}

	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent event) {
		if (widgetInfo != null) {
			String wTypeId = event.response.getWidgetTypeId();
			// Only events whose widget type ID equals the displayed widget's type ID are
			// dispatched.
			if (widgetInfo.getTypeId().equals(wTypeId)) {

				String widgetValue = event.response.getValue();
				int ctrlId = event.response.getControlIdInt();

				// Control IDs 238 and 901 never reach the widget. Every other ID goes to
				// actionAwareWidget, which is the popover's widget while a popover is open.
				switch (ctrlId) {
					case 238:
						Boolean.parseBoolean(widgetValue);

						break;

					case 901:

						Boolean.parseBoolean(widgetValue);

						break;

					default:

						if (actionAwareWidget != null) {
							actionAwareWidget.onControlMessageReceived(event);
						}

						break;
				}

			}
		}

	}

	@Subscribe
	public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
		processVisibilty(event.visibility);
	}

	public void processVisibilty(WidgetVisibilityStatus visibilityStatus) {
		// An active PA or briefer takes priority: the popover is dismissed and PAHandler takes
		// over. Otherwise, when a source is set, the visibility of the source's output widget is
		// checked, and any value other than NORMAL sends the activity back.
		boolean isPASVisible = false;
		isPASVisible = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()
				|| CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();

		if (mCurrentSource != null && !isPASVisible) {
			WidgetInfo wInfo = mConfigManager.getWidgetManager().getWidgetInfo(mCurrentSource.getOutputView().getWidgetRef());
			WidgetVisibility widgetVisibility = visibilityStatus.getVisibility(wInfo);
			if (widgetVisibility != WidgetVisibility.NORMAL) {
				mActivity.onBackPressed();
			}
		}

		if (isPASVisible) {
			if (mPopOverView != null) {
				mPopOverView.dismiss();
			}
			PAHandler.getInst().handlePA(this);
		}
	}

	/**
	 * Whoever creates this fragment must call this before the right footer is clicked. onReceive
	 * passes the same source on to sub-screens.
	 */
	public void setSource(SourceNode sourceNode) {
		this.mCurrentSource = sourceNode;
	}
	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	/**
	 * This method receives the same ReceivedStatusEvent as onReceivedStatus, because Otto calls
	 * every subscriber for that event type. It acts only on media nodes outside the standard role,
	 * and only when the source's message sender is a MediaFragment.
	 */
	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent response){

		if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
			if(this.mCurrentSource != null && this.mCurrentSource.getMessageSender()instanceof MediaFragment){

			StatusResponse statusResponse = response.response;

			clickedEntNode = ((MediaFragment) this.mCurrentSource.getMessageSender()).getClickedOutputView();

			String widgetValue = statusResponse.getValue();

			int controlID = statusResponse.getControlIdInt();

			// For widget type 101, controls 230, 322 and 10 each carry a JSON array of mappings,
			// which is parsed into the matching list. A null or empty value parses to null and is
			// skipped.
			if (statusResponse.getWidgetTypeIdInt() == 101) {

				switch (controlID) {

					case 230:
						mListOfMonitors = mGson.fromJson(widgetValue, mAVMappings);
						if (mListOfMonitors == null) break;
						// Each entry's id is built as devId + "." + devInst; for example, devId
						// "5" and devInst "2" give "5.2". When this id matches the clicked output
						// case-insensitively and the entry's mainSource differs from the clicked
						// node's main source instance ID, the back stack is popped immediately.
						for (EventProcessor.AVMappingInfo n : mListOfMonitors) {
							if (clickedEntNode != null) {
								String id = n.devId + "." + n.devInst;
								if (clickedEntNode.getId().equalsIgnoreCase(id)) {
									if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(n.mainSource)) {
										getBaseActivity().popBackStackImmediate();
									}
								}
							}
						}
						break;

					case 322:
						mListOfHeadsets = mGson.fromJson(widgetValue, mAVMappings);
						if (mListOfHeadsets == null) break;
						for (EventProcessor.AVMappingInfo n : mListOfHeadsets) {
							if (clickedEntNode != null) {
								String id = n.devId + "." + n.devInst;
								if (clickedEntNode.getId().equalsIgnoreCase(id)) {
									if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(n.mainSource)) {
										getBaseActivity().popBackStackImmediate();
									}
								}
							}
						}

						break;

					case 10:
						mListOfSpeakers = mGson.fromJson(widgetValue, mAVMappings);
						if (mListOfSpeakers == null) break;
						for (EventProcessor.AVMappingInfo n : mListOfSpeakers) {
							if (clickedEntNode != null) {
								String id = n.devId + "." + n.devInst;
								if (clickedEntNode.getId().equalsIgnoreCase(id)) {
									if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(n.mainSource)) {
										getBaseActivity().popBackStackImmediate();
									}
								}
							}
						}
						break;
				}
			}
		}
		}
	}
}
