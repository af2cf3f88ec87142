/*
 * Shows one light on/off button, plus an optional dim button, for a single configured widget and
 * mirrors its state with the cabin. The caller sets the widget info and layout reference before
 * the view is created: the widget's image draws the light button, layout "16" keeps the dim button
 * visible, and layouts "6", "16" and "43" hide the colour box. Taps toggle isActive or
 * isDimActive, swap between idle and selected images and send control 40 or 252. Status events
 * from the event bus update the same flags and images without sending. A container sized from the
 * screen width is inserted after the blank view to reserve room for a colour picker.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.squareup.otto.Subscribe;

/**
 * {@link Fragment} subclass.
 * Use the {@link LightWidget3#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LightWidget3 extends Fragment implements View.OnClickListener {

    private static final String TAG = LightWidget3.class.getName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String parent="";

    private String mParam1;
    private String mParam2;
    View rootView;
    ImageView lightButton;
    ImageView dimButton;
    LinearLayout plusButtonLayout;
    int orientation;
    TextView colorBox;
    LinearLayout.LayoutParams yoSwitch;
    LinearLayout.LayoutParams yoLight;
    FrameLayout fmswitch;
    FrameLayout fmlight;
    FrameLayout fmsb;
    LinearLayout llswitch;
    LinearLayout llight;
    LinearLayout llsb;
    LinearLayout llfull;
    LinearLayout.LayoutParams llfullyo;
    LinearLayout.LayoutParams llyo;
    /**
     * Parent and position of the blank view, recorded when the colour picker container is
     * inserted.
     */
    ViewGroup parentsb;
    int previousIndexsb;
    FrameLayout colorPicker;
    ColorPickerFragment fragColorPicker;
    FragmentTransaction childFragTransSeek ;
    boolean lightOn=false;
    /**
     * Layout reference read in onCreateView and initGUI; it must be set before the view is created
     * and is compared ignoring case.
     */
    private String layoutRef = "";
    private OnFragmentInteractionListener mListener;
    private ResourceManager mResourceManager;
    /**
     * Base name of the dim button image. It is never reassigned here, so the idle and selected
     * names come from string replacement on it.
     */
    private String imageDimName = "lgt_dim_idle";
    /**
     * widgetInfo object
     */
    WidgetInfo mWidgetInfo;
    /**
     * Local copies of the light and dim states; onClick toggles from them and status events
     * overwrite them.
     */
    private boolean isActive = false;
    private boolean isDimActive = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LightWidget3.
     */
    public static LightWidget3 newInstance(String param1, String param2) {
        LightWidget3 fragment = new LightWidget3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LightWidget3() {
        // Required empty public constructor
    }

    public void setLayoutRef(String layoutRef) {
        this.layoutRef = layoutRef;
    }

    public String getLayoutRef() {
        return this.layoutRef;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResourceManager = CabinRemote.getResourceManager();
        orientation = getResources().getConfiguration().orientation;

        rootView = inflater.inflate(R.layout.widget_light3, container, false);

        lightButton = (ImageView) rootView.findViewById(R.id.imageLight);
        lightButton.setOnClickListener(this);

        // Without widget info, the light button keeps its layout image.
        if (mWidgetInfo != null) {
            this.mResourceManager.setImageBitmap(lightButton, this.mWidgetInfo.getImg(), ImageKind.valueOf("NONE"));
        }

        dimButton = rootView.findViewById(R.id.imageDimLight);
        dimButton.setOnClickListener(this);
        this.mResourceManager.setImageBitmap(dimButton, this.imageDimName, ImageKind.valueOf("NONE"));
        // The dim button is hidden for every layout other than "16".
        if (this.layoutRef.compareToIgnoreCase("16") != 0) {
            dimButton.setVisibility(View.GONE);
        }

        initGUI(rootView);
        this.showColouPickerSpace(rootView);
        EventBus.register(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The two id checks are independent. The light toggle sends control 40 and the dim toggle
        // sends control 252, each choosing activate or deactivate from the stored flag.
        if (view.getId() == R.id.imageLight) {
            if (this.isActive == true) {
                this.deactivateLightBtn(true);
            } else {
                this.activateLightBtn(true);
            }
        }

        if (view.getId() == R.id.imageDimLight) {
            if (this.isDimActive) {
                this.deactivateDimBtn(true);
            } else {
                this.activateDimBtn(true);
            }
        }
    }

    /**
     * Shows the selected variant of the widget's image, named by replacing "idle" with "selected",
     * and records the light as on. When sendBool is true it also sends control 40 with "true". The
     * flag and control are set even without widget info; only the image is skipped.
     */
    public void activateLightBtn(Boolean sendBool) {
        if (this.mWidgetInfo != null) {
            this.mResourceManager.setImageBitmap(lightButton, this.mWidgetInfo.getImg().replace("idle", "selected"), ImageKind.valueOf("NONE"));
        }

        this.isActive = true;
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40, "true", ButtonStatus.NONE.getValue());
        }


    }

    /**
     * Mirror of activateLightBtn: restores the widget's own image, clears the flag and, when
     * sendBool is true, sends control 40 with "false".
     */
    public void deactivateLightBtn(Boolean sendBool) {
        if (this.mWidgetInfo != null) {
            this.mResourceManager.setImageBitmap(lightButton, this.mWidgetInfo.getImg(), ImageKind.valueOf("NONE"));
        }

        this.isActive = false;
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 40, "false", ButtonStatus.NONE.getValue());
        }
    }

    /**
     * Draws "lgt_dim_selected" (from "lgt_dim_idle" with "idle" replaced) and sets the dim flag.
     * When sendBool is true it also sends control 252 with "true".
     */
    public void activateDimBtn(Boolean sendBool) {
        this.mResourceManager.setImageBitmap(dimButton, this.imageDimName.replace("idle", "selected"), ImageKind.valueOf("NONE"));
        this.isDimActive = true;
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 252, "true", ButtonStatus.NONE.getValue());
        }

    }

    /**
     * Replacing "selected" with "idle" leaves "lgt_dim_idle" unchanged, so this draws the idle dim
     * image. When sendBool is true it sends control 252 with "false".
     */
    public void deactivateDimBtn(Boolean sendBool) {
        this.mResourceManager.setImageBitmap(dimButton, this.imageDimName.replace("selected", "idle"), ImageKind.valueOf("NONE"));
        this.isDimActive = false;
        if (sendBool) {
            CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 252, "false", ButtonStatus.NONE.getValue());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the single widget registered in onStart, and drops the bus registration made
        // in onCreateView.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration only happens if the widget info was set before the fragment starts.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    private void sendAction(Integer controlId, String value) {
        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, controlId, value, "");
    }

    @SuppressLint("ResourceType")
    private void initGUI(View rootView) {

        this.colorBox = rootView.findViewById((R.id.colorBox11));

        if (layoutRef.compareToIgnoreCase("6") == 0
                || layoutRef.compareToIgnoreCase("16") == 0
                || layoutRef.compareToIgnoreCase("43") == 0) {

            colorBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts a vertical LinearLayout holding a FrameLayout directly after the layout's blank
     * view, so the layout must contain R.id.blank inside a ViewGroup. In portrait, the frame is
     * 57% of the screen width and wraps its content, with a 20px top margin. In landscape, the
     * frame fills its parent while the outer layout is fixed at 300px wide with a 25px top margin.
     * The frame gets the hard-coded id 1.
     */
    @SuppressLint("ResourceType")
    private void showColouPickerSpace(View fragView) {

        //Reserve space for a color picker
        int screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Integer percentage: a 1080px wide screen gives 57 * 1080 / 100 = 615 after truncation.
        int maxSize = ( 57 * screenwidth) / 100;


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                fmsb = new FrameLayout(getContext());
                fmsb.setLayoutParams(new FrameLayout.LayoutParams(maxSize, FrameLayout.LayoutParams.WRAP_CONTENT));

                fmsb.setId(1);
                llsb = new LinearLayout(getContext());
                llyo = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) ;
                llyo.setMargins(0, 20, 0, 0);
                llyo.gravity = Gravity.CENTER;

            } else {

                fmsb = new FrameLayout(getContext());
                fmsb.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fmsb.setId(1);
                llsb = new LinearLayout(getContext());
                llyo = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                llyo .setMargins(0, 25, 0, 0);
                llyo.gravity = Gravity.CENTER;
                // Overrides the MATCH_PARENT width set just above; 300 is in pixels.
                llyo.width = 300;
            }

            llsb.setLayoutParams(llyo);
            llsb.setOrientation(LinearLayout.VERTICAL);

            llsb.addView(fmsb);


            View blank1 = fragView.findViewById(R.id.blank);

            // insert the new space right after the blank view
            parentsb = (ViewGroup) blank1.getParent();

            // Inserting at the index plus one places the new layout directly after blank1 among
            // its siblings.
            previousIndexsb = parentsb.indexOfChild(blank1);
            parentsb.addView(llsb, previousIndexsb + 1);

    }

    /**
     * Forwards to the host listener, which is null after onDetach.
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
     * Handles status for widget type "6" whose instance id equals this widget's, compared as
     * integers. Controls 40 and 41 set the light state and 252 sets the dim state, each from a
     * case-insensitive "true". The activate or deactivate call is made with false, so the incoming
     * state is drawn but not sent back.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {



        // Without widget info there is nothing to match the event against.
        if (this.mWidgetInfo == null) {
            return;
        }

        if ("6".equals(statusEvent.response.getWidgetTypeId())) {
            if (this.mWidgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {

                switch (statusEvent.response.getControlIdInt()) {
                    case 40:
                    case 41:
                        this.isActive = statusEvent.response.getValue().compareToIgnoreCase("true") == 0;

                        if (this.isActive) {
                            this.activateLightBtn(false);
                        } else {
                            this.deactivateLightBtn(false);
                        }
                        break;

                    case 252:
                        this.isDimActive = statusEvent.response.getValue().compareToIgnoreCase("true") == 0;

                        if (this.isDimActive) {
                            this.activateDimBtn(false);
                        } else {
                            this.deactivateDimBtn(false);
                        }
                        break;
                }

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement this listener, or attaching throws a RuntimeException;
        // LightLayout6PresetBar requires the same interface.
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
