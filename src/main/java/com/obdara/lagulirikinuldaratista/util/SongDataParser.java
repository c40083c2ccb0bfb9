package com.obdara.lagulirikinuldaratista.util;

import android.content.Context;

import com.obdara.lagulirikinuldaratista.model.SongItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the settings JSON and the server's song lists. */
public class SongDataParser {

    public SongDataParser(Context context) {
    }

    /** The "cat_id" of the settings JSON, or null when there is none. */
    public String parseCategoryId(String settings) {
        if (settings == null)
            return null;
        try {
            return new JSONObject(settings).getString("cat_id");
        } catch (JSONException e) {
            return null;
        }
    }

    /** The songs of a JSON array of {"id","title","url"}; empty when the text is no such array. */
    public ArrayList<SongItem> parseSongs(String json) {
        ArrayList<SongItem> songs = new ArrayList<SongItem>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                songs.add(new SongItem(song.getInt("id"), song.getString("title"), song.getString("url")));
            }
        } catch (JSONException e) {
            songs.clear();
        }
        return songs;
    }
}
