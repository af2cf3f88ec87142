/*
 * Holds a name and an image string, which Gson maps to the JSON keys "name" and "img"; the
 * constructor sets both.
 */
package com.galtebex.venue.cabinremoteV3.Data;

import com.google.gson.annotations.SerializedName;

public class BriefingImageData {

    @SerializedName("name")
    public String name;

    @SerializedName("img")
    public String img;

    public BriefingImageData(String name, String img) {
        this.name = name;
        this.img = img;
    }
}
