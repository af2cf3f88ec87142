package com.galtebex.venue.cabinremote.ui.data;

import android.graphics.ColorFilter;
import android.graphics.RectF;

import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

/**
 * One area (seat or zone) of a LOPA view: its configured area and area view, its widget, the
 * data map item that gives its current icon, the filter it is drawn with and the rectangle it was
 * last drawn in.
 */
public class AreaInfo {
    public Remoteconfiguration2.LopaMap.LopaList.Lopa.Area mArea;
    public LopaAreaViewType.AreaView mAreaView;
    public WidgetInfo mWidgetInfo;
    public DataMapType.ItemList.Item mActiveItem;
    public ColorFilter mColorFilter;
    public RectF mRectF = new RectF();
    public String mAttendantCallIsON;
    public String img;
}
