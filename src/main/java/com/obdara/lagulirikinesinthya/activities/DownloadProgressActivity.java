/*
 * Mirrors AudioDownloadService's download queue in a plain text list. A receiver registered in
 * onCreate takes the service's broadcasts (a queue snapshot, a per-URL percentage or an outcome
 * code), updates the state below and rebuilds all rows through showRows. onCreate also sends the
 * service an empty queue so that it answers with the current one. Tapping one of the queue rows
 * sends that row's index and song back to the service as a stop request.
 */
package com.obdara.lagulirikinesinthya.activities;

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

import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.service.AudioDownloadService;
import com.obdara.lagulirikiyethbustami.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download queue with each song's progress, then the outcomes, from AudioDownloadService's
 * broadcasts. Tapping a queued song cancels it.
 */
public class DownloadProgressActivity extends FragmentActivity {
    private ArrayList<Song> queue = new ArrayList<>();
    /**
     * URL to song for every song seen in any queue snapshot. It is never cleared, so an outcome
     * for a song that has since left the queue still finds its title.
     */
    private HashMap<String, Song> known = new HashMap<>();
    /**
     * Last reported percentage per song URL.
     */
    private HashMap<String, Integer> percents = new HashMap<>();
    /**
     * Outcome lines in arrival order; shown after the queue rows.
     */
    private ArrayList<String> outcomes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("Data_Mp3_Track")) {
                queue = (ArrayList<Song>) intent.getSerializableExtra("Data_Mp3_Track");
                for (Song song : queue) known.put(song.getUrl(), song);
            } else if (intent.hasExtra("ERROR_DOWNLOAD")) {
                int code = intent.getIntExtra("ERROR_DOWNLOAD", 2);
                Song song = known.get(intent.getStringExtra("DOWNLOAD_PATH"));
                // On success the song is looked up by COMPLETE_ID instead of by URL, replacing any
                // URL match; if no id matches, the URL match stays.
                if (code == 0) {
                    for (Song s : known.values()) {
                        if (s.getId() == intent.getIntExtra("COMPLETE_ID", -1)) song = s;
                    }
                }
                if (song != null) {
                    // Code 0 gives the success text, 3 the cancel text, and any other code
                    // "Download failed". A song matched in neither lookup adds no line.
                    String outcome = code == 0 ? getString(R.string.download_ok)
                            : code == 3 ? getString(R.string.download_cancel) : "Download failed";
                    outcomes.add(song.getTitle() + " — " + outcome);
                }
            } else if (intent.hasExtra("DOWNLOAD_PATH")) {
                percents.put(intent.getStringExtra("DOWNLOAD_PATH"), intent.getIntExtra("PERCENT_KEY", 0));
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only queued rows can be cancelled, outcome rows follow them
                if (position < queue.size()) {
                    Intent intent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
                    intent.putExtra("STOP_ID_KEY", position);
                    intent.putExtra("Data_Mp3_Track", queue.get(position));
                    startService(intent);
                }
            }
        });
        registerReceiver(receiver, new IntentFilter("com.obdara.lagulirikinesinthya.service.AudioDownloadService"));
        // the service answers any request holding "Data_Mp3_Track" with its queue
        Intent intent = new Intent(this, AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", queue);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Rebuilds every row. For example, queue [A, B] with only A at 40 shows "A — 40 %", "B — 0 %",
     * then each outcome line.
     */
    private void showRows() {
        adapter.clear();
        for (Song song : queue) {
            Integer percent = percents.get(song.getUrl());
            adapter.add(song.getTitle() + " — " + (percent == null ? 0 : percent) + " %");
        }
        adapter.addAll(outcomes);
    }
}
