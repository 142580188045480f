/*
 * Kinds of weather request, by location or by stored city ID.
 */
package com.caldano.owm.service;

public enum RequestType {
    WEATHER_REQUEST,
    FORECAST_REQUEST,
    DAILY_FORECAST_REQUEST,
    WEATHER_REQUEST_BY_ID,
    FORECAST_REQUEST_BY_ID,
    DAILY_FORECAST_REQUEST_BY_ID
}
