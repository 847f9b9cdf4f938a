/*
 * Lists contacts that have at least one phone number, sorted by display name, through
 * Incoming_contact_helper inside a sticky-header list with a letter index. Tapping a row reads the
 * number shown in that row's txtPhoneno view, places a call to it directly, then closes. A
 * receiver for the "close_main" broadcast lets outside code finish the screen. onDestroy removes
 * both the receiver and the cursor.
 */
package com.dorrirel.livecallscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrirel.livecallscreen.adapter.Incoming_contact_helper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The contacts that have a number, under A-Z headers, opened from a call screen during a call:
 * tapping one calls its number. The call screen closes it ("close_main") when it comes back.
 */
public class ContactList extends AppCompatActivity {

    StickyListHeadersListView _List;
    Incoming_contact_helper _Adapter;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired.
     */
    private final BroadcastReceiver _Close = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Contacts");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _List = (StickyListHeadersListView) findViewById(R.id.list_contacts);
        // Created with no cursor; the query result is swapped in right after the adapter is
        // attached.
        _Adapter = new Incoming_contact_helper(this, null, _List);
        _List.setAdapter(_Adapter);
        _Adapter.swapCursor(getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                Incoming_contact_helper._PROJECTION, ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC"));
        _List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView number = (TextView) view.findViewById(R.id.txtPhoneno);
                // Rows that show the placeholder "No number" are not dialled; the check compares
                // against that exact text.
                if (number != null && !number.getText().toString().equals("No number")) {
                    // Uri.encode escapes characters such as # that would otherwise cut the tel:
                    // URI short. ACTION_CALL dials without a confirmation step and needs the
                    // CALL_PHONE permission.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number.getText().toString()))));
                    finish();
                }
            }
        });

        _Adapter.addLetters((LinearLayout) findViewById(R.id.lyout_letters), _List);
        registerReceiver(_Close, new IntentFilter("close_main"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(_Close);
        // swapCursor returns the old cursor without closing it, so it is closed here.
        Cursor cursor = _Adapter.swapCursor(null);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
