// Stand-in for io.fabric.sdk.android.Kit (Fabric, never on Maven Central): a part (Crashlytics,
// Answers) that a Fabric instance carries.
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();

    public abstract String getVersion();
}
