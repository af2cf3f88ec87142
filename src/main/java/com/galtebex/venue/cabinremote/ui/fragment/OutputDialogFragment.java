/*
 * Hosts an output fragment inside a non-cancelable dialog and places it in the popup_layout
 * container through the child fragment manager. When the inner fragment is an
 * OutputFragmentHelper, it is switched to dialog mode, and its done button dismisses this dialog.
 * The hosting activity must implement OnDialogLaunchListener, which is told when the dialog
 * attaches and detaches. On a landscape tablet the dialog takes 70 percent of the screen width at
 * full height; elsewhere it fills the screen.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.definition.ViewOrientation;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;

@SuppressLint("ValidFragment")
public class OutputDialogFragment extends DialogFragment implements
		OutputFragment.OnDoneButtonClickListener {

	private BaseFragmentImpl oFrag;
	private OnDialogLaunchListener mDialogCallback;

	/**
	 * Used when the system recreates the dialog; oFrag stays null and is looked up again in
	 * onActivityCreated.
	 */
	public OutputDialogFragment() {
	}

	public OutputDialogFragment(BaseFragmentImpl _oFrag) {
		oFrag = _oFrag;

		if (_oFrag instanceof OutputFragmentHelper) {
			((OutputFragmentHelper) _oFrag).setOnDoneButtonClickListener(this);
			((OutputFragmentHelper) _oFrag).setDialog(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Phones and phablets drop the dialog title bar, while tablets keep it.
		if ((CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET)
				||(CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE)) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View v = inflater.inflate(R.layout.output_popover, null);
		// Back presses and outside touches do not close the dialog, so dismissal comes through
		// onDoneButtonClick.
		setCancelable(false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		ViewOrientation orientation = CabinRemote.getApp().getCabinProxy().getAppSettings().getUiOrientation();
		if ((CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET)
				&& (orientation == ViewOrientation.LANDSCAPE)) {
			// On a display 1280 px wide this gives (int)(1280 * 0.70) = 896 px of width, with the
			// height matching the parent.
			int width = (int) (metrics.widthPixels * ((orientation == ViewOrientation.PORTRAIT) ? 0.75
					: 0.70));
			getDialog().getWindow().setLayout(width, 
					LayoutParams.MATCH_PARENT);
		} else {
			getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm_out = getChildFragmentManager();
		if (oFrag == null) {
			// Recreated by the system: the child manager has restored the inner fragment.
			oFrag = (BaseFragmentImpl) fm_out.findFragmentById(R.id.popup_layout);
			// Registers this dialog instance again as the done listener and re-applies dialog
			// mode, as the constructor does for a fresh fragment.
			if (oFrag instanceof OutputFragmentHelper) {
				((OutputFragmentHelper) oFrag).setOnDoneButtonClickListener(this);
				((OutputFragmentHelper) oFrag).setDialog(true);
			}
			// Skips the transaction, since the restored fragment is already in the container.
			return;
		}
		FragmentTransaction ft_out = fm_out.beginTransaction();
		ft_out.replace(R.id.popup_layout, oFrag);
		ft_out.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OnDialogLaunchListener.
		mDialogCallback = (OnDialogLaunchListener) activity;
		mDialogCallback.onShow(true);
	}

	@Override
	public void onDetach() {
		// Reports the close before detaching, pairing with the onShow(true) call from onAttach.
		mDialogCallback.onShow(false);
		super.onDetach();
	}

	@Override
	public void onDoneButtonClick() {
		// Does nothing when the dialog no longer exists or is already hidden.
		if (getDialog() != null) {
		    if (getDialog().isShowing()) {
		    	getDialog().dismiss();
            }
		}
	}

	public interface OnDialogLaunchListener {
		public void onShow(boolean _isShowing);
	}
}
