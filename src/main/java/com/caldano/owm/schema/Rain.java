/*
 * Gson model for the rain object, holding its 3h value as precipitationVolume; the accessors are
 * named get3h and set3h after the JSON key.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for serialization of rain data from openweathermap server
 * <p/>
 * "rain": {
 * "3h": 3
 * }
 */
public class Rain {

    /**
     * Boxed Double, so a missing 3h key leaves null instead of 0.0.
     */
    @Expose
    @SerializedName(value = "3h")
    private Double precipitationVolume;

    public Double get3h() {
        return precipitationVolume;
    }

    public void set3h(Double precipitationVolume) {
        this.precipitationVolume = precipitationVolume;
    }

    @Override
    public String toString() {
        return "Rain{" +
                "precipitationVolume=" + precipitationVolume +
                '}';
    }
}
