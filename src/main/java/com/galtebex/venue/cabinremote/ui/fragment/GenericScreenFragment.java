/*
 * Shows one list row per screen of the active generic node's screen set; tapping a row opens that
 * screen's content. onCreate builds the colour setting from the node, restoring the node from
 * saved state when there is one. onCreateView looks up the node's screen set by label and marks it
 * active in CabinDesk. prepareView reads that active set and chooses between an entertainment
 * adapter and a screen navigation adapter. hasOnlyOutputs makes that choice by checking each
 * screen's first panel.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.adapter.GenericNodeEntertainmentAdapter;
import com.galtebex.venue.cabinremote.ui.adapter.GenericScreenNavAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.squareup.otto.Subscribe;

/**
 * Phone screen of a generic node: one row per screen of the node; a row opens the screen's
 * widgets (its panels by zone, its LOPA, or for entertainment outputs their buttons). setGenericNode must be called before onCreate, unless saved state restores it.
 */
public class GenericScreenFragment extends BaseFragmentImpl {
    /**
     * Bundle key that onSaveInstanceState writes the node under and onCreate reads it back from.
     */
    private static final String KEY_GENERIC_NODE = "GenericNode";
    protected View mRootView;
    protected GenericNodeType mGenericNode;

    public static GenericScreenFragment newInst(String label, String context) {
        return setArgs(new GenericScreenFragment(), label, context);
    }

    protected static <T extends BaseFragmentImpl> T setArgs(T pane, String label, String context) {
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A node in saved state replaces any node passed to setGenericNode, so a recreated
        // fragment keeps its own node.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey(KEY_GENERIC_NODE))) {
            mGenericNode = (GenericNodeType) savedInstanceState.get(KEY_GENERIC_NODE);
        }
        // Each colour comes from the node, so mGenericNode must be non-null by this line.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mGenericNode.getBgColor());
        mColorSetting.setFgColor(mGenericNode.getFgColor());
        mColorSetting.setMenuActiveColor(mGenericNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mGenericNode.getMenuBgColor());
        mColorSetting.setTfColor(mGenericNode.getTfColor());
        mColorSetting.setTbColor(mGenericNode.getTbColor());
        mColorSetting.setMenuWarningColor(mGenericNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mGenericNode.getMenuDisabledColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_settings, container, false);
        mRootView.addOnLayoutChangeListener(this);
        // The screen set is found by the node's label; if no set has that label, null becomes the
        // active set and prepareView leaves the pane empty.
        GenericScreenNodes gs = CabinDesk.getInst().getGenericNodesList().get(mGenericNode.getLabel());
        CabinDesk.getInst().getGenericNodesList().setActiveGenericNodes(gs);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable needs GenericNodeType to be Serializable; onCreate reads the node back
        // under the same key.
        outState.putSerializable(KEY_GENERIC_NODE, mGenericNode);
    }

    @Override
    public void prepareView(View view) {
        // Reads back the set that onCreateView marked active instead of looking it up by label
        // again.
        GenericScreenNodes gs = CabinDesk.getInst().getGenericNodesList().getActiveGenericNodes();
        if (gs == null) {
            return;
        }
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);
        ListView lv = createListView();
        // Screens of entertainment outputs open as output buttons; any other screen opens its
        // panels (or LOPA) full screen.
        if (hasOnlyOutputs(gs)) {
            // Each adapter also serves as the list's item click listener, so rows and taps are
            // handled in one place.
            GenericNodeEntertainmentAdapter adapter = new GenericNodeEntertainmentAdapter(this, gs);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(adapter);
        } else {
            GenericScreenNavAdapter adapter = new GenericScreenNavAdapter(this, gs, true);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(adapter);
        }
        pane.addView(lv);
    }

    /**
     * True when every widget of the screens' first panels is an entertainment output (the node
     * factory builds a dedicated output node for it).
     */
    private boolean hasOnlyOutputs(GenericScreenNodes gs) {
        // Example: two screens whose first panels each hold one output widget give true; an empty
        // set gives false, since any stays false; a screen with no panels gives false at once.
        WidgetManager widgetManager = mConfigManager.getWidgetManager();
        boolean any = false;
        for (int i = 0; i < gs.size(); i++) {
            GenericScreenType screen = gs.get(i).getGenericScreen();
            // Only the first panel of each screen is checked; a missing or empty panel list means
            // the screen is not outputs-only.
            if (screen.getPanel() == null || screen.getPanel().isEmpty()) {
                return false;
            }
            for (WidgetViewType viewType : screen.getPanel().get(0).getView()) {
                WidgetInfo info = widgetManager.getWidgetInfo(viewType.getWidgetRef());
                // An output builds into a subclass of EntertainmentNode. A widget with no info, or
                // one that builds into a plain EntertainmentNode, stops the check with false.
                if (info == null || NodeFactory.buildEntNode(info, viewType.getLayoutRef(), BackType.POPOVER).getClass() == EntertainmentNode.class) {
                    return false;
                }
                // Set only after a widget passes, so screens whose first panel has no views cannot
                // make the result true alone.
                any = true;
            }
        }
        return any;
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        LinearLayout container = (LinearLayout) parentView.findViewById(R.id.settings_screen_container);
        // The root gets the system light background and the list container gets the node's menu
        // background colour.
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        container.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    public GenericNodeType getGenericNode() {
        return mGenericNode;
    }

    /**
     * Must be called before onCreate unless saved state holds a node, because onCreate
     * dereferences the node.
     */
    public void setGenericNode(GenericNodeType node) {
        mGenericNode = node;
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the layout listener is removed while the fragment is paused.
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }
}
