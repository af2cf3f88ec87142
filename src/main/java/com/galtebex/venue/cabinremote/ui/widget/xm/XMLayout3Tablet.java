/*
 * Tablet XM radio widget that lays out a channel pad, a now-playing label and a tabbed list of
 * presets, channels and categories, and turns taps into action messages. Status events for widget
 * type "3" and this instance id feed the label fields and the preset list. Control 237 brings a
 * new channel configuration, which refills the channel and category adapters. mChannelPosition
 * ties the parts together: incoming channel numbers, list taps and category taps move it, and the
 * up and down buttons step from it. attachWidgetInfo builds the tabs, so it has to run after
 * construction, and no action goes out until setControlMessageSender has run.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration;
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
import com.galtebex.venue.cabinremote.ui.widget.component.SattvPadTab;
import com.galtebex.venue.cabinremote.ui.widget.component.XMRadioDPad;
import com.galtebex.venue.cabinremote.util.Localization;

public class XMLayout3Tablet extends LinearLayout implements ActionAwareWidget,
        ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "XMLayout3Tablet";
    protected WidgetInfo mWidgetInfo;
    protected ActionMessageSender mActionMessageSender;
    protected ColorSetting mColorSetting;
    protected ResourceManager mResourceManager;

    /**
     * Tab indices into mTabTitleName and into the TabControl's children; the order matches the
     * title array built in init and the order setUpView adds buttons in.
     */
    private final int PRESET = 0;
    private final int CHANNELS = 1;
    private final int CATEGORIES = 2;

    private ExpandableListView mXMRadioCategoriesExpandableListView;
    private ListView mXMRadioChannelListView;

    private XMCategoryAdapter mXMRadioCategoryListAdapter;
    private XMChannelAdapter mXMRadioChannelListAdapter;
    private XMPresetAdapter mXMRadioPresetsListAdapter;

    private XMRadioDPad mXMRadioDialPadLayout;
    private TextView mXMRadioChannelNameTextView;

    private SattvPadTab mXMPadTablet;

    private ImageView mTabletLeftIdelImageView;
    private ImageView mChannelUpButton;
    private ImageView mChannelDownButton;

    /**
     * Index into the channel adapter for channel up/down. It belongs to this instance and starts
     * at 0.
     */
    private int mChannelPosition;
    /**
     * The four now-playing parts start empty, so a song title that arrives before the others
     * builds a label like " - \n - Title".
     */
    private String mCurrentSongName = "";
    private String mCurrentArtistName = "";
    private String mCurrentChannelName = "";
    private String mCurrentChannelNumber = "";
    private String mChannelInfoTextLabel;
    private String mTabTitleName[];



    private TabControl mTabControl;
    private LinearLayout rootLayout;



    public XMLayout3Tablet(Context context) {
        super(context);
        init(null);
    }

    public XMLayout3Tablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public XMLayout3Tablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates first because every findViewById below depends on ids from view_xm_layout_tab;
     * defStyle is not read here.
     */
    private void init(AttributeSet attrs, int defStyle) {
        //Load string for all Tabs
        mTabTitleName = new String[]{CabinRemote.getStringRes(R.string.presets),
                CabinRemote.getStringRes(R.string.channels), CabinRemote.getStringRes(R.string.categories)};


        inflate(getContext(), R.layout.view_xm_layout_tab, this);
        

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        // Initializing features and images for sattvpad tablet
        mXMPadTablet = (SattvPadTab) findViewById(R.id.xmPadTablet);

        mXMPadTablet.forceColorFill();

        mXMRadioDialPadLayout = (XMRadioDPad) findViewById(R.id.xmLayoutDialPad);
        mXMRadioDialPadLayout.setOnClickListener(this);
        // Initializing tablet text view
        mXMRadioChannelNameTextView = (TextView) findViewById(R.id.xmRadio_ChannelNum_textView);
        // Initializing tablet Button
        mChannelUpButton = (ImageView) findViewById(R.id.sattv_pad_src_pup);
        mChannelDownButton = (ImageView) findViewById(R.id.sattv_pad_src_pdown);

        //Imageview to set idle image to left side image of pad
        mTabletLeftIdelImageView = mXMPadTablet.getIdleBackground();

        //Tagging channel up and down with default action code i.e 50
        mChannelDownButton.setTag(50);
        mChannelUpButton.setTag(50);

        //Listeners to respond to button click of Channel up and Down
        mChannelUpButton.setOnClickListener(this);
        mChannelDownButton.setOnClickListener(this);

        // Setting image to Pad,channel pup and Pdown
        mResourceManager.setImageBitmap(mTabletLeftIdelImageView,
                "ent_src_xms_mIdle", ImageKind.PAD);
        mResourceManager.setImageBitmap(mChannelDownButton, "ent_src_xms_mDown",
                ImageKind.PAD);
        mResourceManager.setImageBitmap(mChannelUpButton, "ent_src_xms_mUp",
                ImageKind.PAD);

        rootLayout = (LinearLayout) findViewById(R.id.tab_container);
        // Inflated without a parent and added by hand into tab_container; its buttons are only
        // added later, in setUpView.
        mTabControl = (TabControl) LayoutInflater.from(getContext()).inflate(R.layout.tab_control,
                null);
        rootLayout.addView(mTabControl);

        mXMRadioCategoriesExpandableListView = (ExpandableListView) findViewById(R.id.expandable_listview_xm_tablet);

        mXMRadioChannelListView = (ListView) findViewById(R.id.xm_listview);
        mXMRadioChannelListView.setOnItemClickListener(this);

        mXMRadioCategoryListAdapter = new XMCategoryAdapter(getContext());
        // The category adapter itself handles group clicks, while child clicks come back here to
        // onChildClick.
        mXMRadioCategoriesExpandableListView.setOnGroupClickListener(mXMRadioCategoryListAdapter);
        mXMRadioCategoriesExpandableListView.setOnChildClickListener(this);
        mXMRadioChannelListAdapter = new XMChannelAdapter(getContext());
        mXMRadioPresetsListAdapter = new XMPresetAdapter(getContext());
        // Selectable empty footer; the list's adapter becomes a HeaderViewListAdapter
        mXMRadioChannelListView.addFooterView(new View(getContext()), null, true);



    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
        mXMRadioDialPadLayout.setControlMessageSender(actionMessageSender);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        // Only responses for widget type "3" carrying this widget's instance id pass, which relies
        // on mWidgetInfo having been attached before any event arrives.
        if (!"3".equals(receivedStatusEvent.response.getWidgetTypeId())
                || mWidgetInfo.getInstanceIdInt() != receivedStatusEvent.response.getInstanceIdInt()) {
            return;
        }

        int controlIdInt = receivedStatusEvent.response.getControlIdInt();
        String value = receivedStatusEvent.response.getValue();
        // Only control 53 redraws the label, so values from 50 to 52 are stored and shown when the
        // song title comes; e.g. 50="20", 51="Hits", 52="Ann", 53="Song" gives "20 - Hits\nAnn -
        // Song".
        switch (controlIdInt) {
        case 50:
            // Channel Number
            mCurrentChannelNumber = value;
            // Moves the up/down cursor to the list item with this number; if the list has no such
            // item, the cursor stays where it was.
            setChannelPosition(value);
            break;
        case 51:
            // Channel Name
            mCurrentChannelName = value;
            break;
        case 52:
            // Song Artist
            mCurrentArtistName = value;
            break;
        case 53:
            // Song Title
            mCurrentSongName = value;
            updateChannelInfoLabel();
            break;
        case 55:
            mXMRadioPresetsListAdapter.setPreset(value);
            break;
        case 237:
            // Channel list configuration
            if (value != null && !value.equals("")) {
                XMConfigManager.getXMConfigManagerInstance().doInitXMRadioConfiguration(value);
                mXMRadioCategoryListAdapter.setXMChannels(XMConfigManager
                        .getXMRadioConfigFile().getChannel());
                mXMRadioChannelListAdapter.setChannel(XMConfigManager
                        .getXMRadioConfigFile().getChannel());
                // Reset first so that, if the last known channel is not in the new list, up and
                // down start from the first entry.
                mChannelPosition = 0;
                setChannelPosition(mCurrentChannelNumber);
                // Puts the channel adapter on the shared list view whichever tab is selected.
                mXMRadioChannelListView.setAdapter(mXMRadioChannelListAdapter);
            }
            break;
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        mXMRadioDialPadLayout.attachWidgetInfo(widgetInfo);
        setUpView();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        mXMRadioDialPadLayout.setColorSetting(mColorSetting, viewLocation);
        mXMPadTablet.setColorSetting(this.mColorSetting);

        mXMRadioChannelNameTextView.setTextColor(mColorSetting.getFgColor());
        mXMRadioCategoryListAdapter.setColorSetting(mColorSetting);
        mXMRadioChannelListAdapter.setColorSettings(mColorSetting);
        mXMRadioPresetsListAdapter.setColorSettings(mColorSetting);
    }

    /**
     * Adds one radio button per title in PRESET, CHANNELS, CATEGORIES order, so each child index
     * equals its constant, then draws and wires them.
     */
    private void setUpView() {
        for (String buttonName : mTabTitleName) {
            mTabControl.addButton(buttonName);
        }
        mTabControl.setColorSetting(mColorSetting);


        mTabControl.drawView();

        addListeners(mTabControl);
    }

    /**
     * Each listener picks the list to show by comparing the button text with the localized tab
     * title, so button text must equal Localization.localize of the title. The cast below requires
     * every child to be a RadioButton.
     */
    private void addListeners(TabControl tabControl) {
        int childCount = tabControl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton child = (RadioButton) mTabControl.getChildAt(i);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton selectedButton = (RadioButton) v;
                    if (selectedButton.getText().equals(Localization.localize(mTabTitleName[PRESET]))) { //Presets

                        // Presets and channels share one ListView and only swap adapters;
                        // categories use the separate expandable list.
                        mXMRadioCategoriesExpandableListView.setVisibility(GONE);
                        mXMRadioChannelListView.setVisibility(VISIBLE);

                        mXMRadioChannelListView.setAdapter(mXMRadioPresetsListAdapter);
                    } else if (selectedButton.getText().equals(Localization.localize(mTabTitleName[CATEGORIES]))) { //Categories

                        mXMRadioCategoriesExpandableListView.setVisibility(VISIBLE);
                        mXMRadioChannelListView.setVisibility(GONE);


                        mXMRadioCategoriesExpandableListView.setAdapter(mXMRadioCategoryListAdapter);
                    } else if (selectedButton.getText().equals(Localization.localize(mTabTitleName[CHANNELS]))) { // Channels
                        mXMRadioChannelListView.setVisibility(VISIBLE);
                        mXMRadioCategoriesExpandableListView.setVisibility(GONE);

                        mXMRadioChannelListView.setAdapter(mXMRadioChannelListAdapter);
                    }


                }
            });

            // Clicks the CHANNELS child so the channel list is the starting view; this runs on
            // every pass, and once child 1 has its listener the click switches the list view to
            // the channel adapter.
            tabControl.getChildAt(CHANNELS).performClick();

        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        XMRadioConfiguration.Channel mxmRadioChannel = mXMRadioCategoryListAdapter.getChild(groupPosition,
                childPosition);
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, 50,
                    Integer.toString(mxmRadioChannel.getNumber().intValue()), ButtonStatus.PRESSED);
        }

        setChannelPosition(Integer.toString(mxmRadioChannel.getNumber().intValue()));
        parent.collapseGroup(groupPosition);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeaderViewListAdapter headerViewListAdapter = null;
        try {
            headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
        } catch (Exception e) {
            Log.error(TAG, "Error: " + TAG +".onItemClick() There wasn't any HeaderViewListAdapter " +
                            "on the item clicked. Ex: " + e.getMessage());
        }
        try {
            if(headerViewListAdapter.getWrappedAdapter() == mXMRadioChannelListAdapter) {
                if (mActionMessageSender != null) {
                    mActionMessageSender.onReceive(mWidgetInfo, 50,
                            XMRadioUtils.getChannelNumber(mXMRadioChannelListAdapter.getItem(position).mChannelName),
                            ButtonStatus.PRESSED);
                }
                setChannelPosition(XMRadioUtils.getChannelNumber(mXMRadioChannelListAdapter
                        .getItem(position).mChannelName));

            } else if(headerViewListAdapter.getWrappedAdapter() == mXMRadioPresetsListAdapter) {
                if (mActionMessageSender != null) {
                    mActionMessageSender.onReceive(mWidgetInfo, 65, XMRadioUtils
                            .getPresetChannelNo(mXMRadioPresetsListAdapter.getItem(position).mPreset),
                            ButtonStatus.PRESSED);
                }
            }

        }catch(Exception e){
            Log.error(TAG, "Error: " + TAG + ".onItemClick() There wasn't an adapter inside the" +
                    " HeaderViewListAdapter, Ex: " + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        Integer actionCode = (Integer)v.getTag();
        switch (v.getId()) {
            case R.id.sattv_pad_src_pup:

                if (mXMRadioChannelListAdapter.getCount() > 0) {
                    if (mChannelPosition < mXMRadioChannelListAdapter.getCount() - 1)
                        mChannelPosition++;

                    sendAction(actionCode, XMRadioUtils
                            .getChannelNumber(mXMRadioChannelListAdapter
                                    .getItem(mChannelPosition).mChannelName), ButtonStatus.PRESSED);
                }

                break;
            case R.id.sattv_pad_src_pdown:
                if (mXMRadioChannelListAdapter.getCount() > 0) {
                    if (mChannelPosition > 0)
                        mChannelPosition--;

                    sendAction(actionCode, XMRadioUtils
                            .getChannelNumber(mXMRadioChannelListAdapter
                                    .getItem(mChannelPosition).mChannelName), ButtonStatus.PRESSED);
                }
                break;
        }

    }


    /**
     * When the channel name equals the label_updating string, ignoring case, that name alone is
     * shown instead of the two-line label.
     */
    private void updateChannelInfoLabel() {
        mChannelInfoTextLabel = " ";
        if ((mCurrentChannelName).equalsIgnoreCase(getResources().getString(R.string.label_updating))) {
            mChannelInfoTextLabel = mCurrentChannelName;

        } else {

            mChannelInfoTextLabel = mCurrentChannelNumber
                    + " - "
                    + mCurrentChannelName
                    + "\n"
                    + mCurrentArtistName
                    + " - "
                    + mCurrentSongName;

        }

        mXMRadioChannelNameTextView.setText(mChannelInfoTextLabel);

    }

    /**
     * Drops the action when no sender has been set.
     */
    private void sendAction(Integer actionCode, String data, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, actionCode, data, status);
        }

    }

    /**
     * Uses this instance's channel adapter. The first item whose name-derived number matches,
     * ignoring case, sets the position; no match leaves it as it was.
     */
    public void setChannelPosition(String position) {

        // Linear scan over the number derived from each item's name; e.g. items deriving "2", "5",
        // "9" with position "5" set mChannelPosition to 1.
        for (int i = 0; i < mXMRadioChannelListAdapter.getCount(); i++) {

            if (position.equalsIgnoreCase(XMRadioUtils
                    .getChannelNumber(mXMRadioChannelListAdapter.getItem(i).mChannelName))) {

                mChannelPosition = i;
                break;
            }
        }

    }
}
