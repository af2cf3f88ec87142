/*
 * Builds a LOPA screen for one generic screen. Before onCreate, the caller must set the generic
 * node (for the colours) and the screen (for the panels). onCreate files each LOPA panel's area
 * views and LOPA areas by magnification and starts at the smallest one; onCreateView inflates the
 * layout. prepareView then loads the LOPA image and wires touches so that an area's widget opens
 * with its context attached. Control values from the popover go to the cabin proxy, and status
 * events are forwarded to the open widget.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.widget.AreaTouchListener;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.GenericLopaView;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.squareup.otto.Subscribe;

/**
 * A generic screen with LOPA panels: the cabin plan with the panels' areas; touching an area opens
 * its widget in a popover. Each panel is one magnification level, the smallest shown first.
 */
public class GenericLopaFragment extends LopaBaseFragment {

    private GenericNodeType mGenericNode;
    private GenericScreenType mGenericScreen;
    private GenericLopaView mLopaView;

    public static GenericLopaFragment newInst(String title, String context) {
        GenericLopaFragment fragment = new GenericLopaFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is ignored by the override below, which reads mGenericNode, so
        // setGenericNode must come before onCreate.
        initializeColorSetting(null);
        // Starts at Integer.MAX_VALUE so that the first panel's magnification always counts as
        // smaller; with no panels it stays there and mLopa is not set here.
        mSmallestMagnificationVal = Integer.MAX_VALUE;
        for (LopaAreaViewType panel : mGenericScreen.getLopaPanel()) {
            // A panel without a magnification counts as 0. For example, panels with 2, none and 1
            // give keys 2, 0 and 1, and the second panel is the one shown first.
            int magnification = panel.getMagnification() != null ? panel.getMagnification() : 0;
            Remoteconfiguration2.LopaMap.LopaList.Lopa lopa = mConfigManager.getLopaManager().getLopa(panel.getLopaRef());
            mAreaViewMap.put(magnification, panel.getAreaView());
            mAreaMap.put(magnification, lopa.getArea());
            // The comparison is strict, so among panels sharing the smallest magnification, the
            // first one's LOPA is kept.
            if (magnification < mSmallestMagnificationVal) {
                mSmallestMagnificationVal = magnification;
                mLopa = lopa;
            }
        }
        mCurrentMagnification = mSmallestMagnificationVal;
        // The current areas are those of the starting magnification, matching the mLopa chosen
        // above.
        mArea = mAreaMap.get(mCurrentMagnification);
    }

    @Override
    protected void initializeColorSetting(ColorSetting colorSetting) {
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
        mRootView = inflater.inflate(R.layout.fragment_generic_lopa, container, false);
        mLopaView = (GenericLopaView) mRootView.findViewById(R.id.generic_lopa_view);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        // When nested in another screen, the fragment drops its own action and footer bars.
        if (isChildFragment()) {
            hideActionBar(view);
            hideFooterBar(view);
        }
        if (mLopa != null) {
            mResourceManager.setImageBitmap(mLopaView, mLopa.getImg(), ImageKind.LOPA, Color.WHITE);
        }
        mAreaTouchListener.setLopaContainer(mLopaView);
        mLopaView.setPopupWindowContainer(mLopaView);
        // A seat's pop-up (SEAT_INFO layout 3) lists the sub-contexts of the touched area's
        // context, which the area hands on as SeatInfoFragment's areas do.
        mLopaView.setAreaTouchListener(new AreaTouchListener() {
            @Override
            public void onTouch(AreaInfo areaInfo, Rect touchRect) {
                // Looks up the area view's context. When it is found, it travels with the widget
                // info as extra data before the shared listener opens the popover; an unknown
                // context leaves the widget info as it was.
                ContextInfo context = mConfigManager.getContextInfoManager().getContextInfo(areaInfo.mAreaView.getContextRef());
                if (context != null) {
                    areaInfo.mWidgetInfo.setExtraData(context);
                }
                mAreaTouchListener.onTouch(areaInfo, touchRect);
            }
        });
        mLopaView.setMagnificationChangedListener(this);
        // Runs before the area list is handed to the view, so the view receives the list after
        // this refresh.
        refreshAreaView();
        mLopaView.updateAreaInfo(mAreaInfoList);
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent event) {
        // Only a widget currently open in a popover gets the status; otherwise the event is
        // dropped here.
        if (mActionAwareView != null) {
            mActionAwareView.onControlMessageReceived(event);
        }
    }

    /**
     * Scale changes need no action on this screen.
     */
    @Override
    public void onScaleChanged(LopaBaseView view, float scale) {
    }

    public void setGenericNode(GenericNodeType genericNode) {
        mGenericNode = genericNode;
    }

    public void setGenericScreen(GenericScreenType genericScreen) {
        mGenericScreen = genericScreen;
    }
}
