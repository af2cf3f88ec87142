/*
 * Builds a map-mode panel button that has no click handling and no sources. init inflates the
 * shared button_map_layout into this view, creates the panel node through NodeFactory from the
 * attached widget info and layout ref, and styles it with the stored color setting. Widget info,
 * layout ref and color setting come from the MapLayoutBase setters and must be in place before
 * init runs.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

import java.util.List;

public class MapLaunchButtonLayout extends MapLayoutBase {

    public MapLaunchButtonLayout(Context context) {
        super(context);
    }

    public MapLaunchButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapLaunchButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        super.init(targetDeviceKind);

        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.button_map_layout, this, true);

        mButton = NodeFactory.buildGenericPanelNode(widgetInfo, getLayoutRef());
        mButton.setId(widgetInfo.getWidgetInstanceKey());
        mButton.setLayoutRef(getLayoutRef());

        // The back type is picked from the widget's type name, so every widget of the same type
        // gets the same back style.
        BackType arrowType = WidgetHelper.getWidgetBackType(widgetInfo.getTypeInfo().getName());
        mButton.setBackType(arrowType);
        mButton.buildNodeView(context);

        mButton.getNodeView().setColorSettings(colorSetting);

    }

    @Override
    public List<MapWidgetViewType.Source> getSources() {
        return null;
    }

    @Override
    public void setSources(List<MapWidgetViewType.Source> sources) {
    }
}
