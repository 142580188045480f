/*
 * On each broadcast it receives, it starts the lock screen service only if the lock screen is
 * enabled and the main root layout is not currently shown. Both flags are read from
 * AppPreferences.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("UserPresentReceiver", AppPreferences.isRootLayoutVisible(context) + "");
        //don't start service if main root layout is visible
        if (!AppPreferences.isRootLayoutVisible(context) && AppPreferences.isLockscreenEnabled(context)) {
            ServiceLauncher.getInstance().startLockScreenService(context);
        }
    }
}
