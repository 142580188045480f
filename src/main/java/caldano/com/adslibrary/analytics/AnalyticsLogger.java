package caldano.com.adslibrary.analytics;

import android.content.Context;
import android.util.Log;

import b.a.a.a.c_2;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Sends one custom event tagged with the app's package name.
 */
public class AnalyticsLogger {

    public static void logEvent(Context context, String name){
        // Sets up the Fabric instance on every call before logging.
        c_2 fabric = c_2.a(new c_2.a_2(context).a(new Answers(), new Answers()).a("FABRIC_APP_IDENTIFIER").a());
        CustomEvent analyticsEvent = new CustomEvent(name).putCustomAttribute("package", context.getPackageName());
        Log.e("ANALYTICS", "app install identifier: " + fabric.k());
        Log.e("ANALYTICS", "identifier: " + fabric.d());
        Log.e("ANALYTICS", "app identifier: " + fabric.j());
        // Fetches the Answers kit from the instance set up above.
        Answers answers = c_2.a(Answers.class);
        Log.e("ANALYTICS", "answers identifier: " + answers.getIdentifier());
        answers.logCustom(analyticsEvent);
    }

}
