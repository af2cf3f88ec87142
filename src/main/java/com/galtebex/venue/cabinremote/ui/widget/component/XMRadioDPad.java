package com.galtebex.venue.cabinremote.ui.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.sattv.SattvLayoutDialPad;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMLayout3;

/**
 * Dial pad of the XM radio widget (in the tablet layout, and the phone's quick tune). The entered
 * number is sent as the channel number (action 50), like a channel picked from the lists, and the
 * phone's channel up/down go on from it; the tablet's follow the channel status.
 */
public class XMRadioDPad extends SattvLayoutDialPad {

    public XMRadioDPad(Context context) {
        super(context);
    }

    public XMRadioDPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMRadioDPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void sendAction(String number, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, 50, number, buttonStatus);
        }
        XMLayout3.setChannelPosition(number);
    }
}
