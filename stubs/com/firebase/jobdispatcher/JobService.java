// Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher, not on Maven
// Central): a Service that runs onStartJob when the driver's scheduled intent starts it, and stops
// once the job is done (onStartJob returned false, or jobFinished was called).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    private static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    private static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    private int runningJobs;
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    static Intent executeIntent(Context context, Job job) {
        Intent intent = new Intent(ACTION_EXECUTE);
        intent.setClassName(context, job.getService());
        intent.putExtra(EXTRA_TAG, job.getTag());
        intent.putExtra(EXTRA_EXTRAS, job.getExtras());
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(EXTRA_TAG);
            Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
            final Bundle jobExtras = extras != null ? extras : new Bundle();
            final String service = getClass().getName();
            JobParameters params = new JobParameters() {
                @Override
                public String getService() {
                    return service;
                }

                @Override
                public String getTag() {
                    return tag;
                }

                @Override
                public Bundle getExtras() {
                    return jobExtras;
                }
            };
            runningJobs++;
            if (!onStartJob(params)) {
                jobFinished(params, false);
            }
        } else if (runningJobs == 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        runningJobs = Math.max(0, runningJobs - 1);
        if (runningJobs == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
