/*
 * Gets an hourly forecast for the device's position through a location listener installed in the
 * constructor. On each fix, the listener requests the forecast for the fix's coordinates. It
 * checks that the response has a named city, renames it from the fix's coordinates, marks the fix
 * time and passes the forecast to updateForecast. Otherwise it reports a NETWORK failure. The
 * parent listener's onLocationChanged is called right after the request is queued, without waiting
 * for the reply.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.HourlyForecastResponse;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForecastService extends OpenWeatherMapService {

    private static final String TAG = "ForecastService";

    public ForecastService() {
        super();
        // The weak reference lets a pending request outlive the service without keeping it in
        // memory.
        locationListener = new ForecastLocationListener(new WeakReference<>(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand(): intent with action: " + action);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This is a static nested class, so it holds the service only through the weak reference
     * passed in.
     */
    private static class ForecastLocationListener extends RequestLocationListener<ForecastService> {

        protected ForecastLocationListener(WeakReference<ForecastService> serviceContext) {
            super(serviceContext);
        }

        @Override
        public void onLocationChanged(final Location location) {
            if (serviceContext != null) {
                AppEventsLogger.newLogger(serviceContext.get()).logEvent("Weather ForecastService");
            }
            Log.e(TAG, "onLocationChanged()");
            // The request runs in the background. Exactly one of onResponse or onFailure reports
            // its outcome.
            RestClient.get().getHourlyForecast(location.getLatitude(), location.getLongitude()).enqueue(new Callback<HourlyForecastResponse>() {
                @Override
                public void onResponse(Response<HourlyForecastResponse> response, Retrofit retrofit) {
                    Log.e(TAG, "onResponse");
                    // check if this is necessary at all!
                    if (validResponse(response)) {
                        HourlyForecastResponse forecastResponse = response.body();

                        // change the location to a user-friendly name
                        String locationName = LocationNameRetriever.getLocationName(serviceContext.get(),
                                location.getLatitude(),
                                location.getLongitude());
                        if (locationName != null) {
                            Log.i(TAG, "Changing location from \"" + forecastResponse.getCity().getName() + "\" to \"" + locationName + "\"");
                            forecastResponse.getCity().setName(locationName);
                        }

                        forecastResponse.setFixTimeNow();
                        OpenWeatherMapClient.get().updateForecast(forecastResponse);
                    } else {
                        // A response that fails validResponse, such as an error status with no
                        // body, is reported like a transport failure.
                        ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.FORECAST_REQUEST, RequestFailureCause.NETWORK);
                        OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                    }
                }

                // The body, city and name are checked because onResponse reads the city and its
                // name. For example, a body with a city but no name gives false and becomes a
                // NETWORK failure.
                private boolean validResponse(Response<HourlyForecastResponse> response) {
                    return null != response
                            && null != response.body() // body is not null
                            && null != response.body().getCity() // city is not null
                            && null != response.body().getCity().getName(); // name not null
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e(TAG, "error: " + t.getMessage());
                    ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.FORECAST_REQUEST, RequestFailureCause.NETWORK);
                    OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                }
            });

            // This runs before the response arrives, in the same call that queued the request.
            super.onLocationChanged(location);

        }
    }
}
