/*
 * Gets a daily forecast for the device's position. The constructor installs a location listener.
 * When a fix arrives, that listener requests the forecast for the fix's latitude and longitude. On
 * a non-null body it renames the city from the same coordinates, marks the fix time and passes the
 * forecast to the client. Otherwise it reports a NETWORK failure. After enqueueing the request, it
 * calls the parent listener's onLocationChanged without waiting for the response.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.DailyForecastResponse;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DailyForecastService extends OpenWeatherMapService {

    private static final String TAG = "DailyForecastService";

    public DailyForecastService() {
        super();
        // The listener is set in the constructor, so it exists before any lifecycle callback can
        // use it. The weak reference lets the service be collected while a request is still
        // pending.
        locationListener = new DailyForecastLocationListener(new WeakReference<>(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand(): intent with action: " + action);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This is a static nested class, so it holds no implicit reference to the service. It reaches
     * the service only through the weak reference.
     */
    private static class DailyForecastLocationListener extends RequestLocationListener<DailyForecastService> {

        protected DailyForecastLocationListener(WeakReference<DailyForecastService> serviceContext) {
            super(serviceContext);
        }


        @Override
        public void onLocationChanged(final Location location) {
            if (serviceContext != null) {
                AppEventsLogger.newLogger(serviceContext.get()).logEvent("Weather DailyForecastService");
            }
            Log.i(TAG, "onLocationChanged()");
            RestClient.get().getDailyForecast(location.getLatitude(), location.getLongitude(), OpenWeatherMapClient.FORECAST_DAYS)
                    .enqueue(new Callback<DailyForecastResponse>() {
                @Override
                public void onResponse(Response<DailyForecastResponse> response, Retrofit retrofit) {
                    Log.i(TAG, "success()");
                    DailyForecastResponse forecastResponse = response.body();
                    // Only the body is checked. The name lookup uses the device fix, so the
                    // response's coordinates are not needed.
                    if (null != forecastResponse) {

                        // change the location to a user-friendly name
                        String locationName = LocationNameRetriever.getLocationName(serviceContext.get(),
                                location.getLatitude(),
                                location.getLongitude());
                        if (locationName != null) {
                            Log.i(TAG, "Changing location from \"" + forecastResponse.getCity().getName() + "\" to \"" + locationName + "\"");
                            forecastResponse.getCity().setName(locationName);
                        }
                        forecastResponse.setFixTimeNow();
                        OpenWeatherMapClient.get().updateDailyForecast(forecastResponse);
                    } else {
                        // A null body, for example from an error status, is reported the same way
                        // as a transport failure.
                        ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST, RequestFailureCause.NETWORK);
                        OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i(TAG, "error: " + t.getMessage());
                    ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST, RequestFailureCause.NETWORK);
                    OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                }
            });
            // This runs right after enqueueing, before either callback has fired.
            super.onLocationChanged(location);
        }
    }
}
