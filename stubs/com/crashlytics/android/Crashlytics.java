// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit, never on Maven
// Central): the crash-reporting kit group; it reports nothing and brings the Answers kit along.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

import java.util.Collection;
import java.util.Collections;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

public class Crashlytics extends Kit implements KitGroup {

    public final Answers answers = new Answers();

    @Override
    public Collection<? extends Kit> getKits() {
        return Collections.singletonList(answers);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.9.9";
    }
}
