/*
 * Runs one native multicast receive on a worker thread and hands its message or IOException back
 * to the caller of waitForMessage. That call blocks until the receive finishes or until its
 * timeout plus one second has passed.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.base.AbstractTask;
import com.galtebex.venue.cabinremote.util.NativeMulticast;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NativeMulticastTask extends AbstractTask
{
    public NativeMulticastTask(String groupIp, int groupPort, int timeoutMillis)
    {
        mGroupIp = groupIp;
        mGroupPort = groupPort;
        // Integer division to whole seconds: 15000 ms gives 15 and 999 ms gives 0.
        mTimeoutSec = timeoutMillis / 1000;
    }

    @Override
    public void run()
    {
        // Cleared on each run so that a reused task does not report the previous result.
        mMsg = null;
        mE = null;

        try
        {
            mMsg = NativeMulticast.receive(mGroupIp, mGroupPort, mTimeoutSec);
        }
        catch (IOException e)
        {
            mE = e;
        }
    }

    public String waitForMessage() throws IOException
    {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this);
        // Lets awaitTermination return as soon as the task is done and frees the worker thread
        executor.shutdown();

        try
        {
            // Waits one second past the native timeout, for example 16 s for a 15 s receive, so a
            // receive that times out normally finishes first.
            executor.awaitTermination(mTimeoutSec + 1L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            // An interrupted wait returns null, the same result as no message.
            return null;
        }

        if (mE != null)
        {
            throw mE;
        }
        else
        {
            return mMsg;
        }
    }

    private final String mGroupIp;
    private final int mGroupPort;
    private final int mTimeoutSec;

    private String mMsg;
    private IOException mE;
}
