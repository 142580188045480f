// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers kit, never on Maven
// Central): the analytics kit; it logs each custom event instead of sending it.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    static final String TAG = "Answers";

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "Logged custom event: " + event);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "1.4.7";
    }
}
