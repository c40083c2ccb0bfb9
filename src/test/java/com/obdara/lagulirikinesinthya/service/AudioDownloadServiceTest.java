/*
 * Exercises AudioDownloadService directly. The test calls onStartCommand itself and runs the
 * service's worker looper by hand, so each download finishes before the next assertion. Results
 * are read from the broadcasts the service sends, from the download folder on external storage,
 * and from DatabaseAdapter's tracks table. One test covers a first download, a skip when the song
 * is already stored, a cancel that removes the partial file, a re-queue after the cancel, and a
 * missing file.
 */
package com.obdara.lagulirikinesinthya.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import com.obdara.lagulirikinesinthya.Config;
import com.obdara.lagulirikinesinthya.database.DatabaseAdapter;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikiyethbustami.R;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the broadcasts Robolectric records. They are read after each step to find the
     * newest ones.
     */
    private final List<Intent> sent = shadowOf(app).getBroadcastIntents();
    private AudioDownloadService service;

    /** Sends the service what SongAdapter's button sends. */
    private void enqueue(Song song) {
        // Every enqueue uses startId 1.
        service.onStartCommand(new Intent(app, AudioDownloadService.class).putExtra(Config.SEND_ID, song), 0, 1);
    }

    /**
     * Counts back from the newest broadcast: with 6 sent, last(0) is index 5 and last(1) is index
     * 4.
     */
    private Intent last(int back) {
        return sent.get(sent.size() - 1 - back);
    }

    @Test
    public void downloadsStoredCancelledAndFailed() throws Exception {
        String server = app.getString(R.string.server_url);
        SongServer.start(Uri.parse(server).getPort());
        service = Robolectric.buildService(AudioDownloadService.class).create().get();
        // the worker thread then runs its queued intents only inside idle()
        ShadowLooper worker = shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper"));
        // While paused, the worker looper holds queued work until idle() is called, so the test
        // decides when downloads run.
        worker.pause();
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_folder));
        Song camar = new Song(1, "Burung Camar", server + "files/burung_camar.mp3");
        // the progress screen asks before any song was queued
        service.onStartCommand(new Intent(app, AudioDownloadService.class).putExtra("Data_Mp3_Track", new java.util.ArrayList<Song>()), 0, 1);
        assertTrue(last(0).hasExtra("Data_Mp3_Track"));

        enqueue(camar);
        worker.idle();
        // The completion is the second-newest broadcast, so one more broadcast follows it after a
        // download.
        assertEquals(0, last(1).getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(1, last(1).getIntExtra("COMPLETE_ID", -1));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The stored file holds the whole 24000-byte body.
        assertEquals(24000, files[0].length());
        DatabaseAdapter tracks = new DatabaseAdapter(app);
        tracks.open();
        assertTrue(tracks.containsTrack(1));
        // The path recorded for the track must be the file actually written.
        assertEquals(files[0].getPath(), DatabaseUtils.stringForQuery(tracks.getReadableDatabase(), "SELECT path FROM tracks", null));
        tracks.close();

        int count = sent.size();
        enqueue(camar); // stored already: not fetched again
        worker.idle();
        // No broadcast is sent and the folder keeps its single file.
        assertEquals(count, sent.size());
        assertEquals(1, folder.list().length);

        Song batu = new Song(5, "Titian Batu", server + "files/titian_batu.mp3");
        enqueue(batu);
        // The stop request, with startId 2, arrives before the worker runs, so the queued download
        // of batu sees the cancel.
        service.onStartCommand(new Intent(app, AudioDownloadService.class)
                .putExtra("STOP_ID_KEY", 0).putExtra("Data_Mp3_Track", batu), 0, 2);
        worker.idle();
        // A cancelled download reports code 3.
        assertEquals(3, last(0).getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(1, folder.list().length); // the partial file is gone
        enqueue(batu); // queued again, it is no longer cancelled
        worker.idle();
        assertEquals(5, last(1).getIntExtra("COMPLETE_ID", -1));

        enqueue(new Song(9, "Missing", server + "files/missing.mp3"));
        worker.idle();
        // A file the server does not have reports code 2.
        assertEquals(2, last(0).getIntExtra("ERROR_DOWNLOAD", -1));
    }
}
