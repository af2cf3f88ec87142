package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link AppInfoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AppInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppInfoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private int orientation;

    private ImageButton closeButton;
    private LinearLayout logButton;
    private ListView appInfoList;
    private ArrayList<GenericScreenType.SettingPanel.SettingView> appInfoSettingViewList;

    private OnFragmentInteractionListener mListener;

    public AppInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AppInfoFragment.
     */
    public static AppInfoFragment newInstance(String param1, String param2) {
        AppInfoFragment fragment = new AppInfoFragment();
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
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.v3widget_app_info, container, false);

        // Captured when the view is created and read later by displayLogViewer.
        orientation = getResources().getConfiguration().orientation;
        closeButton = (ImageButton) v.findViewById(R.id.close_btn);
        CabinRemote.getResourceManager().setImageBitmap(closeButton, "close_idle", ImageKind.NONE);


        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns at once to the previous back stack entry.
                    getFragmentManager().popBackStackImmediate();
                }
            });
        }

        // Rebuilt each time the view is created. The list stays empty if there is no "Application
        // Settings" group or no panel labelled "About this Application". Every panel whose label
        // matches, ignoring case, adds its views.
        appInfoSettingViewList = new ArrayList<>();
        GenericScreenList genericScreenList = CabinDesk.getInst().getGenericNodesList();
        if (genericScreenList.keys().size() > 0 && genericScreenList.keys().contains("Application Settings")) {
            for (NodeKey node : genericScreenList.get(
                    "Application Settings").get()) {
                // Assumes every node under "Application Settings" is a GenericScreenBase. Any
                // other type throws a ClassCastException.
                GenericScreenType genericScreenConfig = ((GenericScreenBase) node).getGenericScreen();
                if (genericScreenConfig.getLabel().compareToIgnoreCase("About this Application") == 0) {
                    //here is where we generate the settings View list.
                    for (GenericScreenType.SettingPanel.SettingView sView :
                            genericScreenConfig.getSettingPanel().getSettingView()) {
                        appInfoSettingViewList.add(sView);
                    }
                }
            }
        }
        appInfoList = (ListView) v.findViewById(R.id.app_info_list);
        AppInfoListAdapter adapter = new AppInfoListAdapter(this.getContext(),
                R.layout.app_info_list_item, appInfoSettingViewList, this);
        appInfoList.setAdapter(adapter);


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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void displayLogViewer() {
        DiagnosticsFragment newFragment = new DiagnosticsFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Back-stacked, so Back or the close button returns to this screen.
        transaction.addToBackStack(null);
        // In landscape the log viewer replaces this fragment, otherwise the main frame
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // this.getId() is the id of the container holding this fragment.
            transaction.replace(this.getId(), newFragment);

        } else {
            transaction.replace(R.id.frame1, newFragment);

        }
        // A plain commit throws IllegalStateException if it runs after the host's state has been
        // saved.
        transaction.commit();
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
