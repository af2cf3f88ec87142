package com.galtebex.venue.cabinremote.ui.core;

/**
 * Bus event telling the open source lists that their data changed and they are to redraw.
 */
public class UpdateEvent {
}
