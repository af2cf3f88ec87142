/*
 * Shows the image of the briefing that is currently active. onStart registers each widget found
 * under the briefing panel path with the cabin proxy and keeps the first widget's info; onDestroy
 * unregisters them and leaves the event bus. Status events for widget type "50" arrive through the
 * bus. Control 1 carries a JSON list of titles, which is turned into briefing items, and control 2
 * names the active briefing id, whose item image is then loaded into the card. Control 2 can show
 * an image only after control 1 has filled the item list, since that list starts empty.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremoteV3.Data.BriefingItem0;
import com.galtebex.venue.cabinremoteV3.Data.BriefingTitleData;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewCardListElement;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CrewBriefCard extends Fragment {

    private List<WidgetViewType> languages;
    private WidgetInfo selectedWidgetInfo;
    /**
     * Titles parsed from the last non-empty control 1 value; each new list replaces the previous
     * one.
     */
    private List<BriefingTitleData> briefingTitles = new ArrayList<BriefingTitleData>();
    /**
     * Items built from briefingTitles, each holding a briefing id and an image name;
     * controlActiveTitle searches this list.
     */
    private List<BriefingItem0> briefingItems = new ArrayList<BriefingItem0>();
    private CrewCardListElement mData;
    int selectedPostion = 0;
    View v;
    LinearLayout layout_brief;
    ImageView image_brief;
    int briefSelectedValue;

    private OnFragmentInteractionListener mListener;

    public CrewBriefCard() {
    }

    /**
     * The lint check for a fragment constructor with arguments is silenced here; a fragment the
     * system recreates goes through the empty constructor, so selectedPostion is then 0.
     */
    @SuppressLint("ValidFragment")
    public CrewBriefCard(int selectedposition) {
        selectedPostion = selectedposition;

    }

    public static CrewBriefCard newInstance(String param1, String param2) {
        return new CrewBriefCard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment from creation
        // until destruction.
        EventBus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looks up the widget views of the panel named by these three strings; onDestroy repeats
        // the same lookup so that both methods walk the same list.
        languages = Utils.getViewsFromPanel("Briefing From Galley", "Briefings", "System Management");
        if (languages.size() > 0) {
            for (WidgetViewType language : languages) {
                WidgetInfo selectedWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(language.getWidgetRef());
                CabinRemote.getApp().getCabinProxy().register(selectedWidgetInfo);
                // The local variable above shadows the field, and only this assignment writes the
                // field; each pass sets it to the first view's info, which buildBriefing and
                // controlActiveTitle later read.
                this.selectedWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(languages.get(0).getWidgetRef());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The list is fetched again rather than reused, so unregistering covers whatever the panel
        // lookup returns at destroy time.
        languages = Utils.getViewsFromPanel("Briefing From Galley", "Briefings", "System Management");
        if (languages.size() > 0) {
            for (WidgetViewType language : languages) {
                WidgetInfo selectedWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(language.getWidgetRef());
                CabinRemote.getApp().getCabinProxy().unregister(selectedWidgetInfo);
            }
        }
        // Leaving the bus before super.onDestroy keeps further status events from reaching the
        // fragment while it is torn down.
        EventBus.unregister(this);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.widget_crew_brief_card, container, false);
        initGUI(v);
        return v;
    }

    private void initGUI(View v) {
        layout_brief = (LinearLayout) v.findViewById(R.id.layout_brief);
        image_brief = (ImageView) v.findViewById(R.id.image_brief);
        // Starts blank; an image appears only when a control 2 event matches a built briefing
        // item.
        image_brief.setImageDrawable(null);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only widget type "50" events are handled, and control ids other than 1 and 2 fall
        // through the switch without effect.
        if ("50".equals(event.response.getWidgetTypeId())) {

            switch (event.response.getControlIdInt()) {
                case 1:
                    controlTitleList(event);
                    break;
                case 2:
                    controlActiveTitle(event);
                    break;
            }
        }
    }

    protected void controlTitleList(ReceivedStatusEvent event) {
        // Null or empty values are skipped, so the items built from the last list stay in place.
        if (event.response.getValue() != null && !event.response.getValue().equalsIgnoreCase("")) {
            getBriefingsTitles(event.response.getValue());
        }
    }

    private void getBriefingsTitles(String value) {

        // Gson's TypeToken keeps the generic List type at run time, so the JSON array is parsed
        // into BriefingTitleData objects.
        briefingTitles = JsonTool.newGson().fromJson(value, new TypeToken<List<BriefingTitleData>>() {
        }.getType());
        buildBriefing();

    }

    private void buildBriefing() {
        String title;
        String id;

        // Image names come from the data map of control 391 of the first widget, and each title is
        // looked up in that map.
        DataMapInfo itemImg = Utils.getDataMapForControlId(391, selectedWidgetInfo);
        // An empty parsed list leaves briefingItems untouched, so earlier items survive.
        if (briefingTitles.size() > 0) {
            briefingItems = new ArrayList<BriefingItem0>();
            for (int i = 0; i < briefingTitles.size(); i++) {

                id = briefingTitles.get(i).id;
                title = briefingTitles.get(i).name;
                // The title fills both the second and the third argument, and the last argument is
                // the index plus 100; for example, the third title gets 102.
                BriefingItem0 briefingItem = new BriefingItem0(itemImg.getItemImg(title), title, title, id, i + 100);
                briefingItems.add(briefingItem);
            }
        }
    }


    protected void controlActiveTitle(ReceivedStatusEvent event) {
        if (event.response.getValue() != null) {
            // An empty value clears the image only when the event's instance id matches the first
            // widget's. An empty value from another instance goes to the loop instead, where it
            // matches an item whose id is empty.
            if (event.response.getValue().equalsIgnoreCase("") && event.response.getInstanceId().equalsIgnoreCase(selectedWidgetInfo.getInstanceId())) {
                image_brief.setImageDrawable(null);
            } else {
                // Ids are compared without regard to case and the first match wins; if nothing
                // matches, the current image stays.
                for (BriefingItem0 item : briefingItems) {
                    if (item.getBriefingId().equalsIgnoreCase(event.response.getValue())) {
                        String img = item.getImg();
                        CabinRemote.getApp();
                        // The resource manager loads the image named by the item into image_brief,
                        // using ImageKind.NONE.
                        CabinRemote.getResourceManager().setImageBitmap(image_brief, img, ImageKind.NONE);
                        break;
                    }
                }
            }
        }
    }

}
