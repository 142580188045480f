package com.caldano.lockscreentemplate.service;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldezo.ios.main.ui.service.ViewService;
import com.beldezo.ios.main.ui.view.CenterView;
import com.beldezo.ios.main.ui.view.RootLayout;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.NotificationPreferences;
import com.caldano.lockscreentemplate.notifications.TimeFormatter;
import com.moon.ios10.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4, jobs 1-3: notifications on the lock screen, their swipes and the wake on a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationServiceTest {
    private static final String CHAT = "com.example.chat";
    private static final String GAME = "com.example.game";

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService listener;
    private ServiceController<ViewService> lock;

    @Before
    public void setUp() {
        AppPreferences.addAllowedApps(app, Collections.singleton(CHAT));
        ShadowSettings.setCanDrawOverlays(true);
        listener = Robolectric.buildService(NotificationService.class).create().get();
    }

    private RootLayout showLock() {
        lock = Robolectric.buildService(ViewService.class).create().startCommand(0, 1);
        idle();
        return (RootLayout) lockViews().get(0);
    }

    private List<View> lockViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StatusBarNotification sbn(String pkg, int id, String title, long postTime) {
        PendingIntent open = PendingIntent.getActivity(app, id,
                new Intent(app, Activity.class).putExtra("id", id), 0);
        android.app.Notification n = new android.app.Notification.Builder(app, "c")
                .setContentTitle(title).setContentText("text " + id).setContentIntent(open).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, UserHandle.CURRENT, postTime);
    }

    private static RecyclerView list(RootLayout root) {
        return (RecyclerView) root.findViewById(R.id.v_center_notification_recycler);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void swipe(RecyclerView list, int row, boolean right) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            float dx = (right ? 1 : -1) * list.getWidth() * 0.08f * i;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        float end = x + (right ? 1 : -1) * list.getWidth() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, end, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The notification's own activity among those started (the lock also starts FakeActivity). */
    private Intent opened() {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.hasExtra("id")) return i;
        }
        return null;
    }

    private ShadowNotificationListenerService shade() {
        return (ShadowNotificationListenerService) Shadow.extract(listener);
    }

    @Test
    public void notificationsInTheShadeOfAllowedAppsAppearWhenTheLockShows() {
        shade().addActiveNotification(sbn(CHAT, 1, "Ann", 0L));
        shade().addActiveNotification(sbn(GAME, 2, "Bonus", 0L));
        RootLayout root = showLock();
        RecyclerView list = list(root);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", rowText(list, 0, R.id.notification_title));
        assertEquals("text 1", rowText(list, 0, R.id.notification_text));
    }

    @Test
    public void postedAndRemovedNotificationsOfAllowedAppsOnlyFollowTheList() {
        AppPreferences.set24HourFormat(app, true);
        RootLayout root = showLock();
        long at = 1_700_000_000_000L;
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann", at));
        listener.onNotificationPosted(sbn(GAME, 2, "Bonus", at));
        idle();
        RecyclerView list = list(root);
        assertEquals(1, list.getChildCount());
        assertEquals(TimeFormatter.formatTime24(at), rowText(list, 0, R.id.notification_time));
        // the same notification again replaces its row
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann (2)", at));
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ann (2)", rowText(list, 0, R.id.notification_title));
        listener.onNotificationRemoved(sbn(CHAT, 1, "Ann (2)", at));
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // an app turned off in the settings' app list stops showing
        NotificationPreferences.removeAllowedApp(app, CHAT);
        listener.onNotificationPosted(sbn(CHAT, 3, "Cid", at));
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void centerViewReattachedStillGetsNotificationsAndSaysItHasThem() {
        RootLayout root = showLock();
        View center = list(root);
        while (!(center instanceof CenterView)) center = (View) center.getParent();
        assertFalse(((CenterView) center).hasNotifications());
        ViewGroup pager = (ViewGroup) center.getParent();
        ViewGroup.LayoutParams params = center.getLayoutParams();
        pager.removeView(center);
        pager.addView(center, params);
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann", 0L));
        idle();
        assertEquals(1, list(root).getAdapter().getItemCount());
        assertTrue(((CenterView) center).hasNotifications());
    }

    @Test
    public void rowsTakeTheStyleAndHourFormatChosenInSettings() {
        long at = 1_700_000_000_000L;
        AppPreferences.setNotificationStyle(app, 1);
        RootLayout root = showLock();
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann", at));
        idle();
        RecyclerView list = list(root);
        assertEquals(TimeFormatter.formatTime12(at), rowText(list, 0, R.id.notification_time));
        int dark = ((TextView) list.getChildAt(0).findViewById(R.id.notification_title)).getCurrentTextColor();
        lock.destroy();
        idle();

        AppPreferences.setNotificationStyle(app, 0);
        root = showLock();
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann", at));
        idle();
        int light = ((TextView) list(root).getChildAt(0).findViewById(R.id.notification_title)).getCurrentTextColor();
        assertFalse(dark == light);
    }

    @Test
    public void swipeLeftRemovesTheRowAndCancelsTheNotification() {
        shade().addActiveNotification(sbn(CHAT, 1, "Ann", 0L));
        RootLayout root = showLock();
        swipe(list(root), 0, false);
        assertEquals(0, list(root).getAdapter().getItemCount());
        assertEquals(0, listener.getActiveNotifications().length);
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void swipeRightOpensTheNotificationAtUnlock() {
        shade().addActiveNotification(sbn(CHAT, 1, "Ann", 0L));
        RootLayout root = showLock();
        swipe(list(root), 0, true);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals(1, opened().getIntExtra("id", -1));
    }

    @Test
    public void swipeRightWithAPinOpensTheNotificationOnlyAfterThePin() {
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.IOS_STYLE));
        shade().addActiveNotification(sbn(CHAT, 1, "Ann", 0L));
        RootLayout root = showLock();
        swipe(list(root), 0, true);
        assertEquals(0, ((ViewPager) root.findViewById(R.id.l_root_view_pager)).getCurrentItem());
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertNull(opened());
        for (int key : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four}) {
            root.findViewById(key).performClick();
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals(1, opened().getIntExtra("id", -1));
    }

    @Test
    public void newNotificationWakesTheScreenWhenWakeIsOnAndKeepsTheLock() {
        AppPreferences.setWakelockEnabled(app, true);
        RootLayout root = showLock();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        listener.onNotificationPosted(sbn(CHAT, 1, "Ann", 0L));
        listener.onNotificationPosted(sbn(CHAT, 2, "Bob", 0L));
        idle();
        assertEquals(2, list(root).getAdapter().getItemCount());
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null);
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(lockViews().contains(root));
    }

    @Test
    public void newNotificationLeavesTheScreenOffWhenWakeIsOff() {
        showLock();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        listener.onNotificationPosted(sbn(CHAT, 2, "Bob", 0L));
        idle();
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
