/*
 * Shows a grid of images named by drawable resource: each cell loads the drawable whose name is
 * its list entry and marks the saved choice with a check overlay. The saved choice is read from
 * the "pref" SharedPreferences under pref_keys.OS10CALLSCREEN_positionid on every bind.
 * SavePreferences writes to the same file, so a newly saved value shows the next time the grid is
 * rebound.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater _mInflater = null;
	ArrayList<String> _mThumbIds;
	private Context context;
	int[] __mThumbIds;
	DisplayImageOptions _options;
	String[] arr_thum;
	ProgressBar progressBar;
	WindowManager windowManager;
	Activity activity,activity2;
	private ProgressDialog pDialog;
	public static final int progress_bar_type = 0;
	View content;
	public ImageLoader _imageLoader;
	int resourceId;
	ImageView img;
	GridViewAdapter adapter;
	private ProgressDialog Dialog;

	public GridViewAdapter(Activity a, ArrayList<String> thumbIds,String[] _arr_thumb) {
		_mThumbIds = thumbIds;
		arr_thum=_arr_thumb;
		activity=a;
		context=a;
		_mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// ImageLoader is a shared singleton, set up here with the default configuration for this
		// activity.
		_imageLoader = ImageLoader.getInstance(); 
		_imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// While loading it shows the unknown drawable, caches in memory and on disk, follows EXIF
		// orientation and decodes to RGB_565, which uses half the memory per pixel of ARGB_8888.
		_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unknown)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return _mThumbIds.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the drawable name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder{
		ImageView img,img2;
		RelativeLayout lyout_check,lyout_show;

	}
	@Override
	public View getView(final int _postion, View convertView, ViewGroup parent) {

		// Only inflates when no recycled cell is offered.
		if(convertView==null)
		convertView=_mInflater.inflate(R.layout.gridformat, null);
		
		ViewHolder holder= new ViewHolder();
		
		 holder.img = (ImageView) convertView.findViewById(R.id.image);
		 // progressBar is a field, so it ends up pointing at the bar of the last cell bound.
		 progressBar=(ProgressBar)convertView.findViewById(R.id.homeprogress);
		 holder.img2=(ImageView) convertView.findViewById(R.id.contact_gif);
		 holder.lyout_check=(RelativeLayout)convertView.findViewById(R.id.lyout_check);
		 holder.lyout_show=(RelativeLayout)convertView.findViewById(R.id.lyout_show);
		 
		 
		 // Never shown, so it is not started: a started one would spin on after the cell is gone.
		 CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(activity.getApplicationContext());
		 circularProgressDrawable.setStrokeWidth(5f);
		 circularProgressDrawable.setCenterRadius(30f);
		 
	
		 
		 
		 	// The drawable is looked up by resource name on every bind.
		 	Drawable _dr=getDrawable(_mThumbIds.get(_postion));
			holder.img.setImageDrawable(_dr);
			// the saved selection gets the check overlay
			if(getpreferences(pref_keys.OS10CALLSCREEN_positionid).equalsIgnoreCase(_mThumbIds.get(_postion)))
			{
				// Both layouts are set in each branch because a recycled cell may still show the
				// other state.
				holder.lyout_check.setVisibility(View.VISIBLE);
				holder.lyout_show.setVisibility(View.GONE);
			}
			else
			{
				holder.lyout_check.setVisibility(View.GONE);
				holder.lyout_show.setVisibility(View.VISIBLE);
				
			}
			
		
		return convertView;
	}
	
	
	/**
	 * Reads a string from the "pref" file; when the key is absent it returns the first name in the
	 * list, so with nothing saved the first cell shows as selected.
	 */
	private String getpreferences(String key)
	{
		SharedPreferences prefs = activity.getSharedPreferences(
				"pref", Context.MODE_PRIVATE); 
		String photo =prefs.getString(key, _mThumbIds.get(0));
		
		return photo;
	}
	/**
	 * Writes to the same "pref" file that getpreferences reads; commit writes synchronously and
	 * returns a success flag, which is ignored here.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
		
	
	/**
	 * Shows a progress dialog that back presses and outside touches cannot dismiss; its reference
	 * is kept in Dialog.
	 */
	private void displayLoader()
	{
		
		 Dialog = new ProgressDialog(activity);
		 Dialog.setMessage("Loading Data.. Please wait...");
		 Dialog.setIndeterminate(false);
		 Dialog.setCancelable(false);
		 Dialog.show();
	}
	/**
	 * Resolves a drawable by name in this app's package and records its id in resourceId; an
	 * unknown name gives id 0, and getDrawable then throws Resources.NotFoundException.
	 */
	public Drawable getDrawable(String name) {

		resourceId = context.getResources().getIdentifier(name,
				"drawable", context.getPackageName());
		return context.getResources().getDrawable(resourceId);
	}


}
