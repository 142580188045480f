// Stand-in for com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider
// (RemoteMetadataProvider, a source library with no Maven artifact). It hands on to the platform:
// android.media.RemoteController (API 19+) for playback state, metadata and artwork of the active
// media client, and media key events for the commands (through the RemoteController when it has a
// client to take them, else through AudioManager.dispatchMediaKeyEvent).
package com.woodblockwithoutco.remotemetadataprovider.v18.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener;

public final class RemoteMetadataProvider {

    private static final String TAG = "RemoteMetadataProvider";
    private static RemoteMetadataProvider instance;

    private final Context context;
    private final AudioManager audioManager;
    private RemoteController remoteController;
    private boolean registered;
    private boolean clientActive;
    private OnPlaybackStateChangeListener playbackStateChangeListener;
    private OnArtworkChangeListener artworkChangeListener;
    private OnMetadataChangeListener metadataChangeListener;

    private RemoteMetadataProvider(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider(context);
        }
        return instance;
    }

    public void setOnPlaybackStateChangeListener(OnPlaybackStateChangeListener l) {
        playbackStateChangeListener = l;
    }

    public void setOnArtworkChangeListener(OnArtworkChangeListener l) {
        artworkChangeListener = l;
    }

    public void setOnMetadataChangeListener(OnMetadataChangeListener l) {
        metadataChangeListener = l;
    }

    public void acquireRemoteControls(int maxWidth, int maxHeight) {
        if (registered || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            remoteController = new RemoteController(context, new ClientListener());
            registered = audioManager.registerRemoteController(remoteController);
            if (registered) {
                remoteController.setArtworkConfiguration(maxWidth, maxHeight);
            }
        } catch (RuntimeException e) {
            // The platform takes a RemoteController only from an enabled notification listener.
            Log.w(TAG, "acquireRemoteControls: " + e);
            registered = false;
        }
    }

    public void setPlaybackPositionSyncEnabled(boolean enabled) {
        if (registered) {
            remoteController.setSynchronizationMode(enabled
                    ? RemoteController.POSITION_SYNCHRONIZATION_CHECK
                    : RemoteController.POSITION_SYNCHRONIZATION_NONE);
        }
    }

    public boolean isClientActive() {
        return clientActive || audioManager.isMusicActive();
    }

    public boolean sendMediaCommand(MediaCommand command) {
        return sendMediaCommand(command.getKeyCode());
    }

    public boolean sendMediaCommand(int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
        if (registered && remoteController.sendMediaKeyEvent(down) && remoteController.sendMediaKeyEvent(up)) {
            return true;
        }
        audioManager.dispatchMediaKeyEvent(down);
        audioManager.dispatchMediaKeyEvent(up);
        return true;
    }

    public void dropRemoteControls(boolean destroyRemoteControls) {
        if (registered) {
            audioManager.unregisterRemoteController(remoteController);
            registered = false;
        }
        remoteController = null;
        clientActive = false;
        if (destroyRemoteControls) {
            playbackStateChangeListener = null;
            artworkChangeListener = null;
            metadataChangeListener = null;
            synchronized (RemoteMetadataProvider.class) {
                instance = null;
            }
        }
    }

    private static PlayState toPlayState(int state) {
        switch (state) {
            case RemoteControlClient.PLAYSTATE_PAUSED:
                return PlayState.PAUSED;
            case RemoteControlClient.PLAYSTATE_PLAYING:
                return PlayState.PLAYING;
            case RemoteControlClient.PLAYSTATE_FAST_FORWARDING:
                return PlayState.FAST_FORWARDING;
            case RemoteControlClient.PLAYSTATE_REWINDING:
                return PlayState.REWINDING;
            case RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS:
                return PlayState.SKIPPING_FORWARDS;
            case RemoteControlClient.PLAYSTATE_SKIPPING_BACKWARDS:
                return PlayState.SKIPPING_BACKWARDS;
            case RemoteControlClient.PLAYSTATE_BUFFERING:
                return PlayState.BUFFERING;
            case RemoteControlClient.PLAYSTATE_ERROR:
                return PlayState.ERROR;
            default:
                return PlayState.STOPPED;
        }
    }

    private class ClientListener implements RemoteController.OnClientUpdateListener {

        @Override
        public void onClientChange(boolean clearing) {
            clientActive = !clearing;
            if (clearing && playbackStateChangeListener != null) {
                playbackStateChangeListener.onPlaybackStateChanged(PlayState.STOPPED, SystemClock.elapsedRealtime(), 0f);
            }
        }

        @Override
        public void onClientPlaybackStateUpdate(int state) {
            onClientPlaybackStateUpdate(state, SystemClock.elapsedRealtime(), -1, 1f);
        }

        @Override
        public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
            clientActive = true;
            if (playbackStateChangeListener != null) {
                playbackStateChangeListener.onPlaybackStateChanged(toPlayState(state), stateChangeTimeMs, speed);
            }
        }

        @Override
        public void onClientTransportControlUpdate(int transportControlFlags) {
        }

        @Override
        public void onClientMetadataUpdate(RemoteController.MetadataEditor editor) {
            clientActive = true;
            if (metadataChangeListener != null) {
                metadataChangeListener.onMetadataChanged(
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_GENRE, null),
                        editor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, -1));
            }
            if (artworkChangeListener != null) {
                Bitmap artwork = editor.getBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, null);
                artworkChangeListener.onArtworkChanged(artwork);
            }
        }
    }
}
