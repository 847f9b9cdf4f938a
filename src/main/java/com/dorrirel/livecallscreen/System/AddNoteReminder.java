/*
 * Collects a note, a reminder date and time and an optional contact. On save it writes them to the
 * notes table and schedules an exact wake-up broadcast to ReminderAlaramreceiver that carries the
 * note text. The date dialog and the time dialog both write into the one Calendar field, so the
 * alarm moment is the last confirmed date combined with the last confirmed time. The TextViews
 * hold the strings that validation checks and the database stores. The contact picker is a
 * separate activity round trip whose answer lands in tvContact.
 */
package com.dorrirel.livecallscreen.System;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.commonsware.cwac.richedit.RichEditText;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.service.ReminderAlaramreceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A new note with its reminder: the text, a date and a time picked in their dialogs, and an
 * optional contact. Saving stores it and sets the alarm that reminds of it, as EditNoteReminder
 * does.
 */
public class AddNoteReminder extends AppCompatActivity {

    RichEditText _rich_txt;
    TextView _rmd_date, _rmd_time, tvContact;
    /**
     * Starts at the current moment, so an unpicked date means today and an unpicked time means
     * now; both dialogs change this object in place.
     */
    Calendar _calender = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note_reminder);
        _rich_txt = (RichEditText) findViewById(R.id.Note);
        _rmd_date = (TextView) findViewById(R.id.date);
        _rmd_time = (TextView) findViewById(R.id.time);
        tvContact = (TextView) findViewById(R.id.tvContact);
        // Neither picker sets seconds, so they are zeroed once here and the alarm falls on the
        // minute the user chose.
        _calender.set(Calendar.SECOND, 0);

        findViewById(R.id.Date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AddNoteReminder.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change; an hour and minute set earlier by the
                        // time dialog are kept.
                        _calender.set(year, monthOfYear, dayOfMonth);
                        // Calendar months start at zero, hence the +1: dayOfMonth 5 with
                        // monthOfYear 2 shows as "5/3/" followed by the year.
                        _rmd_date.setText("" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, _calender.get(Calendar.YEAR), _calender.get(Calendar.MONTH), _calender.get(Calendar.DAY_OF_MONTH));
                // Earlier days cannot be picked, while today stays selectable.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });
        findViewById(R.id.Time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View promptsView = LayoutInflater.from(AddNoteReminder.this).inflate(R.layout.notetimepickerdailog, null);
                final TimePicker picker = (TimePicker) promptsView.findViewById(R.id.pickertime);
                new AlertDialog.Builder(AddNoteReminder.this).setView(promptsView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // HOUR_OF_DAY takes the picker's 0 to 23 hour. The display then
                                // uses 12-hour form, so hour 14 and minute 5 show as "02:05 PM",
                                // and Locale.US keeps the AM/PM marker in English.
                                _calender.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                                _calender.set(Calendar.MINUTE, picker.getCurrentMinute());
                                _rmd_time.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(_calender.getTime()));
                            }
                        }).setNegativeButton("Cancel", null).show();
            }
        });
        findViewById(R.id.llContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1002 is the request code that onActivityResult matches.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1002);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The picked contact shows as "Name (number)", the form EditNoteReminder dials.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other result leaves the contact text as it was. The two columns
        // are read by position, 0 the name and 1 the number, following the projection order. The
        // cursor is closed whether or not it had a row.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor c = getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (c != null && c.moveToFirst()) {
                tvContact.setText(c.getString(0) + " (" + c.getString(1) + ")");
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Checks the shown texts, not the Calendar, in the order note, date, time, so only the first
     * empty one is reported and nothing is stored.
     */
    private void save() {
        String note = _rich_txt.getText().toString();
        String date = _rmd_date.getText().toString();
        String time = _rmd_time.getText().toString();
        if (note.equals("")) {
            Toast.makeText(getApplicationContext(), "Note Required ", Toast.LENGTH_LONG).show();
        } else if (date.equals("")) {
            Toast.makeText(getApplicationContext(), "Date Required ", Toast.LENGTH_LONG).show();
        } else if (time.equals("")) {
            Toast.makeText(getApplicationContext(), "Time Required ", Toast.LENGTH_LONG).show();
        } else {
            // The stored date and time are the displayed strings, and the contact is whatever
            // tvContact shows at that moment.
            new DataBase.Note_DbHelper(this).insertData(note, date, time, tvContact.getText().toString());
            Intent intent = new Intent(this, ReminderAlaramreceiver.class);
            intent.putExtra("note", note);
            // The request code comes from the clock, so each saved reminder gets its own
            // PendingIntent instead of replacing an earlier one built from the same intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), (int) System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that wall-clock moment. AlarmManager delivers a
            // moment that has already passed at once.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, _calender.getTimeInMillis(), pendingIntent);
            finish();
        }
    }
}
