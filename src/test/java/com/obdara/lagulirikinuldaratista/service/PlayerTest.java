/*
 * Tests playback through ExoPlayerService, using audio files served by the local SongServer.
 * service() starts the server, creates the service and registers its binder, so that
 * PlayerActivity's bindService reaches this same instance. The activity, the notification buttons
 * and direct calls then all drive one player. Time is moved forward on the main looper's clock,
 * and tracks start asynchronously, so playing() polls before it reads the current track. The tests
 * cover list order with wrap-around, the repeat and shuffle preferences, notification actions,
 * pauses for phone calls, a failing url and the resolution of SoundCloud ids.
 */
package com.obdara.lagulirikinuldaratista.service;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.*;
import static com.obdara.lagulirikinuldaratista.SongListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;
import com.obdara.Poll;
import com.obdara.lagulirikinuldaratista.activities.MainActivity;
import com.obdara.lagulirikinuldaratista.activities.PlayerActivity;
import com.obdara.lagulirikinuldaratista.database.HistoryDatabase;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.preferences.AppPreferences;
import com.obdara.lagulirikiyethbustami.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The base url. The song files are under its "files/" path.
     */
    final String url = ctx.getString(R.string.server_url);
    ExoPlayerService svc;

    ExoPlayerService service() throws Exception {
        SongServer.start(Uri.parse(url).getPort());
        svc = Robolectric.setupService(ExoPlayerService.class);
        // Registers svc's binder for bindService calls that name ExoPlayerService, so activities
        // connect to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, ExoPlayerService.class), svc.onBind(null));
        return svc;
    }

    ArrayList<SongItem> songs() {
        // Builds three songs with ids 1 to 3 in list order. Each call returns a fresh copy.
        return new ArrayList<>(Arrays.asList(new SongItem(1, "Burung Camar", url + "files/burung_camar.mp3"),
                new SongItem(2, "Gadis Malam", url + "files/gadis_malam.mp3"),
                new SongItem(3, "Mandi Madu", url + "files/mandi_madu.mp3")));
    }

    String playing() throws Exception {
        // Starting a track is asynchronous. Waiting for isPlaying avoids reading a track that is
        // still loading.
        Poll.until(() -> svc.isPlaying());
        return svc.getCurrentTrack().getTitle();
    }

    void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs everything that falls due in that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a button of the shown notification and hands the service the start intent it sends. */
    void command(int button) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared, so getNextStartedService returns only the intent that this tap sends.
        app.clearStartedServices();
        // Inflates the notification's RemoteViews into real views that can be clicked. The
        // button's pending intent starts the service.
        shadowOf(svc).getLastForegroundNotification().contentView.apply(ctx, null).findViewById(button).performClick();
        // Robolectric records the start without delivering it, so the intent is passed to
        // onStartCommand here.
        svc.onStartCommand(app.getNextStartedService(), 0, 1);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listRowPlaysThroughPlayerActivity() throws Exception {
        service();
        MainActivity main = start(MainActivity.class, null);
        titles(main);
        ListView list = main.findViewById(R.id.list);
        // Row 2 is "Mandi Madu". Its action button starts PlayerActivity with the list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.action).performClick();
        PlayerActivity player = start(PlayerActivity.class, shadowOf(main).getNextStartedActivity());
        TextView title = player.findViewById(R.id.nul_player_title);
        assertEquals("Mandi Madu", playing());
        assertEquals("Mandi Madu", title.getText().toString());
        TextView shown = shadowOf(svc).getLastForegroundNotification().contentView.apply(ctx, null)
                .findViewById(R.id.status_bar_track_name);
        assertEquals("Mandi Madu", shown.getText().toString());
        HistoryDatabase history = new HistoryDatabase(ctx);
        history.open();
        // The history holds only tracks that were played: id 3 is there, while id 1 has not played
        // yet.
        assertEquals("Mandi Madu", history.getTrack(3).getTitle());
        assertNull(history.getTrack(1));
        history.close();
        // next and previous wrap around the list
        player.findViewById(R.id.nul_player_next).performClick();
        // From index 2 of 3, next wraps around to index 0.
        assertEquals("Burung Camar", title.getText().toString());
        assertEquals("Burung Camar", playing());
        player.findViewById(R.id.nul_player_prev).performClick();
        assertEquals("Mandi Madu", title.getText().toString());
        playing();
        // The play button toggles, so this tap pauses.
        player.findViewById(R.id.nul_player_play).performClick();
        assertFalse(svc.isPlaying());
        // the stored repeat mode (1 by default) moves on at the end of a track
        player.findViewById(R.id.nul_player_play).performClick();
        // Moving forward by the whole duration reaches the end of the track. From index 2 the next
        // track wraps to index 0.
        idleFor(svc.getDuration());
        assertEquals("Burung Camar", playing());
        // the notification opens the player without a list: it shows the current track
        Intent open = shadowOf(shadowOf(svc).getLastForegroundNotification().contentIntent).getSavedIntent();
        title = start(PlayerActivity.class, open).findViewById(R.id.nul_player_title);
        // Idles so the activity's pending main-thread work runs before the title is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Burung Camar", title.getText().toString());
    }

    @Test
    public void preferencesAndNotificationActions() throws Exception {
        // Both preferences are set before the service and the player start, and svc.shuffle
        // confirms the shuffle one was picked up.
        AppPreferences.setShufflePlay(ctx, true);
        AppPreferences.setReplayingPlay(ctx, 2);
        service();
        // Opening the player with the "songs" extra starts the list at index 0.
        start(PlayerActivity.class, new Intent(ctx, PlayerActivity.class).putExtra("songs", songs()));
        assertEquals("Burung Camar", playing());
        assertTrue(svc.shuffle);
        // repeat mode 2 starts the same track again
        idleFor(svc.getDuration() + 200);
        assertEquals("Burung Camar", playing());
        // A position under 1000 ms shows the track started over rather than running on past its
        // end.
        assertTrue(svc.getPosition() < 1000);
        command(R.id.status_bar_play);
        assertFalse(svc.isPlaying());
        command(R.id.status_bar_play);
        assertTrue(svc.isPlaying());
        // With shuffle on, next picks an index other than 0.
        command(R.id.status_bar_next);
        int shuffled = svc.getCurrentIndex();
        assertNotEquals(0, shuffled);
        playing();
        command(R.id.status_bar_prev);
        // Previous steps back one index from the shuffled one, for example from 2 to 1.
        assertEquals(shuffled - 1, svc.getCurrentIndex());
        playing();
        // Collapse stops playback, leaves the foreground and stops the service itself.
        command(R.id.status_bar_collapse);
        assertFalse(svc.isPlaying());
        assertTrue(shadowOf(svc).isForegroundStopped() && shadowOf(svc).isStoppedBySelf());
        // the bound screen plays again on a new player
        svc.playUrl(svc.resolveStreamUrl(svc.getCurrentTrack()));
        playing();
    }

    @Test
    public void phoneCallsUnreadableUrlsAndSoundcloudIds() throws Exception {
        service().playTrack(songs().get(1));
        playing();
        // With a single track and no list, next keeps the same track playing.
        command(R.id.status_bar_next); // one track and no list: it plays on
        assertEquals("Gadis Malam", playing());
        // Plays the list starting from index 1.
        svc.playPlaylist(songs(), 1);
        assertEquals("Gadis Malam", playing());
        svc.togglePlayPause(); // paused before a call, it stays paused after it
        ctx.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, EXTRA_STATE_RINGING));
        ctx.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, EXTRA_STATE_IDLE));
        int paused = svc.getPosition();
        idleFor(500);
        // The position does not move over 500 ms: the call has ended, but playback was not
        // resumed.
        assertEquals(paused, svc.getPosition());
        svc.togglePlayPause();
        // When the phone rings during playback, playback pauses and the service leaves the
        // foreground.
        ctx.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, EXTRA_STATE_RINGING));
        idleFor(500);
        assertFalse(svc.isPlaying());
        assertTrue(shadowOf(svc).isForegroundStopped());
        int at = svc.getPosition();
        idleFor(500);
        assertEquals(at, svc.getPosition());
        ctx.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, EXTRA_STATE_IDLE));
        idleFor(500);
        // When the call ends, playback resumes, so 500 ms of idle moves the position on by at
        // least 500.
        assertTrue(svc.getPosition() >= at + 500);
        assertFalse(shadowOf(svc).isForegroundStopped());

        // errored is a private flag of the service, so it is read through reflection.
        Field errored = ExoPlayerService.class.getDeclaredField("errored");
        errored.setAccessible(true);
        svc.playTrack(new SongItem(9, "Gone", url + "files/gone.mp3"));
        // getBoolean's checked exceptions are rethrown as AssertionError inside the poll.
        Poll.until(() -> { try { return errored.getBoolean(svc); } catch (Exception e) { throw new AssertionError(e); } });
        assertFalse(svc.isPlaying() || svc.isBuffering());

        AppPreferences.setApiPlayerSoundcloud(ctx, "abc");
        // A url that is only a numeric id becomes the SoundCloud tracks API stream address, built
        // from that id and the stored client id.
        assertEquals("https://api.soundcloud.com/tracks/42/stream?client_id=abc",
                svc.resolveStreamUrl(new SongItem(42, "Id", "42")));
    }
}
