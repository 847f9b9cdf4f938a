/*
 * Shows the rows of the "tblblock" table as a swipe list, where swiping a row reveals an Unblock
 * button that deletes that row from the table and from the shown list. Loading runs in the
 * getblocklist task, which builds a fresh list off the UI thread and then installs it with a new
 * adapter. onCreate starts that task once, and onActivityResult starts it again when the contact
 * picker opened by "Add" returns. _BlockList and _AdpBlock are shared between the task and the
 * swipe handler, so an unblock edits the list the last load installed. Colors come from the first
 * entry of the Themehelper arrays, and the banner is made visible only after an ad has loaded.
 */
package com.dorrirel.livecallscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.dorrirel.livecallscreen.adapter.Adapter_blocklist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.Util;
import com.dorrirel.livecallscreen.helpers.blocklisthelper;

import java.util.ArrayList;

public class BlockList extends AppCompatActivity {
    RelativeLayout _Rel_main, _Rel_root;
    SwipeMenuListView _Swipelist;
    /**
     * One entry per tblblock row, in cursor order; the swipe handler indexes it by list position,
     * so it has to stay in step with the rows the adapter shows.
     */
    ArrayList<blocklisthelper> _BlockList = new ArrayList<>();
    ImageView _IMG_back;
    Adapter_blocklist _AdpBlock;
    com.baoyz.swipemenulistview.SwipeMenuCreator _Swipecreator;
    TextView _Text_allcon, _TEXT_add;
    View _view_setting;
    /**
     * Request code for the contact picker; onActivityResult reloads only when this code comes
     * back.
     */
    int ADD_TO_BLOCK = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        // The banner is requested right away; the listener below sets the view VISIBLE only once
        // an ad has loaded.
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView adView = (AdView) findViewById(R.id.adView1);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();

            }
        });

        _Text_allcon = (TextView) findViewById(R.id.allcon);
        _Rel_main = (RelativeLayout) findViewById(R.id.main);
        _Rel_root = (RelativeLayout) findViewById(R.id.activity_block_list);
        _view_setting = findViewById(R.id.view_setting);
        _Swipelist = (SwipeMenuListView) findViewById(R.id.list_block);
        _IMG_back = (ImageView) findViewById(R.id.back);
        _TEXT_add = (TextView) findViewById(R.id.txt_Add);

        // Index 0 picks the first entry of each Themehelper color array; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        _Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Text_allcon.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

        Bitmap _back1 = getdrawables(0, R.drawable.backfinish);
        _IMG_back.setImageBitmap(_back1);
        // Tapping the main layout behaves like Back, so it first hides the tutorial overlay if
        // that is showing.
        _Rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // The first load starts before the swipe menu is wired; rows and _AdpBlock exist only
        // after the task's onPostExecute has run.
        new getblocklist().execute();


        // Create "open" item
        _Swipecreator = new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                // Each row's menu holds this single item, so the index passed to the click
                // listener is always 0 and is not checked.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        BlockList.this);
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
        _Swipelist.setMenuCreator(_Swipecreator);
        _Swipelist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                Log.e("clicked", " " + position);
                // position indexes _BlockList, the list handed to the current adapter; the id it
                // holds forms the where clause, e.g. id "7" gives "id = 7".
                blocklisthelper helper = _BlockList.get(position);
                DataBase dbhande = new DataBase(getApplicationContext());
                dbhande.open();
                String sql_DELETE = "id = " + helper.getId();
                // The Boolean from delete_block only decides which toast appears.
                Boolean removeitem = dbhande.delete_block("tblblock", sql_DELETE, null);
                dbhande.close();

                if (removeitem) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                }
                // The entry leaves the shown list after either toast; the next load rebuilds the
                // list from whatever tblblock then holds.
                _BlockList.remove(position);

                // Same empty check as in onPostExecute: the noblock text is visible only when no
                // entry is left.
                if (_BlockList.size() > 0) {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);

                }

                // Redraws the rows from the shortened list so positions match _BlockList again.
                _AdpBlock.notifyDataSetChanged();
                return false;
            }
        });

        _TEXT_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets type "block", and its result returns to onActivityResult under
                // ADD_TO_BLOCK.
                Intent i = new Intent(BlockList.this, SelectContactActivity.class);
                i.putExtra("type", "block");
                startActivityForResult(i, ADD_TO_BLOCK);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    /**
     * Reads a Boolean from the private "pref" file, returning defvalue when the key is absent.
     */
    private Boolean getpreferences(String key, Boolean defvalue) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        Boolean value = pref.getBoolean(key, defvalue);
        return value;
    }

    /**
     * commit writes synchronously on the calling thread; its boolean success result is discarded
     * here.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Turns a drawable resource into a Bitmap and tints it with
     * Themehelper.info_icon_color[index]; onCreate passes index 0 for the back arrow.
     */
    private Bitmap getdrawables(int index, int resource) {
        Bitmap back = Util.convertDrawableToBitmap(getResources().getDrawable(resource));
        back = Util.changeImageColor(back, Color.parseColor(Themehelper.info_icon_color[index]));
        return back;
    }

    /**
     * Reads "tblblock" into a new list in the background, which replaces _BlockList on the UI
     * thread, so the list the adapter shows is never changed behind it.
     */
    public class getblocklist extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and only read afterwards in onPostExecute, which runs on the
         * UI thread.
         */
        ArrayList<blocklisthelper> rows = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            DataBase dbhande = new DataBase(getApplicationContext());
            dbhande.open();
            Cursor c = dbhande.fetchAll("tblblock");
            // A null or empty cursor leaves rows empty, which makes onPostExecute show the noblock
            // text.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // id, contact_id and number are all kept as strings; getColumnIndex returns -1
                    // if a column is missing.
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
            _BlockList = rows;
            // A new adapter is bound on every load, so an empty load shows no row either.
            _AdpBlock = new Adapter_blocklist(BlockList.this, _BlockList);
            _Swipelist.setAdapter(_AdpBlock);

            if (_BlockList.size() > 0) {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);

            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload, including a cancelled picker.
        if (requestCode == ADD_TO_BLOCK) {
            new getblocklist().execute();
        }
    }

    /**
     * The cast truncates, e.g. 90 dp at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {


        // While the lyout_tut_block overlay is visible, Back only hides it and the activity stays
        // open.
        RelativeLayout remove_tutorial = (RelativeLayout) findViewById(R.id.lyout_tut_block);
        if (remove_tutorial.getVisibility() == View.VISIBLE) {
            remove_tutorial.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            // finish follows the default Back handling, and the slide animation is then set for
            // the exit.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
