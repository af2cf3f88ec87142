/*
 * Handles taps on a room button by opening the presets screen for that room. A tap reads the room
 * type's key, label and widget reference. It builds a PresetTypeFragment titled with the label,
 * gives it the key and widget reference in CLICK mode, and swaps it into the home container with a
 * left-right animation.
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
import com.galtebex.venue.cabinremote.ui.datatypes.RoomNode;
import com.galtebex.venue.cabinremote.ui.fragment.PresetTypeFragment;

public class Button_ROOM_Handler implements ButtonNodeHandler {
    private Context mContext;
    private RoomNode roomNode;

    protected Button_ROOM_Handler(RoomNode node) {
        roomNode = node;
    }

    /**
     * Must be called before onClick, which casts this context to BaseActivityImpl;
     * Button_ROOM_View calls it right before each click.
     */
    protected void setContext(Context context) {
        mContext = context;
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {

        response.getControlIdInt();

        return true;
    }

    @Override
    public boolean onClick(View view) {

        BaseActivityImpl activity = (BaseActivityImpl) mContext;

        // With no room node the tap does nothing, yet it is still reported as handled.
        if (roomNode != null) {
            String key = roomNode.getRoomType().getKey();
            String label = roomNode.getRoomType().getLabel();
            String widgetRef = roomNode.getRoomType().getWidgetRef();
            PresetTypeFragment fragment = PresetTypeFragment.newInst(label, "not set");
            // If newInst yields null, the screen does not change, but the key is still logged
            // below.
            if (fragment != null) {
                /* Set info for presets fragment */
                fragment.setRoomNodeKey(key);
                fragment.setRoomWidgetRef(widgetRef);
                fragment.setCurrentMode(PresetTypeFragment.LaunchMode.CLICK);

                activity.replaceFragment(R.id.home_fragment_container, fragment,
                        BaseFragmentImpl.AnimationType.LEFT_RIGHT);
            }

            // This only logs the key. For example, key "Entrance" logs "Entrance", and any key
            // other than the three listed logs "Unknown?". A null key would make this String
            // switch throw NullPointerException.
            switch (key) {
                case "FwdLounge":
                    Log.info("PRESETSEDIT ROOM", "FwdLounge");
                    break;
                case "Entrance":
                    Log.info("PRESETSEDIT ROOM", "Entrance");
                    break;
                case "All":
                    Log.info("PRESETSEDIT ROOM", "All");
                    break;
                default:
                    Log.info("PRESETSEDIT ROOM", "Unknown?");
                    break;
            }
        }

        return true;
    }
}
