/*
 * Drives a grid of color swatches from a list of ColorPickerItem. Each cell's background is
 * painted with the item's rgb value, and the cell whose id matches the selected key is marked.
 * updateColor swaps in an item with the same id, and setActiveOutputs changes the selected key;
 * both end with a data-set notification so the grid rebinds. Cell images come from the resource
 * manager's lgt_color_button bitmaps when the app settings enable a custom color scheme, and
 * otherwise from the drawable the layout provides. The grid and imageView fields are shared
 * between getView and gridSelectedFromRack, which is why the selection mark lands on the cell
 * bound last.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.Data.ColorPickerItem;

import java.util.List;

public class ColorPickerAdapter extends BaseAdapter {

    private static final String TAG = com.galtebex.venue.cabinremoteV3.ui.adapter.ColorPickerAdapter.class
            .getCanonicalName();
    private List<String> availableColors;
    private int instance = 0;
    /**
     * The last cell view built or recycled by getView. It is one field shared by all cells.
     */
    View grid;
    /**
     * The image of the most recently bound cell; gridSelectedFromRack draws into it.
     */
    ImageView imageView;
    RelativeLayout relLayout;
    private Context mContext;
    List<ColorPickerItem> colors;
    private List<DataMapType.ItemList.Item> colorMap;
    /**
     * Index of the last bound cell whose id matched the selected key. It starts at 0 and keeps its
     * old value when no cell matches.
     */
    public int savedColorPosition;
    WidgetInfo mWidgetInfo;
    /**
     * Id of the selected color, compared ignoring case. Null means no cell is marked.
     */
    String selectedColorKey;

    public ColorPickerAdapter(Context mContext, List<ColorPickerItem> colors, int instance, WidgetInfo widgetInfo, String selectedOutputs) {
        this.mContext = mContext;
        this.colors = colors;
        this.instance = instance;
        this.colorMap = colorMap;
        mWidgetInfo = widgetInfo;
        // The selectedOutputs argument becomes the initial selected key.
        selectedColorKey = selectedOutputs;

    }

    /**
     * Replaces the item with the same id and refreshes the grid.
     */
    public void updateColor(ColorPickerItem theColor) {

        for (int i = 0; i < colors.size(); i++) {

            // Ids are compared ignoring case. Each match is replaced at the same index, so the
            // list keeps its size and order.
            if (colors.get(i).getId().compareToIgnoreCase(theColor.getId()) == 0) {
                colors.remove(i);
                colors.add(i, theColor);
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (colors != null) {
            return colors.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Swatch color and selection mark are applied to both new and recycled views.
        if (convertView == null) {
            grid = new View(mContext);
            grid = layoutInflater.inflate(R.layout.color_picker_grid_layout, null);
            imageView = (ImageView) grid.findViewById(R.id.grid_image);
            // Stores the layout's original drawable in the tag, but only on first inflation. Later
            // binds restore it from there after a selected or custom bitmap has replaced the
            // image.
            imageView.setTag(imageView.getDrawable());
        } else {
            grid = convertView;
        }
            imageView = (ImageView) grid.findViewById(R.id.grid_image);
            relLayout = (RelativeLayout) grid.findViewById(R.id.grid_layout);
            // mutate() gives this cell its own copy of the background, so setting its color
            // doesn't change other cells that share the same drawable state.
            GradientDrawable backgroundGradient = (GradientDrawable) relLayout.getBackground().mutate();

            // An rgb of exactly "#" is painted grey #484848. Any other value goes to
            // Color.parseColor, which throws IllegalArgumentException on a malformed color string.
            if (colors.get(position).getRgb().compareToIgnoreCase("#") == 0) {

                backgroundGradient.setColor(Color.parseColor("#484848"));
            } else {
                backgroundGradient.setColor(Color.parseColor(colors.get(position).getRgb()));
            }

            // Resets the cell to its idle image on every bind, before the selection check. A
            // recycled cell that was marked loses the mark unless its id still matches.
            if (CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                CabinRemote.getResourceManager().setImageBitmap(imageView, "lgt_color_button_idle",
                        ImageKind.NONE);
            else
                imageView.setImageDrawable((Drawable) imageView.getTag());

            if (selectedColorKey != null) {
                gridSelectedFromRack(selectedColorKey, position);
            }

        return grid;
    }

    /**
     * Draws into the imageView field, which holds the most recently bound cell. It must
     * therefore run right after that cell is bound.
     */
    public void gridSelectedFromRack(String theKey, int index) {

        // For example, with key "red" and item ids ["Blue", "RED"], only index 1 matches, so
        // savedColorPosition becomes 1 and that cell gets the selected image.
        if (colors.get(index).getId().equalsIgnoreCase(theKey)) {
            savedColorPosition = index;

            if (CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                CabinRemote.getResourceManager().setImageBitmap(imageView, "lgt_color_button_selected",
                        ImageKind.NONE);
            else
                imageView.setImageResource(R.drawable.color_picker_selected);
        }

    }

    public void setActiveOutputs(String id) {
        // Invalidates the current views first, then changes the key. The following
        // notifyDataSetChanged rebinds every cell against the new key.
        notifyDataSetInvalidated();
        selectedColorKey = id;
        notifyDataSetChanged();
    }
}
