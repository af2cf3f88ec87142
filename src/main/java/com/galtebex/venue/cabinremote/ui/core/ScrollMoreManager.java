/*
 * Shows a bouncing "more" icon over a scroll view when its content overflows by more than a
 * reference view's height. initalize binds the singleton to an activity and must run before
 * getInstance. checkAndShowMoreIcon finds the icon in that activity, hides it and sets its image,
 * then defers the size check to a one-time layout listener. When the check passes,
 * showScrollMoreIcon makes the icon visible for one bounce animation, and the icon hides itself
 * again when the animation ends.
 */
package com.galtebex.venue.cabinremote.ui.core;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

/**
 * A singleton class which handles the bounce animation for the
 * scroll more icon
 */
public class ScrollMoreManager {

    private ImageView mScrollMore;

    /**
     * The animation is reloaded on each show, and its end listener hides the icon.
     */
    private Animation mScrollMoreAnim;

    private static ScrollMoreManager mScrollMoreManager;

    private final Activity mActivity;

    private final ResourceManager mResourceManager;

    private ScrollMoreManager(final Activity activity){
        this.mActivity = activity;
        mResourceManager = CabinRemote.getResourceManager();
    }

    /**
     * Each call replaces the instance with one bound to the given activity; getInstance throws
     * IllegalAccessError until this has run.
     */
    public static void initalize(Activity activity){
        mScrollMoreManager = new ScrollMoreManager(activity);
    }

    public static ScrollMoreManager getInstance(){
        if(mScrollMoreManager == null){
            throw new IllegalAccessError("Call initalize() before calling getInstance()");
        }
        return mScrollMoreManager;
    }

    /**
     * The null check covers calls made before checkAndShowMoreIcon has found an icon.
     */
    public void cancelScrollAnim(){
        if(mScrollMore != null){
            mScrollMore.clearAnimation();
        }
    }

    /**
     * Requires mScrollMore to have been set by checkAndShowMoreIcon; the icon is visible only
     * while the bounce plays.
     */
    private void showScrollMoreIcon(){
        mScrollMore.setVisibility(View.VISIBLE);
        mScrollMoreAnim = AnimationUtils.loadAnimation(
                mActivity, R.anim.bounce);
        mScrollMoreAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollMore.setVisibility(View.INVISIBLE);
            }
        });
        mScrollMore.startAnimation(mScrollMoreAnim);
    }

    /**
     * This method shows the scroll more icon if needed.
     * Conditions:<br>
     * 1)scrollview content is taller than the scroll view<br>
     * 2)the refereanceView is partially seen<br>
     * @param scrollview
     * @param referanceView
     */
    public void checkAndShowMoreIcon(final ScrollView scrollview,final View referanceView){
        // The icon is looked up again on every call, so it follows the current layout; without a
        // scroll_more view the method does nothing.
        mScrollMore = (ImageView) mActivity.findViewById(R.id.scroll_more);
        if(mScrollMore!=null){
            mScrollMore.setVisibility(View.INVISIBLE);
            mResourceManager.setImageBitmap(mScrollMore,
                    "top_more", ImageKind.BUTTON, mActivity.getResources().getColor(R.color.TransparentDarkBlack));
            // Heights are only known after layout, so the check waits for the next layout change
            // of the scroll view.
            scrollview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left,
                                           int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    View childView = scrollview.getChildAt(0);
                    if (childView != null) {
                        int scrollviewHeight = scrollview.getHeight();
                        // For example, a scroll view 800 px high, with a 1000 px child and padding
                        // of 20 at top and bottom, gives 1040 and an overflow of 240; the icon
                        // shows for a 200 px reference view but not for a 300 px one.
                        int childrenNodesHeight =
                                childView.getHeight() + scrollview.getPaddingTop()
                                + scrollview.getPaddingBottom();

                        boolean shouldShow = (scrollviewHeight < childrenNodesHeight);
                        if(shouldShow &&
                                (childrenNodesHeight-scrollviewHeight) > referanceView.getHeight()){
                            showScrollMoreIcon();
                        }
                    }

                    // The listener removes itself after its first run whatever the outcome, even
                    // when there is no child yet, so each call checks only once.
                    scrollview.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

}
