/*
 * Binds a caller-owned list of blocklisthelper entries to blocking_item rows. For each row the
 * number is looked up in the contacts to show a name, and a round letter avatar is drawn from the
 * first character of that name. The list is shared with the caller rather than copied, so the
 * caller's changes show after notifyDataSetChanged.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.helpers.blocklisthelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the blocked numbers of the list it is given, row by row; removing an entry from that list
 * and calling notifyDataSetChanged removes its row.
 */
public class Adapter_blocklist extends BaseAdapter {

	/**
	 * Holds one row's views. It is set as the row's tag, but every getView builds a new one.
	 */
	public class ViewHolder {
		TextView txtName, txtMobileno,txt_coid,txt_id;
		ImageView img_dp;
	}
	private Context _mContext;
	private LayoutInflater infalter;
	/**
	 * Overwritten by every getView call, so it refers only to the row bound last.
	 */
	ViewHolder _holder;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	List<blocklisthelper> _blocked = new ArrayList<blocklisthelper>();

	public Adapter_blocklist(Activity context, ArrayList<blocklisthelper> _blocked2) {

		this._mContext = context;
		this._blocked = _blocked2;
		this.infalter = LayoutInflater.from(_mContext);
	}

	@Override
	public int getCount() {
		return _blocked.size();
	}

	@Override
	public Object getItem(int pos) {
		return _blocked.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View arg1, ViewGroup arg2) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions.
		View v = infalter.inflate(R.layout.blocking_item, null);
		_holder = new ViewHolder();
		_holder.txtName = (TextView) v.findViewById(R.id.txt_name);
		_holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
		_holder.txt_coid = (TextView) v.findViewById(R.id.txt_coid);
		_holder.img_dp=(ImageView)v.findViewById(R.id.img_avtar);

		
		_holder.txtMobileno = (TextView) v.findViewById(R.id.txt_number);
		v.setTag(_holder);
		
		 // A new random colour is drawn each time the row is bound, so a row's avatar colour can
		 // change when it scrolls back into view.
		 int color = ColorGenerator.MATERIAL.getRandomColor();
		 TextDrawable.IBuilder drawableBuilder = TextDrawable.builder().beginConfig().endConfig().round();
		
		// When the lookup throws, the name keeps the text inflated from the layout, and that text
		// is then used for the avatar letter.
		try {
			// A matching contact shows its name, and no match shows "Unknown".
			String name=getContactName(_mContext, _blocked.get(pos).getNumber());
			if(name==null)
				_holder.txtName.setText("Unknown");
			else
				_holder.txtName.setText(name);
			
			
		} catch (Exception e) {
		}
		
		_holder.txtMobileno.setText(_blocked.get(pos).getNumber());
		// getId and getContact_id return Strings, so setText treats them as text and not as
		// resource ids.
		_holder.txt_id.setText(_blocked.get(pos).getId());
		_holder.txt_coid.setText(_blocked.get(pos).getContact_id());
		
// The avatar letter is the first character of the shown name, e.g. "U" for "Unknown". The name
// text must not be empty.
TextDrawable drawable = drawableBuilder.build(String.valueOf(_holder.txtName.getText().toString().charAt(0)),color);
		
		_holder.img_dp.setImageDrawable(drawable);
		
		return v;
	}
	
	/**
	 * Returns the display name of the first contact matching the number. Returns null when there
	 * is no match or the provider gives no cursor. The cursor is closed before returning.
	 */
	public static String getContactName(Context context, String phoneNumber) {
	    // The number is encoded into the PhoneLookup filter URI so characters such as + or # stay
	    // part of the path, and only DISPLAY_NAME is requested.
	    ContentResolver cr = context.getContentResolver();
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	              Uri.encode(phoneNumber));
	    Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
	    if (cursor == null) {
	        return null;
	    }
	    String contactName = null;
	    // When several contacts match, only the first row's name is used.
	    if(cursor.moveToFirst()) {
	        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	    }

	    if(cursor != null && !cursor.isClosed()) {
	        cursor.close();
	    }
	    return contactName;
	}

	

}
