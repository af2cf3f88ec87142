/*
 * A panel node for the aux ex control group, built from its widget info. The constructor stores
 * the layout id and binds a Button_AUX_EX_Handler to this node. buildNodeView then creates the
 * matching view, and the background type is chosen from the target device kind in the app
 * settings.
 */
package com.galtebex.venue.cabinremote.ui.button.auxex;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Generic Button derivative to cover the aux ex control group.
 */
public class Button_AUX_EX extends GenericPanelNode {

    /**
     * extend GenericPanelNode class constructor
     *
     * @param widgetInfo
     * @param layoutId
     */
    public Button_AUX_EX(WidgetInfo widgetInfo, int layoutId){
        super(widgetInfo);
        setLayoutIdInt(layoutId);
        // getButtonHandler casts mHandler to Button_AUX_EX_Handler, so any handler set here or in
        // a subclass must be of that type.
        mHandler = new Button_AUX_EX_Handler(this);
    }

    @Override
    public NodeBaseView buildNodeView(Context context){
        // The view constructor hands its badge and status text views to the handler, so each call
        // gives the handler the newest view's widgets.
        mNodeView = new Button_AUX_EX_View(context, R.layout.button_aux_ex_layout, getViewBackType(mLayoutId), this);
        return mNodeView;
    }

    @Override
    public Button_AUX_EX_Handler getButtonHandler(){
        return (Button_AUX_EX_Handler) mHandler;
    }

    /**
     * Retrieve backtype for UI
     */
    private BackType getViewBackType(int layoutId){
        TargetDeviceKind targetKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        BackType backType = null;

        // PHONE maps to SIMPLE, PHABLET or TABLET to POPOVER, and any other device kind leaves the
        // result null.
        if (targetKind == TargetDeviceKind.PHONE) {
            backType = BackType.SIMPLE;
        }
        else if ((targetKind == TargetDeviceKind.PHABLET) || (targetKind == TargetDeviceKind.TABLET)) {
            backType = BackType.POPOVER;
        }
        return backType;
    }
}
