/*
 * Names column strings for building table SQL; buildnoteTableQuery uses id and the three note_
 * values, and the others match column names written literally in DataBase's create statements.
 */
package com.dorrirel.livecallscreen.database;

public class DataBaseField {

    public static final String note_name = "note_name";

    public static final String note_time = "note_time";

    public static final String note_date = "note_date";

    public static final String Dial_no = "dial_no";

    public static final String co_name = "name";

    public static final String id = "id";

    public static final String co_number = "number";

    public static final String contact_id = "contact_id";

    public static final String date = "date";

    public static final String time = "time";

    public static final String path = "path";

}
