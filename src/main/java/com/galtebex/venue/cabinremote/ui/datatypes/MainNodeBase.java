/*
 * Wraps one entry of the home screen's node list. The constructor that takes a child copies that
 * node's label, menu text, image and colour strings, and keeps a reference to the node in the one
 * field of its type. The no-argument constructor leaves every field to the setters. Screens read
 * the colours and the typed node back through the getters, and the view drawn for the entry is
 * stored with it.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.view.View;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * A main node of the home screen. The first one is the home entry, set up by hand; the others
 * wrap one child of the GUI plan's main node (map, entertainment, generic, settings or presets
 * edit node). The type is the class name of the wrapped node (or of the home fragment), and the
 * screen it opens is chosen by it.
 */
public class MainNodeBase extends NodeKey {

	/**
	 * Fully qualified class name of the wrapped node, e.g. the map node class's name for a
	 * MapNodeType child; for the home entry it comes from setType.
	 */
	private String mType;
	private String mImgId;
	private String mText;
	/**
	 * Starts false, so a new entry is enabled until setDisable(true) is called.
	 */
	private boolean mDisable = false;
	/**
	 * Null until setMainNodeView is called; nothing in this class sets it.
	 */
	private View mMainNodeView;

	/**
	 * At most one of these five is non-null after the child constructor: the one matching the
	 * child's class. All five stay null for the home entry.
	 */
	private MapNodeType mMapNode;
	private EntertainmentNodeType mEntNode;
	private GenericNodeType mGenericNode;
	private SettingsNodeType mSettingsNode;
	private PresetsEditNodeType mPresetsEditNodeType;

	private String mBgColor;
	private String mFgColor;
	private String mTfColor;
	private String mTbColor;
	private String mMenuActiveColor;
	private String mMenuWarningColor;
	private String mMenuDisabledColor;

	public MainNodeBase() {
	}

	/**
	 * @param child a child of the GUI plan's main node; its label is the id, its menu label the
	 *              text.
	 */
	public MainNodeBase(Object child) {
		// Set before the type checks, so a child of none of the five types still gets its class
		// name as type, while its id, text, image and colours stay null.
		mType = child.getClass().getName();
		if (child instanceof MapNodeType) {
			MapNodeType n = (MapNodeType) child;
			mMapNode = n;
			set(n.getLabel(), n.getMenuLabel(), n.getImg(), n.getBgColor(), n.getFgColor(), n.getTfColor(), n.getTbColor(),
					n.getMenuActiveColor(), n.getMenuWarningColor(), n.getMenuDisabledColor());
		} else if (child instanceof EntertainmentNodeType) {
			EntertainmentNodeType n = (EntertainmentNodeType) child;
			mEntNode = n;
			set(n.getLabel(), n.getMenuLabel(), n.getImg(), n.getBgColor(), n.getFgColor(), n.getTfColor(), n.getTbColor(),
					n.getMenuActiveColor(), n.getMenuWarningColor(), n.getMenuDisabledColor());
		} else if (child instanceof GenericNodeType) {
			GenericNodeType n = (GenericNodeType) child;
			mGenericNode = n;
			set(n.getLabel(), n.getMenuLabel(), n.getImg(), n.getBgColor(), n.getFgColor(), n.getTfColor(), n.getTbColor(),
					n.getMenuActiveColor(), n.getMenuWarningColor(), n.getMenuDisabledColor());
		} else if (child instanceof SettingsNodeType) {
			SettingsNodeType n = (SettingsNodeType) child;
			mSettingsNode = n;
			set(n.getLabel(), n.getMenuLabel(), n.getImg(), n.getBgColor(), n.getFgColor(), n.getTfColor(), n.getTbColor(),
					n.getMenuActiveColor(), n.getMenuWarningColor(), n.getMenuDisabledColor());
		} else if (child instanceof PresetsEditNodeType) {
			PresetsEditNodeType n = (PresetsEditNodeType) child;
			mPresetsEditNodeType = n;
			set(n.getLabel(), n.getMenuLabel(), n.getImg(), n.getBgColor(), n.getFgColor(), n.getTfColor(), n.getTbColor(),
					n.getMenuActiveColor(), n.getMenuWarningColor(), n.getMenuDisabledColor());
		}
	}

	private void set(String label, String menuLabel, String img, String bg, String fg, String tf, String tb,
					 String active, String warning, String disabled) {
		setId(label);
		// Only the text is localized; the id keeps the raw label, so lookups by id do not depend
		// on the language.
		mText = Localization.localize(menuLabel);
		mImgId = img;
		// Colours are kept as the configuration's strings; nothing here parses them.
		mBgColor = bg;
		mFgColor = fg;
		mTfColor = tf;
		mTbColor = tb;
		mMenuActiveColor = active;
		mMenuWarningColor = warning;
		mMenuDisabledColor = disabled;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getImgId() {
		return mImgId;
	}

	public void setImgId(String imgId) {
		this.mImgId = imgId;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public boolean isDisable() {
		return mDisable;
	}

	public void setDisable(boolean disable) {
		this.mDisable = disable;
	}

	public View getMainNodeView() {
		return mMainNodeView;
	}

	public void setMainNodeView(View mainNodeView) {
		this.mMainNodeView = mainNodeView;
	}

	public MapNodeType getMapNode() {
		return mMapNode;
	}

	public EntertainmentNodeType getEntNode() {
		return mEntNode;
	}

	public GenericNodeType getGenericNode() {
		return mGenericNode;
	}

	public SettingsNodeType getSettingsNode() {
		return mSettingsNode;
	}

	public PresetsEditNodeType getPresetsEditNodeType() {
		return mPresetsEditNodeType;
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
