/*
 * Shows the tblblock entries in a swipe list under a toolbar titled "Call Block List", with one
 * Unblock swipe action per row and an "Add" link that opens the contact picker in block mode.
 * onCreate sets up the toolbar, then main() wires the list and starts the first getblocklist load,
 * and LoadAds requests the banner. getblocklist reads the table on a worker thread. On the UI
 * thread it then replaces _BlockLIst and binds a new _AdpBlocklist, which the swipe handler later
 * edits in place. Returning from the picker under ADD_TO_BLOCK starts another load.
 */
package com.dorrirel.livecallscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dorrirel.livecallscreen.adapter.Adapter_AddtoBlockList;
import com.dorrirel.livecallscreen.adapter.Adapter_blocklist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.blocklisthelper;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BlockListCallScreenSettings extends AppCompatActivity {

    List<String> _contactID = new ArrayList<String>();
    List<String> _ContactNo = new ArrayList<String>();
    List<String> _ID = new ArrayList<String>();
    Context _Cntx;
    ProgressDialog pdialog;
    Adapter_blocklist _AdpBlocklist;
    StickyListHeadersListView _StickyContactList;
    private Adapter_AddtoBlockList _CursorHelper;
    private Cursor _CursorItem;
    SwipeMenuCreator _SwipeCreator;
    private SwipeMenuListView _SwipeListview;
    TextView _TextAdd;
    /**
     * Request code shared by startActivityForResult in main() and the check in onActivityResult.
     */
    int ADD_TO_BLOCK = 100;
    /**
     * Replaced as a whole by each load and shortened by one entry per unblock; its positions match
     * the rows the swipe list shows.
     */
    ArrayList<blocklisthelper> _BlockLIst = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block__list);
        DataBase _DbHelper = new DataBase(_Cntx);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The title is set before setSupportActionBar so the action bar shows "Call Block List".
        if (toolbar != null) {
            toolbar.setTitle("Call Block List");
            setSupportActionBar(toolbar);
        }
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main();
        LoadAds();

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void main() {
        _SwipeListview = (SwipeMenuListView) findViewById(R.id.listView);
        _TextAdd = (TextView) findViewById(R.id.txt_Add);
        // The load starts before the swipe listener is attached; rows, and so swipes, exist only
        // once onPostExecute has bound _AdpBlocklist.
        new getblocklist().execute();

        // step 1. create a MenuCreator
        _SwipeCreator = new SwipeMenuCreator() {

            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        BlockListCallScreenSettings.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Unblock");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);


            }
        };


        // set creator
        _SwipeListview.setMenuCreator(_SwipeCreator);
        _SwipeListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                Log.e("clicked", " " + position);
                // The swiped position indexes _BlockLIst; its id builds the where clause, e.g. id
                // "12" gives "id = 12".
                blocklisthelper helper = _BlockLIst.get(position);
                DataBase dbhande = new DataBase(getApplicationContext());
                dbhande.open();
                String sql_DELETE = "id = " + helper.getId();
                // The Boolean from delete_block only chooses the toast text below.
                Boolean removeitem = dbhande.delete_block("tblblock", sql_DELETE, null);
                dbhande.close();


                if (removeitem) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                }
                // The entry is dropped from the shown list after either toast; a later load
                // rebuilds it from tblblock.
                _BlockLIst.remove(position);
                if (_BlockLIst.size() > 0) {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);

                }
                // Redraws from the shortened list so later swipe positions line up with
                // _BlockLIst.
                _AdpBlocklist.notifyDataSetChanged();
                return false;
            }
        });


        _TextAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BlockListCallScreenSettings.this, SelectContactActivity.class);
                // "block" tells SelectContactActivity which mode to open in; the result comes back
                // under ADD_TO_BLOCK.
                i.putExtra("type", "block");
                startActivityForResult(i, ADD_TO_BLOCK);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    /**
     * Requests one banner through the Google Mobile Ads SDK; the listener sets the view VISIBLE
     * only after an ad has loaded.
     */
    private void LoadAds() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView adView = (AdView) findViewById(R.id.adView1);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();

            }
        });
    }

    /**
     * Reads a Boolean from the private "pref" file, falling back to defvalue when the key is
     * absent.
     */
    private Boolean getpreferences(String key, Boolean defvalue) {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        Boolean value = pref.getBoolean(key, defvalue);
        return value;
    }

    /**
     * Writes one Boolean with commit, which blocks the calling thread until saved; the success
     * result is discarded.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code; getblocklist replaces the list when it is done.
        if (requestCode == ADD_TO_BLOCK) {

            new getblocklist().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed, so the tutorial overlay is dismissed first; the
        // super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the lyout_tut_block overlay is visible, Back only hides it; otherwise the activity
        // finishes with a slide animation.
        RelativeLayout remove_tutorial = (RelativeLayout) findViewById(R.id.lyout_tut_block);
        if (remove_tutorial.getVisibility() == View.VISIBLE) {
            remove_tutorial.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }


    }


    /**
     * Reads "tblblock" into a new list in the background; on the UI thread that list replaces
     * _BlockLIst, then either the list or the "noblock" text is shown.
     */
    public class getblocklist extends AsyncTask<Void, Void, Void> {
        /**
         * Written only in doInBackground and read only in onPostExecute, after the worker thread
         * is done.
         */
        ArrayList<blocklisthelper> rows = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            DataBase dbhande = new DataBase(getApplicationContext());
            dbhande.open();
            Cursor c = dbhande.fetchAll("tblblock");
            // A null or empty cursor leaves rows empty, so the noblock text appears.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Each row keeps its id, contact_id and number as strings; getColumnIndex
                    // returns -1 for a missing column.
                    blocklisthelper helper = new blocklisthelper(c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("contact_id")), c.getString(c.getColumnIndex("number")));
                    rows.add(helper);
                }
            }
            if (c != null) {
                c.close();
            }
            dbhande.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            _BlockLIst = rows;
            // A new adapter is bound on every load, so an empty load shows no row either.
            _AdpBlocklist = new Adapter_blocklist(BlockListCallScreenSettings.this, _BlockLIst);
            _SwipeListview.setAdapter(_AdpBlocklist);

            // The noblock text is visible only when the load returned no rows.
            if (_BlockLIst.size() > 0) {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);

            }
            super.onPostExecute(aVoid);
        }
    }
}
