/*
 * Hosts the forecast screen on a blurred backdrop by inflating a layout into this view, adding a
 * full-size ForecastView on top of it and locating the blurring layout inside it. The caller
 * supplies the wallpaper image through setWallpaperView, and refreshBlur asks the blur layer to
 * redraw when that image changes. Pending handler work is dropped when the view leaves the window.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldezo.ios.main.weather.ForecastView;
import com.moon.ios10.lockscreen.R;

public class BlurredForecastView extends RelativeLayout {

    private View wallpaperView;
    private ForecastView forecastView;
    private final Handler handler = new Handler();
    private BlurringRelaltiveLayout blurView;

    public BlurredForecastView(Context context) {
        super(context);
        initViews();
    }

    public BlurredForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlurredForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Hands the wallpaper image to the blurring layout as the view it blurs, so initViews must
     * already have found blurView.
     */
    public void setWallpaperView(ImageView imageView) {
        this.wallpaperView = imageView;
        if (blurView == null) {
            Log.e("BL", "blurView: null");
        }
        if (wallpaperView == null) {
            Log.e("BL", "wallpaperview: null");
        }
        blurView.setBlurredView(wallpaperView);
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a non-null root is passed, the inflated children are attached to this view and
        // the returned group is this view itself.
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_lock_right, this);

        forecastView = new ForecastView(viewGroup.getContext());
        // Both dimensions are MATCH_PARENT, so the forecast fills the whole inflated area and is
        // drawn above the children added before it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewGroup.addView(forecastView, layoutParams);

        // Stays null if the inflated layout has no view with this id, which is why refreshBlur
        // checks for null.
        blurView = (BlurringRelaltiveLayout) viewGroup.findViewById(R.id.blurring_view_forecast);
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null removes every queued callback and message, so nothing posted through this
        // handler runs after detachment.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Invalidating forces the blur layer to redraw, re-reading the current wallpaper content.
     */
    public void refreshBlur() {
        if (blurView != null) {
            blurView.invalidate();
        }
    }
}
