/*
 * Shows up to three water-system indicator images and switches each between an idle and a selected
 * image as status events arrive. onCreateView collects WidgetInfo entries from any "Water" screen
 * under "System Management", first from the "List_Status_Preview" panel and then from the "Water
 * Heaters" panel, and loads the idle image of the first three entries into indicator_1 to
 * indicator_3. onStart registers the collected widgets with the cabin proxy and onDestroy
 * unregisters them. onControlMessageReceived matches events to widgets by instance id and hands
 * the true/false value to switchIndicatorState, which picks the indicator by the widget's position
 * in mWidgetInfos.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The host Context must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class CrewWidgetWaterSystem extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String SELECTED_COLOR_FILTER = "#5588CC";  //blue
    private ResourceManager mResourceManager;
    /**
     * Image-name suffixes: imageNameCorrection makes every indicator name contain IDLE, and
     * switchIndicatorState swaps IDLE for SELECTED to show the active state.
     */
    private static final String SELECTED="_selected";
    private static final String IDLE = "_idle";

    private String mParam1;
    private String mParam2;
    /**
     * Position k shows entry k of mWidgetInfos, for k from 0 to 2.
     */
    private List<ImageView> mIndicators;    // three
    /**
     * Idle image names for the three indicators; all blank when no widget was found, and null for
     * an indicator whose entry does not exist.
     */
    private String indicator1Img, indicator2Img, indicator3Img;

    /**
     * Preview widgets first, then heater widgets; only the first three entries drive indicators.
     */
    private List<WidgetInfo> mWidgetInfos;

    private OnFragmentInteractionListener mListener;
    /**
     * Set true when an indicator is shown selected and false when it is shown idle, one slot per
     * indicator.
     */
    private boolean[] isActive = {false, false, false};

    /**
     * Stores both strings in the argument bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static CrewWidgetWaterSystem newInstance(String param1, String param2) {
        CrewWidgetWaterSystem fragment = new CrewWidgetWaterSystem();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CrewWidgetWaterSystem() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and both
        // fields stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in a field because switchIndicatorState also draws through it when events arrive.
        mResourceManager = CabinRemote.getApp().getResourceManager();
        View view = inflater.inflate(R.layout.fragment_crew_widget_water_system, container, false);

        LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.crew_widget_water_ll);
        List<WidgetViewType> screenWidget = new ArrayList<>();
        //find the right screen
        GenericScreenList genericList = CabinDesk.getInst().getGenericNodesList();
        mWidgetInfos = new ArrayList<>();

        // First pass: collects every widget of each "List_Status_Preview" panel on any screen
        // labelled "Water", ignoring case, in panel and view order.
        if (genericList.size() > 0 && genericList.keys().contains("System Management")) {
            for(NodeKey nodeKey : genericList.get("System Management").get()) {

                // Each node under "System Management" must be a GenericScreenBase, or this cast
                // throws ClassCastException.
                GenericScreenBase screenBase = (GenericScreenBase)nodeKey;
                GenericScreenType genericScreen = screenBase.getGenericScreen();

                if (genericScreen.getLabel().compareToIgnoreCase("Water") == 0) {
                    for (GenericPanelType genericPanel : genericScreen.getPanel()) {
                        if (genericPanel.getLabel().compareToIgnoreCase("List_Status_Preview") == 0) {
                            for (WidgetViewType widgetViewType : genericPanel.getView()) {
                                mWidgetInfos.add(CabinRemote.getApp().getConfigManager().
                                        getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef()));
                            }
                        }
                    }
                }
            }
        }

        // Taken before the list grows, because the pass after the fallback depends on whether the
        // first pass found anything.
        boolean previewFound = mWidgetInfos.size() > 0;
        // Fallback pass: with no preview widgets, the "Water Heaters" panels supply the entries.
        if (mWidgetInfos.size() <= 0) {
            if (genericList.size() > 0 && genericList.keys().contains("System Management")) {
                for (NodeKey nodeKey : genericList.get("System Management").get()) {

                    GenericScreenBase screenBase = (GenericScreenBase) nodeKey;
                    GenericScreenType genericScreen = screenBase.getGenericScreen();

                    if (genericScreen.getLabel().compareToIgnoreCase("Water") == 0) {
                        for (GenericPanelType genericPanel : genericScreen.getPanel()) {
                            if (genericPanel.getLabel().compareToIgnoreCase("Water Heaters") == 0) {
                                for (WidgetViewType widgetViewType : genericPanel.getView()) {
                                    mWidgetInfos.add(CabinRemote.getApp().getConfigManager().
                                            getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef()));
                                }
                            }
                        }
                    }
                }
            }
        }
        // When the first pass found preview widgets, this pass appends the "Water Heaters"
        // widgets after them; otherwise the fallback pass has already added them. Only entries 0
        // to 2 drive indicators, so append order decides what is shown. For example, 3 preview
        // widgets plus 2 heaters gives 5 entries, and the indicators use the first 3.
        if (previewFound && genericList.size() > 0 && genericList.keys().contains("System Management")) {
            for(NodeKey nodeKey : genericList.get("System Management").get()) {

                GenericScreenBase screenBase = (GenericScreenBase)nodeKey;
                GenericScreenType genericScreen = screenBase.getGenericScreen();

                if (genericScreen.getLabel().compareToIgnoreCase("Water") == 0) {
                    for (GenericPanelType genericPanel : genericScreen.getPanel()) {
                        if (genericPanel.getLabel().compareToIgnoreCase("Water Heaters") == 0) {
                            for (WidgetViewType widgetViewType : genericPanel.getView()) {
                                mWidgetInfos.add(CabinRemote.getApp().getConfigManager().
                                        getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef()));
                            }
                        }
                    }
                }
            }
        }


        // Fixed order indicator_1, indicator_2, indicator_3, matching positions 0, 1 and 2 of
        // mWidgetInfos.
        mIndicators = new ArrayList();
        mIndicators.add((ImageView)view.findViewById(R.id.indicator_1));
        mIndicators.add((ImageView)view.findViewById(R.id.indicator_2));
        mIndicators.add((ImageView)view.findViewById(R.id.indicator_3));

        // Only the indices that exist in the list are read, so fewer than three entries leave the
        // remaining indicators unset.
        if (mWidgetInfos.size() > 0) {
            // Each name is normalised to contain IDLE before it is drawn, so switchIndicatorState
            // can later swap that suffix.
            indicator1Img = imageNameCorrection(mWidgetInfos.get(0).getImg());
            mResourceManager.setImageBitmap(mIndicators.get(0), indicator1Img, ImageKind.NONE);
            if (mWidgetInfos.size() > 1) {
                indicator2Img = imageNameCorrection(mWidgetInfos.get(1).getImg());
                mResourceManager.setImageBitmap(mIndicators.get(1), indicator2Img, ImageKind.NONE);
            }
            if (mWidgetInfos.size() > 2) {
                indicator3Img = imageNameCorrection(mWidgetInfos.get(2).getImg());
                mResourceManager.setImageBitmap(mIndicators.get(2), indicator3Img, ImageKind.NONE);
            }
        } else {
            // Blank names mark the no-widget case; no image is loaded into any indicator then.
            indicator1Img = "";
            indicator2Img = "";
            indicator3Img = "";
        }

        EventBus.register(this);
        return view;
    }

    /**
     * Appends IDLE unless the name already contains it anywhere. For example "heater" becomes
     * "heater_idle", while "heater_idle" is returned unchanged.
     */
    private String imageNameCorrection(String img) {
        if (img.contains(IDLE)) return img;
        img = img + IDLE;
        return img;
    }

    @Override
    public void onDestroy(){
        // Unregisters each collected widget from the cabin proxy, undoing the registrations made
        // in onStart, and then stops event delivery.
        if (mWidgetInfos.size() > 0) {
            for (WidgetInfo info : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(info);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each stop and start cycle calls register again for all widgets.
        if (mWidgetInfos.size() > 0) {
            for (WidgetInfo info : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(info);
            }
        }
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach clears mListener it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // With no widgets there is nothing to match, so the event is ignored.
        if (mWidgetInfos.size() <= 0) {
            return;
        }

        final String widgetType = event.response.getWidgetTypeId();

        for (WidgetInfo info : mWidgetInfos) {
            // Here the instance id is compared as an int, and every matching widget is handled,
            // not only the first.
            if ("36".equals(widgetType) && (info.getInstanceIdInt() == event.response.getInstanceIdInt())) {

                final int controlId = event.response.getControlIdInt();
                boolean state = false;
                // Control ids 1 and 2 both carry the state: a value of "true" in any case gives
                // true, anything else gives false. Other control ids change nothing.
                switch (controlId) {
                    case 1:
                    case 2:
                        state = event.response.getValue().compareToIgnoreCase("true") == 0;
                        switchIndicatorState(info, state);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Finds the indicator by comparing the widget by reference with entries 0, 1 and 2 of
     * mWidgetInfos, in that order; a widget at position 3 or later matches none and changes
     * nothing. When available, the indicator shows its idle name with every IDLE replaced by
     * SELECTED, so "heater_idle" becomes "heater_selected"; otherwise it shows the idle name
     * again. isActive records the new state either way.
     */
    private void switchIndicatorState(WidgetInfo widget, boolean available) {
        if (available) {
            if (widget == mWidgetInfos.get(0)) {
                if (available) {
                    mResourceManager.setImageBitmap(mIndicators.get(0), indicator1Img.replace(IDLE,SELECTED), ImageKind.NONE);
                    isActive[0] = true;
                }
            } else if (widget == mWidgetInfos.get(1)) {
                mResourceManager.setImageBitmap(mIndicators.get(1), indicator2Img.replace(IDLE,SELECTED), ImageKind.NONE);
                isActive[1] = true;
            } else if (widget == mWidgetInfos.get(2)) {
                mResourceManager.setImageBitmap(mIndicators.get(2), indicator3Img.replace(IDLE,SELECTED), ImageKind.NONE);
                isActive[2] = true;
            }

        } else {
            if (widget == mWidgetInfos.get(0)) {
                mResourceManager.setImageBitmap(mIndicators.get(0), indicator1Img, ImageKind.NONE);
                isActive[0] = false;
            } else if (widget == mWidgetInfos.get(1)) {
                mResourceManager.setImageBitmap(mIndicators.get(1), indicator2Img, ImageKind.NONE);
                isActive[1] = false;
            } else if (widget == mWidgetInfos.get(2)) {
                mResourceManager.setImageBitmap(mIndicators.get(2), indicator3Img, ImageKind.NONE);
                isActive[2] = false;
            }

        }
    }

    /**
     * Callback the host Context must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
