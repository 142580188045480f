package caldano.com.adslibrary.homeads;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import caldano.com.adslibrary.prefs.AdsPreferences;
import caldano.com.adslibrary.utils.AdIdFetcher;

/**
 * Entry point for the home ads push topic and advertising id setup.
 */
public class HomeAds {

    private static String allUsersTopic = "all_users";
    private static String testTopic = "test_topic";

    public static void subscribeToTopics(final Context context) {

        // subscribe to the topic named after the app's package
        FirebaseMessaging.getInstance().subscribeToTopic(context.getApplicationContext().getPackageName());

        // do fetch advertising id if not already
        if (AdsPreferences.getAdNetworkId(context).equals("")) {
            // Runs only while the stored id is empty; after a failed or null fetch the value stays
            // empty, so the fetch repeats on later calls.
            AdIdFetcher.fetchAdvertisingId(context);
        }
    }

}
