/*
 * Searches the server for the text in the "key" extra and lists the results. onCreate sets the
 * title from key[1] and passes key[0] to search. search sends api_search.php on the server_url
 * base through SongApi.getUrl and fills the list with a SongAdapter, or shows a message in the
 * LoadingView box.
 */
package com.obdara.lagulirikinuldaratista.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdara.lagulirikinuldaratista.adapter.SongAdapter;
import com.obdara.lagulirikinuldaratista.api.SongApi;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.ui.LoadingView;
import com.obdara.lagulirikinuldaratista.util.SongDataParser;
import com.obdara.lagulirikiyethbustami.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the server's songs for the "key" extra: {encoded text, lowercased text}; the second is
 * the title.
 */
public class ActivityMp3Search extends FragmentActivity {

    private ListView songList;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);
        String[] key = getIntent().getStringArrayExtra("key");
        setTitle(key[1]);
        songList = (ListView) findViewById(R.id.list);
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        loadingView = new LoadingView(this, (RelativeLayout) findViewById(R.id.rel_custom),
                (AVLoadingIndicatorView) findViewById(R.id.loading_bar), (TextView) findViewById(R.id.textInfo));
        search(key[0]);
    }

    private void search(String encodedKey) {
        loadingView.showLoading();
        String serverUrl = getResources().getString(R.string.server_url);
        // No converter factory is added because the call returns a raw ResponseBody, which
        // Retrofit handles with its built-in converters.
        SongApi api = new Retrofit.Builder().baseUrl(serverUrl).build().create(SongApi.class);
        // The full URL goes through @Url and the text is appended unchanged, so it arrives already
        // encoded as key[0].
        api.getUrl(serverUrl + "api_search.php?search=" + encodedKey).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stays null if the body is null or parsing throws; both cases, like an empty
                // list, lead to "Songs not found".
                ArrayList<SongItem> songs = null;
                try {
                    songs = new SongDataParser(ActivityMp3Search.this).parseSongs(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (songs != null && songs.size() > 0) {
                    // The box is hidden only on success, so a failed search leaves the message on
                    // screen, with no reload tap on this screen.
                    loadingView.hide();
                    songList.setAdapter(new SongAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, null));
                } else {
                    loadingView.showError("Songs not found..!!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                loadingView.showError("Failed get Songs..!!");
            }
        });
    }
}
