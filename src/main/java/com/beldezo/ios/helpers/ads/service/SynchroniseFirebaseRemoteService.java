/*
 * Started by the periodic sync task, it fetches Firebase Remote Config with a one-hour cache
 * expiry, activates the fetched values when the fetch succeeds, and then stops itself from the
 * completion listener. The fetch is asynchronous and its listeners run on the main thread, so
 * fetchRemoteConfig returns and onStartCommand finishes before any listener runs.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.moon.ios10.lockscreen.R;

/**
 * Fetches and activates the Firebase remote config.
 */

public class SynchroniseFirebaseRemoteService extends Service {

private FirebaseRemoteConfig remoteConfig;
private int fetchStatus;

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Firebase", "onStartCommand");
        fetchRemoteConfig();

        return Service.START_NOT_STICKY;

        }

@Override
public IBinder onBind(Intent intent) {
        return null;
        }

private int fetchRemoteConfig(){
        Log.e("Firebase", "remote");
        try {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are applied before fetching so that keys missing from the server still have
        // values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        if (remoteConfig != null) {
        // The argument is the cache expiry in seconds: values fetched within the last hour come
        // from the cache instead of the server.
        remoteConfig.fetch(60 * 60) //1 hour
        .addOnCompleteListener(new OnCompleteListener<Void>() {
@Override
public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
        Log.e("Firebase", "success");
        // activateFetched makes the fetched values visible to getters; until then, readers still
        // see the previously active set.
        remoteConfig.activateFetched();

        fetchStatus = GcmNetworkManager.RESULT_SUCCESS;
        stopSelf();
        } else {

        // stopSelf with no argument stops the service no matter how many start requests it has
        // received.
        stopSelf();
        fetchStatus = GcmNetworkManager.RESULT_FAILURE;
        }
        }
        })
        .addOnFailureListener(new OnFailureListener() {
@Override
public void onFailure(Exception exception) {
        Log.e("Firebase", "failure", exception);
        }
        })
        .addOnSuccessListener(new OnSuccessListener<Void>() {
@Override
public void onSuccess(Void aVoid) {
        Log.e("Firebase", "success");
        }
        });

        }

        Log.e("Firebase", "getRemoteData: " + fetchStatus );


        } catch (NullPointerException e) {

        Log.e("Firebase", "NullPointerException", e );

        return GcmNetworkManager.RESULT_FAILURE;
        }

        return fetchStatus;
        }

        }
