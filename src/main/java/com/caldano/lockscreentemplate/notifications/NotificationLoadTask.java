package com.caldano.lockscreentemplate.notifications;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Fallback for systems without a notification listener (before API 18). Those systems give an
 * app no way to read the notifications of others, so the task only reports that none were
 * loaded.
 */
public class NotificationLoadTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = NotificationLoadTask.class.getSimpleName();

    private final Context context;

    public NotificationLoadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return 0;
    }

    @Override
    protected void onPostExecute(Integer count) {
        Log.d(TAG, "notifications loaded: " + count);
    }
}
