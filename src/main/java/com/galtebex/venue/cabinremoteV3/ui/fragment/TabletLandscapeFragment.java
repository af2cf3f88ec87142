/*
 * Builds a tablet landscape screen from two stacked panes. onCreateView inflates the layout and
 * then fills a top pane and a bottom pane; each pane is made by adding a new FrameLayout with a
 * fixed id to a LinearLayout and replacing that frame's content through the child fragment
 * manager. An int picks the top pane's content, a blank fragment or a crew fragment. A button
 * number picks the bottom pane's fragment, and createBottomFragment can be called again later to
 * swap that content. The latest top and bottom fragments are kept in static fields read and
 * written through static accessors, so every instance of this class shares them.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link TabletLandscapeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TabletLandscapeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TabletLandscapeFragment extends Fragment {

    /**
     * Read in onCreate, but newInstance never stores this key, so an instance built by newInstance
     * reads the Bundle default of 0, which is TOP_BLANK.
     */
    public static final String DISPLAYED_TOP_FRAGMENT_KEY = "TopFragmentKey";
    /**
     * Used as view ids for the created top and bottom FrameLayouts, so child transactions can
     * target those frames by id.
     */
    public static final int TOP_FRAGMENT_ID = 20;
    public static final int BOTTOM_FRAGMENT_ID = 21;
    /**
     * Values for createTopFragment. TOP_HOME and TOP_BLANK both show a BlankFragment, as does any
     * value other than TOP_CREW.
     */
    public static final int TOP_BLANK = 0;
    public static final int TOP_HOME = 1;
    public static final int TOP_CREW = 2;


    Bundle arguments;
    /**
     * Static, so it holds the last bottom fragment set by any instance. It is cleared only by
     * removeBottomFragment and replaced only through setBottomFragment.
     */
    private static Fragment bottomFragment;
    private static Fragment topFragment;
    Fragment fragment;
    View v;
    FrameLayout fm;
    FrameLayout fmSecond;
    /**
     * Both managers are filled from getChildFragmentManager, so they refer to the same child
     * manager.
     */
    FragmentManager childFragManFirst;
    FragmentManager childFragManSecond;
    FragmentTransaction childFragTransFirst;
    FragmentTransaction childFragTransSecond;


    public static final String AUG_IMAGE_BUTTON_NUM = "ImageButtonNum";
    int displayedTopFragment;

    private int imageButtonNum;
    private static final String TAG = TabletLandscapeFragment.class.getName();

    private OnFragmentInteractionListener mListener;

    public TabletLandscapeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param imageButtonNum Parameter 1.
     * @return A new instance of fragment TabletLandscapeFragment.
     */
    public static TabletLandscapeFragment newInstance(int imageButtonNum) {
        // Stores only the button number; the top pane key stays absent, so the top pane shows a
        // BlankFragment.
        TabletLandscapeFragment fragment = new TabletLandscapeFragment();
        Bundle args = new Bundle();
        args.putInt(AUG_IMAGE_BUTTON_NUM, imageButtonNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageButtonNum = getArguments().getInt(AUG_IMAGE_BUTTON_NUM);
            displayedTopFragment = getArguments().getInt(DISPLAYED_TOP_FRAGMENT_KEY);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_tablet_ladscape, container, false);
        // v must be assigned before these calls because both helpers find their LinearLayouts
        // through it. The bottom pane gets no selected or launch value here, so button number 11
        // builds no MonitorFragment at this point.
        createTopFragment(displayedTopFragment);
        createBottomFragment(imageButtonNum, null, null);

        return v;

    }

    /**
     * Needs v from onCreateView and an attached activity, since it calls v.findViewById and
     * getActivity(). Each call appends another frame with BOTTOM_FRAGMENT_ID to the layout,
     * replaces its content with the fragment chosen by imagebuttonnum, and records that fragment
     * as the static bottom fragment.
     */
    @SuppressLint("ResourceType")
    public void createBottomFragment(int imagebuttonnum, String selected, String launch) {
        LinearLayout mfCL = (LinearLayout) v.findViewById(R.id.clicked_fragment_layout);
        fmSecond = new FrameLayout(this.getActivity().getApplicationContext());
        fmSecond.setLayoutParams(new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fmSecond.setId(BOTTOM_FRAGMENT_ID);
        mfCL.addView(fmSecond);

        childFragManSecond = getChildFragmentManager();
        childFragTransSecond = childFragManSecond.beginTransaction();

        // Stored so the field follows the latest bottom pane, not only the number from the
        // arguments.
        imageButtonNum = imagebuttonnum;

        switch (imageButtonNum) {
            case 0:
                fragment = new BlankFragment();
                break;
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new NowPlayingFragment();
                break;
            // Numbers 3 and 4 both open AirshowView and differ only in the selected_nav argument,
            // "monitor" versus "airshow".
            case 3:
                fragment = new AirshowView();
                arguments = new Bundle();
                arguments.putString("selected_nav", "monitor");
                fragment.setArguments(arguments);
                break;
            case 4:
                fragment = new AirshowView();
                arguments = new Bundle();
                arguments.putString("selected_nav", "airshow");
                fragment.setArguments(arguments);
                break;
            case 5:
                fragment = new MainLightFragment();
                break;
            case 6:
                fragment = new ShadesFragment();
                break;
            case 7:

                fragment = new TemperatureFragment();
                break;
            case 8:
                fragment = new PresetsFragment();
                break;
            case 10:
                fragment = new CrewFragment();

                break;
            case 11:
                // Only a selected option with no launch value builds a MonitorFragment. For
                // example, selected "x" with launch null gives a MonitorFragment whose
                // selected_option is "x", while any non-null launch value leaves fragment as it
                // was after the previous call.
                if(launch==null && selected!=null) {
                    fragment = new MonitorFragment();
                    arguments = new Bundle();
                    arguments.putString("selected_option", selected);
                    fragment.setArguments(arguments);
                }
                break;
            case 12:
                fragment = new SettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("selected_nav", "settings_view");
                bundle.putBoolean("return_enabled", false);
                fragment.setArguments(bundle);
                break;
            // Numbers without a case, such as 9 or 13, also leave fragment unchanged from the
            // previous call; on the first call it is still null.
            default:
                break;
        }

        // addToBackStack lets Back undo this replacement. commitAllowingStateLoss commits even
        // after the activity has saved its state, at the risk that the change is not restored.
        childFragTransSecond.replace(fmSecond.getId(), fragment);
        childFragTransSecond.addToBackStack(null);
        childFragTransSecond.commitAllowingStateLoss();

        // Records whatever fragment now holds, which can be one kept from an earlier call.
        setBottomFragment(fragment);

    }

    /**
     * Follows the same pattern as createBottomFragment, but uses a WRAP_CONTENT height so the top
     * pane takes only the height its content needs.
     */
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createTopFragment(int i) {
        LinearLayout mfCL = (LinearLayout) v.findViewById(R.id.home_fragment_layout);
        fm = new FrameLayout(this.getActivity().getApplicationContext());
        fm.setLayoutParams(new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        fm.setId(TOP_FRAGMENT_ID);
        mfCL.addView(fm);

        childFragManFirst = getChildFragmentManager();
        childFragTransFirst = childFragManFirst.beginTransaction();

        if (i == TOP_HOME) {
            BlankFragment fragment = new BlankFragment();
            topFragment = fragment;
            childFragTransFirst.replace(fm.getId(), fragment);
            childFragTransFirst.commitAllowingStateLoss();
        } else if (i == TOP_CREW) {

            // Only the crew pane gets arguments, a true isTablet flag, and only it is added to the
            // back stack. It is also passed to MainActivity.setCrewFragment.
            CrewFragment fragment = new CrewFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTablet", true);
            fragment.setArguments(bundle);
            topFragment = fragment;
            childFragTransFirst.replace(fm.getId(), fragment);
            childFragTransFirst.addToBackStack(null);
            childFragTransFirst.commitAllowingStateLoss();
            MainActivity.setCrewFragment(fragment);

        } else {
            BlankFragment fragment = new BlankFragment();
            topFragment = fragment;
            childFragTransFirst.replace(fm.getId(), fragment);
            childFragTransFirst.commitAllowingStateLoss();
        }
    }

    /**
     * Clears only the static reference; no transaction runs, so the fragment stays on screen.
     */
    public static void removeBottomFragment() {
        bottomFragment = null;
    }

    public static Fragment getBottomFragment() {
        return bottomFragment;
    }

    public static void setBottomFragment(Fragment mBottomFragment) {
        bottomFragment = mBottomFragment;
    }

    public static void setTopFragment(Fragment mTopFragment) {
        topFragment = mTopFragment;
    }

    public static Fragment getTopFragment() {
        return topFragment;
    }

    /**
     * Forwards to the host only when the host implements the listener; otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is accepted here, and mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface may be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
