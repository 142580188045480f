/*
 * Gson model for the clouds object, mapping its all key to cloudiness.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for serialization of cloud data from openweathermap server
 * <p/>
 * "clouds": {
 * "all": 76
 * }
 */
public class Clouds {
    
    /**
     * Boxed Long, so when the all key is absent the field stays null rather than 0.
     */
    @Expose
    @SerializedName(value = "all")
    private Long cloudiness;

    public Clouds() {

    }

    public Long getCloudiness() {
        return cloudiness;
    }

    public void setCloudiness(Long cloudiness) {
        this.cloudiness = cloudiness;
    }

    @Override
    public String toString() {
        return "Clouds{" +
                "cloudiness=" + cloudiness +
                '}';
    }
}
