package com.beldezo.ios.main.ui.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.beldezo.ios.main.util.AppPreferences;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 jobs 6, 11 and 12: the purchase screen over the unpaid billing stand-in, and what premium unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InAppBillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private InAppBilling openFromSettings() {
        Intent intent = SettingsActivityTest.click(SettingsActivityTest.openSettings(), R.id.activity_settings_upgrade_premium);
        InAppBilling billing = Robolectric.buildActivity(InAppBilling.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> paidProducts() throws ReflectiveOperationException {
        Field field = BillingProcessor.class.getDeclaredField("paidProducts");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    @Test
    public void unpaidStoreLeavesPremiumOffAndTheScreenSaysSo() {
        InAppBilling billing = openFromSettings();
        TextView status = (TextView) billing.findViewById(R.id.in_app_billing_status);
        View buy = billing.findViewById(R.id.in_app_billing_buy_button);
        assertTrue(buy.isEnabled());
        buy.performClick();
        assertTrue(status.getText().toString().contains("not active"));
        assertFalse(AppPreferences.isPremium(app));

        Intent vote = SettingsActivityTest.click(billing, R.id.in_app_billing_vote_button);
        assertEquals(VoteToPremium.class.getName(), vote.getComponent().getClassName());
        // the push action opens the purchase screen by this exact name
        assertNotNull(app.getPackageManager().resolveActivity(
                new Intent().setClassName(app.getPackageName(), "com.beldezo.ios.main.ui.settings.InAppBilling"), 0));

        SettingsActivity settings = SettingsActivityTest.openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.activity_settings_upgrade_premium).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.home_ad_settings_banner).getVisibility());
    }

    @Test
    public void paidPremiumIsStoredAndUnlocksStylesHidesUpgradeRowAndBanner() throws ReflectiveOperationException {
        paidProducts().add("premium");
        try {
            InAppBilling billing = openFromSettings();
            assertTrue(AppPreferences.isPremium(app));
            assertFalse(billing.findViewById(R.id.in_app_billing_buy_button).isEnabled());
            assertEquals("Premium is active.",
                    ((TextView) billing.findViewById(R.id.in_app_billing_status)).getText().toString());
        } finally {
            paidProducts().clear();
        }
        SettingsActivity settings = SettingsActivityTest.openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.activity_settings_upgrade_premium).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.home_ad_settings_banner).getVisibility());
        SettingsActivityTest.click(settings, R.id.settings_change_notification_style_layout);
        SettingsActivityTest.choose(3);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(3, com.caldano.lockscreentemplate.notifications.AppPreferences.getNotificationStyle(app, -1));
    }
}
