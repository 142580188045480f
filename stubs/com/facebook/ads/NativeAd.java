// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK; the real AAR is not used).
// No network: loadAd reports (on the main looper) a loaded placeholder ad, or no fill for an empty
// placement id; registerViewForInteraction logs the impression and makes the given views report
// clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    private static final String TAG = "FBNativeAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private boolean autoplay = true;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setMediaViewAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    @Override
    public void loadAd() {
        Log.d(TAG, "loadAd placement " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) {
                        listener.onError(NativeAd.this, AdError.NO_FILL);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public Image getAdIcon() {
        return loaded ? new Image(null) : null;
    }

    public String getAdTitle() {
        return loaded ? "Audience Network ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ad clicked, placement " + placementId);
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(click);
                registeredViews.add(v);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded && listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
