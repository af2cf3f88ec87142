/*
 * Counts registrations and acknowledgements per device for one widget, and detects
 * acknowledgements that arrive late. Each registration schedules a check 4 seconds later on a
 * shared daemon Timer. If by then that device's acks are fewer than its registrations, the check
 * adds to the missing-ack count in StatsBase. An ack or an unregister cancels the pending check.
 * Mutators and the timer check all synchronize on the WidgetStats instance.
 */
package com.galtebex.venue.cabinremote.comm.diagnostics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetStats extends StatsBase {
	private HashMap<String, WidgetRegistrationData> mRegisteredWidgetMap = new HashMap<String, WidgetRegistrationData>();
	/**
	 * Static and daemon: all instances share one background thread, which does not keep the JVM
	 * alive.
	 */
	private static final Timer timer = new Timer(true);

	private class WidgetRegistrationData {
		private int mRegisterCount = 0;
		private int mAckReceivedCount = 0;
		private TimerTask mAckReceivedCheckTask;

		/**
		 * The key argument is not stored.
		 */
		public WidgetRegistrationData(String widgetKey) {

		}

		public int getRegisterCount() {
			return mRegisterCount;
		}

		public void incrementRegisterCount() {
			mRegisterCount++;
		}

		public void decrementRegisterCount() {
			// The count never goes below zero.
			if (mRegisterCount > 0) {
				mRegisterCount--;
			}
		}

		public int getAckReceivedCount() {
			return mAckReceivedCount;
		}

		public void incrementAckReceivedCount() {
			mAckReceivedCount++;
		}

		public TimerTask getAckReceivedCheckTask() {
			return mAckReceivedCheckTask;
		}

		public void setAckReceivedCheckTask(TimerTask ackReceivedCheckTask) {
			this.mAckReceivedCheckTask = ackReceivedCheckTask;
		}
	}

	private class CheckForAck extends TimerTask {

		private String mWidgetKey;

		public CheckForAck(String widgetKey) {
			mWidgetKey = widgetKey;
		}

		@Override
		public void run() {
			synchronized (WidgetStats.this) {
				WidgetRegistrationData data = mRegisteredWidgetMap.get(mWidgetKey);
				// Counts are cumulative per device. Example: 2 registrations and 1 ack gives 1 <
				// 2, so one missing ack is counted.
				if (data.mAckReceivedCount < data.mRegisterCount) {
					incrementAckMissingCount();
				}
			}
		}
	}

	public WidgetStats(String widgetId, String widgetName) {
		super(StatsType.Widget, widgetId, widgetName);
	}

	public WidgetStats(StatsType statsType, String widgetId, String widgetName) {
		super(statsType, widgetId, widgetName);
	}

	@Override
	public int getRegisteredCount() {
		int count = 0;
		// Sums the counts over all devices of this widget.
		for (WidgetRegistrationData data : mRegisteredWidgetMap.values()) {
			count += data.getRegisterCount();
		}
		return count;
	}

	@Override
	public int getAckReceivedCount() {
		int count = 0;
		for (WidgetRegistrationData data : mRegisteredWidgetMap.values()) {
			count += data.getAckReceivedCount();
		}
		return count;
	}

	public synchronized void registerWidget(String devID) {
		WidgetRegistrationData data = mRegisteredWidgetMap.get(devID);

		// if null, create a new widget registration data and add it to the map
		if (data == null) {
			data = new WidgetRegistrationData(devID);
		}

		data.incrementRegisterCount();
		// The new task replaces the stored reference only. Any earlier task for the device is not
		// canceled and still runs.
		data.setAckReceivedCheckTask(new CheckForAck(devID));
		mRegisteredWidgetMap.put(devID, data);
		// The check runs 4000 ms after registration.
		timer.schedule(data.getAckReceivedCheckTask(), 4000);
	}

	public synchronized void unRegisterWidget(String devID) {
		WidgetRegistrationData data = mRegisteredWidgetMap.get(devID);

		// if null, create a new widget registration data and add it to the map
		if (data == null) {
			data = new WidgetRegistrationData(devID);
		}

		if (data.getAckReceivedCheckTask() != null) {
			data.getAckReceivedCheckTask().cancel();
			data.setAckReceivedCheckTask(null);
		}

		// Unregistering an unknown device stores a new entry with count 0.
		data.decrementRegisterCount();

		mRegisteredWidgetMap.put(devID, data);
	}

	public synchronized void registerAckReceived(String devID) {
		WidgetRegistrationData data = mRegisteredWidgetMap.get(devID);

		// if null, create a new widget registration data and add it to the map
		if (data == null) {
			data = new WidgetRegistrationData(devID);
		}

		// An ack cancels the pending check for that device. Acks for devices never registered are
		// still counted.
		if (data.getAckReceivedCheckTask() != null) {
			data.getAckReceivedCheckTask().cancel();
			data.setAckReceivedCheckTask(null);
		}

		data.incrementAckReceivedCount();
		mRegisteredWidgetMap.put(devID, data);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(getName()).append(" - ")
								  .append("error count = ").append(getResponseMissingErrorCount())
								  .append(", warning count = ").append(getResponseMissingWarningCount())
								  .append(", registered count = ").append(getRegisteredCount())
								  .append(", acks received = ").append(getAckReceivedCount())
								  .toString();
	}

	@Override
	public void resetAckReceivedCount() {
		for (WidgetRegistrationData data : mRegisteredWidgetMap.values()) {
			// Registration counts are left unchanged, so later checks compare new acks against the
			// full registration count.
			data.mAckReceivedCount = 0;
		}
	}
}
