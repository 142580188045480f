/*
 * Drives the KitKat RemoteController from a notification listener and relays what it reports over
 * the default EventBus. The controller created in onCreate calls back with client changes,
 * playback states and metadata, which become ControllerVisibility, PlaybackStatus and
 * TrackMetadata events. RemoteCommand events go back to the player as media key presses.
 * onStartCommand either reposts the cached song when music is already known to be playing, or
 * registers the controller with AudioManager at the requested artwork size. The static
 * isMusicPlaying flag drives both the visibility choice and the play or pause choice.
 */
package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.event.PlaybackStatus;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.beldezo.ios.remotecontroller.event.TrackMetadata;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationRemoteControllerService extends NotificationService implements RemoteClientListener {

    /**
     * Static and public, so it outlives a service instance; a recreated service still sees the
     * last reported value and may skip registering as a result.
     */
    public static boolean isMusicPlaying = false;
    private RemoteController remoteController;
    /**
     * Cached by updateMetadata and reposted by onStartCommand for subscribers that arrive later.
     */
    private TrackMetadata currentSong;
    /**
     * Last mapped status, package-visible; onStartCommand reposts it on each start once any state
     * has arrived.
     */
    PlaybackStatus playState;
    /**
     * Raw state of the last report; reset to -1 on each enable and otherwise written only by
     * updatePlayState.
     */
    private int lastState;

    /**
     * Missing string keys come back as "unknown" rather than null.
     */
    private static String getMetadataString(RemoteController.MetadataEditor metadataEditor, int key) {
        return metadataEditor.getString(key, "unknown");
    }

    public static boolean isListenerEnabled(Context context){
        ComponentName component = new ComponentName(context, NotificationRemoteControllerService.class);
        String rawListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return rawListeners != null && rawListeners.contains(component.flattenToString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is both the context and the listener, so the client callbacks below start
        // once the controller is registered.
        remoteController = new RemoteController(this, this);
    }

    @Override
    public void onDestroy() {
        disableRemoteController();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1920 by 1920 applies when no intent or extra supplies a size, as on a sticky restart
        // with a null intent.
        int width = 1920, height=1920;
        Log.e("NRemoteContollerService", "onStartCommand");

        if(intent != null){
            width = intent.getIntExtra("extra:album_cover_width", 1920);
            height = intent.getIntExtra("extra:album_cover_height", 1920);
        }

        Log.e("NRemoteContollerService" , "isMusicPlaying " + Boolean.toString(isMusicPlaying));
        if(currentSong == null)
            Log.e("NRemoteContollerService" , "simpleMusic is Null!!");

        // When a song is cached and music is playing, the song is reposted and registration is
        // skipped; otherwise the artwork size is set before registering so that metadata arrives
        // at that size.
        if (isMusicPlaying && currentSong != null){
            Log.e("NRemoteContollerService", "onStartCommand: eventbus.get " + currentSong.getTitle());

            EventBus.getDefault().post(currentSong);
        }else {
            remoteController.setArtworkConfiguration(width, height);
            this.enableRemoteController();
        }

        if(playState != null){
            Log.e("NRemoteContollerService", "PLAY_STATE" + playState.name());
            EventBus.getDefault().post(playState);
        }

        return START_STICKY;
    }

    private void updateMetadata(RemoteController.MetadataEditor metaData){
        String title = getMetadataString(metaData,  MediaMetadataRetriever.METADATA_KEY_TITLE);
        String artist = getMetadataString(metaData,  MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String album = getMetadataString(metaData,  MediaMetadataRetriever.METADATA_KEY_ALBUM);
        // The artwork is null when the player supplies none.
        Bitmap bitmap = metaData.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);
        currentSong = new TrackMetadata(title, artist, album, bitmap);
        EventBus.getDefault().post(currentSong);
    }

    /**
     * Enable remote controller
     * Registers with the event bus and the audio manager, then requests playback position sync.
     */

    private void enableRemoteController(){
        // enableRemoteController can run on each start, so bus registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if(remoteController != null){
            try {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // register the remote controller
                if (!audioManager.registerRemoteController(remoteController)) {
                    // log for errors but nothing more we can do
                    Log.e("NRemoteContollerService", "Failed to register remoteController.");
                }

            }catch (Exception ex){
                Log.e("NRemoteContollerService", "enableRemoteController EXCEPTION");
                Log.e("NRemoteContollerService", ex.getLocalizedMessage());
                Log.e("NRemoteContollerService", ex.getMessage());
            }
        }
        // This runs even when registration failed.
        try {
            // Policy 0 passes false, telling the system this display does not want playback
            // position updates.
            setPlaybackPositionSync(0);
        } catch (RuntimeException e) {
            // The hidden call is unavailable here; the controller goes on without the request.
        }
        lastState = -1;
    }

    /**
     * Calls the hidden AudioManager API for playback position sync via reflection.
     *
     * @param policy 0 = explicitly doesn't want playback position info; 1 = wants position info synchronized with playback changes
     */
    private void setPlaybackPositionSync(final int policy) {
        // Any other policy raises IllegalArgumentException, which the RuntimeException catch in
        // enableRemoteController also absorbs.
        if (policy == 0 || policy == 1) {
            Class<?> rcd = null;
            try {
                rcd = Class.forName(
                        "android.media.IRemoteControlDisplay");
            } catch (ClassNotFoundException e) {
                // Each reflection failure in this method is rethrown as a RuntimeException naming
                // the missing piece, so the caller needs only one catch.
                throw new RuntimeException("Class IRemoteControlDisplay doesn't " +
                        "exist, can't access it with reflection");
            }

            Method method = null;
            try {
                // The hidden method takes the display interface and a boolean, so the interface
                // class found above is needed to look it up.
                method = AudioManager.class.getDeclaredMethod(
                        "remoteControlDisplayWantsPlaybackPositionSync",
                        rcd, boolean.class);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method " +
                        "remoteControlDisplayWantsPlaybackPositionSync() " +
                        "doesn't exist, can't access it with reflection");
            }

            Object mRcd = null;
            try {
                // mRcd is the RemoteController's private display object, passed as the hidden
                // method's first argument.
                Field field = RemoteController.class.getDeclaredField(
                        "mRcd");
                field.setAccessible(true);
                mRcd = field.get(remoteController);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException("Field mRcd doesn't exist, " +
                        "can't access it with reflection");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Field mRcd can't be accessed - " +
                        "access denied");
            } catch (IllegalArgumentException e) {
                throw new RuntimeException("Field mRcd can't be accessed - " +
                        "invalid argument");
            }

            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

            try {
                // The second argument is true only for policy 1.
                method.invoke(am, new Object[]{rcd.cast(mRcd), policy == 1});
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Method " +
                        "remoteControlDisplayWantsPlaybackPositionSync() " +
                        "invocation failure - access denied");
            } catch (IllegalArgumentException e) {
                throw new RuntimeException("Method " +
                        "remoteControlDisplayWantsPlaybackPositionSync() " +
                        "invocation failure - invalid arguments");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Method " +
                        "remoteControlDisplayWantsPlaybackPositionSync() " +
                        "invocation failure - invalid invocation target");
            }
        } else {
            throw new IllegalArgumentException("Unknown synchronization mode "
                    + policy);
        }
    }

    /**
     * Disable remote controller
     */
    private void disableRemoteController(){
        EventBus.getDefault().unregister(this);
        if(remoteController != null){
            // unregister the RemoteController
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterRemoteController(remoteController);
        }
    }
    /**
     * Send media key to remote controller
     *
     * @param keyEvent key to send
     * @return was the event handled ok
     */
    private boolean sendMediaKey(int keyEvent) {
        // Sends a down then an up event, like a real key press; the result is true only if both
        // were accepted, and a null remoteController yields false through the catch.
        boolean result = false;
        try {
            KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, keyEvent);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, keyEvent);

            result = remoteController.sendMediaKeyEvent(ke);
            result &= remoteController.sendMediaKeyEvent(keyUp);

        }
        catch (NullPointerException npe) {
            Log.e("NRemoteContollerService", "remoteController == null");
        }
        return result;
    }

    /**
     * Send key next to remote controller
     *
     * @return was ok
     */
    private boolean sendNext() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    /**
     * Send previous to remote controller
     *
     * @return was ok
     */
    private boolean sendPrevious() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Send play to remote controller
     *
     * @return was ok
     */
    private boolean sendPlay() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * Send pause to remote controller
     *
     * @return was ok
     */
    private boolean sendPause() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /**
     * PLAY_PAUSE chooses pause or play from isMusicPlaying, which changes only when the player
     * reports a new state, so two quick presses both send the same key.
     */
    public void onEvent(RemoteCommand command) {
        switch (command){
            case PREVIOUS:
                this.sendPrevious();
                break;
            case NEXT:
                this.sendNext();
                break;
            case PLAY_PAUSE:
                if(isMusicPlaying){
                    this.sendPause();
                }else{
                    this.sendPlay();
                }
                break;
        }
    }

    /**
     * Maps a raw state to three statuses: buffering, fast forwarding, skipping to next, rewinding
     * and playing become PLAYING, paused becomes PAUSED, and every other value, such as skipping
     * to previous or an unknown number, becomes STOPPED. The status is posted before it is stored.
     */
    private void updatePlayState(int state){
        PlaybackStatus playState;

        switch (state) {

            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_REWINDING:
            case PlaybackState.STATE_PLAYING:
                isMusicPlaying = true;
                playState = PlaybackStatus.PLAYING;
                break;
            case PlaybackState.STATE_PAUSED:
                isMusicPlaying = false;
                playState = PlaybackStatus.PAUSED;
                break;

            case PlaybackState.STATE_CONNECTING:
            case PlaybackState.STATE_ERROR:
            case PlaybackState.STATE_NONE:
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackState.STATE_STOPPED:
            default:
                isMusicPlaying = false;
                playState = PlaybackStatus.STOPPED;
                break;
        }
        Log.e("NRemoteContollerService", "playing state: " + playState.name());
        EventBus.getDefault().post(playState);
        // The local variable shadows the field, hence the explicit this.
        this.playState = playState;
        lastState = state;
    }

    /**
     * The controller is hidden when the client is clearing or music is not playing, so a paused
     * player also hides it; it shows only while isMusicPlaying is true.
     */
    @Override
    public void onClientChange(boolean clearing) {
        Log.e("NRemoteContollerService", "onClientChange: " + Boolean.toString(clearing) + ", " + Boolean.toString(isMusicPlaying));

        if(clearing || !isMusicPlaying)
            EventBus.getDefault().post(ControllerVisibility.GONE);
        else{
            EventBus.getDefault().post(ControllerVisibility.VISIBLE);
        }

    }

    /**
     * Each state report reaches updatePlayState and posts a status.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);

        this.updatePlayState(state);
    }

    /**
     * The timing, position and speed values are not used; only the state is mapped.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);
        this.updatePlayState(state);
    }

    /**
     * Transport control flags are not used.
     */
    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    /**
     * Each metadata update replaces the cached song and posts it.
     */
    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        this.updateMetadata(metadataEditor);

    }
}
