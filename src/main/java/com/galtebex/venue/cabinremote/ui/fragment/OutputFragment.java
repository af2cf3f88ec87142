/*
 * Shows the outputs of an entertainment node as one grid per zone, with a header for each zone.
 * The caller sets the output node, the launch mode and, for SELECTION, the source node before
 * onCreate. prepareView fetches outputs by zone, either all of them or only those that can play
 * the current source. It then applies each output's visibility and builds the zone grids. Status
 * messages go to an EntertainmentProcessor along with the zone map, the mode and this fragment as
 * helper. They also go to the widget of an open pop over. showView builds that widget and
 * registers it with the cabin proxy only while the pop over is shown.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.OutputBaseNode;
import com.galtebex.venue.cabinremote.ui.adapter.NodeViewAdapter;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.processors.EntertainmentProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

/**
 * The outputs (monitors, speakers, headsets) of an entertainment node, by zone. In CLICK mode an
 * output opens its sources; in SELECTION mode (opened from a source) the outputs that can play the
 * current source are offered, and choosing one routes the source to it.
 */
public class OutputFragment extends BaseFragmentImpl implements OutputFragmentHelper, ActionMessageSender,
        PopoverViewOnClickOfOutputNode {

    /**
     * Passed to prepareView and to the status processor. A null mode takes the same path as CLICK
     * in prepareView, since only SELECTION is tested.
     */
    public enum LaunchMode {
        CLICK, SELECTION
    }

    /**
     * Called by the Done button only when the fragment is shown as a dialog; otherwise Done pops
     * the back stack.
     */
    public interface OnDoneButtonClickListener {
        void onDoneButtonClick();
    }

    private View mRootView;
    private ScrollView mScroller;
    private OutputBaseNode mOutputNode;
    private LaunchMode mCurrentMode;
    private SourceNode mSourceNode;
    private boolean mIsMapNode;
    private boolean mIsDialog;
    private OnDoneButtonClickListener mOnDoneButtonClickListener;
    /**
     * Outputs grouped by zone, rebuilt on each prepareView and handed to the processor on every
     * status message.
     */
    private OutputByZone mWidgetByZone;
    private EntertainmentProcessor mEntertainmentProcessor;
    /**
     * The first widget the widget manager returns for "101"; it is registered with the cabin proxy
     * from onResume to onPause.
     */
    private WidgetInfo mAvMappingWidget;
    /** The widget shown in the pop over of a clicked output (camera, Blu-ray, monitor map), if any. */
    private ActionAwareWidget mActionAwareView;

    public static OutputFragment newInst(String title, String context) {
        OutputFragment fragment = new OutputFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setOutputNode must have been called before this method.
        super.onCreate(savedInstanceState);
        // setOutputNode must have been called: the colours come from it.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mOutputNode.getBgColor());
        mColorSetting.setFgColor(mOutputNode.getFgColor());
        mColorSetting.setMenuActiveColor(mOutputNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mOutputNode.getMenuBgColor());
        mColorSetting.setTfColor(mOutputNode.getTfColor());
        mColorSetting.setTbColor(mOutputNode.getTbColor());
        mColorSetting.setMenuWarningColor(mOutputNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mOutputNode.getMenuDisabledColor());
        mEntertainmentProcessor = new EntertainmentProcessor();
        // Looked up once per creation and kept for the register and unregister calls in onResume
        // and onPause.
        mAvMappingWidget = mConfigManager.getWidgetManager().getFirstWidget("101");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_entmentscreen, container, false);
        mRootView.addOnLayoutChangeListener(this);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View rootView) {
        mScroller = (ScrollView) rootView.findViewById(R.id.scroller);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ent_container);
        // SELECTION with a source lists only the outputs for that source; SELECTION without a
        // source, like CLICK, lists all outputs by zone.
        if (mCurrentMode == LaunchMode.SELECTION && mSourceNode != null) {
            mWidgetByZone = CabinDesk.getInst().getOutputsBySource(mSourceNode);
        } else {
            mWidgetByZone = CabinDesk.getInst().getEntNodesByZone();
        }
        // One button prototype is inflated and measured once, and its width serves as the column
        // width of every zone grid.
        View prototype = mInflater.inflate(R.layout.button_output_layout, null);
        int columnWidth = getViewWidth(prototype);
        for (String zone : mWidgetByZone.keys()) {
            final Entertainments entertainments = mWidgetByZone.get(zone);
            // A zone with no outputs gets neither a header nor a grid.
            if (entertainments == null || entertainments.size() == 0) {
                continue;
            }
            for (int i = 0; i < entertainments.size(); i++) {
                EntertainmentNode node = entertainments.get(i);
                // Each output is marked disabled or hidden from its current visibility status
                // before its grid is built; any other visibility clears both flags.
                WidgetVisibility visibility = mCabinProxy.getWidgetVisibilityStatus().getVisibility(node.getWidgetInfo());
                node.setDisable(visibility == WidgetVisibility.DISABLED);
                node.setHidden(visibility == WidgetVisibility.HIDDEN);
            }
            container.addView(createGridHeader(zone, R.layout.grid_header));
            RelativeLayout gridContainer = createExGridView();
            ExGridView grid = getExGridView();
            grid.setExpanded(true);
            // The adapter reads the zone's list on every call rather than copying it, so count and
            // nodes follow that list.
            grid.setAdapter(new NodeViewAdapter(this) {
                @Override
                protected AbstractNode getNode(int position) {
                    return entertainments.get(position);
                }

                @Override
                public int getCount() {
                    return entertainments.size();
                }
            });
            grid.setColumnWidth(columnWidth);
            container.addView(gridContainer);
        }
        // In SELECTION the footer, back arrow and top-right action are hidden, and Done is the
        // only way out.
        if (mCurrentMode == LaunchMode.SELECTION) {
            rootView.findViewById(R.id.footer_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_actionbar_back).setVisibility(View.GONE);
            rootView.findViewById(R.id.actionbar_top_right).setVisibility(View.GONE);
            showDoneButton(rootView);
        }
    }

    /**
     * In SELECTION mode Done closes the dialog (or the screen) the outputs were chosen in.
     */
    private void showDoneButton(View rootView) {
        TextView doneButton = (TextView) rootView.findViewById(R.id.tv_actionbar_right);
        UITool.setAlphaSelector(doneButton);
        doneButton.setText(Localization.localize(mResourceManager.getString("label_done")));
        doneButton.setTextColor(mColorSetting.getFgColor());
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As a dialog without a listener, Done also falls through to popping the back
                // stack.
                if (isDialog() && mOnDoneButtonClickListener != null) {
                    mOnDoneButtonClickListener.onDoneButtonClick();
                } else {
                    getBaseActivity().popBackStackImmediate();
                }
            }
        });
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
        // Status for the mapping widget is requested only while the fragment is resumed.
        mCabinProxy.register(mAvMappingWidget);
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
        mCabinProxy.unregister(mAvMappingWidget);
    }

    @Override
    public void onDestroyView() {
        // Clears the long-press state of the source buttons when this view goes.
        SourceButtonNodeHandler.setLongPress(false);
        super.onDestroyView();
    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent statusEvent) {
        // The processor updates the outputs in mWidgetByZone for this mode; the open pop over
        // widget, if any, then gets the same message.
        mEntertainmentProcessor.processStatusEvent(statusEvent, mWidgetByZone, mCurrentMode, this);
        if (mActionAwareView != null) {
            mActionAwareView.onControlMessageReceived(statusEvent);
        }
    }

    /**
     * Opens the output's widget in a pop over; the widget is registered while the pop over shows.
     */
    @Override
    public void showView(View view, EntertainmentNode node) {
        // The widget info comes from the output node, while the layout part of the key comes from
        // its output view.
        final WidgetInfo widgetInfo = node.getWidgetInfo();
        // An output's layout is that of its output view.
        String key = IdValue.toLayoutMappingKey(node.getOutputView().getLayoutRef(), ViewLocation.POPUP,
                widgetInfo.getTypeInfo().getName());
        mActionAwareView = ActionViewFactory.newInstance(getBaseActivity(), key);
        // If no widget exists for this key, no pop over is shown; mActionAwareView is null again,
        // so status messages are not forwarded.
        if (mActionAwareView == null) {
            return;
        }
        // On dismiss the widget reference is dropped and its info unregistered, so messages stop
        // reaching a closed pop over.
        mPopOverView = new PopOverView(getBaseActivity(), mColorSetting, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActionAwareView = null;
                mCabinProxy.unregister(widgetInfo);
            }
        });
        mActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
        // Control actions in the pop over widget come back through onReceive.
        mActionAwareView.setControlMessageSender(this);
        mPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
        mPopOverView.setView(mActionAwareView.getWidgetView());
        // The widget is attached to its info before the pop over shows; registration waits until
        // the pop over is visible.
        mActionAwareView.attachWidgetInfo(widgetInfo);
        mPopOverView.showView(view, new PopOverView.OnVisibleListener() {
            @Override
            public void onVisible() {
                mCabinProxy.register(widgetInfo);
            }
        });
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {
        super.onCabinStatusEvent(event);
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // Forwards a control from the pop over widget to the cabin proxy, with the button status
        // reduced to its value.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    /**
     * Required before onCreate, which takes its colours from this node; getEntNode also reads from
     * it.
     */
    public void setOutputNode(OutputBaseNode outputNode) {
        mOutputNode = outputNode;
    }

    /**
     * Must be set before the view is prepared, because prepareView reads the mode.
     */
    public void setCurrentMode(LaunchMode mode) {
        mCurrentMode = mode;
    }

    @Override
    public LaunchMode getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Used in SELECTION to choose the outputs and returned to the helper through
     * getCurrentSourceNode.
     */
    public void setCurrentSourceNode(SourceNode node) {
        mSourceNode = node;
    }

    @Override
    public SourceNode getCurrentSourceNode() {
        return mSourceNode;
    }

    public void setMapNode(boolean isMapNode) {
        mIsMapNode = isMapNode;
    }

    @Override
    public boolean isMapNode() {
        return mIsMapNode;
    }

    @Override
    public EntertainmentNodeType getEntNode() {
        return mOutputNode.getEntNode();
    }

    public boolean isDialog() {
        return mIsDialog;
    }

    /**
     * Decides whether Done calls the listener or pops the back stack.
     */
    @Override
    public void setDialog(boolean isDialog) {
        mIsDialog = isDialog;
    }

    @Override
    public void setOnDoneButtonClickListener(OnDoneButtonClickListener listener) {
        mOnDoneButtonClickListener = listener;
    }
}
