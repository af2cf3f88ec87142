/*
 * A map mode button node that can render itself two ways. buildNodeView creates the
 * Button_MapMode_View, and createMapNode inflates a separate copy of the map layout with its own
 * icon, label and colors. createMapNode reads colors from mNodeView and installs it as the click
 * listener, so buildNodeView must run first. The message sender fragment goes to the handler,
 * which later shows the panel through it.
 */
package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_MapMode extends GenericPanelNode {

    /**
     * Holds the last view made by createMapNode, and each call replaces it.
     */
    private View mainNodeView = null;

    public Button_MapMode(WidgetInfo i, int layoutId) {
        super(i);
        setLayoutIdInt(layoutId);
        mHandler = new Button_MapMode_Handler(this);
    }

    @Override
    public void setMessageSender(Fragment msgSender) {
        // Only a Button_MapMode_Handler receives the fragment, and the superclass setMessageSender
        // is not called here.
        if (mHandler != null && mHandler instanceof Button_MapMode_Handler) {
            ((Button_MapMode_Handler) mHandler).setMessageSender(msgSender);
        }
    }

    public NodeBaseView buildNodeView(Context context) {
        mNodeView = new Button_MapMode_View(context, R.layout.button_map_layout, BackType.SIMPLE, this);
        return mNodeView;
    }

    public View createMapNode(LayoutInflater inflater) {
        mainNodeView = inflater.inflate(R.layout.button_map_layout, null);
        // A disabled node uses the image id with "_disabled" appended, so "map" becomes
        // "map_disabled".
        String imgId = isDisable() ? getImgId() + "_disabled" : getImgId();
        if (isDisable()) {
            mainNodeView.setEnabled(false);
        } else {
            mainNodeView.setEnabled(true);
        }
        ImageView iv = (ImageView) mainNodeView.findViewById(R.id.iv_grid_item);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(iv, imgId, ImageKind.BUTTON, mNodeView.getColorSettings().getFgColor());

        TextView tv = (TextView) mainNodeView.findViewById(R.id.tv_grid_item);

        // The localized label is split at its first space: "A B C" shows "A<br>B C".
        String[] tokens = Localization.localize(getText()).split(" ", 2);

        // multi-word labels are shown on two lines
        if (tokens.length > 1) {
            // Html.fromHtml turns the <br> into a line break. In this branch the label text is
            // also parsed as HTML, unlike the single-word branch.
            tv.setText(Html.fromHtml(tokens[0] + "<br>" + tokens[1]));
        } else {
            // A label with no space is set as plain text.
            tv.setText(Localization.localize(getText()));
        }

        tv.setTextColor(mNodeView.getColorSettings().getFgColor());

        // The cast needs mNodeView to implement View.OnClickListener, which Button_MapMode_View
        // does, so taps on this copy reach the same handler.
        mainNodeView.setOnClickListener((View.OnClickListener) mNodeView);
        return mainNodeView;
    }

}
