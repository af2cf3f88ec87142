package com.galtebex.venue.cabinremote.comm;

import com.galtebex.venue.cabinremote.comm.message.RequestMessage;

import java.util.LinkedList;

/**
 * First-in first-out queue of requests waiting for the comm writer. The writer synchronizes on the
 * queue itself to wait for and to be notified of new requests.
 */
class MessageQueue {

    private final LinkedList<RequestMessage> mQueue = new LinkedList<>();

    synchronized void post(RequestMessage msg) {
        if (msg != null) {
            mQueue.addLast(msg);
        }
    }

    /**
     * @return the oldest request, or null when the queue is empty
     */
    synchronized RequestMessage poll() {
        return mQueue.pollFirst();
    }

    synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }
}
