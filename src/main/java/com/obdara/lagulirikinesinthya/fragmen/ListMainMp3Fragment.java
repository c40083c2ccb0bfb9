/*
 * Shows a song list whose data is cached in a key-value database under the key
 * "ListMainMp3Fragment". When the view is created, the database says whether that key needs
 * refreshing. If it does, fetchSongs requests the list with Retrofit, stores the body and then
 * runs LoadSongsTask; if not, LoadSongsTask reads the cache directly with no network call.
 * LoadSongsTask parses the cached text in the background into the shared songs field and binds it
 * to the list on the main thread. Tapping the info text after an error calls fetchSongs again, and
 * a floating search button opens ActivityMp3Search.
 */
package com.obdara.lagulirikinesinthya.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdara.lagulirikinesinthya.adapter.SongAdapter;
import com.obdara.lagulirikinesinthya.activities.ActivityMp3Search;
import com.obdara.lagulirikinesinthya.activities.MainActivity;
import com.obdara.lagulirikinesinthya.utils.DataParser;
import com.obdara.lagulirikinesinthya.utils.QueryEncoder;
import com.obdara.lagulirikinesinthya.utils.SignatureHelper;
import com.obdara.lagulirikinesinthya.database.DbHelper;
import com.obdara.lagulirikinesinthya.ui.LoadingStatus;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.api.MusicApi;
import com.obdara.lagulirikinesinthya.utils.PackageChecker;
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikinesinthya.settings.AppPrefs;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so fetchSongs and LoadSongsTask can use it
     * as the Context for the database, the parser and resources.
     */
    private FragmentActivity activity;
    ListView songList;
    /**
     * Written by LoadSongsTask only when cached text exists, so an empty cache keeps whatever list
     * a previous load left here.
     */
    ArrayList<Song> songs;
    /**
     * Created lazily by whichever path needs it first, and opened and closed around each single
     * read or write.
     */
    private DbHelper database;
    private LoadingStatus statusView;
    RelativeLayout footer;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this list screen is shown.
        if (activity != null)
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = inflater.inflate(R.layout.listview_container_main_mp3,
                parent, false);
        // the list view is only bound when the package check passes
        PackageChecker packageChecker = new PackageChecker(activity);
        if (packageChecker.isPackageValid()) {
            songList = (ListView) view.findViewById(R.id.list);
        }

        RelativeLayout rlProgress = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView tvInfo = (TextView) view.findViewById(R.id.textInfo);
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                fetchSongs();
            }
        });
        // Wraps the progress panel, indicator and info text so later calls can switch between
        // loading, hidden and error states.
        statusView = new LoadingStatus(getActivity(),rlProgress,loading,tvInfo);
        footer = (RelativeLayout)view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        setupSearchButton(view);

        // Uses a short-lived helper for the refresh check alone. It asks about the same key that
        // fetchSongs writes and LoadSongsTask reads.
        DbHelper db = new DbHelper(getActivity());
        db.open();
        boolean needsRefresh = db.needsRefresh("ListMainMp3Fragment");
        db.close();
        // A refresh goes through the network and then the cache; otherwise only the stored body is
        // parsed.
        if (needsRefresh)
        {
            fetchSongs();
        }else {
            new LoadSongsTask().execute("");
        }

        return view;
    }

    /**
     * Requests the song list for the configured category, caches the body and then reloads the
     * list from that cache. No request is sent when no category id can be parsed from the stored
     * settings; the reload text shows instead.
     */
    private void fetchSongs()
    {
        statusView.showLoading();
        String pkg = activity.getPackageName();
        String signature = null;
        SignatureHelper sig = new SignatureHelper();
        // If signing throws, the exception is only logged and signature stays null, so "cat_ext" is
        // put into the map as null.
        try {
            // The signed, encoded package name is later sent as the "cat_ext" parameter.
            signature = SignatureHelper.encode(sig.sign(pkg));
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (database == null) database = new DbHelper(activity);
        database.open();
        // The category id is parsed out of the settings string stored under "DataBaseSettingApp";
        // a missing or unparsable value yields null and takes the else branch.
        String settings = database.getValue("DataBaseSettingApp");
        database.close();
        DataParser parser = new DataParser(activity);
        String catId = parser.parseCategoryId(settings);

        if(catId != null)
        {
            // A new Retrofit client is built on each fetch, with its base URL taken from a string
            // resource.
            String apiUrl = activity.getResources().getString(R.string.server_url);
            retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(apiUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MusicApi musicApi = retrofit.create(MusicApi.class);

            HashMap<String,String> map = new HashMap<>();
            map.put("cat_id", catId);
            map.put("cat_ext", signature);

            Call<ResponseBody> call = musicApi.fetchApi(map);
            // On Android, Retrofit runs these callbacks on the main thread, so they can update
            // statusView and start an AsyncTask directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hide();
                    try {
                        String data = response.body().string();
                        if (database == null) database = new DbHelper(activity);
                        database.open();
                        // Bodies of 25 characters or fewer are not stored. For example, a
                        // 20-character reply leaves the old cache in place, and the reload below
                        // shows that older list.
                        if (data != null && data.length() > 25) {
                            // Clears the "save_LoadingMp3" preference only when a new body is
                            // actually cached.
                            AppPrefs.setSaveLoadingMp3(getActivity(), false);
                            database.putValue("ListMainMp3Fragment", data);
                        }
                        database.close();
                        // Reloads from the cache whether or not the new body was stored, so the
                        // list always reflects the database and not the raw reply.
                        new LoadSongsTask().execute("");
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // an error status has no body
                        statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        } else {
            statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    /**
     * Reads the cached body off the main thread, parses it into songs, then binds the result or
     * shows the reload message.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (database == null) database = new DbHelper(activity);
            database.open();
            String jsonData = database.getValue("ListMainMp3Fragment");
            database.close();

            if (jsonData != null)
            {
                DataParser parser = new DataParser(activity);
                // Replaces songs with the parsed list; parsing runs on the background thread and
                // the list is only touched on the main thread afterwards.
                songs = parser.parseSongs(jsonData);
            }
            // The returned string is ignored; onPostExecute judges success only from songs.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            statusView.hide();
            // A null or empty list shows the error text, and tapping it restarts fetchSongs.
            if (songs != null && songs.size() > 0)
            {
                SongAdapter adapter = new SongAdapter(activity, R.layout.lsv_item_model, songs, null);
                songList.setAdapter(adapter);
            }else {
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    private void setupSearchButton(final View view) {
        FloatingActionButton fabSearch = (FloatingActionButton) view.findViewById(R.id.mySearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback()
                        {
                            @Override public void onInput(MaterialDialog dialog, CharSequence input)
                            {
                                // The typed name is lowercased, and both forms are passed on. For
                                // input "My Song", params[1] is "my song" and params[0] is that
                                // text after QueryEncoder.encode.
                                String name = input.toString().toLowerCase();
                                String query = QueryEncoder.encode(name);
                                Intent intent = new Intent(getActivity() , ActivityMp3Search.class);
                                String[] params = new String[2];
                                params[0] = query;
                                params[1] = name;
                                // ActivityMp3Search receives a two-element String array under
                                // "key": the encoded query first, the plain lowercase name second.
                                intent.putExtra("key", params);
                                MainActivity.instance.openIntent(intent);
                            }
                        }).show();
            }
        });
    }
}
