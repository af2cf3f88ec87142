/*
 * Builds the slide-out navigation menu: a list backed by MenuAdapter, a handle strip that closes
 * the left drawer when released, and an optional drawer toggle that refreshes the list whenever
 * the drawer opens or closes. The host must pass the DrawerLayout through setDrawerLayout before
 * the view is created, because prepareView hands it to the adapter and wires the toggle only when
 * it is set. On resume, an active PA or briefer state dismisses the preset popover and hands
 * control to PAHandler.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.adapter.MenuAdapter;
import com.squareup.otto.Subscribe;

public class MenuFragement extends BaseFragmentImpl {

	private DrawerLayout mDrawerLayout;
	private ListView mLeftNavMenu = null;
	private ActionBarDrawerToggle mDrawerToggle;
	private ColorSetting mColorSetting;
	private ImageView toggleImageView;

	/**
	 * Stores the drawer that prepareView and the touch handler use; if it is set only after
	 * onCreateView, the adapter has already been built with null and no toggle exists.
	 */
	public void setDrawerLayout(DrawerLayout layout) {
		mDrawerLayout = layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColorSetting = ColorSetting.newIntance();
	}
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _parent,
			Bundle _savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) _inflater.inflate(
				R.layout.fragement_menu, _parent, false);
		prepareView(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Either an active PA or an active briefer counts as the PA state for this screen.
		boolean isPAActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()
				|| CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
		if (isPAActive) {
			if (mPresetPopOver != null) {
				mPresetPopOver.dismiss();
			}
			PAHandler.getInst().handlePA(this);
			updateUIOnEvent();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void prepareView(View _rootView) {
		mLeftNavMenu = (ListView) _rootView.findViewById(R.id.left_nav_menu);
		_rootView.setBackgroundColor(mConfigManager.getAppSettings().getSlidePanelBg());

		((RelativeLayout) _rootView.findViewById(R.id.menu_toggle))
				.setOnTouchListener(touchListener);
		toggleImageView = (ImageView) _rootView.findViewById(R.id.iv_toggle);
		mResourceManager.setImageBitmap(toggleImageView, "handle_caret", ImageKind.ICON);
		mMenuAdapter = new MenuAdapter((BaseActivityImpl) getActivity(), mDrawerLayout);
		mLeftNavMenu.setAdapter(mMenuAdapter);
		mLeftNavMenu.setOnItemClickListener(mMenuAdapter);

		_rootView.findViewById(R.id.vertical_line)
		.setBackgroundColor(mColorSetting.getMenuDisabledColor());

		// Without a drawer layout the toggle is skipped, so nothing redraws the list on open or
		// close.
		if (isSet(mDrawerLayout)) {
			mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
					R.drawable.ic_launcher, R.string.app_name, R.string.app_name) {
				// Each open or close of the drawer asks the adapter to redraw the menu list.
				public void onDrawerClosed(View view) {
					mMenuAdapter.notifyDataSetChanged();
				}

				public void onDrawerOpened(View drawerView) {
					mMenuAdapter.notifyDataSetChanged();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
	}
	
	

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	/**
	 * Shows the flat handle icon while the strip is pressed and closes the left drawer on release;
	 * DOWN must return true, or the view would not receive the later MOVE and UP events of the
	 * gesture.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mResourceManager.setImageBitmap(toggleImageView,
						"handle_flat", ImageKind.ICON);
				return true;
			case MotionEvent.ACTION_UP:
				mResourceManager.setImageBitmap(toggleImageView,
						"handle_caret", ImageKind.ICON);
				if (isSet(mDrawerLayout)) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			// A cancelled gesture restores the caret icon but leaves the drawer open.
			case MotionEvent.ACTION_CANCEL:
				mResourceManager.setImageBitmap(toggleImageView,
						"handle_caret", ImageKind.ICON);
				return true;
			// Other actions are not consumed.
			default:
				return false;
			}
		}
	};
}
