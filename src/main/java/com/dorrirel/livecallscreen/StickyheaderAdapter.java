package com.dorrirel.livecallscreen;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

/**
 * A cursor adapter for lists whose cursor holds a row per number, sorted so that the rows of one
 * contact follow each other: a row whose group column equals the previous row's is grouped into
 * it, so each contact shows once.
 */
public abstract class StickyheaderAdapter extends CursorAdapter {

    private final String _GroupColumn;

    public StickyheaderAdapter(Context context, Cursor cursor, String groupColumn) {
        super(context, cursor, 0);
        _GroupColumn = groupColumn;
    }

    /**
     * Leaves the cursor on the row it was on.
     */
    public boolean shouldBeGrouped(Cursor cursor) {
        int position = cursor.getPosition();
        if (position <= 0) {
            return false;
        }
        int column = cursor.getColumnIndex(_GroupColumn);
        String value = cursor.getString(column);
        cursor.moveToPosition(position - 1);
        String previous = cursor.getString(column);
        cursor.moveToPosition(position);
        return value != null && value.equals(previous);
    }

    /**
     * Grouped rows and shown rows are different views, so that a list never recycles one as the
     * other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        return cursor != null && cursor.moveToPosition(position) && shouldBeGrouped(cursor) ? 1 : 0;
    }
}
