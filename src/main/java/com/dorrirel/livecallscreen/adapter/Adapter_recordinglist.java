/*
 * Reuses the starred-list adapter's row and overrides only the star icon and its tap. Star state
 * is read from and written to RecordingCallList's storage under the recording's file path.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.RecordingCallList;
import com.dorrirel.livecallscreen.helpers.RecordingListHelper;

import java.util.List;

/**
 * The rows of every recording: as the starred list's, but the star shows whether the recording is
 * starred, and tapping it stars or unstars it.
 */
public class Adapter_recordinglist extends Adapter_star_recordinglist {

    private final Activity _Activity;
    /**
     * The same list handed to the superclass, kept here to find each row's path.
     */
    private final List<RecordingListHelper> _Recordings;

    public Adapter_recordinglist(Activity a, List<RecordingListHelper> callList, SwipeMenuListView _List) {
        super(a, callList, _List);
        _Activity = a;
        _Recordings = callList;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View row = super.getView(pos, convertView, parent);
        final String path = _Recordings.get(pos).getPath();
        ImageView star = (ImageView) row.findViewById(R.id.img_star);
        // Set on every bind, so a recycled row never keeps the icon of another recording.
        star.setImageResource(RecordingCallList.isStarred(_Activity, path) ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state at tap time, not the state at drawing time, and flips
                // it. The redraw then updates the icon.
                RecordingCallList.setStarred(_Activity, path, !RecordingCallList.isStarred(_Activity, path));
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
