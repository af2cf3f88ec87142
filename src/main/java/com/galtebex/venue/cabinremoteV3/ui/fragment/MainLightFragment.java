/*
 * Builds a lighting control screen from the configuration tree under "Cabin Controls" > "Lights".
 * onCreateView keeps the type-6 widgets of the "Cabin Lights" panel whose layout reference is
 * supported, collects their zones, and shows one child widget fragment per widget of the first
 * zone, each in a placeholder frame inserted after a text view. A ViewPager with two rows of dot
 * indicators selects the zone; paging or tapping a dot calls updateDots, which closes any open
 * popup, drops the old placeholders and rebuilds them for the new zone. Footer icons open footer
 * panels that temporarily take the placeholders' place, tracked through comesFromFooter and the
 * parents list. Widgets can open a color picker popup through showColorPickerPopup, and the
 * effects footer icon follows status events delivered by the event bus.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.Data.ColorPickerItem;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the lights screen and serves as the shared coordinator for its child widgets. They reach
 * it through the static getInstance and through references passed at construction. It also listens
 * to its own footer icons as their click listener.
 */
public class MainLightFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both must use the same
     * strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.fragment.MainLightFragment";
    private String mParam1;
    private String mParam2;
    /**
     * Host activity callback, set in onAttach, cleared in onDetach and used only while attached by
     * onButtonPressed.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Footer fragments created by showFooter1Layout, showFooter2Layout and showFooter3Layout.
     * onClick checks isVisible on them to decide whether a tap opens or closes that panel.
     */
    Footer1 footer1View;
    PresetsView footer2View;
    Footer3 footer3View;
    /**
     * Static handle set in onCreate, so getInstance returns the most recently created fragment of
     * this class.
     */
    private static MainLightFragment colorFraginstance;
    ImageView footerImage1,footerImage2,footerImage3;
    /**
     * Found only in landscape by initGUI; in portrait it stays null and the landscape branches are
     * the only ones that touch it.
     */
    ScrollView footerLayoutPlace;
    /**
     * Holds the last LightWidget1 built in the widget loops; each new one overwrites the previous
     * value.
     */
    public Fragment clrBoxDeselect;
    private Fragment clrPickerMessanger;
    /**
     * Layout parameters and containers for the three footer panels. Each llsb container is created
     * by its showFooter method and detached and emptied when the panel closes or the zone changes.
     */
    LinearLayout.LayoutParams llyo;
    LinearLayout.LayoutParams llyo2;
    LinearLayout.LayoutParams llyo3;
    LinearLayout llsb;
    LinearLayout llsb2;
    LinearLayout llsb3;
    /**
     * Host frame for the color picker popup, created with id 900 by showColorPickerPopup and
     * removed by removeV.
     */
    FrameLayout auxFrame1;
    /**
     * Root view inflated in onCreateView; later lookups in updateDots, showColorPickerPopup and
     * the footer methods all go through it.
     */
    View v;
    /**
     * Container for the color picker popup; showColorPickerPopup shows it and sets its gravity,
     * and removeV hides it.
     */
    public LinearLayout mainLayout3;
    public HorizontalScrollView lightLayoutPlace;
    public LinearLayout colorBoxLayout;
    public TextView colorBox;
    LinearLayout footerMainVIew;
    int lightIndex;
    public ImageView imageLight;
    public String selectedColor;
    public ViewGroup mainL;
    FrameLayout colorPicker;
    FrameLayout colorPicker2;
    FrameLayout colorPicker3;
    View footerDevider;

    FrameLayout fmonitor1,fmonitor2,fmonitor3,fmonitor4;
    /**
     * Read only in showColorPickerPopup; when it is true after an open picker is removed, that
     * call returns without opening a new picker.
     */
    public boolean isClosingFromExitBtn =false;
    /**
     * True while a footer panel has taken the placeholders' place. onClick uses it to detach the
     * placeholders only once when switching between panels, and updateDots uses it to know which
     * views to remove.
     */
    boolean comesFromFooter = false;
    /**
     * Parents of the three footer containers, recorded when each panel is first shown; null until
     * then, which is why most removals check them first.
     */
    ViewGroup parentFooter,parentFooter2,parentFooter3;
    ViewGroup parentLight,parentLight2,parentLight3,parentLight4;
    int previousIndexsb;
    int previousIndexsb2;
    int previousIndexsb3;
    /**
     * Fixed-size list built by setFinalValue in the order mainL, selectedColor, colorBox,
     * imageLight, colorBoxLayout; null until that method runs.
     */
    public List<Object> objects;
    public List<Object> getFinalValue()
    {
        return objects;
    }

    /**
     * Stores the five values in their fields and packs them into objects for getFinalValue. The
     * list comes from Arrays.asList, so elements can be replaced but adding or removing throws.
     */
    public void setFinalValue(ViewGroup mainL, String selectedColor,TextView colorBox, ImageView imageLight, LinearLayout colorBoxLayout)
    {
       this.mainL=mainL;
       this.selectedColor=selectedColor;
       this.colorBox=colorBox;
       this.imageLight=imageLight;
       this.colorBoxLayout = colorBoxLayout;

       objects= Arrays.asList(this.mainL,this.selectedColor,this.colorBox,this.imageLight,this.colorBoxLayout);
    }


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * newInstance passes its values through arguments instead.
     */
    public MainLightFragment() {
    }


    /**
     * Puts both strings into the arguments bundle, so they survive recreation and are read back in
     * onCreate.
     */
    public static MainLightFragment newInstance(String param1, String param2) {
        MainLightFragment fragment = new MainLightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    ViewPager viewPager;
    /**
     * Two parallel indicator rows, one ImageView per page. Only dots gets click listeners and only
     * dots2 ever receives the selected image, so the dots row always shows idle images.
     */
    ImageView[] dots;
    ImageView[] dots2;
    LinearLayout sliderDotspanel;
    LinearLayout sliderDotspanel2;
    /**
     * Page count taken from the adapter in onCreateView; updateDots loops this many times over
     * both dot arrays.
     */
    int dotscount;
    /**
     * Index of the selected zone. It indexes dots2 and availableZones, so it must stay below both
     * lengths.
     */
    private int currentPosition;
    FragmentTransaction childFragTransSeek;
    FragmentTransaction childFragTransSeek2;
    FragmentTransaction childFragTransSeek3;
    FragmentTransaction childFragTrans1;
    FragmentTransaction childFragTrans2;
    FragmentTransaction childFragTrans3;
    FragmentTransaction childFragTrans4;
    FragmentManager childFragManSeek;
    FragmentManager childFragManSeek2;
    FragmentManager childFragManSeek3;
    /**
     * Distinct zone names in first-seen order; it feeds the pager adapter and is indexed by
     * currentPosition in updateDots.
     */
    private List<String> availableZones;
    /**
     * Every accepted widget view from the "Cabin Lights" panel, before zone filtering; both
     * onCreateView and updateDots filter it again per zone.
     */
    List<WidgetViewType> widgetViewsOnZone;
    int prevViewFirst1;
    public ViewGroup parentViewFirst1;
    /**
     * Layout references accepted in onCreateView. Each of the 16 values is mapped to exactly one
     * widget class in the creation loops: 1, 2, 19, 20, 29, 30, 40, 47, 62 and 63 to LightWidget1;
     * 6, 16 and 43 to LightWidget3; 55, 57 and 64 to LightWidget64.
     */
    private static final String[] SUPPORTED_LAYOUTS = { "1", "2", "6", "16", "19", "20", "29", "30","40", "43", "47", "55", "57", "62", "63","64"};
    private List<String> supportedLayoutsList;
    LightWidget1 fragB1 ;
    LightWidget2 fragB3 ;
    LightWidget3 fragB2 ;
    LightWidget1 fragB4 ;
    LightWidget64 fragB5;
    /**
     * Type-19 widget labelled "Effects" found in the "Cabin Lights" panel. When it stays null,
     * footer icon 3 remains hidden, status events are ignored, and onStart and onDestroy skip the
     * cabin proxy.
     */
    WidgetInfo cabinEffectsWidgetInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Publishes this fragment for getInstance; a later instance replaces it.
        colorFraginstance =this;
    }

    /**
     * Set to the mainLayoutPopup view in showColorPickerPopup and handed to every LightWidget1
     * built afterwards; LightWidget1 instances made before the first popup receive null.
     */
    View previousShadePopup;

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Fixed-size list view over SUPPORTED_LAYOUTS, used for the contains check below.
        supportedLayoutsList = Arrays.asList(SUPPORTED_LAYOUTS);

       v = inflater.inflate(R.layout.fragment_main_light, container, false);
        availableZones=new ArrayList<>();

        // The ViewStub is replaced in place by the fragment_lopa layout before the lookups below
        // run.
        ViewStub stub = (ViewStub) v.findViewById(R.id.commonLightLayout);
        stub.setLayoutResource(R.layout.fragment_lopa);
        stub.inflate();

        widgetViewsOnZone = new ArrayList<>();
        GenericScreenList list = CabinDesk.getInst().getGenericNodesList();

        // With no "Cabin Controls" node the widget list stays empty, so no zones, pages or widgets
        // appear.
        if (list.keys().size() > 0 && list.keys().contains("Cabin Controls")) {
            for (NodeKey key :
                    list.get("Cabin Controls").get()) {

                // The cast assumes every key under "Cabin Controls" is a GenericScreenBase; any
                // other type throws ClassCastException.
                GenericScreenBase screenBase = (GenericScreenBase) key;
                GenericScreenType screen = screenBase.getGenericScreen();
                if (screen.getLabel().compareToIgnoreCase("Lights") == 0) {

                    for (GenericPanelType panel : screen.getPanel()) {
                        if (panel.getLabel().compareToIgnoreCase("Cabin Lights") == 0) {

                            for (WidgetViewType view : panel.getView()) {

                                // The contains check skips a view already collected, using the
                                // view type's equals.
                                if (!widgetViewsOnZone.contains(view)) {
                                    WidgetInfo winfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());
                                    // Views whose widget reference resolves to no widget info are
                                    // dropped.
                                    if (winfo == null) continue;
                                    // Only widgets of type "6" go on to the layout check. Any
                                    // other type is skipped, but a type "19" widget whose label is
                                    // "Effects" in any case is remembered for the effects footer
                                    // icon first.
                                    if(winfo != null && winfo.getTypeId().compareToIgnoreCase("6")!=0) {

                                        if(winfo.getTypeId().compareToIgnoreCase("19")==0 && winfo.getLabel().compareToIgnoreCase("Effects") ==0) {
                                            cabinEffectsWidgetInfo = winfo;
                                        }
                                        continue;
                                    }

                                    // A type-6 widget whose layout reference is not one of the 16
                                    // supported values is skipped, so every collected view has a
                                    // widget class in the creation loops.
                                    if(!supportedLayoutsList.contains(view.getLayoutRef()))
                                        continue;

                                    widgetViewsOnZone.add(view);
                                }
                            }
                        }
                    }
                }
            }
        }


        // Builds the distinct zone list from each widget's comma-separated zones text. The pieces
        // are not trimmed, so "A,B" yields "A" and "B" while "A, B" yields "A" and " B".
        for(WidgetViewType wvw : widgetViewsOnZone)
        {
            WidgetInfo window = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(wvw.getWidgetRef());

            if(window.getZones()!=null && !window.getZones().isEmpty())
            {
                String []zones = window.getZones().split(",");
                if(zones.length>0)
                {
                    for(String zone : zones)
                    {
                        if(!availableZones.contains(zone))
                        {
                            availableZones.add(zone);
                        }
                    }
                }

            }
        }

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        sliderDotspanel=(LinearLayout)v.findViewById(R.id.silderdots);
        sliderDotspanel2=(LinearLayout)v.findViewById(R.id.silderdots2);

        // initGUI must run before the code below, because it sets orientation and the footer views
        // that the later steps read and change.
        initGUI(v);
        ViewPagerAdapter adapter=new ViewPagerAdapter(getActivity(),availableZones);
        viewPager.setAdapter(adapter);

        // dots and dots2 are sized to the adapter's page count; updateDots relies on both having
        // this length.
        dotscount=adapter.getCount();
        dots=new ImageView[dotscount];
        dots2=new ImageView[dotscount];
        comesFromFooter = false;
        // Indicators are built only when there is more than one page; the else branch covers zero
        // or one page.
        if(dots.length>1)
        {
            for(int i=0;i<dotscount;i++){

                dots[i]=new ImageView(getActivity());
                dots2[i]=new ImageView(getActivity());
                // The tag stores the page index, which the click listener reads back as the new
                // currentPosition.
                dots[i].setTag(i);
                dots2[i].setTag(i);
                // The idle image is scaled with integer division, to a third on tablets and a half
                // otherwise; a 60x60 bitmap becomes 20x20 or 30x30.
                Bitmap b1 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                if(isTablet()) {
                    Bitmap scaledImg = Bitmap.createScaledBitmap(b1, b1.getWidth()/3, b1.getHeight()/3, false);
                    dots[i].setImageBitmap(scaledImg);
                    dots2[i].setImageBitmap(scaledImg);
                }
                else
                {
                    Bitmap scaledImg = Bitmap.createScaledBitmap(b1, b1.getWidth()/2, b1.getHeight()/2, false);
                    dots[i].setImageBitmap(scaledImg);
                    dots2[i].setImageBitmap(scaledImg);
                }

                // Tapping a top-row dot selects that zone directly. When setCurrentItem then moves
                // to a different page, the page listener runs updateDots again for the same
                // position.
                dots[i].setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {


                        currentPosition = (Integer) v.getTag();

                        updateDots();

                        viewPager.setCurrentItem(currentPosition);

                    }

                });

                // One params object is shared by the dots in both rows; each dot gets an 8-pixel
                // right margin.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(0,0,8,0);

                sliderDotspanel.addView(dots[i],params);

                sliderDotspanel2.addView(dots2[i],params);

            }
            if(dots.length>0) {
                // dots2[0] starts selected because the pager begins on page 0.
                Bitmap b2 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
                if(isTablet()) {
                    Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/3, b2.getHeight()/3, false);
                    dots2[0].setImageBitmap(scaledImg2);
                }
                else{
                    Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/2, b2.getHeight()/2, false);
                    dots2[0].setImageBitmap(scaledImg2);
                }

            }
        }
        else {

            // With zero or one page, phones get a single idle dot in each row and both rows are
            // hidden. On tablets nothing is added, and the arrays keep the length of the page
            // count.
            if(!isTablet()){
                dots=new ImageView[1];
                dots2=new ImageView[1];
                dots[0]=new ImageView(getActivity());
                dots2[0]=new ImageView(getActivity());
                Bitmap b1 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);
                Bitmap scaledImg = Bitmap.createScaledBitmap(b1, b1.getWidth()/2, b1.getHeight()/2, false);
                dots[0].setImageBitmap(scaledImg);
                dots2[0].setImageBitmap(scaledImg);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,8,0);
                sliderDotspanel.addView(dots[0],params);

                sliderDotspanel2.addView(dots2[0],params);
                sliderDotspanel.setVisibility(View.GONE);
                sliderDotspanel2.setVisibility(View.GONE);
            }

        }



        // With no zones from the configuration, no widget matches and none is shown.
        String zone = availableZones.isEmpty() ? "" : availableZones.get(0);


        // Remembers the shown zone for zoneHasPresetMenuLights and the preset bar.
        selectedZoneForFooter = zone;
        List<WidgetViewType> widgetViewsFilteredByZone = new ArrayList<>();

        for(int i=0;i<widgetViewsOnZone.size();i++)
        {
            WidgetInfo window = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsOnZone.get(i).getWidgetRef());
            if(window.getZones()!=null && !window.getZones().isEmpty())
            {
                // Zone matching tests the pieces of the comma-separated text, split as above.
                if(Arrays.asList(window.getZones().split(",")).contains(zone))
                {
                    widgetViewsFilteredByZone.add(widgetViewsOnZone.get(i));
                }
            }
        }



         // Starts a new placeholder list; the frames added below are the ones updateDots and
         // onClick later detach.
         placeHolders=new ArrayList<>();
         List<Fragment> fragments = new ArrayList<>();

        // In landscape the light area is shown and the footer area hidden until a footer panel
        // opens.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lightLayoutPlace.setVisibility(View.VISIBLE);
            footerLayoutPlace.setVisibility((View.GONE));

            if (orientation == Configuration.ORIENTATION_LANDSCAPE && footerLayoutPlace != null) {
                footerLayoutPlace.setVisibility((View.GONE));
            }

        }

        // The text view is the anchor: the first placeholder goes directly after it in its parent.
        int lastviewId = R.id.mainLayoutTEXT;
        View tempv = v.findViewById(lastviewId);

        // One placeholder frame per widget, chained one after another below the text view
        for(int i =0; i < widgetViewsFilteredByZone.size();i++)
        {
            FrameLayout placeholderL = new FrameLayout(getContext());
            placeholderL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Placeholders get ids 1..n so the child transactions below can target them; with
            // three widgets the ids are 1, 2 and 3, each frame sitting right after the previous
            // one, in configuration order.
            placeholderL.setId(i+1);
            if(i == 0) {

                ViewGroup parent = ((ViewGroup) tempv.getParent());
                parent.addView(placeholderL, parent.indexOfChild(tempv) + 1);
            }
            else{
                ViewGroup parent = ((ViewGroup) placeHolders.get(i-1).getParent());
                parent.addView(placeholderL, parent.indexOfChild(placeHolders.get(i-1)) + 1);
            }
            placeHolders.add(placeholderL);

        }


        for(int f=0;f<widgetViewsFilteredByZone.size();f++)
        {
            // Each widget gets its own transaction and back-stack entry, committed right away.
            FragmentTransaction fragB = getChildFragmentManager().beginTransaction();


            if(widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("29")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("2")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("20")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("19")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("1")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("40")==0||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("30")==0||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("47")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("62")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("63")==0) {

                // Gets the 1-based position, the popup view (null before the first popup) and the
                // popup container.
                LightWidget1 wFragB = new LightWidget1(f+1,previousShadePopup,mainLayout3);
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));

                // Each LightWidget1 overwrites clrBoxDeselect, so after the loop it refers to the
                // last one created.
                setClrBoxDeselect(wFragB);
                wFragB.setClrBoxDeselectLight( MainLightFragment.this);
                wFragB.layoutRef = widgetViewsFilteredByZone.get(f).getLayoutRef();

                // LightWidget1 is tagged with its position as text, such as "3", while
                // LightWidget3 and LightWidget64 use "Test: 3". Back-stack names follow "Test: n"
                // for all three.
                fragB.replace(placeHolders.get(f).getId(), wFragB, String.valueOf(f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);

            }
            else if(widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("6")==0
                            || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("16")==0
                            || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("43")==0
                    ) {
                // Layout refs 6, 16 and 43 use LightWidget3, which takes its layout ref through a
                // setter instead of a field.
                LightWidget3 wFragB = new LightWidget3();
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));
                wFragB.setLayoutRef(widgetViewsFilteredByZone.get(f).getLayoutRef());

                fragB.replace(placeHolders.get(f).getId(), wFragB, "Test: " + (f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);
            }
            else if(widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("64")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("55")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("57")==0
                    ) {
                // Layout refs 64, 55 and 57 use LightWidget64.
                LightWidget64 wFragB = new LightWidget64();
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));
                wFragB.setLayoutRef(widgetViewsFilteredByZone.get(f).getLayoutRef());

                fragB.replace(placeHolders.get(f).getId(), wFragB, "Test: " + (f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);
            }


        }


        // Every branch leaves currentPosition equal to the selected page, and updateDots then
        // rebuilds the screen for that zone.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int position) {
                if(currentPosition<position){
                    currentPosition=position;
                }
                else if(currentPosition>position) {
                    currentPosition=position;
                }
                currentPosition=position;
                updateDots();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override

            public void onPageScrollStateChanged(int state) {


            }

        });

        // Footer icons 1 and 2 and the divider start hidden; only the effects icon can be shown
        // below.
        footerImage1.setVisibility(View.GONE);
        footerImage2.setVisibility(View.GONE);
        footerDevider.setVisibility(View.GONE);
        footerImage3.setVisibility(View.GONE);
        footerMainVIew.setVisibility(View.VISIBLE);

        // The effects icon shows the widget's image tag; onControlMessageReceived later switches
        // it between the idle and selected variants.
        if(cabinEffectsWidgetInfo != null) {
            footerDevider.setVisibility(View.VISIBLE);
            footerImage3.setVisibility(View.VISIBLE);
            footerMainVIew.setVisibility(View.VISIBLE);
            String etag = cabinEffectsWidgetInfo.getImg();
            Bitmap effectsBitmap = CabinRemote.getResourceManager().getImageBitmap(etag, ImageKind.NONE);
            footerImage3.setImageBitmap(effectsBitmap);
        }

        // The preset bar decides the footer's final visibility. If the zone has no preset-menu
        // widget, the footer and divider are hidden even when the effects icon was made visible
        // above.
        if(zoneHasPresetMenuLights())
        {
            showPresetBarMenuIcons();
        }
        else
        {
            footerMainVIew.setVisibility(View.GONE);
            footerDevider.setVisibility(View.GONE);
        }



        // Registers for the @Subscribe handler below; onDestroy unregisters.
        EventBus.register(this);
        return v;
    }


    /**
     * Rebuilds the screen for the zone at currentPosition. It closes any popup, resets the dot
     * images and highlights dots2[currentPosition]. It then removes either the open footer panels
     * or the current placeholders, filters the widgets by the new zone, builds new placeholders
     * and child fragments, and updates the preset bar. currentPosition must be a valid index into
     * dots2 and availableZones.
     */
    private void updateDots()
    {
        // The popup is closed first, so its back-stack entry is popped before the views it covers
        // are changed.
        closePopup();

        for(int i=0;i<dotscount;i++) {
            Bitmap b2 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_idle", ImageKind.NONE);

            if(isTablet()) {
                Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/3, b2.getHeight()/3, false);
                dots[i].setImageBitmap(scaledImg2);
                dots2[i].setImageBitmap(scaledImg2);
            }
            else
            {
                Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/2, b2.getHeight()/2, false);
                dots[i].setImageBitmap(scaledImg2);
                dots2[i].setImageBitmap(scaledImg2);
            }

        }

        // Only the lower row receives the selected image.
        Bitmap b2 = CabinRemote.getResourceManager().getImageBitmap("nav_zone_indicator_selected", ImageKind.NONE);
        if(isTablet()) {
            Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/3, b2.getHeight()/3, false);
            dots2[currentPosition].setImageBitmap(scaledImg2);
        }
        else
        {
            Bitmap scaledImg2 = Bitmap.createScaledBitmap(b2, b2.getWidth()/2, b2.getHeight()/2, false);
            dots2[currentPosition].setImageBitmap(scaledImg2);
        }

        // When a footer panel is open, onClick has already detached the placeholders, so only the
        // footer containers are removed and the icons reset. The detached placeholders are not
        // re-added; new ones are built below.
        if(comesFromFooter) {
            if (parentFooter != null) {
                parentFooter.removeView(llsb);
                llsb.removeAllViews();
            }
            if (parentFooter2 != null) {
                parentFooter2.removeView(llsb2);
                llsb2.removeAllViews();
            }
            if (parentFooter3 != null) {
                parentFooter3.removeView(llsb3);
                llsb3.removeAllViews();
            }
            footerImage2.setBackgroundColor(Color.parseColor("#484848"));
            footerImage1.setBackgroundColor(Color.parseColor("#484848"));
            footerImage3.setBackgroundColor(Color.parseColor("#484848"));

            comesFromFooter = false;
        }
        else
        {

            // Only the frames are detached here; the new transactions below target new frames that
            // reuse the ids 1..n.
            for(FrameLayout ff : placeHolders)
            {
                ViewGroup parent = ((ViewGroup) ff.getParent());
                parent.removeView(ff);
            }

        }

        // availableZones is indexed directly, so currentPosition must be below its size.
        String zone = availableZones.get(currentPosition);
        selectedZoneForFooter = zone;
        List<WidgetViewType> widgetViewsFilteredByZone = new ArrayList<>();

        for(int i=0;i<widgetViewsOnZone.size();i++)
        {
            WidgetInfo window = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsOnZone.get(i).getWidgetRef());
            if(window.getZones()!=null && !window.getZones().isEmpty())
            {
                if(Arrays.asList(window.getZones().split(",")).contains(zone))
                {
                    widgetViewsFilteredByZone.add(widgetViewsOnZone.get(i));
                }
            }
        }



        // Replaces the list, so onClick afterwards works on the new placeholders.
        this.placeHolders=new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lightLayoutPlace.setVisibility(View.VISIBLE);
            footerLayoutPlace.setVisibility((View.GONE));

            if (orientation == Configuration.ORIENTATION_LANDSCAPE && footerLayoutPlace != null) {
                footerLayoutPlace.setVisibility((View.GONE));
            }

        }

        int lastviewId = R.id.mainLayoutTEXT;
        View tempv = v.findViewById(lastviewId);

        for(int i =0; i < widgetViewsFilteredByZone.size();i++)
        {
            FrameLayout placeholderL = new FrameLayout(getContext());
            placeholderL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            placeholderL.setId(i+1);
            if(i == 0) {

                ViewGroup parent = ((ViewGroup) tempv.getParent());
                parent.addView(placeholderL, parent.indexOfChild(tempv) + 1);
            }
            else{
                ViewGroup parent = ((ViewGroup) placeHolders.get(i-1).getParent());
                parent.addView(placeholderL, parent.indexOfChild(placeHolders.get(i-1)) + 1);
            }
            this.placeHolders.add(placeholderL);

        }


        for(int f=0;f<widgetViewsFilteredByZone.size();f++)
        {
            FragmentTransaction fragB = getChildFragmentManager().beginTransaction();


            // Same layout-to-class mapping as in onCreateView, listed in a different order; both
            // lists must change together.
            if(widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("29")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("2")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("19")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("20")==0 ||
                    widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("1")==0

                    ||  widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("40")==0
                    ||  widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("30")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("47")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("62")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("63")==0 ) {

                LightWidget1 wFragB = new LightWidget1(f+1,previousShadePopup,mainLayout3);
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));

                setClrBoxDeselect(wFragB);
                // getInstance returns this fragment unless another instance was created later.
                wFragB.setClrBoxDeselectLight( MainLightFragment.getInstance());
                wFragB.layoutRef = widgetViewsFilteredByZone.get(f).getLayoutRef();

                fragB.replace(placeHolders.get(f).getId(), wFragB, String.valueOf(f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);

            }
            else if(widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("6")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("16")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("43")==0
                    ) {
                LightWidget3 wFragB = new LightWidget3();
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));
                wFragB.setLayoutRef(widgetViewsFilteredByZone.get(f).getLayoutRef());

                fragB.replace(placeHolders.get(f).getId(), wFragB, "Test: " + (f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);
            }
            else if( widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("64")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("55")==0
                    || widgetViewsFilteredByZone.get(f).getLayoutRef().compareToIgnoreCase("57")==0
                    ) {
                LightWidget64 wFragB = new LightWidget64();
                wFragB.setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widgetViewsFilteredByZone.get(f).getWidgetRef()));
                wFragB.setLayoutRef(widgetViewsFilteredByZone.get(f).getLayoutRef());

                fragB.replace(placeHolders.get(f).getId(), wFragB, "Test: " + (f+1));
                fragB.addToBackStack("Test: " + (f+1));
                fragB.commit();
                fragments.add( wFragB);
            }

        }

        // Same preset-bar check as at the end of onCreateView, now for the new zone.
        if(zoneHasPresetMenuLights())
        {
            showPresetBarMenuIcons();
        }
        else
        {
            footerMainVIew.setVisibility(View.GONE);
            footerDevider.setVisibility(View.GONE);
        }

    }

    /**
     * Walks "Cabin Controls" > "Lights" > "Preset menu" and returns true at the first widget whose
     * whole zones text equals selectedZoneForFooter, ignoring case. The text is not split, so a
     * widget with zones "A,B" matches neither zone "A" nor zone "B".
     */
    private boolean zoneHasPresetMenuLights()
    {
        GenericScreenList list = CabinDesk.getInst().getGenericNodesList();

        if (list.size() > 0 && list.keys().contains("Cabin Controls")) {
            for (NodeKey key :
                    list.get("Cabin Controls").get()) {

                GenericScreenBase screenBase = (GenericScreenBase) key;
                GenericScreenType screen = screenBase.getGenericScreen();


                if (screen.getLabel().compareToIgnoreCase("Lights") == 0) {

                    for (GenericPanelType panel : screen.getPanel()) {
                        if (panel.getLabel().compareToIgnoreCase("Preset menu") == 0) {

                            for (WidgetViewType view : panel.getView()) {
                                WidgetInfo winfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());
                                if(winfo != null && winfo.getZones() != null && winfo.getZones().compareToIgnoreCase(selectedZoneForFooter)==0)
                                {
                                    return true;
                                }

                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Puts a new LightLayout6PresetBar for the current zone into the presetbarimages container and
     * shows the footer. commitAllowingStateLoss lets the commit go through even after the state
     * has been saved, in which case the change may be lost on restore.
     */
    private void showPresetBarMenuIcons()
    {
            LightLayout6PresetBar lv = new LightLayout6PresetBar();
            lv.setSelectedZone(selectedZoneForFooter);

            footerMainVIew.setVisibility(View.VISIBLE);
            footerDevider.setVisibility(View.VISIBLE);

            childFragManSeek = getChildFragmentManager();
            childFragTransSeek = childFragManSeek.beginTransaction();
            childFragTransSeek.replace(R.id.presetbarimages, lv);
            childFragTransSeek.addToBackStack(null);
            childFragTransSeek.commitAllowingStateLoss();

    }

    /**
     * Resets the host activity's colorPickerState to 0, which needs the host to be a MainActivity
     * or the cast throws. When LightWidget1.getInstance() is non-null and reports open dialogs,
     * the most recent child back-stack entry is popped at once.
     */
    public void closePopup()
    {
        ((MainActivity)getActivity()).colorPickerState=0;
        if(LightWidget1.getInstance() !=null )
        {
            if(LightWidget1.getInstance().hasOpenedDialogs())
            {
                getChildFragmentManager().popBackStackImmediate();
            }
        }

    }







    /**
     * Opens the color picker for a widget. An existing picker's host frame is removed first, and
     * the call stops there when isClosingFromExitBtn is set. The popup container is then shown,
     * with gravity chosen by layout ref and orientation. A new frame with id 900 is inserted after
     * mainLayoutPopup, and a ColorPickerFragment is added there with all the light's views and
     * colors.
     */
    @SuppressLint("ResourceType")
    public void showColorPickerPopup(TextView colorBox, ImageView imageLight, ViewGroup mainL, int lightIn, WidgetInfo mWidgetInfo, String selectedColor, String colorKey, LightWidget1 clrLight, LinearLayout colorBoxLayout, List<ColorPickerItem> colorList, String layoutRef) {
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction childFragTrans = fm.beginTransaction();

        // The tag set at the end of this method lets a second call find the picker already shown.
        if(fm.findFragmentByTag("ColorPickerFragment") != null) {
            if(parentViewFirst1 != null) {
                removeV();
                if (isClosingFromExitBtn) return;
                isClosingFromExitBtn = false;

            }
        }

        // Stored in the field so LightWidget1 instances built later receive the same popup view.
        previousShadePopup = v.findViewById(R.id.mainLayoutPopup);
        mainLayout3 = (LinearLayout) v.findViewById(R.id.mainLayout3);
        mainLayout3.setVisibility(View.VISIBLE);
        // The cast assumes mainLayout3 sits inside a FrameLayout.
        FrameLayout.LayoutParams pLayout = (FrameLayout.LayoutParams) mainLayout3.getLayoutParams();

        // Layout refs 62 and 63 anchor the popup right in portrait and top in landscape; every
        // other layout uses left in portrait and bottom in landscape.
        if(layoutRef.compareToIgnoreCase("62")==0 || layoutRef.compareToIgnoreCase("63")==0 )
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                pLayout.gravity = Gravity.RIGHT;
            }
            else
            {
                pLayout.gravity = Gravity.TOP;
            }
        }
        else
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                pLayout.gravity = Gravity.LEFT;
            }
            else
            {
                pLayout.gravity = Gravity.BOTTOM;
            }
        }
        mainLayout3.setLayoutParams(pLayout);

        auxFrame1 = new FrameLayout(this.getContext());
        auxFrame1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        auxFrame1.setId(900);
        // The parent and index are saved so removeV can take the frame out of the same parent.
        parentViewFirst1 = ((ViewGroup) previousShadePopup.getParent());
        prevViewFirst1 = parentViewFirst1.indexOfChild(previousShadePopup);
        parentViewFirst1.addView(auxFrame1, prevViewFirst1 + 1);
        ColorPickerFragment colorPickerFragment1 = new ColorPickerFragment(colorBox,imageLight,mainL,lightIn,mWidgetInfo,colorBoxLayout,colorList);
        colorPickerFragment1.setSelectedColorKey(selectedColor);
        colorPickerFragment1.setClrPickerMessanger(clrLight);
        childFragTrans.add(auxFrame1.getId(), colorPickerFragment1, "ColorPickerFragment");

        // The back-stack entry lets closePopup's popBackStackImmediate undo this add.
        childFragTrans.addToBackStack("LightWidget1");
        childFragTrans.commit();

    }

    /**
     * Needs a previous showColorPickerPopup call, since parentViewFirst1, auxFrame1 and
     * mainLayout3 come from it. It detaches the host frame and hides the container without
     * touching the fragment manager.
     */
    public void removeV() {
        parentViewFirst1.removeView(auxFrame1);
        mainLayout3.setVisibility(View.GONE);
    }
    /**
     * Captured once in initGUI, when the view is created; every later orientation branch reads
     * this value.
     */
    int orientation;
    private void initGUI(View v) {

        // Only the landscape branch below sets lightLayoutPlace and footerLayoutPlace.
        orientation = getResources().getConfiguration().orientation;

        footerImage1 = (ImageView) v.findViewById(R.id.footerimageView1);
        footerImage2 = (ImageView) v.findViewById(R.id.footerimageView2);
        footerImage3 = (ImageView) v.findViewById(R.id.footerimageView3);
        mainLayout3 = (LinearLayout) v.findViewById(R.id.mainLayout3);
        footerDevider = v.findViewById(R.id.footer_light_divider);
        footerMainVIew = (LinearLayout) v.findViewById(R.id.footer);


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lightLayoutPlace = (HorizontalScrollView) v.findViewById(R.id.lightLayoutPlace);
            footerLayoutPlace = (ScrollView) v.findViewById(R.id.footerLayoutPlace);
        }

        // All three icons route to onClick, which tells them apart by view id.
        footerImage1.setOnClickListener(this);
        footerImage2.setOnClickListener(this);
        footerImage3.setOnClickListener(this);
    }

    /**
     * Forwards the Uri to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Parents of the placeholders, recorded when a footer panel first opens and index-aligned with
     * placeHolders. Closing a panel re-adds each placeholder to its recorded parent with addView,
     * which places it at the end rather than at its former index.
     */
    List<ViewGroup> parents = new ArrayList<>();

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    List<FrameLayout> placeHolders = new ArrayList<>() ;

    
    /**
     * Each footer icon toggles its panel. If that panel's fragment is visible, all footer
     * containers are removed, icons 1 and 2 reset to the idle color, the placeholders are put back
     * and comesFromFooter is cleared. Otherwise the other panels are removed, the placeholders are
     * detached once, this panel is shown and comesFromFooter is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footerimageView1:
                if(footer1View!=null && footer1View.isVisible())
                {

                    // parentFooter is set whenever footer1View exists, so this branch does not
                    // check it for null.
                    parentFooter.removeView(llsb);
                    llsb.removeAllViews();
                    if(parentFooter2!=null) {
                        parentFooter2.removeView(llsb2);
                        llsb2.removeAllViews();
                    }
                    if(parentFooter3!=null) {
                        parentFooter3.removeView(llsb3);
                        llsb3.removeAllViews();
                    }
                    footerImage2.setBackgroundColor(Color.parseColor("#484848"));
                    footerImage1.setBackgroundColor(Color.parseColor("#484848"));

                    for(int i = 0; i< placeHolders.size(); i++)
                    {
                        // Relies on parents having been filled for the same placeHolders when the
                        // panel opened.
                        parents.get(i).addView(placeHolders.get(i));
                    }

                    comesFromFooter = false;
                }
                else {
                    // The open icon gets the highlight color and the other icon the idle color.
                    footerImage1.setBackgroundColor(Color.parseColor("#467dbc"));
                    footerImage2.setBackgroundColor(Color.parseColor("#484848"));

                    if(parentFooter2!=null) {
                        parentFooter2.removeView(llsb2);
                        llsb2.removeAllViews();
                    }
                    if(parentFooter3!=null) {
                        parentFooter3.removeView(llsb3);
                        llsb3.removeAllViews();
                    }
                    // Placeholders are detached and their parents recorded only when no panel is
                    // open; switching straight from another panel keeps the existing record.
                    if (!comesFromFooter) {
                        parents = new ArrayList<>();
                        for (FrameLayout ff : placeHolders) {
                            ViewGroup parent = ((ViewGroup) ff.getParent());
                            parent.removeView(ff);
                            parents.add(parent);
                        }
                    }
                    showFooter1Layout(this.v);
                    comesFromFooter = true;

                }
                break;
            case R.id.footerimageView2:
                // Same close path as icon 1, for the presets panel.
                if(footer2View!=null && footer2View.isVisible())
                {
                    if(parentFooter!=null) {
                        parentFooter.removeView(llsb);
                        llsb.removeAllViews();
                    }
                    if(parentFooter3!=null) {
                        parentFooter3.removeView(llsb3);
                        llsb3.removeAllViews();
                    }
                    parentFooter2.removeView(llsb2);
                    llsb2.removeAllViews();
                    footerImage2.setBackgroundColor(Color.parseColor("#484848"));
                    footerImage1.setBackgroundColor(Color.parseColor("#484848"));
                    for(int i = 0; i< placeHolders.size(); i++)
                    {
                        parents.get(i).addView(placeHolders.get(i));
                    }

                    comesFromFooter= false;
                }
                else {

                    footerImage2.setBackgroundColor(Color.parseColor("#467dbc"));
                    footerImage1.setBackgroundColor(Color.parseColor("#484848"));


                    // As with icon 1, placeholders are detached only on the first panel to open.
                    if (!comesFromFooter) {
                        parents = new ArrayList<>();
                        for (FrameLayout ff : placeHolders) {
                            ViewGroup parent = ((ViewGroup) ff.getParent());
                            parent.removeView(ff);
                            parents.add(parent);
                        }
                    }
                    if(parentFooter!=null) {
                        parentFooter.removeView(llsb);
                        llsb.removeAllViews();
                    }
                    if(parentFooter3!=null) {
                        parentFooter3.removeView(llsb3);
                        llsb3.removeAllViews();
                    }
                    showFooter2Layout(this.v);
                    comesFromFooter = true;
                }
                break;
            case R.id.footerimageView3:
                // Same close path for the effects panel; icon 3 gets no background change in
                // either branch.
                if(footer3View!=null && footer3View.isVisible())
                {
                    if(parentFooter!=null) {
                        parentFooter.removeView(llsb);
                        llsb.removeAllViews();
                    }
                    if(parentFooter2!=null) {
                        parentFooter2.removeView(llsb2);
                        llsb2.removeAllViews();
                    }
                    parentFooter3.removeView(llsb3);
                    llsb3.removeAllViews();
                    footerImage2.setBackgroundColor(Color.parseColor("#484848"));
                    footerImage1.setBackgroundColor(Color.parseColor("#484848"));
                    for(int i = 0; i< placeHolders.size(); i++)
                    {
                        parents.get(i).addView(placeHolders.get(i));
                    }

                    comesFromFooter= false;
                }
                else {

                    footerImage1.setBackgroundColor(Color.parseColor("#484848"));
                    footerImage2.setBackgroundColor(Color.parseColor("#484848"));

                    // Detaches the placeholders only when no other panel is already open.
                    if (!comesFromFooter) {
                        parents = new ArrayList<>();
                        for (FrameLayout ff : placeHolders) {
                            ViewGroup parent = ((ViewGroup) ff.getParent());
                            parent.removeView(ff);
                            parents.add(parent);
                        }
                    }
                    if(parentFooter!=null) {
                        parentFooter.removeView(llsb);
                        llsb.removeAllViews();
                    }
                    if(parentFooter2!=null) {
                        parentFooter2.removeView(llsb2);
                        llsb2.removeAllViews();
                    }
                    showFooter3Layout(this.v);
                    comesFromFooter = true;
                }
                break;
        }
    }

    /**
     * Builds a vertical container 1400 pixels tall holding a frame with id 1 and inserts it after
     * the footer anchor in landscape or after mainLayoutTEXT in portrait. It then commits a new
     * Footer1 into that frame. In landscape it also swaps the light area for the footer area.
     */
    @SuppressLint("ResourceType")
    private void showFooter1Layout(View v) {
        colorPicker = new FrameLayout(getContext());
        colorPicker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        colorPicker.setId(1);
        llsb = new LinearLayout(this.getContext());
        // LayoutParams sizes are in pixels, so the 1400 height and the 10 and 20 margins do not
        // scale with screen density.
        llyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1400);
        llyo.setMargins(0,10,0,20);
        llyo.gravity = Gravity.CENTER;
        llsb.setLayoutParams(llyo);
        llsb.setOrientation(LinearLayout.VERTICAL);
        llsb.addView(colorPicker);

        View tempv;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            footerLayoutPlace.setVisibility((View.VISIBLE));
            lightLayoutPlace.setVisibility((View.GONE));
          tempv = v.findViewById(R.id.mainLayoutTEXTFooter);
        }
        else
        {
            tempv = v.findViewById(R.id.mainLayoutTEXT);
        }

        ViewGroup parent = ((ViewGroup) tempv.getParent());
        previousIndexsb = parent.indexOfChild(tempv);
        parent.addView(llsb, previousIndexsb + 1);
        // Recorded so onClick and updateDots can remove llsb from the same parent.
        parentFooter = parent;

        childFragManSeek = getChildFragmentManager();
        childFragTransSeek = childFragManSeek.beginTransaction();
        footer1View = new Footer1();
        childFragTransSeek.replace(colorPicker.getId(), footer1View);
        childFragTransSeek.addToBackStack(null);
        childFragTransSeek.commitAllowingStateLoss();
    }

    /**
     * Same construction as showFooter1Layout with a frame id of 2, hosting a new PresetsView.
     */
    @SuppressLint("ResourceType")
    private void showFooter2Layout(View v) {

        colorPicker2 = new FrameLayout(getContext());
        colorPicker2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT ));
        colorPicker2.setId(2);
        llsb2 = new LinearLayout(this.getContext());
        llyo2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1400);
        llyo2.setMargins(0,10,0,20);
        llyo2.gravity = Gravity.CENTER;
        llsb2.setLayoutParams(llyo2);
        llsb2.setOrientation(LinearLayout.VERTICAL);
        llsb2.addView(colorPicker2);

        View tempv;
         if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
             footerLayoutPlace.setVisibility((View.VISIBLE));
             lightLayoutPlace.setVisibility((View.GONE));
             tempv = v.findViewById(R.id.mainLayoutTEXTFooter);
          }
         else
         {
             tempv = v.findViewById(R.id.mainLayoutTEXT);
         }

        ViewGroup parent = ((ViewGroup) tempv.getParent());
        previousIndexsb2 = parent.indexOfChild(tempv);
        // Recorded so onClick and updateDots can remove llsb2 later.
        parentFooter2 = parent;
        parent.addView(llsb2, previousIndexsb2 + 1);
        childFragManSeek2 = getChildFragmentManager();
        childFragTransSeek2 = childFragManSeek2.beginTransaction();
        footer2View = new PresetsView();
        childFragTransSeek2.replace(colorPicker2.getId(), footer2View);
        childFragTransSeek2.addToBackStack(null);
        childFragTransSeek2.commitAllowingStateLoss();
    }

    /**
     * Masks the screen-size bits of the configuration and returns true for large and extra-large
     * screens; normal and small screens give false.
     */
    public boolean isTablet() {
        return (getContext().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Same construction as the other footers with a frame id of 3, but sized by orientation and
     * device. Portrait uses a full-width frame in a 1400-pixel container; a landscape tablet uses
     * a 1100x1300 frame with a 100-pixel left margin; a landscape phone uses 900x1700 with a
     * 50-pixel left margin. It then commits a Footer3.
     */
    @SuppressLint("ResourceType")
    private void showFooter3Layout(View v) {

        colorPicker3 = new FrameLayout(getContext());
        colorPicker3.setId(3);
        llsb3 = new LinearLayout(this.getContext());

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            colorPicker3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            llyo3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1400);
            llyo3.setMargins(0, 10, 0, 20);
        } else if(isTablet()) {
            colorPicker3.setLayoutParams(new FrameLayout.LayoutParams(1100, 1300));
            llyo3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llyo3.setMargins(100, 40, 0, 20);
        } else {
            colorPicker3.setLayoutParams(new FrameLayout.LayoutParams(900, 1700));
            llyo3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llyo3.setMargins(50, 40, 0, 20);
        }
        llyo3.gravity = Gravity.CENTER;
        llsb3.setLayoutParams(llyo3);
        llsb3.setOrientation(LinearLayout.VERTICAL);
        llsb3.addView(colorPicker3);

        View tempv;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            footerLayoutPlace.setVisibility((View.VISIBLE));
            lightLayoutPlace.setVisibility((View.GONE));
            tempv = v.findViewById(R.id.mainLayoutTEXTFooter);
         }
        else
         {
             tempv = v.findViewById(R.id.mainLayoutTEXT);
         }

        ViewGroup parent = ((ViewGroup) tempv.getParent());
        previousIndexsb3 = parent.indexOfChild(tempv);
        parentFooter3 = parent;
        parent.addView(llsb3, previousIndexsb3 + 1);

        childFragManSeek3 = getChildFragmentManager();
        childFragTransSeek3 = childFragManSeek3.beginTransaction();
        footer3View = new Footer3();

        // Footer3 receives the effects widget info found in onCreateView.
        footer3View.setmWidgetInfo(cabinEffectsWidgetInfo);
        childFragTransSeek3.replace(colorPicker3.getId(), footer3View);
        childFragTransSeek3.addToBackStack(null);
        childFragTransSeek3.commitAllowingStateLoss();
    }

    //----SUBSCRIBING AND HANDLING RECEIVING Cabin effects
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Handles status events delivered through the event bus. It acts only when an effects
        // widget exists and the event is for widget type "19" with that widget's instance id and
        // control id 11. A value of "stop" in any case restores the idle image; any other value
        // shows the image whose tag has "idle" replaced by "selected".
        if(cabinEffectsWidgetInfo==null) return;
        if ("19".equals(event.response.getWidgetTypeId())
                && (cabinEffectsWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
                &&  (event.response.getControlIdInt() ==11)) {

            if(event.response.getValue().compareToIgnoreCase("stop")==0) {
                String etag = cabinEffectsWidgetInfo.getImg();
                Bitmap effectsBitmap = CabinRemote.getResourceManager().getImageBitmap(etag, ImageKind.NONE);
                footerImage3.setImageBitmap(effectsBitmap);
            }
            else
            {
                // String.replace changes every "idle" in the tag, so a tag with no "idle" leaves
                // the image unchanged.
                String etag = cabinEffectsWidgetInfo.getImg().replace("idle", "selected");
                Bitmap effectsBitmap = CabinRemote.getResourceManager().getImageBitmap(etag, ImageKind.NONE);
                footerImage3.setImageBitmap(effectsBitmap);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the cabin proxy and the event bus before the superclass teardown.
        if(cabinEffectsWidgetInfo != null)
        {
            CabinRemote.getApp().getCabinProxy().unregister(cabinEffectsWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the effects widget with the cabin proxy on every start so its status updates
        // arrive; onDestroy unregisters it.
        if(cabinEffectsWidgetInfo != null)
        {
            CabinRemote.getApp().getCabinProxy().register(cabinEffectsWidgetInfo);
        }
    }

    /**
     * Empty until onCreateView sets the first zone; updateDots updates it on each zone change.
     */
    private String selectedZoneForFooter = "";

    /**
     * Returns the instance stored by the latest onCreate, or null before any.
     */
    public static MainLightFragment getInstance() {
        return colorFraginstance;
    }
    public Fragment getClrBoxDeselect() {
        return clrBoxDeselect;
    }

    /**
     * Called from the widget loops with each new LightWidget1.
     */
    public void setClrBoxDeselect(Fragment clrBoxDeselect) {
        this.clrBoxDeselect = clrBoxDeselect;
    }

    @SuppressLint("ResourceType")
    private void showfooterLightLayout(View v) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
