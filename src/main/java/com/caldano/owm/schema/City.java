package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

/**
 * class for serialization of city data of forecasts from openweathermap server
 * <p/>
 * "city": {
 * "id": 2643743,
 * "name": "London",
 * "coord": {"lon": -0.13, "lat": 51.51},
 * "country": "GB"
 * }
 */
public class City {

    @Expose
    private Long id;
    @Expose
    private String name;
    @Expose
    private Coord coord;
    @Expose
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Coord getCoord() {
        return coord;
    }

    @Override
    public String toString() {
        return "City{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", coord=" + coord +
                ", country='" + country + '\'' +
                '}';
    }
}
