/*
 * Reverse-geocodes a latitude and longitude to a locality name in the device's default locale. It
 * returns null if there is no match or no locality, if the lookup throws IOException, or if the
 * geocoder throws NullPointerException.
 */
package com.caldano.owm.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationNameRetriever {

    private static final String TAG = "LocNameRetriever";

    public static String getLocationName(final Context ctx, double latitude, double longitude){
        try {
            Geocoder geocoder = new Geocoder(ctx.getApplicationContext(), Locale.getDefault());
            // At most one address is requested, and only the first is used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                // getLocality may itself be null, which callers treat as no name.
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, "Couldnt instantiate geocoder");
        }
        Log.e(TAG, "returning null...");
        return null;
    }
}
