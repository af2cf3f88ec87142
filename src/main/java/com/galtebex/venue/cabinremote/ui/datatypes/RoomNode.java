/*
 * Adapts a RoomType configuration into a button node: the image and label come from the room type,
 * and a stored fragment serves as the message sender. setRoomType must be called before getImgId
 * or getText, which read it without a null check.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galtebex.venue.cabinremote.data.beans.config.RoomType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;

public class RoomNode extends AbstractNode implements MessageSender {

	private RoomType mRoomType;
	private Fragment mMessageSender;


	public RoomNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
		this.mWidgetInfo = widgetInfo;
	}

	public void setRoomType(RoomType roomType) {
		this.mRoomType = roomType;
	}

	public RoomType getRoomType() {
		return mRoomType;
	}

	public String getId() {
		return super.getId();
	}

	public String getImgId() {

		String img = mRoomType.getImg();
		// The comparison ignores case, so "Zone_Dining" or "ZONE_DINING" is also swapped for
		// "src_meal"; any other image id is returned as is.
		if(img.compareToIgnoreCase("zone_dining") == 0) {
			img = "src_meal";
		}
		return img;
	}

	public String getText() {
		return mRoomType.getLabel();
	}

	public void setNodeView(View v) {
		// The view passed in must be a NodeBaseView, or the cast throws.
		mNodeView = (NodeBaseView) v;

	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;

	}

	@Override
	public BaseFragmentImpl getMessageSender() {
		return (BaseFragmentImpl) mMessageSender;
	}

	@Override
	public ButtonNodeHandler getButtonHandler() {
		return mHandler;
	}

}
