/*
 * Application subclass that serves as the process-wide hub. It stores itself and its package,
 * files and cache paths in static fields for static getters, and owns the settings, configuration,
 * resource and cabin proxy managers. onCreate installs a logging uncaught-exception handler, fills
 * the static fields and locale, then initialises settings, resources and localisation, so the
 * static getters return null before it runs. It is also its own activity lifecycle listener: it
 * counts started activities to shut the communication manager down when the app leaves the
 * foreground and bring it back when the app returns. It also wraps shared preferences, toasts and
 * package lookups.
 */
package com.galtebex.venue.cabinremote.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.code.microlog4android.Level;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.SplashActivity;
import com.galtebex.venue.cabinremote.comm.CommManager;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.init.AirshowDiscoveryListener;
import com.galtebex.venue.cabinremote.core.init.Step5;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CoachMarkManager;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.widget.ContextView;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinRemote extends Application
		implements Application.ActivityLifecycleCallbacks
{
	private static final String TAG = CabinRemote.class.getSimpleName();
	private static CabinRemote sApp;
	private static String sAppPackageName;
	private static String sAppFilesDirPath;
	private static String sAppCacheDirPath;
	/**
	 * Written inside a synchronized block in setAppStatus but read without a lock in getAppStatus;
	 * volatile makes each write visible to those readers.
	 */
	private volatile AppStatus mStatus = AppStatus.UNINITIALIZED;
	/**
	 * Guarded by the synchronized getter and setter. It becomes FOREGROUND on every activity
	 * resume, and BACKGROUND 500 ms after a pause unless another resume cancels that change first.
	 */
	private UIState uiState = UIState.BACKGROUND;
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * application. It is used only to delay the background state change.
	 */
	final Handler handler = new Handler();
	private final AppSettings mAppSettings;
	/**
	 * Static, so it is shared across instances. It stays UNKNOWN until setAirshowPurchaseState is
	 * called.
	 */
	private static AirshowDiscoveryListener.PurchaseState asxiPurchaseState = AirshowDiscoveryListener.PurchaseState.UNKNOWN;
	private final ConfigManager mConfigMgr;
	private static ResourceManager sResourceMgr;
	private final CabinProxy mCabinProxy;
	private ConnectionLostMessage connectionLostMessage;
	/**
	 * The managers are built here, before onCreate, but settings and resources are initialised
	 * only in onCreate. sResourceMgr is static, so each new instance replaces the shared one.
	 */
	public CabinRemote() {
		mAppSettings = new AppSettings(this);
		mConfigMgr = new ConfigManager(this);
		sResourceMgr = new ResourceManager(this);
		mCabinProxy = new CabinProxy(this);
	}
	private JSONObject mModifiedPresetsStatus = null;

	/**
	 * Tears the managers down in a fixed order: cabin proxy first, then resources, then
	 * configuration. Settings are reset and immediately re-initialised so that getAppSettings
	 * still returns a usable object afterwards. Coach mark flags are cleared so the marks can show
	 * again.
	 */
	public void cleanup()
	{
		// close cabinproxy
		mCabinProxy.cleanup();
		sResourceMgr.cleanup();
		mConfigMgr.cleanup();
		mAppSettings.reset();
		mAppSettings.init(this);
		CoachMarkManager.resetCoachMarkShownFlags();
	}

	/**
	 * This getter and its setter share the instance lock, so a message set on one thread is seen
	 * whole on another.
	 */
	public synchronized ConnectionLostMessage getConnectionLostMessage() {
		return connectionLostMessage;
	}

	public synchronized void setConnectionLostMessage(ConnectionLostMessage connectionLostMessage) {
		this.connectionLostMessage = connectionLostMessage;
	}

	public void shutdown()
	{
		cleanup();
	}

	public AppSettings getAppSettings() {
		return mAppSettings;
	}

	public ConfigManager getConfigManager() {
		return mConfigMgr;
	}

	public static ResourceManager getResourceManager() {
		return sResourceMgr;
	}

	public CabinProxy getCabinProxy() {
		return mCabinProxy;
	}

	public ContextInfo getActiveContextInfo()
	{
		return mCabinProxy.getContextManager().getActiveContextInfo();
	}

	public Remoteconfiguration2.GuiPlanList.GuiPlan getActiveGuiPlan()
	{
		return mCabinProxy.getContextManager().getActiveGuiPlan();
	}
	
	public AppStatus getAppStatus()
	{
		return mStatus;
	}


	public JSONObject getmModifiedPresetsStatus() {
		return mModifiedPresetsStatus;
	}

	public void setmModifiedPresetsStatus(JSONObject modifiedPresetsStatus) {
		this.mModifiedPresetsStatus = modifiedPresetsStatus;
	}

	/**
	 * Returns false when no status object is set, when the key is absent, or when it maps to JSON
	 * null. For example, with {"A":true}, "A" gives true and "B" gives false. A value that
	 * getBoolean cannot read as a boolean throws JSONException, which is logged, and false is
	 * returned.
	 */
	public boolean isPresetModified(String presetName){
		boolean statusOfPreset = false;
		// isNull is true both for missing keys and for explicit JSON null, so getBoolean is
		// reached only for a present, non-null value.
		if(mModifiedPresetsStatus!=null && !mModifiedPresetsStatus.isNull(presetName)) {
			try {
				statusOfPreset = mModifiedPresetsStatus.getBoolean(presetName);
			} catch (JSONException e) {
				com.galtebex.venue.cabinremote.Log.error(getClass().getSimpleName(),"Error getting the value from the JSON: "+e.getMessage());
			}
		}
		return statusOfPreset ;
	}
	public void setAppStatus(AppStatus status)
	{
		synchronized (this)
		{
			mStatus = status;
		}
	}

	public static void setAirshowPurchaseState(AirshowDiscoveryListener.PurchaseState state) {
		asxiPurchaseState = state;
	}
	public static AirshowDiscoveryListener.PurchaseState getAirshowPurchaseState() {
		return asxiPurchaseState;
	}

	public static final String IPAD_DISCOVERY_SERVER_IP = "239.1.40.1";

	public static final String MULTICAST_SERVER_IP = "239.1.20.1";
	public static final String DEBUG_MULTICAST_SERVER_IP = "224.0.0.1";
	public static final int MCAST_IP_PORT = 53000;

	public static final String APP_NAME = "VenueCabinRemote";

	public static String CONFIG_FILE_NAME = "RemoteConfiguration.xml";
	public static final String RES_FOLDER_NAME = "res/";

	public static Locale deviceLocale = null;

	public static Context appContext;

	public static Thread.UncaughtExceptionHandler defaultHandler = null;
	public static Thread.UncaughtExceptionHandler exceptionHandler = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
		com.galtebex.venue.cabinremote.Log.init(this, Level.DEBUG);
		com.galtebex.venue.cabinremote.Log.info(TAG, "***** CabinRemoteApp Started. ******" );
		// The previous default handler is captured only once, before this app replaces it. Because
		// the field is static, a later onCreate cannot capture the app's own handler and end up
		// chaining to itself.
		if (defaultHandler == null)
		{
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		if(appContext ==null){
			appContext = getApplicationContext();
		}
		if (exceptionHandler == null)
		{
			// logs the uncaught exception with its stack trace, then passes it on to the previous handler
			exceptionHandler = new Thread.UncaughtExceptionHandler()
			{
				@Override
				public void uncaughtException(Thread thread, Throwable exception)
				{
					// Builds one text block from the exception type, message, cause and every
					// stack frame, with each frame on its own "\tat" line.
					String stacktrace = "Exception type: " + exception.getClass().getName();
					stacktrace += "\nException message: " + exception.getMessage();

					if (exception.getCause() != null)
					{
						stacktrace += "Cause: " + exception.getCause();
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						if (exception.getSuppressed() != null)
						{
							for (Throwable t : exception.getSuppressed())
							{
							}
						}
					}

					for (StackTraceElement element : exception.getStackTrace())
					{
						stacktrace += "\n\tat " + element;
					}
					com.galtebex.venue.cabinremote.Log.error("Uncaught Exception", stacktrace);
					// After logging, the exception is handed on so the handler that was in place
					// before still runs its normal crash handling.
					defaultHandler.uncaughtException(thread, exception);
				}
			};
			Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		}
		// The static getters read these fields, so they return null until onCreate has run.
		sApp = this;
		sAppPackageName = getApplicationContext().getPackageName();
		sAppFilesDirPath = getApplicationContext().getFilesDir().getAbsolutePath();
		sAppCacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		// The locale is captured at startup and kept current by onConfigurationChanged; getLocale
		// falls back to Locale.US while it is null.
		deviceLocale = getApplicationContext().getResources().getConfiguration().locale;
		// Settings and resources were built in the constructor but need the application context,
		// so they are initialised only here.
		mAppSettings.init(this);
		sResourceMgr.init();
    	// initialize localization strings
    	Localization.init();

	}

	/**
	 * Reports whether the network that ConnectivityManager lists for TYPE_WIFI is currently
	 * connected.
	 */
	public boolean isWifiConnected(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return wifiNetInfo.isConnected();
	}

	@Override
	public void onTerminate()
	{
		com.galtebex.venue.cabinremote.Log.info(TAG, "onTerminate() called");
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		com.galtebex.venue.cabinremote.Log.info(TAG, "onConfigurationChanged() called");
		super.onConfigurationChanged(newConfig);
		deviceLocale = newConfig.locale;
	}

	/**
	 * Asks the ActivityManager to end this package's background processes, then kills the current
	 * process by its own pid. Code after this call does not run.
	 */
	public void killProcess()
	{
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		am.killBackgroundProcesses(this.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public synchronized UIState getUiState()
	{
		return uiState;
	}
	public synchronized void setUiState(UIState state){
		uiState=state;
	}
	private
	void startAppService()
	{
		Context context = getApplicationContext();
		// startService returns null when the service cannot be found. In that case the user sees a
		// toast and the failure is logged.
		ComponentName componentName = context.startService(new Intent(context, AppService.class));
		if (null == componentName)
		{
			showToast(getStringRes(R.string.app_not_started_message));
			com.galtebex.venue.cabinremote.Log.error(TAG, "Failed to start AppService.");
		}
	}

	/**
	 * Returns 0 when the package lookup fails. It uses the static package name, so it depends on
	 * onCreate having run.
	 */
	public final int getVersionCode()
	{
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(sAppPackageName, 0 /* no flags */);
			return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
	public final static CabinRemote getApp()
	{
		return sApp;
	}

	public final static String getAppPackageName()
	{
		return sAppPackageName;
	}

	public final static String getAppFilesDirPath()
	{
		return sAppFilesDirPath;
	}

	public final static String getAppCacheDirPath()
	{
		return sAppCacheDirPath;
	}

	public final SharedPreferences getPreferences()
	{
		// Every preference wrapper below reads and writes this one private file, named APP_NAME.
		return getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
	}
	//wrappers for shared preferences
	public void clearPrefs(boolean clearGraphics)
	{
		com.galtebex.venue.cabinremote.Log.info(TAG, "CabinRemote clearPrefs(" + clearGraphics + ")");
		// Takes the key set from a snapshot map, so removing keys through the editor does not
		// disturb the iteration.
		Map<String, ?> allEntries = getPreferences().getAll();
		Set<String> keys = allEntries.keySet();
		SharedPreferences.Editor editor = getPreferences().edit();
		for (String key : keys)
		{
			// These five keys survive a clear: the SSID, the startup-details and sidebar flags,
			// and the two on-screen instruction flags. Every other key is removed.
			if ("SSID".equals(key) || "SHOW_STARTUP_DETAILS".equals(key) || "SHOWLEFTSIDEBAR".equals(key) ||
					"showOnScreenInstructionsPermissionMessage".equals(key) || "showOnScreenInstructions".equals(key))
			{
				continue;
			}
			editor.remove(key);
		}
		// commit writes synchronously. After that, user prefs are cleared, the graphics cache is
		// dropped only when clearGraphics is true, and the remembered previous context is reset.
		editor.commit();
		UserPrefs.clearPrefs(clearGraphics);
		if (clearGraphics)
		{
			CabinRemote.getApp().getResourceManager().clearGraphicsCache();
		}
		ContextView.clearPreviousContext();
	}
	public void putPrefString(String key, String value)
	{
		// Each put opens its own editor and commits synchronously, so the value is stored before
		// the method returns.
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}
	public void putPrefBoolean(String key, boolean value)
	{
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public String getPrefString(String key)
	{
		// Returns null when the key is absent.
		return getPreferences().getString(key, null);
	}
	public boolean getPrefBoolean(String key, boolean _default)
	{
		return getPreferences().getBoolean(key, _default);
	}
	public void showToast(String text)
	{
		showToast(text, Toast.LENGTH_SHORT);
	}
	public void showToastLong(String text)
	{
		showToast(text, Toast.LENGTH_LONG);
	}
	private void showToast(String text, int duration)
	{
		// Empty text shows nothing. Any exception thrown while building or showing the toast is
		// logged as a warning instead of being passed to the caller.
		if (!StringTool.isEmpty(text))
		{
			try
			{
				Toast.makeText(getApplicationContext(), text, duration).show();
			}
			catch (Exception e)
			{
				com.galtebex.venue.cabinremote.Log.warn(TAG, "Exception while trying show a Toast.");
			}
		}
	}
	//get metadata
	public PackageInfo getPackageInfo()
	{
		try
		{
			// Returns null when the lookup fails or throws NullPointerException.
			return getPackageManager().getPackageInfo(getAppPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException | NullPointerException e)
		{
			return null;//ingnore error
		}
	}
	public Bundle getMetaData()
	{
		try
		{
			// metaData is null when the manifest declares none, so callers must handle a null
			// result even when the lookup succeeds.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo)
			{
				return appInfo.metaData;
			}
		}
		catch (PackageManager.NameNotFoundException | NullPointerException e)
		{
			return null;//ingnore error
		}
		return null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState){}

	/**
	 * Set from the activity most recently stopped, so a stop caused by rotation is not treated as
	 * the app leaving the foreground.
	 */
	private boolean isActivityChangingConfigurations;
	/**
	 * Counts started minus stopped activities. It reaches 0 only when no activity of the app is
	 * visible.
	 */
	private int activityReferences = 0;
	/**
	 * True from the moment the last activity stops (outside a configuration change) until one
	 * starts again.
	 */
	private boolean paused = false;

	public boolean isTheAppPaused(){
		return paused;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Example: A starts (1), B starts (2), A stops (1), so nothing happens. During rotation
		// the stop records a configuration change, the count drops to 0 without pausing, and the
		// restart back to 1 skips the reconnect because the flag is still true.
		activityReferences++;
		if (activityReferences == 1 && !isActivityChangingConfigurations) {
			if(paused) {
				// App enters foreground
				final CommManager commManager = CabinRemote.getApp().getCabinProxy().getCommManager();
				// init runs on a new thread to keep it off the thread that delivers lifecycle
				// callbacks. Its exceptions are only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							commManager.init();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				// Runs immediately on the calling thread and does not wait for the init thread to
				// finish.
				commManager.resendRegisterAfterReconnection();
				paused = false;
			}
		}
	}
	@Override
	public void onActivityResumed(Activity activity) {
		// Removes every pending message, including a BACKGROUND change posted by a recent pause.
		// Moving between activities within 500 ms therefore never reports the app as backgrounded.
		handler.removeCallbacksAndMessages(null);
		setUiState(UIState.FOREGROUND);
	}
	@Override
	public void onActivityPaused(Activity activity) {
		//executing with a delay because there can be some intent in between
		handler.postDelayed(new Runnable() {
			// Runs 500 ms after the pause unless onActivityResumed removed it first.
			public void run() {
				setUiState(UIState.BACKGROUND);
			}
		}, 500);

	}
	@Override
	public void onActivityStopped(Activity activity) {
		isActivityChangingConfigurations = activity.isChangingConfigurations();
		activityReferences--;
		if (activityReferences == 0 && !isActivityChangingConfigurations) {
			// App enters background
			paused = true;
			// Closes communications once the app is in the background. onActivityStarted
			// re-initialises them when paused is later found true.
			CabinRemote.getApp().getCabinProxy().getCommManager().cleanup();
		}
	}

	public Locale getLocale()
	{
		if(deviceLocale == null){
			return Locale.US;
		}

		return deviceLocale;
	}

	public void showSystemLoadOverlay(){
		ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();

		Context applicationContext = CabinRemote.getApp().getApplicationContext();

		// getIdentifier returns 0 when no string with this name exists, so a resource named
		// msg_sys_load_in_progress takes priority over the built-in fallback.
		int id = applicationContext.getResources().getIdentifier("msg_sys_load_in_progress", "string", applicationContext.getPackageName());
		if (id > 0) {
			connectionLostMessage.message = applicationContext.getString(id);
		} else {
			connectionLostMessage.message = CabinRemote.getStringRes(R.string.sys_load_progress);
		}

		// The overlay message asks for neither a reset nor the demo; it is delivered to
		// subscribers through the event bus.
		connectionLostMessage.needRest = false;
		connectionLostMessage.needRunDemo = false;

		EventBus.post(new CommandEvent(CommandEvent.Command.SYSTEM_LOAD_IN_PROGRESS, connectionLostMessage));
	}

	public static String getStringRes(int resourceId)
	{
		// Goes through the static application instance, so it needs onCreate to have run.
		return CabinRemote.getApp().getString(resourceId);
	}

	public void versionManagmentStart(Step5 step5) {
		// A non-null launch intent means the package is installed. The popup then offers to launch
		// it; otherwise it offers a view intent that opens the package's store page.
		Intent launchIntent = getPackageManager().
				getLaunchIntentForPackage("com.galtebex.venue.cabinremote");
		if(launchIntent!=null){
			com.galtebex.venue.cabinremote.Log.info(TAG, "2 is installed::");
			int[] images = {R.drawable.ic_launcher_2};
			String[] packageNames = {"CR_v2.0"};
			SplashActivity.getInstance().showPopUpForVersionManagment(launchIntent,step5,"installed", images, packageNames, "Select the Application");

		}
		else{
			com.galtebex.venue.cabinremote.Log.info(TAG, "2 is NOT installed::");

			int[] images = {R.drawable.ic_launcher_2};
			String[] packageNames = {"CR_v2.0"};

			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.galtebex.venue.cabinremote&hl=es_MX");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			SplashActivity.getInstance().showPopUpForVersionManagment(intent,step5,"notinstalled",images, packageNames, "Install the Application");
		}

	}
}
