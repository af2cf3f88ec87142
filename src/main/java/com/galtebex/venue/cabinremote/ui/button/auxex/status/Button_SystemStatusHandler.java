package com.galtebex.venue.cabinremote.ui.button.auxex.status;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_Handler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Handler of the AUX/EX "System Status"-Button
 *
 */
public class Button_SystemStatusHandler extends Button_AUX_EX_Handler implements ButtonNodeHandler {

    /**
     * The icon image of the button
     */
    protected ImageView mIconImage;

    /**
     * Constructor
     * @param node The node
     */
    public Button_SystemStatusHandler(AbstractNode node) {
        super(node);
    }

    /**
     * Updates the status
     * @param response The response
     */
    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        // The parent's onStatusUpdate is not called here. Only the data map handling runs, and the
        // update is always reported as handled.
        handleDataMap(response);
        return true;
    }

    /**
     * Handles the DataMap value
     * @param statusResponse The received response
     */
    protected void handleDataMap(StatusResponse statusResponse) {

        // Without a node there is no widget info to look up, so the response is dropped.
        if (mNode == null)
            return;

        int controlIndex = statusResponse.getControlIdInt();

        // Only control indices 3 and 4 are handled. Responses for any other index are ignored.
        switch (controlIndex) {

        // Control 3 carries the text itself. It is localized and shown without a data map lookup.
        case 3:

            // The status text value to display
            mStatusTextValue = Localization.localize(statusResponse.getValue());

            // Show the status text, if any
            setStatusText(mStatusTextValue);
            break;

        // For control 4 the value is a key into that control's data map. An unknown key clears
        // badgeName but leaves the badge image and the status text as they were.
        case 4:

            // Get the data map information for the badge value
            DataMapType.ItemList.Item dataMapItem = getNode().getWidgetInfo().getControlInfo(controlIndex)
                    .getDataMapInfo().getItem(statusResponse.getValue());

            // The badge to display
            badgeName = null;

            // Get the badge name
            if (dataMapItem != null) {

                badgeName = dataMapItem.getImg();

                // Update the badge image
                if (mBadge != null && badgeName != null)
                    mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);

                // Update the status text view
                mStatusTextValue = Localization.localize(dataMapItem.getValue());

                // Show the status text, if any
                setStatusText(mStatusTextValue);
            }
            break;
        }
    }

    /**
     * The new view takes over the previous icon's drawable, so a recreated view keeps the last
     * image. On the first call there is nothing to copy.
     */
    public void setIcon(ImageView icon) {

        if (mIconImage != null)
            icon.setImageDrawable(mIconImage.getDrawable());

        this.mIconImage = icon;
    }

    @Override
    public boolean onClick(View view) {
        // Returns false because this button has no click action.
        return false;
    }
}
