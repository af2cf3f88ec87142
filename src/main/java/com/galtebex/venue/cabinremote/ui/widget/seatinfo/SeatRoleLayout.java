/*
 * Lists the sub-contexts (roles) of the active context and switches the active role when a
 * different one is tapped. At construction it reads the active context, its sub-contexts and its
 * active sub-context from the application's context manager. It then places a non-scrolling list
 * of fixed size inside itself. A tap on another role sends control 1 with that role's label for
 * the widget tied to the active context, records the new active sub-context, rebuilds the desk and
 * starts HomeActivity with a recreate flag.
 */
package com.galtebex.venue.cabinremote.ui.widget.seatinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.exception.ContextException;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.activity.HomeActivity;
import com.galtebex.venue.cabinremote.ui.adapter.SeatRoleAdapter;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ExpandedListView;

import java.util.List;

public class SeatRoleLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    private ExpandedListView mRoleListView;
    private SeatRoleAdapter adapter;
    private ContextManager mContextManager;
    private CabinProxy mCabinProxy;
    private ConfigManager mConfigManager;
    /**
     * Read once at construction; onItemClick compares against this value.
     */
    private Remoteconfiguration2.ContextList.Context.SubContextList.SubContext mActiveSubContext;
    private List<Remoteconfiguration2.ContextList.Context.SubContextList.SubContext> mSubContextList;
    private ContextInfo mActiveContextInfo;


    public SeatRoleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SeatRoleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeatRoleLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The application's proxy, context manager and an active context must exist when the view is
     * built. The list holds the sub-contexts present at that moment.
     */
    private void init() {
        CabinRemote cabinRemote = CabinRemote.getApp();
        mCabinProxy = cabinRemote.getCabinProxy();
        mContextManager = mCabinProxy.getContextManager();
        mConfigManager = cabinRemote.getConfigManager();
        mActiveContextInfo = mContextManager.getActiveContextInfo();
        mSubContextList = mActiveContextInfo.getSubContextList();
        mActiveSubContext = mActiveContextInfo.getActiveSubContext();

        adapter = new SeatRoleAdapter(getContext(), mSubContextList);

        mRoleListView = new ExpandedListView(getContext());
        mRoleListView.setExpanded(true);// non-scrollable: to fit into scrollview
        // A fully transparent selector, so the list itself draws no highlight on pressed or
        // selected rows.
        mRoleListView.setSelector(new ColorDrawable(0x00000000));
        Resources resources = getContext().getResources();

        // The list is added with fixed pixel sizes taken from dimension resources.
        int width = resources.getDimensionPixelSize(R.dimen.seat_role_layout_width);
        int height = resources.getDimensionPixelSize(R.dimen.seat_role_layout_height);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        this.addView(mRoleListView, layoutParams);
        mRoleListView.setOnItemClickListener(this);
        mRoleListView.setAdapter(adapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Remoteconfiguration2.ContextList.Context.SubContextList.SubContext subContext = mSubContextList.get(position);
        // Tapping the role whose id matches the active sub-context does nothing.
        if (!mActiveSubContext.getId().equals(subContext.getId())) {
            try {
                // The control is sent before the new active sub-context is recorded locally. The
                // desk is then cleared and set up again before HomeActivity starts. If any step
                // throws ContextException, the steps after it are skipped and only the stack trace
                // is printed.
                mCabinProxy.control(getWidgetInfo(), 1, subContext.getLabel(), ButtonStatus.NONE.name());
                mActiveContextInfo.setActiveSubContext(subContext.getId());
                CabinDesk.getInst().clear();
                CabinDesk.getInst().setUp();

                Intent startIntent = new Intent(this.getContext(), HomeActivity.class);
                startIntent.putExtra("recreate", true);
                this.getContext().startActivity(startIntent);

            } catch (ContextException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the seat selection node's area views for the first one whose context reference equals
     * the active context id, and returns its widget. It returns null when the node is absent or
     * nothing matches. The context manager is fetched again from the proxy before the scan.
     */
    private WidgetInfo getWidgetInfo() {
        LopaAreaViewType lopaAreaViewType = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan().getMainNode().getSeatSelectionNode();
        if (lopaAreaViewType != null) {
            WidgetManager widgetManager = mConfigManager.getWidgetManager();
            List<LopaAreaViewType.AreaView> areaViewList = lopaAreaViewType.getAreaView();
            mContextManager = mCabinProxy.getContextManager();
            for (LopaAreaViewType.AreaView areaView : areaViewList) {
                if (mContextManager.getActiveContextInfo().getId().equals(areaView.getContextRef())) {
                    return widgetManager.getWidgetInfo(areaView.getWidgetRef());
                }
            }
        }
        return null;
    }
}
