/*
 * Shows a shade widget as two image buttons that send control 93 while the up button is held and
 * control 92 while the down button is held, tinting the held button as feedback. onCreateView
 * inflates the layout, attaches both buttons to a touch state that calls back onTouchPressed and
 * onTouchReleased, and picks images from the widget's image name or falls back to standard ones.
 * Only when the standard images are used does it adjust padding, flip alternate widgets in
 * portrait and advance shadePosition, which onSaveInstanceState stores and a recreated view
 * restores.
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

public class widgetShadesLayout2 extends widgetShadesBase implements  OnTouchEventsListener {

    private OnFragmentInteractionListener mListener;
    /**
     * Read from this instance's arguments.
     */
    public boolean isShadesWidgetInHomeView = false;
    /**
     * Argument key for the home-view flag; onCreate reads it, and a bundle without this key yields
     * false.
     */
    public static final String IS_SHADES_WIDGET_IN_HOME_VIEW = "IS_SHADES_WIDGET_IN_HOME_VIEW";

    private ImageView btnFullDown;
    private ImageView btnFullUp;

    public widgetShadesLayout2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, the flag stays false.
        if (getArguments() != null) {

            isShadesWidgetInHomeView = getArguments().getBoolean(IS_SHADES_WIDGET_IN_HOME_VIEW);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Stores shadePosition under "widgetPosition"; onCreateView reads it back only in portrait
        // and only when it gets a saved state.
        super.onSaveInstanceState(savedInstanceState);

        // Save the current shade widget position
        savedInstanceState.putInt("widgetPosition", shadePosition);
    }
    /**
     * Set in onCreateView; both buttons report their touches through it.
     */
    private OnTouchEventsState mOnTouchEventsState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_widget_shades_layout2, container, false);
        btnFullDown = (ImageView) rootView.findViewById(R.id.btn_fullDown);
        btnFullUp = (ImageView) rootView.findViewById(R.id.btn_fullUp);

        // Gets the touch template, registers this fragment for its callbacks and attaches both
        // buttons, so their presses reach onTouchPressed and onTouchReleased.
        mOnTouchEventsState = mOnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(btnFullDown);
        mOnTouchEventsState.setOnTouchEventsListener(btnFullUp);

        // Without widget info the buttons keep the layout's images, and no padding, flip or
        // position change is applied.
        if (mWidgetInfo != null) {
            // The open image's base name: for "blind_open" this gives "blind", so "blind_open" and
            // "blind_close" are looked up next.
            String imgOpen = splitImage(mWidgetInfo.getImg());

            Bitmap imageOpen = CabinRemote.getResourceManager().getImageBitmap(imgOpen + "_open", ImageKind.NONE);
            Bitmap imgClose = CabinRemote.getResourceManager().getImageBitmap(imgOpen + "_close", ImageKind.NONE);

            // An identity compare against the resource manager's unknown placeholder tells whether
            // the custom open image exists. If it does, the method returns here and skips the
            // orientation handling below. The up button gets the close image and the down button
            // gets the open image.
            if(imageOpen != CabinRemote.getResourceManager().getmBitmapImgUnknown())
            {
                btnFullUp.setImageBitmap(imgClose);
                btnFullDown.setImageBitmap(imageOpen);
                return rootView;
            } else
            {
                imageOpen = CabinRemote.getResourceManager().getImageBitmap("shd_open_idle", ImageKind.NONE);// this is the standard open shades img
                imgClose = CabinRemote.getResourceManager().getImageBitmap("shd_close_idle", ImageKind.NONE);// this is the standard closed shades img

                // If the standard images are missing too, the view is returned as inflated.
                if(imageOpen != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
                    btnFullUp.setImageBitmap(imgClose);
                    btnFullDown.setImageBitmap(imageOpen);
                }
                else return rootView;
            }

            final int screenOrientation = getResources().getConfiguration().orientation;

            MainActivity ma = (MainActivity)this.getActivity();

            if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

                // On phones in the home view, 40 dp of padding goes on the inner sides: the up
                // button's right and the down button's left.
                if(!isTablet() && isShadesWidgetInHomeView) {
                    btnFullUp.setPadding(0, 0,  ma.dpToPx(40), 0);
                    btnFullDown.setPadding( ma.dpToPx(40), 0, 0, 0);
                }

                // The check reads shadePosition before the increment below: a value of 2 flips
                // both images, and 3 does not.
                if(shadePosition % 2 == 0)// every other shade widget is flipped vertically in portrait
                {
                    btnFullUp.setScaleY(-1);
                    btnFullDown.setScaleY(-1);
                }
                // A fresh view advances the position by one, while a recreated one takes the value
                // saved in onSaveInstanceState instead.
                if (savedInstanceState == null) {
                    shadePosition++;

                } else {
                    // restore the saved position
                    shadePosition = savedInstanceState.getInt("widgetPosition");
                }
            } else {
                // In landscape, phones in the home view get 20 dp above and below both buttons; no
                // flip and no position change happen here.
                if(!isTablet() && isShadesWidgetInHomeView) {
                    btnFullUp.setPadding(0,  ma.dpToPx(20), 0, ma.dpToPx(20));
                    btnFullDown.setPadding(0,  ma.dpToPx(20), 0, ma.dpToPx(20));
                }
            }


        }

        return rootView;
    }
    /**
     * Strips "_open" when it is the second segment: "blind_open_x" and "blind_Open" both give
     * "blind", while "blind" and "blind_close" come back unchanged.
     */
    private String splitImage(String imgName)
    {
        String[] arrString = imgName.split("_");

        if(arrString.length > 1 && arrString[1] != null && arrString[1].equalsIgnoreCase("open"))
        {
            return arrString[0];
        }
        return imgName;
    }

    /**
     * True for large and extra-large screens, found by masking screenLayout and comparing the size
     * class.
     */
    public boolean isTablet() {return ((this.getActivity().getApplicationContext().getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE); }

    /**
     * Pressing tints the button, with the plan's menu active color when custom colors are on or
     * the default otherwise. It then sends the button's control id with the pressed value. If the
     * color can't be parsed, the ConfigException is printed, the button stays untinted and the
     * control is still sent.
     */
    @Override
    public void onTouchPressed( View v, ButtonStatus buttonStatus ) {
        switch(v.getId()) {
            case R.id.btn_fullUp: {

                boolean isCustomColors = CabinRemote.getApp().getAppSettings().getCustomColorScheme();
                if (isCustomColors) {
                    try {
                        String KMainNodeColor = CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor();
                        int colorValue = ColorValue.parseValue(KMainNodeColor);
                        btnFullUp.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
                    } catch (ConfigException e) {
                        e.printStackTrace();
                    }
                } else
                    btnFullUp.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP); // default highlight color

                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 93, "", ButtonStatus.PRESSED.getValue());
                break;
            }
            case R.id.btn_fullDown: {


                boolean isCustomColors = CabinRemote.getApp().getAppSettings().getCustomColorScheme();
                if (isCustomColors) {
                    try {
                        String KMainNodeColor = CabinRemote.getApp().getActiveGuiPlan().getMainNode().getMenuActiveColor();
                        int colorValue = ColorValue.parseValue(KMainNodeColor);
                        btnFullDown.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
                    } catch (ConfigException e) {
                        e.printStackTrace();
                    }
                } else
                    btnFullDown.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP); // default highlight color

                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 92, "", ButtonStatus.PRESSED.getValue());
                break;
            }
        }
    }

    /**
     * Clears the tint and sends the same control id with the released value, ending the press
     * begun in onTouchPressed.
     */
    @Override
    public void onTouchReleased( View v, ButtonStatus buttonStatus ) {

        switch(v.getId()) {
            case R.id.btn_fullUp: {

                btnFullUp.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 93, "", ButtonStatus.RELEASED.getValue());

                break;
            }
            case R.id.btn_fullDown: {

                btnFullDown.clearColorFilter();
                CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 92, "", ButtonStatus.RELEASED.getValue());

                break;
            }

        }
    }

    /**
     * A cancelled touch counts as a release, so the press is always closed.
     */
    @Override
    public void onTouchCancel(  View v, ButtonStatus buttonStatus ) {
        onTouchReleased(v, buttonStatus);
    }

    /**
     * Moves need no handling; only press and release send commands.
     */
    @Override
    public void onTouchMove(  View v, ButtonStatus buttonStatus ) {
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
