/*
 * Builds the home screen from the cabin configuration and routes taps from it. Colours come from
 * the GUI plan's main node in onCreate, and the layout is filled in onCreateView. Main nodes
 * become a list of buttons whose clicks go to a MainNodeAction chosen by node type. Extra nodes
 * become a preset grid whose buttons call showView, which parses the node's link and either opens
 * a widget in a popover or slides in a widget fragment. Popover widgets are registered with the
 * cabin proxy when shown and unregistered on dismiss. PA, briefer and Wi-Fi-loss events close any
 * open popover.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetTypeInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.action.MainNodeAction;
import com.galtebex.venue.cabinremote.ui.adapter.PresetsAdapter;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.ActionManager;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.PresetsViewManager;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.WidgetExtraFragment;
import com.galtebex.venue.cabinremote.ui.widget.WidgetFragment;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLayoutBase;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.UIFileTool;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeFragment extends BaseFragmentImpl implements ActionMessageSender {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Both handlers are created in onCreateView and reused for every popover, so popovers can only
     * be opened after the view exists.
     */
    private PopUpVisibleHandler popUpVisibleHandler;
    private PopUpDismissHandler popUpDismissHandler;
    /**
     * Holds the most recent instance made by newInst; getInst returns null until newInst has run.
     */
    private static HomeFragment fragment = null;
    /**
     * Static, so it is shared by all instances; it is set in onCreate, and both popover and slide
     * colour settings read it.
     */
    private static Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode;
    private View mRootView = null;
    private LinearLayout mRootNode;
    private ExtraNodes mExtraNodeViews;
    private MainNodes mMainNodes = null;
    /**
     * True only when onResume opens the single main node by itself; it is passed to every
     * MainNodeAction call so the action can tell an automatic jump from a user tap.
     */
    private boolean fromNav;
    protected PopOverView popOverView;
    /**
     * Set only on a fresh creation without force_home; it is cleared once the automatic jump to a
     * lone main node has happened.
     */
    private boolean firstLaunch;
    /**
     * The widget view placed in the current popover; PopUpVisibleHandler reads it when the popover
     * appears.
     */
    private ActionAwareWidget actionAwareView ;
    private String mContextName;
    private View mScroller;
    public static HomeFragment getInst() {
        return fragment;
    }

    /**
     * Replaces the static instance on every call and stores the title in the arguments, where
     * onCreateView reads it.
     */
    public static HomeFragment newInst(String title) {
        fragment = new HomeFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing force_home key counts as false, so only an explicit true suppresses the
        // first-launch jump.
        Boolean forceHome = false;
        if(getActivity().getIntent().getExtras().containsKey("force_home")) {
            forceHome = getActivity().getIntent().getExtras().getBoolean("force_home");
        }
        // A restored fragment (saved state present) never auto-navigates, even after rotation.
        if(savedInstanceState == null && !forceHome){
            firstLaunch = true;
        }

        // mColorSetting must be built here, before onCreateView, because every render step reads
        // it.
        mainNode = CabinDesk.getInst().getGUIPlanMainNode();
        mColorSetting  = ColorSetting.newIntance();
        mColorSetting.setBgColor(mainNode.getBgColor());
        mColorSetting.setFgColor(mainNode.getFgColor());
        mColorSetting.setMenuActiveColor(mainNode.getMenuActiveColor());
        mColorSetting.setTfColor(mainNode.getTfColor());
        mColorSetting.setTbColor(mainNode.getTbColor());
        mColorSetting.setMenuWarningColor(mainNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mainNode.getMenuDisabledColor());

        //initialize caching presetsColorSettings.
        PresetsViewManager.getInstance().setColorSettings(mColorSetting);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_home, container, false);
        // Added here and again in onResume, and removed in onPause, so the listener is active only
        // while the fragment is visible.
        mRootView.addOnLayoutChangeListener(this);
        mScroller = mRootView.findViewById(R.id.scroller);

        String title = (String) getArguments().get("title");
        updateActionBarTitle(mRootView,title);
        // prepareView has to run before updateStyle, which looks up the main node title and layout
        // views that only exist once rendering has added them to the root.
        prepareView(mRootView);
        updateStyle(mRootView);
        mContextNameText = null;
        updateFooterContextName(mRootView, false);
        // quickAccessNode is assigned only when both the active plan and its extra node exist;
        // otherwise it keeps its previous value.
        if(CabinRemote.getApp().getActiveGuiPlan()!=null&&CabinRemote.getApp().getActiveGuiPlan().getExtraNode()!=null){
            quickAccessNode = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getQuickAccessNode();
        }
        updateFooterCenter(mRootView, "", null, null);
        updateFooterLogout(mRootView);
        // Resets the scroll position to the top each time the view is created.
        if (mScroller != null) {
            ((ScrollView)mScroller).smoothScrollTo(0, 0);
        }
        popUpDismissHandler = new PopUpDismissHandler();
        popUpVisibleHandler = new PopUpVisibleHandler();

        return mRootView;
    }

    /**
     * Returns the list position of the only main node that is neither a HomeFragment nor a
     * Settings type, or -1 if there are none or several. Skipped types still advance the index, so
     * for [Home, Map, Settings] the Map node counts once and 1 is returned. For [Home, Map,
     * Generic] the count reaches 2 and the result is -1.
     */
    private int getValidIndexIfOneMainNode() {
        int ret = -1;

        if (mMainNodes != null) {
            int index = 0;
            int count = 0;

            for (NodeKey key : mMainNodes.getMainNodesAsList()) {
                MainNodeBase node = (MainNodeBase) key;
                if (node.getType().equals(HomeFragment.class.getName())
                        || node.getType().equals(SettingsNodeType.class.getName())) {

                } else {
                    count++;

                    if (count > 1) {
                        ret = -1;
                        break;
                    }

                    if (count == 1) {
                        ret = index;
                    }
                }

                ++index;
            }
        }

        return ret;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
       
    /**
     * Main nodes must render first: renderMainNode assigns mRootNode, and renderExtraNode adds its
     * section to it.
     */
    @Override   
    public void prepareView(final View rootView) {
        mMainNodes = CabinDesk.getInst().getMainNodes();
        renderMainNode(rootView, mMainNodes);

        mExtraNodeViews = CabinDesk.getInst().getExtraNodes();
        renderExtraNode(rootView, mExtraNodeViews);
    }

    public MainNodes getMainNodes() {
        return mMainNodes;
    }

    /**
     * The extra section is always added to the layout, but its title, grid and scroller colour are
     * set up only when there is at least one extra node.
     */
    private void renderExtraNode(final View rootView, ExtraNodes extraNodeViews){

        final View home_extra_node = mInflater.inflate(R.layout.home_extra_node_layout, null);
        mRootNode.addView(home_extra_node);

        if(extraNodeViews != null && extraNodeViews.size() > 0) {

            // The title is looked up through rootView, which works because home_extra_node was
            // already added under mRootNode on the line above.
            updateExtraNodeTitle(rootView, CabinDesk.getInst().getExtraNodes().getTitle());
            final TextView title = (TextView) rootView.findViewById(R.id.extra_node_title);

            title.setTextColor(mColorSetting.getTfColor());
            final ExGridView extra_node_preset_grid = (ExGridView)  home_extra_node.findViewById(
                    R.id.home_extra_node_preset_grid);
            extra_node_preset_grid.setExpanded(true);
            // The adapter gets this fragment as its message sender, so preset widget controls
            // arrive at onReceive.
            mPresetsAdapter = new PresetsAdapter(getActivity(), extraNodeViews, false);
            mPresetsAdapter.setColorSettings(mColorSetting);
            mPresetsAdapter.fillBgColor(true);
            mPresetsAdapter.setmMessageSender(this);
            extra_node_preset_grid.setAdapter(mPresetsAdapter);

            // A throwaway preset button is inflated only to measure its width, so grid columns
            // match the preset button size.
            View preView = mInflater.inflate(R.layout.button_preset_layout, null);
            extra_node_preset_grid.setColumnWidth(getViewWidth(preView));

            // With extra nodes present the scroller uses the menu background colour; updateStyle
            // uses the plain background colour when the list is empty.
            mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());

        }


    }



    /**
     * Adds one clickable view per main node to the main section, then attaches that section to
     * home_screen_container and sets up the settings footer.
     */
    private void renderMainNode(final View rootView, MainNodes mainNodes) {
        final View home_main_node = mInflater.inflate(R.layout.home_main_node_layout, null);
        final LinearLayout home_main_node_layout = (LinearLayout) home_main_node.findViewById(R.id.main_node_container);
        String mainTitleString = mainNodes.getTitle();

        updateMainNodeTitle(home_main_node, mainTitleString);

        Iterator<GenericScreenType> genericNodeIterator;

        // Once set, every following main node is skipped as well.
        boolean isGenericNodeProvisionedForSettings = false;
        Iterator<NodeKey> iter = mainNodes.getMainNodesAsList().iterator();
        while (iter.hasNext()) {
            final MainNodeBase mainNode = (MainNodeBase)iter.next();
            // Entries of this fragment's own type stand for the home screen itself and get no
            // button.
            if(mainNode.getType().equals(HomeFragment.class.getName())){
                continue;
            }
            // A generic node with any screen carrying a setting panel gets a fresh MainNodeAction
            // and stops the scan of its screens at the first match.
            if (mainNode.getGenericNode()!=null) {
                genericNodeIterator = mainNode.getGenericNode().getScreen().iterator();
                while (genericNodeIterator.hasNext()) {
                    if (genericNodeIterator.next().getSettingPanel() != null) {
                        mainNode.setAction(new MainNodeAction());
                        isGenericNodeProvisionedForSettings = true;
                        break;
                    }

                }
            }
            if (isGenericNodeProvisionedForSettings) {
                continue;
            }

            // The created view is stored on the node so onResume can performClick it for the
            // automatic jump.
            View nodeView = ActionManager.getInst().createHomeMainNode(mainNode, mColorSetting);
            mainNode.setMainNodeView(nodeView);
            home_main_node_layout.addView(nodeView);
            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches match on the node's type string against config class names; each
                    // one runs only when its payload and the node's action are non-null, otherwise
                    // the tap does nothing but still marks the node active.
                    if (mainNode.getType().equals(EntertainmentNodeType.class.getName())) {
                        EntertainmentNodeType ent =  mainNode.getEntNode();
                        if (ent != null && ent.getEntertainmentScreen()!= null) {
                            
                            MainNodeAction action = (MainNodeAction)mainNode.getAction();
                            if (action != null) {
                                action.performEntAction((BaseActivityImpl) HomeFragment.this.getActivity(),ent, mContextName, fromNav);
                            }

                        }
                    } else if (mainNode.getType().equals(GenericNodeType.class.getName())) {
                        GenericNodeType generic = mainNode.getGenericNode();
                        if (generic != null && generic.getScreen() != null) {
                            
                            MainNodeAction action = (MainNodeAction)mainNode.getAction();
                            if (action != null) {
                                action.performGeneAction((BaseActivityImpl) HomeFragment.this.getActivity(),generic, mContextName, fromNav);
                            }

                        }
                    } else if (mainNode.getType().equals(SettingsNodeType.class.getName())) {
                        MainNodeAction action = (MainNodeAction)mainNode.getAction();
                        if (action != null) {
                            action.performSettingsAction((BaseActivityImpl) HomeFragment.this.getActivity(),mainNode.getSettingsNode(), mContextName, fromNav);
                        }
                    } else if (mainNode.getType().equals(MapNodeType.class.getName())) {
                        MainNodeAction action = (MainNodeAction)mainNode.getAction();
                        if (action != null) {
                            action.performMapAction((BaseActivityImpl) HomeFragment.this.getActivity(),mainNode.getMapNode(), mContextName, fromNav);
                        }
                    } else if (mainNode.getType().equals(PresetsEditNodeType.class.getName())) {
                        PresetsEditNodeType presetEdit = mainNode.getPresetsEditNodeType();
                        if(presetEdit != null) {

                            MainNodeAction action = (MainNodeAction)mainNode.getAction();
                            if (action != null) {
                                action.performPresetsEditAction((BaseActivityImpl) HomeFragment.this.getActivity(),presetEdit, mContextName, fromNav);
                            }
                        }
                    }
                    // Runs for every tap, whichever branch matched, so the tapped node becomes the
                    // active main node even if no action ran.
                    mainNodes.setActiveMainNode(mainNode);
                }
            });
            }

        // mRootNode is first assigned here, which is why renderExtraNode must come after this
        // method.
        mRootNode = (LinearLayout) mRootView.findViewById(R.id.home_screen_container);
        mRootNode.addView(home_main_node);
        showAppSettings(rootView);
    }

    /**
     * For each main node that has a settings node, the right footer button is given a listener
     * that opens those settings with fromNav false. The base-class overload is then called with
     * the full main node list.
     */
    protected void showAppSettings(View rootView) {

        MainNodes mainNodes = CabinDesk.getInst().getMainNodes();
        for (NodeKey key : mainNodes.getMainNodesAsList()) {
            final MainNodeBase mainNode = (MainNodeBase) key;
            if (mainNode.getSettingsNode() != null) {
                updateFooterRight(mRootView, null, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mainNode != null) {
                            MainNodeAction action = (MainNodeAction) mainNode.getAction();
                            if (action != null) {
                                action.performSettingsAction((BaseActivityImpl)
                                                HomeFragment.this.getActivity(),
                                        mainNode.getSettingsNode(),
                                        mContextName, false);
                            }
                        }
                    }
                });
            }
        }
        showAppSettings(rootView, mainNodes);
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // Forwards a widget control change to the cabin proxy, passing the button status as its
        // numeric value.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    private void updateMainNodeTitle(View mainNodeSection, String mainNodeTitle) {
        final TextView title = (TextView) mainNodeSection.findViewById(R.id.main_node_welcome);
        // The check is against a literal backslash-n pair, not a newline. A title of "\\n" or ""
        // hides the welcome text and adds 30 dp of top padding instead.
        if(mainNodeTitle.equalsIgnoreCase("\\n") || mainNodeTitle.equalsIgnoreCase("")) {
            mainNodeSection.setPadding(0, UIFileTool.dpToPx(getBaseActivity().getApplicationContext(), 30), 0, 0);
            title.setVisibility(View.GONE);
        } else {
             String welcometext = Localization.localize(mainNodeTitle);
             title.setText(welcometext);
        }
    }

    private void updateExtraNodeTitle(View rootView, String extraNodeText) {
        final TextView title = (TextView) rootView.findViewById(R.id.extra_node_title);
        // Extra node titles are localized the same way as the main title but are never hidden.
        title.setText(Localization.localize(extraNodeText));
    }


    @Override
    public void updateStyle(View rootView) {
        super.updateStyle(rootView);
        final TextView maintitle = (TextView) rootView.findViewById(R.id.main_node_welcome);
        // main_node_welcome is found from rootView, so it must already be in the hierarchy;
        // prepareView puts it there.
        maintitle.setTextColor(mColorSetting.getTfColor());

        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.home_main_node_layout);
        mainLayout.setBackgroundColor(mColorSetting.getBgColor());

        ExtraNodes extranode = CabinDesk.getInst().getExtraNodes();
        // A null extra list leaves the scroller colour unchanged; only an empty list gets the
        // background colour here.
        if (extranode != null && extranode.size() == 0){
            mScroller.setBackgroundColor(mColorSetting.getBgColor());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mRootView.addOnLayoutChangeListener(this);
        hideTopRightView(mRootView);
        hideBackButton(mRootView);
        int validIndex = getValidIndexIfOneMainNode();
        // Auto-navigation needs all three: a first launch, exactly one navigable main node and no
        // extra nodes. For example, a plan with just Home and a Map node and no presets opens the
        // Map screen straight away. firstLaunch is cleared only on this path.
        if (firstLaunch && (validIndex != -1) &&
                (mExtraNodeViews == null || mExtraNodeViews.size() == 0)) {
            if (mMainNodes.get(validIndex).getMainNodeView() != null) {
                fromNav = true;
                mMainNodes.get(validIndex).getMainNodeView().performClick();
            }
            firstLaunch = false;
        } else {
            // Any other resume counts as user navigation, so later taps are not reported as
            // automatic.
            fromNav = false;
        }

        // While a PA or briefer is active, any open popover is closed and PAHandler takes over the
        // screen before the UI is refreshed.
        boolean haveOverlay = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() ||
                CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();

        if (haveOverlay) {
            if (mPopOverView != null) {
                mPopOverView.dismiss();
            }

            PAHandler.getInst().handlePA(this);
            updateUIOnEvent();
        }

    }

    @Override
    public void onPause()
    {
        // Pairs with the listener added in onResume, so no layout callbacks arrive while paused.
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }

    @Subscribe
    @Override
    public void onCabinStatusEvent(CabinStatusEvent event)
    {
        super.onCabinStatusEvent(event);

        switch (event.item) {
            case PA_ACTIVE:
            case BRIEFER_ACTIVE:
                // Both flags are read again, because the event may report either one ending while
                // the other is still active; the popover is closed only if an overlay remains.
                boolean haveOverlay = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive() ||
                        CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
                if (haveOverlay && mPopOverView != null) {
                    mPopOverView.dismiss();
                }
                break;
        }
    }

    @Subscribe
    public void onCommandEvent(CommandEvent event)
    {
        switch (event.cmd) {
            // Losing Wi-Fi closes any open popover; other commands are ignored.
            case SHOW_WIFI_LOST_SCREEN:
                if (mPopOverView != null) {
                    mPopOverView.dismiss();
                }
                break;
        }
    }
    public void showView(View view,ExtraNodeBase  extraNode) {
        NodeBaseView buttonView = (NodeBaseView)view;
        BackType bt = buttonView.getBackType();
        Map<String,Integer> valueMap = new HashMap<String, Integer>();
        String [] strValues = extraNode.getExtra().split("cabinremote2://")[1].split(",");
        for(String value:strValues){

            if(value.contains("pauseLink")||value.contains("playLink")){
                continue;
            }
            String [] subValue = value.split("=");

            valueMap.put(subValue[0],Integer.valueOf(subValue[1]));
        }

         // Only POPOVER and SLIDE do anything; any other back type leaves the tap unhandled.
         switch (bt){
             case POPOVER:
                 handlePopOver(buttonView,extraNode,valueMap);
                 break;
            case SLIDE:
                handleSlide(extraNode,valueMap);
                break;
            default:
                break;
        }
    }
    /**
     * Turns the parsed map into a widget id. It first finds type entries whose id equals devid,
     * then widgets of that type key with the given instance id; if several match, the last one
     * found wins. The values go back to decimal strings, so a link value of 007 is compared as
     * "7". If nothing matches, a null id is passed on.
     */
    public void handlePopOver(View view,ExtraNodeBase  extraNode,Map<String,Integer> valueMap){

        String layoutRef = valueMap.get("layoutref").toString();
        String devid = valueMap.get("devid").toString();
        String instance = valueMap.get("instance").toString();
        WidgetManager widgetManager = mConfigManager.getWidgetManager();
        Map<String, WidgetTypeInfo> tmpWidgetTypeInfoMap = widgetManager.obtainWidgetTypeInfoMapByName();
        Map<String, WidgetInfo> widgets = widgetManager.getWidgets();
        String widgetId = null;

        for (Map.Entry<String, WidgetTypeInfo> info : tmpWidgetTypeInfoMap.entrySet()) {
            if(devid.equals(info.getValue().getId())){
                String key = info.getKey();
                for(Map.Entry<String, WidgetInfo> widget : widgets.entrySet()){
                    if(key.equals(widget.getValue().getWidgetTypeRef())&&instance.equals(widget.getValue().getInstanceId())){
                           widgetId = widget.getValue().getId();
                    }
                }
            }

        }
        handlePopOver(view,layoutRef,widgetId,widgetManager.getWidgetInfo(widgetId),extraNode);
    }
    /* Handle popover */
    private void handlePopOver(View view,String layoutRef,String widgetId,WidgetInfo widgetInfo,ExtraNodeBase extraNode){
        // The popover gets its own colour setting, in which the menu background equals the main
        // node's background colour.
        ColorSetting cs = ColorSetting.newIntance();
        cs.setBgColor(mainNode.getBgColor());
        cs.setFgColor(mainNode.getFgColor());
        cs.setMenuActiveColor(mainNode.getMenuActiveColor());
        cs.setMenuBgColor(mainNode.getBgColor());
        cs.setTfColor(mainNode.getTfColor());
        cs.setTbColor(mainNode.getTbColor());
        cs.setMenuWarningColor(mainNode.getMenuWarningColor());
        cs.setMenuDisabledColor(mainNode.getMenuDisabledColor());
        String type = widgetInfo.getTypeInfo().getName();
        // The layout is chosen by a mapping key built from layoutRef, the POPUP location and the
        // widget type name.
        String key = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, type);
        // mPopOverView is replaced even if the factory returns no view, in which case nothing is
        // shown.
        mPopOverView = new PopOverView(getBaseActivity(),cs,popUpDismissHandler);
        actionAwareView = ActionViewFactory.newInstance(getBaseActivity(), key);
        // Map layouts send their messages through this fragment, and the popover's send-to control
        // is hidden for them.
        if (actionAwareView instanceof MapLayoutBase) {
            ((MapLayoutBase) actionAwareView).setMessageSender(this);
            mPopOverView.setIsSendToVisible(false);
        }

        if(actionAwareView!=null){
            actionAwareView.setColorSetting(cs, ViewLocation.POPUP);

            actionAwareView.setControlMessageSender(this);
            // The shared dismiss handler is pointed at this widget before showing, so closing this
            // popover unregisters the right widget.
            popUpDismissHandler.setWidgetInfo(widgetInfo);

            if(extraNode!=null){
                extraNode.setPopoverView(mPopOverView);}

            mPopOverView.setCurrentExtraNode(extraNode);
            mPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
            mPopOverView.setView(actionAwareView.getWidgetView());
            actionAwareView.attachWidgetInfo(widgetInfo);
            // Registration with the cabin proxy happens in onVisible, after the popover is
            // actually on screen, not here.
            popUpVisibleHandler.setWidgetInfo(widgetInfo);
            mPopOverView.showView(view, popUpVisibleHandler);
        }

    }
    /*Handle slide*/
    public void handleSlide(ExtraNodeBase extraNode,Map<String,Integer> valueMap){
        BaseFragmentImpl fragment = null;
        ColorSetting cs = ColorSetting.newIntance();;
        cs.setBgColor(mainNode.getBgColor());
        cs.setFgColor(mainNode.getFgColor());
        cs.setMenuActiveColor(mainNode.getMenuActiveColor());
        cs.setMenuBgColor(mainNode.getBgColor());
        cs.setTfColor(mainNode.getTfColor());
        cs.setTbColor(mainNode.getTbColor());
        cs.setMenuWarningColor(mainNode.getMenuWarningColor());
        cs.setMenuDisabledColor(mainNode.getMenuDisabledColor());
        Bundle args = new Bundle();
        String devid = valueMap.get("devid").toString();
        String instance = valueMap.get("instance").toString();
        WidgetManager widgetManager = mConfigManager.getWidgetManager();
        Map<String, WidgetTypeInfo> tmpWidgetTypeInfoMap = widgetManager.obtainWidgetTypeInfoMapByName();
        Map<String, WidgetInfo> widgets = widgetManager.getWidgets();
        WidgetInfo widgetInfo = null;

        for (Map.Entry<String, WidgetTypeInfo> info : tmpWidgetTypeInfoMap.entrySet()) {
            if(devid.equals(info.getValue().getId())){
                String key = info.getKey();
                for(Map.Entry<String, WidgetInfo> widget : widgets.entrySet()){
                    if(key.equals(widget.getValue().getWidgetTypeRef())&&instance.equals(widget.getValue().getInstanceId())){
                        widgetInfo = widget.getValue();
                    }
                }
            }

        }
        // At least one widget must match devid and instance, otherwise widgetInfo is null here.
        args.putString("widgetId",widgetInfo.getId());
        // The key is instanceId, but its value is the link's layoutref, not its instance
        // parameter.
        args.putString("instanceId",valueMap.get("layoutref").toString());
        args.putParcelable("colorSetting",cs);
        if(devid.equals("14")||devid.equals("3")){
            fragment = new WidgetExtraFragment();
        }else{
            fragment = new WidgetFragment();
            ((WidgetFragment)fragment).setExtraNode(extraNode);
        }
        fragment.setArguments(args);
        if(fragment!=null){
        getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment,
                BaseFragmentImpl.AnimationType.LEFT_RIGHT);}
    }
    /**
     * Runs when a popover becomes visible and does nothing unless both a widget view and a widget
     * are set. It paints the view with the fragment's menu background colour, registers the widget
     * with the cabin proxy, and sets this fragment again as the control sender.
     */
    class PopUpVisibleHandler implements PopOverView.OnVisibleListener
    {
        private WidgetInfo widgetInfo;

        PopUpVisibleHandler()
        {
        }

        PopUpVisibleHandler(WidgetInfo info)
        {
            widgetInfo = info;
        }

        public void setWidgetInfo(WidgetInfo info)
        {
            widgetInfo = info;
        }

        @Override
        public void onVisible()
        {
            if (actionAwareView == null) return;
            if (widgetInfo == null) return;

            actionAwareView.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());

            mCabinProxy.register(widgetInfo);
            actionAwareView.setControlMessageSender(HomeFragment.this);
        }

    }

    /**
     * Unregisters the widget last set by handlePopOver when its popover closes; with no widget
     * set, dismissing does nothing. One instance is shared by all popovers, so each new popover
     * overwrites the widget.
     */
    class PopUpDismissHandler implements PopupWindow.OnDismissListener
    {
        private WidgetInfo widgetInfo;

        public PopUpDismissHandler()
        {
        }

        PopUpDismissHandler(WidgetInfo info)
        {
            widgetInfo = info;
        }

        public void setWidgetInfo(WidgetInfo info)
        {
            widgetInfo = info;
        }

        @Override
        public void onDismiss()
        {

            if (widgetInfo != null) {
                mCabinProxy.unregister(widgetInfo);
            }

        }
    }


}
