package caldano.com.adslibrary.homeads.banner;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.util.AppPreferences;
import com.moon.ios10.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import caldano.com.adslibrary.homeads.banner.items.BannerItem;
import caldano.com.adslibrary.homeads.banner.loader.BannerLoader;
import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;
import caldano.com.adslibrary.prefs.AdsPreferences;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 1: the home-ad banner on the Settings home, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdBannerTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();

    @Before
    public void notFirstRun() {
        com.caldano.lockscreentemplate.notifications.AppPreferences.setFirstTime(app, false);
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private View banner(SettingsActivity settings) {
        return settings.findViewById(R.id.home_ad_settings_banner);
    }

    @Test
    public void settingsShowsFetchedBannerDownloadOpensStoreAndCloseHides() throws Exception {
        SettingsActivity settings = openSettings();
        View banner = banner(settings);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Other lock screen", ((TextView) banner.findViewById(R.id.home_ad_container_body_title)).getText().toString());
        assertEquals("Try a new look for your lock screen", ((TextView) banner.findViewById(R.id.home_ad_container_subtitle)).getText().toString());
        assertEquals("Free", ((TextView) banner.findViewById(R.id.home_ad_container_footer)).getText().toString());
        assertEquals("INSTALL", ((TextView) banner.findViewById(R.id.home_ad_container_download)).getText().toString());
        AdapterViewFlipper flipper = banner.findViewById(R.id.home_ad_container_viewfliper);
        assertEquals(2, flipper.getAdapter().getCount());
        assertTrue(flipper.isFlipping());
        ImageView icon = banner.findViewById(R.id.icon_image_view);
        await(() -> icon.getDrawable() != null);
        // cached: the two banners for user 115, fetched now
        assertEquals(2, AdsPreferences.getBannerList(app).size());
        assertTrue(System.currentTimeMillis() - AdsPreferences.getBannerUpdateTime(app) < 60000);

        while (shadowOf(settings).getNextStartedActivity() != null) ;
        banner.findViewById(R.id.home_ad_container_download).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.otherlock&referrer=settings", store.getDataString());

        banner.findViewById(R.id.home_ad_container_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void premiumHidesTheBannerAlsoWhenTheAnswerComesLate() throws Exception {
        AppPreferences.setPremium(app, true);
        View banner = banner(openSettings());
        await(() -> AdsPreferences.getBannerList(app) != null);
        assertEquals(View.GONE, banner.getVisibility());
        // from the fresh cache the banner is chosen while the layout inflates, before the premium check
        assertEquals(View.GONE, banner(openSettings()).getVisibility());
    }

    private BannerAd ad(String json) {
        return new com.google.gson.Gson().fromJson(json, BannerAd.class);
    }

    private void cache(long age, int count, BannerAd... ads) {
        List<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < ads.length; i++) items.add(new BannerItem(ads[i], i == 0));
        AdsPreferences.setBannerList(app, items);
        AdsPreferences.setBannerUpdateTime(app, System.currentTimeMillis() - age);
        AdsPreferences.setBannerImpressionCount(app, count);
    }

    private void load() {
        BannerLoader.create(app).load(b -> shown.add(b.getItem().getClickUrl()));
    }

    @Test
    public void bannerRotatesAfterItsImpressionsAndKeepsItsPlaceAcrossLoads() {
        cache(HOUR, 0, ad("{'on':1,'url':'a'}"), ad("{'on':1,'url':'b'}"));
        for (int i = 0; i < 7; i++) load();
        assertEquals(java.util.Arrays.asList("a", "a", "b", "b", "b", "a", "a"), shown);
    }

    @Test
    public void cacheYoungerThanSixHoursIsShownWithoutFetching() {
        cache(5 * HOUR, 0, ad("{'on':1,'url':'cached'}"));
        load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("cached"), shown);
    }

    @Test
    public void expiredCacheIsReplacedByTheServerListWhichStartsOnItsFirstBanner() throws Exception {
        // an old list whose rotation is due: the new list must still start on its first banner
        cache(7 * HOUR, 2, ad("{'on':1,'url':'old'}"));
        load();
        await(() -> !shown.isEmpty());
        assertEquals(Collections.singletonList("com.example.otherlock&referrer=settings"), shown);
        assertEquals(2, AdsPreferences.getBannerList(app).size());
        assertEquals(1, AdsPreferences.getBannerImpressionCount(app));
    }

    @Test
    public void emptyListShowsNothing() {
        cache(HOUR, 2);
        load();
        assertTrue(shown.isEmpty());
    }
}
