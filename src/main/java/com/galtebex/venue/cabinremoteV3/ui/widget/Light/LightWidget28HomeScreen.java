/*
 * Home-screen light button that sends press and release messages while the user holds it, and
 * shows the light state reported back from the cabin. A boolean argument under
 * IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY, read in onCreate, picks the layout, the button id and the
 * send path. Crew widgets call the cabin proxy directly, while others go through the
 * ActionMessageSender given by setControlMessageSender. Touches flow from onTouch to
 * onTouchPressed or onTouchReleased, which send control 40 and swap between the idle and selected
 * images. Status events for widget type "6" and this instance set lightIsOn and the image.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.squareup.otto.Subscribe;

public class LightWidget28HomeScreen extends widgetLightBase implements View.OnTouchListener {
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
   private static final String TAG = LightWidget6HomeScreen.class.getName();
   public static final String IDLE = "_idle";
   public static final String SELECTED = "_selected";
   ImageView seatControlButton;

   Bitmap imageForSeatControl;

   protected RadioButton ctrlButton;
   private String mParam1;
   private String mParam2;

   private String mImageName;

   private ActionMessageSender mActionMessageSender;
   private OnTouchEventsState mOnTouchEventsState;

   private int instance = 1;

   private LightWidget6HomeScreen.OnFragmentInteractionListener mListener;

   public String layoutRef = "";

   /**
    * Set only from incoming status events; touches change the image but not this flag.
    */
   boolean lightIsOn = false;

   View v;
   public static final String IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY = "IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY";

   private boolean isCrewLightsWidget = false;

   public LightWidget28HomeScreen() {
      // Required empty public constructor
   }

   @SuppressLint("ValidFragment")
   public LightWidget28HomeScreen(int instance) {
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
      // getBoolean returns false when the key is absent, so without the argument the widget takes
      // the non-crew layout and send path.
      if (getArguments() != null) {
         isCrewLightsWidget = getArguments().getBoolean(IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY);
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
      // The layout chosen here must match the view id looked up in initGUI: crew_light_btn in the
      // crew layout, seatControlButton in the other.
      v = isCrewLightsWidget ? inflater.inflate(R.layout.fragment_widget_light_layout6, container, false) : inflater.inflate(R.layout.fragment_light_widget28_home_screen, container, false);
      initGUI();
      // Without widget info, mImageName stays null and the button keeps whatever image the layout
      // gives it.
      if (mWidgetInfo != null) {
         mImageName = imageNameCorrection(mWidgetInfo.getImg());
         mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
      }
      return v;
   }

   private void initGUI() {
      if (isCrewLightsWidget) {
         seatControlButton = (ImageView) v.findViewById(R.id.crew_light_btn);
      } else {
         seatControlButton = (ImageView) v.findViewById(R.id.seatControlButton);
      }
      seatControlButton.setOnTouchListener(this);
   }

   public void onButtonPressed(Uri uri) {
      if (mListener != null) {
         mListener.onFragmentInteraction(uri);
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof LightWidget6HomeScreen.OnFragmentInteractionListener) {
         mListener = (LightWidget6HomeScreen.OnFragmentInteractionListener) context;
      } else {
         // The host activity has to implement LightWidget6HomeScreen's listener interface, not the
         // one declared at the bottom of this class, or attaching fails.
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
   protected String imageNameCorrection(String imageName) {
      // Makes sure the name carries the idle suffix, so updatePopOverUI and status handling can
      // swap it for the selected one; for example "reading" becomes "reading_idle", while
      // "reading_idle" is returned unchanged.
      if (imageName.contains(IDLE)) {
         return imageName;
      }
      return imageName + IDLE;
   }

   public void setControlMessageSender(ActionMessageSender messageSender) {
      mActionMessageSender = messageSender;
   }


   private void sendAction(Integer controlId, String cmd, ButtonStatus buttonStatus) {
      // With no sender set, the action is dropped silently, though the caller still changes the
      // image.
      if (mActionMessageSender != null) {
         mActionMessageSender.onReceive(mWidgetInfo, controlId, cmd, buttonStatus);
      }
   }

   @SuppressLint("ResourceAsColor")
   private void updatePopOverUI(View v, ButtonStatus buttonStatus) {

      // The selected name is formed by replacing every "_idle" with "_selected", so "reading_idle"
      // shows "reading_selected"; any other status restores the idle image.
      if (buttonStatus == ButtonStatus.PRESSED) {
         mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE, SELECTED), ImageKind.NONE);
      } else {
         mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
      }
   }

   public void onTouchPressed(View view, ButtonStatus buttonStatus) {

      if (isCrewLightsWidget) {
         // Crew widgets bypass the ActionMessageSender and send control 40 with the text "pressed"
         // and ButtonStatus NONE's value straight to the cabin proxy.
         CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 40, "pressed", ButtonStatus.NONE.getValue());
      } else {
         sendAction(40, "pressed", ButtonStatus.PRESSED);
      }

      updatePopOverUI(view, buttonStatus);
   }

   public void onTouchReleased(View view, ButtonStatus buttonStatus) {
      // Same split as onTouchPressed, sending "released" on control 40.
      if (isCrewLightsWidget) {
         CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 40, "released", ButtonStatus.NONE.getValue());
      } else {
         sendAction(40, "released", ButtonStatus.RELEASED);
      }
      updatePopOverUI(view, buttonStatus);
   }

   @Subscribe
   @Override
   public void onControlMessageReceived(ReceivedStatusEvent e) {
      if (mWidgetInfo == null)
         return;
      if ("6".equals(e.response.getWidgetTypeId())
              && (mWidgetInfo.getInstanceIdInt() == e.response.getInstanceIdInt())) {
         switch (e.response.getControlIdInt()) {
            case 40:
            case 41:
               // Controls 40 and 41 are treated the same: the value "true" in any letter case
               // means on, and any other value means off.
               lightIsOn = (e.response.getValue().compareToIgnoreCase("true") == 0);
               if (lightIsOn) {
                  mResourceManager.setImageBitmap(seatControlButton, mImageName.replace(IDLE, SELECTED), ImageKind.NONE);
               } else {
                  mResourceManager.setImageBitmap(seatControlButton, mImageName, ImageKind.NONE);
               }

               break;
            default:
               break;
         }

      }

   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {

      switch (motionEvent.getAction()) {
         case MotionEvent.ACTION_DOWN: {
            System.out.println("Presionado");
            onTouchPressed(view, ButtonStatus.PRESSED);
            break;
         }
         case MotionEvent.ACTION_UP: {
            System.out.println("Soltado");
            onTouchReleased(view, ButtonStatus.RELEASED);
            break;
         }
         // Cancel is treated like a lift, so a gesture taken over by a parent view still sends the
         // release that ends the press.
         case MotionEvent.ACTION_CANCEL: {
            System.out.println("Cancelado");
            onTouchReleased(view, ButtonStatus.RELEASED);

            break;
         }
         default: {
            // Returning false leaves other actions, such as moves, unconsumed. Returning true for
            // ACTION_DOWN is what makes Android deliver the later ACTION_UP or ACTION_CANCEL to
            // this listener.
            return false;
         }
      }
      return true;
   }

   public interface OnFragmentInteractionListener {
      void onFragmentInteraction(Uri uri);
   }
}
