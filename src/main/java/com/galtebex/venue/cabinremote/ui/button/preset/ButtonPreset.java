package com.galtebex.venue.cabinremote.ui.button.preset;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Refer to 'getViewBackType' function to see the logic of why using
 * a simple back or slide to pop up the window.
 *
 * This class deal with the preset button logic
 * 
 */
public class ButtonPreset extends ExtraNodeBase {

	public ButtonPreset(WidgetInfo widgetInfo, DataMapType.ItemList.Item linkedOutput ) {
		// This constructor is to call the parent class of this class which is ExtraNodeBase
		// which has two params.
		super(widgetInfo, linkedOutput);

		// this sentence means that creating a button preset handler
		// so we can assign the value click to it.
		mHandler = new ButtonPresetHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		NodeBaseView nodeView;

		if (getExtra() != null && getExtra().startsWith("cabinremote2://")) {
			nodeView = new ButtonPresetView(context, R.layout.button_preset_layout, getViewBackType(getMessageSender() instanceof HomeFragment? 0 : 1), this);
		} else {
			nodeView = new ButtonPresetView(context, R.layout.button_preset_layout, getViewBackType(), this);
		}

		mNodeView = nodeView;
		return nodeView;
	}

	@Override
	public ButtonPresetHandler getButtonHandler() {
		return (ButtonPresetHandler) mHandler;
	}

	
	/**
	 * SIMPLE for phone, phablet and tablet; null for any other device kind.
	 */
	private BackType getViewBackType() {
		BackType backType = null;

		TargetDeviceKind tdk = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

		if (tdk == TargetDeviceKind.PHONE) {						
			backType = (BackType.SIMPLE);
		} else if (tdk == TargetDeviceKind.PHABLET || tdk == TargetDeviceKind.TABLET) {
			backType = (BackType.SIMPLE);
		}

		return backType;
	}
	
	/**
	 * 0 gives SLIDE on phone and POPOVER on phablet or tablet, with null for other kinds. 1 gives
	 * SIMPLE, and any other value gives SLIDE.
	 */
	private BackType getViewBackType(int fromFragment) {
		BackType backType = null;

		// fromFragment - 0: from home fragment
		// fromFragment - 1: from any other message sender

		switch (fromFragment) {
		case 0:
			TargetDeviceKind tdk = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
			if (tdk == TargetDeviceKind.PHONE) {
				backType = (BackType.SLIDE);
			} else if (tdk == TargetDeviceKind.PHABLET || tdk == TargetDeviceKind.TABLET) {
				backType = (BackType.POPOVER);
			}
			break;
		case 1:
			backType = (BackType.SIMPLE);
			break;
		default:
			backType = (BackType.SLIDE);
		}

		return backType;
	}


	// this function is to get the layout id from the "layoutref" entry of the extra

	private int getExtraLayoutId(String extra) {

		// For the example below the map ends as {layoutref=82} and 82 is returned. An extra
		// without the prefix throws at the [1] index.
		Map<String, Integer> map = new HashMap<String, Integer>();

		// the extra looks like:
		//
		// cabinremote2://pauseLink=AMS_PS,playLink=AMS_PS,layoutref=82
		String data = extra.split("cabinremote2://")[1];

		// split into the comma separated key=value entries
		String entries[] = data.split(",");

		for (String entry : entries) {
			// Skipping uses contains on the whole entry, so any entry mentioning pauseLink or
			// playLink is dropped. Every other entry needs an '=' and an integer value, or this
			// throws.
			String keyValue[] = entry.split("=");

			// pause and play links are not numeric, skip them
			if (entry.contains("pauseLink"))
				continue;
			if (entry.contains("playLink"))
				continue;
			map.put(keyValue[0], Integer.valueOf(keyValue[1]));
		}

		// Without a layoutref entry this is null, and unboxing it to int throws
		// NullPointerException.
		return map.get("layoutref");
	}

}
