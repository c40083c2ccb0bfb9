/*
 * Records downloaded songs and their local file paths in a SQLite table keyed by song id, and
 * reports whether an id is recorded. open must run before either call.
 */
package com.obdara.lagulirikiyethbustami.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikiyethbustami.model.Song;

/**
 * The downloaded songs with their local file path, in its own SQLite file.
 */
public class TrackDatabase {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public TrackDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "yeth_tracks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY, title TEXT, url TEXT, path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void addTrack(Song track) {
        ContentValues values = new ContentValues();
        values.put("id", track.getId());
        values.put("title", track.getTitle());
        values.put("url", track.getUrl());
        values.put("path", track.getFilePath());
        // With id as the primary key, saving a song again replaces its row, for example with a new
        // path for the same id; a null id makes SQLite assign one.
        db.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isTrackSaved(int id) {
        // Counts the rows with this id; because id is the key, the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(db, "tracks", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
