/*
 * Wraps one SQLite database of call-screen data in an object that must be opened before use. The
 * constructor stores a context, open() builds a DatabaseHelper and keeps its writable handle in
 * sqLiteDb, and each table method then runs a generic insert, update, delete or query on that
 * shared handle. Table names come from the public constants, and DatabaseHelper runs six create
 * statements the first time the database file is made. Note_DbHelper is an independent helper for
 * a separate reminder database file; each of its query and change methods fetches a database
 * handle from the helper itself instead of sharing one.
 */
package com.dorrirel.livecallscreen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class DataBase {

    public static final String DATABASE_NAME = "os10callscreen";

    private static final int DATABASE_VERSION = 1;

    public static final String tbl_block = "tblblock";

    public static final String tbl_recording = "tblrecording";

    public static final String tbl_main = "tblmain";

    public static final String tbl_notes = "tblnotes";

    public static final String tbl_rejected = "tblreject";

    public static final String tbl_contact = "tblcontact";

    public static final String tbl_speeddial = "tblspeeddial";

    /**
     * Set by the DatabaseHelper constructor so that the static onCreate path has a context for its
     * toast.
     */
    static Context appContext;

    /**
     * Static, so every DataBase instance shares it and open() uses the context of whichever
     * instance was constructed last.
     */
    private static Context dbContext;

    /**
     * Null until open() runs, so calling close() first throws a NullPointerException.
     */
    public DatabaseHelper dbHelper;

    /**
     * If open() fails, this keeps its earlier value (null on a first call), and the table methods
     * below then throw when they dereference it.
     */
    public SQLiteDatabase sqLiteDb;


    public DataBase(Context c) {
        dbContext = c;
    }


    /**
     * Any exception is caught and only logged, and this is returned either way, so a chain such as
     * new DataBase(ctx).open() always yields the object even when no database is open.
     */
    public DataBase open() {
        try {
            dbHelper = new DatabaseHelper(dbContext);
            // The first call on a device creates the file and triggers DatabaseHelper.onCreate
            // before returning the handle.
            sqLiteDb = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.i("open", "" + e);
        }
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * fieldname is a WHERE clause whose ? placeholders are bound in order to fieldval, for example
     * "number=?" with {"555"}; the result is true only when at least one row was removed. The
     * synchronized methods lock on this instance, so calls through one DataBase do not interleave,
     * but separate instances each use their own lock.
     */
    synchronized public boolean delete_block(String tablename, String fieldname,
                                             String[] fieldval) {
        return sqLiteDb.delete(tablename, fieldname, fieldval) > 0;
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    synchronized public long insert(String tablename, ContentValues initialValues) {
        return sqLiteDb.insert(tablename, null, initialValues);
    }

    /**
     * No arguments are bound, so any values must be written into whereclause itself; the result is
     * the number of rows changed.
     */
    synchronized public long update(String tablename, ContentValues args, String whereclause) {
        return sqLiteDb.update(tablename, args, whereclause, null);
    }

    /**
     * A null fieldname removes every row of the table.
     */
    synchronized public boolean delete(String tablename, String fieldname) {
        return sqLiteDb.delete(tablename, fieldname, null) > 0;
    }

    synchronized public boolean delete(String tablename, String fieldname, String[] fieldvalue) {
        return sqLiteDb.delete(tablename, fieldname, fieldvalue) > 0;
    }

    synchronized public boolean delete_recording(String tableName, String fieldname,
                                                 String[] fieldvalue) {
        return sqLiteDb.delete(tableName, fieldname, fieldvalue) > 0;
    }

    /**
     * A null WHERE clause removes every row; the result is false when the table was already empty.
     */
    synchronized public boolean deleteall(String tablename) {
        return sqLiteDb.delete(tablename, null, null) > 0;
    }

    /**
     * Counts the table's rows without reading them.
     */
    synchronized public int count_records(String tablename) {
        // queryNumEntries returns a long, so the cast holds only for counts below 2^31.
        return (int) DatabaseUtils.queryNumEntries(sqLiteDb, tablename);
    }

    synchronized public Cursor fetch(String tablename, String fieldname) {
        // fieldname serves as the whole selection, for example "number='555'", and null columns
        // means every column; the caller owns the returned cursor and must close it.
        return sqLiteDb.query(tablename, null, fieldname, null, null, null, null);
    }

    synchronized public Cursor select(String tablename, String[] coloumnname, String whereclause,
                                      String[] wherevalue) {
        return sqLiteDb.query(tablename, null, whereclause, wherevalue, null, null, null);
    }

    /**
     * Returns null when the query throws, for example on a missing table, so callers must check
     * for null before reading.
     */
    synchronized public Cursor fetchAll(String tablename) {
        try {
            return sqLiteDb.query(tablename, null, null, null, null, null, null);
        } catch (Exception e) {
            Log.i("EXE", "" + e);
        }
        return null;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The name and version are fixed, so onCreate runs only while the file does not yet exist.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            appContext = context;
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The statements run in order, and an SQLException stops the rest: a failure on
            // tblmain leaves tblblock, tblreject and tblspeeddial uncreated, and a toast is shown
            // instead.
            try {
                // Create tables
                db.execSQL(buildrecordingTableQuery());
                db.execSQL(buildselectedTableQuery());
                db.execSQL(buildmainTableQuery());
                db.execSQL(buildblockTableQuery());
                db.execSQL(buildrejectTableQuery());
                db.execSQL(buildspeedDialTableQuery());
            } catch (SQLException e) {
                Toast.makeText(appContext, "Table not created", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The column names here match the DataBaseField values id, name, number and time.
     */
    private static String buildmainTableQuery() {
        return "create table tblmain"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,number TEXT,time TEXT); ";
    }

    /**
     * tblblock and tblreject are built with identical columns.
     */
    private static String buildblockTableQuery() {
        return "create table tblblock"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT,number TEXT); ";
    }

    private static String buildrecordingTableQuery() {
        return "create table tblrecording"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT,date TEXT,path TEXT,number TEXT); ";
    }

    private static String buildrejectTableQuery() {
        return "create table tblreject"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT,number TEXT); ";
    }

    /**
     * Builds the table named by tbl_contact, with a single number column besides the key.
     */
    private static String buildselectedTableQuery() {
        return "create table tblcontact"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT); ";
    }

    private static String buildspeedDialTableQuery() {
        return "create table tblspeeddial"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, dial_no TEXT,number TEXT); ";
    }

    private static String buildnoteTableQuery() {
        String table_favourite = "create table "
                + tbl_notes
                + " ( "
                + DataBaseField.id
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DataBaseField.note_name
                + " TEXT, "
                + DataBaseField.note_date
                + " TEXT, "
                + DataBaseField.note_time
                + " TEXT);";

        return table_favourite;
    }

    /**
     * Manages its own file, Reminder.db, holding one table with _id, NOTES, DATE, TIME and CONTACT
     * columns.
     */
    public static class Note_DbHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = "Reminder_table";

        private static final int DATABASE_VERSION = 1;

        public static final String DATABASE_NAME = "Reminder.db";

        public static final String NOTE_NAME = "NOTES";

        public static final String NOTE_CONTACT = "CONTACT";

        public static final String NOTE_DATE = "DATE";

        public static final String NOTE_TIME = "TIME";

        public static final String _id = "_id";

        public Note_DbHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }


        @Override
        public void onCreate(SQLiteDatabase db) {

            String CREATE_TABLE = "create table " + TABLE_NAME + " ( " + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NOTE_NAME + " TEXT, " + NOTE_DATE + " TEXT, "
                    + NOTE_TIME + " TEXT, " + NOTE_CONTACT + " TEXT );";

            db.execSQL(CREATE_TABLE);

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // When the version rises, the table is dropped and recreated, so all stored reminders
            // are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

            onCreate(db);

        }


        public long insertData(String Note_value, String date_value, String time_value, String contact_name) {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(NOTE_NAME, Note_value);
            contentValues.put(NOTE_DATE, date_value);
            contentValues.put(NOTE_TIME, time_value);
            contentValues.put(NOTE_CONTACT, contact_name);

            // Returns the new row id, or -1 when the insert fails.
            long id = db.insert(TABLE_NAME, null, contentValues);

            return id;
        }


        public Cursor getAllData1() {

            SQLiteDatabase db = this.getReadableDatabase();

            // "rowid _id" puts the row id first under the name _id; because _id is declared
            // INTEGER PRIMARY KEY, it holds the same value as rowid.
            Cursor c = db.rawQuery("select rowid _id,* from  " + TABLE_NAME, null);

            return c;
        }

        public Cursor shortbydate() {

            SQLiteDatabase db = this.getReadableDatabase();

            // TIME is TEXT, so the order is by character, not by clock: "9:30" sorts after
            // "10:15". CONTACT is not part of this projection.
            Cursor cs = db.query(true, TABLE_NAME, new String[]{"rowid _id", NOTE_NAME,
                            NOTE_DATE, NOTE_TIME}, null, null, null, null,
                    NOTE_TIME + " ASC"
                    , null);

            return cs;

        }


        public Cursor queueAll_SortBy_Time() {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            String[] projection = new String[]{"rowid _id", NOTE_NAME,
                    NOTE_DATE, NOTE_TIME, NOTE_CONTACT};

            // Same text ordering as shortbydate but descending, and this projection includes
            // CONTACT.
            String Sort = NOTE_TIME + " DESC";
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, projection, null, null, null, null, Sort);

            return cursor;
        }


        public void update_byID(int id, String Notes_value, String date_value, String time_value) {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();

            cv.put(NOTE_NAME, Notes_value);
            cv.put(NOTE_DATE, date_value);
            cv.put(NOTE_TIME, time_value);

            // The int is written straight into the clause, so id 7 gives "_id=7".
            db.update(TABLE_NAME, cv, _id + "=" + id, null);

        }

        public void update(String Notes_value, String date_value, String time_value) {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();

            cv.put(NOTE_NAME, Notes_value);
            cv.put(NOTE_DATE, date_value);
            cv.put(NOTE_TIME, time_value);

            // Rows are matched on NOTES equal to the new Notes_value, so only DATE and TIME change
            // on them, and every note with that same text is updated.
            db.update(TABLE_NAME, cv, NOTE_NAME + "=?", new String[]{Notes_value});

        }


        public boolean delete_byID(int id) {

            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

            sqLiteDatabase.delete(TABLE_NAME, _id + "=" + id, null);

            return false;

        }

        public Cursor fetchnote(String stringnote) {


            Log.w("LOG", String.valueOf(stringnote));
            SQLiteDatabase db = this.getReadableDatabase();


            Cursor newcursor;

            // A null or empty search returns every reminder, unfiltered.
            if (stringnote == null || stringnote.length() == 0) {

                newcursor = db.query(TABLE_NAME, new String[]{"rowid _id", NOTE_NAME,
                        NOTE_DATE, NOTE_TIME, NOTE_CONTACT}, null, null, null, null, null);

            } else {

                // The term is wrapped in % for a substring match, so "call" matches "Recall
                // dentist"; a % or _ typed by the user also acts as a wildcard.
                newcursor = db.query(true, TABLE_NAME, new String[]{"rowid _id", NOTE_NAME,
                                NOTE_DATE, NOTE_TIME, NOTE_CONTACT}, NOTE_NAME + " like ?", new String[]{"%" + stringnote + "%"}, null, null,
                        null
                        , null);

            }
            if (newcursor != null) {
                // The cursor comes back already on its first row, or past the end when nothing
                // matched, so a caller reads the current row before advancing.
                newcursor.moveToFirst();
            }

            return newcursor;

        }
    }

}
