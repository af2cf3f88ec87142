/*
 * Shows a grid of briefing buttons, lets the crew pick the briefing language and start or stop a
 * briefing, and mirrors the briefing state reported over the bus. Title and image-map events parse
 * JSON, rebuild briefingItems and redraw the grid through buildBriefing and setBriefings, while
 * controlActiveTitle and controlHidden track the running briefing and hidden languages. Taps go
 * through onClick, which tints the chosen button, records its view id in lastSelectedBriefingBtn
 * and sends control 2 or 4. Incoming updates replay the same path with isClickSimulated set, so
 * nothing is sent back.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Briefing;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremoteV3.Data.BriefingImageData;
import com.galtebex.venue.cabinremoteV3.Data.BriefingItem0;
import com.galtebex.venue.cabinremoteV3.Data.BriefingTitleData;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.BlurayPickerAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class widgetBriefingLayout0 extends widgetBriefingBase implements View.OnClickListener , BlurayPickerAdapter.RecyclerViewItemClickListener {

    /**
     * One entry per grid button, rebuilt from briefingTitles by buildBriefing; each item's id is
     * also its button's view id.
     */
    private List<BriefingItem0> briefingItems = new ArrayList<BriefingItem0>();

    private List<BriefingTitleData> briefingTitles = new ArrayList<BriefingTitleData>();
    private List<BriefingImageData> briefingImages = new ArrayList<BriefingImageData>();

    private GridLayout briefingsGridLayout;

    /**
     * View id of the tinted briefing button, or 0 for none. Zero works as the sentinel because
     * buttons are numbered from 100 up.
     */
    private int lastSelectedBriefingBtn = 0;

    private View view;
    private TextView languageBtn, title;
    private OnFragmentInteractionListener mListener;
    private List<DataMapType.ItemList.Item> langMap;
    private List<WidgetViewType> languageWidgets;
    private ImageButton closeButton;

    private ImageView stopBtn;
    /**
     * True only during performClick calls made for bus events or the stop button, so onClick
     * updates the tint without sending control 2.
     */
    private boolean isClickSimulated = false;
    private boolean simulateBriefings = false;

    /**
     * Drives setInteractionStates: while true the grid and language button are locked and only
     * stop is usable.
     */
    private boolean briefingIsSelected = false;
    /**
     * Set when the user taps a briefing and cleared by stop or an empty active title. While it is
     * set, active-title events don't replay a click, and onClick keeps the previous button's tint.
     */
    private boolean briefingSentFromApp = false;

    private Dialog pickerDialog;
    private RecyclerView picRecyclerView;
    private BlurayPickerAdapter adapter;
    private List<WidgetViewType> hiddenWidgets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final MainActivity activity = (MainActivity) getActivity();

        view = inflater.inflate(R.layout.fragment_briefing_widget_layout0, container, false);

        //stop briefing button
        stopBtn = (ImageView)  view.findViewById(R.id.briefing_stop_btn);
        stopBtn.setOnClickListener(this);

        briefingsGridLayout = (GridLayout) view.findViewById(R.id.briefing_grid_layout);

        languageBtn = (TextView)  view.findViewById(R.id.languageSelectionBrief);
        // mWidgetInfo must already be set here; its label is the language currently shown on the
        // button.
        languageBtn.setText(mWidgetInfo.getLabel());
        languageBtn.setOnClickListener(this);

        // One dialog per created view, reused by every showPicker call and dismissed in
        // onDestroyView.
        pickerDialog = new Dialog(getContext());
        pickerDialog.setContentView(R.layout.dialog_layout);

        picRecyclerView = (RecyclerView) pickerDialog.findViewById(R.id.lv);

        title = (TextView) pickerDialog.findViewById(android.support.coreui.R.id.title);

        closeButton = (ImageButton)pickerDialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        // Recreated with each view, so languages hidden by earlier 901 events are no longer
        // excluded after the view is rebuilt.
        hiddenWidgets = new ArrayList<WidgetViewType>();

        //load sample briefings when simulation is on
        if(simulateBriefings) {
            fakeBriefings2();
        }

        return view;
    }

    /**
     * Two exclusive states, with disabled controls dimmed to 30% alpha: with a briefing running
     * only stop works, otherwise stop is off and the language and briefing buttons work. Call it
     * after every change to briefingIsSelected.
     */
    public void setInteractionStates(){
        if (briefingIsSelected == false){

            stopBtn.setEnabled(false);
            stopBtn.setAlpha(0.3f);
            languageBtn.setEnabled(true);
            languageBtn.setAlpha(1f);

            if(briefingsGridLayout.getChildCount()>0) {
                for (int i = 0; i < briefingsGridLayout.getChildCount(); i++) {
                    this.briefingsGridLayout.getChildAt(i).setEnabled(true);
                    this.briefingsGridLayout.getChildAt(i).setAlpha(1f);
                }
            }
        }else{
            languageBtn.setEnabled(false);
            languageBtn.setAlpha(0.3f);

            if(briefingsGridLayout.getChildCount()>0) {
                for (int i = 0; i < briefingsGridLayout.getChildCount(); i++) {
                    this.briefingsGridLayout.getChildAt(i).setEnabled(false);
                    this.briefingsGridLayout.getChildAt(i).setAlpha(0.3f);
                }
            }

            stopBtn.setEnabled(true);
            stopBtn.setAlpha(1f);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // Registers every language widget of the panel, not only the selected one, so hidden flags
        // (control 901) arrive for all languages and controlHidden can match them.
        languageWidgets = Utils.getViewsFromPanel("Briefing From Galley", "Briefings","System Management");

        if(languageWidgets.size() > 0) {
            for (int i = 0; i < languageWidgets.size(); i++) {
                WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(languageWidgets.get(i).getWidgetRef());
                CabinRemote.getApp().getCabinProxy().register(info);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy () {

        // Re-reads the panel instead of reusing languageWidgets, which getLanguages may have
        // shortened, so every widget registered in onStart is unregistered.
        languageWidgets = Utils.getViewsFromPanel("Briefing From Galley", "Briefings","System Management");

        if(languageWidgets.size() > 0) {
            for (int i = 0; i < languageWidgets.size(); i++) {
                WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(languageWidgets.get(i).getWidgetRef());
                CabinRemote.getApp().getCabinProxy().unregister(info);
            }
        }

        super.onDestroy();
    }

    /**
     * Refills the shared dialog with a fresh adapter each time, so the list always reflects the
     * languages passed in, then sizes and centres it before showing.
     */
    private void showPicker(TextView view, String[] publLanguage, String title){

        LinearLayoutManager lm = new LinearLayoutManager(getContext());

        picRecyclerView.setLayoutManager(lm);
        picRecyclerView.setLayoutManager(lm);
        // The fragment is the adapter's item-click listener, so picking a row ends in clickOnItem
        // with the chosen label and this button.
        adapter = new BlurayPickerAdapter(this, publLanguage, pickerDialog, view);
        picRecyclerView.setAdapter(adapter);

        picRecyclerView.smoothScrollToPosition(0);

        this.title.setText(title);

        // Outside touches are ignored; closeButton and clickOnItem dismiss the dialog.
        pickerDialog.setCanceledOnTouchOutside(false);

        customPicker();

        pickerDialog.getWindow().setGravity(Gravity.CENTER);

        pickerDialog.show();
    }

    private void customPicker(){

        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
            // Integer division happens before the multiply: a 1080 px wide screen gives 1080/100 =
            // 10, times 80, so 800 px. In landscape, 1920 px gives 19 * 60 = 1140 px.
            pickerDialog.getWindow().setLayout((getWidth(getContext()) / 100) * 80, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = pickerDialog.getWindow().getAttributes();
            wmlp.x=60;
            pickerDialog.getWindow().setAttributes(wmlp);
        }else {
            pickerDialog.getWindow().setLayout((getWidth(getContext()) / 100) * 60, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Width in pixels of the default display, read from WindowManager through DisplayMetrics.
     */
    public static int getWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Swaps the active language widget: unregister the old one, pick the panel widget whose label
     * matches case-insensitively (the last match wins), and register the result. If no label
     * matches, the same widget is registered again.
     */
    public void changeLanguage(String label){

        if(mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        // Uses whatever languageWidgets holds at that moment, which after getLanguages excludes
        // hidden languages.
        for(WidgetViewType view: languageWidgets){

            WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());
            if(info.getLabel().equalsIgnoreCase(label)){
                setWidgetInfo(info);
            }
        }

        if(mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    @Override
    public void clickOnItem(String id, TextView textView) {
        changeLanguage(id);
        // Text is set after changeLanguage, so the button shows the picked label even when no
        // widget matched it.
        textView.setText(id);

        if(pickerDialog != null) {
            pickerDialog.dismiss();
        }
    }

    /**
     * Appends one 90dp square with 10dp margins per item and never clears the grid, so callers
     * must empty it first, as reloadBriefings does.
     */
    private void setBriefings() {

        MainActivity activity = (MainActivity) getActivity();

        for (BriefingItem0 briefingItem : briefingItems) {

            LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(activity.dpToPx(90), activity.dpToPx(90));
            paramsLL.setMargins(activity.dpToPx(10), activity.dpToPx(10), activity.dpToPx(10),  activity.dpToPx(10));
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(paramsLL);
            // The 100 + i id lets onClick map a tap back to its item and lets later code find this
            // button with findViewById.
            linearLayout.setId(briefingItem.getId());
            linearLayout.setOnClickListener(this);
            linearLayout.setBackgroundResource(R.drawable.button_idle_shadow);
            linearLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            if(briefingItem.getTitle().equalsIgnoreCase("") && briefingItem.getTitle().equalsIgnoreCase(" ")) {
                TextView titleText = new TextView(getContext());
                titleText.setText(briefingItem.getTitle());
                titleText.setTextSize(18f);
                titleText.setTextColor(getResources().getColor(R.color.White));
                linearLayout.addView(titleText);
            }else{

                ImageView briefingIcon = new ImageView(getContext());
                // The icon is looked up by the item's image name from the data map; onClick later
                // tints this first child.
                mResourceManager.setImageBitmap(briefingIcon, briefingItem.getImg(), ImageKind.NONE);
                briefingIcon.setLayoutParams(paramsL);
                linearLayout.addView(briefingIcon);
            }

            briefingsGridLayout.addView(linearLayout);
        }
    }

    /**
     * Old tints vanish with the removed views, so the selection marker is reset to match.
     */
    private void reloadBriefings(){
        briefingsGridLayout.removeAllViews();
        lastSelectedBriefingBtn = 0;

        setBriefings();
    }

    /**
     * Returns the labels of the panel's language widgets in panel order, minus any whose label
     * matches an entry in hiddenWidgets. It also overwrites languageWidgets with this filtered
     * list.
     */
    public String[] getLanguages(){

        languageWidgets = Utils.getViewsFromPanel("Briefing From Galley", "Briefings","System Management");

        //leave hidden languages out
        if(hiddenWidgets != null) {
            if (hiddenWidgets.size() > 0) {
                for (WidgetViewType hiddenWidgetsRef : hiddenWidgets) {
                    WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(hiddenWidgetsRef.getWidgetRef());

                    for (int i = 0; i < languageWidgets.size(); i++) {
                        if (info.getLabel().equalsIgnoreCase(CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(languageWidgets.get(i).getWidgetRef()).getLabel())) {
                            languageWidgets.remove(i);
                        }
                    }
                }
            }
        }

        String[] languages = new String[languageWidgets.size()];

        for(int i = 0; i < languageWidgets.size(); i++){
            languages[i] = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(languageWidgets.get(i).getWidgetRef()).getLabel();
        }

        return languages;
    }

    @Override
    public void onClick(final View v) {

        // Stop: send control 4, untoggle the tinted button through a simulated click, then unlock
        // the grid.
        if(v.getId() == R.id.briefing_stop_btn){
            // Cleared before the simulated click so the condition in the tint branch allows the
            // old button's tint to be removed.
            this.briefingSentFromApp = false;

            //quit the current briefing
            CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 4, "true", ButtonStatus.NONE.getValue());

            if (lastSelectedBriefingBtn != 0) {
                isClickSimulated = true;
                // Clicking the recorded button again makes idsEqual true, which clears its tint
                // and sets lastSelectedBriefingBtn to 0 without sending anything.
                view.findViewById(lastSelectedBriefingBtn).performClick();
                isClickSimulated = false;
            }

            this.briefingIsSelected = false;
            setInteractionStates();

        }else if(v.getId() == R.id.languageSelectionBrief){

            String[] publLangs = getLanguages();

            showPicker((TextView)v, publLangs, "Languages");

        }else if(v.getId() == R.id.closeButton){

            if(pickerDialog != null) {
                pickerDialog.dismiss();
            }
        }else{

            ((ImageView)((LinearLayout)view.findViewById(v.getId())).getChildAt(0)).setColorFilter(getResources().getColor(R.color.normalDarkBlue), PorterDuff.Mode.SRC_IN);

            // The tapped button is tinted first; if it was already the recorded one, the next step
            // clears that same tint, giving a toggle.
            Boolean idsEqual = lastSelectedBriefingBtn == v.getId();

            // With lastSelectedBriefingBtn 0 and a different id, the condition is false and
            // nothing is cleared. This relies on the recorded id still naming a button in the
            // current grid.
            if ((lastSelectedBriefingBtn != 0 || idsEqual) && briefingSentFromApp == false) {
                ((ImageView)((LinearLayout)view.findViewById(lastSelectedBriefingBtn)).getChildAt(0)).clearColorFilter();
            }

            // Example: last is 101 and the tap is on 102, so 101 is untinted and last becomes 102;
            // a tap on 102 again untints it and sets last to 0.
            lastSelectedBriefingBtn = !idsEqual ? v.getId() : 0;

            if (!isClickSimulated) {

                briefingSentFromApp = true;

                // Stays empty if no item carries v's id, and the empty string is then sent as the
                // briefing id.
                String id = "";
                for (BriefingItem0 briefingItem : briefingItems) {
                    if (briefingItem.getId() == v.getId()) {
                        id = briefingItem.getBriefingId();
                    }
                }

                briefingIsSelected = true;
                setInteractionStates();

                // Control 2 starts the chosen briefing on the cabin side; the interaction state is
                // locked first.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 2, id, ButtonStatus.NONE.getValue());
            }
        }
    }

    @Override
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // No instance check here, unlike the base class. Title, active-title and image-map
        // handlers compare the instance themselves, while controlHidden matches the event against
        // every language widget's instance.
        if ("50".equals(event.response.getWidgetTypeId())) {
            switch (event.response.getControlIdInt()) {
                case 1:
                    controlTitleList(event);
                    break;
                case 2:
                    controlActiveTitle(event);
                    break;
                case 3:
                    controlIsBriefingActive(event);
                    break;
                case 4:
                    controlStopBriefing(event);
                    break;
                case 391:
                    controlCTLidBriefingImageMap(event);
                    break;
                case 901:
                    controlHidden(event);
                    break;
                case 238:
                    controlDisabled(event);
                    break;
            }
        }
    }

    @Override
    protected void controlHidden(ReceivedStatusEvent event) {
        // Value "true" hides the language whose widget instance matches the event; any other value
        // removes every hidden entry with that widget's label. getLanguages reads the result on
        // the next picker opening.
        languageWidgets = Utils.getViewsFromPanel("Briefing From Galley", "Briefings","System Management");

        for(WidgetViewType view: languageWidgets){

            WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(view.getWidgetRef());

            if (info.getInstanceId().equalsIgnoreCase(event.response.getInstanceId())) {
                if (event.response.getValue().equalsIgnoreCase("true")) {
                    //mark this language as hidden
                    hiddenWidgets.add(view);
                } else {
                    //add it to the languages list
                    for (int i = 0; i < hiddenWidgets.size(); i++) {
                        if (CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(hiddenWidgets.get(i).getWidgetRef()).getLabel().equalsIgnoreCase(info.getLabel())) {
                            // Decrementing after removal re-checks the element that moved into
                            // slot i. Hidden [A, B, A] with A shown again removes index 0,
                            // rechecks B at 0, then removes the A at 1.
                            hiddenWidgets.remove(i--);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void controlTitleList(ReceivedStatusEvent event) {

        // Value is a JSON array of objects with id and name; an empty value leaves the current
        // grid as it is.
        if(event.response.getInstanceId().equalsIgnoreCase(mWidgetInfo.getInstanceId())) {

            if(!event.response.getValue().equalsIgnoreCase("")) {
                getBriefingsTitles(event.response.getValue());
            }
        }
    }

    @Override
    protected void controlActiveTitle(ReceivedStatusEvent event) {


        if(event.response.getInstanceId().equalsIgnoreCase(mWidgetInfo.getInstanceId())) {

            if(event.response.getValue() != null) {
                    // An empty active title means no briefing is running: unlock the controls and
                    // untoggle the tinted button through a simulated click.
                    if (event.response.getValue().compareToIgnoreCase("") == 0) {
                        briefingSentFromApp = false;
                        briefingIsSelected = false;
                        setInteractionStates();

                        if (lastSelectedBriefingBtn != 0) {
                            isClickSimulated = true;
                            view.findViewById(lastSelectedBriefingBtn).performClick();
                            isClickSimulated = false;
                        }

                    } else {
                        //simulate click
                        if (briefingItems.size() > 0) {
                            for (BriefingItem0 b : briefingItems) {
                                // Replays the tap only when the app didn't start this briefing
                                // itself and the button isn't already recorded, so an echo of the
                                // user's own tap doesn't toggle the tint off.
                                if (b.getBriefingId().compareToIgnoreCase(event.response.getValue()) == 0 && briefingSentFromApp == false && lastSelectedBriefingBtn != b.getId()) {
                                    isClickSimulated = true;
                                    view.findViewById(b.getId()).performClick();
                                    isClickSimulated = false;
                                    briefingIsSelected = true;
                                    setInteractionStates();
                                }
                            }
                        }
                    }
                }
            }
    }

    @Override
    protected void controlCTLidBriefingImageMap(ReceivedStatusEvent event) {

        if(event.response.getInstanceId().equalsIgnoreCase(mWidgetInfo.getInstanceId())) {

            // Empty values are skipped; otherwise the image list is replaced and the grid rebuilt.
            if(!event.response.getValue().equalsIgnoreCase("")) {
                getBriefingsImages(event.response.getValue());
            }
        }
    }

    private void getBriefingsTitles(String jsonFile){

        // Replaces the whole title list, and each parse rebuilds the grid, so titles and images
        // can arrive in either order.
        this.briefingTitles = JsonTool.newGson().fromJson(jsonFile, new TypeToken<List<BriefingTitleData>>(){}.getType());

        buildBriefing();
    }

    private void getBriefingsImages(String jsonFile){

        this.briefingImages = JsonTool.newGson().fromJson(jsonFile, new TypeToken<List<BriefingImageData>>(){}.getType());

        buildBriefing();
    }

    private void buildBriefing(){

        // Icons come from the data map of control 391, looked up by each title's name.
        DataMapInfo dataMapInfoRoute = Utils.getDataMapForControlId(391, mWidgetInfo);

        // An empty title list keeps the existing items and grid.
        if(briefingTitles.size() > 0) {
            briefingItems = new ArrayList<BriefingItem0>();

            for (int i = 0; i < briefingTitles.size(); i++) {

                String briefingId = briefingTitles.get(i).id;
                String briefingName = briefingTitles.get(i).name;

                // View ids run 100 + i in title order: three titles give buttons 100, 101 and 102.
                BriefingItem0 briefingItem = new BriefingItem0(dataMapInfoRoute.getItemImg(briefingName), briefingName, briefingName, briefingId, 100 + i);

                briefingItems.add(briefingItem);
            }

            briefingsGridLayout.removeAllViews();
            //set briefings buttons
            reloadBriefings();
        }
    }

    /**
     * Feeds one sample title and one sample image entry through the same parsers the bus handlers
     * use, each triggering a rebuild.
     */
    private void fakeBriefings(){

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "Take Off");
            jsonObject.put("name", "");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject);

        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();

        try {
            jsonObject2.put("name", "Take Off");
            jsonObject2.put("img", "briefing_takeoff");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray2.put(jsonObject2);

        //get briefings
        System.out.println(jsonArray.toString());
        System.out.println(jsonArray2.toString());

        getBriefingsTitles(jsonArray.toString());
        getBriefingsImages(jsonArray2.toString());
    }

    /**
     * Builds five sample titles with ids "0" to "4" and parses them as a title list. onCreateView
     * calls it only when simulateBriefings is set.
     */
    private void fakeBriefings2(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "0");
            jsonObject.put("name", "Take off");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject);

        JSONObject jsonObject2 = new JSONObject();

        try {
            jsonObject2.put("id", "1");
            jsonObject2.put("name", "Prelanding");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject2);

        JSONObject jsonObject3 = new JSONObject();

        try {
            jsonObject3.put("id", "2");
            jsonObject3.put("name", "Turbulence");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject3);


        JSONObject jsonObject4 = new JSONObject();

        try {
            jsonObject4.put("id", "3");
            jsonObject4.put("name", "Ditching");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject4);


        JSONObject jsonObject5 = new JSONObject();

        try {
            jsonObject5.put("id", "4");
            jsonObject5.put("name", "Seat Belt");
        } catch (JSONException e) {
            System.out.println("JSON error");
        }

        jsonArray.put(jsonObject5);

        System.out.println(jsonArray.toString());

        getBriefingsTitles(jsonArray.toString());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
