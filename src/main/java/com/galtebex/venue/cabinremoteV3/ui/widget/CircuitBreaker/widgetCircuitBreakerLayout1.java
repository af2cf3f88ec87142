/*
 * Shows one circuit breaker as an image with its label below it, both taken from mWidgetInfo when
 * the view is built. Tapping the image passes mWidgetInfo up to the handler fragment, but only
 * when that handler is a CrewCircuitBreakerFragment. The handler is set from outside through
 * setmHandler. mWidgetInfo must already be set before onCreateView runs, because initializeView
 * reads it straight away.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CircuitBreaker;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewCircuitBreakerFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout1;

/**
 * fragment_widget_circuit_breaker_layout1.xml
 */
public class widgetCircuitBreakerLayout1 extends widgetCircuitBreakerBase implements View.OnClickListener {


	private static final String TAG = widgetAuxExLayout1.class.getName();


	/**
	 * Bitmap fetched in initializeView; it is the image that finally stays on mImage.
	 */
	private Bitmap imageForTitle;


	private Fragment mHandler;

	private ViewGroup auxExLayout1;
	private TextView mStatusText;
	private ImageView mImage;
	private ImageView mBadge;

	public widgetCircuitBreakerLayout1() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_widget_circuit_breaker_layout1, container, false);
		initializeView(view);

		return view;

	}


	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.circuit_breaker_image) {
			// A null handler, or a handler of any other fragment type, makes the tap do nothing;
			// the instanceof test alone would also reject null.
			if (mHandler != null && mHandler instanceof CrewCircuitBreakerFragment) {
				((CrewCircuitBreakerFragment) mHandler).actionFromCircuitBreakerWidget(mWidgetInfo);

			}


		}
	}


	private void initializeView(View view) {

		auxExLayout1 = (ViewGroup) view.findViewById(R.id.circuit_breaker_layout1);
		Log.i(TAG,"IMAGE::"+mWidgetInfo.getImg() + "IMAGE ::" +mWidgetInfo.getLabel() );
		mImage = (ImageView) view.findViewById(R.id.circuit_breaker_image);

		// The image set here is replaced a few steps later by the bitmap fetched through
		// CabinRemote's resource manager for the same image name.
		mResourceManager.setImageBitmap(mImage, mWidgetInfo.getImg(), ImageKind.NONE);

		mImage.setOnClickListener(this);
		mStatusText = (TextView) view.findViewById(R.id.circuit_breaker_status);
		mStatusText.setText(mWidgetInfo.getLabel());

		imageForTitle = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
		mImage.setImageBitmap(imageForTitle);

	}


	public Fragment getmHandler() {
		return this.mHandler;
	}

	public void setmHandler(Fragment handler) {
		this.mHandler = handler;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
