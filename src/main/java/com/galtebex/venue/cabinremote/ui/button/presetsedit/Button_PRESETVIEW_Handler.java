/*
 * Handles clicks on a preset-view button. It looks up the preset source nodes for the current
 * room, preset type and this view's label. When exactly one source exists, it shows that source in
 * the current PresetViewFragment; otherwise it opens a new PresetSourceFragment. It relies on
 * state set elsewhere: PresetTypeFragment's room node key, PresetViewFragment's preset type label
 * set by the preset-type handler, and CabinDesk's key list. A BaseActivityImpl context must be set
 * through setContext before onClick.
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
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.fragment.PresetTypeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;

public class Button_PRESETVIEW_Handler implements ButtonNodeHandler
{
    private Context mContext;
    private PresetViewNode presetViewNode;

    protected Button_PRESETVIEW_Handler(PresetViewNode node)
    {
        presetViewNode = node;
    }

    /**
     * onClick casts this context to BaseActivityImpl, so it must be an activity of that type.
     */
    protected void setContext(Context context)
    {
        mContext = context;
    }

    private void showChangedBadge()
    {
        PresetViewFragment presetViewFragment = PresetViewFragment.getInst();

        if (presetViewFragment != null)
        {
            presetViewFragment.setSelectedBtn(presetViewNode);
            presetViewFragment.setBadge();
        }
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

        if(presetViewNode != null)
        {
            String key = presetViewNode.getPresetViewType().getKey();
            String label = presetViewNode.getPresetViewType().getLabel();
            // A PresetTypeFragment instance must exist here, because its room node key becomes the
            // first part of the lookup key.
            String nodeKey = PresetTypeFragment.getInst().getRoomNodeKey();
            PresetTypeFragment.getInst().getRoomWidgetRef();

            // The parts are joined with no separator. For example, room key "R1", type label
            // "Cabin Presets" and view label "Boarding" give "R1Cabin PresetsBoarding". This must
            // match the keys under which CabinDesk stored the source lists.
            String presetsEditKey = nodeKey + PresetViewFragment.getInst().getPresetTypeNodeLabel() + label;
            PresetSourceNodeList presetSourceNodeList =
                    (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().get(presetsEditKey);

            /*
            if PRESETSOURCE is one-widget-only, go PRESETVIEW
            if PRESETSOURCE is multiple-widgets, go PRESETSOURCE
            */

            if (presetSourceNodeList.size() == 1)
            {
                // With exactly one source, the source-selection screen is skipped.
                PresetSourceNode presetSourceNode = presetSourceNodeList.get(0);

                if (presetSourceNode != null)
                {
                    String sourceLabel = presetSourceNode.getPresetSourceType().getLabel();

                    Log.info("PRESETSEDIT PRESETSOURCE",
                            sourceLabel + " "
                                    + presetSourceNode.getPresetSourceType().getLayoutRef() + " "
                                    + presetSourceNode.getPresetSourceType().getWidgetRef());
                    // The source's layout ref is copied onto this view's preset view type before
                    // showView, so showView receives a node that already carries that layout ref.
                    presetViewNode.getPresetViewType().setLayoutRef(
                            presetSourceNode.getPresetSourceType().getLayoutRef());

                    PresetViewFragment.getInst().showView(view, presetViewNode, sourceLabel);
                }
            } else
            {
                //Display a new Fragment
                PresetSourceFragment presetSourceFragment = PresetSourceFragment.newInst(label, "not set");

                // With zero or several sources, the new fragment gets this view's key, label and
                // CLICK launch mode before it replaces the current fragment.
                if (presetSourceFragment != null)
                {
                    presetSourceFragment.setPresetViewNodeKey(key);
                    presetSourceFragment.setPresetViewNodeLabel(label);
                    presetSourceFragment.setCurrentMode(PresetSourceFragment.LaunchMode.CLICK);
                    activity.replaceFragment(
                            R.id.home_fragment_container,
                            presetSourceFragment,
                            BaseFragmentImpl.AnimationType.LEFT_RIGHT);
                }
                // Logging only, matched on the key, not the label. "Boarding" and "Sleeping" match
                // exactly, and anything else logs "Unknown?".
                switch (key)
                {
                    case "Boarding":
                        Log.info("PRESETSEDIT PRESETVIEW", "Boarding");
                        break;
                    case "Sleeping":
                        Log.info("PRESETSEDIT PRESETVIEW", "Sleeping");
                        break;
                    default:
                        Log.info("PRESETSEDIT PRESETVIEW", "Unknown?");
                        break;
                }
            }
        }
        return true;
    }
}
