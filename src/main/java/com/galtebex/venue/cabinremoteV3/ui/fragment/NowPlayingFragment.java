/*
 * Builds a "now playing" screen: it gathers the distinct output views of every entertainment node,
 * collects the zone names listed in each output's widget, and shows one ViewPager page per zone
 * with two matching rows of indicator dots. For the selected zone it stacks one box per matching
 * output, in a column in portrait or a row in landscape. Each box is a FrameLayout placeholder
 * inside a RelativeLayout wrapper and is filled with a NowPlaying child fragment. onCreateView
 * does the first build for zone 0. Dot taps and page changes set currentPosition and call
 * updateDots, which redraws the dots and rebuilds the boxes. The host must implement
 * OnFragmentInteractionListener and be a MainActivity, whose nowPlayingSettingsState array is
 * resized to one flag per box.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.NowPlaying;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NowPlayingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link NowPlayingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NowPlayingFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Fully qualified class name, built from the package name plus the simple name, e.g.
     * "com.galtebex.venue.cabinremoteV3.ui.fragment.NowPlayingFragment".
     */
    private static final String TAG = NowPlayingFragment.class.getPackage().getName()  + "." + NowPlayingFragment.class.getSimpleName();


    private String mParam1;
    private String mParam2;
    /**
     * Looked up once in the constructor as the widget manager's first widget under the given key,
     * so the app's config manager must be ready before this fragment is created.
     */
    private WidgetInfo mAVMappingWidgetInfo;
    /**
     * Both mapping lists start empty. onCreateView rebuilds allOutputsAVMapping as the monitor
     * entries followed by the speaker entries.
     */
    private List <EventProcessor.AVMappingInfo> monitorsAVMapping = new ArrayList<>();
    private List <EventProcessor.AVMappingInfo> speakersAVMapping = new ArrayList<>();
    private List <EventProcessor.AVMappingInfo> allOutputsAVMapping = new ArrayList<>();
    /**
     * RelativeLayout wrappers of the current boxes, in placement order. Each new wrapper is
     * anchored to the previous entry, and the whole list is detached before a rebuild.
     */
    private List<RelativeLayout> parents = new ArrayList<>();
    /**
     * A TypeToken subclass keeps the full generic type List<AVMappingInfo> at runtime, which Gson
     * needs to deserialize the list's elements as AVMappingInfo rather than as generic maps.
     */
    private final Type mAVMappings = new TypeToken<List<EventProcessor.AVMappingInfo>>() {
    }
            .getType();

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private final Gson mGson;
    /**
     * Root view inflated in onCreateView. updateDots finds playingWidgetLayout through it, so
     * updateDots depends on onCreateView having run.
     */
    View v;
    /**
     * Index of the selected zone. It indexes availableZones and dots2, and it is set by dot taps
     * and page selection before updateDots runs.
     */
    private int currentPosition;

    ViewPager viewPager;
    /**
     * Two panels with the same number of dots. The second row shows which zone is selected, and
     * only the first row reacts to taps.
     */
    LinearLayout sliderDotsPanel, sliderDotsPanel2;
    LinearLayout.LayoutParams dividerLineLayoutParams;
    /**
     * Equals the pager adapter's page count, i.e. one per zone. updateDots loops over this many
     * dots.
     */
    int dotsCount;
    ImageView[] dots, dots2;

    /**
     * Distinct zone names in the order first seen. Page i of the pager and dot i both stand for
     * zone i.
     */
    private List<String> availableZones;
    /**
     * FrameLayouts that host the child fragments. Each has a small sequential id that the fragment
     * transactions use as the container id.
     */
    List<FrameLayout> placeHolders = new ArrayList<>();

    /**
     * A public no-argument constructor is what the fragment manager calls when it recreates the
     * fragment, so setup that needs no arguments happens here.
     */
    public NowPlayingFragment() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        mGson = builder.create();
        mAVMappingWidgetInfo = CabinRemote.getApp()
                .getConfigManager()
                .getWidgetManager()
                .getFirstWidget("101");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NowPlayingFragment.
     */
    public static NowPlayingFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle so they survive recreation; onCreate reads
        // them back.
        NowPlayingFragment fragment = new NowPlayingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout, derives the zones and their outputs, builds the pager and dots, places
     * one box per output of the first zone, attaches a NowPlaying child to each box and registers
     * the page listener. Calls are ordered because each step reads lists filled by the step
     * before.
     */
    @SuppressLint("ResourceType")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       v = inflater.inflate(R.layout.fragment_now_playing, container, false);

       // The stub is swapped for the fragment_lopa layout. A ViewStub can be inflated only once,
       // which holds here because a fresh root is inflated on each call.
       ViewStub viewStub = (ViewStub) v.findViewById(R.id.commonLightLayout);
        viewStub.setLayoutResource(R.layout.fragment_lopa);
        viewStub.inflate();

        // Read once here, it decides whether boxes are stacked below each other (portrait) or
        // placed side by side (landscape).
        int orientation = getResources().getConfiguration().orientation;

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        sliderDotsPanel = (LinearLayout) v.findViewById(R.id.silderdots);
        sliderDotsPanel2 = (LinearLayout) v.findViewById(R.id.silderdots2);
        // Lists are replaced rather than reused, so a view rebuilt after rotation does not keep
        // zones or outputs from the earlier build.
        availableZones = new ArrayList<>();
        availableOutputs = new ArrayList<>();
        allOutputsAVMapping = new ArrayList<>();
        allOutputsAVMapping.addAll(monitorsAVMapping);
        allOutputsAVMapping.addAll(speakersAVMapping);
        availableOutputViews = new ArrayList<>();


        CabinDesk.getInst().getGUIPlanMainNode();

        // Walks every zone key's entertainment nodes and keeps each output view once; contains
        // relies on OutputView equality. Nodes without an output view are skipped.
        OutputByZone mainNodes = CabinDesk.getInst().getEntNodesByZone();

        for (String entry : mainNodes.keys()) {
            Entertainments someNode = mainNodes.get(entry);

            for (int i = 0; i < someNode.size(); i++) {
                EntertainmentNodeType.EntertainmentScreen.OutputView outputView =
                        someNode.get(i)
                                .getOutputView();
                if (outputView != null) {
                    if (!availableOutputViews.contains(outputView)) {
                        availableOutputViews.add(outputView);
                    }
                }
            }
        }

        // Splits each output widget's zones string on commas and adds unseen names. For example,
        // "front,rear" and then "rear,aft" give [front, rear, aft]. Missing widget info or an
        // empty zones string adds nothing.
        for (EntertainmentNodeType.EntertainmentScreen.OutputView oView : availableOutputViews) {
            WidgetInfo widgetInfo = CabinRemote.getApp()
                    .getConfigManager()
                    .getWidgetManager()
                    .getWidgetInfo(oView.getWidgetRef());
            if (widgetInfo != null) {
                String zones = widgetInfo.getZones();
                if (zones != null && !zones.isEmpty()) {
                    List <String> zoneList = Arrays.asList(zones.split(","));
                    for (String zone: zoneList){
                        if (!availableZones.contains(zone)){
                            availableZones.add(zone);
                        }
                    }
                }
            }
        }

        // The adapter receives the zone list, so the page count equals the number of distinct
        // zones.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), availableZones);
        viewPager.setAdapter(viewPagerAdapter);

        dotsCount = viewPagerAdapter.getCount();

        dots = new ImageView[dotsCount];
        dots2 = new ImageView[dotsCount];

        // Clears old dots so a rebuilt view does not append a second set.
        sliderDotsPanel.removeAllViews();
        sliderDotsPanel2.removeAllViews();

        // Dots are drawn only for two or more zones. With zero or one zone the else branch hides
        // the panels.
        if (dots.length > 1) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(getActivity());
                dots2[i] = new ImageView(getActivity());

                // The idle indicator is scaled with integer division, to a third on large screens
                // and to half otherwise. A 60x60 bitmap becomes 20x20 or 30x30.
                Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                if (isTablet()) {
                    Bitmap zoneInd = Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth() / 3, imageBitmap.getHeight() / 3, false);
                    dots[i].setImageBitmap(zoneInd);
                    dots2[i].setImageBitmap(zoneInd);
                } else {
                    Bitmap zoneInd = Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2, false);
                    dots[i].setImageBitmap(zoneInd);
                    dots2[i].setImageBitmap(zoneInd);
                }

                // The boxed index lets the click listener tell which dot was tapped without a
                // separate listener per position.
                dots[i].setTag(Integer.valueOf(i));
                dots2[i].setTag(Integer.valueOf(i));

                // Tapping a first-row dot selects that zone, redraws the dots and boxes, then
                // moves the pager. If the page actually changes, the pager's listener runs
                // updateDots once more for the same position.
                dots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NowPlayingFragment.this.currentPosition = (Integer) v.getTag();
                        updateDots();
                        viewPager.setCurrentItem(NowPlayingFragment.this.currentPosition);
                    }
                });

                // Phones get an 8 px gap to the right of each dot; large screens get none. The
                // same params object is shared by both rows.
                LinearLayout.LayoutParams onPressedImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (isTablet()) {
                    onPressedImage.setMargins(0, 0, 0, 0);
                } else {
                    onPressedImage.setMargins(0, 0, 8, 0);
                }

                sliderDotsPanel.addView(dots[i], onPressedImage);
                sliderDotsPanel2.addView(dots2[i], onPressedImage);

            }
            // The pager starts on page 0, so the first dot of the second row is marked selected.
            // The first row keeps its idle images.
            if (dots.length > 0) {
                Bitmap zoneIndSelected = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
                if (isTablet()) {
                    Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndSelected, zoneIndSelected.getWidth() / 3, zoneIndSelected.getHeight() / 3, false);
                    dots2[0].setImageBitmap(zoneInd);
                } else {
                    Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndSelected, zoneIndSelected.getWidth() / 2, zoneIndSelected.getHeight() / 2, false);
                    dots2[0].setImageBitmap(zoneInd);
                }
            }
        } else {
            sliderDotsPanel.setVisibility(View.GONE);
            sliderDotsPanel2.setVisibility(View.GONE);
            // On phones, keep a single hidden default dot
            if(!isTablet()) {
                // On phones a single unscaled idle dot goes into each row. The panels are then set
                // to INVISIBLE rather than GONE, so they keep their space in the layout.
                dots = new ImageView[1];
                dots2 = new ImageView[1];
                dots[0] = new ImageView(getActivity());
                dots2[0] = new ImageView(getActivity());
                Bitmap zoneIndSelected = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                dots[0].setImageBitmap(zoneIndSelected);
                dots2[0].setImageBitmap(zoneIndSelected);
                LinearLayout.LayoutParams onPressedImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                onPressedImage.setMargins(0, 0, 8, 0);
                sliderDotsPanel.addView(dots[0], onPressedImage);
                sliderDotsPanel2.addView(dots2[0], onPressedImage);
                sliderDotsPanel.setVisibility(View.INVISIBLE);
                sliderDotsPanel2.setVisibility(View.INVISIBLE);
            }
        }

        // Without any zones the filter looks for the literal name "all". Since zones come from
        // these same widgets, an empty zone list then leaves outputsInZone empty.
        String zoneStr = "all";

        if (availableZones.size() > 0) {
            zoneStr = availableZones.get(0);
        }

        // Keeps, in availableOutputViews order, the outputs whose widget zone list contains the
        // exact zone name. After this, MainActivity gets a new all-false flag array with one entry
        // per kept output.
        outputsInZone = new ArrayList<>();
        for (EntertainmentNodeType.EntertainmentScreen.OutputView oView : availableOutputViews) {
            WidgetInfo widgetInfo = CabinRemote.getApp()
                    .getConfigManager()
                    .getWidgetManager()
                    .getWidgetInfo(oView.getWidgetRef());
            if ((widgetInfo != null) && (widgetInfo.getZones() != null) && (!widgetInfo.getZones().isEmpty()) && (Arrays.asList(widgetInfo.getZones()
                                                                                                   .split(","))
                                                                                                   .contains(
                                                                                                           zoneStr))) {
                outputsInZone.add(oView);
            }
        }

        ((MainActivity) getActivity()).nowPlayingSettingsState = new boolean[outputsInZone.size()];


        // Screen size in physical pixels; used below to size the boxes.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;


        // Removes boxes left from an earlier build: each placeholder is taken out of its wrapper,
        // then each wrapper out of its layout. getParent is assumed non-null for every entry.
        if (placeHolders != null && !placeHolders.isEmpty()){
            for (FrameLayout layout : placeHolders){
                ViewGroup testLayout = (ViewGroup) layout.getParent();
                testLayout.removeView(layout);
            }
        }
        if (parents != null && !parents.isEmpty()){
            for (RelativeLayout layout : parents){
                ViewGroup testLayout = (ViewGroup) layout.getParent();
                testLayout.removeView(layout);
            }
        }

        // Fresh lists for this build. childObjects collects the child fragments created in this
        // pass.
        placeHolders = new ArrayList<>();
        parents = new ArrayList<>();
        List<NowPlaying> childObjects = new ArrayList<>();

        // Ids are handed out in pairs, placeholder then wrapper. With 3 outputs the placeholders
        // get 1, 3, 5 and the wrappers get 2, 4, 6. Child fragment containers and the
        // BELOW/RIGHT_OF rules refer to these ids.
        int id = 0;

        // Portrait: height is the screen height minus the pager height, and width is MATCH_PARENT
        // (-1). Landscape: width is a seventh of the screen on large screens and a quarter
        // otherwise, e.g. 1920/7 = 274 px or 1280/4 = 320 px. height is not changed in landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = heightPixels - viewPager.getLayoutParams().height;
            width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (isTablet()) {
                width = widthPixels / 7;
            } else {
                width = widthPixels / 4;
            }
        }

        // One iteration per output in the zone. Each builds a placeholder, wraps it in a
        // RelativeLayout and chains the wrapper after the previous one.
        for (int parentLayout = 0; parentLayout < outputsInZone.size(); parentLayout++) {
            FrameLayout parent = new FrameLayout(getActivity().getApplicationContext());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            parent.setLayoutParams(frameParams);
            id++;
            parent.setId(id);

            RelativeLayout frameSecond = new RelativeLayout(getActivity().getApplicationContext());
            RelativeLayout.LayoutParams relParams;

            // Portrait boxes take their height from the nowplay_box_height dimension and wrap
            // their width. Landscape boxes fill the height and take the computed width.
            singleWidgetHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                singleWidgetHeight =
                        getContext().getResources().getDimensionPixelSize(R.dimen.nowplay_box_height);
                relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, singleWidgetHeight);
            } else {
                relParams = new RelativeLayout.LayoutParams(width, singleWidgetHeight);
            }
            // A 15 px right margin. Landscape placement replaces all margins below, while portrait
            // only sets the top margin, so there the 15 px stays.
            relParams.setMargins(0, 0, 15, 0);

            frameSecond.setLayoutParams(relParams);
            id++;
            frameSecond.setId(id);
            frameSecond.addView(parent);
            View topView;
            // The first box is anchored to the parent layout itself. Every later box uses the
            // wrapper placed just before it as its anchor.
            if (parentLayout == 0) {
                topView = viewPager;
            } else {
                topView = parents.get(parentLayout - 1);

            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (parentLayout == 0) {
                    // The first wrapper goes to the top of playingWidgetLayout with a 20 px top
                    // margin.
                    RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.playingWidgetLayout);
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    topParams.topMargin = 20;
                    relativeLayout.addView(frameSecond, topParams);
                } else {
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    // Each later portrait wrapper sits 20 px below the previous one and is
                    // inserted right after it in the same parent, forming a vertical chain.
                    topParams.addRule(RelativeLayout.BELOW, topView.getId());
                    topParams.topMargin = 20;
                    frameSecond.setLayoutParams(topParams);
                    ViewGroup parentGroup = (ViewGroup) topView.getParent();
                    int index = parentGroup.indexOfChild(topView);
                    parentGroup.addView(frameSecond, index + 1);
                }


            } else {
                if (parentLayout == 0) {
                    RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.playingWidgetLayout);
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.width = width;
                    // setMargins gives (5, 55, 5, 0), and the next line overrides the left margin,
                    // so the first landscape box ends up at (30, 55, 5, 0).
                    topParams.setMargins(5, 55, 5, 0);
                    topParams.leftMargin = 30;

                    relativeLayout.addView(frameSecond, topParams);

                } else {
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.width = width;
                    topParams.addRule(RelativeLayout.RIGHT_OF, topView.getId());
                    // RIGHT_OF places the box for left-to-right layouts. END_OF, available from
                    // API 17 (matching the RequiresApi level), also follows the layout direction
                    // in right-to-left layouts.
                    topParams.addRule(RelativeLayout.END_OF, topView.getId());
                    topParams.setMargins(20, 55, 5, 0);
                    frameSecond.setLayoutParams(topParams);
                    ViewGroup parentGroup = (ViewGroup) topView.getParent();
                    int index = parentGroup.indexOfChild(topView);
                    parentGroup.addView(frameSecond, index + 1);

                }


            }
            // Recorded only after placement so the next iteration can anchor to it, and so the
            // next rebuild can remove it.
            parents.add(frameSecond);
            placeHolders.add(parent);


        }


        // For each box, a NowPlaying child gets its index as "widgetNumber", plus its widget info,
        // layout reference and options label, and is put into the placeholder with the same index.
        for (int i = 0; i < outputsInZone.size(); i++) {
            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            WidgetInfo widgetOutput =
                    CabinRemote.getApp()
                            .getConfigManager()
                            .getWidgetManager()
                            .getWidgetInfo(outputsInZone.get(i).getWidgetRef());

            final NowPlaying childFragment = new NowPlaying();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putInt("widgetNumber", i);
            childFragment.setArguments(fragmentBundle);
            childFragment.setmWidgetOutput(widgetOutput);
            childFragment.setLayoutRef(outputsInZone.get(i).getLayoutRef());
            childFragment.setOptionsLabel(outputsInZone.get(i).getOptionsLabel());
            // Each child fragment goes into its placeholder by id, tagged with its 1-based
            // position. Off the back stack, the box it replaces is destroyed.
            fragmentTransaction.replace(placeHolders.get(i).getId(), childFragment,
                                        "Test: " + String.valueOf(i + 1));
            // commit runs later on the main thread. By then the placeholder must already be in the
            // view hierarchy, or the fragment manager cannot find a container for that id.
            fragmentTransaction.commit();
            childObjects.add(childFragment);
        }

        // Registered on the pager of each newly inflated view. Only page selection is handled; the
        // scroll callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }


            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int i) {

                // Every branch ends with currentPosition set to the selected page, so the net
                // effect is currentPosition = i followed by a redraw for that zone.
                if (currentPosition < i) {

                    currentPosition = i;

                } else if (currentPosition > i) {
                    currentPosition = i;
                }
                currentPosition = i;
                updateDots();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        return v;
    }

    /**
     * Marks the dot for currentPosition as selected, then rebuilds the boxes and child fragments
     * for the zone at that index. Needs onCreateView to have filled v, the dot arrays and the zone
     * and output lists, and currentPosition must be below dotsCount.
     */
    public void updateDots() {
        for (int i = 0; i < dotsCount; i++) {
            // The idle bitmap is fetched and scaled again for each dot, using the same third or
            // half rule as in onCreateView.
            Bitmap zoneIndIdle = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
            if (isTablet()) {
                Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndIdle, zoneIndIdle.getWidth() / 3, zoneIndIdle.getHeight() / 3, false);
                dots[i].setImageBitmap(zoneInd);
                dots2[i].setImageBitmap(zoneInd);
            } else {
                Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndIdle, zoneIndIdle.getWidth() / 2, zoneIndIdle.getHeight() / 2, false);
                dots[i].setImageBitmap(zoneInd);
                dots2[i].setImageBitmap(zoneInd);
            }
        }

        // Only the second row shows the selected image; the first row stays idle for every
        // position.
        Bitmap zoneIndSelected = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        if (isTablet()) {
            Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndSelected, zoneIndSelected.getWidth() / 3, zoneIndSelected.getHeight() / 3, false);
            dots2[NowPlayingFragment.this.currentPosition].setImageBitmap(zoneInd);
        } else {
            Bitmap zoneInd = Bitmap.createScaledBitmap(zoneIndSelected, zoneIndSelected.getWidth() / 2, zoneIndSelected.getHeight() / 2, false);
            dots2[NowPlayingFragment.this.currentPosition].setImageBitmap(zoneInd);

        }

                            // Restarts at 0, so this rebuild reuses the same id sequence as the
                            // first pass. The old boxes are removed below before new views take
                            // those ids.
                            int id = 0;

                        // Page index currentPosition maps to the zone at the same index. "all" is
                        // used only when no zones exist.
                        String zoneStr = "all";

                        if (availableZones.size() > 0) {
                            zoneStr = availableZones.get(currentPosition);
                        }

                        // Same filter as in onCreateView. Copying the split list into an ArrayList
                        // does not change which outputs match.
                        outputsInZone = new ArrayList<>();
                        for (EntertainmentNodeType.EntertainmentScreen.OutputView oView : availableOutputViews) {
                            WidgetInfo widgetInfo = CabinRemote.getApp()
                                    .getConfigManager()
                                    .getWidgetManager()
                                    .getWidgetInfo(oView.getWidgetRef());
                            if ((widgetInfo != null) && (widgetInfo.getZones() != null) && (!widgetInfo.getZones().isEmpty()) && (new ArrayList<>(Arrays
                                                                                                                        .asList(
                                                                                                                                widgetInfo
                                                                                                                                        .getZones()
                                                                                                                                        .split(",")))).contains(
                                    zoneStr)) {
                                outputsInZone.add(oView);
                            }
                        }

                        ((MainActivity) getActivity()).nowPlayingSettingsState = new boolean[outputsInZone.size()];

        // Read again here, so a rebuild follows the orientation at the time of the page change.
        int orientation = getResources().getConfiguration().orientation;


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Detaches the previous zone's placeholders and wrappers before creating the new ones, so
        // the same ids never appear twice in the layout.
        if (placeHolders != null && !placeHolders.isEmpty()){
            for (FrameLayout layout : placeHolders){
                ViewGroup testLayout = (ViewGroup) layout.getParent();
                testLayout.removeView(layout);
            }
        }
        if (parents != null && !parents.isEmpty()){
            for (RelativeLayout layout : parents){
                ViewGroup testLayout = (ViewGroup) layout.getParent();
                testLayout.removeView(layout);
            }
        }

        // Lists are replaced so the new boxes fill them from index 0, matching the outputsInZone
        // indices used by the child transactions.
        placeHolders = new ArrayList<>();
        parents = new ArrayList<>();
        List<NowPlaying> childObjects = new ArrayList<>();

                        // Same sizing rule as the first build: portrait width MATCH_PARENT and
                        // height from the screen minus the pager; landscape width a seventh or a
                        // quarter of the screen.
                        if(orientation== Configuration.ORIENTATION_PORTRAIT){
                            height = heightPixels -viewPager.getLayoutParams().height;
                            width =RelativeLayout.LayoutParams.MATCH_PARENT;
                        }else{
                            if(isTablet()) {
                                width  =widthPixels/7;
                            }else{
                                width  =widthPixels/4;
                            }
                        }

                        // Rebuilds the chain of boxes for the new zone, one per output, with the
                        // same pairing of placeholder and wrapper ids.
                        for(int x =0; x<outputsInZone.size() ; x++){
                            FrameLayout parent = new FrameLayout(getActivity().getApplicationContext());
                            FrameLayout.LayoutParams frameParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            parent.setLayoutParams(frameParams);
                            id++;
                            parent.setId(id);

            RelativeLayout frameSecond = new RelativeLayout(getActivity().getApplicationContext());
            RelativeLayout.LayoutParams relParams;
            // The same height rule as the first build: a fixed dimension in portrait and
            // MATCH_PARENT in landscape.
            singleWidgetHeight =RelativeLayout.LayoutParams.MATCH_PARENT;
            if(orientation== Configuration.ORIENTATION_PORTRAIT){
                singleWidgetHeight =
                        getContext().getResources().getDimensionPixelSize(R.dimen.nowplay_box_height);
                relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, singleWidgetHeight);
            }else{
                relParams = new RelativeLayout.LayoutParams(width,singleWidgetHeight);
            }
            relParams.setMargins(0,0,15,0);

            frameSecond.setLayoutParams(relParams);
            id++;
            frameSecond.setId(id);
            frameSecond.addView(parent);

            View topView;
            if (x==0) {
             topView = viewPager;
            }else{
                topView = parents.get(x-1);

            }

            if(orientation== Configuration.ORIENTATION_PORTRAIT) {

                // The first portrait box aligns to the top of playingWidgetLayout, and later boxes
                // go below their predecessor and are inserted just after it.
                if (x == 0){
                    RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.playingWidgetLayout);
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    topParams.topMargin = 20;
                    relativeLayout.addView(frameSecond,topParams);
                }else {
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.addRule(RelativeLayout.BELOW, topView.getId());
                    topParams.topMargin = 20;
                    frameSecond.setLayoutParams(topParams);
                    ViewGroup parentGroup = (ViewGroup) topView.getParent();
                    int index = parentGroup.indexOfChild(topView);
                    parentGroup.addView(frameSecond, index + 1);
                }




            }else{
                // The first landscape box gets margins (30, 55, 5, 0). Later ones sit to the
                // right/end of the previous box with margins (20, 55, 5, 0).
                if (x == 0) {
                    RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.playingWidgetLayout);
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.width = width;
                    topParams.setMargins(5,55,5,0);
                    topParams.leftMargin = 30;

                    relativeLayout.addView(frameSecond,topParams);

                }else {
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) frameSecond.getLayoutParams();
                    topParams.width = width;
                    topParams.addRule(RelativeLayout.RIGHT_OF, topView.getId());
                    topParams.addRule(RelativeLayout.END_OF, topView.getId());
                    topParams.setMargins(20,55,5,0);
                    frameSecond.setLayoutParams(topParams);
                    ViewGroup parentGroup = (ViewGroup) topView.getParent();
                    int index = parentGroup.indexOfChild(topView);
                    parentGroup.addView(frameSecond, index + 1);

                }


            }
            // Each new wrapper becomes the anchor for the next box and is listed for removal on
            // the next rebuild.
            parents.add(frameSecond);
            placeHolders.add(parent);


        }


        // Attaches a fresh NowPlaying child to each new placeholder. replace removes whatever
        // fragment the container id held before, so children of the previous zone are destroyed.
        for (int i = 0; i < outputsInZone.size(); i++) {
            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            WidgetInfo widgetOutput =
                    CabinRemote.getApp()
                            .getConfigManager()
                            .getWidgetManager()
                            .getWidgetInfo(outputsInZone.get(i).getWidgetRef());

            final NowPlaying childFragment = new NowPlaying();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putInt("widgetNumber", i);
            childFragment.setArguments(fragmentBundle);
            childFragment.setmWidgetOutput(widgetOutput);
            childFragment.setLayoutRef(outputsInZone.get(i).getLayoutRef());
            childFragment.setOptionsLabel(outputsInZone.get(i).getOptionsLabel());
            fragmentTransaction.replace(placeHolders.get(i).getId(), childFragment,
                                        "Test: " + String.valueOf(i + 1));
            // Each box is committed in its own transaction. Each one runs later, after the
            // placeholders above are attached.
            fragmentTransaction.commit();
            childObjects.add(childFragment);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Defers entirely to the superclass.
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Forwards the URI to the host activity while attached. When mListener is null, nothing
     * happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a RuntimeException when the host context does not implement the
        // interface. The message is the context's toString plus " must implement
        // OnFragmentInteractionListener".
        super.onAttach(context);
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
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        mListener = null;
    }

    /**
     * Masks the size bits of screenLayout and compares them with LARGE, so LARGE and XLARGE
     * screens count as tablets and SMALL and NORMAL screens do not. Needs an attached context.
     */
    public boolean isTablet() {
        return (getContext().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Otto calls this for each posted ReceivedStatusEvent once this fragment is registered with
     * the bus. The body does nothing with the event.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
    }

    /**
     * Box sizes shared by onCreateView and updateDots. In portrait, width holds MATCH_PARENT (-1)
     * rather than a pixel count.
     */
    int width;
    int height;
    int singleWidgetHeight;
    ViewGroup parent;
    View previousView;
    RelativeLayout rl;
    RelativeLayout rlSecond;
    RelativeLayout rlThird;
    ViewGroup second;
    ViewGroup third;

    /**
     * Distinct output views gathered in onCreateView. Both builds filter this list by zone.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> availableOutputViews;
    /**
     * Outputs of the selected zone, in the same order as the boxes and child fragments. Replaced
     * on each build.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputsInZone;


    /**
     * Replaced with an empty list each time onCreateView runs.
     */
    private List <WidgetInfo> availableOutputs;

    @SuppressLint("ResourceType")
    public void refresUI(){
    }
}
