// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK; the real AAR is not used).
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();

    String getPlacementId();
}
