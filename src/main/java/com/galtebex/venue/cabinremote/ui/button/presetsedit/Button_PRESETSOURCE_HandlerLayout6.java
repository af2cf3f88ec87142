/*
 * Handles preset-source buttons on layout 6. Status updates are processed exactly as in the
 * parent. A click instead sends the select or deselect toggle through the parent's sendOnOff
 * rather than opening the preset-source fragment.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;

public class Button_PRESETSOURCE_HandlerLayout6 extends Button_PRESETSOURCE_Handler
{
    private Context mContext;
    private PresetSourceNode presetSourceNode;

    Button_PRESETSOURCE_HandlerLayout6(PresetSourceNode node)
    {
        super(node);
        presetSourceNode = node;
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response)
    {
        // Delegates wholly to the parent's id handling and reports the update as handled.
        super.onStatusUpdate(response);
        return true;
    }

    @Override
    public boolean onClick(View view)
    {
        // The click flips the selection locally and sends the control, so the button changes on
        // screen before any status response arrives.
        if(presetSourceNode != null)
        {
            Log.info("PRESETSEDIT PRESETSOURCE",
                    presetSourceNode.getPresetSourceType().getLabel() + " "
                            + presetSourceNode.getPresetSourceType().getLayoutRef() + " "
                            + presetSourceNode.getPresetSourceType().getWidgetRef());
            //send control message here
            sendOnOff();
        }
        return true;
    }
}
