/*
 * Lists the notes stored by DataBase.Note_DbHelper in the order its queueAll_SortBy_Time query
 * returns them, and lets the user open, delete, add and search them. Everything is wired in
 * main(), which onPostResume runs on every return to the screen, so the adapter, the list cursor
 * and the listeners are rebuilt each time. A tap sends the row's shown texts to EditNoteReminder.
 * A long press deletes by the row's _id after a confirm dialog and requeries the adapter's cursor.
 * Typing in the search field runs the adapter's filter, whose query provider fetches matching
 * notes with fetchnote and replaces the shown cursor.
 */
package com.dorrirel.livecallscreen.System;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.adapter.Adpter_notelist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.NoteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateNote extends AppCompatActivity {

    /**
     * cursor holds the full list opened at the last resume; c holds the cursor returned by the
     * latest search query.
     */
    Cursor cursor, c;
    Adpter_notelist _adpter_notelist;
    EditText edit_search;
    RelativeLayout _Rel_main, _Rel_search, _Rel_search_MAin, _Rel_border;
    TextView _TextClear;
    ImageView _ImageClear, _ImageSearch, _add_note;

    private List<NoteHelper> _notelist = new ArrayList<>();
    private List<NoteHelper> _Filter = new ArrayList<>();

    Context _context;
    /**
     * Kept so main() can detach the watcher it added on the previous resume before it adds a new
     * one.
     */
    TextWatcher _watcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);

        Toolbar _Toolbar = (Toolbar) findViewById(R.id.ToolbarActivity);
        setSupportActionBar(_Toolbar);
        getSupportActionBar().setTitle("Notes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, just as back does.
            case android.R.id.home:
                finish();
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match on each model's name only; time and date are lowered but
     * play no part in the result. An empty query matches every model, since every string contains
     * the empty string. For example, the query "Call" keeps a note named "call mom" and drops one
     * named "meeting".
     */
    private List<NoteHelper> filter(List<NoteHelper> models, String query) {
        query = query.toLowerCase();
        final List<NoteHelper> filteredModelList = new ArrayList<>();
        for (NoteHelper model : models) {
            final String text = model.getName().toLowerCase();
            final String Time = model.getTime().toLowerCase();
            final String data = model.getDate().toLowerCase();
            Log.i("text", text + "    query" + query);

            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }

        return filteredModelList;
    }

    /**
     * Counts whole calendar days from one to two by stepping the first date forward a day at a
     * time until it is no longer before the second. Times of day are cut to midnight first, so
     * 23:00 one day to 01:00 two days later counts 2. If one falls on or after two's day, the loop
     * never runs and the result is 0. The work grows with the gap, one step per day.
     */
    public static long daysBetween(Date one, Date two) {
        Calendar date = getDatePart(one);
        Calendar date1 = getDatePart(two);
        long dayCount = 0;
        while (date.before(date1)) {
            date.add(Calendar.DATE, 1);
            dayCount++;
        }
        return dayCount;
    }

    /**
     * Returns a Calendar in the default zone set to the given instant's day at 00:00:00.000, so
     * two of these compare by day alone.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    /**
     * Back only finishes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Re-runs the query of the adapter's cursor (the last search's, once one ran) in place, so the
     * adapter shows the list without the deleted row.
     */
    private void updateList() {
        _adpter_notelist.getCursor().requery();
    }

    /**
     * Rebuilding everything on each resume picks up notes added or edited in the other activities.
     * It also recreates the adapter and all listeners every time, closing the last cursor.
     */
    @Override
    protected void onPostResume() {
        main();
        super.onPostResume();
    }

    private void main() {
        // The cursor opened at the last resume goes with its adapter.
        if (_adpter_notelist != null) {
            _adpter_notelist.changeCursor(null);
        }
        _Rel_border = (RelativeLayout) findViewById(R.id.lout_search_gra);
        _Rel_main = (RelativeLayout) findViewById(R.id.lout_main);
        _Rel_search = (RelativeLayout) findViewById(R.id.lout_search);
        _Rel_search = (RelativeLayout) findViewById(R.id.lout_search_main);
        _TextClear = (TextView) findViewById(R.id.txt_cancel);
        edit_search = (EditText) findViewById(R.id.search);
        _ImageClear = (ImageView) findViewById(R.id.img_clear);
        _ImageSearch = (ImageView) findViewById(R.id.search_ic);
        final ListView listView = (ListView) findViewById(R.id.list_item);

        // One helper serves the list query, the delete in the long-press dialog and the search
        // provider, all of which capture it.
        final DataBase.Note_DbHelper _note_dbhelper = new DataBase.Note_DbHelper(this);

        cursor = _note_dbhelper.queueAll_SortBy_Time();

        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The row's texts, its id included, are read from the row view rather than from
                // the cursor and passed on as strings; EditNoteReminder parses the id back with
                // Integer.parseInt.
                final TextView textViewName = (TextView) view.findViewById(R.id.id);
                final TextView textViewNote = (TextView) view.findViewById(R.id.note);
                final TextView textViewDate = (TextView) view.findViewById(R.id.date);
                final TextView textViewTime = (TextView) view.findViewById(R.id.time);
                final TextView tvcontact = (TextView) view.findViewById(R.id.tvContactDetails);

                String DataId = textViewName.getText().toString();
                String DataNote = textViewNote.getText().toString();
                String DataDate = textViewDate.getText().toString();
                String DataTime = textViewTime.getText().toString();
                String DataContact = tvcontact.getText().toString();

                Intent n = new Intent(CreateNote.this, EditNoteReminder.class);
                n.putExtra("id", DataId);
                n.putExtra("note", DataNote);
                n.putExtra("date", DataDate);
                n.putExtra("time", DataTime);
                n.putExtra("contact", DataContact);
                startActivity(n);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to a Cursor, the adapter's cursor moved to that row, so its _id
                // column identifies the note to delete.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                final int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
                AlertDialog.Builder adb = new AlertDialog.Builder(CreateNote.this);
                adb.setTitle("Confirm Delete");
                adb.setMessage("Are you sure you want delete this?");
                adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes first and then requeries, so the list no longer shows the row;
                        // choosing NO only dismisses the dialog.
                        _note_dbhelper.delete_byID(item_id);
                        updateList();
                    }
                });

                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                adb.show();
                // Returning true consumes the long press, so the tap listener does not also open
                // the note.
                return true;
            }
        });

        _add_note = (ImageView) findViewById(R.id.addnote);
        _add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reminder = new Intent(CreateNote.this, AddNoteReminder.class);
                startActivity(reminder);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The new adapter takes the list cursor opened above; the previous adapter's cursor was
        // released at the start of main().
        _adpter_notelist = new Adpter_notelist(this, cursor);

        _adpter_notelist.notifyDataSetChanged();
        listView.setAdapter(_adpter_notelist);

        _TextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires the watcher, so the filter reruns with an empty
                // constraint. The keyboard is then hidden and focus cleared, which hides the
                // cancel text through the focus listener.
                edit_search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                edit_search.clearFocus();

            }
        });



        _Rel_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the field is unfocused, because toggleSoftInputFromWindow toggles: a
                // second tap while typing would otherwise close the keyboard.
                if (edit_search.hasFocus() == false) {
                    edit_search.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(edit_search.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focused, the cancel text shows in place of the clear image; unfocused, both are
                // gone.
                if (hasFocus) {
                    _ImageClear.setVisibility(View.INVISIBLE);
                    _TextClear.setVisibility(View.VISIBLE);
                } else {
                    _ImageClear.setVisibility(View.GONE);
                    _TextClear.setVisibility(View.GONE);
                }
            }
        });

        // The watcher added at the last resume goes, so each keystroke filters once.
        edit_search.removeTextChangedListener(_watcher);
        edit_search.addTextChangedListener(_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter hands the text to the FilterQueryProvider set below and
                // shows the cursor it returns in place of the current one.
                _adpter_notelist.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        _adpter_notelist.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // The search's cursor is kept in c; once shown, it is the one updateList requeries
                // after a delete, so the search stays applied.
                c = _note_dbhelper.fetchnote(constraint.toString());
                return c;
            }
        });


    }
}
