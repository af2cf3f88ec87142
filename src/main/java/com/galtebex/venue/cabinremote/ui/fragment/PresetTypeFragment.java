/*
 * Shows a room's preset types as a grid of buttons and relays control and status traffic for that
 * room through the cabin proxy. onCreateView looks up a PresetTypeNodeList in CabinDesk by the
 * room node key, makes it the active list, registers the room widget and sends it control 359 with
 * the room name; prepareView then renders the active list. When the list holds a single node, that
 * node's button handler is clicked at once instead of waiting for the user. Event bus callbacks
 * hand control to PAHandler while PA or the briefer is active, and store modified-presets JSON
 * taken from status messages. setRoomNodeKey and setRoomWidgetRef must be called before the view
 * is created, because both values are read there.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.PresetTypeAdapter;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETTYPE;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETTYPE_View;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.PresetTypeNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetTypeFragment extends BaseFragmentImpl implements ActionMessageSender {
    public static final String TAG = PresetTypeFragment.class.getSimpleName();
    /**
     * Static, so every instance shares the room label most recently passed to newInst;
     * onCreateView sends this label to the room widget.
     */
    private static String mRoomName;
    /**
     * Holds only the last instance built by newInst; getInst returns it, or null before the first
     * call.
     */
    private static PresetTypeFragment fragment;
    private static String KEY_PRESETSEDIT_NODE = "PresetsEditNode";
    private static String KEY_LAUNCH_MODE = "LaunchMode";
    //the scrollview
    private ScrollView mScroller;
    private View mRootView = null;
    private PresetsEditNodeType mPresetsEditNode = null;
    private String mRoomWidgetRef;
    /**
     * Key into CabinDesk's presets edit key list; whatever key is set must map to a
     * PresetTypeNodeList, because onCreateView calls size() on the lookup result.
     */
    private String mRoomNodeKey = "room key";
    private String mPresetTypeNodeLabel = "presettype label";
    private  WidgetInfo roomWidgetInfo = null;
    /**
     * True once onCreateView has auto-clicked the single preset; other code reads it through
     * onlyHasOneChild().
     */
    private boolean mOnlyHasOneChild = false;
    public enum LaunchMode {
        SELECTION, CLICK;
    }
    /**
     * Null until setCurrentMode or a restored bundle sets it; only SELECTION changes how the view
     * is rendered.
     */
    private LaunchMode mCurrentMode;
    /**
     * Replaces the shared static instance and room label, then stores the label under "title" and
     * the given context string under "context" as the fragment arguments.
     */
    public static PresetTypeFragment newInst(String roomLabel, String context) {
        fragment = new PresetTypeFragment();
        mRoomName = roomLabel;
        Bundle args = new Bundle();
        args.putString("title", mRoomName);
        args.putString("context",context);
        fragment.setArguments(args);
        return fragment;
    }
    
    public static PresetTypeFragment getInst() {
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey(KEY_PRESETSEDIT_NODE)){
                mPresetsEditNode = (PresetsEditNodeType) savedInstanceState.get(KEY_PRESETSEDIT_NODE);
            }
            if(savedInstanceState.containsKey(KEY_LAUNCH_MODE)){
                mCurrentMode = (LaunchMode) savedInstanceState.get(KEY_LAUNCH_MODE);
            }
        }
        // The colours always come from the node RoomFragment holds at this moment, which replaces
        // any node restored from the bundle above; RoomFragment.getInst() must already return an
        // instance.
        mPresetsEditNode =  RoomFragment.getInst().getPresetsEditNodeType();
        // A fresh ColorSetting is built on each onCreate and filled field by field from the node,
        // so updateStyle's menu background follows the node's menu colour.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mPresetsEditNode.getBgColor());
        mColorSetting.setFgColor(mPresetsEditNode.getFgColor());
        mColorSetting.setMenuActiveColor(mPresetsEditNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mPresetsEditNode.getMenuBgColor());
        mColorSetting.setTfColor(mPresetsEditNode.getTfColor());
        mColorSetting.setTbColor(mPresetsEditNode.getTbColor());
        mColorSetting.setMenuWarningColor(mPresetsEditNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mPresetsEditNode.getMenuDisabledColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //the root view per xml layout file
        if (mRootView != null) {
            // A cached root still attached to an old parent is detached by clearing that parent
            // and then dropped, which forces a fresh inflate below; a cached root with no parent
            // is returned as is through the else branch.
            if(mRootView.getParent() != null ) {
                ((ViewGroup) mRootView.getParent()).removeAllViews();
                mRootView = null;
            }
        }
    
        if (mRootView == null) {
            mInflater = inflater;
            mRootView = mInflater.inflate(R.layout.fragment_entmentscreen, container, false);
            String presetRoomNodeKey = getRoomNodeKey();
            PresetTypeNodeList nodeList = (PresetTypeNodeList)CabinDesk.getInst().getPresetsEditKeyList().get(presetRoomNodeKey);
            // prepareView renders getActiveNodeList() rather than looking up by key, so the list
            // found for this room is made active before the view is built.
            CabinDesk.getInst().getPresetsEditKeyList().setActiveNodeList(nodeList);
            mRootView.addOnLayoutChangeListener(this);
            showCabinPresets = false;
            updateFragmentView(mRootView);
            
            roomWidgetInfo = mConfigManager.getWidgetManager().getWidgetInfo(getRoomWidgetRef());
            // The room widget is registered before control 359 goes out; the room label is the
            // value, and ButtonStatus.NONE supplies the status value.
            mCabinProxy.register(roomWidgetInfo, "Register");
            onReceive(roomWidgetInfo, 359, mRoomName, ButtonStatus.NONE);
            
            // uno solo, sacarlo del mapa y mostrarlo
            if(nodeList.size() == 1) {
                Button_PRESETTYPE preset = (Button_PRESETTYPE) nodeList.get(0);
                Button_PRESETTYPE_View view;
                // The layout id picks the back type: 2 gives SLIDE, while 1 and any other id give
                // SIMPLE; every case uses button_output_layout.
                switch (preset.getLayoutIdInt()) {
                    case 1:
                        view = new Button_PRESETTYPE_View(this.getBaseActivity(), R.layout.button_output_layout, BackType.SIMPLE, preset);
                        break;
                    case 2:
                        view = new Button_PRESETTYPE_View(this.getBaseActivity(), R.layout.button_output_layout, BackType.SLIDE, preset);
                        break;
                    default:
                        view = new Button_PRESETTYPE_View(this.getBaseActivity(), R.layout.button_output_layout, BackType.SIMPLE, preset);
                        break;
                }
                // Set before the click is dispatched, so code reached from the handler already
                // sees true from onlyHasOneChild().
                mOnlyHasOneChild = true;
                preset.getButtonHandler().onClick(view);
            }
        } else {
            String presetRoomNodeKey = getRoomNodeKey();
            PresetTypeNodeList nodeList = (PresetTypeNodeList)CabinDesk.getInst().getPresetsEditKeyList().get(presetRoomNodeKey);
            nodeList.size();
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the launch mode is written, so after recreation mCurrentMode comes back as
        // SELECTION or CLICK.
        bundle.putSerializable(KEY_LAUNCH_MODE, mCurrentMode);
    }
    
    @Override
    public void prepareView(View rootView) {
        renderPresetTypeNodeList(rootView, (PresetTypeNodeList)CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList());
        populateView();
    }
    
    /**
     * mScroller is assigned only here, so updateStyle, which dereferences it, depends on
     * prepareView having run first.
     */
    private void populateView() {
        mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
    }
    
    private void renderPresetTypeNodeList(View rootView, PresetTypeNodeList nodeList) {
        LinearLayout container;
        View prototype;
        container = (LinearLayout)rootView.findViewById(R.id.ent_container);
        //create prototype
        prototype = mInflater.inflate(R.layout.button_output_layout, null);
        //create GridView
        RelativeLayout gridContainer = createExGridView();
        ExGridView grid = getExGridView();
        
        grid.setExpanded(true);
        //set grid's assets
        grid.setAdapter(new PresetTypeAdapter(this, nodeList));
        grid.setColumnWidth(getViewWidth(prototype));
        
        container.addView(gridContainer);
        // SELECTION hides the footer, the back arrow and the top-right action bar area; CLICK or
        // an unset mode leaves them visible.
        if (getCurrentMode() == LaunchMode.SELECTION) {
            rootView.findViewById(R.id.footer_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_actionbar_back).setVisibility(View.GONE);
            rootView.findViewById(R.id.actionbar_top_right).setVisibility(View.GONE);
        }
    
        // Applies the proxy's current visibility status once at render time, so a PA state that is
        // already active is handled before any bus event arrives.
        processVisibilty(mCabinProxy.getWidgetVisibilityStatus());
    }
    
    public boolean onlyHasOneChild(){
        return mOnlyHasOneChild;
    }


    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // The status's numeric value, not the enum itself, is what the proxy receives; status must
        // be non-null.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }
    
    public PresetsEditNodeType getPresetsEditNode() {
        return mPresetsEditNode;
    }
    
    public void setPresetsEditNode(PresetsEditNodeType presetsEditNode) {
        this.mPresetsEditNode = presetsEditNode;
    }
    
    public void setRoomWidgetRef(String roomWidgetRef) {
        this.mRoomWidgetRef = roomWidgetRef;
    }

    public String getRoomWidgetRef()
    {
        return mRoomWidgetRef;
    }

    public void setRoomNodeKey(String roomNodeKey) {
        this.mRoomNodeKey = roomNodeKey;
    }

    public String getRoomNodeKey() {
        return mRoomNodeKey;
    }
    
    public void setPresetTypeNodeLabel(String presetNodeLabel) {
        mPresetTypeNodeLabel = presetNodeLabel;
    }
    
    public String getPresetTypeNodeLabel() {
        return mPresetTypeNodeLabel;
    }
    
    @Override
    public void updateStyle(View rootView) {
        super.updateStyle(rootView);
        // The whole root gets the light system background, while the scroller takes the menu
        // background colour that came from the presets node.
        rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
    }
    
    public LaunchMode getCurrentMode() {
        return mCurrentMode;
    }
    
    public void setCurrentMode(LaunchMode value) {
        this.mCurrentMode = value;
    }
    
    @Subscribe
    @Override 
    public void onCabinStatusEvent(CabinStatusEvent event) {
        super.onCabinStatusEvent(event);
    }

    
    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent event)
    {
        processVisibilty(event.visibility);
    }
    
    public void processVisibilty(WidgetVisibilityStatus visibility)
    {
        // The decision rests only on the cabin status, and the visibility argument is not read: if
        // PA or the briefer is active, any open popover is dismissed and PAHandler takes over.
        boolean isPAActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() || CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
        if (isPAActive) {
            if (mPopOverView != null) mPopOverView.dismiss();
            PAHandler.getInst().handlePA(this);
        }
    }
    
    @Subscribe
    public void onStatusMessageArrived(final ReceivedStatusEvent event) {
        int controlId = event.response.getControlIdInt();
        int responseType = event.response.getWidgetTypeIdInt();
        String value = event.response.getValue();
    
        // Only widget type 103 with control 383 and a non-empty value is stored. For example, type
        // 103, control 383 and value "{}" set an empty JSONObject as the app's modified presets
        // status, while malformed text is logged and the stored status is left unchanged.
        if(responseType == 103 && value != null) {
            if (!value.isEmpty() && controlId == 383) {
                if (!value.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);    
                        CabinRemote.getApp().setmModifiedPresetsStatus(jsonObject);
                    } catch (JSONException e) {
                        Log.error(this.getClass().getSimpleName(), "Error on JSON Parsing: " + e.getMessage());
                    }
                }
            }
        }
        
        // Every status message is logged at debug level, whether or not it was stored.
        Log.debug(getClass().getSimpleName(), "Recibimos algo controlId: " + controlId);
    }

}
