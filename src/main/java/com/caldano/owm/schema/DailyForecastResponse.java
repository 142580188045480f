/*
 * Gson model for the daily forecast response: the JSON list array fills dailyForecastList, while
 * cod, message, city and cnt come from the AbstractForecastResponse parent. toString prints the
 * fix time and every field.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Api.getDailyForecast() response wrapper class
 * response fields: forecast list + cod + message + city info
 */
public class DailyForecastResponse extends AbstractForecastResponse {
    @Expose
    @SerializedName("list")
    private List<DailyForecast> dailyForecastList = new ArrayList<>();

    public List<DailyForecast> getDailyForecastList() {
        return dailyForecastList;
    }

    public void setDailyForecastList(List<DailyForecast> dailyForecastList) {
        this.dailyForecastList = dailyForecastList;
    }

    @Override
    public String toString() {
        return "DailyForecastInfo(fix_time = " + 
                fixTimeElapsed + ")" + "{" +
                "cod='" + cod + '\'' +
                ", message=" + message +
                ", city=" + (city != null ? city.toString() : "null") +
                ", cnt=" + cnt +
                ", dailyForecastList=" + dailyForecastList.toString() +
                '}';
    }
}
