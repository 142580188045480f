/*
 * Sends one named custom event, with the app's package name attached, to Fabric Answers and logs
 * the Fabric identifiers. Each call builds and initializes Fabric again before fetching the
 * Answers kit that records the event.
 */
package caldano.com.adslibrary.analytics;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnalyticsLogger {

    public static void logEvent(Context context, String name){
        Fabric fabric = Fabric.with(new Fabric.Builder(context).kits(new Answers(), new Answers()).appIdentifier("FABRIC_APP_IDENTIFIER").build());
        CustomEvent analyticsEvent = new CustomEvent(name).putCustomAttribute("package", context.getPackageName());
        Log.e("ANALYTICS", "app install identifier: " + fabric.getAppInstallIdentifier());
        Log.e("ANALYTICS", "identifier: " + fabric.getIdentifier());
        Log.e("ANALYTICS", "app identifier: " + fabric.getAppIdentifier());
        // getKit finds Answers because the Fabric.with call above registered it.
        Answers answers = Fabric.getKit(Answers.class);
        Log.e("ANALYTICS", "answers identifier: " + answers.getIdentifier());
        answers.logCustom(analyticsEvent);
    }

}
