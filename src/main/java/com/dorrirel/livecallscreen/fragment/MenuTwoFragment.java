package com.dorrirel.livecallscreen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;

public class MenuTwoFragment extends Fragment {
    View two;
    GridView gridView;
    GridViewAdapter adapter;

     /**
      * These four lists share indices, so entry i in each list describes the same app. They are
      * filled once at construction, so later changes to the static lists are not seen here.
      */
     ArrayList<String> app_id = new ArrayList<>();
     ArrayList<String> app_name = new ArrayList<>();
     ArrayList<String> app_image = new ArrayList<>();
     ArrayList<String> app_package = new ArrayList<>();

    public MenuTwoFragment() {

        try{

            // With 10 static entries this copies indices 6 to 9, giving 4 cells. Any exception,
            // such as unloaded static lists, is swallowed and leaves whatever was copied before
            // it.
            for (int i=6;i<CallScreenSettingsActivity._AppID.size();i++){

                app_id.add(CallScreenSettingsActivity._AppID.get(i));
                app_name.add(CallScreenSettingsActivity._AppName.get(i));
                app_package.add(CallScreenSettingsActivity._AppPackage.get(i));
                app_image.add(CallScreenSettingsActivity._AppImage.get(i));

            }

        }catch (Exception e){

        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        two = inflater.inflate(R.layout.fragment_menu_two, container, false);
        gridView = (GridView) two.findViewById(R.id.gridview_two);
        adapter = new GridViewAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {

                int pos = gridView.getPositionForView(view);

                // The grid position indexes the local copy, which starts at static index 6.
                String app_package_name = app_package.get(pos);

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                }catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + app_package_name)));
                }catch (NullPointerException e){
                    Toast.makeText(getActivity(),"Please try again!",Toast.LENGTH_SHORT).show();
                }


            }
        });

        return two;
    }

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

            // Returns 6 when more than 11 entries were copied and the full count otherwise; for
            // example, 4 copied entries give 4 cells.
            return (app_id.size()>11 ? 6 : app_id.size());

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

            ViewHolder vh = new ViewHolder();


            vh.img = (ImageView) convertView.findViewById(R.id.img_first1);
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

            // Image and name come from the local copies, with ic_unknown shown while the image
            // loads.
            Picasso.with(activity).load(app_image.get(position)).placeholder(R.drawable.ic_unknown).into(vh.img);
            vh.txt_name.setText(app_name.get(position));

            return convertView;
        }

        public class ViewHolder {

            ImageView img;
            TextView txt_name;

        }

    }
}
