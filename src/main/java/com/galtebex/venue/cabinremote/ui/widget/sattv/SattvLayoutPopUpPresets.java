/*
 * Lists presets received from the remote side and sends the chosen preset's number back as a
 * button message. A status event qualifies when its widget type is "14", its instance id matches
 * the attached WidgetInfo and its control id is 300. Its value, a JSON array, is parsed into
 * PresetData objects and handed to SattvPresetsAdapter, which is then attached to the list.
 * Tapping a row sends control 302 with that row's preset number. setColorSetting must run before
 * attachWidgetInfo, and attachWidgetInfo before any status event, because each step reads what the
 * one before stored.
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

import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.PresetData;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.List;

public class SattvLayoutPopUpPresets extends RelativeLayout
        implements ActionAwareWidget, AdapterView.OnItemClickListener {

    protected WidgetInfo mWidgetInfo;
    protected ActionMessageSender mActionMessageSender;

    protected ResourceManager mResourceManager;

    protected ColorSetting mColorSetting;
    /**
     * Read once in init; only TABLET changes the measured size.
     */
    private TargetDeviceKind deviceType;


    /**
     * Created in init so setColorSetting can forward colours to it; it is attached to the list
     * only once presets arrive.
     */
    private SattvPresetsAdapter mSattvPresetsAdapter;
    private ListView mSattvPresetsListView;


    public SattvLayoutPopUpPresets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SattvLayoutPopUpPresets(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SattvLayoutPopUpPresets(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Passing true makes the inflated views children of this layout, so the list can be found
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sattv_sub_presets_popup, this, true);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        mSattvPresetsListView = findViewById(R.id.listView_sattv_tablet_presets);

        mSattvPresetsListView.setOnItemClickListener(this);
        mSattvPresetsAdapter = new SattvPresetsAdapter(getContext());

        deviceType = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
    }

    @Override public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    @Override public void onControlMessageReceived(ReceivedStatusEvent event) {
        // preset list sent for this widget instance
        if ("14".equals(event.response.getWidgetTypeId())) {
            // Drops events for other instances of the same widget type; mWidgetInfo must already
            // be attached here.
            if (mWidgetInfo.getInstanceIdInt() == (event.response.getInstanceIdInt())) {
                if(event.response.getControlIdInt()==300) {
                    getPresetsData(event.response.getValue());
                }
            }
        }
    }
    /**
     * Reads mColorSetting, so setColorSetting must come first; the 0.25 dp divider is truncated to
     * whole pixels.
     */
    @Override public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        mSattvPresetsListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        mSattvPresetsListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
        mSattvPresetsListView.setDividerHeight((int)dipToPixels(getContext(), 0.25f));
    }

    @Override public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // The adapter receives the same colour setting as this view.
        mSattvPresetsAdapter.setColorSettings(mColorSetting);
    }
    /**
     * On tablets the measured size is overridden to 300 × 400 dp after the default pass, for
     * example 450 × 600 px at density 1.5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        if(deviceType == TargetDeviceKind.TABLET){
            setMeasuredDimension(getTotalWidthOfListView(), getTotalHeightOfListView());
        }
    }
    private int getTotalHeightOfListView(){
        return (int) dipToPixels(getContext(), 400f);
    }
    private int getTotalWidthOfListView(){
        return (int) dipToPixels(getContext(), 300f);
    }
    private float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);    }

    /**
     * position indexes the adapter filled by getPresetsData, so a tap can only arrive after a
     * preset list was received; the message is sent as PRESSED.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SattvPresetsAdapter.SattvPresetsName sattvPresetsName = mSattvPresetsAdapter.getItem(position);
        if(mActionMessageSender!=null){
            mActionMessageSender.onReceive(mWidgetInfo,
                    302,
                    sattvPresetsName.mPresetNo,
                    ButtonStatus.PRESSED);
        }
    }
    /**
     * Gson reads the string as a list of PresetData, with the TypeToken keeping the generic
     * element type. Each call replaces the adapter's presets and attaches the adapter again, so
     * the list shows the latest message.
     */
    private void getPresetsData(String presetsData){
        List<PresetData> listWithChildObject = JsonTool.newGson().fromJson(presetsData,
                new TypeToken<List<PresetData>> () {}.getType());
       mSattvPresetsAdapter.setPresetsName(listWithChildObject);
        mSattvPresetsListView.setAdapter(mSattvPresetsAdapter);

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
        private final String[] values;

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
