package com.obdara.lagulirikiyethbustami.util;

import com.obdara.lagulirikiyethbustami.model.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the stored settings and song lists (JSON).
 */
public class SongStorage {

    /** The "cat_id" of the settings JSON; null for null or bad input. */
    public static String getCategoryId(String settings) {
        if (settings == null) {
            return null;
        }
        try {
            return new JSONObject(settings).getString("cat_id");
        } catch (JSONException e) {
            return null;
        }
    }

    /** The songs of a JSON array of {"id","title","url"}; empty for null or bad input. */
    public static ArrayList<Song> parseSongs(String json) {
        ArrayList<Song> songs = new ArrayList<Song>();
        if (json == null) {
            return songs;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                songs.add(new Song(item.getInt("id"), item.getString("title"), item.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
