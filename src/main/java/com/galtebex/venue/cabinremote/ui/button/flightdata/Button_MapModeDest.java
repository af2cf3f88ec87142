package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.List;

/**
 * Map destination button of the map modes widget: a source node that routes the chosen map mode
 * to outputs. The widget layouts build it in code, hand it the map's sources and click it.
 */
public class Button_MapModeDest extends SourceNode {

    /**
     * The map's sources offered in output selection; null until setSources.
     */
    private List<MapWidgetViewType.Source> mSources;

    public Button_MapModeDest(WidgetInfo widgetInfo, int layoutId) {
        super(widgetInfo);
        setLayoutIdInt(layoutId);
        mHandler = new Button_MapModeDest_Handler(this);
    }

    /**
     * The back type is the one set by the caller before this call.
     */
    @Override
    public NodeBaseView buildNodeView(Context context) {
        mNodeView = new Button_MapModeDest_View(context, R.layout.button_map_layout, mBackType, this);
        return mNodeView;
    }

    @Override
    public Button_MapModeDest_Handler getButtonHandler() {
        return (Button_MapModeDest_Handler) mHandler;
    }

    public List<MapWidgetViewType.Source> getSources() {
        return mSources;
    }

    public void setSources(List<MapWidgetViewType.Source> sources) {
        mSources = sources;
    }

    /**
     * Inflates the map button (icon and two-line label) for the map panel, as Button_MapMode does;
     * a click goes to this node's view. buildNodeView must have run first.
     */
    public View createMapNode(LayoutInflater inflater) {
        View mainNodeView = inflater.inflate(R.layout.button_map_layout, null);
        String imgId = isDisable() ? getImgId() + "_disabled" : getImgId();
        mainNodeView.setEnabled(!isDisable());
        ImageView iv = (ImageView) mainNodeView.findViewById(R.id.iv_grid_item);
        CabinRemote.getResourceManager().setImageBitmap(iv, imgId, ImageKind.BUTTON, mNodeView.getColorSettings().getFgColor());

        TextView tv = (TextView) mainNodeView.findViewById(R.id.tv_grid_item);
        String[] tokens = Localization.localize(getText()).split(" ", 2);
        if (tokens.length > 1) {
            tv.setText(Html.fromHtml(tokens[0] + "<br>" + tokens[1]));
        } else {
            tv.setText(Localization.localize(getText()));
        }
        tv.setTextColor(mNodeView.getColorSettings().getFgColor());

        mainNodeView.setOnClickListener((View.OnClickListener) mNodeView);
        return mainNodeView;
    }
}
