/*
 * Shade widget with three image buttons (full up, full down and sheer toggle) that send hold-style
 * commands to the cabin. Pressing tints a button and sends its control id with a pressed status;
 * releasing or cancelling clears the tint and sends the same id with a released status.
 * onCreateView loads the button images from a base name taken from the widget image, or from
 * default shade images if those are missing. Only with the default images does it pad the buttons
 * for phones in the home view. In portrait it then also flips every other shade, counted by the
 * shared shadePosition.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Shades;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;

public class widgetShadesLayout1 extends widgetShadesBase implements OnTouchEventsListener {

    /**
     * Set up in onCreateView with this fragment as the listener for all three buttons.
     */
    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Argument key for whether the widget sits in the home view; with no arguments or no key the
     * flag stays false.
     */
    public static final String IS_SHADES_WIDGET_IN_HOME_VIEW = "IS_SHADES_WIDGET_IN_HOME_VIEW";

    private OnFragmentInteractionListener mListener;
    private ImageView btnSheerToggle;
    private ImageView btnFullDown;
    private ImageView btnFullUp;
    /**
     * Read from this instance's arguments.
     */
    public boolean isShadesWidgetInHomeView;


    public widgetShadesLayout1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isShadesWidgetInHomeView = getArguments().getBoolean(IS_SHADES_WIDGET_IN_HOME_VIEW);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shared static counter as it stands at save time; onCreateView reads it back
        // from this key when the fragment is recreated.
        outState.putInt("widgetPosition", shadePosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget_shades_layout1, container, false);

        btnSheerToggle = view.findViewById(R.id.btn_sheerToggle);
        btnFullDown = view.findViewById(R.id.btn_fullDown);
        btnFullUp = view.findViewById(R.id.btn_fullUp);

        // One touch state object serves all three buttons, and this fragment receives their
        // callbacks.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(btnSheerToggle);
        mOnTouchEventsState.setOnTouchEventsListener(btnFullDown);
        mOnTouchEventsState.setOnTouchEventsListener(btnFullUp);

        // Without widget info the buttons keep their layout images, and only the portrait
        // mirroring below applies.
        if (mWidgetInfo != null){


            //Get name of image for open/close images
            String img1Name = splitImage(mWidgetInfo.getImg());

            //Get Open/close/sheer images
            String temp = img1Name + "_open";
            // E.g. widget image "shd_open_idle" gives base "shd", so the names tried are
            // "shd_open", "shd_close" and "shd_sheer".
            String temp2 = img1Name + "_close";
            String temp3 = img1Name + "_sheer";

            Bitmap img1 = CabinRemote.getResourceManager().getImageBitmap(temp,ImageKind.NONE);
            Bitmap img2 = CabinRemote.getResourceManager().getImageBitmap(temp2,ImageKind.NONE);
            Bitmap img3 = CabinRemote.getResourceManager().getImageBitmap(temp3,ImageKind.NONE);

            // Only the open image is compared with the resource manager's unknown-image bitmap;
            // when it exists, the close and sheer images are used as returned. The up button shows
            // the close image and the down button the open image.
            if(img1 != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {

                btnFullUp.setImageBitmap(img2);
                btnFullDown.setImageBitmap(img1);
                btnSheerToggle.setImageBitmap(img3);
            } else {

                //Fall back to the default shade images
                img1 = CabinRemote.getResourceManager().getImageBitmap("shd_open_idle",ImageKind.NONE);
                img2 = CabinRemote.getResourceManager().getImageBitmap("shd_close_idle",ImageKind.NONE);
                img3 = CabinRemote.getResourceManager().getImageBitmap("shd_sheer_idle",ImageKind.NONE);

                //Only use the default images if they exist
                if(img1 != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
                    btnFullUp.setImageBitmap(img2);
                    btnFullDown.setImageBitmap(img1);
                    btnSheerToggle.setImageBitmap(img3);


                    // The special layouts below run only when the default images are used; the
                    // cast requires the host activity to be a MainActivity.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    //---------------------------------------------------------------
                    //    Special layouts
                    //---------------------------------------------------------------
                    int orientation = getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_PORTRAIT){

                        if (!isTablet() && isShadesWidgetInHomeView){

                            // Phone in portrait inside the home view: 40 dp of padding to the
                            // right of up, to the left of down and below sheer.
                            btnFullUp.setPadding(0,0, mainActivity.dpToPx(40),0);
                            btnFullDown.setPadding(mainActivity.dpToPx(40),0,0,0);
                            btnSheerToggle.setPadding(0,0,0,mainActivity.dpToPx(40));
                        }

                        //Shades must to be flipped upside down. Here pair shade will be flipped
                        if (shadePosition % 2 == 0)
                        {
                            //Flip image upside down
                            btnFullUp.setScaleY(-1f);
                            btnFullDown.setScaleY(-1f);
                            btnSheerToggle.setScaleY(-1f);
                        }

                        //Logic to know if is a pair or not window shade widget.
                        if(savedInstanceState == null){
                            // The parity test runs before the counter moves: starting from 0, the
                            // first shade sees 0 and is flipped, then raises it to 1; the second
                            // sees 1 and stays upright; the third sees 2 and is flipped.
                            shadePosition += 1;

                        }else {
                            // When recreated, the saved counter replaces the shared one instead of
                            // being raised, and the flip has already been chosen from the value it
                            // had before.
                            shadePosition = savedInstanceState.getInt("widgetPosition");
                        }

                    } else {

                        if (!isTablet() && isShadesWidgetInHomeView) {

                            // Phone in landscape inside the home view: 20 dp above and below up
                            // and down, and 40 dp on top, right and bottom of sheer.
                            btnFullUp.setPadding(0, mainActivity.dpToPx(20), 0, mainActivity.dpToPx(20));
                            btnFullDown.setPadding(0, mainActivity.dpToPx(20), 0, mainActivity.dpToPx(20));
                            btnSheerToggle.setPadding(0, mainActivity.dpToPx(40), mainActivity.dpToPx(40), mainActivity.dpToPx(40));
                        }
                    }


                }
            }

        }

        // Runs whatever images were loaded: in any orientation other than landscape the whole
        // widget view is mirrored horizontally.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)   view.setScaleX(-1f);

        return view;
    }


    //Returns the base image name when the name has the form "<base>_open...", otherwise the name itself.
    private String splitImage(String imgIn){

        String strTemp = "";
        // The part before the first underscore is kept only when the second part is "open" in any
        // case. "shd_close_idle" stays whole, so the names become "shd_close_idle_open" and so on.
        // "blind", with no underscore, also stays whole, while "_open_x" gives an empty base.
        String srcTemp[] = imgIn.split("_");

        if(srcTemp.length > 1 && srcTemp[1] != null){
            if(srcTemp[1].equalsIgnoreCase("open")) strTemp = srcTemp[0];
            else strTemp = imgIn;

        } else strTemp = imgIn;

        return strTemp;
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus status) {


        // Each button is tinted with the menu active colour of the active GUI plan when the custom
        // colour scheme setting is on, else with the fixed colour #5588CC; SRC_ATOP tints only the
        // image's drawn pixels.
        switch (v.getId()) {

            case R.id.btn_fullUp:

                if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                    try {
                        btnFullUp.setColorFilter(ColorValue.parseValue(CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor()), PorterDuff.Mode.SRC_ATOP);

                    } catch (ConfigException e) {
                        // If the configured colour fails to parse, the button stays untinted but
                        // the pressed command is still sent.
                        e.printStackTrace();
                    }
                } else {
                    btnFullUp.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                }
                // Up sends control id 93 and down sends id 92, each with an empty value and the
                // pressed status; onTouchReleased sends the matching release.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 93, "", ButtonStatus.PRESSED.getValue());
                break;

            case R.id.btn_fullDown:
                if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                    try {
                        btnFullDown.setColorFilter(ColorValue.parseValue(CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor()), PorterDuff.Mode.SRC_ATOP);
                    } catch (ConfigException e) {
                        e.printStackTrace();
                    }
                } else {
                    btnFullDown.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                }
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 92, "", ButtonStatus.PRESSED.getValue());
                break;


            case R.id.btn_sheerToggle:
                if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                    try {
                        btnSheerToggle.setColorFilter(ColorValue.parseValue(CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor()), PorterDuff.Mode.SRC_ATOP);
                    } catch (ConfigException e) {
                        e.printStackTrace();
                    }
                } else {
                    btnSheerToggle.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                }
                // Sheer toggle sends id 239 and pairs press with release like the other buttons.
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 239, "", ButtonStatus.PRESSED.getValue());
                break;

        }



    }


    @Override
    public void onTouchReleased(View v, ButtonStatus status) {


        // Release sends the press's control id with the released status, giving the cabin a press
        // and release pair for each button.
        switch (v.getId()) {

            case R.id.btn_fullUp:
                btnFullUp.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 93, "", ButtonStatus.RELEASED.getValue());

                break;
            case R.id.btn_fullDown:
                btnFullDown.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 92, "", ButtonStatus.RELEASED.getValue());

                break;
            case R.id.btn_sheerToggle:
                btnSheerToggle.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 239, "", ButtonStatus.RELEASED.getValue());
                break;

        }


    }


    @Override
    public void onTouchCancel(View v, ButtonStatus status) {
        // A cancelled touch is handled as a release, so a cancelled press still ends with a
        // release command and no leftover tint.
        onTouchReleased(v, status);
    }


    @Override
    public void onTouchMove(View v, ButtonStatus status) {
    }

    //---------------------------------------------------------------
    //    Callbacks
    //---------------------------------------------------------------
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public boolean isTablet() {
        // Large and extra-large screen size classes count as tablets; the fragment has to be
        // attached, since this goes through getActivity().
        return (getActivity().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
