/*
 * Shows three Bluetooth option buttons (on, off and hide) and reflects one widget's connection
 * status on the on button. Tapping on sends a control through the cabin proxy for the widget set
 * with setmWidgetInfo. Off and hide change only local highlighting, and off also toggles whether
 * on and hide can be used. Status responses for widget type "117" with the stored widget's
 * instance id switch the on image between selected and idle. Which image is shown depends on
 * whether the reported value maps to a key of "Connected". The widget must be set before onStart
 * to be registered with the proxy, and while it is null every status response is ignored.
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
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.squareup.otto.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingBluetooth.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SettingBluetooth extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private SettingBluetooth.OnFragmentInteractionListener mListener;
    /**
     * Only set from outside through setmWidgetInfo. While it is null, proxy registration,
     * unregistration and status handling are skipped.
     */
    private WidgetInfo mWidgetInfo;

    View v;

    ImageView image_bluetoothOn, image_bluetoothOff, image_bluetoothHide;
    LinearLayout layout_bluetoothOn, layout_bluetoothOff, layout_bluetoothHide;

    /**
     * imageHideClick records whether hide is highlighted, so the next hide tap can undo it.
     * Pressing off clears it.
     */
    boolean imageOnClick = false, imageHideClick = false;

    /**
     * Compared, ignoring case, with the data map key for a reported value.
     */
    private final String CONNECTED = "Connected";

    public SettingBluetooth() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingBluetooth.
     */
    public static SettingBluetooth newInstance(String param1, String param2) {
        // Parameters travel in the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        SettingBluetooth fragment = new SettingBluetooth();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_setting_bluetooth, container, false);

        // Views must be looked up before the bus registration below, because a status response
        // updates image_bluetoothOn.
        initGUI(v);

        EventBus.register(this);

        return v;
    }

    private void initGUI(View v)
    {
        image_bluetoothOn = (ImageView) v.findViewById(R.id.image_bluetoothOn);
        image_bluetoothOff = (ImageView) v.findViewById(R.id.image_bluetoothOff);
        image_bluetoothHide = (ImageView) v.findViewById(R.id.image_bluetoothHide);

        layout_bluetoothOn = (LinearLayout) v.findViewById(R.id.layout_bluetoothOn);
        layout_bluetoothOff = (LinearLayout) v.findViewById(R.id.layout_bluetoothOff);
        layout_bluetoothHide = (LinearLayout) v.findViewById(R.id.layout_bluetoothHide);

        // All three images share this fragment's onClick, which tells them apart by view id.
        image_bluetoothOn.setOnClickListener(this);
        image_bluetoothOff.setOnClickListener(this);
        image_bluetoothHide.setOnClickListener(this);



        // The on button starts with the idle image until a matching status response reports the
        // connected key.
        CabinRemote.getResourceManager().setImageBitmap(image_bluetoothOn, "settings_BTUnPair_idle", ImageKind.NONE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement this fragment's listener fails at attach time with a
        // RuntimeException.
        if (context instanceof SettingBluetooth.OnFragmentInteractionListener) {
            mListener = (SettingBluetooth.OnFragmentInteractionListener) context;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_bluetoothOff:

                // Off is highlighted first and the hide flag is cleared. The branch below then
                // decides whether this press disables the other two buttons or re-enables them.
                layout_bluetoothOff.setBackgroundResource(R.drawable.bluetooth_selected);
                layout_bluetoothOn.setBackgroundResource(R.drawable.bluetooth_deselected);
                layout_bluetoothHide.setBackgroundResource(R.drawable.bluetooth_deselected);
                imageHideClick = false;


                // Toggles between disabled and re-enabled on/hide buttons
                if(!image_bluetoothOn.isEnabled()) {
                    // Second press of off: on and hide were disabled by the previous press, so
                    // they are re-enabled at full opacity and the off highlight set above is
                    // removed again.
                    layout_bluetoothOff.setBackgroundResource(R.drawable.bluetooth_deselected);
                    image_bluetoothOn.setEnabled(true);
                    image_bluetoothHide.setEnabled(true);

                    layout_bluetoothOn.setAlpha(1.0f);
                    layout_bluetoothHide.setAlpha(1.0f);
                }
                else {

                    // First press of off: on and hide are disabled and dimmed to half opacity,
                    // while off stays highlighted until the next off press.
                    image_bluetoothOff.setEnabled(true);
                    image_bluetoothOn.setEnabled(false);
                    image_bluetoothHide.setEnabled(false);

                    layout_bluetoothOn.setAlpha(0.5f);
                    layout_bluetoothHide.setAlpha(0.5f);
                }

                break;
            case R.id.image_bluetoothOn:
                // Sends control 1 with "true" and the pressed button status for the stored widget.
                // The on image changes only when a matching status response arrives.
                CabinRemote.getApp().getCabinProxy().control(this.mWidgetInfo, 1, "true", ButtonStatus.PRESSED.getValue());
                break;
            case R.id.image_bluetoothHide:

                // Hide toggles. When hide is already highlighted, all three return to deselected.
                // Otherwise hide alone is highlighted.
                if(imageHideClick)
                {
                    layout_bluetoothOn.setBackgroundResource(R.drawable.bluetooth_deselected);
                    layout_bluetoothOff.setBackgroundResource(R.drawable.bluetooth_deselected);
                    layout_bluetoothHide.setBackgroundResource(R.drawable.bluetooth_deselected);
                    imageHideClick = false;
                }
                else {

                    layout_bluetoothHide.setBackgroundResource(R.drawable.bluetooth_selected);
                    layout_bluetoothOff.setBackgroundResource(R.drawable.bluetooth_deselected);
                    layout_bluetoothOn.setBackgroundResource(R.drawable.bluetooth_deselected);
                    imageHideClick  = true;
                }
                break;

        }

    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if (mWidgetInfo == null) {
            return;
        }

        // The widget type is compared exactly, not ignoring case, and the instance id must also
        // match the stored widget's.
        if ("117".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                int controlId = event.response.getControlIdInt();
                switch (controlId) {
                    case 1:
                        // The reported value is looked up in control 1's data map. If that item's
                        // key is "Connected" in any case, the selected image is shown; any other
                        // key shows the idle image.
                        if (CONNECTED.equalsIgnoreCase(mWidgetInfo.getControlInfo(controlId).getDataMapInfo().getItem(event.response.getValue()).getKey())) {
                            CabinRemote.getResourceManager().setImageBitmap(image_bluetoothOn, "settings_BTUnPair_selected", ImageKind.NONE);
                        }
                        else {
                            CabinRemote.getResourceManager().setImageBitmap(image_bluetoothOn, "settings_BTUnPair_idle", ImageKind.NONE);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering from the proxy pairs with the register call in onStart and is skipped when
        // no widget was set.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The widget is registered with the proxy on every start when one is set. The bus
        // registration follows either way.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
        EventBus.register(this);
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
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
