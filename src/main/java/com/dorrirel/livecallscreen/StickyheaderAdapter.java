/*
 * Base CursorAdapter for sticky-header contact lists. It marks a row as grouped when its group
 * column holds the same non-null value as the row above, and reports such rows as view type 1. It
 * also builds a tappable letter index that jumps to the position getPositionForSection returns.
 * Subclasses supply the row views and the letter lookup.
 */
package com.dorrirel.livecallscreen;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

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
        // The first row, or a cursor placed before its first row, is never grouped.
        if (position <= 0) {
            return false;
        }
        int column = cursor.getColumnIndex(_GroupColumn);
        String value = cursor.getString(column);
        // Moves to the previous row to read its value, then back again; callers that iterate the
        // cursor rely on the position being restored.
        cursor.moveToPosition(position - 1);
        String previous = cursor.getString(column);
        cursor.moveToPosition(position);
        // Two null values do not count as equal, so rows without a group value are always shown
        // separately.
        return value != null && value.equals(previous);
    }

    /**
     * Grouped rows and shown rows are different views, so that a list never recycles one as the
     * other.
     */
    /**
     * The first row whose name starts with the letter ("#" is the top), or -1.
     */
    public abstract int getPositionForSection(String letter);

    /**
     * Fills letters with the letters of alphabet_section; tapping one scrolls list to its first
     * row.
     */
    public void addLetters(LinearLayout letters, final StickyListHeadersListView list) {
        // One index entry per character of alphabet_section; each gets an equal share of the
        // column's height (height 0, weight 1).
        for (final char letter : letters.getContext().getString(R.string.alphabet_section).toCharArray()) {
            TextView text = new TextView(letters.getContext());
            text.setText(String.valueOf(letter));
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getPositionForSection(String.valueOf(letter));
                    // A letter with no rows (-1) leaves the scroll position unchanged.
                    if (position >= 0) {
                        list.setSelection(position);
                    }
                }
            });
            letters.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Moves the shared cursor to position; a position the cursor cannot reach counts as type
        // 0.
        return cursor != null && cursor.moveToPosition(position) && shouldBeGrouped(cursor) ? 1 : 0;
    }
}
