/*
 * Builds a grid of effect icons from a list of config items and highlights the item whose key
 * matches the selected effect. getView ignores convertView and inflates a fresh cell on every
 * call. It picks an image name from the item, or a fallback name, and loads the bitmap by that
 * name through the resource manager. setSelectedEffect stores a new key and notifies the grid, so
 * the highlight moves on the next redraw.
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
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;

import java.util.List;

public class Footer3Adapter extends BaseAdapter {
    private Context mContext;
    float ImageRadius = 40.0F;
    Bitmap ImageBit;
    private List<DataMapType.ItemList.Item> effectsDataMap;


    /**
     * Key of the highlighted effect, compared without regard to case. Null, or "stop" in any case,
     * highlights nothing.
     */
    private String selectedEffect;

    public Footer3Adapter(Context c, List<DataMapType.ItemList.Item> efftDataMap, String selectedEffects) {
        mContext = c;
        effectsDataMap = efftDataMap;
        selectedEffect = selectedEffects;
    }

    @Override
    public int getCount() {
        return effectsDataMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other footer adapters, this returns the real config item, so a click handler
        // can read its key.
        return effectsDataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridlyt;
        String rawImgName; // image name received from config
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No recycled view is reused, so every cell's image comes only from the item at this
        // position and nothing is left over from an earlier position.
        gridlyt = inflater.inflate(R.layout.footer2_grid_layout, null);
        final ImageView imageView = (ImageView) gridlyt.findViewById(R.id.grid_image);
        RelativeLayout relativeLayout = (RelativeLayout) gridlyt.findViewById(R.id.grid_layout);

        if (effectsDataMap.get(position).getImg() != null) {
            rawImgName = effectsDataMap.get(position).getImg();
        } else {
            rawImgName = "icn_pre_cbn_dark";  // default in case the image is null
        }
        // Highlighting needs all three conditions: the key equals selectedEffect ignoring case,
        // the selection is not "stop", and the name contains "idle". For example, key "Rain"
        // selected as "rain" with image "rain_idle" becomes "rain_selected". The same item with
        // image "rain_on" keeps its name. replace changes every "idle" in the name.
        if (selectedEffect != null && effectsDataMap.get(position).getKey().compareToIgnoreCase(selectedEffect) == 0
                && selectedEffect.compareToIgnoreCase("stop") != 0 && rawImgName.contains("idle")) {
            rawImgName = rawImgName.replace("idle", "selected");

        }

        imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(rawImgName, ImageKind.NONE));

        return gridlyt;
    }


    public String getSelectedEffect() {
        return selectedEffect;
    }

    /**
     * The final notifyDataSetChanged makes the grid call getView again, so each cell re-runs the
     * highlight check against the new key.
     */
    public void setSelectedEffect(String selectedEffect) {
        this.notifyDataSetInvalidated();
        this.selectedEffect = selectedEffect;
        this.notifyDataSetChanged();
    }
}
