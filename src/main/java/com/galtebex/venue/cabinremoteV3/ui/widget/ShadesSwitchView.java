/*
 * Shows three image buttons for shade panels and highlights the one whose panel name matches the
 * selected shade by swapping backgrounds and margins. The selection, zone and panel list come in
 * through the three-argument constructor. onCreateView looks up the buttons and their wrapping
 * layouts, then applies the highlight once. The list order ties panels to buttons: index 0 to the
 * first button, index 1 to the second and index 2 to the third. Clicks are routed to onClick,
 * which performs no action, and the host must implement OnFragmentInteractionListener.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ShadesSwitchView extends Fragment implements View.OnClickListener {

    //Tag
    private static final String TAG = ShadesSwitchView.class.getName();

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // resource manager
    private ResourceManager mResourceManager = CabinRemote.getResourceManager();
    private List<String> availableZones;
    String selectedZone;
    /**
     * Read at indexes 0, 2 and 1 during highlighting, so it needs at least three entries whenever
     * a non-null selection does not match index 0.
     */
    public List<String> availablePanels;      //Holds the available panel special for shades
    String selectedShade;   //Selected Shade
    View v;
    ImageButton Image1light, Image2light, Image3light;
    LinearLayout Image1Layout, Image2Layout, Image3Layout;
    LinearLayout.LayoutParams params1, params2, params3;
    int orientation;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public ShadesSwitchView() {
        // Required empty public constructor
    }

    /**
     * These values are held only in fields, not in the arguments bundle, so only instances built
     * with this constructor have them; the empty constructor leaves them null.
     */
    @SuppressLint("ValidFragment")
    public ShadesSwitchView(String selectedShades, String selectedZone, List<String> availablePanels) {
        this.selectedShade = selectedShades;
        this.selectedZone = selectedZone;
        this.availablePanels = availablePanels;

    }

    /**
     * The two strings go into the arguments bundle and are read back into mParam1 and mParam2 in
     * onCreate.
     */
    public static ShadesSwitchView newInstance(String param1, String param2) {
        ShadesSwitchView fragment = new ShadesSwitchView();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances built with the three-argument constructor have no arguments, so both fields
        // stay null for them.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before highlighting, which chooses portrait or landscape drawables and margins from
        // it.
        orientation = this.getResources().getConfiguration().orientation;
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.widget_shades_switch_view, container, false);
        // initGUI must run first because selectLHdefault uses the buttons and layouts it looks up.
        initGUI();
        // The highlight is applied once per view creation; nothing else in this class changes it
        // later.
        selectLHdefault(selectedShade);

        return v;
    }

    private void initGUI() {
        availableZones = new ArrayList<>();
        Image1light = (ImageButton) v.findViewById(R.id.imageButton1Light);
        Image2light = (ImageButton) v.findViewById(R.id.imageButton2Light);
        Image3light = (ImageButton) v.findViewById(R.id.imageButton3Light);

        Image1Layout = (LinearLayout) v.findViewById(R.id.imageButton1Layout);
        Image2Layout = (LinearLayout) v.findViewById(R.id.imageButton2Layout);
        Image3Layout = (LinearLayout) v.findViewById(R.id.imageButton3Layout);
        // All three buttons use this fragment as their click listener.
        Image1light.setOnClickListener(this);
        Image2light.setOnClickListener(this);
        Image3light.setOnClickListener(this);


    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment throws unless the host activity implements the nested interface, which
        // onButtonPressed calls.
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
        // Cleared so that onButtonPressed does nothing after detach.
        mListener = null;
    }


    @Override
    public void onClick(View v) {

    }

    private void selectLHdefault(String selectedPanel) {
        // The selection is compared case-insensitively with index 0 first, then index 2, then
        // index 1; a null or unmatched selection leaves every background and margin as inflated.
        Log.i(TAG, "SelectedSahes ::" + selectedPanel);
        // Each branch follows the same pattern. The selected layout gets the extra switch
        // background and the other two buttons get the exchange background. The other two layouts
        // get the main background with zero bottom and right margins.
        if (selectedPanel != null && selectedPanel.equalsIgnoreCase(availablePanels.get(0))) {

            Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);
            Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);

            Image1Layout.setBackgroundResource(R.drawable.shades_extra_switch);
            params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Image1light.setBackgroundResource(R.drawable.shades_image_switch_click);
            } else {
                Image1light.setBackgroundResource(R.drawable.land_switchclickright);
                // setMargins takes pixels, so the selected layout extends 5 pixels past its right
                // edge, and its left, top and bottom margins are reset to 0.
                params1.setMargins(0, 0, -5, 0);
            }
            // Setting the params back makes the layout pick up the changed margins.
            Image1Layout.setLayoutParams(params1);

            Image3Layout.setBackgroundResource(R.drawable.main);
            params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
            // Only the bottom and right margins are zeroed; the left and top margins keep their
            // inflated values.
            params3.bottomMargin = 0;
            params3.rightMargin = 0;
            Image3Layout.setLayoutParams(params3);


            Image2Layout.setBackgroundResource(R.drawable.main);
            params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
            params2.bottomMargin = 0;
            params2.rightMargin = 0;
            Image2Layout.setLayoutParams(params2);
        } else if (selectedPanel != null && selectedPanel.equalsIgnoreCase(availablePanels.get(2))) {
            Image1light.setBackgroundResource(R.drawable.shades_switchexchangebg);
            Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);

            Image3Layout.setBackgroundResource(R.drawable.shades_extra_switch);
            params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Image3light.setBackgroundResource(R.drawable.shades_image_switch_click);
            } else {
                Image3light.setBackgroundResource(R.drawable.land_switchclickright);
                params3.setMargins(0, 0, -5, 0);
            }
            Image3Layout.setLayoutParams(params3);

            Image1Layout.setBackgroundResource(R.drawable.main);
            params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
            params1.bottomMargin = 0;
            params1.rightMargin = 0;
            Image1Layout.setLayoutParams(params1);


            Image2Layout.setBackgroundResource(R.drawable.main);
            params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
            params2.bottomMargin = 0;
            params2.rightMargin = 0;
            Image2Layout.setLayoutParams(params2);

        } else if (selectedPanel != null && selectedPanel.equalsIgnoreCase(availablePanels.get(1))) {
            // In this branch the first and third buttons get the exchange background around the
            // highlighted middle one.
            Image1light.setBackgroundResource(R.drawable.shades_switchexchangebg);
            Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);
            Image2Layout.setBackgroundResource(R.drawable.shades_extra_switch);
            params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Image2light.setBackgroundResource(R.drawable.shades_image_switch_click);
            } else {
                Image2light.setBackgroundResource(R.drawable.land_switchclickright);
                params2.setMargins(0, 0, -5, 0);
            }

            Image2Layout.setLayoutParams(params2);
            Image1Layout.setBackgroundResource(R.drawable.main);
            params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
            params1.bottomMargin = 0;
            params1.rightMargin = 0;
            Image1Layout.setLayoutParams(params1);

            Image3Layout.setBackgroundResource(R.drawable.main);
            params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
            params3.bottomMargin = 0;
            params3.rightMargin = 0;
            Image3Layout.setLayoutParams(params3);


        }


    }

    /**
     * The class implements only View.OnClickListener, so nothing here registers this method for
     * touches; it returns false, leaving the event unconsumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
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
