/*
 * Shows a list of the map widget's sources inside a popover and sends the chosen output its map
 * settings. The caller hands over the inflater, colours and sources, then calls init. init
 * inflates the list, turns each source label into a row and registers this view as the click
 * listener. A tap maps the row position back into sourceList, resolves that source's widget
 * through the widget manager and reports both actions to the shared actionMessageSender.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination ribbon of the map modes widget: lists the map widget's sources (the outputs a map can
 * be shown on) by label. Picking one sends that output the selected map mode (327) and this map
 * widget as its source (45, "typeId.instance"), then closes the popover.
 */
public class MapModesDestLayout1 extends MapLayoutBase implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    /**
     * Starts empty, so init before setSources gives an empty list; row i of the list stands for
     * entry i here.
     */
    private List<MapWidgetViewType.Source> sourceList = new ArrayList<MapWidgetViewType.Source>();
    private ListView mListView;

    public MapModesDestLayout1(Context context) {
        super(context);
    }

    public MapModesDestLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapModesDestLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * setLayoutInflater, setColorSetting and setSources must come before init.
     */
    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        super.init(targetDeviceKind);
        // Without a set inflater, one from this view's context is used.
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_view_popover, this, true);
        mListView = (ListView) findViewById(R.id.list_popover);

        // The labels are read once, here, so the rows show sourceList as it stands when init runs.
        List<String> labels = new ArrayList<String>();
        for (MapWidgetViewType.Source source : sourceList) {
            labels.add(Localization.localize(source.getLabel()));
        }
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // getView runs for every row bind, including recycled views, so the colour is
                // applied each time; a null colorSetting keeps the default text colour.
                if (colorSetting != null) {
                    textView.setTextColor(colorSetting.getFgColor());
                }
                return textView;
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes sourceList directly, matching the row order built in init.
        MapWidgetViewType.Source source = sourceList.get(position);
        WidgetInfo outputInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                .getWidgetInfo(source.getWidgetRef());
        // If there is no sender, no resolved output widget or no current map mode, nothing is
        // sent, but the popover is still dismissed below.
        if (actionMessageSender != null && outputInfo != null && MapNodePanelFragment.getMapMode() != null) {
            actionMessageSender.onReceive(outputInfo, 327, MapNodePanelFragment.getMapMode().getId(), ButtonStatus.NONE);
            // The source value joins this widget's type id and instance, for example type "23" and
            // instance 2 give "23.2".
            actionMessageSender.onReceive(outputInfo, 45,
                    widgetInfo.getTypeInfo().getId() + "." + widgetInfo.getInstanceIdInt(), ButtonStatus.NONE);
        }
        if (getPopOverView() != null) {
            getPopOverView().dismiss();
        }
    }

    @Override
    public void setSources(List<MapWidgetViewType.Source> sources) {
        // Keeps the caller's list itself, not a copy.
        sourceList = sources;
    }

    @Override
    public List<MapWidgetViewType.Source> getSources() {
        return sourceList;
    }
}
