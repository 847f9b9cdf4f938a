/*
 * Exercises DataBase.Note_DbHelper on Robolectric's SQLite: inserts two notes, searches by text,
 * updates one by its returned id, reads it back through the time-sorted query and deletes it.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorrirel.livecallscreen.database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void notesAreStoredSearchedUpdatedAndDeleted() {
        DataBase.Note_DbHelper notes = new DataBase.Note_DbHelper(RuntimeEnvironment.getApplication());
        long id = notes.insertData("Buy milk", "16/12/2026", "10:30", "Ann");
        notes.insertData("Call back Bob", "17/12/2026", "09:00", "");

        // An empty search returns every note; "milk" matches only the first note's text.
        Cursor all = notes.fetchnote("");
        assertEquals(2, all.getCount());
        Cursor milk = notes.fetchnote("milk");
        assertEquals(1, milk.getCount());
        // getString is read without moveToFirst, so fetchnote's cursor must already sit on the
        // first row.
        assertEquals("Buy milk", milk.getString(milk.getColumnIndex(DataBase.Note_DbHelper.NOTE_NAME)));

        notes.update_byID((int) id, "Buy oat milk", "18/12/2026", "11:00");
        Cursor sorted = notes.queueAll_SortBy_Time();
        // After the update the edited note sorts first and still holds its contact, though
        // update_byID takes none.
        assertTrue(sorted.moveToFirst());
        assertEquals("Buy oat milk", sorted.getString(sorted.getColumnIndex(DataBase.Note_DbHelper.NOTE_NAME)));
        assertEquals("Ann", sorted.getString(sorted.getColumnIndex(DataBase.Note_DbHelper.NOTE_CONTACT)));

        notes.delete_byID((int) id);
        assertEquals(0, notes.fetchnote("milk").getCount());
        notes.close();
    }
}
