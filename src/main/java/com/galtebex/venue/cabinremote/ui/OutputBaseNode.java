package com.galtebex.venue.cabinremote.ui;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The node whose outputs an output screen lists (an entertainment node, or a map node for map
 * sources): its colours and the cabin plan (LOPA panels) the outputs can be chosen on.
 */
public class OutputBaseNode {

	private final EntertainmentNodeType mEntNode;
	private final String mBgColor;
	private final String mFgColor;
	private final String mTfColor;
	private final String mTbColor;
	private final String mMenuBgColor;
	private final String mMenuActiveColor;
	private final String mMenuWarningColor;
	private final String mMenuDisabledColor;

	OutputBaseNode(EntertainmentNodeType entNode) {
		mEntNode = entNode;
		mBgColor = entNode.getBgColor();
		mFgColor = entNode.getFgColor();
		mTfColor = entNode.getTfColor();
		mTbColor = entNode.getTbColor();
		mMenuBgColor = entNode.getMenuBgColor();
		mMenuActiveColor = entNode.getMenuActiveColor();
		mMenuWarningColor = entNode.getMenuWarningColor();
		mMenuDisabledColor = entNode.getMenuDisabledColor();
	}

	OutputBaseNode(MapNodeType mapNode) {
		mEntNode = null;
		mBgColor = mapNode.getBgColor();
		mFgColor = mapNode.getFgColor();
		mTfColor = mapNode.getTfColor();
		mTbColor = mapNode.getTbColor();
		mMenuBgColor = mapNode.getMenuBgColor();
		mMenuActiveColor = mapNode.getMenuActiveColor();
		mMenuWarningColor = mapNode.getMenuWarningColor();
		mMenuDisabledColor = mapNode.getMenuDisabledColor();
	}

	/** The entertainment node, or null for a map node. */
	public EntertainmentNodeType getEntNode() {
		return mEntNode;
	}

	/** The LOPA panels of the entertainment node's first screen; empty for a map node. */
	public List<LopaAreaViewType> getLopaPanel() {
		if (mEntNode == null || mEntNode.getEntertainmentScreen().isEmpty()) {
			return new ArrayList<LopaAreaViewType>();
		}
		return mEntNode.getEntertainmentScreen().get(0).getLopaPanel();
	}

	public String getBgColor() {
		return mBgColor;
	}

	public String getFgColor() {
		return mFgColor;
	}

	public String getTfColor() {
		return mTfColor;
	}

	public String getTbColor() {
		return mTbColor;
	}

	public String getMenuBgColor() {
		return mMenuBgColor;
	}

	public String getMenuActiveColor() {
		return mMenuActiveColor;
	}

	public String getMenuWarningColor() {
		return mMenuWarningColor;
	}

	public String getMenuDisabledColor() {
		return mMenuDisabledColor;
	}
}
