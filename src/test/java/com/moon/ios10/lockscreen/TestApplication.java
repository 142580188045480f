package com.moon.ios10.lockscreen;

import com.beldezo.ios.app.Application;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.os.Looper;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's Application, for tests (robolectric.properties): points every outside URL at the stand-in server,
 * started once per Robolectric sandbox; makes Retrofit 2 call back on the main thread and URL.getContent() give an image's
 * stream, as on a device; and lets each test's new Application run OpenWeatherMapClient.init, which a process may
 * call only once, and have its own Picasso, whose queued work Robolectric drops between tests.
 */
public class TestApplication extends Application {

    public static final String SERVER;

    static {
        // Retrofit 2 posts its callbacks to the main thread only on a VM that says it is Android's
        System.setProperty("java.vm.name", "Dalvik");
        // As on Android, which has no image content handlers: URL.getContent() of an image gives its stream
        try {
            URLConnection.setContentHandlerFactory(mime -> mime.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
            // by an earlier sandbox of this JVM
        }
        int port;
        try {
            port = StandInServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SERVER = "http://127.0.0.1:" + port + "/";
    }

    @Override
    public void onCreate() {
        try {
            Field instance = OpenWeatherMapClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Per test, as a test class with its own sandbox (instrumentedPackages) runs its own server
        System.setProperty("lockscreen.owm.url", SERVER + "data/2.5/");
        System.setProperty("lockscreen.banner.url", SERVER + "api/");
        System.setProperty("lockscreen.dialogad.url", SERVER + "inzynierka/");
        System.setProperty("lockscreen.notificationad.url", SERVER + "inzynierka/");
        System.setProperty("lockscreen.otherlockers.url", SERVER + "inzynierka/");
        System.setProperty("lockscreen.interstitial.url", SERVER + "img/interstitial.jpg");
        System.setProperty("lockscreen.invites.url", SERVER + "selfpromo/");
        System.setProperty("lockscreen.wallpapers.url", SERVER);
        System.setProperty("lockscreen.feedback.url", SERVER + "forms/d/YOUR_FORM_ID/formResponse");
        System.setProperty("lockscreen.recovery.url", SERVER + "recovery");
        super.onCreate();
    }

    /** Waits up to five seconds for work on other threads, letting the main looper and its clock run meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }
}
