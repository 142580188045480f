/*
 * Loads one Facebook native ad and renders it into an inflated layout with title, body, icon,
 * media, call-to-action, close button and AdChoices frame. loadAd needs the constructor that takes
 * a parent container, since the others leave parentContainer null. It hides the view, starts the
 * load, inflates the layout and sizes the media view. onAdLoaded then fills the fields, registers
 * the clickable views and shows the view. SDK events and the close button are forwarded to the
 * optional listeners, and a loaded ad is released when the view is detached from its window.
 */
package caldano.com.adslibrary.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import com.moon.ios10.lockscreen.R;

public class FacebookNativeAdView extends RelativeLayout implements AdListener {

    private NativeAd nativeAd;
    private TextView titleView;
    private TextView bodyView;
    private TextView ctaButton;
    private ImageView iconView;
    private MediaView mediaView;
    private ImageView closeButton;
    private View buttonFrame;
    private FacebookAdClickedListener clickListener;
    private FacebookAdClosedListener closedListener;
    private FacebookAdLoadedListener loadedListener;
    private FacebookImpressionListener impressionListener;
    private FacebookErrorListener errorListener;
    private ViewGroup parentContainer;

    public interface FacebookAdLoadedListener {
        void onFacebookAdLoaded();
    }

    public interface FacebookErrorListener {
        void onAdError(String error);
    }

    public interface FacebookImpressionListener {
        void onImpression();
    }

    public interface FacebookAdClosedListener{
        void onFacebookAdClosed();
    }

    public interface FacebookAdClickedListener{
        void onAdClicked();
    }

    public void setOnAdErrorListener(FacebookErrorListener listener){
        this.errorListener = listener;
    }

    public void setOnAdImpressionListener(FacebookImpressionListener listener){
        this.impressionListener = listener;
    }

    public void setOnAdLoadedListener(FacebookAdLoadedListener listener){
        this.loadedListener = listener;
    }

    public void setOnAdClickedListener(FacebookAdClickedListener listener){
        this.clickListener = listener;
    }

    public void setOnAdClosedListener(FacebookAdClosedListener listener){
        this.closedListener = listener;
    }

    public FacebookNativeAdView(Context context, ViewGroup parent) {
        super(context);
        this.parentContainer = parent;
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Media view width in pixels: 1080 once loadAd runs, then the view's measured width after the
     * parent's next layout.
     */
    int adWidth;

    public void loadAd(String placementId) {

        // INVISIBLE keeps the view in layout, so it is still measured while the ad loads.
        this.setVisibility(View.INVISIBLE);

        // Size the media view to the measured width at a 1.91:1 ratio
        final ViewTreeObserver vto = this.parentContainer.getViewTreeObserver();
        // The listener fires on a later layout pass, after loadAd has assigned mediaView below,
        // and removes itself after that first pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adWidth = getMeasuredWidth();
                RelativeLayout.LayoutParams mediaL = (RelativeLayout.LayoutParams) mediaView
                        .getLayoutParams();
                mediaL.width = adWidth;
                mediaL.height = (int) (adWidth / 1.91082802548);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    parentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    parentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
        nativeAd = new NativeAd(getContext(), placementId);
        nativeAd.setAdListener(this);
        nativeAd.setMediaViewAutoplay(false);
        if (!nativeAd.isAdLoaded()) {
            nativeAd.loadAd();
        }
        // onAdLoaded writes into the views looked up below, so it depends on this inflation.
        inflate(getContext(), R.layout.fb_ad_container, this);

        titleView = (TextView) findViewById(R.id.ad_title);
        bodyView = (TextView) findViewById(R.id.ad_body);
        ctaButton = (TextView) findViewById(R.id.ad_cta_button);
        iconView = (ImageView) findViewById(R.id.ad_icon);
        mediaView = (MediaView) findViewById(R.id.ad_mediaview);
        closeButton = (ImageView) findViewById(R.id.ad_close_button);
        // Closing only notifies the listener; NativeAdsManager responds by hiding the whole
        // container.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closedListener != null)
                    closedListener.onFacebookAdClosed();
            }
        });
        buttonFrame = findViewById(R.id.button_frame);

        final AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd);
        // Taps anywhere in the AdChoices frame are passed on to the AdChoices view, whose own
        // click listener reports an ad click.
        findViewById(R.id.adchoices_frame).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                adChoicesView.performClick();

            }
        });
        adChoicesView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickListener != null)
                    clickListener.onAdClicked();
            }
        });
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adchoices_frame);
        frameLayout.addView(adChoicesView);
        // Starting size before any layout: 1080 px divided by the ratio, truncated, gives a media
        // height of 565 px.
        adWidth = 1080;
        RelativeLayout.LayoutParams mediaL = (RelativeLayout.LayoutParams) mediaView
                .getLayoutParams();
        mediaL.width = adWidth;
        mediaL.height = (int) (adWidth / 1.91082802548);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a loaded ad is unregistered and destroyed; registerViewForInteraction likewise runs
        // only in onAdLoaded.
        if(nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
        }
    }

    /**
     * Reports the message, then collapses the view as GONE; NativeAdsManager reacts by trying
     * AdMob.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("AdContainer", "facebookerr: " + adError.getErrorMessage());
        if(errorListener != null)
            errorListener.onAdError(adError.getErrorMessage());
        this.setVisibility(GONE);
    }

    /**
     * Picasso fetches the icon asynchronously; the SDK then tracks clicks on the media view,
     * call-to-action and button frame, with this layout as the registered ad view.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("AdContainer", "facebook: loaded");
        Picasso.with(getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView);
        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());
        ctaButton.setText(nativeAd.getAdCallToAction());
        Log.e("AdContainer", nativeAd.getAdSocialContext());
        mediaView.setNativeAd(nativeAd);
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(findViewById(R.id.ad_mediaview));
        clickableViews.add(ctaButton);
        clickableViews.add(buttonFrame);
        nativeAd.registerViewForInteraction(this, clickableViews);
        if(loadedListener != null)
            loadedListener.onFacebookAdLoaded();
        // Made visible only after the listener has been told the ad loaded.
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("AdContainer", "onAdClicked");
        if(clickListener != null)
            clickListener.onAdClicked();
    }

    /**
     * Impressions are forwarded so NativeAdsManager can record native ads as enabled.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("AdContainer", "facebook: sssssssssss");
        if(impressionListener != null)
            impressionListener.onImpression();
    }
}
