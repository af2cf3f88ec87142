/*
 * Presents three touchable shade images whose pictures come from the resource manager, under names
 * built from the widget info's image name. Pressing or releasing an image tints or clears it and
 * sends a control call through the cabin proxy, with the view's integer tag as the event code and
 * a pressed or released status. The widget info set through setmWidgetInfo is registered with the
 * proxy in onStart and unregistered in onDestroy. This fragment is registered with EventBus when
 * its view is created and unregistered in onDestroy. The parity of desired_string decides whether
 * the two halves of the layout swap places.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;

public class ShadesView extends Fragment implements OnTouchEventsListener {
    private static final String TAG = ShadesView.class.getName();
    protected ActionMessageSender mActionMessageSender;
    public String layoutRef = "";
    Bitmap imageForOpen, imageForClose, imageForSheer;
    ImageView imageView1, imageView2, imageView3;
    LinearLayout parent;
    /**
     * Only its parity is used: odd values swap the two children of the main layout in
     * reverseLayout, so set it before onCreateView.
     */
    public int desired_string;
    Resources res;
    int originalColor, newColor;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    View v;
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * Must be set before onCreateView for the images to load and before onStart for proxy
     * registration; when it is null the images keep their layout defaults and no registration
     * happens.
     */
    WidgetInfo mWidgetInfo;
    private PressAndReleaseListener pressAndReleaseListener;


    public ShadesView() {
        // Required empty public constructor

    }

    public static ShadesView newInstance(String param1, String param2) {
        ShadesView fragment = new ShadesView();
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

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.widget_shades_view, container, false);
        res = getContext().getResources();   // get resource of current context
        originalColor = res.getColor(R.color.White);
        newColor = res.getColor(R.color.highlighted_cr3);

        initGUI();
        if (mWidgetInfo != null) {
            // For example, an image name "blind_open" becomes "blind", and the images requested
            // are blind_open, blind_close and blind_sheer.
            String strWithSplit = mWidgetInfo.getImg();

            strWithSplit = splitImage(strWithSplit);

            imageForOpen = CabinRemote.getResourceManager().getImageBitmap(strWithSplit + "_open", ImageKind.NONE);
            imageForClose = CabinRemote.getResourceManager().getImageBitmap(strWithSplit + "_close", ImageKind.NONE);
            imageForSheer = CabinRemote.getResourceManager().getImageBitmap(strWithSplit + "_sheer", ImageKind.NONE);

            // Compared by reference with the resource manager's placeholder bitmap; only the open
            // image is checked, and the close and sheer images are shown as returned.
            if (imageForOpen != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {

                imageView1.setImageBitmap(imageForOpen);
                imageView2.setImageBitmap(imageForClose);
                imageView3.setImageBitmap(imageForSheer);

            } else {
                // Falls back to fixed idle images; if the open one is also the placeholder, the
                // views keep the images from the layout.
                imageForOpen = CabinRemote.getResourceManager().getImageBitmap("shd_open_idle", ImageKind.NONE);
                imageForClose = CabinRemote.getResourceManager().getImageBitmap("shd_close_idle", ImageKind.NONE);
                imageForSheer = CabinRemote.getResourceManager().getImageBitmap("shd_sheer_idle", ImageKind.NONE);

                if (imageForOpen != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {

                    imageView1.setImageBitmap(imageForOpen);
                    imageView2.setImageBitmap(imageForClose);
                    imageView3.setImageBitmap(imageForSheer);

                }
            }
        }

        // Runs whether or not widget info is set, so the swap and margin are applied on every view
        // creation.
        reverseLayout();
        //register event bus
        EventBus.register(this);

        return v;
    }

    private String splitImage(String strWithSplit) {
        // "blind_open" and "blind_open_idle" both give "blind" because only the second piece is
        // checked, while "blind_close" and "blind" come back unchanged; a null name throws here.
        String[] splitStr = strWithSplit.split("_");
        if (splitStr.length > 1 && splitStr[1] != null && splitStr[1].equalsIgnoreCase("open")) {
            strWithSplit = splitStr[0];
        }
        return strWithSplit;
    }

    private void reverseLayout() {
        int orientation = this.getResources().getConfiguration().orientation;

        View main1, main2;
        LinearLayout.LayoutParams main = null;
        // Needs at least two children in the main layout; both are captured before removeAllViews
        // so they can be added back in swapped order.
        main1 = parent.getChildAt(0);
        main2 = parent.getChildAt(1);
        // One params object with MATCH_PARENT width and height replaces the chosen child's
        // inflated params, and only in portrait.
        main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Java's remainder keeps the sign, so -3 % 2 is -1 and negative odd values also swap; 3
        // gives the order main2, main1, while 4 keeps main1, main2.
        if (desired_string % 2 != 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In both branches the view that ends up second is pulled up 50 pixels in
                // portrait; in landscape both children keep their inflated params.
                main.setMargins(0, -50, 0, 0);
                main1.setLayoutParams(main);

            }
            parent.removeAllViews();
            parent.addView(main2);
            parent.addView(main1);
        } else {

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                main.setMargins(0, -50, 0, 0);
                main2.setLayoutParams(main);

            }
        }
    }

    private void initGUI() {
        parent = (LinearLayout) v.findViewById(R.id.mainlayoutshade);
        imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        imageView2 = (ImageView) v.findViewById(R.id.imageView2);
        imageView3 = (ImageView) v.findViewById(R.id.imageView3);
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        // The touch handlers read these tags back as Integer and send them as the event code, so
        // they must stay Integer values.
        imageView1.setTag(92);
        imageView2.setTag(93);
        imageView3.setTag(239);
        mOnTouchEventsState.setOnTouchEventsListener(imageView1);
        mOnTouchEventsState.setOnTouchEventsListener(imageView2);
        mOnTouchEventsState.setOnTouchEventsListener(imageView3);

    }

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


    @Override
    public void onTouchPressed(View view, ButtonStatus buttonstatus) {

        // The tag supplies the event code; the switch only chooses which image to tint, and views
        // with any other id send nothing.
        Integer event = (Integer) view.getTag();

        switch (view.getId()) {
            case R.id.imageView1:
                // SRC_ATOP tints only the image's opaque pixels, marking the press until the
                // release clears it.
                imageView1.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.PRESSED.getValue());
                break;
            case R.id.imageView2:
                imageView2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.PRESSED.getValue());
                break;
            case R.id.imageView3:
                imageView3.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.PRESSED.getValue());
                break;
        }

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonstatus) {
        Integer event = (Integer) view.getTag();

        switch (view.getId()) {
            case R.id.imageView1:
                imageView1.clearColorFilter();
                // Each release sends the same event code with the released status, pairing with
                // the pressed call made for that image.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.RELEASED.getValue());
                break;
            case R.id.imageView2:
                imageView2.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.RELEASED.getValue());
                break;
            case R.id.imageView3:
                imageView3.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, event, "", ButtonStatus.RELEASED.getValue());
                break;
        }
    }

    /**
     * Moves are ignored, so an image stays tinted until it is released or the touch is cancelled.
     */
    @Override
    public void onTouchMove(View view, ButtonStatus buttonstatus) {

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonstatus) {
        // A cancelled touch counts as a release, so the press is always closed.
        onTouchReleased(view, buttonstatus);
    }

    @Override
    public void onDestroy() {
        // Proxy unregistration comes before the EventBus step and before super.onDestroy,
        // mirroring the registration made in onStart.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        //unregister event bus
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is repeated each time the fragment starts, and only when widget info was
        // set beforehand.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
