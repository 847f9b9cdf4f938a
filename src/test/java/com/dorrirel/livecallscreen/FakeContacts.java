/*
 * Stands in for the contacts provider. A phones table holds one row per number, carrying its
 * contact's id, lookup key, name and flags, and a contacts view folds those rows into one per
 * contact_id. add seeds it. query answers phone-lookup and filter URIs by matching the number, and
 * answers every other path from the view or the table. update writes phone rows by contact id, so
 * a change to a contact reaches all of its numbers.
 */
package com.dorrirel.livecallscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's contacts, which Robolectric lacks, as a provider over an in-memory
 * table of phone rows (one a number), answering the queries the app makes.
 */
public class FakeContacts extends ContentProvider {

    private SQLiteDatabase db;

    public static FakeContacts install() {
        return Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // starred and has_phone_number have defaults, so rows that add gives only a name, number
        // and type still read as unstarred contacts with a phone; data2 is the number's type.
        db.execSQL("create table phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " lookup TEXT, display_name TEXT, data1 TEXT, data2 INTEGER, starred INTEGER DEFAULT 0,"
                + " photo_uri TEXT, photo_thumb_uri TEXT, has_phone_number INTEGER DEFAULT 1)");
        // Grouping by contact_id yields one row per contact. add gives all of a contact's rows the
        // same name, so it does not matter which row supplies the fields.
        db.execSQL("create view contacts as select contact_id as _id, lookup, display_name, display_name as"
                + " display_name_primary, starred, has_phone_number, photo_uri, photo_thumb_uri from phones group by contact_id");
        return true;
    }

    /**
     * Adds a contact with its numbers; the contact's id and lookup key are the number of its
     * first row.
     */
    public long add(String name, String... numbers) {
        long contactId = -1;
        for (String number : numbers) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("data1", number);
            values.put("data2", 2);
            // The row is inserted first because its own _id becomes the contact id when it is the
            // first number. For example, numbers a and b in an empty table give rows 1 and 2, both
            // with contact_id 1 and lookup "lookup1".
            long id = db.insert("phones", null, values);
            if (contactId < 0) {
                contactId = id;
            }
            values.clear();
            values.put("contact_id", contactId);
            values.put("lookup", "lookup" + contactId);
            // The update gives each row its contact id and lookup key after the insert.
            db.update("phones", values, "_id=" + id, null);
        }
        // If no numbers are given, nothing is inserted and -1 is returned.
        return contactId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // The number is the last path segment. It is matched with PhoneNumberUtils.compare, so
        // differently formatted forms of the same number can still match.
        if (path.startsWith("/phone_lookup/") || path.startsWith("/data/phones/filter/")) {
            String number = uri.getLastPathSegment();
            Cursor all = db.query("phones", projection, null, null, null, null, null);
            MatrixCursor found = new MatrixCursor(all.getColumnNames());
            // A second query, of data1 alone, walks in step with the first. This lets the match
            // work even when the projection leaves out data1, but it requires both unordered
            // queries to return rows in the same order.
            Cursor numbers = db.query("phones", new String[]{"data1"}, null, null, null, null, null);
            while (all.moveToNext() && numbers.moveToNext()) {
                if (PhoneNumberUtils.compare(numbers.getString(0), number)) {
                    Object[] row = new Object[all.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        // Every column is copied as a string, so numeric columns come back as text
                        // in the found rows.
                        row[i] = all.getString(i);
                    }
                    found.addRow(row);
                }
            }
            return found;
        }
        if (sort != null) {
            // The LOCALIZED collation clause is removed so the sort reaches SQLite as a plain
            // ORDER BY.
            sort = sort.replace(" COLLATE LOCALIZED", "");
        }
        // Paths starting with /contacts read the grouped view; every other path reads the phone
        // rows directly.
        return db.query(path.startsWith("/contacts") ? "contacts" : "phones", projection, selection, args, null, null, sort);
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    /**
     * selection must not be null, since replace is called on it; the update applies the values to
     * every phone row the rewritten selection matches.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // A contact's row is its phone rows.
        return db.update("phones", values, selection.replace("_id", "contact_id"), args);
    }
}
