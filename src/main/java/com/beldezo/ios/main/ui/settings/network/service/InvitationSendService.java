/*
 * Sends one invitation request per start command and stops itself once the call ends either way.
 * The device's ANDROID_ID goes as recipient, and the sender and referral ids come from the
 * starting intent's extras.
 */
package com.beldezo.ios.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import okhttp3.ResponseBody;

import com.beldezo.ios.main.ui.settings.network.NetworkClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationSendService extends Service implements Callback<ResponseBody> {
    private String tag = InvitationSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // enqueue returns at once and runs the call in the background, reporting to this service
        // as the callback. A missing extra gives a null value for that field.
        NetworkClient.getInstance().invitationApi.sendInvitation(getApplicationContext().getPackageName(),
         Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
         intent.getStringExtra("sender.id.extra_key"),
         intent.getStringExtra("referral.id.extra_key")).enqueue(this);
        // If the process dies, the service is not recreated, and a pending call is lost.
        return START_NOT_STICKY;
    }

    /**
     * The status is not checked, so an HTTP error response also ends the service.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        stopSelf();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        stopSelf();
    }
}
