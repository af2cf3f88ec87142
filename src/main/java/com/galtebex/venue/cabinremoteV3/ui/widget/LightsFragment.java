/*
 * A two-button light switch screen whose clicks only change backgrounds and margins: the pressed
 * button is drawn as selected and the other as idle. The orientation is read once, when the view
 * is created, and selects portrait or landscape drawables and the margin that pulls the pressed
 * button's layout outward: -10 at the bottom in portrait, -5 at the right in landscape. Each click
 * resets the other layout's bottom and right margins to 0, so only the layout pressed last keeps
 * the negative margin. The host activity must implement the listener interface, or onAttach
 * throws.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LightsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LightsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class LightsFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters


    View v;
    /**
     * Holders for the two layouts' params; each click reads them again from the views before
     * editing them.
     */
    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;
    ImageButton Image1light, Image2light;
    LinearLayout Image1Layout;
    LinearLayout Image2Layout;
    /**
     * A Configuration.ORIENTATION_ value captured in onCreateView and compared in onClick.
     */
    int orientation;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = Media1.class.getName();
    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    public LightsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LightsFragment.
     */
    public static LightsFragment newInstance(String param1, String param2) {
        // Stores both parameters as arguments, which onCreate reads back.
        LightsFragment fragment = new LightsFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read before inflating, so onClick uses the orientation this layout was built for.
        orientation = getResources().getConfiguration().orientation;
        v = inflater.inflate(R.layout.switch_light, container, false);
        initGUI();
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
        // Unlike the other fragments here, this one rejects a host that lacks the listener by
        // throwing a RuntimeException at attach time.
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

    private void initGUI() {
        // Both buttons share this fragment as click handler, and onClick tells them apart by view
        // id.
        Image1light = (ImageButton) v.findViewById(R.id.imageButton1Light);
        Image2light = (ImageButton) v.findViewById(R.id.imageButton2Light);
        Image1Layout = (LinearLayout) v.findViewById(R.id.imageButton1Layout);
        Image2Layout = (LinearLayout) v.findViewById(R.id.imageButton2Layout);
        Image1light.setOnClickListener(this);
        Image2light.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton1Light:
                Log.i(TAG, " clicked on imgeview 1light ");
                // The same LayoutParams object is edited and then set back, and setLayoutParams
                // requests a new layout pass.
                params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
                // Portrait uses the portrait drawables and lowers layout 1 through a -10 px bottom
                // margin; landscape uses the land_ drawables and a -5 px right margin.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Image1light.setBackgroundResource(R.drawable.switchclick);
                    Image2light.setBackgroundResource(R.drawable.switchexchangebg);
                    Image1Layout.setBackgroundResource(R.drawable.extraswitchclickleft);
                    params1.setMargins(0, 0, 0, -10);
                } else {
                    Image1light.setBackgroundResource(R.drawable.land_switchclick);
                    Image2light.setBackgroundResource(R.drawable.switchexchangebg);
                    Image1Layout.setBackgroundResource(R.drawable.land_extraswitchclickleft);
                    params1.setMargins(0, 0, -5, 0);
                }
                Image1Layout.setLayoutParams(params1);
                // Layout 2 returns to its idle background; the idle button background
                // switchexchangebg is the same in both orientations.
                Image2Layout.setBackgroundResource(R.drawable.mainright);
                params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
                // The bottom and right margins of the other layout are reset here.
                params2.bottomMargin = 0;
                params2.rightMargin = 0;
                Image2Layout.setLayoutParams(params2);
                break;
            // Case 2
            case R.id.imageButton2Light:
                Log.i(TAG, " clicked on imgeview 5 lilght ");
                // Button 1 returns to its idle background in both orientations; unlike layout 1's
                // pressed background, layout 2's pressed background has no landscape variant.
                Image1light.setBackgroundResource(R.drawable.switchexchangebg);
                Image2Layout.setBackgroundResource(R.drawable.extraswitchclickright);
                params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Image2light.setBackgroundResource(R.drawable.switchclickright);
                    params2.setMargins(0, 0, 0, -10);
                } else {
                    Image2light.setBackgroundResource(R.drawable.land_switchclickright);
                    params2.setMargins(0, 0, -5, 0);
                }
                Image2Layout.setLayoutParams(params2);
                // Layout 1 gets the main background back, just as the first case gives layout 2
                // mainright.
                Image1Layout.setBackgroundResource(R.drawable.main);
                params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
                // The bottom and right margins of layout 1 are reset here.
                params1.bottomMargin = 0;
                params1.rightMargin = 0;
                Image1Layout.setLayoutParams(params1);
                break;
            default:

        }

    }


    /**
     * Hosts must implement this interface, or onAttach throws; onButtonPressed passes URIs to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
