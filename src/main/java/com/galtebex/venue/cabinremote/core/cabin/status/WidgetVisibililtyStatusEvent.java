package com.galtebex.venue.cabinremote.core.cabin.status;

import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;

/**
 * Posted when the disabled or hidden widget lists, or the PA or briefer state they depend on, have
 * changed.
 */
public class WidgetVisibililtyStatusEvent {

    public final WidgetVisibilityStatus visibility;

    public WidgetVisibililtyStatusEvent(WidgetVisibilityStatus visibility) {
        this.visibility = visibility;
    }
}
