/*
 * Shows first-run coach marks as a full-screen overlay window above the app and records in app
 * preferences which ones the user has dismissed. checkAndShowCoachMark picks a table of
 * highlighted view ids from the fragment's type and quick-access layout, and CoachMarkImageManager
 * prepares the image and text views. initializeCoachMark then adds a ShowcaseView plus those views
 * to the WindowManager when overlay permission and the instructions preference allow it, or may
 * ask for permission through a dialog instead. Lifting a finger on the overlay fades it out,
 * detaches it and stores true under the key in addToPref. One instance is kept in a static field
 * and rebound to the current activity.
 */
package com.galtebex.venue.cabinremote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeSettingsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeSettingsFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.showcase.CoachMarkImageManager;
import com.galtebex.venue.cabinremote.ui.showcase.ShowcaseView;

import java.util.ArrayList;

/**
 * Per-instance state (coachMarkVisible, mCoachMarkView, addToPref) tracks the current overlay. The
 * permission flow lives in two preferences and in the static settingsMessageShown.
 */
public class CoachMarkManager {

    /**
     * Process-wide instance handed out by getInstance; removeCoachMarkInstance and
     * resetCoachMarkShownFlags null it so the next getInstance builds a fresh one.
     */
    private static CoachMarkManager mCoachMarkManager;
    /**
     * Used for the permission dialog, for starting the settings screen and by each new
     * ShowcaseView; getInstance replaces it when called with a different activity.
     */
    private Activity mActivity;

    static final int ENABLE_SCREEN_OVERLAY_SETTINGS = 3;

    /**
     * Static, so it outlives instances: once the permission dialog has been shown,
     * initializeCoachMark skips it until showSettingsCoachMark sets this back to false.
     */
    private  static boolean settingsMessageShown;

    /**
     * Each key holds true once the user has dismissed that screen's coach mark; hasCoachMarkShown
     * reads it with false as default.
     */
    private static final String PREF_KEY_HOME_COACH_SHOWN = "coachmark_home_shown";
    private static final String PREF_KEY_SOURCE_COACH_SHOWN = "coachmark_source_shown";
    /**
     * Same key as the sources screen, so dismissing either the sources or the media coach mark
     * marks both as shown.
     */
    private static final String PREF_KEY_MEDIA_COACH_SHOWN = PREF_KEY_SOURCE_COACH_SHOWN;
    private static final String PREF_KEY_MORE_COACH_SHOWN = "coachmark_more_shown";

    private boolean coachMarkVisible;//true while the coach mark overlay is attached to the window
    /**
     * Written to preferences only from the touch listener, so if the overlay never attaches, the
     * stored flag stays false.
     */
    private String addToPref;//last shown coachmark
    /**
     * Shape codes stored as the second element of each showcase row.
     */
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_SEMICIRCLE = 2;

    /**
     * Each row is {view id, shape}, and setShowcaseView receives the whole table. The BottomQA
     * variants add the centre footer item and are chosen when the fragment reports its
     * quick-access bar at the bottom.
     */
    private final int homeFragmentShowcaseViewIdBottomQA[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}, {R.id.linerLayout_footer_center, SHAPE_SEMICIRCLE}};
    private final int homeFragmentShowcaseViewId[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}};
    private final int sourceFragmentShowcaseViewId[][] = {
            {R.id.linerLayout_footer_right, SHAPE_SEMICIRCLE}};
    private final int mediaFragmentShowcaseViewId[][] = {
            {R.id.iv_app_settings, SHAPE_SEMICIRCLE}};
    private final int outPutFragmentShowcaseViewId[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}, {R.id.actionbar_top_right, SHAPE_CIRCLE}, {R.id.iv_actionbar_back, SHAPE_CIRCLE}};

    private final int outPutFragmentShowcaseViewIdBottomQA[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}, {R.id.actionbar_top_right, SHAPE_CIRCLE}, {R.id.iv_actionbar_back, SHAPE_CIRCLE}, {R.id.linerLayout_footer_center, SHAPE_SEMICIRCLE}};
    private final int settingsFragmentShowcaseViewId[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}, {R.id.actionbar_top_right, SHAPE_CIRCLE}, {R.id.iv_actionbar_back, SHAPE_CIRCLE},};
    private final int settingsFragmentShowcaseViewIdBottomQA[][] = {
            {R.id.tv_contex_name, SHAPE_SEMICIRCLE}, {R.id.actionbar_top_right, SHAPE_CIRCLE}, {R.id.iv_actionbar_back, SHAPE_CIRCLE}, {R.id.linerLayout_footer_center, SHAPE_SEMICIRCLE}};


    /**
     * Application context, used for resources, the window manager, the image manager and the
     * overlay container views.
     */
    private final Context mContext;
    private final ResourceManager mResoureManager;
    /**
     * Root overlay passed to the window manager; set by getViewForCoachMark and nulled when the
     * fade-out in removeCoachMark ends.
     */
    private FrameLayout mCoachMarkView;
    private CoachMarkImageManager coachMarkImageManager;
    private final WindowManager mWindowManager;
    private RelativeLayout imageandTextHolder;
    private ShowcaseView coachMarkImageView;

    public CoachMarkManager(Activity activity) {
        mContext = CabinRemote.getApp();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mResoureManager = CabinRemote.getResourceManager();
        coachMarkImageManager = new CoachMarkImageManager(mContext, mResoureManager);
        mActivity = activity;
    }

    /**
     * Lazily creates the shared instance. A later call with another activity only swaps mActivity,
     * so other state, such as coachMarkVisible and any attached overlay, carries over.
     */
    public static CoachMarkManager getInstance(Activity activity) {

        if (mCoachMarkManager == null) {
            mCoachMarkManager = new CoachMarkManager(activity);
        } else if (mCoachMarkManager.mActivity != activity) {
            mCoachMarkManager.mActivity = activity;
        }

        return mCoachMarkManager;
    }

    public static void removeCoachMarkInstance() {
        mCoachMarkManager = null;
    }

    /**
     * Clears only the home and generic-screen flags, so the shared sources/media flag keeps its
     * stored value. Dropping the instance makes the next getInstance start without overlay state.
     */
    public static void resetCoachMarkShownFlags() {
        CabinRemote.getApp().putPrefBoolean(PREF_KEY_HOME_COACH_SHOWN, false);
        CabinRemote.getApp().putPrefBoolean(PREF_KEY_MORE_COACH_SHOWN, false);

        mCoachMarkManager = null;
    }

    /**
     * Does nothing while an overlay is up. Otherwise the first matching instanceof branch decides
     * the key and view table. GenericScreen and Output fragments that are also node-type settings
     * fragments get no mark.
     */
    public void checkAndShowCoachMark(BaseFragmentImpl fragment) {
        if (coachMarkVisible)
            return;
        if (fragment instanceof HomeFragment) {
            if (!hasCoachMarkShown(PREF_KEY_HOME_COACH_SHOWN)) {
                coachMarkImageManager.setHomeScreenCoachImage(fragment);
                if (fragment.isQuickAccessAtBottom()) {
                    showCoachMark(fragment, homeFragmentShowcaseViewIdBottomQA);
                }else {
                    showCoachMark(fragment, homeFragmentShowcaseViewId);
                }
                // Remembered for the touch listener; the preference itself is not written here.
                addToPref = PREF_KEY_HOME_COACH_SHOWN;
            }
        } else if (fragment instanceof GenericScreenFragment || fragment instanceof OutputFragment || fragment instanceof GenericScreenFragmentTablet) {
            // not showing more coachmark in GLOBAL NODE Setting
            if (!(fragment instanceof GenericNodeTypeSettingsFragment) &&  !(fragment instanceof GenericNodeTypeSettingsFragmentTablet)) {
                if (!hasCoachMarkShown(PREF_KEY_MORE_COACH_SHOWN)) {
                    coachMarkImageManager.setGenericScreenCoachImage(fragment);

                    if (fragment.isQuickAccessAtBottom()) {
                        showCoachMark(fragment, outPutFragmentShowcaseViewIdBottomQA);
                    } else {
                        showCoachMark(fragment, outPutFragmentShowcaseViewId);
                    }

                    addToPref = PREF_KEY_MORE_COACH_SHOWN;
                }
            }
        } else if (fragment instanceof SourcesFragment) {
            if (!hasCoachMarkShown(PREF_KEY_SOURCE_COACH_SHOWN)) {
                // Branches on the parity of the first node count: 5 passes false to showCoachMark,
                // 4 passes true, and 0 shows nothing but still sets addToPref below.
                int sourceNodeSize = ((SourcesFragment) fragment).calculateFirstNodeSize();
                if (sourceNodeSize > 0 && isOdd(sourceNodeSize))
                    showCoachMark(fragment, false);
                else if (sourceNodeSize > 0 && !isOdd(sourceNodeSize))
                    showCoachMark(fragment, true);

                addToPref = PREF_KEY_SOURCE_COACH_SHOWN;
            }
        } else if (fragment instanceof MediaFragment) {
            if (!hasCoachMarkShown(PREF_KEY_MEDIA_COACH_SHOWN)) {
                coachMarkImageManager.setMediaScreenCoachImage(fragment);
                showCoachMark(fragment, mediaFragmentShowcaseViewId);
                addToPref = PREF_KEY_MEDIA_COACH_SHOWN;
            }
        }

    }

    /**
     * Any nonzero remainder counts as odd, so negative odd numbers such as -3 (remainder -1) also
     * return true.
     */
    private boolean isOdd(int num) {
        return num % 2 == 0 ? false : true;
    }

    /**
     * Ignores the shown flags, unlike checkAndShowCoachMark. It turns on both the instructions and
     * permission-message preferences and lets the dialog appear again before showing the settings
     * table. addToPref keeps whatever the previous call set.
     */
    public void showSettingsCoachMark(BaseFragmentImpl fragment) {
        settingsMessageShown = false;

        showOnScreenInstructionsPermissionMessage();
        showOnScreenInstructions();

        coachMarkImageManager.setSettingsScreenCoachImage(fragment);
        if(fragment.isQuickAccessAtBottom()){
            showCoachMark(fragment, settingsFragmentShowcaseViewIdBottomQA);
        }
        else{
            showCoachMark(fragment, settingsFragmentShowcaseViewId);
        }
    }

    /**
     * initializeCoachMark creates a new ShowcaseView each time; setShowcaseView and show then run
     * on it even when no window was added, for example when the permission dialog appeared
     * instead.
     */
    private void showCoachMark(BaseFragmentImpl fragment, final int[][] showcaseViewId) {
        if (coachMarkVisible)
            return;
        initializeCoachMark();
        coachMarkImageView.setShowcaseView(showcaseViewId, fragment);
        coachMarkImageView.show();
    }


    /**
     * The boolean decides whether the highlight is pulled left from the horizontal screen centre
     * before the overlay is built.
     */
    private void showCoachMark(BaseFragmentImpl fragment, boolean isOddSource) {
        if (coachMarkVisible)
            return;
        float width = 0;
        float height = 0;
        int margin = 0;

        if (fragment instanceof SourcesFragment) {
            width = getSourceFragmentNodeXDimens();
            height = getSourceFragmentNodeYDimens();

            margin = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
            if(isOddSource) {
                // Example: on a 1080 px wide screen, width starts at 540; with a 300 px button and
                // 20 px spacing it becomes 540 - (150 + 10) = 380.
                width -= ((SourcesFragment)fragment).getButtonWidth()/2 + margin/2;
            }

            // The image manager gets the final position before initializeCoachMark, because
            // getViewForCoachMark reads the image manager's view list while building the overlay.
            coachMarkImageManager.setSourceSCreenCoachImage(width, height, fragment);
            initializeCoachMark();
            // When CabinDesk.isStdRole is true, the computed position is not passed to the
            // showcase view; only the view table below is.
            if(!CabinDesk.isStdRole) {
                coachMarkImageView.setShowCasePosition(width, height);
            }
            coachMarkImageView.setShowcaseView(sourceFragmentShowcaseViewId, fragment);
        }

        coachMarkImageView.show();
    }

    /**
     * Vertical target in pixels: the sum of the header, grid header, one button row and an
     * adjustment dimension, each resolved to whole pixels.
     */
    private float getSourceFragmentNodeYDimens() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.header_height)
                + mContext.getResources().getDimensionPixelSize(R.dimen.grid_header_height_ent)
                + mContext.getResources().getDimensionPixelSize(R.dimen.button_item_height)
                + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment);
    }

    /**
     * Integer division happens before widening to float, so an odd width such as 1081 gives 540.
     */
    private float getSourceFragmentNodeXDimens() {
        return mContext.getResources().getDisplayMetrics().widthPixels/2;
    }

    /**
     * Builds a full-screen, non-focusable, translucent overlay. The window type is
     * TYPE_APPLICATION_OVERLAY from Android O on, where apps cannot add TYPE_SYSTEM_ALERT windows.
     */
    private void initializeCoachMark() {
        int layoutFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        //TODO optimize: reuse already created layout params
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        coachMarkImageView = new ShowcaseView(mContext,mActivity);

        /* The SYSTEM_ALERT_WINDOW permission is automatically granted for all apps installed with Android version under was Marshmallow,
         But in Marshmallow and above user manually need to grant this permission so checking Android versions bellow Marshmallow for addView
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The instructions preference defaults to false, so nothing is attached until
            // showOnScreenInstructions has stored true.
            if (canShowScreenInstructions()) {
                mWindowManager.addView(getViewForCoachMark(), params);
                coachMarkVisible = true;
            }
        } else if (Settings.canDrawOverlays(mContext) && canShowScreenInstructions()) {
            mWindowManager.addView(getViewForCoachMark(), params);
            coachMarkVisible = true;
        } else if (canShowScreenInstructionsPermissionMessage() && !settingsMessageShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.overlay_permission_popup_body)
                    .setTitle(R.string.overlay_permission_popup_tittle)
                    .setNegativeButton(R.string.overlay_permission_popup_cancel_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Cancel turns off both preferences, so later calls attach
                                    // nothing and show no dialog until showSettingsCoachMark turns
                                    // them back on.
                                    skipOnScreenInstructionsPermissionMessage();
                                    hideOnScreenInstructions();
                                }
                            })
                    .setPositiveButton(R.string.overlay_permission_popup_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // OK turns both preferences on before opening the system
                            // overlay-permission screen. Nothing is attached here, so a mark
                            // appears only on a later call once permission is granted.
                            showOnScreenInstructions();
                            showOnScreenInstructionsPermissionMessage();

                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            mActivity.startActivityForResult(intent, 0);

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            settingsMessageShown = true;
        }

    }

    /**
     * Layers the showcase view under a holder for the image and text views. Each view is first
     * detached from its old parent, since adding a view that already has a parent throws
     * IllegalStateException.
     */
    private View getViewForCoachMark() {
        mCoachMarkView = new FrameLayout(mContext);
        mCoachMarkView.setOnTouchListener(onTouchListener);

        FrameLayout.LayoutParams coachMarkViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coachMarkImageView.setLayoutParams(coachMarkViewParams);
        mCoachMarkView.addView(coachMarkImageView);

        imageandTextHolder = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageandTextHolder.setLayoutParams(relativeParams);
        ArrayList<RelativeLayout> imageList = coachMarkImageManager.getRelativeList();
        if(imageList != null && imageList.size() > 0) {
            for (RelativeLayout view : imageList) {
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                imageandTextHolder.addView(view);
            }
        }
        mCoachMarkView.addView(imageandTextHolder);

        return mCoachMarkView;
    }

    private void skipOnScreenInstructionsPermissionMessage() {
        CabinRemote.getApp().putPrefBoolean("showOnScreenInstructionsPermissionMessage", false);
    }

    private void showOnScreenInstructionsPermissionMessage() {
        CabinRemote.getApp().putPrefBoolean("showOnScreenInstructionsPermissionMessage", true);
    }

    private boolean canShowScreenInstructionsPermissionMessage() {
        return CabinRemote.getApp().getPrefBoolean("showOnScreenInstructionsPermissionMessage", true);
    }


    private void hideOnScreenInstructions() {
        CabinRemote.getApp().putPrefBoolean("showOnScreenInstructions", false);
    }

    private void showOnScreenInstructions() {
        CabinRemote.getApp().putPrefBoolean("showOnScreenInstructions", true);
    }

    private boolean canShowScreenInstructions() {
        return CabinRemote.getApp().getPrefBoolean("showOnScreenInstructions", false);
    }

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift dismisses the overlay and stores addToPref as true; other
            // actions pass through untouched.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                removeCoachMark();
                addSharedPref(addToPref, true);
                return false;
            }
            return false;//touch is not consumed
        }
    };


    /**
     * Fades the showcase view out over 200 ms and tears down in the end callback. The window is
     * removed only if it was added, while mCoachMarkView and the image list are cleared either
     * way.
     */
    public void removeCoachMark() {
        if (mCoachMarkView == null) {
            return;
        }
        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                if (coachMarkVisible) {
                    coachMarkImageView.hide();
                    if(imageandTextHolder!= null) {
                        imageandTextHolder.removeAllViews();
                    }
                    // Clearing coachMarkVisible here lets checkAndShowCoachMark and showCoachMark
                    // proceed again; both return early while it is true.
                    mWindowManager.removeView(mCoachMarkView);
                    coachMarkVisible = false;
                }
                mCoachMarkView = null;
                coachMarkImageManager.clearImageLsit();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
        coachMarkImageView.startAnimation(animation);
    }

    private void addSharedPref(String key, boolean value) {
        CabinRemote.getApp().putPrefBoolean(key, value);
    }

    /**
     * With the default of false, a screen with no stored flag counts as not yet shown.
     */
    private boolean hasCoachMarkShown(String key) {
        return CabinRemote.getApp().getPrefBoolean(key, false);
    }

    public boolean isCoachMarkShowing() {
        return coachMarkVisible;
    }
}
