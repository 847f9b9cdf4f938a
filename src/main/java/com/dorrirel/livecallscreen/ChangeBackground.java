/*
 * Shows a grid of animated background themes listed by a remote server, previews one full screen
 * in an overlay window, and stores the choice in the private "pref" SharedPreferences file. At
 * start, banner and interstitial ads are requested, and GIF() fetches the theme names only if
 * CheckNetwork reports a connected network. The names fill giflist, which a GifAdpter renders as
 * still thumbnails, marking the cell whose index equals the stored position id. Tapping a cell
 * adds an overlay window with the animated GIF, and confirming it stores the URL and index, closes
 * the overlay and restarts the activity.
 */
package com.dorrirel.livecallscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dorrirel.livecallscreen.adapter.GridViewAdapter;
import com.dorrirel.livecallscreen.helpers.Gif;
import com.dorrirel.livecallscreen.helpers.pref_keys;
import com.dorrirel.livecallscreen.json.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBackground extends AppCompatActivity implements ISimpleDialogListener {

    String _Appname;
    /**
     * Fixed file name, so each getTempFile call reuses the same file in the storage root.
     */
    private static final String TEMP_PHOTO_FILE = "CALLSCREENBackground.jpg";
    Toolbar toolbar;
    Button _But_gallary, _But_Mywall;
    String url;

    File _file;
    File[] _LIstfile;
    String value;
    GridViewAdapter _AdpGrid;
    GridView _Gridview;
    Bitmap _BitSelectedimage;
    ArrayList<String> _Arr;
    private ProgressDialog pDialog;
    /**
     * Dialog id that onCreateDialog answers with a spinner progress dialog; any other id gives
     * null.
     */
    public static final int progress_bar_type = 1;
    ArrayList<String> arr_thum;
    private ProgressDialog Dialog;
    InterstitialAd mInterstitialAd;
    /**
     * JSON field read from each element of the server's theme list.
     */
    private static final String KEY_GIF = "file_name";
    Button _But_Change_Wall;
    View _MyLayout;
    /**
     * Stays null until the first successful GIF() response, so refresh() must not run before then.
     */
    GifAdpter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences prefs;
    String strEditText;
    View view;

    /**
     * Shared list: GIF() appends to it and every GifAdpter is built on this same list, so adapters
     * see its entries directly.
     */
    List<Gif> giflist = new ArrayList<Gif>();
    List<String> gifs = new ArrayList<String>();
    private List<Gif> giflist1 = new ArrayList<>();
    WindowManager windowManager;
    View content;

    /**
     * Both arrays hold the same twelve drawable-style names.
     */
    String icons[] = new String[]{"ic_callback_back", "gradian_back1", "gradian_back2",
            "gradian_back3", "gradian_back4", "gradian_back5", "gradian_back6", "gradian_back7",
            "gradian_back8", "gradian_back9", "gradian_back10", "gradian_back0",};
    String icons_thumb[] = new String[]{"ic_callback_back", "gradian_back1", "gradian_back2",
            "gradian_back3", "gradian_back4", "gradian_back5", "gradian_back6", "gradian_back7",
            "gradian_back8", "gradian_back9", "gradian_back10", "gradian_back0",};
    /**
     * Eight bundled names that getimageids puts at the head of its thumbnail list.
     */
    String gif[] = new String[]{"ic_gif2", "ic_gif3", "ic_gif4", "ic_gif5", "ic_gif6", "ic_gif7",
            "ic_gif8", "ic_gif9"};


    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        toolbar = findViewById(R.id.tool_bar_gallery);
        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);

        toolbar.setTitle("Change Theme");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Ads start before the network check, so they are requested even when the theme grid is
        // skipped.
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                .build();
        mAdView.loadAd(adRequest1);
        // The banner becomes visible only once an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        // The interstitial is only loaded here; loading needs a network like the banner.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.INT_ID));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.TEST_DEVICE_ID))

                .build();


        mInterstitialAd.loadAd(adRequest);


        // Without a connection the grid gets no adapter and no click listener, and only a toast
        // appears.
        if (CheckNetwork.isInternetAvailable(ChangeBackground.this)){

            _Gridview = findViewById(R.id.gridv);

            GIF();
            _Gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                    // The URL is built from the tapped item's string form; it is kept in the url
                    // field, which the confirm button reads later.
                    value = _Gridview.getItemAtPosition(position).toString();
                    Log.i("url",value);
                    // The base must end in "/": with a base of B/ and item x, the preview loads
                    // B/images/x.gif.
                    url = gifserver() + "images/" + value.toString() + ".gif";
                    final int LAYOUT_FLAG;
                    // Android O and later reject TYPE_PHONE for app windows and need
                    // TYPE_APPLICATION_OVERLAY; either type needs the draw-over-other-apps
                    // permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    // Full-screen, translucent window that keeps the screen on while the preview
                    // shows.
                    final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    // The preview window stays portrait whatever the activity's orientation.
                    localLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                    // Local subclass so the overlay window can react to keys itself, since it is
                    // outside the activity's own window.
                    class bgImagePopup extends FrameLayout {
                        public bgImagePopup(Context context) {
                            super(context);
                        }

                        /**
                         * Back removes the overlay and consumes the key, so the activity
                         * underneath does not also go back.
                         */
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                windowManager.removeView(content);
                                return true;
                            }
                            return super.dispatchKeyEvent(event);
                        }

                        /**
                         * The system calls this on views when system dialogs close; the "homekey"
                         * reason means Home was pressed, which would otherwise leave the overlay
                         * above the launcher.
                         */
                        public void onCloseSystemDialogs(String reason) {
                            System.out.println("System dialog " + reason);
                            if (reason.equals("homekey")) {
                                windowManager.removeView(content);
                            }
                        }
                    }
                    // Root of the overlay window; closes it on back and home keys
                    final FrameLayout view = new bgImagePopup(ChangeBackground.this);

                    // windowManager and content are fields because the key handlers and buttons
                    // close the overlay through them; a second tap replaces both.
                    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating into a non-null root attaches the layout and returns that root, so
                    // content is the bgImagePopup frame and its key handling applies to the added
                    // window.
                    content = inflater.inflate(R.layout.activity_gif, view);
                    content.setFocusable(true);
                    content.setFocusableInTouchMode(true);
                    // Focusable content lets the window receive the back key handled above.
                    windowManager.addView(content, localLayoutParams);

                    final Button button = content
                            .findViewById(R.id.button);

                    button.setText("Set AS Theme");

                    final ImageView background = content

                            .findViewById(R.id.bgimage);


                    // Closing only removes the overlay; no preference changes.
                    Button button2 = (Button) content.findViewById(R.id.back_btn);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            windowManager.removeView(content);


                        }
                    });

                    // Loads the animated GIF with the application context, caching the original
                    // download on disk.
                    Glide.with(getApplicationContext())
                            .load(url)
                            .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)


                            .into(background);

                    final String positions = url;

                    button.setText("Set AS Theme");

                    // Confirming a theme stores it, then closes both the overlay and this screen.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            button.setText("Currunt Theme");
                            SharedPreferences sharedPrefs = getSharedPreferences("pref",Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // Written with apply (asynchronous), unlike SavePreferences, which
                            // uses commit; all go to the same "pref" file.
                            editor.putString("background", url);
                            editor.apply();

                            // Stores the grid index as text, for example "3"; GifAdpter marks the
                            // cell whose index matches it.
                            SavePreferences(pref_keys.OS10CALLSCREEN_positionid, String.valueOf(position));
                            // A confirmed theme replaces a gallery choice made through save().
                            SavePreferences(pref_keys.OS10CALLSCREEN_FromGallery, "False");
                            // The overlay is removed before finishing, because a window added to
                            // the WindowManager is not closed with the activity.
                            windowManager.removeView(content);
                            finish();
                            // Starts a new instance with CLEAR_TOP and finishes again, so the grid
                            // is rebuilt with the new mark.
                            refreshActivity();

                        }
                    });


                    // Labels the button by whether this cell is the stored one; the default
                    // "string" or a file path from save() matches no index.
                    if (getpreferences(pref_keys.OS10CALLSCREEN_positionid).equalsIgnoreCase(String.valueOf(position).toString())) {
                        button.setText("Currunt Theme");
                    } else {

                        button.setText("Set AS Theme");
                    }

                }
            });

        }else {
            Toast.makeText(ChangeBackground.this,"No Internet Connection ",1000).show();
        }



    }

    /**
     * Builds a thumbnail list of the eight bundled names followed by files from the hidden
     * background folder, newest first, and gives it to a GridViewAdapter.
     */
    private void getimageids() {

        arr_thum = new ArrayList<String>(Arrays.asList(gif));

        _Appname = getResources().getString(R.string.app_name);

        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {

            Toast.makeText(ChangeBackground.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            _file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + _Appname + "_background");// Create folder.
            _file.mkdirs();

        }

        arr_thum = new ArrayList<String>(Arrays.asList(gif));


        // Any exception while listing or sorting is swallowed, and the adapter is still set with
        // whatever names were added.
        if (_file.isDirectory()) {
            try {
                _LIstfile = _file.listFiles();

                Arrays.sort(_LIstfile, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                for (int i = 0; i < _LIstfile.length; i++) {
                    _Arr.add(_LIstfile[i].getAbsolutePath());
                    arr_thum.add(_LIstfile[i].getAbsolutePath());
                }

            } catch (Exception e) {
            }


        }
        _AdpGrid = new GridViewAdapter(ChangeBackground.this, arr_thum, gif);
        _Gridview.setAdapter(_AdpGrid);


    }

    /**
     * Returns null when external storage is not mounted; an existing file is reused, since
     * createNewFile then returns false without error.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Writes _BitSelectedimage, which must be set first, as a JPEG into the hidden background
     * folder and marks the choice as coming from the gallery.
     */
    protected void save() {
        _Appname = getResources().getString(R.string.app_name);
        final File path = new File(Environment.getExternalStorageDirectory() + "/." + _Appname + "_background");
        if (!path.exists()) {
            path.mkdirs();

        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; the whole image is encoded in memory before any
        // file is written.
        _BitSelectedimage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        try {

            String timeStamp =
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Fixed name, so each save overwrites the previous gallery background.
            File destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + _Appname + "_background/" + "CALLSCREENBackground.jpg");
            destination.createNewFile();

            FileOutputStream fp = new FileOutputStream(destination);
            fp.write(bytes.toByteArray());
            fp.close();


            // The file path is stored under the position key, so no grid cell matches it and none
            // is marked.
            SavePreferences(pref_keys.OS10CALLSCREEN_FromGallery, "True");
            SavePreferences(pref_keys.OS10CALLSCREEN_positionid, destination.getAbsolutePath());

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }



    /**
     * Gives true only when an active network exists and is connected.
     */
    public  static  class CheckNetwork {

        private static final String TAG = CheckNetwork.class.getSimpleName();

        public static boolean isInternetAvailable(Context context)
        {
            // getActiveNetworkInfo returns null when there is no default network.
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            if (info == null)
            {
                Log.i(TAG, "no internet connection");
                return false;
            }
            else
            {
                // A network can exist without being connected, such as while it is still
                // connecting.
                if(info.isConnected())
                {
                    Log.i(TAG, " internet connection available...");
                    return true;
                }
                else
                {
                    Log.i(TAG, " internet connection");
                    return false;
                }

            }
        }


    }



    /**
     * The toolbar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * overridePendingTransition comes after the finishing call so the slide animation applies to
     * this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();


    }

    /**
     * Uses commit, so the value is written before this returns; the main-thread wait is brief.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Dialog listener: only request code 1 leads to a request for storage write permission, sent
     * with request code 0.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            ActivityCompat.requestPermissions(ChangeBackground.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {


    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }

    /**
     * CLEAR_TOP with an intent for this same class replaces this screen with a fresh instance,
     * which runs onCreate and refetches the list.
     */
    public void refreshActivity() {
        Intent intent = new Intent(this, ChangeBackground.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Legacy managed-dialog hook; it shows the dialog itself before returning it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }

    }

    /**
     * Posts to the main looper, so it may be called from any thread; it redraws with the current
     * contents of giflist.
     */
    public void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                _Gridview.invalidate();
            }
        });
    }


    /**
     * Each successful response appends to giflist and gifs without clearing them, then builds a
     * new adapter. On an error response the grid stays empty and a message says so.
     */
    private void GIF() {
        // Spaces from the stored base URL are encoded as %20; the server answers with a JSON array
        // of objects.
        String url1 = (gifserver() + "filegif.php?link=images/").replaceAll(" ", "%20");

        // method 0 is GET
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(0, url1, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // If an element lacks file_name, getString throws: earlier names stay in both
                    // lists, but no adapter is built and the grid is not updated.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject json = response.getJSONObject(i);

                        String s = json.getString(KEY_GIF);
                        giflist.add(new Gif(s));
                        gifs.add(s);
                    }
                    // A repeated fetch appends duplicates, since giflist and gifs are never
                    // cleared here.
                    adapter = new GifAdpter(ChangeBackground.this, R.layout.gridformat, R.id.image, giflist);
                    _Gridview.setAdapter(adapter);
                    // Pull-to-refresh is hooked up only after a successful parse, so before that a
                    // pull has no effect.
                    mSwipeRefreshLayout.setOnRefreshListener(
                            new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    // This method performs the actual data-refresh operation.
                                    // The method calls setRefreshing(false) when it's finished.
                                    refreshContent();
                                }
                            }
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only shows a toast; no retry is scheduled.
                Toast.makeText(ChangeBackground.this, "Themes could not be loaded", Toast.LENGTH_LONG).show();

            }
        });


        // The request runs on the shared Volley queue, and both listeners run on the main thread.
        MySingleton.getInstance(ChangeBackground.this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * The theme server's base URL is a setting, so that a run can point the gallery at another
     * server; by default it is the app's own server.
     */
    private String gifserver() {
        // The default is used only until pref_keys.gif_server is stored in the "pref" file.
        return getSharedPreferences("pref", MODE_PRIVATE).getString(pref_keys.gif_server, "http://gifserver.example/gif/");
    }

    /**
     * Returns "string" for a missing key, which never equals a numeric position.
     */
    private String getpreferences(String key) {
        SharedPreferences sh = getSharedPreferences("pref",
                MODE_PRIVATE);
        return sh.getString(key, "string");
    }

    /**
     * Renders each Gif as a still thumbnail and marks the stored selection; getItem reads the list
     * passed in, here the activity's giflist.
     */
    public class GifAdpter extends ArrayAdapter<Gif> {
        Gif gif;
        private List<Gif> giflist = new ArrayList<>();
        List<Gif> _mThumbIds;


        /**
         * The inner giflist and _mThumbIds both point to the caller's list, so later additions to
         * it show after notifyDataSetChanged.
         */
        GifAdpter(Context context, int layountResourceId, int textViewResouceIds, List<Gif> giflist1) {
            super(context, layountResourceId, textViewResouceIds, giflist1);
            this.giflist = giflist1;
            _mThumbIds = giflist1;
        }

        /**
         * Reads the caller's list directly, so an index past its end throws.
         */
        @Override
        public Gif getItem(int position) {
            return giflist.get(position);
        }


        /**
         * convertView is ignored, so each call inflates a new cell.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return initView(position);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return initView(position);
        }


        private View initView(final int position) {

            // Stored in a field that each call overwrites; it is only valid for the cell being
            // built.
            gif = getItem(position);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.gridformat, null);

            ImageView imageView = customView.findViewById(R.id.image);
            RelativeLayout layout = (RelativeLayout) customView.findViewById(R.id.lyout_check);
            RelativeLayout layout1 = customView.findViewById(R.id.lyout_show);

            // Spinning placeholder shown until the thumbnail arrives.
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getApplicationContext());
            progressDrawable.start();
            progressDrawable.setStrokeWidth(5f);
            progressDrawable.setCenterRadius(30f);
            // asBitmap decodes only a still frame of each GIF, keeping the grid light; the full
            // animation loads in the overlay.
            Glide.with(ChangeBackground.this).load(gifserver() + "images/" + gif.getGifname() + ".gif")
                    .asBitmap().placeholder(progressDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);


            // With stored "3", only cell 3 shows the check layout and hides the other; all other
            // cells show the reverse.
            if (getpreferences(pref_keys.OS10CALLSCREEN_positionid).equalsIgnoreCase(String.valueOf(position).toString())) {
                Log.i("item", gif.toString());

                layout.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);

            } else {
                layout.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
            }


            return customView;


        }

        /**
         * Same read as the outer getpreferences, with the same "string" default.
         */
        private String getpreferences(String key) {
            SharedPreferences sh = getSharedPreferences("pref",
                    MODE_PRIVATE);
            String s2 = sh.getString(key, "string");
            return s2;
        }

    }

    /**
     * Does not refetch; after one second it rebuilds the adapter on the existing giflist and stops
     * the spinner, so a pull after eight names loaded still shows those eight.
     */
    private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new GifAdpter(ChangeBackground.this, R.layout.gridformat, R.id.image, giflist);
                _Gridview.setAdapter(adapter);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
