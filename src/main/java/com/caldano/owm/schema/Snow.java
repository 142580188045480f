package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for serialization of snow data from openweathermap server
 * <p/>
 * "snow": {
 * "3h": 3
 * }
 */
public class Snow {

    @Expose
    @SerializedName(value = "3h")
    private Double snowVolume;

    public Double get3h() {
        return snowVolume;
    }

    public void set3h(Double snowVolume) {
        this.snowVolume = snowVolume;
    }

    @Override
    public String toString() {
        return "Snow{" +
                "snowVolume=" + snowVolume +
                '}';
    }
}
