package com.galtebex.venue.cabinremote.core.event;

/**
 * A command on the event bus: the init state machine (AppService and its states), the comm tasks
 * and the screens talk to each other with these. args carries the command's data, if any (an
 * init step's Result, a ConnectionLostMessage, a ConnectionAnnouncementWithSSID).
 */
public class CommandEvent {

    public enum Command {
        // init state machine
        START_INIT,
        START_INITIALIZING,
        INIT_AGAIN,
        INIT_DONE,
        REQ_INIT_PROGRESS,
        DONE_VCR_LOOKUP,
        DONE_STEP1,
        DONE_STEP2,
        DONE_STEP3,
        DONE_STEP4,
        DONE_STEP5,
        DONE_STEP6,
        INITIALIZING_STOPPED,
        INITIALIZING_ERROR,
        CA_WAITTIME_EXPIRED_OR_ERROR,
        CONNECTION_ANNOUNCEMENT_WITH_SSID,
        RESTART,
        RESTART_CLEAN,
        RESET_APP,
        // demo
        START_DEMO,
        INIT_DEMO_DONE,
        // network and connection
        WIFI_CONNECTED,
        WIFI_UNAVAILABLE,
        COMM_READER_INITIALIZED,
        COMM_WRITER_INITIALIZED,
        COMM_REESTABLISHED,
        HANDLE_CONNECTION_LOST,
        SYSTEM_LOAD_IN_PROGRESS,
        // GUI
        RESUME_APP_GUI,
        SHOW_SPLASH,
        SHOW_WIFI_LOST_SCREEN,
        CMD_SHOW_STARTUP_DETAILS,
        CMD_TOGGEL_LEFT_PANEL,
        ZONE_AUTHENTICATION_CANCEL
    }

    public final Command cmd;
    public final Object args;

    public CommandEvent(Command cmd) {
        this(cmd, null);
    }

    public CommandEvent(Command cmd, Object args) {
        this.cmd = cmd;
        this.args = args;
    }

    @Override
    public String toString() {
        return "CommandEvent " + cmd;
    }
}
