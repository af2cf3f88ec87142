/*
 * Home-screen light button that toggles a light with each tap and follows the state reported by
 * the cabin. onCreateView inflates the layout, derives the idle image name from mWidgetInfo and
 * registers the fragment on the EventBus; onStart then registers mWidgetInfo with the cabin proxy.
 * A tap flips lightIsOn, swaps the image and sends control 40 with "true" or "false". Status
 * events for widget type "6" on controls 40 or 41 overwrite lightIsOn and the image with the
 * reported value. mWidgetInfo must be set through setmWidgetInfo before the view is created.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;

public class LightWidget6HomeScreen extends widgetLightBase implements View.OnClickListener {
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
   private static final String TAG =  LightWidget6HomeScreen.class.getName();
   public static final String IDLE = "_idle";
   public static final String SELECTED = "_selected";
   ImageButton seatControlButton;

   Bitmap imageForSeatControl;

   /**
    * Declaring this field hides the inherited mWidgetInfo, so the getter, the setter and every use
    * in this class refer to this field, while code in the superclasses reads the inherited one.
    */
   WidgetInfo mWidgetInfo;
   protected RadioButton ctrlButton;
   private String mParam1;
   private String mParam2;

   private String mImageName;

   private ActionMessageSender mActionMessageSender;
   private OnTouchEventsState mOnTouchEventsState;

   private int instance = 1;

   private OnFragmentInteractionListener mListener;

   public String layoutRef = "";

   /**
    * Local record of the light state, changed both by taps and by status events, whichever comes
    * last.
    */
   boolean lightIsOn = false;

   View v;

   public LightWidget6HomeScreen() {
      // Required empty public constructor
   }

   @SuppressLint("ValidFragment")
   public LightWidget6HomeScreen(int instance){
      this.instance = instance;
   }

   /**
    * Use this factory method to create a new instance of
    * this fragment using the provided parameters.
    *
    * @param param1 Parameter 1.
    * @param param2 Parameter 2.
    * @return A new instance of fragment LightWidget6HomeScreen.
    */
   public static LightWidget6HomeScreen newInstance(String param1, String param2) {
      LightWidget6HomeScreen fragment = new LightWidget6HomeScreen();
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
      return this.mWidgetInfo;
   }


   public void setmWidgetInfo(WidgetInfo widgetInfo) {
      this.mWidgetInfo = widgetInfo;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      v = inflater.inflate(R.layout.widget_light_widget6_home_screen, container, false);
      initGUI();
      if (mWidgetInfo != null) {
         mImageName = imageNameCorrection(mWidgetInfo.getImg());
         mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
      }
      // Registering lets the bus deliver ReceivedStatusEvent to the @Subscribe method below.
      EventBus.register(this);
      return v;
   }

   @Override
   public void onStart() {
      super.onStart();
      if (mWidgetInfo != null) {
         // Runs on every start, so the widget is registered with the cabin proxy again each time
         // the fragment starts.
         CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
      }
   }

   private void initGUI() {
      seatControlButton = (ImageButton) v.findViewById(R.id.seatControlButton);
      seatControlButton.setOnClickListener(this);
   }

   public void onButtonPressed(Uri uri) {
      if (mListener != null) {
         mListener.onFragmentInteraction(uri);
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Attaching to a host that does not implement OnFragmentInteractionListener throws, so every
      // activity showing this widget must implement it.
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
   @Override
   public void onControlMessageReceived(ReceivedStatusEvent e) {
      if (mWidgetInfo == null)
         return;


      if ("6".equals(e.response.getWidgetTypeId())
              && (mWidgetInfo.getInstanceIdInt() == e.response.getInstanceIdInt())) {
         // Both the on and the off control end in handleOnOffReceived, so the reported value, not
         // the control id, decides the state.
         switch (e.response.getControlIdInt()) {
            case 40:
               controlOn(e);
               break;
            case 41:
               controlOff(e);
               break;
            default:
               break;
         }
      }

   }

   @Override
   protected void controlOn(ReceivedStatusEvent e) {
      handleOnOffReceived(e);
   }

   @Override
   protected void controlOff(ReceivedStatusEvent e) {
      handleOnOffReceived(e);
   }

   private void handleOnOffReceived(ReceivedStatusEvent e) {
      // Only "true" in any letter case counts as on, so a value such as "1" or "on" shows the
      // light as off.
      lightIsOn = (e.response.getValue().compareToIgnoreCase("true") == 0);
      if (lightIsOn) {
         mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE, SELECTED), ImageKind.NONE);
         lightIsOn = true;
         }
      else {
            mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
         lightIsOn = false;
         }
      }


   @Override
   protected String imageNameCorrection(String imageName) {
      // Appends "_idle" unless the name already contains it; for example "spot" becomes
      // "spot_idle". The selected image is then found by replacing that suffix.
      if (imageName.contains(IDLE)){
         return imageName;
      }
      return imageName + IDLE;
   }

   @Override
   public void onClick(final View view) {
      if (view.getId() == R.id.seatControlButton){
      // The toggle is applied locally before any reply: the image and the flag change at once, and
      // a later status event on control 40 or 41 can set them back.
      if (lightIsOn)
      {
         mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
         // Off is also sent on control 40, with the value "false", rather than on control 41.
         CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 40, "false", ButtonStatus.NONE.getValue());
         lightIsOn = false;
      }
      else
      {
         mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE, SELECTED), ImageKind.NONE);
         CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 40, "true", ButtonStatus.NONE.getValue());
         lightIsOn = true;
      }

      }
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
