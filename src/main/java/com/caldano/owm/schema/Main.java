package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

/**
 * class for serialization of main data from openweathermap server
 * <p/>
 * "main": {
 * "temp": 285.4,
 * "humidity": 80
 * }
 */
public class Main {

    /**
     * Kelvin, as no units parameter is sent.
     */
    @Expose
    private Double temp;

    public Double getTemp() {
        return temp;
    }

    @Override
    public String toString() {
        return "Main{" +
                "temp=" + temp +
                '}';
    }
}
