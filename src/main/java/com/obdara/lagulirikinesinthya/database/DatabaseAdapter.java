/*
 * SQLite table of downloaded songs keyed by song id, storing title, url and local path. open must
 * be called before insertTrack or containsTrack, since both use the db field it sets.
 */
package com.obdara.lagulirikinesinthya.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikinesinthya.model.Song;

/** The downloaded songs with their local path. */
public class DatabaseAdapter extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DatabaseAdapter(Context context) {
        super(context, "nes_downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY, title TEXT, url TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void insertTrack(Song song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("title", song.getTitle());
        values.put("url", song.getUrl());
        values.put("path", song.getPath());
        // CONFLICT_REPLACE makes a repeat insert of the same id overwrite its title, url and path
        // instead of failing.
        db.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean containsTrack(int id) {
        Cursor cursor = db.query("tracks", new String[]{"id"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // moveToFirst is true only when a row with that id exists; the cursor is closed before
        // returning.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }
}
