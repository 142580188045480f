package caldano.com.adslibrary.homeads.notifications.jobdispatcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Random;

/**
 * Posts the notification that GcmService scheduled for its "post-time"; the notification travels
 * in the job's extras under "noti".
 */
public class NotificationTimeJobDispatcherService extends JobService {

    private static final String TAG = NotificationTimeJobDispatcherService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.e(TAG, "onStartJob");
        Notification noti = job.getExtras().getParcelable("noti");
        // A random id, as in GcmService, keeps a new one from replacing an earlier one.
        Random random = new Random(System.currentTimeMillis());
        int id = random.nextInt();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(id, noti);
        // Nothing more runs in the background.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
