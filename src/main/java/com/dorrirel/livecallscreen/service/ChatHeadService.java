/*
 * Keeps one inflated bubble view, its layout params and the screen value from the first start;
 * later starts only re-attach that view. The window uses an overlay type chosen by SDK level and
 * FLAG_NOT_FOCUSABLE, so keys and focus stay with the app underneath. Each receiver is registered
 * with both the system and LocalBroadcastManager, and onDestroy unregisters both pairs only when
 * the bubble exists, which is exactly when they were registered.
 */
package com.dorrirel.livecallscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrirel.livecallscreen.R;

/**
 * The "back to call" bubble: while a call screen is left during a call (home, back, keypad, add
 * call), a small floating avatar with the caller's name and number (extras name, Outnumber) shows
 * over other apps. Tapping it brings the call screen back (extra screen: "in" or "out");
 * "stop_avtar" removes it, "enable_avtar" shows it again. The screens send those locally or
 * globally, so it listens to both.
 */
public class ChatHeadService extends Service {

    WindowManager _wm;
    View _bubble;
    WindowManager.LayoutParams _params;
    String _screen;

    private final BroadcastReceiver _stop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The view is removed before stopSelf, so onDestroy finds it detached; hide checks
            // attachment, so its second call does nothing.
            hide();
            stopSelf();
        }
    };

    private final BroadcastReceiver _enable = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Attachment is checked because adding a view that is already in the window manager
            // throws.
            if (!_bubble.isAttachedToWindow()) {
                _wm.addView(_bubble, _params);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start reads the extras and registers receivers; a later start carrying
        // another screen or name keeps the first values.
        if (_bubble == null) {
            _screen = intent.getStringExtra("screen");
            _wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            _params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            _params.gravity = Gravity.TOP | Gravity.END;
            _bubble = LayoutInflater.from(this).inflate(R.layout.backtoscreen, null);
            ((TextView) _bubble.findViewById(R.id.txt_name)).setText(intent.getStringExtra("name"));
            ((TextView) _bubble.findViewById(R.id.txt_mobno)).setText(intent.getStringExtra("Outnumber"));
            _bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any screen value other than "out", including null, brings back the incoming
                    // screen.
                    Intent back = new Intent("out".equals(_screen) ? "show_out_screen" : "show_in_screen");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(back);
                    // Sent both locally and globally, so a listener registered either way receives
                    // it.
                    sendBroadcast(back);
                    hide();
                }
            });
            // One loop pairs _stop with stop_avtar and _enable with enable_avtar, registering each
            // with both the system and the local manager.
            for (IntentFilter filter : new IntentFilter[]{new IntentFilter("stop_avtar"), new IntentFilter("enable_avtar")}) {
                BroadcastReceiver receiver = filter.hasAction("stop_avtar") ? _stop : _enable;
                registerReceiver(receiver, filter);
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
            }
        }
        if (!_bubble.isAttachedToWindow()) {
            _wm.addView(_bubble, _params);
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent, which
        // the extras lookup above would not survive.
        return START_NOT_STICKY;
    }

    private void hide() {
        if (_bubble.isAttachedToWindow()) {
            _wm.removeView(_bubble);
        }
    }

    @Override
    public void onDestroy() {
        if (_bubble != null) {
            hide();
            unregisterReceiver(_stop);
            unregisterReceiver(_enable);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(_stop);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(_enable);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
