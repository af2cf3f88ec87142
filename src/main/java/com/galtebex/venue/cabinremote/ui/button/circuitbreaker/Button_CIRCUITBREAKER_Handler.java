/*
 * Turns circuit breaker status updates into a badge image and opens the node's view on click. The
 * view supplies the badge through setBadge. onStatusUpdate picks a key, either true or false
 * worked out from the breaker list on control 2, or the raw value on control 3. It then looks up
 * the image for that key in control 3's data map and sets it through mResourceManager.
 */
package com.galtebex.venue.cabinremote.ui.button.circuitbreaker;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerListItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Handler to process the responses and to send commands from circuit breaker
 * view.
 * 
 */
public class Button_CIRCUITBREAKER_Handler extends AbstractButtonNodeHandler
		implements ButtonNodeHandler {
	/**
	 * Status codes compared ignoring case against each breaker item; any match turns the badge key
	 * from true to false.
	 */
	private static String TRIPPED = "3";
	private static String BLOCKED = "5";
	private static String FAILED = "6";
	/**
	 * Set by the view through setBadge. While it is null, a control-2 update never switches the
	 * key to false.
	 */
	private ImageView mBadge;

	protected Button_CIRCUITBREAKER_Handler(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse resp) {
		if (mNode != null && resp != null) {
			switch (resp.getControlIdInt()) {
			// Control 2 carries a JSON array of breaker items. For example, statuses 1 and 5 give
			// false at the second item and the loop stops there, while items with no listed status
			// leave true.
			case 2: {
				Gson gson = new Gson();
				Type type = new TypeToken<Collection<CircuitBreakerListItem>>() {
				}.getType();
				if (resp.getControlIdInt() == 2) {
					ArrayList<CircuitBreakerListItem> itemList = gson
							.fromJson(resp.getValue().toString(), type);

					String value = "true";

					if (itemList != null) {
						for (int i = 0; i < itemList.size(); i++) {

							if (mBadge != null) {
								if (itemList.get(i).getStatus()
										.equalsIgnoreCase(TRIPPED)
										|| itemList.get(i).getStatus()
												.equalsIgnoreCase(BLOCKED)
										|| itemList.get(i).getStatus()
												.equalsIgnoreCase(FAILED)) {
									value = "false";
									break;
								}
							}
						}

						// Get the control info instance by control id
						ControlInfo controlInfo = mNode.getWidgetInfo()
								.getControlInfo(3);

						// Get data map info instance
						if (controlInfo != null) {
							// The image for either key comes from control 3's data map, looked up
							// by the string true or false.
							DataMapInfo dataMapInfo = controlInfo
									.getDataMapInfo();

							if (dataMapInfo != null) {
								DataMapType.ItemList.Item item = dataMapInfo.getItem(value);

								if (item != null) {
									mResourceManager.setImageBitmap(mBadge,
											item.getImg(), ImageKind.BADGE, -1);

								}
							}
						}
					}
				}
				break;
			}
			case 3: {
				// Control 3 sends the badge key itself, so its value is looked up in the same
				// control-3 data map without parsing.
				String resValue = resp.getValue();
				// Get the control info instance by control id
				ControlInfo controlInfo = mNode.getWidgetInfo().getControlInfo(
						3);

				// Get data map info instance
				if (controlInfo != null) {
					DataMapInfo dataMapInfo = controlInfo.getDataMapInfo();

					if (dataMapInfo != null) {
						DataMapType.ItemList.Item item = dataMapInfo.getItem(resValue);

						if (item != null) {
							mResourceManager.setImageBitmap(mBadge, item.getImg(),
									ImageKind.BADGE, -1);

						}
					}
				}
				break;
			}
			default:

			}
		}
		// Returns true for every control id, including ids that are ignored.
		return true;
	}

	
	@Override
	public boolean onClick(View view) {
		// A click asks the node's message sender to show the view for this node.
		getNode().getMessageSender().showView(view, getNode());
		return true;
	}

	
	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}

	
	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(ImageView badge) {
		this.mBadge = badge;
	}

}
