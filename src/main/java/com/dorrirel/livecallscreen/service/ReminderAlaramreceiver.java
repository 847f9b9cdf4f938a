/*
 * On each alarm broadcast, makes sure the notification channel exists on Android 8 and later, then
 * posts an auto-cancelling notification whose tap opens CreateNote through an immutable
 * PendingIntent.
 */
package com.dorrirel.livecallscreen.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.System.CreateNote;

/**
 * A note's reminder alarm: posts a notification with the note's text (extra "note"); tapping it
 * opens the notes.
 */
public class ReminderAlaramreceiver extends BroadcastReceiver {

    static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so repeating this on
            // every alarm keeps the user's channel settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, CreateNote.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the current millis cut to an int, so reminders firing at different moments
        // post separate notifications instead of replacing each other.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_icon)
                .setContentTitle("Reminder")
                .setContentText(intent.getStringExtra("note"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
