/*
 * Routes a plain service start into the job entry point with a null job parameter and asks not to
 * be restarted.
 */
package com.dorrirel.livecallscreen.service;

import android.content.Intent;

/**
 * The outgoing call screen before Android 8.1, where the receiver starts it as a plain service
 * instead of scheduling a job: the same screen as Outgoingintentservice, started by startService.
 */
public class OutgoingCallscreen extends Outgoingintentservice {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartJob(null);
        return START_NOT_STICKY;
    }
}
