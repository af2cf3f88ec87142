/*
 * Builds a popover grid of presets and sizes it from one measured sample item and the screen. init
 * inflates the popover, creates the adapter over the desk's extra nodes and measures a sample
 * item. From these it takes a width of 95% of the screen, narrowed to a single row of all items
 * when they fit. It takes a height of rows times item height plus padding, capped at 75% of the
 * parent height minus the header. The adapter is attached to the grid only in setColorSetting. The
 * message sender reaches the adapter through setmMesssageSender.
 */
package com.galtebex.venue.cabinremote.ui.widget.preset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.PresetsAdapter;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;

public class PresetLayout extends LinearLayout {

    private GridView gridView;
    private LinearLayout gridViewLayout;
    private PresetsAdapter mPresetsAdapter;
    private LayoutInflater mInflater;
    private CabinRemote mContext;
    /**
     * -1 means no parent height was given; init then falls back to the screen height.
     */
    private int parentHeight = -1;

    private ColorSetting mColorSetting;
    private Fragment mMesssageSender;

    public PresetLayout(Context context, int parentHeight) {
        super(context);
        this.parentHeight = parentHeight;
        init();
    }

    public PresetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mContext = CabinRemote.getApp();

        mInflater.inflate(R.layout.grid_view_popover, this, true);

        // Measure a preset item to size the grid
        View itemView = mInflater.inflate(R.layout.button_preset_layout, null);

        gridView = (GridView) findViewById(R.id.grid_popover);
        gridViewLayout = (LinearLayout) findViewById(R.id.grid_view_layout);

        LinearLayout.LayoutParams gridViewLayoutParams = (LayoutParams) gridViewLayout.getLayoutParams();
        if (mPresetsAdapter == null) {
            mPresetsAdapter = new PresetsAdapter(mContext, CabinDesk.getInst().getExtraNodes(), true);
        }

        // During construction mMesssageSender has not been set yet, so the adapter receives the
        // real sender later through setmMesssageSender.
        mPresetsAdapter.setmMessageSender(mMesssageSender);

        int numViews = mPresetsAdapter.getCount();
        Point presetViewSize = getViewSize(itemView);

        gridView.setColumnWidth(presetViewSize.x);
        ViewGroup.LayoutParams gridViewParams = gridView.getLayoutParams();

        gridViewLayoutParams.width = percentOf(mContext.getResources().getDisplayMetrics().widthPixels, 95);
        if (parentHeight == -1) {
            parentHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        int viewHeader = mContext.getResources().getDimensionPixelSize(R.dimen.popup_header_height);

        // Example: a parent height of 1000 and a header of 60 give 750 - 60 = 690 pixels.
        int hMax = percentOf(parentHeight, 75) - viewHeader;

        int hSize = presetViewSize.x + (gridView.getPaddingLeft() + gridView.getPaddingRight());
        // Number of columns that fit. For example, a layout width of 950 and an item width of 200
        // plus 20 padding (220) gives floor(950 / 220) = 4 columns.
        int c = (int) Math.floor((double) gridViewLayoutParams.width / hSize);
        // Rows needed. For example, 10 presets in 4 columns give ceil(2.5) = 3 rows.
        double x = Math.ceil((double) numViews / c);

        // Example: 3 rows of 150-pixel items, plus the vertical padding, plus 10 extra pixels.
        int hTotal = (int) x * presetViewSize.y + (gridView.getPaddingBottom() + gridView.getPaddingTop()) + 10;

        // Width of all items laid in one row. For example, 3 items of 220 give 660, which is under
        // 950, so only the grid narrows to 660 and the outer layout stays 950 wide.
        int wTotal = (numViews * hSize);
        if (wTotal < gridViewLayoutParams.width) {
            gridViewParams.width = wTotal;
        }

        // Past the cap, the height is clamped, and the grid scrolls to show the remaining rows.
        if (hTotal > hMax) {
            gridViewLayoutParams.height = hMax;
        } else {
            gridViewLayoutParams.height = hTotal;
        }

        // The same params object, now holding the computed width and height, is also applied to
        // this view.
        setLayoutParams(gridViewLayoutParams);

        // The grid takes the final, possibly capped, height of its container.
        gridViewParams.height = gridViewLayoutParams.height;
        gridView.setLayoutParams(gridViewParams);
    }

    /**
     * Create a temporary ViewGroup holder and attach the View parameter to
     * this holder layout. Then forceLayout and measure the view to retrieve
     * width, height.
     */
    public Point getViewSize(View view) {
        FrameLayout holder = new FrameLayout(mContext);
        holder.addView(view, new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.forceLayout();
        // Raw 1000 has zero mode bits, so as a MeasureSpec it is UNSPECIFIED, and the view reports
        // its natural size.
        view.measure(1000, 1000);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // Detaches the sample view so it no longer has a parent after measuring.
        holder.removeAllViews();

        return new Point(w, h);
    }

    public PresetsAdapter getPresetAdapter() {
        return mPresetsAdapter;
    }

    public ColorSetting getColorSetting() {
        return mColorSetting;
    }

    public void setColorSetting(ColorSetting colorSetting) {
        this.mColorSetting = colorSetting;
        // The adapter gets its colors before it is attached, so the first bind already uses them.
        // Until this runs, the grid has no adapter and shows nothing.
        mPresetsAdapter.setColorSettings(mColorSetting);
        mPresetsAdapter.fillBgColor(true);
        gridView.setAdapter(mPresetsAdapter);
        gridView.setBackgroundColor(Color.TRANSPARENT);

        // Apply background color to the grid view layout as well
        gridViewLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    public Fragment getmMesssageSender() {
        return mMesssageSender;
    }

    public void setmMesssageSender(Fragment mMesssageSender) {
        this.mMesssageSender = mMesssageSender;
        // Passes the sender on to the existing adapter.
        mPresetsAdapter.setmMessageSender(mMesssageSender);
    }

    public int percentOf(int value, int percent) {
        // Float math, truncated toward zero. For example, 1001 at 75% gives 750.75, which becomes
        // 750, and 1080 at 95% gives 1026.
        return (int) (value * (percent / 100.0f));
    }

}
