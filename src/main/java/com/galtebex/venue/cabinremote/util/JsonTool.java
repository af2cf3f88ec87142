package com.galtebex.venue.cabinremote.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON helpers shared by the messages and the widgets.
 */
public class JsonTool {

    private JsonTool() {}

    /**
     * A new Gson for the app's messages.
     */
    public static Gson newGson() {
        return new GsonBuilder().create();
    }
}
