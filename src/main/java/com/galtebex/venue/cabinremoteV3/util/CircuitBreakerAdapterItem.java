package com.galtebex.venue.cabinremoteV3.util;

/**
 * One row of the circuit breaker crew card: the breaker label and its status image name.
 */
public class CircuitBreakerAdapterItem {
    private String title;
    private String imageName;

    public CircuitBreakerAdapterItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }
}
