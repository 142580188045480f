/*
 * Base for the weather request services: it holds the action names and each request's source, and
 * it returns the restart policy that subclasses pass back from onStartCommand.
 */
package com.caldano.owm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbstractOWMService extends Service {

    public static final String ACTION_UPDATE_WEATHER_ID = "com.caldano.weather.ACTION_UPDATE_WEATHER_ID";
    public static final String ACTION_UPDATE_FORECAST_ID = "com.caldano.weather.ACTION_UPDATE_FORECAST_ID";
    public static final String ACTION_UPDATE_DAILY_FORECAST_ID = "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST_ID";

    protected String requestSourceExtra;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, Android restarts the service and delivers its last intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void removeUpdates();
}
