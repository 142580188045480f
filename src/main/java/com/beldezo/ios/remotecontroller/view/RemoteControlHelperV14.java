/*
 * Bridges a RemoteMetadataProvider and the app's EventBus in both directions. The constructor
 * registers this object as the provider's playback, artwork and metadata listener, takes the
 * remote controls, and posts an initial ControllerVisibility. Provider callbacks become
 * PlaybackStatus and TrackMetadata events. RemoteCommand events posted on the bus become media
 * commands sent through the provider. isPlaying, kept up to date by the state callback, decides
 * whether PLAY_PAUSE sends pause or play. release() undoes the bus registration and drops the
 * controls.
 */
package com.beldezo.ios.remotecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.event.PlaybackStatus;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.beldezo.ios.remotecontroller.event.TrackMetadata;
import com.woodblockwithoutco.remotemetadataprovider.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

public class RemoteControlHelperV14 implements OnArtworkChangeListener,
		OnMetadataChangeListener, OnPlaybackStateChangeListener {

	private static final String TAG = RemoteControlHelperV14.class
			.getCanonicalName();

	private final RemoteMetadataProvider provider;
	/**
	 * One instance is mutated and re-posted on every change, so subscribers receive the same
	 * object each time and a later callback alters what they already hold.
	 */
	private final TrackMetadata metadata = new TrackMetadata();

	private boolean isPlaying = false;
	/**
	 * Starting at STOPPED means an initial STOPPED report from the provider posts nothing.
	 */
	private PlayState playState = PlayState.STOPPED;

	public RemoteControlHelperV14(Context context) {

		Log.d(TAG, "RemoteControlHelperV14: isPremium");
		
		provider = RemoteMetadataProvider.getInstance(context);
		provider.setOnPlaybackStateChangeListener(this);
		provider.setOnArtworkChangeListener(this);
		provider.setOnMetadataChangeListener(this);
		provider.acquireRemoteControls();

		// From here on, onEvent receives every RemoteCommand posted on the default bus until
		// release() unregisters it.
		EventBus.getDefault().register(this);
		
		// Visibility is posted only here, based on whether a client is active at construction
		// time.
		if (provider.isClientActive()) {
			Log.d(TAG, "RemoteControlHelperV14: visibility even");
			EventBus.getDefault().post(ControllerVisibility.VISIBLE);
		} else {
			Log.d(TAG, "RemoteControlHelperV14: gone");
			EventBus.getDefault().post(ControllerVisibility.GONE);
		}
	}

	/**
	 * Collapses PlayState into PlaybackStatus and posts only when the raw PlayState differs from
	 * the last one. For example, PLAYING followed by BUFFERING posts PLAYING twice, while a
	 * repeated PAUSED posts nothing. isPlaying is updated before the post.
	 */
	private void updatePlaybackState(PlayState newState) {
		if (newState != playState) {
			PlaybackStatus status;
			switch (newState) {
			case PLAYING:
			case BUFFERING:
			case FAST_FORWARDING:
			case REWINDING:
			case SKIPPING_FORWARDS:
				isPlaying = true;
				status = PlaybackStatus.PLAYING;
				break;
			case PAUSED:
				isPlaying = false;
				status = PlaybackStatus.PAUSED;
				break;
			// Covers STOPPED and every PlayState not listed above.
			default:
				isPlaying = false;
				status = PlaybackStatus.STOPPED;
				break;
			}
			EventBus.getDefault().post(status);
			playState = newState;
		}
	}

	@Override
	public void onPlaybackStateChanged(PlayState newState) {
		Log.d(TAG, "onPlaybackStateChanged:" + newState.name());
		updatePlaybackState(newState);
	}

	@Override
	public void onArtworkChanged(Bitmap artwork) {
		metadata.setArtwork(artwork);
		EventBus.getDefault().post(metadata);
	}

	@Override
	public void onMetadataChanged(String artistName, String trackTitle,
			String albumTitle, String genre, long duration) {

		metadata.setArtist(artistName);
		metadata.setAlbum(albumTitle);
		metadata.setTitle(trackTitle);
		EventBus.getDefault().post(metadata);
	}

	/**
	 * The key-code form is tried first. The MediaCommand form is sent only when that returns
	 * false, since || short-circuits. handleRemoteCommand ignores the result.
	 */
	private boolean sendNext() {
		return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_NEXT)
				|| provider.sendMediaCommand(MediaCommand.NEXT);
	}

	private boolean sendPrevious() {
		return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
				|| provider.sendMediaCommand(MediaCommand.PREVIOUS);
	}

	private boolean sendPlay() {
		return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PLAY)
				|| provider.sendMediaCommand(MediaCommand.PLAY);
	}

	private boolean sendPause() {
		return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PAUSE)
				|| provider.sendMediaCommand(MediaCommand.PAUSE);
	}

	private void handleRemoteCommand(RemoteCommand command) {
		switch (command) {
		case PREVIOUS:
			sendPrevious();
			break;
		case NEXT:
			sendNext();
			break;
		case PLAY_PAUSE:
			// Before any state callback isPlaying is false, so the first PLAY_PAUSE sends play.
			if (isPlaying) {
				sendPause();
			} else {
				sendPlay();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the posting thread for each RemoteCommand, such as those posted by
	 * the view's button clicks.
	 */
	public void onEvent(RemoteCommand command) {
		handleRemoteCommand(command);
	}

	/**
	 * Unregisters from the bus first, then drops the controls, so no command arrives while they
	 * are being released.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		provider.dropRemoteControls(false);
	}
}
