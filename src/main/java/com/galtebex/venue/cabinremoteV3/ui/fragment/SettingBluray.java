/*
 * Lets the user choose a DRC mode and a Blu-ray region for one widget, sends each choice to the
 * cabin proxy as a control command, and shows the reported state on two labels. A click on either
 * label opens one shared dialog, filled by showPicker with that picker's list. The adapter calls
 * clickOnItem with the chosen text and the label that opened the dialog, which maps the text to a
 * command value and sends control 330 or 331. onStart registers the widget and sends control 332.
 * Status replies arrive on the event bus at onControlMessageReceived, which routes them to the
 * JSON parsers updateDRC and updateRegion. setmWidgetInfo must be called before onStart for any
 * command to go out.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.adapter.BlurayPickerAdapter;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingBluray.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SettingBluray#newInstance} factory method to
 * create an instance of this fragment.
 */

public class SettingBluray extends Fragment implements  BlurayPickerAdapter.RecyclerViewItemClickListener, View.OnClickListener{

    /**
     * Keys and values used to read the JSON status replies in updateDRC and updateRegion; a result
     * equal to "!200" makes a parser return without changing anything.
     */
    private static final String JSON_PARAM_KEY = "param";
    private static final String JSON_OP_PARAM_KEY = "op_param";
    private static final String JSON_RESULTS_KEY = "results";
    private static final String JSON_RESULTS_VALUE_NOT_200 = "!200";
    private static final String AVAILABLE = "available";
    private static final String JSON_RESPONSE_KEY = "response";
    private static final String JSON_PARAM_VALUE_DRC = "drc";
    private static final String JSON_PARAM_VALUE_REGION = "bdregion";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Last selected or reported values; clickOnItem sends these as the command value, so a failed
     * match resends the previous value.
     */
    private String mRegionValue;
    private String mDrcValue;

    /**
     * Created once in initGUI and reused by both pickers, which swap only its adapter and title.
     */
    Dialog pickerDialog;
    TextView btnShowPickerDrc;
    TextView btnShowPickerBluray;
    /**
     * Read once when the view is built; customPicker uses it to size the dialog.
     */
    int orientation;

    RecyclerView picRecyclerView;
    TextView title;
    ImageButton closeButton;
    BlurayPickerAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Picker labels, index-aligned with valueDRC; clickOnItem maps a label to its value
     * case-insensitively, e.g. "Off" to "off".
     */
    final String[] itemDRC = new String[]{
            "Auto",
            "Off",
            "On"
    };
    /**
     * Picker labels whose second word after splitting on a space is matched against valueRegion,
     * e.g. "Region B" gives "B".
     */
    final String[] itemBluray = new String[]{
            "Region A",
            "Region B",
            "Region C"
    };
    final String[] valueDRC = new String[]{
            "auto",
            "off",
            "on"
    };
    final String[] valueRegion = new String[]{
            "A",
            "B",
            "C"
    };


    /**
     * Widget the commands target and whose instance id filters incoming status events; while null,
     * no commands are sent and events are ignored.
     */
    WidgetInfo mWidgetInfo;

    private OnFragmentInteractionListener mListener;

    View rootView;


    public SettingBluray() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingBluray.
     */
    public static SettingBluray newInstance(String param1, String param2) {
        SettingBluray fragment = new SettingBluray();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_setting_blueray, container, false);
        // Views are looked up before registering, so an event handler that writes to the labels
        // finds them set.
        initGUI(rootView);

        // Paired with the unregister call in onDestroy.
        EventBus.register(this);
        return rootView;
    }

    /**
     * setContentView must run before the dialog's findViewById calls, since the list, title and
     * close button live in the dialog layout; this fragment handles clicks on all three clickable
     * views.
     */
    private void initGUI(View rootView){
        btnShowPickerDrc = (TextView)rootView.findViewById(R.id.btnShowPicker_drc);
        btnShowPickerBluray = (TextView)rootView.findViewById(R.id.btnShowPicker_bluray);
        orientation = this.getResources().getConfiguration().orientation;
        pickerDialog  = new Dialog(this.getContext());
        pickerDialog.setContentView(R.layout.dialog_layout);
        picRecyclerView = (RecyclerView)pickerDialog.findViewById(R.id.lv);
        title = (TextView)pickerDialog.findViewById(android.support.coreui.R.id.title);
        closeButton = (ImageButton)pickerDialog.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(this);

        btnShowPickerDrc.setOnClickListener(this);
        btnShowPickerBluray.setOnClickListener(this);
    }


    /**
     * Builds a new layout manager and adapter on each call so the same list shows whichever items
     * were asked for; the adapter gets the dialog and sender so it can pass the sender back to
     * clickOnItem.
     */
    private void showPicker(TextView sender, String[] pickerItems, String title){
        linearLayoutManager =  new LinearLayoutManager(this.getContext());
        picRecyclerView.setLayoutManager(linearLayoutManager);
        picRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BlurayPickerAdapter(this, pickerItems, pickerDialog, sender);
        picRecyclerView.setAdapter(adapter);
        picRecyclerView.smoothScrollToPosition(3);
        this.title.setText(title);

        // The dialog closes only through the close button, a selection, hidePopup or view
        // teardown.
        pickerDialog.setCanceledOnTouchOutside(false);

        customPicker();
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        pickerDialog.show();
    }

    /**
     * Width is a share of screen width, divided before multiplying, so it truncates: a 1080 px
     * portrait width gives 1080/100=10, times 80 is 800 px rather than 864; a 1920 px landscape
     * width gives 19 times 60, 1140 px.
     */
    private void customPicker(){
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            pickerDialog.getWindow().setLayout(getWidth(this.getContext())/ 100 * 80, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = pickerDialog.getWindow().getAttributes();
            // Portrait only: shifts the window by 60 px on x relative to its gravity position.
            wmlp.x = 60;
            pickerDialog.getWindow().setAttributes(wmlp);
        } else {
            pickerDialog.getWindow().setLayout(getWidth(this.getContext())/ 100 * 60, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Returns the default display's width in pixels, read through the window service.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The sender's id tells which picker was used, so the same callback serves both lists.
     */
    @Override
    public void clickOnItem(String item, TextView sender) {
        int i = sender.getId();
        switch (i) {
            case R.id.btnShowPicker_drc:{
                for(String value: valueDRC){
                    if (value.compareToIgnoreCase(item) == 0) {
                        mDrcValue = value;
                        break;
                    }
                }
                // Control 330 sets DRC; the same id in a status reply routes to updateDRC.
                CabinRemote.getApp().getCabinProxy().control(
                        mWidgetInfo,
                        330,
                        mDrcValue,
                        ButtonStatus.NONE.getValue()
                );
                break;
            }

            case R.id.btnShowPicker_bluray:{
                for(String value: valueRegion){
                    // Compares the letter after the space, e.g. "Region C" gives "C", which
                    // matches valueRegion and is sent with control 331.
                    if (item.split(" ")[1].compareToIgnoreCase(value) == 0) {
                        mRegionValue = value;
                        break;
                    }
                }
                CabinRemote.getApp().getCabinProxy().control(
                        mWidgetInfo,
                        331,
                        mRegionValue,
                        ButtonStatus.NONE.getValue()
                );
                break;
            }
            default:
                break;
        }
        // Shows the picked text at once; a later status reply replaces it with the bracketed form
        // built in updateDRC or updateRegion.
        sender.setText(item);

        if (pickerDialog != null){
            pickerDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog window does not outlive the fragment's views.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        // Undoes the proxy registration from onStart and the bus registration from onCreateView.
        if (mWidgetInfo != null){
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the widget, then sends control 332 with "true"; its reply is handled by case
        // 332, which updates both labels.
        if (mWidgetInfo != null){
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
            CabinRemote.getApp().getCabinProxy().control(
                    mWidgetInfo,
                    332,
                    "true",
                    ButtonStatus.NONE.getValue()
            );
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
        // Attaching to a host that does not implement the listener throws a RuntimeException.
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
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnShowPicker_drc:
                showPicker(btnShowPickerDrc, itemDRC, "DRC");
                break;
            case R.id.btnShowPicker_bluray:
                showPicker(btnShowPickerBluray, itemBluray, "Blu-ray Region");
                break;
            case R.id.closeButton:
                if (pickerDialog != null){
                    pickerDialog.dismiss();
                }

            default:
                break;
        }
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent message) {
        // Acts only on replies whose widget type id is "11" and whose instance id equals this
        // widget's.
        if (mWidgetInfo == null) {
            return; // nothing to do if we don't have our widgetInfo object
        }

        // Check to make sure this is for our widget
        if (("11".equals(message.response.getWidgetTypeId())) &&
                (mWidgetInfo.getInstanceIdInt() == message.response.getInstanceIdInt())) {
            switch (message.response.getControlIdInt()) {

                case 330:
                    updateDRC(message.response.getValue());
                    break;
                case 331:
                    updateRegion(message.response.getValue());
                    break;
                // A 332 reply is passed to both parsers; each looks only for its own parameter
                // name, "drc" or "bdregion".
                case 332:
                    updateDRC(message.response.getValue());
                    updateRegion(message.response.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles two reply shapes: with more than one entry under "response", it takes "results" from
     * the entry whose first param is "drc"; with one entry, it takes that entry's first op_param
     * if its first param is "drc". A JSON error is printed and leaves value null, so nothing
     * changes.
     */
    private void updateDRC(String response) {
        String value = null;
        String displayText = null;
        JSONObject resObject;
        JSONArray resArray;

        try {
            resObject = new JSONObject(response);
            if (resObject != null) {
                resArray = resObject.getJSONArray(JSON_RESPONSE_KEY);

                if (resArray.length() > 1) {
                    JSONObject obj;
                    for (int i = 0; i < resArray.length(); i++) {
                        obj = resArray.getJSONObject(i);
                        if ((obj.getJSONArray(JSON_PARAM_KEY).getString(0).compareToIgnoreCase(JSON_PARAM_VALUE_DRC)) == 0) {
                            value = obj.getString(JSON_RESULTS_KEY);
                        }
                    }
                } else {
                    if (resObject.getJSONArray(JSON_RESPONSE_KEY).getJSONObject(0).getJSONArray(JSON_PARAM_KEY).getString(0).equalsIgnoreCase(JSON_PARAM_VALUE_DRC) ){
                        value = resObject.getJSONArray(JSON_RESPONSE_KEY).getJSONObject(0).getJSONArray(JSON_OP_PARAM_KEY).getString(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (value == null || value.equals(JSON_RESULTS_VALUE_NOT_200)) {
            return;
        }

        // Keeps the text after the first dot, e.g. "drc.off" gives "off"; with no dot indexOf is
        // -1 and the whole string is kept.
        mDrcValue = value.substring(value.indexOf('.') + 1);
        displayText = mDrcValue;
        // Maps the value to its picker label, e.g. "off" to "Off"; an unknown value is shown as
        // received.
        for (String item: itemDRC){
            if (item.compareToIgnoreCase(mDrcValue) == 0){
                displayText = item;
                break;
            }
        }
        btnShowPickerDrc.setText("DRC ["+displayText+"]");
    }

    /**
     * Same two reply shapes as updateDRC, keyed on "bdregion"; in the one-entry case all op_param
     * items are used, not just the first.
     */
    private void updateRegion(String response) {
        String value = null;
        String displayText = null;
        JSONObject resObject;
        JSONArray resArray;

        try {
            resObject = new JSONObject(response);
            if (resObject != null) {
                resArray = resObject.getJSONArray(JSON_RESPONSE_KEY);

                if (resArray.length() > 1) {
                    JSONObject obj;
                    for (int i = 0; i < resArray.length(); i++) {
                        obj = resArray.getJSONObject(i);
                        if ((obj.getJSONArray(JSON_PARAM_KEY).getString(0).compareToIgnoreCase(JSON_PARAM_VALUE_REGION)) == 0) {
                            value = obj.getString(JSON_RESULTS_KEY);
                        }
                    }
                } else {
                    if (resObject.getJSONArray(JSON_RESPONSE_KEY).getJSONObject(0).getJSONArray(JSON_PARAM_KEY).getString(0).equalsIgnoreCase(JSON_PARAM_VALUE_REGION) ){
                        // join quotes string items, so ["bdregion","B"] becomes "bdregion"."B"
                        // with quotes; removing quotes gives bdregion.B, and the later substring
                        // gives B.
                        value = resObject.getJSONArray(JSON_RESPONSE_KEY).getJSONObject(0).getJSONArray(JSON_OP_PARAM_KEY).join(".").replace("\"", "");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (value == null || value.equals(JSON_RESULTS_VALUE_NOT_200)) {
            return;
        }

        mRegionValue = value.substring(value.indexOf('.')+1);
        displayText = mRegionValue;
        for (String item: itemBluray){
            // Only the letter is shown, e.g. "B" gives "Blu-ray Region [B]"; an unknown value is
            // shown as received.
            if (item.split(" ")[1].compareToIgnoreCase(mRegionValue) == 0){
                displayText = item.split(" ")[1];
                break;
            }
        }
        btnShowPickerBluray.setText("Blu-ray Region ["+displayText+"]");
    }

    /**
     * Lets code outside the fragment close an open picker.
     */
    public void hidePopup(){
        if (pickerDialog != null){
            pickerDialog.dismiss();
        }
    }
}
