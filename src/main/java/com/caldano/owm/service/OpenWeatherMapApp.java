/*
 * Initialises the shared weather client at process start, before any activity, service or receiver
 * is created.
 */
package com.caldano.owm.service;

import android.app.Application;
import android.util.Log;

public class OpenWeatherMapApp extends Application {

    private final static String TAG = "OWCApplication";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        OpenWeatherMapClient.init(this);

    }
}
