/*
 * Fetches current weather for the device's location. The constructor installs a listener that
 * holds the service weakly. On a fix, the listener queues a REST call by latitude and longitude,
 * then has the base class remove updates and stop the service without waiting for the reply. A
 * usable reply takes a reverse-geocoded name when one is found, is time-stamped and passed to the
 * client. An empty reply or a transport error is reported as a NETWORK failure.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.WeatherResponse;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * An {@link OpenWeatherMapService} subclass.
 * This task must update current weather data, only.
 */
public class WeatherService extends OpenWeatherMapService {
    private static final String TAG = "WeatherService";
    
    /**
     * locationListener is an inherited field; each service instance gets its own listener bound to
     * it through a weak reference.
     */
    public WeatherService() {
        locationListener = new WeatherLocationListener(new WeakReference<>(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand(): intent with action: " + intent.getAction());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static nested class, so it carries no implicit strong reference to the service; it reaches
     * the service only through serviceContext.
     */
    private static class WeatherLocationListener extends RequestLocationListener<WeatherService> {

        protected WeatherLocationListener(WeakReference<WeatherService> serviceContext) {
            super(serviceContext);
        }

        @Override
        public void onLocationChanged(final Location location) {
            if (serviceContext != null) {
                AppEventsLogger.newLogger(serviceContext.get()).logEvent("Weather WeatherService");
            }
            Log.e(TAG, "onLocationChanged()");
            RestClient.get()
                .getWeather(location.getLatitude(), location.getLongitude())
                .enqueue(
                    new Callback<WeatherResponse>() {
                        @Override
                        public void onResponse(Response<WeatherResponse> response, Retrofit retrofit) {
                            Log.i(TAG, "success()");
                            // Only a body is required here; unlike the city-ID service, the
                            // reply's coordinates are not checked, because the fix's own
                            // coordinates feed the name lookup.
                            if (validResponse(response)) {
                                WeatherResponse weather = response.body();
                                Log.i(TAG, weather.toString());

                                String locationName = LocationNameRetriever.getLocationName(
                                        serviceContext.get(), location.getLatitude(), location.getLongitude());

                                if (locationName != null) {
                                    Log.i(TAG, "Changing location from \""
                                            + weather.getName() + "\" to \"" + locationName + "\"");
                                    weather.setName(locationName);
                                }

                                weather.setFixTimeNow();
                                OpenWeatherMapClient.get().updateWeather(weather);
                            } else {
                                ErrorBundle errorBundle =
                                        new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST, RequestFailureCause.NETWORK);
                                OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                            }
                        }

                        private boolean validResponse(Response<WeatherResponse> response) {
                            return response != null && response.body() != null;
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A failure brings a Throwable and no response, so only its message is
                            // logged.
                            Log.i(TAG, "error: " + t.getMessage());
                            ErrorBundle errorBundle =
                                    new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST, RequestFailureCause.NETWORK);
                            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                        }
                    });
            
            // Runs after enqueue, so the request is already queued when the base listener removes
            // updates and stops the service.
            super.onLocationChanged(location);
        }
    }
}
