/*
 * Edits one note whose id, text, date, time and contact label arrive as intent extras from the
 * notes list. The date dialog writes a day/month/year label, and the time dialog combines that
 * label with the picked hour and minute, shows the result in 12-hour form and sets an exact alarm
 * broadcast to ReminderAlaramreceiver carrying the note text. A date must already be in the label
 * before a time is picked, since the time handler splits it into three numbers. Save writes text,
 * date and time back by id and finishes, keeping the alarm; Cancel or back cancels the alarm held
 * in _alarm.
 */
package com.dorrirel.livecallscreen.System;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.commonsware.cwac.richedit.RichEditText;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.adapter.Adpter_notelist;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.service.ReminderAlaramreceiver;

public class EditNoteReminder extends AppCompatActivity {
    Button _rmd_save, _rmd_cancel;
    TextView _rmd_date, _rmd_time, _rmd_id,tvContact;
    RichEditText _rich_txt;
    DataBase.Note_DbHelper _note_dbHelper;
    Adpter_notelist _adpter_notelist;
    Cursor _cursor;
    Calendar _calender;
    int _time_format;
    /**
     * Lets the anonymous listeners reach this activity as a context for inflating and building
     * dialogs.
     */
    final Context _context = this;
    LinearLayout _lout_date, _lout_time;
    LinearLayout llContact;
    /**
     * Name of the shared preferences file used by SavePreferencesNote and getPreferencesNote.
     */
    String Alarm = "alarm";
    /**
     * The extras as received; the labels they fill, not these fields, are what Save reads.
     */
    String _rmd_datadate, _rmd_datatime, _rmd_datanote, _rmd_dataid;
    /** The alarm set for the time last picked here. */
    PendingIntent _alarm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note_reminder);

        String[] from = new String[]{"NOTES", "DATE", "TIME"};
        int[] cols = new int[]{R.id.note, R.id.date, R.id.time};

        _note_dbHelper = new DataBase.Note_DbHelper(this);


        _rich_txt = (RichEditText) findViewById(R.id.Note);
        _rich_txt.setFocusableInTouchMode(true);
        _rich_txt.requestFocus();
        tvContact = (TextView)findViewById(R.id.tvContact);
        _rmd_date = (TextView) findViewById(R.id.date);
        _rmd_time = (TextView) findViewById(R.id.time);
        _rmd_id = (TextView) findViewById(R.id.id);
        llContact = findViewById(R.id.llContact);
        _lout_date = (LinearLayout) findViewById(R.id.Date);
        _lout_time = (LinearLayout) findViewById(R.id.Time);
        _rmd_save = (Button) findViewById(R.id.save);
        _rmd_cancel = (Button) findViewById(R.id.cancel);

        _adpter_notelist = new Adpter_notelist(this, _cursor);

        // Phone numbers in the note text are turned into tappable links.
        _rich_txt.setAutoLinkMask(Linkify.PHONE_NUMBERS);


        _rmd_datanote = getIntent().getStringExtra("note");
        _rmd_datadate = getIntent().getStringExtra("date");
        _rmd_datatime = getIntent().getStringExtra("time");
        _rmd_dataid = getIntent().getStringExtra("id");

        _rich_txt.append(_rmd_datanote);
        _rmd_date.setText(_rmd_datadate);
        _rmd_time.setText(_rmd_datatime);
        _rmd_id.setText(_rmd_dataid);
        // The contact label decides what the contact row does when tapped.
        tvContact.setText(getIntent().getStringExtra("contact"));

        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ANR",tvContact.getText().toString());
                // "Add Contact" is the label that means no contact is set. Any other label is
                // "Name (number)", as AddNoteReminder writes it, and the number between the
                // parentheses is dialled. For example, "Ann Lee (555123)" dials tel:555123.
                if (tvContact.getText().toString().equals("Add Contact"))
                {
                    Log.e("ANR","Yes inside iF");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1002);
                }
                else
                {
                    String label = tvContact.getText().toString();
                    Log.e("ANR","Yes inside else");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+label.substring(label.lastIndexOf("(") + 1, label.lastIndexOf(")"))));
                    startActivity(intent);
                }
            }
        });


        try {
            // Reads whether the phone uses 12- or 24-hour time; if the setting is absent, the
            // exception is logged and _time_format stays 0.
            _time_format = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.TIME_12_24);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }

        _lout_date.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")

            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });



        // The time dialog opens from the time label itself, while the date dialog opens from its
        // whole row.
        _rmd_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(_context);
                View promptsView = li.inflate(R.layout.notetimepickerdailog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
                alertDialogBuilder.setView(promptsView);
                final TimePicker _pickerTime = (TimePicker) promptsView.findViewById(R.id.pickertime);

                // Tapping outside does not close the dialog, so it ends only through OK or Cancel;
                // Cancel leaves the time label and any alarm as they were.
                alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // The note's date (day/month/year, as the date dialog shows it) at the
                        // picked time, in the phone's own zone.
                        Calendar  cal = Calendar.getInstance();
                        String[] date = _rmd_date.getText().toString().split("/");

                        int hour = _pickerTime.getCurrentHour();
                        int mint = _pickerTime.getCurrentMinute();

                        // The label must hold three slash-separated numbers: date[2] is the year
                        // and date[0] the day. Its months count from 1 while Calendar months count
                        // from 0, hence the minus 1.
                        cal.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, mint);
                        // Seconds are zeroed so the alarm falls on the picked minute; milliseconds
                        // keep the current value.
                        cal.set(Calendar.SECOND, 0);

                        // Formats in 12-hour style: 14:05 becomes "02:05 PM".
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                        _rmd_time.setText(dateFormat.format(cal.getTime()));
                        setAlarm(cal);
                    }
                }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        _rmd_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Edit();
            }
        });

        _rmd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancle();
            }
        });

    }


    private void cancle() {
        this.onBackPressed();
    }


    public void Edit() {

        // The id label holds the list row's id text, parsed back into the key the update uses.
        int rmd_id = Integer.parseInt(_rmd_id.getText().toString());
        String rmd_note = _rich_txt.getText().toString();
        String rmd_date = _rmd_date.getText().toString();
        String rmd_time = _rmd_time.getText().toString();

        // Saves only when text, date and time are all non-empty. The checks run in order, so with
        // both date and time empty only the date message shows, and with only the text empty
        // nothing is saved and no message shows.
        if (!rmd_note.equals("") && !rmd_date.equals("") && !rmd_time.equals("")) {
            _note_dbHelper.update_byID(rmd_id, rmd_note, rmd_date, rmd_time);
            updateList();

        } else if (rmd_date.equals("")) {
            Toast.makeText(getApplicationContext(), "Date Required ", Toast.LENGTH_LONG).show();
        } else if (rmd_time.equals("")) {
            Toast.makeText(getApplicationContext(), "Time Required ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a dialog with the given title and message and no buttons; tapping outside or back
     * closes it.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();

    }

    public void showDatePickerDialog(View v) {

        // The dialog opens on today's date in the phone's zone.
        final Calendar c = Calendar.getInstance();
        _calender = Calendar.getInstance();


        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // _calender records the picked day, but the time dialog reads the date from the
                // label instead.
                _calender.set(year, monthOfYear, dayOfMonth);

                // Written as day/month/year without zero padding, with the month plus 1 because
                // the picker's month counts from 0; this is the form the time dialog splits on
                // slashes.
                _rmd_date.setText("" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            }
        };


        DatePickerDialog dpg = new DatePickerDialog(this,
                callback, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked; today stays selectable.
        dpg.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dpg.show();
    }

    private void setAlarm(Calendar targetCal) {
        // The broadcast carries the note text as it is when the time is picked; later edits to the
        // text are not in it.
        Intent intent = new Intent(this, ReminderAlaramreceiver.class);
        intent.putExtra("note", _rich_txt.getText().toString());
        // The request code comes from the current time cut to an int, so each pick makes a
        // PendingIntent of its own instead of reusing one with the same code.
        final int alarmId = (int) System.currentTimeMillis();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), alarmId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
        // A time picked again replaces the alarm set for the one before.
        if (_alarm != null) {
            alarmManager.cancel(_alarm);
        }
        _alarm = pendingIntent;
        // Fires at targetCal's wall-clock time and wakes the device if it sleeps; a time already
        // past fires at once.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);

        startService(intent);
    }

    /**
     * Stores one boolean under key in the alarm preferences file; apply writes it in the
     * background.
     */
    private void SavePreferencesNote(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(Alarm, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    /**
     * Returns the boolean stored under key, or defaultValue when none is stored.
     */
    private Boolean getPreferencesNote(String key, Boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(Alarm, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }


    /**
     * Leaving without saving (Cancel or back) also drops the alarm set for the picked time.
     */
    @Override
    public void onBackPressed() {
        if (_alarm != null) {
            ((AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE)).cancel(_alarm);
        }
        finish();
    }

    /**
     * Runs after a successful save: finishing without going through onBackPressed keeps the alarm,
     * and the notes list reloads in its onPostResume.
     */
    private void updateList() {
        finish();
    }
}
