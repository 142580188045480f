// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK; the real AAR is not used): keeps the
// application context and the debug logging settings; it talks to no server.
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.EnumSet;

public final class FacebookSdk {

    private static final String TAG = "FacebookSdk";
    private static final EnumSet<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static volatile Context applicationContext;
    private static volatile boolean isDebugEnabled;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            Log.d(TAG, "sdkInitialize for " + applicationContext.getPackageName());
        }
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            return isDebugEnabled && loggingBehaviors.contains(behavior);
        }
    }
}
