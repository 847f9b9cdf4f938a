/*
 * Robolectric tests for SelectContactActivity in its "block" and "record" modes. setUp installs
 * FakeContacts with two contacts, one of which has two numbers, and grants READ_CONTACTS. open()
 * starts the picker with the mode in the "type" extra. Each test taps a row's image, drains queued
 * work with Jobs.idle, and then counts the rows that DataBase holds in tblblock and tblcontact.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.livecallscreen.database.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    /**
     * Kept as a field so a test can add more contacts before it calls open().
     */
    private FakeContacts contacts;

    @Before
    public void setUp() {
        contacts = FakeContacts.install();
        contacts.add("Bob Stone", "5550303");
        contacts.add("Ann Lee", "555-0101", "5550202");
        // The permission is granted in setUp, so it is already in place when open() builds the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static SelectContactActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class).putExtra("type", type);
        // setup() runs the activity through create, start and resume, so the list is laid out and
        // its rows exist before the test reads them.
        return Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
    }

    private static int rows(String table) {
        // Opens and closes its own DataBase on every call, so the count reflects what is stored at
        // that moment. The tests call it only after Jobs.idle.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        int count = db.count_records(table);
        db.close();
        return count;
    }

    /** The list row at an adapter position, as the user sees it. */
    private static View row(StickyListHeadersListView list, int position) {
        ListView wrapped = list.getWrappedList();
        // getChildAt takes an index among the laid-out children, not an adapter position, so the
        // first visible position is subtracted. For example, position 3 with first visible 0 gives
        // child 3. A row that is off screen gives null.
        return wrapped.getChildAt(position - wrapped.getFirstVisiblePosition());
    }

    @Test
    public void tappingAContactBlocksAllItsNumbersAndTappingAgainUnblocks() {
        SelectContactActivity picker = open("block");
        StickyListHeadersListView list = picker.findViewById(R.id.list_contacts);
        // Ann's two numbers make two rows; the second is grouped into the first and shows nothing.
        assertEquals(3, list.getAdapter().getCount());
        assertNull(row(list, 1).findViewById(R.id.img_dp));

        row(list, 0).findViewById(R.id.img_dp).performClick();
        Jobs.idle();
        // One tap on Ann's tile stores both of her numbers, so the count is 2, not 1.
        assertEquals(2, rows("tblblock"));
        assertEquals("2 Selected", SelectContactActivity._TextCount.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.check_icon).getVisibility());

        // A second tap on the same tile undoes the block, and it adds nothing to tblcontact
        // either.
        row(list, 0).findViewById(R.id.img_dp).performClick();
        Jobs.idle();
        assertEquals(0, rows("tblblock"));
        assertEquals(0, rows("tblcontact"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void recordModeFillsTheSelectedContactsAndLettersJump() {
        // A contact saved without a name comes first, with a blank tile and no letter.
        contacts.add("", "5550404");
        SelectContactActivity picker = open("record");
        StickyListHeadersListView list = picker.findViewById(R.id.list_contacts);
        // The nameless contact takes row 0. That pushes Ann to rows 1 and 2 and Bob to row 3.
        assertEquals("", ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString());
        // In record mode Bob's single number goes to tblcontact, and tblblock stays empty.
        row(list, 3).findViewById(R.id.img_dp).performClick();
        Jobs.idle();
        assertEquals(1, rows("tblcontact"));
        assertEquals(0, rows("tblblock"));
        assertEquals("1 Selected", SelectContactActivity._TextCount.getText().toString());

        // Tapping "B" in the letter strip selects Bob's row, position 3.
        Jobs.findText(picker.findViewById(R.id.lyout_letters), "B").performClick();
        Jobs.idle();
        assertEquals(3, list.getWrappedList().getSelectedItemPosition());
        // The toolbar's home item finishes the picker.
        picker.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(picker.isFinishing());
    }
}
