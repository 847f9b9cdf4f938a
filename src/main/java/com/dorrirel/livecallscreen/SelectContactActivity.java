/*
 * Shows every phone number on the device in a sticky-header list, with rows grouped per contact,
 * through Adapter_AddtoBlockList. That adapter receives the "type" extra and does the adding and
 * removing. The result is set to OK up front, so the caller gets RESULT_OK however the screen is
 * left, including through the back button. Contacts are queried only once READ_CONTACTS is
 * granted, either already or in the request's answer; until then the list stays empty.
 */
package com.dorrirel.livecallscreen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrirel.livecallscreen.adapter.Adapter_AddtoBlockList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Picks contacts for the block list (extra "type" = "block") or for recording (any other type):
 * tapping a contact's avatar adds its numbers to tblblock or tblcontact, or removes them when they
 * are there already. Started for a result; the caller reloads its list on return.
 */
public class SelectContactActivity extends AppCompatActivity {

    /**
     * Shows "<n> Selected"; Adapter_AddtoBlockList updates it on every bind.
     */
    public static TextView _TextCount;

    StickyListHeadersListView _StickyList;
    Adapter_AddtoBlockList _Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Select Contacts");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The static field is reassigned on each create; the adapter writes to whichever view was
        // set last.
        _TextCount = (TextView) findViewById(R.id.txt_count);
        _StickyList = (StickyListHeadersListView) findViewById(R.id.list_contacts);
        // No cursor yet; loadContacts swaps one in once the permission is known.
        _Adapter = new Adapter_AddtoBlockList(this, null, _StickyList, getIntent().getStringExtra("type"));
        _StickyList.setAdapter(_Adapter);

        _Adapter.addLetters((LinearLayout) findViewById(R.id.lyout_letters), _StickyList);
        setResult(RESULT_OK);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not checked in onRequestPermissionsResult, which looks only at the
            // first grant result.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            loadContacts();
        }
    }

    /**
     * One row per number, in the column order that Adapter_AddtoBlockList reads (id, lookup key,
     * name, number, type), sorted by name so that a contact's rows follow each other.
     */
    private void loadContacts() {
        // The secondary sort on LOOKUP_KEY keeps two contacts with the same display name from
        // interleaving their numbers.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE},
                null, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC, " + Phone.LOOKUP_KEY);
        _Adapter.swapCursor(cursor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or a cancelled request (empty grantResults) leaves the list empty, with no
        // message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // swapCursor hands back the cursor without closing it, so it is closed here. It is null
        // when the permission was never granted.
        Cursor cursor = _Adapter.swapCursor(null);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
