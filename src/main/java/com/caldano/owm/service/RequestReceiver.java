/*
 * Routes weather broadcasts to the matching service. onReceive drops the broadcast when weather is
 * disabled or when the action or request-source extra is missing, then maps the action to a
 * request type and service class. dispatchRequest asks the client whether that type may run now,
 * and either restarts the same intent against the service or reports a refractory-period failure
 * tagged with the source.
 */
package com.caldano.owm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;

/**
 * This class handles an Intent and requests a {@link AbstractOWMService} instance for each {@link Intent#getAction()}.
 *
 */
public class RequestReceiver extends BroadcastReceiver {

    private static final String TAG = "RequestReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!OpenWeatherMapClient.get().isWeatherEnabled()) {
            return;
        }
        if (intent == null || intent.getAction() == null ||
                intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE) == null) {
            return;
        }
        
        String requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);
        // Location-based actions come from OpenWeatherMapService and city-ID actions from
        // AbstractOWMService; an unrecognised action falls to default and does nothing.
        switch (intent.getAction()) {
            case OpenWeatherMapService.ACTION_UPDATE_WEATHER:
                dispatchRequest(context, intent, RequestType.WEATHER_REQUEST, requestSourceExtra, WeatherService.class);
                break;
            case OpenWeatherMapService.ACTION_UPDATE_FORECAST:
                dispatchRequest(context, intent, RequestType.FORECAST_REQUEST, requestSourceExtra, ForecastService.class);
                break;
            case OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST:
                dispatchRequest(context, intent, RequestType.DAILY_FORECAST_REQUEST, requestSourceExtra, DailyForecastService.class);
                break;
            case AbstractOWMService.ACTION_UPDATE_WEATHER_ID:
                dispatchRequest(context, intent, RequestType.WEATHER_REQUEST_BY_ID, requestSourceExtra, WeatherIdService.class);
                break;
            case AbstractOWMService.ACTION_UPDATE_FORECAST_ID:
                dispatchRequest(context, intent, RequestType.FORECAST_REQUEST_BY_ID, requestSourceExtra, ForecastIdService.class);
                break;
            case AbstractOWMService.ACTION_UPDATE_DAILY_FORECAST_ID:
                dispatchRequest(context, intent, RequestType.DAILY_FORECAST_REQUEST_BY_ID, requestSourceExtra, DailyForecastIdService.class);
                break;
            default:
                break;
        }
    }

    private void dispatchRequest(Context context, Intent intent, RequestType requestType, String requestSourceExtra,
            Class<? extends AbstractOWMService> serviceClass) {
        OpenWeatherMapClient openWeatherMapClient = OpenWeatherMapClient.get();
        // A refused permission does not start the service; the caller hears about it only through
        // notifyRequestFailed.
        if (openWeatherMapClient.getPermissionForRequest(requestType)) {
            AppEventsLogger.newLogger(context).logEvent("Weather dispatchRequest");
            // Retargeting the received intent instead of building a new one keeps its action and
            // extras, so the service can read the request source from it.
            intent.setClass(context, serviceClass);
            context.startService(intent);
        } else {
            ErrorBundle errorBundle =
                    new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.REFRACTORY_PERIOD);
            openWeatherMapClient.notifyRequestFailed(errorBundle);
        }
    }
}
