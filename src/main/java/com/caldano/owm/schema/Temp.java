/*
 * Gson model for the temp object of a daily forecast entry. It holds six temperatures keyed day,
 * min, max, night, eve and morn, each boxed so that an absent key reads as null. Plain getters and
 * setters expose them, and toString lists all six.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * openweathermap server temperature data class for Daily Forecast
 */
public class Temp {
    /**
     * Stores the value as the server sent it; no unit conversion happens in this class.
     */
    @Expose
    @SerializedName(value = "day")
    private Double dayTemperature;
    /**
     * min and max are taken as reported; nothing here relates them to each other or to the other
     * four readings.
     */
    @Expose
    @SerializedName(value = "min")
    private Double minimumTemperature;
    @Expose
    @SerializedName(value = "max")
    private Double maximumTemperature;
    @Expose
    @SerializedName(value = "night")
    private Double nightTemperature;
    @Expose
    @SerializedName(value = "eve")
    private Double eveningTemperature;
    @Expose
    @SerializedName(value = "morn")
    private Double morningTemperature;

    public Double getDayTemperature() {
        return dayTemperature;
    }

    public void setDayTemperature(Double dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public Double getMinimumTemperature() {
        return minimumTemperature;
    }

    public void setMinimumTemperature(Double minimumTemperature) {
        this.minimumTemperature = minimumTemperature;
    }

    public Double getMaximumTemperature() {
        return maximumTemperature;
    }

    public void setMaximumTemperature(Double maximumTemperature) {
        this.maximumTemperature = maximumTemperature;
    }

    public Double getNightTemperature() {
        return nightTemperature;
    }

    public void setNightTemperature(Double nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public Double getEveningTemperature() {
        return eveningTemperature;
    }

    public void setEveningTemperature(Double eveningTemperature) {
        this.eveningTemperature = eveningTemperature;
    }

    public Double getMorningTemperature() {
        return morningTemperature;
    }

    public void setMorningTemperature(Double morningTemperature) {
        this.morningTemperature = morningTemperature;
    }

    @Override
    public String toString() {
        // Null fields print as null, so a partial response can still be logged.
        return "Temp{" +
                "dayTemperature=" + dayTemperature +
                ", minimumTemperature=" + minimumTemperature +
                ", maximumTemperature=" + maximumTemperature +
                ", nightTemperature=" + nightTemperature +
                ", eveningTemperature=" + eveningTemperature +
                ", morningTemperature=" + morningTemperature +
                '}';
    }
}
