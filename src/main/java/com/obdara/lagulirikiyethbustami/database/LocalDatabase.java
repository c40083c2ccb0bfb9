/*
 * Stores string values under string keys in one SQLite table and reads them back. Helper creates
 * the table on the first open and seeds it with the settings text from a raw resource. open must
 * run before getData, saveData or needsUpdate, since all of them use the connection it sets. A
 * write replaces any value already under its key.
 */
package com.obdara.lagulirikiyethbustami.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikiyethbustami.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Key/value store of the app (settings and the cached song lists), in its own SQLite file.
 * On creation it holds the settings shipped in res/raw/setting_app under "DataBaseSettingApp".
 */
public class LocalDatabase {

    private static final String TABLE = "data";

    private final Helper helper;
    private SQLiteDatabase db;

    public LocalDatabase(Context context) {
        helper = new Helper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public String getData(String key) {
        // Returns the value of the single row for key, or null when the key is absent and also
        // when the stored value is NULL.
        Cursor cursor = db.query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void saveData(String key, String value) {
        save(db, key, value);
    }

    /** True when nothing is stored under key yet. */
    public boolean needsUpdate(String key) {
        // A key whose stored value is null, as after a failed settings read, also counts as
        // needing an update.
        return getData(key) == null;
    }

    /**
     * Static and given its connection so onCreate can seed through it before getWritableDatabase
     * has returned and the db field is set.
     */
    private static void save(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // key is the primary key, so REPLACE turns a second save into an overwrite; saving x=1
        // then x=2 leaves one row holding 2.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class Helper extends SQLiteOpenHelper {

        private final Context context;

        Helper(Context context) {
            super(context, "yeth_local.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
            // onCreate runs once per database file, inside the helper's transaction, so the seed
            // is written only when the file is first created.
            save(db, "DataBaseSettingApp", readSettings());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private String readSettings() {
            try {
                InputStream in = context.getResources().openRawResource(R.raw.setting_app);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Bytes are gathered in 1024-byte chunks and decoded only at the end, so a UTF-8
                // character split across two chunks still decodes whole.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                return out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure seeds a NULL value instead of failing table creation.
                return null;
            }
        }
    }
}
