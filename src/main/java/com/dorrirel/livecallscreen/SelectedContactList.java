/*
 * Reads every row of tblcontact once on create into _Selected, each with its id, an empty second
 * field and its number, and shows them through Adapter_blocklist. Choosing "Remove" on a swiped
 * row deletes that row from the table by id and from the list, then updates the empty-state view.
 * Rows are not reloaded later, so the list shows the table as it was at creation, minus removals
 * made here.
 */
package com.dorrirel.livecallscreen;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorrirel.livecallscreen.adapter.Adapter_blocklist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.blocklisthelper;

import java.util.ArrayList;

/**
 * The numbers in tblcontact, whose calls are recorded when only selected contacts are, with their
 * contacts' names; a row swiped sideways offers "Remove".
 */
public class SelectedContactList extends AppCompatActivity {

    ArrayList<blocklisthelper> _Selected = new ArrayList<blocklisthelper>();
    Adapter_blocklist _Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Selected Contacts");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DataBase db = new DataBase(this);
        db.open();
        Cursor c = db.fetchAll(DataBase.tbl_contact);
        while (c.moveToNext()) {
            _Selected.add(new blocklisthelper(c.getString(c.getColumnIndex("id")), "", c.getString(c.getColumnIndex("number"))));
        }
        c.close();
        db.close();

        SwipeMenuListView list = (SwipeMenuListView) findViewById(R.id.listView);
        _Adapter = new Adapter_blocklist(this, _Selected);
        list.setAdapter(_Adapter);
        showEmpty();
        list.setMenuCreator(RecordingCallList.swipeMenu(this, "Remove"));
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                // A fresh DataBase is opened and closed for each removal, because the one from
                // onCreate is already closed.
                DataBase db = new DataBase(getApplicationContext());
                db.open();
                // remove(position) runs first and supplies the id used in the delete, so the list
                // and the table lose the same row.
                db.delete(DataBase.tbl_contact, "id=?", new String[]{_Selected.remove(position).getId()});
                db.close();
                _Adapter.notifyDataSetChanged();
                showEmpty();
                return false;
            }
        });
    }

    private void showEmpty() {
        // Shows nocontact when the list is empty, both at the start and after the last removal.
        findViewById(R.id.nocontact).setVisibility(_Selected.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
