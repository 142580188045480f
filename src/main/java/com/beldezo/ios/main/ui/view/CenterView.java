/*
 * Builds the lock screen's centre page: the clock, a swipeable notification list, a sliding panel
 * over the blurred wallpaper and the music controller, and it passes page-level events to the
 * LockView callback. The constructor inflates the layout and wires the list and the controller.
 * Each attach sets up the unlock text and the sliding panel and registers the notification
 * receiver, whose posts and removals flow through onNotificationPosted and onNotificationRemoved
 * into the adapter. Detach cancels the pending wake delay and unregisters the receiver.
 * slidingLayout is only assigned on attach, so code that touches it before the first attach finds
 * it null.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.lockscreentemplate.callbacks.LockView;
import com.caldano.lockscreentemplate.callbacks.NotificationCallback;
import com.caldano.lockscreentemplate.callbacks.StateCallback;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.NotificationIntents;
import com.caldano.lockscreentemplate.receiver.NotificationReceiver;
import com.caldano.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.beldezo.ios.main.ui.adapter.NotificationAdapter;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.ui.slidingpanel.SlidingLayout;
import com.beldezo.ios.main.util.FixLinearLayoutManager;
import com.beldezo.ios.main.util.FontUtils;
import com.beldezo.ios.main.util.PreferenceUtils;
import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.view.RemoteMusicControllerView;
import com.moon.ios10.lockscreen.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.picasso.Picasso;

import caldano.com.adslibrary.AdNetwork;
import caldano.com.adslibrary.NativeAdsManager;
import caldano.com.adslibrary.callbacks.HomeAdsCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class CenterView extends RelativeLayout implements NotificationCallback, StateCallback, SlidingLayout.PanelActionListener, RemoteMusicControllerView.MusicControllerListener {
    public SlidingLayout slidingLayout;
    protected RemoteMusicControllerView musicController;
    private TimeDateView timeDateView;
    private NotificationRecyclerView notificationList;
    private LockView callback;
    private NotificationAdapter notificationAdapter;
    private View tintView;
    /**
     * Written by onVisibilityChanged and volatile so a read from another thread sees the latest
     * value; isMusicVisible reads the controller's own visibility rather than this flag.
     */
    private volatile boolean musicVisible;
    private NotificationReceiver notificationReceiver;
    private Handler handler;
    private Runnable delayRunnable;
    /**
     * While true, the list's touch listener consumes every event so the RecyclerView gets none;
     * recycling any row clears it.
     */
    private AtomicBoolean touchBlocked = new AtomicBoolean(false);
    /**
     * Stays false until the runnable posted by startDelay runs, and gates the wake-lock request in
     * onNotificationPosted.
     */
    private boolean delayPassed = false;

    public CenterView(Context context, LockView callback) {
        super(context);
        this.callback = callback;
        init();
    }

    /**
     * The unlock text and sliding layout are set up on each attach, so a re-attached view builds a
     * new Shimmer and reloads the wallpaper again; the receiver that detach removed comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupUnlockText();
        setupSlidingLayout();
        registerNotificationReceiver();
    }

    /**
     * updateTime and updateDate are both called here so time and date are filled in before the
     * view is first displayed.
     */
    private void init() {
        Log.e("CenterView", "INIT");
        initViews();

        notificationAdapter = new NotificationAdapter(getContext());
        setupNotifications();
        updateTime();
        updateDate();

        setupMusicController();
        // Notifications posted during the first 4 seconds after creation do not wake the screen.
        startDelay();
    }


    private void loadAds() {
        // Builds a native ad into fbNativeAdContainer for the network set below, capped by the
        // frequency setting and disabled while the settings report the lock as active. A loaded ad
        // hides the notification list, a failed one shows it again, and a closed one asks the
        // callback to show the view.
        NativeAdsManager.create(getContext() , "ca-app-pub-0000000000000000~0000000000").

                setContainer((ViewGroup) findViewById(R.id.fbNativeAdContainer))
                .setAdIds("ca-app-pub-0000000000000000/0000000000" , "000000000000000_000000000000000")
                .setAdNetwork(AdNetwork.FACEBOOK)
                .setFrequencyCap(true , 2)
                .setDisabled(SettingsManager.getInstance().isLockActive())
                .setCallbacks(new HomeAdsCallback() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("CenterView", "onAdLoaded");
                        notificationList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailed() {
                        Log.e("CenterView", "onAdClosed");
                        notificationList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e("CenterView", "onAdClicked");
                        callback.showView();
                    }
                })
                .show();
    }

    private void startDelay() {
        handler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
            }
        };
        // 4000 ms after construction the flag flips; a detach before then removes the runnable,
        // and it is not posted again.
        handler.postDelayed(delayRunnable, 4000);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_center, this);
        timeDateView = (TimeDateView) findViewById(R.id.v_center_time_date);
        tintView = findViewById(R.id.v_center_tint_view);
        musicController = (RemoteMusicControllerView) findViewById(R.id.remote_music_controller_view);
    }

    public boolean isMusicVisible(){
        // Only VISIBLE counts, so both INVISIBLE and GONE return false.
        switch (musicController.getVisibility()){
            case  View.VISIBLE:
                return true;
            default:
                return false;
        }
    }
    private void setupMusicController() {
        musicController.setMusicControllerListener(this);
    }



    private void setupNotifications() {
        notificationList = (NotificationRecyclerView) findViewById(R.id.v_center_notification_recycler);
        notificationList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Rows are stacked vertically by FixLinearLayoutManager, and overscroll glow is turned off
        // so the list blends into the lock screen.
        notificationList.setLayoutManager(new FixLinearLayoutManager(getContext()));
        notificationList.setAdapter(notificationAdapter);
        notificationList.setBackgroundColor(getResources().getColor(R.color.fully_transparent));


        // swipeCallback is a field initializer, and those run before the constructor body calls
        // init, so it is already assigned here.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);

        notificationList.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                touchBlocked.set(false);
            }
        });

        // Returning true claims the event, which keeps it from the RecyclerView and from its swipe
        // helper while touchBlocked is set.
        notificationList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchBlocked.get();
            }
        });

        itemTouchHelper.attachToRecyclerView(notificationList);

        // The receiver is registered from init and again on each attach, and unregistered on each
        // detach.
        registerNotificationReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the delay runnable could still fire after the view has left the window.
        handler.removeCallbacks(delayRunnable);
        unregisterNotificationReceiver();
        super.onDetachedFromWindow();
    }

    private void setupUnlockText() {
        ShimmerTextView unlockText = (ShimmerTextView) findViewById(R.id.v_center_unlock_text);
        // The stored custom unlock text is used, with the swipe_to_unlock string passed in as its
        // default.
        unlockText.setText(PreferenceUtils.getCustomText(getContext(), getContext().getResources().getString(R.string.swipe_to_unlock)));
        FontUtils.applyFont(getContext(), unlockText, FontUtils.FontType.ROBOTO_LIGHT);

        // shimmer animation
        Shimmer shimmer = new Shimmer();

        // The shine sweeps left to right over 2000 ms, after a 1000 ms start delay.
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR)
                .setDuration(2000)
                .setStartDelay(1000);

        shimmer.start(unlockText);

    }

    private void setupSlidingLayout() {
        slidingLayout = (SlidingLayout) findViewById(R.id.v_center_sliding_layout);
        // The stored blurred-wallpaper path is parsed as a Uri, and Picasso loads it straight into
        // the sliding layout as its image target.
        Uri uri =  Uri.parse(AppPreferences.getBlurredWallpaperImage(getContext()));
        Picasso.with(getContext()).load(uri).into(slidingLayout);
        ImageView slidingAnchor = (ImageView) findViewById(R.id.v_center_sliding_anchor);

        slidingAnchor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the anchor first snaps the panel to its anchored state. Every event,
                // the press included, is then forwarded to the sliding layout so it can follow the
                // drag. Returning true claims the press, which is needed for Android to deliver
                // the rest of the gesture.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        slidingLayout.anchorPanel();
                        break;
                    }
                }

                slidingLayout.onTouch(slidingLayout, event);
                return true;
            }
        });

        slidingLayout.setPanelExpansionListener(this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the page outside the panel while it is fully expanded collapses it
                // and consumes that press; every other event falls through.
                if(event.getAction() == MotionEvent.ACTION_DOWN && slidingLayout.getPanelState() == SlidingLayout.PanelState.EXPANDED) {
                    slidingLayout.collapsePanel();
                    return true;
                }

                return false;
            }
        });
    }


    @Override
    public void updateTime() {
        timeDateView.updateTime();
    }

    @Override
    public void updateDate() {
        timeDateView.updateDate();
    }

    @Override
    public void onStateChanged(SlidingLayout.PanelState newState) {
        // COLLAPSED lets the pager swipe between pages again and ANCHORED stops it. EXPANDED only
        // logs an analytics event and leaves the swipe setting as ANCHORED left it.
        switch(newState) {
            case COLLAPSED: {
                callback.setSwipeEnabled(true);
                break;
            }
            case ANCHORED: {
                callback.setSwipeEnabled(false);
                break;
            }
            case EXPANDED :{

                AppEventsLogger.newLogger(getContext()).logEvent("AdPlaces Sliding Expanded");


                break;

            }
        }
    }

    @Override
    public void onOffsetChanged(float positionOffset) {
        // The tint rises with the square of the offset: 0 gives alpha 0, 0.5 gives 0.125, and 1
        // gives 0.5, so the darkening stays light until the panel is mostly open.
        tintView.setAlpha(positionOffset * positionOffset / 2f);
    }

    @Override
    public void onHeightChanged(int newFullHeight, float tabsHeight) {

    }

    @Override
    public void onAppLaunch(Intent launchIntent) {
        callback.dispatchIntent(launchIntent);
    }

    private void registerNotificationReceiver() {
        // The null check stops a second registration. init registers first, so the call from the
        // first attach does nothing, and after a detach the next attach registers again.
        if(notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver(this);
            getContext().registerReceiver(notificationReceiver, NotificationIntents.notificationStatusFilter());
        }
    }

    /**
     * Clearing the field lets a later registerNotificationReceiver call register it again.
     */
    private void unregisterNotificationReceiver() {
        if(notificationReceiver != null) {
            getContext().unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    @Override
    public void onNotificationPosted(BaseNotification notification) {
        notificationAdapter.onNotificationPosted(notification);
        // The notification is always added to the list, but the screen is only woken once the
        // start-up delay has passed.
        if (delayPassed) {
            callback.onWakeLockRequested();
        }
    }

    @Override
    public void onNotificationRemoved(BaseNotification notification) {
        notificationAdapter.onNotificationRemoved(notification);
    }

    /**
     * True when the adapter holds at least one notification.
     */
    public boolean hasNotifications() {
        return !notificationAdapter.isEmpty();
    }

    @Override
    public void onArtworkChanged(Bitmap artwork) {
        Log.e("CenterView", "onArtworkChanged: ");
        // A null or recycled bitmap is ignored, so neither the callback nor the panel background
        // ever receives one.
        if(artwork == null || artwork.isRecycled()) {
            return;
        }
        ((RemoteMusicControllerView.MusicControllerListener) callback).onArtworkChanged(artwork);
        slidingLayout.setBackground(artwork, true);
    }

    @Override
    public void onVisibilityChanged(ControllerVisibility visibility) {
        // Only VISIBLE and GONE change the flag, and the GONE case also reloads the wallpaper.
        // Every value, including any other, is still forwarded to the callback.
        switch(visibility) {
            case VISIBLE: {
                musicVisible = true;
                break;
            }
            case GONE: {
                musicVisible = false;
                // The album art leaves the control centre; its wallpaper comes back.
                Picasso.with(getContext()).load(Uri.parse(AppPreferences.getBlurredWallpaperImage(getContext()))).into(slidingLayout);
                break;
            }
        }
        ((RemoteMusicControllerView.MusicControllerListener) callback).onVisibilityChanged(visibility);
    }

    /**
     * The screen came on: a native ad is loaded and the brightness slider set up.
     */
    public void onScreenOn() {
        showAds();
    }

    public void onShown() {
    }

    /**
     * Leaving the center page (e.g. a shortcut sent to the PIN page) collapses the panel, so
     * the pager can swipe again.
     */
    public void onHidden() {
        if (slidingLayout != null && slidingLayout.getPanelState() != SlidingLayout.PanelState.COLLAPSED) {
            slidingLayout.collapsePanel();
        }
    }

    public void showAds() {
        loadAds();
        // A failure while setting up the brightness slider is caught and printed, so onScreenOn
        // still returns normally after the ad request has been made.
        try {
            slidingLayout.initBrightnessSlider();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No drag directions (0) and swipes to the left or right, so rows can be swiped away but never
     * reordered; onMove returning false keeps it that way.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Log.e("CenterView", "onSwiped: ");
            // A left swipe removes the row and broadcasts a cancel for the real notification; a
            // right swipe removes it and schedules its pending intent. Both first stop the
            // pager's parents from intercepting its touches.
            if(direction == ItemTouchHelper.LEFT) {
                callback.disallowPagerIntercept(true);
                // The cast assumes every holder comes from NotificationAdapter as a
                // NotificationViewHolder.
                BaseNotification notification = ((NotificationAdapter.NotificationViewHolder) viewHolder).getNotification();
                notificationAdapter.onNotificationRemoved(notification);

                // Only a Notification carries the package, tag, id and key needed to cancel the
                // system notification; any other BaseNotification simply leaves the list.
                if(notification instanceof Notification) {
                    Notification realNotification = (Notification) notification;
                    Intent cancelIntent = NotificationIntents.cancelIntent(realNotification.packageName, realNotification.tag, realNotification.id, realNotification.key);
                    getContext().sendBroadcast(cancelIntent);
                }
            } else if(direction == ItemTouchHelper.RIGHT) {
                callback.disallowPagerIntercept(true);
                BaseNotification notification = ((NotificationAdapter.NotificationViewHolder) viewHolder).getNotification();
                notificationAdapter.onNotificationRemoved(notification);

                if(notification instanceof Notification) {
                    Notification realNotification = (Notification) notification;
                    // The pending intent is handed to the callback rather than sent here, so the
                    // callback decides when it runs.
                    callback.scheduleIntent(realNotification.pendingIntent);
                }
            }
        }
    };
}
