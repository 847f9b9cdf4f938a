/*
 * Robolectric tests for ContactList and CallHistory, fed by FakeContacts and FakeCallLog. The
 * first checks ordering, the letter index, tap-to-call and the close_main broadcast. The second
 * checks that one caller's history keeps only that number, puts the newest first and labels its
 * day.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndHistoryTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsWithANumberUnderLettersCallOnTapAndCloseWhenTheCallScreenReturns() {
        FakeContacts contacts = FakeContacts.install();
        contacts.add("Bob Stone", "5550303");
        // A contact with two numbers still gives one row showing its first number, so three
        // contacts make three rows.
        contacts.add("Ann Lee", "5550101", "5550202");
        contacts.add("", "5550404");
        ContactList screen = Robolectric.buildActivity(ContactList.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.list_contacts);
        ListView rows = list.getWrappedList();
        assertEquals(3, list.getAdapter().getCount());
        // A contact saved without a name shows as Unknown, first.
        assertEquals("Unknown", text(rows.getChildAt(0), R.id.txtName));
        assertEquals("Ann Lee", text(rows.getChildAt(1), R.id.txtName));
        assertEquals("5550101", text(rows.getChildAt(1), R.id.txtPhoneno));
        assertTrue(((ImageView) rows.getChildAt(1).findViewById(R.id.img_contact)).getDrawable() instanceof com.amulyakhare.textdrawable.TextDrawable);

        // Tapping letter B in the index must select the first row under B, at position 2.
        Jobs.findText(screen.findViewById(R.id.lyout_letters), "B").performClick();
        assertEquals(2, rows.getSelectedItemPosition());

        // A row click must start ACTION_CALL at once, with a tel: URI for that row's number.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550303", call.getDataString());

        // A second ContactList is opened so the broadcast is checked on a fresh instance;
        // close_main must make it finish.
        ContactList again = Robolectric.buildActivity(ContactList.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("close_main"));
        Jobs.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneCallersHistoryNewestFirstWithDirectionAndDay() {
        FakeCallLog calls = FakeCallLog.install();
        calls.add("5550101", "Ann Lee", CallLog.Calls.INCOMING_TYPE, 3 * 24 * 60);
        calls.add("5550202", null, CallLog.Calls.OUTGOING_TYPE, 20);
        // Only the two 5550101 entries belong to this caller; the 5550202 call must be left out,
        // giving a count of 2.
        calls.add("5550101", "Ann Lee", CallLog.Calls.MISSED_TYPE, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallHistory.class)
                .putExtra("id", "1").putExtra("name", "Ann Lee").putExtra("num", "5550101").putExtra("contact_type", "Mobile");
        CallHistory screen = Robolectric.buildActivity(CallHistory.class, intent).setup().get();
        assertEquals("Ann Lee", text(screen.getWindow().getDecorView(), R.id.txt_name));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The newest row, the missed call, is labelled with the contact_type extra and Today.
        assertTrue(text(list.getChildAt(0), R.id.txt_type_date).startsWith("Mobile,Today "));
        // Drawables are compared by the resource they were created from, since the list builds its
        // own instances.
        assertEquals(shadowOf(RuntimeEnvironment.getApplication().getDrawable(R.drawable.ic_missedcall)).getCreatedFromResId(),
                shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
        String older = text(list.getChildAt(1), R.id.txt_type_date);
        // The oldest call must show neither Today nor Yesterday; the label itself is the failure
        // message.
        assertTrue(older, !older.contains("Today") && !older.contains("Yesterday"));
    }
}
