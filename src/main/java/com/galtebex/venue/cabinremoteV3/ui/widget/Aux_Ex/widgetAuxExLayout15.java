/*
 * Aux widget with an icon, a badge and a status text whose text starts empty and is filled only by
 * data map events. Controls 4, 5 and 7 are handled: all three set the badge and the text from the
 * event's data map item, and control 4 also switches the icon between its idle and selected image.
 * An item without an image is skipped, so such an event changes nothing.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

public class widgetAuxExLayout15 extends widgetAuxExBase {

    private ViewGroup auxExLayout15;

    private ImageView mImage;
    private TextView mStatusText;
    private ImageView mBadge;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_aux_ex_layout15, container, false);
        initializeView(view);

        return view;
    }

    private void initializeView(View view) {
        auxExLayout15 = (ViewGroup) view.findViewById(R.id.aux_ex_layout15);

        // Only the icon gets an initial image. The badge and status text stay blank until an event
        // arrives.
        mImage = (ImageView) view.findViewById(R.id.aux_ex_image);
        mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg(), ImageKind.NONE);

        mBadge = (ImageView) view.findViewById(R.id.aux_ex_badge);
        mStatusText = (TextView) view.findViewById(R.id.aux_ex_status);
    }


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent response)
    {
        super.onControlMessageReceived(response);
    }

    /**
     * DATAMAP_IMAGE events are handled exactly like DATAMAP_TEXT: badge and text change, the icon
     * does not.
     */
    protected void controlDataMapImage(final ReceivedStatusEvent response)
    {
        controlDataMapText(response);
    }

    protected void controlDataMap(ReceivedStatusEvent response)
    {
        DataMapType.ItemList.Item dm_item = Utils.getDataMapItem(response, mWidgetInfo);
        // Both the item and its image must be present. An item that has text but no image leaves
        // every view unchanged.
        if(dm_item != null && dm_item.getImg()!=null) {
            mResourceManager.setImageBitmap(mBadge, dm_item.getImg(), ImageKind.NONE);
            mStatusText.setText(dm_item.getValue());
            // Here the item's key, not its value, decides the icon. "1" or "true" in any case
            // selects it, so key "1" turns "pump_idle" into "pump_selected". Any other key
            // restores the configured image.
            if( dm_item.getKey().compareToIgnoreCase("1")== 0 || dm_item.getKey().compareToIgnoreCase("true")== 0) {
                mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg().replace("idle","selected"), ImageKind.NONE);
            }else{
                mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg(), ImageKind.NONE);
            }
        }

    }

    protected void controlDataMapText(final ReceivedStatusEvent response)
    {
        // Same lookup and guard as controlDataMap, without touching the icon.
        DataMapType.ItemList.Item dm_item = Utils.getDataMapItem(response, mWidgetInfo);
        if(dm_item != null && dm_item.getImg()!=null) {
            mResourceManager.setImageBitmap(mBadge, dm_item.getImg(), ImageKind.NONE);
            mStatusText.setText(dm_item.getValue());
        }
    }

}
