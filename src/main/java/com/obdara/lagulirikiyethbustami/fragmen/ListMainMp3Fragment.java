/*
 * Shows a list of songs for one category, fetched from a server, cached as raw JSON in a local
 * database and parsed off the UI thread before it is bound to a ListView. When the view is
 * created, the fragment asks the database whether the cached table needs an update. If it does,
 * loadSongs posts the category id and an encoded package name, stores a long enough response, then
 * starts SongLoaderTask; otherwise the task runs at once on the cached data. The task fills the
 * shared songs field in the background, and showSongs reads it on the UI thread. LoadingController
 * switches between a spinner, the list and a tappable error text that calls loadSongs again, while
 * a floating button opens a search dialog.
 */
package com.obdara.lagulirikiyethbustami.fragmen;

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
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.adapter.SongAdapter;
import com.obdara.lagulirikiyethbustami.activities.ActivityMp3Search;
import com.obdara.lagulirikiyethbustami.activities.MainActivity;
import com.obdara.lagulirikiyethbustami.util.PackageCipher;
import com.obdara.lagulirikiyethbustami.util.SearchEncoder;
import com.obdara.lagulirikiyethbustami.util.SongStorage;
import com.obdara.lagulirikiyethbustami.database.LocalDatabase;
import com.obdara.lagulirikiyethbustami.loading.LoadingController;
import com.obdara.lagulirikiyethbustami.model.Song;
import com.obdara.lagulirikiyethbustami.prefs.AppPrefs;
import com.obdara.lagulirikiyethbustami.api.ApiService;
import com.obdara.lagulirikiyethbustami.utils.PackageVerifier;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Filled only by SongLoaderTask.doInBackground and read in showSongs; it stays null until a
     * stored table has been parsed, and a later run with no table keeps the previous list.
     */
    ArrayList<Song> songs;
    /**
     * Host captured in onAttach and used as the Context for the database, resources, package check
     * and adapter.
     */
    private FragmentActivity activity;
    ListView listView;

    private LoadingController loadingController;
    /**
     * Created lazily by whichever path needs it first and shared by all of them; each user opens
     * and closes it around a single read or write.
     */
    private LocalDatabase database;
    RelativeLayout footer;

    /**
     * Fetches the list for the stored category, but the songs reach the screen only through the
     * database: the callback saves the body and then runs SongLoaderTask, which reads it back and
     * parses it.
     */
    private void loadSongs() {

        loadingController.show();

        // The package name is encrypted, then encoded, and sent as cat_ext; if either step throws,
        // the exception is printed and base64 stays null.
        String pack = activity.getPackageName();
        String base64 = null;
        PackageCipher enc = new PackageCipher();
        try {
            base64 = PackageCipher.encode(enc.encrypt(pack));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(database == null) database = new LocalDatabase(activity);
        database.open();
        String settings = database.getData("DataBaseSettingApp");
        database.close();
        // The category id is read from the stored settings entry. When it is null, no request is
        // sent and the error text shows.
        final String categoryId = SongStorage.getCategoryId(settings);

        if(categoryId != null){
            HashMap<String, String> postData = new HashMap<String, String>();

            postData.put("cat_id", categoryId);
            postData.put("cat_ext", base64);

            // A new Retrofit client is built on every call, with its base URL taken from the
            // server_url string resource and Gson as the converter.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService api = retrofit.create(ApiService.class);
            Call<ResponseBody> call = api.fetchApi(postData);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The spinner is hidden first so that the error text or SongLoaderTask can
                    // then show its own state.
                    loadingController.hide();
                    String json;
                    try {
                        ResponseBody apiResponse = response.body();
                        json = apiResponse.string();

                        if(database == null) database = new LocalDatabase(activity);
                        database.open();

                        // Only bodies longer than 25 characters replace the cached table and clear
                        // the save_LoadingMp3 flag; for a shorter body the task shows whatever was
                        // stored before, or the error text when nothing was.
                        if(json != null && json.length() > 25){
                            AppPrefs.setSaveLoadingMp3(getActivity(),false);
                            database.saveData(SongLoaderTask.DB_TABLE, json);
                        }

                        database.close();
                        // Runs whether or not anything was saved, so a previously cached list
                        // still appears after a short response.
                        new SongLoaderTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // an error status has no body
                        loadingController.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable feedback)
                {
                    feedback.printStackTrace();
                    loadingController.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        } else {
            loadingController.showError("Failed get Songs..!!\r\nClick for Reload.");
        }


    }


    /**
     * Lowercases the typed text and passes both its SearchEncoder form and the plain text as the
     * "key" extra; for example, "Rindu" becomes {encode("rindu"), "rindu"} before
     * MainActivity.launcher starts the search activity.
     */
    private void setupSearch(View view) {
        FloatingActionButton mySearch = (FloatingActionButton) view.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                String keywordSearch = charSequence.toString().toLowerCase();

                                String key = SearchEncoder.encode(keywordSearch);
                                String[] arrKey = new String[]{key, keywordSearch};

                                Intent intent = new Intent(getActivity(),ActivityMp3Search.class);
                                intent.putExtra("key",arrKey);
                                MainActivity.launcher.launch(intent);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast assumes the host is a FragmentActivity; any other host throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(activity != null) {
            // Keeps the soft keyboard hidden while the list is shown.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View view = inflater
                .inflate(R.layout.listview_container_main_mp3, container, false);

        PackageVerifier packageVerifier = new PackageVerifier(activity);

        // The list view is looked up only when PackageVerifier.isValidPackage returns true.
        if (packageVerifier.isValidPackage()) {
            // display the song list
            listView = (ListView) view.findViewById(R.id.list);

        }

        RelativeLayout rel_custom = (RelativeLayout) view.findViewById(R.id.rel_custom);

        AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) view.findViewById(R.id.textInfo);

        // This is the same text LoadingController uses for its error message, so tapping the error
        // retries the server fetch.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });

        loadingController = new LoadingController(getActivity(), rel_custom, loading_bar, textInfo);

        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        setupSearch(view);

        LocalDatabase localDatabase = new LocalDatabase(getActivity());
        localDatabase.open();
        // The update check uses the same DB_TABLE key that loadSongs writes and SongLoaderTask
        // reads.
        boolean needsUpdate = localDatabase.needsUpdate(SongLoaderTask.DB_TABLE);
        localDatabase.close();

        // fetch from the server when needed, otherwise read the stored list
        if(needsUpdate) {
            loadSongs();
        }
        else {
            new SongLoaderTask().execute("");
        }

        return view;
    }

    /**
     * Reads the cached JSON in the background, parses it into the fragment's songs field, and
     * binds it on the UI thread; onPreExecute shows the spinner and showSongs hides it again.
     */
    private class SongLoaderTask extends AsyncTask<String,String,String> {

        /**
         * Key of the cached song table; it is shared by the update check, the save in loadSongs
         * and the read below.
         */
        private final static String DB_TABLE = "ListMainMp3Fragment";

        // <input, progress, result>
        @Override
        protected String doInBackground(String... params) {

            if(database == null) database = new LocalDatabase(activity);
            database.open();

            String table = database.getData(DB_TABLE);

            database.close();

            // When there is no stored table, songs keeps its earlier value, which may still be
            // null.
            if (table != null) {
                songs = SongStorage.parseSongs(table);
            }

            return "Executed";
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingController.show();
        }

        /**
         * This method sets the adapter of the listview, or shows an error when there are no songs
         *
         * @param result A result message
         */
        protected void showSongs(String result) {

            loadingController.hide();

            // A null or empty list shows the tappable error text, which starts a fresh server
            // fetch.
            if (songs == null || songs.size() <= 0) {
                loadingController.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
            else {


                SongAdapter lsv_adapter = new SongAdapter(activity,R.layout.lsv_item_model,songs,null);
                listView.setAdapter(lsv_adapter);

            }
        }
    }
}
