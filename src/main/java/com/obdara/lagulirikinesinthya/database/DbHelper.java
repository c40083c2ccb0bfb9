/*
 * SQLite key/value table mapping a name to a text value. The first getWritableDatabase call, made
 * by open, runs onCreate, which creates the table and stores the whole settings resource under
 * "DataBaseSettingApp". open must precede getValue, putValue and needsRefresh, which use the db it
 * sets.
 */
package com.obdara.lagulirikinesinthya.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikiyethbustami.R;

import java.util.Scanner;

/**
 * Key/value store of cached server answers and settings. On creation it holds the settings
 * file res/raw/setting_app under "DataBaseSettingApp".
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Kept for onCreate, which reads the raw resource.
     */
    private Context context;
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, "nes_settings.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE data (name TEXT PRIMARY KEY, value TEXT)");
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.setting_app), "UTF-8");
        ContentValues values = new ContentValues();
        values.put("name", "DataBaseSettingApp");
        // The \\A delimiter matches only at the start of input, so next() returns the whole file
        // as one token.
        values.put("value", scanner.useDelimiter("\\A").next());
        scanner.close();
        db.insert("data", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public String getValue(String key) {
        Cursor cursor = db.query("data", new String[]{"value"}, "name = ?", new String[]{key}, null, null, null);
        // Stays null when no row has the name; needsRefresh relies on this.
        String value = null;
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        // Replaces any earlier value under the same name, since name is the primary key.
        db.insertWithOnConflict("data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** True when nothing is stored under key yet. */
    public boolean needsRefresh(String key) {
        return getValue(key) == null;
    }
}
