/*
 * Checks whether the device can currently get weather and, from an Activity, offers to open the
 * location settings. check reads provider and connectivity state. resolveConditions calls it, and
 * when it fails and the context is an Activity, shows a dialog whose positive button starts the
 * settings screen for a result under REQUEST_ENABLE_LOCATION.
 */
package com.caldano.owm.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.caldano.owm.R;

public class WorkingConditionResolver {

    private static final String TAG = "WorkCondResolvr";

    /**
     * Request code passed to startActivityForResult; the hosting Activity receives it back in its
     * result callback.
     */
    public static final int REQUEST_ENABLE_LOCATION = 1000;

    private final Context context;

    public WorkingConditionResolver(Context context) {
        this.context = context;
    }

    public boolean check() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean wifiEnabled = false;
        boolean internetEnabled = false;

        // Any exception while querying is only logged, so each flag not yet set stays false.
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            wifiEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            internetEnabled = activeNetwork != null && activeNetwork.isConnected();
            
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        
        // With a custom location only a connected network matters; otherwise both the GPS and
        // network providers must be on, and connectivity is not consulted. Example: GPS on,
        // network provider off and a connected network give false without a custom location and
        // true with one.
        if (OpenWeatherMapClient.get().isCustomLocationEnabled()) {
            return internetEnabled;
        }

        return gpsEnabled && wifiEnabled;
    }

    public boolean resolveConditions()
    {
        boolean ready = check();
        
        if (!ready) {
            // A non-Activity context gets no dialog, since startActivityForResult needs an
            // Activity; the result is still returned.
            if (context instanceof Activity) {
                new AlertDialogWrapper.Builder(context).setMessage(
                        context.getResources().getString(R.string.gps_network_not_enabled))
                        .setNegativeButton(context.getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(context.getResources().getString(R.string.open_location_settings),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        Intent callGPSSettingIntent = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        ((Activity) context).startActivityForResult(callGPSSettingIntent, REQUEST_ENABLE_LOCATION);
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        }
        
        // Returned without waiting for the dialog, so a later settings change is not reflected
        // here.
        return ready;
    }
}
