/*
 * Loads rows from tblrecording into _Recordings once on create, turns each number into a contact
 * name, and shows them through the adapter that adapter() returns. One MediaPlayer at a time plays
 * the tapped file, and _Playing records its path so that a repeated tap stops playback. Subclasses
 * change only title(), starredOnly() and adapter(). The static load, delete and star helpers are
 * shared with other screens.
 */
package com.dorrirel.livecallscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorrirel.livecallscreen.adapter.Adapter_blocklist;
import com.dorrirel.livecallscreen.adapter.Adapter_recordinglist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.RecordingListHelper;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The recorded calls, newest first: all of them (extra "number" = "all", or none) or one
 * number's. A tap plays a recording (a second tap stops it), its star marks it important, and a
 * row swiped sideways offers "Delete", which removes the file and its row.
 */
public class RecordingCallList extends AppCompatActivity {

    SwipeMenuListView _List;
    /**
     * Mutated in place and read by the adapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<RecordingListHelper> _Recordings = new ArrayList<RecordingListHelper>();
    BaseAdapter _Adapter;
    MediaPlayer _Player;
    /**
     * Path of the file now playing, or null when nothing plays.
     */
    String _Playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _List = (SwipeMenuListView) findViewById(R.id.listView);
        // Filled before adapter() runs, so subclass adapters receive the populated list.
        _Recordings.addAll(load(this, getIntent().getStringExtra("number"), starredOnly()));
        _Adapter = adapter();
        _List.setAdapter(_Adapter);
        showEmpty();

        _List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(_Recordings.get(position).getPath());
            }
        });
        _List.setMenuCreator(swipeMenu(this, "Delete"));
        _List.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                // remove(position) both drops the row from the list and hands its item to delete,
                // which clears the file, the star and the table entry.
                delete(RecordingCallList.this, _Recordings.remove(position));
                _Adapter.notifyDataSetChanged();
                showEmpty();
                return false;
            }
        });
    }

    /**
     * A row's swipe menu with the one item, 90 dp wide, white on the theme's delete colour.
     */
    static SwipeMenuCreator swipeMenu(final Context context, final String title) {
        return new SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                // Only the first entry of Themehelper.delete_text_color is used.
                item.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
                // 90 dp converted to pixels for the screen density; at density 2.0 this gives 180
                // px.
                item.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics()));
                item.setTitle(title);
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
    }

    String title() {
        return "Recordings";
    }

    boolean starredOnly() {
        return false;
    }

    BaseAdapter adapter() {
        return new Adapter_recordinglist(this, _Recordings, _List);
    }

    private void showEmpty() {
        findViewById(R.id.norecording).setVisibility(_Recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(String path) {
        // Compared before stopPlaying clears _Playing. Tapping the playing file only stops it;
        // tapping any other file stops the current one and starts the new one.
        boolean same = path.equals(_Playing);
        stopPlaying();
        if (same) {
            return;
        }
        _Player = new MediaPlayer();
        try {
            _Player.setDataSource(path);
            _Player.prepare();
            _Player.start();
            // Set only after start succeeds, so a file that fails is never counted as playing.
            _Playing = path;
        } catch (Exception e) {
            Log.e("play", "" + e);
            Toast.makeText(this, "Cannot play this recording", Toast.LENGTH_SHORT).show();
            // Releases the half-built player so no MediaPlayer is left behind.
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (_Player != null) {
            _Player.release();
            _Player = null;
        }
        _Playing = null;
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The rows of tblrecording, newest first, of one number ("all" or null for every number)
     * and, when starredOnly, only the starred ones. The direction is the file name's prefix.
     */
    public static ArrayList<RecordingListHelper> load(Context context, String number, boolean starredOnly) {
        ArrayList<RecordingListHelper> list = new ArrayList<RecordingListHelper>();
        DataBase db = new DataBase(context);
        db.open();
        Cursor c = number == null || "all".equals(number) ? db.fetchAll(DataBase.tbl_recording)
                : db.select(DataBase.tbl_recording, null, "number=?", new String[]{number});
        // Walks the cursor from the last row to the first, so the list reverses the order the
        // query returned. moveToLast is false on an empty cursor, so then the loop body never
        // runs.
        for (boolean row = c.moveToLast(); row; row = c.moveToPrevious()) {
            String path = c.getString(c.getColumnIndex("path"));
            // The star check is per path against the preferences set, so a file that is renamed or
            // moved loses its star.
            if (starredOnly && !isStarred(context, path)) {
                continue;
            }
            String no = c.getString(c.getColumnIndex("number"));
            // An empty number is never looked up. The name falls back to the number, or to
            // "Unknown" when the number is empty.
            String name = no.isEmpty() ? null : Adapter_blocklist.getContactName(context, no);
            // Direction comes from the file name alone: in_123.amr gives "in", and any name
            // without that prefix gives "out".
            list.add(new RecordingListHelper(path, name != null ? name : no.isEmpty() ? "Unknown" : no,
                    new File(path).getName().startsWith("in_") ? "in" : "out",
                    c.getString(c.getColumnIndex("date")), c.getString(c.getColumnIndex("time"))));
        }
        c.close();
        db.close();
        return list;
    }

    public static void delete(Context context, RecordingListHelper recording) {
        // The result of the file delete is ignored, so the star and the row are still removed when
        // the file is already gone.
        new File(recording.getPath()).delete();
        // Clears the star, so a later recording saved under the same path does not inherit it.
        setStarred(context, recording.getPath(), false);
        DataBase db = new DataBase(context);
        db.open();
        // Rows are matched by path, so every row with that path is removed.
        db.delete_recording(DataBase.tbl_recording, "path=?", new String[]{recording.getPath()});
        db.close();
    }

    /**
     * tblrecording has no star column: the starred recordings' paths are kept in the "pref"
     * preferences under starred_recordings.
     */
    public static boolean isStarred(Context context, String path) {
        return context.getSharedPreferences("pref", MODE_PRIVATE)
                .getStringSet(pref_keys.starred_recordings, new HashSet<String>()).contains(path);
    }

    public static void setStarred(Context context, String path, boolean starred) {
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        // Copied into a new set before editing, because the set returned by getStringSet must not
        // be modified, and storing that same instance may not be saved.
        Set<String> paths = new HashSet<String>(pref.getStringSet(pref_keys.starred_recordings, new HashSet<String>()));
        if (starred) {
            paths.add(path);
        } else {
            paths.remove(path);
        }
        // commit writes before returning; the new set replaces the old one as a whole.
        pref.edit().putStringSet(pref_keys.starred_recordings, paths).commit();
    }
}
