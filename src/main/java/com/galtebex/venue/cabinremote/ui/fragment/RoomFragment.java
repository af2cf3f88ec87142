/*
 * Shows the rooms of a presets-edit node in a single grid. The caller sets the node before
 * onCreate, which builds the colour setting from it. prepareView looks up the node's room list by
 * label in CabinDesk's presets-edit key list and marks it active. It then fills one grid with a
 * cell for each room. A static field keeps the instance from the latest newInst, so later
 * presets-edit screens can reach it through getInst.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.NodeViewAdapter;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.RoomNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.squareup.otto.Subscribe;

/**
 * First presets-edit screen: the rooms of the presets-edit node; a room opens its preset types.
 * The following presets-edit screens take their colours from the node held here (getInst).
 */
public class RoomFragment extends BaseFragmentImpl implements ActionMessageSender {

    /**
     * Replaced on each newInst call; getInst returns it.
     */
    private static RoomFragment fragment;
    private View mRootView;
    private ScrollView mScroller;
    private PresetsEditNodeType mPresetsEditNodeType;

    public static RoomFragment newInst(String title, String context) {
        fragment = new RoomFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The instance made by the latest newInst call, or null before the first.
     */
    public static RoomFragment getInst() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setPresetsEditNodeType must have been called by now, because each colour is read from
        // that node.
        super.onCreate(savedInstanceState);
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mPresetsEditNodeType.getBgColor());
        mColorSetting.setFgColor(mPresetsEditNodeType.getFgColor());
        mColorSetting.setMenuActiveColor(mPresetsEditNodeType.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mPresetsEditNodeType.getMenuBgColor());
        mColorSetting.setTfColor(mPresetsEditNodeType.getTfColor());
        mColorSetting.setTbColor(mPresetsEditNodeType.getTbColor());
        mColorSetting.setMenuWarningColor(mPresetsEditNodeType.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mPresetsEditNodeType.getMenuDisabledColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_entmentscreen, container, false);
        mRootView.addOnLayoutChangeListener(this);
        // Set before the view is filled, so the base fragment's showCabinPresets setting is off
        // for this screen.
        showCabinPresets = false;
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View rootView) {
        mScroller = (ScrollView) rootView.findViewById(R.id.scroller);
        // The entry under the node's label must be a RoomNodeList; any other type throws
        // ClassCastException here.
        final RoomNodeList rooms = (RoomNodeList) CabinDesk.getInst().getPresetsEditKeyList().get(mPresetsEditNodeType.getLabel());
        // The active list is set before the null check, so an unknown label makes null the active
        // list and leaves the container empty.
        CabinDesk.getInst().getPresetsEditKeyList().setActiveNodeList(rooms);
        if (rooms == null) {
            return;
        }
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ent_container);
        // The inflated button is only measured, to give the grid its column width.
        View prototype = mInflater.inflate(R.layout.button_output_layout, null);
        RelativeLayout gridContainer = createExGridView();
        ExGridView grid = getExGridView();
        grid.setExpanded(true);
        // Unlike the zone grids of the output screen, the rooms share one grid with no header; the
        // adapter reads the room list on every call.
        grid.setAdapter(new NodeViewAdapter(this) {
            @Override
            protected AbstractNode getNode(int position) {
                return rooms.get(position);
            }

            @Override
            public int getCount() {
                return rooms.size();
            }
        });
        grid.setColumnWidth(getViewWidth(prototype));
        container.addView(gridContainer);
    }

    @Override
    public void updateStyle(View rootView) {
        super.updateStyle(rootView);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        // mScroller is found in prepareView, so this styling assumes the view has been prepared.
        mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // Forwards a control to the cabin proxy with the button status reduced to its value.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {
        super.onCabinStatusEvent(event);
    }

    public PresetsEditNodeType getPresetsEditNodeType() {
        return mPresetsEditNodeType;
    }

    public void setPresetsEditNodeType(PresetsEditNodeType presetsEditNodeType) {
        mPresetsEditNodeType = presetsEditNodeType;
    }
}
