/*
 * Shows the Bluetooth connection state for a widget, with a disconnect button when connected and a
 * status message otherwise. Status events for control 2 store the device name, and events for
 * control 1 are looked up in control 1's data map to choose between the two views. The message
 * uses the stored name, so the name event has to arrive before the state event for the name to
 * appear. Tapping disconnect sends "true" for control id 1, taken from the button's tag, through
 * the action sender. attachWidgetInfo registers for events, and onDetachedFromWindow unregisters
 * from the event bus.
 */
package com.galtebex.venue.cabinremote.ui.widget.bluetooth;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class BluetoothLayout1  extends RelativeLayout implements
		ActionAwareWidget,View.OnClickListener {

    protected ActionMessageSender mActionMessageSender;
	private Button mDisconnectBtn;
	/**
	 * Data-map key that means connected; it is compared ignoring case.
	 */
	private final String CONNECTED = "Connected";
	private TextView mConnectionText;
	/**
	 * Stays empty until control 2 reports a name, and is appended to the status message.
	 */
	private String mBluetoothName = "";
	protected ResourceManager mResourceManager;
	protected WidgetInfo mWidgetInfo;
	protected ColorSetting mColorSetting;

	public BluetoothLayout1(Context context) {
		super(context);
		init(null);
	}

	public BluetoothLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BluetoothLayout1(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	/**
	 * The one- and two-argument constructors pass -1 as the style; init does not read attrs or the
	 * style.
	 */
	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_bluetooth_layout1, this, true);

		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();
		mDisconnectBtn = (Button) findViewById(R.id.disconnect_btn);

		// Sizes from dimension resources replace the inner bluetooth_layout's own width and
		// height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
				R.id.bluetooth_layout).getLayoutParams();

		params.width = CabinRemote.getApp().getResources()
				.getDimensionPixelSize(R.dimen.custom_width);
		params.height = CabinRemote.getApp().getResources()
				.getDimensionPixelSize(R.dimen.custom_height);
		// sendAction reads this tag back and sends it as the control id on click.
		mDisconnectBtn.setTag(Integer.valueOf(1));
		mConnectionText = (TextView) findViewById(R.id.connection_message);
		
		if (null != mConnectionText) {
            mConnectionText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
         mDisconnectBtn.setOnClickListener(this);
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	/**
	 * Responses for any other control id are ignored.
	 */
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		StatusResponse response = event.response;
		if(response != null) {
			int controlId = response.getControlIdInt();
			switch(controlId) {
				case 1 : //BT connected or Disconnected message
					updateUI(response,controlId);
					break;
				case 2: //BT Device name event
					mBluetoothName = response.getValue();

					break;
			}
		}
	}
	
	private void updateUI(StatusResponse response,int controlId){
		// The response value is the key into the control's data map; when no item is returned, the
		// views stay as they are.
		DataMapType.ItemList.Item item = getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(response.getValue());
		if(item != null){
			if(CONNECTED.equalsIgnoreCase(item.getKey())){
					mConnectionText.setVisibility(View.GONE);
					mDisconnectBtn.setVisibility(View.VISIBLE);                
			}else{
					mDisconnectBtn.setVisibility(View.GONE);
					mConnectionText.setVisibility(View.VISIBLE);
					// Removes the literal "9xxx BT#" from the mapped text, then appends the last
					// reported device name.
					String commonString = item.getValue().replace("9xxx BT#", "");
					mConnectionText.setText(commonString+mBluetoothName);
			}
		}
		
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		// Must be called before status events arrive, because updateUI reaches the data map
		// through mWidgetInfo.
		mWidgetInfo = widgetInfo;
        EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	/**
	 * Null settings are ignored, leaving the previous colors in place.
	 */
	@Override
	public void setColorSetting(ColorSetting settings, ViewLocation location) {
            if (settings == null) {
                return;
            }
            mColorSetting = settings;
              
            if (mDisconnectBtn != null) {
                mDisconnectBtn.setTextColor(mColorSetting.getFgColor());
            }
            
            mConnectionText.setTextColor(mColorSetting.getFgColor());
	    RelativeLayout menuLayout = (RelativeLayout)findViewById(R.id.bluetooth_layout);
	    menuLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
	}
	
	/**
	 * The tag is read as an Integer; nothing is sent while no sender is set.
	 */
	private void sendAction(View view, ButtonStatus status) {
            Integer controlId = (Integer) view.getTag();
            if (mActionMessageSender != null) {
                mActionMessageSender
                .onReceive(mWidgetInfo, controlId, "true", status);
            }
	}

	@Override
	public void onClick(View v) {
	      sendAction(v,ButtonStatus.PRESSED);
	}
	
	@Override
	   protected void onDetachedFromWindow() {
	      super.onDetachedFromWindow();
	      EventBus.unregister(this);
	   }

	@Override
	public View getWidgetView() {
		
		return this;
	}
	
}
