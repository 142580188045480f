/*
 * Reads the Google Play advertising ID on a background thread and stores it in AdsPreferences;
 * each caught failure leaves the stored value as it was.
 */
package caldano.com.adslibrary.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import caldano.com.adslibrary.prefs.AdsPreferences;

import java.io.IOException;

public class AdIdFetcher {

    public static void fetchAdvertisingId(final Context context) {
        // Runs off the main thread, since getAdvertisingIdInfo must not be called on it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null info gives a null ID, which clears the stored value so getAdNetworkId
                    // returns "" again and a later subscribe fetches once more.
                    final String id = adInfo != null ? adInfo.getId() : null;
                    AdsPreferences.setAdNetworkId(context, id);
                } catch (IOException e) {
                    // Connection to Google Play services failed.
                } catch (GooglePlayServicesRepairableException e) {
                    // Google Play services needs to be updated or enabled.
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available.
                }
            }
        });
    }
}
