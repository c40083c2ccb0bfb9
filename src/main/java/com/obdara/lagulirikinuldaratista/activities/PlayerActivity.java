/*
 * Playback controls over ExoPlayerService. onCreate wires the previous, play/pause and next
 * buttons and binds to the service. Once connected, an intent holding "songs" starts that list at
 * "position" with the shuffle and repeat settings from AppPreferences, and the title shows the
 * current track. Each button acts only while the binding is live and refreshes the title after its
 * call; onDestroy unbinds.
 */
package com.obdara.lagulirikinuldaratista.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.preferences.AppPreferences;
import com.obdara.lagulirikinuldaratista.service.ExoPlayerService;
import com.obdara.lagulirikiyethbustami.R;

import java.util.ArrayList;

/**
 * Player screen over the bound ExoPlayerService. Opened from SongAdapter with "songs" and
 * "position" it plays that list; opened from the notification it shows the current track.
 */
public class PlayerActivity extends FragmentActivity {

    /**
     * Null until onServiceConnected and again after a disconnect; every use checks it.
     */
    private ExoPlayerService service;
    private TextView title;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ExoPlayerService.LocalBinder) binder).getService();
            ArrayList<SongItem> songs = (ArrayList<SongItem>) getIntent().getSerializableExtra("songs");
            // Without the extra the service's current playback is left untouched and only its
            // title is shown.
            if (songs != null) {
                // Shuffle and repeat are set before playPlaylist is called, so the list is handed
                // over with the stored settings already in place.
                service.setShuffle(AppPreferences.isShufflePlay(PlayerActivity.this));
                service.setRepeatMode(AppPreferences.getReplayingPlay(PlayerActivity.this));
                service.playPlaylist(songs, getIntent().getIntExtra("position", 0));
            }
            showTitle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nul_activity_player);
        title = (TextView) findViewById(R.id.nul_player_title);
        findViewById(R.id.nul_player_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding is asynchronous, so a tap before the connection arrives does nothing.
                if (service != null) {
                    service.playPrevious();
                    showTitle();
                }
            }
        });
        findViewById(R.id.nul_player_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (service != null) {
                    service.togglePlayPause();
                    showTitle();
                }
            }
        });
        findViewById(R.id.nul_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (service != null) {
                    service.playNext();
                    showTitle();
                }
            }
        });
        bindService(new Intent(this, ExoPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with bindService in onCreate.
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Shows an empty title when there is no service or no current track.
     */
    private void showTitle() {
        SongItem track = service != null ? service.getCurrentTrack() : null;
        title.setText(track != null ? track.getTitle() : "");
    }
}
