/*
 * A settings fragment that offers three time formats (locale, 12-hour and 24-hour) as buttons,
 * with a highlighted overlay marking the current choice. A click highlights the choice through
 * setSelectedButton and stores its label under the entry "selectedValue" in a private
 * SharedPreferences file named by ConstantsManager.settingSlectionHourKey. When the view is
 * created, the stored label is read back and highlighted, so the choice survives restarts. The
 * selectedValue field, taken from the arguments or from saved state, is kept across recreation,
 * but the highlight itself comes from the preferences.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremoteV3.util.ConstantsManager;

public class TimeFragment extends Fragment implements View.OnClickListener {
    /**
     * These labels are saved to preferences and matched in setSelectedButton; changing one leaves
     * labels saved earlier without a match.
     */
    private static final String LOCALE = "Locale";
    private static final String HOUR_12 = "12-Hour";
    private static final String HOUR_24 = "24-Hour";
    private static final String SELECTED_VALUE = "selectedValue";

    private String selectedValue;

    private OnFragmentInteractionListener mListener;
    private ImageButton timeLocaleButton;
    private ImageButton time12hrButton;
    private ImageButton time24hrButton;

    private ImageButton timeLocaleBtnSelected;
    private ImageButton time12hrBtnSelected;
    private ImageButton time24hrBtnSelected;

    private LinearLayout timeLocaleSelected;
    private LinearLayout time12Selected;
    private LinearLayout time24Selected;

    private View selectedView;
    /**
     * Image names in locale, 12-hour, 24-hour order; the plain buttons and the overlay buttons use
     * the same index for each format.
     */
    String[] timeImages = {"settings_localetime_idle", "settings_12hrtime_idle", "settings_24hrtime_idle"};
    SharedPreferences hourSH;
    String hourSelectedValue;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TimeFragment.
     */
    public static TimeFragment newInstance(String selected) {
        TimeFragment fragment = new TimeFragment ();
        Bundle args = new Bundle ();
        args.putString (SELECTED_VALUE, selected);
        fragment.setArguments (args);
        return fragment;
    }

    public TimeFragment() {
        // Required empty public constructor
    }
    /**
     * Stores the current value so a recreated fragment can restore it in onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(SELECTED_VALUE, selectedValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if (getArguments() != null) {
            selectedValue = getArguments ().getString (SELECTED_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(savedInstanceState != null){
            // Saved state, when present, replaces the value taken from the arguments in onCreate.
            if(savedInstanceState.containsKey(SELECTED_VALUE)){
                selectedValue = (String)savedInstanceState.get (SELECTED_VALUE);
            }
        }

        View view = inflater.inflate (R.layout.v3widget_time, container, false);
        selectedView = view.findViewById (R.id.layout_selected);
        timeLocaleButton = (ImageButton) view.findViewById (R.id.time_locale_btn);
        time12hrButton = (ImageButton) view.findViewById (R.id.time_12hr_btn);
        time24hrButton = (ImageButton) view.findViewById (R.id.time_24hr_btn);
        CabinRemote.getResourceManager().setImageBitmap (timeLocaleButton, timeImages[0], ImageKind.NONE);
        CabinRemote.getResourceManager ().setImageBitmap (time12hrButton, timeImages[1], ImageKind.NONE);
        CabinRemote.getResourceManager ().setImageBitmap (time24hrButton, timeImages[2], ImageKind.NONE);
        timeLocaleButton.setOnClickListener(this);
        time12hrButton.setOnClickListener(this);
        time24hrButton.setOnClickListener(this);

        // Overlay copies of the three buttons; setSelectedButton shows only the one that matches
        // the choice.
        timeLocaleBtnSelected = (ImageButton) view.findViewById (R.id.time_locale_selected);
        time12hrBtnSelected = (ImageButton) view.findViewById (R.id.time_12hr_selected);
        time24hrBtnSelected = (ImageButton) view.findViewById (R.id.time_24hr_selected);
        CabinRemote.getResourceManager ().setImageBitmap (timeLocaleBtnSelected, timeImages[0], ImageKind.NONE);
        CabinRemote.getResourceManager ().setImageBitmap (time12hrBtnSelected, timeImages[1], ImageKind.NONE);
        CabinRemote.getResourceManager ().setImageBitmap (time24hrBtnSelected, timeImages[2], ImageKind.NONE);

        timeLocaleSelected = (LinearLayout) view.findViewById (R.id.time_locale_selected_layout);
        time12Selected = (LinearLayout) view.findViewById (R.id.time_12hr_selected_layout);
        time24Selected = (LinearLayout) view.findViewById (R.id.time_24hr_selected_layout);

        //setting the name of selected value
        getSelectedValue();


        return view;
    }

    //saving selected value in shared preferences
    private void saveSelectedValue(String key, String selected){
        // The key argument names the preferences file, and the entry is always "selectedValue".
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once. getContext must return a context here, so this is only called while the
        // fragment is attached.
        SharedPreferences sh = getContext().getSharedPreferences (key, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = sh.edit();
        sp.putString(SELECTED_VALUE,selected);
        sp.apply();
    }
    //retrieving value of selected value
    private void getSelectedValue(){
        // Reads the same file and entry that saveSelectedValue writes, and highlights nothing when
        // no choice has been saved yet. The null check matters because switching on a null String
        // throws NullPointerException.
        hourSH = getContext().getSharedPreferences (ConstantsManager.settingSlectionHourKey, Context.MODE_PRIVATE);
        hourSelectedValue = hourSH.getString(SELECTED_VALUE,null);
        if(hourSelectedValue != null)
            setSelectedButton (hourSelectedValue);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction (uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach (context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException (context.toString ()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach ();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.time_locale_btn:
                Log.d("TimeFragment","UserPrefs.getTimePrefByLocale() : " + UserPrefs.getTimePrefByLocale ());
                // The view is updated before the choice is saved, and the saved label is the same
                // constant that is passed to setSelectedButton.
                setSelectedButton (LOCALE);
                saveSelectedValue (ConstantsManager.settingSlectionHourKey,LOCALE);
                break;
            case R.id.time_12hr_btn:
                setSelectedButton (HOUR_12);
                saveSelectedValue (ConstantsManager.settingSlectionHourKey,HOUR_12);
               break;
            case R.id.time_24hr_btn:
                setSelectedButton (HOUR_24);
                saveSelectedValue (ConstantsManager.settingSlectionHourKey,HOUR_24);
               break;
        }
    }

    public void setSelectedButton(String selected){
        // The overlay container is made visible on every call, even for an unknown label, in which
        // case all overlay buttons stay as they were.
        selectedView.setVisibility(View.VISIBLE);
        switch (selected){
            case LOCALE:
                timeLocaleBtnSelected.setVisibility (View.VISIBLE);
                timeLocaleSelected.setVisibility (View.VISIBLE);
                // The chosen row gets the round1 background, while passing 0 to the other rows
                // removes theirs, so exactly one row is highlighted after a known label.
                timeLocaleSelected.setBackgroundResource (R.drawable.round1);
                time12hrBtnSelected.setVisibility (View.INVISIBLE);
                time12Selected.setBackgroundResource (0);
                time24hrBtnSelected.setVisibility (View.INVISIBLE);
                time24Selected.setBackgroundResource (0);
                break;
            case HOUR_12:
            // The spaced labels "12 Hours" and "24 Hours" are accepted as well as the constants,
            // so either spelling selects the same row.
            case "12 Hours":
                time12hrBtnSelected.setVisibility (View.VISIBLE);
                time12Selected.setVisibility (View.VISIBLE);
                time12Selected.setBackgroundResource (R.drawable.round1);
                timeLocaleBtnSelected.setVisibility (View.INVISIBLE);
                timeLocaleSelected.setBackgroundResource (0);
                time24hrBtnSelected.setVisibility (View.INVISIBLE);
                time24Selected.setBackgroundResource (0);
                break;
            case HOUR_24:
            case "24 Hours":
                time24hrBtnSelected.setVisibility (View.VISIBLE);
                time24Selected.setVisibility (View.VISIBLE);
                time24Selected.setBackgroundResource (R.drawable.round1);
                timeLocaleBtnSelected.setVisibility (View.INVISIBLE);
                timeLocaleSelected.setBackgroundResource (0);
                time12hrBtnSelected.setVisibility (View.INVISIBLE);
                time12Selected.setBackgroundResource (0);
                break;
        }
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
