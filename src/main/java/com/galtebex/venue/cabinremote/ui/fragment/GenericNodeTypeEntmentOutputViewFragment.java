/*
 * Shows a phone generic screen's entertainment nodes as a grid of output buttons, and opens a
 * node's widget in a popover when its button is used. The opener must set the nodes and colours
 * before the view is created. onResume registers each node's widget with the cabin proxy, and
 * onPause unregisters it. Status messages go first to the widget open in the popover, then to
 * every node whose widget instance key matches, and control values from the popover are sent
 * through the cabin proxy.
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

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.GenericNodeEntmentOutputViewAdapter;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.squareup.otto.Subscribe;

/**
 * One screen of a generic node on a phone: the widgets of its first panel as buttons; a button
 * opens its widget in a popover. The nodes, screen and colours are set by the list that opens it.
 * It has no launch mode, so the output buttons open popovers rather than sources.
 */
public class GenericNodeTypeEntmentOutputViewFragment extends BaseFragmentImpl implements
        OutputFragmentHelper, PopoverViewOnClickOfOutputNode, ActionMessageSender {

    private View mRootView;
    private ScrollView mScroller;
    private GenericScreenBase mGenericScreenBase;
    /**
     * Starts empty, and setEntNodes turns null into an empty list, so the loops over it never see
     * null.
     */
    private Entertainments mEntNodes = new Entertainments();
    /**
     * The widget shown in the open popover, or null when none is open; status events are forwarded
     * only while it is set.
     */
    private ActionAwareWidget mActionAwareView;
    private boolean mIsDialog;
    private OutputFragment.OnDoneButtonClickListener mOnDoneButtonClickListener;

    public static GenericNodeTypeEntmentOutputViewFragment newInst(String title, String context) {
        GenericNodeTypeEntmentOutputViewFragment fragment = new GenericNodeTypeEntmentOutputViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_entmentscreen, container, false);
        // The fragment itself receives the root view's layout changes; onPause removes the
        // listener.
        mRootView.addOnLayoutChangeListener(this);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View rootView) {
        mScroller = (ScrollView) rootView.findViewById(R.id.scroller);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ent_container);
        // Inflated with no parent only to measure one output button, whose width becomes the
        // grid's column width.
        View prototype = mInflater.inflate(R.layout.button_output_layout, null);
        RelativeLayout gridContainer = createExGridView();
        ExGridView grid = getExGridView();
        grid.setExpanded(true);
        grid.setAdapter(new GenericNodeEntmentOutputViewAdapter(this, mEntNodes));
        grid.setColumnWidth(getViewWidth(prototype));
        container.addView(gridContainer);
    }

    @Override
    public void updateStyle(View rootView) {
        super.updateStyle(rootView);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        // Reads mColorSetting, so setColorSettings must have been called before the view is
        // styled.
        mScroller.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        mRootView.addOnLayoutChangeListener(this);
        for (int i = 0; i < mEntNodes.size(); i++) {
            // Paired with the unregister loop in onPause, so registrations are made again each
            // time the screen resumes.
            mCabinProxy.register(mEntNodes.get(i).getWidgetInfo());
        }
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
        for (int i = 0; i < mEntNodes.size(); i++) {
            mCabinProxy.unregister(mEntNodes.get(i).getWidgetInfo());
        }
    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent event) {
        if (mActionAwareView != null) {
            mActionAwareView.onControlMessageReceived(event);
        }
        // Nodes without widget info are skipped. A node matches when its widget instance key
        // equals the response's, and more than one node can match.
        String key = event.response.getWidgetInstanceKey();
        for (int i = 0; i < mEntNodes.size(); i++) {
            EntertainmentNode node = mEntNodes.get(i);
            if (node.getWidgetInfo() != null && key.equals(node.getWidgetInfo().getWidgetInstanceKey())) {
                node.onStatusUpdate(event.response);
            }
        }
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {
        super.onCabinStatusEvent(event);
    }

    /**
     * Opens the node's widget in a popover anchored on its button.
     */
    @Override
    public void showView(View view, EntertainmentNode node) {
        final WidgetInfo widgetInfo = node.getWidgetInfo();
        // The popup layout is looked up by the node's layout ref, the POPUP location and the
        // widget type name; when the factory has no view for that key, nothing is shown.
        String key = IdValue.toLayoutMappingKey(node.getLayoutRef(), ViewLocation.POPUP, widgetInfo.getTypeInfo().getName());
        mActionAwareView = ActionViewFactory.newInstance(getBaseActivity(), key);
        if (mActionAwareView == null) {
            return;
        }
        // Dismissing the popover clears mActionAwareView, which stops status forwarding to the
        // closed widget.
        mPopOverView = new PopOverView(getBaseActivity(), mColorSetting, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActionAwareView = null;
            }
        });
        mActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
        // Values the widget sends come back to this fragment's onReceive.
        mActionAwareView.setControlMessageSender(this);
        mPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
        mPopOverView.setView(mActionAwareView.getWidgetView());
        // The widget info is attached after the view is placed in the popover and its colours and
        // sender are set; the popover is shown last.
        mActionAwareView.attachWidgetInfo(widgetInfo);
        mPopOverView.showView(view, null);
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // The button status is passed on as its numeric value.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    public void setGenericScreenBase(GenericScreenBase base) {
        mGenericScreenBase = base;
    }

    public void setEntNodes(Entertainments entNodes) {
        mEntNodes = (entNodes != null) ? entNodes : new Entertainments();
    }

    public void setColorSettings(ColorSetting colorSetting) {
        mColorSetting = colorSetting;
    }

    @Override
    public SourceNode getCurrentSourceNode() {
        // No source node is tracked on this screen, so callers get null here.
        return null;
    }

    @Override
    public OutputFragment.LaunchMode getCurrentMode() {
        return null;
    }

    @Override
    public EntertainmentNodeType getEntNode() {
        return null;
    }

    @Override
    public boolean isMapNode() {
        return false;
    }

    @Override
    public void setDialog(boolean isDialog) {
        mIsDialog = isDialog;
    }

    @Override
    public void setOnDoneButtonClickListener(OutputFragment.OnDoneButtonClickListener listener) {
        mOnDoneButtonClickListener = listener;
    }
}
