/*
 * Shows a ViewPager of pages from ViewPagerAdapter with a row of indicator dots, and three stacked
 * containers placed right after the pager, each hosting its own NowPlaying child fragment. When a
 * page is selected, the dots are redrawn and the containers are shown or removed by page: page 0
 * shows all three, page 1 only the first, page 2 none. The host must implement
 * OnFragmentInteractionListener or onAttach throws, and two optional string arguments are read
 * back in onCreate.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ViewPagerAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LopaFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LopaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LopaFragment extends Fragment {
    private static final String TAG = LopaFragment.class.getName();
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Index of the last selected page; it starts at 0, matching the first dot being marked active.
     */
    private int currentPosition;
    FrameLayout fm;
    FragmentManager childFragManSeek;
    FragmentTransaction childFragTransSeek;
    FrameLayout fmsecond;
    FragmentManager childFragManSecond;
    FragmentTransaction childFragTransSecond;
    FrameLayout fmthird;
    FragmentManager childFragManThird;
    FragmentTransaction childFragTransThird;
    LinearLayout ll;
    LinearLayout llsecond;
    LinearLayout llthird;
    ViewGroup parent;
    ViewGroup second;
    ViewGroup third;
    LinearLayout.LayoutParams thirdyo;
    LinearLayout.LayoutParams yo;
    LinearLayout.LayoutParams secondyo;
    View previousView;
    private String mParam1;
    private String mParam2;
    /**
     * One dot per adapter page, created in onCreateView and redrawn on every page change.
     */
    ImageView[] dots;
    int dotscount;
    LinearLayout sliderDotspanel;
    private OnFragmentInteractionListener mListener;

    View rootView;
    ViewPager viewPager;

    public LopaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LopaFragment.
     */
    public static LopaFragment newInstance(String param1, String param2) {
        LopaFragment fragment = new LopaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Fragment arguments are kept by the framework when the fragment is recreated, which is
        // why the values are passed here and not through fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when the empty constructor is used directly, both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Suppresses the lint check on the plain integer view ids 1, 2 and 3 given to the containers
     * below.
     */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lopa, container, false);

        viewPager=(ViewPager)rootView.findViewById(R.id.viewPager);
        sliderDotspanel=(LinearLayout)rootView.findViewById(R.id.silderdots);
        ViewPagerAdapter adapter=new ViewPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);

        // The dot count follows the adapter's page count, so the indicator has exactly one dot per
        // page.
        dotscount = adapter.getCount();
        dots = new ImageView[dotscount];

        for(int i = 0; i < dotscount; i++){

            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Margins are in pixels, putting 4 px on each side of every dot.
            params.setMargins(4, 0, 4, 0);

            sliderDotspanel.addView(dots[i], params);

        }

        // The first page starts selected, so its dot is marked active; this needs the adapter to
        // have at least one page.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));

        Log.i(TAG," Slide 1 current"+ currentPosition);


        fm = new FrameLayout(getActivity().getApplicationContext());
        FrameLayout.LayoutParams paramsFmSeek = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fm.setLayoutParams(paramsFmSeek);
        // The container needs an id for the fragment transaction to target it; 1, 2 and 3 are
        // distinct so each NowPlaying lands in its own frame.
        fm.setId(1);
        ll = new LinearLayout(getActivity().getApplicationContext());
        yo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        yo.setMargins(0,25,15,0);
        yo.gravity = Gravity.CENTER;
        ll.setLayoutParams(yo);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(fm);

        // The new block goes into the pager's own parent directly after it; a pager at index 0
        // puts ll at index 1.
        previousView = rootView.findViewById(R.id.viewPager);
        parent = (ViewGroup) previousView.getParent();
        int index = parent.indexOfChild(previousView);
        parent.addView(ll, index+1);
        // A child fragment manager ties the NowPlaying fragments' lifecycle to this fragment.
        childFragManSeek = getChildFragmentManager();
        childFragTransSeek = childFragManSeek.beginTransaction();
        NowPlaying fragNowPlayingSeek = new NowPlaying();
        childFragTransSeek.replace(fm.getId(), fragNowPlayingSeek);
        // Each insertion is pushed onto the child back stack, and commitAllowingStateLoss lets the
        // commit run even after state has been saved, at the cost that it may be lost on restore.
        childFragTransSeek.addToBackStack(null);
        childFragTransSeek.commitAllowingStateLoss();

        fmsecond= new FrameLayout(getActivity().getApplicationContext());
        FrameLayout.LayoutParams paramsSecond = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fmsecond.setLayoutParams(paramsSecond);
        fmsecond.setId(2);
        llsecond = new LinearLayout(getActivity().getApplicationContext());
        secondyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondyo.setMargins(0,25,15,0);
        secondyo.gravity = Gravity.CENTER;
        llsecond.setLayoutParams(secondyo);
        llsecond.setOrientation(LinearLayout.VERTICAL);
        llsecond.addView(fmsecond);

        // ll was added to the pager's parent, so second is that same group and llsecond lands
        // directly after ll.
        second = (ViewGroup)ll.getParent();
        int indextwo = second.indexOfChild(ll);
        second.addView(llsecond, indextwo+1);

        childFragManSecond = getChildFragmentManager();
        childFragTransSecond = childFragManSecond.beginTransaction();
        NowPlaying fragNowPlayingSecond= new NowPlaying();
        childFragTransSecond.replace(fmsecond.getId(), fragNowPlayingSecond);
        childFragTransSecond.addToBackStack(null);
        childFragTransSecond.commitAllowingStateLoss();

        fmthird= new FrameLayout(getActivity().getApplicationContext());
        FrameLayout.LayoutParams paramsThird = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fmthird.setLayoutParams(paramsThird);
        fmthird.setId(3);
        llthird = new LinearLayout(getActivity().getApplicationContext());
        thirdyo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike the first two, the third block also gets a 20 px bottom margin.
        thirdyo.setMargins(0,25,15,20);
        thirdyo.gravity = Gravity.CENTER;
        llthird.setLayoutParams(thirdyo);
        llthird.setOrientation(LinearLayout.VERTICAL);
        llthird.addView(fmthird);

        // llsecond also sits in the pager's parent, so third is that same group and llthird
        // follows llsecond.
        third = (ViewGroup)llsecond.getParent();
        int indexthird = third.indexOfChild(llsecond);
        third.addView(llthird, indexthird+1);

        childFragManThird = getChildFragmentManager();
        childFragTransThird= childFragManThird.beginTransaction();
        NowPlaying fragNowPlayingThird = new NowPlaying();
        childFragTransThird.replace(fmthird.getId(), fragNowPlayingThird);
        childFragTransThird.addToBackStack(null);
        childFragTransThird.commitAllowingStateLoss();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG," Slide 1 monika"+ position);


            }

            @SuppressLint("ResourceType")
            @Override
            public void onPageSelected(int position) {


                // Both branches and the assignment after them set currentPosition to the new page;
                // the branches only differ in what they log, "LEFT" when the index grows and
                // "RIGHT" when it shrinks.
                if(currentPosition < position) {

                    currentPosition = position;
                    Log.i(TAG," Slide 1 LEFT"+ currentPosition);

                } else if(currentPosition > position){

                    currentPosition = position;
                    Log.i(TAG," Slide 1 RIGHT"+ currentPosition);
                }
                currentPosition = position;

                // Every dot is reset to inactive first, so only the selected page's dot ends up
                // active.
                for(int i = 0; i< dotscount; i++){
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.nonactive_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));


                // Every branch removes a block before adding it, since adding a view that already
                // has a parent throws. The blocks are re-added with no index, so they go to the
                // end of the parent rather than back to the slot after the pager.
                if(currentPosition==0){
                    parent.removeView(ll);
                    second.removeView(llsecond);
                    third.removeView(llthird);
                    parent.addView(ll);
                    second.addView(llsecond);
                    third.addView(llthird);
                } else if(currentPosition==1){
                    parent.removeView(ll);
                    parent.addView(ll);
                    second.removeView(llsecond);
                    third.removeView(llthird);
                } else if(currentPosition ==2){
                    parent.removeView(ll);
                    second.removeView(llsecond);
                    third.removeView(llthird);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Log.i(TAG," Slide 1 Clicked"+ state);

            }
        });
        return rootView;

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Forwards the uri to the host only while attached, since mListener is null before onAttach
     * and after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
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
        // Cleared so no callback reaches the host once detached.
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
