package com.galtebex.venue.cabinremote.ui.widget.cabincolor;

import android.content.Context;
import android.util.AttributeSet;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;

/**
 * Cabin colour widget (type 19) for node layout 4, the custom colours: control 303 carries the
 * list as a JSON array of {"name", "value"} objects, shown with a colour circle each; control 305
 * carries the 1-based position of the current colour, and a row click sends its position on 305.
 */
public class CabinColorLayout4 extends CabinColorLayoutBase {

    public CabinColorLayout4(Context context) {
        super(context);
    }

    public CabinColorLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CabinColorLayout4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupAdapter() {
        setUpView(true);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (!"19".equals(event.response.getWidgetTypeId())
                || getWidgetInfo().getInstanceIdInt() != event.response.getInstanceIdInt()) {
            return;
        }
        switch (event.response.getControlIdInt()) {
            case 303:
                colorPresetAdapter.setResponseValue(event.response.getValue());
                break;
            case 305:
                colorPresetAdapter.setCurrentColorId(event.response.getValue());
                colorPresetAdapter.notifyDataSetChanged();
                break;
        }
    }
}
