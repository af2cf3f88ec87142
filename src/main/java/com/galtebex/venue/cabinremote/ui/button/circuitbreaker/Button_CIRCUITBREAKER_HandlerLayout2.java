/*
 * Badge handler for layout ids 2 and 3, which decides the badge from the off and fault data maps
 * rather than fixed status codes. On each status update it gathers data maps from the widget info
 * and the widget configuration: the status values shared by controls 4 and 5, and key-to-image
 * pairs from control 3. For a control-2 breaker list, the first item whose status maps through the
 * off or fault map to a listed status value shows the unknown or false image. Otherwise the badge
 * is hidden.
 */
package com.galtebex.venue.cabinremote.ui.button.circuitbreaker;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerListItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Handler to process the responses and to send commands from circuit breaker
 * view.
 * 
 */
public class Button_CIRCUITBREAKER_HandlerLayout2 extends
		Button_CIRCUITBREAKER_Handler {
	/**
	 * This class keeps its own badge field, set by the overriding setBadge; handleDataMap reads
	 * this field, not the parent's.
	 */
	private ImageView mBadge;

	protected Button_CIRCUITBREAKER_HandlerLayout2(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse resp) {
		// All work happens in handleDataMap, and the result is true for every update.
		handleDataMap(resp);
		return true;
	}

	private void handleDataMap(StatusResponse resp) {
		HashMap<Object, String> imageMap = new HashMap<Object, String>();
		DataMapInfo offDataMap, faultDataMap;
		DataMapInfo statusDataMap, onDataMap;
		Boolean offMapAvailable = false;
		Boolean alertMapAvailable = false;
		if (mNode != null && resp != null) {
			int contID = resp.getControlIdInt();
			// The widget-info maps of controls 4 and 5 turn an item status into an item whose
			// value is then checked against statusList.
			offDataMap = getNode().getWidgetInfo().getControlInfo(4)
					.getDataMapInfo();
			faultDataMap = getNode().getWidgetInfo().getControlInfo(5)
					.getDataMapInfo();
			List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = CabinRemote
					.getApp().getConfigManager().getWidgetManager()
					.getWidgetById(getNode().getWidgetInfo().getId())
					.getControl();

			ArrayList<Object> statusList = new ArrayList<Object>();

			// controls 4 and 5 share one status data map; the last one listed wins
			statusDataMap = null;
			onDataMap = null;
			for (Remoteconfiguration2.WidgetList.Widget.Control control : controlList) {
				// Control ids in the configuration must parse as integers, or Integer.parseInt
				// throws NumberFormatException.
				int controlId = Integer.parseInt(control.getId());
				if (controlId == 4) {
					statusDataMap = CabinRemote.getApp().getConfigManager()
							.getDataMapManager()
							.getDataMapInfo(control.getDataMapRef());
					offMapAvailable = true;
				}

				if (controlId == 3) {
					onDataMap = CabinRemote.getApp().getConfigManager()
							.getDataMapManager()
							.getDataMapInfo(control.getDataMapRef());
				}
				if (controlId == 5) {
					statusDataMap = CabinRemote.getApp().getConfigManager()
							.getDataMapManager()
							.getDataMapInfo(control.getDataMapRef());
					alertMapAvailable = true;
				}
			}
			if (statusDataMap != null) {
				// statusList holds the values of the shared status map. An off or fault match
				// counts only when the matched item's value is in this list.
				for (DataMapType.ItemList.Item statusDataMapItem : statusDataMap.getItemArrayList()) {
					statusList.add(statusDataMapItem.getValue());
				}
			}
			if (onDataMap != null) {
				for (DataMapType.ItemList.Item onDataMapItem : onDataMap.getItemArrayList()) {
					// imageMap maps each control-3 key to its image. Only the keys unknown and
					// false are read below.
					imageMap.put(onDataMapItem.getKey(), onDataMapItem.getImg());
				}
			}

			// The maps are rebuilt on every update, but only control 2 changes the badge. Other
			// ids return without touching it.
			if (contID == 2) {
				Gson gson = new Gson();
				Type listType = new TypeToken<Collection<CircuitBreakerListItem>>() {
				}.getType();
				if (resp.getControlIdInt() == 2) {
					ArrayList<CircuitBreakerListItem> itemList = gson
							.fromJson(resp.getValue().toString(), listType);

					if (itemList != null) {
						for (int i = 0; i < itemList.size(); i++) {

							if (mBadge != null) {
								String statusValue;

								statusValue = itemList.get(i).getStatus();

								
								// For each item the off check runs before the fault check, so an
								// item that matches both shows the unknown image.
								if (offMapAvailable) {

									if (offDataMap != null
											&& offDataMap.getItemMap() != null && statusDataMap != null) {

										// Example: status 3, the off map has key 3 with value v,
										// and v is in statusList. The badge is shown with the
										// unknown image and the method returns, so later items are
										// not checked.
										if (offDataMap.getItemMap()
												.containsKey(statusValue)
												&& statusList
														.contains(offDataMap
																.getItemMap()
																.get(statusValue)
																.getValue())) {
											mBadge.setVisibility(View.VISIBLE);
											mResourceManager.setImageBitmap(
													mBadge, imageMap.get("unknown"),
													ImageKind.BADGE, -1);
											return;
										}
										// A miss hides the badge, but a later item can show it
										// again. When the maps are present and no item matches,
										// the badge ends hidden.
										mBadge.setVisibility(View.INVISIBLE);
									}

								}

								if (alertMapAvailable) {

									if (faultDataMap != null
											&& faultDataMap.getItemMap() != null && statusDataMap != null) {

										if (faultDataMap.getItemMap()
												.containsKey(statusValue)
												&& statusList
														.contains(faultDataMap
																.getItemMap()
																.get(statusValue)
																.getValue())) {
											mBadge.setVisibility(View.VISIBLE);
											// A fault match shows the image stored under key false
											// and stops processing the list.
											mResourceManager.setImageBitmap(
													mBadge, imageMap.get("false"),
													ImageKind.BADGE, -1);
											return;
										}
										mBadge.setVisibility(View.INVISIBLE);
									}

								}

							}

						}
					}
				}
			}
		}
	}

	
	@Override
	public void setBadge(ImageView badge) {
		// Stores the badge in this class's own field, so handleDataMap sees the badge that the
		// view passes in.
		this.mBadge = badge;

	}

}
