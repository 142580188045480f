// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK; ads get a stand-in):
// logs the app id; it contacts no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize " + applicationCode + " for " + context.getPackageName());
    }
}
