/*
 * Abstract lock screen root view: subclasses supply the layout, view binding, icon mappers and
 * wallpapers through the abstract hooks, and this class runs them in order and routes status
 * updates and user actions. The constructor inflates and binds once, and onAttachedToWindow then
 * posts initialize(), which performs the full setup. Wifi, battery and cell updates turn a level
 * into a drawable resource through the mapper callbacks, and skip drawing while a needed view or
 * mapper is null. Lock dismissal and intent requests pass straight to the ServiceController
 * presenter, and the pager listener clears pending intents when the user settles on a page other
 * than 0.
 */
package com.caldano.lockscreentemplate.ui.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.callbacks.CellInfoMapper;
import com.caldano.lockscreentemplate.callbacks.FloatFlagMapper;
import com.caldano.lockscreentemplate.callbacks.IntMapper;
import com.caldano.lockscreentemplate.callbacks.LockView;
import com.caldano.lockscreentemplate.callbacks.ServiceController;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.ui.pager.LockScreenViewPager;

public abstract class LockScreenLayout extends RelativeLayout implements LockView {
    private static final String TAG = LockScreenLayout.class.getCanonicalName();
    
    /**
     * Receives dismissal and intent requests from both the LockView methods and the pager
     * listener; it is set only in the constructor.
     */
    protected ServiceController presenter;
    
    /**
     * Must be bound by bindViews before initialize runs, because setupPageListener,
     * disallowPagerIntercept and setSwipeEnabled use it without a null check.
     */
    protected LockScreenViewPager pager;
    protected ImageView cellIconView;
    protected TextView operatorText;
    protected ImageView wifiView;
    protected ImageView batteryView;
    protected View tintView;
    protected LinearLayout volumeBarContainer;
    protected ImageView blurView;
    protected ImageView blurSourceView;

    /**
     * Mapper callbacks from a status value to a drawable resource id. The setup hooks fill them
     * in, and until then the update methods treat null as not ready.
     */
    protected FloatFlagMapper batteryIcons;
    protected IntMapper wifiIcons;
    protected CellInfoMapper operatorIcons;
    /**
     * Latest cell state from setCellInfo, kept so initialize can draw it once the icon view and
     * mapper exist.
     */
    private CellInfo cellInfo;

    private boolean initialized = false;

    /**
     * Views are inflated and bound here, then bound again in initialize(), so bindViews and
     * bindBlurView must tolerate running twice.
     */
    public LockScreenLayout(final Context context, ServiceController presenter) {
        super(context);
        this.presenter = presenter;
        inflateLayout(context);
        bindViews();
        bindBlurView();
    }

    /**
     * initialize view after it has been attached to the window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting to the handler runs initialize on a later pass of the UI thread's message loop,
        // after attach has completed rather than inside this callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Order matters: the wallpaper, blur and tint views are bound before the pager listener, and
     * updateCellInfo runs after setupOperatorIcons so a CellInfo set earlier is drawn with icons
     * available.
     */
    protected void initialize() {
        bindViews();
        bindBlurView();
        bindTintView();
        setupPageListener();
        setupBatteryIcons();
        bindBatteryView();
        bindCellIconView();
        
        setupOperatorText();
        setupOperatorIcons();
        
        bindWifiView();
        setupWifiIcons();
        loadWallpapers();
        
        hideView();
        updateCellInfo();
        setupVolumeIndicator();
    }

    protected abstract void inflateLayout(Context context);

    protected abstract void bindViews();

    protected abstract void loadWallpapers();

    protected abstract void bindBatteryView();

    protected abstract void bindCellIconView();

    protected abstract void setupOperatorText();

    protected abstract void setupVolumeIndicator();

    protected abstract void bindWifiView();

    protected abstract void setupBatteryIcons();

    protected abstract void setupOperatorIcons();

    protected abstract void setupWifiIcons();

    protected abstract void bindBlurView();

    protected abstract void bindTintView();

    protected abstract boolean shouldBlur();

    /**
     * Centers the pager, then reacts to two events: a scroll resting on page 0 shows the view, and
     * settling on any other page passes null to both scheduleIntent and dispatchIntent on the
     * presenter.
     */
    protected void setupPageListener() {
        pager.goToCenterPage();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // positionOffset is the fraction scrolled past position, so page 0 at 0.03
                    // shows the view while page 0 at 0.2 does not.
                    if (position == 0 && positionOffset < 0.05) {
                        showView();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (position != 0) {
                        presenter.scheduleIntent(null);
                        presenter.dispatchIntent(null);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        
    }

    /**
     * Missing views or mappers are set up on demand, since a wifi update can arrive before
     * initialize() has run; if still missing, the update is dropped.
     */
    public void updateWifiIcon(int level) {
        if (wifiView == null) {
            bindWifiView();
        }
        if (wifiIcons == null) {
            setupWifiIcons();
        }
        if (wifiView == null || wifiIcons == null) {
            return;
        }
        // Only levels 2, 3 and 4 get an icon; level 1 or 5, for example, hides the view with GONE
        // and never reaches the mapper.
        if (level < 5 && level > 1) {
            wifiView.setVisibility(VISIBLE);
            wifiView.setImageResource(wifiIcons.getValueFor(level));
        } else {
            wifiView.setVisibility(GONE);
        }
    }

    /**
     * Unlike the wifi path, this binds nothing on demand, so an update that arrives before
     * initialize is dropped.
     */
    public void updateBatteryIcon(float level, boolean charging) {
        if (batteryIcons != null && batteryView != null) {
            batteryView.setImageResource(batteryIcons.getValueFor(level, charging));
        }
    }

    /**
     * The value is stored first, so a CellInfo set before initialize is still drawn by the
     * updateCellInfo call later in initialize.
     */
    public void setCellInfo(CellInfo cellInfo) {
        this.cellInfo = cellInfo;
        updateCellInfo();
    }

    private void updateCellInfo() {
        if (cellInfo == null) {
            return;
        }
        Log.e(TAG, "cellInfoChanged: " + Integer.toString(cellInfo.level));
        if (operatorIcons != null && cellIconView != null) {
            cellIconView.setImageResource(operatorIcons.getValueFor(cellInfo));
        }
        if (operatorText != null) {
            operatorText.setText(cellInfo.operator);
        }
    }


    @Override
    public void disallowPagerIntercept(boolean disallow) {
        // Asks the pager's ancestors to stop, or resume, intercepting the current touch stream.
        pager.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        if (enabled) {
            pager.enableSwiping();
        } else {
            pager.disableSwiping();
        }
    }

    @Override
    public void dismissLock() {
        presenter.dismissLock();
    }

    @Override
    public void dispatchIntent(Intent intent) {
        presenter.dispatchIntent(intent);
    }

    @Override
    public void scheduleIntent(PendingIntent intent) {
        presenter.scheduleIntent(intent);
    }

    /**
     * Fades the blur overlay to fully opaque or fully transparent over 500 ms with no start delay;
     * if bindBlurView has not set blurView, the call does nothing.
     */
    protected synchronized void setBlur(boolean blur) {
        if (blurView != null) {
            float alpha = blur ? 1F : 0F;
            blurView.animate().alpha(alpha).setDuration(500L).setStartDelay(0L).start();
        }
    }

}
