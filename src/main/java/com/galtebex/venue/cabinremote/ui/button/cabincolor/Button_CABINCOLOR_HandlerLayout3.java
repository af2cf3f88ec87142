package com.galtebex.venue.cabinremote.ui.button.cabincolor;

import android.view.View;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Cabin colour button for layout 3. The colour name follows the base handler's
 * controls 11, 98, 227 and 315; a click opens the node's colour view through its message sender.
 */
public class Button_CABINCOLOR_HandlerLayout3 extends Button_CABINCOLOR_Handler {

    Button_CABINCOLOR_HandlerLayout3(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onClick(View view) {
        getNode().getMessageSender().showView(view, getNode());
        return true;
    }
}
