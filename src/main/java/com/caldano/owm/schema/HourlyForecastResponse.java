/*
 * Gson model for the hourly forecast response: the JSON list array fills hourlyForecastList, and
 * the shared cod, message, city and cnt fields come from AbstractForecastResponse.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Api.getHourlyForecast() response wrapper class
 */
public class HourlyForecastResponse extends AbstractForecastResponse {

    @Expose
    @SerializedName("list")
    private List<HourlyForecast> hourlyForecastList = new ArrayList<>();

    public List<HourlyForecast> getHourlyForecastList() {
        return hourlyForecastList;
    }

    public void setHourlyForecastList(List<HourlyForecast> hourlyForecastList) {
        this.hourlyForecastList = hourlyForecastList;
    }

    @Override
    public String toString() {
        return "ForecastInfo(fix_time = " + fixTimeElapsed + ")" + "{" +
                "cod=" + cod +
                ", message=" + message +
                ", city=" + (city != null ? city.toString() : "null") +
                ", cnt=" + cnt +
                ", forecastList=" + hourlyForecastList.toString() +
                '}';
    }
}
