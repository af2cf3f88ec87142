/*
 * Shows a cabin map (LOPA) so the user can pick a zone or a seat, using the context selection GUI
 * plan loaded in onCreate. The views are built in a fixed order. onCreateView reads the node
 * magnifications, prepareView creates the ContextView and the tab buttons, and addListeners clicks
 * the first tab. That click runs prepareZoneView or prepareSeatView, which rebuild mLopa, mArea,
 * mAreaInfoList and the two AreaInfo maps. prepareSeatView also registers seat widgets with
 * mCabinProxy. Bus events then update seat icons through getSeatIcon, and onScaleChanged keeps the
 * checked tab in step with the map zoom.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.ContextStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.exception.ContextException;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.ActionManager;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ContextView;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.StringTool;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * ContextFragment shows the cabin LOPA for zone and seat context selection.
 */
public class ContextFragment extends LopaBaseFragment {
    /**
     * Compared case-insensitively with each area view's layout reference in drawLopa; areas with
     * this layout are skipped unless drawLopa is called with looped set.
     */
    private final String CONTEXT_SELECTION_LAYOUT_2 = "2";
    private TabControl mTabControl = null;
    /**
     * Loaded in onCreate; every view-building step reads its main node, so it must be set before
     * onCreateView runs.
     */
    private Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan mCsGuiPlan = null;
    private ContextView mContextView = null;
    /**
     * One badge per tab, kept at the same index as its button, then handed to the tab control in
     * prepareView.
     */
    private List<Drawable> mMagImgList = new LinkedList<Drawable>();
    private LinearLayout mContextViewContainer = null;
    /**
     * Maps a widget instance id to its seat area view, so status events can be matched to a seat.
     * Entries are only added, in prepareSeatView, so entries from earlier seat preparations stay
     * in the map.
     */
    private HashMap<String, LopaAreaViewType.AreaView> mAreaViewInsIdMap;
    private List<LopaAreaViewType.AreaView> mAreaViews;
    /**
     * Keyed by widget instance id; an area view whose widget reference does not resolve is stored
     * under a null key, and later such entries replace earlier ones.
     */
    private HashMap<String, AreaInfo> areaInfoMap;
    /**
     * Keyed by LOPA area id; this is the map pushed to the ContextView on each update.
     */
    private HashMap<String, AreaInfo> areaInfoIdMap;
    /**
     * Widgets registered with mCabinProxy by prepareSeatView, kept so unregisterSeatWidget can
     * unregister the same set before the next registration.
     */
    private ArrayList<WidgetInfo> mWidgetInfoList;
    /**
     * Both magnification values stay 0 when their node is absent from the plan; equal values of
     * 100 switch off scale-based tab handling.
     */
    private int mZoneNodeMagnificationVal;
    private int mSeatNodeMagnificationVal;
    private boolean showActionBarCancelText;
    private LinearLayout mTabContainerLeftBottom;

    /**
     * Label of the tab whose view is shown; a click on that same tab is ignored.
     */
    private CharSequence currentView;

    /**
     * The only state reStartApp acts on; it is passed when the REDOWNLOAD_GRAPHICS preference is
     * set.
     */
    private static final int LOPA_IMG_NOT_FOUND = 1;

    /**
     * Instantiate this fragment with a title
     *
     * @param title The title of the fragment
     * @return ContextFragment
     */
    public static ContextFragment newInstance(String title) {
        // The title is stored under the "title" argument key; nothing in this class reads it back.
        ContextFragment fragment = new ContextFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plan must be fetched before populateColorSettingsObject, which reads its main node
        // colors.
        mCsGuiPlan = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
        // After a recreation the saved color setting is reused, so the plan colors are not
        // rebuilt.
        if((savedInstanceState != null) && (savedInstanceState.containsKey("colorSetting"))) {
            mColorSetting = (ColorSetting)savedInstanceState.get("colorSetting");
        } else {
            populateColorSettingsObject();
        }
        mWidgetInfoList = new ArrayList<>();
        mAreaViewInsIdMap = new HashMap<String, LopaAreaViewType.AreaView>();
        if((savedInstanceState != null) && (savedInstanceState.containsKey("colorSetting"))) {
            mColorSetting = (ColorSetting) savedInstanceState.get("colorSetting");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // A fixed grey root background; updateStyle later colors only the action bar and the
        // context container.
        mRootView = mInflater.inflate(R.layout.fragment_context, container, false);
        mRootView.setBackgroundColor(0xFFCCCCCC);
        mContextViewContainer = (LinearLayout) mRootView.findViewById(R.id.context_fragment_container);
        mTabContainerLeftBottom = (LinearLayout)mRootView.findViewById(R.id.tab_container_left_bottom);
        // Inflated without a parent; prepareView attaches it only when both zone and seat nodes
        // exist.
        mTabControl = (TabControl) mInflater.inflate(R.layout.tab_control,null);
        if (mCsGuiPlan.getMainNode().getSeatSelectionNode() != null){
            mSeatNodeMagnificationVal = mCsGuiPlan.getMainNode().getSeatSelectionNode().getMagnification().intValue();
        }
        if (mCsGuiPlan.getMainNode().getZoneSelectionNode() != null){
            mZoneNodeMagnificationVal = mCsGuiPlan.getMainNode().getZoneSelectionNode().getMagnification().intValue();
        }
        // The order matters: prepareView creates mContextView and the tab buttons, updateStyle
        // needs mContextViewContainer, and addListeners clicks the first tab, which needs
        // mContextView and mRootView.
        prepareView(mRootView);
        updateStyle(mRootView);
        addListeners(mTabControl);
        // The flag is set by the public showActionBarCancelText(), so that call only has an effect
        // if made before the view is created.
        if (showActionBarCancelText) {
            showActionBarCancelText(mRootView);
        }
        // Set only after prepareView, because mContextView is created there.
        mContextView.setMagnificationChangedListener(this);
        // In demo mode a made-up status with widget type "26" and control id 2 is fed to
        // onReceivedStatus. Since neither the control 1 branch nor the control 3 branch matches,
        // it only pushes areaInfoIdMap to the view and redraws it.
        if (CabinRemote.getApp().getAppStatus().isInDemo()) {
            StatusResponse sr = new StatusResponse() {
                @Override
                public int getWidgetTypeIdInt() {
                    return Integer.parseInt("26");
                }

                @Override
                public String getControlId() {
                    return "2";
                }

                @Override
                public int getControlIdInt() {
                    return 2;
                }

                @Override
                public String getInstanceId() {
                    return "1";
                }

                @Override
                public int getInstanceIdInt() {
                    return 1;
                }

                @Override
                public String getValue() {
                    return "false";
                }

                @Override
                public String getWidgetInstanceKey() {
                    return "3.4";
                }

                @Override
                public String getWidgetTypeId() {
                    return "26";
                }
            };
            onReceivedStatus(new ReceivedStatusEvent(sr));
        }
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        mContextView = ActionManager.getInst().createContextView(getBaseActivity());
        mContextView.setColorSetting(mColorSetting);
        rotateLopa(mContextView);
        mResourceManager.setImageBitmap(rotateImage, "top_lopa", ImageKind.BUTTON, mColorSetting.getFgColor());
        // Both sizes stay 0 when the matching node is absent; only seatNodesize decides whether a
        // seat tab is added.
        int zoneNodesize = 0;
        int seatNodesize = 0;
        LopaAreaViewType zoneNode = mCsGuiPlan.getMainNode().getZoneSelectionNode();
        if (zoneNode != null){
            zoneNodesize = zoneNode.getAreaView().size();
        }
        LopaAreaViewType seatNode = mCsGuiPlan.getMainNode().getSeatSelectionNode();
        if (seatNode != null){
            seatNodesize = seatNode.getAreaView().size();
        }
        // Two ordered tabs are built when both nodes are set, the seat node has more than one area
        // view, and the magnifications differ. The node with the smaller magnification goes first.
        // For example, zone 100 and seat 200 put the zone label with the "mag_cabin" badge at
        // index 0 and the seat label with "mag_seat" at index 1.
        if (isSet(mCsGuiPlan.getMainNode().getZoneSelectionNode()) && isSet(mCsGuiPlan.getMainNode().getSeatSelectionNode())
                && seatNodesize > 1 && (mZoneNodeMagnificationVal != mSeatNodeMagnificationVal)) {
            mTabControl.addButton(Localization.localize(mZoneNodeMagnificationVal < mSeatNodeMagnificationVal ?
                    mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel() : mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()));
            BitmapDrawable bd = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap(
                    mZoneNodeMagnificationVal < mSeatNodeMagnificationVal ? "mag_cabin" : "mag_seat", ImageKind.BADGE));
            mMagImgList.add(0, bd);
            mTabControl.addButton(Localization.localize(mZoneNodeMagnificationVal > mSeatNodeMagnificationVal ?
                    mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel() : mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()));
            BitmapDrawable bd2 = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap(
                    mZoneNodeMagnificationVal > mSeatNodeMagnificationVal ? "mag_cabin" : "mag_seat", ImageKind.BADGE));
            mMagImgList.add(1, bd2);
        } else {
            // Otherwise the zone tab comes first when it exists, and a seat tab is added only when
            // there is more than one seat area view. i holds the seat badge index: 1 after a zone
            // tab, 0 without one.
            int i = 0;
            if (isSet(mCsGuiPlan.getMainNode().getZoneSelectionNode())) {
                mTabControl.addButton(Localization.localize(mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel()));
                BitmapDrawable bd = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap("mag_cabin", ImageKind.BADGE));
                mMagImgList.add(0, bd);
                i = 1;
            }
            if (isSet(mCsGuiPlan.getMainNode().getSeatSelectionNode()) && seatNodesize > 1) {
                mTabControl.addButton(Localization.localize(mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()));
                BitmapDrawable bdseat = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap("mag_seat", ImageKind.BADGE));
                mMagImgList.add(i, bdseat);
            }
        }
        mTabControl.setButtonImageMap(mMagImgList);
        mTabControl.setColorSetting(mColorSetting);
        mTabControl.drawView();

        // With only one node the tab control is never attached, but addListeners still clicks its
        // first button so a view gets built.
        if (isSet(mCsGuiPlan.getMainNode().getSeatSelectionNode()) && isSet(mCsGuiPlan.getMainNode().getZoneSelectionNode())){
            mTabContainerLeftBottom.addView(mTabControl);
        }

        // Margins start from the default LOPA dimensions. Tablets that are both medium-sized and
        // exactly 4:3 get the 8-inch left and right margins, and non-tablet devices get the "_p"
        // set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int leftMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_left);
        int rightMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_right);
        int topMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_top);
        int bottomMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_bottom);

        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET) {
            if (isMediumTablet() && isTheTabletFourByThreeAspectRatio()) {
                leftMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_left_8inch_tab);
                rightMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_right_8inch_tab);
                topMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_top);
                bottomMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_bottom);
            }
        } else {
            leftMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_left_p);
            rightMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_right_p);
            topMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_top_p);
            bottomMarginPx = getResources().getDimensionPixelSize(R.dimen.lopa_margin_bottom_p);
        }
        params.setMargins(leftMarginPx, topMarginPx, rightMarginPx, bottomMarginPx);

        mContextView.setLayoutParams(params);
        mContextView.setActivity(getBaseActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that onCreate checks for on recreation.
        savedInstanceState.putParcelable("colorSetting", mColorSetting);
    }

    @Override
    public void initializeColorSetting(ColorSetting colorSetting) {
        mColorSetting = colorSetting;
    }

    private void addListeners(final TabControl tabControl){
        // The button count is taken once; the click handlers use it to choose between the one-tab
        // and multi-tab rules.
        final int dBtnSize = tabControl.getChildCount();

        for(int i = 0; i < dBtnSize; i++){
            RadioButton rb = (RadioButton)tabControl.getChildAt(i);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton)v;
                    // The button text is tried first, with the tag as a fallback when the text is
                    // empty.
                    CharSequence label = rb.getText();
                    if (label.equals("") && rb.getTag() != null) {
                        label = (CharSequence) rb.getTag();
                    }
                    // Clicks on the tab already shown are ignored, so the view is not rebuilt.
                    if (currentView != null && currentView.toString().equals(Localization.localize(label))) {
                        return;
                    }
                    // With several tabs and both magnifications at 100, only the view changes.
                    // Otherwise the scale follows the tab position: index 0 gives 1.0 and any
                    // other index gives 2.0. With zone 100 and seat 200, the zone tab sits at
                    // index 0 and shows at 1.0, and the seat tab shows at 2.0.
                    if (dBtnSize > 1) {
                        if (mZoneNodeMagnificationVal == 100 && mSeatNodeMagnificationVal == 100 ) {
                            if (mCsGuiPlan.getMainNode().getZoneSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel()))) {
                                currentView = label;
                                prepareZoneView();
                            } else if (mCsGuiPlan.getMainNode().getSeatSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()))) {
                                currentView = label;
                                prepareSeatView();
                            }
                        } else {
                            if (mCsGuiPlan.getMainNode().getZoneSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel()))) {
                                currentView = label;
                                prepareZoneView();
                                mContextView.setScaleFactor(tabControl.indexOfChild(rb) == 0 ? 1.0f : 2.0f);
                            } else if (mCsGuiPlan.getMainNode().getSeatSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()))) {
                                currentView = label;
                                prepareSeatView();
                                mContextView.setScaleFactor(tabControl.indexOfChild(rb) == 0 ? 1.0f : 2.0f);
                            }
                        }
                    } else {// Only one tab is visible
                        if (mCsGuiPlan.getMainNode().getZoneSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getZoneSelectionNode().getLabel()))) {
                            currentView = label;
                            prepareZoneView();
                            mContextView.setScaleFactor(1.0f);
                        } else if (mCsGuiPlan.getMainNode().getSeatSelectionNode() != null && label.equals(Localization.localize(mCsGuiPlan.getMainNode().getSeatSelectionNode().getLabel()))) {
                            currentView = label;
                            prepareSeatView();
                            mContextView.setScaleFactor(1.0f);
                        }
                    }

                }
            });
        }

        // A programmatic click on the first tab builds the first view and sets currentView before
        // the fragment appears.
        if (dBtnSize > 0) {
            tabControl.getChildAt(0).performClick();
        }
        // Hidden when there is at most one tab, since there is nothing to switch between.
        if (tabControl.getChildCount() <= 1){
            tabControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStyle(View view) {
        TextView tv = (TextView) view.findViewById(R.id.tv_actionbar_title);
        tv.setTextColor(mColorSetting.getTfColor());
        RelativeLayout rlyt = (RelativeLayout) view.findViewById(R.id.action_bar_container);
        rlyt.setBackgroundColor(mColorSetting.getTbColor());
        view.findViewById(R.id.actionbar_divider).setVisibility(View.GONE);
        // Relies on mContextViewContainer, which onCreateView assigns before calling this.
        mContextViewContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    /**
     * Context status event.
     *
     * @param contextStatusEvent The event
     */
    @Subscribe
    public void onContextStatusEvent(ContextStatusEvent contextStatusEvent) {
        // Only GRANTED and DENIED are forwarded to the context view's action; any other result is
        // ignored.
        if (contextStatusEvent.result== ContextStatusEvent.RequestResult.GRANTED) {
            mContextView.getAction().requestGranted(contextStatusEvent.context);
        } else if (contextStatusEvent.result == ContextStatusEvent.RequestResult.DENIED) {
            mContextView.getAction().requestDenied(contextStatusEvent.context);
        }
    }

    public void showActionBarCancelText() {
        showActionBarCancelText = true;
    }

    private void showActionBarCancelText(View view) {
        TextView cancel = (TextView)view.findViewById(R.id.tv_actionbar_right);
        cancel.setTextColor(mColorSetting.getTfColor());
        UITool.setAlphaSelector(cancel);
        cancel.setText(Localization.localize(mResourceManager.getString("label_cancel")));
        cancel.setVisibility(View.VISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself on the first tap, so later taps do nothing. The
                // active context's id goes to handleContextAccess; when no context is active,
                // nothing is sent, but the listener is still gone.
                v.setOnClickListener(null);
                if (mContextManager.getActiveContextInfo() != null) {
                    mContextView.getAction().handleContextAccess(mContextManager.getActiveContextInfo().getId());
                }
            }
        });
    }

    public void hideActionBarCancelText() {
        // Uses mRootView, so it works only after onCreateView.
        hideActionBarCancelText(mRootView);
    }

    private void hideActionBarCancelText(View view) {
        TextView cancel = (TextView)view.findViewById(R.id.tv_actionbar_right);
        cancel.setVisibility(View.GONE);
    }

    /**
     * Rebuilds all area state from the zone node. mArea is set before the loop because
     * findAreaInfobyAreaRef searches it. Each AreaInfo gets a LightingColorFilter that multiplies
     * its pixels by the foreground color.
     */
    public void prepareZoneView(){
        LopaAreaViewType zoneNode = mCsGuiPlan.getMainNode().getZoneSelectionNode();
        if (zoneNode != null){
            String lopaRef = zoneNode.getLopaRef();
            mLopa = mConfigManager.getLopaManager().getLopa(lopaRef);
            mAreaViews = zoneNode.getAreaView();
            mArea = mLopa.getArea();
            areaInfoMap = new HashMap<String, AreaInfo>();
            areaInfoIdMap = new HashMap<String, AreaInfo>();
            mAreaInfoList.clear();
            for (LopaAreaViewType.AreaView areaView : mAreaViews) {
                AreaInfo ai = new AreaInfo();
                ai.mWidgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
                String instanceId = null;
                if (ai.mWidgetInfo != null) {
                    instanceId = ai.mWidgetInfo.getInstanceId();
                }
                ai.mAreaView = areaView;
                ai.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());
                ai.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
                areaInfoMap.put(instanceId, ai);
                if (ai.mArea != null) {
                    areaInfoIdMap.put(ai.mArea.getId(), ai);
                }
                mAreaInfoList.add(ai);
            }
            // The new id map is pushed before drawLopa clears the view and lays out the area
            // coordinates again.
            mContextView.updateAreaInfo(areaInfoIdMap);
            mContextView.invalidate();
            drawLopa(mLopa, false);
            if (zoneNode != null) {
                updateActionBarTitle(mRootView, zoneNode.getInstrText());
            }
            // The context view is added to the container only when isSet reports no context_view
            // in the root view yet, so later tab switches reuse the view already attached.
            if (!isSet(mRootView.findViewById(R.id.context_view))) {
                mContextViewContainer.addView(mContextView);
            }
            // When the REDOWNLOAD_GRAPHICS preference is true, reStartApp sends a load-in-progress
            // command with auto restart.
            if (CabinRemote.getApp().getPrefBoolean("REDOWNLOAD_GRAPHICS", false)) {
                reStartApp(LOPA_IMG_NOT_FOUND);
            }
        }
    }

    private void drawLopa(Remoteconfiguration2.LopaMap.LopaList.Lopa lopa, boolean looped) {
        // Loads the LOPA image for the ContextView with white as the color argument, then clears
        // the coordinates drawn for the previous view.
        mResourceManager.setImageBitmap(mContextView, lopa.getImg(), ImageKind.LOPA, Color.WHITE);
        mContextView.clearView();
        // When a zone node exists, every area of the LOPA is drawn, even for the seat view. Only
        // in seat-only plans are areas taken from mAreaInfoList, and only there does looped
        // matter.
        if (mCsGuiPlan.getMainNode().getZoneSelectionNode() != null){
            for (Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area : lopa.getArea()) {
                mContextView.setCoords(area.getCoords(), area.getLabel(), area.getId());
            }
        } else if ((mCsGuiPlan.getMainNode().getSeatSelectionNode() != null)) {
            for (AreaInfo areaInfo : mAreaInfoList) {
                // Areas of layout 2 are only drawn when looped is set
                if (areaInfo.mAreaView.getLayoutRef().equalsIgnoreCase(CONTEXT_SELECTION_LAYOUT_2) && !looped) {
                    continue;
                }
                mContextView.setCoords(areaInfo.mArea.getCoords(), areaInfo.mArea.getLabel(), areaInfo.mArea.getId());
            }
        }
        if (largerThan16By9AspectRatio()) {
            Resources r = getResources();
            // For example, density 2.0 turns 48 dp into 96 px, before nav_bar_offset is subtracted.
            float pxNavbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, r.getDisplayMetrics());
            float pxOffsetAmt = getResources().getDimension(R.dimen.nav_bar_offset);
            // Immersive sticky full-screen mode is used only on screens at least 16:9, and the
            // ContextView is given the navigation bar height less the configured offset.
            getContextView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            mContextView.setNavigationBarHeight((int) pxNavbarHeight - (int) pxOffsetAmt);
        }

    }

    /**
     * Synchronized, so two seat rebuilds do not interleave their proxy registration and map
     * resets.
     */
    public synchronized void prepareSeatView(){
        LopaAreaViewType seatNode = mCsGuiPlan.getMainNode().getSeatSelectionNode();
        if (seatNode != null){
            String lopaRef = seatNode.getLopaRef();
            mLopa = mConfigManager.getLopaManager().getLopa(lopaRef);
            mAreaViews= seatNode.getAreaView();
            // Widgets from the previous seat view are unregistered before this node's are
            // registered, so mWidgetInfoList always holds just the current set.
            unregisterSeatWidget();
            // Registers each resolvable seat widget and maps its instance id to the area view;
            // onReceivedStatus needs this map to find the seat for a status.
            for (LopaAreaViewType.AreaView areaView : mAreaViews) {
                WidgetInfo widgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
                if(widgetInfo != null) {
                    mAreaViewInsIdMap.put(widgetInfo.getInstanceId(), areaView);
                    mWidgetInfoList.add(widgetInfo);
                    mCabinProxy.register(widgetInfo);
                }
            }
            mArea = mLopa.getArea();
            areaInfoMap = new HashMap<String, AreaInfo>();
            areaInfoIdMap = new HashMap<String, AreaInfo>();
            mAreaInfoList.clear();
            // Builds the area state the same way as the zone view, then sets an initial icon from
            // the first sub-context when the area's context has any. getSeatIcon can find the
            // entry because it was put into areaInfoMap just before.
            for (LopaAreaViewType.AreaView areaView : mAreaViews) {
                AreaInfo ai = new AreaInfo();
                ai.mWidgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
                String instanceId = ai.mWidgetInfo != null ? ai.mWidgetInfo.getInstanceId() : null;
                ai.mAreaView = areaView;
                ai.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());
                ai.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
                areaInfoMap.put(instanceId, ai);
                if (ai.mArea != null) {
                    areaInfoIdMap.put(ai.mArea.getId(), ai);
                }
                ContextInfo info = mConfigManager.getContextInfoManager().getContextInfo(areaView.getAreaRef());
                if(info != null) {
                    if(info.getSubContextList() != null && !info.getSubContextList().isEmpty() && ai.mWidgetInfo != null) {
                        ai.mActiveItem = getSeatIcon(instanceId, ai, info.getSubContextList().get(0).getId(), areaView.getContextRef());
                    }
                }
                mAreaInfoList.add(ai);
            }
            mContextView.updateAreaInfo(areaInfoIdMap);
            mContextView.invalidate();
            // Seat areas are drawn in image mode; drawLopa is called with looped set, so layout
            // "2" areas are included.
            mContextView.setDrawMode(ContextView.DrawMode.IMAGE);
            drawLopa(mLopa, true);

            if (seatNode != null) {
                updateActionBarTitle(mRootView, seatNode.getInstrText());
            }
            if (!isSet(mRootView.findViewById(R.id.context_view))) {
                mContextViewContainer.addView(mContextView);
            }
            if (CabinRemote.getApp().getPrefBoolean("REDOWNLOAD_GRAPHICS", false)) {
                reStartApp(LOPA_IMG_NOT_FOUND);
            }
        }
    }

    private boolean isSeatInUse(String areaRef) {
        boolean inUse;
        if(CabinRemote.getApp().getAppStatus().isInDemo()){
            // In demo mode the in-use state is random, true about half the time, so seat icons
            // vary between calls.
            inUse = Math.random() < 0.5;
        }
        else
        {
            inUse = mContextManager.isInUse(areaRef);
        }
        return inUse;
    }

    private boolean isSeatLocked(String areaRef) {
        // A seat counts as locked when the context view's action reports its area as password
        // protected.
        return getContextView().getAction().isPasswordProtected(areaRef);
    }

    /**
     * Linear search of mArea for the first area whose id equals areaRef; returns null when none
     * matches, so callers must have set mArea first.
     */
    private Remoteconfiguration2.LopaMap.LopaList.Lopa.Area findAreaInfobyAreaRef(String areaRef){
        Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area = null;
        for (Remoteconfiguration2.LopaMap.LopaList.Lopa.Area a: mArea){
            if (a.getId().equals(areaRef)){
                area = a;
                break;
            }
        }
        return area;
    }

    private void unregisterSeatWidget() {
        for(WidgetInfo info: mWidgetInfoList) {
            this.mCabinProxy.unregister(info);
        }
        mWidgetInfoList.clear();
    }

    /**
     * Status received.
     *
     * @param statusEvent The event
     */
    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent statusEvent) {
        // Only widget type "26" is handled; any other status just causes the refresh at the end.
        if("26".equals(statusEvent.response.getWidgetTypeId())) {
            int controlId = statusEvent.response.getControlIdInt();
            String instanceId;
            // Control 1 carries the new sub-context value. If setActiveSubContext throws
            // ContextException, the exception is printed and the icon update is skipped.
            if(controlId == 1) {
                instanceId = statusEvent.response.getInstanceId();
                LopaAreaViewType.AreaView areaView = mAreaViewInsIdMap.get(instanceId);
                if(areaView != null) {
                    ContextInfo info = mConfigManager.getContextInfoManager().getContextInfo(areaView.getAreaRef());
                    try {
                        if(info != null) {
                            info.setActiveSubContext(statusEvent.response.getValue());
                        }
                        if (areaInfoMap.containsKey(instanceId)) {
                            AreaInfo areaInfo = areaInfoMap.get(instanceId);
                            // The value is mapped here and mapped again inside getSeatIcon. "Crew"
                            // becomes "VIP", which maps to "VIP" again, so the key starts with
                            // "VIP".
                            areaInfo.mActiveItem = getSeatIcon(instanceId, areaInfo, getDataMapKey(statusEvent.response.getValue()), areaView.getContextRef());
                            String key = areaInfo.mArea.getId();
                            areaInfoIdMap.put(key, areaInfo);
                        }
                    } catch (ContextException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if(controlId == 3) {
                instanceId = statusEvent.response.getInstanceId();
                LopaAreaViewType.AreaView areaView = mAreaViewInsIdMap.get(instanceId);
                if(areaView!= null) {
                    ContextInfo info = mConfigManager.getContextInfoManager().getContextInfo(areaView.getAreaRef());
                    AreaInfo areaInfo = areaInfoMap.get(instanceId);
                    try {
                        String subId = "VIP";
                        if (info.getActiveSubContext() == null){
                            if (!info.getSubContextList().isEmpty()){
                                subId = info.getSubContextList().get(0).getId();
                            }
                        } else {
                            subId = info.getActiveSubContext().getId();
                        }
                        if(areaInfoMap.containsKey(instanceId)){
                                areaInfo.mActiveItem = getSeatIcon(instanceId, areaInfo, subId, areaView.getContextRef());
                                String key = areaInfo.mArea.getId();
                                areaInfoIdMap.put(key, areaInfo);
                        } else {
                            Log.debug(TAG, "ContextFragment.onReceivedStatus areaInfoMap does not contain " + instanceId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.error(TAG, "ContextFragment.onReceivedStatus handled Exception " + e.getMessage());
                    }
                } else {
                    Log.warn(TAG, "ContextFragment.onReceivedStatus areaView == null");
                }
            }
        }
        // Runs for every status event, so the view is redrawn with areaInfoIdMap whether or not
        // anything changed.
        mContextView.updateAreaInfo(areaInfoIdMap);
        mContextView.invalidate();
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, final String value, ButtonStatus buttonStatus) {

    }

    /**
     * Returns the icon item for a seat from the data map of widget control 3. It returns null when
     * instanceId is not in areaInfoMap, or when control 3 or its data map is absent. contextRef
     * is used for the lock and in-use checks.
     */
    private DataMapType.ItemList.Item getSeatIcon(String instanceId, AreaInfo areaInfo, String subContextValue, String contextRef){
        DataMapType.ItemList.Item item = null;
        String key;
        if (areaInfoMap.containsKey(instanceId)){
            if(areaInfo.mWidgetInfo.getControlInfo(3) == null) {
                return item;
            } else if(areaInfo.mWidgetInfo.getControlInfo(3).getDataMapInfo() == null) {
                return item;
            } else {
                // The lookup key has the form "<mapped value>;<locked>;<in use>". For example,
                // subContextValue "Std" on a seat that is not locked but is in use gives
                // "Standard;false;true". When the data map has no entry for that exact key, the
                // icon for "VIP;false;false" is used instead.
                key = this.getDataMapKey(subContextValue) + ";" + Boolean.toString(this.isSeatLocked(contextRef)) + ";" + Boolean.toString(this.isSeatInUse(contextRef));
                item = areaInfo.mWidgetInfo.getControlInfo(3).getDataMapInfo().getItem(key);
                if(item == null) {
                    item = areaInfo.mWidgetInfo.getControlInfo(3).getDataMapInfo().getItem("VIP;false;false");
                }
            }
        }
        return item;
    }

    private String getDataMapKey(String value) {
        // Case-insensitive renaming: "Std" gives "Standard", "Galley Backup" gives "GalleyBackup",
        // both "VIP" and "Crew" give "VIP", and any other value is returned unchanged.
        if(value.equalsIgnoreCase("Std")) {
            value = "Standard";
        } else if(value.equalsIgnoreCase("VIP")) {
            value = "VIP";
        } else if(value.equalsIgnoreCase("Galley Backup")) {
            value = "GalleyBackup";
        } else if(value.equalsIgnoreCase("Crew")) {
            value = "VIP";
        }
        return value;
    }

    private void populateColorSettingsObject() {
        // Each of the eight colors comes from the plan's main node when it is not empty, and from
        // a fixed default string otherwise. Without a main node, the values from
        // ColorSetting.newIntance stay.
        mColorSetting = ColorSetting.newIntance();
        Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan.MainNode mn =  mCsGuiPlan.getMainNode();
        if(mn != null) {
            if(!StringTool.isEmpty(mn.getMenuBgColor())) {
                mColorSetting.setMenuBgColor(mn.getMenuBgColor());
            } else {
                mColorSetting.setMenuBgColor("0x9C9C9CFF");
            }
            if(!StringTool.isEmpty(mn.getBgColor())) {
                mColorSetting.setBgColor(mn.getBgColor());
            } else {
                mColorSetting.setBgColor("0x3460CF19");
            }
            if(!StringTool.isEmpty(mn.getFgColor())) {
                mColorSetting.setFgColor(mn.getFgColor());
            } else {
                mColorSetting.setFgColor("0x3460CFFF");
            }
            if(!StringTool.isEmpty(mn.getTbColor())) {
                mColorSetting.setTbColor(mn.getTbColor());
            } else {
                mColorSetting.setTbColor("0xF7F7F7FF");
            }
            if(!StringTool.isEmpty(mn.getTfColor())) {
                mColorSetting.setTfColor(mn.getTfColor());
            } else {
                mColorSetting.setTfColor("0x1F1F21FF");
            }
            if(!StringTool.isEmpty(mn.getMenuActiveColor())) {
                mColorSetting.setMenuActiveColor(mn.getMenuActiveColor());
            } else {
                mColorSetting.setMenuActiveColor("0x3460CF7F");
            }
            if(!StringTool.isEmpty(mn.getMenuDisabledColor())) {
                mColorSetting.setMenuDisabledColor(mn.getMenuDisabledColor());
            } else {
                mColorSetting.setMenuDisabledColor("0xC7C7CC33");
            }
            if(!StringTool.isEmpty(mn.getMenuWarningColor())) {
                mColorSetting.setMenuWarningColor(mn.getMenuWarningColor());
            } else {
                mColorSetting.setMenuWarningColor("0xFF1300DF");
            }
        }
    }

    public ContextView getContextView() {
        return mContextView;
    }

    @Override
    public void onScaleChanged(LopaBaseView lopa, float scale) {
        // Keeps the checked tab in line with the current zoom. Clicking a tab runs its listener,
        // which rebuilds the view and sets the scale factor, and the tab control is also notified
        // through onCheckedChanged.
        if (mTabControl != null && mTabControl.getChildCount() > 0) {
            if (mTabControl.getChildCount() > 1) {
                if (mSeatNodeMagnificationVal == 100 && mZoneNodeMagnificationVal == 100) {
                    // scale stays at 1, so the checked tab is applied again
                    if (((RadioButton)mTabControl.getChildAt(0)).isChecked()) {
                        ((RadioButton)mTabControl.getChildAt(0)).performClick();
                        mTabControl.onCheckedChanged(mTabControl,0);
                    } else if (((RadioButton)mTabControl.getChildAt(1)).isChecked()) {
                        ((RadioButton)mTabControl.getChildAt(1)).performClick();
                        mTabControl.onCheckedChanged(mTabControl,1);
                    }
                } else {
                    // With different magnifications, scale 1.0 selects tab 0 and scale 2.0 selects
                    // tab 1. Any other scale leaves the tabs as they are, and a tab that is
                    // already checked is not clicked again.
                    if (scale == 1.0f) {
                        if (!((RadioButton)mTabControl.getChildAt(0)).isChecked()) {
                            ((RadioButton)mTabControl.getChildAt(0)).performClick();
                            mTabControl.onCheckedChanged(mTabControl,0);
                        }
                    } else if (scale == 2.0f) {
                        if (!((RadioButton)mTabControl.getChildAt(1)).isChecked()) {
                            ((RadioButton)mTabControl.getChildAt(1)).performClick();
                            mTabControl.onCheckedChanged(mTabControl,1);
                        }
                    }
                }
            } else {
                // With one tab, it is clicked again only if it is not checked.
                if (!((RadioButton)mTabControl.getChildAt(0)).isChecked()) {
                    ((RadioButton)mTabControl.getChildAt(0)).performClick();
                    mTabControl.onCheckedChanged(mTabControl,0);
                }
            }
        }

    }

    @Override
    public void OnMagnificationChanged(LopaBaseView lopa, int magnication) {
        super.OnMagnificationChanged(lopa,magnication);
    }

    private Boolean isMediumTablet(){
        DisplayMetrics dm = new DisplayMetrics();
        Context cxt = CabinRemote.getApp().getApplicationContext();
        WindowManager windowManager = (WindowManager)cxt.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(dm);

        // Diagonal in inches from pixels and dpi. For example, 1536 by 2048 pixels at 320 dpi on
        // both axes gives 4.8 and 6.4 inches, a diagonal of 8.0, which lies strictly between 7.0
        // and 9.7 and returns true.
        double x = Math.pow(dm.heightPixels/dm.ydpi,2);
        double y = Math.pow(dm.widthPixels/dm.xdpi,2);
        double screenInches = Math.sqrt(x+y);
        if (screenInches > MAX_DISP_PHABLET && screenInches < MAX_DISP_SIZE_FOR_TALL_LAYOUT ) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isTheTabletFourByThreeAspectRatio() {
        DisplayMetrics dm = new DisplayMetrics();
        Context cxt = CabinRemote.getApp().getApplicationContext();
        WindowManager windowManager = (WindowManager)cxt.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(dm);

        double height = dm.heightPixels;
        double width = dm.widthPixels;
        double ratioWH ;
        // Divides the long side by the short side, so orientation does not matter. The check is
        // exact equality: 2048 by 1536 gives 4/3 and returns true, while 1920 by 1200 gives 1.6
        // and returns false.
        if (height > width) {
            ratioWH = height / width;
        } else {
            ratioWH = width / height;
        }
        return ratioWH == (4.0/3.0);
    }

    /**
     * Bounds in inches used by isMediumTablet; both are exclusive.
     */
    private static final double MAX_DISP_PHABLET = 7.0;
    private static final double MAX_DISP_SIZE_FOR_TALL_LAYOUT = 9.7;
    private boolean largerThan16By9AspectRatio() {
        DisplayMetrics dm = new DisplayMetrics();
        Context cxt = CabinRemote.getApp().getApplicationContext();
        WindowManager windowManager = (WindowManager)cxt.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(dm);

        double height = dm.heightPixels;
        double width = dm.widthPixels;
        double ratioWH ;
        // Divides the long side by the short side and returns true at 16:9 or wider. 1920 by 1080
        // is exactly 16/9 and returns true, and 2400 by 1080 gives about 2.22, also true.
        if (height > width) {
            ratioWH = height / width;
            return ratioWH >= 16.0/9.0;
        } else {
            ratioWH = width / height;
            return ratioWH >= 16.0/9.0;
        }
    }

    private void reStartApp (int appState) {
        // Only LOPA_IMG_NOT_FOUND is handled. It sends a SYSTEM_LOAD_IN_PROGRESS command carrying
        // the LOPA init error text, with auto restart as the only enabled option.
        if (appState == LOPA_IMG_NOT_FOUND) {
            ConnectionLostMessage msg = new ConnectionLostMessage();
            msg.message = getResources().getString(R.string.lopa_init_error_message);
            msg.needCancelBtn = false;
            msg.needRunDemo = false;
            msg.needRestartBtn = false;
            msg.needRest = false;
            msg.needAutoRestart = true;
            CommandEvent event = new CommandEvent(CommandEvent.Command.SYSTEM_LOAD_IN_PROGRESS, msg);
            getBaseActivity().onCommandEvent(event);
        }
    }

}
