/*
 * Drives a disc-player source button. onStatusUpdate redraws the badge and icon images from status
 * responses, and the click methods choose between opening media-node panels, selecting the source,
 * or picking outputs. The view injects the badge and icon ImageViews through setBadge and setIcon,
 * and until it does, status updates leave the images unchanged. onLongClick sets the long-press
 * flag before selectOutputs, and onClick reads that flag to decide whether a tap only reselects an
 * active source.
 */
package com.galtebex.venue.cabinremote.ui.button.dvd;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

public class Button_DVD_Handler extends SourceButtonNodeHandler implements ButtonNodeHandler {

	/**
	 * The media type strings are compared case-insensitively with the value of control 329, while
	 * AVAILABLE, UNAVAILABLE and SETTINGS are compared exactly with the node's stored status.
	 */
	private static String DVD = "DVDVideo";
	private static String CD = "CDDA";
	private static String BLURAY = "BluRay";
	private static String NODISC = "NoDisc";
	private static String AVAILABLE = "available";
	private static String UNAVAILABLE = "unavailable";
	private static String SETTINGS = "settings";

	private ImageView mBadge;
	private ImageView mIcon;

	protected Button_DVD_Handler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {

		// A null node or response is skipped, but it is still reported as handled by returning
		// true.
		if (mNode == null || response == null) {
			return true;
		}

		switch (response.getControlIdInt()) {

		// source status
		case 231:
			// This branch reads the node's stored status, not the response value. "available"
			// shows the sts_available badge, "settings" and "unavailable" clear it, and any other
			// status or null leaves the badge unchanged.
			if (mBadge != null) {
				String status = getNode().getStatus();
				if (status != null) {
					if (status.equals(AVAILABLE)) {
						mResourceManager.setImageBitmap(mBadge, "sts_available",
                                ImageKind.BADGE, -1);
					} else if (status.equals(SETTINGS)) {
						mBadge.setImageDrawable(null);
					} else if (status.equals(UNAVAILABLE)) {
						mBadge.setImageDrawable(null);
					}
				}
			}
			break;
		// media type
		case 329:
			String value = response.getValue();
            if (mIcon != null) {
                // The match ignores case, so "dvdvideo" and "DVDVIDEO" also select the DVD icon.
                if (value.equalsIgnoreCase(DVD)) {
                    // change icon to ENT_SRC_DVD
                    mResourceManager.
                            setImageBitmap(this.getIcon(), "ent_src_dvd",
                                    ImageKind.BUTTON,
                                    getNode().getMessageSender().getColorSettings().getFgColor());
                    // Besides drawing the icon now, this records the image name on the widget
                    // obtained from the node's WidgetInfo.
                    this.getNode().getWidgetInfo().obtainWidget().setImg("ent_src_dvd");
                }
                else if (value.equalsIgnoreCase(CD)) {
                    // change icon to ENT_SRC_CD
                    mResourceManager.
                            setImageBitmap(this.getIcon(), "ent_src_cd",
                                    ImageKind.BUTTON,
                                    getNode().getMessageSender().getColorSettings().getFgColor());
                    this.getNode().getWidgetInfo().obtainWidget().setImg("ent_src_cd");
                }
                else if (value.equalsIgnoreCase(BLURAY) || value.equalsIgnoreCase(NODISC)) {
                    // change icon to ENT_SRC_BDP
                    mResourceManager.
                            setImageBitmap(this.getIcon(), "ent_src_bdp",
                                    ImageKind.BUTTON,
                                    getNode().getMessageSender().getColorSettings().getFgColor());
                    this.getNode().getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
                }
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onClick(View view) {

		// On a normal tap, a media node without the standard role opens its panels. Otherwise the
		// source is selected and shown through the message sender, which must be a SourceShowView
		// for the cast to succeed.
		if (!isLongPress()) {
			if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
				launchPanelsForMediaNode(view);
			} else {
				selectMainSource(getNode());
				((SourceShowView) this.getNode().getMessageSender())
						.showView(view, (SourceNode) mNode);
			}
		} else if (this.getNode().isActive()) {
			selectMainSource(getNode());
		}
		return true;
	}

	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(ImageView badge) {
		this.mBadge = badge;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		this.mIcon = icon;
	}

	@Override
	public boolean onLongClick() {
		// The flag is set before selectOutputs, so a later onClick takes the long-press branch.
		this.setLongPress(true)	;
		selectOutputs();
		return true;
	}

}
