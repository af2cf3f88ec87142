package com.galtebex.venue.cabinremote.ui.button.lavatory;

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
 * Handler for lavatory buttons. Status values are mapped through the control's data map onto a
 * status text and an icon. The view supplies the text and icon views, and replaces them whenever
 * it is built again.
 */
public class Button_LAVATORY_Handler extends AbstractButtonNodeHandler
implements ButtonNodeHandler {

    protected ImageView mIcon;
    protected TextView  mStatusText;

    protected Button_LAVATORY_Handler(final AbstractNode node) {
        super(node);
    }

    /**
     * Does nothing while the node is unset. Controls 1 and 2 set the text, 3 sets the icon, and 4
     * sets the text only for non-empty values. Other ids are ignored, and a value missing from the
     * data map gives a null item, which leaves the views unchanged.
     */
    private void handleDataMap(final StatusResponse status) {

        String imageId = "";

        if( mNode != null ) {

            // get the control id
            final int controlId = status.getControlIdInt();
            // get the data map item of the control for the status value
            final DataMapType.ItemList.Item item = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo()
                    .getItem(status.getValue());

            // set the status info
            switch (controlId) {

                case 1:
                case 2:
                    // text item
                    if( mStatusText != null && item != null ) {
                        mStatusText.setText(Localization.localize(item.getValue()));
                    }
                    break;

                case 3:
                    // if the item is valid -> set the new image id
                    if ( item != null ) {

                        // get image id from the item
                        imageId = item.getImg();

                        // if the image view is valid -> set the image by image id
                        if (mIcon != null) {
                            mResourceManager.setImageBitmap(mIcon, imageId, ImageKind.BUTTON, -1);
                            // The widget only records the image id when an icon view exists.
                            getNode().getWidgetInfo().obtainWidget().setImg(imageId);
                        }
                    }
                    break;

                case 4:
                    // set status text
                	if (item != null) {
                		// only non-empty values replace the current status text
                		if (mStatusText != null && item.getValue().length() != 0) {
                			mStatusText.setText(Localization.localize(item.getValue()));
                		}
                	}
                	break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onStatusUpdate(final StatusResponse status) {
        handleDataMap(status);
        // Every update counts as handled, whatever its control id.
        return true;
    }

    @Override
    public boolean onClick(final View v) {
        // The node must be a GenericPanelNode, or this cast fails.
        getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);

        return true;
    }

    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * Once an icon is set, the new icon must not be null, because the previous drawable is copied
     * onto it so the last status image carries over.
     */
    public void setIcon(final ImageView icon) {

        if (mIcon != null) {
            // take over the drawable of the previous icon view
        	icon.setImageDrawable( mIcon.getDrawable() );
        }

        mIcon = icon;
    }

    public TextView getInfoText() {
        return mStatusText;
    }

    /**
     * Once a text view is set, the new one must not be null, because the previous text is copied
     * onto it. Setting it selected lets a marquee-ellipsized TextView scroll.
     */
    public void setInfoText(final TextView infotext) {
        // take over the text of the previous item
        if (mStatusText != null) {
        	infotext.setText(Localization.localize(mStatusText.getText()));
        }
        // set the new item
        mStatusText = infotext;
        if( mStatusText != null ) {
            mStatusText.setSelected(true);
        }
    }
}
