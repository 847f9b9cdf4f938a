package com.dorrirel.livecallscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorrirel.livecallscreen.ContactList;
import com.dorrirel.livecallscreen.FakeContacts;
import com.dorrirel.livecallscreen.Jobs;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.database.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences pref;

    @Before
    public void setUp() {
        FakeContacts.install().add("Ann Lee", "5550101");
        pref = app.getSharedPreferences("pref", 0);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG);
    }

    /** Android's PHONE_STATE broadcast, delivered to the app's receiver. */
    static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Jobs.idle();
    }

    private ServiceController<IncomingCallscreen> controller;

    /**
     * Rings as Android 9 and later do (first without the number, then with it), then plays
     * Android's part and runs the service the receiver started.
     */
    private IncomingCallscreen ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IncomingCallscreen.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(IncomingCallscreen.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    /** The local broadcast manager outlives a test: the screen's receivers go with its service. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsTheCallerAndTheCallCanBeAnsweredAndHandled() {
        IncomingCallscreen screen = ring("5550101");
        assertTrue(screen._myView.isAttachedToWindow());
        Jobs.idle();
        for (int id : new int[]{R.id.reminde_me_icon, R.id.message_icon, R.id.incoming_call_btn_decline, R.id.silent,
                R.id.incoming_call_btn_accept}) {
            assertTrue(Jobs.onScreen(screen._myView.findViewById(id)));
        }
        assertEquals("Ann Lee", text(screen._myView, R.id.incoming_call_txt_caller_name));
        assertEquals("5550101", text(screen._myView, R.id.incoming_call_txt_caller_mob_no));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        screen._myView.findViewById(R.id.silent).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        screen._myView.findViewById(R.id.incoming_call_btn_accept).performClick();
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, screen._myView.findViewById(R.id.incoming_rlout_functions).getVisibility());
        assertEquals(View.GONE, screen._myView.findViewById(R.id.incoming_lout_accept).getVisibility());
        assertTrue(text(screen._myView, R.id.incoming_call_txt_duration).startsWith("0:0:01"));
        for (int id : new int[]{R.id.img_btn_mute, R.id.layout_btn_keypad, R.id.img_btn_speaker, R.id.img_btn_addcall,
                R.id.img_btn_contect, R.id.img_btn_record, R.id.answered_call_btn_decline}) {
            assertTrue(Jobs.onScreen(screen._myView.findViewById(id)));
        }

        screen._myView.findViewById(R.id.img_btn_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        screen._myView.findViewById(R.id.img_btn_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        screen._myView.findViewById(R.id.img_btn_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        // Auto-record is off: the first tap starts a recording, the second stops it.
        screen._myView.findViewById(R.id.img_btn_record).performClick();
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(RecordCall.class.getName(), record.getComponent().getClassName());
        assertEquals("in", record.getStringExtra("type"));
        screen._myView.findViewById(R.id.img_btn_record).performClick();
        assertEquals(RecordCall.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        screen._myView.findViewById(R.id.img_btn_contect).performClick();
        Jobs.idle();
        assertEquals(ContactList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen._myView.isAttachedToWindow());
        // The back-to-call bubble shows; a tap brings the call screen back.
        assertTrue(screen.backToScreenView.isAttachedToWindow());
        screen.backToScreenView.performClick();
        Jobs.idle();
        assertTrue(screen._myView.isAttachedToWindow());
        assertFalse(screen.backToScreenView.isAttachedToWindow());
        // The call goes on: the screen's service, and with it its call-end receivers, stays.
        assertFalse(shadowOf(screen).isStoppedBySelf());

        // The call ends: the screen closes and the call flags reset.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(screen._myView.isAttachedToWindow());
        assertFalse(pref.getBoolean("is_In_call", true));
        assertEquals(IncomingCallscreen.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Gone with its service, the call timer stops counting.
        controller.destroy();
        controller = null;
        String shown = text(screen._myView, R.id.incoming_call_txt_duration);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, text(screen._myView, R.id.incoming_call_txt_duration));
    }

    @Test
    public void aQuickReplyIsTextedToTheCallerAndEndsTheCall() {
        pref.edit().putString("1", "Can't talk now").putString("2", "I'll call you back").putString("3", "On my way")
                .putString("4", "In a meeting").commit();
        IncomingCallscreen screen = ring("5550101");
        screen._myView.findViewById(R.id.message_icon).performClick();
        assertEquals(View.VISIBLE, screen._myView.findViewById(R.id.lout_message).getVisibility());
        assertEquals("On my way", text(screen._myView, R.id.txt_msg3));
        screen._myView.findViewById(R.id.lout_msg2).performClick();
        Jobs.idle();
        assertEquals("5550101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I'll call you back", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertFalse(screen._myView.isAttachedToWindow());
    }

    @Test
    public void remindMeStoresTheCallBackAndTheReminderServicePostsItWhenDue() {
        IncomingCallscreen screen = ring("5550101");
        screen._myView.findViewById(R.id.reminde_me_icon).performClick();
        assertEquals(View.VISIBLE, screen._myView.findViewById(R.id.lout_remindme).getVisibility());
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 10);
        screen._myView.findViewById(R.id.lout_rm2).performClick();
        Jobs.idle();
        assertFalse(screen._myView.isAttachedToWindow());
        assertEquals(BgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        DataBase db = new DataBase(app).open();
        Cursor row = db.fetchAll("tblmain");
        assertTrue(row.moveToFirst());
        assertEquals("Ann Lee", row.getString(row.getColumnIndex("name")));
        assertEquals(due.get(Calendar.HOUR_OF_DAY) + ":" + due.get(Calendar.MINUTE), row.getString(row.getColumnIndex("time")));

        int id = row.getInt(row.getColumnIndex("id"));
        BgService reminders = Robolectric.buildService(BgService.class).create().get();
        reminders.onStart(new Intent(), 1);
        assertEquals(1, db.count_records("tblmain"));

        // When the time comes, the reminder service posts "call back" with Call and Message; one
        // whose minute went by unchecked is posted too, in a notification of its own.
        ContentValues values = new ContentValues();
        Calendar now = Calendar.getInstance();
        values.put("time", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        db.update("tblmain", values, null);
        now.add(Calendar.MINUTE, -2);
        values.put("time", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        values.put("number", "5550202");
        long late = db.insert("tblmain", values);
        reminders.onStart(new Intent(), 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(id);
        assertNotNull(posted);
        assertEquals("5550101", shadowOf(posted).getContentText().toString());
        assertEquals("Call", posted.actions[0].title.toString());
        assertEquals("Message", posted.actions[1].title.toString());
        assertEquals("5550202", shadowOf(shadowOf(notifications).getNotification((int) late)).getContentText().toString());
        assertEquals(0, db.count_records("tblmain"));
    }

    @Test
    public void aBlockedCallerGetsNoScreen() {
        ContentValues values = new ContentValues();
        values.put("contact_id", "lookup1");
        values.put("number", "5550101");
        new DataBase(app).open().insert("tblblock", values);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+5550101");
        assertNull(shadowOf(app).getNextStartedService());
        // The lock screen, put aside while it rang, is back once the call is over.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void aCallAlreadyAnsweredIsRecordedWhenItsCallerIsSelected() {
        pref.edit().putBoolean("auto_record_in", true).putBoolean("callrecord_all", false)
                .putString("in_number", "5550101").commit();
        ContentValues values = new ContentValues();
        values.put("number", "5550101");
        new DataBase(app).open().insert("tblcontact", values);
        controller = Robolectric.buildService(IncomingCallscreen.class,
                new Intent(app, IncomingCallscreen.class).putExtra("isrcv", true)).create().startCommand(0, 1);
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(RecordCall.class.getName(), record.getComponent().getClassName());
    }
}
