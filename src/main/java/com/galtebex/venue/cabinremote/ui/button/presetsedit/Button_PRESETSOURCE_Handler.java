/*
 * Handles a preset-source button. A click here opens the preset-source fragment for the node,
 * while sendOnOff, used by the layout-6 subclass, sends a select or deselect control and flips the
 * node's active flag. Incoming status responses set the same flag. In every branch the flag and
 * the background are changed together through WidgetHelper.updateBackground. After a local toggle,
 * the PresetSourceFragment instance, if there is one, is given this node and told to set its
 * badge.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

public class Button_PRESETSOURCE_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler
{
    private Context mContext;
    private PresetSourceNode presetSourceNode;

    protected Button_PRESETSOURCE_Handler(PresetSourceNode node)
    {
        super(node);
        presetSourceNode = node;
        // Every button starts with the unselected background, before any status has arrived.
        WidgetHelper.updateBackground(presetSourceNode, false);
    }

    /**
     * The toggle direction comes from the node's local isActive flag, not from a desk reply. The
     * control id, the value string and the new flag all follow from it. The flag is changed right
     * after the control is sent, and the method returns true.
     */
    protected boolean sendOnOff()
    {
        if (presetSourceNode.isActive())
        {
            // 41: deselect
            mCabinProxy.control(presetSourceNode.getWidgetInfo(), 41,
                    String.valueOf(Boolean.FALSE),
                    ButtonStatus.PRESSED.getValue());

            presetSourceNode.setActive(false);
            WidgetHelper.updateBackground(presetSourceNode, false);
        } else
            {
                // 40: select
                mCabinProxy.control(presetSourceNode.getWidgetInfo(),
                    40,
                    String.valueOf(Boolean.TRUE),
                    ButtonStatus.PRESSED.getValue());

            presetSourceNode.setActive(true);
            WidgetHelper.updateBackground(presetSourceNode, true);
        }
        // Runs after either branch, so both select and deselect report this button to the
        // fragment.
        showChangedBadge();
        return true;
    }

    private void showChangedBadge()
    {
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();

        // When getInst returns null, the toggle still stands, but no fragment is told about it.
        if (presetSourceFragment != null)
        {
            presetSourceFragment.setSelectedBtn(presetSourceNode);
            presetSourceFragment.setBadge();
        }
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response)
    {
        // Ids 40 and 253 can only turn the node on, and 41 and 254 can only turn it off. Each acts
        // only when the value is exactly "true" or "false". For example, a 40 with value "false"
        // changes nothing. Any other id is ignored, and true is returned in every case.
        int controlIdInt = response.getControlIdInt();
        switch (controlIdInt)
        {
            // select
            case 40:
            case 253:
            {
                if (mNode != null)
                {
                    if (response.getValue().equals("true"))
                    {
                        mNode.setActive(true);
                        WidgetHelper.updateBackground(mNode,true);
                    }
                }
                break;
            }
            // deselect
            case 41:
            case 254:
            {
                if (mNode != null)
                {
                    if (response.getValue().equals("false"))
                    {
                        mNode.setActive(false);
                        WidgetHelper.updateBackground(mNode, false);
                    }
                }
                break;
            }
            // selection state
            case 97:
            {
                // For the selection-state id, "Off" or an empty value means unselected. Any other
                // value, such as "On", means selected.
                if (mNode != null && (response.getValue().equals("Off") || response.getValue().equals("")))
                {
                    mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                } else
                    {
                    mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onClick(View view)
    {
        // Only logs the source's label, layout ref and widget ref, then hands the clicked view and
        // this node to PresetSourceFragment.getInst().showView. No control message is sent from
        // here.
        if(presetSourceNode != null)
        {
            Log.info("PRESETSEDIT PRESETSOURCE",
                    presetSourceNode.getPresetSourceType().getLabel() + " "
                            + presetSourceNode.getPresetSourceType().getLayoutRef() + " "
                            + presetSourceNode.getPresetSourceType().getWidgetRef());

            PresetSourceFragment.getInst().showView(view, presetSourceNode);
        }
        return true;
    }
}
