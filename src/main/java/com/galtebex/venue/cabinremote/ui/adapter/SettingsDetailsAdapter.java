/*
 * Backs the list of rows on a settings detail screen, one row per SettingDetailNode, and reacts
 * when a row or a row's switch is tapped. getView picks each row's look from the node's item key:
 * a switch for the startup-details, left-sidebar, sleep and LCP keys, a value text for time
 * format, units and seat location, or a plain row. The shared touch listener highlights a pressed
 * row and, on release, calls performItemClick on the ListView recorded by getView, which reaches
 * onItemClick when this adapter is that list's item click listener. Switch taps go to a separate
 * listener that writes preferences and posts bus commands. setColorSetting must be called before
 * any row is drawn or touched, because both paths read mColorSetting without a null check.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.CoachMarkManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.KeepAwakeManager;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.fragment.DeviceDetailsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.LogFragment;
import com.galtebex.venue.cabinremote.ui.fragment.LogFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsDetailFragment;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.seatinfo.SeatRoleLayout;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.util.List;

public class SettingsDetailsAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

	// The parent fragment of this adapter
	private final BaseFragmentImpl mFragment;
	/**
	 * Set only when the parent fragment is a SettingsDetailFragment; the coach-mark, log and
	 * device-details paths call it without a null check.
	 */
	private SettingsDetailFragment mSettingDetailFragment;
	private List<SettingDetailNode> mNodeViews = null;
    private ColorSetting mColorSetting;
    private FragmentActivity mActivity;
    /**
     * Stays null until the first getView call; until then a released touch performs no item click.
     */
    private ListView mlistView;
	private ContextManager mContextManager = null;
	private CabinProxy mCabinProxy = null;
	private KeepAwakeManager mKeepAwakeManager;
	/**
	 * Field initializers run before the constructor body, so the app singleton and its
	 * ConfigManager are read as soon as the adapter is created.
	 */
	private CabinRemote mApp = CabinRemote.getApp();
	private ConfigManager mConfigManager = mApp.getConfigManager();

	/**
	 * The node list is kept as given and read by index on every call, so it must be non-null and
	 * must not shrink while the list is shown.
	 */
	public SettingsDetailsAdapter(BaseFragmentImpl fragment,
			List<SettingDetailNode> nodeViews) {
		mFragment = fragment;

		if (fragment instanceof SettingsDetailFragment) {
			mSettingDetailFragment = (SettingsDetailFragment) fragment;
		}
		mActivity = mFragment.getActivity();
		this.mNodeViews = nodeViews;

		mKeepAwakeManager = KeepAwakeManager.getInst();

		mCabinProxy = mApp.getCabinProxy();
		mContextManager = mCabinProxy.getContextManager();
	}

	@Override
	public int getCount() {
		return mNodeViews.size();
	}

	// Highlights the row while pressed and turns a release into an item click,
	// fading the highlight back to the menu background.
	private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
        @Override
		public boolean onTouch(final View v, MotionEvent ev) {

			// A fresh animator is built on every touch event, but only ACTION_UP starts it; it
			// fades the row from the menu active color back to the menu background color.
			final ValueAnimator colorAnim = ValueAnimator.ofObject(
					new ArgbEvaluator(), mColorSetting.getMenuActiveColor(),
					mColorSetting.getMenuBgColor());

			colorAnim
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(
								ValueAnimator animator) {
							v.setBackgroundColor((Integer) animator
									.getAnimatedValue());
						}
					});
			colorAnim.setRepeatCount(0);

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(mColorSetting.getMenuActiveColor());
				break;
			
			case MotionEvent.ACTION_MOVE:
				break;
			
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
				if (mlistView != null) {
					// getPositionForView returns INVALID_POSITION when the view is no longer one
					// of the list's visible rows, for example after scrolling, so no click is sent
					// then.
					int pos = mlistView.getPositionForView(v);
					if (pos != AdapterView.INVALID_POSITION) {
						mlistView.performItemClick(v, pos, getItemId(pos));
					}
				}
				colorAnim.start();
				colorAnim.setDuration(700);
				break;
			
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
				break;
			}
			// Returning false leaves the event to the view's own touch handling, which the
			// long-press listener on the LOGS row needs in order to fire.
			return false;
		}
	};


    private CabinSwitch.OnSwitchClickListener onClickListener = new CabinSwitch.OnSwitchClickListener() {

		@Override
		public void onClick(CabinSwitch view) {
			// getView sets the switch tag to the row's item key, so the tag selects which
			// preference changes.
			String key = (String) view.getTag();

			if("SLEEP".equals(key)) {
				// The sleep switch toggles the keep-awake state directly and ignores the switch's
				// checked state.
				mKeepAwakeManager.toggleKeepAwake();
			} else if("SHOWLEFTSIDEBAR".equals(key)) {
				mApp.putPrefBoolean("SHOWLEFTSIDEBAR", view.isChecked());
				EventBus.postCommand(this, CommandEvent.Command.CMD_TOGGEL_LEFT_PANEL);
			} else if("SHOW_STARTUP_DETAILS".equals(key)) {
				mApp.putPrefBoolean("SHOW_STARTUP_DETAILS", view.isChecked());
				EventBus.postCommand(this, CommandEvent.Command.CMD_SHOW_STARTUP_DETAILS);
			} else if("LCP_SETTING".equals(key)) {
				// The LCP row stores its value under "use_lcp_settings", not under its own item
				// key; getView reads the same name back.
				CabinRemote.getApp().putPrefBoolean("use_lcp_settings", view.isChecked());
			}
		};
	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // Recorded so the touch listener can translate a row view into a list position.
        if (parent instanceof ListView) {
            mlistView = (ListView) parent;
        }

		final String itemKey = mNodeViews.get(position).getItemKey();
		ViewHolder holder;
		// Tablets get the wide row layout; every other target device kind uses the standard row.
		int layout = R.layout.list_text_row;
		if (CabinRemote.getApp().getConfigManager().getAppSettings()
				.getTargetDeviceKind().equals(TargetDeviceKind.TABLET)) {
			layout = R.layout.list_text_row_wide;
		}
		
		// A recycled view reuses its ViewHolder, so the lookups and listener setup below run once
		// per inflated row.
		if (convertView == null) {
			convertView = mFragment.getActivity().getLayoutInflater()
					.inflate(layout, parent, false);
            convertView.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
			holder = new ViewHolder();
			holder.setIcon((ImageView) convertView.findViewById(R.id.iv_list_image));
			holder.setTextView((TextView) convertView.findViewById(R.id.tv_setting_title));
			holder.setTextView2((TextView) convertView.findViewById(R.id.tv_setting_subtitle));
			holder.setTextValue((TextView) convertView.findViewById(R.id.tv_setting_value));
			holder.setSwitch((CabinSwitch) convertView.findViewById(R.id.tb_setting_switch));
            // Switch colors and its 400 ms threshold are set only when the row is inflated, not on
            // reuse.
            holder.getSwitch().setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
			holder.getSwitch().setThresholdInMillis(400);
			convertView.setTag(holder);
			convertView.setOnTouchListener(itemTouchListener);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (mNodeViews.get(position).getImgId() != null) {
			holder.getIcon().setVisibility(View.VISIBLE);
			mResourceManager.setImageBitmap(holder.getIcon(),
					mNodeViews.get(position).getImgId(), ImageKind.BUTTON, mColorSetting.getFgColor());
		} else {
			holder.getIcon().setVisibility(View.GONE);
		}
		// Recycled rows may still show a previous row's switch, value or long-press handler, so
		// all three are reset before the key-specific branch.
		holder.getTextValue().setVisibility(View.GONE);
		holder.getSwitch().setVisibility(View.GONE);
		holder.getSwitch().setEnabled(true);
		convertView.setOnLongClickListener(null);

		if (itemKey.equals("SHOW_STARTUP_DETAILS")) {

			holder.getSwitch().setVisibility(View.VISIBLE);
			// Startup details default to off, while the sidebar preference below defaults to on.
			boolean showStartupDetails = CabinRemote.getApp().getPrefBoolean("SHOW_STARTUP_DETAILS", false);
			holder.getSwitch().setChecked(showStartupDetails);
			holder.getSwitch().setTag("SHOW_STARTUP_DETAILS");
			holder.getSwitch().setCabinSwitchClickListener(onClickListener);
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("SHOWLEFTSIDEBAR")) {

			holder.getSwitch().setVisibility(View.VISIBLE);
			boolean showSideBarPref = CabinRemote.getApp().getPrefBoolean(
					"SHOWLEFTSIDEBAR", true);
			holder.getSwitch().setChecked(showSideBarPref);
			holder.getSwitch().setTag("SHOWLEFTSIDEBAR");
			holder.getSwitch().setCabinSwitchClickListener(onClickListener);
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("SLEEP")) {

			holder.getSwitch().setVisibility(View.VISIBLE);
			// The switch shows checked when either the keep-awake manager reports awake or the
			// stored "SLEEP" preference is true.
			boolean isAwake = mKeepAwakeManager.isAwake()
					|| CabinRemote.getApp().getPrefBoolean("SLEEP", false);
			holder.getSwitch().setChecked(isAwake);
			holder.getSwitch().setTag("SLEEP");
			holder.getSwitch().setCabinSwitchClickListener(onClickListener);
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("LCP_SETTING")) {
			holder.getSwitch().setVisibility(View.VISIBLE);
			
			// Without an "AppSettings" data map the LCP switch is shown off and disabled, and no
			// click listener is attached in this branch.
			if(mConfigManager.getDataMapInfo("AppSettings") != null) {
			    holder.getSwitch().setChecked(mApp.getPrefBoolean("use_lcp_settings", true));
                holder.getSwitch().setTag("LCP_SETTING");
                holder.getSwitch().setCabinSwitchClickListener(onClickListener);
			} else {
			    holder.getSwitch().setChecked(false);
			    holder.getSwitch().setEnabled(false);
			}
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("TIME_FORMAT")) {
			TextView tv = holder.getTextValue();
			tv.setText(UserPrefs.getTimePrefResourceId());
			tv.setTextColor(mColorSetting.getFgColor());
			tv.setVisibility(View.VISIBLE);
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("UNITS")) {
			TextView tv = holder.getTextValue();
			tv.setText(UserPrefs.getUnitPrefResourceId());
			tv.setTextColor(mColorSetting.getFgColor());
			tv.setVisibility(View.VISIBLE);
			convertView.setOnTouchListener(itemTouchListener);
		} else if (itemKey.equals("SEAT_LOCATION")
                || itemKey.equals("SEAT_LOCATION_WITH_ROLE")) {
			// The text is the active context name, with the active subcontext label in parentheses
			// when one exists; a context "Cabin" with subcontext "Seat 2" gives "Cabin(Seat 2)".
			String contextText = "";
			if (mContextManager.getActiveContextInfo().getActiveSubContext() != null) {
				contextText = mContextManager.getActiveContextName()
						+ "("
						+ mContextManager.getActiveContextInfo()
								.getActiveSubContext().getLabel() + ")";
			} else {
				contextText = mContextManager.getActiveContextName();
			}

			TextView tv = holder.getTextValue();
			tv.setText(contextText);
			tv.setTextColor(mColorSetting.getFgColor());
			tv.setVisibility(View.VISIBLE);
			convertView.setOnTouchListener(itemTouchListener);
		} else {

			// Rows with other keys show only their title and subtitle.
			holder.getSwitch().setVisibility(View.GONE);
			holder.getSwitch().setOnClickListener(null);
			convertView.setOnTouchListener(itemTouchListener);

			// Only the LOGS row gets a long-press action, which opens device details; a normal tap
			// on it opens the log view instead.
			if (itemKey.equals("LOGS")) {

				convertView
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								generateDeviceDetailsScreen("Device Details");
								// Returning false does not consume the long press.
								return false;
							}
						});
			} else {
				convertView.setOnLongClickListener(null);
			}
		}

		holder.getTextView().setText(
				Localization.localize(mNodeViews.get(position).getText()));
		holder.getTextView2().setText(
				Localization.localize(mNodeViews.get(position).getItemDetail()));
		holder.getTextView().setTextColor(mColorSetting.getFgColor());
		holder.getTextView2().setTextColor(mColorSetting.getFgColor());

		// A subtitle that localizes to empty text is hidden so the title has the row to itself.
		if (holder.getTextView2().getText().equals("")) {
			holder.getTextView2().setVisibility(View.GONE);
		} else {
			holder.getTextView2().setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

		SettingDetailNode node = mNodeViews.get(position);
		// A null node or an empty item key makes the click do nothing.
		if (node == null) {
			return;
		}
		String itemKey = node.getItemKey();

		if (StringTool.isEmpty(itemKey)) {
			return;
		}

		// Restoring clears startup details, keep-awake and user prefs, then posts RESTART_CLEAN.
		if (itemKey.equals("RESTORE")) {

			mApp.putPrefBoolean("SHOW_STARTUP_DETAILS", false);
			mKeepAwakeManager.clear();
			UserPrefs.resetToDefault();

			EventBus.postCommand(this, CommandEvent.Command.RESTART_CLEAN);
		} else if (itemKey.equals("APP_COACH")) {

			BaseFragmentImpl currentFragment = mFragment;
			// When this screen is a child panel, the coach mark is shown over the fragment in the
			// home container instead of this one.
			if (mSettingDetailFragment.isChildFragment()) {
                currentFragment = (BaseFragmentImpl) mFragment.getBaseActivity().getSupportFragmentManager()
						.findFragmentById(
								R.id.home_fragment_container);
			}
			CoachMarkManager.getInstance(mActivity).showSettingsCoachMark(currentFragment);
		} else if (itemKey.equals("UNITS")) {

			// The value text is updated on the clicked view itself, so no full list refresh is
			// needed; convertView can be null when the click was not started from a row view.
			UserPrefs.toggleNextUnitPref();
			if (convertView != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				TextView tv = holder.getTextValue();
				tv.setTextColor(mColorSetting.getFgColor());
				tv.setText(UserPrefs.getUnitPrefResourceId());
			}

		} else if (itemKey.equals("TIME_FORMAT")) {

			UserPrefs.toggleNextTimePref();
			if (convertView != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				TextView tv = holder.getTextValue();
				tv.setTextColor(mColorSetting.getFgColor());
				tv.setText(UserPrefs.getTimePrefResourceId());
			}


		} else if (itemKey.equals("LOGS")) {

			generateLogViewScreen(node.getText());
		} else if (itemKey.equals("SEAT_LOCATION_WITH_ROLE")) {
			// Only the seat-location-with-role key opens the role chooser; plain SEAT_LOCATION
			// only shows its value.
			handleRole(convertView);
		}
        // Clears any highlight left on the row by the press.
        convertView.setBackgroundColor(mColorSetting.getMenuBgColor());
	}
	
	private void handleRole(View v) {
		// The role chooser pops over the row only when the active context has more than one
		// subcontext; with one or none, the click does nothing.
		boolean multipleRolesAvailable = mContextManager
				.getActiveContextInfo().getSubContextList()
				.size() > 1;
		if (multipleRolesAvailable) {
			PopOverView popOverView = new PopOverView(mActivity,
                    mColorSetting, null);
			SeatRoleLayout roleSelection = new SeatRoleLayout(mActivity);
			popOverView.setHeader(null,
					CabinRemote
							.getStringRes(R.string.change_seat_role));
			
			popOverView.setView(roleSelection);
			popOverView.showView(v, null);
		}
		
	}

	/*
	 * Opens the DeviceDetailsFragment in the home fragment container.
	 */
	private void generateDeviceDetailsScreen(String text) {
		// The new screen receives the "context" argument taken from this adapter's fragment.
		DeviceDetailsFragment deviceDetails = DeviceDetailsFragment.newInst(text,
				(String) mFragment.getArguments().get("context"));
		deviceDetails.setSettingsNode(mSettingDetailFragment.getSettingsNode());
        mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container,
        		deviceDetails, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
	}
	
	private void generateLogViewScreen(String text) {
		String context = (String) mFragment.getArguments().get("context");
		// Phones get LogFragment; every other device kind gets LogFragmentTablet.
		if (mApp.getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE) {
			LogFragment logContainer = LogFragment.newInst(text, context);
			logContainer.setSettingsNode(mSettingDetailFragment
					.getSettingsNode());
            mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container,
            		logContainer, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
		} else {
			LogFragmentTablet logContainer = LogFragmentTablet.newInst(text,
					context);
			logContainer.setSettingsNode(mSettingDetailFragment
					.getSettingsNode());
			// On tablets, if the home container already shows an equivalent log fragment, it is
			// not replaced again.
			if (((BaseActivityImpl) mActivity).isSameFragment(((BaseActivityImpl) mActivity)
					.getCurrentFragment(R.id.home_fragment_container), logContainer)) {
				return;
			}
            mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container,
            		logContainer, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
		}
	}
	
	/**
	 * Returns whatever setColorSetting stored last; null until it is called.
	 */
	@Override
	public ColorSetting getColorSetting() {
        return mColorSetting;
    }

    @Override
    public void setColorSetting(ColorSetting colorSettings) {
        mColorSetting = colorSettings;
    }

}
