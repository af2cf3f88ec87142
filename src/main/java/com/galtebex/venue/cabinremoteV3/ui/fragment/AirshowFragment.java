/*
 * Builds a screen that pairs a swipeable strip of zone images with a DynamicImageShow child
 * fragment and a Shade image fragment. On view creation it scans the SourceGroupList widget groups
 * for each distinct widget whose type id is "76". It follows each of those widgets' output views
 * through the zone manager and collects the distinct zone names the outputs list. The zone list
 * drives a ViewPagerAdapter and a row of page dots, and each page selection replaces the
 * DynamicImageShow with a new one for the chosen zone. Both child fragments sit in FrameLayouts
 * built in code and inserted next to an inflated view that depends on orientation. The host
 * context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupListInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremoteV3.ui.adapter.DynamicImageShow;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.Shade;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
        * {@link AirshowFragment.OnFragmentInteractionListener} interface
        * to handle interaction events.
 * Use the {@link AirshowFragment#newInstance} factory method to
        * create an instance of this fragment.
 */
public class AirshowFragment extends Fragment {
     private static final String TAG = AirshowFragment.class.getCanonicalName();

    ViewGroup parentLight4;
    ViewGroup parentLight;
    View v;
    LinearLayout.LayoutParams llimageyo;
    private OnFragmentInteractionListener mListener;
    DynamicImageShow fragB3;
    FrameLayout fmonitor1;
    FrameLayout fmimage;
    LinearLayout llimage;
    WidgetInfo mWidgetInfo = null;
    /**
     * Widget id of the chosen option, read from the "selected_option" argument. It is passed to
     * every DynamicImageShow and used as the key into MAPMODEIMAGE.
     */
    String desired_option;
    Integer desired_image;

    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    ImageView[] dots;
    /**
     * Page count and so dot count. It is set once in onCreateView and used to reset every dot on
     * each page change.
     */
    int dotscount;

    List<WidgetInfo> airshowList ;
    /**
     * Distinct zone names in the order they were first met; pager pages and selectedZone both
     * index into it.
     */
    private List<String> zones =  new ArrayList<>();
    ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> availableZones;
    /**
     * Index into zones of the zone the current DynamicImageShow shows; it is kept equal to the
     * selected page.
     */
    private int selectedZone = 0 ;
    /**
     * Last selected page index. It starts at 0, which matches the pager's first page.
     */
    private int currentPosition;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AirshowFragment() {
        // Required empty public constructor
    }

    /**
     * Only param1 and param2 are stored. The selected_option and selected_img keys read in
     * onCreate are then absent, so desired_option is null and desired_image becomes 0.
     */
    public static AirshowFragment newInstance(String param1, String param2) {
        AirshowFragment fragment = new AirshowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, every value read here stays null, desired_image included.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            desired_option = bundle.getString("selected_option");
            desired_image = bundle.getInt("selected_img");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
          // onCreateView creates and fills a new list, so this one stays empty until then.
          airshowList = new ArrayList<>();

    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_airshow, container, false);

        // fragment_lopa is inflated in place of the stub before any lookups, so views it
        // contributes can be found below.
        final ViewStub stub = (ViewStub) v.findViewById(R.id.commonLightLayout);
        stub.setLayoutResource(R.layout.fragment_lopa);
        stub.inflate();

        viewPager = (ViewPager)v.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) v.findViewById(R.id.silderdots);

        airshowList = new ArrayList<>();
        // Only the SourceGroupList group list is scanned. A widget that is a member of several of
        // its groups is added once because of the contains check, and only type id "76" is kept,
        // compared ignoring case.
        WidgetGroupListInfo widgetGroupListInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().obtainWidgetGroupListInfoMap().get("SourceGroupList");
        List<WidgetGroupInfo> widgetGroupListInfos = widgetGroupListInfo.getWidgetGroupInfoList();
        for (WidgetGroupInfo info : widgetGroupListInfos) {
            for (WidgetInfo widgetInfo : info.getMemberList()) {
                if (!airshowList.contains(widgetInfo) && widgetInfo.getTypeId().compareToIgnoreCase("76") == 0) {
                    airshowList.add(widgetInfo);
                }
            }
        }


        // Rebuilt from scratch each time the view is created, so a recreated view does not append
        // to an older list.
        zones =  new ArrayList<>();

        for (WidgetInfo inf : airshowList) {
            if ( inf != null) {
                List<EntertainmentNodeType.EntertainmentScreen.OutputView> list = new ArrayList<>();
                String Screenid = inf.getId();
                // The zone manager's output views for this source id replace the empty list
                // created just above.
                list = ZoneManager.getmZoneManager().getOutputViewsForSource(Screenid);
                for (EntertainmentNodeType.EntertainmentScreen.OutputView output : list ) {
                    String OV = output.getWidgetRef();

                    WidgetInfo widgetInfo2 = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(OV);

                    // Output views with no widget entry are skipped. For example, zones "A,,B" on
                    // one output and "B,C" on another add A, B and C once each, in that order.
                    if (widgetInfo2 != null) {
                        // Collect each distinct, non-empty zone of the output view
                        for (String zone : widgetInfo2.getZones().split(",")) {
                            if (!zone.isEmpty() && !zones.contains(zone)) {
                                zones.add(zone);
                            }
                        }
                    }
                }

            }
        }


       // The string-list constructor is used, so pages follow the zones list one to one. An empty
       // zones list gives a pager with no pages.
       ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), zones);
        viewPager.setAdapter(viewPagerAdapter);

        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];

        // Dots are only drawn when there are two or more pages; with fewer, the panel is hidden.
        if (dots.length > 1) {
            for (int i = 0; i < dotscount; i++) {

                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so each dot gets an 8-pixel gap on its right.
                params.setMargins(0, 0, 8, 0);

                sliderDotspanel.addView(dots[i], params);

            }
            if (dots.length>0) {
                // The first dot is marked active to match the pager's starting page.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));
            }
        }
        else {
            sliderDotspanel.setVisibility(View.GONE);
        }


        // The first zone starts selected, matching page 0.
        selectedZone = 0;

        fmonitor1 = new FrameLayout(getContext());
        // Ids 1 and 6 are set in code so the child fragment transactions below can name these
        // containers.
        fmonitor1.setId(1);

        View child = null;
        // In portrait the container goes after lopaLayout at full width, and in landscape after
        // divider at wrap width. The chosen view must exist in the inflated layout, or getParent
        // below fails.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fmonitor1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            child = v.findViewById(R.id.lopaLayout);
        }else {
            fmonitor1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            child = v.findViewById(R.id.divider);
        }
        parentLight = (ViewGroup)(child.getParent());
        int index = parentLight.indexOfChild(child);
        // Inserted right after the anchor inside the anchor's own parent, not at the end of the
        // layout.
        parentLight.addView(fmonitor1, index+1);


        // The first DynamicImageShow gets the full widget list, the chosen widget id and zone 0.
        // When no zones were found it gets an empty zone string instead.
        FragmentTransaction fragmentTransactionB = getChildFragmentManager().beginTransaction();
        fragB3 = new DynamicImageShow();
        fragB3.setAirshowWidgetInfos(airshowList);
        Bundle args2 = new Bundle();
        args2.putString("selected_nav","airshow_view");
        args2.putString("selected_widget_id", desired_option);
        if(zones.size()>0) {
            args2.putString("selected_zone", zones.get(selectedZone));
        }
        else {
            args2.putString("selected_zone", "");
        }
        fragB3.setArguments(args2);
        fragmentTransactionB.replace(fmonitor1.getId(), fragB3);
        // This transaction, the Shade transaction and each later page change all add a child back
        // stack entry named "B".
        fragmentTransactionB.addToBackStack("B");
        fragmentTransactionB.commit();

        fmimage = new FrameLayout(getContext());
        // A fixed size of 700 by 700 pixels holds the Shade fragment.
        fmimage.setLayoutParams(new FrameLayout.LayoutParams(700, 700));
        fmimage.setId(6);

        llimage = new LinearLayout(getContext());
        llimageyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        llimageyo.gravity = Gravity.CENTER;
        llimageyo.setMargins(0,30,0,0);
        llimage.setWeightSum(1);
        llimage.setLayoutParams(llimageyo);
        llimage.addView(fmimage);
        // This is the same parent found for fmonitor1, so llimage lands right after the
        // DynamicImageShow container.
        parentLight4 = (ViewGroup)(fmonitor1.getParent());
        int index3 = parentLight4.indexOfChild(fmonitor1);
        parentLight4.addView(llimage, index3+1);

        FragmentTransaction fragmentTransactionimage = getChildFragmentManager().beginTransaction();
        Shade sha = new Shade();
        Bundle args = new Bundle();
        // MAPMODEIMAGE maps the chosen widget id to the image name given to Shade. When no entry
        // matches, bugImage is used.
        DataMapInfo activeInfo = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo("MAPMODEIMAGE");
        DataMapType.ItemList.Item activeItem = activeInfo.getItem(desired_option);
        if (activeItem != null) {
            args.putString("image_id", activeItem.getImg());
        } else {
            args.putString("image_id", "bugImage");//default
        }
        args.putString("selected_nav","airshow_fragment");
        sha.setArguments(args);
        fragmentTransactionimage.replace(fmimage.getId(), sha);
        fragmentTransactionimage.addToBackStack("B");
        fragmentTransactionimage.commit();

     viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
             Log.i(TAG, " Slide 1 jordan"+position);
         }

         @SuppressLint("ResourceType")
         @Override
         public void onPageSelected(int selpos) {
             // These branches only log the direction; currentPosition ends up equal to selpos
             // either way.
             if (currentPosition < selpos) {
                 currentPosition = selpos;
                 Log.i(TAG, " Slide 1 LEFT"+currentPosition);

             } else if (currentPosition > selpos) {
                 currentPosition = selpos;
                 Log.i(TAG, " Slide 1 RIGHT"+currentPosition);
             }

             currentPosition = selpos;
             // Every dot is reset before the selected one is marked, so one dot shows as active.
             for(int i =0; i< dotscount; i++){
                 dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));
             }

             dots[selpos].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));

             // selpos serves as both the page index and the zones index, because the adapter
             // builds one page per zone in list order.
             selectedZone = selpos;
             FragmentTransaction fragmentTn = getChildFragmentManager().beginTransaction();
             // The new DynamicImageShow replaces the current one. fragB3.getId() returns the id of
             // the container the current fragment was added to, which is fmonitor1's id.
             DynamicImageShow sha = new DynamicImageShow();
             sha.setAirshowWidgetInfos(airshowList);
             Bundle args = new Bundle();
             args.putString("selected_nav","airshow_view");
             args.putString("selected_widget_id", desired_option);
             if(zones.size()>0) {
                 args.putString("selected_zone", zones.get(selectedZone));
             }
             else {
                 args.putString("selected_zone", "");
             }
             sha.setArguments(args);
             fragmentTn.replace(fragB3.getId(), sha);
             fragmentTn.addToBackStack("B");
             fragmentTn.commit();
             // Kept so the next selection can find the same container again through getId.
             fragB3 = sha;


         }

         @Override
         public void onPageScrollStateChanged(int state)
         {
             Log.i(TAG, " Slide 1 Clicked"+state);
         }


     });

        return v;
    }

    /**
     * Forwards to the host only while attached, since mListener is null before onAttach and after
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
        // Casting here makes a host that does not implement the listener fail when the fragment
        // attaches, rather than on first use.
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
     * This interface must be implemented by activities that contain this
            * fragment to allow an interaction in this fragment to be communicated
            * to the activity and potentially other fragments contained in that
            * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
