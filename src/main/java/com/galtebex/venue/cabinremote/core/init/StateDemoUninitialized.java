/*
 * Handles demo mode before demo data is ready. START_DEMO resets the app and runs a new StepDemo
 * thread, and INIT_DEMO_DONE switches the service to the demo-initialized state and passes the
 * same event on.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.os.Handler;

import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;

public class StateDemoUninitialized implements State
{
    final Handler handler = new Handler();
    private StepDemo demo;
    private final AppService appService;
    private final CabinRemote mApp;

    public StateDemoUninitialized(AppService as)
    {
        this.appService = as;
        this.mApp = CabinRemote.getApp();
    }

    @Override
    public void onEvent(CommandEvent event)
    {
        System.out.println("Received StateDemoUninitialized : " + event.cmd);
        switch (event.cmd)
        {
            case START_DEMO:
                mApp.setAppStatus(AppStatus.DEMO_UNINITIALIZED);
                // Preferences, running app parts and cached graphics are cleared before a new demo
                // run starts.
                mApp.clearPrefs(false);
                mApp.shutdown();
                CabinRemote.getResourceManager().clearGraphicsCache();
                // Any earlier StepDemo that is still running is interrupted, not awaited, before
                // the new one starts.
                interruptThread(demo);
                demo = new StepDemo();
                demo.start();
                break;
            case INIT_DEMO_DONE:
                // The state is switched before the event is forwarded to the service.
                appService.setState(appService.getStateDemoInitialized());
                appService.onCommandEvent(event);
                break;
        }
    }

    /**
     * Null-safe; a finished thread is left alone, and a running one is only interrupted, not
     * joined.
     */
    private void interruptThread(Thread thread)
    {
        if (thread != null)
        {
            if (Thread.State.TERMINATED != thread.getState())
            {
                thread.interrupt();
            }
        }
    }
}
