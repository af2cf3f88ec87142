/*
 * Turns a list of camera items into image tiles for a grid. The tile whose index equals
 * selectedCamera shows that camera's selected image, and every other tile shows its idle image.
 * The adapter keeps the list it is given rather than copying it, and setCameras replaces that
 * list. Callers set selectedCamera directly and then refresh the grid. Each tile is either
 * inflated from one layout with its text view hidden, or reused from the view the grid passes
 * back.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;

import java.util.List;

class VCUCameraAdapter extends BaseAdapter {
    private List<VCUCameraItem> cameras;
    private Context context;
    private View singleGrid;
    /**
     * Index of the highlighted tile. It starts at 0, so the first camera is highlighted before any
     * selection arrives. Nothing checks the range, so a value outside 0..size-1 simply highlights
     * no tile.
     */
    public int selectedCamera = 0;

    public VCUCameraAdapter(List<VCUCameraItem> cameras, Context context) {
        this.cameras = cameras;
        this.context = context;
    }

    public void setCameras(List<VCUCameraItem> cameras) {
        this.cameras = cameras;
    }

    public List<VCUCameraItem> getCameras() {
        return cameras;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public VCUCameraItem getItem(int i) {
        return cameras.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports the same id.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            singleGrid = inflater.inflate(R.layout.grid_single, null);
            // The text is hidden only when the view is inflated; a recycled view already had it
            // hidden when it was first created.
            singleGrid.findViewById(R.id.grid_text).setVisibility(View.GONE);
        } else {
            singleGrid = convertView;
        }
        // New and recycled tiles alike get the image of their own camera.
        ImageView img = singleGrid.findViewById(R.id.grid_image);
        String imgName;
        if (i == selectedCamera)
            imgName = cameras.get(i).getSelectedImg();
        else
            imgName = cameras.get(i).getIdleImg();
        // The image name is resolved to a bitmap through the app-wide resource manager.
        img.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(imgName, ImageKind.NONE));
        return singleGrid;
    }
}
