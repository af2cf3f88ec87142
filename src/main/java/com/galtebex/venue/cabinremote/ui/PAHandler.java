package com.galtebex.venue.cabinremote.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.cabin.CabinStatus;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.headset.HeadsetLayout1PA;
import com.squareup.otto.Subscribe;

/**
 * Takes over the screen while a passenger announcement (PA) or a crew briefing is active: a
 * dialog that cannot be dismissed by the user covers the screen and names what is going on; during
 * a PA it holds the headset volume (HeadsetLayout1PA, following the headset's status), which
 * cannot go below minPAVolume. The dialog closes when neither is active any more.
 */
public class PAHandler {

	/** Headset widget type whose volume can be set during a PA. */
	private static final String HEADSET_TYPE_ID = "35";

	/** Lowest headset volume during a PA; the cabin sends it (status 333). */
	public static int minPAVolume = 0;

	private static PAHandler sInstance;

	private Dialog mDialog;
	private TextView mMessage;
	/** The headset volume shown during a PA, with its widget registered for status. */
	private HeadsetLayout1PA mVolume;

	private PAHandler() {
	}

	public static synchronized PAHandler getInst() {
		if (sInstance == null) {
			sInstance = new PAHandler();
		}
		return sInstance;
	}

	/**
	 * Shows or closes the PA screen over the fragment's activity as the cabin status says.
	 */
	public void handlePA(BaseFragmentImpl fragment) {
		final CabinProxy proxy = CabinRemote.getApp().getCabinProxy();
		CabinStatus status = proxy.getCabinStatus();
		boolean paActive = status.isPaActive();
		if (!paActive && !status.isBrieferActive()) {
			dismiss();
			return;
		}
		if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		WidgetInfo headset = CabinRemote.getApp().getConfigManager().getWidgetManager().getFirstWidget(HEADSET_TYPE_ID);
		if (mDialog != null && mDialog.isShowing() && mDialog.getOwnerActivity() == fragment.getActivity()
				&& (!paActive || mVolume != null || headset == null)) {
			mMessage.setText(paActive ? R.string.pa_active_message : R.string.briefer_active_message);
			return;
		}
		// Shown over another screen before: it moves to this one.
		dismiss();
		ColorSetting colors = fragment.getColorSettings() != null ? fragment.getColorSettings() : ColorSetting.newIntance();
		mDialog = new Dialog(fragment.getActivity());
		mDialog.setOwnerActivity(fragment.getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		View root = fragment.getActivity().getLayoutInflater().inflate(R.layout.pa_overlay, null);
		TextView message = (TextView) root.findViewById(R.id.tv_pa_message);
		mMessage = message;
		message.setText(paActive ? R.string.pa_active_message : R.string.briefer_active_message);
		root.setBackgroundColor(colors.getMenuBgColor());
		message.setTextColor(colors.getFgColor());
		if (paActive && headset != null) {
			HeadsetLayout1PA volume = new HeadsetLayout1PA(fragment.getActivity());
			volume.setColorSetting(colors, ViewLocation.POPUP);
			volume.attachWidgetInfo(headset);
			volume.setControlMessageSender(new ActionMessageSender() {
				@Override
				public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus buttonStatus) {
					proxy.control(widgetInfo, controlId, value, buttonStatus.getValue());
				}
			});
			((ViewGroup) root.findViewById(R.id.pa_volume_container)).addView(volume);
			mVolume = volume;
			proxy.register(headset);
			EventBus.register(this);
		}
		mDialog.setContentView(root);
		mDialog.show();
	}

	/** The headset volume follows the status the cabin sends while the PA screen is shown. */
	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent event) {
		if (mVolume != null) {
			mVolume.onControlMessageReceived(event);
		}
	}

	/** Closes the PA screen if it is shown. */
	public void dismiss() {
		if (mVolume != null) {
			EventBus.unregister(this);
			CabinRemote.getApp().getCabinProxy().unregister(mVolume.getWidgetInfo());
			mVolume = null;
		}
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
