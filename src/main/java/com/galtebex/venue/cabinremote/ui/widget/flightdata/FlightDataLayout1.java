package com.galtebex.venue.cabinremote.ui.widget.flightdata;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.flightdata.FlightDataParamView;
import com.galtebex.venue.cabinremote.ui.flightdata.FlightProgressView;
import com.galtebex.venue.cabinremote.util.FlightData;
import com.galtebex.venue.cabinremote.util.UIFileTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight progress widget (FLIGHTPROG) of the flight data panel: the route arc with the aircraft at
 * the distance travelled, and below it one label/value row per flight data key. The cabin sends the
 * flight information as JSON in the widget's status; FlightData keeps it (and serves sample data in
 * demo mode), and every row and the arc are refreshed from it.
 */
public class FlightDataLayout1 extends FlightDataLayoutBase {

    /** Keys of the rows, as the flight information names its fields. */
    private static final String[] KEYS = {"ALT", "GSP", "ATP", "DTD", "TTD", "EAT", "LTD"};

    private FlightProgressView mProgressView;
    private final List<FlightDataParamView> mParamViews = new ArrayList<FlightDataParamView>();

    public FlightDataLayout1(Context context) {
        super(context);
    }

    public FlightDataLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightDataLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The colour setting and the widget info must be attached first.
     */
    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        super.init(targetDeviceKind);
        setOrientation(VERTICAL);
        removeAllViews();
        mParamViews.clear();

        mProgressView = new FlightProgressView(getContext());
        mProgressView.init(colorSetting, widgetInfo.getImg());
        addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, UIFileTool.dpToPx(getContext(), 100)));

        for (String key : KEYS) {
            FlightDataParamView paramView = new FlightDataParamView(getContext());
            paramView.initColorSetting(colorSetting);
            paramView.addKey(key);
            mParamViews.add(paramView);
            addView(paramView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        update();
    }

    /**
     * Status of this widget instance carries the flight information.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
        if (widgetInfo == null
                || !widgetInfo.getTypeId().equals(statusEvent.response.getWidgetTypeId())
                || widgetInfo.getInstanceIdInt() != statusEvent.response.getInstanceIdInt()) {
            return;
        }
        FlightData.setRawJsonData(statusEvent.response.getValue());
        update();
    }

    private void update() {
        for (FlightDataParamView paramView : mParamViews) {
            paramView.update();
        }
        if (mProgressView != null) {
            mProgressView.updateProgress(progress());
        }
    }

    /**
     * Distance travelled over the whole route (travelled plus to go), 0 when unknown. The raw values
     * are "number|unit", e.g. "2144|MI".
     */
    static float progress() {
        float travelled = number(FlightData.dataForKey("DTV", false));
        float toGo = number(FlightData.dataForKey("DTD", false));
        if (travelled + toGo <= 0) {
            return 0f;
        }
        return travelled / (travelled + toGo);
    }

    private static float number(String raw) {
        try {
            return Float.parseFloat(raw.split("\\|")[0]);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
