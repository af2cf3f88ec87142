/*
 * Shared behaviour for the cabin colour handlers. Status updates for a fixed set of control ids
 * become a localized colour name, which is written to the attached TextView and also kept in
 * neededColorText. The view hands its TextView in through setColorText and reads it back through
 * getColorText, which reapplies the stored name, so a view built after a status arrived still
 * shows it. Subclasses extend onStatusUpdate and onClick for their own layout.
 */
package com.galtebex.venue.cabinremote.ui.button.cabincolor;

import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.util.Localization;

public abstract class Button_CABINCOLOR_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

    /**
     * Holds the TextView of the most recently attached view. It stays null until setColorText is
     * first called, and until then status updates change only the stored name.
     */
    protected TextView mColorText;
    /**
     * Last localized colour name, or layout 4's last custom colour name. It is empty before any
     * status arrives and whenever a value has no entry in the data map.
     */
    protected String neededColorText = "";

    Button_CABINCOLOR_Handler(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onClick(View view) {
        return true;
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {

        // Control ids 11, 98, 227 and 315 are handled the same way: the value is looked up in that
        // control's own data map, and a value with no map entry clears both the view and the
        // stored name. Any other id is ignored, and the method still returns true.
        int controlid = response.getControlIdInt();

        if (controlid == 11) {
            // Look up the display name of the value in the control's data map
            String text = mNode.getWidgetInfo().getControlInfo(11).getDataMapInfo()
                    .getItemValue(response.getValue());

            if (mColorText != null) {
                if (text != null) {
                    mColorText.setText(Localization.localize(text));
                } else {
                    mColorText.setText("");
                }
            }

            if (text != null) {
                neededColorText = Localization.localize(text);
            } else {
                neededColorText = "";
            }
        } else if (controlid == 98) {
            String text = mNode.getWidgetInfo().getControlInfo(98).getDataMapInfo()
                    .getItemValue(response.getValue());

            if (mColorText != null) {
                if (text != null) {
                    mColorText.setText(Localization.localize(text));
                } else {
                    mColorText.setText("");
                }
            }

            if (text != null) {
                neededColorText = Localization.localize(text);
            } else {
                neededColorText = "";
            }
        } else if (controlid == 227) {
            String text = mNode.getWidgetInfo().getControlInfo(227).getDataMapInfo()
                    .getItemValue(response.getValue());

            if (mColorText != null) {
                if (text != null) {
                    mColorText.setText(Localization.localize(text));
                } else {
                    mColorText.setText("");
                }
            }

            if (text != null) {
                neededColorText = Localization.localize(text);
            } else {
                neededColorText = "";
            }
        } else if (controlid == 315) {
            String text = mNode.getWidgetInfo().getControlInfo(315).getDataMapInfo()
                    .getItemValue(response.getValue());

            if (mColorText != null) {
                if (text != null) {
                    mColorText.setText(Localization.localize(text));
                } else {
                    mColorText.setText("");
                }
            }

            if (text != null) {
                neededColorText = Localization.localize(text);
            } else {
                neededColorText = "";
            }
        }
        return true;
    }

    /**
     * Returns mNode cast to GenericPanelNode, so subclasses can reach node methods such as the
     * message sender.
     */
    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }

    public void setColorText(TextView text){
        // Carry the previous view's text over to the new one
        if (mColorText != null) {
            text.setText(Localization.localize(mColorText.getText()));
        }
        // After this assignment, later status updates reach only this newest view; it is then
        // marked selected.
        mColorText = text;
        if (mColorText != null) {
            mColorText.setSelected(true);
        }
    }

    /**
     * Overwrites the view's text with the stored name before returning it. This replaces anything
     * set directly on the view. A view must have been set first.
     */
    public TextView getColorText(){
        mColorText.setText(neededColorText);
        return mColorText;
    }

}
