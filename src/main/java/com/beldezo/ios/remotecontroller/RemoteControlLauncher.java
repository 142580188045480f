/*
 * Static helpers that start or stop the two listener services by explicit intent; only the KitKat
 * service receives the cover size, as extras it reads on start.
 */
package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class RemoteControlLauncher {

    /**
     * These extra keys must match the ones read in onStartCommand, or the service falls back to
     * 1920 for both sides.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void startRemoteControl(Context context, int width, int height) {
        Intent intent = new Intent(context, NotificationRemoteControllerService.class);
        intent.putExtra("extra:album_cover_height", height);
        intent.putExtra("extra:album_cover_width", width);
        context.startService(intent);
    }

    /**
     * MusicService reads no extras, so a bare intent is enough.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startMusicService(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        context.startService(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void stopRemoteControl(Context context) {
        Intent intent = new Intent(context, NotificationRemoteControllerService.class);
        context.stopService(intent);
    }

}
