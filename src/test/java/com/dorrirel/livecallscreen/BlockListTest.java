/*
 * Robolectric tests for the two block-list screens, BlockListCallScreenSettings and BlockList,
 * driven through their views. Rows go straight into tblblock with the DataBase helper and contacts
 * come from FakeContacts, so each test controls what the screens read. Each test calls Jobs.idle
 * after a click before asserting; one test captures the AsyncTask executor to hold a reload
 * mid-flight.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    private FakeContacts contacts;

    @Before
    public void setUp() {
        Jobs.runTasksAtOnce();
        contacts = FakeContacts.install();
    }

    private static void block(String number) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        ContentValues values = new ContentValues();
        // Every row shares contact_id "lookup1", yet the test expects the first number to show its
        // contact's name and the second to show Unknown, so names are matched by number.
        values.put("contact_id", "lookup1");
        values.put("number", number);
        db.insert("tblblock", values);
        db.close();
    }

    private static int blocked() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // Counts the table itself, so assertions see what the screens wrote rather than what they
        // display.
        int count = db.count_records("tblblock");
        db.close();
        return count;
    }

    @Test
    public void listsBlockedNumbersAndUnblocksASwipedRow() {
        contacts.add("Ann Lee", "5550101");
        block("5550101");
        block("5550202");
        BlockListCallScreenSettings screen = Robolectric.buildActivity(BlockListCallScreenSettings.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(View.GONE, screen.findViewById(R.id.noblock).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Unknown", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());

        // A left swipe on row 0 reveals its Unblock action; clicking it must delete the row from
        // tblblock and from the adapter, leaving only 5550202.
        Jobs.swipeLeft(list, 0);
        TextView unblock = Jobs.findText(list.getChildAt(0), "Unblock");
        assertNotNull(unblock);
        unblock.performClick();
        Jobs.idle();
        assertEquals(1, blocked());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550202", ((TextView) list.getChildAt(0).findViewById(R.id.txt_number)).getText().toString());
    }

    @Test
    public void addOpensThePickerInBlockModeAndReloadsOnReturn() {
        BlockListCallScreenSettings screen = Robolectric.buildActivity(BlockListCallScreenSettings.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noblock).getVisibility());

        screen.findViewById(R.id.txt_Add).performClick();
        // Add must start SelectContactActivity for a result with type "block"; the test then
        // inserts the row itself, as the picker would, before returning RESULT_OK.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("block", picker.intent.getStringExtra("type"));

        block("5550303");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        Jobs.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.noblock).getVisibility());
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());

        // While the next reload reads the table, the rows shown stay as they are.
        List<Runnable> reading = new ArrayList<>();
        // From here AsyncTask jobs are queued in reading instead of run, so the reload triggered
        // by the next result stays pending.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        block("5550404");
        // Even a cancelled result with no data triggers a reload, which is why 5550404 appears
        // once the queued task runs.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Forcing a layout checks that redrawing during the pending reload still shows the old
        // single row.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(1, list.getAdapter().getCount());
        reading.get(0).run();
        Jobs.idle();
        assertEquals(2, list.getAdapter().getCount());

        // The home (up) menu item must finish the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    /** Taps Add, then the first contact's avatar in the picker, and comes back as Android does. */
    private static void tapTheFirstContactInThePicker(Activity screen) {
        screen.findViewById(R.id.txt_Add).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the very intent the screen sent, so it sees the same type
        // extra.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, asked.intent).setup().get();
        ((StickyListHeadersListView) picker.findViewById(R.id.list_contacts)).getWrappedList().getChildAt(0).findViewById(R.id.img_dp).performClick();
        Jobs.idle();
        picker.onBackPressed();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Jobs.idle();
    }

    private static void blockAndUnblockInThePicker(Activity screen, ListView list) {
        // The same contact is picked twice: the first pass blocks it and the second unblocks it,
        // and the list and noblock view must follow the table each time.
        tapTheFirstContactInThePicker(screen);
        assertEquals(1, blocked());
        assertEquals(1, list.getAdapter().getCount());
        tapTheFirstContactInThePicker(screen);
        assertEquals(0, blocked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noblock).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aContactUnblockedInThePickerLeavesTheList() {
        contacts.add("Greta Holm", "02079460321");
        // READ_CONTACTS is granted before either picker opens and lists the contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BlockListCallScreenSettings settings = Robolectric.buildActivity(BlockListCallScreenSettings.class).setup().get();
        blockAndUnblockInThePicker(settings, settings.findViewById(R.id.listView));
        // The same round trip is repeated on BlockList, whose list has id list_block; the table is
        // empty again after the first pass.
        BlockList older = Robolectric.buildActivity(BlockList.class).setup().get();
        blockAndUnblockInThePicker(older, older.findViewById(R.id.list_block));
    }

    @Test
    public void theOlderBlockListScreenDoesTheSame() {
        block("5550404");
        BlockList screen = Robolectric.buildActivity(BlockList.class).setup().get();
        ListView list = screen.findViewById(R.id.list_block);
        assertEquals(1, list.getAdapter().getCount());
        // Same swipe-and-unblock path as the settings screen; with the only row gone, noblock must
        // become visible.
        Jobs.swipeLeft(list, 0);
        Jobs.findText(list.getChildAt(0), "Unblock").performClick();
        Jobs.idle();
        assertEquals(0, blocked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noblock).getVisibility());
    }
}
