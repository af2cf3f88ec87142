package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.core.event.CommandEvent;

/**
 * A state of the init state machine run by AppService: the current state handles every command
 * posted on the event bus.
 */
public interface State {

    void onEvent(CommandEvent event);
}
