/*
 * Builds the monitor screen for one widget, picked by the "selected_option" argument. onCreateView
 * collects the distinct zones from every output view that feeds that widget and shows them as
 * pager pages with dot indicators in two panels. It then inserts two containers after the
 * settings-button layout. The first holds a DynamicImageShow, or a settings fragment while
 * settings are open. The second holds a widget fragment chosen by the widget's type id. The
 * settings button toggles the first container, and its open/closed flag lives on MainActivity,
 * where onResume and page changes read it. In onStart the widget is registered with the cabin
 * proxy, and status events from the event bus enable or disable the settings button; onDestroy
 * undoes both registrations.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.DynamicImageShow;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.AVODLayout2;
import com.galtebex.venue.cabinremoteV3.ui.widget.Camera;
import com.galtebex.venue.cabinremoteV3.ui.widget.Camera15ViewController;
import com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets.widgetCameraLayout16;
import com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets.widgetCameraLayout4;
import com.galtebex.venue.cabinremoteV3.ui.widget.Media1;
import com.galtebex.venue.cabinremoteV3.ui.widget.Media2;
import com.galtebex.venue.cabinremoteV3.ui.widget.Media3;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shade;
import com.galtebex.venue.cabinremoteV3.ui.widget.XMRadioFragment;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MonitorFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MonitorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonitorFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag holding the fully qualified class name, used by the page-scroll logging below.
     */
    private static final String TAG = MonitorFragment.class.getName();

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Status value compared case-insensitively for control 231; a match disables the settings
     * button in onControlMessageReceived.
     */
    private static final String AVAILABLE = "available";

    //************************Data member for slider***************

    ViewPager viewPager;

    /**
     * Holds GUI plan entries for zones.
     */
    ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> availableZones;

    /**
     * Both panels get a mirrored set of dots, but only the second panel ever shows the selected
     * image.
     */
    LinearLayout sliderDotspanel, sliderDotspanel2;

    /**
     * Equals the pager adapter's count, which is the number of distinct zones; updateDots loops
     * this many times.
     */
    int dotscount;
    /**
     * Read with getInt, so it is 0 when "selected_img" is absent; forwarded to the Shade fragment.
     */
    Integer desired_image;
    /**
     * Widget key: used to look up mWidgetInfo, to ask ZoneManager for output views, and passed to
     * every DynamicImageShow.
     */
    String desired_option;
    /**
     * Forwarded unchanged to the default Camera fragment for type id 15.
     */
    private String cameraItemKey;
    /**
     * Index of the selected zone page; it indexes dots2 and, through selectedZone, the zones list.
     */
    private int currentPosition;
    //************************End Data member for slider***************
    private String mParam1;
    /**
     * Filled from ARG_PARAM2 in onCreate.
     */
    private String mParam2;

    // Controllers & Objects
    private OnFragmentInteractionListener mListener;

    // Views
    View v;
    /**
     * Stub that is replaced by the fragment_lopa layout in onCreateView.
     */
    ViewStub stub;
    /**
     * Visibility depends on the widget type id; status events also enable or disable it.
     */
    ImageButton settingButton;
    /**
     * Anchor view (settingButtonLayout); fmonitor1 is always inserted directly after it in the
     * anchor's parent.
     */
    View previousShadeView;
    LinearLayout lopa;
    /**
     * Fragment last placed in fmonitor1 by onClick; when visible it is looked up by the
     * "SettingBluetooth" tag to decide whether settings are open.
     */
    Fragment fragSeek;
    /**
     * Container with id 6 that hosts the widget fragment; it lives inside ll.
     */
    FrameLayout fm;
    /**
     * Container with id 1 that hosts the DynamicImageShow or a settings fragment; every
     * replaceFragment call targets it.
     */
    FrameLayout fmonitor1;
    /**
     * parentLight is the anchor's parent that holds fmonitor1; parent is fmonitor1's parent that
     * receives ll.
     */
    ViewGroup parent, parentLight;
    /**
     * Reassigned before each transaction, so they only refer to the most recent one.
     */
    FragmentManager childFragMan3;
    FragmentTransaction childFragTrans3;
    /**
     * Current DynamicImageShow. updateDots uses its container id as the replace target and then
     * stores the new instance here.
     */
    DynamicImageShow fragB3;
    /**
     * Wraps fm; made invisible while settings are open and visible again on each settings-button
     * click.
     */
    RelativeLayout ll;
    /**
     * Reused for several layout-param objects, so it only holds whichever was built last.
     */
    FrameLayout.LayoutParams llsfullyo;
    RelativeLayout settingLayout;
    /**
     * Layout params of ll as built in onCreateView.
     */
    RelativeLayout.LayoutParams yo;
    /**
     * Captured in initGUI and again in onCreateView; onClick uses it to decide whether to resize
     * fmonitor1.
     */
    int orientation;
    /**
     * One indicator per zone in each panel, indexed by page position.
     */
    ImageView[] dots, dots2;

    /**
     * Output view reference, initialised to null.
     */
    private EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView = null;

    // region Containers & Models
    WidgetInfo mWidgetInfo = null;
    // endregion

    public String layoutRef;
    /**
     * Passed as WIDGET_REFERENCE_KEY to the camera layouts selected by layoutRef "4" and "16".
     */
    public String widgetRef;
    /**
     * Last value received for control 326.
     */
    private String nowPlaying = "";

    /**
     * Distinct, non-empty zone names in order of first appearance across the output views.
     */
    List<String> zones = new ArrayList<>();
    /**
     * Index into zones of the zone whose images are shown; kept equal to currentPosition by
     * updateDots.
     */
    private int selectedZone = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MonitorFragment.
     */
    public static MonitorFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored. The keys onCreate reads for the widget are not set
        // here, so desired_option comes back null.
        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * arrives through the arguments Bundle.
     */
    public MonitorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent string keys read as null, and absent "selected_img" reads as 0 through getInt.
        if (getArguments() != null) {
            Bundle bkg = getArguments();
            desired_option = bkg.getString("selected_option");
            desired_image = bkg.getInt("selected_img");
            cameraItemKey = bkg.getString("CameraItemKey");
            layoutRef = bkg.getString("layoutRef");
            widgetRef = bkg.getString("widgetRef");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings fragment is added under this tag for both settings types, so this finds
        // either one.
        Fragment shownSettings = getChildFragmentManager().findFragmentByTag("SettingBluetooth");
        // If the activity flag says settings are open but no settings fragment is visible, onClick
        // takes its "open" branch and shows the settings again.
        if (mWidgetInfo != null && getSettingsState() && (shownSettings == null || !shownSettings.isVisible())) onClick(settingButton);
    }

    /**
     * Set flag for the current monitor widget settings
     *
     * @param state - boolean value for setting flag
     */
    private void setSettingsState(boolean state) {
        ((MainActivity) getActivity()).monitorSettingState = state;
    }

    /**
     * get flag for the monitor widget setting state
     *
     * @return boolean value for flag
     */
    private boolean getSettingsState() {
        // The flag lives on MainActivity, not on this fragment, so another MonitorFragment in the
        // same activity reads the same value.
        return ((MainActivity) getActivity()).monitorSettingState;
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        v = inflater.inflate(com.galtebex.venue.cabinremote.R.layout.fragment_monitor, container, false);

        // Must run before anything below touches settingButton, which it looks up and wires to
        // this click listener.
        initGUI(v);

        stub = (ViewStub) v.findViewById(R.id.commonLightLayout);
        stub.setLayoutResource(com.galtebex.venue.cabinremote.R.layout.fragment_lopa); // set the layout file
        stub.inflate();// inflate (attach view hierarchy into existing view stub)

        viewPager = (ViewPager) v.findViewById(com.galtebex.venue.cabinremote.R.id.viewPager);
        sliderDotspanel = (LinearLayout) v.findViewById(com.galtebex.venue.cabinremote.R.id.silderdots);
        sliderDotspanel2 = (LinearLayout) v.findViewById(com.galtebex.venue.cabinremote.R.id.silderdots2);

        // May return null; each later use of mWidgetInfo is guarded or sits behind the hidden
        // settings button.
        mWidgetInfo = CabinRemote.getApp()
                .getConfigManager()
                .getWidgetManager()
                .getWidgetInfo(desired_option);

        // here we are getting a list of zones from our widget and creating
        // Viewpager of tabs (dots) for zones
        zones = new ArrayList<>();
        // Every output view that shows this source contributes its zones; views whose widget
        // lookup returns null are skipped.
        List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList =
                ZoneManager.getmZoneManager().getOutputViewsForSource(desired_option);

        // gather all the zones from each output view
        for (EntertainmentNodeType.EntertainmentScreen.OutputView output : outputViewList) {
            String outputRef = output.getWidgetRef();
            WidgetInfo widgetInfo = CabinRemote
                    .getApp()
                    .getConfigManager()
                    .getWidgetManager()
                    .getWidgetInfo(outputRef);

            if (widgetInfo != null) {
                String outputzones = widgetInfo.getZones();
                // Splitting "A,,B,A" gives "A", "", "B", "A". The checks below drop the empty
                // entry and the repeated A, leaving [A, B].
                String[] zonesArray = outputzones.split(",");

                for (String zone : zonesArray) {
                    if (!zone.isEmpty() && !zones.contains(zone)){
                        zones.add(zone);
                    }
                }
            }
        }

        // create a page view adapter with the number of tabs aka zones
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), zones);
        // One pager page per zone; with no zones the pager is empty and dotscount is 0.
        viewPager.setAdapter(adapter);

        dotscount = adapter.getCount();
        dots = new ImageView[dotscount];
        dots2 = new ImageView[dotscount];

        // Indicator dots are drawn only when there are at least two zones.
        if (dots.length > 1) {

            // for each zone create a "Dot" Tab on the top of the screen
            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(getActivity());
                dots2[i] = new ImageView(getActivity());
                // initializing bitmap
                Bitmap bitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                if (isTablet()) {

                    // Creating new bitmap and scaling dynamically
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
                    dots[i].setImageBitmap(newBitmap);
                    dots2[i].setImageBitmap(newBitmap);

                } else {
                    // Creating new bitmap and scaling dynamically
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                    dots[i].setImageBitmap(newBitmap);
                    dots2[i].setImageBitmap(newBitmap);
                }
                // set the tag so we can detect what tab is pressed
                dots[i].setTag(i);
                dots2[i].setTag(i);
                // One params object with an 8 px right margin is shared by both panels' dots.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // right margin between the dots
                params1.setMargins(0, 0, 8, 0);
                sliderDotspanel.addView(dots[i], params1);
                sliderDotspanel2.addView(dots2[i], params1);


                // set a click listener for the tab, when clicked sets the selected zone
                dots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // if the tab is pressed, show the settings button as disabled
                        CabinRemote.getResourceManager().setImageBitmap(settingButton, "home_settings_disabled", ImageKind.NONE);

                        // if the widget container is hidden, make it visible again
                        if (fm.getVisibility() == View.GONE) {
                            fm.setVisibility(View.VISIBLE);
                        }

                        // set the current position to the tab id
                        currentPosition = (int) view.getTag();

                        // update the dots so only the selected one is filled
                        updateDots();
                        // change the zone to the tab id
                        viewPager.setCurrentItem(currentPosition);
                    }

                });
            }

            // The first zone starts out selected, and only the second panel shows it, as in
            // updateDots.
            if (dots.length > 0) {
                Bitmap bitmap1 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
                if (isTablet()) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 3, bitmap1.getHeight() / 3, false);
                    dots2[0].setImageBitmap(newBitmap);
                } else {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 2, bitmap1.getHeight() / 2, false);
                    dots2[0].setImageBitmap(newBitmap);
                }
            }
        } else {
            // With zero or one zone both indicator panels are hidden.
            sliderDotspanel.setVisibility(View.GONE);
            sliderDotspanel2.setVisibility(View.GONE);

            // On phones, a single idle dot is added and the panels are set INVISIBLE rather than
            // GONE, so they still take up layout space.
            if (!isTablet()) {
                dots = new ImageView[1];
                dots2 = new ImageView[1];
                dots[0] = new ImageView(getActivity());
                dots2[0] = new ImageView(getActivity());
                Bitmap bitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                dots[0].setImageBitmap(bitmap);
                dots2[0].setImageBitmap(bitmap);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, 8, 0);
                sliderDotspanel.addView(dots[0], params1);
                sliderDotspanel2.addView(dots2[0], params1);
                sliderDotspanel.setVisibility(View.INVISIBLE);
                sliderDotspanel2.setVisibility(View.INVISIBLE);
            }
        }

        // set the default zone to the first one
        selectedZone = 0;

        // FRAGMENT MONITOR 1 LAYOUT BELOW ************************************************
        fmonitor1 = new FrameLayout(getContext());
        // Id 1 is the container id used by every transaction that targets fmonitor1.
        fmonitor1.setId(1);

        orientation = getResources().getConfiguration().orientation;

        // Portrait gives full width with wrapped height; landscape gives wrapped width with full
        // height. Either way the anchor is settingButtonLayout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            llsfullyo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            llsfullyo.setMargins(0, 0, 0, 0);
            fmonitor1.setLayoutParams(llsfullyo);

            previousShadeView = v.findViewById(R.id.settingButtonLayout);
        } else {

            llsfullyo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            fmonitor1.setLayoutParams(llsfullyo);

            previousShadeView = v.findViewById(R.id.settingButtonLayout);
        }

        parentLight = (ViewGroup) previousShadeView.getParent();
        int index1 = parentLight.indexOfChild(previousShadeView);
        // Inserting at index + 1 keeps the container right after the anchor in the parent's child
        // order.
        parentLight.addView(fmonitor1, index1 + 1);

        childFragMan3 = getChildFragmentManager();
        childFragTrans3 = childFragMan3.beginTransaction();

        // Create dynamic images  - the little blobs in the middle of the screen
        // create the image view
        fragB3 = new DynamicImageShow();

        // Create arguments
        Bundle args = new Bundle();
        args.putString("selected_nav", "monitor_view");
        args.putString("selected_widget_id", desired_option);

        // if there are zones, pass in the selected zone arg, otherwise pass in an empty string
        if (zones.size() > 0) {
            // Always starts with the first zone because selectedZone was just reset to 0.
            args.putString("selected_zone", zones.get(selectedZone));
        } else {
            args.putString("selected_zone", "");
        }
        fragB3.setArguments(args);
        // add fragment to front page as a dynamic fragment
        childFragTrans3.replace(fmonitor1.getId(), fragB3, "DynamicImageShow");

        // FRAGMENT MONITOR 1 LAYOUT ABOVE ************************************************

        childFragTrans3.addToBackStack("B");
        childFragTrans3.commit();

        // Created here so both the layout code and the dot click listener can reference it.
        fm = new FrameLayout(getContext());

        // When desired_option or mWidgetInfo is null, no layout params are set on fm here.
        if (desired_option != null && mWidgetInfo != null) {
            // Type id 15 fills the screen in portrait, and gets a fixed 800 px width in landscape.
            if (mWidgetInfo.getTypeId().compareToIgnoreCase(("15")) == 0) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    llsfullyo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    fm.setLayoutParams(llsfullyo);

                } else {
                    FrameLayout.LayoutParams lp =  new FrameLayout.LayoutParams(800,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    fm.setLayoutParams(lp);
                }
            } else if ((mWidgetInfo.getTypeId().compareToIgnoreCase(("11")) == 0) || (mWidgetInfo.getTypeId().compareToIgnoreCase(("21")) == 0)) { // If video kind of widgets has to be displayed
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fm.setLayoutParams(lp);
                } else {
                    llsfullyo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    fm.setLayoutParams(llsfullyo);
                }
            } else {
                llsfullyo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                fm.setLayoutParams(llsfullyo);
            }
        }

        // Id 6 is the container id for every widget fragment placed into fm.
        fm.setId(6);
        ll = new RelativeLayout(getContext());
        // setting layout parameters - in portrait side margins of 20 and 45, in landscape
        // a fixed width with a margin of 20 to the right and 100 to the bottom


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            yo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            yo.setMargins(20, 0, 45, 0);
        } else {
            yo = new RelativeLayout.LayoutParams(700, RelativeLayout.LayoutParams.MATCH_PARENT);
            yo.setMargins(0, 0, 20, 100);
        }

        ll.setLayoutParams(yo);

        ll.addView(fm);

        parent = (ViewGroup) fmonitor1.getParent();
        int index = parent.indexOfChild(fmonitor1);
        // ll goes right after fmonitor1 in the same parent, so the widget area follows the image
        // area.
        parent.addView(ll, index + 1);

        childFragMan3 = getChildFragmentManager();
        // Second transaction: fills fm with the widget fragment.
        childFragTrans3 = childFragMan3.beginTransaction();

        // The button is hidden when there is no widget info or for type id 117, shown only for
        // type id 11, and hidden for all other types.
        if (mWidgetInfo == null || mWidgetInfo.getTypeId().compareToIgnoreCase(("117")) == 0) {
            settingButton.setVisibility(View.GONE);
            settingButton.setClickable(false);
        } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("11")) == 0) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }

        if (mWidgetInfo != null) {

            if (desired_option == "MEDIA") {

                Media3 shadeFragment = new Media3();
                childFragTrans3.replace(fm.getId(), shadeFragment);

            } else if (desired_option == "MEDIA1") {

                Media2 shadeFragment = new Media2();
                childFragTrans3.replace(fm.getId(), shadeFragment);

            } else if (desired_option == "CAMERA") {
                Camera shadeFragment = new Camera();
                childFragTrans3.replace(fm.getId(), shadeFragment);

            } else if (desired_option == "DISC") {

                Media1 shadeFragment = new Media1();
                childFragTrans3.replace(fm.getId(), shadeFragment);
            }

            // Every branch of this type-id chain issues a replace on fm in the same transaction,
            // so the fragment picked here is the one left in fm.
            if (mWidgetInfo.getTypeId().compareToIgnoreCase(("15")) == 0) {

                // "4" and "16" get the widget reference through arguments, "6" gets the widget
                // info directly, and any other value falls through to a Camera.
                switch (layoutRef) {
                    case "4":
                        widgetCameraLayout4 fragmentForLayout4 = new widgetCameraLayout4();
                        Bundle argsForLayout4 = new Bundle();
                        argsForLayout4.putString("WIDGET_REFERENCE_KEY", widgetRef);
                        fragmentForLayout4.setArguments(argsForLayout4);
                        childFragTrans3.replace(fm.getId(), fragmentForLayout4);
                        break;
                    case "6":
                        Camera15ViewController fragmentForLayout6 = new Camera15ViewController();
                        fragmentForLayout6.setmWidgetInfo(mWidgetInfo);
                        childFragTrans3.replace(fm.getId(), fragmentForLayout6);
                        break;
                    case "16":
                        widgetCameraLayout16 fragmentForLayout16 = new widgetCameraLayout16();
                        Bundle argsForLayout16 = new Bundle();
                        argsForLayout16.putString("WIDGET_REFERENCE_KEY", widgetRef);
                        fragmentForLayout16.setArguments(argsForLayout16);
                        childFragTrans3.replace(fm.getId(), fragmentForLayout16);
                        break;
                    default:
                        Camera shadeFragment = null;

                        // An absent or empty image name uses the no-argument Camera; otherwise the
                        // image name goes to the constructor.
                        if (mWidgetInfo.getImg() == null || mWidgetInfo.getImg().equalsIgnoreCase("")) {
                            shadeFragment = new Camera();
                        } else {
                            shadeFragment = new Camera(mWidgetInfo.getImg());
                        }

                        Bundle cameraArgs = new Bundle();
                        cameraArgs.putString("CameraItemKey", cameraItemKey);
                        shadeFragment.setArguments(cameraArgs);
                        shadeFragment.setmWidgetInfo(mWidgetInfo);
                        childFragTrans3.replace(fm.getId(), shadeFragment);
                        break;
                }

            } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("11")) == 0) {
                Media1 media1 = new Media1();
                media1.setmWidgetInfo(mWidgetInfo);
                childFragTrans3.replace(fm.getId(), media1);
            } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("501")) == 0) { // If stage configurations widget has to be added
                MonitorStageLayout0 monitorStageLayout0 = new MonitorStageLayout0();
                monitorStageLayout0.setWidgetInfo(mWidgetInfo);
                childFragTrans3.replace(fm.getId(), monitorStageLayout0);
            } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("21")) == 0) { // If AVOD Widget has to be launched
                AVODLayout2 aVODLayout2 = new AVODLayout2();
                aVODLayout2.setmWidgetInfo(mWidgetInfo);
                childFragTrans3.replace(fm.getId(), aVODLayout2);
            } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("3")) == 0) {
                XMRadioFragment xmRadioFragment = new XMRadioFragment();
                xmRadioFragment.setmWidgetInfo(mWidgetInfo);
                childFragTrans3.replace(fm.getId(), xmRadioFragment);
            } else {
                // Fallback for any other type id: a Shade that gets the selected image number and
                // the widget's image id.
                Shade shadeFragment = new Shade();

                Bundle args1 = new Bundle();
                args1.putString("selected_nav", "monitor_fragment");
                args1.putInt("selected_img", desired_image);
                args1.putString("image_id", mWidgetInfo.getImg());
                shadeFragment.setArguments(args1);
                childFragTrans3.replace(fm.getId(), shadeFragment);
            }
        }

        childFragTrans3.addToBackStack("B");
        // Committed after the image transaction, so fmonitor1 is filled before fm.
        childFragTrans3.commit();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int i) {
                // A tab press or swipe re-shows the widget container if something hid it.
                if (fm.getVisibility() == View.GONE) {
                    fm.setVisibility(View.VISIBLE);
                }
                if (currentPosition < i) {
                    currentPosition = i;
                } else if (currentPosition > i) {
                    currentPosition = i;
                }
                // Whatever the direction of the swipe, the position ends up equal to the newly
                // selected page.
                currentPosition = i;

                // When the shared flag is set, onClick runs the settings toggle. With the settings
                // fragment showing, this closes it and restores the images before updateDots
                // replaces them for the new zone.
                if (getSettingsState()) onClick(settingButton);
                updateDots();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i(TAG, " Slide 1 Clicked" + i);
            }
        });

        if (mWidgetInfo != null) {
            // Subscribes to status events only when there is a widget to match them against.
            EventBus.register(this);
        }

        return v;
    }

    /*Method to update tab indicators whenever the selected zone has changed */
    private void updateDots() {

        // First resets every dot in both panels to the idle image, scaled by 1/3 on tablets and
        // 1/2 on phones.
        for (int i = 0; i < dotscount; i++) {
            Bitmap bitmap = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
            if (isTablet()) {

                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
                dots[i].setImageBitmap(newbitmap);
                dots2[i].setImageBitmap(newbitmap);
            } else {
                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                dots[i].setImageBitmap(newbitmap);
                dots2[i].setImageBitmap(newbitmap);
            }
        }
        Bitmap bitmap1 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        if (isTablet()) {
            Bitmap newbitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 3, bitmap1.getHeight() / 3, false);
            // Then marks only the current page's dot in the second panel as selected.
            dots2[currentPosition].setImageBitmap(newbitmap1);

        } else {
            Bitmap newbitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 2, bitmap1.getHeight() / 2, false);
            dots2[currentPosition].setImageBitmap(newbitmap1);
        }

        // Keeps the zone index in step with the page. For zones [A, B], tapping the second dot
        // gives index 1, so the new images use zone "B".
        selectedZone = currentPosition;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Create dynamic images
        DynamicImageShow fragB3 = new DynamicImageShow();

        Bundle args = new Bundle();
        args.putString("selected_nav", "monitor_view");
        args.putString("selected_widget_id", desired_option);

        if (zones.size() > 0) {
            args.putString("selected_zone", zones.get(selectedZone));
        } else {
            args.putString("selected_zone", "");
        }

        fragB3.setArguments(args);
        // add fragment to front page as a dynamic fragment
        ft.replace(this.fragB3.getId(), fragB3, "DynamicImageShow");
        ft.addToBackStack("B");
        ft.commit();
        // Stored so the next call targets the same container through this new instance.
        this.fragB3 = fragB3;
    }

    /**
     * Looks up the settings views, gives the button its idle image, and makes this fragment its
     * click handler.
     */
    private void initGUI(View v) {
        orientation = getResources().getConfiguration().orientation;
        settingLayout = (RelativeLayout) v.findViewById(R.id.settingButtonLayout);
        settingButton = (ImageButton) v.findViewById(R.id.settingButton);

        Bitmap b = CabinRemote.getResourceManager().getImageBitmap("home_settings_idle", ImageKind.NONE);
        settingButton.setImageBitmap(b);
        settingButton.setOnClickListener(this);
    }

    /**
     * Forwards to the host activity only while attached, since mListener is null otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener interface fails at once with a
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
        // Cleared so no callbacks reach a detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Always targets fmonitor1 and pushes every replacement onto the "B" back stack.
     */
    private void replaceFragment(Fragment fragment, String tag) {

        childFragMan3 = getChildFragmentManager();
        childFragTrans3 = childFragMan3.beginTransaction();

        childFragTrans3.replace(fmonitor1.getId(), fragment, tag);
        childFragTrans3.addToBackStack("B");
        childFragTrans3.commit();
    }

    @Override
    public void onClick(View v) {
        // Besides real clicks, this is also called directly from onResume, page changes and status
        // events; only the settings button id is handled.
        switch (v.getId()) {
            case R.id.settingButton:
                // The widget area is shown first; the opening branch below hides it again.
                ll.setVisibility(View.VISIBLE);
                fragSeek = getChildFragmentManager().findFragmentByTag("SettingBluetooth");

                // A visible fragment under the settings tag means settings are open, so this
                // branch closes them.
                if (fragSeek != null && fragSeek.isVisible()) {
                    // settings are shown: close them and bring back the dynamic images
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape the image container goes back to wrapped width with no top
                        // margin.
                        viewCenter(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
                        yo = new RelativeLayout.LayoutParams(700, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }

                    setSettingsState(false);
                    Bitmap b = CabinRemote.getResourceManager().getImageBitmap("home_settings_idle", ImageKind.NONE);
                    settingButton.setImageBitmap(b);

                    // Rebuilds the image fragment for the currently selected zone, with the same
                    // arguments onCreateView uses.
                    fragSeek = new DynamicImageShow();

                    Bundle args = new Bundle();
                    args.putString("selected_nav", "monitor_view");
                    args.putString("selected_widget_id", desired_option);
                    if (zones.size() > 0) {
                        args.putString("selected_zone", zones.get(selectedZone));
                    } else {
                        args.putString("selected_zone", "");
                    }

                    fragSeek.setArguments(args);

                    fm.setVisibility(View.VISIBLE);
                    replaceFragment(fragSeek, "DynamicImageShow");

                } else {
                    // Opening settings: in landscape the container takes full width, 200 px below
                    // the top.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        viewCenter(FrameLayout.LayoutParams.MATCH_PARENT, 200);
                        yo = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }

                    ll.setVisibility(View.INVISIBLE);
                    Bitmap b = CabinRemote.getResourceManager().getImageBitmap("home_settings_selected", ImageKind.NONE);
                    settingButton.setImageBitmap(b);
                    setSettingsState(true);

                    // Type id 11 gets SettingBluray; type 117 and every other type get
                    // SettingBluetooth.
                    if (mWidgetInfo.getTypeId().compareToIgnoreCase(("117")) == 0) {
                        fragSeek = new SettingBluetooth();
                        ((SettingBluetooth) fragSeek).setmWidgetInfo(mWidgetInfo);
                    } else if (mWidgetInfo.getTypeId().compareToIgnoreCase(("11")) == 0) {
                        fragSeek = new SettingBluray();
                        ((SettingBluray) fragSeek).setmWidgetInfo(mWidgetInfo);
                    } else {
                        fragSeek = new SettingBluetooth();
                        ((SettingBluetooth) fragSeek).setmWidgetInfo(mWidgetInfo);
                    }

                    // Both settings types use the "SettingBluetooth" tag, so onResume and the
                    // branch above can find either one.
                    replaceFragment(fragSeek, "SettingBluetooth");
                }

                break;
        }
    }

    /**
     * Applies new full-height params with the given width and top margin, then removes fmonitor1
     * and re-inserts it directly after the anchor view, keeping its place in the child order.
     */
    private void viewCenter(int fillParent, int topMargin) {
        llsfullyo = new FrameLayout.LayoutParams(fillParent,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llsfullyo.setMargins(0, topMargin, 0, 0);
        fmonitor1.setLayoutParams(llsfullyo);
        parentLight.removeView(fmonitor1);

        parentLight = (ViewGroup) previousShadeView.getParent();
        int index1 = parentLight.indexOfChild(previousShadeView);
        parentLight.addView(fmonitor1, index1 + 1);
    }

    public boolean isTablet() {
        // Screens in the large and xlarge size classes count as tablets, so the dot images are
        // shrunk by 1/3 instead of 1/2.
        return (getContext().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent message) {
        if (mWidgetInfo == null) {
            return;
        }

        if (!"11".equals(message.response.getWidgetTypeId()) ||
                mWidgetInfo.getInstanceIdInt() != message.response.getInstanceIdInt()) {
            return;
        }

        switch (message.response.getControlIdInt()) {
            case 231:
                // On "available", an open Bluray settings panel is closed first. onClick sets the
                // idle icon, and the disabled icon set afterwards replaces it.
                if (message.response.getValue().compareToIgnoreCase(AVAILABLE) == 0) {
                    if (fragSeek != null && fragSeek.isVisible()) {

                        if (fragSeek instanceof SettingBluray) {
                            ((SettingBluray) fragSeek).hidePopup();
                            onClick(settingButton);
                        }
                    }

                    settingButton.setClickable(false);
                    settingButton.setEnabled(false);
                    CabinRemote.getResourceManager().setImageBitmap(settingButton, "home_settings_disabled", ImageKind.NONE);
                } else {
                    // Any other value makes the button usable again with the idle icon.
                    settingButton.setClickable(true);
                    settingButton.setEnabled(true);
                    CabinRemote.getResourceManager().setImageBitmap(settingButton, "home_settings_idle", ImageKind.NONE);
                }
                break;
            case 326:
                // Only stored; this control does not change the UI here.
                nowPlaying = message.response.getValue();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mWidgetInfo != null) {

            // Undoes the proxy registration made in onStart.
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        // Ends the event-bus subscription made in onCreateView before the fragment is destroyed.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWidgetInfo != null) {
            // Registers the widget with the cabin proxy when widget info exists; the matching
            // unregister is in onDestroy.
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }
}
