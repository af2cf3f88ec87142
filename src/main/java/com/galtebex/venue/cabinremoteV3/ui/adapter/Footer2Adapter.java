/*
 * Supplies grid cells that each show a drawable resource, one per id in the array given to the
 * constructor. A cell is inflated only when there is no recycled view, and a recycled view just
 * has its image replaced. Items are identified by position alone, because getItem returns null and
 * getItemId returns 0.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;

public class Footer2Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Drawable resource ids indexed by grid position. The array length is the item count, and each
     * id must name a drawable that setImageResource can load.
     */
    private final int [] imageid;
    float ImageRadius = 40.0F;
    Bitmap ImageBit;


    public Footer2Adapter(Context c, int [] image) {
        mContext = c;
        imageid=image;
    }

    @Override
    public int getCount() {
        return imageid.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
       final View grid;
        View gridlyt;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            grid = new View(mContext);
             // Inflating with a null parent means the root element's layout_* attributes are not
             // applied by the inflater.
             gridlyt = inflater.inflate(R.layout.footer2_grid_layout, null);
            final ImageView imageView = (ImageView)gridlyt.findViewById(R.id.grid_image);
            RelativeLayout relativeLayout = (RelativeLayout)gridlyt.findViewById(R.id.grid_layout);
             // The image is set on newly inflated cells here; a recycled convertView gets its
             // image set below.
             imageView.setImageResource(imageid[position]);


        } else {
            // The recycled view is assumed to come from this adapter, so it contains a grid_image
            // view.
            gridlyt = convertView;
            ((ImageView)gridlyt.findViewById(R.id.grid_image)).setImageResource(imageid[position]);
        }
        return gridlyt;
    }
}
