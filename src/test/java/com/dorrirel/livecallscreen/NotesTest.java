/*
 * Drives the note screens against the app's note database. Notes are seeded through Note_DbHelper,
 * and CreateNote, AddNoteReminder and EditNoteReminder are opened with Robolectric. Clicks, dialog
 * answers and activity results are then replayed. The helpers pick dates and times through the
 * screens' own dialogs and read the scheduled alarm from the shadow AlarmManager. Each test
 * therefore checks both the stored rows and the alarm a screen set, with a fake contacts provider
 * where a contact is picked.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorrirel.livecallscreen.System.AddNoteReminder;
import com.dorrirel.livecallscreen.System.CreateNote;
import com.dorrirel.livecallscreen.System.EditNoteReminder;
import com.dorrirel.livecallscreen.adapter.Adpter_notelist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.service.ReminderAlaramreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the test's application and used both to seed notes and to read back what the
     * screens stored.
     */
    private final DataBase.Note_DbHelper notes = new DataBase.Note_DbHelper(app);

    /** Waits for the list's filter, which runs on its own thread, to hand back its rows. */
    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart (about 2 s), idling the main looper each time so
        // the filter's results get delivered. The final assert then fails with the actual count if
        // the rows never arrive.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            Jobs.idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Returns null when nothing is scheduled, which the cancel check relies on.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** Picks the day days from now and the time in the screen's two dialogs, as a user does. */
    private static Calendar pick(Activity screen, int timeRow, int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        // Calendar.add carries over month and year, so two days after a month's last day lands in
        // the next month.
        when.add(Calendar.DATE, days);
        screen.findViewById(R.id.Date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePickerDialog both count months from 0, so the month is passed through
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        // The time row's id is passed in because the two screens differ: AddNoteReminder uses
        // R.id.Time and EditNoteReminder uses R.id.time.
        screen.findViewById(timeRow).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.pickertime);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after each dialog lets its click handler's posted work finish before the next
        // dialog is looked up or the result is read.
        Jobs.idle();
        return when;
    }

    /** The next alarm, checked to be due on that day at that hour and minute. */
    private ShadowAlarmManager.ScheduledAlarm alarmAt(Calendar day, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        Calendar set = Calendar.getInstance();
        set.setTimeInMillis(alarm.triggerAtTime);
        // Only the day of the year is compared, not the year.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), set.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, set.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, set.get(Calendar.MINUTE));
        return alarm;
    }

    @Test
    public void listsSearchesOpensAndDeletesNotes() throws Exception {
        // The arguments are note, date, time and contact. A note without a contact stores the "Add
        // Contact" label in place of one.
        notes.insertData("Buy milk", "16/12/2026", "09:00 AM", "Add Contact");
        notes.insertData("Call the bank", "17/12/2026", "10:00 AM", "Ann (5550101)");
        ActivityController<CreateNote> controller = Robolectric.buildActivity(CreateNote.class).setup();
        CreateNote screen = controller.get();
        ListView list = screen.findViewById(R.id.list_item);
        assertEquals(2, list.getAdapter().getCount());
        // The later-inserted note is row 0, so the list shows the most recent insert first.
        assertEquals("Call the bank", ((TextView) list.getChildAt(0).findViewById(R.id.note)).getText().toString());

        ((EditText) screen.findViewById(R.id.search)).setText("milk");
        // The search text narrows the list to one row; the cancel control clears it and both rows
        // come back.
        waitForRows(list, 1);
        screen.findViewById(R.id.txt_cancel).performClick();
        waitForRows(list, 2);

        // Opening a row starts the editor with that note's fields as extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditNoteReminder.class.getName(), edit.getComponent().getClassName());
        assertEquals("Call the bank", edit.getStringExtra("note"));
        assertEquals("Ann (5550101)", edit.getStringExtra("contact"));
        assertEquals("10:00 AM", edit.getStringExtra("time"));

        // A long click asks for confirmation, and the positive button removes the note from both
        // the database and the list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, notes.fetchnote("").getCount());
        // Back on the screen, the list is read anew and the last reading's cursor closed.
        Cursor last = ((Adpter_notelist) list.getAdapter()).getCursor();
        controller.pause().resume();
        assertTrue(last.isClosed());
        assertEquals(1, list.getAdapter().getCount());

        screen.findViewById(R.id.addnote).performClick();
        assertEquals(AddNoteReminder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewNoteIsSavedWithItsContactAndItsReminderIsSet() {
        FakeContacts.install().add("Ann Lee", "5550101");
        AddNoteReminder screen = Robolectric.buildActivity(AddNoteReminder.class).setup().get();
        ((EditText) screen.findViewById(R.id.Note)).setText("Pay rent");
        // With only the note text entered, save stores nothing.
        screen.findViewById(R.id.save).performClick();
        assertEquals(0, notes.fetchnote("").getCount());

        // 14:05 picked two days ahead shows on the screen in 12-hour form as 02:05 PM.
        Calendar when = pick(screen, R.id.Time, 2, 14, 5);
        assertEquals("02:05 PM", ((TextView) screen.findViewById(R.id.time)).getText().toString());

        screen.findViewById(R.id.llContact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI names phone row 1 of the fake, the first number added, and the saved
        // contact reads as the name followed by the number in parentheses.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
        screen.findViewById(R.id.save).performClick();

        Cursor saved = notes.fetchnote("rent");
        assertEquals("Ann Lee (5550101)", saved.getString(saved.getColumnIndex("CONTACT")));
        assertTrue(screen.isFinishing());
        alarmAt(when, 14, 5);
    }

    @Test
    public void editingUpdatesTheNoteAndTheAlarmRemindsOfIt() {
        String contact = "Maribel Ortega (+1 415-555-0199)";
        long id = notes.insertData("Buy milk", "16/12/2026", "09:00 AM", contact);
        // The id travels as a string extra, built by concatenating it onto an empty string.
        Intent intent = new Intent(app, EditNoteReminder.class).putExtra("id", "" + id).putExtra("note", "Buy milk")
                .putExtra("date", "16/12/2026").putExtra("time", "09:00 AM").putExtra("contact", contact);
        EditNoteReminder screen = Robolectric.buildActivity(EditNoteReminder.class, intent).setup().get();
        screen.findViewById(R.id.llContact).performClick();
        // Clicking the contact dials the text found between its parentheses.
        assertEquals("tel:+1 415-555-0199", shadowOf(screen).getNextStartedActivity().getDataString());
        EditText text = screen.findViewById(R.id.Note);
        assertEquals("Buy milk", text.getText().toString());
        text.setText("Buy oat milk");

        // Moved to another day and time: the alarm is then, in the phone's own zone; a time picked
        // again replaces the one before.
        pick(screen, R.id.time, 5, 7, 0);
        Calendar when = pick(screen, R.id.time, 6, 18, 20);
        assertEquals("06:20 PM", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        // The reminder already carries the edited text before save is clicked, so the alarm is
        // built from the screen's current note when the time is picked.
        Intent reminder = shadowOf(alarmAt(when, 18, 20).operation).getSavedIntent();
        assertEquals("Buy oat milk", reminder.getStringExtra("note"));
        screen.findViewById(R.id.save).performClick();
        assertEquals(1, notes.fetchnote("oat").getCount());
        assertTrue(screen.isFinishing());
        // Left without saving, the screen takes back the alarm of the time picked there.
        EditNoteReminder left = Robolectric.buildActivity(EditNoteReminder.class, intent).setup().get();
        pick(left, R.id.time, 1, 8, 0);
        left.findViewById(R.id.cancel).performClick();
        assertNull(alarm());

        // Delivering the alarm's saved intent straight to the receiver stands in for the alarm
        // firing, and the receiver posts a notification with the note's text.
        new ReminderAlaramreceiver().onReceive(app, reminder);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Buy oat milk", shadowOf(posted).getContentText().toString());
    }
}
