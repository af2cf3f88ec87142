/*
 * Builds a presets screen with a swipeable ViewPager of zone pages, a dot indicator, and a
 * container holding a PresetsView child fragment placed right after the lopa layout. Zone names
 * come from the comma-separated zones of the widget that the active GUI plan's cabin preset view
 * points to, with duplicates dropped in first-seen order. A page-change listener keeps the dots in
 * step with the selected page. It also shows the presets container only while the first page is
 * selected.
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
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;

import java.util.ArrayList;
import java.util.List;

public class PresetsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View v;
    private OnFragmentInteractionListener mListener;
    /**
     * The tag comes from MonitorFragment's class name, so these log lines appear under that tag.
     */
    private static final String TAG = MonitorFragment.class.getName();

    ViewPager viewPager;
    LinearLayout sliderDotspanel;

    /**
     * Zone names in first-seen order with no duplicates; rebuilt on every onCreateView.
     */
    List<String> zones = new ArrayList<>();
    ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> availableZones;
    int selectedZone = 0;
    FrameLayout fpresets;
    int dotscount;
    /**
     * One indicator per adapter page; the entries are only created when there is more than one
     * page.
     */
    ImageView[] dots;
    ViewGroup viewGrp;
    /**
     * Index of the last selected page; starts at 0, which matches the pager's first page.
     */
    private int currentPosition;
    /**
     * Vertical wrapper around fpresets; the page listener inserts it into viewGrp and removes it
     * again.
     */
    LinearLayout ll;
    /**
     * Anchor view; ll is always placed directly after it within its parent.
     */
    View previousShadeView;

    public PresetsFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PresetsFragment.
     */
    public static PresetsFragment newInstance(String param1, String param2) {
        PresetsFragment fragment = new PresetsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_presets, container, false);
        // The stub is replaced by fragment_lopa, so lopaLayout and dividerLine, looked up later,
        // exist only after this inflate.
        ViewStub stub = v.findViewById(R.id.commonLightLayout);
        stub.setLayoutResource(R.layout.fragment_lopa);//it will inflate your custom layout
        stub.inflate();
        viewPager = v.findViewById(R.id.viewPager);
        sliderDotspanel = v.findViewById(R.id.silderdots);
        zones = new ArrayList<>();

        Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode extraNode = CabinRemote.getApp().getActiveGuiPlan().getExtraNode();
        if (extraNode != null) {
            Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.CabinPresetView presetView = extraNode.getCabinPresetView();
            if (presetView != null) {
                WidgetInfo presetViewWidget = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(presetView.getWidgetRef());
                if (presetViewWidget != null && presetViewWidget.getZones() != null && !presetViewWidget.getZones().isEmpty()) {
                    // For example, zones "A,B,A" give ["A","B"]; split does not trim, so "A, B"
                    // gives the separate names "A" and " B".
                    String zoneInfo[] = presetViewWidget.getZones().split(",");
                    for (String string : zoneInfo) {
                        if (!zones.contains(string)) {
                            zones.add(string);
                        }
                    }
                }
            }
        }
        availableZones = ZoneManager.getmZoneManager().getmZones();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), zones);
        viewPager.setAdapter(viewPagerAdapter);

        // With zero or one page the array is allocated but left empty, and the dot panel is
        // hidden.
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];
        if (dots.length > 1) {
            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 8, 0);
                sliderDotspanel.addView(dots[i], params);
            }
            // The first dot starts active because the pager opens on page 0.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));

        } else {
            sliderDotspanel.setVisibility(View.GONE);
        }

        selectedZone = 0;
        // The container gets the fixed id 1 so the child transaction below can target it; the
        // ResourceType suppression covers this literal id.
        fpresets = new FrameLayout(getContext());
        int currentOrientation = getResources().getConfiguration().orientation;
        fpresets.setId(1);
        ll = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The orientations differ only in pixel margins, 195/10 in portrait and 80/30 in
        // landscape, and landscape also stretches dividerLine to the full display height.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fpresets.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(0, 195, 0, 10);
            layoutParams.gravity = Gravity.CENTER;
            previousShadeView = v.findViewById(R.id.lopaLayout);
        } else {
            int width = 0;
            int height = 0;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.findViewById(R.id.dividerLine).getLayoutParams();
            params1.height = height;
            params1.setMargins(0, 0, 0, 0);
            fpresets.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(0, 80, 0, 30);
            previousShadeView = v.findViewById(R.id.lopaLayout);
        }

        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(fpresets);
        // Inserting at index + 1 puts ll immediately after the lopa layout in the same parent.
        viewGrp = ((ViewGroup) previousShadeView.getParent());
        int index = viewGrp.indexOfChild(previousShadeView);
        viewGrp.addView(ll, index + 1);


        // The transaction targets fpresets by id, and commit only schedules it, so fpresets is
        // already in the view tree when it runs; the entry goes on the child back stack under the
        // name "B".
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        PresetsView fragment2 = new PresetsView();
        transaction.replace(fpresets.getId(), fragment2);
        transaction.addToBackStack("B");
        transaction.commit();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, " Slide 1 jordan" + position);
            }

            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int selectIndex) {
                // These branches only log the swipe direction; currentPosition ends up as
                // selectIndex either way.
                if (currentPosition < selectIndex) {
                    currentPosition = selectIndex;
                    Log.i(TAG, " Slide 1 LEFT" + currentPosition);
                } else if (currentPosition > selectIndex) {
                    currentPosition = selectIndex;
                    Log.i(TAG, " Slide 1 RIGHT" + currentPosition);
                }

                currentPosition=selectIndex;
                // Every dot is reset first, so exactly one dot, the selected page's, shows active.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));
                }

                dots[selectIndex].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));

                // the presets panel is only shown on the first page
                if(currentPosition==0) {
                    // ll is removed before it is added, so it is never in viewGrp twice. Re-adding
                    // puts it back directly after lopaLayout. Pages beyond 2
                    // leave ll as it was.
                    viewGrp.removeView(ll);
                    viewGrp.addView(ll, viewGrp.indexOfChild(previousShadeView) + 1);
                }
                else if (currentPosition == 1) {
                    // removeView does nothing when ll is not a child, so moving between pages 1
                    // and 2 is harmless.
                    viewGrp.removeView(ll);
                } else if (currentPosition == 2) {
                    viewGrp.removeView(ll);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, " Slide 1 Clicked" + state);
            }
        });

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this fragment's own OnFragmentInteractionListener, or
        // attaching throws a RuntimeException.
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
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
