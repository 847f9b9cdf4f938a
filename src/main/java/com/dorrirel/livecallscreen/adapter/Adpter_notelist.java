/*
 * Fills note rows from a database cursor: newView inflates the row layout, and bindView copies the
 * current row's _id, NOTES, DATE, TIME and CONTACT values as strings into the matching text views.
 */
package com.dorrirel.livecallscreen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrirel.livecallscreen.R;

public class Adpter_notelist extends CursorAdapter
{

	public Adpter_notelist(Context c, Cursor cur) {
		super(c, cur);
	}

	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) 
	{
	    // Inflated with the parent but not attached, so the row keeps its layout params and the
	    // list attaches it itself.
	    View retView = LayoutInflater.from(parent.getContext())
	        .inflate(R.layout.note_listitem, parent, false);
	    return retView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		TextView note = (TextView) view.findViewById(R.id.note);
		TextView id=(TextView)view.findViewById(R.id.id);
		TextView date=(TextView)view.findViewById(R.id.date);
		TextView time=(TextView)view.findViewById(R.id.time);
		TextView contact=(TextView)view.findViewById(R.id.tvContactDetails);
		// Columns are looked up by name on every bind, so the cursor must provide all five, and
		// CursorAdapter itself also needs _id.
		id.setText(cursor.getString(cursor.getColumnIndex("_id")));
		note.setText(cursor.getString(cursor.getColumnIndex("NOTES")));
		date.setText(cursor.getString(cursor.getColumnIndex("DATE")));
		time.setText(cursor.getString(cursor.getColumnIndex("TIME")));
		contact.setText(cursor.getString(cursor.getColumnIndex("CONTACT")));
	}
}
