/*
 * Map-mode destination button built directly on RelativeLayout rather than MapLayoutBase, so it
 * keeps its own copies of widget info, layout ref, mapping key, color setting, pop-over and source
 * list. init turns the layout ref into an image reference, creates a Button_MapModeDest with it
 * and the current sources, then styles it. onClick sends the same two cabin commands as
 * MapModeButtonLayout and dismisses the pop-over. Zone, view, panel, both message senders and
 * received status events are accepted and dropped, so this widget does not react to cabin status.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapModeDest;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.util.ArrayList;
import java.util.List;

public class MapModeDestButtonLayout extends RelativeLayout implements MapNodeWidgetBase,
        View.OnClickListener {

    /**
     * Created in init; getButton's result, getNodeButton, createMapNode and onClick all depend on
     * it, so they need init to have run.
     */
    private Button_MapModeDest mButton;
    private WidgetInfo widgetInfo = null;
    private ColorSetting colorSetting = null;
    private String layoutRef;
    private String layoutMappingKey;
    private PopOverView popOverView = null;
    /**
     * Starts as an empty list rather than null, so init can hand sources to the button even when
     * setSources was never called.
     */
    private List<MapWidgetViewType.Source> sourceList = new ArrayList<MapWidgetViewType.Source>();
    private ActionAwareWidget parent = null;

    public MapModeDestButtonLayout(Context context) {
        super(context);
    }

    public MapModeDestButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapModeDestButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionAwareWidget getParentWidget() {
        return parent;
    }

    public void setParentWidget(ActionAwareWidget parent) {
        this.parent = parent;
    }

    public Button_MapModeDest getButton() {
        return mButton;
    }

    public NodeBaseView getNodeButton() {
        return mButton.getNodeView();
    }

    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.button_map_layout, this, true);
        // Defaults to -1 when the layout ref is null or not a whole number: "7" gives 7, while
        // "abc" or null leaves -1, because the parse exception is swallowed and init carries on.
        int imgRef = -1;
        try {
            imgRef = Integer.parseInt(layoutRef);
        } catch (Exception e) {
        }
        mButton = new Button_MapModeDest(widgetInfo, imgRef);
        // The button receives the list held right now; a later setSources only replaces this
        // layout's field and does not reach a button that is already built.
        mButton.setSources(sourceList);
        // widgetInfo must be attached before init, since the button, its instance key and its type
        // name all come from it.
        mButton.setId(widgetInfo.getWidgetInstanceKey());
        mButton.setLayoutRef(getLayoutRef());

        BackType arrowType = WidgetHelper.getWidgetBackType(widgetInfo.getTypeInfo().getName());
        mButton.setBackType(arrowType);
        mButton.buildNodeView(context);

        mButton.getNodeView().setColorSettings(colorSetting);
    }

    @Override
    public void onClick(View view) {
        // Same sequence as MapModeButtonLayout: command 327 with the map mode held by
        // MapNodePanelFragment, then command 45 with the matching monitor status, then the
        // pop-over is closed.
        CabinRemote.getApp().getCabinProxy()
                .control(mButton.getWidgetInfo(), 327,
                        MapNodePanelFragment.getMapMode().getId(), ButtonStatus.NONE.name());

        String currentStatus = "";
        List<Remoteconfiguration2.WidgetList.Widget> mapMonitorlIst = CabinRemote.getApp().getConfigManager()
                .getWidgetManager().getWidgetListByType("MONITORMAP");
        for (Remoteconfiguration2.WidgetList.Widget w : mapMonitorlIst) {
            // The last MONITORMAP widget whose instance equals this button's instance id sets the
            // status as type id, a dot and the instance; with no match an empty string is sent.
            if (w.getInstance() == mButton.getWidgetInfo().getInstanceIdInt()) {
                currentStatus = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfo(w.getId()).getTypeInfo().getId() + "." + w.getInstance();
            }
        }

        CabinRemote.getApp().getCabinProxy()
                .control(mButton.getWidgetInfo(), 45, currentStatus,
                        ButtonStatus.NONE.name());

        if (getPopOverView() != null) {
            getPopOverView().dismiss();
        }

    }

    public View createMapNode(LayoutInflater inflater) {
        // Valid only after init; the map node view comes from the destination button itself.
        return mButton.createMapNode(inflater);
    }

    /**
     * Panel, zone and view are part of the shared widget wiring but have no effect on this layout.
     */
    public void setPanel(GenericPanelType panel) {
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.colorSetting = colorSetting;
    }

    @Override
    public String getLayoutMappingKey() {
        return this.layoutMappingKey;
    }

    @Override
    public void setLayoutMappingKey(String key) {
        this.layoutMappingKey = key;
    }

    public void setLayoutRef(String ref) {
        layoutRef = ref;
    }

    public String getLayoutRef() {
        return layoutRef;
    }

    public PopOverView getPopOverView() {
        return popOverView;
    }

    public void setPopOverView(PopOverView popOverView) {
        this.popOverView = popOverView;
    }

    @Override
    public void setSources(List<MapWidgetViewType.Source> sources) {
        // Stores the caller's list reference as it is; passing null would hand null to the button
        // on the next init.
        sourceList = sources;
    }

    @Override
    public List<MapWidgetViewType.Source> getSources() {
        return sourceList;
    }

    public void setZone(String zone) {
    }

    public void setView(WidgetViewType view) {
    }

    @Override
    public boolean requiresFullMonty() {
        return false;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Both message senders are ignored; the commands in onClick go through the cabin proxy
     * instead.
     */
    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
    }

    @Override
    public void setMessageSender(Fragment fragment) {
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
    }
}
