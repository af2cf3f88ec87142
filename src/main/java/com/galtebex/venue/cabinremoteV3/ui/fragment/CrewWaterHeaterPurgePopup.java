/*
 * Asks the user to confirm a half or full purge of the water tank. The mode is read from the
 * PURGE_MODE_KEY argument and the matching question is shown. Either answer replaces a container
 * with a new CrewWaterSystemFragment on the back stack: subSubFrame on a tablet, frame1 otherwise.
 * Yes passes the mode on in the new fragment's arguments, and No passes no arguments. The host
 * must be a MainActivity that implements OnFragmentInteractionListener.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;

public class CrewWaterHeaterPurgePopup extends Fragment implements View.OnClickListener{

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key for the purge mode; it is read here and also set in the arguments of the
     * CrewWaterSystemFragment opened on Yes.
     */
    public static final String PURGE_MODE_KEY = "purgeMode";

    private String mParam1;
    private String mParam2;
    private boolean isTablet;
    /**
     * Purge mode values; any other value, including the 0 that getInt returns for a missing key,
     * matches neither.
     */
    public static final int HALF_PURGE = 1;
    public static final int FULL_PURGE = 2;
    private int purgeMode;


    private OnFragmentInteractionListener mListener;

    public CrewWaterHeaterPurgePopup() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWaterHeaterPurgePopup.
     */
    public static CrewWaterHeaterPurgePopup newInstance(String param1, String param2) {
        // These arguments carry only the two string params and no PURGE_MODE_KEY, so the mode must
        // be put into the arguments separately.
        CrewWaterHeaterPurgePopup fragment = new CrewWaterHeaterPurgePopup();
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
        View view = inflater.inflate(R.layout.popup_crew_water_heater_purge, container, false);
        // getInt returns 0 when the key is absent; then neither text below is set, and the
        // layout's own text stays.
        purgeMode = getArguments().getInt(PURGE_MODE_KEY);
        TextView popupText = (TextView)view.findViewById(R.id.popup_crew_water_heater_purge_txt);
        if(purgeMode == FULL_PURGE) {
            popupText.setText("This will fully purge the Water Tank. Proceed?");
        }
        else if(purgeMode == HALF_PURGE) {
            popupText.setText("This will purge half of the Water Tank. Proceed?");
        }
        TextView yesButton = (TextView)view.findViewById(R.id.popup_crew_water_heater_purge_yes);
        TextView noButton = (TextView)view.findViewById(R.id.popup_crew_water_heater_purge_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Cached because onClick uses it to choose the container; the host must be a MainActivity
        // for this cast.
        isTablet = ((MainActivity)getActivity()).isTablet();
        return view;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        int contanerId = 0;
        if(isTablet) contanerId = R.id.subSubFrame;
        else contanerId = R.id.frame1;

        switch (id) {

            case R.id.popup_crew_water_heater_purge_yes:
                //start purge of water tank
                Bundle bundle;
                // With a mode of 0 neither branch runs and the popup stays shown.
                if(purgeMode == FULL_PURGE) {
                    bundle = new Bundle();
                    bundle.putInt(PURGE_MODE_KEY, FULL_PURGE);
                    Fragment fragment = new CrewWaterSystemFragment();
                    // On a tablet the new fragment is also recorded as the bottom fragment before
                    // the transaction is committed.
                    if(isTablet) TabletLandscapeFragment.setBottomFragment(fragment);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(contanerId, fragment);
                    // Because the replace is added to the back stack, Back reverses it and brings
                    // this popup back.
                    transaction.addToBackStack("CrewWaterSystemFragment").commit();
                } else if(purgeMode == HALF_PURGE) {
                    bundle = new Bundle();
                    bundle.putInt(PURGE_MODE_KEY, HALF_PURGE);
                    Fragment fragment = new CrewWaterSystemFragment();
                    if(isTablet) TabletLandscapeFragment.setBottomFragment(fragment);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(contanerId, fragment);
                    transaction.addToBackStack("CrewWaterSystemFragment").commit();
                }
                break;
            case R.id.popup_crew_water_heater_purge_no:
                //return to water system page
                Fragment fragment = new CrewWaterSystemFragment();
                if(isTablet) TabletLandscapeFragment.setBottomFragment(fragment);
                FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(contanerId, fragment);
                transaction.addToBackStack("CrewWaterSystemFragment").commit();
                break;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the waste page, this popup requires the host to implement the listener and throws
        // otherwise.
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
