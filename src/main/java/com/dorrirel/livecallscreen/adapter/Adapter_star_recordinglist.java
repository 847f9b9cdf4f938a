/*
 * Binds a list of starred call recordings to rows of a swipe-menu list, showing each entry's path,
 * name, date and time, a call-direction icon, a round letter avatar and a filled star. getView
 * reads each RecordingListHelper by position and fills the shared _Holder field.
 * retrieveContactPhoto also writes into _Holder to place a rounded contact photo, so it affects
 * whichever row was bound last. roundbmp supplies the circular crop for that photo.
 */
package com.dorrirel.livecallscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.helpers.RecordingListHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Adapter_star_recordinglist extends BaseAdapter {

	/**
	 * View references for one row; a new one is filled on every getView call and is not stored as
	 * the view's tag, so each bind repeats the findViewById lookups.
	 */
	public class ViewHolder {
		TextView tvname, date,txt_header, path;
		ImageView img_dp, img_type,img_star;
		RelativeLayout sticky_back,main;
	}
    class HeaderViewHolder{
    	TextView text;
    	RelativeLayout lyout_sticky_back;
    }
	
	private Activity activity;
	/**
	 * Points at the row most recently bound by getView; retrieveContactPhoto sets this holder's
	 * avatar, so it must run after the getView of the row it is meant for.
	 */
	ViewHolder _Holder;
	HeaderViewHolder _Hldr;
	String _Type = "in";
	/**
	 * Static, so every instance shares it and each new adapter replaces it with the inflater of
	 * its own activity.
	 */
	private static LayoutInflater inflater =null;
	private List<RecordingListHelper> _RecordingList = new ArrayList<RecordingListHelper>();
	SwipeMenuListView _List_recordings;
	private TextDrawable.IBuilder _mDrawableBuilder;
	/**
	 * The MATERIAL palette picks a color from a text key, so the same name always gets the same
	 * avatar color.
	 */
	private ColorGenerator _mColorGenerator = ColorGenerator.MATERIAL;
	public Adapter_star_recordinglist(Activity a, List<RecordingListHelper> callList,SwipeMenuListView _List) {
		_RecordingList = callList;
		activity=a;
		_List_recordings=_List;
		// Round builder reused for every avatar made in getView.
		this._mDrawableBuilder = TextDrawable.builder().round();

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _RecordingList.size();
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.recording_list_item, null);
		RecordingListHelper _rc_helper = _RecordingList.get(pos);
		_Holder = new ViewHolder();
		
		_Holder.main=(RelativeLayout) vi.findViewById(R.id.main);
		_Holder.sticky_back = (RelativeLayout) vi.findViewById(R.id.lyout_sticky_back);
		_Holder.tvname = (TextView) vi.findViewById(R.id.name);
		_Holder.date = (TextView) vi.findViewById(R.id.date);
		_Holder.img_dp = (ImageView) vi.findViewById(R.id.img_dp);
		_Holder.img_type = (ImageView) vi.findViewById(R.id.img_type);
		_Holder.path = (TextView) vi.findViewById(R.id.path);
		_Holder.txt_header=(TextView)vi.findViewById(R.id.text1);
		_Holder.img_star=(ImageView)vi.findViewById(R.id.img_star);
		
		
		// Both layouts are set on each bind because a recycled row can arrive with either one
		// showing.
		_Holder.main.setVisibility(View.VISIBLE);
		_Holder.sticky_back.setVisibility(View.GONE);
		
		_Holder.path.setText(_rc_helper.getPath());
		_Holder.tvname.setText(_rc_helper.getName());
		
	// Case-insensitive, so "in" or "IN" gives the incoming icon and any other value gives the
	// outgoing one.
	if(_rc_helper.gettype().equalsIgnoreCase("in"))
		_Holder.img_type.setImageResource(R.drawable.ic_list_incoming);
	else
		_Holder.img_type.setImageResource(R.drawable.ic_list_outgoing);
	
		
		_Holder.date.setText(_rc_helper.getDate()+" "+_rc_helper.getTime());
		
        // Keyed on the name text just set, so a name keeps its color across rows and scrolling.
        int color = _mColorGenerator.getColor(_Holder.tvname.getText().toString());
                
		// avatar letter: skip a leading '+' of a phone number
		String _name="";
		// E.g. "+4412" gives "4" and "Alice" gives "A"; the name needs at least one character, or
		// two when it starts with '+'.
		if(String.valueOf(_Holder.tvname.getText().toString().charAt(0)).equalsIgnoreCase("+"))
        	_name= String.valueOf(_Holder.tvname.getText().toString().charAt(1));
        else
        	_name=String.valueOf(_Holder.tvname.getText().toString().charAt(0));
        
		TextDrawable drawable = _mDrawableBuilder.build(_name,color);
		_Holder.img_dp.setImageDrawable(drawable);
		_Holder.img_star.setImageResource(R.drawable.ic_star_full);
		
		return vi;
	}
	
	
	/**
	 * Finds a contact photo for a phone number in two queries: PhoneLookup gives the LOOKUP_KEY of
	 * the first match, then the phone data rows for that key give the photo URIs. A found photo is
	 * loaded, cropped by roundbmp and set on the avatar in _Holder. Exceptions from the lookups
	 * are only logged.
	 */
	private void retrieveContactPhoto(String _number) {
		 try {
	         Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	                  Uri.encode(_number));
	 Cursor cursor = activity.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
	 String contactLookupKey = "";
	String photo_uri = null;
	String photo_thum_uri = null;

	// Only the first matching contact is used.
	if (cursor.moveToFirst()) 
	{
	          cursor.moveToFirst();
	          int contactLookup = cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);           
	          contactLookupKey = cursor.getString(contactLookup);           
	   }

	   if(contactLookupKey!="")
	   {
	     ContentResolver resolver = activity.getContentResolver();
	     String[] projection = new String[]{ContactsContract.Contacts.Photo.PHOTO_URI,ContactsContract.Contacts.Photo.PHOTO_THUMBNAIL_URI};
	     Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,ContactsContract.Contacts.LOOKUP_KEY + "=?", new String[]{contactLookupKey}, null);

	    // When several rows share the key, the values from the last row read are kept.
	    while (c.moveToNext())
	    {
	     photo_uri= c.getString(c.getColumnIndex(ContactsContract.Contacts.Photo.PHOTO_URI));
	     photo_thum_uri= c.getString(c.getColumnIndex(ContactsContract.Contacts.Photo.PHOTO_THUMBNAIL_URI));
	    }

	    // Falls back to the thumbnail URI when there is no full photo URI.
	    if(photo_uri == null)
	        photo_uri = photo_thum_uri;

	    c.close();
	    if(!photo_uri.equalsIgnoreCase("null"))
	    {
	    	  try{
					
					Bitmap 	 bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(),Uri.parse(photo_uri));
					
				
					bitmap = roundbmp(bitmap);
						_Holder.img_dp.setImageBitmap(bitmap);
						
				
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	     }
	    }

		 }
		    catch (Exception e) {
		     Log.i("",""+e);
		    }
		
		
	}
	
	
	
	/**
	 * Crops a bitmap to a circle on a larger transparent bitmap: a filled circle of radius
	 * min(w/2, h/2) is drawn at (w/2+4, h/2+4), then the source is drawn at (4,4). E.g. a 100x80
	 * source gives a 114x93 output with centre (54,44) and radius 40, so the left and right edges
	 * of the source are cut off.
	 */
	private Bitmap roundbmp(Bitmap _bitmap) {
         int width = _bitmap.getWidth();
         int height = _bitmap.getHeight();
         int centerx = width / 2;
         int centery = height / 2;
         int radius = Math.min(centerx, centery);
         
         Bitmap output = Bitmap.createBitmap(width+14, height+13, Bitmap.Config.ARGB_8888);
         
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         final Canvas canvas = new Canvas(output);
         // Starts fully transparent so everything outside the circle stays clear.
         canvas.drawARGB(0, 0, 0, 0);
         paint.setStyle(Paint.Style.FILL);
         canvas.drawCircle(centerx+4, centery+4, radius, paint);
         // SRC_IN keeps source pixels only where the circle was already drawn.
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         canvas.drawBitmap(_bitmap, 4, 4, paint);
         // The transfer mode is cleared before the outline pass so the stroke is drawn normally.
         paint.setXfermode(null);
         paint.setStyle(Paint.Style.STROKE);
         paint.setColor(Color.TRANSPARENT);
         paint.setStrokeWidth(1);
         canvas.drawCircle(centerx+4, centery+4, radius, paint);
      return output;
	}

	

}
