/*
 * Lets a developer choose where connection announcements come from (broadcast, multicast, or a
 * custom source with address, app version, config version and config path) and stores the choice
 * in the default SharedPreferences. onResume finds the views and attaches radio listeners that
 * show the custom fields only for the custom option. It then loads the saved values and clicks the
 * stored option. Pressing OK writes the option, plus the custom fields when custom is chosen, then
 * shows a toast, shuts the app down and closes the screen.
 */
package com.galtebex.venue.cabinremote;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.init.InitOptions;

/**
 * DevPrefActivity to handle developer settings
 *
 */
public class DevPrefActivity extends Activity {

    /**
     * Inputs for the custom connection settings; their contents are saved only when the custom
     * option is chosen on OK.
     */
    private EditText mAddress;
    private EditText mAppVersion;
    private EditText mConfVersion;
    private EditText mConfPath;

    private RadioGroup mOptionSelection;

    private RadioButton mOptionBroadcast;
    private RadioButton mOptionMulticast;
    private RadioButton mOptionCustom;

    /**
     * Container of the custom inputs, visible only while the custom option is selected.
     */
    private LinearLayout customSelectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_pref);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up and listeners attached on every resume, and loadSavedPreferences
        // runs last. The order matters because its performClick only toggles the custom container
        // once these listeners exist.
        mAddress = (EditText) findViewById(R.id.address);
        mAppVersion = (EditText) findViewById(R.id.appversion);
        mConfVersion = (EditText) findViewById(R.id.confver);
        mConfPath = (EditText) findViewById(R.id.configpath);
        mOptionSelection = (RadioGroup) findViewById(R.id.optionSelection);
        mOptionBroadcast = (RadioButton) findViewById(R.id.radio_broadcast);
        mOptionMulticast = (RadioButton) findViewById(R.id.radio_multicast);
        mOptionCustom = (RadioButton) findViewById(R.id.radio_custom);
        Button ok = (Button) findViewById(R.id.btn_ok);

        customSelectionView = (LinearLayout) findViewById(R.id.view_custom_selection);

        // Broadcast and multicast both hide the custom container, while custom shows it. Each
        // listener changes visibility only when it differs from the wanted state.
        mOptionBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customSelectionView.getVisibility() == View.VISIBLE) {
                    customSelectionView.setVisibility(View.GONE);
                }
            }
        });

        mOptionMulticast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customSelectionView.getVisibility() == View.VISIBLE) {
                    customSelectionView.setVisibility(View.GONE);
                }
            }
        });

        mOptionCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customSelectionView.getVisibility() == View.GONE) {
                    customSelectionView.setVisibility(View.VISIBLE);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId yields -1 when nothing is checked; that, like any id
                // other than the two named ones, falls to the custom branch.
                int option = mOptionSelection.getCheckedRadioButtonId();

                if (option == R.id.radio_broadcast){
                    savePreferences("option", InitOptions.ConnAnnSource.BROADCAST.name());
                } else if (option == R.id.radio_multicast) {
                    savePreferences("option", InitOptions.ConnAnnSource.MULTICAST.name());
                } else {
                    // The custom fields are written only in this branch, so choosing broadcast or
                    // multicast leaves the earlier custom values stored as they were.
                    savePreferences("option", InitOptions.ConnAnnSource.CUSTOM.name());
                    savePreferences("address", mAddress.getText().toString());
                    savePreferences("appVersion", mAppVersion.getText().toString());
                    savePreferences("confVersion", mConfVersion.getText().toString());
                    savePreferences("confPath", mConfPath.getText().toString());
                }

                // Every value is already on disk here because each write commits synchronously;
                // only then is the app shut down and this screen closed.
                CabinRemote.getApp().showToast(CabinRemote.getStringRes(R.string.shutting_down_app));
                CabinRemote.getApp().shutdown();
                DevPrefActivity.this.finish();

            }
        });

        loadSavedPreferences();
    }

    /**
     * load saved radio option
     */
    private void loadSavedPreferences(){
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);


        // Defaults apply when a key is missing, so a first run selects multicast and fills the
        // preset custom values.
        String option = sharedPreferences.getString("option", InitOptions.ConnAnnSource.MULTICAST.name());
        String address = sharedPreferences.getString("address", "10.39.244.11");
        String appVersion = sharedPreferences.getString("appVersion", "2.0");
        String confVersion = sharedPreferences.getString("confVersion", "811-6287-090001_17");
        String confPath = sharedPreferences.getString("confPath", "/usr/local/HCMS/conf/custom/system/data/remote");


        // valueOf throws IllegalArgumentException if the stored string matches no constant name;
        // the OK handler only ever stores enum names.
        InitOptions.ConnAnnSource connAnnSource = InitOptions.ConnAnnSource.valueOf(option);

        switch (connAnnSource ){
            case BROADCAST:
                // performClick both checks the radio button and runs its listener, so the custom
                // container ends up shown or hidden to match the stored option.
                mOptionBroadcast.performClick();
                break;

            case MULTICAST:
                mOptionMulticast.performClick();
                break;

            case CUSTOM:
                mOptionCustom.performClick();
                break;

        }

        // The text fields are filled whatever option is stored, so switching to custom shows the
        // last saved or default values.
        mAddress.setText(address);
        mAppVersion.setText(appVersion);
        mConfVersion.setText(confVersion);
        mConfPath.setText(confPath);

    }

    /**
     * helper function to save to shared preferences
     */
    private void savePreferences(String key,String value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Each call opens its own editor and commits a single key, so the custom branch performs
        // five separate commits; the boolean result of commit is not checked.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
}
