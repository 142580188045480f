/*
 * Loads and shows a full-screen interstitial from the Facebook or AdMob SDK, set up with chained
 * setters and started by show(). show() dispatches on adNetwork to a loader that builds a new ad
 * object with this class as its listener, and the ad is shown from its load callback. A load
 * failure on either network switches to the other. This happens at most once per instance because
 * both failure handlers share retryOnFailure, and adShown stops the AdMob ad from being shown
 * twice.
 */
package caldano.com.adslibrary;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdsManager implements InterstitialAdListener {

    private Context context;
    private AdNetwork adNetwork;
    private String admobAdUnitId;
    private String facebookPlacementId;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd admobInterstitial;
    private boolean showOnLoad = true;
    private boolean disabled = false;
    /**
     * Cleared by whichever failure handler falls back first, so a failure of the fallback network
     * ends the attempt.
     */
    private boolean retryOnFailure = true;
    private boolean adShown = false;
    private String logTag = "InterstitialAdsManager";

    public static InterstitialAdsManager create(Context context, String appId) {
        return new InterstitialAdsManager(context, appId);
    }

    public InterstitialAdsManager(Context context, String appId){
        this.context = context;
        MobileAds.initialize(context.getApplicationContext(), appId);
    }

    public InterstitialAdsManager setAdNetwork(AdNetwork adNetwork){
        this.adNetwork = adNetwork;
        return this;
    }

    public InterstitialAdsManager setAdIds(String admobAdUnitId, String facebookPlacementId){
        this.admobAdUnitId = admobAdUnitId;
        this.facebookPlacementId = facebookPlacementId;
        return this;
    }

    public InterstitialAdsManager setDisabled(boolean disabled){
        this.disabled = disabled;
        return this;
    }

    /**
     * Call setAdNetwork and setAdIds first: a null adNetwork makes the switch throw a
     * NullPointerException, and AUTO matches no case, so nothing loads.
     */
    public InterstitialAdsManager show(){
        if(!disabled) {
            switch (adNetwork) {
                case FACEBOOK:
                    showFacebookAd();
                    break;
                case ADMOB:
                    showAdmobAd();
                    break;
            }
        }
        return this;
    }

    /**
     * Replaces any earlier Facebook ad object; onAdLoaded or onError in this class decides what
     * follows.
     */
    private void showFacebookAd(){
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, facebookPlacementId);
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    private void showAdmobAd(){
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(admobAdUnitId);
        // The built request marks one fixed device as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2FF4A5525941709B39BE28E49B4246CC")
                .build();
        admobInterstitial.setAdListener(admobListener);
        admobInterstitial.loadAd(adRequest);
    }

    AdListener admobListener = new AdListener(){
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e(logTag, "onAdFailedToLoad: " + Integer.toString(errorCode) );
            super.onAdFailedToLoad(errorCode);
            // Fall back to Facebook once
            if(retryOnFailure){
                showFacebookAd();
                retryOnFailure = false;
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e(logTag, "onAdLoaded()");
            // adShown latches after the first AdMob show, so a later AdMob load on this instance
            // stays hidden.
            if(!adShown) {
                admobInterstitial.show();
                adShown = true;
                showOnLoad = true;
            }
        }
    };


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Example: Facebook fails, AdMob is tried and retryOnFailure turns false; if AdMob also fails,
     * its handler sees false and stops.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e(logTag, "onError FB: " + adError.getErrorMessage());
        // Fall back to AdMob once
        if(retryOnFailure){
            showAdmobAd();
            showOnLoad = true;
            retryOnFailure = false;
        }
    }

    /**
     * Every assignment of showOnLoad in this class sets it true, so each Facebook load is shown.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (showOnLoad)
            facebookInterstitial.show();
    }


    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
