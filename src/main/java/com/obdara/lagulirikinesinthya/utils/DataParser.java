package com.obdara.lagulirikinesinthya.utils;

import android.content.Context;

import com.obdara.lagulirikinesinthya.model.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the settings JSON and the server's song lists. */
public class DataParser {

    public DataParser(Context context) {
    }

    /** The "cat_id" of the settings JSON, or null when there is none. */
    public String parseCategoryId(String settings) {
        if (settings == null) return null;
        try {
            return new JSONObject(settings).getString("cat_id");
        } catch (JSONException e) {
            return null;
        }
    }

    /** An array of {"id","title","url"}; empty when the text is not such an array. */
    public ArrayList<Song> parseSongs(String json) {
        ArrayList<Song> songs = new ArrayList<>();
        if (json == null) return songs;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                songs.add(new Song(item.getInt("id"), item.getString("title"), item.getString("url")));
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return songs;
    }
}
