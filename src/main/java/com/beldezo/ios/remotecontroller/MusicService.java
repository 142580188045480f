/*
 * Listens to the platform's media sessions from a notification listener and relays their state
 * over the default EventBus. On start it picks the first active session that reports itself
 * playing, attaches one shared callback to it, maps its state to a PlaybackStatus and posts the
 * current track and status. From then on the callback posts each state and metadata change.
 * RemoteCommand events posted by others become transport control calls on the chosen session.
 * mapPlaybackState and buildTrackInfo also write the playbackState, isPlaying and currentTrack
 * fields, so the order of these calls decides what gets posted.
 */
package com.beldezo.ios.remotecontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.event.PlaybackStatus;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.beldezo.ios.remotecontroller.event.TrackMetadata;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class MusicService extends NotificationListenerService {

    /**
     * Static, so all instances share it; it is bound to the looper of the thread that first
     * initialises this class, and session callbacks run there.
     */
    private static Handler handler = new Handler();
    private String logTag = "MusicService";
    private MediaSessionManager sessionManager;
    private TrackMetadata currentTrack;
    /**
     * Starts as STOPPED so onStartCommand has a status to post even when no session is playing;
     * mapPlaybackState and onEvent overwrite it.
     */
    private PlaybackStatus playbackState = PlaybackStatus.STOPPED;
    /**
     * Written only by mapPlaybackState; true for playing, skipping to next, rewinding, buffering
     * and fast forwarding.
     */
    private boolean isPlaying;
    /**
     * Set together with mediaController by registerSessionCallback, and null until a playing
     * session has been found.
     */
    private MediaController.TransportControls transportControls;
    private MediaController mediaController;

    public MusicService() {
    }

    /**
     * A single callback object is reused, so registerSessionCallback can detach it from the
     * previous controller before attaching it to a new one.
     */
    private MediaController.Callback sessionCallback = new MediaController.Callback() {

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // The service, not this callback object, leaves the bus, so no command reaches the
            // dead session.
            EventBus.getDefault().unregister(MusicService.this);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // mapPlaybackState also updates playbackState and isPlaying, which onEvent reads to
            // choose between play and pause.
            PlaybackStatus playBackStateToSend = mapPlaybackState(state.getState());
            EventBus.getDefault().post(playBackStateToSend);
            // A stopped player leaves the lock screen, so the wallpaper comes back.
            if (playBackStateToSend == PlaybackStatus.STOPPED) {
                EventBus.getDefault().post(ControllerVisibility.GONE);
            }


        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // buildTrackInfo already assigns currentTrack; null metadata yields the placeholder
            // track instead of no post.
            currentTrack = buildTrackInfo(metadata);
            EventBus.getDefault().post(currentTrack);
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);

        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);

        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }
    };

    /**
     * The secure setting holds the enabled listener components as text, and a substring test
     * checks for this service's flattened name; a missing setting counts as disabled.
     */
    public static boolean isListenerEnabled(Context context){
        ComponentName component = new ComponentName(context, MusicService.class);
        String rawListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return rawListeners != null && rawListeners.contains(component.flattenToString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reading the active sessions needs notification listener access, so without it nothing is
        // registered and the service only stays sticky.
        if (isListenerEnabled(this)) {
            registerWithBus();
            sessionManager = getSessionManager();
            // Null when no session is playing; each later step then skips its work, and only the
            // current playbackState (STOPPED by default) is posted.
            MediaController activeController = findActiveController();
            registerSessionCallback(activeController);

            // Called for its side effect on playbackState and isPlaying; the returned status is
            // discarded.
            syncPlaybackState(activeController);
            if (activeController != null) {

                MediaMetadata meta = activeController.getMetadata();

                currentTrack = buildTrackInfo(meta);
            }
            // The track is posted only while playing, but the status below is posted either way,
            // so a session that turns out paused posts only PAUSED.
            if (isPlaying && currentTrack != null) {
                EventBus.getDefault().post(currentTrack);
            }
            if (playbackState != null) {
                EventBus.getDefault().post(playbackState);
            }

        }
        // START_STICKY asks the system to recreate the service if it is killed; the restart
        // delivers a null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * Does nothing for a null controller, so any earlier controller and its transport controls
     * stay in place.
     */
    private void registerSessionCallback(MediaController activeController) {
        if (activeController != null) {
            if (mediaController != null) {
                mediaController.unregisterCallback(sessionCallback);
            }
            activeController.registerCallback(sessionCallback, handler);
            mediaController = activeController;
            transportControls = activeController.getTransportControls();
        }
    }

    private void syncPlaybackState(MediaController activeController) {
        if (activeController != null) {
            int state = activeController.getPlaybackState().getState();
            mapPlaybackState(state);
        }
    }



    /**
     * Fetches the system service once and caches it in the field.
     */
    private MediaSessionManager getSessionManager() {

        if (sessionManager == null) {
            sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        }

        return sessionManager;
    }

    /**
     * Called by EventBus for RemoteCommand posts. transportControls stays null until a playing
     * controller has been found, so a command before then is ignored.
     */
    public void onEvent(RemoteCommand command){
        if (transportControls == null) {
            return;
        }
        switch (command){
            case PREVIOUS:
                Log.e(logTag, "PREV");
                transportControls.skipToPrevious();
                break;
            case NEXT:
                Log.e(logTag, "NEXT");
                transportControls.skipToNext();
                break;
            case PLAY_PAUSE:
                // Toggles from the locally tracked state and updates it at once, without waiting
                // for the session's callback; any state other than PAUSED, including STOPPED,
                // sends pause.
                if(playbackState == PlaybackStatus.PAUSED){
                    transportControls.play();
                    playbackState = PlaybackStatus.PLAYING;
                }else{
                    transportControls.pause();
                    playbackState = PlaybackStatus.PAUSED;
                }
                break;
        }
    }

    /**
     * Passing this listener's component is what lets it see other apps' sessions; the component
     * must be enabled as a notification listener.
     */
    private List<MediaController> getActiveSessions(){
        return sessionManager.getActiveSessions(new ComponentName(this, MusicService.class));
    }

    /**
     * Returns the first controller reported as STATE_PLAYING, or null; a paused or buffering
     * session is never chosen here.
     */
    private MediaController findActiveController() {
        List<MediaController> controllers = getActiveSessions();
        MediaController activeController = null;
        if (controllers.size() > 0){
            Iterator<MediaController> iterator = controllers.iterator();
            // Shadows the field, so this search leaves the service's isPlaying untouched.
            boolean isPlaying = false;
            while(iterator.hasNext() && !isPlaying){
                MediaController controller = iterator.next();
                if(controller != null){
                    if(controller.getPlaybackState() != null){
                        if(controller.getPlaybackState().getState() == android.media.session.PlaybackState.STATE_PLAYING){
                            isPlaying = true;
                            activeController = controller;
                        }
                    }
                }
            }
        }
        return activeController;
    }

    @Override
    public void onDestroy() {
        unregisterFromBus();
        if (mediaController != null) {
            mediaController.unregisterCallback(sessionCallback);
        }
        super.onDestroy();

    }

    /**
     * Prefers album art and falls back to general art; null metadata gives the fixed "Music
     * Player" and "unknown artist" placeholder with an empty album and no image. The result is
     * also stored in currentTrack.
     */
    private TrackMetadata buildTrackInfo(MediaMetadata meta) {
        Bitmap bitmap = null;
        if(meta != null){
            bitmap = meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (bitmap == null) {
                bitmap = meta.getBitmap(MediaMetadata.METADATA_KEY_ART);
            }
            String title = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);
            String album = meta.getString(MediaMetadata.METADATA_KEY_ALBUM);
            currentTrack = new TrackMetadata(title, artist, album, bitmap);
        }else {
            currentTrack = new TrackMetadata("Music Player", "unknown artist", "", null);
        }
        return currentTrack;
    }

    private void unregisterFromBus(){
        EventBus.getDefault().unregister(this);
    }
    private void registerWithBus(){
        // onStartCommand can run many times on one instance, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Folds the platform states into three: STATE_BUFFERING, for example, becomes PLAYING with
     * isPlaying true, STATE_PAUSED becomes PAUSED, and STATE_SKIPPING_TO_PREVIOUS or STATE_ERROR
     * fall through to STOPPED. Besides returning the status it stores it in playbackState.
     */
    public PlaybackStatus mapPlaybackState(int state) {
        PlaybackStatus playBackStateToSend;
        switch (state) {
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_REWINDING:
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_FAST_FORWARDING:
                isPlaying =  true;
                playBackStateToSend = PlaybackStatus.PLAYING;
                break;
            case PlaybackState.STATE_PAUSED:
                isPlaying =  false;
                playBackStateToSend = PlaybackStatus.PAUSED;
                break;
            default:
                isPlaying =  false;
                playBackStateToSend = PlaybackStatus.STOPPED;
                break;
        }
        playbackState = playBackStateToSend;
        return playBackStateToSend;
    }
}
