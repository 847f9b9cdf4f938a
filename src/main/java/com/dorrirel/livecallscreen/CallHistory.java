/*
 * Shows a header for one caller above a list built from the system call log. The header takes the
 * name, or the number when the name is absent or empty, plus the number and the contact type.
 * Call-log rows whose NUMBER matches exactly are read newest first, wrapped in CallHistoryItem
 * objects and handed to Customlistadapter.
 */
package com.dorrirel.livecallscreen;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.livecallscreen.adapter.Customlistadapter;
import com.dorrirel.livecallscreen.helpers.CallHistoryItem;

import java.util.ArrayList;

/**
 * One caller's call history (the after-call window's "view" opens it with extras id, name, num
 * and contact_type): the caller, then each call with that number in the call log, newest first.
 */
public class CallHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Call History");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String number = getIntent().getStringExtra("num");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.txt_name)).setText(name != null && !name.isEmpty() ? name : number);
        ((TextView) findViewById(R.id.txt_mobno)).setText(number);
        ((TextView) findViewById(R.id.txt_type)).setText(getIntent().getStringExtra("contact_type"));

        ArrayList<CallHistoryItem> calls = new ArrayList<CallHistoryItem>();
        // The match is on the exact stored string, so the same number written in another format,
        // for example with a country prefix, does not match.
        Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE},
                CallLog.Calls.NUMBER + "=?", new String[]{number}, CallLog.Calls.DATE + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                // Columns are read in projection order (number, call type, cached number type,
                // date), all as strings.
                calls.add(new CallHistoryItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
            // Closed once every row has been copied into a CallHistoryItem; the adapter only sees
            // the list.
            c.close();
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new Customlistadapter(this, calls));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
