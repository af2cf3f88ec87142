package com.galtebex.venue.cabinremote.core;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDisplayDensity;
import com.galtebex.venue.cabinremote.data.config.definition.ViewOrientation;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;

/**
 * Handles app measurements and configuration settings.
 */
public class AppSettings
{
	/**
	 * Preference key telling whether LCP settings are used
	 */
	public static final String PREF_USE_LCP_SETTINGS = "use_lcp_settings";
	/**
	 * the app's tag for logging
	 */
	private static final String TAG = "AppSettings";

	/**
	 * default values
	 */
	public static final String CONF_VER_UNKNOWN = "CONF-VERSION-UNKNOWN";
	private static final String DEFAULT_APP_TITLE = "Cabin Remote";
	private static final boolean DEFAULT_CUSTOM_COLOR_SCHEME = false;
	private static final boolean DEFAULT_ENABLE_BACKGROUND = false;
	private static final int DEFAULT_BG_COLOR = Color.WHITE;
	private static final int DEFAULT_FG_COLOR = Color.BLACK;
	private static final int DEFAULT_HL_COLOR = Color.BLUE;
	private static final int DEFAULT_SPLASH_FG_COLOR = Color.WHITE;
	private static final String DEFAULT_CUSTOM_BACKGROUND_IMAGE = "bg";
	private static final int DEFAULT_MACRO_THRESHOLD = 2;
	private static final int DEFAULT_STACKING_THRESHOLD = 3;
	private static final int DEFAULT_PRESS_HOLD_PERIOD = 600;
	/**
	 * 625 ms, 25 ms longer than the default hold period.
	 */
	private static final int DEFAULT_PRESS_HOLD_DELAY = DEFAULT_PRESS_HOLD_PERIOD + 25;
	/**
	 * With the default 2000 ms interval, three heartbeats fit within the 7000 ms timeout.
	 */
	private static final int DEFAULT_HEARTBEAT_TIMEOUT = 7000;
	private static final int DEFAULT_HEARTBEAT_INTERVAL = 2000;
	private static final int DEFAULT_CONTEXT_REQ_TIMEOUT = 20000;

	private static final boolean DEFAULT_SYSTEM_ZONE_FIXED = true;
	private static final String DEFAULT_SYSTEM_ID = "venue";
	/**
	 * Until a config supplies a prefix, it equals the unknown-version marker string.
	 */
	private static final String DEFAULT_GRAPHICS_PKG_PREFIX = CONF_VER_UNKNOWN;
	private static final String AVD_HOST_SERVER_IP = "10.0.2.2";

	private static final int DEFAULT_VENUE_APP_VER_MAJOR = 2;
	private static final int DEFAULT_VENUE_APP_VER_MINOR = 1;

	private static final int DEFAULT_SERVER_PORT = 50001;
	private static final String DEFAULT_COACH_MARK_IMG = "app_showCoach";

	/**
	 * display measurement thresholds
	 */
	private static final double WIDE_DISP_ASPECT_RATIO = 1.5;
	/**
	 * Displays at or above this diagonal in inches count as tablets.
	 */
	private static final double MAX_DISP_SIZE_FOR_TALL_LAYOUT = 7.5;
	/**
	 * Smallest diagonal in inches that counts as a phablet rather than a phone.
	 */
	private static final double MAX_PHONE_MIN_INCH = 6.6;

	/**
	 * meta-data keys
	 */
	private static final String META_DATA_KEY_LOOKUP_VCR = "app.usevcr";
	private static final String META_DATA_KEY_VENUE_APP_VER_MAJOR = "venue.appVerMajor";
	private static final String META_DATA_KEY_VENUE_APP_VER_MINOR = "venue.appVerMinor";

	/**
	 * saved preferences
	 */
	private static final String PREF_KEY_CONF_VER_CACHED = "conf_ver_cached";
	private static final String PREF_KEY_APP_TITLE = "app_title";

	/**
	 * special configuration versions
	 */
	private static final String DEMO_CONF_VER = "CONF_FOR_OFFLINE_DEMO";

	/**
	 * This field is static, so it is shared by every instance and is not touched by reset().
	 */
	private static boolean isRestart;

	/**
	 * the app
	 */
	private final CabinRemote mApp;

	/***
	 * Build Configuration
	 */

	private int appVerMajor = DEFAULT_VENUE_APP_VER_MAJOR;
	private int appVerMinor = DEFAULT_VENUE_APP_VER_MINOR;

	/***
	 * Config
	 */
	private String configPath;
	private String appVersion;
	private boolean lookupVcrService = false;

	//Connection
	// version of the configuration that we will be requesting be loaded
	private transient String confVerToLoad = CONF_VER_UNKNOWN;
	// exact version of the configuration that eventually loaded
	private transient String confVerLoaded = CONF_VER_UNKNOWN;

	//Permanent (cached/persistent)
	private String confVerCached = CONF_VER_UNKNOWN; // version of configuration that was loaded during the last session
	/**
	 * This holds the unknown-version marker string until setServerToConnect is called.
	 */
	private String serverIp = CONF_VER_UNKNOWN; // server IP
	private int serverPort = DEFAULT_SERVER_PORT; // server port

	private boolean systemZoneFixed;
	private String systemID;
	private String graphicsPkgPrefix;
	private String coachMarkImg;

	// runtime
	private transient String dataStoragePath = null; // filing system path for data storage
	private transient TargetDeviceKind deviceKind = null; // based on display size
	private transient ViewOrientation uiOrientation = null; // based on device kind
	private transient boolean isDisplayWide = false; // based on display aspect ratio
	private transient boolean isOnAvd = false; // indicates the code is running on Android Virtual Device
	private transient int displayDpi = 0; // current device's DPI
	private transient TargetDisplayDensity targetDisplayDensity; //closest displayDpi from {TargetDisplayDensity}
	private transient double displayInches; // current device's display diagonal size in inches

	private int macroThreshold; //Hold threshold to enter Macro Selection mode
	private int stackingThreshold; //Hold period needed to display Zone Stacking tooltip
	private int pressHoldPeriod; // in ms
	private int pressHoldDelay; // in ms
	private int heartbeatTimeout; // in ms
	private int heartbeatInterval; // in ms
	private int contextAccessReqTimeout; // in ms

	private int bgColor;
	private int fgColor;
	private int highlightColor;
	private int splashFgColor;
	private boolean customColorScheme;
	private boolean enableBackground;
	private String customBackgroundImage;
	private String appTitle;
	private boolean isSwipeGesturesDisabled;
	private boolean zonesCenterLabel;

	/***********************************************************************************************
	 ************************************ Creation & Setup *****************************************
	 **********************************************************************************************/

	AppSettings(CabinRemote app)
	{
		mApp = app;
		resetValues();
	}

	/**
	 * Display measurements from init survive a reset, so init does not have to run again.
	 */
	public void reset()
	{
		resetValues();
	}

	/**
	 * Resets only the config-driven values and connection state. Display measurements, app
	 * version, lookupVcrService, configPath, appVersion, the swipe and label flags, and isRestart
	 * are left as they are.
	 */
	private void resetValues()
	{
		confVerToLoad = CONF_VER_UNKNOWN;
		confVerLoaded = CONF_VER_UNKNOWN;
		confVerCached = CONF_VER_UNKNOWN;
		serverIp = CONF_VER_UNKNOWN;
		serverPort = DEFAULT_SERVER_PORT;

		appTitle = DEFAULT_APP_TITLE;
		bgColor = DEFAULT_BG_COLOR;
		fgColor = DEFAULT_FG_COLOR;
		highlightColor = DEFAULT_HL_COLOR;
		splashFgColor = DEFAULT_SPLASH_FG_COLOR;
		customColorScheme = DEFAULT_CUSTOM_COLOR_SCHEME;
		enableBackground = DEFAULT_ENABLE_BACKGROUND;
		customBackgroundImage = DEFAULT_CUSTOM_BACKGROUND_IMAGE;

		macroThreshold = DEFAULT_MACRO_THRESHOLD;
		stackingThreshold = DEFAULT_STACKING_THRESHOLD;
		pressHoldPeriod = DEFAULT_PRESS_HOLD_PERIOD;
		pressHoldDelay = DEFAULT_PRESS_HOLD_DELAY;
		heartbeatTimeout = DEFAULT_HEARTBEAT_TIMEOUT;
		heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
		contextAccessReqTimeout = DEFAULT_CONTEXT_REQ_TIMEOUT;

		systemZoneFixed = DEFAULT_SYSTEM_ZONE_FIXED;
		systemID = DEFAULT_SYSTEM_ID;
		graphicsPkgPrefix = DEFAULT_GRAPHICS_PKG_PREFIX;
		coachMarkImg = DEFAULT_COACH_MARK_IMG;
	}

	/**
	 * Until this runs, the display getters return null or 0. Display metrics come from the passed
	 * app, while meta-data and preferences come from mApp.
	 */
	void init(CabinRemote app)
	{
		// Build.PRODUCT names containing "generic" or "sdk" are treated as the emulator. That flag
		// later makes getServerIp return the host alias instead of the configured address.
		isOnAvd = Build.PRODUCT.contains("generic") || Build.PRODUCT.contains("sdk");

		dataStoragePath = initStoragePath();

		DisplayMetrics metrics = app.getApplicationContext().getResources().getDisplayMetrics();
		displayDpi = metrics.densityDpi;
		// Only two density targets exist. Anything at or below the MDPI standard dpi maps to MDPI,
		// and every higher density maps to XHDPI.
		if (displayDpi <= TargetDisplayDensity.MDPI.standardDpi)
		{
			targetDisplayDensity = TargetDisplayDensity.MDPI;
		}
		else
		{
			targetDisplayDensity = TargetDisplayDensity.XHDPI;
		}

		//find out aspect ratio of the display to be able to differentiate wide and tall layouts
		double displayAspectRatio =
				(metrics.widthPixels > metrics.heightPixels) ? ((double) metrics.widthPixels / metrics.heightPixels)
						: ((double) metrics.heightPixels / metrics.widthPixels);

		// The ratio is always long side over short side, so rotation does not change it. For
		// example, 1920x1080 gives 1.78 and is wide; 1024x768 gives 1.33 and is not.
		isDisplayWide = (displayAspectRatio > WIDE_DISP_ASPECT_RATIO);


		// Diagonal in pixels, e.g. 1080x1920 gives sqrt(1166400 + 3686400) ≈ 2202.9 px; at 420 dpi
		// that is about 5.24 inches, which is a PHONE.
		double displayDiagPx =
				Math.sqrt((metrics.heightPixels * metrics.heightPixels) + (metrics.widthPixels * metrics.widthPixels));
		// densityDpi is Android's density bucket, not the panel's measured dpi, so the size in
		// inches is an approximation.
		displayInches = displayDiagPx / displayDpi;

		// Size bands: below 6.6 in is PHONE, 6.6 up to but not including 7.5 is PHABLET, and 7.5
		// or more is TABLET.
		deviceKind = (displayInches < MAX_DISP_SIZE_FOR_TALL_LAYOUT) ? TargetDeviceKind.PHONE : TargetDeviceKind.TABLET;

		// Raises sizes from 6.6 in up to the tablet limit from PHONE to PHABLET.
		if (deviceKind == TargetDeviceKind.PHONE && displayInches >= MAX_PHONE_MIN_INCH && displayInches < MAX_DISP_SIZE_FOR_TALL_LAYOUT)
		{
			deviceKind = TargetDeviceKind.PHABLET;
		}

		// Phones and phablets get a portrait UI; tablets get landscape.
		uiOrientation = (deviceKind == TargetDeviceKind.PHONE || deviceKind == TargetDeviceKind.PHABLET)
				? ViewOrientation.PORTRAIT : ViewOrientation.LANDSCAPE;


		Bundle metaData = mApp.getMetaData();
		if (metaData != null)
		{
			// Bundle.getInt returns 0 for a missing key, so 0 is read as "not set" and replaced by
			// the default. A meta-data value of 0 cannot take effect.
			appVerMajor = metaData.getInt(META_DATA_KEY_VENUE_APP_VER_MAJOR);
			if (0 == appVerMajor)
			{
				appVerMajor = DEFAULT_VENUE_APP_VER_MAJOR;
			}
			appVerMinor = metaData.getInt(META_DATA_KEY_VENUE_APP_VER_MINOR);
			if (0 == appVerMinor)
			{
				appVerMinor = DEFAULT_VENUE_APP_VER_MINOR;
			}
		}

		// Without meta-data, lookupVcrService keeps its current value, which is false unless
		// setLookupVcrService changed it.
		if (metaData != null)
		{
			this.lookupVcrService = metaData.getBoolean(META_DATA_KEY_LOOKUP_VCR, false);
		}

		// This runs last, so a cached title replaces whatever appTitle held before init.
		loadCachedSettings();
	}

	////////////////////////////////////// Settings Caching ///////////////////////////////////////

	/**
	 * Reads app settings vars from persistent storage.
	 */
	public void loadCachedSettings()
	{
		SharedPreferences prefs = mApp.getPreferences();

		confVerCached = prefs.getString(PREF_KEY_CONF_VER_CACHED, CONF_VER_UNKNOWN);
		appTitle = prefs.getString(PREF_KEY_APP_TITLE, DEFAULT_APP_TITLE);
	}

	/**
	 * Saves app settings vars to persistent storage.
	 */
	private void saveSettingsToCache()
	{
		SharedPreferences.Editor prefs = mApp.getPreferences().edit();

		prefs.putString(PREF_KEY_APP_TITLE, appTitle);
		prefs.putString(PREF_KEY_CONF_VER_CACHED, confVerCached);

		// commit writes synchronously on the calling thread; its result is not checked.
		prefs.commit();
	}

	/**
	 * Determine the path to where pics, cfg's will be loaded from.
	 * Ends with '/' character unless null.
	 *
	 * @return storage path
	 */
	private String initStoragePath()
	{
		String data_store = CabinRemote.getAppFilesDirPath();
		Log.info(TAG, "Storage folder to use: " + data_store);
		// A trailing '/' is added so callers can append file names directly. A null path is
		// returned unchanged.
		return ((null == data_store || data_store.endsWith("/")) ? data_store : data_store + "/");
	}

	/**
	 * Any value that ColorValue.parseValue rejects with ConfigException yields the given default
	 * color.
	 */
	private int toColor(String colorStr, int defaultColor)
	{
		try
		{
			return ColorValue.parseValue(colorStr);
		}
		catch (ConfigException e)
		{
			return defaultColor;
		}
	}

	///////////////////////////////////////// Callbacks ///////////////////////////////////////////

	/**
	 * Cache app settings from app global config.
	 *
	 * @param values app global config values
	 */
	public void update(DataMapInfo values)
	{
		// A null config sets the LCP preference to false and returns. Every theme and timing field
		// keeps its previous value, and confVerLoaded is not advanced.
		if (null == values)
		{
			CabinRemote.getApp().putPrefBoolean(PREF_USE_LCP_SETTINGS, false);
			return;
		}
		else
		{
			// This rewrites the preference with its own value. It becomes true only if it was
			// never stored; an existing false stays false.
			CabinRemote.getApp().putPrefBoolean(PREF_USE_LCP_SETTINGS, CabinRemote.getApp().getPrefBoolean(PREF_USE_LCP_SETTINGS, true));
		}
		// The title always falls back to the default here; the config does not supply it. The
		// cached title is only replaced on the next saveSettingsToCache.
		appTitle = DEFAULT_APP_TITLE;
		bgColor = toColor(values.getItemValueString("bgColor", null), DEFAULT_BG_COLOR);
		fgColor = toColor(values.getItemValueString("fgColor", null), DEFAULT_FG_COLOR);
		highlightColor = toColor(values.getItemValueString("highlightColor", null), DEFAULT_HL_COLOR);
		splashFgColor = toColor(values.getItemValueString("splashFgColor", null), DEFAULT_SPLASH_FG_COLOR);
		customColorScheme = values.getItemValueBoolean("customColorScheme", DEFAULT_CUSTOM_COLOR_SCHEME);
		enableBackground = values.getItemValueBoolean("enableBackground", DEFAULT_ENABLE_BACKGROUND);
		// The image is replaced only when the background is enabled. Otherwise the previous name
		// is kept, which is "bg" after a reset. The image is read from the same "enableBackground"
		// item.
		if (enableBackground)
		{
			customBackgroundImage = values.getItemImg("enableBackground");
		}
		macroThreshold = values.getItemValueInt("macroThreshold", DEFAULT_MACRO_THRESHOLD);
		stackingThreshold = values.getItemValueInt("stackingThreshold", DEFAULT_STACKING_THRESHOLD);
		pressHoldPeriod = values.getItemValueInt("pressAndHoldPeriod", DEFAULT_PRESS_HOLD_PERIOD);
		pressHoldDelay = values.getItemValueInt("pressAndHoldInitDelay", DEFAULT_PRESS_HOLD_DELAY);
		heartbeatTimeout = values.getItemValueInt("appHeartBeatTimeout", DEFAULT_HEARTBEAT_TIMEOUT);
		heartbeatInterval = values.getItemValueInt("appHeartBeatFreq", DEFAULT_HEARTBEAT_INTERVAL);
		isSwipeGesturesDisabled = values.getItemValueBoolean("disableSwipeGestures", false);
		zonesCenterLabel = values.getItemValueBoolean("zonesLabelCenter", false);

		systemID = values.getItemValueString("systemID", DEFAULT_SYSTEM_ID);
		systemZoneFixed = values.getItemValueBoolean("systemZoneFixed", DEFAULT_SYSTEM_ZONE_FIXED);
		graphicsPkgPrefix = values.getItemValueString("graphicsPackagePrefix", DEFAULT_GRAPHICS_PKG_PREFIX);
		coachMarkImg = values.getItemValueString("coachMarkImage", DEFAULT_COACH_MARK_IMG);

		contextAccessReqTimeout = values.getItemValueInt("contextAccessReqTimeout", DEFAULT_CONTEXT_REQ_TIMEOUT);

		// The requested version counts as loaded only after a non-null config has been applied.
		// setConfVerToLoad must therefore be called before update.
		confVerLoaded = confVerToLoad;
	}

	public void commit()
	{
		// The offline demo config is never persisted, so the cached version and title stay those
		// of the last non-demo config.
		if (!DEMO_CONF_VER.equals(confVerLoaded)) //save primary set values into cache
		{
			this.confVerCached = confVerLoaded;
			this.saveSettingsToCache();
		}
	}

	/***********************************************************************************************
	 ********************************** Public Data Access *****************************************
	 **********************************************************************************************/

	/**
	 * Set config version to request to load.
	 *
	 * @param confVerToLoad config version to load
	 */
	public void setConfVerToLoad(String confVerToLoad)
	{
		this.confVerToLoad = confVerToLoad;
	}

	/**
	 * Set server IP and port to connect to.
	 *
	 * @param serverIp   server IP to connect to
	 * @param serverPort server port to connect to
	 */
	public void setServerToConnect(String serverIp, int serverPort)
	{
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}

	public String getConfigPath()
	{
		return configPath;
	}

	public void setConfigPath(String configPath)
	{
		this.configPath = configPath;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public int getAppVerMajor()
	{
		return appVerMajor;
	}

	public int getAppVerMinor()
	{
		return appVerMinor;
	}

	/**
	 * @return the lookupVcrService
	 */
	public boolean isLookupVcrService()
	{
		return lookupVcrService;
	}

	/**
	 * @param lookupVcrService the lookupVcrService to set
	 */
	public void setLookupVcrService(boolean lookupVcrService)
	{
		this.lookupVcrService = lookupVcrService;
	}

	/**
	 * Get current config version that was requested to load.
	 *
	 * @return current requested to load config version
	 */
	public String getConfVerToLoad()
	{
		return confVerToLoad;
	}

	/**
	 * Is app running on AVD.
	 *
	 * @return is app running on AVD
	 */
	public boolean isOnVirtualDevice()
	{
		return isOnAvd;
	}

	/**
	 * Get current server IP; the host address when running on AVD.
	 *
	 * @return current server IP
	 */
	public String getServerIp()
	{
		// On the emulator the stored address is ignored.
		if (isOnAvd)
		{
			return AVD_HOST_SERVER_IP;
		}
		return serverIp;
	}

	/**
	 * Get current server port.
	 *
	 * @return current server port
	 */
	public int getServerPort()
	{
		return serverPort;
	}

	/**
	 * Get version of the config that was loaded.
	 *
	 * @return version of the config
	 */
	public String getConfVerLoaded()
	{
		return confVerLoaded;
	}

	/**
	 * Get version of the config that is stored in cache and was loaded during the last connection session.
	 *
	 * @return configuration version
	 */
	public String getConfVerCached()
	{
		return confVerCached;
	}

	/**
	 * Get current path where data is loaded from and should be stored to.
	 *
	 * @return storage path
	 */
	public String getStoragePath()
	{
		return dataStoragePath;
	}


	/**
	 * Kind of device. See {@link TargetDeviceKind}
	 * @return device kind
	 */
	public TargetDeviceKind getTargetDeviceKind()
	{
		return deviceKind;
	}

	/**
	 * Is Display Wide
	 *
	 * @return boolean
	 */
	public boolean isDisplayWide()
	{
		return isDisplayWide;
	}

	/**
	 * Are swipe gestures disabled
	 *
	 * @return boolean
	 */
	public boolean isSwipeGesturesDisabled()
	{
		return isSwipeGesturesDisabled;
	}

	/**
	 * Should zones label drawn in center
	 *
	 * @return boolean
	 */
	public boolean isZonesCenterLabel()
	{
		return zonesCenterLabel;
	}

	/**
	 * UI Orientation
	 */
	public ViewOrientation getUiOrientation()
	{
		return uiOrientation;
	}

	/**
	 * Display DPI
	 */
	public int getDisplayDpi()
	{
		return displayDpi;
	}

	/**
	 * Display size in inches diagonal
	 */
	public double getDisplayInches()
	{
		return displayInches;
	}

	/**
	 * Threshold to send if hold the macro button
	 */
	public int getMacroThreshold()
	{
		return macroThreshold;
	}

	public int getStackingThreshold()
	{
		return stackingThreshold;
	}

	/**
	 * Period to holding a button
	 */
	public int getPressHoldPeriod()
	{
		return pressHoldPeriod;
	}

	/**
	 * Period to wait before to start holding a button
	 */
	public int getPressHoldDelay()
	{
		return pressHoldDelay;
	}

	/////////////////////////////////////////// Theme data ///////////////////////////////////////////

	/**
	 * Application title
	 */
	public String getAppTitle()
	{
		return appTitle;
	}

	/**
	 * Primary background color
	 */
	public int getBgColor()
	{
		return bgColor;
	}

	/**
	 * Primary foreground color
	 */
	public int getFgColor()
	{
		return fgColor;
	}

	/**
	 * Primary highlight color
	 */
	public int getHiColor()
	{
		return highlightColor;
	}

	/**
	 * Foreground color for splash screen
	 */
	public int getSplashFgColor()
	{
		return splashFgColor;
	}

	public boolean getCustomColorScheme()
	{
		return customColorScheme;
	}

	public boolean isEnableBackground()
	{
		return enableBackground;
	}

	public String getCustomBackgroundImage()
	{
		return customBackgroundImage;
	}

	/** Heartbeat Timeout */
	public int getHeartbeatTimeout()
	{
		return heartbeatTimeout;
	}

	/** Heartbeat Interval */
	public int getHeartbeatInterval()
	{
		return heartbeatInterval;
	}

	public String getSystemID()
	{
		return systemID;
	}

	public boolean isSystemZoneFixed()
	{
		return systemZoneFixed;
	}

	/** prefix of the config specific graphics package */
	public String getGraphicsPkgPrefix()
	{
		return graphicsPkgPrefix;
	}

	public String getCoachMarkImg()
	{
		return coachMarkImg;
	}

	public int getContextAccessReqTimeout()
	{
		return contextAccessReqTimeout;
	}

	/**
	 * Background color of the slide panel
	 *
	 * @return color value
	 */
	public int getSlidePanelBg()
	{
		// A fixed color, parsed again on every call.
		return Color.parseColor("#464447");
	}

	public TargetDisplayDensity getTargetDisplayDensity()
	{

		return targetDisplayDensity;
	}

	public void setRestart(boolean isRestart)
	{
		AppSettings.isRestart = isRestart;
	}

	public boolean isRestart()
	{
		return isRestart;
	}


}
