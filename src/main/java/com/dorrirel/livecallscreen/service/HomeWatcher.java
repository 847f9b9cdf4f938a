/*
 * Wraps one BroadcastReceiver for ACTION_CLOSE_SYSTEM_DIALOGS that maps its reason extra to the
 * listener's two callbacks. The receiver exists only after setOnHomePressedListener, so startWatch
 * and stopWatch do nothing before it. stopWatch must follow a startWatch, because unregistering a
 * receiver that is not registered throws.
 */
package com.dorrirel.livecallscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the call screens when the user leaves them with the home key (a press, or a long press
 * that opens the recent apps), from the reason of ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Other reasons, or no reason extra at all, are ignored; calling equals on the
                // literal avoids a null check.
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (mReceiver != null) {
            // Registered on the context given to the constructor, so it stays registered until
            // stopWatch is called on this same object.
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
