package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for serialization of coordinates from openweathermap server
 * <p/>
 * "coord": {
 * "lon": -0.13,
 * "lat": 51.51
 * }
 */
public class Coord {

    /**
     * Boxed, so a missing coordinate stays null.
     */
    @Expose
    @SerializedName(value = "lat")
    private Double latitude;
    @Expose
    @SerializedName(value = "lon")
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Coord{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
