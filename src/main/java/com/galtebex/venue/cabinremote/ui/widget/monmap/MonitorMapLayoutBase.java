/*
 * A settings panel with three rows: language, time and units. Each row shows an icon, a label and
 * a current value. Tapping a row moves its value to the next entry in that row's item list,
 * wrapping round to the first. The new item's key is then sent through the message sender, under
 * control id 1, 2 or 3. setColorSetting must run before attachWidgetInfo, because attachWidgetInfo
 * ends by calling setUpView, which reads both the widget info and the colors. The event bus and
 * proxy registrations made on attach are released when the view leaves the window.
 * processLanguageListJSON can later replace the language items from server JSON.
 */
package com.galtebex.venue.cabinremote.ui.widget.monmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as the click listener for its own rows, which it tells apart by the Integer tag set in
 * init rather than by view id.
 */
public class MonitorMapLayoutBase extends LinearLayout implements ActionAwareWidget, View.OnClickListener {

    protected final Gson mGson;
    /**
     * Gson needs this captured generic type to build a List of LanguageData, since a plain
     * List.class would lose the element type.
     */
    private static final Type languageDataListType = new TypeToken<List<LanguageData>>() {
    }.getType();

    /**
     * Language choices, taken from control 1's data map in setUpView; stays null when the widget
     * info has no control 1, and cycleListItem then returns null.
     */
    protected ArrayList<DataMapType.ItemList.Item> mLanguageArrayList = null;

    protected LinearLayout mListItemLanguage = null;
    protected ImageView mIconLanguage = null;
    protected TextView mTextViewLanguageLabel = null;
    protected TextView mTextViewLanguageValue = null;

    /**
     * Time choices from control 2; unlike the language list, the data map itself is kept and its
     * item list is read on each use.
     */
    protected DataMapInfo mTimeDataMap = null;
    protected LinearLayout mListItemTime = null;
    protected ImageView mIconTime = null;
    protected TextView mTextViewTimeLabel = null;
    protected TextView mTextViewTimeValue = null;

    /**
     * Units choices from control 3, used the same way as the time data map.
     */
    protected DataMapInfo mUnitDataMap = null;
    protected LinearLayout mListItemUnits = null;
    protected ImageView mIconUnits = null;
    protected TextView mTextViewUnitsLabel = null;
    protected TextView mTextViewUnitsValue = null;

    protected ResourceManager mResourceManager;
    /**
     * May be null; onClick then updates the shown value without sending anything.
     */
    protected ActionMessageSender mControlMessageSender;

    protected WidgetInfo mWidgetInfo;
    protected ColorSetting mColorSetting;

    /**
     * Constructor.
     *
     * @param context
     */
    public MonitorMapLayoutBase(Context context) {
        super(context);
        // Each constructor creates its Gson before init; the three paths differ only in what they
        // pass to the superclass and to init.
        mGson = JsonTool.newGson();
        init(null);

    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     */
    public MonitorMapLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGson = JsonTool.newGson();
        init(attrs);
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MonitorMapLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGson = JsonTool.newGson();
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        // Uses -1 as the style when none is given; the two-argument init does not read defStyle.
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attaching to this layout makes the inflated rows children of this view, so the
        // findViewById calls below search them; a view missing from the layout leaves its field
        // null, hence the null checks everywhere.
        LayoutInflater.from(getContext()).inflate(R.layout.view_monitormap_layout3, this, true);
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        mListItemLanguage = (LinearLayout) findViewById(R.id.listItem_language);
        if (mListItemLanguage != null) {
            // Tags 1, 2 and 3 equal the control ids read in setUpView and the cases in onClick;
            // changing one requires changing all three.
            mListItemLanguage.setTag(1);
            mListItemLanguage.setOnClickListener(this);
        }
        mIconLanguage = (ImageView) findViewById(R.id.iv_list_language_image);

        mTextViewLanguageLabel = (TextView) findViewById(R.id.tv_setting_language_title);
        mTextViewLanguageValue = (TextView) findViewById(R.id.tv_setting_language_value);

        mListItemUnits = (LinearLayout) findViewById(R.id.listItem_units);
        if (mListItemUnits != null) {
            mListItemUnits.setTag(3);
            mListItemUnits.setOnClickListener(this);
        }
        mIconTime = (ImageView) findViewById(R.id.iv_list_time_image);

        mTextViewTimeLabel = (TextView) findViewById(R.id.tv_setting_time_title);
        mTextViewTimeValue = (TextView) findViewById(R.id.tv_setting_time_value);

        mListItemTime = (LinearLayout) findViewById(R.id.listItem_time);
        if (mListItemTime != null) {
            mListItemTime.setTag(2);
            mListItemTime.setOnClickListener(this);
        }
        mIconUnits = (ImageView) findViewById(R.id.iv_list_units_image);

        mTextViewUnitsLabel = (TextView) findViewById(R.id.tv_setting_units_title);
        mTextViewUnitsValue = (TextView) findViewById(R.id.tv_setting_units_value);

        final TargetDeviceKind targetDeviceKind = CabinRemote.getApp()
                .getAppSettings()
                .getTargetDeviceKind();
        final boolean isTablet = (targetDeviceKind == TargetDeviceKind.TABLET);

    }

    /**
     * Generates the view contents.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setUpView() {
        // Fetches controls 1 to 3 from the widget info; any may be null, in which case that row
        // keeps its inflated label and value and only gets recolored.
        final ControlInfo languageControlInfo = mWidgetInfo.getControlInfo(1);

        if (languageControlInfo != null) {
            mLanguageArrayList = languageControlInfo.getDataMapInfo().getItemArrayList();
        }

        final ControlInfo timeControlInfo = mWidgetInfo.getControlInfo(2);
        if (timeControlInfo != null) {
            mTimeDataMap = timeControlInfo.getDataMapInfo();
        }

        final ControlInfo unitsControlInfo = mWidgetInfo.getControlInfo(3);
        if (unitsControlInfo != null) {
            mUnitDataMap = unitsControlInfo.getDataMapInfo();
        }

        // Every icon is drawn with the same foreground color as the text, so all rows follow the
        // container's color setting.
        mResourceManager.setImageBitmap(mIconLanguage,
                "app_showCoach",
                ImageKind.ICON,
                mColorSetting.getFgColor());
        mResourceManager.setImageBitmap(mIconTime,
                "app_time",
                ImageKind.ICON,
                mColorSetting.getFgColor());
        mResourceManager.setImageBitmap(mIconUnits,
                "app_units",
                ImageKind.ICON,
                mColorSetting.getFgColor());

        if (mTextViewLanguageLabel != null) {
            mTextViewLanguageLabel.setTextColor(mColorSetting.getFgColor());
            if (languageControlInfo != null) {
                mTextViewLanguageLabel.setText(Localization.localize(languageControlInfo.getLabel()));
            }
        }

        if (mTextViewLanguageValue != null) {
            mTextViewLanguageValue.setTextColor(mColorSetting.getFgColor());
            if (mLanguageArrayList != null && mLanguageArrayList.size() > 0) {
                // The first item becomes the initial value; later taps find the current position
                // by comparing against this displayed text.
                mTextViewLanguageValue.setText(mLanguageArrayList.get(0).getValue());
            }
        }

        if (mTextViewTimeLabel != null) {
            mTextViewTimeLabel.setTextColor(mColorSetting.getFgColor());
            if (timeControlInfo != null) {
                mTextViewTimeLabel.setText(Localization.localize(timeControlInfo.getLabel()));
            }
        }

        if (mTextViewTimeValue != null) {
            mTextViewTimeValue.setTextColor(mColorSetting.getFgColor());
            if (mTimeDataMap != null && mTimeDataMap.getItemList().size() > 0) {
                mTextViewTimeValue.setText(mTimeDataMap.getItemList().get(0).getValue());
            }
        }

        if (mTextViewUnitsLabel != null) {
            mTextViewUnitsLabel.setTextColor(mColorSetting.getFgColor());
            if (unitsControlInfo != null) {
                mTextViewUnitsLabel.setText(Localization.localize(unitsControlInfo.getLabel()));
            }
        }

        if (mTextViewUnitsValue != null) {
            mTextViewUnitsValue.setTextColor(mColorSetting.getFgColor());
            if (mUnitDataMap != null && mUnitDataMap.getItemList().size() > 0) {
                mTextViewUnitsValue.setText(mUnitDataMap.getItemList().get(0).getValue());
            }
        }


    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        mControlMessageSender = messageSender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Registration comes before setUpView, so status events may arrive while the rows are
        // still being filled.
        EventBus.register(this);
        // The proxy registration is keyed by the widget info and is undone with the same object in
        // onDetachedFromWindow.
        CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        setUpView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bus unregisters on detach, so a view that is detached and reattached must go through
        // attachWidgetInfo again to receive events.
        EventBus.unregister(this);
        // Releases the proxy registration made in attachWidgetInfo.
        CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
    }


    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation containerPosition) {
        // Only the colors are kept; the container position is ignored.
        mColorSetting = colorSetting;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

    }

    @Override
    public View getWidgetView() {
        return this;
    }

    public void onStatusMessageArrived(ReceivedStatusEvent message) {
    }

    @Override
    public void onClick(View v) {

        // A view with a missing or non-Integer tag maps to -1, matches no case and is ignored.
        final int viewId = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
        switch (viewId) {
            case 1:
                // For example, with items English, French and German, and French shown, the next
                // item is German. German's key is sent and its value is displayed.
                DataMapType.ItemList.Item language = cycleListItem(mLanguageArrayList,
                        mTextViewLanguageValue);
                if (language == null) {
                    break;
                }
                // The key goes to the device and the value goes to the screen, so the two can
                // differ, for example a code against a display name.
                if (mControlMessageSender != null) {
                    mControlMessageSender
                            .onReceive(mWidgetInfo, 1, language.getKey(), ButtonStatus.PRESSED);
                }
                if (mTextViewLanguageValue != null) {
                    mTextViewLanguageValue.setText(language.getValue());

                }
                break;
            case 2:
                DataMapType.ItemList.Item time = cycleDataItem(mTimeDataMap, mTextViewTimeValue);
                if (time == null) {
                    break;
                }
                if (mControlMessageSender != null) {
                    mControlMessageSender
                            .onReceive(mWidgetInfo, 2, time.getKey(), ButtonStatus.PRESSED);
                }
                if (mTextViewTimeValue != null) {
                    mTextViewTimeValue.setText(time.getValue());

                }
                break;
            case 3:
                DataMapType.ItemList.Item units = cycleDataItem(mUnitDataMap, mTextViewUnitsValue);
                if (units == null) {
                    break;
                }
                if (mControlMessageSender != null) {
                    mControlMessageSender
                            .onReceive(mWidgetInfo, 3, units.getKey(), ButtonStatus.PRESSED);
                }
                if (mTextViewUnitsValue != null) {
                    mTextViewUnitsValue.setText(units.getValue());

                }
                break;
        }
    }

    private DataMapType.ItemList.Item cycleDataItem(DataMapInfo dataMap, TextView textView) {
        // A missing map, an empty list or no text view gives null, and the caller then leaves the
        // row unchanged.
        if (dataMap == null || dataMap.getItemList().size() == 0 || textView == null) {
            return null;
        }
        // A single item is returned even when the shown text differs, so tapping resends it.
        if (dataMap.getItemList().size() == 1) {
            return dataMap.getItemList().get(0);
        }
        // The position is found by matching the displayed text, ignoring case; the first match
        // wins when values repeat. Text that matches nothing yields null. For example, with A, B,
        // C and "c" shown, the last index matches and A is returned.
        String text = textView.getText().toString();
        for (int x = 0; x < dataMap.getItemList().size(); x++) {
            DataMapType.ItemList.Item item = dataMap.getItemList().get(x);
            if (item.getValue().equalsIgnoreCase(text)) {
                if (x == dataMap.getItemList().size() - 1) {
                    return dataMap.getItemList().get(0);
                }
                else {
                    return dataMap.getItemList().get(x + 1);
                }
            }
        }
        return null;
    }

    /**
     * Same cycling as cycleDataItem, over a plain list. A null list returns null.
     */
    private DataMapType.ItemList.Item cycleListItem(ArrayList<DataMapType.ItemList.Item> itemList,
            TextView textView) {
        if (itemList == null || itemList.isEmpty() || textView == null) {
            return null;
        }
        // As in cycleDataItem, one item is always returned and resent, whatever text is shown.
        if (itemList.size() == 1) {
            return itemList.get(0);
        }
        String text = textView.getText().toString();
        for (int x = 0; x < itemList.size(); x++) {
            DataMapType.ItemList.Item item = itemList.get(x);
            if (item.getValue().equalsIgnoreCase(text)) {
                if (x == itemList.size() - 1) {
                    return itemList.get(0);
                }
                else {
                    return itemList.get(x + 1);
                }
            }
        }
        return null;
    }

    /**
     * Expects a JSON array of objects with code and name fields. Each becomes an item whose key is
     * the code and whose value is the name, replacing the existing language items in place.
     */
    protected void processLanguageListJSON(final String jsonData) {
        //first check to see if it is the default "{}", or actual data from server
        if (jsonData.equalsIgnoreCase("{}")) {
            return;
        }

        // The parsed list is built before the old items are cleared, so parse errors surface from
        // this call before any existing items are dropped.
        final List<LanguageData> languageList = mGson.fromJson(jsonData, languageDataListType);

        //remove all items from the list
        mLanguageArrayList.clear();

        //fill the list with the new items
        for (final LanguageData language : languageList) {
            // The item order follows the JSON order, which sets the order in which taps cycle
            // through the languages.
            final DataMapType.ItemList.Item datamapItem = new DataMapType.ItemList.Item();
            datamapItem.setKey(language.code);
            datamapItem.setValue(language.name);
            mLanguageArrayList.add(datamapItem);
        }

        if (mTextViewLanguageValue != null
                && mLanguageArrayList != null
                && mLanguageArrayList.size() > 0) {
            // The current label is kept when it still names a language in the new list, so a
            // refresh does not visibly reset the user's choice.
            String text = (String) mTextViewLanguageValue.getText();

            //see old value is still in list
            boolean match = false;
            for (DataMapType.ItemList.Item item : mLanguageArrayList) {
                // This check is case-sensitive, unlike the case-insensitive matching used when
                // cycling. A label that differs only in case therefore falls back to the first
                // item.
                if (item.getValue().compareTo(text) == 0) {
                    match = true;
                    break;
                }
            }

            if (match == false) {
                //default to first
                mTextViewLanguageValue.setText(mLanguageArrayList.get(0).getValue());
            }
        }
    }

    /**
     * Json Data Structure class.
     */
    static class LanguageData {

        /**
         * The annotations tie the fields to the JSON member names, so the Java fields can be
         * renamed without breaking parsing.
         */
        @SerializedName("code")
        public String code;
        @SerializedName("name")
        public String name;
    }

}
