package caldano.com.adslibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.weather.WeatherActivity;
import com.beldezo.ios.main.util.AppPreferences;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import caldano.com.adslibrary.callbacks.HomeAdsCallback;
import caldano.com.adslibrary.prefs.AdsPreferences;
import caldano.com.adslibrary.views.AdmobNativeAdView;
import caldano.com.adslibrary.views.FacebookNativeAdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 3: interstitial and native ads, their fallback, premium gate and frequency cap. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private RelativeLayout container;

    @Before
    public void setUp() {
        com.caldano.lockscreentemplate.notifications.AppPreferences.setFirstTime(app, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(host);
        host.setContentView(container);
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAndWeatherScreensShowTheirInterstitialButNotToPremium() {
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(WeatherActivity.class).setup();
        idle();
        assertTrue(logs("InterstitialAd").contains("show ca-app-pub-0000000000000000/0000000000"));
        assertTrue(logs("FBInterstitialAd").contains("show placement YOUR_FACEBOOK_PLACEMENT_ID"));

        ShadowLog.clear();
        AppPreferences.setPremium(app, true);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(WeatherActivity.class).setup();
        idle();
        assertTrue(logs("InterstitialAd").isEmpty());
        assertTrue(logs("FBInterstitialAd").isEmpty());
    }

    @Test
    public void interstitialFallsBackToTheOtherNetworkOnce() {
        InterstitialAdsManager.create(app, "app").setAdNetwork(AdNetwork.ADMOB).setAdIds("", "placement").show();
        idle();
        assertTrue(logs("FBInterstitialAd").contains("show placement placement"));

        ShadowLog.clear();
        InterstitialAdsManager.create(app, "app").setAdNetwork(AdNetwork.FACEBOOK).setAdIds("", "").show();
        idle();
        assertEquals(1, logs("FBInterstitialAd").size());
        assertEquals(1, logs("InterstitialAd").size());
    }

    private NativeAdsManager nativeAds() {
        return NativeAdsManager.create(app, "app").setContainer(container).setAdIds("unit", "placement")
                .setAdNetwork(AdNetwork.FACEBOOK).setCallbacks(new HomeAdsCallback() {
                    public void onAdLoaded() { events.add("loaded"); }
                    public void onAdFailed() { events.add("failed"); }
                    public void onAdClosed() { events.add("closed"); }
                });
    }

    @Test
    public void nativeAdShowsAfterTheFrequencyCapAndNeverWhenDisabled() {
        NativeAdsManager manager = nativeAds().setFrequencyCap(true, 2);
        for (int i = 0; i < 3; i++) manager.show();
        assertEquals(0, container.getChildCount());
        assertEquals(3, AdsPreferences.getPeriod(app));
        manager.show();
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof FacebookNativeAdView);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("loaded", events.get(0));

        nativeAds().setDisabled(true).show();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nativeFacebookErrorFallsBackToAdmob() {
        nativeAds().setAdIds("unit", "").show();
        idle();
        container.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 720, 1000);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        boolean admob = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            admob |= container.getChildAt(i) instanceof AdmobNativeAdView;
            admob |= container.getChildAt(i) instanceof NativeExpressAdView;
        }
        assertTrue(admob);
        assertEquals("loaded", events.get(events.size() - 1));
        assertTrue(AdsPreferences.getNativeEnabled(app));
    }

    @Test
    public void adViewsWithoutListenersLoadAndFailQuietlyAndAFailedAdmobAdIsHidden() {
        AdmobNativeAdView loading = new AdmobNativeAdView(app, container);
        AdmobNativeAdView failing = new AdmobNativeAdView(app, container);
        loading.setAdUnitId("unit");
        failing.setAdUnitId("");
        FacebookNativeAdView facebook = new FacebookNativeAdView(app, container);
        facebook.loadAd("");
        container.addView(facebook);
        container.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 720, 1000);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        List<Integer> adVisibility = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof NativeExpressAdView)
                adVisibility.add(container.getChildAt(i).getVisibility());
        assertEquals(java.util.Arrays.asList(View.VISIBLE, View.GONE), adVisibility);
        assertEquals(View.GONE, facebook.getVisibility());
    }
}
