/*
 * Abstract started service that gets the device location through the fused location API of Google
 * Play services for a weather request. onCreate builds the API client. onStartCommand records the
 * request source and type from the intent, checks working conditions and connects. onConnected
 * then requests location updates delivered to locationListener. Each failure reports a LOCATION or
 * GOOGLE_PLAY_SERVICES cause to OpenWeatherMapClient and stops the service; neither cause is
 * NETWORK, so the client schedules no retry.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public abstract class OpenWeatherMapService extends AbstractOWMService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final String ACTION_UPDATE_WEATHER = "com.caldano.weather.ACTION_UPDATE_WEATHER";
    public static final String ACTION_UPDATE_FORECAST = "com.caldano.weather.ACTION_UPDATE_FORECAST";
    public static final String ACTION_UPDATE_DAILY_FORECAST = "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST";

    protected RequestType requestType;
    private GoogleApiClient googleApiClient;
    protected RequestLocationListener locationListener;
    private final LocationRequest locationRequest = new LocationRequest();

    private static final String TAG = "AbstractOWMService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * locationListener must already be set here, because it receives the request source before
     * anything else runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);
        locationListener.setRequestSourceExtra(requestSourceExtra);
        // Only the three plain location-based actions set requestType in this switch.
        switch (intent.getAction()) {
            case ACTION_UPDATE_WEATHER:
                requestType = RequestType.WEATHER_REQUEST;
                break;
            case ACTION_UPDATE_FORECAST:
                requestType = RequestType.FORECAST_REQUEST;
                break;
            case ACTION_UPDATE_DAILY_FORECAST:
                requestType = RequestType.DAILY_FORECAST_REQUEST;
                break;
        }

        WorkingConditionResolver workingConditionResolver = new WorkingConditionResolver(this);
        if (!workingConditionResolver.check()) {
            OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.LOCATION));
            stopSelf();
        } else {
            googleApiClient.connect();
        }
        // If the process is killed, the system restarts the service and redelivers this intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * An IllegalStateException from the fused API stops the service instead of propagating.
     */
    @Override
    protected void removeUpdates() {
        Log.i(TAG, "removeUpdates()");
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            stopSelf();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "onConnected()");
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.LOCATION));
            stopSelf();
        }
    }

    /**
     * Only removes location updates; the service keeps running and no failure is reported.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "onConnectionSuspended()");
        removeUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed()");
        removeUpdates();
        OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.GOOGLE_PLAY_SERVICES));
        stopSelf();
    }
}
