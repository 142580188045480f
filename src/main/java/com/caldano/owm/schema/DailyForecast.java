package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * openweathermap server daily forecast data class, one item of Api.getDailyForecast()
 */
public class DailyForecast {

    /**
     * Seconds since the epoch.
     */
    @Expose
    private Long dt;
    @Expose
    private Temp temp;
    @Expose
    private List<Weather> weather;

    public Long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    /**
     * The server sends a list; the first entry is the one shown.
     */
    public Weather getWeather() {
        return weather.get(0);
    }

    @Override
    public String toString() {
        return "DailyForecast{" +
                "dt=" + dt +
                ", temp=" + temp +
                ", weather=" + weather +
                '}';
    }
}
