// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher, not on Maven
// Central). Instead of the Play services scheduler it hands on to the platform AlarmManager: at the
// start of the job's window it starts the job's JobService with the job's tag and extras. An alarm
// set again for the same tag replaces the earlier one.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public final class GooglePlayDriver implements Driver {

    private static final String TAG = "FJD.GooglePlayDriver";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        PendingIntent pending = PendingIntent.getService(context, job.getTag().hashCode(),
                JobService.executeIntent(context, job), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = SystemClock.elapsedRealtime() + job.getTrigger().getWindowStart() * 1000L;
        long window = Math.max(0, job.getTrigger().getWindowEnd() - job.getTrigger().getWindowStart()) * 1000L;
        if (job.isRecurring()) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start,
                    Math.max(job.getTrigger().getWindowEnd(), 1) * 1000L, pending);
        } else {
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, window, pending);
        }
        Log.d(TAG, "scheduled " + job.getTag() + " for " + job.getService() + " in " + job.getTrigger().getWindowStart()
                + " s (lifetime " + job.getLifetime() + ", constraints " + java.util.Arrays.toString(job.getConstraints())
                + " not enforced, replace current " + job.shouldReplaceCurrent() + ")");
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
