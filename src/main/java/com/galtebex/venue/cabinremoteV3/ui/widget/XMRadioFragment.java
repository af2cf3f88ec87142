/*
 * Drives a satellite-radio remote screen inside an Android fragment. It shows the now-playing
 * channel, artist and track text, and lets the user pick a channel from a flat channel list, an
 * expandable category list, a preset list or a four-digit quick-tune pad. Choices go out through
 * sendAction, which hands the attached WidgetInfo, a control id and a value to the cabin proxy.
 * Incoming ReceivedStatusEvent posts from the event bus refresh the text views, the preset adapter
 * and the channel configuration. Widget info must be attached before onStart registers it with the
 * proxy and before any status event can match; onDestroy undoes both the proxy and the bus
 * registration.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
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
import com.galtebex.venue.cabinremote.ui.widget.xm.XMCategoryAdapter;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMChannelAdapter;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMLayoutPresetSub;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMPresetAdapter;
import com.galtebex.venue.cabinremote.ui.widget.xm.XMRadioUtils;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

/**
 * Acts as its own listener for list item taps, category child taps, button clicks and the delete
 * button's long press, so each handler below dispatches on the view id or on which adapter the
 * list wraps.
 */
public class XMRadioFragment extends Fragment implements ActionAwareWidget, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener, View.OnLongClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Indexes into mTabTitleName, whose order is fixed in onCreateView as presets, channels,
     * categories.
     */
    private final int PRESET =0;
    private final int CHANNELS =1;
    private final int CATEGORIES=2;
    /**
     * One per instance, so its taps and status updates reach its own list. Each onCreateView
     * replaces it, so the adapter searched is the one from this instance's last created view.
     */
    private XMChannelAdapter mXMRadioChannelListAdapter;
    private XMCategoryAdapter mXMRadioCategoryListAdapter;
    private XMPresetAdapter mXMRadioPresetsListAdapter;
    private ExpandableListView mXMRadioCategoriesExpandableListView;
    private ListView mXMRadioChannelListView;
    /**
     * Index of the channel list item whose number last matched in setChannelPosition; it keeps its
     * old value when nothing matches.
     */
    private int mChannelPosition;
    private LinearLayout mControlsHeader;

    // image view beside editText in header
    private ImageView mCancelTextView;
    private ImageView mSelectTextView;

    // all imageviews at top with icons to change the view tablet
    private ImageView mChannelImageView;
    private ImageView mCategoryImageView;
    private ImageView mPresentShowImageView;
    private ImageView mQuickTuneImageView;
    private ImageView mbackButton;
    // left textview, showing the type of category or channel
    private TextView  mSelectedType;

    // metadata of what is currently playing, hidden while a list is shown
    private LinearLayout  mXMShowMetadata;

    private TextView mChannelNameTextView;
    private TextView mArtistNameTextView;
    private TextView mTrackNameTextView;
    private LinearLayout mQuickTuneLayout;

    // quickTune numbers
    private FrameLayout mOneQT,mTwoQT,mThreeQT,mFourQT,mFiveQT,mSixQT,mSevenQT,mEightQT,mNineQT,mZeroQT;


    private TabControl mTabControl;
    private String[] mTabTitleName;
    protected ActionMessageSender mActionMessageSender;

    
    protected ResourceManager mResourceManager;
    private LinearLayout rootLayout;
    protected WidgetInfo mWidgetInfo;
    /**
     * Latest now-playing values from status ids 53, 52, 51 and 50; they stay empty until the first
     * matching event arrives.
     */
    private String mCurrentSongName="";
    private String mCurrentArtistName="";
    private String mCurrentChannelName="";
    private String mCurrentChannelNumber="";
    private String mChannelInfoTextLabel;
    protected ColorSetting mColorSetting;

    private String TAG = "XMRadioFragment:: ";


    /**
     * Host callback set in onAttach and cleared in onDetach, so onButtonPressed does nothing while
     * the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public XMRadioFragment() {
        // Required empty public constructor
    }

    /**
     * Ignores its argument. The framework recreates fragments through the no-argument constructor,
     * so nothing passed here would survive recreation.
     */
    @SuppressLint("ValidFragment")
    public XMRadioFragment(String ref) {
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment XMRadioFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static XMRadioFragment newInstance(String param1, String param2) {
        XMRadioFragment fragment = new XMRadioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built by a constructor instead of
        // newInstance, and the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Log.d(TAG, "onCreate: in xmradio fragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped when no widget info is attached yet; attachWidgetInfo or setmWidgetInfo must run
        // before the fragment starts, or the proxy never learns of this widget.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Override
    public void onDestroy() {
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        // The bus registration made in onCreateView is released here, together with the proxy
        // registration.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built in PRESET, CHANNELS, CATEGORIES order so those constants pick the matching title.
        mTabTitleName = new String[] {CabinRemote.getStringRes(R.string.presets), CabinRemote.getStringRes(R.string.channels),CabinRemote.getStringRes(R.string.categories)};// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_xmradio, container, false);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        mXMRadioCategoriesExpandableListView= (ExpandableListView) view.findViewById(R.id.expandable_listview_xm_tablet);
        mXMRadioChannelListView=(ListView)view.findViewById(R.id.xm_listview);
        mXMRadioChannelListView.setOnItemClickListener(this);
        mXMRadioCategoryListAdapter=new XMCategoryAdapter(getContext());
        // Group taps go to the category adapter itself; child taps come to onChildClick here.
        mXMRadioCategoriesExpandableListView.setOnGroupClickListener(mXMRadioCategoryListAdapter);
        mXMRadioCategoriesExpandableListView.setOnChildClickListener(this);
        mXMRadioChannelListAdapter=new XMChannelAdapter(getContext());
        mXMRadioPresetsListAdapter=new XMPresetAdapter(getContext());
        // image view containing icons to change the view tablet
        mChannelImageView=(ImageView) view.findViewById(R.id.xm_channel);
        mCategoryImageView=(ImageView) view.findViewById(R.id.xm_category);
        mPresentShowImageView=(ImageView) view.findViewById(R.id.xm_preset);
        mQuickTuneImageView=(ImageView) view.findViewById(R.id.xm_quickTune);
        mChannelImageView.setOnClickListener(this);
        mCategoryImageView.setOnClickListener(this);
        mPresentShowImageView.setOnClickListener(this);
        mQuickTuneImageView.setOnClickListener(this);

        //imageviews indicating text entered in quicktune
        mControlsHeader =(LinearLayout) view.findViewById(R.id.xm_control_header);
        mbackButton=(ImageView)view.findViewById(R.id.backButton);
        mControlsHeader.setOnClickListener(this);
        mSelectedType =(TextView) view.findViewById(R.id.control_name);
        mXMShowMetadata=(LinearLayout)view.findViewById(R.id.xm_show_metadata);
        mChannelNameTextView=(TextView)view.findViewById(R.id.xm_channel_name);
        mArtistNameTextView=(TextView)view.findViewById(R.id.xm_artist_name);
        mTrackNameTextView=(TextView)view.findViewById(R.id.xm_track_name);


// Quicktune Layout
        mQuickTuneLayout=(LinearLayout)view.findViewById(R.id.quickTuneLayout);
        mOneQT=(FrameLayout)view.findViewById(R.id.qt_text_1);
        mTwoQT=(FrameLayout)view.findViewById(R.id.qt_text_2);
        mThreeQT=(FrameLayout)view.findViewById(R.id.qt_text_3);
        mFourQT=(FrameLayout)view.findViewById(R.id.qt_text_4);
        mFiveQT=(FrameLayout)view.findViewById(R.id.qt_text_5);
        mSixQT=(FrameLayout)view.findViewById(R.id.qt_text_6);
        mSevenQT=(FrameLayout)view.findViewById(R.id.qt_text_7);
        mEightQT=(FrameLayout)view.findViewById(R.id.qt_text_8);
        mNineQT=(FrameLayout)view.findViewById(R.id.qt_text_9);
        mZeroQT=(FrameLayout)view.findViewById(R.id.qt_text_0);
        mCancelTextView =(ImageView) view.findViewById(R.id.btn_iv_sattv_dialpad_cancel);
        mSelectTextView =(ImageView) view.findViewById(R.id.btn_iv_sattv_dialpad_check);

        mOneQT.setOnClickListener(this);
        mTwoQT.setOnClickListener(this);
        mThreeQT.setOnClickListener(this);
        mFourQT.setOnClickListener(this);
        mFiveQT.setOnClickListener(this);
        mSixQT.setOnClickListener(this);
        mSevenQT.setOnClickListener(this);
        mEightQT.setOnClickListener(this);
        mNineQT.setOnClickListener(this);
        mZeroQT.setOnClickListener(this);
        mSelectTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);

        // Long press on delete sends the clear code -1 and wipes the whole entry, while a normal
        // tap sends -2 and removes one digit.
        mCancelTextView.setOnLongClickListener(this);

        // Every tab icon starts idle; onClick resets them the same way before it marks the chosen
        // one.
        mResourceManager.setImageBitmap(mChannelImageView, "ctrl_ch_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mCategoryImageView, "ctrl_menu_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mPresentShowImageView, "nav_port_presets_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mQuickTuneImageView, "ctrl_quicktune_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mCancelTextView, "btn_top_delete", ImageKind.NONE);
        mResourceManager.setImageBitmap(mSelectTextView, "ctrl_ok_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mbackButton, "ctrl_left_idle", ImageKind.NONE);

        // When debugXM is set, the lists are filled from an inline three-channel configuration and
        // six placeholder presets, so they have content without any status event.
        if(debugXM){
            XMConfigManager.getXMConfigManagerInstance().doInitXMRadioConfiguration(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMRadio><channel number=\"1\" name=\"XM Preview\" category=\"Entertainment\"/><channel number=\"2\" name=\"Hits 1\" category=\"Entertainment\"/><channel number=\"3\" name=\"Hits 2\" category=\"Pop 2\"/></XMRadio>");
            mXMRadioCategoryListAdapter.setXMChannels(XMConfigManager.getXMRadioConfigFile().getChannel());

            mXMRadioChannelListAdapter.setChannel(XMConfigManager.getXMRadioConfigFile().getChannel());
            mXMRadioChannelListView.setAdapter(mXMRadioChannelListAdapter);

            mXMRadioPresetsListAdapter.setPreset("[\"xxx\",\"xxx\",\"xxx\",\"xxx\",\"xxx\",\"xxx\"]");

        }
        // Once a ListView has a header or footer, it wraps any adapter set on it in a
        // HeaderViewListAdapter. onItemClick depends on that when it casts the list's adapter and
        // compares the adapter wrapped inside. The footer is selectable, so tapping it reports a
        // position equal to the item count.
        mXMRadioChannelListView.addFooterView(new View(getContext()), null, true);

        // Subscribed last, so status events reach this fragment only after every view and adapter
        // they update exists.
        EventBus.register(this);
        return view;
    }

    /**
     * Only the delete button registers this listener, so the view is not checked.
     */
    @Override
    public boolean onLongClick(View v) {
        {
            onEditTextUpdateAction("-1");
            System.out.println("Long click");
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        Integer selectorTab= (Integer) v.getTag();
        Log.d(TAG, "onClick: ");
        // Every click, digits included, first resets all four tab icons to idle. Each tab case
        // then marks its own icon again, and digit codes do so inside onEditTextUpdateAction.
        mResourceManager.setImageBitmap(mChannelImageView, "ctrl_ch_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mCategoryImageView, "ctrl_menu_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mPresentShowImageView, "nav_port_presets_idle", ImageKind.NONE);
        mResourceManager.setImageBitmap(mQuickTuneImageView, "ctrl_quicktune_idle", ImageKind.NONE);

        switch (v.getId()){
            case R.id.qt_text_1:
                onEditTextUpdateAction("1");

                break;
            case R.id.qt_text_2:
                onEditTextUpdateAction("2");

                break;
            case R.id.qt_text_3:
                onEditTextUpdateAction("3");

                break;
            case R.id.qt_text_4:
                onEditTextUpdateAction("4");

                break;
            case R.id.qt_text_5:
                onEditTextUpdateAction("5");

                break;
            case R.id.qt_text_6:
                onEditTextUpdateAction("6");

                break;
            case R.id.qt_text_7:
                onEditTextUpdateAction("7");

                break;
            case R.id.qt_text_8:
                onEditTextUpdateAction("8");
                break;
            case R.id.qt_text_9:
                onEditTextUpdateAction("9");

                break;
            case R.id.qt_text_0:
                onEditTextUpdateAction("0");
                break;
            case R.id.btn_iv_sattv_dialpad_check:
                onEditTextUpdateAction("100");
                break;
            case R.id.btn_iv_sattv_dialpad_cancel:
                onEditTextUpdateAction("-2");

                break;
            // Tapping the header leaves any list or pad and brings back the now-playing metadata.
            case R.id.xm_control_header:
                mXMShowMetadata.setVisibility(View.VISIBLE);
                mControlsHeader.setVisibility(View.GONE);
                mQuickTuneLayout.setVisibility(View.GONE);
                mXMRadioCategoriesExpandableListView.setVisibility(View.GONE);
                mXMRadioChannelListView.setVisibility(View.GONE);
                break;
            case R.id.xm_channel:
                mResourceManager.setImageBitmap(mChannelImageView, "ctrl_ch_selected", ImageKind.NONE);

                mSelectedType.setText(Localization.localize(mTabTitleName[CHANNELS]));
                mXMShowMetadata.setVisibility(View.GONE);
                mControlsHeader.setVisibility(View.VISIBLE);
                mQuickTuneLayout.setVisibility(View.GONE);
                mXMRadioChannelListView.setVisibility(View.VISIBLE);
                mXMRadioCategoriesExpandableListView.setVisibility(View.GONE);
                mXMRadioChannelListView.setAdapter(mXMRadioChannelListAdapter);
                break;
            case R.id.xm_category:
                mResourceManager.setImageBitmap(mCategoryImageView, "ctrl_menu_selected", ImageKind.NONE);

                mSelectedType.setText(Localization.localize(mTabTitleName[CATEGORIES]));
                mXMShowMetadata.setVisibility(View.GONE);
                mControlsHeader.setVisibility(View.VISIBLE);
                mQuickTuneLayout.setVisibility(View.GONE);
                mXMRadioCategoriesExpandableListView.setVisibility(View.VISIBLE);
                mXMRadioChannelListView.setVisibility(View.GONE);
                mXMRadioCategoriesExpandableListView.setAdapter(mXMRadioCategoryListAdapter);
                break;
            case R.id.xm_preset:
                // The preset tab gets no selected image here; it reuses the idle image and passes
                // R.color.alphaDarkBlue as an extra argument.
                mResourceManager.setImageBitmap(mPresentShowImageView, "nav_port_presets_idle", ImageKind.NONE, R.color.alphaDarkBlue);

                mSelectedType.setText(Localization.localize(mTabTitleName[PRESET]));
                mXMShowMetadata.setVisibility(View.GONE);
                mControlsHeader.setVisibility(View.VISIBLE);
                mQuickTuneLayout.setVisibility(View.GONE);
                mXMRadioCategoriesExpandableListView.setVisibility(View.GONE);
                // Presets share the channel ListView. Swapping its adapter is how onItemClick
                // later tells a preset tap from a channel tap.
                mXMRadioChannelListView.setVisibility(View.VISIBLE);
                mXMRadioChannelListView.setAdapter(mXMRadioPresetsListAdapter);
                break;
            case R.id.xm_quickTune:
                mResourceManager.setImageBitmap(mQuickTuneImageView, "ctrl_quicktune_selected", ImageKind.NONE);
                mXMShowMetadata.setVisibility(View.GONE);
                mControlsHeader.setVisibility(View.VISIBLE);
                mXMRadioCategoriesExpandableListView.setVisibility(View.GONE);
                mXMRadioChannelListView.setVisibility(View.GONE);
                mQuickTuneLayout.setVisibility(View.VISIBLE);
                // The label becomes the quick-tune entry buffer, so it is cleared before digits
                // are appended.
                mSelectedType.setText("");

                break;
            default:
                break;
        }

    }

    /**
     * Treats the header label as an entry buffer of up to four digits. Code -2 drops the last
     * character, -1 clears the buffer, 100 sends it as control 50 and then clears it, and any
     * other code is appended while the buffer is shorter than four. Example: with buffer 123,
     * tapping 4 gives 1234, tapping 5 is ignored, delete gives 123, and OK sends 123 and empties
     * the label.
     */
    public void onEditTextUpdateAction(String no){
        // Restores the quick-tune icon that onClick has just reset to idle.
        mResourceManager.setImageBitmap(mQuickTuneImageView, "ctrl_quicktune_selected", ImageKind.NONE);

        String val="";
        if(no.compareToIgnoreCase("-2")==0) {
            val = mSelectedType.getText().toString();
            // An empty buffer is left as it is, so delete on nothing never reaches substring with
            // a negative end index.
            if(val.compareToIgnoreCase("")!=0) val = val.substring(0,val.length() - 1);
            mSelectedType.setText(val);
        }else
        if(no.compareToIgnoreCase("-1")==0) {
            mSelectedType.setText("");
        }else if ( no.compareToIgnoreCase("100")==0){//equivalent to tap the OK
            // Sends whatever the label holds, including an empty string if no digit was typed.
            sendAction(50, mSelectedType.getText().toString(), ButtonStatus.NONE);
            mSelectedType.setText("");
            return;
        }else{
            val = mSelectedType.getText().toString();
            // Digit codes are single characters, so this check caps the entry at four digits.
            if (val != null && val.length() < 4) {
                val += no;
                mSelectedType.setText(val);
            }
        }
    }

    /**
     * Passes the control id, the value and the status's numeric value to the cabin proxy,
     * addressed by mWidgetInfo. Control 50 carries a channel number, the same id whose status
     * updates mCurrentChannelNumber; control 65 carries a preset's channel number.
     */
    private void sendAction(Integer channelNumber, String s, ButtonStatus none) {
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,channelNumber,s,none.getValue());
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Subscribe
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedEvent) {
        // Handles only responses whose widget type id is 3 and whose instance id equals this
        // widget's; with no widget info attached, every event is ignored. Control ids not listed
        // below fall through the switch unchanged.
        if ("3".equals(
                receivedEvent.response.getWidgetTypeId()) && mWidgetInfo != null &&
                mWidgetInfo.getInstanceIdInt() == receivedEvent.response.getInstanceIdInt()) {
         int controlId=    receivedEvent.response.getControlIdInt();
            String value=    receivedEvent.response.getValue();
            switch (controlId){
                case 51:
                    mCurrentChannelName=value;
                    mChannelNameTextView.setText(mCurrentChannelName);
                    break;
                case 52:
                    mCurrentArtistName=value;
                    mArtistNameTextView.setText(mCurrentArtistName);
                    break;
                case 53:
                    mCurrentSongName=value;
                    mTrackNameTextView.setText(mCurrentSongName);
                    break;
                case 50:
                    mCurrentChannelNumber=value;
                    // Keeps mChannelPosition in step with the channel the remote side reports, not
                    // only with local taps.
                    setChannelPosition(value);
                    break;
                case 55:
                    // The raw value goes to the preset adapter as is; the debug block passes a
                    // JSON array of six strings through the same call.
                    mXMRadioPresetsListAdapter.setPreset(value);
                    break;
                case 237:{
                    // A null or empty configuration is ignored, and the current channel lists stay
                    // in place.
                    if(value!=null && !value.equals("")) {
                        XMConfigManager.getXMConfigManagerInstance().doInitXMRadioConfiguration(value);

                        // Both adapters are refilled from the freshly parsed channel list.
                        // Resetting the adapter also switches the shared ListView back to channels
                        // if it was showing presets.
                        mXMRadioCategoryListAdapter.setXMChannels(XMConfigManager.getXMRadioConfigFile().getChannel());
                        mXMRadioChannelListAdapter.setChannel(XMConfigManager.getXMRadioConfigFile().getChannel());
                        mXMRadioChannelListView.setAdapter(mXMRadioChannelListAdapter);
                    }
                }
            }
        }
    }

    /**
     * The attached info identifies this instance: onStart registers it with the proxy, sendAction
     * addresses controls with it, and the status handler compares its instance id.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo=widgetInfo;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        Log.d(TAG, "setColorSetting: "+colorSetting);
        mColorSetting = colorSetting;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Tunes to the tapped channel by its number and records that channel's position in the
        // flat channel list. Returning false reports the click as not consumed.
        XMRadioConfiguration.Channel c =mXMRadioCategoryListAdapter.getChild(groupPosition,childPosition);
        sendAction(50,Integer.toString(c.getNumber()), ButtonStatus.NONE);
        setChannelPosition(Integer.toString(c.getNumber()));
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // If the list's adapter is not a HeaderViewListAdapter, the cast fails and the variable is
        // set to null. The dereference that follows then throws, and the second catch logs it.
        HeaderViewListAdapter headerViewListAdapter;
        try {
            headerViewListAdapter=(HeaderViewListAdapter)adapterView.getAdapter();

        } catch (Exception ex) {
            com.galtebex.venue.cabinremote.Log.error(TAG, "Error: " + "XMRadioFragment.onItemClick()" + " There wasn't any HeaderViewListAdapter on the item clicked. Ex: " + ex.getMessage());
            headerViewListAdapter=null;
        }
        try{

            // The adapter the shared ListView wraps tells a channel tap from a preset tap. The
            // position indexes that adapter directly, since the list has no header views.
            if(headerViewListAdapter.getWrappedAdapter()==mXMRadioChannelListAdapter){
                sendAction(50,XMRadioUtils.getChannelNumber(mXMRadioChannelListAdapter.getItem(i).mChannelName), ButtonStatus.NONE);
                setChannelPosition(XMRadioUtils.getChannelNumber(mXMRadioChannelListAdapter.getItem(i).mChannelName));
            }
            else if (headerViewListAdapter.getWrappedAdapter()==mXMRadioPresetsListAdapter){
                // Preset taps send control 65 and leave mChannelPosition alone.
                sendAction(65,XMRadioUtils.getPresetChannelNo(mXMRadioPresetsListAdapter.getItem(i).mPreset), ButtonStatus.NONE);
            }
        }catch (Exception ex){
            com.galtebex.venue.cabinremote.Log.error(TAG, "Error: " + "XMRadioFragment.onItemClick()" + " There wasn't an adapter inside the HeaderViewListAdapter, Ex: " + ex.getMessage());

        }
    }

    /**
     * Scans the channel adapter in order for the first item whose number, taken from its name by
     * XMRadioUtils, equals s ignoring case. For example, s = 2 with items numbered 1, 2, 3 sets
     * the position to 1. With no match, or an empty adapter, the old position stays.
     */
    public void setChannelPosition(String s ){
        String str;
        for(int i=0;i<mXMRadioChannelListAdapter.getCount();i++){
          str= mXMRadioChannelListAdapter.getItem(i).mChannelName;
            if(s.equalsIgnoreCase(XMRadioUtils.getChannelNumber(str))) {
                mChannelPosition=i;
                break;
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Has the same effect as attachWidgetInfo.
     */
    public void setmWidgetInfo(WidgetInfo WI){
        mWidgetInfo=WI;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public XMLayoutPresetSub getWidgetView() {

        return null;
    }

    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    private static TextView mXMRadioChannelNameTextView;
    /**
     * Off by default, so onCreateView skips the inline sample, and the channel lists are filled
     * only when status id 237 delivers a configuration.
     */
    private Boolean debugXM=false;
}
