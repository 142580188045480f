package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * openweathermap server 3-hour forecast data class, one item of Api.getHourlyForecast()
 */
public class HourlyForecast {

    /**
     * Seconds since the epoch.
     */
    @Expose
    private Long dt;
    @Expose
    private Main main;
    @Expose
    private List<Weather> weather;
    @Expose
    private Clouds clouds;
    @Expose
    private Rain rain;
    @Expose
    private Snow snow;

    public Long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    /**
     * The server sends a list; the first entry is the one shown.
     */
    public Weather getWeather() {
        return weather.get(0);
    }

    @Override
    public String toString() {
        return "HourlyForecast{" +
                "dt=" + dt +
                ", main=" + main +
                ", weather=" + weather +
                ", clouds=" + clouds +
                ", rain=" + rain +
                ", snow=" + snow +
                '}';
    }
}
