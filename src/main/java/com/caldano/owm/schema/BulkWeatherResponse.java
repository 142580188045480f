package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Api.getCitiesByPhrase() response wrapper class
 */
public class BulkWeatherResponse {

    @Expose
    @SerializedName("list")
    private List<WeatherResponse> weatherResponseList;

    public List<WeatherResponse> getWeatherResponseList() {
        return weatherResponseList;
    }
}
