/*
 * Stands in for the phone's call log inside Robolectric tests. install registers it under the
 * call_log authority, and onCreate builds an empty in-memory calls table. Tests seed rows with add
 * and check them with count, while app code reads and deletes through query and delete. Resolver
 * insert and update change nothing, so rows enter only through add.
 */
package com.dorrirel.livecallscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's call log, which Robolectric lacks, as a provider over an in-memory
 * table.
 */
public class FakeCallLog extends ContentProvider {

    /**
     * Created in onCreate and held only by this instance, so every installed provider starts with
     * an empty table.
     */
    private SQLiteDatabase db;

    public static FakeCallLog install() {
        // Robolectric builds the provider, runs its onCreate and registers it, and the returned
        // instance is the one tests seed.
        return Robolectric.setupContentProvider(FakeCallLog.class, "call_log");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // add never sets numbertype or duration, so their defaults fill them. AUTOINCREMENT keeps
        // ids from being reused after a delete.
        db.execSQL("create table calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " type INTEGER, numbertype INTEGER DEFAULT 2, date INTEGER, duration INTEGER DEFAULT 0)");
        return true;
    }

    /** Adds a call of the given CallLog type, minutesAgo before now. */
    public long add(String number, String name, int type, int minutesAgo) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("type", type);
        // The long literal keeps the product in long arithmetic; for example, minutesAgo 5 stores
        // the current time minus 300000 ms.
        values.put("date", System.currentTimeMillis() - minutesAgo * 60000L);
        return db.insert("calls", null, values);
    }

    public int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "calls");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The uri is ignored, so every query reads calls, and the caller's projection, selection
        // and sort must use this table's column names.
        return db.query("calls", projection, selection, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Also ignores the uri, and a null selection removes every row.
        return db.delete("calls", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
