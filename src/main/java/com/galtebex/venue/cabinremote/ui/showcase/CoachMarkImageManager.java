/*
 * Collects the positioned hint layouts of one coach mark at a time. Each set...CoachImage method
 * first empties the shared list, then adds one RelativeLayout for each explained view that is
 * shown right now, so getRelativeList holds only the latest screen's hints. Positions are screen
 * pixels taken from the target's on-screen location and set as margins. An arrow icon goes above
 * the text only when the resource manager has one.
 */
package com.galtebex.venue.cabinremote.ui.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;

import java.util.ArrayList;

/**
 * Builds the hints of a coach mark: for each explained view a text (with the configuration's
 * "coachmark_arrow" image when there is one) placed next to it. CoachMarkManager puts them over
 * the ShowcaseView and clears them when the coach mark goes.
 */
public class CoachMarkImageManager {

    private final Context mContext;
    private final ResourceManager mResourceManager;
    /**
     * The same list object is returned by getRelativeList, so a later set call or clearImageLsit
     * also empties a list the caller still holds.
     */
    private final ArrayList<RelativeLayout> mRelativeList = new ArrayList<RelativeLayout>();

    public CoachMarkImageManager(Context context, ResourceManager resourceManager) {
        mContext = context;
        mResourceManager = resourceManager;
    }

    public void setHomeScreenCoachImage(BaseFragmentImpl fragment) {
        clearImageLsit();
        addHint(fragment, R.id.tv_contex_name, R.string.coachmark_context);
        addHint(fragment, R.id.linerLayout_footer_center, R.string.coachmark_quick_access);
    }

    public void setGenericScreenCoachImage(BaseFragmentImpl fragment) {
        clearImageLsit();
        addHint(fragment, R.id.tv_contex_name, R.string.coachmark_context);
        addHint(fragment, R.id.actionbar_top_right, R.string.coachmark_top_right);
        addHint(fragment, R.id.iv_actionbar_back, R.string.coachmark_back);
        addHint(fragment, R.id.linerLayout_footer_center, R.string.coachmark_quick_access);
    }

    public void setMediaScreenCoachImage(BaseFragmentImpl fragment) {
        clearImageLsit();
        addHint(fragment, R.id.iv_app_settings, R.string.coachmark_settings);
    }

    public void setSettingsScreenCoachImage(BaseFragmentImpl fragment) {
        // Settings shows the same four hints as a generic screen.
        setGenericScreenCoachImage(fragment);
    }

    /**
     * The sources screen explains the first source button, at the given screen position.
     */
    public void setSourceSCreenCoachImage(float x, float y, BaseFragmentImpl fragment) {
        clearImageLsit();
        // The given position is cast to int and used as it is, with no offset for a view's size;
        // this hint is added even when the fragment has no view.
        mRelativeList.add(buildHint(R.string.coachmark_source, (int) x, (int) y));
        addHint(fragment, R.id.linerLayout_footer_right, R.string.coachmark_output_options);
    }

    public ArrayList<RelativeLayout> getRelativeList() {
        return mRelativeList;
    }

    public void clearImageLsit() {
        mRelativeList.clear();
    }

    /**
     * A hint for the fragment's view with the given id, below it when it is in the upper half of
     * the screen and above it otherwise; none when the view is not shown.
     */
    private void addHint(BaseFragmentImpl fragment, int viewId, int textId) {
        if (fragment.getView() == null) {
            return;
        }
        // The search starts at the root view, so ids anywhere in the window are found, not only
        // those inside the fragment's own layout.
        View target = fragment.getView().getRootView().findViewById(viewId);
        if (target == null || !target.isShown()) {
            return;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Example: screen height 1200 and a view 60 high at y 100, where 100 < 600, give a hint
        // top of 160, just below the view; the same view at y 900 gives 900 - 120 = 780, two view
        // heights above its top.
        int y = (location[1] < screenHeight / 2) ? location[1] + target.getHeight() : location[1] - target.getHeight() * 2;
        mRelativeList.add(buildHint(textId, location[0], y));
    }

    private RelativeLayout buildHint(int textId, int x, int y) {
        RelativeLayout holder = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Negative coordinates are clamped to 0, so the margins stay valid and the hint starts at
        // the screen edge.
        params.leftMargin = Math.max(0, x);
        params.topMargin = Math.max(0, y);
        holder.setLayoutParams(params);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        // The resource manager is asked for each hint; when the image is missing, the hint is text
        // only.
        Bitmap arrow = mResourceManager.imageExist("coachmark_arrow", ImageKind.ICON)
                ? mResourceManager.getImageBitmap("coachmark_arrow", ImageKind.ICON) : null;
        if (arrow != null) {
            ImageView arrowView = new ImageView(mContext);
            arrowView.setImageBitmap(arrow);
            content.addView(arrowView);
        }
        TextView text = new TextView(mContext);
        text.setText(textId);
        // White so the text reads on the darkened overlay it is placed over.
        text.setTextColor(Color.WHITE);
        content.addView(text);
        holder.addView(content);
        return holder;
    }
}
