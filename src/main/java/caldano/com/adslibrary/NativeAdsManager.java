/*
 * Builds a native ad view from Facebook or AdMob and adds it to a container supplied by the
 * caller, configured through chained setters before show(). show() checks the disabled flag and,
 * when the cap is on, a call counter stored in AdsPreferences. It then creates the view for the
 * chosen network, with AUTO resolved from the stored network name. The manager receives every
 * event from the view it creates, relays them to the optional HomeAdsCallback and toggles the
 * container's visibility. An error from one network is recorded in a failure flag and show() is
 * rerun with the other, until both networks have failed.
 */
package caldano.com.adslibrary;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import caldano.com.adslibrary.views.AdmobNativeAdView;
import caldano.com.adslibrary.views.AdmobNativeAdView.AdmobAdClosedListener;
import caldano.com.adslibrary.views.AdmobNativeAdView.AdmobAdLoadedListener;
import caldano.com.adslibrary.views.AdmobNativeAdView.AdmobAdOpenedListener;
import caldano.com.adslibrary.views.AdmobNativeAdView.AdmobErrorListener;
import caldano.com.adslibrary.views.FacebookNativeAdView;
import caldano.com.adslibrary.views.FacebookNativeAdView.FacebookAdClickedListener;
import caldano.com.adslibrary.views.FacebookNativeAdView.FacebookAdClosedListener;
import caldano.com.adslibrary.views.FacebookNativeAdView.FacebookAdLoadedListener;
import caldano.com.adslibrary.views.FacebookNativeAdView.FacebookErrorListener;
import caldano.com.adslibrary.views.FacebookNativeAdView.FacebookImpressionListener;
import caldano.com.adslibrary.callbacks.HomeAdsCallback;
import caldano.com.adslibrary.prefs.AdsPreferences;

public class NativeAdsManager implements AdmobAdClosedListener, AdmobErrorListener, AdmobAdLoadedListener, AdmobAdOpenedListener, FacebookAdClickedListener, FacebookAdClosedListener, FacebookErrorListener, FacebookImpressionListener, FacebookAdLoadedListener {

    private Context context;
    private String facebookPlacementId;
    private String adUnitId;
    /**
     * The stored count must exceed this before any ad appears; nothing in this class resets the
     * count.
     */
    private int impressionLimit = 0;
    private ViewGroup container;
    private AdNetwork adNetwork = AdNetwork.AUTO;
    private boolean frequencyCapEnabled = false;
    private HomeAdsCallback callbacks;
    private boolean disabled = false;
    private boolean facebookFailed = false;
    private boolean admobFailed = false;
    private boolean errorHandling = true;

    public NativeAdsManager(Context context, String appId){
        this.context = context;
        MobileAds.initialize(context.getApplicationContext(), appId);
    }

    public static NativeAdsManager create(Context context, String appId){
        return new NativeAdsManager(context, appId);
    }

    public NativeAdsManager setCallbacks(HomeAdsCallback callbacks){
        this.callbacks = callbacks;
        return this;
    }

    public NativeAdsManager setAdNetwork(AdNetwork adNetwork){
        this.adNetwork = adNetwork;
        return this;
    }

    public NativeAdsManager setFrequencyCap(boolean enabled, int maxPerDay){
        this.frequencyCapEnabled = enabled;
        this.impressionLimit = maxPerDay;
        return this;
    }

    public NativeAdsManager setDisabled(boolean isDisabled){
        this.disabled = isDisabled;
        return this;
    }

    public NativeAdsManager setContainer(ViewGroup container){
        this.container = container;
        return this;
    }

    /**
     * Needs setContainer first, since the container is used whenever shouldShow() passes; each
     * call adds another view, so a fallback appends a view beside the hidden failed one.
     */
    public NativeAdsManager show(){
        Log.e("NativeAdsManager", "show: ");
        if(shouldShow())
            this.container.addView(createNetworkView());
        return this;
    }

    private View createNetworkView(){
        View view = null;
        Log.e("NativeAdsManager", "network: " + AdsPreferences.getAdNetwork(context));
        switch (this.adNetwork){
            case FACEBOOK:
                view = createFacebookView();
                break;
            case ADMOB:
                view = createAdmobView();
                break;
            // AUTO compares the stored name with the constant names; any other stored value falls
            // through to Facebook.
            case AUTO:
                if(AdsPreferences.getAdNetwork(context).equals("FACEBOOK"))
                    view = createFacebookView();
                else if(AdsPreferences.getAdNetwork(context).equals("ADMOB"))
                    view = createAdmobView();
                else view = createFacebookView();
                break;
        }
        return view;
    }

    /**
     * With the cap on, an ad is allowed only when checkFrequency reports the stored count already
     * past the limit.
     */
    private boolean shouldShow(){
        if(!disabled) {
            if(frequencyCapEnabled && !checkFrequency())
                return false;
            else return true;
        }else return false;
    }

    /**
     * Hides the entire container, so every child in it disappears, not just the ad view.
     */
    public void hideContainer(){
        this.container.setVisibility(View.GONE);
    }

    public NativeAdsManager setAdIds(String admobAdUnitId, String facebookPlacementId){
        this.adUnitId = admobAdUnitId;
        this.facebookPlacementId = facebookPlacementId;
        return this;
    }

    /**
     * Returns before the ad loads; results arrive later through the listener methods of this
     * class.
     */
    private View createFacebookView(){
        Log.e("NativeAdsManager", "getFacebookNativeAd");
        FacebookNativeAdView adView = new FacebookNativeAdView(this.context, this.container);
        adView.setOnAdClickedListener(this);
        adView.setOnAdClosedListener(this);
        adView.setOnAdLoadedListener(this);
        adView.setOnAdErrorListener(this);
        adView.setOnAdImpressionListener(this);
        adView.loadAd(this.facebookPlacementId);
        return adView;
    }

    /**
     * The configured view gets the listeners, starts loading and is returned to be added.
     */
    private View createAdmobView(){
        AdmobNativeAdView adView = new AdmobNativeAdView(this.context, this.container);
        adView.setOnAdmobAdClosedListener(this);
        adView.setOnAdmobAdLoadedListener(this);
        adView.setOnAdmobErrorListener(this);
        adView.setOnAdmobAdOpenedListener(this);
        // Kept last because it starts the layout wait that ends in the ad request.
        adView.setAdUnitId(this.adUnitId);
        return adView;
    }

    // Counts calls until the stored count passes the limit
    private boolean checkFrequency(){
        int currentPeriod = AdsPreferences.getPeriod(context);
        // Example with a limit of 2: stored counts 0, 1 and 2 each suppress the ad and are raised
        // to 1, 2 and 3; at 3 the check passes, and from then on every call shows an ad without
        // incrementing.
        if (currentPeriod > impressionLimit)
            return true;
        else {
            currentPeriod++;
            AdsPreferences.setPeriod(context, currentPeriod);
            return false;
        }
    }

    /**
     * On a Facebook failure, unless AdMob already failed, the network is switched to ADMOB and
     * show() runs again; that rerun passes the cap because the count is already past the limit and
     * is not raised.
     */
    @Override
    public void onAdError(String error) {
        Log.e("NativeAdsManager", "FB onAdError " + errorHandling + " " + !admobFailed);
        if (errorHandling) {
            facebookFailed = true;
            if (!admobFailed) {
                Log.e("NativeAdsManager", "onAdError: show admob ad");
                adNetwork = AdNetwork.ADMOB;
                show();
            }
        }
    }

    @Override
    public void onAdClicked() {
        Log.d("NativeAdsManager", "Facebook onAdClicked");
        if(callbacks != null)
            callbacks.onAdClosed();
    }

    /**
     * An impression, like an AdMob load, records in preferences that native ads are enabled.
     */
    @Override
    public void onImpression() {
        AdsPreferences.setNativeEnabled(context, true);
    }

    @Override
    public void onFacebookAdClosed() {
        Log.d("NativeAdsManager", "Facebook onAdClosed");
        hideContainer();
        if(callbacks != null)
            callbacks.onAdFailed();
    }

    /**
     * Visibility is restored because an earlier close may have set the container to GONE.
     */
    @Override
    public void onFacebookAdLoaded() {
        Log.d("NativeAdsManager", "Facebook onAdLoaded");
        container.setVisibility(View.VISIBLE);
        if(callbacks != null)
            callbacks.onAdLoaded();
    }

    @Override
    public void onAdmobAdClosed() {
        Log.e("NativeAdsManager", "Admob onAdClosed");
        if(callbacks != null)
            callbacks.onAdFailed();
    }

    @Override
    public void onAdmobAdLoaded() {
        Log.e("NativeAdsManager", "Admob onAdLoaded");
        if(callbacks != null)
            callbacks.onAdLoaded();
        AdsPreferences.setNativeEnabled(context, true);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the Facebook handler: an AdMob failure retries with Facebook unless Facebook already
     * failed.
     */
    @Override
    public void onAdError(int errorCode) {
        Log.e("NativeAdsManager", "Admob onAdError " + errorCode);
        if (errorHandling) {
            admobFailed = true;
            if (!facebookFailed) {
                adNetwork = AdNetwork.FACEBOOK;
                show();
            }
        }
    }

    @Override
    public void onAdmobAdOpened() {
        Log.d("NativeAdsManager", "Admob onAdOpened");
        if(callbacks != null)
            callbacks.onAdClosed();
    }

}
