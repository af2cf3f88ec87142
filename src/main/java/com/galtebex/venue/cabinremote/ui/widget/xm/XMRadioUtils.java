package com.galtebex.venue.cabinremote.ui.widget.xm;

/**
 * Reads channel numbers back out of the texts that the XM adapters show: channel rows are
 * "number  -  name" (XMChannelAdapter) and preset rows are "index.  entry" (XMPresetAdapter), where
 * the entry is the preset's channel, as a number or as "number - name".
 */
public class XMRadioUtils {

	private static final String CHANNEL_SEPARATOR = "-";
	private static final String PRESET_INDEX_SEPARATOR = ".";

	private XMRadioUtils() {
	}

	/**
	 * "12  -  Jazz" gives "12"; a text without the separator is returned trimmed.
	 */
	public static String getChannelNumber(String channelName) {
		if (channelName == null) {
			return "";
		}
		int separator = channelName.indexOf(CHANNEL_SEPARATOR);
		if (separator < 0) {
			return channelName.trim();
		}
		return channelName.substring(0, separator).trim();
	}

	/**
	 * "3.  20" and "3.  20 - Jazz" both give "20": the row's index is dropped and the channel number
	 * of the entry is returned.
	 */
	public static String getPresetChannelNo(String preset) {
		if (preset == null) {
			return "";
		}
		int separator = preset.indexOf(PRESET_INDEX_SEPARATOR);
		String entry = separator < 0 ? preset : preset.substring(separator + 1);
		return getChannelNumber(entry);
	}
}
