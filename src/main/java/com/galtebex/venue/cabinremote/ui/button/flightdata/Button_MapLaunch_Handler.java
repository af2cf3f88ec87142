/*
 * Opens an external map app when the button is clicked and falls back to that app's store page;
 * status updates are ignored.
 */
package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;

public class Button_MapLaunch_Handler extends AbstractButtonNodeHandler implements
        ButtonNodeHandler {

    protected Button_MapLaunch_Handler(AbstractNode node) {
        super(node);
    }

    public boolean onClick(View view) {
        try {
            // The application context is not an Activity, so both intents need
            // FLAG_ACTIVITY_NEW_TASK to be started from it.
            Context context = CabinRemote.getApp().getApplicationContext();
            PackageManager pm = context.getPackageManager();

            Intent airShowIntent = pm.getLaunchIntentForPackage("com.galtebex.airshowgen2");

            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            if (airShowIntent != null) {
                airShowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(airShowIntent);
            } else {
                // app not installed: open its store page instead
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.galtebex.airshowgen2"));
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            Log.error("Button_MapLaunch_Handler", "Failed to launch Airshow: " + e.getMessage());
        }
        return false;
    }

    public boolean onStatusUpdate(StatusResponse response) {
        // Status responses are ignored but reported as handled.
        return true;
    }
}
