// Stand-in for com.woodblockwithoutco.remotemetadataprovider.media.RemoteMetadataProvider
// (RemoteMetadataProvider, a source library with no Maven artifact): the same work as the v18
// provider (platform RemoteController and media key events), with the screen size as artwork size
// and the older listener shapes.
package com.woodblockwithoutco.remotemetadataprovider.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

public final class RemoteMetadataProvider {

    private static RemoteMetadataProvider instance;

    private final Context context;
    private final com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider provider;

    private RemoteMetadataProvider(Context context) {
        this.context = context.getApplicationContext();
        this.provider = com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider.getInstance(context);
    }

    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider(context);
        }
        return instance;
    }

    public void setOnPlaybackStateChangeListener(final OnPlaybackStateChangeListener l) {
        provider.setOnPlaybackStateChangeListener(l == null ? null
                : new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener() {
            @Override
            public void onPlaybackStateChanged(com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState state,
                    long stateChangeTimeMs, float playbackSpeed) {
                l.onPlaybackStateChanged(PlayState.valueOf(state.name()));
            }
        });
    }

    public void setOnArtworkChangeListener(final OnArtworkChangeListener l) {
        provider.setOnArtworkChangeListener(l == null ? null
                : new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener() {
            @Override
            public void onArtworkChanged(Bitmap artwork) {
                l.onArtworkChanged(artwork);
            }
        });
    }

    public void setOnMetadataChangeListener(final OnMetadataChangeListener l) {
        provider.setOnMetadataChangeListener(l == null ? null
                : new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener() {
            @Override
            public void onMetadataChanged(String artist, String title, String album, String genre, long duration) {
                l.onMetadataChanged(artist, title, album, genre, duration);
            }
        });
    }

    public void acquireRemoteControls() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        provider.acquireRemoteControls(metrics.widthPixels, metrics.heightPixels);
    }

    public boolean isClientActive() {
        return provider.isClientActive();
    }

    public boolean sendMediaCommand(int keyCode) {
        return provider.sendMediaCommand(keyCode);
    }

    public boolean sendMediaCommand(MediaCommand command) {
        return provider.sendMediaCommand(command.getKeyCode());
    }

    public void dropRemoteControls(boolean destroyRemoteControls) {
        provider.dropRemoteControls(destroyRemoteControls);
        if (destroyRemoteControls) {
            synchronized (RemoteMetadataProvider.class) {
                instance = null;
            }
        }
    }
}
