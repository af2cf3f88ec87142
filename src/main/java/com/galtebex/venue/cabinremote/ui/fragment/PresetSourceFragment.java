/*
 * Shows one room's preset sources as zone tabs, each over a grid of source buttons. It opens a
 * source as a popover or as a sliding fragment, badges the sources the user has edited, and sends
 * save, restore and modified control messages for the room widget through the cabin proxy.
 * onCreate takes colors from RoomFragment's presets-edit node. onCreateView builds a list key from
 * PresetTypeFragment and PresetViewFragment state, makes that list the active node list in
 * CabinDesk and sends control 360. Most later methods read the node list back from CabinDesk. Otto
 * status events then hide the spinner, clear badges and show the matching confirmation, steered by
 * the saveSent and restoreSent flags and the edited-node list.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.PresetSourceAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETSOURCE;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.PresetSourceProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ActionMessageSender lets popover widgets send their control messages back through
 * onReceive, which forwards them to the cabin proxy.
 */
public class PresetSourceFragment extends BaseFragmentImpl implements ActionMessageSender {

    /**
     * In SELECTION mode renderPresetSourceNodeList hides the footer, the back arrow and the
     * top-right action bar; any other mode leaves them visible, and so does null when no mode was
     * ever set.
     */
    public enum LaunchMode {
        SELECTION, CLICK
    }

    ;

    /**
     * Set by getHeaderTitle from the third control's id and kept between calls, so a widget whose
     * control list is null or empty reuses the previous id, starting at 0.
     */
    private int mControlId;
    /**
     * Data-map items of the control chosen in getHeaderTitle; the header title is the value of the
     * second item.
     */
    private List<DataMapType.ItemList.Item> items;

    public static final String TAG = PresetSourceFragment.class
            .getSimpleName();
    private static String mViewName;

    private View mRootView = null;
    /**
     * Holds the instance most recently built by newInst and is returned by getInst; each newInst
     * call replaces it.
     */
    private static PresetSourceFragment fragment;
    private static String KEY_PRESETSEDIT_NODE = "PresetsEditNode";
    /**
     * The launch mode is written under this key in onSaveInstanceState and read back in onCreate.
     */
    private static String KEY_LAUNCH_MODE = "LaunchMode";
    private PresetsEditNodeType mPresetsEditNodeType = null;

    /**
     * Defaults until the setters run. The view key is sent as the value of control 360, and the
     * view label becomes the last part of the node-list lookup key in onCreateView.
     */
    private String mPresetViewNodeKey = "sleeping boarding";
    private String mPresetViewNodeLabel = "sleeping boarding";
    private String mPresetSourceNodeLabel = "light layouts";

    /**
     * Nodes the user has edited since the last save or restore; it drives the grid badges.
     * setBadge adds without checking, so the same node can appear more than once.
     */
    private ArrayList<PresetSourceNode> selButtonArr = new ArrayList<>();

    /**
     * Raised by setBadge and consumed by PopUpDismissHandler, which sends a single 361 "modified"
     * message when the popover closes and then lowers it.
     */
    private boolean sendModified = false;

    private WidgetInfo roomWidgetInfo = null;
    private String Tag = "PRESETSEDIT";
    private ProgressBar spinner;

    /**
     * Zone name to grid; the tab click handler in addListeners shows the grid whose localized zone
     * name matches the clicked tab and hides the rest.
     */
    private Map<String, GridView> mGridViews = null;
    /**
     * Insertion order follows the order in which zones are first met while rendering, so
     * notifyAdapters walks the grids in tab order.
     */
    private final LinkedHashMap<String, PresetSourceAdapter> mAdapterMap = new LinkedHashMap<>();
    private TabControl mTabControl;
    private ScrollView mScroller;
    private LaunchMode mCurrentMode;

    /**
     * These two flags record which action the user last confirmed, so the response handler shows
     * only the matching confirmation dialog. Answering No in either dialog clears both.
     */
    private boolean restoreSent = false;
    private boolean saveSent = false;

    /**
     * The title goes into the arguments for the action bar and is also kept statically. The new
     * instance becomes the one getInst returns.
     */
    public static PresetSourceFragment newInst(String title, String context) {
        fragment = new PresetSourceFragment();

        mViewName = title;

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);

        fragment.setArguments(args);
        return fragment;
    }

    public static PresetSourceFragment getInst() {
        return fragment;
    }

    protected PresetSourceProcessor mPresetSourceProcessor;

    /**
     * The node type read from the bundle is overwritten right away by RoomFragment's current node,
     * so RoomFragment.getInst() must hold a node before this fragment is created. Only the launch
     * mode truly survives recreation.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (null != bundle) {
            if (bundle.containsKey(KEY_PRESETSEDIT_NODE)) {
                mPresetsEditNodeType = (PresetsEditNodeType) bundle.get(KEY_PRESETSEDIT_NODE);
            }
            if (bundle.containsKey(KEY_LAUNCH_MODE)) {
                mCurrentMode = (LaunchMode) bundle.get(KEY_LAUNCH_MODE);
            }
        }

        mPresetsEditNodeType = RoomFragment.getInst().getPresetsEditNodeType();
        mColorSetting = ColorSetting.newIntance();

        // These colors feed the tab control, the popovers and the node backgrounds that
        // processVisibilty repaints.
        mColorSetting.setBgColor(mPresetsEditNodeType.getBgColor());
        mColorSetting.setFgColor(mPresetsEditNodeType.getFgColor());
        mColorSetting.setMenuActiveColor(mPresetsEditNodeType.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mPresetsEditNodeType.getMenuBgColor());

        mColorSetting.setTfColor(mPresetsEditNodeType.getTfColor());
        mColorSetting.setTbColor(mPresetsEditNodeType.getTbColor());

        mColorSetting.setMenuWarningColor(mPresetsEditNodeType.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mPresetsEditNodeType.getMenuDisabledColor());

        // Receives every status event in onStatusMessageArrived before the visibility pass.
        mPresetSourceProcessor = new PresetSourceProcessor();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached root view that is still attached is detached and dropped so that it is rebuilt.
        // A cached view without a parent is reused as it is, which skips the whole build block.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeAllViews();
            mRootView = null;
        }
        if (mRootView == null) {
            mInflater = inflater;

            mRootView = mInflater.inflate(R.layout.fragment_presetsedit, container, false);
            spinner = (ProgressBar) mRootView.findViewById(R.id.progress_bar);

            mGridViews = new HashMap<>();
            // Inflated without a parent; renderPresetSourceNodeList later adds it as the first
            // child of the presets container.
            mTabControl = (TabControl) inflater.inflate(R.layout.tab_control, null);

            // PresetTypeFragment and PresetViewFragment must already hold instances, since their
            // static getInst results are dereferenced directly.
            String roomNodeKey = PresetTypeFragment.getInst().getRoomNodeKey();
            String roomWidget = PresetTypeFragment.getInst().getRoomWidgetRef();

            String presetType = PresetViewFragment.getInst().getPresetTypeNodeLabel();
            String presetView = getPresetViewNodeKey();

            // The parts are joined with no separator. For example, room key R1, preset type Lights
            // and view label "sleeping boarding" give "R1Lightssleeping boarding".
            String presetsListKey = roomNodeKey + presetType + getPresetViewNodeLabel();

            PresetSourceNodeList presetsArr = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().get(presetsListKey);
            // From here on, rendering, badges, visibility and widget registration all read this
            // list back through getActiveNodeList rather than a local copy.
            CabinDesk.getInst().getPresetsEditKeyList().setActiveNodeList(presetsArr);

            mRootView.addOnLayoutChangeListener(this);

            showCabinPresets = false;
            updateFragmentView(mRootView);
            popUpVisibleHandler = new PopUpVisibleHandler();
            popUpDismissHandler = new PopUpDismissHandler();

            roomWidgetInfo = mConfigManager.getWidgetManager().getWidgetInfo(roomWidget);
            // Control 360 on the room widget carries the current preset view key as its value,
            // with the value of ButtonStatus.NONE as the button status.
            onReceive(roomWidgetInfo, 360, presetView, ButtonStatus.NONE);

            selectedBtn = null;

            updateActionBarTitle(mRootView, roomNodeKey + " - " + getArguments().get("title"));
            // addListeners wires only the tab buttons that exist at call time, so the zone tabs
            // must already be added by this point.
            addListeners(mTabControl);
        }

        // Runs for both a rebuilt and a reused root view, so the grids redraw from the nodes'
        // current state.
        notifyAdapters();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the launch mode is saved; onCreate takes the presets-edit node from RoomFragment
        // again on recreation.
        outState.putSerializable(KEY_LAUNCH_MODE, mCurrentMode);
    }

    /**
     * Renders the zone grids, caches the scroller and wires the save and restore buttons, each
     * behind a confirmation dialog. The save button starts hidden and is shown by setBadge once
     * something is edited.
     */
    @Override
    public void prepareView(View view) {

        renderPresetSourceNodeList(view, (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList());
        populateView();

        mSaveClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(R.string.editpresets_save_confirm_title);
                builder.setMessage(R.string.editpresets_save_message);
                // The confirming action sits in the negative slot, which carries the Yes label,
                // while the positive slot carries No.
                builder.setNegativeButton(R.string.editpresets_Yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        restoreSent = false;
                        saveSent = true;
                        // Control 362 with value "save" is sent whether or not anything was
                        // edited. The spinner and badges appear only when the edited list is
                        // non-empty, and a 362 or 384 response of true hides the spinner again.
                        mCabinProxy.control(roomWidgetInfo, 362, "save", null);

                        if (!selButtonArr.isEmpty()){
                            spinner.setVisibility(View.VISIBLE);
                            showBadge();

                            Log.error(Tag, "SAVE SENT !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        }

                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(R.string.editpresets_No, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        restoreSent = false;
                        saveSent = false;
                        dialog.cancel();
                    }
                });
                builder.setCancelable(false);
                // Remember, create doesn't show the dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };

        showSaveAtTopRightPosition(view, mSaveClickListener);
        toggleSaveAtTopRightPosition(view, false);

        mRestoreClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(R.string.editpresets_restore_confirm_title);
                builder.setMessage(R.string.editpresets_restore_message);
                builder.setNegativeButton(R.string.editpresets_Yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        restoreSent = true;
                        saveSent = false;
                        // Control 363 with value "restore" is sent, and the spinner always shows
                        // until a 363 or 385 response of true arrives.
                        mCabinProxy.control(roomWidgetInfo, 363, "restore", null);
                        spinner.setVisibility(View.VISIBLE);

                        Log.error(Tag, "RESTORE SENT !!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                        // Badges and the edited list are cleared at once, without waiting for the
                        // response, because a restore throws the edits away anyway.
                        if (!selButtonArr.isEmpty()){
                            clearBadge();
                            selButtonArr.removeAll(selButtonArr);
                        }

                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(R.string.editpresets_No, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        restoreSent = false;
                        saveSent = false;
                        dialog.cancel();
                    }
                });
                builder.setCancelable(false);
                // Remember, create doesn't show the dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };

        showRestoreAtBottomRightPosition(view, mRestoreClickListener);
    }

    /**
     * updateStyle paints mScroller, so this must run before any style update.
     */
    private void populateView() {
        mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);

    }

    /**
     * Builds a list of the nodes whose widget zones string equals zoneName exactly. Every node
     * must be a Button_PRESETSOURCE or the cast throws. With zones Fwd, Aft, Fwd, the name Fwd
     * yields the first and third nodes.
     */
    private PresetSourceNodeList returnZoneControls(String zoneName, PresetSourceNodeList presetsArr) {

        WidgetInfo wInfo;
        PresetSourceNodeList nodeList = new PresetSourceNodeList();

        for (NodeKey nodeKey : presetsArr.get()) {
            wInfo = ((Button_PRESETSOURCE) nodeKey).getWidgetInfo();

            if (wInfo.getZones().equals(zoneName)) {
                nodeList.addPresetSourceNode(nodeKey);
            }
        }
        return nodeList;
    }

    /**
     * Makes one tab and one grid for each distinct zones string, in the order zones first appear.
     * Nodes with zones Fwd, Aft, Fwd give two tabs, Fwd then Aft, and each grid's adapter holds
     * only that zone's nodes.
     */
    private void renderPresetSourceNodeList(View view, PresetSourceNodeList presetsArr) {

        LinearLayout container = (LinearLayout) view.findViewById(R.id.presetsedit_container);
        // This layout is inflated only so that its width can set the grid column width; it is
        // never added to the view tree.
        View buttonLayout = mInflater.inflate(R.layout.button_output_layout, null);

        String zoneStr;
        container.addView(mTabControl);

        List<String> aList = new ArrayList<>();
        for (NodeKey nodeKey : presetsArr.get()) {

            zoneStr = ((Button_PRESETSOURCE) nodeKey).getWidgetInfo().getZones();
            if (!aList.contains(zoneStr)) {

                aList.add(zoneStr);
                mTabControl.addButton(zoneStr);

                RelativeLayout gridViewContainer = createExGridView();
                ExGridView gridView = getExGridView();

                gridView.setExpanded(true);

                PresetSourceAdapter pcAdapter = new PresetSourceAdapter(this, returnZoneControls(zoneStr, presetsArr));
                gridView.setAdapter(pcAdapter);
                mAdapterMap.put(zoneStr, pcAdapter);

                gridView.setColumnWidth(getViewWidth(buttonLayout));
                mGridViews.put(zoneStr, gridView);

                container.addView(gridViewContainer);

            }
        }

        // drawView runs after every zone button is added, so the tabs are drawn with their final
        // set and colors.
        mTabControl.setColorSetting(mColorSetting);
        mTabControl.drawView();
        if (getCurrentMode() == LaunchMode.SELECTION) {
            view.findViewById(R.id.footer_container).setVisibility(View.GONE);
            view.findViewById(R.id.iv_actionbar_back).setVisibility(View.GONE);
            view.findViewById(R.id.actionbar_top_right).setVisibility(View.GONE);
        }
        // Applies the current visibility statuses straight away instead of waiting for the next
        // visibility event.
        processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
    }

    /**
     * Each tab shows the grid whose zone name, once localized, equals the tab's text, and hides
     * the others; two zones that localize to the same text would both show. With no tabs the loop
     * does nothing.
     */
    private void addListeners(TabControl tabControl) {
        RadioButton button;
        int count = mTabControl.getChildCount();
        for (int ix = 0; ix < count; ix++) {
            button = (RadioButton) mTabControl.getChildAt(ix);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton btn = (RadioButton) view;
                    for (Map.Entry<String, GridView> entry : mGridViews.entrySet()) {
                        if (btn.getText().equals(Localization.localize(entry.getKey()))) {
                            entry.getValue().setVisibility(View.VISIBLE);
                        } else {
                            entry.getValue().setVisibility(View.GONE);
                        }
                    }
                }
            });
            // With a single tab child, the tab button is hidden and the only grid is shown
            // without a tab bar.
            if (count < 2) {
                button.setVisibility(View.GONE);
            }
        }
        // With two or more tabs, clicking the first one makes only the first zone's grid visible
        // at start; a single tab gets no click, so its grid keeps its default visibility.
        if (count > 1) {
            mTabControl.getChildAt(0).performClick();
        }
    }

    /**
     * Refreshes every zone grid so badge, background and visibility changes made on the node views
     * are redrawn.
     */
    private void notifyAdapters() {
        for (String key : mAdapterMap.keySet()) {
            mAdapterMap.get(key).notifyDataSetChanged();
        }
    }

    protected PopOverView popOverView;
    protected ActionAwareWidget actionAwareView;
    private PresetSourceNode selectedBtn;

    /**
     * Records the node as the selection that a later setBadge will mark, then opens it by the
     * button's back type; any back type other than POPOVER or SLIDE opens nothing. clickedView
     * must be a NodeBaseView.
     */
    public void showView(View clickedView, PresetSourceNode pressetsNode) {
        NodeBaseView baseButton = (NodeBaseView) clickedView;
        BackType backType = baseButton.getBackType();
        selectedBtn = pressetsNode;

        switch (backType) {
            case POPOVER:
                handlePopOver(baseButton, pressetsNode);
                break;
            case SLIDE:
                handleSlide(pressetsNode);
                break;
        }
    }

    protected PopUpVisibleHandler popUpVisibleHandler;
    protected PopUpDismissHandler popUpDismissHandler;

    protected View.OnClickListener mRestoreClickListener;
    protected View.OnClickListener mSaveClickListener;

    /**
     * Type id 103 picks the PRESETSOURCE popup layout and every other id picks LIGHT; the key
     * combines the node's layout ref, the POPUP location and that type. If the factory returns
     * null, no popover is shown.
     */
    public void handlePopOver(NodeBaseView baseButton, PresetSourceNode presetSourceNode) {
        String layoutRef = presetSourceNode.getPresetSourceType().getLayoutRef();
        WidgetInfo widgetInfo = presetSourceNode.getWidgetInfo();

        String widgetType = widgetInfo.getTypeIdInt() == 103 ? "PRESETSOURCE" : "LIGHT";
        String uiKey = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetType);

        popOverView = new PopOverView(getBaseActivity(), mColorSetting, popUpDismissHandler);

        actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), uiKey);
        if (actionAwareView != null) {
            actionAwareView.setControlMessageSender(this);
            // The dismiss handler gets the widget so it can unregister it on close, pairing with
            // the visible handler, which registers it once shown.
            popUpDismissHandler.setWidgetInfo(presetSourceNode.getWidgetInfo());

            popOverView.setActionAwareWidget(actionAwareView);

            actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);

            if (widgetType.equalsIgnoreCase("CONFIRMATION")) {
                popOverView.setHeader(widgetInfo.getImg(), getHeaderTitle(widgetInfo));
            } else {
                String title = presetSourceNode.getPresetSourceType().getLabel();
                // The header reads as the room key, ": " and the source label; for room R1 and
                // label Reading it is "R1: Reading".
                popOverView.setHeader(widgetInfo.getImg(), PresetTypeFragment.getInst().getRoomNodeKey() + ": " + title);
            }
            popOverView.setView(actionAwareView.getWidgetView());
            popUpVisibleHandler.setWidgetInfo(widgetInfo);
            if (presetSourceNode != null) {
                presetSourceNode.setPopoverView(popOverView);
            }

            // The popover is anchored to the button's icon background, and popUpVisibleHandler
            // runs once it is visible.
            popOverView.showView(baseButton.getIconBackground(), popUpVisibleHandler);
        }

    }

    /**
     * Type ids "14" and "3" open a WidgetExtraFragment, and every other id opens a WidgetFragment
     * that also holds the node. Both receive the widget id, the layout ref as instance id and the
     * color setting, and replace the home container with a left-right animation.
     */
    public void handleSlide(PresetSourceNode presetSourceNode) {
        Bundle bundle = new Bundle();
        String type = presetSourceNode.getWidgetInfo().getTypeId();
        bundle.putString("widgetId", presetSourceNode.getWidgetInfo().getId());
        bundle.putString("instanceId", presetSourceNode.getPresetSourceType().getLayoutRef());
        bundle.putParcelable("colorSetting", mColorSetting);

        BaseFragmentImpl fragment = null;

        if (type.equals("14") || type.equals("3")) {
            fragment = new WidgetExtraFragment();
        } else {
            fragment = new WidgetFragment();
            ((WidgetFragment) fragment).setPresetSourceNode(presetSourceNode);
        }

        fragment.setArguments(bundle);
        if (null != fragment) {
            getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, AnimationType.LEFT_RIGHT);
        }
    }

    public void setSelectedBtn(PresetSourceNode presetSourceNode) {
        selectedBtn = presetSourceNode;
    }

    /**
     * Adds the current selection to the edited list, arms the modified message for the next
     * popover dismissal and shows the save button. With no selection, null is added, and showBadge
     * catches and logs the resulting exception.
     */
    public void setBadge() {
        selButtonArr.add(selectedBtn);

        sendModified = true;
        showBadge();
        toggleSaveAtTopRightPosition(mRootView, true);
    }

    /**
     * Any node whose view is missing throws inside the loop; the exception is logged and the
     * remaining nodes still get their badges.
     */
    private void showBadge() {
        if (!selButtonArr.isEmpty()) {
            for (PresetSourceNode node : selButtonArr) {
                try {
                    node.getNodeView().findViewById(R.id.iv_grid_item_badge).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.error("BADGE", e.getMessage());
                }

            }
        }
    }

    /**
     * Hides the save button and the badges, first for the edited nodes and then for every node in
     * the active list that has a view, and resets the selection. It leaves the edited list
     * untouched, so callers that need it empty clear it themselves.
     */
    private void clearBadge() {

        toggleSaveAtTopRightPosition(mRootView, false);

        if (!selButtonArr.isEmpty()) {
            for (PresetSourceNode node : selButtonArr) {
                try {
                    node.getNodeView().findViewById(R.id.iv_grid_item_badge).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log.error("BADGE", e.getMessage());
                }

            }
        }

        PresetSourceNodeList presetsArr = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
        if (presetsArr != null) {
            for (int ix = 0; ix < presetsArr.size(); ix++) {
                PresetSourceNode node = presetsArr.get(ix);
                if (node.getNodeView() != null) {
                    node.getNodeView().findViewById(R.id.iv_grid_item_badge).setVisibility(View.INVISIBLE);
                }
            }
        }
        selectedBtn = null;
    }

    /**
     * If the first control's id is empty, the items are cleared and the title is empty. Otherwise
     * the third control's id must parse as an int. For control ids "5", "6" and "12", mControlId
     * becomes 12 and the title is the value of the second item in control 12's data map.
     */
    private String getHeaderTitle(WidgetInfo widgetInfo) {
        List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = widgetInfo.obtainWidget().getControl();
        if (null != controlList && controlList.size() > 0) {
            if (controlList.get(0).getId().isEmpty()) { //simple confirmation dialog
                items = Collections.emptyList();
                return "";
            } else {
                mControlId = Integer.parseInt(controlList.get(2).getId());
            }
        }
        items = widgetInfo.getControlInfo(mControlId).getDataMapInfo().getItemList();
        return items.get(1).getValue();
    }

    @Override
    public void onReceive(WidgetInfo info, Integer controlMessageId, String controlMessageValue, ButtonStatus buttonStatus) {
        // buttonStatus must be non-null, since its value is read here; every call in this class
        // passes ButtonStatus.NONE.
        mCabinProxy.control(info, controlMessageId, controlMessageValue, buttonStatus.getValue());
    }

    /**
     * The open popover widget sees every status event first. After that only widget type "103" is
     * acted on: 383 stores parsed JSON in the app, 362 and 384 finish a save, 363 and 385 finish a
     * restore, and 369 clears badges.
     */
    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent e) {
        if (actionAwareView != null) {
            actionAwareView.onControlMessageReceived(e);

        }
        switch (e.response.getWidgetTypeId()) {
            case "6": //light
                Log.error(Tag, "LIGHT ID RECEIVED !!!!!!!!!!!!!");
                break;
            case "103": //presets
                Log.error(Tag, "PRESETSOURCE ID RECEIVED !!!!!!!!!!!!!");

                switch(e.response.getControlIdInt()){
                    case 361:
                        Log.error(Tag, "MODIFIED RESPONSE RECEIVED !!!!!!!!!!!!!");
                        break;

                    case 383:
                        try {
                            JSONObject jsonObject = new JSONObject(e.response.getValue());

                            // A value that is not a valid JSON object is only logged, and the
                            // stored modified-presets status stays as it was.
                            CabinRemote
                                    .getApp()
                                    .setmModifiedPresetsStatus(
                                            jsonObject);

                        } catch (JSONException exception) {
                            Log.error(
                                    PresetSourceFragment.this.getClass()
                                            .getSimpleName(),
                                    "Error on JSON Parsing: "
                                            + exception.getMessage());
                        }

                        break;

                    case 362:
                    case 384:
                        Log.error(Tag, "SAVE or RESTORE RESPONSE RECEIVED !!!!!!!!!!!!!");
                        // parseBoolean is true only for "true" in any letter case, so any other
                        // value, null included, leaves the spinner showing. Badges and the edited
                        // list are cleared either way.
                        boolean saved = Boolean.parseBoolean(e.response.getValue());
                        if(saved){
                            spinner.setVisibility(View.INVISIBLE);
                        }

                        clearBadge();
                        selButtonArr.removeAll(selButtonArr);

                        // The confirmation appears only when this fragment started the save;
                        // resetting the flag keeps later save responses from reopening it.
                        if(saveSent){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle(R.string.editpresets_save_confirm_title);
                            builder.setMessage(R.string.editpresets_save_confirmed_message);
                            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.cancel();
                                }
                            });
                            builder.setCancelable(false);
                            // Remember, create doesn't show the dialog
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            saveSent = false;
                        }

                        break;

                    case 363:
                    case 385:
                        Log.error(Tag, "SAVE or RESTORE RESPONSE RECEIVED !!!!!!!!!!!!!");
                        // Unlike the save branch, this one leaves badges alone; the restore click
                        // has already cleared them.
                        boolean restored = Boolean.parseBoolean(e.response.getValue());
                        if(restored){
                            spinner.setVisibility(View.INVISIBLE);
                        }

                        if(restoreSent){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle(R.string.editpresets_restore_confirm_title);
                            builder.setMessage(R.string.editpresets_restore_confirmed_message);
                            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.cancel();
                                }
                            });
                            builder.setCancelable(false);
                            // Remember, create doesn't show the dialog
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            restoreSent = false;
                        }

                        break;
                    // A 369 response hides the badges and the save button but does not empty the
                    // edited list.
                    case 369:
                        clearBadge();
                        break;

                }
                break;
        }


    }

    /**
     * This handler takes the same event type as onReceivedStatus, so each ReceivedStatusEvent
     * reaches both. Here it goes to the processor, and then the node visibility is redone.
     */
    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent event) {

        mPresetSourceProcessor.processStatusEvent(event);
        processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
    }

    /**
     * Registers each widget in the active node list and then the room widget; unregisterWidget
     * mirrors this, and onResume and onPause pair them so the widgets are registered only while
     * the fragment is resumed.
     */
    public void registerWidget() {

        PresetSourceNodeList presetsArr = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();

        if (presetsArr != null) {
            for (int ix = 0; ix < presetsArr.size(); ix++) {
                WidgetInfo wInfo = presetsArr.get(ix).getWidgetInfo();
                mCabinProxy.register(wInfo);
            }
        }
        mCabinProxy.register(roomWidgetInfo);
    }

    public void unregisterWidget() {
        PresetSourceNodeList presetsArr = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();

        if (presetsArr != null) {
            for (int ix = 0; ix < presetsArr.size(); ix++) {
                WidgetInfo wInfo = presetsArr.get(ix).getWidgetInfo();
                mCabinProxy.unregister(wInfo);
            }
        }
        mCabinProxy.unregister(roomWidgetInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWidget();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterWidget();
    }

    /**
     * With the save button showing, there are unsaved edits, so a leave-or-save dialog is shown
     * and true is returned so the caller can hold back navigation; otherwise it returns false and
     * shows nothing.
     */
    public boolean returnStatusSaveAtTopRightPosition() {
        if (statusSaveAtTopRightPosition(mRootView)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(R.string.editpresets_back_confirm_title);
            builder.setMessage(R.string.editpresets_back_confirm_message);
            builder.setNegativeButton(R.string.editpresets_back_confirm_message_leave, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    String presetView = getPresetViewNodeKey();
                    // Leaving resends control 360 with the preset view key, then clears the badges
                    // before going back, so the save button is already hidden when back is
                    // triggered.
                    onReceive(roomWidgetInfo, 360, presetView, ButtonStatus.NONE);

                    dialog.cancel();

                    clearBadge();
                    callOnBackPressed();
                }
            });
            builder.setPositiveButton(R.string.editpresets_back_confirm_message_save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    restoreSent = false;
                    saveSent = true;
                    // Saving here matches the save button: it sends control 362, sets saveSent so
                    // the response shows its confirmation, and stays on this screen.
                    mCabinProxy.control(roomWidgetInfo, 362, "save", null);

                    if (!selButtonArr.isEmpty()){
                        spinner.setVisibility(View.VISIBLE);
                        showBadge();

                        Log.error(Tag, "SAVE SENT !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    }

                    dialog.cancel();
                }
            });
            builder.setCancelable(false);
            // Remember, create doesn't show the dialog
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return false;
    }


    public void callOnBackPressed() {
        getActivity().onBackPressed();
    }

    public WidgetInfo getRoomWidgetInfo() {
        return roomWidgetInfo;
    }

    public PresetsEditNodeType getPresetsEditNode() {
        return mPresetsEditNodeType;
    }

    public void setPresetsEditNodeType(PresetsEditNodeType presetsEditNodeType) {
        mPresetsEditNodeType = presetsEditNodeType;
    }

    public void setPresetViewNodeKey(String pKey) {
        mPresetViewNodeKey = pKey;
    }

    public String getPresetViewNodeKey() {
        return mPresetViewNodeKey;
    }

    public void setPresetViewNodeLabel(String pLabel) {
        mPresetViewNodeLabel = pLabel;
    }

    public String getPresetViewNodeLabel() {
        return mPresetViewNodeLabel;
    }

    public void setPresetSourceNodeLabel(String pLabel) {
        mPresetSourceNodeLabel = pLabel;
    }

    public String getPresetSourceNodeLabel() {
        return mPresetSourceNodeLabel;
    }

    /**
     * Paints the root light and the scroller in the menu background color; mScroller must already
     * be set by populateView.
     */
    @Override
    public void updateStyle(View v) {
        super.updateStyle(v);
        v.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    public LaunchMode getCurrentMode() {
        return mCurrentMode;
    }

    public void setCurrentMode(LaunchMode currentMode) {
        this.mCurrentMode = currentMode;
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent e) {
        super.onCabinStatusEvent(e);
    }

    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent e) {
        processVisibilty(e.visibility);
    }

    /**
     * Applies each node's visibility status and repaints its background from the background,
     * active and disabled colors. While PA or briefer is active, mPopOverView is dismissed and the
     * fragment goes to PAHandler. The grids are then refreshed.
     */
    public void processVisibilty(WidgetVisibilityStatus status) {
        PresetSourceNode presetSourceNode;
        // while PA or briefer is active, any open popover is dismissed
        boolean dismiss = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() || CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
        PresetSourceNodeList presetsArr = (PresetSourceNodeList) CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();

        if (presetsArr != null) {
            for (int ix = 0; ix < presetsArr.size(); ix++) {
                presetSourceNode = presetsArr.get(ix);
                if (presetSourceNode != null) {
                    handleVisibilty(presetSourceNode, status.getVisibility(presetSourceNode.getWidgetInfo()));
                    WidgetHelper.updateBackground(presetSourceNode, mColorSetting.getBgColor(), mColorSetting.getMenuActiveColor(), mColorSetting.getMenuDisabledColor());
                }
            }
        }

        if (dismiss) {
            if (null != mPopOverView) {
                mPopOverView.dismiss();

            }
            PAHandler.getInst().handlePA(this);
        }
        notifyAdapters();
    }

    /**
     * On close it unregisters the popover's widget. If an edit was badged since the last close, it
     * sends a single 361 "modified" message for the room widget.
     */
    class PopUpDismissHandler implements PopupWindow.OnDismissListener {
        private WidgetInfo widgetInfo;

        public PopUpDismissHandler() {
        }

        PopUpDismissHandler(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
        }

        public void setWidgetInfo(WidgetInfo info) {
            widgetInfo = info;
        }

        @Override
        public void onDismiss() {
            if (widgetInfo != null) {
                mCabinProxy.unregister(widgetInfo);
            }

            if(sendModified){
                onReceive(roomWidgetInfo, 361, "modified",ButtonStatus.NONE);
                Log.error(TAG,"MODIFY SENT !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                sendModified = false;
            }
        }
    }

    /**
     * Runs once the popover is visible. It paints the widget view light, attaches the widget info
     * and this fragment as sender, and registers the widget; the dismiss handler undoes the
     * registration.
     */
    class PopUpVisibleHandler implements PopOverView.OnVisibleListener {

        private WidgetInfo widgetInfo;

        PopUpVisibleHandler() {
        }

        PopUpVisibleHandler(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
        }

        public void setWidgetInfo(WidgetInfo info) {
            widgetInfo = info;
        }

        @Override
        public void onVisible() {
            if (actionAwareView != null && widgetInfo != null) {
                (actionAwareView.getWidgetView()).setBackgroundColor(getBaseActivity().getResources().getColor(android.R.color.background_light));
                actionAwareView.attachWidgetInfo(widgetInfo);
                actionAwareView.setControlMessageSender(PresetSourceFragment.this);
                mCabinProxy.register(widgetInfo);
            }
        }
    }

}
