/*
 * Holder built from one call-log row by GetAllrecentitems. The type stays the raw CallLog.Calls
 * constant that RecentArraylist uses to pick colour and icon, and the date stays in milliseconds
 * for relative-time display.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * One entry of the call log as the recents list shows it: its _ID, the number, the cached name,
 * the call type (CallLog.Calls.TYPE) and when it was (ms).
 */
public class RecentItem {

    private final String _ID;
    private final String number;
    private final String name;
    private final int type;
    private final long date;

    public RecentItem(String _ID, String number, String name, int type, long date) {
        this._ID = _ID;
        this.number = number;
        this.name = name;
        this.type = type;
        this.date = date;
    }

    public String get_ID() {
        return _ID;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getDate() {
        return date;
    }
}
