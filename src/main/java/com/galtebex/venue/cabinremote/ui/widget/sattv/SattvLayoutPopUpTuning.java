/*
 * Lists the values of a control's data map as selectable entries and sends the chosen entry back.
 * attachWidgetInfo takes control 157 from the WidgetInfo and keeps its data-map item list. A later
 * status event with widget type "14", the same instance id and control id 157 turns those items'
 * values into a list attached to the list view. Tapping an entry sends control 157 with the
 * entry's text. setColorSetting must precede attachWidgetInfo, which must precede any status
 * event, because each reads what the step before stored.
 */
package com.galtebex.venue.cabinremote.ui.widget.sattv;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class SattvLayoutPopUpTuning extends RelativeLayout
        implements ActionAwareWidget, AdapterView.OnItemClickListener {

    protected WidgetInfo mWidgetInfo;
    protected ActionMessageSender mActionMessageSender;

    protected ResourceManager mResourceManager;

    protected ColorSetting mColorSetting;
    private ListView mSattvZoneListView;
    /**
     * Created in init so setColorSetting can hand it colours at any time.
     */
    private SattvZoneListAdapter mSattvZoneListAdapter;
    private TargetDeviceKind mDeviceType;
    /**
     * Created anew for each matching status event; onItemClick reads the tapped entry from it.
     */
    private ArrayAdapter<String> mSattvZoneListArrayAdapter;
    private ControlInfo mControlInfo;
    /**
     * Item list of control 157's data map, cached by attachWidgetInfo; it stays null when that
     * control has no data map, and status events then build no list.
     */
    private List<DataMapType.ItemList.Item> mItem;

    public SattvLayoutPopUpTuning(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SattvLayoutPopUpTuning(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SattvLayoutPopUpTuning(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }
    private void init(AttributeSet attrs, int defStyle) {

        // Passing true makes the inflated views children of this layout, so the list can be found
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sattv_sub_tuning_popup, this, true);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        mSattvZoneListView = findViewById(R.id.listView_sattv_tablet_tuning);

        mSattvZoneListView.setOnItemClickListener(this);
        mDeviceType = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        mSattvZoneListAdapter = new SattvZoneListAdapter(getContext());

    }

    @Override public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    @Override public void onControlMessageReceived(ReceivedStatusEvent event) {
        // zone list update for this widget instance
        if ("14".equals(event.response.getWidgetTypeId())) {
            // Drops events for other instances; mWidgetInfo must be attached by then.
            if (mWidgetInfo.getInstanceIdInt() == (event.response.getInstanceIdInt())) {
                if(event.response.getControlIdInt()==157) {
                    getSelectedSattvZoneList();
                }
            }
        }
    }

    @Override public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        mSattvZoneListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        mSattvZoneListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
        mSattvZoneListView.setDividerHeight((int)dipToPixels(getContext(), 0.25f));
        // Control 157 is read only here, so the cached items come from the most recently attached
        // WidgetInfo.
        mControlInfo= this.mWidgetInfo.getControlInfo(157);
        if ((mControlInfo.getDataMapInfo()) != null) {
           mItem = mControlInfo.getDataMapInfo().getItemList();
        }
    }

    @Override public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        mSattvZoneListAdapter.setColorSettings(mColorSetting);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // On tablets the measured size is overridden to 300 × 400 dp after the default pass.
        if(mDeviceType == TargetDeviceKind.TABLET){
            setMeasuredDimension(getTotalWidthOfListView(), getTotalHeightOfListView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tap can only occur once getSelectedSattvZoneList has set an adapter, so the ArrayAdapter
     * exists here and position indexes the list it shows; the message is sent as PRESSED.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String selectedZone  = mSattvZoneListArrayAdapter.getItem(position);
        if(mActionMessageSender!=null){
            mActionMessageSender.onReceive(mWidgetInfo,
                    157,
                    selectedZone,
                    ButtonStatus.PRESSED);
        }
    }
    private int getTotalHeightOfListView(){
        return (int) dipToPixels(getContext(), 400f);
    }
    private int getTotalWidthOfListView(){
        return (int) dipToPixels(getContext(), 300f);
    }
    /**
     * Converts dp to pixels as dipValue × density, for example 300 dp becomes 900 px at density
     * 3.0.
     */
    private float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Builds the visible list only from the items cached at attach time; the event's own value is
     * not read. Each call creates a fresh adapter, so the list is rebuilt rather than added to.
     */
    private void getSelectedSattvZoneList() {
        if(mItem!=null){
            List<String> sattvList = new ArrayList<>();
            for (DataMapType.ItemList.Item zoneName : mItem) {
                sattvList.add(zoneName.getValue());
            }

            mSattvZoneListArrayAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, sattvList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // The base getView inflates or reuses a simple_list_item_1 row and sets its
                    // text; only colour and size are changed here.
                    View view = super.getView(position, convertView, parent);
                    TextView textView=(TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(mColorSetting.getFgColor());
                    // The one-argument setTextSize uses scaled pixels, so 18 sp follows the user's
                    // font scale.
                    textView.setTextSize(18);
                    return view;
                }
            };
            mSattvZoneListView.setAdapter(mSattvZoneListArrayAdapter);
        }

    }
    @Override public View getWidgetView() {
        return this;
    }
    /**
     * Builds rows from component_sattv_listitem with localized text in the foreground colour; the
     * context must be an Activity because its inflater is obtained by a cast.
     */
    class ListAdapter extends ArrayAdapter<String> {
        private final Context context;
        private String[] values;

        public ListAdapter(Context context, String[] values) {
            super(context, R.layout.component_sattv_listitem, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.component_sattv_listitem, null);
                TextView textView = (TextView)convertView.findViewById(R.id.sattv_listitem_txt);
                textView.setText(Localization.localize(values[position]));
                textView.setTextColor(mColorSetting.getFgColor());
            }
            return convertView;
        }
    }

}
