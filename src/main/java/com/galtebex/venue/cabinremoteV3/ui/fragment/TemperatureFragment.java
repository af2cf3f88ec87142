/*
 * Builds a temperature screen that pages through cabin zones and shows, for the selected zone, one
 * child fragment per matching widget. onCreateView gathers the distinct widget views of every
 * screen labelled "Temperature" under the "Cabin Controls" node list and the distinct zone names
 * in those widgets' comma-separated zone strings. It then sets up one pager page and two rows of
 * dots for the zones, and shows the first zone's widgets in FrameLayout placeholders inserted
 * after the lopaLayout view. A page change or a tap on a top-row dot sets currentPosition and
 * calls updateDots, which redraws the dots, removes the old placeholders and rebuilds them for the
 * new zone. Both methods share widgetViewsOnZone, availableZones, placeHolders and the dot arrays,
 * so updateDots depends on onCreateView having run first.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout5;
import com.galtebex.venue.cabinremoteV3.ui.widget.Temperature.widgetTemperatureLayout10;
import com.galtebex.venue.cabinremoteV3.ui.widget.TemperatureSeekbar;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the per-zone widgets in child fragments, so every widget transaction goes through
 * getChildFragmentManager rather than the activity's manager.
 */
public class TemperatureFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = MonitorFragment.class.getName();

    /**
     * Distinct widget views from the matching "Temperature" screens, in the order first met; both
     * zone filters read from this list.
     */
    List<WidgetViewType> widgetViewsOnZone;
    ViewPager viewPager;
    View v;
    /**
     * Top row of zone dots; only this row gets click listeners.
     */
    ImageView[] dots;
    /**
     * Taken from the pager adapter's count and used as the loop bound when updateDots resets both
     * rows.
     */
    int dotscount;
    /**
     * Index of the selected page, starting at the int default of 0; updateDots uses it both to
     * pick the dot to highlight and to index availableZones.
     */
    private int currentPosition;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    LinearLayout sliderDotspanel;
    LinearLayout parentLayout;

    /**
     * Placeholder frames currently in the view hierarchy for the shown zone; updateDots detaches
     * every one before building the new set.
     */
    List<FrameLayout> placeHolders = new ArrayList<>();
    /**
     * Distinct zone names in the order first met, as split from the widgets' zone strings; index i
     * is the zone shown for page i.
     */
    private List<String> availableZones;


    ViewGroup viewGrp;
    FrameLayout fTemp;

    /**
     * Second dot row; it mirrors the top row's dots, but only this row ever shows the "selected"
     * image.
     */
    LinearLayout sliderDotspanel2;
    ImageView[] dots2;
    /**
     * Set in onCreate and used for dpToPx when sizing placeholders in both onCreateView and
     * updateDots.
     */
    MainActivity activity;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TemperatureFragment.
     */
    public static TemperatureFragment newInstance(String param1, String param2) {
        // The two strings are stored under ARG_PARAM1 and ARG_PARAM2 so that onCreate can read
        // them back from the arguments.
        TemperatureFragment fragment = new TemperatureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TemperatureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance or was given them
        // another way; otherwise both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();

    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Reset on each view creation, so zones from an earlier view do not carry over.
        availableZones = new ArrayList<>();
        v = inflater.inflate(R.layout.fragment_temperature, container, false);
        // The stub is inflated before any later findViewById on v, so the content of fragment_lopa
        // is part of the tree when it is searched.
        ViewStub vs = (ViewStub) v.findViewById(R.id.commonLightLayout);
        vs.setLayoutResource(R.layout.fragment_lopa);
        vs.inflate();

        widgetViewsOnZone = new ArrayList();

        GenericScreenList genericNodesList = CabinDesk.getInst().getGenericNodesList();
        // Both checks guard the get call: with no keys, or without "Cabin Controls",
        // widgetViewsOnZone stays empty and no zone, dot or widget is built.
        if (genericNodesList.keys().size() > 0) {
            if (genericNodesList.keys().contains("Cabin Controls")) {
                final List<NodeKey> nodeKeys = genericNodesList.get("Cabin Controls").get();
                for (NodeKey nodeKey : nodeKeys) {
                    // Every node key in this list is cast to GenericScreenBase; a key of another
                    // type throws ClassCastException here.
                    final GenericScreenBase genericScreenBase = (GenericScreenBase) nodeKey;
                    final GenericScreenType genericScreen = genericScreenBase.getGenericScreen();
                    // compareToIgnoreCase returning 0 means a case-insensitive match, so
                    // "temperature" or "TEMPERATURE" also qualify.
                    if (genericScreen.getLabel().compareToIgnoreCase("Temperature") == 0) {
                        for (GenericPanelType genericPanel : genericScreen.getPanel()) {
                            for (WidgetViewType widgetView : genericPanel.getView()) {
                                // Duplicates are dropped using WidgetViewType's equals, so a view
                                // shared by several panels or screens is kept once, at its first
                                // position.
                                if (!widgetViewsOnZone.contains(widgetView)) {
                                    widgetViewsOnZone.add(widgetView);
                                }
                            }
                        }
                    }
                }
            }
        }

        for (WidgetViewType widgetView : widgetViewsOnZone) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetView.getWidgetRef());
            // A widget with a null or empty zone string adds no zone and is later skipped by both
            // zone filters, so it is never shown.
            if (widgetInfo.getZones() != null && !widgetInfo.getZones().isEmpty()) {
                // The split does not trim: widgets with zones "A,B" and "B,C" give [A, B, C],
                // while "A, B" gives "A" and " B", a distinct name with a leading space.
                String[] widgetZones = widgetInfo.getZones().split(",");
                if (widgetZones.length > 0) {
                    for (String widgetZone : widgetZones) {
                        if (!availableZones.contains(widgetZone)) {
                            availableZones.add(widgetZone);
                        }
                    }
                }
            }
        }

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) v.findViewById(R.id.silderdots);
        sliderDotspanel2 = (LinearLayout) v.findViewById(R.id.silderdots2);
        // The adapter receives the zone list, and the dot count below is read back from it.
        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), availableZones);

        viewPager.setAdapter(viewPagerAdapter);
        // Both dot arrays are sized from the adapter count, so the dots line up index for index
        // with the pages.
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];
        dots2 = new ImageView[dotscount];
        // Dots are drawn only when there are two or more pages; zero or one page takes the else
        // branch.
        if (dots.length > 1) {
            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(getActivity());
                dots2[i] = new ImageView(getActivity());

                Bitmap imagebitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                if (isTablet()) {
                    // Integer division scales the idle image to a third on tablets and a half on
                    // phones; a 30x30 bitmap becomes 10x10 or 15x15.
                    Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 3, imagebitmap.getHeight() / 3, false);
                    dots[i].setImageBitmap(img);
                    dots2[i].setImageBitmap(img);
                } else {
                    Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 2, imagebitmap.getHeight() / 2, false);
                    dots[i].setImageBitmap(img);
                    dots2[i].setImageBitmap(img);
                }

                // Each dot's tag holds its page index, which the click listener reads back as the
                // new currentPosition.
                dots[i].setTag(i);
                dots2[i].setTag(i);

                dots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag was set to a boxed Integer above, so the cast to int unboxes it.
                        currentPosition = (int) view.getTag();
                        updateDots();
                        // updateDots runs first. When the item really changes, the pager then
                        // calls onPageSelected, which runs updateDots again for the same position.
                        viewPager.setCurrentItem(currentPosition);

                    }
                });

                // The dot gets an 8 px right margin on both tablets and phones.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (isTablet()) {
                    params.setMargins(0, 0, 8, 0);
                } else {
                    params.setMargins(0, 0, 8, 0);
                }

                // The same params object is used for the dot in each row, so the two rows get
                // identical spacing.
                sliderDotspanel.addView(dots[i], params);
                sliderDotspanel2.addView(dots2[i], params);
            }
            if (dots.length > 0) {
                // The first page is shown at start and currentPosition starts at 0, so only
                // dots2[0] is switched to the selected image.
                Bitmap imagebitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
                if (isTablet()) {
                    Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 3, imagebitmap.getHeight() / 3, false);
                    dots2[0].setImageBitmap(img);
                } else {
                    Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 2, imagebitmap.getHeight() / 2, false);
                    dots2[0].setImageBitmap(img);
                }
            }
        } else {
            // With zero or one zone, the dot rows are hidden with GONE, which also frees their
            // space.
            sliderDotspanel.setVisibility(View.GONE);
            sliderDotspanel2.setVisibility(View.GONE);
            // On phones, one unscaled idle dot is still added to each row. Both rows are then set
            // INVISIBLE, which keeps their space in the layout while hiding them.
            if (!isTablet()) {
                dots = new ImageView[1];
                dots2 = new ImageView[1];
                dots[0] = new ImageView(getActivity());
                dots2[0] = new ImageView(getActivity());

                Bitmap imagebitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                dots[0].setImageBitmap(imagebitmap);
                dots2[0].setImageBitmap(imagebitmap);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 8, 0);
                sliderDotspanel.addView(dots[0], params);
                sliderDotspanel2.addView(dots2[0], params);
                sliderDotspanel.setVisibility(View.INVISIBLE);
                sliderDotspanel2.setVisibility(View.INVISIBLE);
            }
        }

        // Read once here and used for every placeholder and widget layout below.
        int orientation = getResources().getConfiguration().orientation;
        // The first zone is shown when the view is created. With no zones collected, no widget
        // matches and none is shown.
        String currentZone = availableZones.isEmpty() ? "" : availableZones.get(0);


        // widgets belonging to the current zone
        List<WidgetViewType> temp = new ArrayList<>();
        // A widget matches when one of its split zone pieces equals the current zone exactly, case
        // included.
        for (int i = 0; i < widgetViewsOnZone.size(); i++) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsOnZone.get(i).getWidgetRef());
            if (widgetInfo.getZones() != null && !widgetInfo.getZones().isEmpty()) {
                // This tests the pieces of the zones string, split on commas as above.
                if (Arrays.asList(widgetInfo.getZones().split(",")).contains(currentZone)) {
                    temp.add(widgetViewsOnZone.get(i));
                }
            }
        }

        // Replaced instead of cleared, so the list holds only the frames created in this pass.
        placeHolders = new ArrayList<>();
        List<Fragment> fragList = new ArrayList<>();
        // The first placeholder is inserted right after this view in its parent.
        View l = v.findViewById(R.id.lopaLayout);
        for (int i = 0; i < temp.size(); i++) {
            final FrameLayout placeHolder = new FrameLayout(getContext());
            // In portrait, each placeholder fills the width and wraps its height, so the widgets
            // stack vertically.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                placeHolder.setLayoutParams(params);
            } else {
                // In landscape, the divider line is stretched to the display height in pixels. The
                // placeholder wraps its width, fills the height and gets a 100 px left margin.
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) v.findViewById(R.id.dividerLine).getLayoutParams();
                viewParams.height = height;
                viewParams.setMargins(0, 0, 0, 0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(100, 0, 0, 0);
                placeHolder.setLayoutParams(params);
            }
            // Ids are the class hash plus the index, so the transactions below can target each
            // frame by id; updateDots produces the same ids for the same indices.
            placeHolder.setId(TemperatureFragment.class.hashCode() + i);

            // each placeholder goes right after the lopa layout or the previous placeholder
            if (i == 0) {
                ViewGroup parent = (ViewGroup) l.getParent();
                int index = parent.indexOfChild(l);
                // If lopaLayout sits at index 2, the first placeholder goes to 3; the next is put
                // after it at 4, and so on, so the frames keep the order of temp.
                parent.addView(placeHolder, index + 1);
            } else {
                ViewGroup parent = (ViewGroup) placeHolders.get(i - 1).getParent();
                int index = parent.indexOfChild(placeHolders.get(i - 1));
                parent.addView(placeHolder, index + 1);
            }


            placeHolders.add(placeHolder);
        }

        // Each widget gets its own transaction, committed right away and added to the back stack
        // under the name "Test: n" with n counting from 1.
        for (int i = 0; i < temp.size(); i++) {
            android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();


            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(temp.get(i).getWidgetRef());
            //temperature
            if (widgetInfo.getTypeInfo().getId().compareToIgnoreCase("9") == 0) {
                // getLayoutRef must not be null, since a switch on a null String throws
                // NullPointerException. A layout value with no case leaves the placeholder empty.
                switch (temp.get(i).getLayoutRef()) {
                    case "4":
                        // This fragment gets its WidgetInfo and layout value through setters
                        // rather than an arguments Bundle.
                        TemperatureSeekbar temperatureSeekbar = new TemperatureSeekbar();
                        temperatureSeekbar.setmWidgetInfo(widgetInfo);
                        temperatureSeekbar.setLayoutRef(temp.get(i).getLayoutRef());
                        // Replace puts the fragment into the placeholder with that id, tagged with
                        // the same "Test: n" name used for the back stack entry.
                        transaction.replace(placeHolders.get(i).getId(), temperatureSeekbar, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(temperatureSeekbar);
                        break;
                    case "10":
                        // This fragment gets only the widget reference, through its arguments
                        // under WIDGET_REFERENCE_KEY.
                        final Fragment tempFrag = new widgetTemperatureLayout10();
                        Bundle data = new Bundle();//Use bundle to pass data
                        data.putString("WIDGET_REFERENCE_KEY", temp.get(i).getWidgetRef());
                        tempFrag.setArguments(data);


                        FrameLayout layout = placeHolders.get(i);
                        // Replaces the placeholder's earlier params with a 350x350 dp square,
                        // centred. In landscape it gets a 150 dp left margin and 20 dp top and
                        // bottom margins.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dpToPx(350),
                                activity.dpToPx(350));
                        params.gravity = Gravity.CENTER;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            params.setMargins(activity.dpToPx(150), activity.dpToPx(20), 0, activity.dpToPx(20));
                        }
                        layout.setLayoutParams(params);

                        // Unlike the other cases, this replace passes no fragment tag.
                        transaction.replace(placeHolders.get(i).getId(), tempFrag);
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(tempFrag);
                        break;
                    case "0":
                        TemperatureWidget1 temperatureWidget1 = new TemperatureWidget1();
                        temperatureWidget1.setmWidgetInfo(widgetInfo);
                        temperatureWidget1.setLayoutRef(temp.get(i).getLayoutRef());

                        transaction.replace(placeHolders.get(i).getId(), temperatureWidget1, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(temperatureWidget1);
                        break;
                }
            }
            //aux. temperature
            else if (widgetInfo.getTypeInfo().getId().compareToIgnoreCase("36") == 0) {
                // Same host activity as the activity field, here cast again for dpToPx.
                MainActivity activity1 = (MainActivity) getActivity();
                switch (temp.get(i).getLayoutRef()) {
                    case "5":
                        Fragment ff = new widgetAuxExLayout5();
                        Bundle data2 = new Bundle();//Use bundle to pass data
                        data2.putString("WIDGET_REFERENCE_KEY", temp.get(i).getWidgetRef());
                        // Along with the widget reference, a true flag is passed under
                        // IS_TEMPERATURE_WIDGET_REFERENCE_KEY.
                        data2.putBoolean("IS_TEMPERATURE_WIDGET_REFERENCE_KEY", true);
                        ff.setArguments(data2);
                        FrameLayout layout1 = placeHolders.get(i);
                        // The placeholder is resized to 180x90 dp, centred, with 20 dp top and
                        // bottom margins.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(activity1.dpToPx(180),
                                activity1.dpToPx(90));
                        params1.setMargins(0, activity1.dpToPx(20), 0, activity1.dpToPx(20));
                        params1.gravity = Gravity.CENTER;
                        layout1.setLayoutParams(params1);
                        transaction.replace(layout1.getId(), ff, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(ff);
                }

            }
        }


        // Registered after the first zone has been built, so the initial widgets come from
        // onCreateView and not from this listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.i(TAG, " Slide 1 jordan" + i);
            }

            @Override
            @SuppressLint("ResourceType")
            public void onPageSelected(int i) {
                // The two direction branches only log. currentPosition is set to the selected page
                // in every case before updateDots runs.
                if (currentPosition < i) {
                    currentPosition = i;
                    Log.i(TAG, " Slide 1 LEFT" + currentPosition);
                }
                if (currentPosition > i) {
                    currentPosition = i;
                    Log.i(TAG, " Slide 1 RIGHT" + currentPosition);
                }
                currentPosition = i;
                updateDots();
            }


            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i(TAG, " Slide 1 Clicked" + i);
            }
        });

        return v;

    }

    /**
     * Moves the dot highlight to currentPosition and rebuilds the widget placeholders for the zone
     * at that index, repeating the placement and fragment setup of onCreateView.
     */
    private void updateDots() {

        // Every dot in both rows is first reset to the idle image, scaled as in onCreateView, so
        // no earlier highlight remains.
        for (int i = 0; i < dotscount; i++) {
            Bitmap imagebitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
            if (isTablet()) {
                Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 3, imagebitmap.getHeight() / 3, false);
                dots[i].setImageBitmap(img);
                dots2[i].setImageBitmap(img);
            } else {
                Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 2, imagebitmap.getHeight() / 2, false);
                dots[i].setImageBitmap(img);
                dots2[i].setImageBitmap(img);
            }
        }

        Bitmap imagebitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        if (isTablet()) {
            Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 3, imagebitmap.getHeight() / 3, false);
            // Only dots2 gets the selected image; the top row always stays idle.
            dots2[currentPosition].setImageBitmap(img);
        } else {
            Bitmap img = Bitmap.createScaledBitmap(imagebitmap, imagebitmap.getWidth() / 2, imagebitmap.getHeight() / 2, false);
            dots2[currentPosition].setImageBitmap(img);
        }


        // Detaches each current placeholder from its parent before new ones are inserted, so
        // frames from the previous zone do not stay on screen.
        for (FrameLayout holder : placeHolders) {
            ViewGroup parent = (ViewGroup) holder.getParent();
            parent.removeView(holder);
        }
        int orientation = getResources().getConfiguration().orientation;
        // Page position indexes the zone list directly, so currentPosition must be below
        // availableZones.size().
        String currentZone = availableZones.get(currentPosition);


        // widgets belonging to the current zone
        List<WidgetViewType> temp = new ArrayList<>();
        // Same zone filter as in onCreateView: an exact match against the comma-split pieces of
        // the widget's zone string.
        for (int i = 0; i < widgetViewsOnZone.size(); i++) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsOnZone.get(i).getWidgetRef());
            if (widgetInfo.getZones() != null && !widgetInfo.getZones().isEmpty()) {
                if (Arrays.asList(widgetInfo.getZones().split(",")).contains(currentZone)) {
                    temp.add(widgetViewsOnZone.get(i));
                }
            }
        }

        // Starts a new list, since the old frames were just removed from their parents.
        placeHolders = new ArrayList<>();
        List<Fragment> fragList = new ArrayList<>();
        View l = v.findViewById(R.id.lopaLayout);
        for (int i = 0; i < temp.size(); i++) {
            final FrameLayout placeHolder = new FrameLayout(getContext());
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                placeHolder.setLayoutParams(params);
            } else {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) v.findViewById(R.id.dividerLine).getLayoutParams();
                viewParams.height = height;
                // In this rebuild the divider line gets a 5 px top margin, while onCreateView sets
                // it to 0.
                viewParams.setMargins(0, 5, 0, 0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(100, 0, 0, 0);
                placeHolder.setLayoutParams(params);
            }
            // The same ids as in onCreateView are used again, so index i of the new zone targets
            // the same id as index i of the old one.
            placeHolder.setId(TemperatureFragment.class.hashCode() + i);

            // each placeholder goes right after the lopa layout or the previous placeholder
            if (i == 0) {
                ViewGroup parent = (ViewGroup) l.getParent();
                int index = parent.indexOfChild(l);
                parent.addView(placeHolder, index + 1);
            } else {
                ViewGroup parent = (ViewGroup) placeHolders.get(i - 1).getParent();
                int index = parent.indexOfChild(placeHolders.get(i - 1));
                parent.addView(placeHolder, index + 1);
            }


            placeHolders.add(placeHolder);
        }

        // Same per-widget choice as in onCreateView: the type id picks the branch and the layout
        // value picks the fragment.
        for (int i = 0; i < temp.size(); i++) {
            android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();


            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(temp.get(i).getWidgetRef());
            //temperature
            if (widgetInfo.getTypeInfo().getId().compareToIgnoreCase("9") == 0) {
                switch (temp.get(i).getLayoutRef()) {
                    case "4":
                        TemperatureSeekbar temperatureSeekbar = new TemperatureSeekbar();
                        temperatureSeekbar.setmWidgetInfo(widgetInfo);
                        temperatureSeekbar.setLayoutRef(temp.get(i).getLayoutRef());
                        transaction.replace(placeHolders.get(i).getId(), temperatureSeekbar, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(temperatureSeekbar);
                        break;
                    case "10":
                        final Fragment tempFrag = new widgetTemperatureLayout10();
                        Bundle data = new Bundle();//Use bundle to pass data
                        data.putString("WIDGET_REFERENCE_KEY", temp.get(i).getWidgetRef());
                        tempFrag.setArguments(data);


                        FrameLayout layout = placeHolders.get(i);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dpToPx(350),
                                activity.dpToPx(350));
                        params.gravity = Gravity.CENTER;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            params.setMargins(activity.dpToPx(150), activity.dpToPx(20), 0, activity.dpToPx(20));
                        }
                        layout.setLayoutParams(params);

                        transaction.replace(placeHolders.get(i).getId(), tempFrag);
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(tempFrag);
                        break;
                    case "0":
                        TemperatureWidget1 temperatureWidget1 = new TemperatureWidget1();
                        temperatureWidget1.setmWidgetInfo(widgetInfo);
                        temperatureWidget1.setLayoutRef(temp.get(i).getLayoutRef());

                        transaction.replace(placeHolders.get(i).getId(), temperatureWidget1, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(temperatureWidget1);
                        break;
                }
            }
            //aux. temperature
            else if (widgetInfo.getTypeInfo().getId().compareToIgnoreCase("36") == 0) {
                // Here sizes are converted through the activity field rather than a second cast of
                // getActivity.
                switch (temp.get(i).getLayoutRef()) {
                    case "5":
                        Fragment ff = new widgetAuxExLayout5();
                        Bundle data2 = new Bundle();//Use bundle to pass data
                        data2.putString("WIDGET_REFERENCE_KEY", temp.get(i).getWidgetRef());
                        data2.putBoolean("IS_TEMPERATURE_WIDGET_REFERENCE_KEY", true);
                        ff.setArguments(data2);
                        FrameLayout layout1 = placeHolders.get(i);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(activity.dpToPx(180),
                                activity.dpToPx(90));
                        params1.setMargins(0, activity.dpToPx(20), 0, activity.dpToPx(20));
                        params1.gravity = Gravity.CENTER;
                        layout1.setLayoutParams(params1);
                        transaction.replace(layout1.getId(), ff, "Test: " + (i + 1));
                        transaction.addToBackStack("Test: " + (i + 1));
                        transaction.commit();
                        fragList.add(ff);
                }

            }
        }


    }

    /**
     * Passes the widgets and target group to Utils.addWidgetsToViewGroup, with 140 dp and 90 dp
     * sizes converted to pixels by the activity.
     */
    private void addTemperatureWidgets(List<WidgetViewType> widgets, ViewGroup v) {
        MainActivity activity = (MainActivity) getActivity();
        Utils.addWidgetsToViewGroup(widgets, v, activity.dpToPx(140), activity.dpToPx(90));
    }

    /**
     * Forwards the uri to the host only while a listener is attached, between onAttach and
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException that names the context.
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
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    public boolean isTablet() {
        // Counts as a tablet when the screen size bits of screenLayout are LARGE or bigger, so
        // XLARGE screens qualify too.
        Context context = getContext().getApplicationContext();
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given uri.
         */
        void onFragmentInteraction(Uri uri);
    }
}
