/*
 * Hosts either the favourites fragment or the recents fragment in dialer_container, chosen by the
 * bottom radio tabs, and mirrors the current tab into current_dialer_page in the "pref"
 * preferences. The value is rewritten on every tab change and every resume, and reset to "0" when
 * the activity is destroyed. Readers elsewhere therefore see "recent", "favorite" or "0".
 */
package com.dorrirel.livecallscreen;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.dorrirel.livecallscreen.fragment.Favorites;
import com.dorrirel.livecallscreen.fragment.RecentListFragment;
import com.dorrirel.livecallscreen.helpers.pref_keys;

/**
 * The dialer: favourites and recents, switched by the tabs at the bottom. While recents show,
 * current_dialer_page holds "recent", so that the call services refresh that list after a call.
 */
public class DilerHolderMain extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The line above the tabs; RecentListFragment colours it.
     */
    public static View _view_setting;

    RadioGroup _Tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diler_holder);
        // Static and replaced on each create; it holds this activity's view until the next create.
        _view_setting = findViewById(R.id.view_setting);
        _Tabs = (RadioGroup) findViewById(R.id.rg_dialer);
        _Tabs.setOnCheckedChangeListener(this);
        // On recreation the fragment manager restores the shown page itself, so only a fresh start
        // adds Favorites.
        if (savedInstanceState == null) {
            show(new Favorites());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new fragment is built on each switch, so a page's state is not kept between tab
        // changes.
        show(checkedId == R.id.tab_recents ? new RecentListFragment() : new Favorites());
        savePage();
    }

    private void show(Fragment page) {
        getFragmentManager().beginTransaction().replace(R.id.dialer_container, page).commit();
    }

    private void savePage() {
        SavePreferences(pref_keys.current_dialer_page, _Tabs.getCheckedRadioButtonId() == R.id.tab_recents ? "recent" : "favorite");
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rewritten on every resume so the stored page matches the checked tab, even if the value
        // was reset in the meantime.
        savePage();
    }

    /**
     * The page stays stored while the dialer lives (a call screen over it only pauses it), so
     * recents are refreshed at the end of a call placed from them.
     */
    @Override
    protected void onDestroy() {
        SavePreferences(pref_keys.current_dialer_page, "0");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
