/*
 * Holds an output's button node with its zone, its configured output view and the playing source's
 * instance key, power, mute and volume strings, all set from outside. The fragment that sends its
 * messages is stored as a plain Fragment and cast back to BaseFragmentImpl when read.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType.EntertainmentScreen.OutputView;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;

/**
 * Button node of an output (monitor, speaker, headset, ...) on the media screen, placed by zone.
 */
public class EntertainmentNode extends AbstractNode implements MessageSender {

	/**
	 * Held as Fragment to match the MessageSender setter, so it must be a BaseFragmentImpl or null
	 * for getMessageSender to work.
	 */
	private Fragment mMessageSender;
	private String mZone;
	private OutputView mOutputView;
	/** Instance key of the source playing on the output, and the output's power, mute and volume. */
	private String mMainSourceInstId;
	private String mPower;
	private String mMute;
	private String mVolume;

	public EntertainmentNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
	}

	public void setZone(String zone) {
		this.mZone = zone;
	}

	public OutputView getOutputView() {
		return mOutputView;
	}

	public void setOutputView(OutputView outputView) {
		this.mOutputView = outputView;
	}

	public String getMainSourceInstId() {
		return mMainSourceInstId;
	}

	public void setMainSourceInstId(String mainSourceInstId) {
		this.mMainSourceInstId = mainSourceInstId;
	}

	public void setPower(String power) {
		this.mPower = power;
	}

	public void setMute(String mute) {
		this.mMute = mute;
	}

	public void setVolume(String volume) {
		this.mVolume = volume;
	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;
	}

	@Override
	public BaseFragmentImpl getMessageSender() {
		// A stored fragment that is not a BaseFragmentImpl throws ClassCastException, while null
		// passes through.
		return (BaseFragmentImpl) mMessageSender;
	}
}
