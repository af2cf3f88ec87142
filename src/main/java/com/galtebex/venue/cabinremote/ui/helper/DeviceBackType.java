package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * The back type of a button's view by the kind of device the app runs on. Other device kinds
 * give null.
 */
public final class DeviceBackType {

	private DeviceBackType() {
	}

	/**
	 * SIMPLE on a phone, POPOVER on a phablet or tablet (the AUX EX buttons).
	 */
	public static BackType simpleOrPopover() {
		TargetDeviceKind targetKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (targetKind == TargetDeviceKind.PHONE) {
			return BackType.SIMPLE;
		} else if (targetKind == TargetDeviceKind.PHABLET || targetKind == TargetDeviceKind.TABLET) {
			return BackType.POPOVER;
		}
		return null;
	}

	/**
	 * Phones slide the view in, phablets and tablets show a popover.
	 */
	public static BackType slideOrPopover() {
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			return BackType.SLIDE;
		} else if (targetDeviceKind == TargetDeviceKind.PHABLET || targetDeviceKind == TargetDeviceKind.TABLET) {
			return BackType.POPOVER;
		}
		return null;
	}

	/**
	 * Source buttons: layout 0 is a SIMPLE button on a phone, phablet or tablet; any other layout is
	 * as slideOrPopover.
	 */
	public static BackType forSourceLayout(int layoutId) {
		BackType backType = slideOrPopover();
		return backType != null && layoutId == 0 ? BackType.SIMPLE : backType;
	}
}
