package com.galtebex.venue.cabinremote.core.event;

import android.os.Handler;
import android.os.Looper;

import com.galtebex.venue.cabinremote.Log;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus, on Otto. Events are delivered on the main thread: a post from the main
 * thread is dispatched at once, a post from any other thread (init steps, comm reader and writer)
 * is handed to the main looper in posting order.
 */
public final class EventBus {

    private static final String TAG = EventBus.class.getSimpleName();

    private static final Bus sBus = new Bus(ThreadEnforcer.ANY, "CabinRemote");
    private static Handler sMainHandler;

    private EventBus() {
    }

    public static void register(Object subscriber) {
        try {
            sBus.register(subscriber);
        } catch (IllegalArgumentException e) {
            // Otto refuses an object that is already registered
            Log.warn(TAG, "register: " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        try {
            sBus.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            // Otto refuses an object that is not registered
            Log.warn(TAG, "unregister: " + e.getMessage());
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sBus.post(event);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    sBus.post(event);
                }
            });
        }
    }

    /**
     * Posts a command without arguments. The sender is only named in the log.
     */
    public static void postCommand(Object sender, CommandEvent.Command cmd) {
        Log.debug(TAG, "postCommand " + cmd + " from " + (sender == null ? null : sender.getClass().getSimpleName()));
        post(new CommandEvent(cmd));
    }

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
