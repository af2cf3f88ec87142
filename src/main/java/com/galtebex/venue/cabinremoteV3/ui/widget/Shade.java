package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;

/**
 * Shows one image, named by the "image_id" argument, under the source or map mode that is open:
 * the map mode image on the airshow screen ("selected_nav" airshow_fragment) or the source image
 * on the monitor screen (monitor_fragment).
 */
public class Shade extends Fragment {

    public Shade() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shade, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.shade_image);
        // Without an image name the view stays empty.
        String imageId = getArguments() != null ? getArguments().getString("image_id") : null;
        if (imageId != null) {
            CabinRemote.getResourceManager().setImageBitmap(image, imageId, ImageKind.NONE);
        }
        return v;
    }
}
