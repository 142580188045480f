// Stand-in for io.fabric.sdk.android.Fabric (Fabric, never on Maven Central): the one process-wide
// instance with its kits and identifiers. Nothing is sent anywhere; the install id is a UUID kept
// in the app's preferences.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Fabric {

    static final String TAG = "Fabric";
    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits;
    private final String appIdentifier;

    private Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, String appIdentifier) {
        this.context = context;
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = fabric;
                    Log.d(TAG, "Initializing " + fabric.getIdentifier() + " with kits " + fabric.kits.keySet());
                }
            }
        }
        return singleton;
    }

    public static <T extends Kit> T getKit(Class<T> cls) {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return cls.cast(singleton.kits.get(cls));
    }

    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppInstallIdentifier() {
        SharedPreferences prefs = context.getSharedPreferences("com.crashlytics.prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("crashlytics.installation.id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("crashlytics.installation.id", id).apply();
        }
        return id;
    }

    public static class Builder {

        private final Context context;
        private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();
        private String appIdentifier;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            for (Kit kit : kits) {
                this.kits.put(kit.getClass(), kit);
                if (kit instanceof KitGroup) {
                    for (Kit child : ((KitGroup) kit).getKits()) {
                        this.kits.put(child.getClass(), child);
                    }
                }
            }
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, appIdentifier != null ? appIdentifier : context.getPackageName());
        }
    }
}
