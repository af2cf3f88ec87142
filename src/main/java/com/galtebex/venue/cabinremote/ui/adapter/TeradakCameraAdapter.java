/*
 * Lists the cameras defined as the data-map items of control 487 in a widget's config and sends
 * control 487 with a camera's key when its row is clicked. The constructor copies the item list
 * once. setTeradakCamera stores the key the cabin reports, and getView compares each item's key to
 * it to choose the row background, so a new selection shows only after the rows are redrawn.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of a camera widget (the items of its control 487 data map). The camera the cabin
 * reports as selected is highlighted; choosing one sends control 487 with its key.
 */
public class TeradakCameraAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    private static final int CONTROL_CAMERA = 487;

    private final Context mContext;
    private final ActionMessageSender mSender;
    private final WidgetInfo mWidgetInfo;
    private final List<DataMapType.ItemList.Item> mCameras = new ArrayList<DataMapType.ItemList.Item>();
    private String mSelectedCamera = null;

    public TeradakCameraAdapter(Context context, ActionMessageSender sender, WidgetInfo widgetInfo) {
        mContext = context;
        mSender = sender;
        mWidgetInfo = widgetInfo;
        // A null widget, or a widget without control 487 or without a data map, leaves the list
        // empty, so getCount returns 0.
        ControlInfo control = (widgetInfo != null) ? widgetInfo.getControlInfo(CONTROL_CAMERA) : null;
        if (control != null && control.getDataMapInfo() != null) {
            // The adapter keeps its own list, so getItem and onItemClick index it with the same
            // positions the list view uses.
            mCameras.addAll(control.getDataMapInfo().getItemList());
        }
    }

    /**
     * The key of the camera the cabin reports as selected.
     */
    public void setTeradakCamera(String camera) {
        mSelectedCamera = camera;
    }

    @Override
    public int getCount() {
        return mCameras.size();
    }

    @Override
    public Object getItem(int position) {
        return mCameras.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row, null);
            holder = new ViewHolder();
            holder.setTextView((TextView) convertView.findViewById(R.id.tv_list_title));
            holder.setIcon((ImageView) convertView.findViewById(R.id.iv_list_image));
            // The holder stored in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataMapType.ItemList.Item camera = mCameras.get(position);
        holder.getTextView().setText(Localization.localize(camera.getValue()));
        if (camera.getImg() != null) {
            // The foreground colour is passed for the icon; -1 is passed when no colour settings
            // are set.
            mResourceManager.setImageBitmap(holder.getIcon(), camera.getImg(), ImageKind.BUTTON,
                    mColorSetting != null ? mColorSetting.getFgColor() : -1);
        } else {
            // Cleared so that a recycled row does not keep the previous camera's icon.
            holder.getIcon().setImageDrawable(null);
        }
        // Without colour settings, the text colour and background stay as the layout or an earlier
        // bind left them.
        if (mColorSetting != null) {
            holder.getTextView().setTextColor(mColorSetting.getFgColor());
            // A null item key never matches, and a null selection matches no key, so in either
            // case the row gets the normal menu background.
            boolean selected = camera.getKey() != null && camera.getKey().equals(mSelectedCamera);
            convertView.setBackgroundColor(selected ? mColorSetting.getMenuActiveColor() : mColorSetting.getMenuBgColor());
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mSender != null) {
            // A null sender makes the click do nothing; otherwise the key of the clicked item is
            // sent, even if it is null.
            mSender.onReceive(mWidgetInfo, CONTROL_CAMERA, mCameras.get(position).getKey(), ButtonStatus.NONE);
        }
    }
}
