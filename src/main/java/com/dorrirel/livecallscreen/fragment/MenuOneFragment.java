package com.dorrirel.livecallscreen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dorrirel.livecallscreen.CallScreenSettingsActivity;
import com.dorrirel.livecallscreen.R;

public class MenuOneFragment extends Fragment {

    View one;
    GridView gridView;
    GridViewAdapter adapter;

    public MenuOneFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        one = inflater.inflate(R.layout.fragment_menu_one, container, false);
        gridView = (GridView) one.findViewById(R.id.gridview_one);
        adapter = new GridViewAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {


                // The position is resolved from the tapped view, and it indexes the static lists
                // directly because this grid shows them from index 0.
                int pos = gridView.getPositionForView(view);

                // This lookup sits outside the try, so only failures during the launch itself
                // reach the catches below.
                String app_package = CallScreenSettingsActivity._AppPackage.get(pos);

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package)));
                }catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + app_package)));
                }catch (NullPointerException e){
                    // A NullPointerException during the launch shows a retry toast instead of
                    // crashing.
                    Toast.makeText(getActivity(),"Please try again!",Toast.LENGTH_SHORT).show();
                }


            }
        });

        return one;

    }


    /**
     * Adapts the static name and image lists into grid cells, using the grid position as the index
     * into both.
     */
    public class GridViewAdapter extends BaseAdapter {

        Context activity;
        private LayoutInflater inflater = null;

        public GridViewAdapter(Context context) {

            this.activity = context;

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            try{

                // Capped at 6 because entries from index 6 on belong to MenuTwoFragment. If
                // reading the size throws (the lists are not loaded), there is nothing to show.
                return (CallScreenSettingsActivity._AppID.size()>6 ? 6 : CallScreenSettingsActivity._AppID.size());

            }catch (Exception e){

                return 0;

            }

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused; a new one is inflated only when none is available.
            if (convertView == null) {


                convertView = inflater.inflate(R.layout.icon_list_item, null);

            }

            // The holder is not stored as the view's tag, so both views are looked up again on
            // every call.
            ViewHolder vh = new ViewHolder();


            vh.img = (ImageView) convertView.findViewById(R.id.img_first1);
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

            Log.i("image",CallScreenSettingsActivity._AppImage.get(position));

            // Picasso shows ic_unknown while the image URL is loading.
            Picasso.with(activity).load(CallScreenSettingsActivity._AppImage.get(position)).placeholder(R.drawable.ic_unknown).into(vh.img);
            vh.txt_name.setText(CallScreenSettingsActivity._AppName.get(position));

            return convertView;
        }

        public class ViewHolder {

            ImageView img;
            TextView txt_name;

        }

    }

}
