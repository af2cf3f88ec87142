package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.XMConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.XMPad;

/**
 * Phone XM radio widget: an XM pad steps the channel up (top) and down (bottom), sending action 50
 * with the channel number, and a label shows "number - name" and "artist - song". The category,
 * channel and preset lists are the sub views (XMLayoutCategorySub, XMLayoutChannelSub,
 * XMLayoutPresetSub); they share the adapters held here, which this widget fills from status. A
 * tab for each list asks the widget's screen to open it (-13 presets, -14 channels, -12
 * categories, as WidgetExtraFragment reads them).
 */
public class XMLayout3 extends LinearLayout implements ActionAwareWidget, View.OnClickListener {

    protected WidgetInfo mWidgetInfo;
    protected ActionMessageSender mActionMessageSender;
    protected ColorSetting mColorSetting;
    protected ResourceManager mResourceManager;

    /**
     * Shared with the sub views, which show the lists this widget fills.
     */
    private static XMCategoryAdapter mXMRadioCategoriesAdapter;
    private static XMChannelAdapter mXMRadioChannelsAdapter;
    private static XMPresetAdapter mXMRadioPresetsAdapter;

    /**
     * Index into the channel adapter for channel up/down, shared by all instances.
     */
    private static int mChannelPosition;

    /** The list tabs, in the tablet layout's order, and the sub screen each one asks for. */
    private static final int[] LIST_CONTROLS = {-13, -14, -12};
    private static final int[] LIST_TITLES = {R.string.presets, R.string.channels, R.string.categories};
    private TabControl mTabControl;

    private XMPad mXMPad;
    private ImageView mChannelUpButton;
    private ImageView mChannelDownButton;
    private TextView mChannelInfoTextView;

    private String mCurrentSongName = "";
    private String mCurrentArtistName = "";
    private String mCurrentChannelName = "";
    private String mCurrentChannelNumber = "";

    public XMLayout3(Context context) {
        super(context);
        init(null, -1);
    }

    public XMLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public XMLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_xm_layout3, this);
        mResourceManager = CabinRemote.getResourceManager();

        mXMPad = (XMPad) findViewById(R.id.xm_pad);
        mChannelUpButton = mXMPad.findPadControlByKey(XMPad.IMAGE_VIEW_TOP);
        mChannelDownButton = mXMPad.findPadControlByKey(XMPad.IMAGE_VIEW_BOTTOM);
        mChannelInfoTextView = (TextView) findViewById(R.id.xmRadio_ChannelNum_textView);
        // Below the pad; its buttons come in attachWidgetInfo, after the colours, as in the tablet
        // layout.
        setOrientation(VERTICAL);
        mTabControl = (TabControl) LayoutInflater.from(getContext()).inflate(R.layout.tab_control, null);
        addView(mTabControl);

        // The pad's images call performClick on release, which lands in onClick.
        mChannelUpButton.setOnClickListener(this);
        mChannelDownButton.setOnClickListener(this);

        mResourceManager.setImageBitmap(mXMPad.getIdleBackground(), "ent_src_xms_mIdle", ImageKind.PAD);
        mResourceManager.setImageBitmap(mChannelUpButton, "ent_src_xms_mUp", ImageKind.PAD);
        mResourceManager.setImageBitmap(mChannelDownButton, "ent_src_xms_mDown", ImageKind.PAD);

        // The shared lists are built once, here when this widget comes first; status 237 and 55
        // fill them.
        if (mXMRadioChannelsAdapter == null) {
            mXMRadioCategoriesAdapter = new XMCategoryAdapter(CabinRemote.getApp());
            mXMRadioChannelsAdapter = new XMChannelAdapter(CabinRemote.getApp());
            mXMRadioPresetsAdapter = new XMPresetAdapter(CabinRemote.getApp());
        }
    }

    public static XMCategoryAdapter getmXMRadioCategoriesAdapter() {
        if (mXMRadioCategoriesAdapter == null) {
            mXMRadioCategoriesAdapter = new XMCategoryAdapter(CabinRemote.getApp());
        }
        return mXMRadioCategoriesAdapter;
    }

    public static XMChannelAdapter getmXMRadioChannelsAdapter() {
        if (mXMRadioChannelsAdapter == null) {
            mXMRadioChannelsAdapter = new XMChannelAdapter(CabinRemote.getApp());
        }
        return mXMRadioChannelsAdapter;
    }

    public static XMPresetAdapter getmXMRadioPresetsAdapter() {
        if (mXMRadioPresetsAdapter == null) {
            mXMRadioPresetsAdapter = new XMPresetAdapter(CabinRemote.getApp());
        }
        return mXMRadioPresetsAdapter;
    }

    /**
     * Moves channel up/down to the first channel whose number matches, ignoring case; no match
     * leaves the position as it was.
     */
    public static void setChannelPosition(String channelNumber) {
        XMChannelAdapter adapter = getmXMRadioChannelsAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (channelNumber.equalsIgnoreCase(XMRadioUtils.getChannelNumber(adapter.getItem(i).mChannelName))) {
                mChannelPosition = i;
                break;
            }
        }
    }

    /**
     * Channel up/down step through the channel list and stop at both ends; nothing is sent while
     * the list is empty.
     */
    @Override
    public void onClick(View v) {
        XMChannelAdapter adapter = getmXMRadioChannelsAdapter();
        if (adapter.getCount() == 0) {
            return;
        }
        if (v == mChannelUpButton) {
            if (mChannelPosition < adapter.getCount() - 1)
                mChannelPosition++;
        } else if (v == mChannelDownButton) {
            if (mChannelPosition > 0)
                mChannelPosition--;
        } else {
            return;
        }
        sendAction(50, XMRadioUtils.getChannelNumber(adapter.getItem(mChannelPosition).mChannelName), ButtonStatus.PRESSED);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        if (mWidgetInfo == null || !"3".equals(receivedStatusEvent.response.getWidgetTypeId())
                || mWidgetInfo.getInstanceIdInt() != receivedStatusEvent.response.getInstanceIdInt()) {
            return;
        }
        String value = receivedStatusEvent.response.getValue();
        switch (receivedStatusEvent.response.getControlIdInt()) {
            case 50:
                mCurrentChannelNumber = value;
                setChannelPosition(value);
                break;
            case 51:
                mCurrentChannelName = value;
                break;
            case 52:
                mCurrentArtistName = value;
                break;
            case 53:
                mCurrentSongName = value;
                updateChannelInfoLabel();
                break;
            case 55:
                getmXMRadioPresetsAdapter().setPreset(value);
                getmXMRadioPresetsAdapter().notifyDataSetChanged();
                break;
            case 237:
                if (value != null && !value.equals("")) {
                    XMConfigManager.getXMConfigManagerInstance().doInitXMRadioConfiguration(value);
                    getmXMRadioCategoriesAdapter().setXMChannels(XMConfigManager.getXMRadioConfigFile().getChannel());
                    getmXMRadioChannelsAdapter().setChannel(XMConfigManager.getXMRadioConfigFile().getChannel());
                    mChannelPosition = 0;
                    setChannelPosition(mCurrentChannelNumber);
                    getmXMRadioCategoriesAdapter().notifyDataSetChanged();
                    getmXMRadioChannelsAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Shows only the channel name while it reads "updating"; otherwise "number - name" and
     * "artist - song" on two lines.
     */
    private void updateChannelInfoLabel() {
        String label;
        if (mCurrentChannelName.equalsIgnoreCase(getResources().getString(R.string.label_updating))) {
            label = mCurrentChannelName;
        } else {
            label = mCurrentChannelNumber + " - " + mCurrentChannelName + "\n"
                    + mCurrentArtistName + " - " + mCurrentSongName;
        }
        mChannelInfoTextView.setText(label);
    }

    private void sendAction(Integer actionCode, String data, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, actionCode, data, status);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        for (int title : LIST_TITLES) {
            mTabControl.addButton(CabinRemote.getStringRes(title));
        }
        mTabControl.setColorSetting(mColorSetting);
        mTabControl.drawView();
        mTabControl.refreshButtonStyle();
        for (int i = 0; i < mTabControl.getChildCount(); i++) {
            final int control = LIST_CONTROLS[i];
            mTabControl.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(control, null, ButtonStatus.PRESSED);
                }
            });
        }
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
        mColorSetting = colorSetting;
        mXMPad.setColorSetting(colorSetting);
        mChannelInfoTextView.setTextColor(colorSetting.getFgColor());
        getmXMRadioCategoriesAdapter().setColorSetting(colorSetting);
        getmXMRadioChannelsAdapter().setColorSettings(colorSetting);
        getmXMRadioPresetsAdapter().setColorSettings(colorSetting);
    }
}
