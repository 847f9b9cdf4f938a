/*
 * Seeds two recordings before each test. Each is an empty file under the app's external files plus
 * a tblrecording row, and ShadowMediaPlayer is told each path plays for 1000 ms. A fake contact is
 * added for the first recording's number. The tests then open the list screens to check order,
 * names, playback, starring, swipe deletion, filtering by number, and removal from the
 * selected-contact list.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.livecallscreen.database.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecordingListsTest {

    /**
     * Kept so the tests can check whether deletion removed each file from disk.
     */
    private File older, newer;

    private static File record(String name, String number) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("recordings"), name);
        // The recordings directory may not exist yet, so it is created before the file.
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        // Both rows share the same date and time, so their order in the list comes from insertion,
        // with the later one first.
        values.put("time", "10:30");
        values.put("date", "16/12/2026");
        values.put("path", file.getAbsolutePath());
        values.put("number", number);
        new DataBase(RuntimeEnvironment.getApplication()).open().insert("tblrecording", values);
        // Registers a 1000 ms duration with no preparation delay, so ShadowMediaPlayer accepts
        // this path when the screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /**
     * ImportantRecordingList is a RecordingCallList, so both screens open with the same number
     * extra and list id.
     */
    private static ListView open(Class<? extends RecordingCallList> screen, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("number", number);
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listView);
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        FakeContacts.install().add("Ann Lee", "5550101");
        older = record("in_5550101_1.3gp", "5550101");
        newer = record("out_5550202_2.3gp", "5550202");
    }

    @Test
    public void listsNewestFirstPlaysStarsAndDeletes() throws Exception {
        ListView list = open(RecordingCallList.class, "all");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5550202", name(list, 0));
        // A number with a matching contact shows the contact's name; a number without one shows
        // the number itself.
        assertEquals("Ann Lee", name(list, 1));
        // The date and time are joined with one space.
        assertEquals("16/12/2026 10:30", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        RecordingCallList screen = (RecordingCallList) list.getContext();
        // Reads the screen's private player through reflection; renaming the field breaks this
        // lookup.
        Field player = RecordingCallList.class.getDeclaredField("_Player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(screen)).isPlaying());

        ((ImageView) list.getChildAt(1).findViewById(R.id.img_star)).performClick();
        // Starring row 1 makes it the only entry in a freshly opened starred list.
        ListView starred = open(ImportantRecordingList.class, "all");
        assertEquals(1, starred.getAdapter().getCount());
        assertEquals("Ann Lee", name(starred, 0));

        // The swipe reveals the row's Delete control. Deleting removes the file, the list row, the
        // stored row and the starred entry, as the following asserts show.
        Jobs.swipeLeft(list, 1);
        Jobs.findText(list.getChildAt(1), "Delete").performClick();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, open(RecordingCallList.class, "all").getAdapter().getCount());
        assertEquals(0, open(ImportantRecordingList.class, "all").getAdapter().getCount());
    }

    @Test
    public void oneNumbersRecordingsAndTheSelectedContacts() {
        // Opening with a single number lists only that number's recordings.
        ListView list = open(RecordingCallList.class, "5550202");
        assertEquals(1, list.getAdapter().getCount());
        // Opening the list leaves the other recording's file on disk.
        assertTrue(newer.exists());

        ContentValues values = new ContentValues();
        values.put("number", "5550101");
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // A tblcontact row holding only a number is shown under the name the fake contacts
        // provider matches to it.
        db.insert("tblcontact", values);
        SelectedContactList selected = Robolectric.buildActivity(SelectedContactList.class).setup().get();
        ListView contacts = selected.findViewById(R.id.listView);
        assertEquals("Ann Lee", ((TextView) contacts.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        Jobs.swipeLeft(contacts, 0);
        Jobs.findText(contacts.getChildAt(0), "Remove").performClick();
        // Removing the contact empties both the stored table and the list.
        assertEquals(0, db.count_records("tblcontact"));
        assertEquals(0, contacts.getAdapter().getCount());
    }
}
