/*
 * Fetches the daily forecast for the custom city stored in the client, then renames the city from
 * its coordinates and hands the result to the client. An empty city fails at once. A network
 * failure or a response with a missing link in the city data is reported through
 * notifyRequestFailed with the request source taken from the start intent. The HTTP call is
 * asynchronous, so onStartCommand returns before either callback runs. removeUpdates has nothing
 * to undo because no listener is registered.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.Coord;
import com.caldano.owm.schema.DailyForecastResponse;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DailyForecastIdService extends AbstractOWMService {

    public static final String TAG = "DailyForecastIdService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppEventsLogger.newLogger(this).logEvent("Weather DailyForecastIdService");
        // The source is kept in the shared field so the callbacks, which run after this method has
        // returned, can tag any failure with it.
        requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);
        String customCity = OpenWeatherMapClient.get().getCustomLocation();
        if (TextUtils.isEmpty(customCity)) {
            // A missing or empty custom city fails at once with NO_CITY_ID, and no request is sent.
            ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST_BY_ID, RequestFailureCause.NO_CITY_ID);
            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
        } else {
            // enqueue sends the request in the background. Only one of onResponse or onFailure
            // will report the outcome.
            RestClient.get().getDailyForecast(customCity, OpenWeatherMapClient.FORECAST_DAYS)
                    .enqueue(new Callback<DailyForecastResponse>() {
                @Override
                public void onResponse(Response<DailyForecastResponse> response, Retrofit retrofit) {
                    Log.i(TAG, "success()");
                    // check if this is necessary at all!
                    if (validResponse(response)) {
                        DailyForecastResponse forecastResponse = response.body();

                        // change the location to a user-friendly name
                        Coord coord = forecastResponse.getCity().getCoord();
                        // The response's own coordinates are reverse-geocoded. A null result
                        // leaves the server's city name in place.
                        String locationName = LocationNameRetriever.getLocationName(DailyForecastIdService.this.getApplicationContext(),
                                coord.getLatitude(),
                                coord.getLongitude());
                        if (locationName != null) {
                            Log.i(TAG, "Changing location from \"" + forecastResponse.getCity().getName() + "\" to \"" + locationName + "\"");
                            forecastResponse.getCity().setName(locationName);
                        }

                        // The fix time is set just before the hand-off, so it records when the
                        // data arrived, not when it was requested.
                        forecastResponse.setFixTimeNow();
                        OpenWeatherMapClient.get().updateDailyForecast(forecastResponse);
                    } else {
                        // A null body, for example from an error status, is reported as a network
                        // failure, like a transport error.
                        OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST_BY_ID, RequestFailureCause.NETWORK));
                    }
                }

                // helper function
                private boolean validResponse(Response<DailyForecastResponse> response) {
                    // Every link from body to coordinates is checked because onResponse
                    // dereferences each one. For example, a body whose city has no coordinates
                    // gives false and becomes a NETWORK failure.
                    return null != response && // response is not null
                            null != response.body() && // body is not null
                            null != response.body().getCity() && // city is not null
                            null != response.body().getCity().getCoord() && // coords not null
                            null != response.body().getCity().getCoord().getLatitude() && // latitude not null
                            null != response.body().getCity().getCoord().getLongitude() && // longitude not null
                            null != response.body().getCity().getName(); // name not null
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i(TAG, "error: " + t.getMessage());
                    ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST_BY_ID, RequestFailureCause.NETWORK);
                    OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                }
            });
        }
        // The service is not stopped here, and it keeps running after the request completes.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void removeUpdates() {

    }
}
