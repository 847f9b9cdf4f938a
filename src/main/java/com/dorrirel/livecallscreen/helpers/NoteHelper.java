/*
 * Holder whose three strings are returned as given. Date and time stay text, so comparing them
 * compares strings, not moments.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * A note as the notes list filters it: its text, date and time.
 */
public class NoteHelper {

    private final String name;
    private final String date;
    private final String time;

    public NoteHelper(String name, String date, String time) {
        this.name = name;
        this.date = date;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
