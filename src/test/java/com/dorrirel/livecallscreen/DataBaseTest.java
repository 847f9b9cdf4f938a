package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrirel.livecallscreen.database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    private static ContentValues block(String contactId, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("number", number);
        return values;
    }

    @Test
    public void tablesTakeRowsThatCanBeSelectedAndDeleted() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        long first = db.insert(DataBase.tbl_block, block("7", "5551234"));
        db.insert(DataBase.tbl_block, block("8", "5559876"));
        assertEquals(2, db.count_records(DataBase.tbl_block));

        Cursor found = db.select(DataBase.tbl_block, null, "number=?", new String[]{"5559876"});
        assertTrue(found.moveToFirst());
        assertEquals("8", found.getString(found.getColumnIndex("contact_id")));
        found.close();

        assertTrue(db.delete_block(DataBase.tbl_block, "id = " + first, null));
        assertFalse(db.delete_block(DataBase.tbl_block, "id = " + first, null));
        assertEquals(1, db.fetch(DataBase.tbl_block, null).getCount());
        assertTrue(db.deleteall(DataBase.tbl_block));
        assertEquals(0, db.count_records(DataBase.tbl_block));

        for (String table : new String[]{DataBase.tbl_recording, DataBase.tbl_main, DataBase.tbl_contact,
                DataBase.tbl_rejected, DataBase.tbl_speeddial}) {
            assertEquals(table, 0, db.fetchAll(table).getCount());
        }
        // tblnotes is never created: the notes live in Reminder.db.
        assertNull(db.fetchAll(DataBase.tbl_notes));
        db.close();
    }

    @Test
    public void notesAreStoredSearchedUpdatedAndDeleted() {
        DataBase.Note_DbHelper notes = new DataBase.Note_DbHelper(RuntimeEnvironment.getApplication());
        long id = notes.insertData("Buy milk", "16/12/2026", "10:30", "Ann");
        notes.insertData("Call back Bob", "17/12/2026", "09:00", "");

        Cursor all = notes.fetchnote("");
        assertEquals(2, all.getCount());
        Cursor milk = notes.fetchnote("milk");
        assertEquals(1, milk.getCount());
        assertEquals("Buy milk", milk.getString(milk.getColumnIndex(DataBase.Note_DbHelper.NOTE_NAME)));

        notes.update_byID((int) id, "Buy oat milk", "18/12/2026", "11:00");
        Cursor sorted = notes.queueAll_SortBy_Time();
        assertTrue(sorted.moveToFirst());
        assertEquals("Buy oat milk", sorted.getString(sorted.getColumnIndex(DataBase.Note_DbHelper.NOTE_NAME)));
        assertEquals("Ann", sorted.getString(sorted.getColumnIndex(DataBase.Note_DbHelper.NOTE_CONTACT)));

        notes.delete_byID((int) id);
        assertEquals(0, notes.fetchnote("milk").getCount());
        notes.close();
    }
}
