package com.beldezo.ios.helpers.ads;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.beldezo.ios.helpers.ads.service.DialogAdService;
import com.beldezo.ios.helpers.ads.service.SynchroniseDataService;
import com.beldezo.ios.helpers.ads.service.SynchroniseFirebaseRemoteService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.network.service.InvitationSendService;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.moon.ios10.lockscreen.R;
import com.moon.ios10.lockscreen.TestApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, jobs 4-9: the app's promo activities and services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PromoServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void notFirstRun() {
        com.caldano.lockscreentemplate.notifications.AppPreferences.setFirstTime(app, false);
    }

    @Test
    public void otherLockersRowShowsTheLockersAndSelectOpensTheCurrentOneInTheStore() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        while (shadowOf(settings).getNextStartedActivity() != null) ;
        settings.findViewById(R.id.settings_lockscreen_other_lockers_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(OtherLockersActivity.class.getName(), open.getComponent().getClassName());

        OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class, open).setup().get();
        ViewPager pager = lockers.findViewById(R.id.dialog_android_pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, true);
        await(() -> pager.getAdapter().getCount() == 3);
        assertFalse(lockers.isFinishing());

        lockers.findViewById(R.id.dialog_android_btn_select).performClick();
        assertEquals("market://details?id=com.example.fingerprintlock", shadowOf(lockers).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherLockersClosesWhenTheServerGivesNoList() throws Exception {
        String url = System.getProperty("lockscreen.otherlockers.url");
        System.setProperty("lockscreen.otherlockers.url", TestApplication.SERVER + "none/");
        try {
            OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
            await(lockers::isFinishing);
        } finally {
            System.setProperty("lockscreen.otherlockers.url", url);
        }
    }

    @Test
    public void interstitialShowsItsImageTapOpensTheStoreAndExitCloses() throws Exception {
        Intent intent = new Intent(app, Interstitial.class).putExtra("img", TestApplication.SERVER + "img/interstitial.jpg")
                .putExtra("src", "com.example.otherlock");
        Interstitial ad = Robolectric.buildActivity(Interstitial.class, intent).setup().get();
        ImageView image = ad.findViewById(R.id.ivinterstitialad);
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        image.performClick();
        assertEquals("market://details?id=com.example.otherlock", shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());

        Interstitial other = Robolectric.buildActivity(Interstitial.class, intent).setup().get();
        await(() -> other.findViewById(R.id.ivexit).hasOnClickListeners());
        other.findViewById(R.id.ivexit).performClick();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void notificationAdPostsTheServersAdUnlessThatAppIsInstalled() {
        new NotificationAd().onReceive(app, new Intent());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(R.drawable.ad3, posted.get(0).icon);
        assertEquals("Try our other lock screen", posted.get(0).tickerText.toString());
        Intent store = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.example.otherlock", store.getDataString());

        notifications.cancelAll();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.otherlock";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        new NotificationAd().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void dialogAdServiceSavesTheIconAndStoresTheAdWithItsStoreLink() throws Exception {
        ServiceController<DialogAdService> controller = Robolectric.buildService(DialogAdService.class).create().startCommand(0, 1);
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        String saved = com.caldano.lockscreentemplate.notifications.AppPreferences.getString2(app,
                com.caldano.lockscreentemplate.notifications.AppPreferences.getPreferencesKey() + ".current_dialog_ad", null);
        assertNotNull(saved);
        JsonObject ad = JsonParser.parseString(saved).getAsJsonObject();
        assertEquals("Try our other locker", ad.get("title").getAsString());
        assertEquals("market://details?id=com.example.otherlock", ad.get("url").getAsString());
        assertTrue(new File(ad.get("iconPath").getAsString()).length() > 0);
    }

    @Test
    public void invitationServicePostsTheInviteAndStops() throws Exception {
        StandInServer.clearPosted();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent intent = new Intent(app, InvitationSendService.class).putExtra("sender.id.extra_key", "sender-1")
                .putExtra("referral.id.extra_key", "ref-1");
        ServiceController<InvitationSendService> controller = Robolectric.buildService(InvitationSendService.class, intent)
                .create().startCommand(0, 1);
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        List<Map<String, String>> posted = StandInServer.posted("invites");
        assertEquals(1, posted.size());
        assertEquals(app.getPackageName(), posted.get(0).get("packageName"));
        assertEquals("0123456789abcdef", posted.get(0).get("recipientID"));
        assertEquals("sender-1", posted.get(0).get("senderID"));
        assertEquals("ref-1", posted.get(0).get("referral"));
    }

    @Test
    public void firstStartSchedulesTheHourlySyncWhichRunsTheRemoteConfigFetch() throws Exception {
        com.caldano.lockscreentemplate.notifications.AppPreferences.setFirstTime(app, true);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Intent init = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (GcmTaskService.SERVICE_ACTION_INITIALIZE.equals(started.getAction())) init = started;
        }
        assertEquals(SynchroniseDataService.class.getName(), init.getComponent().getClassName());

        Robolectric.buildService(SynchroniseDataService.class, init).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(3600000L, alarm.getIntervalMs());
        Intent task = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SynchroniseDataService.class.getName(), task.getComponent().getClassName());

        Robolectric.buildService(SynchroniseDataService.class, task).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SynchroniseFirebaseRemoteService.class.getName(), sync.getComponent().getClassName());
        ServiceController<SynchroniseFirebaseRemoteService> remote =
                Robolectric.buildService(SynchroniseFirebaseRemoteService.class, sync).create().startCommand(0, 1);
        await(() -> shadowOf(remote.get()).isStoppedBySelf());
        boolean defaults = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseRemoteConfig")) {
            defaults |= item.msg.equals("setDefaults from xml resource 0x" + Integer.toHexString(R.xml.remote_config_defaults));
        }
        assertTrue(defaults);
        // the fetched config was activated already
        assertFalse(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().activateFetched());
    }
}
