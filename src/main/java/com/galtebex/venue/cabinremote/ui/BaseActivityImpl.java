/*
 * Shared base for the app's activities: creation pulls the config, resource and cabin-proxy
 * managers from the application object, fixes the screen orientation by device kind and, in a
 * HomeActivity, resolves the widget of the seat tied to the active context. onResume registers
 * with the event bus, registers that seat widget, sends the user to SplashActivity while the app
 * is uninitialized and re-shows any pending connection-lost message; onPause undoes these steps
 * and cancels a pending auto restart. Navigation helpers swap fragments into a container, push
 * them on the back stack with optional animations and skip content that is already shown. Command
 * events drive a full-screen connection-lost overlay whose buttons restart, cancel or open a demo
 * picker listing XML assets.
 */
package com.galtebex.venue.cabinremote.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DialogTitle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.SplashActivity;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent.Command;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.init.Step5;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.activity.HomeActivity;
import com.galtebex.venue.cabinremote.ui.core.ScrollMoreManager;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputDialogFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremoteV3.ui.adapter.VersionManagmentAdapter;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for all other activity classes of the CabinRemote-App.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class BaseActivityImpl extends AppCompatActivity {

    private static final String TAG = BaseActivityImpl.class.getName();

    /**
     * Fragment that gets the first chance to handle the back key; null means the back key goes
     * straight to the default activity handling.
     */
    protected BaseFragmentImpl mFragment;
    /**
     * True from showConnectionLostView until hideConnectionLostView; while true, onBackPressed
     * ignores the back key entirely.
     */
    private boolean mIsConnectionScreenVisible;

    /**
     * Static, so it is shared by every instance; most navigation helpers reassign it from
     * getSupportFragmentManager before use, but popBackStackImmediate uses whatever value was
     * assigned last.
     */
    protected static FragmentManager mFragmentManager;
    protected ResourceManager mResourceManager = null;
    protected ConfigManager mConfigManager = null;

    /**
     * Assigned only in prepareSeatInfo, so it stays null outside HomeActivity or when there is no
     * seat selection node.
     */
    protected ContextManager mContextManager;
    /**
     * Widget of the seat whose context matches the active context; registered with the cabin proxy
     * on resume and unregistered on pause, and both steps are skipped while it is null.
     */
    protected WidgetInfo mActiveSeatWidgetInfo;
    protected LopaAreaViewType.AreaView mActiveAreaView;

    private CabinProxy mCabinProxy;

    /**
     * Set in onCreate and never cleared, so getInstance returns the most recently created
     * activity.
     */
    private static BaseActivityImpl baseContext;

    /**
     * Looked up from the activity layout, not from the overlay view, each time the overlay is
     * prepared; it is also used later to restore its colour after a demo is picked.
     */
    private TextView mTvRunDemo;

    private KeepAwakeManager mKeepAwakeManager;

    AlertDialog dialog;

    /**
     * Bound to the main looper so the auto-restart runnable runs on the UI thread; its callbacks
     * are cleared on pause, on hide and before each new schedule, so at most one restart is ever
     * pending.
     */
    private final Handler mAutoRestartHandler = new Handler(Looper.getMainLooper());

    /**
     * Subclasses supply the overlay view; returning null turns both showing and hiding the overlay
     * into no-ops.
     */
    protected abstract View getConnectionLostView();

    /**
     * Called from onCreate right after super.onCreate; mConfigManager and mCabinProxy must be
     * assigned before the device-kind lookup and prepareSeatInfo, both of which read them.
     */
    private void initialize() {
        CabinRemote app = CabinRemote.getApp();
        mConfigManager = app.getConfigManager();
        mResourceManager = CabinRemote.getResourceManager();
        mCabinProxy = app.getCabinProxy();
        mFragmentManager = this.getSupportFragmentManager();

        mKeepAwakeManager = KeepAwakeManager.getInst();

        TargetDeviceKind device = mConfigManager.getAppSettings().getTargetDeviceKind();
        try {
            // Phones and phablets are locked to portrait; every other target device kind is locked
            // to landscape.
            if (device == TargetDeviceKind.PHONE || device == TargetDeviceKind.PHABLET) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (IllegalStateException e) {
            // Some Android versions throw when the orientation is changed; the error is only logged.
            Log.error(getClass().getSimpleName(), "Error when trying to change the screen orientation, due to bug on AOSP 8.0.");
        }
        ScrollMoreManager.initalize(this);
        prepareSeatInfo();
    }

    /**
     * Leaves the seat fields untouched unless this is a HomeActivity with a context-selection
     * plan, a seat selection node and an area view whose context reference equals the active
     * context id.
     */
    private void prepareSeatInfo() {
        if (!(this instanceof HomeActivity)) {
            return;
        }

        Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan contextSelectionGuiPlan = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
        if (contextSelectionGuiPlan == null) {
            return;
        }

        LopaAreaViewType lopaAreaView = contextSelectionGuiPlan.getMainNode().getSeatSelectionNode();
        if (lopaAreaView != null) {

            List<LopaAreaViewType.AreaView> areaView = lopaAreaView.getAreaView();
            WidgetManager widgetManager = mConfigManager.getWidgetManager();
            mContextManager = mCabinProxy.getContextManager();

            // The first match wins: with an active context id "B" and area views referencing "A",
            // "B", "B", the second view is chosen and the loop stops; a null active context
            // matches nothing.
            for (LopaAreaViewType.AreaView view : areaView) {
                if (mContextManager.getActiveContextInfo() != null && mContextManager.getActiveContextInfo().getId().equals((view.getContextRef()))) {
                    mActiveAreaView = view;
                    mActiveSeatWidgetInfo = widgetManager.getWidgetInfo(view.getWidgetRef());
                    break;
                }
            }
        }
    }

    private void registerSeatInfo() {
        if (mActiveSeatWidgetInfo == null)
            return;
        mCabinProxy.register(mActiveSeatWidgetInfo);
    }

    private void unRegisterSeatInfo() {
        if (mActiveSeatWidgetInfo == null)
            return;
        mCabinProxy.unregister(mActiveSeatWidgetInfo);
    }

    /**
     * Shows a grid of versions built from the parallel arrays version_label and version_id; the
     * adapter is handed the dialog, the intent and the config parameter so that picking an item
     * can be handled there, and cancelling starts step5.
     */
    public void showPopUpForVersionManagment(final Intent extra, Step5 step5, String config_Param, int[] version_id, String[] version_label, String title) {
        AlertDialog.Builder alertDialogBuilder = null;

        // Larger screens get the tablet dialog theme, chosen by isTablet.
        if (isTablet()) {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogListThemeForTab);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogListTheme);
        }

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.customlist_versionmanagment, null);
        alertDialogBuilder.setView(dialogView);

        //add Title
        DialogTitle dialogtitle = new DialogTitle(this);
        dialogtitle.setText(title);
        dialogtitle.setTextColor(Color.parseColor("#ffffff"));
        dialogtitle.setGravity(Gravity.CENTER);
        dialogtitle.setTextSize(22);
        dialogtitle.setPadding(0, 32, 0, 20);
        alertDialogBuilder.setCustomTitle(dialogtitle);
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(true);

        //push widgets to dialog
        final GridView lv = (GridView) dialogView.findViewById(R.id.listViewPop);
        // More than one label gives two columns, so three labels give two columns and one label
        // gives one; an empty array also gives one column.
        if (version_label.length > 1) {
            lv.setNumColumns(2);
        } else lv.setNumColumns(1);

        VersionManagmentAdapter adapter = new VersionManagmentAdapter(this, version_label, version_id, extra, dialog, config_Param);
        lv.setAdapter(adapter);

        // Runs only when the dialog is cancelled (back key or touch outside); a plain dismiss()
        // does not call OnCancelListener, so step5 is not started that way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.info(TAG, "DIALOG CANCELED");
                step5.start();
            }
        });

        dialog.show();

    }

    /**
     * Finishes the activity, then ends the whole process with status 0, so nothing after
     * System.exit runs.
     */
    public void exitApp() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Stored before initialize so getInstance already returns this activity while it is being
        // set up.
        baseContext = this;
        initialize();
    }

    @Override
    protected void onResume() {
        // Register before anything else
        EventBus.register(this);
        // The keep-awake manager is pointed at the activity that is now in front.
        mKeepAwakeManager.setCurrentActivity(this);

        AppStatus appStatus = CabinRemote.getApp().getAppStatus();
        // DEMO_UNINITIALIZED falls through to UNINITIALIZED: any activity other than
        // SplashActivity starts a fresh SplashActivity in a new, cleared task and finishes itself;
        // every other status goes on normally.
        switch (appStatus) {
            case DEMO_UNINITIALIZED:
                /* DEMO MODE */
            case UNINITIALIZED:
                if (getClass() != SplashActivity.class) {
                    final Intent intent = new Intent(this, SplashActivity.class);
                    Log.info(BaseActivityImpl.class.getSimpleName(), "Starting Splash");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }

        // Show the connection lost view again if a message is still pending
        if (CabinRemote.getApp().getConnectionLostMessage() != null) {
            showConnectionLostView(CabinRemote.getApp().getConnectionLostMessage());
        }

        // super.onResume runs after the bus registration and the overlay check; the seat widget is
        // registered last.
        super.onResume();
        registerSeatInfo();
    }

    @Override
    protected void onPause() {
        // Unregistering stops command events from reaching a paused activity, and removing
        // callbacks keeps a scheduled auto restart from firing in the background; the stored
        // connection-lost message is kept for the next onResume.
        super.onPause();
        EventBus.unregister(this);
        unRegisterSeatInfo();
        mAutoRestartHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // While the overlay is visible the back key does nothing. Otherwise the fragment may
        // consume it by returning true from backPressed, and only if it does not does the default
        // handling pop the stack or close the activity.
        if (!mIsConnectionScreenVisible) {
            if (mFragment != null) {

                if (mFragment instanceof WidgetFragment) {
                    ((WidgetFragment) mFragment).setClickedViewToNull();
                }

                if (mFragment.backPressed()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    public BaseFragmentImpl getFragment() {
        return mFragment;
    }

    public void setFragment(BaseFragmentImpl fragment) {
        this.mFragment = fragment;

    }

    /**
     * Builds a detached full-size FrameLayout carrying the given id; once it has been added to a
     * layout, that id can serve as the container id for replaceFragment.
     */
    protected FrameLayout createFrameLayoutById(int id) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(id);
        frameLayout.setLayoutParams(layoutParams);

        return frameLayout;
    }

    /**
     * The new fragment must carry an arguments bundle. Identical content is skipped, the tag comes
     * from its "TAG" argument or else its class name, and an existing fragment with that tag may
     * be reused in place of the new one before the replace is pushed on the back stack.
     */
    public void replaceFragment(int id, Fragment fragment, BaseFragmentImpl.AnimationType animType) {
        String tag = this.getClass().getName();
        mFragmentManager = this.getSupportFragmentManager();
        Fragment currentFrag = mFragmentManager.findFragmentById(id);
        Fragment newFragment = fragment;
        Bundle bundle = fragment.getArguments();

        // Nothing is committed when isSameFragment reports that the container already shows the
        // same content.
        if (isSameFragment(currentFrag, newFragment)) return;

        String fragTag = (String) bundle.get("TAG"); // if you want to get fragment with the same fragment tag

        // set default tag
        if (fragTag == null) {
            fragTag = fragment.getClass().getName();
        }

        /* if a fragment with the same tag and title exists then reuse it */
        Fragment fragmentPopBackStack = (BaseFragmentImpl) mFragmentManager.findFragmentByTag(fragTag); // find the pushed fragment

        // Reuse is limited to fragment types other than OutputFragment and GenericPanelFragment,
        // and it needs a "title" argument on the new fragment and a current fragment in the
        // container. Example: an existing fragment tagged "X", the container titled "Lights" and a
        // new fragment titled "Lights" means the existing instance is put back instead of the new
        // one.
        if (fragmentPopBackStack != null && !((fragment instanceof OutputFragment) || (fragment instanceof GenericPanelFragment)))
        {

            // TODO Instead of popping, put new arguments and update, which may be better.

            String newTitle = (String) bundle.get("title");

            Fragment currentFragment = this.getCurrentFragment(id);
            String cmpTitle = (String) currentFragment.getArguments().get("title");

            if (newTitle.equals(cmpTitle)) {
                newFragment = fragmentPopBackStack;
            }

        }

        // setCustomAnimations takes enter, exit, pop-enter and pop-exit in that order; NAV_ANIM
        // uses no animation going forward and slides only on pop, and any other type adds no
        // custom animation.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (animType == BaseFragmentImpl.AnimationType.LEFT_RIGHT) {
            transaction.setCustomAnimations(
                    R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out);
        } else if (animType == BaseFragmentImpl.AnimationType.TOP_BOTTOM) {
            transaction.setCustomAnimations(
                    R.anim.slide_down_in, R.anim.slide_up_out,
                    R.anim.slide_up_in,
                    R.anim.slide_down_out);
        } else if (animType == BaseFragmentImpl.AnimationType.NAV_ANIM) {
            transaction.setCustomAnimations(
                    R.anim.none, R.anim.none,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
            );

        }


        transaction.replace(id, newFragment, fragTag);
        // Every entry is named after the activity class, so the name does not tell entries apart.
        transaction.addToBackStack(tag);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost of losing it if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment(int id) {
        // Refreshes the shared manager so the lookup uses this activity's fragments.
        mFragmentManager = this.getSupportFragmentManager();
        return mFragmentManager.findFragmentById(id);
    }

    /**
     * check whether the two views are same
     *
     * @param currentFrag the fragment currently shown
     * @param newFragment the fragment to be shown
     * @return true if both fragments show the same content
     */
    public boolean isSameFragment(Fragment currentFrag, Fragment newFragment) {
        // HomeFragment counts as the same only when the classes are equal. For the listed screen
        // types only the "title" arguments are compared and the class of the new fragment is
        // ignored, so an OutputFragment titled "Cabin" matches any new fragment titled "Cabin". A
        // null current fragment, any other type or a null new title gives false.
        boolean same = false;
        Bundle bundle = newFragment.getArguments();

        if (currentFrag != null) {
            if (currentFrag instanceof HomeFragment) {
                if (currentFrag.getClass().equals(newFragment.getClass())) {
                    same = true;
                }
            } else if (currentFrag instanceof OutputFragment
                    || currentFrag instanceof GenericScreenFragmentTablet
                    || currentFrag instanceof GenericScreenFragment
                    || currentFrag instanceof SourcesFragment
                    || currentFrag instanceof MediaFragment
            ) {
                String title = (String) bundle.get("title");
                String cmpTitle = (String) currentFrag.getArguments().get("title");
                if (title != null && title.equals(cmpTitle))
                    return true;
            }
        }
        return same;

    }

    public void clearBackStack() {
        // popBackStack is asynchronous, so the entry count does not drop during the loop and one
        // pop is queued per entry; removeAllFragments then pops everything inclusively as well.
        mFragmentManager = this.getSupportFragmentManager();
        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
            mFragmentManager.popBackStack();
        }
        this.removeAllFragments();
    }

    public boolean popBackStackImmediate() {

        // Pops synchronously and returns whether anything was popped.
        return mFragmentManager.popBackStackImmediate();
    }

    public void removeAllFragments() {
        mFragmentManager = this.getSupportFragmentManager();
        // The fragment tagged "Output" is cast to OutputDialogFragment and dismissed first,
        // because a dialog fragment is not removed by the back-stack pop.
        OutputDialogFragment dialogFragment = (OutputDialogFragment) mFragmentManager.findFragmentByTag("Output");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Delivered by the Otto bus only between onResume and onPause, while this activity is
     * registered.
     */
    @Subscribe
    public void onCommandEvent(final CommandEvent event) {

        switch (event.cmd) {
            case INIT_AGAIN:
                Log.info("CabinRemote", "BaseActivity INIT_AGAIN");
                // Ignored unless the UI is in the foreground; other activities hand over to a
                // fresh SplashActivity task, and the splash itself asks for initialisation by
                // posting START_INIT.
                if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                    if (getClass() != SplashActivity.class) {
                        Log.info(BaseActivityImpl.class.getSimpleName(), "Starting Splash Activity...");
                        final Intent intent = new Intent(this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        EventBus.postCommand(this, Command.START_INIT);
                    }
                }
                break;

            case RESUME_APP_GUI: {
                // The stored message is cleared first so a later onResume does not show the
                // overlay again.
                CabinRemote.getApp().setConnectionLostMessage(null);
                hideConnectionLostView();
            }
                break;


            // Both commands are handled the same way, and event.args must be a
            // ConnectionLostMessage; it is stored before showing so that it survives into the next
            // activity's onResume.
            case SHOW_WIFI_LOST_SCREEN:
            case SYSTEM_LOAD_IN_PROGRESS:
                Log.info(BaseActivityImpl.class.getSimpleName(), "AppState " + CabinRemote.getApp().getAppStatus() + " Received " + event.cmd);
                CabinRemote.getApp().setConnectionLostMessage((ConnectionLostMessage) event.args);
                showConnectionLostView((ConnectionLostMessage) event.args);
                break;
        }
    }


    /* ###################################################
     * Connection Lost Screen
     */

    private View prepareConnectionLostScreen(ConnectionLostMessage msg) {
        // Each control is set from a message flag. Hidden controls use INVISIBLE rather than GONE,
        // so the overlay layout keeps its positions, and click listeners are attached only when
        // the control is shown.
        final View view = getConnectionLostView();
        if (view != null) {
            final TextView tvConnectionMessage = (TextView) view.findViewById(R.id.tv_connection_message);
            tvConnectionMessage.setText(Localization.localize(msg.message));

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.waiting_connection_progress);

            if (msg.needProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }

            final Button resetButton = (Button) view.findViewById(R.id.tv_reset_button_text);

            if (msg.needRest) {
                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is set to UNINITIALIZED before RESTART_CLEAN is posted, so
                        // the status is already updated when that command is handled.
                        CabinRemote.getApp().setAppStatus(AppStatus.UNINITIALIZED);

                        // Inside the anonymous listener, this is the listener object, and it is
                        // passed to the bus as the sender.
                        EventBus.postCommand(this, Command.RESTART_CLEAN);
                        hideConnectionLostView();
                    }
                });
                resetButton.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.INVISIBLE);
            }

            final TextView tvExtraMessage = (TextView) view.findViewById(R.id.tv_connection_extra_message);
            if (msg.extraMesssage != null) {
                tvExtraMessage.setText(Localization.localize(msg.extraMesssage));
                tvExtraMessage.setVisibility(View.VISIBLE);

            } else {
                // ensure hidden
                tvExtraMessage.setVisibility(View.INVISIBLE);
            }

            // Cancel
            final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvCancel.setTextColor(Color.parseColor("#0078FF"));

            if (msg.needCancelBtn) {
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EventBus.postCommand(this, Command.ZONE_AUTHENTICATION_CANCEL);
                        hideConnectionLostView();
                    }
                });
                tvCancel.setVisibility(View.VISIBLE);

            } else {
                tvCancel.setVisibility(View.INVISIBLE);
            }

            // ExpiredCancel
            final TextView tvExpiredCancel = (TextView) view.findViewById(R.id.tv_expired_cancel);
            tvExpiredCancel.setTextColor(Color.parseColor("#0078FF"));

            // Expired-cancel posts the same ZONE_AUTHENTICATION_CANCEL command as the cancel
            // control and hides the overlay the same way.
            if (msg.needExpiredCancelBtn) {
                tvExpiredCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EventBus.postCommand(this, Command.ZONE_AUTHENTICATION_CANCEL);
                        hideConnectionLostView();
                    }
                });
                tvExpiredCancel.setVisibility(View.VISIBLE);

            } else {
                tvExpiredCancel.setVisibility(View.INVISIBLE);
            }

            // Restart
            final TextView tvRestart = (TextView) view.findViewById(R.id.tv_restart);
            tvRestart.setTextColor(Color.parseColor("#0078FF"));

            if (msg.needRestartBtn) {

                tvRestart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CabinRemote.getApp().setAppStatus(AppStatus.UNINITIALIZED);

                        EventBus.postCommand(this, Command.RESTART_CLEAN);
                        hideConnectionLostView();
                    }
                });
                tvRestart.setVisibility(View.VISIBLE);

            } else {
                tvRestart.setVisibility(View.INVISIBLE);
            }

            // Found through the activity's findViewById, so the activity layout must contain
            // tv_run_demo; the touch listener is replaced every time the overlay is prepared.
            mTvRunDemo = (TextView) findViewById(R.id.tv_run_demo);
            mTvRunDemo.setTextColor(Color.parseColor("#0078FF"));
            mTvRunDemo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Press darkens the text, release opens the demo picker and cancel restores
                    // the colour; after a release the colour is restored only when a demo is
                    // picked. Returning true consumes every event, so no click listener on this
                    // view fires.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mTvRunDemo.setTextColor(getResources().getColor(R.color.DarkBlue));
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            showPopupForDemoMode();
                        }
                        break;
                        case MotionEvent.ACTION_CANCEL: {
                            mTvRunDemo.setTextColor(Color.parseColor("#0078FF"));
                            break;
                        }
                        default:
                            break;
                    }
                    return true;

                }
            });
            if (msg.needRunDemo) {
                mTvRunDemo.setVisibility(View.VISIBLE);

            } else {
                mTvRunDemo.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Shows the prepared overlay with a fade-in, marks it visible and, if the message asks for it,
     * schedules an automatic clean restart.
     */
    private void showConnectionLostView(ConnectionLostMessage msg) {

        final View connectionLostView = prepareConnectionLostScreen(msg);
        if (connectionLostView != null) {

            // Consume all touches so the views below are not reachable
            connectionLostView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    // Stops the parent from intercepting the gesture, and returning true swallows
                    // it, so views under the overlay receive no touches.
                    connectionLostView.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });


            getConnectionLostView().setVisibility(View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            connectionLostView.startAnimation(fadeIn);

            mIsConnectionScreenVisible = true;
            // Clearing earlier callbacks restarts the countdown: a message at 0 s and another at 3
            // s lead to one restart at 8 s rather than two.
            if (msg.needAutoRestart) {
                // restart automatically after a short delay and hide the connection screen
                mAutoRestartHandler.removeCallbacksAndMessages(null);
                mAutoRestartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CabinRemote.getApp().setAppStatus(AppStatus.UNINITIALIZED);

                        EventBus.postCommand(this, Command.RESTART_CLEAN);
                        hideConnectionLostView();
                    }
                }, 5000);
            }

        }
    }

    public void hideConnectionLostView() {
        // The auto restart is cancelled and the stored message is cleared even when the overlay
        // view is null.
        mAutoRestartHandler.removeCallbacksAndMessages(null);
        CabinRemote.getApp().setConnectionLostMessage(null);

        final View view = getConnectionLostView();
        if (view != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The view is set to GONE only once the fade-out ends, so it stays drawn
                    // during the animation.
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(fadeOut);
            // Cleared at once, not at the end of the animation, so the back key works again while
            // the overlay is still fading out.
            mIsConnectionScreenVisible = false;
        }
    }

    /* ###################################################
     * Connection Lost Screen  - END
     */


    public boolean isTablet() {
        // Masks the screen-size bits of the configuration; LARGE or XLARGE counts as a tablet,
        // while SMALL and NORMAL do not.
        return (getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Filled by getLCPfromAssets and shown as the demo picker list.
     */
    String[] files;

    @SuppressLint("NewApi")
    public void showPopupForDemoMode() {
        // The asset list is read again each time the picker opens.
        getLCPfromAssets();
        Log.info(TAG, " FILES ::" + files);

        AlertDialog.Builder alertDialogBuilder = null;
        if (isTablet()) {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogListThemeForTab);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogListTheme);
        }
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.customlist_demomode, null);
        alertDialogBuilder.setView(dialogView);

        //add Title
        DialogTitle dialogtitle = new DialogTitle(BaseActivityImpl.this);
        dialogtitle.setText("Select Aircraft");
        dialogtitle.setTextColor(Color.parseColor("#ffffff"));
        dialogtitle.setGravity(Gravity.CENTER);
        dialogtitle.setTextSize(22);
        dialogtitle.setPadding(0, 32, 0, 20);
        alertDialogBuilder.setCustomTitle(dialogtitle);

        final ListView lv = (ListView) dialogView.findViewById(R.id.listViewPop);
        // Instance of ArrayAdapter Class
        final ArrayAdapter adapter = new ArrayAdapter
                (this, R.layout.textcenter, R.id.textItem, files);
        lv.setAdapter(adapter);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // Names without ".xml" get it appended, so "Light Business Jet" becomes "Light
                // Business Jet.xml", and names already containing it are kept as they are; the
                // static config name is set before START_DEMO is posted and the splash is started.
                String filename = (String) adapter.getItem(position);
                if (!filename.contains(".xml")) {
                    CabinRemote.CONFIG_FILE_NAME = (String) adapter.getItem(position) + ".xml";
                } else
                    CabinRemote.CONFIG_FILE_NAME = (String) adapter.getItem(position);
                mTvRunDemo.setTextColor(Color.parseColor("#0078FF"));
                EventBus.postCommand(this, Command.START_DEMO);

                hideConnectionLostView();
                Intent intent = new Intent(BaseActivityImpl.this.getApplicationContext(), SplashActivity.class);
                startActivity(intent);

                // This dismisses the local dialog created in this method, not the dialog field.
                dialog.dismiss();
            }

        });

        dialog.show();
    }


    // Get xmls from assets
    private void getLCPfromAssets() {
        // If listing the assets throws, files keeps this empty array and the picker shows no
        // entries.
        files = new String[0];
        AssetManager assetManager = getAssets();
        try {
            files = assetManager.list("");
            List<String> filesToBeRemoved = new ArrayList<>();
            List<String> fileList = new ArrayList<String>(Arrays.asList(files));

            for (int i = 0; i < fileList.size(); i++) {
                String valueString = fileList.get(i);
                // The test is a substring match, so any name containing ".xml" anywhere is kept
                // and every other asset name is dropped.
                if (!valueString.contains(".xml")) {
                    filesToBeRemoved.add(valueString);
                }
            }
            fileList.removeAll(filesToBeRemoved);

            // Only the four known names lose their extension; other XML names stay as they are, so
            // ["Heavy Business Jet.xml", "fonts", "custom.xml"] becomes ["Heavy Business Jet",
            // "custom.xml"].
            for (int i = 0; i < fileList.size(); i++) {
                String valueString = fileList.get(i);
                switch (valueString) {
                    case "RemoteConfiguration.xml":
                        fileList.set(i, "RemoteConfiguration");
                        break;
                    case "Light Business Jet.xml":
                        fileList.set(i, "Light Business Jet");
                        break;
                    case "Heavy Business Jet.xml":
                        fileList.set(i, "Heavy Business Jet");
                        break;
                    case "VVIP Business Jet.xml":
                        fileList.set(i, "VVIP Business Jet");
                        break;
                    default:
                        break;
                }
            }
            files = new String[fileList.size()];
            files = fileList.toArray(files);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static BaseActivityImpl getInstance() {
        // May return null before any activity has been created, and nothing clears it once set.
        return baseContext;
    }


}
