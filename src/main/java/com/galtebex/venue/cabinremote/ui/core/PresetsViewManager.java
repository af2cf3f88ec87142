/*
 * Shows a presets grid as an overlay window under the activity's header, which slides down into
 * view and slides back up out of view. createPresetView inflates the panel, backs its grid with a
 * PresetsAdapter and adds a FrameLayout container to the WindowManager. showPresetView animates
 * the panel's scrollY from mAnimTop down to 0, and hidePresetView animates it back and hides the
 * views when the slide ends. The footer touch listener lets the user drag the panel by scrolling
 * it; on release it either closes the panel or snaps it open. setActivity must be called before
 * the first show, because building the window reads the activity's content view and drawer.
 */
package com.galtebex.venue.cabinremote.ui.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.PresetsAdapter;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * A singleton class which provides drag down Show More view
 */
public class PresetsViewManager implements Animation.AnimationListener {

    /**
     * Created lazily by getInstance and reused afterwards, so the activity, adapter and window
     * state carry over between shows.
     */
    private static PresetsViewManager mPresetViewManager;

    private Activity mActivity;

    private PresetsAdapter mPresetsAdapter;

    private DrawerLayout mDrawerLayout;

    /**
     * Set true as soon as showing starts and false as soon as hiding starts, before either
     * animation finishes; showPresetView rebuilds the window only while this is false.
     */
    private boolean mIsPresetsOn;

    private View mPresetView;

    private FrameLayout mPresetContainer;

    /**
     * Scroll offset at which the panel is fully out of view, equal to the content height minus the
     * header height; scrollY runs from 0 (open) to this value (hidden).
     */
    private int mAnimTop;

    private ImageView mFooterbar;

    private final Context mContext;

    private final LayoutInflater mInflater;

    private final WindowManager mWindowManager;

    private final ResourceManager mResourceManager;

    protected int threshold;

    /**
     * Raw screen Y of the previous footer touch event, updated on every move so that each move
     * scrolls only by the step since the last event.
     */
    protected float dY;

    protected int diffY;

    /**
     * Direction codes chosen from the last move and read by touchEventUp: SLIDE_UP closes the
     * panel and SLIDE_DOWN snaps it fully open.
     */
    private final int SLIDE_UP = 1;

    private final int SLIDE_DOWN = 2;

    private ColorSetting mColorSetting;

    private ConfigManager mConfigManager;

    public static PresetsViewManager getInstance() {
        if (mPresetViewManager == null) {
            mPresetViewManager = new PresetsViewManager();
        }
        return mPresetViewManager;
    }


    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // This value persists across gestures, so a tap with no move reuses the previous gesture's
        // direction; before any move it is SLIDE_UP, which closes the panel.
        private int slideDirection = SLIDE_UP;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mResourceManager.setImageBitmap(mFooterbar, "handle_flat", ImageKind.ICON);
                    // The handle shows its flat image while being dragged and switches back to the
                    // caret on release or cancel.
                    dY = ev.getRawY();
                    threshold = mPresetContainer.getHeight() * 0;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The value is positive when the finger moved up. For example, with scrollY at
                    // 100, a finger moving from 500 to 480 gives diffY 20 and scrollY 120, pushing
                    // the panel further up; a step that would reach 0 or mAnimTop is skipped.
                    diffY = (int) (dY - ev.getRawY());
                    if (mPresetView.getScrollY() + diffY > 0
                            && mPresetView.getScrollY() + diffY < mAnimTop) {
                        mPresetView.scrollBy(0, diffY);
                    }
                    // A move with no change in Y counts as upward.
                    if (dY < ev.getRawY()) {
                        slideDirection = SLIDE_DOWN;
                    } else {
                        slideDirection = SLIDE_UP;
                    }
                    dY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mResourceManager.setImageBitmap(mFooterbar, "handle_caret", ImageKind.ICON);
                    // A cancel is handled like a release, so the panel is not left half dragged.
                    touchEventUp(slideDirection);
                    return true;
                case MotionEvent.ACTION_UP:
                    mResourceManager.setImageBitmap(mFooterbar, "handle_caret", ImageKind.ICON);
                    touchEventUp(slideDirection);
                    return true;
            }
            return false;
        }
    };

    private PresetsViewManager() {
        // Every member here comes from the application object, so no Activity is held until
        // setActivity is called.
        mContext = CabinRemote.getApp();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mResourceManager = CabinRemote.getResourceManager();
        mConfigManager = CabinRemote.getApp().getConfigManager();
    }

    /**
     * A private method which creates the presets view and adds it to the window
     */
    private void createPresetView(final View view) {

        // This throwaway button is inflated only to measure its width, which becomes the grid's
        // column width.
        final View sampleButton = mInflater.inflate(R.layout.button_preset_layout, null);
        mPresetView = mInflater.inflate(R.layout.preset_drop_down, null);
        mFooterbar = (ImageView) mPresetView.findViewById(R.id.preset_handle);
        TextView title = (TextView) mPresetView.findViewById(R.id.preset_title);
        title.setText(Localization.localize(CabinDesk.getInst().getExtraNodes().getTitle()));
        title.setBackgroundColor(mConfigManager.getAppSettings().getSlidePanelBg());
        title.setTextColor(Color.WHITE);
        GridView presetsGridView = (GridView) mPresetView.findViewById(R.id.drop_down_preset_grid);
        RelativeLayout footerBar = (RelativeLayout) mPresetView.findViewById(R.id.preset_footer);
        footerBar.setBackgroundColor(mConfigManager.getAppSettings().getSlidePanelBg());
        footerBar.setOnTouchListener(onTouchListener);
        mResourceManager.setImageBitmap(mFooterbar, "handle_caret", ImageKind.ICON);
        presetsGridView.setColumnWidth(getViewWidth(sampleButton));
        if (mPresetsAdapter == null)
            mPresetsAdapter = new PresetsAdapter(mContext, CabinDesk.getInst().getExtraNodes(), true);
        // mActivity must already be set. The drawer and the content view size below are read from
        // it, and the content view must be laid out, or its height reads 0.
        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mPresetsAdapter.setColorSettings(mColorSetting);
        mPresetsAdapter.fillBgColor(true);
        presetsGridView.setAdapter(mPresetsAdapter);
        presetsGridView.setBackgroundColor(mConfigManager.getAppSettings().getSlidePanelBg());
        int title_height = mContext.getResources().getDimensionPixelSize(R.dimen.header_height);
        int footer_handle_height = mContext.getResources().getDimensionPixelSize(R.dimen.footer_height);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        View contentView = mActivity.getWindow().findViewById(android.R.id.content);
        // The window fills the content area below the header. For example, a 1200 px content view
        // with a 100 px header gives an 1100 px window at y 100, and mAnimTop is also 1100.
        params.height = contentView.getHeight() - title_height;
        params.width = contentView.getWidth();
        params.x = 0;
        params.y = title_height;
        mAnimTop = contentView.getHeight() - title_height;
        // The window from an earlier call is removed first, so repeated creation replaces the
        // overlay instead of stacking a new one.
        if (mPresetContainer != null) {
            mWindowManager.removeView(mPresetContainer);
        }
        mPresetContainer = new FrameLayout(mContext);
        // The panel is shorter than the window by the footer handle height, which leaves that
        // strip of the container uncovered.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, params.height - footer_handle_height);
        mWindowManager.addView(mPresetContainer, params);
        mPresetContainer.addView(mPresetView, panelParams);
        // A click on the container itself closes the panel.
        mPresetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePresetView();
            }
        });
        // The panel starts hidden; showPresetView makes it visible and animates it in.
        mPresetView.setVisibility(View.GONE);
    }

    /**
     * This method enables user to show the presets views on their device
     */
    public void showPresetView(View view) {
        if (!mIsPresetsOn) {
            createPresetView(view);
        }
        // The navigation drawer stays locked closed while the panel is up; hidePresetView unlocks
        // it.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // The grid is refreshed on every call, including when the panel is already open.
        mPresetsAdapter.notifyDataSetChanged();
        if (mPresetView != null && !mIsPresetsOn) {
            mPresetView.setVisibility(View.VISIBLE);
            mPresetContainer.setVisibility(View.VISIBLE);
            // The scroll runs from mAnimTop to 0 over 400 ms, so the panel appears to drop down
            // from under the header.
            ObjectAnimator.ofInt(mPresetView, "scrollY", mAnimTop, 0).setDuration(400).start();
            mIsPresetsOn = true;
        }
    }

    /**
     * This method make presets view visibility gone
     *
     * @return always false
     */
    public boolean hidePresetView() {
        if (mPresetView != null && mIsPresetsOn) {
            // The animation starts from the current offset, so a half-dragged panel continues
            // upward from where it is.
            Animator anim = ObjectAnimator.ofInt(mPresetView, "scrollY", mPresetView.getScrollY(), mAnimTop).setDuration(500);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The views are hidden only when the 500 ms slide ends, while mIsPresetsOn is
                    // cleared at once.
                    mPresetContainer.setVisibility(View.GONE);
                    mPresetView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.start();
            mIsPresetsOn = false;
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            return false;
        }
        return false;
    }

    /**
     * Sets the Activity instance
     *
     * @param activity is the instance of the activity
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isPresetsOn() {
        return mIsPresetsOn;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Hides the container when a view Animation reporting to this listener finishes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mPresetContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public PresetsAdapter getPresetAdapter() {
        return mPresetsAdapter;
    }

    /**
     * This method sets the color settings for the specified views.
     */
    public void setColorSettings(ColorSetting settings) {
        this.mColorSetting = settings;
    }

    /*
     * Find out the view's width
     * */
    public int getViewWidth(View view) {
        // The view is given a temporary parent with wrap-content params so that it can be
        // measured, then detached again so it is free to be used elsewhere.
        FrameLayout fakeParent = new FrameLayout(mContext);
        fakeParent.addView(view, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.forceLayout();
        // The value 1000 carries no mode bits, so both MeasureSpecs are UNSPECIFIED and the view
        // measures to its natural width.
        view.measure(1000, 1000);
        int measuredWidth = view.getMeasuredWidth();
        fakeParent.removeAllViews();

        return measuredWidth;
    }

    /**
     * Runs when a footer drag is released or cancelled; the 300 ms snap returns scrollY to 0, the
     * fully open position.
     */
    private void touchEventUp(int slideDirection) {
        if (slideDirection == SLIDE_UP)
            hidePresetView();
        else
            ObjectAnimator.ofInt(mPresetView, "scrollY", mPresetView.getScrollY(), 0).setDuration(300).start();
    }
}
