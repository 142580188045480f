/*
 * Drives the lock screen's root view. It binds the status, wallpaper, blur and tint views that the
 * base layout asks for, and fills a pager from the center, security and optional weather views. It
 * reacts to screen broadcasts, ring-volume changes and music-controller events. Fields appear in
 * steps: inflateLayout creates centerView and registers the screen receiver, then
 * onAttachedToWindow creates lockSecurity and weatherView; the page listener and notification
 * adapter use whatever those fields hold when they run. While attached it saves the user's
 * screen-off timeout, sets a short one on every screen-on and writes the saved value back on
 * detach.
 */
package com.beldezo.ios.main.ui.view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.lockscreentemplate.activity.FakeActivity;
import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.callbacks.CellInfoMapper;
import com.caldano.lockscreentemplate.callbacks.FloatFlagMapper;
import com.caldano.lockscreentemplate.callbacks.IntMapper;
import com.caldano.lockscreentemplate.callbacks.ServiceController;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.DisplayUtils;
import com.caldano.lockscreentemplate.notifications.NotificationIntents;
import com.caldano.lockscreentemplate.notifications.NotificationLoadTask;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.caldano.lockscreentemplate.ui.pager.LockScreenViewPager;
import com.caldano.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.beldezo.ios.main.ui.adapter.LastPageOptionalAdapter;
import com.beldezo.ios.main.ui.adapter.NotificationAdapter;
import com.beldezo.ios.main.util.StatusIconHelper;
import com.beldezo.ios.main.util.TimeoutPreferences;
import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.view.RemoteMusicControllerView;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;
import caldano.com.adslibrary.prefs.AdsPreferences;

import java.util.ArrayList;

/**
 * Lock screen root view built by the base layout; the base class's setup hooks are overridden here
 * to bind its views, so the order the base calls them in decides which fields exist when.
 */
@SuppressLint("ViewConstructor")
public class RootLayout extends com.caldano.lockscreentemplate.ui.view.LockScreenLayout implements RemoteMusicControllerView.MusicControllerListener {

    private CenterView centerView;
    private LeftView lockSecurity;
    private BlurredForecastView weatherView;
    private NotificationRecyclerView notificationRecycler;
    private TextViewWithFont batteryText;
    private ScreenStateReceiver screenReceiver;
    /**
     * Starts true so that layout passes launch FakeActivity until ACTION_USER_PRESENT sets it
     * false; ACTION_SCREEN_OFF sets it true again.
     */
    private boolean screenOff = true;
    private Intent fakeActivityIntent;
    private boolean weatherEnabled;
    private LastPageOptionalAdapter pagerAdapter;
    private AudioManager audioManager;
    /**
     * Ring-stream volume last drawn by the indicator, compared on each settings change to decide
     * whether to show the overlay.
     */
    private int lastVolume;
    private ContentObserver volumeObserver;
    private BlurringRelaltiveLayout volumeBlurLayout;

    public RootLayout(final Context context, final ServiceController serviceController) {
        super(context, serviceController);
    }

    private void sendLockReady() {
        // Sent on every screen-on and on every unlock request.
        getContext().sendBroadcast(new Intent(NotificationIntents.LOCK_READY_ACTION));
    }

    @Override
    protected void inflateLayout(final Context context) {
        // The receiver is registered this early so screen events are heard from the first inflate;
        // onDetachedFromWindow unregisters it.
        inflate(context, R.layout.layout_root, this);
        registerScreenReceiver();
        centerView = new CenterView(getContext(), this);
        // centerView has to exist first because the notification list is looked up inside its
        // hierarchy.
        notificationRecycler = (NotificationRecyclerView) centerView.findViewById(R.id.v_center_notification_recycler);
        // RecyclerView polls isRunning while item animations play, so each poll also refreshes the
        // notification holders; the cast requires the adapter on this list to be a
        // NotificationAdapter.
        notificationRecycler.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean isRunning() {
                ((NotificationAdapter) notificationRecycler.getAdapter()).refreshHolders();
                return super.isRunning();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (OverlayPermissions.hasWriteSettings(getContext())) {
            // Remember the user's own timeout unless the lock screen's short timeout is already set
            final int currentOffTimeout = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5500);
            // The stored value is read a second time with 15000 as its fallback;
            // onDetachedFromWindow writes it back.
            if (currentOffTimeout != 5500)
                TimeoutPreferences.setPhoneOffTimeout(getContext(), Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000));
        }
        // Read once per attach; it decides whether weatherView is built and, in setupPageListener,
        // whether the adapter gets a weather page and whether scrolling refreshes its blur.
        weatherEnabled = OpenWeatherMapClient.get().isWeatherEnabled();
        this.lockSecurity = new LeftView(getContext(), this);
        this.batteryText = (TextViewWithFont) findViewById(R.id.l_root_battery_text_view);
        ((NotificationAdapter) notificationRecycler.getAdapter()).setBlurSource(blurSourceView);
        if (weatherEnabled) {
            weatherView = new BlurredForecastView(getContext());
            weatherView.setWallpaperView(blurSourceView);
        } else {
            weatherView = null;
        }
        // Marks the root layout as visible in preferences; requestUnlock and onDetachedFromWindow
        // clear the flag.
        applyLockMode(true);
        requestNotifications();
    }

    @Override
    public void onArtworkChanged(Bitmap bitmap) {
        // Recycled bitmaps are skipped because drawing one throws. While music shows, the artwork
        // becomes the blur source, the blurred wallpaper is hidden and the tint is fixed at 0.4.
        if (isMusicVisible() && !bitmap.isRecycled()) {
            blurSourceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            blurSourceView.setImageBitmap(bitmap);
            blurView.setVisibility(View.INVISIBLE);
            tintView.setAlpha(.4f);

        }
    }

    @Override
    public void onVisibilityChanged(ControllerVisibility visibility) {
        // When the music controller goes away the wallpaper and its blur come back.
        if (visibility == ControllerVisibility.GONE) {
            // Reloading puts the stored wallpaper back into blurSourceView and resets blurView's
            // alpha to 0, so making it visible here does not show it until a scroll raises its
            // alpha.
            loadWallpapers();
            blurView.setVisibility(View.VISIBLE);
            tintView.setAlpha(0);
        }
    }

    private boolean isMusicVisible() {
        return centerView.isMusicVisible();
    }

    private void applyLockMode(boolean active) {
        AppPreferences.setRootLayoutVisible(getContext(), active);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs ahead of the base layout on every pass, so while screenOff is true each pass starts
        // the activity again.
        launchFakeActivity();
        super.onLayout(changed, l, t, r, b);
    }

    private void launchFakeActivity() {
        if (screenOff) {
            try {
                // The intent is built on the first call; every qualifying call, the first included,
                // starts the activity.
                if (fakeActivityIntent == null) {
                    fakeActivityIntent = new Intent(getContext().getApplicationContext(), FakeActivity.class);
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK clears the task it lands in before it
                    // starts.
                    fakeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                getContext().getApplicationContext().startActivity(fakeActivityIntent);
            } catch (IllegalArgumentException ex) {
                // A rejected start is only logged, so layout still goes on.
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void setupPageListener() {
        pager = (LockScreenViewPager) findViewById(R.id.l_root_view_pager);
        // lockSecurity and weatherView come from onAttachedToWindow, so the adapter gets whatever
        // they hold at this call.
        pagerAdapter = new LastPageOptionalAdapter(centerView, lockSecurity, weatherView, weatherEnabled);
        pager.setAdapter(pagerAdapter);
        tintView.setAlpha(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
                ((NotificationAdapter) notificationRecycler.getAdapter()).refreshHolders();
                if (weatherEnabled) {
                    weatherView.refreshBlur();
                }
                // The fade runs only while dragging from page 0 with a password set and no music
                // controller shown.
                if (position == 0 && lockSecurity.hasSecurity() && !isMusicVisible()) {
                    float alpha = 0;
                    if (position == 1) {
                        alpha += positionOffset * 1f;
                    } else {
                        // Within this branch alpha is 1 minus the offset: an offset of 0.333 gives
                        // 0.667.
                        alpha += (1 - positionOffset);
                    }
                    alpha = Math.min(alpha, 1);
                    // Truncates to two decimals: 0.667 becomes 66, then 0.66, so blur is 0.99 and
                    // the tint alpha below is 0.4455.
                    alpha = (int) (alpha * 100) / 100f;
                    float blur = alpha * 1.5f;
                    if (!shouldBlur()) {
                    }
                    // BOTH passes both checks below, so blur and tint alpha are both set.
                    WallpaperEffect wallpaperEffect = WallpaperEffect.BOTH;
                    if (wallpaperEffect != null) {
                        if (blurView != null && wallpaperEffect != WallpaperEffect.TINT) {
                            blurView.setAlpha(blur);
                        }
                        if (tintView != null && wallpaperEffect != WallpaperEffect.BLURR) {
                            tintView.setAlpha(blur * 0.45f);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Page 1 is the center view; selecting any other page calls its hidden hook.
                if (position == 1) {
                    onCenterShown();
                } else {
                    onCenterHidden();
                }
                if (position == 2) {
                    // Selecting page 2 logs an app event and writes an error-level log line.
                    AppEventsLogger.newLogger(getContext()).logEvent("AdPlaces Right View");
                    Log.e("RootLayout", "Right View: ");
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        // The base setup runs only after this adapter and listener are attached.
        super.setupPageListener();
    }


    @Override
    protected void bindViews() {
        blurSourceView = ((ImageView) findViewById(R.id.l_root_wallpaper_image_view));
    }

    @Override
    protected void loadWallpapers() {
        final String wallpaperImage = AppPreferences.getWallpaperImage(getContext());
        final String blurredWallpaperImage = AppPreferences.getBlurredWallpaperImage(getContext());
        // An empty stored path is swapped for a fixed placeholder because Picasso refuses an empty
        // path.
        final String wallpaperToLoad = wallpaperImage.isEmpty() ? "test" : wallpaperImage;
        final String blurredWallpaperToLoad = blurredWallpaperImage.isEmpty() ? "test" : blurredWallpaperImage;
        Picasso.with(getContext()).load(wallpaperToLoad).into(blurSourceView);
        Picasso.with(getContext()).load(blurredWallpaperToLoad).into(blurView);
        // The blurred copy starts fully transparent; the page-scroll fade raises its alpha.
        blurView.setAlpha(0f);
    }

    @Override
    protected void bindBatteryView() {
        batteryView = ((ImageView) findViewById(R.id.l_root_battery_image_view));
    }

    @Override
    protected void bindCellIconView() {
        cellIconView = ((ImageView) findViewById(R.id.l_root_signal_image_view));
    }

    @Override
    protected void setupOperatorText() {
        operatorText = ((TextView) findViewById(R.id.l_root_operator_text_view));
        final TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can be empty, for example with no network registered.
        final String operator = telephonyManager.getNetworkOperatorName();
        operatorText.setText(operator);
    }

    @Override
    protected void setupVolumeIndicator() {
        Log.e("RootLayout", "initSoundVolume: ");

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only the ring stream is tracked, both for the bar count and for change detection.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        volumeBarContainer = (LinearLayout) findViewById(R.id.volumeIndicatorLayout);
        volumeBlurLayout = (BlurringRelaltiveLayout) findViewById(R.id.soundVolumeLayout);
        volumeBlurLayout.setBlurredView(blurSourceView);
        volumeBlurLayout.setVisibility(GONE);
        // Each bar gets zero width, weight 1 and a 1dp left margin, so the bars share the row
        // evenly; a ring maximum of 7 gives seven bars.
        final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins((int) DisplayUtils.dpToPixels(1, getResources().getDisplayMetrics()), 0, 0, 0);
        itemLayoutParams.weight = 1;

        for (int i = 0; i < audioManager.getStreamMaxVolume(AudioManager.STREAM_RING); i++) {
            final View item = new View(getContext());
            item.setBackgroundColor(Color.WHITE);
            item.setLayoutParams(itemLayoutParams);
            volumeBarContainer.addView(item);
        }

        volumeObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                boolean equals = false;

                try {
                    // The ringer-mode icon is updated on every settings change; any failure here
                    // is ignored, so the volume check still runs.
                    centerView.slidingLayout.setRingerModeIcon(audioManager.getRingerMode());
                } catch (Exception ex) {

                }
                try {
                    // The observer fires for any system setting; the overlay appears only when the
                    // ring volume differs from lastVolume.
                    if (lastVolume == audioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                        equals = true;
                    }

                    if (!equals) {
                        volumeBlurLayout.setVisibility(VISIBLE);
                        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        Log.e("RootLayout", "onChange: " + Integer.toString(lastVolume));
                        for (int i = 0; i < volumeBarContainer.getChildCount(); i++) {
                            final View child = volumeBarContainer.getChildAt(i);
                            // With volume 3 of 7, bars 0 to 2 are visible and bars 3 to 6 are
                            // invisible, so every bar keeps its width.
                            if (i < lastVolume) {
                                child.setVisibility(VISIBLE);
                            } else {
                                child.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Waits 1.5 s, then fades over 0.7 s; fillAfter holds it transparent until
                        // the end callback sets GONE. The next change makes it visible and starts
                        // a new fade.
                        final AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                        alpha.setDuration(700);
                        alpha.setStartOffset(1500); // Delay starting animation for 1500 ms
                        alpha.setFillAfter(true);
                        alpha.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                volumeBlurLayout.setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        volumeBlurLayout.startAnimation(alpha);
                        super.onChange(selfChange);
                    }


                } catch (Exception ex) {
                    // Any failure while reading the volume or updating bars hides the overlay.
                    volumeBlurLayout.setVisibility(GONE);
                }

            }
        };
        // Watches every system setting and its descendants; onDetachedFromWindow unregisters this
        // observer.
        getContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    protected void bindWifiView() {
        wifiView = ((ImageView) findViewById(R.id.l_root_wifi_signal_image_view));
    }

    @Override
    protected void setupBatteryIcons() {
        batteryIcons = new FloatFlagMapper() {
            @Override
            public Integer getValueFor(float percentage, boolean charging) {
                // percentage is a fraction, so 0.876 shows as 87%; the text is set as a side
                // effect each time the base asks for an icon.
                batteryText.setText(((int) (100 * percentage)) + "%");
                return StatusIconHelper.getBatteryIconRes(percentage, charging);
            }
        };
    }

    @Override
    protected void setupOperatorIcons() {
        operatorIcons = new CellInfoMapper() {
            @Override
            public Integer getValueFor(CellInfo cellInfo) {
                return StatusIconHelper.getSignalIconRes(cellInfo.level);
            }
        };
    }

    @Override
    protected void setupWifiIcons() {
        wifiIcons = new IntMapper() {
            @Override
            public Integer getValueFor(int level) {
                return StatusIconHelper.getWifiIconRes(level);
            }
        };
    }


    @Override
    protected void bindBlurView() {
        blurView = (ImageView) findViewById(R.id.l_root_blurred_wallpaper_image_view);
    }

    @Override
    protected void bindTintView() {
        tintView = findViewById(R.id.l_root_tint_view);
    }

    @Override
    protected boolean shouldBlur() {
        // Blur is wanted only when the center view has notifications.
        return centerView.hasNotifications();
    }

    @Override
    public void requestNotifications() {
        // Where a notification listener is supported, a broadcast asks for notifications from the
        // allowed apps; otherwise a load task fetches them.
        if (AndroidVersion.supportsNotificationListener()) {
            final NotificationRequestBundle requestBundle = new NotificationRequestBundle(new ArrayList<>(AppPreferences.getAllowedApps(getContext().getApplicationContext())));
            final Intent requestIntent = NotificationIntents.requestIntent(requestBundle);
            getContext().getApplicationContext().sendBroadcast(requestIntent);
            Log.d("RootLayout", "requestNotifications: Broadcast sent");
        } else {
            new NotificationLoadTask(getContext()).execute();
        }
    }

    @Override
    public void requestUnlock() {
        // The native-ads flag is turned off and its period reset to 0 before unlocking.
        if (AdsPreferences.getNativeEnabled(getContext())) {
            AdsPreferences.setNativeEnabled(getContext(), false);
            AdsPreferences.setPeriod(getContext(), 0);
        }
        sendLockReady();
        // With a password set, the pager goes to its start page for entry; without one, the
        // presenter dismisses the lock at once.
        if (lockSecurity.hasSecurity()) {
            Log.e("RootLayout", "request unlock password enabled");
            pager.goToStartPage();
        } else {
            Log.e("RootLayout", "request unlock password disabled");
            presenter.dismissLock();
        }
        // The visible flag is cleared on every request, including when the pager only moved to the
        // start page.
        applyLockMode(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // volumeObserver stays null unless setupVolumeIndicator ran.
        if (volumeObserver != null)
            getContext().getContentResolver().unregisterContentObserver(volumeObserver);
        unregisterScreenReceiver();
        applyLockMode(false);
        if (OverlayPermissions.hasWriteSettings(getContext())) {
            // Restores the timeout saved in onAttachedToWindow, undoing the short value set on
            // screen-on.
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, TimeoutPreferences.getPhoneOffTimeout(getContext()));
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void scheduleIntent(PendingIntent pendingIntent) {
        super.scheduleIntent(pendingIntent);
        // Whenever the base schedules an intent, an unlock is requested as well.
        requestUnlock();
    }

    @Override
    public void requestWakeLock() {
        presenter.requestWakeLock();
    }

    @Override
    public void updateTime() {
        centerView.updateTime();
    }

    @Override
    public void updateDate() {
        centerView.updateDate();
    }

    /**
     * Reaching the PIN page, or an ad click, asks for the unlock.
     */
    @Override
    public void showView() {
        requestUnlock();
    }

    /**
     * A correct PIN is typed on page 0; the call made from initialize(), on the center page,
     * leaves the lock up.
     */
    @Override
    public void hideView() {
        if (pager.getCurrentItem() == 0) {
            presenter.dismissLock();
        }
    }

    @Override
    public void onWakeLockRequested() {
        Log.e("RootLayout", "onWakeLockRequested: ");
        // Forwards the wake-lock request to the presenter.
        presenter.requestWakeLock();
    }

    private void registerScreenReceiver() {
        this.screenReceiver = new ScreenStateReceiver();
        final IntentFilter filter = new IntentFilter();
        // Screen off resets the lock, screen on shortens the timeout, and user present stops
        // FakeActivity launches.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) getContext().unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the password and returns to the center page. Any exception is swallowed, including
     * one raised when lockSecurity or pager is not yet set.
     */
    private void resetLockState() {
        try {
            lockSecurity.refreshPassword();
            pager.goToCenterPage();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCenterShown() {
        centerView.onShown();
    }

    @Override
    public void onCenterHidden() {
        centerView.onHidden();
    }

    @Override
    public void dispatchIntent(final Intent intent) {
        presenter.dispatchIntent(intent);
        // The presenter gets the intent first; the lock is then left to the start page or
        // dismissed, like requestUnlock but without touching ads or the visible flag.
        if (lockSecurity.hasSecurity()) {
            pager.goToStartPage();
        } else {
            dismissLock();
        }
    }

    /**
     * TINT skips setting the blur alpha, BLURR skips setting the tint alpha, and BOTH sets both.
     */
    public enum WallpaperEffect {
        TINT, BLURR, BOTH
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    // The next layout pass launches FakeActivity again, and the pager is reset for
                    // the next wake.
                    screenOff = true;
                    resetLockState();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // Short timeout while the lock screen is shown
                    if (OverlayPermissions.hasWriteSettings(getContext())) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5500);
                    }
                    // Announces readiness before the center view reacts to the screen turning on.
                    sendLockReady();
                    centerView.onScreenOn();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    screenOff = false;
                    break;
            }
        }
    }
}
