package com.galtebex.venue.cabinremote.ui.action;

/**
 * What a node or view does when it is chosen: main nodes open their screen, sources route to an
 * output, contexts request access.
 */
public interface Action {
}
