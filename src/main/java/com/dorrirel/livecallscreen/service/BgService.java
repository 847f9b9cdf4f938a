/*
 * Runs a reminder loop: onCreate schedules a waking alarm that starts the service about every 50
 * seconds, and each start scans tblmain for reminders whose stored H:M time has come. For each due
 * row it posts a notification with Call and Message actions, keyed by the row id, then deletes the
 * row so it fires once. onDestroy starts the service again, and binding is refused, so it runs
 * only as a started service.
 */
package com.dorrirel.livecallscreen.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.database.DataBase;

import java.util.Calendar;

public class BgService extends Service {

    Cursor _cursor;
    int _id;
    String _co_number = "";
    String _co_name = "";
    String _time = "";
    Context _context;
    String _cur_time;
    private int _mHour, _mMinute;

    @Override
    public void onCreate() {
        super.onCreate();

        // The start time is now, so the first alarm fires at once and then every 50000 ms.
        Calendar _c = Calendar.getInstance();
        Intent i = new Intent(this, BgService.class);

        // The same target and request code are used each time, so a later onCreate gets a matching
        // PendingIntent and setRepeating replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager am = (AlarmManager) getSystemService(this.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, _c.getTimeInMillis(),

                50000, pi);
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart(Intent intent, int startId) {
        final DataBase _db = new DataBase(getApplicationContext());

        _db.open();

        _cursor = _db.fetchAll("tblmain");

        if (_cursor != null && _cursor.getCount() > 0) {
            while (_cursor.moveToNext()) {
                // Each row needs id, name, number and time columns; time is read as text in H:M
                // form.
                _id = _cursor.getInt(_cursor.getColumnIndex("id"));

                _co_name = _cursor.getString(_cursor.getColumnIndex("name"));
                _co_number = _cursor.getString(_cursor.getColumnIndex("number"));
                _time = _cursor.getString(_cursor.getColumnIndex("time"));


                Calendar cal = Calendar.getInstance();

                // Not zero-padded, so 9:05 gives "9:5", the form the stored times have.
                _cur_time= cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
                // Minutes the reminder is past its time, across midnight too. Android may let a
                // minute pass without a check, so a reminder is due from its minute on; one still
                // ahead is at most an hour away (the longest "remind me"), over 23 hours "late".
                String[] now = _cur_time.split(":"), due = _time.split(":");
                // Adding 1440 keeps the value non-negative before %, since Java's % keeps the sign
                // of the left side. At 0:10 with due 23:55: 10 - 1435 + 1440 = 15, so 15 minutes
                // late; with due 0:20: 10 - 20 + 1440 = 1430, past the 1380 cut-off, so still
                // ahead.
                int late = (Integer.parseInt(now[0]) * 60 + Integer.parseInt(now[1])
                        - Integer.parseInt(due[0]) * 60 - Integer.parseInt(due[1]) + 24 * 60) % (24 * 60);


                // Rows not yet due stay in the table and are checked again on the next start.
                if(late < 23 * 60){

                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address",_co_number);
                    smsIntent.putExtra("sms_body","message");

                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The row id is the request code, so each reminder's Message keeps its own
                    // number; the dial intent differs from it by its action and data.
                    PendingIntent SMS_intent = PendingIntent.getActivity(this,
                            _id, smsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

/////////////////////////calling///////////////////////////////

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:"+_co_number));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 is shared by every reminder; dial intents stay apart only
                    // through their tel: data, so rows with the same number share one
                    // PendingIntent, updated in place.
                    PendingIntent pendingIntent =  PendingIntent.getActivity(this,
                            0, i, PendingIntent.FLAG_UPDATE_CURRENT);


                    // A tap on the body and the Call action both open the dialer; auto-cancel
                    // removes the notification once it is tapped.
                    Notification noti = new Notification.Builder(this)
                            .setContentTitle("You have to call " +_co_name)
                            .setContentText(_co_number)

                            .setSmallIcon(R.mipmap.ic_icon)
                            .setContentIntent(pendingIntent)
                            .addAction(R.drawable.call_small,"Call", pendingIntent)
                            .addAction(R.drawable.msg_small, "Message", SMS_intent)
                            .setAutoCancel(true)
                            .build();
                               NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // The row id, so reminders due together each keep their notification.
                    notificationManager.notify(_id, noti);
                    noti.flags|=Notification.FLAG_AUTO_CANCEL;

                    _db.open();

                    // Deleting the row right after notifying is what keeps the reminder from
                    // firing again on the next alarm.
                    _db.delete("tblmain", "id=" + _id,null);

                    _db.close();
                }
            }
        }

        _cursor.close();


        _db.close();
    }

    /**
     * The service starts itself again as it is destroyed, so the loop keeps running.
     */
    @Override
    public void onDestroy()

    {
        super.onDestroy();
        Intent i = new Intent(this, BgService.class);
        startService(i);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null refuses binding, so the service works only through startService.
        return null;
    }
}
