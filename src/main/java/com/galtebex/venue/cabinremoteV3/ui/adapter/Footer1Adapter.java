/*
 * Supplies grid cells that each show a coloured swatch, one cell per entry in the colour-string
 * array, by tinting the background drawable of the cell's image. When the grid has no view to
 * recycle, a cell is inflated from a layout; otherwise the recycled cell is only retinted. Items
 * are identified by position alone, since getItem and getItemId return fixed placeholders.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;

public class Footer1Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Colour strings in a form Color.parseColor accepts, such as "#FF0000". An entry it cannot
     * parse throws IllegalArgumentException when that cell is drawn. The array length is the item
     * count.
     */
    private final String [] gridcolor;
    float ImageRadius = 40.0F;
    Bitmap ImageBit;


    public Footer1Adapter(Context c, String [] color) {
        mContext = c;
        gridcolor = color;
    }

    @Override
    public int getCount() {
        return gridcolor.length;
    }

    /**
     * Every position yields null here and 0 from getItemId, so click handlers must work from the
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final View grid;
        View gridlyt;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            grid = new View(mContext);
             // Inflating with a null parent means the layout_* attributes on the layout's root
             // element are not applied by the inflater.
             gridlyt = inflater.inflate(R.layout.footer1_grid_layout, null);
            ImageView imageView = (ImageView)gridlyt.findViewById(R.id.grid_image);
            LinearLayout ll = (LinearLayout)gridlyt.findViewById(R.id.main_layout);
            RelativeLayout relativeLayout = (RelativeLayout)gridlyt.findViewById(R.id.grid_layout);
            // mutate() gives this image its own drawable state, so setting its colour does not
            // also recolour other views built from the same background. The cast requires that
            // background to be a GradientDrawable.
            GradientDrawable d = (GradientDrawable) imageView.getBackground().mutate();
            d.setColor(Color.parseColor(gridcolor[position]));

        } else {
            // A recycled view is repainted with the colour of its new position.
            gridlyt = convertView;
            ImageView imageView = (ImageView)gridlyt.findViewById(R.id.grid_image);
            GradientDrawable d = (GradientDrawable) imageView.getBackground().mutate();
            d.setColor(Color.parseColor(gridcolor[position]));
        }
        return gridlyt;
    }
}
