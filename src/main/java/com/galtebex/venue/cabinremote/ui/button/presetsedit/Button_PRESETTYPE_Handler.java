/*
 * Handles clicks on a preset-type button. It creates a PresetViewFragment titled by the type's
 * label, marks it as launched by a click and puts it into the home fragment container. It then
 * logs which known type was opened. A context must be set through setContext before onClick,
 * because the activity that swaps fragments comes from it. Status updates are accepted and
 * ignored.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetTypeNode;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;

public class Button_PRESETTYPE_Handler implements ButtonNodeHandler
{
    private Context mContext;
    private PresetTypeNode presetTypeNode;

    protected Button_PRESETTYPE_Handler(PresetTypeNode node)
    {
        presetTypeNode = node;
    }

    /**
     * The context must be a BaseActivityImpl, because onClick casts it to reach replaceFragment.
     */
    protected void setContext(Context context)
    {
        mContext = context;
    }


    @Override
    public boolean onStatusUpdate(StatusResponse response)
    {
        response.getControlIdInt();
        return true;
    }

    @Override
    public boolean onClick(View view)
    {
        BaseActivityImpl activity = (BaseActivityImpl) mContext;

        if(presetTypeNode != null)
        {
            String label = presetTypeNode.getPresetType().getLabel();
            // The second argument is the literal "not set". The type label is also stored through
            // setPresetTypeNodeLabel, and the preset-view handler reads it back through
            // getPresetTypeNodeLabel to build its lookup key.
            PresetViewFragment presetViewFragment = PresetViewFragment.newInst(
                    presetTypeNode.getPresetType().getLabel(), "not set");

            if (presetViewFragment != null)
            {
                presetViewFragment.setPresetTypeNodeLabel(label);
                presetViewFragment.setCurrentMode(PresetViewFragment.LaunchMode.CLICK);
                activity.replaceFragment(
                        R.id.home_fragment_container,
                        presetViewFragment,
                        BaseFragmentImpl.AnimationType.LEFT_RIGHT);
            }
            // Logging only. "Cabin Presets" and "Cabin Effects" are matched exactly, any other
            // label logs "Unknown?", and the fragment swap has already happened either way.
            switch (label)
            {
                case "Cabin Presets":
                    Log.info("PRESETSEDIT PRESETTYPE", "Cabin Presets");
                    break;
                case "Cabin Effects":
                    Log.info("PRESETSEDIT PRESETTYPE", "Cabin Effects");
                    break;
                default:
                    Log.info("PRESETSEDIT PRESETTYPE", "Unknown?");
                    break;
            }
        }
        return true;
    }
}
