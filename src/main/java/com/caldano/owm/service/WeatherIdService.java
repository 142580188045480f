/*
 * Fetches current weather for the user's stored city ID rather than a device fix. onStartCommand
 * reads the request source and city ID, reports NO_CITY_ID when the ID is empty, and otherwise
 * queues an asynchronous REST call. When a reverse-geocoded name is available, the callback puts
 * it in place of the returned name, then sets the fix time and hands the result to the client; it
 * reports LOCATION or NETWORK failures.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.Coord;
import com.caldano.owm.schema.WeatherResponse;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WeatherIdService extends AbstractOWMService {

    public static final String TAG = "WeatherIdService";

    /**
     * No location listener is registered by this service, so there is nothing to unregister.
     */
    @Override
    protected void removeUpdates() {
        // there are no updates to be removed
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppEventsLogger.newLogger(this).logEvent("Weather WeatherIdService");
        // Stored in the inherited field so the callbacks below tag any failure with this source.
        requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);
        String cityId = OpenWeatherMapClient.get().getCustomLocation();
        Log.e(TAG, "onStartCommand: ");
        if (TextUtils.isEmpty(cityId)) {
            ErrorBundle errorBundle =
                    new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.NO_CITY_ID);
            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
        } else {
            // enqueue returns at once; the result arrives later in onResponse or onFailure, after
            // onStartCommand has already returned.
            RestClient.get().getWeather(cityId).enqueue(
                    new Callback<WeatherResponse>() {
                        @Override
                        public void onResponse(Response<WeatherResponse> response, Retrofit retrofit) {
                            Log.i(TAG, "success()");
                            // A response without a body or without both coordinates counts as a
                            // location failure, because the coordinates are needed for the name
                            // lookup below.
                            if (validResponse(response)) {
                                WeatherResponse weather = response.body();
                                Coord coord = weather.getCoord();

                                String address = LocationNameRetriever.getLocationName(getApplicationContext(),
                                        coord.getLatitude(), coord.getLongitude());
                                // A null lookup result keeps the name the server sent.
                                if (address != null) {
                                    Log.i(TAG, "Changing location from \""
                                            + weather.getName() + "\" to \"" + address + "\"");
                                    weather.setName(address);
                                }

                                // The fix time is set just before the client receives the data.
                                weather.setFixTimeNow();
                                OpenWeatherMapClient.get().updateWeather(weather);
                            } else {
                                ErrorBundle errorBundle =
                                        new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.LOCATION);
                                OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Transport errors, unlike an unusable body, are reported as NETWORK.
                            Log.i(TAG, "error: " + t.getMessage());
                            ErrorBundle errorBundle =
                                    new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.NETWORK);
                            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                        }

                        private boolean validResponse(Response<WeatherResponse> response) {
                            return response != null &&
                                    response.body() != null &&
                                    response.body().getCoord() != null &&
                                    response.body().getCoord().getLatitude() != null &&
                                    response.body().getCoord().getLongitude() != null;
                        }
                    }
            );
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
