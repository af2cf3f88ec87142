package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.EntertainmentLopaMgmtView;

import java.util.List;

/**
 * Base of the entertainment LOPA screens: the LOPA image of an area-view panel with a button node
 * placed over each area. The subclass picks the panel (mLopaAreaViews) and the LOPA (mLopa) before
 * init, builds the area list and the nodes; once the LOPA view is laid out it asks for the area
 * rectangles (fitXY) and the node placement (drawNodes).
 */
public abstract class EntertainmentBaseLopaFragment extends LopaBaseFragment implements
        EntertainmentLopaMgmtView.CordsOrganizeListener {

    protected LopaAreaViewType mLopaAreaViews;
    protected SourceNode mSourceNode;
    protected RelativeLayout mLopaButtonContainer;
    protected EntertainmentLopaMgmtView mLopaView;
    protected int mMaxBottom = Integer.MIN_VALUE;
    protected int mMinTop = Integer.MAX_VALUE;
    private EntertainmentNodeType mEntNode;

    /**
     * Inflates the LOPA screen, shows the LOPA image and draws the common bars.
     */
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_entertainment_lopa, container, false);
        mLopaView = (EntertainmentLopaMgmtView) mRootView.findViewById(R.id.entertainment_lopa_view);
        mLopaButtonContainer = (RelativeLayout) mRootView.findViewById(R.id.lopa_button_container);
        mLopaView.setCordsListener(this);
        if (mLopa != null) {
            mArea = mLopa.getArea();
            mResourceManager.setImageBitmap(mLopaView, mLopa.getImg(), ImageKind.LOPA, Color.WHITE);
        }
        updateFragmentView(mRootView);
    }

    protected abstract void updateNodes();

    protected abstract void showNodesOnLopa();

    protected abstract void updateNodePosition(boolean isMove);

    protected abstract void updateAreaViewInfoList(List<LopaAreaViewType.AreaView> areaViews);

    @Override
    public void prepareView(View view) {
    }

    @Override
    protected void initializeColorSetting(ColorSetting colorSetting) {
        mColorSetting = colorSetting;
    }

    /**
     * Scales every area rectangle from LOPA coordinates to the view.
     */
    @Override
    public void fitXY() {
        for (AreaInfo areaInfo : mAreaInfoList) {
            updateAreaInfo(areaInfo.mArea, areaInfo.mRectF);
            mLopaView.scaleX(areaInfo.mRectF);
            mLopaView.scaleY(areaInfo.mRectF);
        }
    }

    @Override
    public void drawNodes() {
        updateNodes();
        showNodesOnLopa();
        updateNodePosition(true);
    }

    /**
     * The area of the LOPA with the given id, or null.
     */
    protected Remoteconfiguration2.LopaMap.LopaList.Lopa.Area findAreaInfobyAreaRef(String areaRef) {
        if (mArea == null) {
            return null;
        }
        for (Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area : mArea) {
            if (area.getId().equals(areaRef)) {
                return area;
            }
        }
        return null;
    }

    /**
     * Sets the rectangle to the area's LOPA coordinates ("left,top,right,bottom"); an area without
     * valid coordinates leaves it empty.
     */
    protected void updateAreaInfo(Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area, RectF rectF) {
        rectF.setEmpty();
        if (area == null || area.getCoords() == null) {
            return;
        }
        String[] coords = area.getCoords().split(",");
        if (coords.length == 4) {
            rectF.set(Float.parseFloat(coords[0].trim()), Float.parseFloat(coords[1].trim()),
                    Float.parseFloat(coords[2].trim()), Float.parseFloat(coords[3].trim()));
        }
    }

    /**
     * Centres the node on its area and keeps it inside the button container.
     */
    protected void correctNodesMargin(View nodeView, AreaInfo areaInfo) {
        if (!(nodeView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nodeView.getLayoutParams();
        int left = (int) (areaInfo.mRectF.centerX() - nodeView.getWidth() / 2f);
        int top = (int) (areaInfo.mRectF.centerY() - nodeView.getHeight() / 2f);
        int maxLeft = Math.max(0, mLopaButtonContainer.getWidth() - nodeView.getWidth());
        int maxTop = Math.max(0, mLopaButtonContainer.getHeight() - nodeView.getHeight());
        params.leftMargin = Math.max(0, Math.min(left, maxLeft));
        params.topMargin = Math.max(0, Math.min(top, maxTop));
        nodeView.setLayoutParams(params);
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    public EntertainmentNodeType getEntNode() {
        return mEntNode;
    }

    public void setEntNode(EntertainmentNodeType entNode) {
        mEntNode = entNode;
    }
}
