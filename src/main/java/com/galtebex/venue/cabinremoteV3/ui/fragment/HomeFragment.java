/*
 * Builds the cabin remote home screen and keeps its headset volume control in step with status
 * events from the cabin. onCreateView fills the shades grid, collects the seat-control views,
 * collects the personal audio output views, then adds widget containers after fixed anchors in the
 * inflated layout. It then fills each container with a child widget fragment. The counterId field
 * is shared by the layout methods and hands out consecutive view IDs, so the order of calls in
 * onCreateView matters. The headset container is placed after the playing-source container, so
 * that container must exist first. onStart and onDestroy register and unregister the widget infos
 * with the cabin proxy, and the Otto subscriber routes volume and disable events to the headset
 * fragment.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.MainNodeUtil;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.LightWidget28HomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.LightWidget6HomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.SeatInfo2HomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.SeekbarHeadPhoneHomeScreen;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shades.widgetShadesBase;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = HomeFragment.class.getName();
    /**
     * Bundle key under which addWidgetsToViewGroup passes each shade widget's widget reference to
     * its fragment.
     */
    public static final String WIDGET_REFERENCE_KEY = "WIDGET_REFERENCE_KEY";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in onCreate and returned by getInstance; addWidgetsToViewGroup builds shade container
     * IDs from its hashCode.
     */
    private static HomeFragment homeFraginstance;
    FragmentTransaction ftPlaySource;
    FragmentManager fmPlaySource;
    /**
     * Replaced with a new list in getFilteredShadeWidgets; the layout setups read its size plus
     * one as the first value of counterId.
     */
    List<WidgetViewType> mFilteredWidgets;
    /**
     * Only the seat-control placeholders in placeHoldersSeatControl are read by callWidgets; the
     * shades grid gets its containers in addWidgetsToViewGroup.
     */
    List<FrameLayout> placeHolders = new ArrayList<>();
    List<WidgetViewType> widgetViewsOnZoneForShades;
    /**
     * Distinct sources from the personal audio output views, filled by getSpeakerWidgets.
     */
    List<OutputViewType.SourceList.Source> widgetViewsOnZoneForHeadset;
    /**
     * Holds at most one output view; whether it is empty decides if the headset container is
     * built.
     */
    List<EntertainmentNodeType.EntertainmentScreen.OutputView> availableOutputViews;
    /**
     * Widget info of the single headset output view; it is null when no such view was found, and
     * onControlMessageReceived then ignores every event.
     */
    WidgetInfo headsetWidgetInfo;
    List<WidgetViewType> widgetViewsOnZoneForLights;
    List<WidgetViewType> mSeekBar;
    private List<WidgetInfo> shadesWidgetInfoList = new ArrayList<>();
    private List<WidgetInfo> lightsWidgetInfoList = new ArrayList<>();
    private List<String> supportedLayoutsListForLights;
    private List<String> supportedLayoutsListForShades;
    private ViewGroup mShadesGrid;
    /**
     * Layout references that count as shade layouts.
     */
    private static final String[] SUPPORTED_LAYOUTS_SHADES = {"1"};
    /**
     * Layout references accepted for seat-control widgets; callWidgets has a fragment class for
     * each of the three.
     */
    private static final String[] SUPPORTED_LAYOUTS = {"2", "6", "28"};
    private Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mMainNode = null;

    private List<String> availableZones;
    private final Type mAVMappings = new TypeToken<List<EventProcessor.AVMappingInfo>>() {
    }.getType();
    private final Gson mGson;
    protected WidgetInfo mWidgetInfo;
    WidgetInfo mAVMappingWidgetInfo;
    private ImageButton settingsButton;
    FrameLayout fmediaon;
    LinearLayout llmediaon;
    LinearLayout llson;
    ViewGroup parentSwitch;
    private OnFragmentInteractionListener mListener;
    View v;
    /**
     * Running counter for container IDs: each new frame gets counterId + 1 and then the counter is
     * incremented. Example: with two seat-control views the setup resets it to 1, so the frames
     * get IDs 2 and 3, the media frame 4 and the headset frame 5. With no seat-control views it
     * stays 0, so the media frame gets 1 and the headset frame 2.
     */
    int counterId;
    FrameLayout fmlsnull;
    LinearLayout llsnull;
    LinearLayout.LayoutParams llsnullyo;
    LinearLayout llsfull;
    LinearLayout.LayoutParams llsfullyo;
    LinearLayout llsfull2;
    FrameLayout auxFrame;
    ViewGroup viewGrp, viewGrpS;
    int orientation, width;
    /**
     * True while the user drags the headset seek bar, so incoming volume and disable events do not
     * move the bar under the finger.
     */
    private boolean userIsInteracting = false;
    List<FrameLayout> placeHoldersSeatControl = new ArrayList<>();
    /**
     * Created only in setLayoutForHeadset; the status handler and seek bar callbacks call into it.
     */
    SeekbarHeadPhoneHomeScreen fragHeadPhone;

    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }


    /**
     * Runs whenever the fragment is instantiated, including re-creation by the system, so the
     * cabin app's config manager must already be usable at that point.
     */
    public HomeFragment() {
        final GsonBuilder builder =
                new GsonBuilder();
        builder.disableHtmlEscaping();
        mGson = builder.create();
        // Widget info of the first widget of type "101"; onControlMessageReceived matches its
        // instance ID, and onStart/onDestroy register and unregister it.
        mAVMappingWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                .getFirstWidget("101");
    }


    /**
     * Stores both strings in the fragment arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites any earlier static instance, so getInstance returns the most recently created
        // fragment.
        homeFraginstance = this;
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These lists must be set before getWidgetInfoFunctionality filters by layout reference.
        supportedLayoutsListForLights = Arrays.asList(SUPPORTED_LAYOUTS);
        supportedLayoutsListForShades = Arrays.asList(SUPPORTED_LAYOUTS_SHADES);
        // Read by getFilteredShadeWidgets and the layout methods to pick the mirroring axis,
        // placement and margins.
        orientation = this.getResources().getConfiguration().orientation;
        v = inflater.inflate(R.layout.fragment_home, container, false);
        mShadesGrid = v.findViewById(R.id.widgetLineLayout);
        // Needs mShadesGrid and orientation from the lines above.
        getFilteredShadeWidgets();
        settingsButton = v.findViewById(R.id.home_settings_btn);
        settingsButton.setOnClickListener(this);

        // Fills widgetViewsOnZoneForLights, whose size decides below whether any seat-control
        // containers are built.
        getWidgetInfoFunctionality();
        getSpeakerWidgets();

        if (widgetViewsOnZoneForLights.size() > 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setupPortraitLayout();
            } else {
                setupLandScapeLayout();
            }
        }
        // Must run before setLayoutForHeadset, which inserts its container right after llmediaon
        // and would fail without it.
        setLayoutForPlayingSource();
        // availableOutputViews is non-empty exactly when getSpeakerWidgets found an output view,
        // which is also when headsetWidgetInfo gets a value.
        if (availableOutputViews.size() > 0) {
            setLayoutForHeadset();
        }
        // Registered only after the layout exists, so events reaching the subscriber find the
        // headset fragment already created.
        EventBus.register(this);
        return v;
    }

    private void setLayoutForPlayingSource() {
        fmediaon = new FrameLayout(getContext());
        // Weight 1 inside a weight sum of 1 lets the wrapper fill its row; in landscape a 120
        // pixel left margin is added.
        LinearLayout.LayoutParams llmediaonyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, 1f);
        llmediaonyo.gravity = Gravity.CENTER;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            fmediaon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        } else {
            fmediaon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            llmediaonyo.setMargins(120, 0, 0, 0);
        }
        fmediaon.setId(counterId + 1);
        counterId++;


        llmediaon = new LinearLayout(getContext());
        llmediaon.setWeightSum(1f);
        llmediaon.setLayoutParams(llmediaonyo);
        llmediaon.addView(fmediaon);

        // When llsfull2 is null the media container goes right after the widgetPlaceLayout anchor;
        // otherwise it goes right after llsfull2.
        if (llsfull2 == null) {
            View anchor = v.findViewById(R.id.widgetPlaceLayout);
            ViewGroup parent = ((ViewGroup) anchor.getParent());//root parent
            int index = parent.indexOfChild(anchor);
            parent.addView(llmediaon, index + 1);
        } else {
            ViewGroup parent = ((ViewGroup) llsfull2.getParent());//root parent
            int index = parent.indexOfChild(llsfull2);
            parent.addView(llmediaon, index + 1);
        }

    }

    /**
     * Replaces whatever is in the media container with the given fragment through the child
     * fragment manager and adds the change to the back stack.
     */
    private void showPlaySourceWidget(Fragment placeholder) {
        fmPlaySource = getChildFragmentManager();
        ftPlaySource = fmPlaySource.beginTransaction();
        ftPlaySource.replace(fmediaon.getId(), placeholder);
        ftPlaySource.addToBackStack(null);
        ftPlaySource.commit();

    }


    /**
     * Walks entertainment nodes labelled "Personal Audio" or "Personal Entertainment", ignoring
     * case. It keeps the first output view found and gathers distinct sources from the source
     * lists whose group reference is "SourceGroupList". With no main node both lists stay empty
     * and headsetWidgetInfo keeps its previous value.
     */
    private void getSpeakerWidgets() {
        availableOutputViews = new ArrayList<>();
        mMainNode = CabinDesk.getInst().getGUIPlanMainNode();

        widgetViewsOnZoneForHeadset = new ArrayList<>();
        if (mMainNode != null) {
            List<EntertainmentNodeType> entertainmentNodeTypes = MainNodeUtil.getEntertainmentNodes(mMainNode);

            for (EntertainmentNodeType nodeType : entertainmentNodeTypes) {
                if (nodeType.getLabel().equalsIgnoreCase("Personal Audio") || nodeType.getLabel().equalsIgnoreCase("Personal Entertainment")) {
                    List<EntertainmentNodeType.EntertainmentScreen> entertainmentScreens = nodeType.getEntertainmentScreen();
                    for (EntertainmentNodeType.EntertainmentScreen entertainmentScreen : entertainmentScreens) {
                        List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewTypes = entertainmentScreen.getOutputView();
                        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : outputViewTypes) {

                            // The size check keeps only the first output view across all nodes and
                            // screens.
                            if (outputView != null && availableOutputViews.size() < 1) {
                                availableOutputViews.add(outputView);
                            }
                            if (outputView.getSourceList() != null && outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                                List<OutputViewType.SourceList.Source> views = outputView.getSourceList().getSource();
                                for (OutputViewType.SourceList.Source widgetViews : views) {
                                    // contains uses equals, so a source already collected from
                                    // another output view is not added twice.
                                    if (widgetViewsOnZoneForHeadset.contains(widgetViews) == false) {
                                        widgetViewsOnZoneForHeadset.add(widgetViews);
                                    }
                                }
                            }

                        }

                    }

                }
            }
        }


        // The list has at most one element, so headsetWidgetInfo ends up as that view's widget
        // info.
        for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : availableOutputViews) {
            headsetWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());
        }

    }


    /**
     * Collects distinct views from "Seat Control" generic screens whose layout reference is "2",
     * "6" or "28", an exact, case-sensitive match. It then resolves each view's widget info into
     * lightsWidgetInfoList in the same order. If the generic list has no keys, both lists are left
     * unchanged.
     */
    private void getWidgetInfoFunctionality() {

        widgetViewsOnZoneForLights = new ArrayList<>();
        GenericScreenList genericScreenList = CabinDesk.getInst().getGenericNodesList();
        if (genericScreenList.keys().size() > 0) {
            if (genericScreenList.keys().contains("Seat Control")) {
                for (NodeKey node : genericScreenList.get("Seat Control").get()) {
                    GenericScreenType panel = (((GenericScreenBase) node).getGenericScreen());
                    if (panel.getLabel().compareToIgnoreCase("Seat Control") == 0) {
                        for (GenericPanelType genPanelTypes : panel.getPanel()) {
                            List<WidgetViewType> views = genPanelTypes.getView();
                            for (WidgetViewType widgetViews : views) {
                                if ((widgetViewsOnZoneForLights.contains(widgetViews) == false) && supportedLayoutsListForLights.contains(widgetViews.getLayoutRef())) {
                                    widgetViewsOnZoneForLights.add(widgetViews);
                                }
                            }

                        }
                    }
                }
            }

            // Cleared first so a repeated call does not register the same widgets twice in
            // onStart.
            lightsWidgetInfoList.clear();
            for (WidgetViewType views : widgetViewsOnZoneForLights) {
                WidgetInfo infoLight = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(views.getWidgetRef());
                lightsWidgetInfoList.add(infoLight);

            }
        }
    }

    /**
     * Wraps a new frame in a weighted LinearLayout, inserts it right after the media container and
     * attaches a SeekbarHeadPhoneHomeScreen to it.
     */
    @SuppressLint("ValidFragment")
    private void setLayoutForHeadset() {
        // Removes the wrapper from an earlier call so repeating this method does not leave two
        // headset containers.
        if (parentSwitch != null)
            parentSwitch.removeView(llson);

        FrameLayout fm = new FrameLayout(getContext());
        fm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fm.setId(counterId + 1);
        counterId++;


        llson = new LinearLayout(getContext());
        LinearLayout.LayoutParams llsonyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, 1f);
        llsonyo.gravity = Gravity.CENTER;
        llson.setWeightSum(1f);
        llson.setLayoutParams(llsonyo);
        llson.addView(fm);
        parentSwitch = ((ViewGroup) llmediaon.getParent());//root parent
        int pos = parentSwitch.indexOfChild(llmediaon);
        parentSwitch.addView(llson, pos + 1);

        FragmentManager fm1 = getChildFragmentManager();

        FragmentTransaction ft1 = fm1.beginTransaction();


        fragHeadPhone = new SeekbarHeadPhoneHomeScreen();
        // Seek bar callbacks then reach onProgressChanged and the tracking methods here, which
        // send volume commands and set userIsInteracting.
        fragHeadPhone.setSeekBarListener(HomeFragment.this);
        ft1.replace(fm.getId(), fragHeadPhone);
        ft1.addToBackStack("B");
        ft1.commit();
    }


    /**
     * Stacks one full-width frame per seat-control view after the footerRef anchor. Each frame is
     * chained after the previous one, so screen order matches list order. Height is 4/24 of the
     * display height on tablets and 8/24 otherwise; for example a 1200 pixel display gives 200 or
     * 400 pixels.
     */
    private void setupLandScapeLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        placeHoldersSeatControl = new ArrayList<>();
        View anchor = v.findViewById(R.id.footerRef);
        if (mFilteredWidgets != null) {
            counterId = mFilteredWidgets.size() + 1;
        } else
            counterId = 1;
        for (int i = 0; i < widgetViewsOnZoneForLights.size(); i++) {

            FrameLayout fm = new FrameLayout(getContext());
            if (isTablet()) {
                fm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, display.getHeight() * 4 / 24));
            } else {
                fm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, display.getHeight() * 8 / 24));
            }
            fm.setId(counterId + 1);
            counterId++;


            if (i == 0) {
                ViewGroup parent = ((ViewGroup) anchor.getParent());//root parent
                int index = parent.indexOfChild(anchor);
                parent.addView(fm, index + 1);
            } else {
                ViewGroup parent = ((ViewGroup) placeHoldersSeatControl.get((i - 1)).getParent());//root parent
                int index = parent.indexOfChild(placeHoldersSeatControl.get((i - 1)));
                parent.addView(fm, index + 1);
            }
            placeHoldersSeatControl.add(fm);
        }
        // callWidgets pairs widget i with placeholder i, so both lists must have the same size
        // here.
        callWidgets();
    }


    @SuppressLint("ResourceType")
    private void setupPortraitLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        placeHoldersSeatControl = new ArrayList<>();
        View anchor = v.findViewById(R.id.footerRef);
        llsfull = new LinearLayout(getContext());
        llsfull.setWeightSum(3F);
        LinearLayout.LayoutParams llsfullyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llsfull.setLayoutParams(llsfullyo);
        llsfull.setOrientation(LinearLayout.HORIZONTAL);

        if (mFilteredWidgets != null) {
            counterId = mFilteredWidgets.size() + 1;
        } else
            counterId = 1;

        for (int i = 0; i < widgetViewsOnZoneForLights.size(); i++) {

            FrameLayout fm = new FrameLayout(getContext());
            fm.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth() * 5 / 24, FrameLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout lls = new LinearLayout(getContext());
            LinearLayout.LayoutParams llsyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llsyo.weight = 1;
            lls.setLayoutParams(llsyo);
            lls.addView(fm);
            llsfull.addView(lls);
            // The ID is set before callWidgets runs, which uses it as the container for the
            // fragment replace.
            fm.setId(counterId + 1);
            counterId++;
            placeHoldersSeatControl.add(fm);
        }

        ViewGroup fmParent = ((ViewGroup) anchor.getParent());//root parent
        int fmIndex = fmParent.indexOfChild(anchor);
        fmParent.addView(llsfull, fmIndex + 1);
        callWidgets();
    }

    /**
     * For each seat-control view it picks the fragment class by layout reference: "28" gives
     * LightWidget28HomeScreen, "2" gives SeatInfo2HomeScreen and "6" gives LightWidget6HomeScreen.
     * It hands the fragment its widget info and commits a separate child transaction that fills
     * the placeholder at the same index. A view with any other layout reference gets no fragment
     * and its placeholder stays empty.
     */
    private void callWidgets() {
        List<Fragment> frragList = new ArrayList<>();
        Log.i(TAG, "getLayoutRef() size::" + widgetViewsOnZoneForLights.size());
        for (int i = 0; i < widgetViewsOnZoneForLights.size(); i++) {


            final FragmentManager fm = HomeFragment.this.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Log.i(TAG, "getLayoutRef()::" + widgetViewsOnZoneForLights.get(i).getLayoutRef());
            if (widgetViewsOnZoneForLights.get(i).getLayoutRef().compareToIgnoreCase("28") == 0) {

                LightWidget28HomeScreen lightWidget28HomeScreen = new LightWidget28HomeScreen();
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfo(widgetViewsOnZoneForLights.get(i).getWidgetRef());
                lightWidget28HomeScreen.setmWidgetInfo(widgetInfo);
                ft.replace(placeHoldersSeatControl.get(i).getId(), lightWidget28HomeScreen, "Test: " + (i + 1));
                ft.addToBackStack("Test : " + (i + 1));
                ft.commit();
                frragList.add(lightWidget28HomeScreen);
            } else if (widgetViewsOnZoneForLights.get(i).getLayoutRef().compareToIgnoreCase("2") == 0) {
                SeatInfo2HomeScreen seatInfo2HomeScreen = new SeatInfo2HomeScreen();
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfo(widgetViewsOnZoneForLights.get(i).getWidgetRef());
                seatInfo2HomeScreen.setmWidgetInfo(widgetInfo);
                ft.replace(placeHoldersSeatControl.get(i).getId(), seatInfo2HomeScreen, "Test: " + (i + 1));
                ft.addToBackStack("Test: " + (i + 1));
                ft.commit();
                frragList.add(seatInfo2HomeScreen);
            } else if (widgetViewsOnZoneForLights.get(i).getLayoutRef().compareToIgnoreCase("6") == 0) {
                LightWidget6HomeScreen lightWidget6HomeScreen = new LightWidget6HomeScreen();
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfo(widgetViewsOnZoneForLights.get(i).getWidgetRef());
                lightWidget6HomeScreen.setmWidgetInfo(widgetInfo);
                ft.replace(placeHoldersSeatControl.get(i).getId(), lightWidget6HomeScreen, "Test: " + (i + 1));
                ft.addToBackStack("Test : " + (i + 1));
                ft.commit();
                frragList.add(lightWidget6HomeScreen);
            }

        }
    }


    /**
     * Adds a 250 by 250 dp frame per widget, with 20 pixel side margins and a 10 pixel bottom
     * margin, and fills it through the activity's support fragment manager. The frame ID is the
     * static instance's hashCode plus the index plus 10, so for hashCode H the first frame is H +
     * 10. The replace call must compute the same ID. The host must be a MainActivity, and the view
     * group's context a FragmentActivity.
     */
    private void addWidgetsToViewGroup(List<WidgetViewType> widgetViews, ViewGroup viewGroup) {
        int orientation = viewGroup.getResources().getConfiguration().orientation;
        MainActivity activity = (MainActivity) getActivity();
        for (int i = 0; i < widgetViews.size(); i++) {
            //inflate fragment and add it in place holder
            FrameLayout frameLayoutfm = new FrameLayout(viewGroup.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.dpToPx(250.0f), activity.dpToPx(250.0f));
            params.setMargins(20, 0, 20, 10);
            int rowCount = i;
            frameLayoutfm.setLayoutParams(params);//setting the params to the framelayout
            frameLayoutfm.setId(getInstance().hashCode() + rowCount + 10);
            viewGroup.addView(frameLayoutfm);
            WidgetViewType widgetView = widgetViews.get(i);
            // A null result leaves the frame empty; a non-null result is cast to
            // baseWidgetFragment below, so any fragment returned must be of that type.
            Fragment fragment = Utils.getWidgetFragment(widgetView);

            if (fragment != null) {
                FragmentManager fm = ((FragmentActivity) viewGroup.getContext()).getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // Only shade-type fragments with layout reference "1" or "2" get the home-view
                // flag; other layouts and other widget types get only the widget reference.
                if(((baseWidgetFragment)fragment).WIDGET_TYPE.equalsIgnoreCase("SHADES") ){
                    switch (widgetView.getLayoutRef()) {
                        case "1":
                            bundle.putBoolean("IS_SHADES_WIDGET_IN_HOME_VIEW", true);
                            break;
                        case "2":
                            bundle.putBoolean("IS_SHADES_WIDGET_IN_HOME_VIEW", true);
                            break;
                        default: break;
                    }
                }

                bundle.putString(WIDGET_REFERENCE_KEY, widgetView.getWidgetRef());
                fragment.setArguments(bundle);
                fm.beginTransaction().replace(rowCount + getInstance().hashCode() + 10, fragment).commit();
            }
        }
    }


    /**
     * Rebuilds the shades grid from the views of the "Individual Shades" and "Seat Controls"
     * panels, clearing it first so repeated calls do not stack widgets.
     */
    private void getFilteredShadeWidgets() {
        List<WidgetViewType> businessWidgets = Utils.getViewsFromAllPanels("Individual Shades", "Seat Controls");
        mFilteredWidgets = new ArrayList<>();
        MainActivity activity = (MainActivity) getActivity();
        mShadesGrid.removeAllViews();
        // Resets the shared static shadePosition to 1 before any shade fragment is created for
        // this grid.
        widgetShadesBase.shadePosition = 1;

        addWidgetsToViewGroup(businessWidgets, mShadesGrid);
        // Every second shade widget is mirrored
        for(int i=0;i<mShadesGrid.getChildCount();i++){
            if(i%2!=0){
                // Mirroring flips odd-indexed children vertically in portrait and horizontally in
                // landscape; with four children, indices 1 and 3 are flipped.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mShadesGrid.getChildAt(i).setScaleY(-1);
                } else {
                    mShadesGrid.getChildAt(i).setScaleX(-1);
                }

            }
        }
    }

    /**
     * Forwards the URI only while a listener is attached, between onAttach and onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener; otherwise attaching fails
        // with a RuntimeException.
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
        mListener = null;
    }


    /**
     * Compares the screen-size bits of screenLayout, so both large and extra-large screens count
     * as tablets.
     */
    public boolean isTablet() {
        return (getActivity().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    public void setupLayout(String supported_Cards, String pinCode) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Otto subscriber for status events. It acts only once a headset widget info exists, which
     * also means the headset fragment was created. For type "35" events from the headset instance,
     * control 90 carries the volume and control 238 the disabled flag.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent received) {
        if (headsetWidgetInfo == null) {
            return;
        }

        String typeIdOfReceivedStatusEvent = received.response.getWidgetTypeId();
        if ("35".equals(typeIdOfReceivedStatusEvent)) {
            // Events from other widgets of type "35" are ignored by comparing instance IDs.
            if (headsetWidgetInfo.getInstanceIdInt() == received.response.getInstanceIdInt()) {
                int controlId = received.response.getControlIdInt();
                switch (controlId) {
                    case 90:
                        if (userIsInteracting)
                            return;
                        Number number = 0;
                        try {
                            // The value is parsed with a dot as decimal separator, and intValue truncates.
                            // For example, "45.7" becomes 45. If parsing fails, the seek bar stays
                            // where it is.
                            number = NumberFormat.getNumberInstance(Locale.US).parse(received.response.getValue());
                            fragHeadPhone.setSeekbarPosition(number.intValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A value of "true", in any case, disables the seek bar and resets it; any
                    // other value enables it.
                    case 238:
                        //IF USER SWIPE THE VOLUME SEEKBAR THEN IGNORE THE REST ONES.
                        if (userIsInteracting)
                            return;
                        if (received.response.getValue().equalsIgnoreCase("true")) {
                            fragHeadPhone.setDisabled(true);
                            fragHeadPhone.resetSeekBar();
                        } else {
                            fragHeadPhone.setDisabled(false);
                        }

                        break;
                }
            }
        }
        if ("101".equals(typeIdOfReceivedStatusEvent)) {
            if (mAVMappingWidgetInfo.getInstanceIdInt() == received.response.getInstanceIdInt()) {
                if (received.response.getControlIdInt() == 322) {
                    if (headsetWidgetInfo.getTypeId().compareToIgnoreCase("35") != 0)
                        return;


                }
            }
        }
    }


    /**
     * Opens SettingsFragment with navigation arguments and adds the change to the back stack, so
     * back returns here. In landscape it replaces this fragment's own container; in portrait it
     * replaces R.id.frame1.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_settings_btn) {
            Fragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            args.putString("selected_nav", "settings_view");
            args.putBoolean("return_enabled", true);
            fragment.setArguments(args);
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ft.replace(getId(), fragment);
            } else {
                ft.replace(R.id.frame1, fragment);
            }
            ft.commit();


        }
    }


    /**
     * Only user drags are acted on; updates the headset fragment and sends the progress as a
     * string to control 90. For example, progress 37 is sent as "37" with no button status.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fragHeadPhone.setSeekbarPosition(progress);
            CabinRemote.getApp().getCabinProxy().control(headsetWidgetInfo,
                    90, String.valueOf(progress), ButtonStatus.NONE.getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set for the length of the drag so onControlMessageReceived skips volume and disable
        // updates until onStopTrackingTouch clears it.
        userIsInteracting = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userIsInteracting = false;
    }

    /**
     * Registers every known widget info with the cabin proxy each time the fragment starts;
     * headset and AV-mapping infos are skipped when null.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (headsetWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().register(headsetWidgetInfo);
        if (mAVMappingWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().register(mAVMappingWidgetInfo);
        for (WidgetInfo info : shadesWidgetInfoList) {
            CabinRemote.getApp().getCabinProxy().register(info);
        }
        for (WidgetInfo info : lightsWidgetInfoList) {
            CabinRemote.getApp().getCabinProxy().register(info);
        }
    }

    /**
     * Unregisters the same widget infos registered in onStart and unregisters from the event bus
     * before calling the superclass.
     */
    @Override
    public void onDestroy() {
        if (headsetWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().unregister(headsetWidgetInfo);
        if (mAVMappingWidgetInfo != null)
            CabinRemote.getApp().getCabinProxy().unregister(mAVMappingWidgetInfo);
        for (WidgetInfo info : shadesWidgetInfoList) {
            CabinRemote.getApp().getCabinProxy().unregister(info);
        }
        for (WidgetInfo info : lightsWidgetInfoList) {
            CabinRemote.getApp().getCabinProxy().unregister(info);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Returns the fragment last stored in onCreate, or null if no instance has been created yet.
     */
    public static HomeFragment getInstance() {
        return homeFraginstance;
    }


}
