/*
 * Robolectric tests for the call screens that run around the end of a call. Dialling broadcasts
 * ACTION_NEW_OUTGOING_CALL, which can schedule a job for Outgoingintentservice. That service shows
 * its overlay while the call is off hook and removes it when the phone goes idle. The
 * Call_container after-call window follows, depending on the callback_dialog preferences. Phone
 * states are driven through IncomingCallTest.phoneState. The tests play the system's part
 * themselves: they run the job, build services from started intents, and destroy them. The
 * outgoing and container fields hold the live controllers so that tearDown can destroy whatever a
 * test leaves behind.
 */
package com.dorrirel.livecallscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.livecallscreen.CallHistory;
import com.dorrirel.livecallscreen.FakeCallLog;
import com.dorrirel.livecallscreen.FakeContacts;
import com.dorrirel.livecallscreen.Jobs;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.RecordingCallList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeCallLog calls;
    private ServiceController<Outgoingintentservice> outgoing;
    private ServiceController<Call_container> container;

    @Before
    public void setUp() {
        // Ann Lee's number is the only known contact, and FakeCallLog supplies the call types that
        // the after-call window shows.
        FakeContacts.install().add("Ann Lee", "5550101");
        calls = FakeCallLog.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS);
        // Overlay permission is granted, so the service windows can attach.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The local broadcast manager outlives a test: the screens' receivers go with their services. */
    @After
    public void tearDown() {
        for (ServiceController<?> controller : new ServiceController<?>[]{outgoing, container}) {
            // A test that destroys a service itself sets its field to null, so tearDown never
            // destroys that service a second time.
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    private static void dial(String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // Idling lets the broadcast reach its receiver before the test checks the scheduled jobs.
        Jobs.idle();
    }

    private List<JobInfo> jobs() {
        // An empty list means no job is scheduled.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /** Plays Android's part: runs the after-call window the receiver started. */
    private Call_container openContainer() {
        Intent started = shadowOf(app).getNextStartedService();
        // Skips the other services started earlier, such as RecordCall. Call this only after the
        // window has been started: otherwise the queue runs out, started becomes null, and the
        // loop throws.
        while (!Call_container.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Builds the window from the exact intent that was started, so it gets the same extras,
        // with flags 0 and start id 1.
        container = Robolectric.buildService(Call_container.class, started).create().startCommand(0, 1);
        Jobs.idle();
        return container.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOutgoingCallGetsItsScreenRecordsAndEndsInTheAfterCallWindow() {
        dial("12345");
        // The first dial schedules nothing. After auto_record_out is set, dialling the contact's
        // number schedules a job for Outgoingintentservice.
        assertTrue(jobs().isEmpty());
        app.getSharedPreferences("pref", 0).edit().putBoolean("auto_record_out", true).commit();
        dial("5550101");
        assertEquals(new ComponentName(app, Outgoingintentservice.class), jobs().get(0).getService());

        // Android runs the job (due 1 ms after the dialling) before the call goes off hook.
        outgoing = Robolectric.buildService(Outgoingintentservice.class).create();
        // onStartJob returns true, meaning the job's work goes on after the call returns.
        assertTrue(outgoing.get().onStartJob(null));
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // myView is static, so the screen can be read from the class without the service instance.
        View screen = Outgoingintentservice.myView;
        assertTrue(screen.isAttachedToWindow());
        assertEquals("Ann Lee", text(screen, R.id.outgoing_call_txt_caller_name));
        assertEquals("5550101", text(screen, R.id.outgoing_call_txt_caller_mob_no));
        for (int id : new int[]{R.id.img_btn_mute, R.id.img_btn_speaker, R.id.img_btn_record, R.id.answered_call_btn_decline}) {
            assertTrue(Jobs.onScreen(screen.findViewById(id)));
        }
        assertTrue(Jobs.onScreen(screen.findViewById(R.id.img_dp)));
        assertNotEquals(0, Jobs.drawnCentre(screen.findViewById(R.id.img_dp)));
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(RecordCall.class.getName(), record.getComponent().getClassName());
        // With auto_record_out set, going off hook starts RecordCall with type "out".
        assertEquals("out", record.getStringExtra("type"));

        // The keypad button leaves a bubble; its tap brings the screen back and the call goes on.
        screen.findViewById(R.id.img_btn_block).performClick();
        Jobs.idle();
        assertFalse(screen.isAttachedToWindow());
        // backScreenView is the bubble. Tapping it re-attaches the screen, and the service keeps
        // running.
        outgoing.get().backScreenView.performClick();
        Jobs.idle();
        assertTrue(screen.isAttachedToWindow());
        assertFalse(shadowOf(outgoing.get()).isStoppedBySelf());

        // The call ends while the bubble shows: screen and bubble are gone.
        screen.findViewById(R.id.img_btn_block).performClick();
        Jobs.idle();
        View bubble = outgoing.get().backScreenView;
        assertTrue(bubble.isAttachedToWindow());
        // The log entry is added before the idle state, so the window opened at the end can read
        // the call's type.
        calls.add("5550101", "Ann Lee", CallLog.Calls.OUTGOING_TYPE, 0);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(screen.isAttachedToWindow());
        assertFalse(bubble.isAttachedToWindow());
        // The end of the call also clears the pending job.
        assertTrue(jobs().isEmpty());

        Call_container window = openContainer();
        assertTrue(window._myView.isAttachedToWindow());
        assertEquals("Ann Lee", text(window._myView, R.id.txt_name));
        assertEquals("5550101", text(window._myView, R.id.txt_no));
        assertEquals("OutgoingCall", text(window._myView, R.id.txt_type));
        assertTrue(((ImageView) window._myView.findViewById(R.id.img_dp)).getDrawable() instanceof com.amulyakhare.textdrawable.TextDrawable);
        assertNotEquals(0, Jobs.drawnCentre(window._myView.findViewById(R.id.img_dp)));
        int card = ((ColorDrawable) window._myView.findViewById(R.id.lyout_main).getBackground()).getColor();
        for (int id : new int[]{R.id.txt_name, R.id.txt_no, R.id.txt_msg}) {
            float text = Color.luminance(((TextView) window._myView.findViewById(id)).getCurrentTextColor());
            // The contrast a reader needs: 4.5 to 1 between the lighter and the darker colour.
            assertTrue((Math.max(text, Color.luminance(card)) + 0.05f) / (Math.min(text, Color.luminance(card)) + 0.05f) >= 4.5f);
        }

        window._myView.findViewById(R.id.img_recording).performClick();
        Jobs.idle();
        Intent recordings = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingCallList.class.getName(), recordings.getComponent().getClassName());
        assertEquals("5550101", recordings.getStringExtra("number"));
        // The recordings icon opens RecordingCallList with the number and removes the window.
        assertFalse(window._myView.isAttachedToWindow());

        // Android destroys the two stopped services: the app's process, with the recordings
        // screen just started, lives on, and the call timer stops counting.
        container.destroy();
        container = null;
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        outgoing.destroy();
        outgoing = null;
        String shown = text(screen, R.id.outgoing_call_txt_duration);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The duration text shown before the two seconds pass is unchanged after them, so
        // destroying the service stopped the timer.
        assertEquals(shown, text(screen, R.id.outgoing_call_txt_duration));
    }

    @Test
    public void anUnknownNumberShowsAsUnknown() {
        // Here onStartJob takes the number from out_number. 5559999 matches no contact, so the
        // name reads "Unknown".
        app.getSharedPreferences("pref", 0).edit().putString("out_number", "5559999").commit();
        outgoing = Robolectric.buildService(Outgoingintentservice.class).create();
        outgoing.get().onStartJob(null);
        assertEquals("Unknown", text(Outgoingintentservice.myView, R.id.outgoing_call_txt_caller_name));
    }

    @Test
    public void theWindowTextsCallsBackOnTheChosenSimAndShowsTheHistory() {
        calls.add("5550101", "Ann Lee", CallLog.Calls.INCOMING_TYPE, 0);
        Intent start = new Intent(app, Call_container.class).putExtra("number", "5550101");
        container = Robolectric.buildService(Call_container.class, start).create().startCommand(0, 1);
        Call_container window = container.get();
        Jobs.idle();
        // The log's latest entry for the number is incoming, so the type reads IncomingCall.
        assertEquals("IncomingCall", text(window._myView, R.id.txt_type));
        window._myView.findViewById(R.id.img_msg).performClick();
        assertEquals("sms:5550101", shadowOf(app).getNextStartedActivity().getDataString());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With two SIMs ready, the call button shows the SIM card instead of dialling. SIM 2 is
        // passed as slot 1, counting from zero.
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Each check builds a fresh window from the same start intent.
        container = Robolectric.buildService(Call_container.class, start).create().startCommand(0, 1);
        window = container.get();
        Jobs.idle();
        window._myView.findViewById(R.id.img_call).performClick();
        assertEquals(View.VISIBLE, window._myView.findViewById(R.id.card_simoption).getVisibility());
        window._myView.findViewById(R.id.lyout_sim2).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:5550101", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));

        container = Robolectric.buildService(Call_container.class, start).create().startCommand(0, 1);
        window = container.get();
        Jobs.idle();
        window._myView.findViewById(R.id.btn_view).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(CallHistory.class.getName(), history.getComponent().getClassName());
        assertEquals("5550101", history.getStringExtra("num"));
        assertEquals("Ann Lee", history.getStringExtra("name"));

        container = Robolectric.buildService(Call_container.class, start).create().startCommand(0, 1);
        window = container.get();
        Jobs.idle();
        window._myView.findViewById(R.id.img_close).performClick();
        Jobs.idle();
        assertFalse(window._myView.isAttachedToWindow());
    }

    @Test
    public void aMissedCallOpensTheWindowAndTheNextCallsEndClosesIt() {
        // Only missed calls open the window here: callback_dialog_in is off and
        // callback_dialog_missed is on.
        app.getSharedPreferences("pref", 0).edit().putBoolean("callback_dialog_in", false)
                .putBoolean("callback_dialog_missed", true).commit();
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        calls.add("5550101", "Ann Lee", CallLog.Calls.MISSED_TYPE, 0);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Two seconds of looper time let the window's start happen after the call ends.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Call_container window = openContainer();
        assertEquals("MissCall", text(window._myView, R.id.txt_type));

        // A call that rings while the window shows closes it, and gets a window of its own.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, Call_container.class);
        ActivityManager services = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing Call_container as running makes the window count as open when the next call
        // rings.
        shadowOf(services).setServices(Collections.singletonList(running));
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "4417283946");
        assertFalse(window._myView.isAttachedToWindow());
        // Cleared, so this call's end opens a new window instead of only closing one.
        shadowOf(services).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        // The caller has no name in the log, and the window shows the number.
        calls.add("4417283946", "", CallLog.Calls.MISSED_TYPE, 0);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        window = openContainer();
        assertEquals("4417283946", text(window._myView, R.id.txt_no));

        // While the window shows, the end of the next call closes it.
        shadowOf(services).setServices(Collections.singletonList(running));
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(window._myView.isAttachedToWindow());
    }

    @Test
    public void withTheWindowOffNothingOpensAndTheOutgoingScreenStillCloses() {
        app.getSharedPreferences("pref", 0).edit().putBoolean("callback_dialog_in", false)
                .putBoolean("callback_dialog_out", false).commit();
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        // Drops the one service that the ringing started, so the null check below covers only what
        // the call's end starts.
        shadowOf(app).getNextStartedService();
        calls.add("5550101", "Ann Lee", CallLog.Calls.MISSED_TYPE, 0);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());

        dial("5550101");
        outgoing = Robolectric.buildService(Outgoingintentservice.class).create();
        outgoing.get().onStartJob(null);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // With the window off, the end of the outgoing call still removes its screen and clears
        // its job, and it starts no service.
        assertFalse(Outgoingintentservice.myView.isAttachedToWindow());
        assertTrue(jobs().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
