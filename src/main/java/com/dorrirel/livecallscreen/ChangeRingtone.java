/*
 * Shows the title of the phone's current default ringtone and, on a tap, opens the system ringtone
 * picker with that ringtone preselected. A returned pick becomes the new default and the title is
 * refreshed. Writing the default needs write-settings access, so a tap without it opens the system
 * screen that grants it instead of the picker.
 */
package com.dorrirel.livecallscreen;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The phone's ringtone: picked with the system's ringtone picker and set as the phone's default.
 * Setting it needs the "modify system settings" permission, which is asked for first.
 */
public class ChangeRingtone extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult.
     */
    static final int PICK = 1;

    TextView _Text_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ringtone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Ringtone");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _Text_ringtone = (TextView) findViewById(R.id.txt_ringtone);
        showCurrent();
        findViewById(R.id.lyout_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings.System.canWrite exists from API 23 on. Without the grant, the tap only
                // opens the permission screen and the user must tap again afterwards.
                if (!Settings.System.canWrite(ChangeRingtone.this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
                    return;
                }
                Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                // Passing the current default makes the picker open with it already selected.
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        RingtoneManager.getActualDefaultRingtoneUri(ChangeRingtone.this, RingtoneManager.TYPE_RINGTONE));
                startActivityForResult(picker, PICK);
            }
        });
    }

    private void showCurrent() {
        Ringtone current = RingtoneManager.getRingtone(this,
                RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        // A missing or unresolvable default shows an empty label instead of failing.
        _Text_ringtone.setText(current != null ? current.getTitle(this) : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A "Silent" pick comes back as a null URI; that case changes nothing.
            if (picked != null) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, picked);
                Toast.makeText(this, "Ringtone set", Toast.LENGTH_SHORT).show();
                // Re-reads the default from the system, so the label shows what was actually
                // stored.
                showCurrent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
