/*
 * Lets the user pick one of three unit modes (locale, imperial or metric) and remembers the choice
 * in private SharedPreferences. onCreateView inflates the layout and loads the same idle image
 * into each plain button and its matching selected button. It then reads the stored choice and
 * passes it to setSelectedButton to show the highlight. Each click highlights the tapped mode and
 * writes its name back to the same preferences file, so the next inflation shows it again. The
 * host context must implement OnFragmentInteractionListener, or onAttach throws.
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

public class UnitsFragment extends Fragment implements View.OnClickListener {
    private static final String LOCALE = "Locale";
    private static final String IMPERIAL = "Imperial";
    private static final String METRIC = "Metric";
    /**
     * Key used in the arguments bundle, in the saved-state bundle and inside the preferences file,
     * so all three stores share one name.
     */
    private static final String SELECTED_VALUE = "selectedValue";
    private static final String TAG = UnitsFragment.class.getName();
    /**
     * Filled from the arguments in onCreate and from saved state in onCreateView; clicks write to
     * SharedPreferences and leave this field unchanged.
     */
    private String selectedValue;

    private ImageButton unitLocaleButton, unitImperialButton, unitMetricButton;
    private ImageButton unitLocaleBtnSelected, unitImperialBtnSelected, unitMetricBtnSelected;
    LinearLayout localeLayoutSelected, imperialLayoutSelected, metricLayoutSelected;
    private OnFragmentInteractionListener mListener;
    /**
     * Indexes 0, 1 and 2 pair with the locale, imperial and metric buttons, and each name is
     * loaded into both the plain and the selected button of that mode.
     */
    String[] unitsImages = {"settings_localeunit_idle", "settings_imperialunit_idle", "settings_metricunit_idle"};
    /**
     * Carries the initial value in the arguments bundle, which Android keeps across re-creation,
     * so the empty constructor stays usable by the framework.
     */
    public static UnitsFragment newInstance(String selectedValue) {
        UnitsFragment fragment = new UnitsFragment();
        Bundle args = new Bundle();
        args.putString(SELECTED_VALUE, selectedValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the field so onCreateView can restore it when the fragment is rebuilt.
        outState.putString(SELECTED_VALUE, selectedValue);
        super.onSaveInstanceState(outState);
    }

    public UnitsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedValue = getArguments().getString(SELECTED_VALUE);
        }
    }

    View selectedView;
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state, when present, overrides the value read from the arguments in onCreate.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(SELECTED_VALUE)) {
                selectedValue = (String) savedInstanceState.get(SELECTED_VALUE);
            }
        }
        v = inflater.inflate(R.layout.v3widget_units, container, false);
        selectedView = v.findViewById(R.id.layout_selected);
        unitLocaleButton = (ImageButton) v.findViewById(R.id.units_locale_btn);
        unitImperialButton = (ImageButton) v.findViewById(R.id.units_imperial_btn);
        unitMetricButton = (ImageButton) v.findViewById(R.id.units_metric_btn);

        CabinRemote.getResourceManager().setImageBitmap(unitLocaleButton, unitsImages[0], ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(unitImperialButton, unitsImages[1], ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(unitMetricButton, unitsImages[2], ImageKind.NONE);

        unitLocaleButton.setOnClickListener(this);
        unitImperialButton.setOnClickListener(this);
        unitMetricButton.setOnClickListener(this);

        unitLocaleBtnSelected = (ImageButton) v.findViewById(R.id.units_locale_selected);
        unitImperialBtnSelected = (ImageButton) v.findViewById(R.id.units_imperial_selected);
        unitMetricBtnSelected = (ImageButton) v.findViewById(R.id.units_metric_selected);

        CabinRemote.getResourceManager().setImageBitmap(unitLocaleBtnSelected, unitsImages[0], ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(unitImperialBtnSelected, unitsImages[1], ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(unitMetricBtnSelected, unitsImages[2], ImageKind.NONE);

        localeLayoutSelected = (LinearLayout) v.findViewById(R.id.units_locale_selected_layout);
        imperialLayoutSelected = (LinearLayout) v.findViewById(R.id.units_imperial_selected_layout);
        metricLayoutSelected = (LinearLayout) v.findViewById(R.id.units_metric_selected_layout);

        // Runs last so every view that setSelectedButton touches is already bound; calling it
        // earlier would hit null fields.
        getSelectedValue();

        return v;
    }


    SharedPreferences metricSH;
    String metricSelectedValue;

    /**
     * key names the preferences file, and the value always goes under SELECTED_VALUE inside it.
     * apply() updates the in-memory copy at once and writes to disk in the background, so a later
     * getSelectedValue already sees the new value.
     */
    private void saveSelectedValue(String key,String selectedValue) {
        SharedPreferences sp = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SELECTED_VALUE, selectedValue);
        editor.apply();
    }

    private void getSelectedValue() {
        // Reads the same file that onClick writes to; a null result means nothing was saved yet,
        // and then no highlight is applied.
        metricSH = getContext().getSharedPreferences(ConstantsManager.settingSlectionMetricKey, Context.MODE_PRIVATE);
        metricSelectedValue = metricSH.getString(SELECTED_VALUE, null);

        if(metricSelectedValue != null) {
            setSelectedButton(metricSelectedValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights first and persists second; ids other than the three buttons fall
        // through with no effect.
        switch (v.getId()) {
            case R.id.units_locale_btn:
                // Only logs the locale-based preference; the stored value is the literal LOCALE,
                // not the result of this call.
                Log.d(TAG, "UserPrefs.getUnitPrefByLocale() : " + UserPrefs.getUnitPrefByLocale());
                setSelectedButton(LOCALE);
                saveSelectedValue(ConstantsManager.settingSlectionMetricKey,LOCALE);
                break;
            case R.id.units_imperial_btn:
                setSelectedButton(IMPERIAL);
                saveSelectedValue(ConstantsManager.settingSlectionMetricKey,IMPERIAL);
                break;
            case R.id.units_metric_btn:
                setSelectedButton(METRIC);
                saveSelectedValue(ConstantsManager.settingSlectionMetricKey,METRIC);
                break;
        }
    }

    /**
     * Shows the selection container, then makes the chosen mode's selected button visible with the
     * round1 background. It hides the other two selected buttons and clears their layouts'
     * backgrounds with 0; for example, METRIC leaves the metric layout highlighted and both others
     * blank. A string matching none of the constants changes only the container, and a null unit
     * throws NullPointerException from the String switch.
     */
    public void setSelectedButton(String unit) {
        selectedView.setVisibility(View.VISIBLE);
        switch (unit) {
            case LOCALE:
                unitLocaleBtnSelected.setVisibility(View.VISIBLE);
                localeLayoutSelected.setVisibility(View.VISIBLE);
                localeLayoutSelected.setBackgroundResource(R.drawable.round1);

                unitImperialBtnSelected.setVisibility(View.INVISIBLE);
                unitMetricBtnSelected.setVisibility(View.INVISIBLE);
                imperialLayoutSelected.setBackgroundResource(0);
                metricLayoutSelected.setBackgroundResource(0);

                break;
            case IMPERIAL:
                unitImperialBtnSelected.setVisibility(View.VISIBLE);
                imperialLayoutSelected.setVisibility(View.VISIBLE);
                imperialLayoutSelected.setBackgroundResource(R.drawable.round1);

                unitLocaleBtnSelected.setVisibility(View.INVISIBLE);
                unitMetricBtnSelected.setVisibility(View.INVISIBLE);
                localeLayoutSelected.setBackgroundResource(0);
                metricLayoutSelected.setBackgroundResource(0);

                break;
            case METRIC:
                unitMetricBtnSelected.setVisibility(View.VISIBLE);
                metricLayoutSelected.setVisibility(View.VISIBLE);
                metricLayoutSelected.setBackgroundResource(R.drawable.round1);
                unitLocaleBtnSelected.setVisibility(View.INVISIBLE);
                unitImperialBtnSelected.setVisibility(View.INVISIBLE);
                localeLayoutSelected.setBackgroundResource(0);
                imperialLayoutSelected.setBackgroundResource(0);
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
        // Fails at attach time, so a host that cannot receive onButtonPressed calls is rejected at
        // once.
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
