package caldano.com.adslibrary.homeads.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.moon.ios10.lockscreen.R;
import com.moon.ios10.lockscreen.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import caldano.com.adslibrary.homeads.notifications.firebase.GcmInstanceService;
import caldano.com.adslibrary.homeads.notifications.firebase.GcmService;
import caldano.com.adslibrary.homeads.notifications.jobdispatcher.NotificationTimeJobDispatcherService;
import caldano.com.adslibrary.prefs.AdsPreferences;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 2: push ads through GcmService, their scheduling and the ad screen they open. */
@RunWith(RobolectricTestRunner.class)
public class PushAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Map<String, String> push(String action) {
        Map<String, String> data = new TreeMap<>();
        data.put("notification_home_ad_title", "Other lock screen");
        data.put("notification_home_ad_subtitle", "Try it");
        data.put("notification_home_ad_title_color", "#FFFFFF");
        data.put("notification_home_ad_bg_color", "#303F9F");
        data.put("notification_home_ad_button_text", "INSTALL");
        data.put("notification_home_ad_button_color", "#4CAF50");
        data.put("notification_home_ad_button_text_color", "#FFFFFF");
        data.put("notification_home_ad_icon_url", TestApplication.SERVER + "img/icon_other.png");
        data.put("notification_home_ad_img_url", TestApplication.SERVER + "img/banner_other_1.png;"
                + TestApplication.SERVER + "img/banner_other_2.png");
        data.put("notification_home_ad_app_url", "com.example.otherlock");
        if (action != null) data.put("action-intent", action);
        return data;
    }

    /** Delivers the push as FCM does: the messaging event starts GcmService, which handles it on a worker thread. */
    private Notification deliver(Map<String, String> data) throws Exception {
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (Map.Entry<String, String> e : data.entrySet()) event.putExtra(e.getKey(), e.getValue());
        Robolectric.buildService(GcmService.class, event).create().startCommand(0, 1);
        if (data.containsKey("post-time")) {
            await(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);
            return null;
        }
        await(() -> shadowOf(notifications).size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsAdNotificationWhoseTapOpensTheAdScreen() throws Exception {
        Notification noti = deliver(push("notification_home_ad_action"));
        assertEquals(R.layout.notification_home_ad_content_view, noti.contentView.getLayoutId());
        assertEquals(R.drawable.ic_notification_star, noti.icon);
        Intent[] stack = shadowOf(noti.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(NotificationHomeAdActivity.class.getName(), open.getComponent().getClassName());

        NotificationHomeAdActivity ad = Robolectric.buildActivity(NotificationHomeAdActivity.class, open).setup().get();
        assertEquals(2, ((ViewPager) ad.findViewById(R.id.view_pager)).getAdapter().getCount());
        ad.findViewById(R.id.notification_home_ad_download_button).performClick();
        assertEquals("market://details?id=com.example.otherlock", shadowOf(ad).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumActionOpensInAppBillingAndAPushWithoutValidActionOpensNothing() throws Exception {
        Intent[] saved = shadowOf(deliver(push("premium_home_ad_action")).contentIntent).getSavedIntents();
        assertEquals("com.beldezo.ios.main.ui.settings.InAppBilling", saved[saved.length - 1].getComponent().getClassName());
        notifications.cancelAll();
        assertNull(deliver(push("unknown_action")).contentIntent);
        notifications.cancelAll();
        assertNull(deliver(push(null)).contentIntent);
    }

    @Test
    public void pushWithPostTimeIsScheduledForThatTimeAndPostedByTheJob() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        Map<String, String> data = push("notification_home_ad_action");
        data.put("post-time", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        deliver(data);
        assertEquals(0, shadowOf(notifications).size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime();
        assertTrue("delay " + delay, delay > 7140000L && delay <= 7200000L);

        Intent job = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationTimeJobDispatcherService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(NotificationTimeJobDispatcherService.class, job).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(R.layout.notification_home_ad_content_view,
                shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());
    }

    @Test
    public void settingsSubscribesToTheAppTopicAndStoresTheAdvertisingIdAndTokenRefreshIsLogged() throws Exception {
        com.caldano.lockscreentemplate.notifications.AppPreferences.setFirstTime(app, false);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic " + app.getPackageName()));
        await(() -> !AdsPreferences.getAdNetworkId(app).isEmpty());

        Robolectric.buildService(GcmInstanceService.class, new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT))
                .create().startCommand(0, 1);
        await(() -> logged("GcmInstanceService", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
        assertFalse(logged("GcmInstanceService", "Refreshed token: null"));
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }
}
