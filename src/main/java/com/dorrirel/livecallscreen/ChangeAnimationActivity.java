/*
 * Lets the user pick one panel animation from a radio group and stores the chosen button's label
 * text in the private "pref" preferences. On start it checks the button whose label equals the
 * stored name, with "None" as the default. Every later change writes the new label at once.
 */
package com.dorrirel.livecallscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrirel.livecallscreen.helpers.pref_keys;

/**
 * How the incoming screen's panels (remind me, message) come in: None, Zoom, Blink, Rotate,
 * Bounce, Fade or Slide, kept under pref_keys.Animation by name.
 */
public class ChangeAnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_animation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Animation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RadioGroup animations = (RadioGroup) findViewById(R.id.rg_animation);
        String chosen = getpreferences(pref_keys.Animation, "None");
        // Matching is by the visible label, so a button's text must equal the stored name exactly;
        // if no button matches, none is checked.
        for (int i = 0; i < animations.getChildCount(); i++) {
            RadioButton option = (RadioButton) animations.getChildAt(i);
            option.setChecked(option.getText().toString().equals(chosen));
        }
        // The listener is attached after the initial checks, so restoring the saved choice does
        // not write it back.
        animations.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String name = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                SavePreferences(pref_keys.Animation, name);
            }
        });
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the choice is stored before the screen can close.
        editor.commit();
    }

    private String getpreferences(String key, String value) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
