/*
 * On each broadcast it receives, it restarts the lock screen service through ServiceLauncher, but
 * only when the lock screen is enabled in AppPreferences. It passes the application context so
 * that the started service is not tied to the receiver's short-lived context.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("APP UPDATE", "update");
        if (AppPreferences.isLockscreenEnabled(context)) {
            Log.e("APP UPDATE", "update 2");
            ServiceLauncher.getInstance().startLockScreenService(context.getApplicationContext());
        }
    }
}
