/*
 * Handles a seat-position button. At construction it reads the data-map item list of control 318
 * from the widget configuration. Status responses for that control swap the badge image to the
 * item matching the reported value. The badge ImageView is supplied later by the view through
 * setBadge, so status updates that arrive before then change nothing on screen. Clicks ask the
 * node's message sender to show a view for this node.
 */
package com.galtebex.venue.cabinremote.ui.button.seatposition;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

import java.util.List;

public class Button_SeatPositionHandler extends AbstractButtonNodeHandler implements ButtonNodeHandler
{
	protected ImageView mBadge;
	private List<DataMapType.ItemList.Item> itemList;

	protected Button_SeatPositionHandler(AbstractNode node)
	{
		super(node);
		ControlInfo controlInfo = node.getWidgetInfo().getControlInfo(318);
		if (controlInfo != null)
		{
			DataMapInfo dataMapInfo = controlInfo.getDataMapInfo();
			if (dataMapInfo != null)
			{
				itemList = dataMapInfo.getItemList();
			}
		}
	}

	/**
	 * Linear scan that returns the image of the first item whose key equals info; it returns null
	 * when no item list was configured or no key matches, and items with a null key are skipped.
	 */
	String findImageName(String info)
	{
		if (itemList != null)
		{
			for (DataMapType.ItemList.Item item : itemList)
			{
				String key = item.getKey();
				if (key != null && key.equals(info))
				{
					return item.getImg();
				}
			}
		}
		return null;
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response)
	{
		if (response.getControlIdInt() == 318)
		{
			ControlInfo controlInfo = getNode().getWidgetInfo().getControlInfo(response.getControlIdInt());
			DataMapType.ItemList.Item item = controlInfo.getDataMapInfo().getItem(response.getValue());
			if (mBadge != null)
			{
				if (item != null)
				{
					mResourceManager.setImageBitmap(mBadge, item.getImg(), ImageKind.BADGE, -1);
				}
				else
				{
					// Values with no matching data-map item fall back to the fixed unavailable
					// badge image.
					mResourceManager.setImageBitmap(mBadge, "sts_unavailable", ImageKind.BADGE, -1);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onClick(View v)
	{
		getNode().getMessageSender().showView(v, getNode());
		return true;
	}

	public ImageView getBadge()
	{
		return mBadge;
	}

	public void setBadge(ImageView badge)
	{
		if (mBadge != null)
		{
			// Copies the current image into the replacement badge, so a rebuilt view keeps the
			// last status shown.
			badge.setImageDrawable(mBadge.getDrawable());
		}
		mBadge = badge;
	}

	protected GenericPanelNode getNode()
	{
		return (GenericPanelNode) mNode;
	}
}
