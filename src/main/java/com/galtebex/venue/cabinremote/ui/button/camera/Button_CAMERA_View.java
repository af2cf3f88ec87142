/*
 * Camera button view that can be built for either a Button_CAMERA or a
 * Button_CAMERA_OUTPUTNODE_TYPE. Exactly one of the two final fields is set and the other is null,
 * and onClick checks them in that order. The camera constructor also wires a badge that follows
 * the enabled state and a long-press detector. Clicks on layout 12 launch an external app by
 * package name and fall back to the store when that app is not installed.
 */
package com.galtebex.venue.cabinremote.ui.button.camera;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_CAMERA_View extends NodeBaseView implements View.OnClickListener {

	private final Button_CAMERA mButton;
	private ImageView mBadge;
	
	public Button_CAMERA_View(Context context, int layoutId, BackType backType, final Button_CAMERA btnCamera) {
		
		super(context, layoutId);
		this.mBacktype = backType;
		this.mButton = btnCamera;
		// Both fields are final, so the other constructor's field must be assigned here; null
		// marks this view as a camera view.
		mOutputNodeTypeButton = null;
		
		// Override the background, if needed
		WidgetHelper.updateBackground(mButton);

		// Get a reference to the badge
		this.mBadge = (ImageView) this.mView.findViewById(R.id.iv_grid_item_badge);
		mButton.getButtonHandler().setBadge(mBadge);
		
		this.setOnClickListener(this);
		
		// Long presses reach the handler only while CabinDesk.isMediaNode is false. Only this
		// constructor creates a detector or looks up a badge, so output-node views get neither.
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if(!CabinDesk.isMediaNode)
					mButton.getButtonHandler().onLongClick();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(view != null) {
			// Layout 12 launches the external app instead of calling the handler's click; a click
			// with a null view does nothing.
			if(mButton != null && mButton.getLayoutIdInt() == 12)
			{
				openMobileApp();
			}
			else if (mButton != null) {
				mButton.getButtonHandler().onClick(view);
			}
			else if (mOutputNodeTypeButton != null) {
				mOutputNodeTypeButton.getButtonHandler().onClick(view);
			}
		}
	}
	
	private final String MOBILE_APP_PM = "com.otonomy.otonomybombardier";
	private final String TAG = Button_CAMERA_View.class.getSimpleName();
	
	@Override	
	public void setEnabled(boolean enabled){
		
		super.setEnabled(enabled);
		
		// Only the camera constructor assigns a badge, so for output-node views this is skipped.
		// Otherwise the badge is shown when enabled and removed from the layout when disabled.
		if(mBadge != null){
		
			if(enabled)
				mBadge.setVisibility(View.VISIBLE);
			else
				mBadge.setVisibility(View.GONE);
		}		
	}	
	
	// Launch the companion app, or send the user to the store when it is missing
	private void openMobileApp() {

		PackageManager pm = this.getContext().getPackageManager();

		// Whether the package is installed is checked through the package manager; if it is, its
		// launch intent is started directly.
		if (this.isPackageInstalled(MOBILE_APP_PM, pm)) {
			
			Log.debug(TAG, "Otonomy app IS installed, will open.");
			Intent i = pm.getLaunchIntentForPackage(MOBILE_APP_PM);
			this.getContext().startActivity(i);
			
		} else {
			
			Log.debug(TAG, "Otonomy app NOT installed, will send to store.");
			try {				
				// The store app's market URI is tried first; if no activity can handle it, the
				// same details page is opened through a web URI in a browser.
				this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MOBILE_APP_PM)));
			} catch (ActivityNotFoundException anfe) {
				
				Log.debug(TAG, anfe.getLocalizedMessage() + " will try browser");
				this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MOBILE_APP_PM)));
			}			
		}
	}		

	private boolean isPackageInstalled(String packagename, PackageManager pm) {
		
		boolean installed = false;
		try {
			
			// getPackageInfo throws NameNotFoundException for an unknown package, and that
			// exception is the only path that returns false.
			pm.getPackageInfo(packagename, 0);
			installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Set only by the second constructor; the camera constructor sets it to null.
	 */
	private final Button_CAMERA_OUTPUTNODE_TYPE mOutputNodeTypeButton;
	public Button_CAMERA_View(Context context, int layoutId, BackType backType, Button_CAMERA_OUTPUTNODE_TYPE button) {
		super(context, layoutId);
		this.mBacktype = backType;
		this.mOutputNodeTypeButton = button;		
		// mButton is final, so it is set to null here, which makes onClick fall through to the
		// output-node handler.
		mButton = null;
		
		// Override the background, if needed
		WidgetHelper.updateBackground(mOutputNodeTypeButton);

		this.setOnClickListener(this);
	}	
}
