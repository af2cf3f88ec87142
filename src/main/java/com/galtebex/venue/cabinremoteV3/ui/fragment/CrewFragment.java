/*
 * Builds a scrollable list or grid of crew cards, one child fragment per enabled system screen
 * found in the cabin configuration. onCreate reads the tablet, full-screen and maintenance flags
 * from the arguments. onCreateView then scans the "System Management" and "Cabin Controls" screen
 * lists to set per-card flags, turns them into CrewCardListElement entries in a fixed order
 * through setCard, and hands that list to a CrewCardAdapter on a RecyclerView. The RecyclerView's
 * layout depends on orientation, tablet and full-screen mode. Maintenance mode can show only the
 * circuit-breaker and LRU status cards, while other modes hide those two. The newest instance, its
 * connectivity card and that card's widget info are kept in static fields so other classes can
 * reach them.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.adapter.OffScreenLoadGM;
import com.galtebex.venue.cabinremoteV3.ui.adapter.OffScreenLoadLM;
import com.galtebex.venue.cabinremoteV3.ui.widget.CrewBriefCard;
import com.galtebex.venue.cabinremoteV3.ui.widget.CrewCardList;
import com.galtebex.venue.cabinremoteV3.ui.widget.WasteSystemCardFragment;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CrewFragment extends Fragment {
    private static final String TAG = CrewFragment.class.getCanonicalName();
    public static final String IS_FULL_SCREEN_KEY = "isFullScreen" ;
    /**
     * Column count of the full-screen tablet grid, and also the divisor used when centring a lone
     * card in tablet landscape.
     */
    public static final int MAX_HORIZONTAL_CARDS_ON_SCREEN_TABLET = 5;
    /**
     * Set to the newest instance in onCreate and returned by getInstance, so an older instance is
     * simply overwritten.
     */
    private static CrewFragment crewFragInstance;

    public final static String IS_TABLET_KEY = "isTablet";

    public final static String CREW_FRAGMENT_TAG = "CREW_FRAGMENT_TAG";

    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;

    private boolean isTablet;

    public boolean isFullScreen;

    private CrewCardAdapter adapter;

    private ImageButton settingsButton;

    /**
     * Card flags: the scans in getAvailableCards only switch these on and only the maintenance
     * branch switches them off, so they keep their values across repeated onCreateView calls on
     * the same instance.
     */
    private Boolean brief = false;
    /**
     * Holds the briefing card that getSelectedBriefValue builds from the stored selected position.
     */
    Fragment fragment2;
    private Boolean lights = false;
    private Boolean water = false;
    private Boolean waste = false;
    private Boolean conectivity = false;

    /**
     * Last connectivity card built by setCard, held statically so getCrewCardList can return it
     * without a fragment reference; the lint warning for static fields holding views is silenced.
     */
    @SuppressLint("StaticFieldLeak")
    private static CrewCardList crewCardList;

    private Boolean seatMngmnt = false;

    private Boolean systemStatus = false;
    private Boolean lavatoryLights = false;

    private Boolean circuitBreaker = false;

    private Boolean generic = false;

    private int lightPanelsCount = 0;

    private View crewView;

    int briefSelectedValue;

    public boolean isMaintenance;

    /**
     * Set once the first "Water" screen has produced its water card; any later "Water" screen
     * passed to setCard produces a waste card instead. Reset at the start of each onCreateView.
     */
    private Boolean waterCardAlreadySet = false;

    /**
     * Light panel labels (GALLEY, LAVATORY) that already have a card, so each light card is made
     * at most once per view build.
     */
    private List<String> crewLightPanels = new ArrayList<>();

    /**
     * Screens gathered by getAvailableCards; the same screen can appear more than once, and each
     * copy gets its own setCard call.
     */
    private List<GenericScreenType> mScreens;

    /**
     * Cards shown by the adapter, replaced with a new list by getAvailableCards; its size also
     * feeds the layout managers and the view cache size.
     */
    List<CrewCardListElement> elements;

    int orientation;

    private final String GALLEY = "Galley Lights";
    private final String LAVATORY = "Lavatory Lights";

    /**
     * Widget info of the last connectivity card built, shared with other classes through
     * getConnectivityWidgetInfoList.
     */
    static ArrayList<WidgetInfo> connectivityWidgetInfoList;



    public CrewFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored; flags such as IS_TABLET_KEY must be set as arguments on the
     * returned instance.
     */
    public static CrewFragment newInstance(String param1, String param2) {
        return new CrewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the arguments are read, so getInstance returns this fragment even when
        // no arguments were set; in that case the three flags keep their previous values.
        crewFragInstance = this;
        if (getArguments() != null) {
            isTablet = getArguments().getBoolean(IS_TABLET_KEY );
            isFullScreen = getArguments().getBoolean(IS_FULL_SCREEN_KEY );
            // The maintenance flag is read with a literal key that has no constant.
            isMaintenance = getArguments().getBoolean("MAINTENANCE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_crew, container, false);

        crewView = v;

        settingsButton = (ImageButton) v.findViewById(R.id.settings_btn);

        // Read here as well as below so the settings click handler always has an orientation
        // value.
        orientation = getResources().getConfiguration().orientation;

        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens settings with a back-stack entry, so pressing back returns to the crew
                    // cards.
                    Fragment nextFrag = new SettingsFragment();

                    Bundle args = new Bundle();
                    args.putString("selected_nav", "settings_view");
                    args.putBoolean("return_enabled", true);
                    nextFrag.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);

                    // The orientation field is read at click time
                    // and holds the value from the latest onCreateView.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape the settings screen replaces this fragment inside its own
                        // container; in portrait it goes into R.id.frame1.
                        transaction.replace(getId(), nextFrag).commit();
                    } else {
                        transaction.replace(R.id.frame1, nextFrag).commit();
                    }
                }
            });
        }

        // These steps must run before the adapter is built: setCard consults the water flag and
        // the light-panel list, and getAvailableCards replaces elements with the new list that the
        // adapter and layout managers are given.
        getSelectedBriefValue();
        waterCardAlreadySet = false;
        crewLightPanels.clear();
        getAvailableCards();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((FragmentActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        adapter = new CrewCardAdapter(elements, getContext());
        setAdapter(adapter);

        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_crew_recyclerview);
        recyclerView.setHasFixedSize(true);

        orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait uses a vertical list; the last argument is the card count times the screen
            // height, e.g. 4 cards on a 1920-px-tall display give 7680.
            OffScreenLoadLM myLayoutManager = new OffScreenLoadLM(this.getContext(), LinearLayoutManager.VERTICAL,false, elements.size() * height);
            recyclerView.setLayoutManager(myLayoutManager);

        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE){

            // Tablet landscape uses a grid, either the full-screen layout or a single horizontal
            // row.
            if ((isTablet)) {
                if(isFullScreen) {

                    // Full-screen tablet: five columns scrolling vertically, with the card count
                    // times the screen width as the last argument.
                    OffScreenLoadGM myGridLayoutManager = new OffScreenLoadGM(this.getContext(), MAX_HORIZONTAL_CARDS_ON_SCREEN_TABLET, LinearLayoutManager.VERTICAL,false, elements.size() * width);
                    recyclerView.setLayoutManager(myGridLayoutManager);

                } else {

                    // Non-full-screen tablet: a one-row grid that scrolls horizontally.
                    OffScreenLoadGM myGridLayoutManager = new OffScreenLoadGM(this.getContext(), 1, LinearLayoutManager.HORIZONTAL,false, elements.size() * width);
                    recyclerView.setLayoutManager(myGridLayoutManager);

                }

               // The decoration is added only when exactly one card exists, and only on the
               // RecyclerView inflated in this call.
               if (elements.size() == 1){
                   // centre the single card horizontally
                   recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                       @Override
                       public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                           int spanCount = MAX_HORIZONTAL_CARDS_ON_SCREEN_TABLET;

                           // Example: width 2000 px at density 2.0 gives itemW = 2000 / 5 - 90 =
                           // 310, so spaceSide = (2000 - 310) / 2 = 845 px on each side.
                           int itemW = (width / spanCount) - dpToPx(45.0F);

                           int spaceSide = (width - itemW) / 2;

                           // Keeps the inset from going negative if the computed card width ever
                           // exceeds the screen width.
                           spaceSide = Math.max(0, spaceSide);

                           outRect.set(spaceSide, 0, spaceSide, 0);
                       }
                   });
               }

            } else {

                // Phone landscape: a plain horizontal list.
                OffScreenLoadLM myLayoutManager = new OffScreenLoadLM(this.getContext(), LinearLayoutManager.HORIZONTAL,false, elements.size() * width);
                recyclerView.setLayoutManager(myLayoutManager);

            }
        }

        recyclerView.setHasFixedSize(true);
        // Lets the views of every card stay cached when scrolled off screen, instead of being
        // rebound.
        recyclerView.setItemViewCacheSize(elements.size());

        recyclerView.setAdapter(adapter);

        return v;
    }


    /**
     * Converts dp to pixels with the screen density and drops the fraction, e.g. 45 dp at density
     * 1.5 gives 67 px. The context must be an Activity.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = ((Activity) getContext()).getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Fills mScreens from three passes over the configured screens, applies the maintenance filter
     * to the flags, then calls setCard per flag in a fixed order, which becomes the on-screen card
     * order.
     */
    private void getAvailableCards() {

        mScreens = new ArrayList<GenericScreenType>();
        elements = new ArrayList<>();

        GenericScreenList screenList = CabinDesk.getInst().getGenericNodesList();
        List<NodeKey> list = new ArrayList<>();

        // First pass: every "System Management" screen sets the flag matching its exact,
        // case-sensitive label.
        if (screenList.keys().size() > 0 && screenList.keys().contains("System Management")) {
            list = screenList.get("System Management").get();
            for (NodeKey panel : list) {
                GenericScreenType screen = (((GenericScreenBase) panel).getGenericScreen());

                String screenLabel = ((GenericScreenBase) panel).getGenericScreen().getLabel();
                Log.i(TAG, "screenLabel ::" + screenLabel);
                switch (screenLabel) {

                    case "Briefings":
                        brief = true;
                        break;

                    case "Water":
                        water = true;
                        break;

                    case "Waste":
                        waste = true;
                        break;

                    case "Connectivity":
                        conectivity = true;
                        break;

                    case "Seat Management":
                        seatMngmnt = true;
                        break;

                    case "LRU Bit Status":
                        systemStatus = true;
                        break;

                    case "Circuit Breakers":
                        circuitBreaker = true;
                        break;

                    case "GenericCrewTile":
                        generic = true;
                        break;

                }
                // Every System Management screen is kept whatever its label; the flags decide
                // later which of them get a card.
                mScreens.add(screen);
            }
        }


        // Second pass: a "Cabin Controls" screen labelled Lights enables the galley or lavatory
        // light card for each matching panel label.
        if (screenList.size() > 0 && screenList.keys().contains("Cabin Controls")) {
            list = screenList.get("Cabin Controls").get();
            for (NodeKey panel : list) {
                GenericScreenType screen = (((GenericScreenBase) panel).getGenericScreen());
                if (((GenericScreenBase) panel).getGenericScreen().getLabel().compareToIgnoreCase("Lights") == 0) {
                    for (int j = 0; j < screen.getPanel().size(); j++) {
                        GenericPanelType panelLight = screen.getPanel().get(j);
                        if ((panelLight.getLabel().compareToIgnoreCase(GALLEY) == 0)) {
                            lights = true;
                            // The screen is added once per matching panel, so a Lights screen with
                            // both a galley and a lavatory panel appears twice in mScreens.
                            mScreens.add(screen);
                        } else if (panelLight.getLabel().compareToIgnoreCase(LAVATORY) == 0) {
                            lavatoryLights = true;
                            mScreens.add(screen);
                        }
                    }
                }
            }
        }


        // Third pass: a Water screen with a "Waste System" panel sets the waste flag and is added
        // to mScreens a second time, which later yields both a water card and a waste card from
        // that one screen.
        if (screenList.size() > 0 && screenList.keys().contains("System Management")) {
            list = screenList.get("System Management").get();
            for (NodeKey panel : list) {
                GenericScreenType screen = (((GenericScreenBase) panel).getGenericScreen());
                if (((GenericScreenBase) panel).getGenericScreen().getLabel().compareToIgnoreCase("Water") == 0) {
                    for (int j = 0; j < screen.getPanel().size(); j++) {
                        GenericPanelType panelLight = screen.getPanel().get(j);
                        if ((panelLight.getLabel().compareToIgnoreCase("Waste System") == 0)) {
                            waste = true;
                            mScreens.add(screen);
                        }
                    }
                }
            }
        }

        // Maintenance mode keeps only circuit breakers and LRU status; any other mode turns those
        // two off.
        if (isMaintenance){
            conectivity = false;
            seatMngmnt = false;
            water = false;
            waste = false;
            lights = false;
            lavatoryLights = false;
            brief = false;
            generic = false;
        } else {
            circuitBreaker = false;
            systemStatus = false;
        }

        // Card order from here on: seat management, briefings, galley lights, water, connectivity,
        // LRU status, circuit breakers, waste, lavatory lights, generic.
        if (seatMngmnt) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Seat Management") == 0) {
                    setCard(screen);
                }
            }
        }

        if (brief) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Briefings") == 0) {
                    setCard(screen);
                }
            }
        }


        // Uses only the first Lights screen that has a galley panel. setCard chooses the light
        // card by panel order and crewLightPanels, not by which block called it.
        if (lights) {
            boolean found = false;

            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Lights") == 0) {
                    for (int j = 0; j < screen.getPanel().size(); j++) {
                        GenericPanelType panelLight = screen.getPanel().get(j);
                        if ((panelLight.getLabel().compareToIgnoreCase(GALLEY) == 0)) {
                            found = true;
                            setCard(screen);
                            break;
                        }
                    }
                    if(found) {
                        break;
                    }
                }
            }
        }
        // Each Water copy in mScreens gets a call: with the copy added by the third pass, the
        // first call makes the water card and the second makes a waste card.
        if (water) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Water") == 0) {
                    setCard(screen);
                }
            }
        }
        if (conectivity) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Connectivity") == 0) {
                    setCard(screen);
                }
            }
        }

        if (systemStatus) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("LRU Bit Status") == 0) {
                    setCard(screen);
                }
            }
        }

        if (circuitBreaker) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Circuit Breakers") == 0) {
                    setCard(screen);
                }
            }
        }

        // Only screens labelled exactly "Waste" match here; Water screens with a waste panel were
        // handled in the water block.
        if (waste) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Waste") == 0) {
                    setCard(screen);
                }
            }
        }
        // Same search as the galley block, but for the first Lights screen with a lavatory panel.
        if (lavatoryLights) {
            boolean found = false;
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("Lights") == 0) {
                    for (int j = 0; j < screen.getPanel().size(); j++) {
                        GenericPanelType panelLight = screen.getPanel().get(j);
                        if ((panelLight.getLabel().compareToIgnoreCase(LAVATORY) == 0)) {
                            found = true;
                            setCard(screen);
                            break;
                        }
                    }
                    if(found){
                        break;
                    }

                }
            }
        }
        if (generic) {
            for (GenericScreenType screen : mScreens) {
                if (screen.getLabel().compareToIgnoreCase("GenericCrewTile") == 0) {
                    setCard(screen);
                }
            }
        }

    }


    /*
    Managing the Crew cards
     */
    private void setCard(GenericScreenType screen) {
        // Adds at most one card for the screen to elements, choosing the child fragment by
        // case-insensitive label and the image from the screen or from a named panel. Unknown
        // labels add nothing.
        String label;
        Bitmap img;
        CrewBriefCard crewBriefCard;
        CrewWidgetWaterSystem crewWidgetWaterSystem;
        WasteSystemCardFragment wasteSystemCardFragment;
        CrewWidgetSeatManagement crewWidgetSeatManagement;
        CrewWidgetSystemStatus crewWidgetSystemStatus;
        CrewWidgetCircuitBreaker crewWidgetCircuitBreaker;

        CrewWidgetGeneric crewWidgetGeneric;

        List<WidgetViewType> widgets = new ArrayList<>();

        List<WidgetViewType> panelViews;


        // Collects each distinct widget view across all panels, in panel order; duplicates are
        // detected with equals.
        for (GenericPanelType panel : screen.getPanel()) {

            panelViews = panel.getView();

            for (WidgetViewType wid : panelViews) {
                if(!widgets.contains(wid)) {
                    widgets.add(wid);
                }
            }
        }

        label = screen.getLabel();
        // Default card image from the screen; the branches below may replace it with a panel image
        // that exists.
        img = CabinRemote.getResourceManager().getImageBitmap(screen.getImg(), ImageKind.NONE);

        if (label.compareToIgnoreCase("Briefings") == 0) {

            List<GenericPanelType> panels = screen.getPanel();
            // If several panels carry this label, the last one with an existing image wins.
            for (GenericPanelType panel : panels) {
                if ((panel.getLabel().compareToIgnoreCase("Briefing From Galley") == 0)) {

                    if (panel.getImg() != null && CabinRemote.getResourceManager().imageExist(panel.getImg(), ImageKind.NONE)) {
                        img = CabinRemote.getResourceManager().getImageBitmap(panel.getImg(), ImageKind.NONE);
                    }

                }
            }
            crewBriefCard = new CrewBriefCard();
            CrewCardListElement element = new CrewCardListElement(img, crewBriefCard);
            elements.add(element);

        }  else if (label.compareToIgnoreCase("Lights") == 0) {
            Fragment crewWidget = null;

            // Panels are looked up again through Utils by screen and section name rather than
            // taken from the screen argument.
            List<GenericPanelType> panels = Utils.getPanelsFromScreen("Lights", "Cabin Controls");

            for (int j = 0; j < panels.size(); j++) {
                GenericPanelType panelLight = panels.get(j);
                String labelLight = panelLight.getLabel();
                // Takes the first galley or lavatory panel that has no card yet, records it and
                // stops. That panel's image is used when it exists; otherwise the screen image is
                // kept.
                if ((labelLight.compareToIgnoreCase(GALLEY) == 0) && !crewLightPanels.contains(GALLEY)) {
                    crewLightPanels.add(GALLEY);
                    crewWidget = new CrewWidgetLights();
                    if (panelLight.getImg() != null && CabinRemote.getResourceManager().imageExist(panelLight.getImg(), ImageKind.NONE)) {
                        img = CabinRemote.getResourceManager().getImageBitmap(panelLight.getImg(), ImageKind.NONE);
                    }
                    break;
                } else if ((labelLight.compareToIgnoreCase(LAVATORY) == 0) && !crewLightPanels.contains(LAVATORY)) {
                    crewLightPanels.add(LAVATORY);
                    crewWidget = new CrewWidgetLavatoryLights();
                    if (panelLight.getImg() != null && CabinRemote.getResourceManager().imageExist(panelLight.getImg(), ImageKind.NONE)) {
                        img = CabinRemote.getResourceManager().getImageBitmap(panelLight.getImg(), ImageKind.NONE);
                    }
                    break;
                }
            }

            // When both light panels already have cards, this call adds nothing.
            if (crewWidget != null) {
                CrewCardListElement element = new CrewCardListElement(img, crewWidget);
                elements.add(element);
            }

        } else if (label.compareToIgnoreCase("Water") == 0) {

            if (!waterCardAlreadySet) {

                boolean found = false;
                // Prefers the "Water System" panel image; found is set only when that image
                // exists, so otherwise a "Water Heaters" image is tried, and failing both the
                // screen image stays.
                for (GenericPanelType panel : screen.getPanel()) {
                    if ((panel.getLabel().compareToIgnoreCase("Water System") == 0)) {
                        if (panel.getImg() != null && CabinRemote.getResourceManager().imageExist(panel.getImg(), ImageKind.NONE)) {
                            img = CabinRemote.getResourceManager().getImageBitmap(panel.getImg(), ImageKind.NONE);
                            found = true;
                        }
                    }
                }
                if (!found) {
                    for (GenericPanelType panel : screen.getPanel()) {
                        if ((panel.getLabel().compareToIgnoreCase("Water Heaters") == 0)) {
                            if (panel.getImg() != null && CabinRemote.getResourceManager().imageExist(panel.getImg(), ImageKind.NONE)) {
                                img = CabinRemote.getResourceManager().getImageBitmap(panel.getImg(), ImageKind.NONE);
                            }
                        }
                    }
                }

                crewWidgetWaterSystem = new CrewWidgetWaterSystem();

                CrewCardListElement element = new CrewCardListElement(img, crewWidgetWaterSystem);
                elements.add(element);
                waterCardAlreadySet = true;

            } else {
                // Second and later Water screens become a waste card, using the "Waste System"
                // panel image when it exists.
                for (GenericPanelType panel : screen.getPanel()) {
                    if ((panel.getLabel().compareToIgnoreCase("Waste System") == 0)) {
                        if (panel.getImg() != null && CabinRemote.getResourceManager().imageExist(panel.getImg(), ImageKind.NONE)) {
                            img = CabinRemote.getResourceManager().getImageBitmap(panel.getImg(), ImageKind.NONE);
                        }
                    }
                }

                wasteSystemCardFragment = new WasteSystemCardFragment();
                CrewCardListElement element = new CrewCardListElement(img, wasteSystemCardFragment);
                elements.add(element);
            }
        } else if ((label.compareToIgnoreCase("Waste") == 0)) {
            wasteSystemCardFragment = new WasteSystemCardFragment();
            CrewCardListElement element = new CrewCardListElement(img, wasteSystemCardFragment);
            elements.add(element);
        } else if ((label.compareToIgnoreCase("Connectivity") == 0)) {
            ArrayList<String> availableConnections = new ArrayList<>();
            ArrayList<WidgetInfo> widgetInfoList = new ArrayList<>();

            // Views of the "List_Status_Preview" panel take priority over the screen's own widgets
            // when any exist.
            List<WidgetViewType> modeViews = Utils.getViewsFromPanel("List_Status_Preview", "Connectivity", "System Management");

            if(modeViews.size() > 0) {

                for (int j = 0; j < modeViews.size(); j++) {
                    WidgetViewType view = modeViews.get(j);

                    // Only widgets with a non-empty label are kept, and the label list and info
                    // list stay aligned index by index. There is no count limit on this path.
                    WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());

                    String genericCardLabel = info.getLabel();

                    if ((genericCardLabel != null) && (!(genericCardLabel.isEmpty()))) {

                            availableConnections.add(genericCardLabel);
                            widgetInfoList.add(info);
                    }
                }
            } else {
                // without a preview panel, show at most three labelled widgets
                for (int j = 0; j < widgets.size(); j++) {
                    WidgetViewType view = widgets.get(j);

                    WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());

                    String genericCardLabel = info.getLabel();

                    if ((genericCardLabel != null) && (!(genericCardLabel.isEmpty()))) {
                        // Unlabelled widgets do not count toward the three; the loop stops once
                        // three labels are collected.
                        if (availableConnections.size() != 3) {
                            availableConnections.add(genericCardLabel);
                            widgetInfoList.add(info);
                        } else {
                            break;
                        }
                    }
                }
            }

            CrewCardList crewCardListFram;
            crewCardListFram = new CrewCardList();


            crewCardListFram.setWidgetInfoList(widgetInfoList);

            // The view list passed matches whichever source the labels came from.
            if(modeViews.size() > 0) {
                crewCardListFram.setWidgetViewList(modeViews);
            } else {
                crewCardListFram.setWidgetViewList(widgets);
            }

            // Overwrites the static lists, so they always describe the most recently built
            // connectivity card.
            setConnectivityWidgetInfoList(widgetInfoList);

            Bundle args = new Bundle();
            // The card receives its labels under the "availableConnections" argument key.
            args.putStringArrayList("availableConnections", availableConnections);
            crewCardListFram.setArguments(args);

            setCrewCardList(crewCardListFram);

            CrewCardListElement element = new CrewCardListElement(img, crewCardListFram);
            elements.add(element);
        } else if ((label.compareToIgnoreCase("Seat Management") == 0)) {
            crewWidgetSeatManagement = new CrewWidgetSeatManagement();
            CrewCardListElement element = new CrewCardListElement(img, crewWidgetSeatManagement);
            elements.add(element);
        } else if ((label.compareToIgnoreCase("LRU Bit Status") == 0)) {
            crewWidgetSystemStatus = new CrewWidgetSystemStatus();
            CrewCardListElement element = new CrewCardListElement(img, crewWidgetSystemStatus);
            elements.add(element);
        } else if ((label.compareToIgnoreCase("Circuit Breakers") == 0)) {
            crewWidgetCircuitBreaker = new CrewWidgetCircuitBreaker();
            CrewCardListElement element = new CrewCardListElement(img, crewWidgetCircuitBreaker);
            elements.add(element);
        } else if ((label.compareToIgnoreCase("GenericCrewTile") == 0)) {
            crewWidgetGeneric = new CrewWidgetGeneric();
            CrewCardListElement element = new CrewCardListElement(img, crewWidgetGeneric);
            elements.add(element);
        }

    }

    private void setConnectivityWidgetInfoList(ArrayList<WidgetInfo> widgetInfoList) {
        connectivityWidgetInfoList = widgetInfoList;
    }

    public static ArrayList<WidgetInfo> getConnectivityWidgetInfoList(){
        return connectivityWidgetInfoList;
    }

    /**
     * Reads the saved briefing position from the "myprefs" store in private mode, with 0 when
     * nothing is saved.
     */
    private void getSelectedBriefValue() {
        SharedPreferences prefs = getContext()
                .getSharedPreferences("myprefs", 0);
        briefSelectedValue = prefs.getInt("selectedPosition", 0);

        // Both branches build the card with the stored value, since the else branch only runs when
        // that value is 0.
        if (briefSelectedValue != 0) {
            fragment2 = new CrewBriefCard(briefSelectedValue);
        } else {
            fragment2 = new CrewBriefCard(0);
        }
    }

    /**
     * Forwards the URI to the host while attached, and does nothing after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails immediately with a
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
        mListener = null;
    }

    public CrewCardAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CrewCardAdapter adapter) {
        this.adapter = adapter;
    }

    public static CrewCardList getCrewCardList() {
        return crewCardList;
    }

    public void setCrewCardList(CrewCardList crewCardList) {
        CrewFragment.crewCardList = crewCardList;
    }

    @Override
    public View getView() {
        // Returns the view stored in onCreateView instead of the framework's; it is null before
        // the first onCreateView.
        return crewView;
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
     * Returns the most recently created instance, which may already be detached, or null if none
     * has been created.
     */
    public static CrewFragment getInstance() {
        return crewFragInstance;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Adds the disabled-border drawable as foreground on the card at this adapter position when b
     * is true, and removes the foreground when b is false. View.setForeground exists from API
     * level 23, which the SuppressLint covers.
     */
    @SuppressLint("NewApi")
    public void disableCard(int position, boolean b, Context context){

        int drawable = R.drawable.card_crew_border_disabled;
        Drawable d= ResourcesCompat.getDrawable(context.getResources(), drawable, null);

        // Cards without a bound view holder, such as ones not laid out yet, are skipped silently.
        if(recyclerView != null && recyclerView.findViewHolderForAdapterPosition(position) != null) {
            View currentCard = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_crew_LinearLayout);
            currentCard.setForeground((b) ? d : null);
        }
    }
}
