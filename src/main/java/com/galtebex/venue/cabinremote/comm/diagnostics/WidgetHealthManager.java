/*
 * Collects diagnostic counters for widgets, keyed by registration key, and keeps heartbeat
 * statistics under the fixed key "0". The constructor builds a widget id-to-name map by
 * reflection, and getWidgetStats() uses it to name new entries on demand. The register, unregister
 * and ack methods each look up or create that key's WidgetStats and pass the device id on. reset()
 * and clear() both drop entries and put a new heartbeat entry back, so key "0" always holds a
 * HeartbeatStats.
 */
package com.galtebex.venue.cabinremote.comm.diagnostics;

import com.galtebex.venue.cabinremote.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WidgetHealthManager {
	private final String TAG = WidgetHealthManager.class.getSimpleName();
	private boolean mLiveMonitorEnabled = false;

	private HashMap<String, WidgetStats> mWidgetStatsMap = new HashMap<String, WidgetStats>();
	private HashMap<String, String> mWidgetNames;

	public WidgetHealthManager() {
		mWidgetStatsMap.put("0", new HeartbeatStats());

		mWidgetNames = new HashMap<String, String>();
		try {
			// getClasses() returns the public member classes. field.get(null) reads static fields,
			// and an error in any one class is caught per class, so the other classes are still
			// mapped.
			final Class<?>[] innerWidgetClasses = Class.forName("com.galtebex.venue.cabinremote.data.config.definition.Const").getClasses();

			for (Class<?> widgetClass : innerWidgetClasses) {
				try {
					String widgetName = "";
					String widgetId = "";

					// Matches on the full class name, so any nested class whose name contains
					// "WidgetType" is scanned for _NAME and _ID.
					if (widgetClass.getName().contains("WidgetType")) {
						for (Field field : widgetClass.getDeclaredFields()) {
							if (field.getName().equals("_NAME")) {
								widgetName = (String) field.get(null);
							}
							if (field.getName().equals("_ID")) {
								widgetId = (String) field.get(null);
							}
						}
					}

					// A class is mapped only when both fields are non-empty. If two classes share
					// an id, the one seen later wins.
					if (!widgetName.isEmpty() && !widgetId.isEmpty())
						mWidgetNames.put(widgetId, widgetName);
				}
				catch (Exception e) {
					Log.warn(TAG, "There was an error parsing a Const Widget class: " + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			Log.warn(TAG, "There was an error creating the widget name map: " + e.getMessage());
		}
	}

	/**
	 * Unknown ids fall back to the id itself as the display name.
	 */
	private String lookupWidgetName(String widgetId) {
		return mWidgetNames.containsKey(widgetId) ?
			   mWidgetNames.get(widgetId) :
			   widgetId;
	}

	public HashMap<String, WidgetStats> getWidgetStatsMap() {
		return mWidgetStatsMap;
	}

	public synchronized HeartbeatStats getHeartbeatStats() {
		for (StatsBase stat : mWidgetStatsMap.values()) {
			// Returns the first entry of type Hearbeat, which is the one stored under key "0".
			if (stat.getType().equals(StatsBase.StatsType.Hearbeat)) {
				return (HeartbeatStats) stat;
			}
		}
		return null;
	}

	/**
	 * Creates and stores the entry on first use, so it never returns null, and any new key gets a
	 * plain WidgetStats.
	 */
	public synchronized WidgetStats getWidgetStats(final String widgetId) {
		WidgetStats stat = mWidgetStatsMap.get(widgetId);
		if (stat == null) {
			stat = new WidgetStats(widgetId,
					lookupWidgetName(widgetId));
			mWidgetStatsMap.put(widgetId, stat);
		}
		return stat;
	}

	@Override
	public String toString() {
		// Gives one line per entry, in HashMap iteration order, with a heartbeat format and a
		// widget format.
		StringBuilder statsString = new StringBuilder();
		for (StatsBase stats : mWidgetStatsMap.values()) {
			if (stats.getType() == StatsBase.StatsType.Hearbeat) {
				statsString.append(stats.getName()).append(" - ");
				statsString.append("missed heartbeats = ");
				statsString.append(((HeartbeatStats) stats).getMissedHeartbeats());
				statsString.append(", socket timeouts = ");
				statsString.append(((HeartbeatStats) stats).getSocketTimeoutExceptionCount());
				statsString.append(", null data count = ");
				statsString.append(((HeartbeatStats) stats).getNullDataCount());
				statsString.append(", acks received = ");
				statsString.append(stats.getAckReceivedCount());
			}
			else {
				statsString.append(stats.getName()).append(" - ");
				statsString.append("error count = ").append(stats.getResponseMissingErrorCount());
				statsString.append(", warning count = ").append(stats.getResponseMissingWarningCount());
				statsString.append(", registered count = ").append(stats.getRegisteredCount());
				statsString.append(", acks received = ").append(stats.getAckReceivedCount());
			}
			statsString.append("\n");
		}
		return statsString.toString();
	}

	public synchronized void reset() {
		mWidgetStatsMap.clear();

		// We want to be sure to add the heartbeat stats back
		mWidgetStatsMap.put("0", new HeartbeatStats());
	}

	// keeps only registered widgets, resetting their ack and response error
	// counts, and replaces the heartbeat stats with fresh ones
	public synchronized void clear() {
		HashMap<String, WidgetStats> preservedWidgetStats = new HashMap<String, WidgetStats>();
		for (Map.Entry<String, WidgetStats> stat : mWidgetStatsMap.entrySet()) {
			String key = stat.getKey();
			WidgetStats value = stat.getValue();
			// The registered count is summed over all devices of the widget. Warning counts of
			// kept entries are not reset.
			if (value.getRegisteredCount() != 0) {
				value.resetAckReceivedCount();
				value.setResponseMissingErrorCount(0);
				preservedWidgetStats.put(key, value);
			}
		}
		mWidgetStatsMap.clear();
		// Swaps in a new map. Any map obtained earlier from getWidgetStatsMap() is the old one,
		// now emptied.
		mWidgetStatsMap = preservedWidgetStats;

		// We want to be sure to add the heartbeat stats back
		mWidgetStatsMap.put("0", new HeartbeatStats());
	}

	public void registerWidget(final String registrationKey, final String devID) {
		getWidgetStats(registrationKey).registerWidget(devID);
	}

	public void unRegisterWidget(final String registrationKey, final String devID) {
		getWidgetStats(registrationKey).unRegisterWidget(devID);
	}

	public void registerAckReceived(final String registrationKey, final String devID) {
		getWidgetStats(registrationKey).registerAckReceived(devID);
	}

	public void incrementSocketTimeoutExceptionCount() {
		// The cast holds because the constructor, reset() and clear() all keep a HeartbeatStats
		// under "0".
		HeartbeatStats widgetStats = (HeartbeatStats) getWidgetStats("0");
		if (widgetStats != null) {
			widgetStats.incrementSocketTimeoutExceptionCount();
		}
	}

	public void incrementNullDataCount() {
		HeartbeatStats widgetStats = (HeartbeatStats) getWidgetStats("0");
		if (widgetStats != null) {
			widgetStats.incrementNullDataCount();
		}
	}

	public void incrementMissedHeartbeatCount(int missedHeartbeats) {
		try {
			HeartbeatStats widgetStats = (HeartbeatStats) getWidgetStats("0");
			if (widgetStats != null) {
				widgetStats.incrementMissedHeartbeats(missedHeartbeats);
			}
		}
		catch (Exception e) {
			// Any failure while updating the missed-heartbeat count is logged, not thrown.
			Log.error(TAG, TAG + " Exception in increment missed heart beat count " + e.getMessage() + " " + e, e);
		}
	}

	public boolean isLiveMonitorEnabled() {
		return mLiveMonitorEnabled;
	}

	public void setLiveMonitorEnabled(boolean liveMonitoring) {
		this.mLiveMonitorEnabled = liveMonitoring;
	}

}
