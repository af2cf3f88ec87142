package com.galtebex.venue.cabinremote.util;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

/**
 * Maps English text to Russian, Simplified Chinese and Spanish from the raw CSV resource. Until
 * init runs, localize returns the key.
 */
public class Localization {

	// language locale
	private static String mLocale = "en-us";

	// dictionary
	private static HashMap<String, String> mRussian = new HashMap<String, String>();
	private static HashMap<String, String> mSimplifiedChinese = new HashMap<String, String>();
	private static HashMap<String, String> mSpanish = new HashMap<String, String>();

	public static void init() {
		InputStream csvFile = CabinRemote.getApp().getResources()
				.openRawResource(R.raw.localization);

		// read local CSV file
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				csvFile));

		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				// english, russian, simplified chinese, spanish
				String[] translation = line.split(",");

				// Lines are split on every comma, so no field may contain one; quotes are only
				// stripped. A line holding only the English column is skipped.
				if (translation.length < 2) {
					continue;
				} else {
					mRussian.put(translation[0].replace("\"", ""),
							translation[1].replace("\"", ""));

					// Shorter lines leave the later languages without the key, and localize falls
					// back to the English text.
					if (translation.length >= 3) {
						mSimplifiedChinese.put(translation[0].replace("\"", ""),
								translation[2].replace("\"", ""));

						if (translation.length >= 4) {
							mSpanish.put(translation[0].replace("\"", ""),
									translation[3].replace("\"", ""));
						}
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Error in reading CSV file: " + e);
		} finally {
			try {
				csvFile.close();
			} catch (IOException e) {
				throw new RuntimeException("Error while closing input stream: "
						+ e);
			}
		}

		// After init mLocale holds a bare language code such as "ru". A code with no dictionary
		// returns the key.
		mLocale = Locale.getDefault().getLanguage();
	}

	/**
	 * Saves the given locale string as the current locale.
	 *
	 * @param localeString
	 */
	public static void setLocale(String localeString) {
		mLocale = localeString;
	}

	/**
	 * Returns localized string. This method will use given string text as the
	 * key in the localization dictionary to get localized string. If nothing is
	 * found, then the original text is returned.
	 *
	 * @param text
	 * @return localized string or the original text if nothing found.
	 */
	public static String localize(final String text) {
		if (text == null)
			return null;

		String key = text;
		// Newlines become spaces because keys read line by line never contain them. The returned
		// fallback text is changed too.
		if (key != null && key.contains("\n"))
			key = key.replaceAll("\n", " ");

		if (mLocale.equals("en-us")) {
			return key;
		}

		String result = null;
		if (mLocale.equals("ru")) {
			result = mRussian.get(key);
		} else if (mLocale.equals("zh")) {
			result = mSimplifiedChinese.get(key);
		} else if (mLocale.equals("es")) {
			result = mSpanish.get(key);
		}

		if (result != null && !result.equals(""))
			return result;
		else
			return key;
	}

	/**
	 * Returns localized string. This is convenient method of its string version.
	 * @param text
	 * @return localized string or the original text if nothing found.
     */
	public static String localize(final CharSequence text) {
		if (text == null)
			return null;

		return localize(text.toString());
	}
}
