// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK; ads get a stand-in):
// ad lifecycle callbacks, each a no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
