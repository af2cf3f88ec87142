package com.galtebex.venue.cabinremote.ui.widget.circuitbreaker;

/**
 * One breaker of the list that control 2 of a circuit breaker widget (type id 116) carries as a
 * JSON array, e.g. [{"id":"3","name":"Galley","status":"1"}]. Gson fills the fields by name.
 */
public class CircuitBreakerListItem {

    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The raw status value, translated through the widget's data map for display. */
    public String getStatus() {
        return status;
    }
}
