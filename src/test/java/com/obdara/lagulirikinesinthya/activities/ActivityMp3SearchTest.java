/*
 * Drives the search screen and the download progress screen end to end. Search results come from
 * the local SongServer, and a row's button starts AudioDownloadService with the Song. The progress
 * screen is fed by broadcasts whose action is the service's class name. Started services are read
 * back through Robolectric's shadow of the application, so each assertion takes the next intent in
 * the order the screens sent them.
 */
package com.obdara.lagulirikinesinthya.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;
import com.obdara.lagulirikinesinthya.Config;
import com.obdara.Poll;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.service.AudioDownloadService;
import com.obdara.lagulirikiyethbustami.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMp3SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up a search screen whose "key" extra holds the query twice. setup() runs the
     * lifecycle through to resume, so the fetch has begun by the time this returns.
     */
    private ActivityMp3Search search(String text) {
        Intent intent = new Intent(app, ActivityMp3Search.class).putExtra("key", new String[]{text, text});
        return Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get();
    }

    @Test
    public void searchListsSongsWhoseButtonDownloads() throws Exception {
        // The server listens on the port of the app's own server_url, so the screen's requests
        // reach it.
        SongServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        ActivityMp3Search found = search("batu");
        ListView list = found.findViewById(R.id.list);
        // Results arrive asynchronously, and the adapter stays null until the fetch has completed.
        Poll.until(() -> list.getAdapter() != null);
        assertEquals("batu", found.getTitle());
        assertFalse(found.findViewById(R.id.mySearch).isShown());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Titian Batu", ((TextView) row.findViewById(R.id.title)).getText());
        Button action = row.findViewById(R.id.action);
        assertEquals("Download", action.getText());
        action.performClick();
        // The row's button starts the download service rather than downloading anything itself.
        // The Song travels under Config.SEND_ID.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("Titian Batu", ((Song) start.getSerializableExtra(Config.SEND_ID)).getTitle());

        // A query that matches nothing shows the error text instead of a list.
        TextView info = search("no such song").findViewById(R.id.textInfo);
        Poll.until(info::isShown);
        assertTrue(info.getText().toString().startsWith("Failed get Songs"));
    }

    @Test
    public void progressScreenListsQueueAndCancels() throws Exception {
        // Setting up the progress screen asks the service for its queue straight away, as the next
        // assertion shows.
        ListView list = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get().findViewById(R.id.list);
        assertTrue(shadowOf(app).getNextStartedService().hasExtra("Data_Mp3_Track"));
        ArrayList<Song> queue = new ArrayList<>();
        queue.add(new Song(5, "Titian Batu", "http://x/t.mp3"));
        String action = AudioDownloadService.class.getName();
        // Replies as the service would: first the queue, then progress for the song matched by its
        // url.
        app.sendBroadcast(new Intent(action).putExtra("Data_Mp3_Track", queue));
        app.sendBroadcast(new Intent(action).putExtra("DOWNLOAD_PATH", "http://x/t.mp3").putExtra("PERCENT_KEY", 45));
        Poll.until(() -> list.getCount() == 1);
        // The row joins the title and the percent. The 45 comes from PERCENT_KEY, matched to the
        // queued song through DOWNLOAD_PATH.
        assertEquals("Titian Batu — 45 %", list.getItemAtPosition(0));
        // Tapping a row sends a stop request carrying the row position (0) and the song.
        shadowOf(list).performItemClick(0);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(0, cancel.getIntExtra("STOP_ID_KEY", -1));
        assertEquals("Titian Batu", ((Song) cancel.getSerializableExtra("Data_Mp3_Track")).getTitle());
        // A completion adds a second row rather than replacing the first, so the list grows to
        // two.
        app.sendBroadcast(new Intent(action).putExtra("ERROR_DOWNLOAD", 0).putExtra("COMPLETE_ID", 5));
        Poll.until(() -> list.getCount() == 2);
        assertEquals("Titian Batu — Download complete", list.getItemAtPosition(1));
    }
}
