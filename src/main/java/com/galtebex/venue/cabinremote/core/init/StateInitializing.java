/*
 * Drives app start-up as a chain of step threads, each started from the event handler and
 * reporting back with a DONE_* command whose Result carries the run's UUID, an error flag and
 * code, and data for the next step. START_INITIALIZING creates a fresh initID and starts either
 * VCR discovery or Step1, after a 2000 ms pause if a lost-connection message is set. Each DONE_*
 * case starts the next step only if the Result's initID matches and no Wi-Fi loss has been
 * flagged; otherwise it moves the service to the uninitialized state. Progress events numbered 0
 * to 7 are kept in currentInitProgress so that REQ_INIT_PROGRESS can post the latest one again.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.os.Handler;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent.Command;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.init.AbstractInitStep.ErrorCode;
import com.galtebex.venue.cabinremote.core.init.AbstractInitStep.Result;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.util.HashMap;
import java.util.UUID;

/**
 * Application state running the initialization steps.
 */
public class StateInitializing implements State {

    /**************************************************************************/
    /*                       STATIC FIELDS / CONSTANTS                        */
    /**************************************************************************/
    private final static String TAG = StateInitializing.class.getSimpleName();

    /**************************************************************************/
    /*                              INSTANCE FIELDS                           */
    /**************************************************************************/
    private final AppService appService;
    /**
     * Taken once in the constructor from the CabinRemote singleton, so later calls reuse these
     * references.
     */
    private final CabinRemote mApp;
    private final AppSettings mAppSettings;

    /**
     * Kept so interruptAllSteps can reach every step thread; each is null until its DONE_*
     * predecessor succeeds, and is replaced on the next run.
     */
    private Step1 step1;
    private Step2 step2;
    private Step3 step3;
    private Step4 step4;
    private Step5 step5;
    private Step6 step6;

    /**
     * Looked up on DONE_STEP4; a null value sets otherversion, which changes how Step5 is started.
     */
    private DataMapInfo zoneImages;
    
    /**
     * Regenerated on every START_INITIALIZING and handed to each step, which returns it in its
     * Result; a DONE_STEP* result from an earlier run fails the compareTo check and is dropped
     * with no action.
     */
    private UUID initID;

    /**
     * Null until the first START_INITIALIZING, so an earlier REQ_INIT_PROGRESS posts null.
     */
    private AppInitProgressEvent currentInitProgress;

    /**
     * Set true when ZONEIMAGES is missing; nothing in this class sets it back to false, so later
     * runs in the same instance also route Step5 through versionManagmentStart.
     */
    boolean otherversion = false;
    /**
     * Set by WIFI_UNAVAILABLE and cleared by START_INITIALIZING; while set, the next DONE_STEP*
     * result with a matching initID ends the run with INITIALIZING_STOPPED instead of starting the
     * next step.
     */
    private boolean stepsInterrupted = false;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the delayed restart
     * runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    /**************************************************************************/
    /*                              CONSTRUCTORS                              */
    /**************************************************************************/
    public StateInitializing(AppService appService) {
        // The service is kept to switch states (uninitialized or initialized) when a run ends.
        this.appService = appService;
        mApp = CabinRemote.getApp();
        mAppSettings = mApp.getAppSettings();
    }

    /**************************************************************************/
    /*                               EVENT HANDLERS                           */
    /**************************************************************************/
    public void onEvent(CommandEvent command) {
        // Read for every command but only used by DONE_STEP5 to store the network name and
        // frequency.
        AppService.WifiState wifiState = appService.getWifiState();

        switch (command.cmd) {
        case REQ_INIT_PROGRESS:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            // Posts the stored event again without changing it, letting a late listener catch up
            // on progress.
            EventBus.post(currentInitProgress);
            break;

        case START_INITIALIZING:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            // Status is set before the new initID, so status readers see INITIALIZING before any
            // step thread exists.
            mApp.setAppStatus(AppStatus.INITIALIZING);
            // A new UUID here makes any step thread still running from a previous run report with
            // a stale ID.
            initID = UUID.randomUUID();
            stepsInterrupted = false;

            // Step 0 is posted at once, even when the real work is delayed below.
            currentInitProgress = new AppInitProgressEvent(0, true,
                    CabinRemote.getResourceManager().getString(
                            "init_msg_step_0"));
            EventBus.post(currentInitProgress);

            /*
             * If this is a reinit after a connection lost, let's give some time
             * for the connection to go down and be restablished
             */
            if (CabinRemote.getApp().getConnectionLostMessage() != null) {
                // The handler returns at once; after 2000 ms the runnable resumes the GUI and then
                // does the same step-1 start as the branch below. Inside it, this is the Runnable,
                // so that object is the sender passed to postCommand.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.postCommand(this,
                                CommandEvent.Command.RESUME_APP_GUI);
                        currentInitProgress = new AppInitProgressEvent(
                                1,
                                true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_step_1"));
                        EventBus.post(currentInitProgress);

                        // With VCR lookup enabled, discovery runs first and Step1 starts only from
                        // DONE_VCR_LOOKUP; otherwise Step1 starts directly with the current
                        // initID.
                        if (CabinRemote.getApp().getAppSettings()
                                .isLookupVcrService()) {
                            new StepVCRDiscovery().start();
                        } else {
                            step1 = new Step1(initID, true,
                                    Command.DONE_STEP1);
                            step1.setName("Step1");
                            step1.start();
                        }
                    }
                }, 2000);
            } else {

                // Same step-1 start as in the delayed runnable, done at once when no
                // lost-connection message is set.
                currentInitProgress = new AppInitProgressEvent(
                        1,
                        true,
                        CabinRemote.getResourceManager().getString(
                                "init_msg_step_1"));
                EventBus.post(currentInitProgress);

                if (CabinRemote.getApp().getAppSettings().isLookupVcrService()) {
                    new StepVCRDiscovery().start();
                } else {
                    step1 = new Step1(initID, true,
                            Command.DONE_STEP1);
                    step1.setName("Step1");
                    step1.start();
                }
            }

            break;
        case DONE_VCR_LOOKUP:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            // On success Step1 starts with the current initID. Only the multicast-not-supported
            // and socket-timeout errors are handled here; any other error code reaches the break
            // with no step started and the status left as INITIALIZING.
            Result result = (Result) command.args;
            if (result.isInError == false) {
                step1 = new Step1(initID, true, Command.DONE_STEP1);
                step1.setName("Step1");
                step1.start();
            } else {
                if ((result.errorCode == ErrorCode.MULTICAST_NOT_SUPPORTED)
                        || (result.errorCode == ErrorCode.SOCKET_TIMEOUT_EXCEPTION)) {
                    EventBus.post(new AppInitProgressEvent(
                            0,
                            true,
                            CabinRemote.getResourceManager().getString(
                                    "init_err_failed")));

                    // needRunDemo lets the Wi-Fi-lost screen offer the demo after discovery fails.
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote
                            .getStringRes(R.string.communication_error_venue_message);
                    connectionLostMessage.needRunDemo = true;
                    EventBus.post(new CommandEvent(
                            Command.SHOW_WIFI_LOST_SCREEN,
                            connectionLostMessage));

                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    return;
                }
            }
            break;
        case DONE_STEP1:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            result = (Result) command.args;
            // compareTo returning 0 means the same UUID, so only results from the current run go
            // on.
            if (result.initID.compareTo(initID) == 0) {
                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        currentInitProgress = new AppInitProgressEvent(2, true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_step_2"));
                        EventBus.post(currentInitProgress);

                        // Step1's data is the connection announcement that Step2 needs.
                        ConnAnnouncement connAnn = (ConnAnnouncement) result.data;
                        step2 = new Step2(initID, connAnn);
                        step2.setName("Step2");
                        step2.start();
                    } else {
                        // Step1 failures get a message chosen by error code; later steps all use
                        // the generic showErrorInitialization.
                        showStartupErrorMessage(result);
                    }
                } else {
                    // A Wi-Fi loss flagged during the step ends the run here rather than starting
                    // Step2.
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;

        case DONE_STEP2:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            result = (Result) command.args;
            if (result.initID.compareTo(initID) == 0) {

                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        currentInitProgress = new AppInitProgressEvent(3, true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_step_3"));
                        EventBus.post(currentInitProgress);

                        /*
                         * Data carries flags telling whether the configuration
                         * has been loaded and whether it came from the cache
                         */
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> params = (HashMap<String, Object>) result.data;
                        // The flags are read as Boolean from the map; the map holds Step2's
                        // results under the keys isConfLoaded, isConfCached and connAnn.
                        Boolean isConfLoaded = (Boolean) params
                                .get("isConfLoaded");
                        Boolean isConfCached = (Boolean) params
                                .get("isConfCached");

                        ConnAnnouncement connAnn = (ConnAnnouncement) params
                                .get("connAnn");

                        // Step3 takes isConfCached before isConfLoaded, the opposite of the order
                        // in which they are read above.
                        step3 = new Step3(initID, isConfCached, isConfLoaded,
                                connAnn);
                        step3.setName("Step3");
                        step3.start();
                    } else {
                        // The state is switched before the error is shown, so the error screen
                        // appears with the app already uninitialized.
                        appService.setState(appService.getStateUninitialized());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        showErrorInitialization();
                    }
                } else {
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;
        case DONE_STEP3:
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            result = (Result) command.args;

            if (result.initID.compareTo(initID) == 0) {
                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        currentInitProgress = new AppInitProgressEvent(4, true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_step_4"));
                        EventBus.post(currentInitProgress);

                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> params = (HashMap<String, Object>) result.data;
                        // Only the cache flag and the announcement go on to Step4; isConfLoaded is
                        // not read at this stage.
                        Boolean isConfCached = (Boolean) params
                                .get("isConfCached");
                        ConnAnnouncement connAnn = (ConnAnnouncement) params
                                .get("connAnn");
                        step4 = new Step4(initID, isConfCached, connAnn);
                        step4.setName("Step4");
                        step4.start();
                    } else {
                        appService.setState(appService.getStateUninitialized());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        showErrorInitialization();
                    }
                } else {
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;
        case DONE_STEP4:

            result = (Result) command.args;

            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            if (result.initID.compareTo(initID) == 0) {
                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        currentInitProgress = new AppInitProgressEvent(5, true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_step_5"));
                        EventBus.post(currentInitProgress);

                        // Step5 is created here, but whether it starts now or through the app's
                        // version handling depends on ZONEIMAGES.
                        step5 = new Step5(initID);
                        step5.setName("Step5");
                        
                        // Needs the configuration loaded by the earlier steps, since the data map
                        // manager is read through the config manager.
                        zoneImages = mApp.getConfigManager().getDataMapManager()
                                .getDataMapInfo("ZONEIMAGES");
                        
                        Log.info(TAG, "ZONE FOR VM:" + zoneImages);
                        
                        if(zoneImages == null){
                            otherversion = true;
                        }
                        
                        // When otherversion is set, this class does not start step5; starting it
                        // is left to versionManagmentStart.
                        if(otherversion){
                            CabinRemote.getApp().versionManagmentStart( step5 );
                        } else {
                            step5.start();
                        }
                        
                    } else {
                        appService.setState(appService.getStateUninitialized());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        showErrorInitialization();
                    }
                } else {
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;
        case DONE_STEP5:

            result = (Result) command.args;
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            if (result.initID.compareTo(initID) == 0) {
                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        Log.debug(TAG,
                                "StateInitializing DONE_STEP5 storing SSID " +
                                wifiState.getSSID());
                        // The stored value is the SSID, a space, then the frequency, for example
                        // "NetA 2412" for SSID NetA at 2412.
                        CabinRemote.getApp().putPrefString("SSID",
                                wifiState.getSSID() + " "
                                        + wifiState.getWifiFreq());
                        mAppSettings.commit();

                        // The English text is kept as a fallback when the resource lookup throws,
                        // so step 6 still posts a message.
                        String msg = "Waiting for system load...";
                        try {
                            msg = CabinRemote.getResourceManager().getString(
                                    "init_msg_step_6");
                        }
                        catch (Exception e) {
                            Log.warn(TAG, "Exception getting string: "+e.getMessage());
                        }
                        Log.error(TAG, "StateInitializing AppInitProgressEvent 6");
                        // The assignment inside the call stores and posts the same event, as
                        // REQ_INIT_PROGRESS needs.
                        EventBus.post(currentInitProgress = new AppInitProgressEvent(6, true, msg));

                        step6 = new Step6(initID);
                        step6.setName("Step6");
                        step6.start();
                    } else {
                        appService.setState(appService.getStateUninitialized());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        showErrorInitialization();
                    }
                } else {
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;
        case DONE_STEP6:

            result = (Result) command.args;
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ",
                    command.cmd}));

            if (result.initID.compareTo(initID) == 0) {
                if (stepsInterrupted == false) {
                    if (result.isInError == false) {
                        // Progress 7 marks the end of the run, one past the six steps.
                        currentInitProgress = new AppInitProgressEvent(
                                7,
                                true,
                                CabinRemote.getResourceManager().getString(
                                        "init_msg_done"));
                        EventBus.post(currentInitProgress);

                        // The state switch comes before INIT_DONE, so handlers of INIT_DONE find
                        // the service already initialized.
                        appService.setState(appService.getStateInitialized());
                        mApp.setAppStatus(AppStatus.INITIALIZED);
                        EventBus.postCommand(this,
                                CommandEvent.Command.INIT_DONE);
                    } else {
                        appService.setState(appService.getStateUninitialized());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        showErrorInitialization();
                    }
                } else {
                    appService.setState(appService.getStateUninitialized());
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    EventBus.postCommand(this,
                            CommandEvent.Command.INITIALIZING_STOPPED);
                }
            }
            break;
        case RESTART:
            Log.error(TAG, "StateInitializing RESTART called");
            System.out.println("Received Stateinitializing : " + command.cmd);

            // Step threads are interrupted before the communication manager is cleaned up and the
            // app is shut down.
            interruptAllSteps();

            mApp.getCabinProxy().getCommManager().cleanup();
            // The restart flag is set before shutdown, so shutdown can see that a restart follows.
            mApp.getAppSettings().setRestart( true );
            mApp.shutdown();
            CabinRemote.getResourceManager().clearGraphicsCache();
            mApp.setAppStatus(AppStatus.UNINITIALIZED);

            // The same command is passed on to the service after the state switch, then INIT_AGAIN
            // asks for a fresh start.
            appService.setState(appService.getStateUninitialized());
            appService.onCommandEvent(command);
            EventBus.postCommand(this, CommandEvent.Command.INIT_AGAIN);
            break;
    // Unlike RESTART, this clears preferences instead of setting the restart flag, does not clear
    // the graphics cache, and ends on the splash screen.
    case RESTART_CLEAN:
        System.out.println("Received Stateinitializing : " + command.cmd);

        interruptAllSteps();

        mApp.getCabinProxy().getCommManager().cleanup();
        mApp.clearPrefs(true);
        mApp.shutdown();
        mApp.setAppStatus(AppStatus.UNINITIALIZED);

        appService.setState(appService.getStateUninitialized());
        appService.onCommandEvent(command);
        EventBus.postCommand(this, CommandEvent.Command.SHOW_SPLASH);
        break;
        case WIFI_UNAVAILABLE: {
            Log.debug(TAG, "StateInitializing WIFI_UNAVAILABLE");
            Log.debug(TAG, StringTool.toString(new Object[]{"Received StateInitializing : ", command.cmd}));

            // The status stays INITIALIZING; the run ends only when a step reports back with a
            // matching initID and sees the flag set.
            interruptAllSteps();
            stepsInterrupted = true;
            break;
        }
        case WIFI_CONNECTED: {
            // Only logged; a new run starts only from another START_INITIALIZING.
            Log.debug(TAG, "StateInitializing WIFI_CONNECTED");
            break;
        }
        }
    }

    /**************************************************************************/
    /*                            INSTANCE METHODS                            */
    /**************************************************************************/
    private void interruptAllSteps() {
        // Interrupt only sets each thread's flag; how quickly a step stops depends on that step's
        // own code.
        interruptThread(step1);
        interruptThread(step2);
        interruptThread(step3);
        interruptThread(step4);
        interruptThread(step5);
        interruptThread(step6);
    }

    /**
     * Callers switch to the uninitialized state first; this shows failure progress 0 and posts
     * INITIALIZING_ERROR with needRest true and needRunDemo false.
     */
    private void showErrorInitialization() {
        currentInitProgress = new AppInitProgressEvent(0, true,
                CabinRemote.getResourceManager().getString(
                        "init_err_failed"));
        EventBus.post(currentInitProgress);

        ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
        connectionLostMessage.message = CabinRemote.getStringRes(R.string.error_init_app);
        connectionLostMessage.needRest = true;
        connectionLostMessage.needRunDemo = false;
        EventBus.post(new CommandEvent(Command.INITIALIZING_ERROR,
                connectionLostMessage));
    }

    private void interruptThread(Thread thread) {
        // Null steps (not yet created) and finished threads are skipped.
        if (thread != null && thread.getState() != Thread.State.TERMINATED) {
            thread.interrupt();
        }
    }

    /**
     * Builds a per-error message for Step1 failures. Most codes append the restart-app text, for
     * example SOCKET_IP_EXCEPTION gives the IP address message followed by the restart message.
     * Socket I/O, timeout and unknown errors use the venue message alone.
     */
    private void showStartupErrorMessage(Result result) {
        String strMsg = "";

        switch (result.errorCode) {
        case WIFI_NETWORK_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.wifi_network_error_message)
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        case MULTICAST_GROUP_FAILED_EXCEPTION:
            // The group address and port literal sit between the failure text and the restart
            // text.
            strMsg = CabinRemote.getStringRes(R.string.multicast_failed_error_message)
                    + "239.1.20.1 at port 53000."
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        case JSON_SYNTAX_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.json_parser_failed_error_message)
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        case PACKET_DATA_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.data_packet_failed_error_message)
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        case SOCKET_IO_EXCEPTION:
        case SOCKET_TIMEOUT_EXCEPTION:
        case UNKNOWN_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.communication_error_venue_message);
            break;
        case SOCKET_IP_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.ip_address_error_message)
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        case SOCKET_IP_BIND_EXCEPTION:
            strMsg = CabinRemote.getStringRes(R.string.bind_failed_error_message)
                    + CabinRemote.getStringRes(R.string.restart_app_message);
            break;
        default:
            // Unmapped codes take the generic error path and leave strMsg empty, so the block
            // below is skipped.
            appService.setState(appService.getStateUninitialized());
            mApp.setAppStatus(AppStatus.UNINITIALIZED);
            showErrorInitialization();
        }
        // An empty message means the default branch already handled the error.
        if (!strMsg.equalsIgnoreCase("")) {
            EventBus.post(new AppInitProgressEvent(0, true,
                    CabinRemote.getResourceManager().getString(
                            "init_err_failed")));

            ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
            connectionLostMessage.message = strMsg;
            // Unlike the generic path, these errors offer the demo and show the Wi-Fi-lost screen.
            connectionLostMessage.needRunDemo = true;
            EventBus.post(new CommandEvent(
                    Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));

            // The state switch comes after the screen command has been posted.
            appService.setState(appService.getStateUninitialized());
            mApp.setAppStatus(AppStatus.UNINITIALIZED);
        }
    }
}
