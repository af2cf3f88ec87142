/*
 * Abstract base for cabin color pop-over lists: it inflates a list, gives it a fixed size on
 * tablets and phablets, and leaves the choice of adapter to a subclass. attachWidgetInfo stores
 * the widget and then calls the subclass's setupAdapter; setUpView, which subclasses can call,
 * builds an adapter from the sender, widget info and color setting, so setControlMessageSender and
 * setColorSetting need to run before attachWidgetInfo. Status events for widget type "19" and this
 * instance pass the current color id to the plain adapter for control ids 315, 11, 98 and 227.
 */
package com.galtebex.venue.cabinremote.ui.widget.cabincolor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.PopoverAdapter;
import com.galtebex.venue.cabinremote.ui.adapter.PopoverColorAdapter;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

/**
 * Base layout widget for cabin color lists
 *
 * <p>
 * Tag: "19"
 *
 */

public abstract class CabinColorLayoutBase extends LinearLayout implements ActionAwareWidget
{
    /**
     * Assigned only when setUpView(false) runs; the status handler updates this adapter.
     */
    private PopoverAdapter adapter;
    /**
     * Assigned only when setUpView(true) runs; protected so subclasses can reach it.
     */
    protected PopoverColorAdapter colorPresetAdapter;

    /**
     * Passed to whichever adapter setUpView builds, which then handles taps.
     */
    protected ActionMessageSender controlMessageSender;
    private WidgetInfo widgetInfo;
    private ListView mListView;
    private ColorSetting mColorSetting;

    public CabinColorLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CabinColorLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CabinColorLayoutBase(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.list_view, this, true);



        //init ui
        mListView = (ListView) findViewById(R.id.list);

        // Tablets and phablets get the list size from the cabincolors_width and cabincolors_height
        // resources; other device kinds keep the size from the layout file.
        if(CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ||
            CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
            // LayoutParams here is LinearLayout's nested type, so the cast holds only while the
            // list's parent in the inflated layout is a LinearLayout.
            LayoutParams params = (LayoutParams) mListView.getLayoutParams();
            params.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_width);
            params.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_height);
        }


    }

    /**
     * true builds a PopoverColorAdapter with color circles shown, and false builds a plain
     * PopoverAdapter. Each adapter is also the list's click listener, so taps go to the adapter
     * built with the current sender and widget info.
     */
    protected void setUpView(boolean flag){

        if(flag){
            colorPresetAdapter = new PopoverColorAdapter(getContext(),controlMessageSender,widgetInfo);
            colorPresetAdapter.setColorSetting(mColorSetting);
            colorPresetAdapter.enableColorCircle(true);
            mListView.setAdapter(colorPresetAdapter);
            mListView.setOnItemClickListener(colorPresetAdapter);
            mListView.setAdapter(colorPresetAdapter);
            mListView.setOnItemClickListener(colorPresetAdapter);
        }else{
            adapter = new PopoverAdapter(getContext(),controlMessageSender,getWidgetInfo());
            adapter.setColorSetting(mColorSetting);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(adapter);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(adapter);
        }
        // Reads mColorSetting, so setColorSetting must have been called before this runs; the
        // divider is one pixel high in the menu's active color.
        mListView.setDivider(new ColorDrawable(mColorSetting.getMenuActiveColor()));
        mListView.setDividerHeight(1);

    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender)
    {
        this.controlMessageSender = controlMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event)
    {
        StatusResponse response = event.response;
        int controlId = response.getControlIdInt();

        // Example: widget type "19" with instance 4 matches only a widget whose instance id is 4;
        // other control ids fall through the switch.
        boolean rightTag = ("19".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt());
        if (rightTag) {
            switch (controlId)
            {
                // All four control ids carry the current color id; notifyDataSetChanged rebinds
                // the rows so that the adapter can show the new selection.
                case 315:
                case 11:
                case 98:
                case 227:
                    adapter.setCurrentColorId(response.getValue());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widget) {
        widgetInfo = widget;
        // widgetInfo is stored first because the adapters built during setup are given it.
        setupAdapter();
    }

    @Override
    public WidgetInfo getWidgetInfo() { return widgetInfo ;}

    @Override
    public void setColorSetting(ColorSetting colorSetting,ViewLocation viewLocation)
    {
        // Only stores the setting; it takes effect the next time setUpView builds an adapter.
        this.mColorSetting = colorSetting;
    }
    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Called from attachWidgetInfo once the widget info is stored; subclasses choose the adapter
     * here.
     */
    public abstract void setupAdapter();
}
