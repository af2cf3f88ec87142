/*
 * Runs the settings page of one airshow widget, with a language picker, an hour-format choice
 * (12h, 24h, cycle) and a units choice (imperial, metric, cycle). The widget info must be set with
 * setmWidgetInfo before onCreate, because onCreate reads controls 1, 2 and 3 from it to build the
 * language list and to find the data-map keys behind each option. Taps send the matching key to
 * the cabin proxy under control id 1, 2 or 3 and switch the option images at once. Status events
 * for widget type 23 with the same instance key then redraw the selection or the language text,
 * and control 4 delivers a JSON list that replaces the language list. The widget is registered
 * with the cabin proxy in onStart and unregistered in onDestroy.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.BlurayPickerAdapter;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Airshow settings page.
 */
public class AirshowSettingsLayout4 extends Fragment implements View.OnClickListener, BlurayPickerAdapter.RecyclerViewItemClickListener {

    /**
     * Gson instance used only to parse the language-list JSON from control 4.
     */
    protected final Gson mGson = JsonTool.newGson();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * TypeToken keeps the generic List<LanguageData> type at runtime, so Gson can build
     * LanguageData elements instead of plain maps.
     */
    private static final Type languageDataListType = new TypeToken<List<LanguageData>>() {
    }.getType();
    /**
     * Screen orientation read in onCreateView; customPicker uses it to choose the dialog width.
     */
    int orientation;
    Dialog pickerDialog;
    TextView title;
    LinearLayoutManager linearLayoutManager;
    BlurayPickerAdapter adapter;
    RecyclerView picRecyclerView;
    ImageButton closeButton;
    private ImageView gearIcon;
    private WidgetInfo mWidgetInfo = null;
    private ImageView optionImg12h;
    private ImageView optionImg24h;
    private ImageView optionImgCycleh;
    private ImageView optionImgMetricUnits;
    private ImageView optionImgImperialUnits;
    private ImageView optionImgCycleUnits;
    private DataMapInfo hourMap;
    private DataMapInfo unitsMap;
    /**
     * Data-map keys found in onCreate by matching display values. Each stays empty when no value
     * matches, and then the empty key is what gets sent for that option.
     */
    private String keyFor12h = "";
    private String keyFor24h = "";
    private String keyForCycleh = "";
    private String keyForMetricsUnits = "";
    private String keyForImperialUnits = "";
    private String keyForCycleUnits = "";
    /**
     * Language entries (key = code sent to the cabin, value = name shown). They come from control
     * 1's data map, or from the control 4 JSON list once one arrives.
     */
    private List<DataMapType.ItemList.Item> langMap;
    private TextView languageSelectionButton;
    /**
     * Last language key reported by a control 1 status. It is kept so that a later control 4 list
     * can show the matching name.
     */
    private String currentLanguage = "";
    /**
     * Display names in langMap order. They fill the picker, and the first one is the button's
     * starting text.
     */
    private List<String> availableLang = new ArrayList<String>();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public AirshowSettingsLayout4() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument bundle, so the fragment can read them back in onCreate,
     * including after the system recreates it.
     */
    public static AirshowSettingsLayout4 newInstance(String param1, String param2) {
        AirshowSettingsLayout4 fragment = new AirshowSettingsLayout4();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ControlInfo languageControl = null;
        ControlInfo hoursControl = null;
        ControlInfo unitsControl = null;

        // Controls 1, 2 and 3 are language, hour format and units. The same ids are used when
        // sending in onClick and clickOnItem and when reading status in onStatusMessageArrived.
        if (mWidgetInfo != null) {
            languageControl = mWidgetInfo.getControlInfo(1);
            hoursControl = mWidgetInfo.getControlInfo(2);
            unitsControl = mWidgetInfo.getControlInfo(3);
        }

        if (languageControl != null) {
            langMap = languageControl.getDataMapInfo().getItemArrayList();
        }
        if (hoursControl != null) {
            hourMap = hoursControl.getDataMapInfo();
        }
        if (unitsControl != null) {
            unitsMap = unitsControl.getDataMapInfo();
        }


        if (langMap != null) {
            availableLang = new ArrayList<String>();
            for (DataMapType.ItemList.Item currentItem : langMap) {
                availableLang.add(currentItem.getValue());
            }
        }

        if (hourMap != null) {
            // A value containing "12" is tested before "24", so a value containing both maps to
            // 12h. "Cycle" must match the whole value, ignoring case. If two items share a value,
            // the key seen last in the map's iteration order wins.
            for (String currentKey : hourMap.getItemMap().keySet()) {
                if (hourMap.getItem(currentKey).getValue().contains("12"))
                    keyFor12h = currentKey;
                else if (hourMap.getItem(currentKey).getValue().contains("24"))
                    keyFor24h = currentKey;
                else if (hourMap.getItem(currentKey).getValue().compareToIgnoreCase("Cycle") == 0)
                    keyForCycleh = currentKey;
            }
        }

        if (unitsMap != null) {
            // Unit values must match "Imperial", "Metric" or "Cycle" in full, ignoring case.
            // Values matching none of them leave their keys empty.
            for (String currentKey : unitsMap.getItemMap().keySet()) {
                if (unitsMap.getItem(currentKey).getValue().compareToIgnoreCase("Imperial") == 0)
                    keyForImperialUnits = currentKey;
                else if (unitsMap.getItem(currentKey).getValue().compareToIgnoreCase("Metric") == 0)
                    keyForMetricsUnits = currentKey;
                else if (unitsMap.getItem(currentKey).getValue().compareToIgnoreCase("Cycle") == 0)
                    keyForCycleUnits = currentKey;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        boolean customeColorScheme = CabinRemote.getApp().getAppSettings().getCustomColorScheme();
        // Every option starts with its idle image. The selected image only appears after a tap or
        // after a status message reports the current setting.
        View view = inflater.inflate(R.layout.fragment_airshow_settings_layout5, container, false);

        gearIcon = (ImageView) view.findViewById(R.id.settingsIconAirshow);
        gearIcon.setOnClickListener(this);

        optionImg12h = (ImageView) view.findViewById(R.id.hourAirshowOption12h);
        optionImg24h = (ImageView) view.findViewById(R.id.hourAirshowOption24h);
        optionImgCycleh = (ImageView) view.findViewById(R.id.hourAirshowOptionCycle);

        optionImgImperialUnits = (ImageView) view.findViewById(R.id.imperialUnitsAirshow);
        optionImgMetricUnits = (ImageView) view.findViewById(R.id.metricUnitsAirshow);
        optionImgCycleUnits = (ImageView) view.findViewById(R.id.cycleUnitsAirshow);

        CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_idle", ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_idle", ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_idle", ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_idle", ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_idle", ImageKind.NONE);
        CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_idle", ImageKind.NONE);

        optionImg12h.setOnClickListener(this);
        optionImg24h.setOnClickListener(this);
        optionImgCycleh.setOnClickListener(this);

        optionImgImperialUnits.setOnClickListener(this);
        optionImgMetricUnits.setOnClickListener(this);
        optionImgCycleUnits.setOnClickListener(this);

        orientation = this.getResources().getConfiguration().orientation;

        languageSelectionButton = (TextView) view.findViewById(R.id.languageSelectionAirshow);
        Remoteconfiguration2.GuiPlanList.GuiPlan activeGuiPlan = CabinRemote.getApp().getActiveGuiPlan();
        // With a custom color scheme the gear shows its selected image with the tint cleared, so
        // the bitmap's own colors show. The language button also takes the menu background color
        // of the active GUI plan. If that color fails to parse, the stack trace is printed and the
        // view keeps its layout defaults.
        if (customeColorScheme) {
            try {
                CabinRemote.getResourceManager().setImageBitmap(gearIcon, "home_settings_selected", ImageKind.NONE);
                ImageViewCompat.setImageTintList(gearIcon, null);
                languageSelectionButton.setBackgroundColor(ColorValue.parseValue(activeGuiPlan.getMainNode().getMenuBgColor()));
            } catch (ConfigException e) {
                e.printStackTrace();
            }
        }

        languageSelectionButton.setOnClickListener(this);
        // Shows the first configured language until a control 1 status reports the real one.
        if (availableLang != null && availableLang.size() > 0) {
            languageSelectionButton.setText(availableLang.get(0));
        }

        // The picker dialog is built once per view and reused for every showPicker call. Its close
        // button routes back to onClick.
        pickerDialog = new Dialog(getContext());
        pickerDialog.setContentView(R.layout.dialog_layout);
        picRecyclerView = (RecyclerView) pickerDialog.findViewById(R.id.lv);
        title = (TextView) pickerDialog.findViewById(android.support.coreui.R.id.title);
        closeButton = (ImageButton) pickerDialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        // Subscribes this fragment to status events for onStatusMessageArrived. onStart also
        // registers it, and onDestroy unregisters it.
        EventBus.register(this);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching fails with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached from its
        // host.
        mListener = null;
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Each option tap updates all three images of its group right away, without waiting for
        // the cabin to confirm. A later status message redraws them through selectRadioButton.
        switch (v.getId()) {

            case R.id.closeButton: {
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                break;
            }

            case R.id.languageSelectionAirshow: {
                // Copies the current display names into an array for the adapter, so the picker
                // shows the list as it stands when tapped, including any list from control 4.
                String[] availableLangArray = new String[availableLang.size()];
                availableLangArray = availableLang.toArray(availableLangArray);
                showPicker((TextView) v, availableLangArray, "Languages");
                break;
            }

            case R.id.hourAirshowOption12h: {
                CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_selected", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_idle", ImageKind.NONE);
                // Sends the 12h key under control 2. If no hour value contained "12", keyFor12h is
                // empty and an empty key is sent.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, keyFor12h, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.hourAirshowOption24h: {
                CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_selected", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_idle", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, keyFor24h, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.hourAirshowOptionCycle: {
                CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_selected", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, keyForCycleh, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.imperialUnitsAirshow: {
                CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_selected", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_idle", ImageKind.NONE);
                // Units use control 3, with the keys found from the units data map in onCreate.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 3, keyForImperialUnits, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.metricUnitsAirshow: {
                CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_selected", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_idle", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 3, keyForMetricsUnits, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.cycleUnitsAirshow: {
                CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_idle", ImageKind.NONE);
                CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_selected", ImageKind.NONE);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 3, keyForCycleUnits, ButtonStatus.PRESSED.getValue());
                break;
            }

            case R.id.settingsIconAirshow: {
                // The gear leaves settings and returns to the airshow view; false means the
                // activity is not left in the settings state.
                goBackToPreviousPage(false);
                break;
            }

            default: {
                break;
            }
        }
    }

    private void showPicker(TextView textView, String[] optionsList, String dialogTitle) {

        /*
        putting options into recyclerview list
         */
        linearLayoutManager = new LinearLayoutManager(getContext());
        // A new layout manager and adapter are made on each call. The adapter gets the dialog and
        // the tapped TextView, so clickOnItem receives that TextView back with the chosen option.
        picRecyclerView.setLayoutManager(linearLayoutManager);
        picRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BlurayPickerAdapter(this, optionsList, pickerDialog, textView);
        picRecyclerView.setAdapter(adapter);
        picRecyclerView.smoothScrollToPosition(0);
        title.setText(dialogTitle);
        // A touch outside the dialog does not close it; a pick or the close button does.
        pickerDialog.setCanceledOnTouchOutside(false);
        //setting the width of the dialog
        customPicker();
        //centering the dialog on the screen
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        pickerDialog.show();
    }

    private void customPicker() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer division happens before multiplying, so the width rounds down to a multiple
            // of the percent. Example: 1080 px gives 1080 / 100 = 10, then 10 * 80 = 800 px rather
            // than 864. In portrait the window is also moved 60 px on x.
            pickerDialog.getWindow().setLayout(getWidth(getContext()) / 100 * 80, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = pickerDialog.getWindow().getAttributes();
            attributes.x = 60;
            pickerDialog.getWindow().setAttributes(attributes);
        } else {
            // Landscape uses 60 percent, for example 1920 px gives 19 * 60 = 1140 px.
            pickerDialog.getWindow().setLayout(getWidth(getContext()) / 100 * 60, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Returns the full width in pixels of the default display, as opposed to the width of this
     * fragment's view.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void clickOnItem(String option, TextView textView) {
        String codeValue;
        // Only the language button sends a command. The picked name is turned back into its key by
        // the first case-insensitive match in langMap. With no match, or no langMap, an empty key
        // is sent under control 1.
        if (textView.getId() == R.id.languageSelectionAirshow) {
            codeValue = "";
            if (langMap != null) {
                for (DataMapType.ItemList.Item currentItem : langMap) {
                    if (currentItem.getValue().compareToIgnoreCase(option) == 0) {
                        codeValue = currentItem.getKey();
                        break;
                    }
                }
            }
            CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 1, codeValue, ButtonStatus.PRESSED.getValue());
        }

        // The chosen text is shown at once; a later control 1 status may overwrite it with the
        // name the cabin reports.
        textView.setText(option);

        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }

    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent receivedStatusEvent) {
        StatusResponse response = receivedStatusEvent.response;
        // Only handles status for widget type 23 whose instance key matches this fragment's
        // widget, ignoring case. Status for other widgets on the same bus is dropped.
        if (response.getWidgetTypeIdInt() == 23 && mWidgetInfo.getWidgetInstanceKey().equalsIgnoreCase(response.getWidgetInstanceKey())) {

            switch (response.getControlIdInt()) {
                case 1: {
                    String language = "";
                    // The key is stored even when no name matches, so a control 4 list that
                    // arrives later can still resolve it.
                    currentLanguage = receivedStatusEvent.response.getValue();
                    if (langMap != null) {
                        for (DataMapType.ItemList.Item currentItem : langMap) {
                            if (currentItem.getKey().compareToIgnoreCase(response.getValue()) == 0) {
                                language = currentItem.getValue();
                                Log.debug("MAP_LANG", "MonitorMapLayout4 received language string " + language);
                                break;
                            }
                        }
                    }
                    if (languageSelectionButton != null) {
                        // When the key is not found in langMap, the button text is set to an empty
                        // string.
                        languageSelectionButton.setText(language);
                    }
                    break;
                }
                case 2: {
                    selectRadioButton("hourFormatSelection", response.getValue());
                    break;
                }
                case 3: {
                    selectRadioButton("unitsSystemSelection", response.getValue());
                    break;
                }
                // Control 4 carries the language list as JSON and replaces langMap and
                // availableLang.
                case 4: {
                    Log.debug("MAP_LANG", "MonitorMapLayout4 received LANG_LIST " + response.getValue());
                    processLanguageListJSON(response.getValue());
                    break;
                }
            }

        }

    }

    /**
     * Shows the selected image for whichever option key equals the reported key, ignoring case,
     * and idles the other two. If no key matches, the images stay as they are.
     */
    private void selectRadioButton(String buttonGroup, String buttonKey) {
        switch (buttonGroup) {
            case "hourFormatSelection": {
                if (keyFor12h.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_selected", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_idle", ImageKind.NONE);
                } else if (keyFor24h.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_selected", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_idle", ImageKind.NONE);
                } else if (keyForCycleh.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImg12h, "ent_asxi_setting_12hour_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImg24h, "ent_asxi_setting_24hour_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleh, "ent_asxi_setting_timecycle_selected", ImageKind.NONE);
                }
                break;
            }


            case "unitsSystemSelection": {
                if (keyForMetricsUnits.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_selected", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_idle", ImageKind.NONE);
                } else if (keyForImperialUnits.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_selected", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_idle", ImageKind.NONE);
                } else if (keyForCycleUnits.compareToIgnoreCase(buttonKey) == 0) {
                    CabinRemote.getResourceManager().setImageBitmap(optionImgImperialUnits, "ent_asxi_setting_imperial_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgMetricUnits, "ent_asxi_setting_metric_idle", ImageKind.NONE);
                    CabinRemote.getResourceManager().setImageBitmap(optionImgCycleUnits, "ent_asxi_setting_unitcycle_selected", ImageKind.NONE);
                }
                break;
            }

        }
    }

    protected void processLanguageListJSON(String newLanguageListJSON) {
        final List<LanguageData> languageDataList;

        // The exact text "{}" (any case) means there is no list, so the current languages are
        // kept.
        if (newLanguageListJSON.equalsIgnoreCase("{}")) {
            return;
        }

        languageDataList = mGson.fromJson(newLanguageListJSON, languageDataListType);
        // The language map is rebuilt in place, or created here if control 1 had no data map when
        // onCreate ran.
        if (langMap == null) {
            langMap = new ArrayList<DataMapType.ItemList.Item>();
        }
        // The list is cleared before refilling, so entries from the configured data map do not
        // remain next to the received ones.
        langMap.clear();

        // Each entry's code becomes the item key sent to the cabin, and its name becomes the text
        // shown in the picker.
        for (LanguageData data : languageDataList) {
            DataMapType.ItemList.Item newLangEntry = new DataMapType.ItemList.Item();
            newLangEntry.setKey(data.code);
            newLangEntry.setValue(data.name);
            langMap.add(newLangEntry);
        }
        if (currentLanguage != null) {
            for (DataMapType.ItemList.Item currentItem : langMap) {
                // This match is case-sensitive, unlike the case-insensitive lookup in
                // onStatusMessageArrived. A current key that differs only in case leaves the
                // button text unchanged here.
                if (currentItem.getKey().compareTo(currentLanguage) == 0) {
                    languageSelectionButton.setText(currentItem.getValue());
                    break;
                }
            }
        }
        if (langMap != null) {
            // availableLang is rebuilt from the new list, so the next picker opens with the
            // received names.
            availableLang = new ArrayList<String>();
            for (DataMapType.ItemList.Item currentItem : langMap) {
                availableLang.add(currentItem.getValue());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the picker before its view goes away, so the dialog window does not stay open
        // after the fragment's view is destroyed.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onStart, then drops the event bus subscription so no
        // status reaches a destroyed fragment.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the widget with the cabin proxy each time the fragment starts; a null widget
        // info skips it.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }

        EventBus.register(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    //set if the user want to go back to options (back to true) or to airshow (back to false)
    private void goBackToPreviousPage(boolean currentlyInSettings) {
        // The host is cast to MainActivity, so this fragment can only work inside that activity.
        // The flag is set before returnToAirhsow is called.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.airshowSettingState = currentlyInSettings;
        mainActivity.returnToAirhsow();
    }

    /**
     * Hosts implement this so onButtonPressed can pass them a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One element of the control 4 JSON array; the serialized names bind the "code" and "name"
     * fields.
     */
    static class LanguageData {
        @SerializedName("code")
        public String code;

        @SerializedName("name")
        public String name;

    }

}
