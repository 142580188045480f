package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Api.getWeather() response class, also one item of Api.getCitiesByPhrase()
 */
public class WeatherResponse extends AbstractResponse {

    @Expose
    private Coord coord;
    @Expose
    private List<Weather> weather;
    @Expose
    private Main main;
    @Expose
    private Clouds clouds;
    @Expose
    private Rain rain;
    @Expose
    private Snow snow;
    @Expose
    private Long dt;
    @Expose
    @SerializedName("sys")
    private Sys weatherSys;
    @Expose
    private Long id;
    @Expose
    private String name;
    @Expose
    private String cod;

    public Coord getCoord() {
        return coord;
    }

    public Main getMain() {
        return main;
    }

    public Sys getWeatherSys() {
        return weatherSys;
    }

    /**
     * The city id.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WeatherInfo(fix_time = " + fixTimeElapsed + ")" + "{" +
                "coord=" + coord +
                ", weather=" + weather +
                ", main=" + main +
                ", clouds=" + clouds +
                ", rain=" + rain +
                ", snow=" + snow +
                ", dt=" + dt +
                ", sys=" + weatherSys +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", cod='" + cod + '\'' +
                '}';
    }
}
