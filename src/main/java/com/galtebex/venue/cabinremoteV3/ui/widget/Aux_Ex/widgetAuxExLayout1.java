/*
 * Shows one aux widget as an icon, a badge and a status line, and updates them from data map
 * status events. At view creation the icon is drawn from the widget's configured image and the
 * status line gets the widget's label. Only data map events (control 4) change it: the item looked
 * up for the event sets the badge and the text, and the icon switches to its "selected" name when
 * the item's value is "true".
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

public class widgetAuxExLayout1 extends widgetAuxExBase {

    private ViewGroup auxExLayout1;
    /**
     * Icon bitmap read from the shared resource manager during initializeView.
     */
    private Bitmap imageForTitle;

    private static final String TAG = widgetAuxExLayout1.class.getCanonicalName();


    private ImageView mImage;
    private TextView mStatusText;
    private ImageView mBadge;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_aux_ex_layout1, container, false);
        initializeView(view);

        return view;
    }

    private void initializeView(View view) {
        // initializeView reads the image and label of mWidgetInfo, so the widget must already be
        // set when onCreateView runs, normally by the base onCreate.
        auxExLayout1 = (ViewGroup) view.findViewById(R.id.aux_ex_layout1);
        Log.i(TAG, "IMAGE::"+mWidgetInfo.getImg()+"IMAGE ::"+mWidgetInfo.getLabel());
        mImage = (ImageView) view.findViewById(R.id.aux_ex_image);
        mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg(), ImageKind.NONE);

        mBadge = (ImageView) view.findViewById(R.id.aux_ex_badge);
        mStatusText = (TextView) view.findViewById(R.id.aux_ex_status);
        mStatusText.setText(mWidgetInfo.getLabel());


        // The icon is set first through the resource manager above, then directly with the bitmap
        // fetched here.
        imageForTitle = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
        mImage.setImageBitmap(imageForTitle);
    }



    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent response)
    {
        super.onControlMessageReceived(response);
    }


    @Override
    protected void controlDataMap(ReceivedStatusEvent response) {
        // getDataMapItem picks the data map item for this event. A null result leaves every view
        // as it is.
        DataMapType.ItemList.Item dm_item = Utils.getDataMapItem(response, mWidgetInfo);
        if (dm_item != null) {
            mResourceManager.setImageBitmap(mBadge, dm_item.getImg(), ImageKind.NONE);
            mStatusText.setText(dm_item.getValue());
            // Only the item's value is tested, ignoring case. "true" or "TRUE" swaps every "idle"
            // in the image name for "selected", so "light_idle" becomes "light_selected". Any
            // other value restores the configured image. getValue() must not be null here.
            if( dm_item.getValue().compareToIgnoreCase("true")== 0) {
                    mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg().replace("idle","selected"), ImageKind.NONE);
            }else{
                mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg(), ImageKind.NONE);
            }
        }
    }

}
