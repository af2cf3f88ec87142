package com.galtebex.venue.cabinremote.ui.button.bescene;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.widget.bescene.SceneItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Main button handler to deal with the 'BE_SCENE' button display logic along with status message responses.
 */
public class Button_BE_SCENE_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

    /**
     * Kept sorted in SceneItem's natural order. It stays null until a response brings a list, and
     * until then selection responses are dropped.
     */
    private ArrayList<SceneItem> mSceneItemList;
    /**
     * Supplied by the view. While it is null, selection responses are ignored.
     */
    private TextView mBESceneTextView;

    /**
     * Constructor
     */
    Button_BE_SCENE_Handler(final GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse statusResponse) {
        final Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds SceneItem objects instead
        // of generic maps.
        final Type collectionType = new TypeToken<Collection<SceneItem>>() {
        }.getType();

        final String widgetTypeRef = statusResponse.getWidgetTypeId();
        final int controlInt = statusResponse.getControlIdInt();

        // Only responses for the scene widget type are handled here
        if ("37".equals(widgetTypeRef)) {

            // Scene item list response, defining the list of scene items available
            if (controlInt == 320) {
                final Collection<SceneItem> sceneItems = gson.fromJson(statusResponse.getValue(), collectionType);

                // A null or empty value parses to null and keeps the list received before.
                if (sceneItems != null) {
                    mSceneItemList = new ArrayList<>(sceneItems);
                    // The selection index refers to this sorted order, not to the order received.
                    Collections.sort(mSceneItemList);
                }

                // Currently selected scene item response (1-based index into the list)
            } else if (controlInt == 316) {

                if (mNode != null) {
                    final String value = statusResponse.getValue();

                    // Check that the new value isn't null and that the title text view and item list are set
                    if (value != null && mBESceneTextView != null && mSceneItemList != null) {
                        try {
                            // An empty value shows a blank title
                            if (!value.equalsIgnoreCase("")) {
                                // A non-numeric value throws here and is swallowed below, so the
                                // current title stays as it is.
                                final int indexInt = Integer.parseInt(value);

                                // An index outside 1..size is ignored and leaves the title
                                // unchanged. For example, with 3 items "2" shows the second sorted
                                // item, while "0" or "4" change nothing.
                                if (indexInt >= 1 && indexInt <= mSceneItemList.size()) {
                                    final SceneItem sceneItem = mSceneItemList.get(indexInt - 1);
                                    mBESceneTextView.setText(sceneItem.getNAME());
                                }
                            } else {
                                mBESceneTextView.setText("");
                            }
                        } catch (final NumberFormatException nfe) {
                            // do nothing
                        }
                    }
                }
            }
        }

        // Returns true for every response, whether it was applied or not.
        return true;
    }

    /**
     * Click.
     */
    @Override
    public boolean onClick(final View view) {
        // A click opens the scene view through the node's message sender.
        getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
        return true;
    }

    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }

    public void setBELightSceneTitle(final TextView beLightSceneTitle) {
        this.mBESceneTextView = beLightSceneTitle;
    }

    public TextView getBESceneTextView() {
        return mBESceneTextView;
    }
}
