/*
 * Reuses the whole RecordingCallList screen and changes only its title, the starred-only filter
 * and the row adapter.
 */
package com.dorrirel.livecallscreen;

import android.widget.BaseAdapter;

import com.dorrirel.livecallscreen.adapter.Adapter_star_recordinglist;

/**
 * The starred recordings, shown and handled as in RecordingCallList.
 */
public class ImportantRecordingList extends RecordingCallList {

    @Override
    String title() {
        return "Important Recordings";
    }

    @Override
    boolean starredOnly() {
        return true;
    }

    @Override
    BaseAdapter adapter() {
        // Called by the parent's onCreate after _Recordings and _List are filled.
        return new Adapter_star_recordinglist(this, _Recordings, _List);
    }
}
