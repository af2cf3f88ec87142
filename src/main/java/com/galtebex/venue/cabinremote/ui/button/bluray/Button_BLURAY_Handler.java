/*
 * Reacts to status messages and taps for the Blu-ray source button. Status updates redraw the
 * badge and icon image views, which the button's view supplies through setBadge and setIcon.
 * Status code 231 sets the badge from the node's status string, and code 329 swaps the icon for
 * the reported disc type and also stores the chosen image name on the widget info. onLongClick
 * sets the long-press flag, and onClick branches on isLongPress.
 */
package com.galtebex.venue.cabinremote.ui.button.bluray;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

public class Button_BLURAY_Handler extends SourceButtonNodeHandler implements ButtonNodeHandler {

	private final static String AVAILABLE = "available";
	private final static String UNAVAILABLE = "unavailable";
	private final static String SETTINGS = "settings";
	private final static String DVD = "DVDVideo";
	private final static String CD = "CDDA";
	private final static String BLURAY = "BluRay";
	private final static String NODISC = "NoDisc";
	private ImageView mBadge;
	private ImageView mIcon;

	protected Button_BLURAY_Handler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		// A missing node or response is ignored but still reported as handled with true, like
		// every other path.
		if ((mNode == null) || (response == null)) {
			return true;
		}

		final int controlIdInt = response.getControlIdInt();
		switch (controlIdInt) {
		// Badge rules: available shows sts_available and settings clears the badge. Unavailable
		// clears it on layout 3 and shows sts_unavailable on other layouts. A null status or any
		// other status leaves the badge unchanged, as does a badge view that has not been set yet.
		case 231:
			if (mBadge != null) {
				final String srcState = getNode().getStatus();
				if (srcState != null) {
					if (srcState.equals(AVAILABLE)) {
						mResourceManager.setImageBitmap(mBadge, "sts_available", ImageKind.BADGE, -1);
					} else if (srcState.equals(SETTINGS)) {
						mBadge.setImageDrawable(null);
					} else if (srcState.equals(UNAVAILABLE)) {
						if (mNode.getLayoutIdInt() != 3)
							mResourceManager.setImageBitmap(mBadge, "sts_unavailable", ImageKind.BADGE, -1);
						else
							mBadge.setImageDrawable(null);
					}
				}
			}
			break;
		case 329:

			String discType = response.getValue();
			if (mIcon != null) {

				// Layout 3 always shows the ent_src_bdp icon, whatever disc is reported. Other
				// layouts match the value ignoring case, so "dvdvideo" selects ent_src_dvd and
				// NoDisc falls back to the Blu-ray icon. An unrecognised value keeps the current
				// icon.
				if (mNode.getLayoutIdInt() == 3) {
					mResourceManager.setImageBitmap(getIcon(), "ent_src_bdp", ImageKind.BUTTON,
							getNode().getMessageSender().getColorSettings().getFgColor());
					getNode().getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
				} else {
					if (discType.equalsIgnoreCase(DVD)) {

						mResourceManager.setImageBitmap(getIcon(), "ent_src_dvd", ImageKind.BUTTON,
								getNode().getMessageSender().getColorSettings().getFgColor());
						getNode().getWidgetInfo().obtainWidget().setImg("ent_src_dvd");
					} else if (discType.equalsIgnoreCase(CD)) {
						mResourceManager.setImageBitmap(getIcon(), "ent_src_cd", ImageKind.BUTTON,
								getNode().getMessageSender().getColorSettings().getFgColor());
						getNode().getWidgetInfo().obtainWidget().setImg("ent_src_cd");
					} else if (discType.equalsIgnoreCase(BLURAY) || (discType.equalsIgnoreCase(NODISC))) {
						mResourceManager.setImageBitmap(getIcon(), "ent_src_bdp", ImageKind.BUTTON,
								getNode().getMessageSender().getColorSettings().getFgColor());
						getNode().getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
					}
				}
			}

			break;
		}

		return true;
	}

	@Override
	public boolean onClick(final View view) {
		if (!isLongPress()) {
			// On a media node outside the standard role, a tap opens panels instead of selecting
			// the source and showing its view.
			if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
				launchPanelsForMediaNode(view);
			else {
				selectMainSource(getNode());
				((SourceShowView) getNode().getMessageSender()).showView(view, (SourceNode) mNode);
			}
		} else {
			// After a long press, the node is selected again as main source only if it is active,
			// and no view is shown.
			if (getNode().isActive())
				selectMainSource(getNode());
		}
		return true;
	}

	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(final ImageView badge) {
		mBadge = badge;

	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(final ImageView icon) {
		mIcon = icon;
	}

	@Override
	public boolean onLongClick() {

		// The flag is set before the outputs are selected, so onClick sees it through isLongPress.
		setLongPress(true);
		selectOutputs();
		return true;
	}

}
