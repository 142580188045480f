package caldano.com.adslibrary.networkservices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;

/**
 * First-launch start of the app's network task services. The task services declared for
 * GcmTaskService.SERVICE_ACTION_EXECUTE_TASK are sent SERVICE_ACTION_INITIALIZE, which runs their
 * onInitializeTasks, so their periodic tasks are scheduled from the first launch on instead of
 * only after an app or Play services update.
 */
public class NetworkServices {

    public static void initialize(Context context) {
        Intent taskReady = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(taskReady, 0)) {
            Log.e("NetworkServices", "initialize: " + info.serviceInfo.name);
            context.startService(new Intent(GcmTaskService.SERVICE_ACTION_INITIALIZE)
                    .setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
    }
}
