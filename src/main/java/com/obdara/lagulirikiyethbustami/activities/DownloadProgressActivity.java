/*
 * Mirrors the download service's state through broadcasts. onCreate registers a receiver for the
 * service's action and then asks the service for its queue. Each broadcast updates one of three
 * pieces of state: the current queue, the per-URL percentages or the outcome lines. showRows then
 * rebuilds every row from them, with queue rows first. Tapping a queue row sends the service a
 * cancel request for that song.
 */
package com.obdara.lagulirikiyethbustami.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.model.Song;
import com.obdara.lagulirikiyethbustami.service.AudioDownloadService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opened from the download notification: lists AudioDownloadService's queue with the progress of
 * each song, then the outcome of finished downloads. Tapping a queued song cancels it.
 */
public class DownloadProgressActivity extends FragmentActivity {

    /**
     * Must match the action the service broadcasts with, or the receiver gets nothing.
     */
    private static final String ACTION = "com.obdara.lagulirikiyethbustami.service.AudioDownloadService";

    /**
     * Replaced wholesale by each queue broadcast; row positions below its size map one to one onto
     * its indexes.
     */
    private ArrayList<Song> queue = new ArrayList<Song>();
    // every song seen in a queue, to name the outcome broadcasts
    private ArrayList<Song> known = new ArrayList<Song>();
    /**
     * Keyed by the DOWNLOAD_PATH extra, which showRows looks up by Song.getUrl, so progress shows
     * only when that extra holds the song's URL.
     */
    private HashMap<String, Integer> percent = new HashMap<String, Integer>();
    /**
     * Outcome lines in arrival order, kept for the life of the activity even after their song
     * leaves the queue.
     */
    private ArrayList<String> outcomes = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // The branches are tried in this order, so an intent carrying several of these extras
            // is handled only by the first that matches.
            if (intent.hasExtra("Data_Mp3_Track")) {
                queue = (ArrayList<Song>) intent.getSerializableExtra("Data_Mp3_Track");
                known.addAll(queue);
            } else if (intent.hasExtra("ERROR_DOWNLOAD")) {
                int error = intent.getIntExtra("ERROR_DOWNLOAD", 0);
                String outcome = error == 0 ? getString(R.string.download_ok)
                        : error == 3 ? getString(R.string.download_cancel) : "Download failed";
                outcomes.add(title(intent) + " — " + outcome);
            } else if (intent.hasExtra("PERCENT_KEY")) {
                // A later broadcast for the same path overwrites the earlier percentage.
                percent.put(intent.getStringExtra("DOWNLOAD_PATH"), intent.getIntExtra("PERCENT_KEY", 0));
            }
            showRows();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        findViewById(R.id.rel_custom).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // rows after the queue are finished downloads
                if (position < queue.size()) {
                    Intent cancel = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
                    // position serves as the stop id because showRows adds the queue rows in queue
                    // order, starting at 0.
                    cancel.putExtra("STOP_ID_KEY", position);
                    cancel.putExtra("Data_Mp3_Track", queue.get(position));
                    startService(cancel);
                }
            }
        });

        // Registered before the queue request below is sent, so the service's answer cannot arrive
        // unheard.
        registerReceiver(receiver, new IntentFilter(ACTION));

        // the service answers a request holding "Data_Mp3_Track" with its queue
        Intent request = new Intent(this, AudioDownloadService.class);
        request.putExtra("Data_Mp3_Track", true);
        startService(request);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would leak the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The title of the song an outcome broadcast names by COMPLETE_ID or DOWNLOAD_PATH. */
    private String title(Intent intent) {
        for (Song song : known) {
            // COMPLETE_ID takes precedence and is compared with equals against the Integer id, so
            // it must arrive as an Integer to match; without it, the song is found by its URL in
            // DOWNLOAD_PATH.
            if (intent.hasExtra("COMPLETE_ID") ? song.getId().equals(intent.getSerializableExtra("COMPLETE_ID"))
                    : song.getUrl().equals(intent.getStringExtra("DOWNLOAD_PATH"))) {
                return song.getTitle();
            }
        }
        // An unknown song gives an empty title, so its row begins with " — ".
        return "";
    }

    private void showRows() {
        adapter.clear();
        for (Song song : queue) {
            // A song with no progress broadcast yet shows 0; percent 42 for its URL gives "Title —
            // 42 %".
            Integer p = percent.get(song.getUrl());
            adapter.add(song.getTitle() + " — " + (p == null ? 0 : p) + " %");
        }
        adapter.addAll(outcomes);
    }
}
