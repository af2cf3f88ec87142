/*
 * Pairs an id with a name, which Gson maps to the JSON keys "id" and "name"; the constructor sets
 * both.
 */
package com.galtebex.venue.cabinremoteV3.Data;

import com.google.gson.annotations.SerializedName;

public class BriefingTitleData {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public BriefingTitleData(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
