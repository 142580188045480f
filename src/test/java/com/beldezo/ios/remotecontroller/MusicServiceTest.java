package com.beldezo.ios.remotecontroller;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.service.ViewService;
import com.beldezo.ios.remotecontroller.event.RemoteCommand;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4, job 4: music controls on the lock screen, fed by the playing media session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RemoteCommand> commands = new ArrayList<>();

    public void onEvent(RemoteCommand command) {
        commands.add(command);
    }

    private static PlaybackState state(int state) {
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    @Test
    public void playingTrackShowsOnTheLockWithItsArtAndTheButtonsCommandThePlayer() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicService.class).flattenToString());
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setPlaybackState(state(PlaybackState.STATE_PLAYING));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "Album")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);

        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(ViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View root = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!MusicService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View player = root.findViewById(R.id.remote_music_controller_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Song", ((TextView) root.findViewById(R.id.track_title_textview)).getText().toString());
        assertEquals("Artist - Album", ((TextView) root.findViewById(R.id.track_artist_album_textview)).getText().toString());
        ImageView wallpaper = (ImageView) root.findViewById(R.id.l_root_wallpaper_image_view);
        assertSame(art, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap());

        EventBus.getDefault().register(this);
        root.findViewById(R.id.controller_play_pause_button).performClick();
        root.findViewById(R.id.controller_next_button).performClick();
        root.findViewById(R.id.controller_prev_button).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(3, commands.size());
        assertEquals(RemoteCommand.PLAY_PAUSE, commands.get(0));
        assertEquals(RemoteCommand.NEXT, commands.get(1));
        assertEquals(RemoteCommand.PREVIOUS, commands.get(2));

        // the music stops: the player goes and the wallpaper comes back
        shadowOf(controller).executeOnPlaybackStateChanged(state(PlaybackState.STATE_STOPPED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.getVisibility());
        assertNotSame(art, wallpaper.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) wallpaper.getDrawable()).getBitmap() : null);

        // the player is taken off the screen and put back: it follows the music again
        ViewGroup parent = (ViewGroup) player.getParent();
        parent.removeView(player);
        parent.addView(player);
        shadowOf(controller).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    @Test
    public void commandsBeforeAnyPlayingSessionIsFoundAreIgnored() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicService.class).flattenToString());
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        for (RemoteCommand command : RemoteCommand.values()) service.get().onEvent(command);
        service.destroy();
    }
}
