// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK; the real AAR is not
// used): app events are written to the log (with the APP_EVENTS debug behaviour on, at debug
// level; else verbose) instead of being sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getApplicationContext().getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Application application) {
        newLogger(application).logEvent("fb_mobile_activate_app");
    }

    public void logEvent(String eventName) {
        String message = "event " + eventName + " (" + packageName + ")";
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d(TAG, message);
        } else {
            Log.v(TAG, message);
        }
    }
}
