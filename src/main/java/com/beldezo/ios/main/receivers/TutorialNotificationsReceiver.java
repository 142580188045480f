/*
 * Handles the two tutorial notification actions: rate opens the store details page for this
 * package and records the app as rated, while open only records that the notification was opened.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldezo.ios.main.util.AppPreferences;

public class TutorialNotificationsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.beldezo.ios.tutorial.notification.rate".equals(intent.getAction())) {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver context has no activity task
            // to launch into.
            rate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(rate);
            AppPreferences.setAppRated(context, true);
        } else if ("com.beldezo.ios.tutorial.notification.open".equals(intent.getAction())) {
            AppPreferences.setTutorialNotificationOpen(context, true);
        }
    }
}
