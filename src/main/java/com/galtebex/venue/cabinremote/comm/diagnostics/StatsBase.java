package com.galtebex.venue.cabinremote.comm.diagnostics;

/**
 * Diagnostics counters of one entry of the WidgetHealthManager: the heartbeat, or one widget type.
 */
public abstract class StatsBase {

    public enum StatsType {
        Hearbeat,
        Widget
    }

    private final StatsType mType;
    private final String mName;
    private int mResponseMissingErrorCount = 0;
    private int mResponseMissingWarningCount = 0;

    /**
     * @param widgetId the widget type id ("0" for the heartbeat) the entry is kept for
     */
    protected StatsBase(StatsType type, String widgetId, String name) {
        mType = type;
        mName = name;
    }

    public StatsType getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public abstract int getRegisteredCount();

    public abstract int getAckReceivedCount();

    public abstract void resetAckReceivedCount();

    public synchronized int getResponseMissingErrorCount() {
        return mResponseMissingErrorCount;
    }

    public synchronized void setResponseMissingErrorCount(int count) {
        mResponseMissingErrorCount = count;
    }

    public synchronized int getResponseMissingWarningCount() {
        return mResponseMissingWarningCount;
    }

    /**
     * Counts a registration whose ack did not come in time: an error, and a warning that survives
     * WidgetHealthManager.clear().
     */
    protected synchronized void incrementAckMissingCount() {
        mResponseMissingErrorCount++;
        mResponseMissingWarningCount++;
    }
}
