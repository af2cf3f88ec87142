/*
 * Backs the tablet settings navigation list, one icon row per SettingViewNode, and opens the
 * chosen entry's details in the settings panel. getView draws each icon and highlights the row at
 * mPreviousSelectedPosition. The touch listener highlights a row while it is pressed and, on
 * release, calls performItemClick on the ListView recorded by getView. onItemClick stores the new
 * selection, redraws the list and replaces the settings panel with a SettingsDetailFragment marked
 * as a child of the parent fragment. setColorSetting must be called before rows are drawn, because
 * getView reads mColorSetting directly.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsDetailFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsFragmentTablet;

import java.util.ArrayList;
import java.util.List;

public class SettingsNavAdapter extends BaseAdapterImpl implements
		AdapterView.OnItemClickListener {

	// This is the parent fragment of this adapter
	private final SettingsFragmentTablet mFragment;
	/**
	 * An int field starts at 0, so row 0 is drawn highlighted before any click.
	 */
	private int mPreviousSelectedPosition;
	private List<SettingViewNode> mSettingScreen = null;
    private ColorSetting mColorSetting;
    private SettingViewNode settingsScreenBase;
    private ListView mlistView;

	public SettingsNavAdapter(SettingsFragmentTablet fragment,
			ArrayList<SettingViewNode> settingScreen) {
		mFragment = fragment;
		this.mSettingScreen = settingScreen;
	}

	@Override
	public int getCount() {
		return mSettingScreen.size();
	}

	// Highlights the row while pressed and turns a release into an item click.
	private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
        @Override
		public boolean onTouch(View v, MotionEvent ev) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(mColorSetting.getMenuActiveColor());
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(mFragment.getColorSettings()
						.getMenuBgColor());
				if (mlistView != null) {
					int pos = mlistView.getPositionForView(v);
					if (pos != AdapterView.INVALID_POSITION) {
						mlistView.performItemClick(v, pos, getItemId(pos));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(mFragment.getColorSettings()
						.getMenuBgColor());
				break;
			}
			// Returning true consumes every touch, so row clicks reach onItemClick only through
			// the performItemClick call on release.
			return true;
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        if (parent instanceof ListView) {
            mlistView = (ListView) parent;
        }

		ViewHolder holder;

		if (convertView == null) {
			// Inflated with no parent, so layout parameters from the root of the row layout are
			// not applied.
			convertView = mFragment.getInflater().inflate(
					R.layout.generic_screen_navi_item, null);
			mFragment.getColorSettings().getMenuBgColor();

			holder = new ViewHolder();
			holder.setIcon((ImageView) convertView
					.findViewById(R.id.iv_thumbnail));
			convertView.setTag(holder);
			convertView.setOnTouchListener(itemTouchListener);
		} else
			holder = (ViewHolder) convertView.getTag();

		mResourceManager.setImageBitmap(holder.getIcon(),
				mSettingScreen.get(position).getImgId(), ImageKind.BUTTON,
				mColorSetting.getFgColor());

		// Only the selected row keeps the active color; every recycled row is repainted, so no
		// stale highlight remains.
		if (mPreviousSelectedPosition == position) {
			convertView.setBackgroundColor(mColorSetting.getMenuActiveColor());
		} else {
			convertView.setBackgroundColor(mColorSetting.getMenuBgColor());
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// notifyDataSetChanged redraws all rows so the previously selected row loses its
		// highlight.
		mPreviousSelectedPosition = position;
		v.setBackgroundColor(mColorSetting.getMenuActiveColor());
		this.notifyDataSetChanged();
		settingsScreenBase = mSettingScreen.get(position);
		generateSettingsDetailScreen(settingsScreenBase.getText(),
				settingsScreenBase.getSettingViewList());
	}

	/*
	 * Shows the SettingsDetailFragment for the chosen entry in the settings panel.
	 */
	public void generateSettingsDetailScreen(String title,
			List<SettingsScreenType.Panel.SettingView> detailSettingViewList) {
		// The detail fragment gets the chosen entry's title and setting views and the parent
		// fragment's "context" argument.
		SettingsDetailFragment settingDetails = SettingsDetailFragment.newInst(
				title, (String) mFragment.getArguments().get("context"));
		settingDetails.setSettingsViewList(detailSettingViewList);
		settingDetails.setSettingsNode(mFragment.getSettingsNode());
		// The child flag tells the detail adapter to show coach marks over the home container's
		// fragment.
		settingDetails.setChildFragment(true);
		settingDetails.setParentFragment(mFragment);
		// The settings panel is replaced without adding to the back stack, so each selection
		// replaces the previous detail screen.
		mFragment.getFragmentManager().beginTransaction()
				.replace(R.id.settings_panel, settingDetails).commit();
	}
	
	@Override
	public ColorSetting getColorSetting() {
        return mColorSetting;
    }

    @Override
    public void setColorSetting(ColorSetting colorSettings) {
        mColorSetting = colorSettings;
    }

}
