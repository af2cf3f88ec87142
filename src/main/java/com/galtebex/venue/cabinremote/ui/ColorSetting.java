package com.galtebex.venue.cabinremote.ui;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;

/**
 * The colours of a screen, taken from its node in the GUI plan: background, foreground, title
 * text (tf), title background (tb) and the menu colours. Setters take the configuration's colour
 * strings; an empty or invalid one keeps the colour as it is. Getters return packed ARGB ints.
 */
public class ColorSetting implements Parcelable {

	/** Alpha of the background colour where it tints a slider track. */
	private static final int BG_TRACK_ALPHA = 0x80;

	private int bgColor = Color.BLACK;
	private int fgColor = Color.WHITE;
	private int tfColor = Color.WHITE;
	private int tbColor = Color.BLACK;
	private int menuBgColor = Color.BLACK;
	private int menuActiveColor = Color.WHITE;
	private int menuWarningColor = Color.RED;
	private int menuDisabledColor = Color.GRAY;

	private ColorSetting() {
	}

	private ColorSetting(Parcel in) {
		bgColor = in.readInt();
		fgColor = in.readInt();
		tfColor = in.readInt();
		tbColor = in.readInt();
		menuBgColor = in.readInt();
		menuActiveColor = in.readInt();
		menuWarningColor = in.readInt();
		menuDisabledColor = in.readInt();
	}

	/** Passes the colours to a screen through its arguments or saved state. */
	public static final Creator<ColorSetting> CREATOR = new Creator<ColorSetting>() {
		@Override
		public ColorSetting createFromParcel(Parcel in) {
			return new ColorSetting(in);
		}

		@Override
		public ColorSetting[] newArray(int size) {
			return new ColorSetting[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bgColor);
		dest.writeInt(fgColor);
		dest.writeInt(tfColor);
		dest.writeInt(tbColor);
		dest.writeInt(menuBgColor);
		dest.writeInt(menuActiveColor);
		dest.writeInt(menuWarningColor);
		dest.writeInt(menuDisabledColor);
	}

	public static ColorSetting newIntance() {
		return new ColorSetting();
	}

	private static int parse(String value, int current) {
		if (value == null || value.trim().length() == 0) {
			return current;
		}
		try {
			return ColorValue.parseValue(value);
		} catch (ConfigException e) {
			Log.warn(ColorSetting.class.getSimpleName(), e.getMessage());
			return current;
		}
	}

	public int getBgColor() {
		return bgColor;
	}

	/** The background colour at half opacity, for slider tracks. */
	public int getBgColorWithAlpha() {
		return Color.argb(BG_TRACK_ALPHA, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
	}

	public void setBgColor(String bgColor) {
		this.bgColor = parse(bgColor, this.bgColor);
	}

	public int getFgColor() {
		return fgColor;
	}

	public void setFgColor(String fgColor) {
		this.fgColor = parse(fgColor, this.fgColor);
	}

	/** Sets a packed ARGB colour, as the quick-access widgets do when they swap colours. */
	public void setFgColor(int fgColor) {
		this.fgColor = fgColor;
	}

	public int getTfColor() {
		return tfColor;
	}

	public void setTfColor(String tfColor) {
		this.tfColor = parse(tfColor, this.tfColor);
	}

	public int getTbColor() {
		return tbColor;
	}

	public void setTbColor(String tbColor) {
		this.tbColor = parse(tbColor, this.tbColor);
	}

	public int getMenuBgColor() {
		return menuBgColor;
	}

	public void setMenuBgColor(String menuBgColor) {
		this.menuBgColor = parse(menuBgColor, this.menuBgColor);
	}

	/** Sets a packed ARGB colour. */
	public void setMenuBgColor(int menuBgColor) {
		this.menuBgColor = menuBgColor;
	}

	public int getMenuActiveColor() {
		return menuActiveColor;
	}

	public void setMenuActiveColor(String menuActiveColor) {
		this.menuActiveColor = parse(menuActiveColor, this.menuActiveColor);
	}

	public int getMenuWarningColor() {
		return menuWarningColor;
	}

	public void setMenuWarningColor(String menuWarningColor) {
		this.menuWarningColor = parse(menuWarningColor, this.menuWarningColor);
	}

	public int getMenuDisabledColor() {
		return menuDisabledColor;
	}

	public void setMenuDisabledColor(String menuDisabledColor) {
		this.menuDisabledColor = parse(menuDisabledColor, this.menuDisabledColor);
	}
}
