/*
 * Queries the call log provider through the stored Context and turns each cursor row into a
 * RecentItem.
 */
package com.dorrirel.livecallscreen.helpers;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;

/**
 * Reads the call log, newest first: getAll(0) every call, getAll(1) the missed ones.
 */
public class GetAllrecentitems {

    private final Context _Context;

    public GetAllrecentitems(Context context) {
        _Context = context;
    }

    /**
     * Only the value 1 filters to MISSED_TYPE, passed as a string selection argument; 0 or any
     * other value returns every call. Columns are read by position in projection order. A null
     * cursor gives an empty list.
     */
    public ArrayList<RecentItem> getAll(int missed) {
        ArrayList<RecentItem> calls = new ArrayList<RecentItem>();
        Cursor c = _Context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                missed == 1 ? CallLog.Calls.TYPE + "=?" : null,
                missed == 1 ? new String[]{"" + CallLog.Calls.MISSED_TYPE} : null,
                CallLog.Calls.DATE + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                calls.add(new RecentItem(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
            }
            c.close();
        }
        return calls;
    }
}
