/*
 * A widget that shows a button and a message and asks for confirmation before sending a fixed
 * control value. The constructors inflate the layout and wire the button. attachWidgetInfo takes a
 * control id from the widget's control list, reads the button text and message from that control's
 * data-map items, and applies colors. Because of this, setColorSetting has to run before
 * attachWidgetInfo. A click opens an OK/Cancel dialog. OK sends control 1 with the value "false"
 * through the attached sender, and on phablets and tablets also dismisses the panel fragment's
 * popover.
 */
package com.galtebex.venue.cabinremote.ui.widget.wap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.util.Collections;
import java.util.List;

public class WapLayout1 extends RelativeLayout implements ActionAwareWidget,
        View.OnClickListener {

    private WidgetInfo mWidgetInfo;
    private Button mDisconnectWiFiButton;
    private TextView mWiFiTurningOffMsg;
    /**
     * Indexes into items: 0 holds the button text and 2 holds the message. Index 1 is not read
     * here.
     */
    private static final int WIFI_DISCONNECT_MSG = 2;
    private static final int BUTTON_TEXT = 0;
    private List<DataMapType.ItemList.Item> items;
    /**
     * Parsed from the third control entry's id. It keeps its earlier value, 0 at first, when the
     * control list is null or empty.
     */
    private int mControlId;
    private ActionMessageSender mControlMessageSender;
    private GenericPanelFragment mGenericPanelFragment;
    private ColorSetting mColorSetting;

    public WapLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public WapLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WapLayout1(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // The two-argument init does not read defStyle, so -1 only fills the parameter.
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_wap_layout1, this, true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.wap_layout).getLayoutParams();
        // Edits the existing LayoutParams object in place, with sizes taken from dimension
        // resources in pixels.
        params.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.custom_width);
        params.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.custom_height);

        mDisconnectWiFiButton = (Button) findViewById(R.id.disconnect_wifi_btn);
        mWiFiTurningOffMsg = (TextView) findViewById(R.id.disconnect_wifi_msg);

        if (mWiFiTurningOffMsg != null) {
            mWiFiTurningOffMsg.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
        mDisconnectWiFiButton.setOnClickListener(this);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mControlMessageSender = sender;
        // On phablet and tablet the sender is cast to GenericPanelFragment, so there it has to be
        // one. On other device kinds the fragment stays null and no popover is dismissed.
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET ||
                CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET) {
            mGenericPanelFragment = (GenericPanelFragment) sender;
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        String widgetTypeId = event.response.getWidgetTypeId();
        // Only responses with widget type "118" and this widget's instance id pass the check.
        if ("118".equals(widgetTypeId)
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            event.response.getControlIdInt();
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetinfo) {
        mWidgetInfo = widgetinfo;
        List<Remoteconfiguration2.WidgetList.Widget.Control> missionInfo = mWidgetInfo.obtainWidget().getControl();
        if (missionInfo != null && missionInfo.size() > 0) {
            // An empty id in the first control leaves items empty and returns early, so the button
            // and message keep their inflated text and colors.
            if (missionInfo.get(0).getId().isEmpty()) {
                items = Collections.emptyList();
                return;
            } else {
                // The control id comes from the third entry, index 2, of the control list.
                mControlId = Integer.parseInt(missionInfo.get(2).getId());
            }
        }
        // The item list needs at least three entries, because indexes 0 and 2 are read below.
        items = mWidgetInfo.getControlInfo(mControlId).getDataMapInfo().getItemList();

        String btnText = items.get(BUTTON_TEXT).getValue();
        // Reads mColorSetting, so setColorSetting must have been called before this.
        mDisconnectWiFiButton.setTextColor(mColorSetting.getFgColor());
        // Passing 0 removes any background drawable, so only the text color shows.
        mDisconnectWiFiButton.setBackgroundResource(0);
        mDisconnectWiFiButton.setText(btnText);

        String displayWiFiTurningOffMsg = items.get(WIFI_DISCONNECT_MSG).getValue();
        mWiFiTurningOffMsg.setTextColor(mColorSetting.getFgColor());
        mWiFiTurningOffMsg.setBackgroundResource(0);
        mWiFiTurningOffMsg.setText(displayWiFiTurningOffMsg);


        LinearLayout layout = (LinearLayout) findViewById(R.id.wap_layout);
        // The container gets the menu background color, while the button and message get the
        // foreground color.
        layout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // Only the color setting is stored. viewLocation is not used.
        mColorSetting = colorSetting;
    }

    @Override
    public void onClick(View v) {
        // Each click builds and shows a new dialog, and nothing is sent until OK is pressed.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(R.string.label_wifi_disconnect_msg);
        alert.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no sender attached, nothing is sent and no popover is dismissed.
                if (mControlMessageSender != null) {
                    // The control id 1 and the value "false" are fixed and do not depend on
                    // mControlId.
                    mControlMessageSender.onReceive(mWidgetInfo, 1, "false", ButtonStatus.NONE);
                }
                if ((CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) ||
                        (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET)) {
                    if (mGenericPanelFragment != null && mGenericPanelFragment.getPopOverView() != null) {
                        mGenericPanelFragment.getPopOverView().dismiss();
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and sends nothing.
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
