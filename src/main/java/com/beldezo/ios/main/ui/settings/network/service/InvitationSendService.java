package com.beldezo.ios.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import c.ac;

import com.beldezo.ios.main.ui.settings.network.NetworkClient;

import e.b_2;
import e.d_2;
import e.l;

/**
 * Started service that sends one invitation request and then stops itself on either outcome.
 */
public class InvitationSendService extends Service implements d_2<ac> {
    private String tag = InvitationSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sends the device's ANDROID_ID as the recipient, together with the sender and referral
        // ids taken from the intent extras. A null intent, which is possible on redelivery, would
        // throw here.
        NetworkClient.getInstance().invitationApi.sendInvitation(getApplicationContext().getPackageName(),
         Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
         intent.getStringExtra("sender.id.extra_key"),
         intent.getStringExtra("referral.id.extra_key")).a(this);
        // The service is not recreated if it is killed, so a pending request is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onResponse(b_2<ac> call, l<ac> response) {
        // Stops on any response, successful or not, since the result is not inspected.
        stopSelf();
    }

    @Override
    public void onFailure(b_2<ac> call, Throwable t) {
        stopSelf();
    }
}
