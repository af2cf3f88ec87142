/*
 * Shows shade-control widgets from the "Cabin Controls" screens labelled "Shades" or "Individual
 * Shades", one zone per ViewPager page. onCreateView first collects the panel labels, then every
 * widget of those panels, then the distinct zones of those widgets, and each step reads the result
 * of the one before. Changing page or tapping a dot sets mCurrentPosition and calls updateDots.
 * updateDots repaints the indicators and checks how many widgets the zone has. With at least two,
 * the three panel switches are shown and the grid holds only that zone's widgets from the chosen
 * panel; otherwise the switches are hidden and the zone's widgets from all panels are shown. Both
 * routes end in setShades, which rebuilds the grid.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shades.widgetShadesBase;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ShadesFragment extends Fragment implements View.OnClickListener {
    private static ShadesFragment shadesFraginstance;
    /**
     * Background layouts of the three panel switches; index 0, 1 and 2 match mPanels entries 0, 1
     * and 2 in onClick.
     */
    private LinearLayout[] mSwitchesBg;
    private ImageView[] mSwitches;
    private ViewGroup mShadesGrid;
    /**
     * Widgets of every shades panel, in mPanels order; getWidgetsOnZone filters this list.
     */
    private List<WidgetViewType> mWidgets;
    /**
     * The widgets currently drawn in mShadesGrid; each filter call replaces the list before
     * setShades reads it.
     */
    private List<WidgetViewType> mFilteredWidgets;
    /**
     * Distinct zone names in order of first appearance; an index here is both a ViewPager page and
     * a dot index.
     */
    private List<String> mZones;
    private List<String> mPanels;
    private ViewPager mViewPager;
    private View mView;
    /**
     * mSliderDots holds the clickable dots, while mSliderDots2 is the row that shows which dot is
     * selected.
     */
    private LinearLayout mSliderDots;
    private LinearLayout mSliderDots2;
    private ImageView[] mDots;
    private ImageView[] mDots2;
    private int mDotsCount;
    /**
     * Index into mZones of the zone being shown.
     */
    private int mCurrentPosition;
    /**
     * Read once in onCreateView; it picks the axis along which setShades mirrors widgets and which
     * drawable setSwitch uses for the selected switch.
     */
    private int orientation;
    private View mShadeSwitchHolder;
    private OnFragmentInteractionListener mListener;

    public ShadesFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty and nothing in this class reads a value from it.
     */
    public static ShadesFragment newInstance() {
        ShadesFragment fragment = new ShadesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // getInstance returns the fragment whose onCreate ran most recently, and null before any
        // has run or once that fragment is destroyed.
        ShadesFragment.shadesFraginstance = this;
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_shades, container, false);
        mShadesGrid = (ViewGroup) mView.findViewById(R.id.fragment_shades_gridLayout);
        // The orientation captured here stays as it is until the view is created again.
        orientation = this.getResources().getConfiguration().orientation;

        // Order matters: getAllWidgets loops over mPanels and getZones loops over mWidgets, so
        // neither works before the line above it.
        mPanels = getShadesPanels();
        mWidgets = getAllWidgets();
        mZones = getZones();

        mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), mZones);
        mViewPager.setAdapter(adapter);

        mSliderDots = (LinearLayout) mView.findViewById(R.id.silderdots);
        mSliderDots2 = (LinearLayout) mView.findViewById(R.id.silderdots2);

        // The dot count comes from the adapter, which was built from mZones.
        mDotsCount = adapter.getCount();
        mDots = new ImageView[mDotsCount];
        mDots2 = new ImageView[mDotsCount];
        // With a single zone no dots are created or added, so both indicator rows stay empty.
        if (mDotsCount >1) {
            for (int i = 0; i < mDotsCount; i++) {
                mDots[i] = new ImageView(getActivity());
                mDots2[i] = new ImageView(getActivity());
                Bitmap indicatorIdle = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                // Tablets shrink the indicator to a third and other screens to a half, using
                // integer division; a 60x60 bitmap becomes 20x20 or 30x30.
                if (isTablet()) {
                    Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (3), indicatorIdle.getHeight() / (3), false);
                    mDots[i].setImageBitmap(indicatorIdle1);
                    mDots2[i].setImageBitmap(indicatorIdle1);
                } else {
                    Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (2), indicatorIdle.getHeight() / (2), false);
                    mDots[i].setImageBitmap(indicatorIdle1);
                    mDots2[i].setImageBitmap(indicatorIdle1);
                }

                // The tag stores the dot's index, so the click listener can read the page number
                // from the view it receives.
                mDots[i].setTag(Integer.valueOf(i));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The 8 is in pixels because setMargins takes pixel values, so the gap between
                // dots does not scale with density.
                params.setMargins(0, 0, 8, 0);

                mSliderDots.addView(mDots[i], params);
                mSliderDots2.addView(mDots2[i], params);
                mDots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // updateDots repaints the dots and reloads the grid for the new zone, and
                        // then the pager moves. If the page actually changes, setCurrentItem also
                        // fires onPageSelected, which runs updateDots a second time for the same
                        // position.
                        mCurrentPosition = (Integer)view.getTag();
                        updateDots();
                        mViewPager.setCurrentItem(mCurrentPosition);
                    }
                });
            }

            // Only the second row gets the selected image, and only at index 0, because the view
            // always starts on the first zone.
            if (mDots.length > 0) {
                Bitmap indicatorIdle = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
                if (isTablet()) {
                    Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (3), indicatorIdle.getHeight() / (3), false);
                    mDots2[0].setImageBitmap(indicatorIdle1);
                } else {
                    Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (2), indicatorIdle.getHeight() / (2), false);
                    mDots2[0].setImageBitmap(indicatorIdle1);
                }
            }
        }

        setViewPager();

        mShadeSwitchHolder  = mView.findViewById(R.id.shades_switches_view);
        // The three switches are fixed views from the layout, however many panels exist.
        mSwitches = new ImageView[3];
        mSwitches[0] = (ImageView) mView.findViewById(R.id.imageButton1Light);
        mSwitches[1] = (ImageView) mView.findViewById(R.id.imageButton2Light);
        mSwitches[2] = (ImageView) mView.findViewById(R.id.imageButton3Light);

        boolean customScheme = CabinRemote.getApp().getAppSettings().getCustomColorScheme();

        // Under the custom colour scheme the switch images come from the resource manager and are
        // stretched with FIT_XY to fill their views.
        if (customScheme) {
            CabinRemote.getResourceManager().setImageBitmap(mSwitches[0], "shd_LH_idle", ImageKind.NONE);
            mSwitches[0].setRotation(0);
            CabinRemote.getResourceManager().setImageBitmap(mSwitches[1], "shd_all_idle", ImageKind.NONE);
            CabinRemote.getResourceManager().setImageBitmap(mSwitches[2], "shd_RH_idle", ImageKind.NONE);

            mSwitches[0].setScaleType(ImageView.ScaleType.FIT_XY);
            mSwitches[0].setAdjustViewBounds(true);

            mSwitches[1].setScaleType(ImageView.ScaleType.FIT_XY);
            mSwitches[1].setAdjustViewBounds(true);

            mSwitches[2].setScaleType(ImageView.ScaleType.FIT_XY);
            mSwitches[2].setAdjustViewBounds(true);
        }

        mSwitches[0].setOnClickListener(this);
        mSwitches[1].setOnClickListener(this);
        mSwitches[2].setOnClickListener(this);

        mSwitchesBg = new LinearLayout[3];
        mSwitchesBg[0] = (LinearLayout) mView.findViewById(R.id.imageButton1Layout);
        mSwitchesBg[1] = (LinearLayout) mView.findViewById(R.id.imageButton2Layout);
        mSwitchesBg[2] = (LinearLayout) mView.findViewById(R.id.imageButton3Layout);
        // Each new view starts on the first zone and first switch, whatever page was shown before.
        mCurrentPosition = 0;
        setSwitch(mCurrentPosition);

        // This needs at least one zone. With no shades widgets, mZones is empty and get(0) throws
        // IndexOutOfBoundsException.
        if (!zoneHasPanelSwitch(mZones.get(mCurrentPosition))) {
            mShadeSwitchHolder.setVisibility(View.INVISIBLE);
            getWidgetsOnZone(mZones.get(mCurrentPosition));
        } else {
            // mPanels.get(0) exists here, because zoneHasPanelSwitch only returns true after
            // finding widgets in some panel.
            getFilteredWidgets(mZones.get(mCurrentPosition), mPanels.get(0));
        }
        return mView;
    }

    /**
     * Looks up the panel's views on the "Shades" screen first and falls back to "Individual
     * Shades" only when that gives nothing. It then keeps the views whose widget zone equals the
     * given zone, ignoring case, in their original order.
     */
    private void getFilteredWidgets(String zone, String panel) {
        List<WidgetViewType> widgetViews = com.galtebex.venue.cabinremoteV3.util.Utils.getViewsFromPanel(panel,"Shades","Cabin Controls");

        if(widgetViews.size()<1){
            widgetViews = com.galtebex.venue.cabinremoteV3.util.Utils.getViewsFromPanel(panel,"Individual Shades","Cabin Controls");
        }
        mFilteredWidgets = new ArrayList();
        System.out.println("Widgets On Zone: "+zone+" && Panel: "+panel);
        // This static value is set to 1 before setShades creates the new widgets.
        widgetShadesBase.shadePosition = 1;
        for (WidgetViewType key: widgetViews) {
            String wZone = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(key.getWidgetRef()).getZones();

            if (wZone.compareToIgnoreCase(zone) == 0) {
                mFilteredWidgets.add(key);
                System.out.println(key.getLabel());
            }
        }
        setShades();
    }

    /**
     * Clears the grid and refills it from mFilteredWidgets at 200 dp by 200 dp per widget. It then
     * mirrors every odd-indexed child: vertically in portrait and horizontally in landscape. With
     * four widgets, children 1 and 3 are flipped while 0 and 2 are left as they are.
     */
    private void setShades() {
        MainActivity activity = (MainActivity) getActivity();
        // Clearing first keeps widgets from the previous zone or panel from building up in the
        // grid.
        mShadesGrid.removeAllViews();
        com.galtebex.venue.cabinremoteV3.util.Utils.addWidgetsToViewGroup(mFilteredWidgets, mShadesGrid, activity.dpToPx(200), activity.dpToPx(200), 30);
        for (int i = 0; i < mShadesGrid.getChildCount(); i++) {
            if (i % 2 !=0) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mShadesGrid.getChildAt(i).setScaleY(-1);
                } else {
                    mShadesGrid.getChildAt(i).setScaleX(-1);
                }
            }
        }
    }

    /**
     * Resets all three switches to their unselected drawables and then marks the one at position.
     * position must be 0, 1 or 2, or the array access throws.
     */
    private void setSwitch(int position) {
        String activeColor = "";
        String bgColor = "";
        boolean customScheme = CabinRemote.getApp().getAppSettings().getCustomColorScheme();
        // When the custom scheme is off, both colours stay as the "" literal, and the reference
        // comparisons below skip all tinting.
        if (customScheme) {
            activeColor = CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor();
            bgColor =  CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuBgColor();
        }
        for (int j = 0; j < 3; j++ ) {
            switch (j){
                case 0:
                    mSwitchesBg[j].setBackgroundResource(R.drawable.main);
                    break;
                case 1:
                    mSwitchesBg[j].setBackgroundResource(R.drawable.shades_switchexchangebg);
                    break;
                case 2:
                    mSwitchesBg[j].setBackgroundResource(R.drawable.mainright);
                    break;
            }
            mSwitches[j].setBackgroundResource(R.drawable.shades_switchexchangebg);
            try {
                // A colour that fails to parse throws ConfigException; it is caught and printed
                // for each switch, so the loop still finishes and the switches keep their untinted
                // drawables.
                if (bgColor != "") {
                    mSwitchesBg[j].getBackground().setColorFilter(ColorValue.parseValue(bgColor), PorterDuff.Mode.SRC_ATOP);
                    mSwitches[j].setBackgroundColor(ColorValue.parseValue(bgColor));
                }

            } catch (ConfigException e) {
                e.printStackTrace();
            }

        }
        // The selected switch is redrawn after the loop so that it overrides the reset just
        // applied to it.
        mSwitchesBg[position].setBackgroundResource(R.drawable.shades_extra_switch);
        // Portrait and landscape use different drawables for the selected switch.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSwitches[position].setBackgroundResource(R.drawable.shades_image_switch_click);
        } else {mSwitches[position].setBackgroundResource(R.drawable.land_switchclick);}

        try {
            if (activeColor != "") {
                mSwitchesBg[position].getBackground().setColorFilter(ColorValue.parseValue(activeColor), PorterDuff.Mode.SRC_ATOP);
                mSwitches[position].setBackgroundColor(ColorValue.parseValue(activeColor));
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPageSelected is the only callback that does anything; swipes and dot taps both end up in
     * updateDots.
     */
    private void setViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int i) {
                // Whichever branch runs, mCurrentPosition ends up equal to i after the assignment
                // below.
                if (mCurrentPosition < i) {
                    mCurrentPosition = i;

                }else if (mCurrentPosition > i){
                    mCurrentPosition = i;
                }

                mCurrentPosition = i;
                updateDots();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Counts, across every shades panel, the widgets whose zone matches, ignoring case, and
     * returns true only for two or more. For example, zone "Aft" with one widget in panel A and
     * one in panel B gives 2, so it returns true; a single widget gives 1, so it returns false. An
     * empty mPanels returns false.
     */
    private boolean zoneHasPanelSwitch(String zone) {
        int j = 0;
        for(String panel: mPanels){

            // This uses the same screen fallback as getFilteredWidgets, so both count the same
            // views.
            List<WidgetViewType> widgetViews = com.galtebex.venue.cabinremoteV3.util.Utils.getViewsFromPanel(panel,"Shades","Cabin Controls");
            if(widgetViews.size()<1){
                widgetViews = com.galtebex.venue.cabinremoteV3.util.Utils.getViewsFromPanel(panel,"Individual Shades","Cabin Controls");
            }

            for (WidgetViewType key: widgetViews) {
                String wZone = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(key.getWidgetRef()).getZones();

                if (wZone.compareToIgnoreCase(zone) == 0) {
                    j++;
                }
            }

        }
        if (j > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike getFilteredWidgets, this keeps the zone's widgets from every panel in mWidgets.
     * Case-insensitive equality gives the same result whichever string the comparison starts from.
     */
    private void getWidgetsOnZone(String zone) {
        mFilteredWidgets = new ArrayList();
        System.out.println("Widgets On Zone: "+zone);
        for (WidgetViewType key: mWidgets) {
            String wZone = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(key.getWidgetRef()).getZones();
            if (zone.compareToIgnoreCase(wZone) == 0) {
                mFilteredWidgets.add(key);
                System.out.println(key.getLabel());
            }
        }
        setShades();
    }

    /**
     * Takes one zone per widget, then passes them through a LinkedHashSet to drop repeats while
     * keeping first-seen order. Zones [Fwd, Aft, Fwd] become [Fwd, Aft]. The set compares with
     * case, so "Aft" and "aft" remain two pages.
     */
    private List<String> getZones() {
        List<String> zones = new ArrayList();
        for (WidgetViewType key : mWidgets) {
            zones.add(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(key.getWidgetRef()).getZones());
        }

        LinkedHashSet<String> hs = new LinkedHashSet<String>(zones);
        // The same list is cleared and refilled, so the caller gets the deduplicated order.
        zones.clear();
        zones.addAll(hs);

        return zones;
    }

    /**
     * For each panel label, scans every "Shades" and "Individual Shades" screen and adds the views
     * of panels whose label matches, ignoring case. A label found on both screens adds views from
     * both. The local list hides the field of the same name until the caller assigns it.
     */
    private List<WidgetViewType> getAllWidgets() {
        List<WidgetViewType> mWidgets = new ArrayList();
        for (String s: mPanels) {
            GenericScreenList genericNodes = CabinDesk.getInst().getGenericNodesList();
            // The "Cabin Controls" entry must exist before get is called on it; otherwise the
            // result is empty.
            if (genericNodes.keys().size() > 0 && genericNodes.keys().contains("Cabin Controls")) {
                for (NodeKey key : genericNodes.get("Cabin Controls").get()) {
                    // Every node under "Cabin Controls" is cast to GenericScreenBase; a node of
                    // another type throws ClassCastException.
                    GenericScreenBase g = (GenericScreenBase) key;
                    GenericScreenType gs = g.getGenericScreen();
                    if (gs.getLabel().compareToIgnoreCase("Shades") == 0 || gs.getLabel().compareToIgnoreCase("Individual Shades") == 0) {
                        for (GenericPanelType p : gs.getPanel()) {
                            if (p.getLabel().compareToIgnoreCase(s) == 0) {
                                mWidgets.addAll(p.getView());
                            }
                        }
                    }
                }
            }
        }
        return mWidgets;
    }

    /**
     * Collects panel labels from both shade screens in first-seen order. contains uses exact
     * equality, so labels that differ only in case are kept as separate panels.
     */
    private List<String> getShadesPanels() {
        List<String> panels = new ArrayList();
        GenericScreenList genericNodes = CabinDesk.getInst().getGenericNodesList();
        if (genericNodes.keys().size() > 0 && genericNodes.keys().contains("Cabin Controls")) {
            for (NodeKey key : genericNodes.get("Cabin Controls").get()) {
                GenericScreenBase g = (GenericScreenBase) key;
                GenericScreenType gs = g.getGenericScreen();
                if (gs.getLabel().compareToIgnoreCase("Shades") == 0 || gs.getLabel().compareToIgnoreCase("Individual Shades") == 0) {
                    for (GenericPanelType p : gs.getPanel()) {
                        if (!panels.contains(p.getLabel())) {
                            panels.add(p.getLabel());
                        }
                    }
                }
            }
        }
        return panels;
    }

    /**
     * Sets both dot rows to idle, marks only the second row at mCurrentPosition, and then reloads
     * the grid for that zone. It indexes every dot slot, so those slots must have been filled in
     * onCreateView.
     */
    private void updateDots() {
        for (int i = 0; i < mDotsCount; i++) {
            Bitmap indicatorIdle = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
            if (isTablet()) {
                Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (3), indicatorIdle.getHeight() / (3), false);
                mDots[i].setImageBitmap(indicatorIdle1);
                mDots2[i].setImageBitmap(indicatorIdle1);
            } else {
                Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (2), indicatorIdle.getHeight() / (2), false);
                mDots[i].setImageBitmap(indicatorIdle1);
                mDots2[i].setImageBitmap(indicatorIdle1);
            }
        }
        Bitmap indicatorIdle = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        if (isTablet()) {
            Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (3), indicatorIdle.getHeight() / (3), false);
            mDots2[mCurrentPosition].setImageBitmap(indicatorIdle1);
        } else {
            Bitmap indicatorIdle1 = Bitmap.createScaledBitmap(indicatorIdle, indicatorIdle.getWidth() / (2), indicatorIdle.getHeight() / (2), false);
            mDots2[mCurrentPosition].setImageBitmap(indicatorIdle1);
        }

        // When switches are shown, a zone change always highlights the first switch and shows the
        // first panel again.
        if (zoneHasPanelSwitch(mZones.get(mCurrentPosition))) {
            mShadeSwitchHolder.setVisibility(View.VISIBLE);
            setSwitch(0);
            getFilteredWidgets(mZones.get(mCurrentPosition), mPanels.get(0));
        } else {
            mShadeSwitchHolder.setVisibility(View.INVISIBLE);
            getWidgetsOnZone(mZones.get(mCurrentPosition));
        }
    }

    // Returns true if the screen layout size is large or bigger
    public boolean isTablet() {
        Configuration configuration =
                getContext().getApplicationContext().getResources().getConfiguration();
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



    /**
     * Switches 2 and 3 do nothing unless there are at least two and three shades panels.
     */
    @Override
    public void onClick(View view) {
        // Each case highlights the switch and then filters the current zone by the panel at the
        // same index. The first switch assumes at least one panel exists.
        switch (view.getId()) {
            case R.id.imageButton1Light:
                setSwitch(0);
                getFilteredWidgets(mZones.get(mCurrentPosition), mPanels.get(0));
                break;
            case R.id.imageButton2Light:
                if (mPanels.size() < 2) {
                    break;
                }
                setSwitch(1);
                getFilteredWidgets(mZones.get(mCurrentPosition), mPanels.get(1));
                break;
            case R.id.imageButton3Light:
                if (mPanels.size() < 3) {
                    break;
                }
                setSwitch(2);
                getFilteredWidgets(mZones.get(mCurrentPosition), mPanels.get(2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the listener; attaching to any other context throws
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from holding on to its old host.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older fragment, destroyed after a newer one was created,
        // from erasing the newer fragment's registration.
        if (shadesFraginstance == this) {
            shadesFraginstance = null;
        }
    }

    /**
     * Callback the host activity must implement; it takes one Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public static ShadesFragment getInstance(){
        return shadesFraginstance;
    }
}
