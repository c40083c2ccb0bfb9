/*
 * Key/value store over a private SQLiteOpenHelper. open creates the helper and the writable
 * database, whose first creation builds the data table and stores the settings resource. getData,
 * saveData and needsRefresh then use that database, so open must come first, and close releases
 * it.
 */
package com.obdara.lagulirikinuldaratista.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikiyethbustami.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Key/value store of the package. On creation it seeds "DataBaseSettingApp" with the settings
 * file res/raw/setting_app.
 */
public class DatabaseHelper {

    private final Context context;
    private OpenHelper helper;
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public void open() {
        helper = new OpenHelper(context);
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public String getData(String key) {
        // Returns null when the key is absent; the cursor is closed in finally even on the early
        // return.
        Cursor cursor = db.query("data", new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void saveData(String key, String value) {
        saveData(db, key, value);
    }

    /**
     * True only while no value is stored under key.
     */
    public boolean needsRefresh(String key) {
        return getData(key) == null;
    }

    /**
     * Static and taking the database as an argument, so OpenHelper.onCreate can use it during
     * open, before the db field is assigned.
     */
    private static void saveData(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE overwrites the value of an existing key.
        db.insertWithOnConflict("data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        private final Context context;

        OpenHelper(Context context) {
            super(context, "nul_data.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
            InputStream in = context.getResources().openRawResource(R.raw.setting_app);
            try {
                // The \\A delimiter matches only at input start, so next() returns the whole
                // resource as one string.
                saveData(db, "DataBaseSettingApp", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                // The stream is closed whether or not the insert succeeded.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
