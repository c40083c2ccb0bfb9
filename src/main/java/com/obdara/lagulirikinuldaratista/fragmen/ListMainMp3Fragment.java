/*
 * Shows a list of songs, read either from a local database entry keyed "ListMainMp3Fragment" or
 * from a server request whose response is first saved into that entry. onCreateView asks the
 * database whether the entry needs a refresh. If it does, it calls loadSongs, which posts the
 * request through Retrofit; if not, it starts LoadSongsTask, which parses the stored entry on a
 * worker thread. A successful response is saved and then LoadSongsTask runs, so the shown list
 * always comes from the database and never straight from the response. The shared LoadingView
 * shows progress and errors, and tapping its label calls loadSongs again.
 */
package com.obdara.lagulirikinuldaratista.fragmen;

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
import com.obdara.lagulirikinuldaratista.adapter.SongAdapter;
import com.obdara.lagulirikinuldaratista.activities.ActivityMp3Search;
import com.obdara.lagulirikinuldaratista.activities.MainActivity;
import com.obdara.lagulirikinuldaratista.util.SearchKeyEncoder;
import com.obdara.lagulirikinuldaratista.util.SignatureHelper;
import com.obdara.lagulirikinuldaratista.util.SongDataParser;
import com.obdara.lagulirikinuldaratista.database.DatabaseHelper;
import com.obdara.lagulirikinuldaratista.ui.LoadingView;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.preferences.AppPreferences;
import com.obdara.lagulirikinuldaratista.api.SongApi;
import com.obdara.lagulirikinuldaratista.network.NetworkChecker;
import com.obdara.lagulirikiyethbustami.R;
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
	 * Bound in onCreateView only when the network check passes; otherwise showSongs binds it the
	 * first time it has songs to show.
	 */
	ListView songList;
    /**
     * Written on the worker thread by LoadSongsTask and read in onPostExecute; it stays null when
     * nothing is stored, and showSongs treats that like an empty list.
     */
    ArrayList<SongItem> songs;
    /**
     * Hidden as soon as the view is created; nothing in this class shows it again.
     */
    RelativeLayout footer;
    private LoadingView loadingView;
    /**
     * Cast from the Activity given to onAttach and used as the Context for the database, parser,
     * adapter and Retrofit setup, so those calls need the fragment to be attached.
     */
    private FragmentActivity activity;

    /**
     * Created by whichever of loadSongs, the response callback or LoadSongsTask needs it first,
     * then opened and closed around each single read or write.
     */
    private DatabaseHelper database;

    @Override
    public void onAttach (Activity activity)
    {
        // Stored before super.onAttach so that onCreateView can use it for the window and the
        // network check.
        this.activity = (FragmentActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); //keep the soft keyboard hidden

        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // The check only decides whether songList is bound here; loading goes ahead either way.
        NetworkChecker networkChecker = new NetworkChecker(activity);
        if (networkChecker.isConnected())
            songList = (ListView) rootView.findViewById(R.id.list);

        RelativeLayout viewLoad = (RelativeLayout)rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avlProgress = (AVLoadingIndicatorView)rootView.findViewById(R.id.loading_bar);
        TextView labelLoading = (TextView)rootView.findViewById(R.id.textInfo);
        // Tapping the status label always fetches from the server again and skips the refresh
        // check.
        labelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongs();
            }
        });
        loadingView = new LoadingView(getActivity() ,viewLoad, avlProgress, labelLoading);

        footer = (RelativeLayout)rootView.findViewById(R.id.footer);
        footer.setVisibility(RelativeLayout.GONE);

        setupSearchButton(rootView);

        // The refresh check uses its own local helper, opened and closed here, apart from the
        // database field.
        DatabaseHelper database = new DatabaseHelper(getActivity());
        database.open();
        boolean needsRefresh = database.needsRefresh("ListMainMp3Fragment");
        database.close();
        // fetch from the server when the stored list needs a refresh, otherwise show the stored list
        if (needsRefresh)
            loadSongs();
      else
          new LoadSongsTask().execute("");

        return rootView;
    }

    private void setupSearchButton(View rootView) {
        FloatingActionButton mySearch = (FloatingActionButton)rootView.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Example: the input "Hello" becomes "hello", and the "key" extra
                                // carries two strings, the encoded form of "hello" first and then
                                // "hello".
                                String searchKey = input.toString().toLowerCase();
                                String[] key = {SearchKeyEncoder.encode(searchKey), searchKey};
                                Intent mp3Search = new Intent(getActivity(), ActivityMp3Search.class);
                                mp3Search.putExtra("key", key);
                                // Starts the search screen through the static
                                // MainActivity.instance, so that activity must already exist.
                                MainActivity.instance.openActivity(mp3Search);
                            }
                        }).show();
            }
        });
    }

    /**
     * Reads and parses the stored song list on a worker thread, then builds the adapter on the
     * main thread; onPreExecute shows the spinner before either step.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {

		protected String loadSongsInBackground(String... params) {
            if (database == null)
                database = new DatabaseHelper(activity);
            database.open();
            // A null result leaves songs as it was, so a list parsed on an earlier run stays in
            // place.
            String songsResult = database.getData("ListMainMp3Fragment");
            database.close();
            if (songsResult != null) {
                SongDataParser sdp = new SongDataParser(activity);
                songs = sdp.parseSongs(songsResult);
            }

			// showSongs ignores this value; the outcome travels through the songs field.
			return "Executed";
		}

		protected void showSongs(String result) {

			loadingView.hide();

			if (songs != null && songs.size() > 0) {
				SongAdapter songAdt = new SongAdapter(activity, R.layout.lsv_item_model, songs, null);
				// created offline, the list was not bound in onCreateView
				if (songList == null) songList = (ListView) getView().findViewById(R.id.list);
				songList.setAdapter(songAdt);
			} else
            {
                // Also reached after a fresh download if nothing usable was stored, so the user
                // can retry from the label.
                loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
		}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadSongsInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showSongs(s);
        }
    }
    /**
     * Fetches the song list for the category stored in the "DataBaseSettingApp" entry, saves it,
     * and then hands display over to LoadSongsTask.
     */
    private void loadSongs(){
        loadingView.showLoading();
        String pckName = activity.getPackageName();
        String pckSignatures = null;
        SignatureHelper signatureHelper = new SignatureHelper();
        try {
            // If reading or encoding the signature fails, the exception is only logged and
            // pckSignatures stays null for the cat_ext parameter.
            pckSignatures = SignatureHelper.encode(signatureHelper.getSignature(pckName));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (database == null)
            database = new DatabaseHelper(activity);
        database.open();
        String settings = database.getData("DataBaseSettingApp");
        database.close();
        SongDataParser sdp = new SongDataParser(activity);
        // If no category id is found in the stored settings data, no request is sent and the error
        // label shows.
        String categoryId = sdp.parseCategoryId(settings);
        if (categoryId != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("cat_id", categoryId);
            parameters.put("cat_ext", pckSignatures);


            // Builds a new Retrofit client on every call, with the base URL taken from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build();
            SongApi api = retrofit.create(SongApi.class);
            Call<ResponseBody> call = api.getSongs(parameters);
            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so they can update the views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The spinner is hidden before parsing; the task started below shows it again
                    // while it reads the database.
                    loadingView.hide();
                    try {

                        // Reading the body consumes it; any exception from here until the task
                        // starts is logged and shown as the reload error.
                        String data = response.body().string();
                        if (database == null)
                            database = new DatabaseHelper(activity);

                        database.open();

                        // Bodies of 25 characters or fewer are not saved and leave the loading
                        // flag unchanged; the task still runs and shows the earlier stored list,
                        // or the error if there is none.
                        if (data != null && data.length() > 25)
                        {
                            AppPreferences.setSaveLoadingMp3(getActivity(),false);
                            database.saveData("ListMainMp3Fragment", data);
                        }

                        database.close();

                        new LoadSongsTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // an error status has no body
                        loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network failure shows the reload label without falling back to the stored
                    // list.
                    loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

            });


        } else {
            loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
        }

    }
}
