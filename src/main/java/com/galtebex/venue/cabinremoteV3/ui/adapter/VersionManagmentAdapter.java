/*
 * Shows one labelled icon per entry of a name array, paired with an image resource array, as the
 * rows of a list inside an AlertDialog. Every row behaves the same when tapped, whatever its
 * position. It starts the single Intent given to the constructor, first adding the launcher
 * category and new-task flag when the app status is "installed" (any case). It then dismisses the
 * dialog and asks the base activity to exit the app. When the status is null no activity is
 * started, but the dialog is still dismissed and exit still runs.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;

public class VersionManagmentAdapter extends BaseAdapter {

    private static final String TAG = VersionManagmentAdapter.class.getSimpleName();
    String [] result;
    Context context;
    int [] imageId;
    Intent intentValue;
    AlertDialog alertD ;
    /**
     * Static, so every instance shares it, and each constructor call replaces it with an inflater
     * for the newest context.
     */
    private static LayoutInflater inflater=null;
    String appStatusValue ;
    public VersionManagmentAdapter(BaseActivityImpl applicationActivity, String[] prgmNameList, int[] prgmImages, Intent intentAPP, AlertDialog alertDialog, String appStatus)
    {
        // Names and images are read at the same position, so prgmImages must be at least as long
        // as prgmNameList. getCount uses only the name array.
        result=prgmNameList;
        context=applicationActivity;
        imageId   = prgmImages;
        intentValue = intentAPP;
        alertD = alertDialog;
        appStatusValue = appStatus;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new program_list row is inflated on every call. Holder
        // therefore only groups the two views locally.
        Holder holder=new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.program_list, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textView1);
        holder.img=(ImageView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "Appstatus ::"+appStatusValue);
                if(appStatusValue !=null) {
                    Log.i(TAG, "Appstatus ::"+appStatusValue);
                    if (appStatusValue.equalsIgnoreCase("installed")) {
                        Log.i(TAG, "OPEN INSTALLED APP ::"+appStatusValue);
                        // Both calls change the caller's Intent object, so the change stays for
                        // any later start of that same Intent. setFlags replaces any flags the
                        // Intent already had.
                        intentValue.addCategory(Intent.CATEGORY_LAUNCHER);
                        intentValue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentValue);
                    } else {
                        Log.i(TAG, "PLAYSTORE TO  INSTALL APP ::"+appStatusValue);
                        // Any other non-null status starts the Intent as given, without the
                        // launcher category or the new-task flag.
                        context.startActivity(intentValue);
                    }
                }
              alertD.dismiss();

                // Runs after the dialog is dismissed, whether or not an activity was started.
                BaseActivityImpl.getInstance().exitApp();
            }
        });

        return rowView;
    }

}
