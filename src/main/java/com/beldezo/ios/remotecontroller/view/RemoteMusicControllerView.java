/*
 * Compound view that shows the current track's title and artist/album with previous, play/pause
 * and next buttons, driven entirely by EventBus events. Construction reads the styleable
 * attributes, inflates the layout, and starts hidden. Attaching to a window picks a backend by
 * Android version: a service started through RemoteControlLauncher, or an in-process
 * RemoteControlHelperV18 or V14. Detaching stops that backend and unregisters from the bus. Clicks
 * post RemoteCommand events; PlaybackStatus, TrackMetadata and ControllerVisibility events arrive
 * on the main thread and update the view and the optional listener. The stored playbackStatus
 * gates display: metadata is shown only while it is not STOPPED.
 */
package com.beldezo.ios.remotecontroller.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.beldezo.ios.main.util.DisplayUtils;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.RemoteControlLauncher;
import com.beldezo.ios.remotecontroller.event.ControllerVisibility;
import com.beldezo.ios.remotecontroller.event.PlaybackStatus;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.beldezo.ios.remotecontroller.event.TrackMetadata;
import com.moon.ios10.lockscreen.R;

import de.greenrobot.event.EventBus;

public class RemoteMusicControllerView extends RelativeLayout implements
        OnClickListener {

    private static final String TAG = RemoteMusicControllerView.class.getCanonicalName();

    /**
     * Host callbacks: visibility changes from ControllerVisibility events, and the artwork from
     * each metadata update that gets displayed.
     */
    public interface MusicControllerListener {

        void onVisibilityChanged(ControllerVisibility visibility);

        void onArtworkChanged(Bitmap artworkBitmap);

    }

    private boolean controlsEnabled = true;

    /**
     * At most one of these is non-null, because enableControl creates only the helper matching the
     * running SDK version; disableControl releases it and sets it back to null.
     */
    private RemoteControlHelperV14 remoteHelperV14;
    private RemoteControlHelperV18 remoteHelperV18;

    private MusicControllerListener listener;

    private ImageView prevButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private TextView titleView;
    private TextView artistView;

    /**
     * Last TrackMetadata received, re-rendered when a PLAYING status arrives; null until the first
     * metadata event.
     */
    TrackMetadata metadata;

    /**
     * Drawable ids from the attributes. Each stays 0 when its attribute is omitted, because the
     * read loop visits only supplied attributes.
     */
    private int nextButtonRes;
    private int previousButtonRes;
    private int pauseButtonRes;
    private int playButtonRes;

    /**
     * readAttributes overwrites these with the display size, but edit mode skips it and keeps
     * 1920. The size is passed to the V18 helper and the KitKat launcher.
     */
    private int screenHeight = 1920;
    private int screenWidth = 1920;

    /**
     * Applied only when supplied (hasTintColor), so opaque white (-1) tints too; otherwise the text
     * keeps the layout's colour.
     */
    private int tintColor = -1;
    private boolean hasTintColor = false;

    /**
     * Starting at STOPPED means metadata that arrives before any status event is stored but not
     * displayed.
     */
    private PlaybackStatus playbackStatus = PlaybackStatus.STOPPED;

    private boolean hasListener = false;

    public RemoteMusicControllerView(Context context) {
        this(context, null);
    }

    public RemoteMusicControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor, attribute reading, inflation and bus registration are all skipped,
     * leaving an empty RelativeLayout.
     */
    public RemoteMusicControllerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    /**
     * Does all of the view's real setup: bus registration, screen size, attribute parsing,
     * inflation, click wiring and initial images. It ends with the view hidden.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Registered at construction, unregistered on detach and registered again on attach.
        EventBus.getDefault().register(this);
        Log.d(TAG, "isPremium");

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.RemoteMusicControllerView);

        Point screenSize = DisplayUtils.getDisplaySize(getContext());

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // getIndexCount counts only attributes actually set in XML, so each supplied attribute is
        // handled once.
        final int indexCnt = attributes.getIndexCount();

        // indices within the RemoteMusicControllerView styleable
        for (int i = 0; i < indexCnt; i++) {

            int attr = attributes.getIndex(i);

            if (attr == R.styleable.RemoteMusicControllerView_controlsEnabled) {
                controlsEnabled = attributes.getBoolean(attr, true);
            } else if (attr == R.styleable.RemoteMusicControllerView_nextButtonImageResource) {

                // The -1 default comes back only when the attribute is present but not a resource
                // reference. That case throws before inflation, so the constructor fails.
                nextButtonRes = attributes.getResourceId(attr, -1);

                if (nextButtonRes == -1) {
                    throw new MissingAttributeException(
                            "nextButtonImageResource");
                }

            } else if (attr == R.styleable.RemoteMusicControllerView_previousButtonImageResource) {

                previousButtonRes = attributes.getResourceId(attr, -1);

                if (previousButtonRes == -1) {
                    throw new MissingAttributeException(
                            "previousButtonImageResource");
                }

            } else if (attr == R.styleable.RemoteMusicControllerView_playButtonImageResource) {

                playButtonRes = attributes.getResourceId(attr, -1);

                if (playButtonRes == -1) {
                    throw new MissingAttributeException(
                            "playButtonImageResource");
                }

            } else if (attr == R.styleable.RemoteMusicControllerView_pauseButtonImageResource) {

                pauseButtonRes = attributes.getResourceId(attr, -1);

                if (pauseButtonRes == -1) {
                    throw new MissingAttributeException(
                            "pauseButtonImageResource");
                }

            } else if (attr == R.styleable.RemoteMusicControllerView_tintColor) {

                // hasTintColor becomes true whenever the attribute is present, so a value of -1
                // (opaque white) is still applied.
                tintColor = attributes.getColor(attr, -1);
                hasTintColor = true;
            }

        }

        // Every value has been read by this point; the TypedArray must not be used after recycle.
        attributes.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        View view = inflater.inflate(R.layout.compound_player_view, this);

        prevButton = (ImageView) view
                .findViewById(R.id.controller_prev_button);
        playPauseButton = (ImageView) view
                .findViewById(R.id.controller_play_pause_button);
        nextButton = (ImageView) view
                .findViewById(R.id.controller_next_button);

        titleView = (TextView) view.findViewById(R.id.track_title_textview);
        artistView = (TextView) view
                .findViewById(R.id.track_artist_album_textview);

        if (hasTintColor) {

            titleView.setTextColor(tintColor);
            artistView.setTextColor(tintColor);

        }

        // A TextView must be selected for a marquee to scroll, if the layout sets ellipsize to
        // marquee.
        artistView.setSelected(true);

        playPauseButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // set Images

        playPauseButton.setImageResource(pauseButtonRes);
        prevButton.setImageResource(previousButtonRes);
        nextButton.setImageResource(nextButtonRes);

        // The view becomes visible on a ControllerVisibility.VISIBLE event, or when metadata is
        // displayed while not STOPPED.
        this.setVisibility(View.GONE);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startRemoteControllerService() {
        if (!isInEditMode()) {
            Log.d(TAG, "startRemoteControllerService");
            RemoteControlLauncher.startRemoteControl(getContext(), screenWidth,
                    screenHeight);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void stopRemoteControllerService() {
        RemoteControlLauncher.stopRemoteControl(getContext());
    }

    /**
     * The constructor's registration is still active on the first attach. The isRegistered check
     * avoids registering twice, which greenrobot EventBus rejects with an exception. After a
     * detach, this check lets the view register again.
     */
    private void enableControl() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Versions are checked newest first. The newest branch starts MusicService only if
        // MusicService.isListenerEnabled allows it and otherwise starts nothing. The last two
        // branches build an in-process helper that posts to this same bus.
        if (AndroidVersion.isAboveKitKat()) {

            if (MusicService.isListenerEnabled(getContext())) {
                startMusicService();
            }
        } else if (AndroidVersion.isKitKatOrAbove()) {

            startRemoteControllerService();

            Log.d(TAG, "enableControl: kitkat");
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // The helper receives the display size read in readAttributes and uses it when
            // acquiring the remote controls.
            remoteHelperV18 = new RemoteControlHelperV18(getContext(),
                    screenWidth, screenHeight);

            Log.d(TAG, "enableControl: jelly_18");
        } else {

            Log.d(TAG, "enableControl: jelly_14");
            remoteHelperV14 = new RemoteControlHelperV14(getContext());

        }
    }

    private void startMusicService() {
        RemoteControlLauncher.startMusicService(getContext());
    }

    /**
     * Follows the same version branches as enableControl. Helpers are released and set to null so
     * the next attach builds fresh ones, and the bus registration is dropped last.
     */
    private void disableControl() {

        if (AndroidVersion.isAboveKitKat()) {

            getContext().stopService(new Intent(getContext(), MusicService.class));

        } else if (AndroidVersion.isKitKatOrAbove()) {

            stopRemoteControllerService();

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if (remoteHelperV18 != null) {
                remoteHelperV18.release();
                remoteHelperV18 = null;
            }

        } else {
            if (remoteHelperV14 != null) {
                remoteHelperV14.release();
                remoteHelperV14 = null;
            }
        }

        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        enableControl();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super, so each detach stops whatever backend the matching attach started.
        disableControl();

        super.onDetachedFromWindow();

    }

    @Override
    public void onClick(View v) {

        // Clicks only post commands. The play/pause icon changes later, when a PlaybackStatus
        // event comes back.
        if (v == playPauseButton) {
            EventBus.getDefault().post(RemoteCommand.PLAY_PAUSE);
        }

        else if (v == prevButton) {
            Log.e(TAG, "PREV");
            EventBus.getDefault().post(RemoteCommand.PREVIOUS);

        } else if (v == nextButton) {

            Log.e(TAG, "NEXT");
            EventBus.getDefault().post(RemoteCommand.NEXT);
        }

    }

    /**
     * Does nothing while STOPPED. Otherwise it shows the view and fills each field inside its own
     * NullPointerException catch. With null metadata, the title and artist read "unknown", the
     * album step is skipped, and the listener is not called. With artist "A" and album "B", the
     * second line reads "A - B".
     */
    private void updateMetadata(TrackMetadata metadata) {

        Log.e(TAG, "updateMetadata: " + playbackStatus.name());

        if (playbackStatus != PlaybackStatus.STOPPED) {

            this.setVisibility(View.VISIBLE);
            // Starts empty and stays so for a null artist, which gives text like " - Album".
            String artistName = "";

            try {
                titleView.setText(metadata.getTitle());
            } catch (NullPointerException e) {
                titleView.setText("unknown");
            }

            try {
                if (metadata.getArtist() != null) artistName = metadata.getArtist();
                artistView.setText(artistName);
            } catch (NullPointerException e) {
                artistView.setText("unknown");
            }
            try {
                artistName += " - " + metadata.getAlbum();
                artistView.setText(artistName);
            } catch (NullPointerException e) {

            }

            // Skipped silently when no listener is set or the metadata is null.
            try {
                listener.onArtworkChanged(metadata.getArtwork());
            } catch (NullPointerException e) {

            }

        }
    }

    /**
     * The metadata is rendered first, then stored for later PLAYING events. The helpers post one
     * mutable instance, so the stored reference tracks their later changes.
     */
    public void onEventMainThread(TrackMetadata metadata) {
        Log.d(TAG, "onEventMainThread: metadata: " + metadata.getTitle());
        updateMetadata(metadata);
        this.metadata = metadata;
    }

    /**
     * The status is stored before the switch so updateMetadata sees PLAYING. PAUSED and STOPPED
     * only swap the icon, leaving the texts and visibility unchanged.
     */
    public void onEventMainThread(PlaybackStatus status) {
        playbackStatus = status;
        Log.e(TAG, "PLAY_STATE" + status.name());
        switch (status) {

        case PLAYING:

            // If no metadata has arrived yet, metadata is null here and the texts become
            // "unknown".
            updateMetadata(metadata);
            playPauseButton.setImageResource(pauseButtonRes);

            break;

        case PAUSED:
        case STOPPED:

            playPauseButton.setImageResource(playButtonRes);

            break;

        }
    }

    /**
     * Applies the requested visibility, then forwards it to the listener when one is set.
     */
    public void onEventMainThread(ControllerVisibility visibility) {

        switch (visibility) {
        case VISIBLE:
            setVisibility(View.VISIBLE);
            break;
        case GONE:
            setVisibility(View.GONE);
            break;

        }

        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }

    /**
     * null is accepted and stops the callbacks; updateMetadata and the visibility handler both
     * tolerate a missing listener.
     */
    public void setMusicControllerListener(MusicControllerListener listener) {

        this.listener = listener;
        hasListener = (listener != null);

    }

}
