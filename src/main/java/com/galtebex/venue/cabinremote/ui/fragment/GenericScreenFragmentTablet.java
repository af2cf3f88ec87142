/*
 * Shows a tablet screen for one generic node: a side list of that node's screens beside the
 * content of the screen that is open. The node comes from setGenericNode or from saved state, and
 * onCreate copies its colors into mColorSetting. onCreateView looks up the node's screen set in
 * CabinDesk by label and marks it active. prepareView then renders whatever set CabinDesk holds as
 * active, so that shared state is what links the two. The "showTemp" argument decides whether the
 * screen labeled TEMPERATURE or the first screen opens at start.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.GenericScreenNavAdapter;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.squareup.otto.Subscribe;

public class GenericScreenFragmentTablet extends BaseFragmentImpl {
    /**
     * Bundle key under which onSaveInstanceState stores mGenericNode and onCreate reads it back.
     */
    private static final String KEY_GENERIC_NODE = "GenericNode";
    protected ListView genericScreenListView;
    protected View mRootView;
    protected GenericNodeType mGenericNode;

    public GenericScreenFragmentTablet() {
    }

    /**
     * The arguments carry "title" and "context" but no "showTemp" key, so renderScreen opens the
     * first screen. The node is not in the arguments and must be supplied through setGenericNode.
     */
    public static GenericScreenFragmentTablet newInst(String label, String context) {
        GenericScreenFragmentTablet pane = new GenericScreenFragmentTablet();

        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);

        return pane;
    }

    /**
     * The flag is stored as the string "true" or "false", which renderScreen compares
     * case-insensitively to decide whether to open the TEMPERATURE screen.
     */
    public static GenericScreenFragmentTablet newInst(String label, String context, boolean isforTemperature) {
        GenericScreenFragmentTablet pane = new GenericScreenFragmentTablet();

        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        args.putString("showTemp", String.valueOf(isforTemperature));
        pane.setArguments(args);

        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the node is read back from saved state. On a first creation
        // mGenericNode must already have been set through setGenericNode, since every color below
        // is read from it.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey(KEY_GENERIC_NODE))) {
            mGenericNode = (GenericNodeType) savedInstanceState.get(KEY_GENERIC_NODE);
        }

        // A new ColorSetting is built on each creation and copies eight colors from the node;
        // onCreateView, renderScreen and updateStyle read them later.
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

    public boolean fromGenericScreenNode() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_generic_screen_tablet, container, false);
        mRootView.addOnLayoutChangeListener(this);
        mRootView.setBackgroundColor(mColorSetting.getMenuBgColor());

        // The node's label is the lookup key. The set is marked active before updateFragmentView
        // runs, because prepareView reads the active set rather than this node.
        GenericScreenNodes gs = CabinDesk.getInst().getGenericNodesList().get(mGenericNode.getLabel());
        CabinDesk.getInst().getGenericNodesList().setActiveGenericNodes(gs);

        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires GenericNodeType to be Serializable; onCreate casts the stored
        // value back.
        outState.putSerializable(KEY_GENERIC_NODE, mGenericNode);
    }

    @Override
    public void prepareView(View view) {
        renderScreen(view, CabinDesk.getInst().getGenericNodesList().getActiveGenericNodes());
    }

    /**
     * A null or empty set renders nothing. Otherwise one adapter serves as both the list data and
     * the click listener, and the chosen screen opens through genericPanelContinueDialog before
     * the list is wired.
     */
    private void renderScreen(View view, GenericScreenNodes gs) {

        GenericScreenNavAdapter genericScreenNavAdapter = new GenericScreenNavAdapter(this, gs, false);

        if ((gs != null) && (gs.size() > 0)) {
            genericScreenListView = (ListView) view.findViewById(R.id.generic_screen_list);

                //get screen labeled TEMP and set it as default
                if(getArguments().get("showTemp") != null && getArguments().get("showTemp").toString().toLowerCase().equals("true")) {
                    // Any "showTemp" value other than "true" takes the default path below and
                    // opens the first screen.

                        int position = 0;

                        // Each NodeKey is cast to GenericScreenBase, so the set must hold only
                        // that type. position counts entries in iteration order so that the
                        // match's index can go to performItemClick; with HOME, LIGHTS, TEMPERATURE
                        // the match is at position 2.
                        for (NodeKey n : (gs.get())) {
                            GenericScreenBase gsb = (GenericScreenBase) n;
                            if (gsb.getGenericScreen().getLabel().equalsIgnoreCase("TEMPERATURE")) {
                                genericScreenNavAdapter.genericPanelContinueDialog(gsb.getText(), gsb);

                                // A single screen needs no navigation, so the list is collapsed to
                                // zero width and gets no adapter.
                                if (gs.size() == 1) {
                                    //hide the list
                                    RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) genericScreenListView.getLayoutParams();
                                    listLayoutParams.width = 0;
                                    genericScreenListView.setLayoutParams(listLayoutParams);
                                    return;
                                }

                                genericScreenListView.setAdapter(genericScreenNavAdapter);
                                genericScreenListView.setOnItemClickListener(genericScreenNavAdapter);
                                genericScreenListView.setBackgroundColor(mColorSetting.getMenuBgColor());
                                genericScreenListView.setDivider(new ColorDrawable(mColorSetting.getMenuBgColor()));
                                genericScreenListView.setDividerHeight(1);

                                // Simulates a click on the matching row, which routes through the
                                // adapter set as item click listener just above. It must come
                                // after setAdapter so that the row and its id exist.
                                genericScreenListView.performItemClick(genericScreenListView, position, genericScreenListView.getItemIdAtPosition(position));
                                return;
                            }
                            position++;
                        }
                        // Reached only when no label equals TEMPERATURE, ignoring case. In that
                        // case no screen opens and the list gets no adapter.
                        return;
                } else {

                // Without "showTemp" set to "true", the first screen opens by default.
                GenericScreenBase gsb = gs.get(0);
                // Opens entry 0 directly; unlike the TEMPERATURE path, no row click is simulated.
                genericScreenNavAdapter.genericPanelContinueDialog(gsb.getText(), gsb);

                if (gs.size() == 1) {
                    //hide the list
                    RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) genericScreenListView.getLayoutParams();
                    listLayoutParams.width = 0;
                    genericScreenListView.setLayoutParams(listLayoutParams);
                    return;
                }

                genericScreenListView.setAdapter(genericScreenNavAdapter);
                genericScreenListView.setOnItemClickListener(genericScreenNavAdapter);
                genericScreenListView.setBackgroundColor(mColorSetting.getMenuBgColor());
                genericScreenListView.setDivider(new ColorDrawable(mColorSetting.getMenuBgColor()));
                genericScreenListView.setDividerHeight(1);
                }
        }
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        RelativeLayout contentContainer = (RelativeLayout) parentView
                .findViewById(R.id.generic_screen_content_container);

        // The outer view takes the platform light background, while the content container takes
        // the node's menu background.
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        contentContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    public GenericNodeType getGenericNode() {
        return mGenericNode;
    }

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
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {

        // Pairs with the listener added in onCreateView and again in onResume.
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }
}
