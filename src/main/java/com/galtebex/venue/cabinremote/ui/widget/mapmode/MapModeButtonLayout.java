/*
 * Map-mode button that, when clicked, tells the cabin to switch to the map mode currently chosen
 * in MapNodePanelFragment and then reports which map monitor it refers to. init builds the panel
 * node like the other map layouts but also hands it the message sender fragment. onClick reads the
 * static map mode, sends two control commands through the cabin proxy and closes the pop-over that
 * hosts the button. A parent ActionAwareWidget can be stored and read back but takes no part in
 * these steps.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapMode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

import java.util.List;

public class MapModeButtonLayout extends MapLayoutBase implements View.OnClickListener {

    /**
     * Set by the container through setParentWidget; null if it was never set.
     */
    ActionAwareWidget parent = null;

    public MapModeButtonLayout(Context context) {
        super(context);
    }

    public MapModeButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapModeButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionAwareWidget getParentWidget() {
        return parent;
    }

    public void setParentWidget(ActionAwareWidget parent) {
        this.parent = parent;
    }

    public GenericPanelNode getNodeButton() {
        return mButton;
    }

    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        super.init(targetDeviceKind);

        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.button_map_layout, this, true);

        mButton = NodeFactory.buildGenericPanelNode(widgetInfo, getLayoutRef());
        // Unlike the launch button, this node gets the fragment as its message sender, so
        // messageSender must be set before init.
        mButton.setMessageSender(messageSender);
        mButton.setId(widgetInfo.getWidgetInstanceKey());
        mButton.setLayoutRef(getLayoutRef());

        BackType arrowType = WidgetHelper.getWidgetBackType(widgetInfo.getTypeInfo().getName());
        mButton.setBackType(arrowType);
        mButton.buildNodeView(context);

        mButton.getNodeView().setColorSettings(colorSetting);
    }

    @Override
    public void onClick(View view) {
        // The map mode is read statically from MapNodePanelFragment, so the mode sent is whatever
        // that fragment holds at click time, not a value stored in this layout.
        Log.debug("MapModeButtonLayout", "MapModeButtonLayout clicked " + mButton.getId()
                + " set Map Mode to " + MapNodePanelFragment.getMapMode().getId());
        CabinRemote.getApp().getCabinProxy()
                .control(mButton.getWidgetInfo(), 327,
                        MapNodePanelFragment.getMapMode().getId(), ButtonStatus.NONE.name());

        // Stays empty when no MONITORMAP widget shares this button's instance id, and command 45
        // is then sent with an empty string.
        String currentStatus = "";
        List<Remoteconfiguration2.WidgetList.Widget> mapMonitorlIst = CabinRemote.getApp().getConfigManager()
                .getWidgetManager().getWidgetListByType("MONITORMAP");
        for (Remoteconfiguration2.WidgetList.Widget w : mapMonitorlIst) {
            // Every matching widget overwrites currentStatus, so the last match wins; for a match
            // with type id 12 and instance 3 the value becomes 12.3.
            if (w.getInstance() == mButton.getWidgetInfo().getInstanceIdInt()) {
                currentStatus = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfo(w.getId()).getTypeInfo().getId() + "." + w.getInstance();
            }
        }

        CabinRemote.getApp().getCabinProxy()
                .control(mButton.getWidgetInfo(), 45, currentStatus,
                        ButtonStatus.NONE.name());

        // The pop-over is closed only after both commands are sent; with no pop-over set, the
        // click just sends them.
        if (getPopOverView() != null) {
            getPopOverView().dismiss();
        }

    }

    public View createMapNode(LayoutInflater inflater) {
        // The cast assumes NodeFactory built a Button_MapMode for this widget; any other node type
        // throws ClassCastException, and before init mButton is null.
        return ((Button_MapMode) mButton).createMapNode(inflater);
    }

    @Override
    public List<MapWidgetViewType.Source> getSources() {
        return null;
    }

    @Override
    public void setSources(List<MapWidgetViewType.Source> sources) {

    }
}
