// Stand-in for com.google.android.gms.location.LocationServices (Play services location; Play
// services clients get a stand-in). The fused provider hands on to the platform LocationManager:
// requestLocationUpdates picks the provider for the request's priority (network, or GPS for high
// accuracy; the best enabled one when that is off), posts the newest last known location of the
// enabled providers first (when there is one) and then forwards the provider's fixes to the
// listener on the main looper, until the client disconnects. Like the library it needs a
// connected client and the location permission (the platform throws SecurityException without it).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();

    private LocationServices() {
    }

    private static final class PlatformFusedLocationApi implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        @Override
        public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            checkConnected(client);
            removeLocationUpdates(client, listener);
            final LocationManager locationManager = locationManager(client);
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!locationManager.isProviderEnabled(provider)) {
                provider = locationManager.getBestProvider(new Criteria(), true);
            }
            if (provider == null) {
                return;
            }
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // A disconnected client's requests end, as they do in the library.
                    if (!client.isConnected()) {
                        locationManager.removeUpdates(this);
                        synchronized (PlatformFusedLocationApi.this) {
                            listeners.remove(listener);
                        }
                        return;
                    }
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            Location newest = null;
            for (String enabled : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(enabled);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
            final Location lastKnown = newest;
            locationManager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), platformListener, Looper.getMainLooper());
            listeners.put(listener, platformListener);
            if (lastKnown != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PlatformFusedLocationApi.this) {
                            if (!listeners.containsKey(listener) || !client.isConnected()) {
                                return;
                            }
                        }
                        listener.onLocationChanged(lastKnown);
                    }
                });
            }
        }

        @Override
        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            checkConnected(client);
            android.location.LocationListener platformListener = listeners.remove(listener);
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
        }

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
