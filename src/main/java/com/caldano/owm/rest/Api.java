/*
 * Retrofit interface for the weather endpoints. Each method builds a GET on a relative path,
 * passes its arguments as query parameters and returns a Call that can be executed or enqueued.
 * The current, daily and hourly lookups each take a location either as an id string or as latitude
 * and longitude, so each has two overloads.
 */
package com.caldano.owm.rest;

import com.caldano.owm.schema.BulkWeatherResponse;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Api {
    String WEATHER_DATA_ROOT = "https://api.openweathermap.org/data/2.5/";

    @GET("weather")
    Call<WeatherResponse> getWeather(@Query("id") String id);
    @GET("weather")
    Call<WeatherResponse> getWeather(
            @Query("lat") double lat,
            @Query("lon") double lon);


    @GET("forecast/daily")
    Call<DailyForecastResponse> getDailyForecast(@Query("id") String id, @Query("cnt") int cnt);
    @GET("forecast/daily")
    Call<DailyForecastResponse> getDailyForecast(
            @Query("lat") double lat,
            @Query("lon") double lon,
            @Query("cnt") int cnt
    );


    @GET("forecast")
    Call<HourlyForecastResponse> getHourlyForecast(@Query("id") String id);
    @GET("forecast")
    Call<HourlyForecastResponse> getHourlyForecast(
            @Query("lat") double lat,
            @Query("lon") double lon);


    @GET("find")
    Call<BulkWeatherResponse> getCitiesByPhrase(
            @Query("q") String location,
            @Query("cnt") int limit,
            @Query("type") String type);
    
}
