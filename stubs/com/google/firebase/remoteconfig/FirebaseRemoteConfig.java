// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config <= 18.x, not
// served): keeps the defaults resource and fetch/activate state; with no config server a fetch
// completes at once, successfully, with nothing new, and is logged. Tasks are real
// play-services-tasks Tasks.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private int defaultsResourceId;
    private boolean fetchedNotActivated;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(int resourceId) {
        defaultsResourceId = resourceId;
        Log.d(TAG, "setDefaults from xml resource 0x" + Integer.toHexString(resourceId));
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        Log.d(TAG, "fetch (cache expiration " + cacheExpirationSeconds + " s): no config server, defaults 0x"
                + Integer.toHexString(defaultsResourceId) + " stay in force");
        fetchedNotActivated = true;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        boolean activated = fetchedNotActivated;
        fetchedNotActivated = false;
        return activated;
    }
}
