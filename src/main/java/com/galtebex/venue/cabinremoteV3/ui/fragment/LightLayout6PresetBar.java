/*
 * Builds a bar of preset light buttons from the configured generic screens and keeps them in step
 * with the cabin. initGUI walks the "Cabin Controls" node list to the "Lights" screen and its
 * "Preset menu" panel. For each widget whose zone matches the selected zone, it adds an 80dp image
 * view whose view id is its position, and that position indexes three parallel lists of widget
 * infos, on/off flags and views. Taps flip the flag, redraw the idle or selected image and send
 * control 40 to the cabin proxy, while status events from the event bus redraw the matching button
 * without sending. The zone must be set before the view is created, and the host must be a
 * MainActivity that implements LightWidget3's listener interface.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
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
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} subclass.
 * Use the {@link LightLayout6PresetBar#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LightLayout6PresetBar extends Fragment implements View.OnClickListener {

    private static final String TAG = LightLayout6PresetBar.class.getName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * On/off flag per button, indexed by view id; kept the same length as mWidgetInfos and
     * lightViews.
     */
    private List<Boolean> lightStates = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    View rootView;
    int orientation;
    /**
     * Typed to LightWidget3's listener interface, not the one nested in this class; set in
     * onAttach and cleared in onDetach.
     */
    private LightWidget3.OnFragmentInteractionListener mListener;
    private ResourceManager mResourceManager;

    /**
     * widgetInfo object
     */
    WidgetInfo mWidgetInfo;
    /**
     * Widgets shown in the bar, in the order their buttons were created; onStart registers each
     * one with the cabin proxy and onDestroy unregisters it.
     */
    private List<WidgetInfo> mWidgetInfos = null;
    /**
     * The button that updateLightState draws; onClick and onControlMessageReceived both point it,
     * together with mWidgetInfo, at one button before each redraw.
     */
    View imageView;
    MainActivity activity;
    /**
     * Zone filter used by initGUI and compared ignoring case with each widget's zones, so it only
     * affects the bar if it is set before onCreateView.
     */
    private String selectedZone="";
    private List<ImageView> lightViews = new ArrayList<ImageView>();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LightLayout6PresetBar.
     */
    public static LightLayout6PresetBar newInstance(String param1, String param2) {
        LightLayout6PresetBar fragment = new LightLayout6PresetBar();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public LightLayout6PresetBar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The cast needs the host to be a MainActivity; initGUI relies on it for dpToPx when
        // sizing the buttons.
        activity = (MainActivity) getActivity();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mResourceManager = CabinRemote.getResourceManager();
        // The lists are recreated here and again in initGUI, so a recreated view starts with every
        // button off.
        lightStates = new ArrayList<Boolean>();
        mWidgetInfos = new ArrayList<WidgetInfo>();
        orientation = getResources().getConfiguration().orientation;

        rootView = inflater.inflate(R.layout.widget_lightlayout6presetbar, container, false);
        initGUI(rootView);

        // Registered after the buttons exist, because status handling indexes lightViews and
        // lightStates.
        EventBus.register(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The view id is the button's list index, so it selects both the widget info and the flag.
        // The flag is inverted here, and updateLightState then draws and sends the new state.
        // Example: the flag is false, the tap sets it to true, updateLightState computes
        // onoffstate false, activates the button and sends control 40 with "true".
        imageView = view;
        boolean lightonoff = false;
        setmWidgetInfo(mWidgetInfos.get(view.getId()));

        // This amounts to reading the current flag: lightonoff ends up true only when the stored
        // flag is true.
        if (lightStates.get(view.getId())) {
            lightonoff = lightStates.get(view.getId());
        }

        lightStates.set(view.getId(), !lightonoff);
        this.updateLightState(true);
    }


    public void setSelectedZone(String zone) {
        selectedZone = zone;
    }

    public String getSelectedZone() {
        return selectedZone;
    }

    /**
     * Draws imageView to match its stored flag. onoffstate is the inverse of the flag, so a true
     * flag activates the button and a false flag deactivates it, and the flag is then written back
     * unchanged. sendBool chooses whether control 40 is also sent; status events pass false so an
     * incoming state is not echoed back.
     */
    private void updateLightState(boolean sendBool) {
        boolean onoffstate = true;
        if (lightStates.get(imageView.getId())) {
            onoffstate = !lightStates.get(imageView.getId());
        }
        if (onoffstate) {
            this.deactivateLightBtn(sendBool);
            lightStates.set(imageView.getId(), false);
        } else {
            this.activateLightBtn(sendBool);
            lightStates.set(imageView.getId(), true);
        }
    }

    /**
     * Shows the selected image, named by replacing "idle" with "selected" in the widget's image
     * name (for example "lgt_dim_idle" becomes "lgt_dim_selected"). When sendBool is true it also
     * sends control 40 with "true" for mWidgetInfo. imageView and mWidgetInfo must already point
     * at the same button.
     */
    public void activateLightBtn(Boolean sendBool) {

        ((ImageView) this.imageView).setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(this.mWidgetInfo.getImg().replace("idle", "selected"), ImageKind.valueOf("NONE")));
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40, "true", ButtonStatus.NONE.getValue());
        }


    }

    /**
     * Restores the widget's own image name and, when sendBool is true, sends control 40 with
     * "false" for mWidgetInfo.
     */
    public void deactivateLightBtn(Boolean sendBool) {
        ((ImageView) this.imageView).setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(this.mWidgetInfo.getImg(), ImageKind.valueOf("NONE")));
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40, "false", ButtonStatus.NONE.getValue());
        }

    }

    @Override
    public void onDestroy() {
        // The list stays null if the fragment is destroyed before onCreateView ever ran.
        if (mWidgetInfos != null) {
            for (WidgetInfo widgetInfo : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on every start; the list is null until onCreateView runs.
        if (mWidgetInfos != null) {
            for (WidgetInfo widgetInfo : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }
        }
    }

    private void sendAction(Integer controlId, String value) {
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, controlId, value, "");
    }

    /**
     * Rebuilds the three lists and adds one button per matching widget to mainMenuLayout. Nothing
     * is added if the node list is empty, has no "Cabin Controls" key, or has no screen labelled
     * "Lights" with a "Preset menu" panel; labels are matched ignoring case. Each node in that
     * list is cast to GenericScreenBase.
     */
    @SuppressLint("ResourceType")
    private void initGUI(View rootView) {

        GenericScreenList genList = CabinDesk.getInst().getGenericNodesList();



        this.mWidgetInfos = new ArrayList<WidgetInfo>();

        lightStates = new ArrayList<>();
        lightViews = new ArrayList<>();

        if (genList.size() > 0) {

            if (genList.keys().contains("Cabin Controls")) {

                // Counts only widgets that pass the zone filter, so ids run 0, 1, 2 with no gaps
                // and match the list positions.
                int index = 0;
                //select Light screen
                List<NodeKey> curList = genList.get("Cabin Controls").get();

                for (NodeKey node : curList) {

                    GenericScreenType curGenericScreen = ((GenericScreenBase) node).getGenericScreen();

                    if (curGenericScreen.getLabel().compareToIgnoreCase("Lights") == 0) {
                        for (GenericPanelType panel : curGenericScreen.getPanel()) {

                            if (panel.getLabel().compareToIgnoreCase("Preset menu") == 0) {
                                for (WidgetViewType widget : panel.getView()) {

                                    //select zone light
                                    WidgetInfo selectedWidget = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo((widget.getWidgetRef()));

                                    // Widgets with no info or no zones are skipped. The flag is
                                    // added alongside the info so both lists keep the same length.
                                    if (selectedWidget != null && selectedWidget.getZones() != null && selectedWidget.getZones().compareToIgnoreCase(this.selectedZone) == 0) {
                                        this.mWidgetInfos.add(selectedWidget);
                                        lightStates.add(false);

                                        if (selectedWidget != null) {

                                            Bitmap nodeBitmap = CabinRemote.getResourceManager().getImageBitmap(selectedWidget.getImg(), ImageKind.valueOf("NONE"));
                                            ImageView img = new ImageView(getActivity());
                                            img.setImageBitmap(nodeBitmap);
                                            img.setVisibility(View.VISIBLE);
                                            LinearLayout lin = rootView.findViewById(R.id.mainMenuLayout);
                                            lin.addView(img);
                                            // Square 80dp button centred in the layout; the
                                            // padding of 8 is in pixels.
                                            LinearLayout.LayoutParams yoImg = new LinearLayout.LayoutParams(activity.dpToPx(80), activity.dpToPx(80) );
                                            yoImg.gravity= Gravity.CENTER;
                                            img.setLayoutParams(yoImg);
                                            // The id doubles as the index into mWidgetInfos,
                                            // lightStates and lightViews that onClick and status
                                            // handling read; ResourceType lint is suppressed for
                                            // these small ids.
                                            img.setId(index);
                                            img.setPadding(8,8,8,8);

                                            img.setOnClickListener(this);
                                            this.lightViews.add(img);
                                        }
                                        index ++;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards to the host listener and does nothing after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }


    public void setmWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
    }

    /**
     * Handles status for widget type "6". For each shown widget whose instance id matches ignoring
     * case, controls 40 and 41 set the flag from a "true" value (ignoring case) and redraw that
     * button without sending; other control ids are ignored. As a side effect, imageView and
     * mWidgetInfo are left pointing at the last updated button.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {



        String widgetTypeId = statusEvent.response.getWidgetTypeId();

        for (int i = 0; i < this.mWidgetInfos.size(); i++) {

            WidgetInfo currentWidget = this.mWidgetInfos.get(i);

            // widgetTypeId does not change inside the loop, so an event of any other type leaves
            // every button as it is.
            if ("6".equals(widgetTypeId)) {
                if (statusEvent.response.getInstanceId().compareToIgnoreCase(currentWidget.getInstanceId()) == 0) {

                    switch (statusEvent.response.getControlIdInt()) {
                        case 40:
                        case 41:
                            boolean isActive = statusEvent.response.getValue().compareToIgnoreCase("true") == 0;
                            lightStates.set(i, isActive);
                            // updateLightState draws whatever imageView and mWidgetInfo point at,
                            // so both must be pointed at this button first.
                            this.imageView = lightViews.get(i);
                            setmWidgetInfo(mWidgetInfos.get(i));
                            updateLightState(false);
                            break;
                    }

                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement LightWidget3's listener fails with a
        // RuntimeException.
        if (context instanceof LightWidget3.OnFragmentInteractionListener) {
            mListener = (LightWidget3.OnFragmentInteractionListener) context;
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


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
