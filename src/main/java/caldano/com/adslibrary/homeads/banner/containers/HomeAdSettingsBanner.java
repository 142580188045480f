/*
 * Shows one home-screen ad card inside a LinearLayout. The view starts GONE, inflates its layout,
 * wires the close and download buttons, sizes the image flipper, and then asks BannerLoader for a
 * banner. When an ad reaches bindAd, the card appears only if the view is not hidden, the ad is
 * enabled and its click URL does not name the host package. It then fills the texts, loads the
 * icon and starts flipping images. The bound ad stays in a field so a download click can open its
 * store page, while close only sets the view to GONE.
 */
package caldano.com.adslibrary.homeads.banner.containers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.moon.ios10.lockscreen.R;
import caldano.com.adslibrary.analytics.AnalyticsLogger;
import caldano.com.adslibrary.homeads.banner.adapter.BannerImageAdapter;
import caldano.com.adslibrary.homeads.banner.items.BannerItem;
import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;
import caldano.com.adslibrary.homeads.banner.loader.BannerLoader;

public class HomeAdSettingsBanner extends LinearLayout implements View.OnClickListener{

    /**
     * Cycles through the ad's images supplied by BannerImageAdapter, one every 3000 ms once bindAd
     * starts it.
     */
    private AdapterViewFlipper flipper;

    private TextView   downloadButton, titleView, subtitleView, footerView;
    private ImageView  iconView;

    private String tag = HomeAdSettingsBanner.class.getSimpleName();

    /**
     * Last ad passed to bindAd, stored even when the card stays hidden; onClick reads it to build
     * the store link.
     */
    private BannerAd ad;
    /**
     * Once true, bindAd never shows the card; setting it back to false does not make the view
     * visible by itself.
     */
    private boolean hidden = false;


    public HomeAdSettingsBanner(Context context) {
        super(context);
        initView();
    }

    public HomeAdSettingsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeAdSettingsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters: the layout is added before bindViews because findViewById searches this
     * view's children, and getContent runs last so every view is bound before an ad can arrive.
     */
    public void initView() {
        this.setVisibility(View.GONE);
        View view = inflate(getContext(), R.layout.home_ad_container, null);
        addView(view);
        bindViews();
        initFlipper(view);
        getContent();
    }
    /**
     * Only the true case changes visibility; false just lets a later bindAd show the card.
     */
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
        if(hidden) this.setVisibility(View.GONE);
    }

    /**
     * Premium (lock active) hides the banner.
     */
    public void setLockActive(boolean lockActive)
    {
        setHidden(lockActive);
    }

    private void bindViews()
    {
        TextView close = (TextView) findViewById(R.id.home_ad_container_close);
        downloadButton = (TextView) findViewById(R.id.home_ad_container_download);

        titleView    = (TextView) findViewById(R.id.home_ad_container_body_title);
        subtitleView = (TextView) findViewById(R.id.home_ad_container_subtitle);
        footerView   = (TextView) findViewById(R.id.home_ad_container_footer);

        iconView     = (ImageView) findViewById(R.id.icon_image_view);

        downloadButton.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * The listener receives the BannerItem that BannerLoader selects and binds its ad; what
     * BannerLoader fetches or picks is decided there.
     */
    private void getContent()
    {
        BannerLoader.create(getContext()).load(new BannerLoader.BannerSelectListener()
        {
            @Override
            public void onBannerSelected(BannerItem bannerItem)
            {
                bindAd(bannerItem.getItem());
            }
        });
    }

    /**
     * Analytics logs an impression only when the card is actually shown, not for every ad bound.
     */
    private void bindAd(BannerAd bannerAd)
    {
        ad = bannerAd;
        // The banner is shown only when not hidden, for an enabled ad that does not promote the
        // host app itself.
        if(!hidden && isValidAd(ad) && isOtherApp(ad))
        {
            AnalyticsLogger.logEvent(getContext(), "home_n_impression");
            this.setVisibility(View.VISIBLE);
            Log.e(tag, ad.getIconUrl());
            loadIcon(ad);
            titleView.setText(ad.getTitle());
            subtitleView.setText(ad.getSubtitle());
            footerView.setText(ad.getFooter());
            downloadButton.setText(ad.getDownloadText());
            flipper.setAdapter(new BannerImageAdapter(getContext(), ad));
            flipper.startFlipping();
        }
    }

    private void loadIcon(BannerAd ad)
    {
        Picasso.with(getContext()).load(ad.getIconUrl()).fit().centerCrop().into(iconView, new Callback() {
            @Override
            public void onSuccess() {
                Log.e(tag , "icon success");
            }

            @Override
            public void onError() {
                Log.e(tag, "icon error");
            }
        });
    }

    /**
     * Treats the part of the click URL before the first "&" as a package name; for
     * "org.sample.game&ref=home" that is "org.sample.game", and the whole string is used when
     * there is no "&".
     */
    private boolean isOtherApp(BannerAd ad) {
        String appName = ad.getClickUrl();
        String packageName = appName.split("&")[0];
        return !packageName.equals(getContext().getApplicationContext().getPackageName());
    }

    private boolean isValidAd(BannerAd ad)
    {
        // Comparing Integer.valueOf(1) with equals makes a missing "on" value give false instead
        // of an unboxing error.
        return ad != null && Integer.valueOf(1).equals(ad.getEnabled());
    }

    private void initFlipper(View view)
    {
        flipper = (AdapterViewFlipper) view.findViewById(R.id.home_ad_container_viewfliper);
        // Waits for the first layout pass that gives the flipper a width, then removes itself so
        // the sizing runs once; the cast requires the flipper's parent to be a RelativeLayout.
        flipper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if(flipper.getWidth() > 0)
                {
                    flipper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flipper.getLayoutParams();
                    params.width = view.getWidth();
                    params.height = aspectHeight(view.getWidth());
                }
            }
        });
        flipper.setFlipInterval(3000);
    }

    /**
     * A 16:9 height from the width; for 1080 this gives 607.5, truncated to 607.
     */
    private int aspectHeight(int width) {
        return (int) (0.5625 * width); // 16:9
    }

    /**
     * Close hides the card for now but leaves the hidden flag alone, so a later bindAd can show it
     * again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.home_ad_container_close)
        {
            AnalyticsLogger.logEvent(getContext(), "home_n_close");
            this.setVisibility(View.GONE);
        }

        if(id == R.id.home_ad_container_download)
        {
            AnalyticsLogger.logEvent(getContext(), "home_n_download_click");
            openStore(ad.getClickUrl());
        }
    }

    private void openStore(String appUrl)
    {
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
        } catch (android.content.ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appUrl)));
        }
    }


}
