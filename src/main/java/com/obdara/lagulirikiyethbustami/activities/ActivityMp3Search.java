/*
 * Runs one search against the server and lists the songs found. onCreate shows the loading box and
 * sends the request asynchronously. The callback hands showSongs either the parsed list or null on
 * any failure, and showSongs then shows the error text or fills the list with SongAdapter rows.
 */
package com.obdara.lagulirikiyethbustami.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.adapter.SongAdapter;
import com.obdara.lagulirikiyethbustami.api.ApiService;
import com.obdara.lagulirikiyethbustami.loading.LoadingController;
import com.obdara.lagulirikiyethbustami.model.Song;
import com.obdara.lagulirikiyethbustami.util.SongStorage;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the songs found for the search text in the "key" extra
 * (0: the encoded text, 1: the lowercased text, shown as the title).
 */
public class ActivityMp3Search extends FragmentActivity {

    private ListView listView;
    private LoadingController loadingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);

        // key needs at least two entries or this throws; key[0] goes into the URL unchanged, with
        // no encoding done here.
        String[] key = getIntent().getStringArrayExtra("key");
        setTitle(key[1]);

        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        loadingController = new LoadingController(this, (RelativeLayout) findViewById(R.id.rel_custom),
                (AVLoadingIndicatorView) findViewById(R.id.loading_bar), (TextView) findViewById(R.id.textInfo));
        loadingController.show();

        String serverUrl = getResources().getString(R.string.server_url);
        ApiService api = new Retrofit.Builder().baseUrl(serverUrl).build().create(ApiService.class);
        // Retrofit on Android runs these callbacks on the main thread, so they can change views
        // directly.
        api.fetchUrl(serverUrl + "api_search.php?search=" + key[0]).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ArrayList<Song> songs = null;
                try {
                    // For a non-2xx answer such as 500, Retrofit gives a null body, so string()
                    // throws; the catch leaves songs null and the error text appears.
                    songs = SongStorage.parseSongs(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSongs(songs);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showSongs(null);
            }
        });
    }

    private void showSongs(ArrayList<Song> songs) {
        // A failed call gives null, and a body of "[]" or text that is not a JSON array gives an
        // empty list from SongStorage.parseSongs; both show the same message.
        if (songs == null || songs.isEmpty()) {
            loadingController.showError("Song not found..!!");
            return;
        }
        loadingController.hide();
        listView.setAdapter(new SongAdapter(this, R.layout.lsv_item_model, songs, null));
    }
}
