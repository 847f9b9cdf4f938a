/*
 * Checks RecordingCallSettings' first-run sequence and its controls. The sequence is the overlay
 * permission, the policy dialog, a runtime permission request and the tour text. The controls are
 * rows that write flags into the "pref" preferences or start other screens. Those preferences are
 * the shared state: "agree" decides whether the policy dialog appears, and the switches, radio
 * rows and audio dialog write the values the asserts read back.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class RecordingCallSettingsTest {

    private SharedPreferences pref;

    @Before
    public void setUp() {
        // Same preferences file and mode 0 as the app, so values written here are what the screen
        // reads and writes.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    @Test
    public void firstOpenAsksForTheOverlayThenThePolicyThenTheTourAndPermissions() {
        // Without overlay permission, the screen's first step is a result request to the overlay
        // settings page.
        ShadowSettings.setCanDrawOverlays(false);
        RecordingCallSettings screen = Robolectric.buildActivity(RecordingCallSettings.class).setup().get();
        ShadowActivity.IntentForResult overlay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is replayed only after permission is granted, so the screen carries on to its
        // policy dialog.
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Pressing done closes the dialog, stores agree, requests permissions and shows the tour
        // text checked below.
        policy.findViewById(R.id.done_convert).performClick();
        assertFalse(policy.isShowing());
        assertTrue(pref.getBoolean("agree", false));
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertNotNull(Jobs.findText(screen.getWindow().getDecorView(), "Start/Stop Incoming Auto Call Recordings."));

        // Agreed once: the next open goes straight on to the permissions.
        RecordingCallSettings again = Robolectric.buildActivity(RecordingCallSettings.class).setup().get();
        // The latest dialog is still the earlier one, which shows that the second screen opened no
        // policy dialog.
        assertEquals(policy, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void switchesModesAudioSourceAndRowsWriteAndOpenWhatTheyName() {
        ShadowSettings.setCanDrawOverlays(true);
        // Presetting agree and overlay permission lets setup skip straight past the first-run
        // steps to the controls.
        pref.edit().putBoolean("agree", true).commit();
        RecordingCallSettings screen = Robolectric.buildActivity(RecordingCallSettings.class).setup().get();
        ((CompoundButton) screen.findViewById(R.id.switch_incoming)).setChecked(true);
        ((CompoundButton) screen.findViewById(R.id.switch_outgoing)).setChecked(true);
        assertTrue(pref.getBoolean("auto_record_in", false));
        assertTrue(pref.getBoolean("auto_record_out", false));
        // With both switches on, recording every call is the default choice.
        assertTrue(((RadioButton) screen.findViewById(R.id.rdrbtn_all)).isChecked());

        // The selected-contacts row sets its flag at once and opens the contact picker with type
        // record.
        screen.findViewById(R.id.lyout_selected).performClick();
        assertTrue(pref.getBoolean("callrecord_selected", false));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("record", picker.intent.getStringExtra("type"));
        // Nobody was picked: back to recording every call.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertTrue(pref.getBoolean("callrecord_all", false));
        assertFalse(pref.getBoolean("callrecord_selected", true));
        assertTrue(((RadioButton) screen.findViewById(R.id.rdrbtn_all)).isChecked());

        screen.findViewById(R.id.lyout_audio).performClick();
        AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chosen position is stored as text; for example, the item at position 2 stores "2".
        audio.getListView().performItemClick(null, 2, 2);
        assertEquals("2", pref.getString("Audio_formate", null));

        screen.findViewById(R.id.lyout_recordinglist).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordingCallList.class.getName(), list.getComponent().getClassName());
        // The full recording list is opened with "all" in place of a number.
        assertEquals("all", list.getStringExtra("number"));
        screen.findViewById(R.id.lyout_starlist).performClick();
        Intent starred = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImportantRecordingList.class.getName(), starred.getComponent().getClassName());
        ImportantRecordingList important = Robolectric.buildActivity(ImportantRecordingList.class, starred).setup().get();
        // With nothing starred, the starred list shows its empty-state view.
        assertEquals(View.VISIBLE, important.findViewById(R.id.norecording).getVisibility());
        screen.findViewById(R.id.lyout_contact).performClick();
        assertEquals(SelectedContactList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
