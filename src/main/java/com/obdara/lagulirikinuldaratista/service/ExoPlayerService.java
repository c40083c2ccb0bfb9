/*
 * Plays songs through ExoPlayer inside a bound, sticky Android service and mirrors playback state
 * in a foreground notification whose buttons send action intents back to onStartCommand. Clients
 * bind through LocalBinder and call playTrack or playPlaylist, which resolve a playable address
 * with resolveStreamUrl and release the old player with stopPlayback. playUrl then records the
 * song in history and builds a fresh player through initPlayer. The player listener sets the
 * shared playing, buffering and errored flags, repeats or advances when a track ends, and rebuilds
 * the notification. A phone-state receiver pauses playback during calls and resumes it afterwards.
 */
package com.obdara.lagulirikinuldaratista.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.obdara.lagulirikinuldaratista.activities.PlayerActivity;
import com.obdara.lagulirikinuldaratista.database.HistoryDatabase;
import com.obdara.lagulirikinuldaratista.database.PlaybackUrlDatabase;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.preferences.AppPreferences;
import com.obdara.lagulirikiyethbustami.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the audio-focus listener so that initPlayer can pass this instance to
 * requestAudioFocus and receive focus changes.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener{
    /**
     * Holds the most recent notification built by updateNotification; each rebuild replaces it.
     */
    Notification notification;
    NotificationManager notificationManager;
    Intent initIntent;

    /**
     * Static, so every instance shares one cookie store. The static block sets its policy, and
     * onCreate installs it as the process-wide default so that HTTP stream requests keep cookies
     * between requests.
     */
    private static final CookieManager cookieManager = new CookieManager();

    private SimpleExoPlayer player;
    private MediaSession mediaSession;
    private MediaController mediaController;

    private SongItem currentTrack;
    /**
     * Read only when a track ends. Values 2 and 1 are handled in the listener, and any other value
     * lets playback stop at the end of the track.
     */
    private int repeatMode;
    /**
     * Captured on audio-focus loss from the player's playWhenReady.
     */
    private boolean wasPlaying;
    /**
     * Set when a call arrives while audio is meant to play, so that the idle broadcast knows
     * whether to resume.
     */
    private boolean pausedByCall;
    /**
     * Set and cleared by the player listener. While it is true, updateNotification leaves the play
     * button image at its layout default.
     */
    boolean buffering = false;

    /**
     * Static, so other classes can read it without binding. The listener updates it, and so do
     * pause, togglePlayPause and stopPlayback.
     */
    public static boolean playing;
    /**
     * Boxed and null until playPlaylist sets it. getCurrentIndex unboxes it, so call that only
     * after a playlist has been started; getCurrentIndexBoxed returns it unchanged.
     */
    private Integer currentIndex;
    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        // The last resolved address is static, so it starts empty before any track is resolved.
        currentUrl = "";
    }

    boolean shuffle;

    /**
     * Stays null until playPlaylist assigns the caller's list. It is stored by reference, so later
     * changes the caller makes to that list are seen here.
     */
    private ArrayList<SongItem> playlist;

    private boolean errored;
    private final String notificationName = "NotificationService";
    /**
     * The address most recently produced by resolveStreamUrl and handed to playUrl.
     */
    private static String currentUrl;
    private AudioManager audioManager;
    /**
     * Set to 0 when initPlayer is granted focus, and read only through getFocusState.
     */
    private int focusState;
    boolean active = true;

    /**
     * Returns this same service instance, so components bound in the same process call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }
    /**
     * One binder is created per service instance and returned by onBind to every client.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * An idle call state resumes playback that a call paused; ringing and off-hook states pause it.
     * EXTRA_STATE must be present, since equals is called on it.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (pausedByCall) {
                        pausedByCall = false;
                        // resume only sets playWhenReady; playing becomes true again when the
                        // listener sees STATE_READY.
                        resume();
                    }
                } else {
                    // The OR keeps the flag set across ringing followed by off-hook. The second
                    // broadcast arrives after pause(), so getPlayWhenReady is already false, and
                    // without the OR the flag would be cleared and the later idle state would not
                    // resume.
                    pausedByCall = pausedByCall || (player != null && player.getPlayWhenReady());
                    pause();
                }
            }
    };

    public ExoPlayerService() {
    }

    /**
     * Builds a source for a local file path. The FileDataSource is opened here so that getUri
     * yields the path for ExtractorMediaSource, and the factory hands back that same
     * already-opened instance. If opening fails, the exception is only printed.
     */
    private MediaSource createMediaSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory dataSourceFactory =
                new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return fileDataSource;
                    }
                };
        // The null handler and listener mean that load events from this source are not reported
        // anywhere.
        return new ExtractorMediaSource(fileDataSource.getUri(), dataSourceFactory, new DefaultExtractorsFactory(),
                null, null);
    }

    /**
     * Rebuilds both the collapsed and the expanded views on every call and wires their buttons to
     * service action intents. currentTrack must be non-null, because its title is read below.
     */
    private void updateNotification() {
        RemoteViews statusView = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews statusViewLarge = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        // Only the expanded view receives album art; the collapsed view shows the icon and hides
        // the art slot.
        statusView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        statusView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        statusViewLarge.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.load(this));
        Intent toOpen = new Intent(this, PlayerActivity.class);
        toOpen.setAction("com.obdara.lagulirikinuldaratista.service.main");
        // Starts PlayerActivity in a new task and clears any activities already in that task.
        toOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intentOpen = PendingIntent.getActivity(this, 0, toOpen, 0);

        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.obdara.lagulirikinuldaratista.service.prev");
        // All four service PendingIntents use request code 0. They stay distinct because their
        // actions differ, and the action is part of intent equality.
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.obdara.lagulirikinuldaratista.service.play");
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.obdara.lagulirikinuldaratista.service.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent removeIntent = new Intent(this, ExoPlayerService.class);
        removeIntent.setAction("com.obdara.lagulirikinuldaratista.service.stopforeground");
        PendingIntent pendingRemoveIntent = PendingIntent.getService(this, 0, removeIntent, 0);

        statusView.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
        statusViewLarge.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
        statusView.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
        statusViewLarge.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
        statusView.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
        statusViewLarge.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
        statusView.setOnClickPendingIntent(R.id.status_bar_collapse, pendingRemoveIntent);
        statusViewLarge.setOnClickPendingIntent(R.id.status_bar_collapse, pendingRemoveIntent);

        // With no player, or while buffering, the play button image is not set, so the layout's
        // own image shows.
        if (player != null && !buffering) {
            if (playing) {
                statusView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                statusViewLarge.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

            } else {
                statusView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                statusViewLarge.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);

            }
        }
        statusView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        statusViewLarge.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The builder supplies an empty notification whose legacy fields are then assigned
        // directly.
        notification = new Notification.Builder(this).build();
        notification.contentView = statusView;
        notification.bigContentView = statusViewLarge;
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = intentOpen;
        // Every call uses the same id, so the notification currently shown is replaced rather than
        // a new one added.
        startForeground(111, notification);
    }

    @TargetApi(21)
    private void initMediaSession() {
        // The controller wraps this session's own token, so the transport-control calls made in
        // onStartCommand are delivered to the callback set below. Only created on API 21 and
        // later.
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();

            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }
        });
    }

    /**
     * Acts only when playing is true. It removes the foreground notification entirely, and a later
     * resume or toggle builds it again.
     */
    public void pause(){
        if(player != null){
            try {
                if (playing) {
                    player.setPlayWhenReady(false);
                    playing = false;
                    removeForeground();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * currentTrack is assigned before stopPlayback because stopPlayback rebuilds the notification,
     * which reads the track title.
     */
    public void playTrack(SongItem currentTrack) {
        errored = false;
        this.currentTrack = currentTrack;
        stopPlayback();
        currentUrl = resolveStreamUrl(this.currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    @TargetApi(16)
    public void playUrl(String url) {
        saveTrack(currentTrack);
        // Captured before initPlayer, which creates the player when none exists.
        boolean newPlayer = (player == null);
        // If audio focus is refused, initPlayer returns without a player, so the prepare call
        // below throws and control reaches the catch block.
        initPlayer();
        Log.d("texxxnyasssss", url);
        if (newPlayer) {
            try {
                // URLUtil.isValidUrl accepts network addresses. Anything else is treated as a file
                // path, and if that file does not exist nothing is prepared.
                if (URLUtil.isValidUrl(url)) {
                    // Measures bandwidth during playback.
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    // The user agent combines the app's name with the given string.
                    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                } else {
                    File songFile = new File(url);
                    if (songFile.exists()) {
                        Log.d("texxxnyasssss", "play from file");
                        player.prepare(createMediaSource(Uri.parse(url)));
                        player.setPlayWhenReady(true);
                    }
                }
            } catch (Exception ex) {
                // Any failure while preparing marks the service errored, drops the player
                // reference and asks the service to stop.
                ex.printStackTrace();
                updateNotification();
                player = null;
                errored = true;
                stopSelf();
            }

        } else {
            player.setPlayWhenReady(true);

        }
    }



    /**
     * index must be a valid position in items, since get is called on it directly.
     */
    public void playPlaylist(ArrayList<SongItem> items, Integer index) {
        currentIndex = index;
        playlist = items;
        errored = false;
        // Assigned before stopPlayback for the same reason as in playTrack: the notification
        // rebuild reads the title.
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    @TargetApi(16)
    public void resume() {
        if (player != null) {
            try {
                player.setPlayWhenReady(true);
                updateNotification();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The position is in milliseconds, as ExoPlayer expects; the call is ignored when there is no
     * player.
     */
    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    /**
     * Opens the history database on each call and inserts only when no row exists for
     * currentTrack's id. Every shown caller passes currentTrack itself as track.
     */
    public void saveTrack(SongItem track) {
        HistoryDatabase database = new HistoryDatabase(this);
        database.open();
        if(database.getTrack(currentTrack.getId()) == null) {
            database.insert(track);
        }
        database.close();
    }

    /**
     * Returns the same flag as isBuffering, only boxed.
     */
    public Boolean getBuffering() {
        return buffering;
    }

    public String resolveStreamUrl(SongItem song) {
        String url = null;
        PlaybackUrlDatabase database = new PlaybackUrlDatabase(this);
        database.open();
        if (song.getId() != -111) {
            url = database.get(song.getId());
        } else {
            url = database.get(song.getUrl());
        }
        if (url == null) {
            url = song.getUrl();
            if(!url.contains("archive.org") && !url.contains("mediafire.com") && !url.contains("google.com") && !url.contains("dropbox.com")) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    // a bare value is treated as a SoundCloud track id
                    url = "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id=" + AppPreferences.getApiPlayerSoundcloud(ExoPlayerService.this);
                }
            }
        }
        // The database is closed on every path before the address is returned.
        database.close();
        return url;
    }

    public SongItem getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<SongItem> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * ExoPlayer's millisecond position is narrowed to int; the method returns 0 when there is no
     * player.
     */
    public int getPosition() {
        return player != null ? (int)player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? (int)player.getDuration() : 0;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Flips the playing flag at once instead of waiting for the listener, and rebuilds the
     * notification rather than removing it as pause does.
     */
    public void togglePlayPause() {
        if (player != null) {
            if (playing) {
                player.setPlayWhenReady(false);
                playing = false;
            } else {
                player.setPlayWhenReady(true);
                playing = true;
            }
            updateNotification();
        }
    }

    public void playNext() {
        // a single track from playTrack has no list to move through
        if (playlist == null) {
            return;
        }
        stopPlayback();
        if (!shuffle) {
            // Sequential order wraps around: with 3 songs, index 2 becomes 3, which is reset to 0.
            currentIndex++;
            errored = false;
            if(currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            // The draw is repeated until it differs from the current index, but only when the list
            // has more than 2 songs. With 2 songs, current 1 and a draw of 1, the loop breaks and
            // song 1 plays again.
            Random rand = new Random();
            int shuffledTrackIndex = rand.nextInt(playlist.size());
            while (shuffledTrackIndex == currentIndex) {
                if (playlist.size() > 2) {
                    shuffledTrackIndex = rand.nextInt(playlist.size());
                } else {
                    break;
                }
            }
            currentIndex = shuffledTrackIndex;
        }
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    public void playPrevious() {
        if (playlist == null) {
            return;
        }
        stopPlayback();
        errored = false;
        // Wraps backwards: index 0 becomes -1, which is reset to the last position, size - 1.
        currentIndex--;
        if(currentIndex < 0) {
            currentIndex = playlist.size()-1;
        }
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    @TargetApi(16)
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.seekTo(1);
            playing = false;
            player.release();
            player = null;
        }
        stopSelf();
        updateNotification();
    }

    /**
     * Passing true also removes the notification, not just the foreground status.
     */
    public void removeForeground() {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
        if(CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.obdara.lagulirikinuldaratista.service.init");

        // Register for phone state broadcasts.
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, phoneStateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

        if (player != null) {
            player.release();
        }
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                initMediaSession();
            }
        }
        if (intent != null) {
            if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.stopforeground")) {
                // Stops and releases the player like stopPlayback does, but then drops the
                // notification instead of rebuilding it.
                if (player != null) {
                    player.stop();
                    player.seekTo(1);
                    playing = false;
                    player.release();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.startforeground")) {
                    if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();

                    } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.next")) {
                        mediaController.getTransportControls().skipToNext();

                    } else if (intent.getAction().equals("com.obdara.lagulirikinuldaratista.service.stopforeground")) {

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(7953);

                    }
                }
            }
        }
        // The system may recreate the service after killing it and deliver a null intent, which
        // the intent null check above skips.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Audio-focus loss codes are negative, so focusChange <= 0 takes the loss path. wasPlaying is false
     * whenever there is no player.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            try {
                wasPlaying = (player != null) && player.getPlayWhenReady();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (wasPlaying) {
            }
        }
    }

    /**
     * Returns null before any playlist has been started, whereas getCurrentIndex requires a value.
     */
    public Integer getCurrentIndexBoxed() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Requests audio focus on every call, even when a player already exists; if the request is
     * refused, no player is created. A listener is attached once, to each newly created player.
     */
    public void initPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = 0;
        } else {
            return;
        }
        if(player == null) {
            // Measures bandwidth during playback.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());
            player.addListener(new ExoPlayer.EventListener() {

                @Override
                @TargetApi(16)
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == ExoPlayer.STATE_ENDED) {
                        playing = false;

                        // 2 repeats the current track, 1 moves on to the next one
                        if (repeatMode == 2) {
                            errored = false;
                            // Repeat seeks near the start of the same track and plays again,
                            // without rebuilding the player.
                            player.seekTo(1);
                            player.setPlayWhenReady(true);
                        } else if (repeatMode == 1) {
                            // playNext releases this player and builds a new one. With no playlist
                            // it returns, and playback stays ended.
                            playNext();
                        }
                        updateNotification();
                    }
                    // While buffering, playing is reported as false and the notification leaves
                    // the play button image unchanged.
                    if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        playing = false;
                        buffering = true;
                        updateNotification();
                    }
                    // Readiness clears both buffering and errored, so the notification shows the
                    // pause image.
                    if (playbackState == ExoPlayer.STATE_READY) {
                        playing = true;
                        buffering = false;
                        errored = false;
                        updateNotification();
                    }
                }

                @Override
                public void onPositionDiscontinuity() {
                }

                @Override
                public void onRepeatModeChanged(int status) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                // The player is released and its reference dropped, so the next playUrl builds and
                // prepares a new player.
                @Override
                @TargetApi(16)
                public void onPlayerError(ExoPlaybackException error) {
                    error.printStackTrace();
                    errored = true;
                    buffering = false;
                    player.release();
                    player = null;
                    playing = false;
                    updateNotification();
                    stopSelf();
                }

                @Override
                @TargetApi(16)
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                }

                @Override
                @TargetApi(16)
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                    // A new timeline clears playing until the next STATE_READY sets it again.
                    playing = false;
                    updateNotification();
                }
            });
        }
    }
}
