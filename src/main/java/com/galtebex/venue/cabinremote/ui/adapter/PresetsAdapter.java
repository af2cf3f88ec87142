/*
 * Shows preset nodes as list rows, and each node builds and owns its own view. For each position,
 * getView hands the node the message-sender fragment and builds its view. It marks the node
 * disabled when the cabin status reports that scene as disabled, and then applies colours and
 * refreshes the view. Rows shown inside a drop-down get colours for the PRESETS view location, and
 * other rows get the default colours.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

/**
 * Adapter class showing the list of preset nodes.
 */

public class PresetsAdapter extends BaseAdapterImpl  {

    private ColorSetting mColorSetting;
    private final Context mContext;
    private ExtraNodes mPresets = null;
    /**
     * Fragment handed to every node before its view is built. It should be set before the list
     * first draws rows.
     */
    private Fragment mMessageSender;    
    private boolean mCreatedFromDropDown; 

    public PresetsAdapter(Context context,
            ExtraNodes nodes, boolean createdFromDropDown) {
        super();
        this.mContext = context;
        this.mPresets = nodes;
        this.mCreatedFromDropDown = createdFromDropDown;
    }

    @Override
    public int getCount() {
        return this.mPresets.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so each call rebuilds the node's view through buildNodeView.
        ExtraNodeBase extraNode = this.mPresets.get(position);
        extraNode.setMessageSender(mMessageSender);
        extraNode.buildNodeView(this.mContext);

        // The disabled state is looked up again from the cabin status on every draw, using the
        // node's widget id and its preset id, and it overwrites any earlier value.
        if(mCabinProxy.getCabinStatus().isSceneDisabled(extraNode.getWidgetInfo().getId(),this.mPresets.get(position).getId())){
            extraNode.setDisable(true);
        }else{
            extraNode.setDisable(false);
        }
        if (mCreatedFromDropDown) {
            extraNode.getNodeView()
                    .setColorSettings(mColorSetting, ViewLocation.PRESETS);
        } else {
            extraNode.getNodeView().setColorSettings(mColorSetting);
        }

        // The view is refreshed only after the disabled state and colours are set, so it reflects
        // both.
        extraNode.getNodeView().updateView(extraNode);
        extraNode.getNodeView().updateWidgetVisibilty(extraNode);
        return extraNode.getNodeView();
    }

    public void fillBgColor(boolean fillBgColor) {
        
    }

    public void setColorSettings(ColorSetting settings) {
        mColorSetting = settings;
    }

    public Fragment getmMessageSender() {
        return mMessageSender;
    }

    public void setmMessageSender(Fragment messageSender) {
        this.mMessageSender = messageSender;
    }
}
