/*
 * Schedules a persisted hourly GCM Network Manager task. Whenever the task runs with a network
 * connection, it starts SynchroniseFirebaseRemoteService to refresh the remote config.
 * onInitializeTasks registers the task again whenever GcmNetworkManager calls it.
 */
package com.beldezo.ios.helpers.ads.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class SynchroniseDataService extends GcmTaskService {
    @Override
    public int onRunTask(TaskParams taskParams) {

        Log.e( SynchroniseDataService.class.getSimpleName(), "onRunTask: " );

        startRemoteSync();

        // Reports success as soon as the start request is sent, without waiting for the sync
        // service to finish its fetch.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    private void startRemoteSync() {
        Intent intent = new Intent(this, SynchroniseFirebaseRemoteService.class);
        startService(intent);
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        schedulePeriodicSync();

    }

    private void schedulePeriodicSync() {
        // setUpdateCurrent replaces any task already scheduled under this tag instead of adding a
        // second one, and setPersisted keeps the task across reboots.
        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setService(SynchroniseDataService.class)
                .setPeriod(60*60) //1 hour
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setFlex(TimeUnit.HOURS.toSeconds(1))
                .setTag("SynchroniseDataTaskbleeeeeeeeeeeeee")
                .setUpdateCurrent(true)
                .setPersisted(true)
                .build();
        GcmNetworkManager.getInstance(this).schedule(periodicTask);
    }

}
