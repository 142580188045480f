/*
 * On each broadcast it receives, it starts both the lock screen service and the configured view
 * service, but only when the lock screen is enabled in AppPreferences.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("boot complete", "boot");
        if (AppPreferences.isLockscreenEnabled(context)) {
            ServiceLauncher.getInstance().startLockScreenService(context.getApplicationContext());
            ServiceLauncher.getInstance().startConfiguredViewService(context);
        }
    }
}
