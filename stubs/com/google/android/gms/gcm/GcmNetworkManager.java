// Stand-in for com.google.android.gms.gcm.GcmNetworkManager (Play services GCM network manager, not
// served). It hands periodic tasks on to the platform AlarmManager: an inexact repeating alarm per
// tag starts the task's GcmTaskService with ACTION_TASK_READY, first at the end of one period.
// Scheduling a tag again replaces its alarm (GCM's update-current).
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, task.getServiceName())
                .putExtra(GcmTaskService.EXTRA_TAG, task.getTag());
        PendingIntent pending = PendingIntent.getService(context, task.getTag().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long periodMillis = ((PeriodicTask) task).getPeriod() * 1000L;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + periodMillis, periodMillis, pending);
        Log.d("GcmNetworkManager", "scheduled " + task.getTag() + " on " + task.getServiceName()
                + " every " + ((PeriodicTask) task).getPeriod() + " s (flex " + ((PeriodicTask) task).getFlex()
                + " s; network " + task.getRequiredNetwork() + ", persisted " + task.isPersisted() + " not enforced)");
    }
}
