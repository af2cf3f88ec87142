package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a monitor output (type 4) on the now playing screen: its aspect ratio, control 113
 * (0x71). The label shows the data map value of the reported key (the layout's caption until one
 * is reported); a tap sends the key after it, wrapping to the first. NowPlaying feeds the
 * reported key through setSelectedAspectRatio.
 */
public class NowPlaySettingMonitor extends Fragment implements View.OnClickListener {

    private static final int ASPECT_RATIO_CONTROL = 113;

    private WidgetInfo mWidgetInfo;
    private String selectedAspectRatio = "";
    private List<DataMapType.ItemList.Item> aspectItemList = new ArrayList<>();
    private TextView aspectRatioText;

    public NowPlaySettingMonitor() {
        // Required empty public constructor
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    public void setSelectedAspectRatio(String selectedAspectRatio) {
        this.selectedAspectRatio = selectedAspectRatio;
        showAspectRatio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_now_play_setting_monitor, container, false);
        aspectRatioText = (TextView) v.findViewById(R.id.aspect_ratio_text);
        aspectRatioText.setOnClickListener(this);
        ControlInfo controlInfo = mWidgetInfo != null ? mWidgetInfo.getControlInfo(ASPECT_RATIO_CONTROL) : null;
        if (controlInfo != null && controlInfo.getDataMapInfo() != null) {
            aspectItemList = controlInfo.getDataMapInfo().getItemList();
        }
        showAspectRatio();
        return v;
    }

    private int selectedIndex() {
        for (int i = 0; i < aspectItemList.size(); i++) {
            if (aspectItemList.get(i).getKey().equals(selectedAspectRatio)) {
                return i;
            }
        }
        return -1;
    }

    private void showAspectRatio() {
        if (aspectRatioText == null) {
            return;
        }
        int index = selectedIndex();
        // Until the cabin reports a value the layout's caption stays, so there is something to tap.
        if (index >= 0) {
            aspectRatioText.setText(aspectItemList.get(index).getValue());
        } else if (!selectedAspectRatio.isEmpty()) {
            aspectRatioText.setText(selectedAspectRatio);
        }
    }

    @Override
    public void onClick(View v) {
        if (mWidgetInfo == null || aspectItemList.isEmpty()) {
            return;
        }
        // An unknown key gives index -1, so the first item is sent.
        int next = (selectedIndex() + 1) % aspectItemList.size();
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, ASPECT_RATIO_CONTROL,
                aspectItemList.get(next).getKey(), ButtonStatus.NONE.getValue());
    }
}
