package com.beldezo.ios.main.ui.settings;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Checkable;
import android.widget.TextView;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 job 7: which apps' notifications show, and the wake-screen switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private NotificationSettingsActivity openFromSettings() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        SettingsActivity settings = SettingsActivityTest.openSettings();
        Intent intent = SettingsActivityTest.click(settings, R.id.settings_notifications_layout);
        return Robolectric.buildActivity(NotificationSettingsActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(ApplicationPickerActivity picker, int tab, String label) {
        ViewPager pager = (ViewPager) picker.findViewById(R.id.application_picker_pager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ApplicationPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.applications_recycler_view);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && label.equals(((TextView) holder.itemView.findViewById(
                    R.id.installed_applications_item_text_view)).getText().toString())) {
                return holder;
            }
        }
        return null;
    }

    private static boolean checked(RecyclerView.ViewHolder row) {
        return ((Checkable) row.itemView.findViewById(R.id.installed_applications_checkbox)).isChecked();
    }

    @Test
    public void wakeScreenSwitchAndButtonStoreTheSetting() {
        NotificationSettingsActivity notifications = openFromSettings();
        RMSwitch wake = (RMSwitch) notifications.findViewById(R.id.notifications_settings_wake_screen_switch);
        assertFalse(wake.isChecked());
        wake.performClick();
        assertTrue(AppPreferences.isWakelockEnabled(app));
        notifications.findViewById(R.id.notifications_settings_wake_screen_button).performClick();
        assertFalse(wake.isChecked());
        assertFalse(AppPreferences.isWakelockEnabled(app));
        notifications.findViewById(R.id.notifications_settings_wake_screen_button).performClick();
        assertTrue(AppPreferences.isWakelockEnabled(app));
    }

    @Test
    public void withoutListenerAccessItOpensTheSystemListenerSettings() {
        NotificationSettingsActivity notifications = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(notifications).getNextStartedActivity().getAction());
    }

    @Test
    public void pickerTabsListAppsAndTheirChecksLandInTheAllowedSet() throws Exception {
        install("com.example.chat", "Chat", 0);
        install("com.example.mail", "Mail", 0);
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        NotificationSettingsActivity notifications = openFromSettings();
        Intent intent = SettingsActivityTest.click(notifications, R.id.notifications_settings_choose_apps_button);
        assertEquals(ApplicationPickerActivity.class.getName(), intent.getComponent().getClassName());
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.application_picker_pager);
        assertEquals("Installed Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("System Apps", pager.getAdapter().getPageTitle(1));

        // the first start of Settings allowed every installed app
        RecyclerView.ViewHolder chat = row(picker, 0, "Chat");
        assertNotNull(chat);
        assertTrue(checked(chat));
        assertTrue(row(picker, 1, "Phone") != null && row(picker, 0, "Phone") == null);
        chat = row(picker, 0, "Chat");
        chat.itemView.performClick();
        assertFalse(checked(chat));
        assertFalse(AppPreferences.getAllowedApps(app).contains("com.example.chat"));
        chat.itemView.performClick();
        assertTrue(AppPreferences.getAllowedApps(app).contains("com.example.chat"));

        shadowOf(picker).clickMenuItem(R.id.application_picker_uncheck_all);
        // the list redraws its checks after the background save, so wait for the row too
        await(() -> {
            RecyclerView.ViewHolder mail = row(picker, 0, "Mail");
            return mail != null && !checked(mail);
        });
        Set<String> allowed = AppPreferences.getAllowedApps(app);
        assertFalse(allowed.contains("com.example.mail") || allowed.contains("com.example.chat"));
        assertTrue(allowed.contains("com.example.phone"));
        assertFalse(checked(row(picker, 0, "Mail")));
    }
}
