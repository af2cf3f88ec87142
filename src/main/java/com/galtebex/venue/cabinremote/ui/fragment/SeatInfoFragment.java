/*
 * Shows a seat-management LOPA panel whose seat areas are colored from live seat status and open a
 * control popover when touched. onCreate needs setGenericNode to have run first, and it builds a
 * map from each area widget's instance id to an AreaInfo holding the area, widget, color filter
 * and active data-map item. onCreateView sizes the SeatMgmtView for the device and hands it the
 * AreaInfo list and the touch listener. Each SeatInfoGroupStatusEvent rewrites the matching
 * AreaInfo entries, records in a static flag whether a seat has an attendant call on, and redraws.
 * A touch either sends a control to clear that seat's call or opens one popover, whose controls
 * come back through onReceive.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfo;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfoGroupStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelAreaViews;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.AreaTouchListener;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.SeatMgmtView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SeatInfoFragment extends LopaBaseFragment {

	// Seat layout references
	private final String SEAT_INFO_LAYOUT_1 = "1";
	/**
	 * Layout ref "1" marks areas that onSeatInfoGroupStatus leaves unchanged. Layout ref "4" stops
	 * a child panel from setting the parent's footer right button in prepareView.
	 */
	private final String SEAT_INFO_LAYOUT_4 = "4";
	private SeatInfoFragment.AreaInfoTouchListener mAreaTouchListener;
	/**
	 * Keyed by widget instance id, which status events use to find their seat. An area view whose
	 * widget shares an id with an earlier one replaces that entry.
	 */
	private HashMap<String, AreaInfo> areaInfoMap;
	/**
	 * Diagonal screen bounds in inches for isMediumTablet. Both bounds are exclusive.
	 */
	private static final double MAX_DISP_SIZE_FOR_TALL_LAYOUT = 9.7;
	private static final double MAX_DISP_PHABLET = 7.0;
	/**
	 * Static, so it is shared by every instance. Each seat status event resets and recomputes it,
	 * and getAttendantCallStatus reads it.
	 */
	private static boolean mIsAttendantCallON = false;
	/**
	 * The "title" argument is the label of the LOPA panel that onCreate shows. It is read again in
	 * prepareView to build the action bar title.
	 */
	public static SeatInfoFragment newInst(String title, String context) {
		SeatInfoFragment fragment = new SeatInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected void initializeColorSetting(ColorSetting colorSetting) {
		// Builds a new ColorSetting from mGenericNode rather than using the passed one, so
		// setGenericNode must run before onCreate calls this.
		mColorSetting = ColorSetting.newIntance();
		mColorSetting.setBgColor(mGenericNode.getBgColor());
		mColorSetting.setFgColor(mGenericNode.getFgColor());
		mColorSetting.setMenuActiveColor(mGenericNode.getMenuActiveColor());
		mColorSetting.setMenuBgColor(mGenericNode.getMenuBgColor());
		mColorSetting.setTfColor(mGenericNode.getTfColor());
		mColorSetting.setTbColor(mGenericNode.getTbColor());
		mColorSetting.setMenuWarningColor(mGenericNode.getMenuWarningColor());
		mColorSetting.setMenuDisabledColor(mGenericNode.getMenuDisabledColor());
	}

	private GenericNodeType mGenericNode;

	public void setGenericNode(GenericNodeType genericNode) {
		this.mGenericNode = genericNode;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the loop below, which reads the foreground color for each area's filter.
		initializeColorSetting(mColorSetting);
		mAreaTouchListener = new SeatInfoFragment.AreaInfoTouchListener();
		// The title argument is the key into the desk's generic LOPA panels. That panel gives the
		// LOPA reference whose areas are matched by id in the loop.
		mAreaViews = CabinDesk.getInst().getGenericLopaPanels().get(getArguments().getString("title"));
		mLopa = mConfigManager.getLopaManager().getLopa(mAreaViews.getLopaPanel().getLopaRef());
		mArea = mLopa.getArea();
		List<LopaAreaViewType.AreaView> views = mAreaViews.getLopaPanel().getAreaView();
		areaInfoMap= new HashMap<String, AreaInfo>();
		for (LopaAreaViewType.AreaView view : views) {
			AreaInfo areaInfo = new AreaInfo();
			areaInfo.mWidgetInfo = mWidgetManager.getWidgetInfo(view.getWidgetRef());
			WidgetInfo widgetInfo = areaInfo.mWidgetInfo;

			// Area views whose widget reference resolves to nothing are left out of the map, so
			// they are never drawn or updated.
			if (widgetInfo == null) {
				continue;
			}
			String devInst = widgetInfo.getInstanceId();
			areaInfo.mAreaView = view;
			areaInfo.mArea = findAreaInfobyAreaRef(view.getAreaRef());

			// Sets the look used before any status arrives: tinted with the foreground color and
			// showing the data-map item keyed "Standard;false". That is the same key a Std seat
			// with no call produces later.
			areaInfo.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
			areaInfo.mActiveItem = widgetInfo.getControlInfo(1).getDataMapInfo().getItem("Standard;false");
			
			areaInfoMap.put(devInst,areaInfo);
		}
		// Built from HashMap values, so the list order does not follow the area view order.
		mAreaInfoList = new ArrayList<AreaInfo>(areaInfoMap.values());
		mContextInfoManager = mConfigManager.getContextInfoManager();
		// The panel's own widget, used for cabin registration, the footer label and the option
		// popover.
		mWidgetInfo = mWidgetManager.getWidgetInfo(mAreaViews.getLopaPanel().getWidgetRef());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.mInflater = inflater;
		mRootView = mInflater.inflate(R.layout.fragment_seat_info_lopa_panel, container, false);

		View lopaContainer = mRootView.findViewById(R.id.seat_info_lopa_container);
		mRootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		lopaContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
		// Popovers opened by area touches are anchored in this container.
		mAreaTouchListener.setLopaContainer(lopaContainer);
		mSeatMgmtView = (SeatMgmtView) mRootView.findViewById(R.id.seat_mgmt_view);
		mSeatMgmtView.setPopupWindowContainer(lopaContainer);
		rotateLopa(mSeatMgmtView);
		mResourceManager.setImageBitmap(rotateImage, "top_lopa", ImageKind.BUTTON, mColorSetting.getFgColor());
				
		updateFragmentView(mRootView);
		// A child fragment sets its footer on the parent's view in prepareView instead.
		if (!isChildFragment()) {
			OptionClickListener optClickListener = new OptionClickListener(mAreaViews);
			String node_title = mWidgetInfo.getLabel();
			updateFooterRight(mRootView, node_title, optClickListener);
		}

		 // Touch Listener
		if (mAreaTouchListener != null) {
			mSeatMgmtView.setAreaTouchListener(mAreaTouchListener);
		}
		// Areas are handed over before drawSeatMgmtLopa sets the margins and the LOPA image.
		mSeatMgmtView.updateAreaInfo(mAreaInfoList);
		drawSeatMgmtLopa();
		return mRootView;

	}
	//This modularized function is being used to draw the Seat Mgmt Lopa	
	private void drawSeatMgmtLopa(){
		// Copies the current params so that only the margins change.
		RelativeLayout.LayoutParams newParams =	new RelativeLayout.LayoutParams(mSeatMgmtView.getLayoutParams());

		int marginLeft = 0;
		int marginRight = 0;
		int marginTop = 0;
		int marginBottom = 0;

		// Medium 4:3 tablets use the 8-inch margins and keep the view's navigation bar height.
		// Other tablets get the standard margins and a 48 dip bar height. Non-tablets use the _p
		// margin set.
		if ( CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ) {
			float fortyEightDipToActualPx = 0;
			if (isMediumTablet() && isTheTabletFourByThreeAspectRatio()) {
				marginLeft = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_left_8inch_tab);
				marginRight = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_right_8inch_tab);
			} else {
				marginLeft = getResources().getDimensionPixelSize(R.dimen.lopa_margin_left);
				marginRight = getResources().getDimensionPixelSize(R.dimen.lopa_margin_right);
				// For example, at density 2 this is 48 dip, which is 96 px.
				fortyEightDipToActualPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48,
						getResources().getDisplayMetrics());

				mSeatMgmtView.setNavigationBarHeight((int) fortyEightDipToActualPx);
			}
			marginTop = getResources().getDimensionPixelSize(R.dimen.lopa_margin_top);
			marginBottom = getResources().getDimensionPixelSize(R.dimen.lopa_margin_bottom);
		}else{
			marginLeft = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_left_p);
			marginRight = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_right_p);
			marginTop = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_top_p);
			marginBottom = getResources().getDimensionPixelSize(R.dimen.seat_lopa_margin_bottom_p);
		}

		newParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		mSeatMgmtView.setLayoutParams(newParams);
		mResourceManager.setImageBitmap(mSeatMgmtView, mLopa.getImg(), ImageKind.LOPA, -1);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;

		getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;

		// On screens at least 16:9, the view goes immersive fullscreen and the bar height becomes
		// 48 dip in pixels minus 60. For example, at density 2 this gives 96 - 60 = 36.
		if (largerThan16By9AspectRatio()) {
			float fortyEightDipToActualPx = 0;
			Resources resources = getResources();
			fortyEightDipToActualPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					48,
					resources.getDisplayMetrics());
			mSeatMgmtView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			mSeatMgmtView.setNavigationBarHeight((int) fortyEightDipToActualPx - 60);
		}
	}

	/**
	 * Determines if device is phablet by calculating diagonal display size
	 * and indicates display limit fo a tall layout
	 * @return boolean: true if defice is a medium size tablet
	 */
	private Boolean isMediumTablet(){
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) CabinRemote.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		CabinRemote.getApp().getApplicationContext();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		// Pixels divided by dots per inch give inches per side. For example, 2048 px at 320 ydpi
		// is 6.4 and 1536 px at 320 xdpi is 4.8, so the diagonal is sqrt(40.96 + 23.04) = 8. That
		// lies between 7 and 9.7, so the method returns true.
		double x = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		double y = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double screenInches = Math.sqrt(x + y);
		if (screenInches> MAX_DISP_PHABLET && screenInches < MAX_DISP_SIZE_FOR_TALL_LAYOUT){
			return	true;
		}
		return false;

	}
	
	private boolean isTheTabletFourByThreeAspectRatio() {
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) CabinRemote.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		CabinRemote.getApp().getApplicationContext();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(metrics);
		}

		double temHeight, temWidth;
		// Divides the long side by the short side, so orientation does not change the result.
		if (metrics.heightPixels>metrics.widthPixels){
			temHeight = metrics.heightPixels;
			temWidth = metrics.widthPixels;
		}
		else{
			temHeight = metrics.widthPixels;
			temWidth = metrics.heightPixels;
		}
		// Compares the doubles exactly. 2048x1536 gives the same quotient as 4.0/3.0 and passes,
		// while 1280x800 gives 1.6 and fails.
		return (temHeight/temWidth) == (4.0/3.0);
	}

	private boolean largerThan16By9AspectRatio() {
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) CabinRemote.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		CabinRemote.getApp().getApplicationContext();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(metrics);
		}

		double temHeight, temWidth;
		if (metrics.heightPixels>metrics.widthPixels){
			temHeight = metrics.heightPixels;
			temWidth = metrics.widthPixels;
		}
		else{
			temHeight = metrics.widthPixels;
			temWidth = metrics.heightPixels;
		}
		// 1920x1080 gives the same quotient as 16.0/9.0 and passes, while 2560x1600 gives 1.6 and
		// fails.
		return (temHeight/temWidth) >= (16.0/9.0);
	}

	private SeatMgmtView mSeatMgmtView;
	private GenericPanelAreaViews mAreaViews;

	private Remoteconfiguration2.LopaMap.LopaList.Lopa.Area findAreaInfobyAreaRef(final String areaRef) {
		// Scans linearly and returns the first area whose id equals the ref. If none matches it
		// returns null, leaving that AreaInfo without an area.
		Iterator<Remoteconfiguration2.LopaMap.LopaList.Lopa.Area> iterator = mArea.iterator();
		while (iterator.hasNext()) {
			Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area = iterator.next();
			if (area.getId().equals(areaRef)) {
				return area;
			}
		}
		return null;

	}

	public void onResume() {
		super.onResume();
		mSeatMgmtView.invalidate();
		// Registering here and unregistering in onPause means the panel widget's status flows only
		// while the fragment is resumed.
		mCabinProxy.register(mWidgetInfo);
	}

	public void onPause() {
		super.onPause();
		mCabinProxy.unregister(mWidgetInfo);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mSeatMgmtView != null) {
			// Detach the drawable callback so the view can be released
			Drawable imgDrawable = mSeatMgmtView.getDrawable();
			if (imgDrawable != null) {
				imgDrawable.setCallback(null);
			}
			mSeatMgmtView = null;
		}
	}
	@Override
	public void prepareView(View rootView) {
		// As a child, the fragment hides its own bars and reserves a bottom margin the height of
		// the parent's footer, then fills the parent's footer and title.
		if (isChildFragment()) {
			hideActionBar(rootView);
			hideFooterBar(rootView);
			((RelativeLayout.LayoutParams) rootView.getLayoutParams()).bottomMargin = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.footer_height);

			OptionClickListener optClickListener = new OptionClickListener(mAreaViews);
			String node_title = mWidgetInfo.getLabel();
			if (mParentFragment != null) {
				if (!mAreaViews.getLopaPanel().getLayoutRef().equalsIgnoreCase(SEAT_INFO_LAYOUT_4)) {
					updateFooterRight(mParentFragment.getView(), node_title, optClickListener);
				}
				updateFooterContextName(mParentFragment.getView(), false);
				if( mParentFragment.getArguments() != null) {
					// The title reads "parent : child", with both panel titles localized.
					updateActionBarTitle(mParentFragment.getView(), Localization.localize(mParentFragment.getArguments().getString("title")) + " : " + Localization.localize(this.getArguments().getString("title")));
				}
			} 
		}
	}

	class OptionClickListener implements View.OnClickListener {
		private final GenericPanelAreaViews mAreaViews;

		public OptionClickListener(GenericPanelAreaViews lopaAreas) {
			this.mAreaViews = lopaAreas;
		}

		@Override
		public void onClick(View view) {
			// Opens the popover for the panel's own layout and widget, with no area attached.
			handlePopOver(view, mAreaViews.getLopaPanel().getLayoutRef(), mWidgetInfo, null);
		}
	}

	class AreaInfoTouchListener implements AreaTouchListener {

		private View mLopaContainer;

		public void setLopaContainer(View lopaContainer) {
			this.mLopaContainer = lopaContainer;
		}

		@Override
		public void onTouch(AreaInfo areaInfo, Rect viewRect) {
			WidgetInfo widgetInfo = areaInfo.mWidgetInfo;
			String widgetClass = widgetInfo.getTypeInfo().getName();
			LopaAreaViewType.AreaView areaView = areaInfo.mAreaView;
			String layout_ref = areaView.getLayoutRef();
			// Combines the area's layout ref, the popup location and the widget class into the key
			// that ActionViewFactory uses to pick the popover content.
			String layoutMappingKey = IdValue.toLayoutMappingKey(layout_ref, ViewLocation.POPUP, widgetClass);
			// When "Attendent Call" is ON, clicking any Seat Info will turn it to OFF.
			if("true".equals(areaInfo.mAttendantCallIsON)){
				mCabinProxy.control(widgetInfo, 2, "false", ButtonStatus.NONE.getValue());
			}
			else if(PopOverView.getmSeatInfoPopOverDisplayCount() == 0) {
				mLopaPopOverView = new PopOverView(getBaseActivity(), mColorSetting, mPopUpDismissHandler);
				mActionAwareView = ActionViewFactory.newInstance(getActivity(), layoutMappingKey);
				if (mActionAwareView != null) {
					mActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
					// Controls chosen in the popover come back through onReceive.
					mActionAwareView.setControlMessageSender(SeatInfoFragment.this);
					// The area's context info becomes the widget's extra data and supplies the
					// popover title.
					ContextInfo contextInfo = mContextInfoManager.getContextInfo(areaView.getContextRef());
					widgetInfo.setExtraData(contextInfo);
					mPopUpDismissHandler.setWidgetInfo(widgetInfo);
					mActionAwareView.attachWidgetInfo(widgetInfo);
					String title = contextInfo.getLabel();
					mLopaPopOverView.setHeader(widgetInfo.getImg(), title);
					mLopaPopOverView.setView(mActionAwareView.getWidgetView());

					mPopUpVisibleHandler.setWidgetInfo(widgetInfo);
					mLopaPopOverView.showView(mLopaContainer, viewRect, mPopUpVisibleHandler);
					PopOverView.setmSeatInfoPopOverDisplayCount(1);
				}
			}
		}
	}
	@Override
	public void onReceive(WidgetInfo widgetInfo, Integer controlNo, String controlKey, ButtonStatus buttonStatus) {
		// Passes a popover control straight to the cabin proxy, with the button status as its
		// value.
		mCabinProxy.control(widgetInfo, controlNo, controlKey, buttonStatus.getValue());
	}

	@Subscribe
	public void onReceivedStatus(final ReceivedStatusEvent event) {
		// Status replies go only to the popover view currently held. With none held, they are
		// dropped here.
		if (mActionAwareView != null) {
			mActionAwareView.onControlMessageReceived(event);
		}
	}

	/**
	 * Calls the superclass method.
	 *
	 * @param event
	 */
	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	/**
	 * Updates the state of seat status lopa from SeatInfoGroupStatusEvent
	 * Get the Item from Datamap using role and callOn status to set in the
	 * ActiveItem of the AreaInfo, which is used by the
	 * drawable to determine the color to draw.
	 *
	 * @param event
	 */
	@Subscribe
	public void onSeatInfoGroupStatus(SeatInfoGroupStatusEvent event) {

		List<SeatInfo> seatList = event.seatInfoList;
		String role = "false";
		// Cleared for each event, so the flag reflects only the seats in this event that pass the
		// filters below.
		mIsAttendantCallON = false;
		for (SeatInfo info : seatList) {
			String devInst = info.devInst;
			AreaInfo areaInfo = areaInfoMap.get(devInst);

			if (areaInfo == null) {
				continue;
			}else if(SEAT_INFO_LAYOUT_1.equals(areaInfo.mAreaView.getLayoutRef())){
				continue;
			}
			role = "false";
			if(info.role!=null) {
				// For example, role "Std" with callOn "false" gives "Standard;false".
				role = getDataMapKey(info.role) + ";" + info.callOn;
			}else{
				// Without a role, the key uses the widget ref's text after its last dot. For
				// example, "a.b.VIP" with callOn "true" gives "VIP;true". A null or empty ref
				// leaves the key as "false".
				String widgetRef = areaInfo.mAreaView.getWidgetRef();
				String newString = widgetRef;
				if(newString!= null && newString.length() >0){
					int index = newString.lastIndexOf(".");
					if(index != -1){
						newString = newString.replace(newString.substring(0,index+1),"");
					}
					role = newString + ";" + info.callOn;
				}
			}

			if("true".equals(info.callOn)){
				// SRC_ATOP paints the seat's visible pixels in the warning color. Otherwise the
				// seat returns to the foreground tint set in onCreate.
				areaInfo.mColorFilter = new PorterDuffColorFilter(mColorSetting.getMenuWarningColor(), PorterDuff.Mode.SRC_ATOP);
				mIsAttendantCallON = true;
			}
			else {
				areaInfo.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
			}

			DataMapType.ItemList.Item item = areaInfo.mWidgetInfo.getControlInfo(1).getDataMapInfo().getItem(role);
			// Falls back to a key of callOn alone, such as "true". If that also misses, the active
			// item becomes null.
			if(item == null) {
				item = areaInfo.mWidgetInfo.getControlInfo(1).getDataMapInfo().getItem(info.callOn);
			}
			areaInfo.mActiveItem = item;
			// Stored so that a later touch on this seat clears the call instead of opening a
			// popover.
			areaInfo.mAttendantCallIsON = info.callOn;
		}
		// Entries were changed in place, so the list is rebuilt and handed to the view again
		// before the redraw.
		mAreaInfoList = new ArrayList<AreaInfo>(areaInfoMap.values());
		if (mAreaTouchListener != null) {
			mSeatMgmtView.setAreaTouchListener(mAreaTouchListener);
		}
		mSeatMgmtView.updateAreaInfo(mAreaInfoList);
		mSeatMgmtView.invalidate();
	}

	public static boolean getAttendantCallStatus(){
		// Returns the value left by the latest status event handled by any instance.
		return mIsAttendantCallON;
	}

	/**
	 * Returns the keyname(String) that corresponds to the role of the seat.
	 *
	 * @param role
	 *            The string that corresponds to the seat's role.
	 * @return The keyname that corresponds to the passed role
	 */
	private String getDataMapKey(String role) {
		// Matching ignores case. "std" becomes "Standard" and "Galley Backup" becomes "CrewRest",
		// while "VIP" and "Crew" both become "VIP". Any other role is returned unchanged.
		if (role.equalsIgnoreCase("Std")) {
			role = "Standard";
		} else if (role.equalsIgnoreCase("VIP")) {
			role = "VIP";
		} else if (role.equalsIgnoreCase("Galley Backup")) {
			role = "CrewRest";
		} else if (role.equalsIgnoreCase("Crew")) {
			role = "VIP";
		}
		return role;
	}

	@Override
	public void OnMagnificationChanged(LopaBaseView view, int magnification) {
	}

	@Override
	public void onScaleChanged(LopaBaseView view, float scale) {

	}
}
