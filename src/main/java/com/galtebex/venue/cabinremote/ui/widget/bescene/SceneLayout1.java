/*
 * Shows the scene list with an edit toggle and keeps it in step with status from the cabin.
 * setControlMessageSender and setColorSetting must run before attachWidgetInfo, which builds the
 * adapter from the sender and the colour setting and wires it to the list as both adapter and row
 * click handler. Status for this instance either refills the adapter with the sorted list or sets
 * its selected id. mSceneItems keeps the last sorted list so that a later selection index can be
 * turned into a scene id.
 */
package com.galtebex.venue.cabinremote.ui.widget.bescene;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Scene widget (type 37) that the BE_SCENE node opens: the scene list of SceneListAdapter with an
 * edit button. A row tap selects the scene (control 321); in edit mode a tap opens the renaming
 * editor on the editable rows, and saving sends "id:name" (control 327). Status 320 carries the
 * scene list, 316 the 1-based index of the selected scene in id order (as the node reads it).
 */
public class SceneLayout1 extends LinearLayout implements ActionAwareWidget, View.OnClickListener {

    private ListView mListView;
    private Button mEditButton;
    private SceneListAdapter mAdapter;
    private ActionMessageSender mMessageSender;
    private WidgetInfo mWidgetInfo;
    private ColorSetting mColorSetting;
    private boolean mEditMode;
    /**
     * Starts empty, so a selection that arrives before any list is dropped by the range check.
     */
    private List<SceneItem> mSceneItems = new ArrayList<>();

    public SceneLayout1(Context context) {
        super(context);
        init();
    }

    public SceneLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bescene_layout1, this, true);
        mListView = (ListView) findViewById(R.id.list_scene);
        mEditButton = (Button) findViewById(R.id.bt_scene_edit);
        mEditButton.setOnClickListener(this);
    }

    /** The edit button, and the keyboard's done action, switch between select and edit mode. */
    @Override
    public void onClick(View v) {
        mEditMode = !mEditMode;
        mEditButton.setText(mEditMode ? R.string.scene_edit_done : R.string.scene_edit);
        // Needs attachWidgetInfo to have run, since the adapter is created there.
        mAdapter.setEditMode(mEditMode, this);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Status for other widget types, or for other instances of this widget, is ignored;
        // mWidgetInfo must already be attached.
        if (!"37".equals(event.response.getWidgetTypeId())
                || mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()) {
            return;
        }
        if (event.response.getControlIdInt() == 320) {
            Collection<SceneItem> items = new Gson().fromJson(event.response.getValue(),
                    new TypeToken<Collection<SceneItem>>() {
                    }.getType());
            // Gson yields null for an empty value, and then the list already shown stays.
            if (items != null) {
                mSceneItems = new ArrayList<>(items);
                // Sorting in SceneItem's id order makes list positions match the 1-based index of
                // control 316: ids "10" and "2" sort as 2, then 10.
                Collections.sort(mSceneItems);
                mAdapter.setListItem(mSceneItems);
            }
        } else if (event.response.getControlIdInt() == 316) {
            try {
                int index = Integer.parseInt(event.response.getValue());
                // With three scenes, a value of "2" selects the second scene in id order; 0, 4 or
                // a negative value leaves the selection as it was.
                if (index >= 1 && index <= mSceneItems.size()) {
                    mAdapter.setCurrentSelectedId(mSceneItems.get(index - 1).getID());
                }
            } catch (NumberFormatException e) {
                // not a scene index: the selection stays
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // The adapter is built with whatever sender is set at this moment, so
        // setControlMessageSender has to come first.
        mAdapter = new SceneListAdapter(getContext(), mMessageSender, widgetInfo);
        mAdapter.setColorSetting(mColorSetting);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        // mColorSetting must already be set here; the divider uses its foreground colour, one
        // pixel high.
        mListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
        mListView.setDividerHeight(1);
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        // Only the background and the button text colour change here; the divider colour is read
        // from this setting in attachWidgetInfo.
        setBackgroundColor(colorSetting.getMenuBgColor());
        mEditButton.setTextColor(colorSetting.getFgColor());
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
