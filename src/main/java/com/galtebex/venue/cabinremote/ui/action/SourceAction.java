package com.galtebex.venue.cabinremote.ui.action;

/**
 * Action shared by the source views; the source's button handler does the routing when the
 * source is chosen.
 */
public class SourceAction extends ActionImpl {

    public SourceAction() {
        super();
    }
}
