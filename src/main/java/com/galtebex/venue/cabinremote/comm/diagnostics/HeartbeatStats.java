/*
 * Heartbeat diagnostics counters. Every getter and increment holds the instance lock, so one
 * thread can add to a counter while another reads it.
 */
package com.galtebex.venue.cabinremote.comm.diagnostics;

/**
 * Heartbeat diagnostics, kept under key "0" of the WidgetHealthManager: missed heartbeats, socket
 * read timeouts and null reads of the comm reader.
 */
public class HeartbeatStats extends WidgetStats {

    /**
     * The counters start at zero and only the increment methods below change them; nothing in this
     * class resets them.
     */
    private int mMissedHeartbeats = 0;
    private int mSocketTimeoutExceptionCount = 0;
    private int mNullDataCount = 0;

    public HeartbeatStats() {
        super(StatsType.Hearbeat, "0", "Heartbeat");
    }

    public synchronized int getMissedHeartbeats() {
        return mMissedHeartbeats;
    }

    /**
     * Adds the given number rather than one, so calls with 2 and then 3 leave the count at 5.
     */
    public synchronized void incrementMissedHeartbeats(int missedHeartbeats) {
        mMissedHeartbeats += missedHeartbeats;
    }

    public synchronized int getSocketTimeoutExceptionCount() {
        return mSocketTimeoutExceptionCount;
    }

    public synchronized void incrementSocketTimeoutExceptionCount() {
        mSocketTimeoutExceptionCount++;
    }

    public synchronized int getNullDataCount() {
        return mNullDataCount;
    }

    public synchronized void incrementNullDataCount() {
        mNullDataCount++;
    }
}
