package com.galtebex.venue.cabinremote.comm;

import com.galtebex.venue.cabinremote.base.AbstractTask;

import java.net.Socket;

/**
 * Base of the comm reader and writer tasks: both run on their own thread over the same socket
 * until cancelled.
 */
abstract class AbstractCommTask extends AbstractTask {

    protected final CommManager mCommMgr;
    protected final Socket mSocket;
    private volatile boolean mCanceled = false;

    AbstractCommTask(CommManager commMgr, Socket socket) {
        mCommMgr = commMgr;
        mSocket = socket;
    }

    void cancel() {
        mCanceled = true;
    }

    boolean isCanceled() {
        return mCanceled;
    }
}
