/*
 * Bridges the API 18 RemoteMetadataProvider and the app's EventBus. The constructor registers this
 * object for playback, artwork and metadata callbacks, takes the remote controls at the given
 * width and height, enables playback position sync, and posts an initial ControllerVisibility.
 * Provider callbacks become PlaybackStatus and TrackMetadata events. RemoteCommand events from the
 * bus become media commands sent through the provider, with isPlaying choosing between pause and
 * play. release() must be called to unregister from the bus and drop the controls.
 */
package com.beldezo.ios.remotecontroller.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.event.PlaybackStatus;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.beldezo.ios.remotecontroller.event.TrackMetadata;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RemoteControlHelperV18 implements OnArtworkChangeListener,
		OnMetadataChangeListener, OnPlaybackStateChangeListener {

	private final RemoteMetadataProvider provider;
	/**
	 * A single instance is mutated and re-posted for every artwork or text change, so all
	 * subscribers share it and see later changes.
	 */
	private final TrackMetadata metadata = new TrackMetadata();

	private boolean isPlaying = false;
	/**
	 * Because it starts at STOPPED, a first STOPPED report from the provider posts nothing.
	 */
	private PlayState playState = PlayState.STOPPED;

	public RemoteControlHelperV18(Context context, int width, int height) {

		provider = RemoteMetadataProvider.getInstance(context);
		provider.setOnPlaybackStateChangeListener(this);
		provider.setOnArtworkChangeListener(this);
		provider.setOnMetadataChangeListener(this);
		// width and height come from the view's screen size and are handed to the provider along
		// with taking the controls.
		provider.acquireRemoteControls(width, height);
		provider.setPlaybackPositionSyncEnabled(true);
		EventBus.getDefault().register(this);

		if (provider.isClientActive() && isPlaying) {
			EventBus.getDefault().post(ControllerVisibility.VISIBLE);
		} else {
			EventBus.getDefault().post(ControllerVisibility.GONE);
		}
	}

	/**
	 * Posts a PlaybackStatus only when the raw PlayState changes. For example, PAUSED then
	 * REWINDING posts PLAYING and sets isPlaying, and a second REWINDING posts nothing.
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
			// Covers STOPPED and any PlayState not listed above.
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
	public void onPlaybackStateChanged(PlayState newState,
			long stateChangeTimeMs, float playbackSpeed) {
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
	 * The MediaCommand form is sent only if the key-code send returns false. The combined result
	 * is not used by handleRemoteCommand.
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
			// isPlaying reflects the last state callback and is false until one arrives, so the
			// first PLAY_PAUSE sends play.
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
	 * Invoked by EventBus on the posting thread for each RemoteCommand, such as those posted by
	 * the view's buttons.
	 */
	public void onEvent(RemoteCommand command) {

		handleRemoteCommand(command);

	}

	/**
	 * Stops command delivery, then releases the provider's controls.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		provider.dropRemoteControls(false);
	}
}
