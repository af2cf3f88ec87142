package com.galtebex.venue.cabinremote.ui.button.auxex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Button handler for the aux ex control group status responses.
 */
public class Button_AUX_EX_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

    protected TextView mStatusText;
    protected String   mStatusTextValue;
    protected ImageView mBadge;
    protected String badgeName;

    /**
     * Construct a new AUX_EX_Handler
     *
     * @param abstractNode
     */
    protected Button_AUX_EX_Handler(AbstractNode abstractNode){
        super(abstractNode);
    }

    /**
     * Evaluate the status of the corresponding node widget and update accordingly.<br>
     * Handle data maps with control ids of 3, 4 and 7.<br>
     */
    private void handleDataMap(StatusResponse statusResponse){
        // Updates that arrive before a node is attached are dropped.
        if(mNode != null){
            int controlId = statusResponse.getControlIdInt();
            switch (controlId){
                // status text
                case 3:
                    mStatusTextValue = Localization.localize(statusResponse.getValue());
                    setStatusText(mStatusTextValue);
                    break;
                // badge icon
                case 4:
                    // An unknown value clears badgeName but leaves the image already shown, so a
                    // later setBadge will not reapply a stale badge.
                    DataMapType.ItemList.Item item = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
                    badgeName = null;
                     if (item != null){
                        badgeName = item.getImg();
                        if(mBadge != null && badgeName != null){
                            mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
                        }
                    }
                    break;
                // badge icon and status text
                case 7:
                    DataMapType.ItemList.Item item2 = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
                    if (item2 != null){
                        // badgeName is recorded and applied to the current badge view, if any.
                        badgeName = item2.getImg();
                        if(mBadge != null && badgeName != null){
                            mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
                        }
                        mStatusTextValue = Localization.localize(item2.getValue());
                        setStatusText(mStatusTextValue);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void setStatusText(String status) {
        if(mStatusText != null) {
            mStatusText.setText(status);
        }
    }

    /**
     * Concrete handles status updates only.<br>
     *
     * @param statusResponse
     * @return always true
     */
    @Override
    public boolean onStatusUpdate(StatusResponse statusResponse){
        // Always reports the response as handled, whatever its control id.
        handleDataMap(statusResponse);
        return true;
    }
    
    /**
     * The Aux ex control will show a popup / popover when the aux ex button is pressed.<br>
     */
    @Override
    public boolean onClick(View view){
        // Opens the popup or popover for this node through its message sender.
        getNode().getMessageSender().showView(view, (GenericPanelNode) this.mNode);
        return true;
    }

    protected GenericPanelNode getNode(){
        return (GenericPanelNode) this.mNode;
    }

    public ImageView getBadge() {
        return mBadge;
    }

    /**
     * Takes over the previous badge drawable and applies the current badge image.
     * @param badge
     */
    public void setBadge(ImageView badge) {
        // The previous view's drawable is copied first so a rebuilt view shows the badge at once;
        // badge must then be non-null.
        if(mBadge != null){
            badge.setImageDrawable(mBadge.getDrawable());
        }
        mBadge = badge;
        // Reapplies the last known badge by name; null means none was received or control 4
        // cleared it.
        if(badgeName != null){
            mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
        }
    }

    public TextView getInfoText() {
        return mStatusText;
    }

    public void setInfoText(TextView infoText) {
        if(mStatusText != null) {
            infoText.setText(Localization.localize(mStatusText.getText().toString()));
        }
        mStatusText = infoText;
        if(mStatusText != null) {
            // Shows the last received status, which may be null before any control 3 or 7 update.
            mStatusText.setText(mStatusTextValue);
            // Selected state lets a marquee-ellipsized label scroll.
            mStatusText.setSelected(true);
        }
    }
}
