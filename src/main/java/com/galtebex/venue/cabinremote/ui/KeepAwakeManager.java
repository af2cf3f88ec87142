package com.galtebex.venue.cabinremote.ui;

import android.app.Activity;
import android.view.WindowManager;

import com.galtebex.venue.cabinremote.core.CabinRemote;

/**
 * Keeps the screen on while the "SLEEP" setting (keep awake) is on: the activity in front gets
 * the keep-screen-on window flag. The setting is stored in the preferences under "SLEEP".
 */
public class KeepAwakeManager {

	private static final String PREF_KEY = "SLEEP";
	private static KeepAwakeManager sInstance;

	private boolean mAwake;
	private Activity mCurrentActivity;

	private KeepAwakeManager() {
		mAwake = CabinRemote.getApp().getPrefBoolean(PREF_KEY, false);
	}

	public static synchronized KeepAwakeManager getInst() {
		if (sInstance == null) {
			sInstance = new KeepAwakeManager();
		}
		return sInstance;
	}

	/** The activity now in front; it gets the flag as the setting says. */
	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
		apply();
	}

	public boolean isAwake() {
		return mAwake;
	}

	/** Sets the value given by the configuration. */
	public void setKeepAwakeValue(boolean awake) {
		mAwake = awake;
		apply();
	}

	/** Turns keep awake on or off, as the user chose, and stores it. */
	public void toggleKeepAwake() {
		mAwake = !mAwake;
		CabinRemote.getApp().putPrefBoolean(PREF_KEY, mAwake);
		apply();
	}

	/** Back to the default: off. */
	public void clear() {
		mAwake = false;
		CabinRemote.getApp().putPrefBoolean(PREF_KEY, false);
		apply();
	}

	private void apply() {
		if (mCurrentActivity == null) {
			return;
		}
		if (mAwake) {
			mCurrentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			mCurrentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
