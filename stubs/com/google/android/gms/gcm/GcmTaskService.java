// Stand-in for com.google.android.gms.gcm.GcmTaskService (Play services GCM network manager, not
// served): a Service that runs onRunTask on a worker thread when started with ACTION_TASK_READY
// (the scheduled alarm), and onInitializeTasks when started with SERVICE_ACTION_INITIALIZE (what
// GCM sends after an app or Play services update); it stops when the work is done.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";
    public static final String SERVICE_PERMISSION = "com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE";
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (SERVICE_ACTION_EXECUTE_TASK.equals(action)) {
            final String tag = intent.getStringExtra(EXTRA_TAG);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int result = onRunTask(new TaskParams(tag, new Bundle()));
                        Log.d("GcmTaskService", "task " + tag + " finished with result " + result);
                    } finally {
                        stopSelf(startId);
                    }
                }
            }, "GcmTaskService-" + tag).start();
        } else {
            if (SERVICE_ACTION_INITIALIZE.equals(action)) {
                onInitializeTasks();
            }
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
