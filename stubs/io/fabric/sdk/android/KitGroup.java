// Stand-in for io.fabric.sdk.android.KitGroup (Fabric, never on Maven Central): a kit that brings
// other kits along (Crashlytics brings Answers); Fabric registers those too.
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitGroup {

    Collection<? extends Kit> getKits();
}
