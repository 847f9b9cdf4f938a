/*
 * Adapter over a caller-owned list of RecentItem. Each bind fills a recycled or new row and
 * rebinds its delete listener to the row's current call. Only outgoing and missed calls get their
 * own icon; every other call type shows the incoming one.
 */
package com.dorrirel.livecallscreen.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.helpers.RecentItem;

import java.util.List;

/**
 * The rows of the recents list: name (or number), the number, the call's direction and when.
 * Mode 1 is the normal list; in mode 0 (editing) each row shows a delete button that removes the
 * call from the log.
 */
public class RecentArraylist extends BaseAdapter {

    private final Activity _Activity;
    private final List<RecentItem> _Calls;
    /**
     * 0 shows the delete buttons; any other value hides them.
     */
    private final int _Mode;

    public RecentArraylist(Activity activity, List<RecentItem> calls, int mode, SwipeMenuListView list) {
        _Activity = activity;
        _Calls = calls;
        _Mode = mode;
    }

    @Override
    public int getCount() {
        return _Calls.size();
    }

    @Override
    public Object getItem(int position) {
        return _Calls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(_Activity).inflate(R.layout.recent_item, parent, false);
        final RecentItem call = _Calls.get(position);
        TextView name = (TextView) row.findViewById(R.id.name);
        // A null or empty cached name falls back to the number, so unsaved callers show their
        // number on both lines.
        name.setText(call.getName() != null && !call.getName().isEmpty() ? call.getName() : call.getNumber());
        // Colours are ARGB: missed calls are drawn in 0xFFFF3B30, the same red as
        // Themehelper.delete_text_color, and all other calls in opaque black.
        name.setTextColor(call.getType() == CallLog.Calls.MISSED_TYPE ? 0xFFFF3B30 : 0xFF000000);
        ((TextView) row.findViewById(R.id.mob)).setText(call.getNumber());
        ((TextView) row.findViewById(R.id.time)).setText(DateUtils.getRelativeTimeSpanString(call.getDate()));
        ((ImageView) row.findViewById(R.id.img_type)).setImageResource(call.getType() == CallLog.Calls.OUTGOING_TYPE
                ? R.drawable.ic_list_outgoing : call.getType() == CallLog.Calls.MISSED_TYPE ? R.drawable.ic_missedcall : R.drawable.ic_list_incoming);
        View delete = row.findViewById(R.id.img_delete);
        // The listener is attached in both modes but can only be reached while the button is
        // visible.
        delete.setVisibility(_Mode == 0 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WRITE_CALL_LOG the tap does nothing, and no permission is requested.
                if (ContextCompat.checkSelfPermission(_Activity, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    // Deletes the log entry by the row's _ID, then removes the same object from
                    // the shared list, so the row goes away on redraw without a new query.
                    _Activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{call.get_ID()});
                    _Calls.remove(call);
                    notifyDataSetChanged();
                }
            }
        });
        return row;
    }
}
