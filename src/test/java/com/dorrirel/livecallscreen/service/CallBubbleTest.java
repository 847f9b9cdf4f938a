package com.dorrirel.livecallscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dorrirel.livecallscreen.FakeContacts;
import com.dorrirel.livecallscreen.Jobs;
import com.dorrirel.livecallscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBubbleTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<IncomingCallscreen> controller;

    @Test
    public void homeDuringACallLeavesABubbleThatBringsTheScreenBack() {
        FakeContacts.install();
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        controller = Robolectric.buildService(IncomingCallscreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        IncomingCallscreen screen = controller.get();
        // Android sends this system broadcast when the home key is pressed; an app may not.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        shadowOf((Application) app).getReceiversForIntent(home).get(0).onReceive(app, home);
        Jobs.idle();
        assertFalse(screen._myView.isAttachedToWindow());
        assertTrue(screen.backToScreenView.isAttachedToWindow());
        screen.backToScreenView.performClick();
        Jobs.idle();
        assertTrue(screen._myView.isAttachedToWindow());

        // The call ends while the bubble shows: the bubble goes too.
        shadowOf((Application) app).getReceiversForIntent(home).get(0).onReceive(app, home);
        Jobs.idle();
        assertTrue(screen.backToScreenView.isAttachedToWindow());
        IncomingCallTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(screen.backToScreenView.isAttachedToWindow());
        assertFalse(screen._myView.isAttachedToWindow());
    }

    /** The local broadcast manager outlives a test: the screen's receivers go with its service. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void theBubbleServiceShowsTheCallerAndFollowsStopAndEnable() {
        final List<String> asked = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent.getAction());
            }
        }, new IntentFilter("show_in_screen"));
        Intent start = new Intent(app, ChatHeadService.class).putExtra("Outnumber", "5550101")
                .putExtra("name", "Ann Lee").putExtra("screen", "in");
        ChatHeadService bubble = Robolectric.buildService(ChatHeadService.class, start).create().startCommand(0, 1).get();
        assertTrue(bubble._bubble.isAttachedToWindow());
        assertEquals("Ann Lee", ((TextView) bubble._bubble.findViewById(R.id.txt_name)).getText().toString());

        bubble._bubble.performClick();
        Jobs.idle();
        assertEquals("show_in_screen", asked.get(0));
        assertFalse(bubble._bubble.isAttachedToWindow());

        app.sendBroadcast(new Intent("enable_avtar"));
        Jobs.idle();
        assertTrue(bubble._bubble.isAttachedToWindow());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("stop_avtar"));
        Jobs.idle();
        assertFalse(bubble._bubble.isAttachedToWindow());
        assertTrue(shadowOf(bubble).isStoppedBySelf());
    }
}
