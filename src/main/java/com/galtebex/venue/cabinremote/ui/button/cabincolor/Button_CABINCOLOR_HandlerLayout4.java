/*
 * Layout 4 handler that adds custom colours to the shared behaviour. Control 303 delivers the list
 * of custom colours, and control 305 picks one by position; the picked colour's name becomes the
 * shown text. Because 305 reads the list stored by 303, a 305 update that comes before any list,
 * or after a list that failed to parse, shows an empty name. Clicks open the node's view through
 * the message sender instead of being ignored.
 */
package com.galtebex.venue.cabinremote.ui.button.cabincolor;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Button_CABINCOLOR_HandlerLayout4 extends Button_CABINCOLOR_Handler {

    Button_CABINCOLOR_HandlerLayout4(GenericPanelNode node) {
        super(node);
    }

    ArrayList<JSONObject> customColorList;

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        // The base class runs first, so the standard colour ids still update the text for this
        // layout too.
        super.onStatusUpdate(response);
        int controlid = response.getControlIdInt();
        if (controlid == 303) {
            //need to deal with custom colors
            //the list
            try {
                customColorList = new ArrayList<>();
                // Each array entry is itself a JSON string that is parsed into an object. If the
                // array or any entry fails to parse, the whole list becomes null rather than
                // staying partly filled.
                JSONArray colorListJSONArray = new JSONArray(response.getValue());
                for (int i = 0; i < colorListJSONArray.length(); i++) {
                    JSONObject customColor = new JSONObject(colorListJSONArray.getString(i));
                    customColorList.add(customColor);
                }
            } catch (JSONException e) {
                customColorList = null;
            }
        } else if (controlid == 305) {
            //custom color name
            int index = -1;
            try {
                // The value is one-based: "1" selects entry 0. A value of "0", a negative value or
                // a non-numeric value leaves index at -1 or below and gives an empty name. An
                // index past the end of the list, or an entry without a name, also gives an empty
                // name.
                index = Integer.parseInt(response.getValue()) - 1;
            } catch (Exception e) {
            }
            String colorName = "";
            if (customColorList != null) {
                if ((index >= 0) && (index < customColorList.size())) {
                    JSONObject object = customColorList.get(index);
                    try {
                        colorName = object.getString("name");
                    } catch (Exception e) {
                        colorName = "";
                    }
                }
            }
            // Stored as well, so a view attached or refreshed later shows it.
            neededColorText = colorName;
            if (mColorText != null) {
                mColorText.setText(colorName);
            }
        }
        return true;
    }


    @Override
    public boolean onClick(View view) {
        // Passes the clicked view and this handler's node to the message sender's showView.
        getNode().getMessageSender().showView(view, getNode());
        return true;
    }
}
