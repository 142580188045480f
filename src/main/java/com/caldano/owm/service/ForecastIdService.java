/*
 * Fetches the hourly forecast for the custom city stored in the client. On a non-null body, it
 * renames the city from the response's coordinates, marks the fix time and passes the forecast to
 * updateForecast. An empty city fails immediately with NO_CITY_ID. A null body or a transport
 * error is reported as NETWORK, tagged with the source read from the start intent. The call is
 * asynchronous, so the callbacks run after onStartCommand has returned.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.Coord;
import com.caldano.owm.schema.HourlyForecastResponse;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForecastIdService extends AbstractOWMService {
    private static final String TAG = "ForecastIdService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppEventsLogger.newLogger(this).logEvent("Weather ForecastIdService");
        // The source is stored in the shared field because the later callbacks build their error
        // bundles from it.
        requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);
        String customCity = OpenWeatherMapClient.get().getCustomLocation();
        // A null or empty city means no request is sent.
        if (TextUtils.isEmpty(customCity)) {
            ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.FORECAST_REQUEST_BY_ID, RequestFailureCause.NO_CITY_ID);
            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
        } else {
            RestClient.get().getHourlyForecast(customCity)
                    .enqueue(new Callback<HourlyForecastResponse>() {
                        @Override
                        public void onResponse(Response<HourlyForecastResponse> response, Retrofit retrofit) {
                            Log.e(TAG, "onResponse");
                            HourlyForecastResponse forecast = response.body();
                            // Only the body is checked. The lines below expect it to carry a city
                            // with coordinates.
                            if (null != forecast) {

                                // change the location to a user-friendly name
                                Coord coord = forecast.getCity().getCoord();
                                // A null name from the geocoder leaves the server-supplied city
                                // name unchanged.
                                String locationName = LocationNameRetriever.getLocationName(ForecastIdService.this.getApplicationContext(),
                                        coord.getLatitude(),
                                        coord.getLongitude());
                                if (locationName != null) {
                                    Log.i(TAG, "Changing location from \"" + forecast.getCity().getName() + "\" to \"" + locationName + "\"");
                                    forecast.getCity().setName(locationName);
                                }

                                // The fix time is stamped just before the hand-off, when the data
                                // arrived.
                                forecast.setFixTimeNow();
                                OpenWeatherMapClient.get().updateForecast(forecast);
                            } else {
                                ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.FORECAST_REQUEST_BY_ID, RequestFailureCause.NETWORK);
                                OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e(TAG, "error: " + t.getMessage());
                            ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.FORECAST_REQUEST_BY_ID, RequestFailureCause.NETWORK);
                            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                        }

                    });
        }
        // The service stays running after the request, and START_REDELIVER_INTENT comes from the
        // base class.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Nothing to remove, because this service registers no listener.
     */
    @Override
    protected void removeUpdates() {
    }
}
