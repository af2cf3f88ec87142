/*
 * Fills a grid with preset scene buttons from an ExtraNodes collection. Each cell shows the
 * preset's image, loaded by name, and is dimmed when cabin status reports that scene as disabled.
 * With the custom colour scheme setting on, cells use an alternate layout and size their image as
 * a percentage of the screen. In that mode, touch listeners on both the image and the cell send a
 * control for the matching preset on press and show a "selected" image variant until release or
 * cancel. The adapter that last drew a cell is exposed through a static weak reference that
 * getInstance reads.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PresetsViewAdapter extends BaseAdapter {
    private final static String TAG = PresetsViewAdapter.class.getName();

    private Context mContext;
    Bitmap ImageBit;
    float ImageRadius = 40.0F;
    /**
     * While null, getCount reports 0, so the grid requests no cells and getView's direct use of it
     * is not reached.
     */
    private ExtraNodes mPresets = null;
    RelativeLayout relLayout;
    /**
     * Read once in the constructor. A later rotation is reflected only by an adapter built after
     * it.
     */
    int orientation;
    /**
     * Overwritten on every getView, so getInstance returns the adapter that last drew a cell, or
     * null before any cell is drawn or once that adapter is no longer in use.
     */
    private static WeakReference<PresetsViewAdapter> presetFragRef = new WeakReference<>(null);
    /**
     * Reassigned at the start of each getView to the preset being drawn. The disable logic at the
     * end of getView reads it back.
     */
    ExtraNodeBase node;
    /**
     * A position is appended whenever a disabled cell is drawn and is never removed here, so the
     * same position can appear more than once.
     */
    public List<Integer> disabledItems = new ArrayList<>();


    public PresetsViewAdapter(Context c, ExtraNodes presets) {
        mContext = c;
        mPresets = presets;
        orientation = mContext.getResources().getConfiguration().orientation;
    }

    @Override
    public int getCount() {
        int size = 0;

        if (mPresets != null) {
            size = mPresets.size();

        }
        return size;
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
        View gridlyt;
        // Refreshed on every draw. As a weak reference, it does not by itself keep the adapter
        // alive.
        presetFragRef = new WeakReference<>(this);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is chosen from the setting at inflation time. A recycled view keeps whichever
        // layout it was built with.
        if (convertView == null) {

            if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                gridlyt = inflater.inflate(R.layout.presets_grid_layout_tyair, null);
            }
            else{
                gridlyt = inflater.inflate(R.layout.presets_grid_layout, null);
            }
        } else {
            gridlyt = convertView;
        }
        // There is no view holder, so these lookups run on every call.
        final ImageView imageView = (ImageView) gridlyt.findViewById(R.id.grid_image);
        relLayout = (RelativeLayout) gridlyt.findViewById(R.id.grid_layout);

        node = mPresets.get(position);
        String rawImgName = node.getImgId();

        imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(rawImgName, ImageKind.NONE));
        // The image name is stored as the tag because the touch listeners read it back to find the
        // matching preset and to build the pressed image name.
        imageView.setTag(rawImgName);

        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            int decWidth, decHeight;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // decWidth and decHeight are percentages of the screen width and height. For example,
            // in landscape on a 2400×1080 screen (height under 1200) they are 15 and 24, giving an
            // image of 360×259 px.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mContext.getResources().getDisplayMetrics().heightPixels < 1200) {
                    decWidth = 15;
                    decHeight = 24;
                }
                else {
                    decWidth = 10;
                    decHeight = 15;
                }

            } else { //portrait
                if(mContext.getResources().getDisplayMetrics().widthPixels < 1200) {
                    decWidth = 24;
                    decHeight = 15;
                }
                else {
                    decWidth = 14;
                    decHeight = 10;
                }
            }

            layoutParams.width = percentOf(gridlyt.getResources().getDisplayMetrics().widthPixels, decWidth);
            layoutParams.height = percentOf(gridlyt.getResources().getDisplayMetrics().heightPixels, decHeight);
            imageView.setLayoutParams(layoutParams);

            // Listeners are set again on every draw, replacing any left on a recycled view, so
            // they always belong to this adapter.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // On press, the first preset whose image name matches the tag gets a
                        // control call. The image then switches to its pressed form: "idle"
                        // becomes "selected" (for example "scene_idle" becomes "scene_selected"),
                        // and a name without "idle" gets "_selected" appended ("scene" becomes
                        // "scene_selected").
                        case MotionEvent.ACTION_DOWN: {
                            String tag = (String) v.getTag();
                            ImageView view = (ImageView) v;
                            if (tag != null) {
                                int len = mPresets.size();
                                // trigger the scene whose image matches the touched tag
                                for (int i=0; i < len; i++){
                                    if (mPresets.get(i).getImgId() == tag) {
                                        ExtraNodeBase node = mPresets.get(i);
                                        CabinRemote.getApp().getCabinProxy().control(node.getWidgetInfo(), 73, node.getId(), null);
                                        break;
                                    }
                                }
                                if (tag.contains("idle")) {
                                    tag = tag.replace("idle", "selected");
                                } else {
                                    tag += "_selected";
                                }
                                CabinRemote.getResourceManager().setImageBitmap(view, tag, ImageKind.NONE);
                                // Consuming ACTION_DOWN is what makes Android deliver the later UP
                                // or CANCEL to this view. Returning false for an untagged view
                                // stops those events from arriving.
                                return true;
                            }
                            return false;
                        }
                        // Cancel and release both load the name with "selected" turned back into
                        // "idle". A name without "selected" is reloaded unchanged.
                        case MotionEvent.ACTION_CANCEL: {
                            String tag = (String) v.getTag();
                            ImageView view = (ImageView) v;
                            if (tag != null) {
                                if (tag.contains("selected")) {
                                    tag = tag.replace("selected", "idle");
                                }
                                CabinRemote.getResourceManager().setImageBitmap(view, tag, ImageKind.NONE);
                                return true;
                            }
                            return false;
                        }
                        case MotionEvent.ACTION_UP:
                            String tag = (String) v.getTag();
                            ImageView view = (ImageView) v;
                            if (tag != null) {
                                if (tag.contains("selected")) {
                                    tag = tag.replace("selected", "idle");
                                }
                                CabinRemote.getResourceManager().setImageBitmap(view, tag, ImageKind.NONE);
                                return true;
                            }
                            return false;
                        // All other actions, such as MOVE, fall through and are consumed by the
                        // final return true.
                        default:
                            break;
                    }
                    return true;
                }
            });
            // Gives the same press, highlight and restore behaviour to touches that land on the
            // cell around the image.
            gridlyt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Assumes the cell root is a LinearLayout whose first child is a
                    // RelativeLayout whose first child is the image. Any other structure makes
                    // these casts throw ClassCastException.
                    ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) v).getChildAt(0)).getChildAt(0);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            String tag = (String) imageView.getTag();
                            if (tag != null) {

                                int len = mPresets.size();
                                // trigger the scene whose image matches the touched tag
                                for (int i=0; i < len; i++){
                                    if (mPresets.get(i).getImgId() == tag) {
                                        ExtraNodeBase node = mPresets.get(i);
                                        CabinRemote.getApp().getCabinProxy().control(node.getWidgetInfo(), 73, node.getId(), null);
                                        break;
                                    }
                                }
                                if (tag.contains("idle")) {
                                    tag = tag.replace("idle", "selected");
                                } else {
                                    tag += "_selected";
                                }
                                CabinRemote.getResourceManager().setImageBitmap(imageView, tag, ImageKind.NONE);
                                return true;
                            }
                            return false;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            String tag = (String) imageView.getTag();
                            if (tag != null) {
                                if (tag.contains("selected")) {
                                    tag = tag.replace("selected", "idle");
                                }
                                CabinRemote.getResourceManager().setImageBitmap(imageView, tag, ImageKind.NONE);
                                return true;
                            }
                            return false;
                        }
                        case MotionEvent.ACTION_UP:
                            String tag = (String) imageView.getTag();
                            if (tag != null) {
                                if (tag.contains("selected")) {
                                    tag = tag.replace("selected", "idle");
                                }
                                CabinRemote.getResourceManager().setImageBitmap(imageView, tag, ImageKind.NONE);
                                return true;
                            }
                            return false;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
        // The disabled state is queried again on each draw using the preset's widget id and scene
        // id. It is recorded both on the node and as the cell's enabled state.
        if (CabinRemote.getApp().getCabinProxy().getCabinStatus().isSceneDisabled(node.getWidgetInfo().getId(), mPresets.get(position).getId())) {
            node.setDisable(true);
            gridlyt.setEnabled(false);
        } else {
            node.setDisable(false);
            gridlyt.setEnabled(true);
        }
        setPresetsVisibility(imageView, node.isDisable(), position);
        return gridlyt;
    }
    /**
     * Alpha 1.0 is set explicitly in the enabled case so that a recycled view from a disabled
     * position does not stay dimmed at 0.3.
     */
    private void setPresetsVisibility(ImageView imageView, boolean disable, int position) {

        if (disable) {
            disabledItems.add(position);
            imageView.setAlpha(0.3f);
        } else {
            imageView.setAlpha(1.0f);
        }

    }

    /**
     * Returns null before any cell has been drawn, or once the last drawing adapter has been
     * garbage-collected.
     */
    public static PresetsViewAdapter getInstance() {
        return presetFragRef.get();
    }

    /**
     * The second argument acts as a percentage, and the result is truncated toward zero. For
     * example, percentOf(1080, 24) is 1080 × 0.24 = 259.2, which becomes 259.
     */
    public int percentOf(int value, int divisor) {
        float percentage = value * (divisor / 100F);
        return (int) percentage;
    }
}
