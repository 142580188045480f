/*
 * Screen opened from a push notification. It pages through the ad images named in its launch
 * intent and sends a download tap to the app store. Both values come from the intent extras that
 * GcmService puts under HomeAdsExtras.urlImagesKey and HomeAdsExtras.appUrlKey, so the activity
 * expects to be started with those extras.
 */
package caldano.com.adslibrary.homeads.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.moon.ios10.lockscreen.R;
import caldano.com.adslibrary.analytics.AnalyticsLogger;
import caldano.com.adslibrary.homeads.extras.HomeAdsExtras;
import caldano.com.adslibrary.homeads.notifications.adapter.NotificationAdPagerAdapter;

public class NotificationHomeAdActivity extends AppCompatActivity {

    private String tag = NotificationHomeAdActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_home_ad);
        setupPager();
        // Logged after the pager is set up, once per creation of the activity.
        AnalyticsLogger.logEvent(this, "notification_opened_noti_ad");
    }

    private void setupPager()
    {
        LinearLayout  downalod = (LinearLayout) findViewById(R.id.notification_home_ad_download_button);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The image extra is one string of semicolon-separated URLs, which the adapter splits into
        // pages.
        viewPager.setAdapter(new NotificationAdPagerAdapter(this,  getIntent().getExtras().getString(HomeAdsExtras.urlImagesKey)));
        downalod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(NotificationHomeAdActivity.this, "notification_download_click");
                openStore();
            }
        });
    }

    private void openStore()
    {
        String appUrl = getIntent().getExtras().getString(HomeAdsExtras.appUrlKey);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appUrl)));
        }
    }
}
