package com.galtebex.venue.cabinremote.data.config.definition;

/**
 * Display densities that graphics packages are made for. The postfix names the package file
 * ("<prefix>_android_<postfix>.zip").
 */
public enum TargetDisplayDensity {
    MDPI(160, "mdpi"),
    XHDPI(320, "xhdpi");

    public final int standardDpi;
    public final String postfix;

    TargetDisplayDensity(int standardDpi, String postfix) {
        this.standardDpi = standardDpi;
        this.postfix = postfix;
    }
}
