/*
 * Shows the configured splash image and initialization progress, and moves on to
 * ContextSelectionActivity once the app is ready. onResume acts on the app status: uninitialized
 * starts AppService, on newer Android only after GPS and location-permission prompts; in-progress
 * requests the current progress; initialized moves on at once. Progress arrives as bus events that
 * update a step bar and message, and a step above 6 while in the foreground ends the splash. Step
 * and message survive recreation through the saved instance state.
 */
package com.galtebex.venue.cabinremote;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.widget.SplashProgBarView;
import com.squareup.otto.Subscribe;

/**
 * SplashActivity, as its name suggests, is the Splash Screen that is rendering based on customer's configuration.
 */

public class SplashActivity extends BaseActivityImpl {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    /**
     * Last positive progress step, or -1 before any has arrived; saved with the status message
     * across recreation.
     */
    private int mStep = -1;
    private String mStatusMessage = "INVALID";

    private ImageView mSplashView;
    private SplashProgBarView progStepBar;
    private TextView progTextView, versionTextview;
    public static final String KEY_STEP = "step";
    public static final String KEY_STATUS = "mStatus";
    private View progCircle;

    /**
     * Set once the location permission is denied, so later resumes skip the GPS and permission
     * checks and start the service directly.
     */
    private boolean locationPermitionIsNotGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.info(TAG, "onCreate() called");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashView = (ImageView) findViewById(R.id.iv_splash_background);

        mSplashView.setImageBitmap(mResourceManager.getSplashImage());

        AppSettings appSettings = mConfigManager.getAppSettings();
        TextView splashTitleTextView = ((TextView) findViewById(R.id.tv_splash_title));
        splashTitleTextView.setTextColor(appSettings.getSplashFgColor());

        progCircle = findViewById(R.id.pgbr_splash_looking_venue);
        progTextView = (TextView) findViewById(R.id.tv_splash_init_status_msg);
        progStepBar = (SplashProgBarView) findViewById(R.id.pgbr_splash_init_status);
        progTextView.setTextColor(appSettings.getSplashFgColor());
        versionTextview = (TextView) findViewById(R.id.versionTextView);
        versionTextview.setText("3.1.6 (136)");

        // On recreation the saved step and message are shown again; a saved -1 means no progress
        // had been received and nothing is restored.
        if(savedInstanceState != null){
        	int step = savedInstanceState.getInt(KEY_STEP);
        	if(step != -1)
        		updateProgress(step, savedInstanceState.getString(KEY_STATUS));
        }
    }

    /**
     * A negative step hides the spinner, and zero shows it but keeps the stored step. A null
     * status keeps the previous message. The bar gets the step minus one, so step 3 lights index
     * 2, and before any step it gets -2.
     */
    public void updateProgress(int step, String status) {
    	if(step>=0)
    		progCircle.setVisibility(View.VISIBLE);
    	else
    		progCircle.setVisibility(View.INVISIBLE);
    	if (step > 0) {
    		mStep = step;
    	}
    	if (status != null) {
    	    mStatusMessage = status;
    	}

		progStepBar.updateCircle(mStep -1);
        progTextView.setText(mStatusMessage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt(KEY_STEP, mStep);
    	outState.putString(KEY_STATUS, mStatusMessage);
    }
    
    private void startAppService() {
        // The application context is used so the service start is not tied to this activity;
        // startService returns null when no matching service is found.
        Context ctx = getApplicationContext();
        ComponentName serviceStarted = ctx.startService(new Intent(ctx, AppService.class));
        if (null == serviceStarted) {
            Log.error(TAG, "Failed to start AppService.");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is re-read on each resume because the preference may have changed while this
        // screen was hidden.
        setStartupDetailsVisibility();
        AppStatus appStatus = CabinRemote.getApp().getAppStatus();
        
        Log.info(TAG, "onResume() called appStatus " + appStatus);
        
        switch (appStatus) {
            case UNINITIALIZED:
                // GPS checks and the permission request run only on API 23 and later, and only
                // until a denial has been recorded; otherwise the service starts at once.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && !locationPermitionIsNotGranted) {
                    //TODO:remove suppresswarning, figure out the reason why permission is required
                    @SuppressWarnings("all") LocationManager locationManager =
                            (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    // getting GPS status
                    boolean isGPSEnabled = false;
                    try {
                        // Location counts as enabled if either the GPS or the network provider is
                        // on; an exception leaves it false, which brings up the settings dialog.
                        isGPSEnabled = locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                	   Log.error(TAG,TAG +" fail to get GPS info");
                    }
                    // This dialog does not hold up the flow: the permission check below runs at
                    // once, whatever the user picks.
                    if (!isGPSEnabled) {
                        // no network provider is enabled
                        AlertDialog.Builder locationPermissionsDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        locationPermissionsDialog
                                .setMessage(R.string.enable_gps_popup_body)
                                .setTitle(R.string.enable_gps)
                                .setPositiveButton(R.string.enable_gps_popup_ok_button,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dlg, int id) {
                                                dlg.dismiss();
                                                startActivity(new Intent(
                                                        android.provider.Settings
                                                                .ACTION_LOCATION_SOURCE_SETTINGS));
                                            }
                                        })
                                .setNegativeButton(R.string.enable_gps_popup_cancel_button,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dlg, int id) {
                                                dlg.dismiss();
                                            }
                                        }
                                ).create().show();
                    }
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale should be shown, pressing OK and dismissing the dialog
                        // both go on to request the permission, so the request is never skipped.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            AlertDialog.Builder locationPermissionsDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            locationPermissionsDialog
                                    .setMessage(R.string.location_permission_popup_body)
                                    .setTitle(R.string.location_permission_popup_tittle)
                                    .setPositiveButton(R.string.location_permission_popup_ok_button,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dlg, int id) {
                                                    askForPermission(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                                                }
                                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            askForPermission(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            askForPermission(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                        }
                    } else {
                        // Permission already held, so the service starts without asking.
                        startAppService();
                    }
                } else {
                    startAppService();
                }
                break;
            // Initialization is already running, so instead of starting the service again a
            // command requests the current init progress.
            case INITIALIZING:
            case DEMO_INITIALIZING:
                // Init is already in progress start listening to Init Events
                EventBus.postCommand(this, CommandEvent.Command.REQ_INIT_PROGRESS);
                break;
            case INITIALIZED:
            case DEMO_INITIALIZED:
                // Already initialized, so the splash is skipped.
                startNextActivityAndFinish();
                break;
            case DEMO_UNINITIALIZED:
                // Demo start runs without any location checks.
                startAppService();
                break;
        }
    }
    
    /**
     * Each progress event updates the bar and message. A step above 6 (for example 7) counts as
     * finished, and the activity moves on only while the app is in the foreground.
     */
    @Subscribe
    public void onInitProgressEvent(AppInitProgressEvent event) {
        
        updateProgress(event.stepInt, event.message);
        
        if(event.stepInt > 6 && CabinRemote.getApp().getUiState() == UIState.FOREGROUND){
        	//Not process ready event if it is not in front view
        	startNextActivityAndFinish();
        }
    }
    
    private void startNextActivityAndFinish() {
        Intent ctxSelectionIntent = new Intent(this, ContextSelectionActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the splash and every other activity of the
        // task, so Back cannot return here; finish() also ends this instance.
        ctxSelectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctxSelectionIntent.putExtra("first_request", true);
        startActivity(ctxSelectionIntent);
        finish();    	
    }

    /**
     * Only the startup-details command is handled here; every other command goes to the base
     * class.
     */
    @Override
    @Subscribe
    public void onCommandEvent(CommandEvent event) {
        if (CommandEvent.Command.CMD_SHOW_STARTUP_DETAILS.equals(event.cmd)) {
            setStartupDetailsVisibility();
        } else {
            super.onCommandEvent(event);
        }
    }

    public void setStartupDetailsVisibility() {
        // The detail text is hidden unless the SHOW_STARTUP_DETAILS preference is true, and false
        // is the default.
        if (CabinRemote.getApp().getPrefBoolean("SHOW_STARTUP_DETAILS", false)) {
            progTextView.setVisibility(View.VISIBLE);
        } else {
            progTextView.setVisibility(View.GONE);
        }
    }

    @Override
	protected View getConnectionLostView() {
		// Returns this layout's connection-lost view for the base class.
		return findViewById(R.id.view_connection_lost);
	}

    /**
     * Method to request runtime permissions
     */
    private void askForPermission(int permissionType) {
        // Only the fine-location code is known and any other value is ignored; the same number is
        // the request code matched in onRequestPermissionsResult.
        switch (permissionType) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Either outcome starts the service. A denial also sets the flag that stops later resumes
        // from asking again, and shows the spinner.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted, start the service.
                    startAppService();

                } else {

                    // Permission denied, remember it and start the service anyway
                    locationPermitionIsNotGranted = true;
                    startAppService();
                    progCircle.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
