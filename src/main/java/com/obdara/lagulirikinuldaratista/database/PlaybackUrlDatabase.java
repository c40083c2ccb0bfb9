/*
 * Reads cached playback URLs from a SQLite table of id, url and playback_url rows, matched either
 * by the numeric id or by the song URL. open must run before get or close, since it creates the
 * helper and the connection that both use. The table is created on the first open of the file.
 */
package com.obdara.lagulirikinuldaratista.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Cached playback urls, looked up by song id or by song url. */
public class PlaybackUrlDatabase {

    private final Context context;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public PlaybackUrlDatabase(Context context) {
        this.context = context;
    }

    public void open() {
        helper = new SQLiteOpenHelper(context, "nul_playback.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE playback (id INTEGER, url TEXT, playback_url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public String get(int id) {
        return find("id = ?", String.valueOf(id));
    }

    public String get(String url) {
        return find("url = ?", url);
    }

    /**
     * Returns playback_url from the first row the cursor yields, or null when no row matches; the
     * query has no ORDER BY, so with several matches SQLite picks the order.
     */
    private String find(String where, String value) {
        Cursor cursor = db.query("playback", new String[]{"playback_url"}, where, new String[]{value},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
