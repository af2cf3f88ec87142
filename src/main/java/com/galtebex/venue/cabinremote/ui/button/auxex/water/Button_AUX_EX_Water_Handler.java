package com.galtebex.venue.cabinremote.ui.button.auxex.water;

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
 * Handler of the AUX/EX "Water" button. Views register their status text and icon here, and status
 * updates are written into them once they are set. The status text value is kept, so a view
 * registered later still receives it.
 */
public class Button_AUX_EX_Water_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler
{

    /**
     * Image name from the last data map hit for control 4 or 7. Both controls write this same
     * field.
     */
    protected String badgeName;

    /**
     * The badge image of the button
     */
    protected ImageView mBadge;

    /**
     * The icon image of the button
     */
    protected ImageView mIcon;

    /**
     * The status text view
     */
    protected TextView mStatusText;

    /**
     * The status text value
     */
    protected String mStatusTextValue;

    protected Button_AUX_EX_Water_Handler(AbstractNode node)
    {
        super(node);
    }
    
    
    /**
     * Handles the DataMap value
     * 
     * @param statusResponse
     *            The response
     */
    private void handleDataMap(StatusResponse statusResponse)
    {

        // Without a node there is no widget info to resolve data map keys, so the response is
        // dropped.
        if (mNode == null) return;
        
        int controlIndex = statusResponse.getControlIdInt();


        // Control indices 3, 4 and 7 are handled. Any other index is ignored.
        switch (controlIndex) {


        // Control 3 carries the status text directly, with no data map lookup.
        case 3:
            // The status text value to display
            mStatusTextValue = Localization.localize(statusResponse.getValue());
            
            // Show the status text, if any
            setStatusText(mStatusTextValue);
            
            break;
            
        // For control 4 the value is a data map key. An unknown key resets badgeName and changes
        // nothing else.
        case 4:
            // Get the data map information for the badge value
            DataMapType.ItemList.Item dataMapItem = getNode().getWidgetInfo().getControlInfo(controlIndex)
                    .getDataMapInfo().getItem(statusResponse.getValue());

            // The badge to display
            badgeName = null;

            // Get the badge name
            if (dataMapItem != null) 
            {
                badgeName = dataMapItem.getImg();

                // Update the badge image
                if (mBadge != null && badgeName != null) 
                {

                    // A raw value of "0" clears the badge instead of loading the mapped image. The
                    // status text below is still updated from the data map item.
                    if (!statusResponse.getValue().equalsIgnoreCase("0")) 
                    {
                        mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
                    }
                    else 
                    {
                        mBadge.setImageDrawable(null);
                    }
                }
            }

            if (dataMapItem != null) 
            {
                // Update the status text view
                mStatusTextValue = Localization.localize(dataMapItem.getValue());

                // Show the status text, if any
                setStatusText(mStatusTextValue);
            }

            break;


        // For control 7 the value is looked up in control 7's own data map. The image is loaded as
        // ImageKind.BUTTON into the icon, not the badge. An unknown key leaves the icon unchanged.
        case 7:


            // Get the data map information for the icon value
            dataMapItem = getNode().getWidgetInfo().getControlInfo(controlIndex)
                    .getDataMapInfo().getItem(statusResponse.getValue());

            if (dataMapItem != null) {

                badgeName = dataMapItem.getImg();

                // Update the icon image
                if (mIcon != null && badgeName != null)
                    mResourceManager.setImageBitmap(mIcon, badgeName, ImageKind.BUTTON, -1);


            }

            break;
            
        default:
                break;
        }

    }
    
    
    /**
     * Sets the status text
     * 
     * @param statusText
     *            The status text value to set
     */
    protected void setStatusText(String statusText)
    {
        // The text view may not be registered yet. Callers store the value in mStatusTextValue
        // first, so setInfoText can still apply it later.
        if (mStatusText != null) 
        {
            mStatusText.setText(statusText);
        }

    }

    
	@Override
	public boolean onStatusUpdate(StatusResponse response) {
        
		this.handleDataMap(response);
		return true;
	}
	

    
	@Override
	public boolean onClick(View view) {
        // A click sends no command. It asks the message sender to show the view for this node,
        // which must be a GenericPanelNode.
        getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
        return true;
	}
    /**
     * Returns the node
     * 
     * @return the node
     */
    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }

    /**
     * Returns the badge
     * 
     * @return the badge
     */
    public ImageView getBadge()
    {
        return this.mBadge;
    }

    /**
     * Sets the icon, taking over the previous icon's drawable
     * 
     * @param logo
     *            The icon to set
     */
    public void setIcon(ImageView logo) 
    {
        // The new view takes over the previous icon's drawable, so a recreated view keeps the last
        // image.
        if (mIcon != null)
            logo.setImageDrawable(mIcon.getDrawable());

        this.mIcon = logo;
    }

    /**
     * Returns the logo
     * 
     * @return the logo
     */
    public ImageView getIcon()
    {
        return this.mIcon;
    }

    /**
     * Returns the info text
     * 
     * @return the info text
     */
    public TextView getInfoText() {
        return mStatusText;
    }

    /**
     * Sets the info text
     * 
     * @param infoText
     *            The info text to set
     */
    public void setInfoText(TextView infoText) {

        // Order matters. The text copied from the previous view is overwritten below by the stored
        // mStatusTextValue, so the stored value wins.
        if (mStatusText != null)
            infoText.setText(Localization.localize(mStatusText.getText().toString()));

        this.mStatusText = infoText;

        if (mStatusText != null) 
        {
            mStatusText.setText(mStatusTextValue);
            // Selecting the view lets marquee scrolling run if the layout enables it.
            mStatusText.setSelected(true);
        }
    }


    /**
     * Ignores the given badge view
     * 
     * @param badge
     *            the badge view
     */
    public void setBadge(ImageView badge)
    {

    }
	
	
}
