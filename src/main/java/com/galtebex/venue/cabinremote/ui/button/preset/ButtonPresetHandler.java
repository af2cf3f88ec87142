package com.galtebex.venue.cabinremote.ui.button.preset;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;

/**
 * Handler of a cabin preset button. A plain preset is activated by control 73 with the preset's
 * key (the node id) as value. A preset whose extra is a "cabinremote2://" link opens the linked
 * widget's view from the home screen instead.
 */
public class ButtonPresetHandler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	private static final String LINK_PREFIX = "cabinremote2://";

	protected ButtonPresetHandler(ExtraNodeBase node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		return true;
	}

	@Override
	public boolean onClick(View view) {
		// A disabled preset (scene disabled in the cabin status) sends nothing.
		if (getNode().isDisable()) {
			return true;
		}
		if (isLink() && getNode().getMessageSender() instanceof HomeFragment) {
			((HomeFragment) getNode().getMessageSender()).showView(view, getNode());
		} else {
			mCabinProxy.control(getNode().getWidgetInfo(), 73, getNode().getId(), null);
		}
		return true;
	}

	/**
	 * Opens output selection for the source that the preset's link names ("devid.instance" from
	 * the link), through that source's own handler. Returns false when the source is not among the
	 * cabin's media sources or has not been shown yet (no message sender).
	 */
	public boolean selectOutputs() {
		String sourceKey = getLinkedWidgetKey();
		if (sourceKey == null) {
			return false;
		}
		SourcesByOutput sourcesByOutput = CabinDesk.getInst().getSourcesByOutput();
		for (String outputKey : sourcesByOutput.keys()) {
			SourcesByCat sourcesByCat = sourcesByOutput.get(outputKey);
			SourceNode sourceNode = sourcesByCat.getSourceNodeById(sourceKey);
			if (sourceNode != null && sourceNode.getMessageSender() != null
					&& sourceNode.getButtonHandler() instanceof SourceButtonNodeHandler) {
				return ((SourceButtonNodeHandler) sourceNode.getButtonHandler()).selectOutputs();
			}
		}
		return false;
	}

	private boolean isLink() {
		return getNode().getExtra() != null && getNode().getExtra().startsWith(LINK_PREFIX);
	}

	/**
	 * "devid.instance" of the link, e.g. "14.1" for cabinremote2://layoutref=2,devid=14,instance=1;
	 * null when the extra is no link or lacks either entry.
	 */
	private String getLinkedWidgetKey() {
		if (!isLink()) {
			return null;
		}
		String devid = null;
		String instance = null;
		for (String entry : getNode().getExtra().substring(LINK_PREFIX.length()).split(",")) {
			String[] pair = entry.split("=");
			if (pair.length == 2 && pair[0].equals("devid")) {
				devid = pair[1];
			} else if (pair.length == 2 && pair[0].equals("instance")) {
				instance = pair[1];
			}
		}
		return (devid == null || instance == null) ? null : devid + "." + instance;
	}

	protected ExtraNodeBase getNode() {
		return (ExtraNodeBase) mNode;
	}
}
