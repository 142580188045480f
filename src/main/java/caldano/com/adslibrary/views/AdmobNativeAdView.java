/*
 * Holds an AdMob native express ad sized to fit a parent container. Loading is deferred:
 * setAdUnitId registers a global-layout listener on the parent that waits for a nonzero size,
 * removes itself and hands off to fitAndLoad. fitAndLoad converts the size to dp with margins,
 * then builds and requests the ad. The ad view is placed in the parent container, and its closed,
 * failed, opened and loaded events go to the optional listeners set on this view.
 */
package caldano.com.adslibrary.views;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import caldano.com.adslibrary.helperviews.DensityUtils;

public class AdmobNativeAdView extends RelativeLayout {

    private int width = 0;
    private int height = 0;
    private AdmobAdClosedListener closedListener;
    private AdmobAdLoadedListener loadedListener;
    private AdmobErrorListener errorListener;
    private AdmobAdOpenedListener openedListener;
    private ViewGroup parentContainer;
    private String adUnitId;
    private NativeExpressAdView adView;

    /**
     * One callback interface per forwarded event; NativeAdsManager implements all four.
     */
    public interface AdmobAdClosedListener{
        void onAdmobAdClosed();
    }

    public interface AdmobErrorListener{
        void onAdError(int errorCode);
    }

    public interface AdmobAdLoadedListener{
        void onAdmobAdLoaded();
    }

    public interface AdmobAdOpenedListener{
        void onAdmobAdOpened();
    }

    public void setOnAdmobAdClosedListener(AdmobAdClosedListener listener){
        this.closedListener = listener;
    }

    public void setOnAdmobAdLoadedListener(AdmobAdLoadedListener listener){
        this.loadedListener = listener;
    }

    public void  setOnAdmobAdOpenedListener(AdmobAdOpenedListener listener){
        this.openedListener = listener;
    }

    public void setOnAdmobErrorListener(AdmobErrorListener listener){
        this.errorListener = listener;
    }

    public AdmobNativeAdView(Context context, ViewGroup parent) {
        super(context);
        this.parentContainer = parent;
    }

    /**
     * Loading starts here, not in the constructor, by waiting for the parent's layout.
     */
    public void setAdUnitId(String id){
        this.adUnitId = id;
        getParentDimensions();
    }

    /**
     * If the parent's observer is no longer alive, no listener is registered and the ad is never
     * requested.
     */
    private void getParentDimensions(){
        final ViewTreeObserver vto = this.parentContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    width = parentContainer.getWidth();
                    height = parentContainer.getHeight();
                    // Passes that report a zero width or height are skipped and the listener stays
                    // registered; the removal method is chosen by API level because
                    // removeOnGlobalLayoutListener exists only from Jelly Bean.
                    if(width>0 && height>0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            parentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        fitAndLoad();
                    }

                }
            });
        }
    }

    // Converts the parent size to dp, leaves a margin and falls back to 300 when too small
    private void fitAndLoad(){
        width = (int) DensityUtils.pxToDp(getContext(), this.width);
        height = (int) DensityUtils.pxToDp(getContext(), this.height);
        // Example: a 411 x 250 dp parent gives 351 x 250, since heights of 300 or less are not
        // reduced; a 180 dp height becomes 300.
        if(width > 360)
            width = width - 60;
        else width = width - 20;
        if(height > 360)
            height = height - 80;
        else if(height > 300)
            height = height - 20;
        if(width < 200)
            width = 300;
        if(height < 200)
            height = 300;
        loadAdView();
    }

    private void loadAdView(){
        adView  = new NativeExpressAdView(getContext());
        // AdSize takes dp, which is why fitAndLoad converted the pixel sizes.
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(adUnitId);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The ad view is added to the parent container rather than to this layout.
        parentContainer.addView(adView, mLayoutParams);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2FF4A5525941709B39BE28E49B4246CC")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(adListener);

    }

    /**
     * Forwards to the listeners set on this view; an event whose listener is unset is dropped.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if(closedListener != null)
                closedListener.onAdmobAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Set to GONE so the failed ad takes no space in the container.
            adView.setVisibility(GONE);
            if(errorListener != null)
                errorListener.onAdError(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(openedListener != null)
                openedListener.onAdmobAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(loadedListener != null)
                loadedListener.onAdmobAdLoaded();
        }
    };


}
