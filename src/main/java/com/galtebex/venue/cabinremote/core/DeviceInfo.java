/*
 * Collects display and build properties of the device into a key-value map, then pairs each one
 * with a labelled settings entry for display. The constructor fills the map first and then builds
 * one detail node per entry from getSettingsViewList, looking up each node's value by the entry's
 * setting key. The order matters, because a node built before the map was filled would get a null
 * value. It reads the application and resource manager statically, so it must be built after the
 * application's onCreate.
 */
package com.galtebex.venue.cabinremote.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType.Panel.SettingView;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDisplayDensity;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo
{
	private Map<String, String> mInfoMap = null;
	private ArrayList<SettingDetailNode> mSettingScreenList;

	public DeviceInfo()
	{
		generateDeviceInfo();
		generateSettingsNodeList();
	}

	private void generateDeviceInfo()
	{
		mInfoMap = new HashMap<String, String>();
		Context app = CabinRemote.getApp();
		ResourceManager resourceManager = CabinRemote.getResourceManager();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();

		// Diagonal size in inches is sqrt(w² + h²) / densityDpi. For 1080x1920 at 480 dpi:
		// sqrt(4852800) ≈ 2202.9, and 2202.9 / 480 ≈ 4.59, which is then rounded to 4.6.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);

		double density = dm.densityDpi;

		double screenInches = Math.sqrt(x + y) / density;

		// US symbols keep the decimal separator a dot, so Double.valueOf can parse the formatted
		// text under locales that use a comma.
		DecimalFormat df2 = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

		screenInches = Double.valueOf(df2.format(screenInches));

		String densityDpi ;
		// There are only two buckets: any density at or below MDPI's standardDpi is reported as
		// "mdpi", and any higher density as "xhdpi".
		if(dm.densityDpi <= TargetDisplayDensity.MDPI.standardDpi){
			densityDpi   = "mdpi";
		}else{
			densityDpi = "xhdpi";
		}

		mInfoMap.put("densityDpi",  densityDpi);
		mInfoMap.put("displayResolution",  dm.widthPixels + "x" + dm.heightPixels);
		mInfoMap.put("screensize", String.valueOf(screenInches));
		mInfoMap.put("osVersion", Build.VERSION.RELEASE);

		mInfoMap.put("deviceName", Build.DEVICE);
		mInfoMap.put("modelName", Build.MODEL);
		mInfoMap.put("hardwareName", Build.HARDWARE);
		mInfoMap.put("manufacturer", Build.MANUFACTURER);
		mInfoMap.put("serial", Build.SERIAL);

		double aspectRatio = 1;

		// The ratio is always the longer side over the shorter, so it is at least 1. For example,
		// 1080x1920 gives 1.777…, and a square screen gives 1.0.
		if( dm.widthPixels > dm.heightPixels ) {
			// landscape mode
			aspectRatio = (double)dm.widthPixels / (double)dm.heightPixels;
		} else {
			// portrait mode
			aspectRatio = (double)dm.heightPixels / (double)dm.widthPixels;
		}

		// The raw dpi number is stored here, but no settings entry below reads this key.
		mInfoMap.put("newDensityDpi", Integer.toString(dm.densityDpi));
		String defaultSplashImagePath = resourceManager.getImageName();

		mInfoMap.put("aspectRatio", Double.toString(aspectRatio));
		mInfoMap.put("splashImagePath", defaultSplashImagePath);

	}

	private void generateSettingsNodeList()
	{
		mSettingScreenList = new ArrayList<SettingDetailNode>();
		List<SettingView> settinglist = getSettingsViewList();

		for (SettingView panel : settinglist)
		{
			SettingDetailNode settingNode = NodeFactory.buildSettingDetailView(panel);
			// A setting key missing from the map gives the node a null detail.
			settingNode.setItemDetail(mInfoMap.get(panel.getSetting()));
			mSettingScreenList.add(settingNode);
		}
	}

	public List<SettingDetailNode> getSettingDetailNodeList()
	{
		return mSettingScreenList;
	}

	/**
	 * Builds a fresh list of eleven entries on each call, in display order. Note that "Model name"
	 * reads the deviceName key and "Model number" reads modelName.
	 */
	public List<SettingView> getSettingsViewList()
	{
		List<SettingView> settingList = new ArrayList<SettingView>();
		SettingView settingView = new SettingView();

		//First set
		settingView = new SettingView();
		settingView.setLabel("OS version");
		settingView.setSetting("osVersion");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Display Inches");
		settingView.setSetting("screensize");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Resolution Type");
		settingView.setSetting("densityDpi");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Aspect Ratio");
		settingView.setSetting("aspectRatio");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Display Resolution");
		settingView.setSetting("displayResolution");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Splash Image Path");
		settingView.setSetting("splashImagePath");
		settingList.add(settingView);


		//Second Set
		settingView = new SettingView();
		settingView.setLabel("Model name");
		settingView.setSetting("deviceName");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Model number");
		settingView.setSetting("modelName");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Serial number");
		settingView.setSetting("serial");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Hardware");
		settingView.setSetting("hardwareName");
		settingList.add(settingView);

		settingView = new SettingView();
		settingView.setLabel("Manufacturer");
		settingView.setSetting("manufacturer");
		settingList.add(settingView);


		return settingList;
	}

}
