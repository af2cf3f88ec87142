/*
 * Builds a dialog that cannot be cancelled, themed with the PopupDialog style, whose content is an
 * inflated layout holding a localized message and one text button. Both constructors inflate and
 * wire the view at once, so setMessage and setButtonLabel can change the text afterwards. The
 * button's click goes straight to the caller's listener. The button colour comes from the app
 * settings' highlight colour or from the caller.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.util.Localization;

public class PopupDialog extends AlertDialog.Builder {

	private final String mPopupButtonLabel;
	private final String mPopupMsg;
	private final Context mContext;
	private final LayoutInflater mInflater;
	private ViewGroup mRootView;

	private TextView mPopupMsgTv;
	private TextView mPopupButton;
	private final View.OnClickListener mListener;
	private int mButtonTextColor;

	public PopupDialog(Context context, String button, String msg, View.OnClickListener listener) {

		super(new ContextThemeWrapper(context, R.style.PopupDialog));

		mContext = context;
		mListener = listener;

		// The inflater is taken from the caller's context, not from the themed wrapper given to
		// the builder.
		mInflater = LayoutInflater.from(mContext);
		mPopupButtonLabel = button;
		mPopupMsg = msg;

		mButtonTextColor = CabinRemote.getApp().getConfigManager().getAppSettings().getHiColor();

		// The back key and touches outside the dialog do not close it.
		setCancelable(false);
		populateVeiwObjects();
	}

	public PopupDialog(Context context, String button, String msg, int buttonTextcolor, View.OnClickListener listener) {
		super(new ContextThemeWrapper(context, R.style.PopupDialog));
		mContext = context;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);
		mPopupButtonLabel = button;
		mPopupMsg = msg;
		mButtonTextColor = buttonTextcolor;

		setCancelable(false);
		populateVeiwObjects();
	}

	private void populateVeiwObjects() {

		mRootView = (ViewGroup) mInflater.inflate(R.layout.popup_dialog, null);
		mPopupMsgTv = (TextView) mRootView.findViewById(R.id.popup_message);
		mPopupMsgTv.setText(Localization.localize(mPopupMsg));
		mPopupButton = (TextView) mRootView.findViewById(R.id.popup_button);
		mPopupButton.setText(Localization.localize(mPopupButtonLabel));
		// Colour comes from the app settings in the first constructor and from the caller in the
		// second.
		mPopupButton.setTextColor(this.mButtonTextColor);
		mPopupButton.setOnClickListener(mListener);
		UITool.setAlphaSelector(mPopupButton);
		setView(mRootView);
	}

	public void setButtonLabel(String text) {
		// The new text is localized the same way as the text set in the constructor.
		mPopupButton.setText(Localization.localize(text));
	}

	public void setMessage(String message) {
		mPopupMsgTv.setText(Localization.localize(message));
	}

}
