package com.obdara.lagulirikiyethbustami.service;

import static com.obdara.lagulirikiyethbustami.fragmen.ListMainMp3FragmentTest.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.activities.DownloadProgressActivity;
import com.obdara.lagulirikiyethbustami.adapter.SongAdapter;
import com.obdara.lagulirikiyethbustami.model.Song;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    AudioDownloadService svc;
    Looper worker;
    String url;

    @Before
    public void create() throws Exception {
        url = server(app) + "files/";
        svc = Robolectric.buildService(AudioDownloadService.class).create().get();
        worker = ReflectionHelpers.getField(svc, "mServiceLooper");
        shadowOf(worker).pause();
    }

    /** The intent the adapter's "Download" button sends for the song. */
    Intent enqueue(int id, String title, String file) {
        Song s = new Song(id, title, url + file);
        new SongAdapter(app, R.layout.lsv_item_model, new ArrayList<>(List.of(s)), null)
                .getView(0, null, new FrameLayout(app)).findViewById(R.id.action).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /** onStartCommand for each, then the worker handles them. */
    void run(Intent... requests) {
        for (Intent i : requests) svc.onStartCommand(i, 0, 1);
        shadowOf(worker).idle();
    }

    Intent lastBroadcast() {
        var sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void downloadStoredOnceFailureKeepsIt() {
        run(enqueue(1, "Burung Camar", "burung_camar.mp3"));
        var file = new File(svc.filePath);
        assertEquals(24000, file.length());
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "LaguLirik"), file.getParentFile());
        var db = SQLiteDatabase.openDatabase(app.getDatabasePath("yeth_tracks.db").getPath(), null, 0);
        assertEquals(svc.filePath, DatabaseUtils.stringForQuery(db, "select path from tracks where id = 1", null));
        var sent = shadowOf(app).getBroadcastIntents();
        var done = sent.get(sent.size() - 2);
        assertEquals(0, done.getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(1, done.getIntExtra("COMPLETE_ID", -1));

        int count = sent.size();
        run(enqueue(1, "Burung Camar", "burung_camar.mp3"));
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
        assertEquals(1, file.getParentFile().list().length);

        run(enqueue(9, "Hilang", "none.mp3"));
        assertEquals(2, lastBroadcast().getIntExtra("ERROR_DOWNLOAD", -1));
        assertTrue(file.exists());
    }

    @Test
    public void progressScreenCancels() {
        var a = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        var open = shadowOf(app).getNextStartedService();
        assertTrue(open.hasExtra("Data_Mp3_Track"));
        svc.onStartCommand(open, 0, 2); // nothing queued yet
        Intent gadis = enqueue(2, "Gadis Malam", "gadis_malam.mp3");
        svc.onStartCommand(gadis, 0, 1);
        svc.onStartCommand(open, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        var list = (ListView) a.findViewById(R.id.list);
        assertEquals("Gadis Malam — 0 %", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        var cancel = shadowOf(app).getNextStartedService();
        assertEquals(0, cancel.getIntExtra("STOP_ID_KEY", -1));
        run(cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lastBroadcast().getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gadis Malam — Download cancelled", list.getAdapter().getItem(0));
        assertFalse(new File(svc.filePath).exists());
        run(gadis); // queued again, it is no longer cancelled
        assertEquals(0, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 2).getIntExtra("ERROR_DOWNLOAD", -1));
    }
}
