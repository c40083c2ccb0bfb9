/*
 * Shows a list of songs matching a search text passed in the "key" extra. onCreate reads the
 * extra, sets up the list and a LoadingStatus over the status box, then calls search. search
 * requests api_search.php with key[0] on the server_url base and fills the list with a
 * SongAdapter. When the answer fails, cannot be parsed or holds no songs, the box shows an error
 * message, and tapping that text runs search again.
 */
package com.obdara.lagulirikinesinthya.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdara.lagulirikinesinthya.adapter.SongAdapter;
import com.obdara.lagulirikinesinthya.api.MusicApi;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.ui.LoadingStatus;
import com.obdara.lagulirikinesinthya.utils.DataParser;
import com.obdara.lagulirikiyethbustami.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the songs the server finds for "key" (0: encoded text, 1: the text, shown as title).
 */
public class ActivityMp3Search extends FragmentActivity {
    private ListView songList;
    private LoadingStatus statusView;
    /**
     * Set once in onCreate and read again on each search, so a reload sends the same encoded text.
     */
    private String[] key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);
        key = getIntent().getStringArrayExtra("key");
        setTitle(key[1]);
        songList = (ListView) findViewById(R.id.list);
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        TextView tvInfo = (TextView) findViewById(R.id.textInfo);
        // The error text doubles as the reload button: tapping it after a failure repeats the same
        // request.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        statusView = new LoadingStatus(this, (RelativeLayout) findViewById(R.id.rel_custom),
                (AVLoadingIndicatorView) findViewById(R.id.loading_bar), tvInfo);
        search();
    }

    private void search() {
        statusView.showLoading();
        String apiUrl = getResources().getString(R.string.server_url);
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<ResponseBody> call = retrofit.create(MusicApi.class).fetchUrl(apiUrl + "api_search.php?search=" + key[0]);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The box is hidden before parsing; every path that does not set the adapter calls
                // showError, which makes it visible again.
                statusView.hide();
                try {
                    // A null body throws here and lands in the catch. Unparsable JSON gives an
                    // empty list from parseSongs: a body of "[]" or "oops" yields size 0 and falls
                    // through to the error.
                    ArrayList<Song> songs = new DataParser(ActivityMp3Search.this).parseSongs(response.body().string());
                    if (songs.size() > 0) {
                        songList.setAdapter(new SongAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, null));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        });
    }
}
