package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

/**
 * Transport controls of a disc source (Blu-ray, type 11) on the monitor screen. Each button
 * sends "true" on its control: 7 skip back, 5 rewind, 1 play/pause, 4 fast forward, 6 skip
 * forward, 2 stop.
 */
public class Media1 extends Fragment implements View.OnClickListener {

    private static final int[] BUTTON_IDS = {R.id.media1_skip_back, R.id.media1_rewd,
            R.id.media1_play_pause, R.id.media1_ffwd, R.id.media1_skip_fwd, R.id.media1_stop};
    private static final int[] CONTROL_IDS = {7, 5, 1, 4, 6, 2};
    private static final String[] IMAGES = {"ent_play_prev", "ent_play_rewd",
            "ent_play_playpause", "ent_play_ffwd", "ent_play_next", "ent_play_stop"};

    private WidgetInfo mWidgetInfo;

    public Media1() {
        // Required empty public constructor
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media1, container, false);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            ImageButton button = (ImageButton) v.findViewById(BUTTON_IDS[i]);
            // The tag is the control id that the button sends.
            button.setTag(CONTROL_IDS[i]);
            CabinRemote.getResourceManager().setImageBitmap(button, IMAGES[i], ImageKind.NONE);
            button.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Presses before the widget is set go nowhere.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, (Integer) v.getTag(), "true",
                    ButtonStatus.PRESSED.getValue());
        }
    }
}
