/*
 * Lists circuit breakers by name with a status text and turns a row click into a message for the
 * widget. At construction it takes the id of the widget's first control and that control's data
 * map, which getView later uses to translate each item's status into a localised label. Items are
 * replaced as a whole through setListItem, and getListViewHeight measures every row so a caller
 * can size the list to show them all.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CircuitBreakerViewHolder;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerListItem;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class CircuitBreakerAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    /**
     * Adapter-owned copy; setListItem copies into it rather than keeping the caller's list, so
     * later changes to that list do not show until it is passed in again.
     */
    private List<CircuitBreakerListItem> list = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private ActionMessageSender mMessageSender;
    private WidgetInfo mWidgetInfo;
    private DataMapInfo dataMap;
    private int mControlId;
    /**
     * Shadows the base field of the same name; the setColorSetting override keeps both in step,
     * and getView reads this one, so it must be set before the first row is drawn.
     */
    private ColorSetting mColorSetting;

    public CircuitBreakerAdapter(Context context, ActionMessageSender msgSender,
            WidgetInfo widgetInfo) {
        mMessageSender = msgSender;
        mWidgetInfo = widgetInfo;
        mLayoutInflater = LayoutInflater.from(context);
        initAdapter();
    }

    private void initAdapter() {
        List<Remoteconfiguration2.WidgetList.Widget.Control> controlList =
                mWidgetInfo.obtainWidget().getControl();
        // With no controls mControlId stays 0, and the data map of control 0 is looked up.
        if (controlList != null && controlList.size() > 0) {
            mControlId = Integer.parseInt(controlList.get(0).getId());
        }

        dataMap = mWidgetInfo.getControlInfo(mControlId).getDataMapInfo();
    }

    public void setListItem(List<CircuitBreakerListItem> list) {
        // A null list keeps the current items and sends no change notice; an empty list clears all
        // rows.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        CircuitBreakerViewHolder holder;

        // Rows are inflated once and then reused; the holder caches both text views, and their
        // foreground colour is applied only at inflation.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_circuitbreaker_row, null);
            holder = new CircuitBreakerViewHolder();
            holder.setNameTextView((TextView) convertView.findViewById(R.id.tv_list_title));
            holder.getNameTextView().setTextColor(mColorSetting.getFgColor());
            holder.setStatusTextView((TextView) convertView.findViewById(R.id.tv_status));
            holder.getStatusTextView().setTextColor(mColorSetting.getFgColor());

            convertView.setTag(holder);
        } else {
            holder = (CircuitBreakerViewHolder) convertView.getTag();
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_list_title);
        textView.setSelected(true);
        holder.getNameTextView().setText(list.get(position).getName());

        // The item's status is the key into the control's data map, and the matched entry's value
        // is localised for display.
        DataMapType.ItemList.Item item = dataMap.getItem(list.get(position).getStatus());
        holder.getStatusTextView().setText(Localization.localize(item.getValue()));

        return convertView;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting) {
        super.setColorSetting(colorSetting);
        mColorSetting = colorSetting;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a widget whose type id is 116 sends a message, carrying the value 1, the clicked
        // breaker's id as text and ButtonStatus.NONE.
        if (mMessageSender != null && mWidgetInfo != null && mWidgetInfo.getTypeIdInt() == 116) {
            mMessageSender.onReceive(mWidgetInfo, 1, String.valueOf(list.get(position).getId()),
                    ButtonStatus.NONE);
        }
    }

    /**
     * Passing null as convertView makes getView inflate a fresh row for each item, so measuring
     * does not touch rows already on screen; three rows measuring 48 px each give 144 px. Dividers
     * and list padding are not added.
     */
    public int getListViewHeight(ListView listView) {

        int totalHeight = 0;

        for (int i = 0; i < getCount(); i++) {
            View listItem = getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight;
    }
}
