/*
 * Runs a started service that covers the screen with a full-screen overlay showing a blurred
 * background and a progress percentage, then listens for broadcasts whose action strings are
 * OverlayAction constant names. onStartCommand attaches the overlay first and registers the
 * receiver second, so progressText already exists when any broadcast arrives. Progress actions
 * only change the percentage text. DISABLE opens SettingsActivity and tears everything down, while
 * UNKNOWN only tears down. onDestroy unregisters the receiver and relies on onStartCommand having
 * registered it.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

public class OverlayService extends Service {

    private static final String TAG = OverlayService.class.getSimpleName();
    private WindowManager wm;
    private View overlayView;
    private TextViewWithFont progressText;

    /**
     * Compares the intent action against enum names, and each progress action maps to a fixed
     * percentage; for example, a LOCATION broadcast sets the text to 84%. Only the seven actions
     * added in registerActions reach this receiver, so the other OverlayAction constants are never
     * delivered here.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "action: " + intent.getAction());

            if (intent.getAction().equals(OverlayAction.SYSTEM_SETTINGS.name())) {
                Log.e(TAG, "SYSTEM_SETTINGS");
                progressText.setText("20%");
            }

            if (intent.getAction().equals(OverlayAction.NOTIFICATIONS.name())) {
                Log.e(TAG, "NOTIFICATIONS");
                progressText.setText("44%");
            }

            if (intent.getAction().equals(OverlayAction.MUSIC.name())) {
                Log.e(TAG, "MUSIC");
                progressText.setText("71%");
            }

            if (intent.getAction().equals(OverlayAction.LOCATION.name())) {
                Log.e(TAG, "LOCATION");
                progressText.setText("84%");
            }

            if (intent.getAction().equals(OverlayAction.CAMERA.name())) {
                Log.e(TAG, "CAMERA");
                progressText.setText("92%");
            }

            // DISABLE brings the settings screen up before the overlay is removed and the service
            // is stopped.
            if (intent.getAction().equals(OverlayAction.DISABLE.name())) {
                openSettings();
                removeOverlay();
                stopSelf();
            }

            if (intent.getAction().equals(OverlayAction.UNKNOWN.name())) {
                removeOverlay();
            }

        }
    };

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // A Service is not an Activity context, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showOverlay();
        registerActions();
        // With START_NOT_STICKY, the service is not recreated if its process is killed, so the
        // overlay does not reappear without a new start.
        return START_NOT_STICKY;
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(OverlayAction.SYSTEM_SETTINGS.name());
        filter.addAction(OverlayAction.NOTIFICATIONS.name());
        filter.addAction(OverlayAction.MUSIC.name());
        filter.addAction(OverlayAction.LOCATION.name());
        filter.addAction(OverlayAction.CAMERA.name());
        filter.addAction(OverlayAction.DISABLE.name());
        filter.addAction(OverlayAction.UNKNOWN.name());
        registerReceiver(actionReceiver, filter);
    }

    private void removeOverlay() {
        // The attachment check lets removal run more than once, for example DISABLE after UNKNOWN,
        // without calling removeView on a view the WindowManager no longer holds.
        if (wm != null && overlayView != null && overlayView.isAttachedToWindow()) {
            wm.removeView(overlayView);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    private void showOverlay() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates a full-screen TYPE_SYSTEM_ALERT window drawn over other apps. NOT_FOCUSABLE
        // leaves key input with the window underneath, NOT_TOUCH_MODAL passes outside touches on,
        // and TRANSLUCENT allows the image's alpha to show.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP;

        overlayView = inflater.inflate(R.layout.auto_tutorial_overlay_service, null);

        ImageView imageBackground = (ImageView) overlayView.findViewById(R.id.overlay_service_background);
        progressText = (TextViewWithFont) overlayView.findViewById(R.id.overlay_service_progress);

        Picasso.with(this).load(R.drawable.img16_blurr).fit().centerCrop().into(imageBackground);

        // The application context's WindowManager is kept in wm so that removeOverlay removes the
        // view from the same manager it was added to.
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(overlayView, params);
    }
}
