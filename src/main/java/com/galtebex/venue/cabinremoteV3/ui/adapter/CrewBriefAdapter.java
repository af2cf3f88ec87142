/*
 * Shows crew briefings as a grid, one cell per briefing title, with each cell's image picked by
 * matching the title's name against keys in a separate image list. setBriefingTitleList and
 * setBriefingImageList each clear and rebuild their list but don't notify the grid, so the caller
 * has to trigger a refresh. The cell count is capped at the shorter of the two lists. Matching
 * uses the title's name, not its id, and ignores case.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.BriefingData;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class CrewBriefAdapter extends BaseAdapter {

	private static final String        TAG = CrewBriefAdapter.class.getCanonicalName();
	RelativeLayout                     gridLayout;
	AbsListView.LayoutParams           layoutParams;
	private Context                    mContext;
	private ResourceManager mResourceManager;

	private List<BriefingTitle> mBriefingTitleList;
	private List<DataMapType.ItemList.Item> mBriefingImageList;
	private String mBriefingID;

	public CrewBriefAdapter(Context context) {
		this.mContext = context;
		mBriefingImageList = new ArrayList<>();
		mBriefingTitleList = new ArrayList<>();
	}


	@Override
	public int getCount() {
		// getItem and getView index the title list and the image list at the same positions, so
		// the count is the smaller of the two sizes.
		return Math.min(mBriefingImageList.size(), mBriefingTitleList.size());
	}

	/**
	 * Returns the title entry, not the image, for a position.
	 */
	@Override
	public BriefingTitle getItem(int i) {
		return mBriefingTitleList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		View gridView = view;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(gridView==null){
			// Inflated without a parent; the layout params are set explicitly below.
			gridView = layoutInflater.inflate(R.layout.crew_brief_grid_layout, null);
		}
		ImageView mImage = gridView.findViewById(R.id.grid_image);

		gridLayout = gridView.findViewById(R.id.grid_layout);

		// Every bind gives the cell layout wrap-content params in both directions.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		gridLayout.setLayoutParams(layoutParams);

		// Show the image whose key matches this position's briefing title
		mImage.setImageDrawable(null);
		// Applies every image whose key equals the title in list order, so when several keys
		// match, the last one wins. With no match, the image stays cleared.
		for (DataMapType.ItemList.Item image : mBriefingImageList) {
			if (image.getKey().equalsIgnoreCase(mBriefingTitleList.get(position).mBriefingTitle)) {
				CabinRemote.getResourceManager().setImageBitmap(mImage, image.getImg(), ImageKind.NONE);
			}
		}

		// If the image at the same position also matches, it is set again and overrides the loop's
		// pick. For example, titles [A, B] with image keys [B, B] give cell 1 the second B image.
		if(mBriefingImageList.get(position).getKey().equalsIgnoreCase(mBriefingTitleList.get(position).mBriefingTitle)) {

			CabinRemote.getResourceManager().setImageBitmap(mImage,
					mBriefingImageList.get(position).getImg(), ImageKind.NONE);
		}

		return gridView;
	}

	/**
	 * mBriefingTitle holds the briefing's name, which getView matches against image keys.
	 */
	public class BriefingTitle {
		public String mBriefingId;
		String mBriefingTitle;

	}

	/**
	 * Copies the id and name of each BriefingData into a new BriefingTitle; the list passed in
	 * isn't kept.
	 */
	public void setBriefingTitleList (List<BriefingData> bList) {

		BriefingTitle mBriefingTitle;

		mBriefingTitleList.clear();

		for (BriefingData data : bList) {
			mBriefingTitle = new BriefingTitle();
			mBriefingTitle.mBriefingId = data.id;
			mBriefingTitle.mBriefingTitle = data.name;
			mBriefingTitleList.add(mBriefingTitle);

		}

	}

	/**
	 * Stores new Item objects holding only img and key, so later changes to the passed items don't
	 * reach the grid.
	 */
	public void setBriefingImageList(List<DataMapType.ItemList.Item> list) {

		DataMapType.ItemList.Item data;

		mBriefingImageList.clear();

		for (DataMapType.ItemList.Item item : list) {

			data = new DataMapType.ItemList.Item();
			data.setImg(item.getImg());
			data.setKey(item.getKey());
			mBriefingImageList.add(data);
		}

	}

	public void setBriefingID(String id) {
		this.mBriefingID = id;

	}
}
