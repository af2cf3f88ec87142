/*
 * Builds the shared action bar and footer of each screen fragment, and reacts to connection and
 * cabin status changes. Subclasses call updateFragmentView, which sets the title and then places
 * preset, home, back, settings, quick access, context, role and logout controls into the top-right
 * or footer layouts, following the active GUI plan's availability, accessibility and position
 * values. Most controls are found again by view tag, so repeated calls reuse a view instead of
 * adding another. onAttach pulls the shared managers, onResume registers on the event bus and
 * checks Wi-Fi, and onPause undoes the registration, so cabin status events reach a fragment only
 * while it is resumed. Stacked source nodes also get their visibility and back type recomputed
 * here from the cabin's widget visibility.
 */
package com.galtebex.venue.cabinremote.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.AccessibleEnum;
import com.galtebex.venue.cabinremote.data.beans.config.AvailableEnum;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.PositionDescEnum;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.action.Action;
import com.galtebex.venue.cabinremote.ui.action.MainNodeAction;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.adapter.MenuAdapter;
import com.galtebex.venue.cabinremote.ui.adapter.PresetsAdapter;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.PresetsViewManager;
import com.galtebex.venue.cabinremote.ui.core.ScrollMoreManager;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.CabinRemoteHealthView;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.ui.widget.monitor.MonitorSettings;
import com.galtebex.venue.cabinremote.ui.widget.preset.PresetLayout;
import com.galtebex.venue.cabinremote.ui.widget.qab.QABLayout;
import com.galtebex.venue.cabinremote.ui.widget.seatinfo.SeatRoleLayout;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.StringTool;
import com.squareup.otto.Subscribe;

/**
 * Base for screen fragments and layout listener for their views. No method in this class assigns
 * mColorSetting, yet many of them read it without a null check. The create helpers inflate through
 * mInflater, which is only set through setInflater. A subclass therefore has to provide both
 * before it builds its views.
 */
@SuppressLint("ResourceAsColor")
public abstract class BaseFragmentImpl extends Fragment
        implements BaseView<Object>, View.OnLayoutChangeListener {
    public static final String TAG = "BaseFragmentImpl";
    public static final String MEDIA_TYPE_AUDIO = "Audio";
    public static final String MEDIA_TYPE_PICTURE = "Picture";
    public static final String MEDIA_TYPE_UNKNOWN = "UNKNOWN";
    public static final String KEY_COLOR_SETTING = "colorSetting";
    /**
     * Argument key read by updateFragmentView. Its value is cast to String and localized as the
     * action bar title, so the fragment's arguments bundle must be present when the view is built.
     */
    public static final String TITLE = "title";
    public static final String CONTEXT = "context";
    public static final int MONITOR_DEVICE_ID = 4;

    /**
     * When true, updateFragmentView places the cabin preset icon. A subclass clears it before
     * updateFragmentView runs to leave the preset icon out.
     */
    protected boolean showCabinPresets = true;
    /**
     * Height of the last layout reported to onLayoutChange. It stays -1 until the first layout and
     * is handed to each PresetLayout that a preset icon opens.
     */
    protected int windowHeight = -1;
    protected String mGeneratedErrorMsg;
    protected ConfigManager mConfigManager = null;
    protected ResourceManager mResourceManager = null;
    /**
     * Cached image name of the context list, filled on first demand by getContextIconName. A
     * non-null value switches the footer from context name text to the context icon.
     */
    protected String mContextIconName = null;

    protected CabinProxy mCabinProxy = null;
    protected WindowManager mWindowManager = null;
    protected String mCurrentTitle = null;

    protected ContextManager mContextManager = null;

    /**
     * Host activity stored in onAttach. getBaseActivity casts it to BaseActivityImpl, so the host
     * must be that type.
     */
    protected Activity mActivity = null;
    protected MenuAdapter mMenuAdapter;
    private CoachMarkManager mCoachMarkManager;

    protected LayoutInflater mInflater;
    protected Action mAction;
    /**
     * Most recent pop-over opened by the health view or the quick access button. onResume
     * dismisses it before posting the Wi-Fi lost screen.
     */
    protected PopOverView mPopOverView;
    protected ImageView logoutImageView;
    /**
     * Quick access node of the active GUI plan, read by updateFragmentView. While it is null,
     * updateFooterCenter adds nothing.
     */
    protected Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.QuickAccessNode quickAccessNode;
    protected ColorSetting mColorSetting;
    private LinearLayout topRightLayout;
    /**
     * Footer-centre layout. It is set when the quick access control is placed, cleared again after
     * a QuickTune icon is added, and returned by getFooterCentre.
     */
    private LinearLayout bottmCenterLayout;
    /**
     * Footer-right layout from the latest lookup. Each method that adds to the footer right looks
     * it up again first, so a stale value from another root is not reused.
     */
    private LinearLayout bottmRightLayout;
    protected PresetsAdapter mPresetsAdapter = null;
    /**
     * Last preset pop-over. updateUIOnEvent refreshes the adapter of its PresetLayout content,
     * even after the pop-over has been dismissed.
     */
    protected PopOverView mPresetPopOver = null;
    /**
     * Home icon from the latest showHomeAtPosition call. showSaveAtTopRightPosition removes it
     * from the top-right layout when it first inserts the Save text.
     */
    protected ImageView homeImageView;
    private ExGridView exGridView;
    protected MonitorSettings monitorSetUpPopUpControl;
    protected final Handler handler = new Handler();
    /**
     * Optional scroll helper set by subclasses. onDestroyView cancels its animation when the view
     * tree is destroyed.
     */
    protected ScrollMoreManager mScrollMoreManager;
    /**
     * Alias of mContextNameText, set whenever updateFooterContextName looks the footer text up
     * again.
     */
    protected TextView contextName;
    /**
     * Context icon looked up by updateFooterLeft. lockUnlockContext greys it or tints it again
     * together with the other context views.
     */
    protected ImageView mContextImageView;
    protected TextView mContextNameText;
    protected ImageView mHomeIconContext;
    private PresetsViewManager mPresetViewManager;

    /**
     * Starts at 0, so the very first tap is far more than 350 ms after it and starts a new run
     * with the count at 0.
     */
    private long mLastClickTime = 0;
    /**
     * Number of ACTION_DOWN events in the current run of quick taps, not counting the tap that
     * started the run.
     */
    private int mQuickClickCount = 0;

    /**
     * Records the height of each new layout. Once the right edge is non-zero, it also lets the
     * coach mark manager decide whether to show a coach mark for this fragment. A layout whose
     * right edge is zero only updates the height.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        windowHeight = bottom - top;
        if (right != 0) {
            if (null != mCoachMarkManager) {
                mCoachMarkManager.checkAndShowCoachMark(this);
            }
        }
    }

    /**
     * Reads the image name lazily. While the config is not loaded it returns null and tries again
     * on the next call; once a name is cached it is never refreshed. mConfigManager is set in
     * onAttach, so this must not run before attach.
     */
    public String getContextIconName() {
        if ((null == mContextIconName) && mConfigManager.getConfig() != null) {
            mContextIconName = mConfigManager.getConfig().getContextList().getImg();
        }
        return mContextIconName;
    }

    /**
     * Fetches the shared app managers. mCabinProxy has to be read before mContextManager, because
     * the context manager comes from the proxy. getActivity is already valid here, since init runs
     * inside onAttach after the superclass call.
     */
    private void init() {
        mConfigManager = CabinRemote.getApp().getConfigManager();
        mResourceManager = CabinRemote.getResourceManager();
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mCabinProxy = CabinRemote.getApp().getCabinProxy();
        mContextManager = mCabinProxy.getContextManager();
        mCoachMarkManager = CoachMarkManager.getInstance(getActivity());
        mPresetViewManager = PresetsViewManager.getInstance();

    }

    /**
     * init runs before the activity is handed to the presets view manager, because init is what
     * assigns mPresetViewManager. mActivity is set in between, so getBaseActivity returns the new
     * host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
        this.mActivity = activity;
        mPresetViewManager.setActivity(getBaseActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Re-applies the context lock to the logout icon, becomes the activity's current fragment and
     * registers for bus events. Once the app is INITIALIZED it also checks Wi-Fi, and three
     * outcomes post SHOW_WIFI_LOST_SCREEN: Wi-Fi switched on but not connected, Wi-Fi switched
     * off, and a connection whose SSID equals the stored one. The last outcome also schedules a
     * restart.
     */
    @Override
    public void onResume() {
        super.onResume();


        // Disabling the logout icon in the action bar when the context is locked
        boolean isContextLock = mCabinProxy.
                getCabinStatus().isContextLocked();
        // The icon is touched only when it exists and colors are known, since the unlocked branch
        // tints it with the foreground color. The locked branch also greys the footer context
        // views through lockUnlockContext.
        if ((null != this.logoutImageView) && null != mColorSetting) {
            if (isContextLock) {
                this.logoutImageView.setEnabled(false);
                this.logoutImageView.setColorFilter(Color.LTGRAY);
                lockUnlockContext();
            } else {
                this.logoutImageView.setEnabled(true);
                this.logoutImageView.setColorFilter(mColorSetting.getFgColor());
            }
        }

        // onPause clears the activity's current fragment again, so it points at this fragment only
        // while it is resumed.
        getBaseActivity().setFragment(this);
        // Registration is what lets onCabinStatusEvent receive events; onPause unregisters it.
        EventBus.register(this);

        // Before initialization no Wi-Fi check runs. The restart path below sets UNINITIALIZED, so
        // the next onResume skips the check too.
        if (CabinRemote.getApp().getAppStatus() == AppStatus.INITIALIZED) {

            boolean isConnected;
            ConnectivityManager cm = (ConnectivityManager) mActivity.
                    getSystemService(Context.CONNECTIVITY_SERVICE);


            // From API 23 the active network is checked for the Wi-Fi transport; older releases
            // check whether the Wi-Fi network reports connected. Other transports count as not
            // connected.
            if (Build.VERSION.SDK_INT >= 23) {

                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                // A null capabilities object also counts as not connected.
                isConnected = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

            } else {

                isConnected = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            }

            WifiManager wm = (WifiManager) mActivity.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);


            if (!isConnected) {// Network not connected

                // With Wi-Fi switched on, the message says the app is trying to reconnect to the
                // SSID saved in preferences, and needRest is set. Any open pop-over is dismissed
                // before the event is posted.
                if (wm.isWifiEnabled()) {//wifi available but not connected
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote
                            .getStringRes(R.string.attempt_reconnect_message)
                            + CabinRemote.getApp().getPrefString("SSID") + "...";
                    connectionLostMessage.needRest = true;
                    CommandEvent event = new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage);
                    if ((null != mPopOverView)) {
                        mPopOverView.dismiss();
                    }
                    EventBus.post(event);

                } else {//wifi not available
                    // With Wi-Fi switched off, the message reports wireless as unavailable and
                    // sets needRunDemo instead of needRest.
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote
                            .getStringRes(R.string.wireless_not_available_message);
                    connectionLostMessage.needRunDemo = true;
                    CommandEvent event = new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage);
                    if ((null != mPopOverView)) {
                        mPopOverView.dismiss();
                    }
                    EventBus.post(event);
                }


            } else {//already connected

                // getConnectionInfo is read only while the app is in the foreground. Otherwise
                // currentSSID keeps its empty initial value and only a debug line is logged.
                String currentSSID = "";
                if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                    currentSSID = wm.getConnectionInfo().getSSID();
                } else {
                    Log.d("CON_INF_IN_BG", "Connexion info called in bg: " + "BaseFragmentImpl.java" + " - " + "345");
                }

                String prevSSID = CabinRemote.getApp().getPrefString("SSID");
                // Only an SSID equal to the stored one leads to the message and the restart below;
                // a different SSID leaves the screen as it is. Here the message carries needRest
                // false.
                if (prevSSID.equals(currentSSID)) {

                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote
                            .getStringRes(R.string.detected_new_wireless)
                            + currentSSID;
                    connectionLostMessage.needRest = false;
                    CommandEvent event = new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage);
                    if ((null != mPopOverView)) {
                        mPopOverView.dismiss();
                    }
                    EventBus.post(event);

                    // The task runs one second later on the looper of the thread that ran
                    // onResume. It first marks the app UNINITIALIZED, which keeps later onResume
                    // calls out of the Wi-Fi check, and then asks for a clean restart.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            CabinRemote.getApp().setAppStatus(AppStatus.UNINITIALIZED);
                            // Inside run, this is the Runnable, so the Runnable itself is passed
                            // as the command's sender.
                            EventBus.postCommand(this, CommandEvent.Command.RESTART_CLEAN);
                        }
                    }, 1000);

                }


            }
        }


    }

    /**
     * Mirrors onResume: the activity forgets this fragment, any preset view and coach mark are
     * removed, and the bus registration ends, so cabin status events stop arriving.
     */
    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().setFragment(null);
        mPresetViewManager.hidePresetView();
        mCoachMarkManager.removeCoachMark();
        EventBus.unregister(this);
    }


    /**
     * The scroll animation is cancelled with the view tree, when a scroll manager was set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mScrollMoreManager) {
            mScrollMoreManager.cancelScrollAnim();
        }
    }

    @Override
    public void setAction(Action action) {
        this.mAction = action;
    }

    @Override
    public Action getAction() {
        return mAction;
    }

    /**
     * Returns what the back handling reports. A PresetSourceFragment answers with its own
     * Save-state check; any other fragment returns the result of hiding the preset view.
     */
    public boolean backPressed() {
        if(this instanceof PresetSourceFragment){
            return ((PresetSourceFragment)this).returnStatusSaveAtTopRightPosition();
        }


        return mPresetViewManager.hidePresetView();
    }

    /**
     * Divides by the scaled density, which includes the user's font scale. For example, 36 px at
     * scaled density 2.0 gives 18 sp, and 36 px at 3.0 gives 12 sp.
     */
    protected float pixelsToSp(float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Inflates the grid wrapper through mInflater, which must already be set, and keeps the inner
     * ExGridView for getExGridView. Before the first call that getter returns null, and each later
     * call replaces the kept grid.
     */
    protected RelativeLayout createExGridView() {
        RelativeLayout view = (RelativeLayout) mInflater.inflate(
                R.layout.ex_grid, null);

        exGridView = (ExGridView) view.findViewById(R.id.ex_grid);
        return view;
    }

    protected ExGridView getExGridView() {
        return exGridView;
    }

    protected ListView createListView() {
        ListView listView = (ListView) mInflater.inflate(R.layout.list_view,
                null);

        return listView;
    }

    protected GridView createGridView() {
        GridView grid = (GridView) mInflater.inflate(R.layout.grid, null);
        return grid;
    }

    /**
     * The layout passed as viewId must contain a TextView with id grid_title, which receives the
     * localized title. The layout is inflated without a parent.
     */
    protected LinearLayout createGridHeader(String title, int viewId) {
        TextView view;
        LinearLayout gridView = (LinearLayout) mInflater.inflate(viewId, null);

        view = (TextView) gridView.findViewById(R.id.grid_title);
        view.setText(Localization.localize(title));
        return gridView;
    }

    /**
     * Tints the back arrow and wires its listeners. A tap runs the activity's back handling and
     * then hides any preset view. A long press first removes the tap listener, because returning
     * false leaves the press unconsumed and the release could also run the tap; it then clears the
     * whole back stack. After that the arrow has no tap listener until showBackButton runs again.
     */
    protected void showBackButton(final View rootView) {
        final ImageView backImageView = (ImageView) rootView.findViewById(R.id.iv_actionbar_back);
        backImageView.setTag("BACK_BUTTON");
        if (isSet(backImageView)) {
            int fgColor = mColorSetting.getFgColor();
            mResourceManager.setImageBitmap(backImageView, "top_back_arrow", ImageKind.ICON, fgColor);
            backImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    getActivity().onBackPressed();
                    mPresetViewManager.hidePresetView();

                }
            });
            backImageView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    backImageView.setOnClickListener(null);
                    ((BaseActivityImpl) mActivity).clearBackStack();
                    return false;
                }
            });
        }
        UITool.setAlphaSelector(backImageView);
        backImageView.setVisibility(View.VISIBLE);

    }

    /**
     * GONE also removes the arrow from the layout, so neighbouring action bar views take its
     * space.
     */
    protected void hideBackButton(View rootView) {
        ImageView backImageView = (ImageView) rootView.findViewById(R.id.iv_actionbar_back);
        backImageView.setVisibility(View.GONE);
    }

    /**
     * Update the screen name in the actionbar
     */
    @Override
    public void updateActionBarTitle(View rootView, String strTitle) {
        // The title view is kept in actionBarTitle for showHealthPopOver, so the health pop-over
        // can only open after this has run. The touch listener covers the whole action bar
        // container, not just the title.
        actionBarTitle = (TextView) rootView.findViewById(R.id.tv_actionbar_title);
        actionBarTitle.setText(Localization.localize(strTitle));
        rootView.findViewById(R.id.action_bar_container).setOnTouchListener(new HealthTouchListener());
    }

    /**
     * Show the context icon, or the context name, role and home icon instead.
     */
    protected void showContextIcon(View rootView, boolean isVisible) {
        // Switches the footer between two exclusive modes. Icon mode shows only the context icon;
        // text mode shows the context name, role and home icon and hides the icon. mContextImage
        // and mHomeIconContext must already be looked up, as updateFooterContextName does before
        // calling this, and missing views are skipped.
        if (isVisible) {
            if (null != mContextImage) {
                mContextImage.setVisibility(View.VISIBLE);
            }
            View contextNameView = rootView.findViewById(R.id.tv_contex_name);
            if (null != contextNameView) {
                contextNameView.setVisibility(View.GONE);
            }
            View roleName = rootView.findViewById(R.id.tv_role_name);
            if (null != roleName) {
                roleName.setVisibility(View.GONE);
            }
            if (null != mHomeIconContext) {
                mHomeIconContext.setVisibility(View.GONE);
            }

        } else {
            if (null != mContextImage) {
                mContextImage.setVisibility(View.GONE);
            }
            View contextNameView = rootView.findViewById(R.id.tv_contex_name);
            if (null != contextNameView) {
                contextNameView.setVisibility(View.VISIBLE);
            }
            View roleName = rootView.findViewById(R.id.tv_role_name);
            if (null != roleName) {
                roleName.setVisibility(View.VISIBLE);
            }
            if (null != mHomeIconContext) {
                mHomeIconContext.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Set by updateActionBarTitle and read by showHealthPopOver to build the pop-over header.
     */
    private TextView actionBarTitle;


    // Opens the health pop over after repeated quick taps on the action bar
    private class HealthTouchListener implements View.OnTouchListener {

        /**
         * Counts only ACTION_DOWN events and returns false in every case, so the action bar's own
         * touch handling still runs. With live monitoring on, taps at 0, 200, 400 and 600 ms give
         * counts 0, 1, 2 and 3, so the fourth tap opens the health pop-over. A fifth tap within
         * 350 ms opens another one, and any gap of 350 ms or more resets the count to 0.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With live monitoring off, taps are neither counted nor timed.
            if (!CabinRemote.getApp().getCabinProxy().getWidgetHealthManager().isLiveMonitorEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    long current = System.currentTimeMillis();
                    if (current - mLastClickTime < 350) {
                        ++mQuickClickCount;
                    } else {
                        mQuickClickCount = 0;
                    }
                    mLastClickTime = current;

                    if (mQuickClickCount >= 3) {
                        showHealthPopOver(v);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Builds a full-screen health pop-over whose content is the screen size minus the margins,
     * header and status bar. For example, a 1080 x 1920 px screen with 40 px margins, a 100 px
     * header and a 50 px status bar gives 1000 x 1690 px. The header title gets " - " and the
     * action bar title appended unless that title is blank, and a tap on the header goes to the
     * health view.
     */
    protected void showHealthPopOver(View v) {
        mPopOverView = new PopOverView(getBaseActivity(), mColorSetting, getPopOverDismissListener());
        CabinRemoteHealthView healthView = new CabinRemoteHealthView(getActivity());
        healthView.init();
        healthView.setPopOverView(mPopOverView);
        if (actionBarTitle.getText().toString().trim().isEmpty()) {
            mPopOverView.setHeader(null, CabinRemote.getStringRes(R.string.diagnostics_health_title));
        } else {
            mPopOverView.setHeader(null, CabinRemote.getStringRes(R.string.diagnostics_health_title) + " - " + actionBarTitle.getText().toString());
        }
        mPopOverView.getHeader().setOnClickListener(healthView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Resources res = CabinRemote.getApp().getApplicationContext().getResources();
        int horizontalMargin = res.getDimensionPixelSize(R.dimen.full_screen_popup_horiz_margin);
        int verticalMargin = res.getDimensionPixelSize(R.dimen.full_screen_popup_vert_margin);
        // The status bar height comes from the platform's status_bar_height dimension.
        // getIdentifier returns 0 when that resource is absent, and the height is then taken as 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");

        int statusBarHeight = resourceId > 0
                ? res.getDimensionPixelSize(resourceId)
                : 0;

        final int height = res.getDimensionPixelSize(R.dimen.popup_header_height);

        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                displayMetrics.widthPixels - (2 * horizontalMargin),
                displayMetrics.heightPixels - height - statusBarHeight - (2 * verticalMargin));
        healthView.setLayoutParams(barParams);
        mPopOverView.setView(healthView);
        mPopOverView.setScrollerEnabled(false);
        mPopOverView.showView(v, new Rect(0, 0, 0, 0), null, PopOverView.PopOverPosition.FULL_SCREEN, true, .7f);
    }

    /**
     * Hook for the dismiss listener of the health pop-over. The base returns null; a subclass
     * overrides it to react when that pop-over closes.
     */
    protected PopupWindow.OnDismissListener getPopOverDismissListener() {
        return null;

    }

    /**
     * With a cabin home node, availability MAIN_SECTION, MAIN_SECTION_NO_HOME or null adds no
     * icon. Any other availability places it by position: NONE and BOTTOM_LEFT add nothing, and
     * unlisted positions fall back to the top right. Without a home node, the icon goes to the top
     * right unless the preset already sits there and no main node claims that spot. For example, a
     * TOP_RIGHT preset alone blocks the home icon, but a TOP_RIGHT preset plus a TOP_RIGHT
     * settings node still gets one.
     */
    protected void showHomeButton(View rootView) {
        CabinRemote.getApp().getActiveGuiPlan();
        Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.CabinHomeNode cabinHomeNode = null;
        if(CabinRemote.getApp().getActiveGuiPlan() !=null &&  (CabinRemote.getApp().getActiveGuiPlan().getExtraNode() != null)){
            cabinHomeNode = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getCabinHomeNode();
        }


        if (cabinHomeNode != null) {
            PositionDescEnum pde = cabinHomeNode.getPositionDesc();
            AvailableEnum ae = cabinHomeNode.getAvailable();
            AccessibleEnum accessible = cabinHomeNode.getAccessible();
            LinearLayout layout;
            if (ae != null) {
                switch (ae) {


                    case MAIN_SECTION_NO_HOME:
                    case MAIN_SECTION: //config technician might assign MAIN_SECTION in case of Preset Node tags ...it shld ignore it
                        break;
                    default:
                        switch (pde) {
                            case NONE: //"none" is previously handled in mainnode toolbar preparation so ignore
                                break;

                            case TOP_RIGHT:
                                layout = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                                showHomeAtPosition(rootView, layout);
                                break;
                            case BOTTOM_RIGHT:
                                layout = (LinearLayout) rootView.findViewById(R.id.linerLayout_footer_right);
                                showHomeAtPosition(rootView, layout);
                                break;
                            case BOTTOM_CENTER:
                                layout = (LinearLayout) rootView.findViewById(R.id.linerLayout_footer_center);
                                showHomeAtPosition(rootView, layout);
                                break;
                            case BOTTOM_LEFT: // bottom left is left to the left/header part of mainnodes
                                break;
                            default:
                                layout = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                                showHomeAtPosition(rootView, layout);
                                break;
                        }
                        break;
                }

            }
        } else {
            //If home button already configured on top_right side by any other panel then skip this home button feature
            //Otherwise configure/show the HOME button
            if (hasPresetTopRight() && (!(isAnyOtherPanelConfiguredForTopRight()))) {
                //don't add home button
            } else {
                //set home button at top right panel
                LinearLayout topRight = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                showHomeAtPosition(rootView, topRight);
            }

        }
    }


    //show home image at corresponding position
    public void showHomeAtPosition(View rootView, LinearLayout layout) {

        // Reuses the view tagged iv_home if the root already has one, so repeated calls add no
        // second home icon. A reused icon stays in whatever layout first received it, even when a
        // different layout is passed. The icon is tinted only when colors are set, a tap clears
        // the back stack, and the layout is made visible either way. A null layout returns before
        // anything changes.
        if (null == layout) return;
        homeImageView = null;
        if (rootView.findViewWithTag("iv_home") == null) {
            homeImageView = new ImageView(getActivity());
            homeImageView.setTag("iv_home");
        } else {
            homeImageView = (ImageView) rootView.findViewWithTag("iv_home");
        }
        homeImageView.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_height),
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_width)));

        UITool.setAlphaSelector(homeImageView);
        if (isSet(homeImageView)) {
            if (mColorSetting != null) {
                mResourceManager
                        .setImageBitmap(homeImageView,
                                "top_home",
                                ImageKind.ICON,
                                mColorSetting.getFgColor());
            }
            homeImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getBaseActivity().clearBackStack();

                }
            });

        }
        // Set a home image in the given layout
        if (rootView.findViewWithTag("iv_home") == null) {
            layout.addView(homeImageView);
        }
        layout.setVisibility(View.VISIBLE);


    }

    //if preset configured on topright return true
    private boolean hasPresetTopRight(){
        // True when the preset view is at TOP_RIGHT, or has availability MAIN_SECTION_NO_HOME
        // whatever its position. False when the plan, its extra nodes or the preset view is
        // missing.
        Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.CabinPresetView cabinPresetView = null;
        if(CabinRemote.getApp().getActiveGuiPlan() !=null &&  (CabinRemote.getApp().getActiveGuiPlan().getExtraNode() != null)){
            cabinPresetView = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getCabinPresetView();
        }

        if(cabinPresetView!=null
                && (cabinPresetView.getPositionDesc() == PositionDescEnum.TOP_RIGHT
                || cabinPresetView.getAvailable() == AvailableEnum.MAIN_SECTION_NO_HOME )){
            //preset configured at right top side
            return true;
        }

        return false;

    }

    /**
     * Places at most one settings icon per call. It uses the first main node, in list order, whose
     * generic node has a screen with a settings panel, a non-null availability and accessibility
     * other than EXCEPT_HOME. A null mainNodes falls back to the desk's main nodes. A node at
     * BOTTOM_CENTER or BOTTOM_LEFT leaves isDone false, so the search goes on: with A at
     * BOTTOM_CENTER and B at TOP_RIGHT, B's icon ends up top right.
     */
    protected void showAppSettings(View rootView, MainNodes mainNodes) {
        boolean isDone = false;
        if (mainNodes == null) {
            mainNodes = CabinDesk.getInst().getMainNodes();
        }
        for (NodeKey nodeKey : mainNodes.getMainNodesAsList()) {
            if (isDone) {
                break;
            }
            // Each entry of the main node list is cast to MainNodeBase, so the list must hold only
            // that type.
            MainNodeBase mainNode = (MainNodeBase) nodeKey;
            GenericNodeType genericNode = mainNode.getGenericNode();

            if (genericNode == null) {
                continue;
            }

            boolean hasSettingsPanel = false;
            for (GenericScreenType genericScreen : genericNode.getScreen()) {
                // Scans all screens; the flag ends true if any screen has a settings panel.
                if (genericScreen.getSettingPanel() != null && (!hasSettingsPanel)) {
                    hasSettingsPanel = true;
                }
            }
            if (!hasSettingsPanel) {
                //this nodeKey doesn't have any Settings Panel
                continue;
            }
            //validating the mainNode
            AvailableEnum available = genericNode.getAvailable();
            AccessibleEnum accessible = genericNode.getAccessible();
            PositionDescEnum pde = genericNode.getPositionDesc();
            if (available != null) {
                if (accessible != null) {
                    switch (accessible) {

                        case EXCEPT_HOME:
                            continue;
                        default:
                            isDone = placeAppSettingsAtCorrectPosition(pde, rootView, nodeKey, genericNode, isDone);

                    }
                } else {
                    isDone = placeAppSettingsAtCorrectPosition(pde, rootView, nodeKey, genericNode, isDone);
                }
            }

        }

    }

    /**
     * Maps the position to a layout. TOP_RIGHT goes to the action bar. BOTTOM_RIGHT, a null
     * position and any unlisted position go to the footer right. BOTTOM_CENTER and BOTTOM_LEFT go
     * nowhere, and the incoming isDone is then returned unchanged.
     */
    protected boolean placeAppSettingsAtCorrectPosition(PositionDescEnum pde, final View rootView, final NodeKey mainNodeKey, final GenericNodeType mainNode, boolean isDone) {
        if (pde != null) {
            switch (pde) {


                case TOP_RIGHT:

                    isDone = showSettingsAtTopRightPosition(rootView, mainNodeKey, mainNode, isDone);
                    break;
                case BOTTOM_RIGHT:
                    isDone = showSettingsAtBottomRightPosition(rootView, mainNodeKey, mainNode, isDone);
                    break;
                case BOTTOM_CENTER:
                case BOTTOM_LEFT:
                    break;

                default:
                    isDone = showSettingsAtBottomRightPosition(rootView, mainNodeKey, mainNode, isDone);
                    break;
            }

        } else {
            isDone = showSettingsAtBottomRightPosition(rootView, mainNodeKey, mainNode, isDone);
        }
        return isDone;
    }

    private  boolean showSettingsAtTopRightPosition(final View rootView, final NodeKey mainNodeKey, final GenericNodeType mainNode, boolean isDone) {
        LinearLayout layout;
        layout = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
        isDone = configureAppSettings(rootView, layout, mainNodeKey, mainNode, isDone);
        return isDone;
    }

    /**
     * Also refreshes bottmRightLayout with the footer-right layout it places into.
     */
    private  boolean showSettingsAtBottomRightPosition(final View rootView, final NodeKey mainNodeKey, final GenericNodeType mainNode, boolean isDone) {
        bottmRightLayout = (LinearLayout) rootView.findViewById(R.id.linerLayout_footer_right);
        isDone = configureAppSettings(rootView, bottmRightLayout, mainNodeKey, mainNode, isDone);
        return isDone;
    }

    /**
     * Reuses the view tagged iv_app_settings, hiding it while it is set up and showing it again at
     * the end. It assigns the id iv_app_settings so the footer position helpers can find the icon
     * by id. The icon is added only when the root had none, so a reused icon stays where it was
     * first placed. Returns true once the icon is bound, which ends the caller's search; margins
     * are 10 px left and 20 px right.
     */
    private  boolean configureAppSettings(View rootView, LinearLayout layout, final NodeKey mainNodeKey, final GenericNodeType mainNode, boolean isDone) {
        ImageView imageView = null;
        if (rootView.findViewWithTag("iv_app_settings") != null) {
            rootView.findViewWithTag("iv_app_settings").setVisibility(View.GONE);
            imageView = (ImageView) rootView.findViewWithTag("iv_app_settings");
        } else {
            imageView = new ImageView(getActivity());
        }

        imageView.setId(R.id.iv_app_settings);
        imageView.setTag("iv_app_settings");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                getResources()
                        .getDimensionPixelSize(R.dimen.footer_image_height),
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_width)));

        lp.setMargins(10, 0, 20, 0);
        imageView.setLayoutParams(lp);

        UITool.setAlphaSelector(imageView);
        if (isSet(imageView)) {
            mResourceManager
                    .setImageBitmap(imageView,
                            "top_settings",
                            ImageKind.ICON,
                            mColorSetting.getFgColor());
            imageView.setOnClickListener(new View.OnClickListener() {

                // A tap runs the main node's action for its generic node with the footer's current
                // context name. mContextNameText must have been set by updateFooterContextName by
                // then, and nodes without an action ignore the tap.
                @Override
                public void onClick(View v) {

                    MainNodeBase mainNodeBase = (MainNodeBase) mainNodeKey;
                    MainNodeAction mainNodeAction = (MainNodeAction) mainNodeBase
                            .getAction();
                    if (mainNodeAction != null) {
                        mainNodeAction.performGeneAction(
                                (BaseActivityImpl) getActivity(), mainNode,
                                (String) mContextNameText.getText(), false);
                    }

                }
            });
            isDone = true;

        }
        imageView.setVisibility(View.VISIBLE);
        // Set a Settings image in the given layout
        if (rootView.findViewWithTag("iv_app_settings") == null) {
            layout.addView(imageView);
        }
        layout.setVisibility(View.VISIBLE);

        return isDone;
    }

    /**
     * Does nothing without a preset view or with a null availability, and skips MAIN_SECTION and
     * MAIN_SECTION_NO_HOME. For any other availability, every accessibility branch places the
     * preset in the same way, so accessibility does not change the result here.
     */
    protected void showPresetAtAppropriatePosition(View rootView) {
        Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.CabinPresetView cabinPresetView = null;
        if(CabinRemote.getApp().getActiveGuiPlan() !=null &&  (CabinRemote.getApp().getActiveGuiPlan().getExtraNode() != null)){
            cabinPresetView = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getCabinPresetView();
        }


        if (cabinPresetView == null) return;
        AvailableEnum ae = cabinPresetView.getAvailable();
        AccessibleEnum accessible = cabinPresetView.getAccessible();
        PositionDescEnum pde = cabinPresetView.getPositionDesc();
        if (ae != null) {
            switch (ae) {


                case MAIN_SECTION_NO_HOME:
                case MAIN_SECTION: //config technician might assign MAIN_SECTION in case of Preset Node tags ...it shld ignore it
                    break;
                default:
                    switch (accessible) {

                        case EXCEPT_HOME:
                        case ALL:
                        case ONLY_HOME:
                            placePresetAtCorrectPosition(pde, rootView, true);
                            break;
                        default:

                            placePresetAtCorrectPosition(pde, rootView, true);
                    }
                    break;
            }

        }

    }

    /**
     * NONE and BOTTOM_LEFT return without an icon. BOTTOM_RIGHT and BOTTOM_CENTER use the footer,
     * while TOP_RIGHT and unlisted positions use the action bar. The view tagged iv_preset is
     * reused, so a second call only restyles it and rebinds the tap, and it stays in the layout it
     * was first added to.
     */
    private  void placePresetAtCorrectPosition(PositionDescEnum pde, View rootView, boolean isDone) {
        LinearLayout layout;
        switch (pde) {


            case NONE: //"none" is previously handled in mainnode toolbar preparation so ignore
                layout = null;
                break;

            case TOP_RIGHT:
                layout = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                break;
            case BOTTOM_RIGHT:
                layout = (LinearLayout) rootView.findViewById(R.id.linerLayout_footer_right);
                break;
            case BOTTOM_CENTER:
                layout = (LinearLayout) rootView.findViewById(R.id.linerLayout_footer_center);
                break;

            case BOTTOM_LEFT:
                layout = null;
                break;
            default:

                layout = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                break;
        }

        if (null == layout) return;

        ImageView presetImageView = null;
        if (rootView.findViewWithTag("iv_preset") == null) {
            presetImageView = new ImageView(getActivity());
            presetImageView.setTag("iv_preset");
        } else {
            presetImageView = (ImageView) rootView.findViewWithTag("iv_preset");
        }

        presetImageView.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_height),
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_width)));

        UITool.setAlphaSelector(presetImageView);
        if (isSet(presetImageView)) {
            if (mColorSetting != null) {
                mResourceManager
                        .setImageBitmap(presetImageView,
                                "top_preset",
                                ImageKind.ICON,
                                mColorSetting.getFgColor());
            }

            // Captured before the listener so that the fragment, not the listener, is passed as
            // the preset layout's message sender.
            final Fragment messsageSender = this;
            presetImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap builds a new pop-over and PresetLayout and stores it in
                    // mPresetPopOver, which updateUIOnEvent refreshes later. The header is the
                    // extra nodes' title when extra nodes exist, and the layout gets the height
                    // from the last layout change.
                    mPresetPopOver = new PopOverView(getBaseActivity(),
                            mColorSetting, null);
                    if (CabinDesk.getInst().getExtraNodes() != null) {
                        mPresetPopOver.setHeader(null, CabinDesk.getInst()
                                .getExtraNodes().getTitle());
                    }
                    PresetLayout presetView = new PresetLayout(mActivity,
                            windowHeight);
                    presetView.setColorSetting(mColorSetting);
                    presetView.setmMesssageSender(messsageSender);
                    mPresetPopOver.setView(presetView);
                    mPresetPopOver.showView(v, null);

                }
            });

        }
        // Set a preset image in the given layout
        if (rootView.findViewWithTag("iv_preset") == null) {
            layout.addView(presetImageView);
        }
        layout.setVisibility(View.VISIBLE);

    }

    //check if other panel is configured for top_right
    public boolean isAnyOtherPanelConfiguredForTopRight() {
        // Walks the main nodes and returns true at the first one placed at TOP_RIGHT. A node
        // without a generic node is judged by its entertainment node instead, and a node with
        // neither is skipped.
        for (NodeKey nodeKey : CabinDesk.getInst().getMainNodes().getMainNodesAsList()) {
            MainNodeBase mainNode = (MainNodeBase) nodeKey;
            GenericNodeType genericNode = mainNode.getGenericNode();

            if (genericNode == null) { //like player
                EntertainmentNodeType entNode = mainNode.getEntNode();
                if (entNode == null) continue;
                PositionDescEnum pos = entNode.getPositionDesc();
                if (PositionDescEnum.TOP_RIGHT == pos) {
                    return true;
                }
            } else {
                PositionDescEnum pos = genericNode.getPositionDesc();
                if (PositionDescEnum.TOP_RIGHT == pos) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the first length extra nodes, a count supplied by the caller, and returns true at the
     * first one at TOP_RIGHT. A null extraNodes gives false.
     */
    public boolean isPresetConfiguredAtTopRight(ExtraNodes extraNodes, int length) {
        if (extraNodes != null) {
            for (int i = 0; i < length; ++i) {
                ExtraNodeBase extraNodeBase = extraNodes.get(i);
                if (extraNodes != null) {
                    PositionDescEnum pos = extraNodeBase.getPositionDesc();
                    if (PositionDescEnum.TOP_RIGHT == pos) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Show preset or home icon at the top right
     * based on the icon type.
     *
     * @param rootView
     * @param configurePreset
     */
    public void showPresetOrHomeAtTopRight(View rootView,
                                           final boolean configurePreset, boolean showExtra) {
        // Uses one top-right view tagged iv_actionbar_top_right for either role. With
        // configurePreset it shows the preset icon and opens a preset pop-over; otherwise it shows
        // the home icon, which clears the back stack. A later call with the other flag restyles
        // and rebinds the same view. The image is set only when colors are set, but the tap is
        // wired either way, and this preset pop-over gets no message sender.
        View view;
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.actionbar_top_right);

        ImageView imageView = null;
        if (rootView.findViewWithTag("iv_actionbar_top_right") == null) {
            imageView = new ImageView(getActivity());
            imageView.setTag("iv_actionbar_top_right");
        } else {
            imageView = (ImageView) rootView
                    .findViewWithTag("iv_actionbar_top_right");
        }

        view = imageView;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_height),
                getResources().getDimensionPixelSize(
                        R.dimen.footer_image_width)));

        UITool.setAlphaSelector(view);
        if (isSet(imageView)) {

            if (mColorSetting != null) {
                if (configurePreset) {
                    mResourceManager
                            .setImageBitmap(imageView,
                                    "top_preset",
                                    ImageKind.ICON,
                                    mColorSetting.getFgColor());
                } else {
                    mResourceManager
                            .setImageBitmap(imageView,
                                    "top_home",
                                    ImageKind.ICON,
                                    mColorSetting.getFgColor());
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (configurePreset) {
                        mPresetPopOver = new PopOverView(getBaseActivity(),
                                mColorSetting, null);
                        if (CabinDesk.getInst().getExtraNodes() != null) {
                            mPresetPopOver.setHeader(null, CabinDesk.getInst()
                                    .getExtraNodes().getTitle());
                        }
                        PresetLayout presetView = new PresetLayout(mActivity,
                                windowHeight);
                        presetView.setColorSetting(mColorSetting);
                        mPresetPopOver.setView(presetView);
                        mPresetPopOver.showView(v, null);
                    } else {
                        getBaseActivity().clearBackStack();
                    }

                }
            });

        }
        // Set the image on the top right
        if (rootView.findViewWithTag("iv_actionbar_top_right") == null) {
            layout.addView(view);
        }
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole top-right action bar layout, with any preset, home, settings or Save view
     * placed in it; the layout must exist in the root.
     */
    protected void hideTopRightView(View rootView) {
        LinearLayout view = (LinearLayout) rootView
                .findViewById(R.id.actionbar_top_right);
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the action bar container, which also carries the health tap listener set by
     * updateActionBarTitle.
     */
    protected void hideActionBar(View rootView) {
        View actionBar = rootView.findViewById(R.id.action_bar_container);
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Hides the footer container as a whole, with all three footer layouts inside it.
     */
    protected void hideFooterBar(View rootView) {
        View footerBar = rootView.findViewById(R.id.footer_container);
        footerBar.setVisibility(View.GONE);
    }

    /**
     * Hides only the footer context name text; the context icon and role keep their own
     * visibility.
     */
    protected void hideFooterContextName(View rootView) {
        TextView contextName = (TextView) rootView
                .findViewById(R.id.tv_contex_name);
        contextName.setVisibility(View.GONE);
    }

    /**
     * Footer context icon, looked up in updateFooterContextName and filled by updateFooterLeft
     * when a context icon name exists.
     */
    private ImageView mContextImage;
    /**
     * Set true once updateFooterCenter places the quick access control at the bottom centre;
     * nothing in this class resets it.
     */
    private boolean mIsQuickAccessAtBottom;


    /**
     * Update the context name at the footer
     *
     */
    @Override
    public void updateFooterContextName(View view, Boolean isNotificationCall) {
        // Picks icon mode when the context list has an image name and text mode otherwise, then
        // sets up the footer context controls. A call from a status event passes true and keeps
        // the text view found earlier; any other call looks it up again from view.
        // isNotificationCall is unboxed, so it must not be null. The method ends by updating the
        // role or icon part and the footer background.
        boolean showContextIcon = false;
        String contextIconName = getContextIconName();
        if (null != contextIconName) {
            showContextIcon = true;
        }
        mContextImage = (ImageView) view.findViewById(R.id.iv_context_icon);
        mHomeIconContext = (ImageView) view.findViewById(R.id.iv_context_home_icon);
        showContextIcon(view, showContextIcon);

        if (!isNotificationCall){ //if this not called from notification callback
            mContextNameText = null;
        }

        if (mContextNameText == null) {
            mContextNameText = (TextView) view
                    .findViewById(R.id.tv_contex_name);
            contextName = mContextNameText;
        }
        if (mContextImage == null) {
            mContextImage = (ImageView) view.findViewById(R.id.iv_context_icon);

        }

        //Configure how many ZONE/SEATS
        Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan ctxGp = mConfigManager.getGuiPlanManager()
                .getContextSelectionGuiPlan();
        LopaAreaViewType zoneNode = ctxGp.getMainNode().getZoneSelectionNode();
        int countItems = 0;
        if(zoneNode!=null){
            countItems = zoneNode.getAreaView().size();
        }
        // When the plan has a seat node, its count replaces the zone count: 3 zones and 12 seats
        // give 12, while 3 zones and no seat node give 3.
        LopaAreaViewType seatNode = ctxGp.getMainNode().getSeatSelectionNode();
        if (seatNode!=null){
            countItems = seatNode.getAreaView().size();
        }

        UITool.setAlphaSelector(mContextNameText);
        // The text, the home icon and their tap handlers are set only when the footer has a
        // context name view, and both taps lead to context selection. A locked context greys the
        // views through lockUnlockContext. Otherwise they get the foreground color and are
        // enabled, but only when colors are set.
        if (isSet(mContextNameText)) {
            mContextNameText.setText(Localization.localize(mContextManager
                    .getActiveContextName()));
            if (null != mHomeIconContext) {
                if (isSet(mColorSetting)) {
                    mResourceManager.setImageBitmap(mHomeIconContext, "top_home", ImageKind.ICON, mColorSetting.getFgColor());
                } else {
                    mResourceManager.setImageBitmap(mHomeIconContext, "top_home", ImageKind.ICON);
                }
            }


            // Each ContextClickListener constructed here also reapplies the lock state, so the
            // lock appearance is refreshed once per listener made.
            mContextNameText.setOnClickListener(new ContextClickListener(countItems));
            if (null != mHomeIconContext) {
                mHomeIconContext.setOnClickListener(new ContextClickListener(countItems));
            }
            boolean isContextLock = mCabinProxy.
                    getCabinStatus().isContextLocked();
            //Disabling the TextView when the context is locked.
            if (isContextLock) {
                lockUnlockContext();
            } else {
                if (isSet(mColorSetting)) {
                    mContextNameText.setTextColor(mColorSetting.getFgColor());
                    mContextNameText.setEnabled(true);
                    if (null != mHomeIconContext) {
                        mHomeIconContext.setColorFilter(mColorSetting.getFgColor());
                        mHomeIconContext.setEnabled(true);
                    }

                }
            }

        }

        // Runs after the text view is settled, because the role step and its centring read
        // mContextNameText.
        updateFooterRole(view);
        updateFooterBackground(view);
    }

    /**
     * Tap handler for the footer context controls, opening context selection. Its constructor
     * reapplies the lock state of the context views.
     */
    private class ContextClickListener implements View.OnClickListener {
        public ContextClickListener(int countItems) {
            lockUnlockContext();
        }

        @Override
        public void onClick(View v) {
            returnToLopa();

        }
    }

    /**
     * Update the role name for the context at the footer
     *
     */
    protected void updateFooterRole(View view) {
        // In icon mode only the context icon is updated, and the method returns before the
        // centring below. In text mode the role shows as the localized " (label)" of the active
        // sub-context, and a tap opens the role chooser only when the context has more than one
        // sub-context. A locked context, or a locked role in an unlocked context, greys and
        // disables the role; the role lock is checked only when colors are set.
        final TextView roleName;
        if (getContextIconName() != null) {
            updateFooterLeft(view);
            return;
        } else {
            roleName = (TextView) view.findViewById(R.id.tv_role_name);
            UITool.setAlphaSelector(roleName);
            if (isSet(roleName) && isSet(mContextManager.getActiveContextInfo()
                    .getActiveSubContext())) {
                roleName.setText(Localization.localize(" ("
                        + mContextManager.getActiveContextInfo()
                        .getActiveSubContext().getLabel() + ")"));
                roleName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mContextManager.getActiveContextInfo()
                                .getSubContextList().size() > 1) {
                            handleRole(roleName);
                        }

                    }
                });

                boolean isContextLock = mCabinProxy.
                        getCabinStatus().isContextLocked();
                //Disabling the TextView when the context is locked.
                if (isContextLock) {
                    roleName.setTextColor(getResources().getColor(R.color.TransparentSelectorBlack));
                    roleName.setEnabled(false);
                } else {
                    if (isSet(mColorSetting)) {
                        boolean isRoleLock = mCabinProxy.getCabinStatus().isRoleLocked();
                        if (!isRoleLock) {
                            roleName.setTextColor(mColorSetting.getFgColor());
                            roleName.setEnabled(true);
                        } else {
                            roleName.setTextColor(getResources().getColor(R.color.TransparentSelectorBlack));
                            roleName.setEnabled(false);
                        }
                    }
                }
            }
        }


        /**
         *  To change the position of footer details when 'ZonesCenterLabel' is enabled
         */
        if (CabinRemote.getApp().getAppSettings().isZonesCenterLabel()) {

            // Centres the context name through its left margin. With widthPixels 1080 and the 72
            // px padding worked out below, (1080 - 144) / 2 = 468. A 200 px wide name brings this
            // to 368, and an 80 px wide role takes another 40 + 20, leaving a 308 px margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContextNameText.measure(1000, 1000);

            Rect bounds = new Rect();
            Paint textPaint = mContextNameText.getPaint();
            String nameText = mContextNameText.getText().toString();
            textPaint.getTextBounds(nameText, 0, nameText.length(), bounds);
            // "paddingDip" is already density × 18, and applyDimension multiplies by density
            // again, so padding = 18 × density². For example, density 2 gives paddingDip 36 and
            // padding 72 px.
            float paddingDip = getResources().getDisplayMetrics().density * 18;
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDip, getResources().getDisplayMetrics());
            float width = getResources().getDisplayMetrics().widthPixels;
            width = (width - (2 * padding)) / 2;
            width = width - (bounds.width() / 2.0f);

            if (isSet(roleName) && isSet(mContextManager.getActiveContextInfo().getActiveSubContext())) {
                String roleText = roleName.getText().toString();
                // The same bounds rectangle is reused for the role text, so from here on it holds
                // the role's size.
                roleName.getPaint().getTextBounds(roleText, 0, roleText.length(), bounds);
                width = width - (bounds.width() / 2.0f + 20);
            }

            layoutParams.setMargins((int) width, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            mContextNameText.setLayoutParams(layoutParams);
            mContextNameText.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Opens a pop-over with the seat role layout, anchored on the role text that was tapped.
     */
    private void handleRole(View view) {
        PopOverView rolePopOver = new PopOverView(getBaseActivity(), mColorSetting, null);
        SeatRoleLayout seatRoleLayout = new SeatRoleLayout(getActivity());
        rolePopOver.setHeader(null, CabinRemote.getStringRes(R.string.change_seat_role));
        rolePopOver.setView(seatRoleLayout);
        rolePopOver.showView(view, null);

    }

    /**
     * Loads the context icon into mContextImage as a button image, tinted when colors are set. The
     * icon opens context selection only when there is more than one zone or more than one seat:
     * one zone and four seats make it tappable, while one zone and no seat node leave it without a
     * tap handler. mContextImageView is only looked up here, not filled.
     */
    public void updateFooterLeft(View view) {
        //Configure how many ZONE
        Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan ctxGp = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
        LopaAreaViewType zoneNode = ctxGp.getMainNode().getZoneSelectionNode();
        if (mContextImageView == null) {
            mContextImageView = (ImageView) view.findViewById(R.id.iv_context_icon);
        }
        int zoneCount = 0;
        if(zoneNode!=null){
            zoneCount = zoneNode.getAreaView().size();
        }
        LopaAreaViewType seatNode = ctxGp.getMainNode().getSeatSelectionNode();
        int seatCount = 0;
        if (seatNode!=null){
            seatCount = seatNode.getAreaView().size();
        }


        if (isSet(mColorSetting)) {
            mResourceManager
                    .setImageBitmap(mContextImage, getContextIconName(),
                            ImageKind.BUTTON,
                            mColorSetting.getFgColor());
        } else {
            mResourceManager
                    .setImageBitmap(mContextImage, getContextIconName(),
                            ImageKind.BUTTON);
        }
        if (zoneCount > 1 || seatCount>1) {
            if (mContextImage != null) {
                mContextImage.setOnClickListener(new ContextClickListener(0));
            }
        }


    }

    //hide send to icon in bottom right positon
    public void hideSendToOnFooterRight(View rootView) {
        // Finds the send-to icon by tag inside the footer right. updateFooterRight puts it there
        // only on phones; on other devices it sits in the action bar instead.
        bottmRightLayout = (LinearLayout) rootView
                .findViewById(R.id.linerLayout_footer_right);

        ImageView imageView = null;
        imageView = (ImageView) bottmRightLayout
                .findViewWithTag("iv_footer_right_ent_dst");
        imageView.setVisibility(View.GONE);


    }


    //show send to icon in bottom right positon
    public void showSendToOnFooterRight(View rootView) {
        // Counterpart of hideSendToOnFooterRight with the same lookup, making the footer send-to
        // icon visible again.
        bottmRightLayout = (LinearLayout) rootView
                .findViewById(R.id.linerLayout_footer_right);

        ImageView imageView = null;
        imageView = (ImageView) bottmRightLayout
                .findViewWithTag("iv_footer_right_ent_dst");
        imageView.setVisibility(View.VISIBLE);


    }


    /**
     * Update the footer bar to press the save when modifying something must be
     * called at the end of the inflation to avoid NPE
     *
     */
    public void updateFooterRight(View rootView, String title,
                                  boolean isExSatSelected, View.OnClickListener onClickListener) {
        // With a title, the footer right gets a single-line marquee text, reused by tag and
        // inserted before any icons. Without a title, any such text is hidden and the fragment
        // type decides which icon is added. Settings placement by main node follows unless
        // isExSatSelected is true, and the footer background is updated last.
        View view;
        bottmRightLayout = (LinearLayout) rootView
                .findViewById(R.id.linerLayout_footer_right);

        bottmRightLayout.setVisibility(View.VISIBLE);
        TextView textView;
        if (!StringTool.isEmpty(title)) {
            if ((rootView.findViewWithTag("textview_footer_right")) != null) {
                textView = (TextView) rootView
                        .findViewWithTag("textview_footer_right");
            } else {
                textView = new TextView(getActivity());
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSingleLine(true);
                textView.setTag("textview_footer_right");
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                int height = dm.heightPixels;
                int width = dm.widthPixels;
                // Screen diagonal in inches from pixels and dpi. For example, 1080 x 1920 px at
                // 440 dpi is about 2.45 by 4.36 in, a diagonal near 5.0 in. With the zones centre
                // label on, a context name of six or more characters is then cut to six plus
                // "...", so "Forward" becomes "Forwar...". This happens only when the text view is
                // first created and needs mContextNameText already set.
                double screenSize = Math.sqrt((width / dm.xdpi) * (width / dm.xdpi) + (height / dm.ydpi) * (height / dm.ydpi));
                if (screenSize <= 6.9 && CabinRemote.getApp().getAppSettings().isZonesCenterLabel()) {
                    String contextText = String.valueOf(mContextNameText.getText());
                    if (contextText.length() >= 6) {
                        String shortName = contextText.substring(0, 6) + "...";
                        mContextNameText.setText(shortName);
                    }
                }
            }

            // Restyled on every call, so a reused text view also gets the small font, 10 px
            // margins on each side and the alpha selector.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_small));
            view = textView;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);

            UITool.setAlphaSelector(view);
        } else {
            if ((rootView.findViewWithTag("textview_footer_right")) != null) {
                rootView.findViewWithTag("textview_footer_right").setVisibility(
                        View.GONE);
            }
            textView = null;
            view = null;
        }
        // The title text gets the foreground color, or the app's highlight color without a color
        // setting, and takes onClickListener. setSelected lets the marquee scroll.
        if (isSet(view) && isSet(title)) {
            if (isSet(mColorSetting)) {
                textView.setTextColor(mColorSetting.getFgColor());
            } else {
                textView.setTextColor(mConfigManager.getAppSettings()
                        .getHiColor());
            }
            textView.setText(Localization.localize(title));
            textView.setSelected(true);
            textView.setOnClickListener(onClickListener);
            // Set the text on the bottom right
            if ((rootView.findViewWithTag("textview_footer_right")) == null) {
                bottmRightLayout.addView(textView, 0);
            }
        } else if(this instanceof HomeFragment){
            // Without a title, a HomeFragment gets a settings button wired to onClickListener.
            // Unlike the GenericPanelFragment branch, it does not first look for an existing
            // iv_app_settings view.
            ImageView imageView = new ImageView(getActivity());
            imageView.setTag("iv_app_settings");
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    getResources().getDimensionPixelSize(
                            R.dimen.footer_image_height),
                    getResources().getDimensionPixelSize(
                            R.dimen.footer_image_width)));


            UITool.setAlphaSelector(imageView);
            if (isSet(mColorSetting)) {
                mResourceManager.setImageBitmap(imageView,
                        "top_settings",
                        ImageKind.BUTTON,
                        mColorSetting.getFgColor());
            } else {
                mResourceManager.setImageBitmap(imageView,
                        "top_settings",
                        ImageKind.BUTTON);
            }
            imageView.setOnClickListener(onClickListener);
            imageView.setVisibility(View.VISIBLE);

            bottmRightLayout.addView(imageView);


        } else if((this instanceof GenericPanelFragment)) {
            // A GenericPanelFragment gets the same settings button only when the root has no
            // iv_app_settings view yet.
            if((rootView.findViewWithTag("iv_app_settings")) ==null) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setTag("iv_app_settings");
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(
                                R.dimen.footer_image_height),
                        getResources().getDimensionPixelSize(
                                R.dimen.footer_image_width)));


                UITool.setAlphaSelector(imageView);
                if (isSet(mColorSetting)) {
                    mResourceManager.setImageBitmap(imageView,
                            "top_settings",
                            ImageKind.BUTTON,
                            mColorSetting.getFgColor());
                } else {
                    mResourceManager.setImageBitmap(imageView,
                            "top_settings",
                            ImageKind.BUTTON);
                }
                imageView.setOnClickListener(onClickListener);
                imageView.setVisibility(View.VISIBLE);
                bottmRightLayout.addView(imageView);
            }
        } else if (this instanceof WidgetFragment || this instanceof WidgetExtraFragment) {
            // Widget fragments get a send-to button tagged iv_footer_right_ent_dst. On phones it
            // goes into the footer right with a 20 px right margin. On other device kinds it goes
            // to the end of the top-right action bar, with the action bar padding as its left
            // margin.
            ImageView imageView = new ImageView(getActivity());

            imageView.setTag("iv_footer_right_ent_dst");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(
                            R.dimen.footer_image_height),
                    getResources().getDimensionPixelSize(
                            R.dimen.footer_image_width));
            params.setMargins(0, 0, 20, 0);
            imageView.setLayoutParams(params);

            UITool.setAlphaSelector(imageView);
            if (isSet(mColorSetting)) {
                mResourceManager.setImageBitmap(imageView,
                        "ent_dst_spr_output",
                        ImageKind.BUTTON,
                        mColorSetting.getFgColor());
            } else {
                mResourceManager.setImageBitmap(imageView,
                        "ent_dst_spr_output",
                        ImageKind.BUTTON);
            }

            imageView.setOnClickListener(onClickListener);
            imageView.setVisibility(View.VISIBLE);

            if(CabinRemote.getApp().getConfigManager().getAppSettings().getTargetDeviceKind().equals(TargetDeviceKind.PHONE)){
                bottmRightLayout.addView(imageView);
            }else{
                LinearLayout actionbar = (LinearLayout) rootView.findViewById(R.id.actionbar_top_right);
                LinearLayout.LayoutParams actionbarParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(
                                R.dimen.footer_image_height),
                        getResources().getDimensionPixelSize(
                                R.dimen.footer_image_width));

                actionbarParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.action_bar_padding);
                imageView.setLayoutParams(actionbarParams);
                actionbar.addView(imageView);
            }

        }

        // When showAppSettings finds a node, it reuses any iv_app_settings view added above and
        // replaces its tap listener with the node's action.
        if (!isExSatSelected) {
            showAppSettings(rootView, null);
        }
        updateFooterBackground(rootView);
    }

    //show Restore at bottom right position
    public void showRestoreAtBottomRightPosition(View rootView,
                                                 View.OnClickListener onClickListener) {
        // Builds a new "Restore" text tagged textview_footer_right on each call, but attaches it
        // only when the root has no such text yet. Otherwise the existing text keeps its own label
        // and listener. The settings icon and footer background are refreshed afterwards.
        bottmRightLayout = (LinearLayout) rootView
                .findViewById(R.id.linerLayout_footer_right);

        bottmRightLayout.setVisibility(View.VISIBLE);
        TextView textView;
        textView = new TextView(getActivity());
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setTag("textview_footer_right");

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_small));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        UITool.setAlphaSelector(textView);

        if (isSet(mColorSetting)) {
            textView.setTextColor(mColorSetting.getFgColor());
        } else {
            textView.setTextColor(mConfigManager.getAppSettings().getHiColor());
        }
        textView.setText(Localization.localize("Restore"));
        textView.setSelected(true);
        textView.setOnClickListener(onClickListener);
        // Set the text on the bottom right
        if ((rootView.findViewWithTag("textview_footer_right")) == null) {
            bottmRightLayout.addView(textView, 0);
        }


        showAppSettings(rootView, null);

        updateFooterBackground(rootView);
    }


    //show Save text at top right position

    public void showSaveAtTopRightPosition(View rootView, View.OnClickListener onClickListener) {

        // On the first call, puts a localized "Save" text first in the top-right layout and
        // removes the home icon there. Later calls find the tagged text and attach nothing new.
        // toggleSaveAtTopRightPosition and statusSaveAtTopRightPosition find the text by its tag.
        topRightLayout = (LinearLayout) rootView
                .findViewById(R.id.actionbar_top_right);

        topRightLayout.setVisibility(View.VISIBLE);
        TextView textView;
        textView = new TextView(getActivity());
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setTag("textview_actionbar_right");

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_small));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 8, 0, 0); //10 px left and 8 px top
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        UITool.setAlphaSelector(textView);

        if (isSet(mColorSetting)) {
            textView.setTextColor(mColorSetting.getFgColor());
        } else {
            textView.setTextColor(mConfigManager.getAppSettings().getHiColor());
        }
        textView.setText(Localization.localize("Save"));
        textView.setSelected(true);
        textView.setOnClickListener(onClickListener);
        // Set the text on the top right
        if ((rootView.findViewWithTag("textview_actionbar_right")) == null) {
            topRightLayout.removeView(homeImageView); // remove home icon under top right
            topRightLayout.addView(textView, 0); // add save text under top right
        }


        showAppSettings(rootView, null);

        updateFooterBackground(rootView);
    }

    //toggle status to enable or disable save text

    public void toggleSaveAtTopRightPosition(View rootView, boolean enable) {
        // Enables or greys the Save text, which must already exist. The disabled state uses the
        // menu disabled color and keeps the old color when there is no color setting. The enabled
        // state uses the foreground color, or the highlight color without a color setting.
        topRightLayout = (LinearLayout) rootView
                .findViewById(R.id.actionbar_top_right);

        TextView textView = (TextView) rootView.findViewWithTag("textview_actionbar_right");
        if (!enable) {
            textView.setEnabled(false);
            if (isSet(mColorSetting)) { // Setting disabled colour
                textView.setTextColor(mColorSetting.getMenuDisabledColor());
            }
        } else {
            textView.setEnabled(true);
            if (isSet(mColorSetting)) {
                textView.setTextColor(mColorSetting.getFgColor());
            } else {
                textView.setTextColor(mConfigManager.getAppSettings()
                        .getHiColor());
            }
        }


    }

    //get enabled status of the save text at top right position
    public boolean statusSaveAtTopRightPosition(View rootView) {
        // Reports whether the Save text is enabled, and false when the top-right layout or the
        // Save text is missing.
        topRightLayout = (LinearLayout) rootView
                .findViewById(R.id.actionbar_top_right);
        if (null != topRightLayout) {
            TextView textView = (TextView) topRightLayout.findViewWithTag("textview_actionbar_right");
            if (null != textView) {
                return textView.isEnabled();
            }
        }
        return false;
    }

    /**
     * Update the logout icon
     */
    public void updateFooterLogout(View rootView) {
        // Shows the logout icon only when a cached password exists for the active context; a tap
        // clears the password cache and returns to context selection. The lock state is applied
        // whenever the icon and colors exist, even if the icon was not made visible here.
        String contextName = mContextManager
                .getActiveContextName();
        logoutImageView = (ImageView) rootView
                .findViewById(R.id.tv_logout_icon);
        if (null != logoutImageView && (mColorSetting != null)) {
            String passwdCache = UserPrefs.getPasswordCache(contextName);
            if ((passwdCache != null) && !passwdCache.isEmpty()) {
                mResourceManager.setImageBitmap(logoutImageView, "zone_logOut", ImageKind.BUTTON, mColorSetting.getFgColor());
                logoutImageView.setVisibility(View.VISIBLE);
                logoutImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserPrefs.clearPasswordCache();
                        returnToLopa();

                    }
                });

            }
            boolean isContextLock = mCabinProxy.
                    getCabinStatus().isContextLocked();
            if (isContextLock) {
                this.logoutImageView.setEnabled(false);
                this.logoutImageView.setColorFilter(Color.LTGRAY);
            } else {
                this.logoutImageView.setEnabled(true);
                this.logoutImageView.setColorFilter(mColorSetting.getFgColor());

            }
        }
    }

    /*
     * Show Quick access button
     *
     */
    public void updateFooterCenter(View rootView, String title,
                                   final ViewLocation viewLocation, View.OnClickListener onClickListener) {
        // Adds nothing unless the quick access node has both an availability and an accessibility,
        // and the accessibility is not ONLY_HOME. With no viewLocation, the control goes to the
        // footer centre only for position BOTTOM_CENTER: a text label when the node has no image
        // name, otherwise the image. With SAT_TV, a QuickTune icon goes to the footer centre
        // whatever the position. Tags keep each control from being added twice, and a null
        // listener falls back to the quick access pop-over.
        if (onClickListener == null){
         onClickListener = mQabClickListener;
        }

        AvailableEnum ae = null;
        AccessibleEnum ac = null;
        PositionDescEnum pde = null;
        String img = "";

        if(quickAccessNode !=null){
            ae = quickAccessNode.getAvailable();
            ac = quickAccessNode.getAccessible();
            pde = quickAccessNode.getPositionDesc();
            img = quickAccessNode.getImg();
        }


        if (ae != null) {
            if (ac != null) {
                switch (ac) {

                    case ONLY_HOME:
                        break;
                    default:
                        if (null == viewLocation) {
                            if (pde != null) {
                                switch (pde) {


                                    case NONE:
                                    case TOP_RIGHT:
                                    case BOTTOM_RIGHT:
                                    case BOTTOM_LEFT:
                                        break;
                                    case BOTTOM_CENTER: // quick access is only shown at bottom center
                                        bottmCenterLayout = (LinearLayout) rootView
                                                .findViewById(R.id.linerLayout_footer_center);

                                        bottmCenterLayout.setVisibility(View.VISIBLE);


                                        if (StringTool.isEmpty(img)) { // QAB img not found so show text
                                            String tvName = "tv_qab_footer_center";
                                            if (rootView.findViewWithTag(tvName) == null) {
                                                TextView textView = new TextView(getActivity());
                                                textView.setText(getActivity().getResources().getString(R.string.footer_qab_label));
                                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                        getResources().getDimension(R.dimen.font_small));
                                                textView.setTag(tvName);

                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                params.gravity = Gravity.CENTER_VERTICAL;
                                                params.setMargins(20, 0, 10, 0);
                                                textView.setLayoutParams(params);

                                                // The label takes the foreground color directly, so
                                                // this path needs a color setting.
                                                textView.setTextColor(mColorSetting.getFgColor());
                                                UITool.setAlphaSelector(textView);
                                                if (isSet(textView)) {
                                                    textView.setOnClickListener(onClickListener);
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                                bottmCenterLayout.addView(textView);
                                            }

                                        } else { // QAB img found so show img

                                            String tvName = "iv_qab_image_footer_center";
                                            if (rootView.findViewWithTag(tvName) == null) {
                                                ImageView imageView;
                                                imageView = new ImageView(getActivity());
                                                imageView.setPadding(5, 5, 5, 5);
                                                imageView.setTag(tvName);
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                params.gravity = Gravity.CENTER_VERTICAL;
                                                params.setMargins(20, 0, 10, 0);
                                                imageView.setLayoutParams(params);

                                                UITool.setAlphaSelector(imageView);
                                                if (isSet(mColorSetting)) {
                                                    mResourceManager.setImageBitmap(imageView, img, ImageKind.BUTTON, mColorSetting.getFgColor());
                                                } else {
                                                    mResourceManager.setImageBitmap(imageView, img, ImageKind.BUTTON);
                                                }


                                                imageView.setOnClickListener(onClickListener);
                                                imageView.setVisibility(View.VISIBLE);
                                                if (null == bottmCenterLayout) {
                                                    bottmCenterLayout = (LinearLayout) rootView
                                                            .findViewById(R.id.linerLayout_footer_center);
                                                    bottmCenterLayout.setVisibility(View.VISIBLE);
                                                }
                                                bottmCenterLayout.addView(imageView);

                                            }

                                        }

                                        mIsQuickAccessAtBottom = true;
                                        break;
                                    default:

                                        break;
                                }
                            }
                        } else if (viewLocation == ViewLocation.SAT_TV) {
                            String tvName = "iv_tunepad_footer_center";// QuickTune icon tag
                            if (rootView.findViewWithTag(tvName) == null) {
                                ImageView tvImg;
                                LinearLayout.LayoutParams params;
                                tvImg = new ImageView(getActivity());
                                tvImg.setPadding(10, 5, 10, 5);
                                tvImg.setTag(tvName);

                                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_VERTICAL;
                                tvImg.setLayoutParams(params);
                                UITool.setAlphaSelector(tvImg);

                                if (isSet(mColorSetting)) {
                                    mResourceManager.setImageBitmap(tvImg,
                                            "ent_src_xms_quickTune",
                                            ImageKind.BUTTON,
                                            mColorSetting.getFgColor());
                                } else {
                                    mResourceManager.setImageBitmap(tvImg,
                                            "ent_src_xms_quickTune",
                                            ImageKind.BUTTON);
                                }


                                tvImg.setOnClickListener(onClickListener);
                                tvImg.setVisibility(View.VISIBLE);
                                if (null == bottmCenterLayout) {
                                    bottmCenterLayout = (LinearLayout) rootView
                                            .findViewById(R.id.linerLayout_footer_center);
                                    bottmCenterLayout.setVisibility(View.VISIBLE);
                                }
                                bottmCenterLayout.addView(tvImg);// QuickTune icon added to footer center

                                // Cleared after the QuickTune icon is added, so the next call and
                                // getFooterCentre see no cached centre layout until it is looked
                                // up again.
                                bottmCenterLayout = null;
                            }
                        }
                        // Runs for every accessibility other than ONLY_HOME, even when no control
                        // was added.
                        updateFooterBackground(rootView);
                }
            }
        }

    }

    /**
     * Colors the footer with the toolbar background color. Roots without a footer container are
     * left alone, but mColorSetting must be set.
     */
    protected void updateFooterBackground(View rootView) {

        RelativeLayout footerView = (RelativeLayout) rootView
                .findViewById(R.id.footer_container);
        if (null != footerView) {
            footerView.setBackgroundColor(mColorSetting.getTbColor());
        }
    }

    /**
     * Returns null before onAttach, and the cast throws ClassCastException if the host activity is
     * not a BaseActivityImpl.
     */
    public BaseActivityImpl getBaseActivity() {
        return (BaseActivityImpl) mActivity;
    }

    /**
     * Gives the new layout match-parent FrameLayout params, which fit a FrameLayout parent; the
     * caller's id lets later findViewById calls reach it.
     */
    protected LinearLayout createLinearLayoutById(int viewId) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setId(viewId);
        mainLayout.setLayoutParams(params);
        return mainLayout;
    }

    /**
     * The action bar title takes the title font color and the bar takes the toolbar color; both
     * views and mColorSetting must exist.
     */
    @Override
    public void updateStyle(View rootView) {

        RelativeLayout mainLayout = (RelativeLayout) rootView
                .findViewById(R.id.action_bar_container);

        TextView title = (TextView) rootView
                .findViewById(R.id.tv_actionbar_title);

        title.setTextColor(mColorSetting.getTfColor());
        mainLayout.setBackgroundColor(mColorSetting.getTbColor());

    }

    /**
     * Common view preparation for all fragments. It should call by the view
     * preparation of all fragment class
     *
     * @param rootView the view to be prepared
     */
    protected void updateFragmentView(View rootView) {

        // The order of steps matters: the title comes first, and the quick access node is read
        // before updateFooterCenter needs it. The preset icon is added before the home icon, so it
        // comes first when both share the top-right layout. The context name step runs before the
        // logout step, and the fragment must have arguments carrying TITLE.
        updateActionBarTitle(rootView, (String) getArguments().get(TITLE));

        if(CabinRemote.getApp().getActiveGuiPlan() !=null && (CabinRemote.getApp().getActiveGuiPlan().getExtraNode() != null)){
            quickAccessNode = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getQuickAccessNode();
        }


        if (showCabinPresets) {
            showPresetAtAppropriatePosition(rootView);
        }
        showHomeButton(rootView);
        showBackButton(rootView);

        prepareView(rootView);
        updateStyle(rootView);
        updateFooterContextName(rootView, false);
        updateFooterCenter(rootView, null, null, mQabClickListener);
        updateFooterLogout(rootView);


    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    /**
     * Measures a detached view: it adds the view to a temporary FrameLayout, forces a new layout
     * pass, reads the measured width and removes the view again. The view must have no parent,
     * since addView throws IllegalStateException for a child that already has one, and it ends
     * detached.
     */
    public int getViewWidth(View view) {

        FrameLayout fakeParent = new FrameLayout(getActivity());
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        fakeParent.addView(view, param);
        view.forceLayout();
        view.measure(1000, 1000);
        int width = view.getMeasuredWidth();
        fakeParent.removeAllViews();
        return width;

    }

    /**
     * Sends a control of a node on this screen to the cabin, with the button status as options.
     */
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // Forwards to the cabin proxy with the status's value as the last argument, so status must
        // not be null.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    public ColorSetting getColorSettings() {
        return this.mColorSetting;
    }

    /**
     * Apply the visibility status to the passed node.
     *
     */
    protected void handleVisibilty(AbstractNode rNode, WidgetVisibility status) {
        // DISABLED shows the node greyed and inactive. HIDDEN only sets hidden and keeps the other
        // flags. NORMAL clears disabled and hidden but keeps the active flag. A null node or
        // status changes nothing.
        if ((status != null) && (rNode != null)) {
            switch (status) {
                case DISABLED:
                    rNode.setDisable(true);
                    rNode.setHidden(false);
                    rNode.setActive(false);
                    break;
                case HIDDEN:
                    rNode.setHidden(true);
                    break;
                case NORMAL:
                    rNode.setDisable(false);
                    rNode.setHidden(false);
                    break;
                default:
            }
        }
    }


    /**
     * Delivered by the event bus while the fragment is registered, between onResume and onPause.
     * Context and role locks redraw the footer using the cached context text view. PA and briefer
     * activity go through PAHandler before the adapter refresh, disabled scenes only refresh
     * adapters, and other items are ignored.
     */
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {

        switch (event.item) {
            case CONTEXT_LOCKED:
                updateFooterContextName(getView(), true);
                updateFooterLogout(getView());
                break;
            case ROLE_LOCKED:
                updateFooterContextName(getView(), true);
                updateFooterLogout(getView());
                break;
            case PA_ACTIVE:
                PAHandler.getInst().handlePA(this);
                updateUIOnEvent();
                break;
            case BRIEFER_ACTIVE:
                PAHandler.getInst().handlePA(this);
                updateUIOnEvent();
                break;
            case DISABLED_SCENES:
                updateUIOnEvent();
                break;
            default:
                break;

        }

    }

    /**
     * Notifies each adapter that exists, so list items redraw for the new cabin status. The preset
     * pop-over's content must be a PresetLayout, which is what this class puts there.
     */
    protected void updateUIOnEvent() {
        if (isSet(mPresetViewManager.getPresetAdapter())) {
            mPresetViewManager.getPresetAdapter().notifyDataSetChanged();
        }
        if (isSet(mPresetsAdapter)) {
            mPresetsAdapter.notifyDataSetChanged();
        }
        if (isSet(mMenuAdapter)) {
            mMenuAdapter.notifyDataSetChanged();
        }

        if (isSet(mPresetPopOver)) {
            ((PresetLayout) mPresetPopOver.getPopOverContent())
                    .getPresetAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns the context name text when it is shown, which needs the text and all its parents
     * visible, and the context icon otherwise.
     */
    public View getFooterContext() {
        return mContextNameText.isShown() ? mContextNameText : mContextImage;
    }

    public View getFooterCentre() {
        return bottmCenterLayout;
    }

    /**
     * Gives the left footer view x position
     */
    public int getLeftFooterXPosition(){
        // getRight minus getWidth is the left edge, so this is the view's horizontal centre within
        // its parent: left 40 and width 100 give 90.
        View footerView = getFooterContext();
        return footerView.getRight() - footerView.getWidth() + footerView.getWidth() /2;
    }

    /**
     * Gives the left header view x position
     */
    public int getLeftHeaderXposition(){
        // Horizontal centre of the back arrow within its parent, from the same sum.
        View view  = getView().getRootView().findViewById(R.id.iv_actionbar_back);
        return view.getRight() - view.getWidth() + view.getWidth()/2;
    }
    /**
     * Gives the right header view x position
     */
    public int getRightHeaderXpostion(){
        View view  = getView().getRootView().findViewById(R.id.actionbar_top_right);
        // Distance from the right screen edge to the centre of the top-right layout, using its
        // parent-relative left edge. On a 1080 px screen, left 900 and width 160 give 1080 - 900 -
        // 160 + 80 = 100.
        return getResources().getDisplayMetrics().widthPixels - view.getLeft() - view.getWidth() + view.getWidth()/2;
    }

    /**
     * Gives the right footer view x position
     */
    public int getRighFooterXposition(){
        // Same distance, measured for the footer-right layout.
        View view  = getView().getRootView().findViewById(R.id.linerLayout_footer_right);
        return getResources().getDisplayMetrics().widthPixels - view.getLeft() - view.getWidth() + view.getWidth()/2;
    }
//get x position of footer settings icon
    public int getSettingFooterXposition(){
        View view  = getView().getRootView().findViewById(R.id.iv_app_settings);
        if(view == null) return 0;
        // Adds the parent's left edge because the settings icon sits inside a footer or action bar
        // layout. Screen 1080, layout left 800, icon left 50 and width 60 give 1080 - 850 - 60 +
        // 30 = 200. Returns 0 when no settings icon exists.
        return getResources().getDisplayMetrics().widthPixels - (view.getLeft()+((View)view.getParent()).getLeft()) - view.getWidth() + view.getWidth()/2;
    }


    /**
     * Width of the settings icon, or 0 when none exists.
     */
    public int getSettingfooterWidth(){
        View view  = getView().getRootView().findViewById(R.id.iv_app_settings);
        if(view==null) return 0;
        return view.getWidth();
    }

    /**
     * Width of whichever footer context view getFooterContext picks.
     */
    public int getLeftfooterWidth(){
        return  getFooterContext().getWidth();
    }

    public int getRightfooterWidth(){
        return getView().getRootView().findViewById(R.id.linerLayout_footer_right).getWidth();
    }


    /**
     * check for context visibility
     */
    public boolean checkForContext(){

        // Reads only the view's own visibility flag, unlike getFooterContext, which uses isShown.
        return getFooterContext().getVisibility() == View.VISIBLE;
    }
    /**
     * False when the id is not found under the window's root view; otherwise true only if the view
     * and all its ancestors are visible.
     */
    public boolean checkViewsVisibility(int viewId) {
        View view = getView().getRootView().findViewById(viewId);
        return (view==null)?false : view.isShown();
    }

    /**
     * Shows the view of a clicked panel button node (GenericPanelNode.getMessageSender() gives
     * this type). Fragments that host panel nodes (GenericPanelFragment, MapNodePanelFragmentBase)
     * override it; others show nothing.
     */
    public void showView(View v, com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode node) {
    }

    public PopOverView getPopOverView(){
        return mPopOverView;
    }

    public boolean isQuickAccessAtBottom(){
        return this.mIsQuickAccessAtBottom;
    }

    public enum AnimationType {
        LEFT_RIGHT, TOP_BOTTOM, NAV_ANIM
    }

    /**
     * Opens context selection from this fragment, with change_request and force_single set and
     * first_request cleared.
     */
    private void returnToLopa() {
        Intent intent = new Intent(getActivity()
                .getApplicationContext(), ContextSelectionActivity.class);

        intent.putExtra("change_request",  true);
        intent.putExtra("first_request", false);
        intent.putExtra("force_single", true);
        startActivity(intent);
    }


    /**
     * Each tap opens a new quick access pop-over titled with the node's label. This listener is
     * reached only through updateFooterCenter, which adds controls only when quickAccessNode is
     * set, so the label has a node to come from.
     */
    private View.OnClickListener mQabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopOverView = new PopOverView(getBaseActivity(),
                    mColorSetting, null);
            mPopOverView.setHeader(null, quickAccessNode.getLabel());
            QABLayout qabLayout = new QABLayout(mActivity);
            qabLayout.initWithColorSettings(mColorSetting);
            mPopOverView.setView(qabLayout);
            mPopOverView.showView(v, null);
        }
    };

    /**
     * Lock or unlock the context based on the cabin proxy.
     *
     */
    private void lockUnlockContext() {
        // When locked, greys and disables the context name, both context icons and the home icon.
        // When unlocked, re-enables them and tints the icons with the foreground color, which
        // needs a color setting whenever any icon exists. The unlocked branch leaves the name's
        // text color to callers such as updateFooterContextName.
        boolean isContextLock = mCabinProxy.getCabinStatus().isContextLocked();
        if (isContextLock) {
            if (null != mContextNameText) {
                mContextNameText.setTextColor(getResources().getColor(R.color.TransparentSelectorBlack));
                mContextNameText.setEnabled(false);
            }
            if (null != mContextImageView) {
                mContextImageView.setColorFilter(getResources().getColor(R.color.TransparentSelectorBlack));
                mContextImageView.setEnabled(false);
            }
            if (null != mContextImage) {
                mContextImage.setColorFilter(getResources().getColor(R.color.TransparentSelectorBlack));
                mContextImage.setEnabled(false);
            }
            if (null != mHomeIconContext) {
                mHomeIconContext.setColorFilter(getResources().getColor(R.color.TransparentSelectorBlack));
                mHomeIconContext.setEnabled(false);
            }
        } else {
            if (null != mContextNameText) {
                mContextNameText.setEnabled(true);
            }
            if (null != mContextImageView) {
                mContextImageView.setColorFilter(mColorSetting.getFgColor());
                mContextImageView.setEnabled(true);
            }
            if (null != mContextImage) {
                mContextImage.setColorFilter(mColorSetting.getFgColor());
                mContextImage.setEnabled(true);
            }
            if (null != mHomeIconContext) {
                mHomeIconContext.setColorFilter(mColorSetting.getFgColor());
                mHomeIconContext.setEnabled(true);
            }
        }
    }

    /**
     * Plain null check, used throughout for optional views, colors and adapters.
     */
    protected boolean isSet(Object object) {
        return (object != null);
    }

    //handling service dimmer
    public void processVisibilityForStackedList(SourceNode sNode, WidgetVisibility status) {
        // Recounts a stacked source node from its children's live visibility. Each non-hidden
        // child counts as visible, and each disabled child lowers the enabled count from the child
        // total. One visible child makes the parent a single stack node, and this is checked
        // first; otherwise all-disabled children disable the parent, and any other mix makes it a
        // normal STACK node. For example, hidden, hidden, disabled takes the single path, three
        // disabled children give an enabled count of 0, and hidden, disabled, normal stays a
        // normal stack.
        Integer countOnlyVisibleChilds = 0, countEnabledChilds = sNode.getStackedList().size();
        SourceNode singleVisibleNode = null;
        if (sNode.getStackedList() != null && sNode.getStackedList().size() > 0) {//treat only stack nodes
            for (int i = 0; i < sNode.getStackedList().size(); i++) {

                // Each child's status comes from the cabin proxy for that child's widget, and is
                // applied to the child before its active state is handled.
                WidgetVisibility childNodeStatus = mCabinProxy.getWidgetVisibilityStatus().getVisibility(sNode.getStackedList().get(i).getWidgetInfo());

                if (!childNodeStatus.equals(WidgetVisibility.HIDDEN)) {
                    countOnlyVisibleChilds++;
                    singleVisibleNode = sNode.getStackedList().get(i);

                }


                if (childNodeStatus.equals(WidgetVisibility.DISABLED)) {
                    countEnabledChilds--;

                }

                handleVisibilty(sNode.getStackedList().get(i), childNodeStatus);

                // An active child is switched off and labelled with the parent's text. Its
                // background is redrawn with its message sender's colors when it has one, and
                // through the single-argument updateBackground otherwise.
                if(sNode.getStackedList().get(i).isActive()){
                    sNode.getStackedList().get(i).setActive(false);
                    sNode.getStackedList().get(i).setActiveChildLabel(sNode.getText());
                    if(sNode.getStackedList().get(i).getMessageSender()!=null) {
                        WidgetHelper.updateBackground(sNode.getStackedList().get(i), sNode.getStackedList().get(i).getMessageSender().getColorSettings().getBgColor(), sNode.getStackedList().get(i).getMessageSender().getColorSettings().getMenuActiveColor(), sNode.getStackedList().get(i).getMessageSender().getColorSettings().getMenuDisabledColor());
                    }
                    else {
                        WidgetHelper.updateBackground(sNode.getStackedList().get(i));
                    }
                }

            }
            if (countOnlyVisibleChilds == 1) { //handle single node case

                //make it as a single linked node case and modify accordingly
                handleSingleStackNodeCase(sNode, singleVisibleNode);

            } else if (countEnabledChilds == 0) {// if all children disabled then make it as disabled [grey out]
                handleVisibilty(sNode, WidgetVisibility.DISABLED);
            } else {//if more visible and some disabled children then make it as normal mode
                if (sNode.getBackType() != BackType.STACK) {
                    sNode.setBackType(BackType.STACK);// make it as stack for normal case
                }

                handleVisibilty(sNode, WidgetVisibility.NORMAL); // make it as normal node
            }
        }

    }

    //get base type of children
    public BackType getVisibleNodeBackType(SourceNode singleVisibleNode) {
        // Phones map layout id 3 or 5 to SLIDE and other ids to SIMPLE. Phablets and tablets map
        // 3, 5, 6 and 7 to POPOVER and other ids to SIMPLE. Any other device kind returns null.
        int type = singleVisibleNode.getLayoutIdInt();
        BackType backtype = null;
        TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

        if(targetDeviceKind == TargetDeviceKind.PHONE) {
            switch (type) {
                case 1:
                    backtype = BackType.SIMPLE;
                    break;
                case 3:
                    backtype = BackType.SLIDE;
                    break;
                case 5:
                    backtype = BackType.SLIDE;
                    break;
                default:
                    backtype = BackType.SIMPLE;
                    break;
            }

        }else if(targetDeviceKind == TargetDeviceKind.PHABLET || targetDeviceKind == TargetDeviceKind.TABLET) {
            switch (type) {
                case 1:
                    backtype = BackType.SIMPLE;
                    break;
                case 3:
                    backtype = BackType.POPOVER;
                    break;
                case 5:
                    backtype = BackType.POPOVER;
                    break;
                case 6:
                    backtype = BackType.POPOVER;
                    break;
                case 7:
                    backtype = BackType.POPOVER;
                    break;
                default:
                    backtype = BackType.SIMPLE;
                    break;
            }

        }
        return backtype;
    }

    //handle single node case;

    public void handleSingleStackNodeCase(SourceNode sNode, SourceNode singleVisibleNode) {
        // Wraps the single visible child: the child's back type picks the parent's SINGLE_STACK_*
        // type, with a null type treated as SIMPLE. The parent records the child as its only
        // visible one. singleVisibleNode is dereferenced further down, so it must not be null;
        // processVisibilityForStackedList passes the child it counted.
        BackType singleNodeNewBackType = null;
        BackType childBackType = null;
        if (singleVisibleNode != null) {
            childBackType = getVisibleNodeBackType(singleVisibleNode);
        }
        if (childBackType == null) {
            childBackType = BackType.SIMPLE;
        }

        switch (childBackType) {

            case SIMPLE:
                singleNodeNewBackType = BackType.SINGLE_STACK_SIMPLE;
                break;
            case POPOVER:
                singleNodeNewBackType = BackType.SINGLE_STACK_POPOVER;
                break;
            case SLIDE:
                singleNodeNewBackType = BackType.SINGLE_STACK_SLIDE;
                break;
            default:
                singleNodeNewBackType = BackType.SINGLE_STACK_SIMPLE;
                break;


        }

        sNode.setBackType(singleNodeNewBackType); // modifying back type of parent node
        sNode.setVisibleStackNode(singleVisibleNode);
        sNode.setIsOnlyOneVisibleChild(true);
        // From here on, the child's message sender is this fragment.
        singleVisibleNode.setMessageSender(this); // setting proper message sender for singlevisible node

        //autoroute for the single visible node
        String autoRoute =  singleVisibleNode.getAutoRoute();
        // A non-empty auto route is split at semicolons into one shared OutputView whose widget
        // ref is overwritten for each entry, so "a;b;c" leaves the child with ref "c".
        if (autoRoute!= null && !autoRoute.isEmpty() ){
            EntertainmentNodeType.EntertainmentScreen.OutputView ouputView = new EntertainmentNodeType.EntertainmentScreen.OutputView();
            String[] routeList = autoRoute.split(";");
            for (int i = 0; i < routeList.length; i++) {
                ouputView.setWidgetRef(routeList[i]);
                singleVisibleNode.setOutputView(ouputView);
            }
        }

        //setting source button handler

        if (singleVisibleNode.getButtonHandler() instanceof SourceButtonNodeHandler && sNode.getButtonHandler() instanceof SourceButtonNodeHandler) {
            // The parent's source handler is pointed at the child only when both nodes use a
            // SourceButtonNodeHandler.
            SourceButtonNodeHandler handler = (SourceButtonNodeHandler) sNode.getButtonHandler();
            handler.setCurrentSourceNode(singleVisibleNode);
        }

        // The parent takes the child's label and output view, and is then made a normal node.
        sNode.getWidgetInfo().getTypeInfo().setLabel(singleVisibleNode.getWidgetInfo().getLabel());
        sNode.setProxyOutputView(singleVisibleNode.getOutputView());

        handleVisibilty(sNode, WidgetVisibility.NORMAL); // make it as normal node
    }



}
