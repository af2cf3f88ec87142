/*
 * Fills a drop-down list from the item list of one widget control and turns a tap into a message
 * to an ActionMessageSender. The control is the first one listed on the widget. Its id selects the
 * data map whose items become the rows. The widget type id decides whether an item's key or its
 * value is used to mark the current row and to send on click. Type 19 uses the key, and type 6
 * uses the value unless the light layout ref id is 41. setColorSetting must be called before the
 * first row is built, because getView reads the colours when it inflates.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.Collections;
import java.util.List;

/**
 * Adapter to populate drop down lists
 */
public class PopoverAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    private WidgetInfo mWidgetInfo;
    private List<DataMapType.ItemList.Item> items;
    private ActionMessageSender mMessageSender;
    /**
     * Numeric id of the widget's first control. It stays 0 when the widget lists no controls.
     */
    private int mControlId;
    private ColorSetting mColorSetting;
    private String currentColorId = "";
    private LayoutInflater mLayoutInflater;
    /**
     * Stays -1 with the three-argument constructor. A value of 41 makes type-6 widgets use item
     * keys and PRESSED messages instead of values and NONE.
     */
    public int mLightLayoutRefId = -1;

    /**
     * @param context Caller context
     * @param messageSender Message sender
     * @param info Widget Info
     *
     */
    public PopoverAdapter(Context context, ActionMessageSender messageSender,
            WidgetInfo info) {
        this.mMessageSender = messageSender;
        this.mWidgetInfo = info;
        mLayoutInflater = LayoutInflater.from(context);
        initAdapter();
    }

    /**
     * @param context Caller context
     * @param messageSender Message sender
     * @param info Widget Info
     * 
     * @param  lightLayoutRefId Drop down Ref ID
     */
    public PopoverAdapter(Context context, ActionMessageSender messageSender,
            WidgetInfo info, int lightLayoutRefId) {
        this.mMessageSender = messageSender;
        this.mWidgetInfo = info;
        this.mLightLayoutRefId = lightLayoutRefId;
        mLayoutInflater = LayoutInflater.from(context);
        initAdapter();
    }

    private void initAdapter() {
        List<Remoteconfiguration2.WidgetList.Widget.Control> controlList;
        controlList = mWidgetInfo.obtainWidget().getControl();
      
        if (controlList != null && controlList.size() > 0) {
            // An empty control id gives an empty list and stops here. The data-map lookup below is
            // skipped.
            if(controlList.get(0).getId().isEmpty()){
                items = Collections.<DataMapType.ItemList.Item>emptyList();
                return;
            }else{
                // Integer.parseInt throws NumberFormatException for an id that is not a whole
                // number, and that exception propagates out of the constructor.
                mControlId = Integer.parseInt(controlList.get(0).getId());
            }
        }
        // A null or empty control list leaves mControlId at 0, so the items come from control 0's
        // data map.
        items = mWidgetInfo.getControlInfo(mControlId)
                .getDataMapInfo().getItemList();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String key = null;
        View row = convertView;
        ViewHolder holder;

        // Colours are applied only when a row is first inflated. A recycled row keeps the colours
        // it was made with.
        if (row == null) {
            row = mLayoutInflater.inflate(R.layout.list_colors_row, null);
            row.setBackgroundColor(mColorSetting.getMenuBgColor());
            holder = new ViewHolder();
            holder.setTextView((TextView) row.findViewById(R.id.tv_list_title));
            holder.setIcon((ImageView) row.findViewById(R.id.iv_right_selection));
            holder.getIcon().getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            holder.getTextView().setTextColor(mColorSetting.getFgColor());
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.getTextView().setText(Localization.localize(items.get(position).getValue()));
        // Chooses the field compared with currentColorId. For example, with type 6, ref id 41 and
        // an item with key "2" and value "Blue", the key "2" is used, because the ref-id check
        // below overrides the value chosen here.
        if (mWidgetInfo != null && mWidgetInfo.getTypeIdInt() == 19) {
            key = items.get(position).getKey();
        } else if (mWidgetInfo != null && mWidgetInfo.getTypeIdInt() == 6) {
            key = items.get(position).getValue();
        }

        if (mWidgetInfo != null && mWidgetInfo.getTypeIdInt() == 6 && mLightLayoutRefId == 41) {
            key = items.get(position).getKey();
        }

        // The check mark shows when the current id matches the key exactly or ignoring case, so
        // "blue" marks a row whose key is "Blue".
        if (currentColorId.equals(key) || currentColorId.compareToIgnoreCase(key) == 0) {
            holder.getIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getIcon().setVisibility(View.INVISIBLE);
        }

        return row;
    }

    public void setCurrentColorId(String colorId) {
        this.currentColorId = colorId;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting) {
        this.mColorSetting = colorSetting;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Type 6 without ref 41 sends the item value with NONE. Type 19, and type 6 with ref 41,
        // send the item key with PRESSED. Any other type sends nothing.
        if(mWidgetInfo!=null && mWidgetInfo.getTypeIdInt() == 6 && mLightLayoutRefId != 41){
            mMessageSender.onReceive(mWidgetInfo, mControlId, items.get(position).getValue(),
                ButtonStatus.NONE);
        }else if (mWidgetInfo!=null && mWidgetInfo.getTypeIdInt() == 19){
            mMessageSender.onReceive(mWidgetInfo, mControlId, items.get(position).getKey(),
                ButtonStatus.PRESSED);
        }else if(mWidgetInfo!=null && mWidgetInfo.getTypeIdInt() == 6 && mLightLayoutRefId == 41){
            mMessageSender.onReceive(mWidgetInfo, mControlId, items.get(position).getKey(),
                ButtonStatus.PRESSED);
        }
    }

    /**
     * @param listView Drop down List view
     * @return height of listView. Here calculate the height of list according to its content.
     */
    public int getListViewHeight(ListView listView) {
        // Adds up the unconstrained measured height of every row. For example, three rows of 48 px
        // give 144.
        int totalHeight = 0;
        int itemHeight = 0;
        for (int size = 0; size < getCount(); size++) {
            // Each row is built fresh with a null convertView, so the measurement does not change
            // rows on screen.
            View row = getView(size, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
            totalHeight += itemHeight;
        }
        return totalHeight;
    }
}
