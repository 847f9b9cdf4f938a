/*
 * Asks the system contact picker for one contact on a fresh start. When a contact comes back and
 * the starting intent's "for" extra is "pickfav", it sets that contact's starred flag, then closes
 * with a slide-back animation.
 */
package com.dorrirel.livecallscreen;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;

/**
 * Adds a favourite (extra "for" = "pickfav"): the user picks a contact, it is starred, and the
 * dialer shows it on return.
 */
public class AddToFavourite extends AppCompatActivity {

    static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so the picker is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null
                && "pickfav".equals(getIntent().getStringExtra("for"))) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.STARRED, 1);
            // The picked URI ends in the contact's _ID, so a URI ending in /42 gives "42", which
            // selects the single row to star.
            getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "= ?", new String[]{data.getData().getLastPathSegment()});
        }
        // Finishes whether or not anything was starred, including when the picker was cancelled.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
