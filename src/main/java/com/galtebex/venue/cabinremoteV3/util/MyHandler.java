package com.galtebex.venue.cabinremoteV3.util;

import android.os.Handler;

/**
 * Adds nothing to Handler and is used as the posting target for FakeStatusSenderThread.
 */
public class MyHandler extends Handler{ //An Handler allows you to send and process Message and Runnable objects associated with a thread's MessageQueue. Each Handler instance is associated with a single thread and that thread's message queue.

}
