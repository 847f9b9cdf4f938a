/*
 * Shows phone contacts in a list with sticky letter headers, where a tap on a row's avatar adds or
 * removes all of that contact's phone numbers in a local table. The table is tblblock when the
 * mode string is "block" and tblcontact otherwise. A contacts cursor, with its columns in the
 * order of the index fields below, drives the rows. Each bind checks the row's number against the
 * mode's table, draws either a grey checked tile or a coloured initial tile, and refreshes the
 * shared selected-count label. Clicks write through DataBase and call notifyDataSetChanged, so the
 * next bind shows the new state, while headers and section lookups key on the upper-cased first
 * letter of the display name.
 */
package com.dorrirel.livecallscreen.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.SelectContactActivity;
import com.dorrirel.livecallscreen.StickyheaderAdapter;
import com.dorrirel.livecallscreen.database.DataBase;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class Adapter_AddtoBlockList extends StickyheaderAdapter implements SectionIndexer, StickyListHeadersAdapter{
	private LayoutInflater inflater;
	private AlphabetIndexer _Alphaindexer;
	/**
	 * Background drawn behind rows whose number is already stored in the mode's table; other rows
	 * get a transparent background.
	 */
	private static final int _HIGHLIGHT_COLOR = 0x999BE6FF;
	Context _Cntx;
	StickyListHeadersListView _Lst;
	/**
	 * _Block_id and _Contact_id hold the table row id found by the last matching checkblocklist or
	 * checkselectedlist call, and the remove path uses it as a fallback key.
	 */
	String _Alphabet,_Block_id,_Contact_id;
	/**
	 * Column positions the cursor is read by, so the query feeding this adapter must project its
	 * columns in exactly this order.
	 */
	int _CID=0,_LOOKUP_KEY=1,_DISPLAY_NAME=2,_NUMBER=3,_TYPE=4;
	ViewHolder _Viewholder;
	HeaderViewHolder _HeaderViewHolder;
	/**
	 * _Type_of_add selects the table: "block", in any case, means tblblock, and every other value
	 * means tblcontact.
	 */
	String _Type_of_add,_Block_no;
	private ColorGenerator _mColorGenerator = ColorGenerator.MATERIAL;
	private TextDrawable.IBuilder _mDrawableBuilder;
	/**
	 * Scratch lists reused by every click; each click clears them before refilling, so no numbers
	 * carry over from an earlier row.
	 */
	ArrayList<String> _Phno = new ArrayList<String>();
	ArrayList<String> _Val = new ArrayList<String>();
	
	public Adapter_AddtoBlockList(Context context, Cursor cursor, StickyListHeadersListView _Lstview, String _Var_type_of_add) {
		super(context, cursor, "lookup");
		inflater = LayoutInflater.from(context);
		_Alphabet = context.getString(R.string.alphabet_section);
    	_Lst = _Lstview;
    	_Type_of_add = _Var_type_of_add;
    	// The indexer starts with no cursor and reads the display-name column; it only gets rows
    	// once swapCursor hands it a cursor.
    	_Alphaindexer = new AlphabetIndexer(null, _DISPLAY_NAME, _Alphabet);
    	_Cntx = context;
    	_mDrawableBuilder = TextDrawable.builder().round();
	}
	@Override
    public Cursor swapCursor(Cursor cursor) {
        // Keeps the indexer on the same cursor as the list, so section positions match the rows
        // shown.
        _Alphaindexer.setCursor(cursor);
        return super.swapCursor(cursor);
    }
	@Override
	public View newView(Context contex, Cursor cursor, ViewGroup parent) {
		// Grouped rows are collapsed into an empty zero-size view
		if (shouldBeGrouped(cursor)) {
            View view = new View(contex);
            view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            return view;
        }
		View _View_addtocall_blocklist = LayoutInflater.from(contex).inflate(R.layout.addtoblock_list_item, null);
		// The holder is stored as the tag so bindView can reuse the looked-up child views; the
		// zero-size grouped views get no tag.
		_View_addtocall_blocklist.setTag(new ViewHolder(_View_addtocall_blocklist));
		return _View_addtocall_blocklist;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Section 0 is the answer both when there is no cursor yet and when the indexer throws.
		if (getCursor() == null)
            return 0;
		try{
			return _Alphaindexer.getSectionForPosition(position);
		}catch(Exception exc){
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		
		// The sections are the characters of the alphabet string resource passed to the indexer.
		return _Alphaindexer.getSections();
	}
	
	@Override
	public void bindView(final View view, Context contex, final Cursor cursor) {
		// A grouped placeholder row has no tag, so the holder is null and nothing below runs for
		// it.
		_Viewholder = (ViewHolder) view.getTag();
		// Saved so that the String overload of getPositionForSection can walk the rows later.
		_Cur = cursor;
		if(_Viewholder != null){
			String _Name = cursor.getString(_DISPLAY_NAME);
			if(_Name == null) {
				_Name = "";
			}
			_Viewholder.contactName.setText(_Name);
			_Viewholder.id.setText(cursor.getString(_CID));
			_Viewholder.txt_num.setText(cursor.getString(_NUMBER));
			TextDrawable drawable;
			// The "+" is stripped before the lookup, which in block mode also records the matching
			// row id in _Block_id.
			if (checkblocklist(cursor.getString(_NUMBER).trim().replace("+", ""))) {
		            drawable = _mDrawableBuilder.build(" ", 0xFF616161);
		            _Viewholder.img_dp.setImageDrawable(drawable);	
		            _Viewholder.view.setBackgroundColor(_HIGHLIGHT_COLOR);
		            _Viewholder.checkIcon.setVisibility(View.VISIBLE);
		    }else{
		            // A contact without a name gets a blank tile, as it has no initial.
		            drawable = _mDrawableBuilder.build(_Name.isEmpty() ? " " : String.valueOf(_Name.charAt(0)), _mColorGenerator.getColor(_Name));
		            _Viewholder.img_dp.setImageDrawable(drawable);		            
		            _Viewholder.view.setBackgroundColor(Color.TRANSPARENT);
		            _Viewholder.checkIcon.setVisibility(View.GONE);
		    }
			
			// Opens a database on every bind to rewrite the shared count label with count_records
			// for the mode's table, followed by " Selected".
			DataBase dbo = new DataBase(_Cntx);
			dbo.open();
			if(_Type_of_add.equalsIgnoreCase("block")){
				SelectContactActivity._TextCount.setText(dbo.count_records("tblblock") + " Selected");
			}else{
				SelectContactActivity._TextCount.setText(dbo.count_records("tblcontact") + " Selected");
			}			
			dbo.close();
			// The listener holds the adapter's cursor, which other binds move, so the click first
			// moves it back to the tapped row's position.
			_Viewholder.img_dp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cursor.moveToPosition(_Lst.getPositionForView(v));
					
					String _Str = "";
					if(_Type_of_add.equalsIgnoreCase("block")){						
						// Besides choosing add or remove, this call sets _Block_id, which the
						// fallback delete further down needs.
						if(!checkblocklist(cursor.getString(_NUMBER).trim().replace("+", ""))){							
							_Phno.clear();
							_Val.clear();
							// Numbers are normalised by dropping dashes and spaces: "555-1234" and
							// "555 1234" both become "5551234", so _Val keeps one copy.
							_Phno = getmultiPhoneNumbers(cursor.getString(_LOOKUP_KEY));
							for(int i=0;i<_Phno.size();i++){
								_Str = _Phno.get(i);
								_Str = _Str.replace("-", "").trim().replace(" ", "");
								if(!_Val.contains(_Str)){
									_Val.add(_Str);
								}
							}
							DataBase _DBOBJ = new DataBase(_Cntx);
							_DBOBJ.open();
							for(int i=0;i<_Val.size();i++){
								ContentValues con = new ContentValues();
								// Each distinct number gets its own row, tagged with the contact's
								// lookup key.
								con.put("contact_id", cursor.getString(_LOOKUP_KEY));
								con.put("number", _Val.get(i));
								_DBOBJ.insert("tblblock", con);
							}
							// Rebinding the rows redraws the highlight and the count from the
							// updated table.
							notifyDataSetChanged();
							_DBOBJ.close();
						}else{							
							_Phno.clear();
							_Val.clear();
							_Phno = getmultiPhoneNumbers(cursor.getString(_LOOKUP_KEY));
							Boolean _Booleanval = false;
							for(int i=0;i<_Phno.size();i++){
								_Str = _Phno.get(i);
								_Str = _Str.replace("-", "").trim().replace(" ", "");
								if(!_Val.contains(_Str)){
									_Val.add(_Str);
								}
							}
							DataBase _DBOBJ = new DataBase(_Cntx);
							_DBOBJ.open();
							for(int i=0;i<_Val.size();i++){
								// _Booleanval ends up holding only the result of the last delete
								// in the loop.
								_Booleanval = _DBOBJ.delete_block("tblblock", "number = "+DatabaseUtils.sqlEscapeString(_Val.get(i)), null);
							}
							// When deleting by number fails, the row is deleted by the id that the
							// earlier compare matched, which covers a stored number whose text
							// differs from the normalised one.
							if(!_Booleanval){
								if(!_DBOBJ.delete_block("tblblock", "id = "+_Block_id, null)){
									Toast.makeText(_Cntx, "Remove failed!", Toast.LENGTH_SHORT).show();
								}
							}
							notifyDataSetChanged();
							_DBOBJ.close();
						}
					}else{
						// This call sets _Contact_id, which the fallback delete in the else branch
						// uses.
						if(!checkselectedlist(cursor.getString(_NUMBER).trim().replace("+", ""))){
							_Phno.clear();
							_Val.clear();
							_Phno = getmultiPhoneNumbers(cursor.getString(_LOOKUP_KEY));
							for(int i=0;i<_Phno.size();i++){
								_Str = _Phno.get(i);
								_Str = _Str.replace("-", "").trim().replace(" ", "");
								if(!_Val.contains(_Str)){
									_Val.add(_Str);
								}
							}
							
							DataBase _DBOBJ = new DataBase(_Cntx);
							_DBOBJ.open();
							for(int i=0;i<_Val.size();i++){
								ContentValues con = new ContentValues();
								con.put("number", _Val.get(i));
								// tblcontact rows store only the number, with no lookup key.
								_DBOBJ.insert("tblcontact", con);
							}
							notifyDataSetChanged();
							_DBOBJ.close();
						}else{
							_Phno.clear();
							_Val.clear();
							_Phno = getmultiPhoneNumbers(cursor.getString(_LOOKUP_KEY));
							Boolean _Booleanval = false;
							for(int i=0;i<_Phno.size();i++){
								_Str = _Phno.get(i);
								_Str = _Str.replace("-", "").trim().replace(" ", "");
								if(!_Val.contains(_Str)){
									_Val.add(_Str);
								}
							}
							
							DataBase _DBOBJ = new DataBase(_Cntx);
							_DBOBJ.open();
							for(int i=0;i<_Val.size();i++){
								_Booleanval = _DBOBJ.delete_recording("tblcontact", "number = "+DatabaseUtils.sqlEscapeString(_Val.get(i)), null);
							}
							if(!_Booleanval){
								// Same fallback as the block branch, but keyed on the id recorded
								// by checkselectedlist.
								if(!_DBOBJ.delete_recording("tblcontact", "id = "+_Contact_id, null)){
									Toast.makeText(_Cntx, "Remove failed!", Toast.LENGTH_SHORT).show();
								}
							}
							notifyDataSetChanged();
							_DBOBJ.close();
						}
					}
				}
			});
		}
	}

	

	Cursor _Cur;
	/**
	 * Scans all of tblcontact and stops at the first number that PhoneNumberUtils.compare matches,
	 * recording its id; any exception is logged and gives false, and the cursor and database are
	 * closed on both paths.
	 */
	private Boolean checkselectedlist(String _Contactid) {
		Boolean _Bol =  false;
		DataBase db = null;
		Cursor c = null;
		try {
			db = new DataBase(_Cntx);
			db.open();
			c = db.fetchAll("tblcontact");
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String select_contact_no = c.getString(c.getColumnIndex("number"));
					if (PhoneNumberUtils.compare(select_contact_no, _Contactid)) {
						_Bol = true;
						_Contact_id = c.getString(c.getColumnIndex("id"));
						c.close();
						db.close();
						return _Bol;
					}
				}
			}
		} catch (Exception exc) {
			Log.e("eeeeee", "" + exc);
		}
		if (c != null) {
			c.close();
		}		
		if (db != null) {
			db.close();
		}
		return _Bol;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than row data.
		return position;
	}
	
	
	/**
	 * Collects the raw phone numbers of every Phone row sharing the lookup key, keeping each exact
	 * string once, in the query's display-name order.
	 */
	private ArrayList<String> getmultiPhoneNumbers(String _Lookupkey){
		ArrayList<String> _Arrphno = new ArrayList<String>();
		Cursor cursor = _Cntx.getContentResolver().query(Phone.CONTENT_URI, 
				null, 
				Phone.LOOKUP_KEY +"=?", 
				new String[] { _Lookupkey }, 
				Phone.DISPLAY_NAME +" COLLATE LOCALIZED ASC");
		while(cursor.moveToNext()){
			// Dedupe here is by exact text; differently formatted forms of one number only merge
			// after the click handler normalises them.
			if(!_Arrphno.contains(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)))){
				_Arrphno.add(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
			}
			
		}
		cursor.close();
		return _Arrphno;
	}
	
	
	/**
	 * Checks the mode's table by a linear PhoneNumberUtils.compare scan, run once per bind and
	 * once per click; only in block mode does a match also record _Block_no and _Block_id.
	 */
	private Boolean checkblocklist(String _Contactid) {
		DataBase db = new DataBase(_Cntx);
		db.open();
		Cursor c;
		if(_Type_of_add.equalsIgnoreCase("block")){
			c = db.fetchAll("tblblock");
		}else{
			c = db.fetchAll("tblcontact");
		}
		
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				String _Id = c.getString(c.getColumnIndex("id"));
				String block_contact_no = c.getString(c.getColumnIndex("number"));							
				if (PhoneNumberUtils.compare(block_contact_no, _Contactid)) {
					if(_Type_of_add.equalsIgnoreCase("block")){
						_Block_no = _Contactid.trim();
						_Block_id = _Id;
					}
					c.close();
					db.close();
					return true;
				}
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return false;
	}
	
	/**
	 * Resolves the number to a lookup key through PhoneLookup, then queries that contact's phone
	 * rows for photo and thumbnail URIs; any exception is logged at info level.
	 */
	private void retrieveContactPhoto(String _Number) {
	     try {
	         Uri uri = Uri.withAppendedPath(
	                 PhoneLookup.CONTENT_FILTER_URI,
	                 Uri.encode(_Number));
	         Cursor cursor = _Cntx.getContentResolver().query(uri,
	                 new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY}, null,
	                 null, null);
	         String data1 = "";
	         if (cursor.moveToFirst()) {
	             
	             cursor.moveToFirst();
	             data1 = cursor.getString(cursor
	                     .getColumnIndex(PhoneLookup.LOOKUP_KEY));
	         }
	 
	         if (data1 != "") {
	             ContentResolver cr = _Cntx.getContentResolver();
	             String[] projection = new String[] {        	     
	            		 	ContactsContract.Contacts.Photo.PHOTO_URI,
                        	ContactsContract.Contacts.Photo.PHOTO_THUMBNAIL_URI
                        	
	             };
	                        
	             Cursor ContactCursor = cr.query(
	            		 Phone.CONTENT_URI,
	                            projection,
	                            Phone.LOOKUP_KEY + "=?", new String[] { (data1) },
	                            null);
	             while (ContactCursor.moveToNext()) {
	                 String _Photouri = ContactCursor.getString(ContactCursor
	                         .getColumnIndex(ContactsContract.Contacts.Photo.PHOTO_URI));
	                 String _Thumbnailuri = ContactCursor.getString(ContactCursor
	                		 .getColumnIndex(ContactsContract.Contacts.Photo.PHOTO_THUMBNAIL_URI));
	             }
	             ContactCursor.close();
	         }
	     } catch (Exception e) {
	    	 Log.i("","" + e);
	     }
	}	
	/**
	 * Draws the bitmap offset by 4 pixels and clipped to a filled circle through SRC_IN; for a
	 * 100x80 input the output is 114x93, with the circle centred at (54,44) and a radius of 40.
	 */
	private Bitmap roundbmp(Bitmap _Bmpresult){
		int _Height = (_Bmpresult.getHeight())/2;
    	int _Width = (_Bmpresult.getWidth())/2;
    	int _Factorhw = (Math.min(_Height, _Width));
    	Bitmap _Bmpresult1 = Bitmap.createBitmap(_Bmpresult.getWidth()+14, _Bmpresult.getHeight()+13, Config.ARGB_8888);
       	Paint paint = new Paint();
    	paint.setAntiAlias(true);    	
    	Canvas canvas = new Canvas(_Bmpresult1);
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setStyle(Style.FILL);
    	canvas.drawCircle(_Width+4, _Height+4, _Factorhw, paint);    	
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    	
    	canvas.drawBitmap((_Bmpresult), 4, 4, paint);    	
    	paint.setXfermode(null);
    	paint.setStyle(Style.STROKE);
    	paint.setColor(Color.TRANSPARENT);
    	paint.setStrokeWidth(1);
    	canvas.drawCircle(_Width+4, _Height+4, _Factorhw, paint);
		return _Bmpresult1;
	}
	
	@Override
	public long getHeaderId(int i) {	
		
		try{
			getCursor().moveToPosition(i);
			// The header id is the upper-cased first character of the display name, so rows with
			// the same initial share one sticky header. A null or empty name gives 0.
			char _Char = getCursor().getString(2).toUpperCase().subSequence(0, 1).charAt(0);
			return _Char;
		}catch(NullPointerException | IndexOutOfBoundsException exc){}
		return 0;
	}

	@Override
	public View getHeaderView(int i, View view, ViewGroup viewgroup) {
		// The cursor has to sit on row i before its name is read below.
		getCursor().moveToPosition(i);
	        // A new header view gets a holder stored as its tag, and a recycled one reuses the
	        // holder from its tag.
	        if (view == null) {
	        	_HeaderViewHolder = new HeaderViewHolder();
	        	view = inflater.inflate(R.layout.header, viewgroup, false);
	        	_HeaderViewHolder.text = (TextView) view.findViewById(R.id.text1);	        	 	        	
	        	_HeaderViewHolder.lyout_sticky_back = (RelativeLayout)view.findViewById(R.id.lyout_sticky_back);	        	
	            view.setTag(_HeaderViewHolder);
	        } else {
	        	_HeaderViewHolder = (HeaderViewHolder) view.getTag();
	        }
		    	try{
		        	// The header text is the upper-cased first character of the name, which
		        	// matches getHeaderId, so the label and the grouping agree.
		        	String _Char = getCursor().getString(2).toUpperCase().subSequence(0, 1).charAt(0)+"";
		        	if(_Char !=null){
		        		_HeaderViewHolder.lyout_sticky_back.setBackgroundColor(Color.parseColor("#f2f2f2"));
		        		_HeaderViewHolder.text.setText(_Char);
		        		_HeaderViewHolder.text.setTextColor(Color.parseColor("#000000"));
		        	}
		    	}catch(NullPointerException | IndexOutOfBoundsException exc){
		    		// No name, no initial: the section of id 0 reads "#", not a recycled header's letter.
		    		_HeaderViewHolder.text.setText("#");
		    	}
	    
	    return view;
	}
	
	 /**
	  * Holds the header's letter view and its background layout, so recycled headers skip
	  * findViewById.
	  */
	 class HeaderViewHolder {
	        TextView text;
	        RelativeLayout lyout_sticky_back;
	    }
	    
	   
		 /**
		  * Holds a row's child views, looked up once when the row is inflated and reused on every
		  * bind.
		  */
		 class ViewHolder {
			 		RelativeLayout main;
			 		View view_setting;
			 		private View view;
			 		public final TextView id;
			 		public final TextView contactName;    		
		            public final TextView txt_num;
		            ImageView img_dp,checkIcon;
		    		CheckBox chk_select;		    		
		    		public ViewHolder(View view) {
		    			this.view = view;
		    			contactName = (TextView) view.findViewById(android.R.id.text1);
		    			id = (TextView) view.findViewById(R.id.txt_id);
		    			view_setting = (View)view.findViewById(R.id.view_setting);
		    			txt_num = (TextView)view.findViewById(android.R.id.text2);
		    			chk_select = (CheckBox) view.findViewById(R.id.chk_select);
		    			main = (RelativeLayout)view.findViewById(R.id.main);
		    			img_dp = (ImageView)view.findViewById(R.id.img_dp);
		    			checkIcon = (ImageView) view.findViewById(R.id.check_icon);
		    		}
		 }
	
	@Override
	public int getPositionForSection(int i) {
		// The int form maps every section to the top row; letter jumps go through the String
		// overload below.
		return 0;
	}
	/**
	 * "#" maps to the top. Any other letter maps to the first row whose name starts with it,
	 * ignoring case, or -1 if there is none; rows without a name match no letter. This needs a prior
	 * bindView, since _Cur is set there.
	 */
	public int getPositionForSection(String _Charrec) {
		if(_Charrec.equals("#")){
			return 0;
		}
		for(int i=0;i<getCount();i++){
			_Cur.moveToPosition(i);
			String _Name = _Cur.getString(2);
			if(_Name == null) {
				_Name = "";
			}
			if(!_Name.isEmpty() && ("" + _Name.toString().toUpperCase().charAt(0)).equalsIgnoreCase(_Charrec)){
				 return i;
			}
		}
		return -1;
	}
	
}
