package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

/**
 * class for serialization of sys data from openweathermap server
 * <p/>
 * "sys": {
 * "country": "GB"
 * }
 */
public class Sys {

    @Expose
    private String country;

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return "Sys{" +
                "country='" + country + '\'' +
                '}';
    }
}
