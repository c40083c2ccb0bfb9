/*
 * SQLite table of played songs keyed by song id. open builds an inline SQLiteOpenHelper that
 * creates the table on first use. getTrack and insert need open to have run, and close releases
 * the helper.
 */
package com.obdara.lagulirikinuldaratista.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikinuldaratista.model.SongItem;

/** The songs that were played, one row per song id. */
public class HistoryDatabase {

    private final Context context;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public HistoryDatabase(Context context) {
        this.context = context;
    }

    public void open() {
        helper = new SQLiteOpenHelper(context, "nul_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, title TEXT, url TEXT)");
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

    public SongItem getTrack(int id) {
        Cursor cursor = db.query("history", new String[]{"id", "title", "url"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Builds a SongItem from id, title and url, or returns null when no row has the id.
            return cursor.moveToFirst() ? new SongItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)) : null;
        } finally {
            cursor.close();
        }
    }

    public void insert(SongItem song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("title", song.getTitle());
        values.put("url", song.getUrl());
        // With id as the primary key, a second insert for the same song is rejected.
        // SQLiteDatabase.insert returns -1 instead of throwing, so the first row stays unchanged.
        db.insert("history", null, values);
    }
}
