/*
 * Robolectric tests for the settings screen that the launcher opens, and for the screens its rows
 * lead to. launch() resolves the package's launch intent and builds CallScreenSettingsActivity
 * from it, as the home screen would. next() reduces the next started activity to its class name,
 * or to "action data" for an implicit intent. setUp calls Jobs.runTasksAtOnce before any screen is
 * built and saves the default uncaught exception handler, which tearDown puts back. pref is the
 * "pref" file that the screens write their choices to.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrirel.livecallscreen.System.CreateNote;
import com.dorrirel.livecallscreen.errorlog.CustomExceptionHandler;
import com.dorrirel.livecallscreen.service.BgService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Thread.UncaughtExceptionHandler before;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        Jobs.runTasksAtOnce();
        // Saved before any launch, because launch() replaces the process-wide handler.
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Mode 0 is MODE_PRIVATE. The tests read back from this file what the screens stored.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    /** The launcher installs the crash reporter for the whole process: put the test's one back. */
    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static CallScreenSettingsActivity launch() {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(CallScreenSettingsActivity.class, main).setup().get();
    }

    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // An explicit intent gives its class name. An implicit one gives the action, a space and
        // the data. The share intent has no data, so getDataString() is null and the string ends
        // in " null", as the table below expects.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void theLauncherOpensSettingsStartsRemindersSeedsRepliesOnceAndAsksForPermissions() {
        CallScreenSettingsActivity screen = launch();
        assertEquals("Settings", ((Toolbar) screen.findViewById(R.id.tool_bar_gallery)).getTitle().toString());
        // Launching installs CustomExceptionHandler as the default handler. That is why tearDown
        // must restore the saved one.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        assertEquals(BgService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // No permissions are granted yet, so the first activity started from the screen is
        // IntroActivity.
        assertEquals(IntroActivity.class.getName(), next(screen));
        // More apps: the hidden endpoint gives nothing, and the screen stays as it is.
        assertEquals(View.GONE, screen.findViewById(R.id.lyout_other).getVisibility());
        // Key "3" is seeded with a default reply on launch. The second launch below leaves "Busy"
        // in place, which shows the seeding happens only while the key is unset.
        assertEquals("Sorry, I am in a meeting right now.", pref.getString("3", null));
        pref.edit().putString("3", "Busy").commit();
        launch();
        assertEquals("Busy", pref.getString("3", null));

        ((CompoundButton) screen.findViewById(R.id.switch_incoming)).setChecked(false);
        ((CompoundButton) screen.findViewById(R.id.switch_outgoing)).setChecked(false);
        // The defaults passed here are true, so false can only come from the switches writing the
        // preference.
        assertFalse(pref.getBoolean("incoming_call", true));
        assertFalse(pref.getBoolean("outgoing_call", true));
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        CallScreenSettingsActivity screen = launch();
        // Drops IntroActivity and anything else the launch queued, so next() sees only what the
        // clicks start.
        shadowOf(screen).clearNextStartedActivities();
        // The starred recordings (every number's; none yet) open from their row.
        screen.findViewById(R.id.lyout_starlist).performClick();
        // The starred list is built from the intent the row started. With no recordings stored,
        // its empty view is showing.
        ImportantRecordingList starred = Robolectric.buildActivity(ImportantRecordingList.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, starred.findViewById(R.id.norecording).getVisibility());
        Object[][] rows = {
                {R.id.lyout_blocklist, BlockListCallScreenSettings.class.getName()},
                {R.id.lyout_recordinglist, RecordingCallSettings.class.getName()},
                {R.id.lyout_changebg, ChangeBackground.class.getName()},
                {R.id.lyout_ringtone, ChangeRingtone.class.getName()},
                {R.id.lyout_changeanim, ChangeAnimationActivity.class.getName()},
                {R.id.lyout_editmsg, Edite_msg_text.class.getName()},
                {R.id.lyout_callback, CBDialog_SettingsActivity.class.getName()},
                {R.id.lyout_note, CreateNote.class.getName()},
                {R.id.lyout_rate, Intent.ACTION_VIEW + " market://details?id=com.dorrirel.livecallscreen"},
                {R.id.lyout_checkforupdate, Intent.ACTION_VIEW + " market://details?id=com.dorrirel.livecallscreen"},
                {R.id.lyout_more, Intent.ACTION_VIEW + " market://search?q=pub:Sample+Studio"},
                {R.id.lyout_like, Intent.ACTION_VIEW + " https://www.facebook.com/samplestudio"},
                {R.id.lyout_privacy, Intent.ACTION_VIEW + " " + screen.getString(R.string.privacy_link)},
                {R.id.lyout_Share, Intent.ACTION_SEND + " null"},
                {R.id.lyout_dialer, DilerHolderMain.class.getName()},
        };
        // next() pops one started intent for each click. If a row started more than one, every
        // later row would compare against the wrong intent.
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], next(screen));
        }
        // At least one of the clicked rows finishes the settings screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quickRepliesAreEditedInTheInputDialog() {
        // Launching first seeds the default replies, which Edite_msg_text then shows under key
        // "2".
        launch();
        Edite_msg_text replies = Robolectric.buildActivity(Edite_msg_text.class).setup().get();
        assertEquals("I will contact you as soon as possible.", ((TextView) replies.findViewById(R.id.txt2)).getText().toString());
        replies.findViewById(R.id.lout_setmsg2).performClick();
        // The row opens a MaterialDialog whose input starts with the stored reply.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("I will contact you as soon as possible.", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("Call me later");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Jobs.idle();
        // The positive button writes the edited text under key "2" and refreshes the row's text.
        assertEquals("Call me later", pref.getString("2", null));
        assertEquals("Call me later", ((TextView) replies.findViewById(R.id.txt2)).getText().toString());
    }

    @Test
    public void theCallbackWindowSwitchesKeepIncomingAndMissedApart() {
        CBDialog_SettingsActivity screen = Robolectric.buildActivity(CBDialog_SettingsActivity.class).setup().get();
        CompoundButton in = screen.findViewById(R.id.switch_incoming);
        CompoundButton missed = screen.findViewById(R.id.switch_missed);
        // Incoming starts checked. The incoming and missed switches exclude each other: checking
        // one clears the other, and both preferences are written.
        assertTrue(in.isChecked());
        missed.setChecked(true);
        assertFalse(in.isChecked());
        assertTrue(pref.getBoolean("callback_dialog_missed", false));
        assertFalse(pref.getBoolean("callback_dialog_in", true));
        in.setChecked(true);
        assertFalse(missed.isChecked());
        ((CompoundButton) screen.findViewById(R.id.switch_outgoing)).setChecked(false);
        // The outgoing switch is independent of the other two and writes its own key.
        assertFalse(pref.getBoolean("callback_dialog_out", true));
    }

    @Test
    public void aPickedRingtoneBecomesThePhonesRingtone() {
        ChangeRingtone screen = Robolectric.buildActivity(ChangeRingtone.class).setup().get();
        AppOpsManager ops = (AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE);
        // With WRITE_SETTINGS denied through app ops, the row sends the user to the system's
        // write-settings screen instead of the picker.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen.findViewById(R.id.lyout_ringtone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        screen.findViewById(R.id.lyout_ringtone).performClick();
        // Once the op is allowed, the same row starts the ringtone picker for a result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        // Delivering the result runs the screen's onActivityResult, which makes the picked URI the
        // phone's default ringtone.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        assertEquals(chosen, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void theChosenAnimationIsStoredByName() {
        ChangeAnimationActivity screen = Robolectric.buildActivity(ChangeAnimationActivity.class).setup().get();
        // "None" is checked when nothing is stored. Choosing Bounce stores the name "Bounce", and
        // a fresh screen restores the check from it.
        assertTrue(((RadioButton) screen.findViewById(R.id.anim_none)).isChecked());
        ((RadioButton) screen.findViewById(R.id.anim_bounce)).setChecked(true);
        assertEquals("Bounce", pref.getString("Animation", null));
        ChangeAnimationActivity again = Robolectric.buildActivity(ChangeAnimationActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.anim_bounce)).isChecked());
    }

    @Test
    public void theIntroLetsTheUserOnOnlyWithItsPermissions() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Button next = (Button) Jobs.findText(intro.getWindow().getDecorView(), "Next");
        intro.findViewById(R.id.btn_grant).performClick();
        // Grant asks for three permissions at once, the same three that are granted below.
        assertEquals(3, shadowOf(intro).getLastRequestedPermission().requestedPermissions.length);
        next.performClick();
        // Next refuses with a toast while the permissions are missing and keeps the intro open.
        // Once they are granted, Next finishes it.
        assertEquals("Allow permission to move further", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        next.performClick();
        assertTrue(intro.isFinishing());
    }
}
