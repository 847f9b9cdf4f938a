/*
 * Runs the app's settings screen. On creation it starts BgService if no instance is running, binds
 * the incoming and outgoing switches to boolean preferences, stores four default reply messages
 * once, and routes every settings row to onClick. All preference reads and writes go through the
 * private helpers into the one private file "pref", so values persist by key across launches. Ads
 * load in LoadAds (a banner, plus a native ad that falls back to five express ads on error) and in
 * onResume (a fresh interstitial that onClick may show before opening a screen). LoadApps fetches
 * a JSON app list off the main thread, then fills the static lists and sizes a one- or two-page
 * ViewPager by their count.
 */
package com.dorrirel.livecallscreen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kyleduo.switchbutton.SwitchButton;
import com.dorrirel.livecallscreen.System.CreateNote;
import com.dorrirel.livecallscreen.errorlog.CustomExceptionHandler;
import com.dorrirel.livecallscreen.fragment.MenuOneFragment;
import com.dorrirel.livecallscreen.fragment.MenuTwoFragment;
import com.dorrirel.livecallscreen.helpers.pref_keys;
import com.dorrirel.livecallscreen.json.JSONParser;
import com.dorrirel.livecallscreen.service.BgService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallScreenSettingsActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar toolbar;

    /**
     * Switches for incoming and outgoing calls; their checked state mirrors the booleans stored
     * under pref_keys.incoming_call and pref_keys.outgoing_call.
     */
    SwitchButton _Inswitch,_OutSwitch;


    RadioButton _RadioAll,_RadioSelected;

    /**
     * Clickable rows of the settings layout. Most are routed to onClick; _REl_all, _REl_add,
     * _REl_selected, _REl_SelectedContact and _REl_other are looked up but get no click listener
     * here.
     */
    RelativeLayout _REl_all,_REl_add,_REl_selected,_REl_SelectedContact,_REl_recordings,_REl_Important,_REl_back
            ,_REl_ring,_REl_animation,_REl_block,_REl_msg,_REl_dialer,_REl_share,_REl_rate,_REl_like,_REl_more,
            _REl_privacy, _REl_callback,_REl_other, _REl_note,_REl_update;
    /**
     * Interstitial rebuilt in every onResume, so each return to this screen requests a new ad for
     * the next tap.
     */
    InterstitialAd interstitialAd1;

    NativeAd nativeAd;
    /**
     * Intent reused by several onClick branches and by the ad-close callbacks; each tap overwrites
     * it, so it only ever holds the most recent target.
     */
    Intent i;

    /**
     * Parser and its results for the app list fetched by LoadApps; _jsonobject is written on the
     * background thread and read in onPostExecute.
     */
    JSONParser _JsonParser = new JSONParser();
    JSONArray _JsonApps = null;
    /**
     * Public static, so these lists outlive the activity instance and can be read without a
     * reference to it. LoadApps replaces all four with new lists on each successful response,
     * keeping them index-aligned: entry n of each describes the same app.
     */
    public static ArrayList<String> _AppID,_AppName,_AppImage,_AppPackage;
    JSONObject _jsonobject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From the launcher on, a crash anywhere in the app offers its report by email.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, "CallScreenSettingsActivity"));
        setContentView(R.layout.activity_main);
        // Ads are requested before the toolbar and rows are bound; the ad callbacks look their
        // views up by id when they fire, so they do not depend on the fields below.
        LoadAds();
        toolbar = (Toolbar) findViewById(R.id.tool_bar_gallery);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Compares class names against the running services, so the service is started only when
        // no instance of BgService is found.
        if(!isMyServiceRunning(BgService.class)){
            startService(new Intent(getApplicationContext(), BgService.class));
        }

        _Inswitch=findViewById(R.id.switch_incoming);
        _OutSwitch=findViewById(R.id.switch_outgoing);

        _RadioAll=findViewById(R.id.rdrbtn_all);
        _RadioSelected=findViewById(R.id.rdrbtn_selected);

        _REl_all = findViewById(R.id.lyout_all);
        _REl_add = findViewById(R.id.lyout_add);
        _REl_selected = findViewById(R.id.lyout_selected);
        _REl_SelectedContact = findViewById(R.id.lyout_contact);
        _REl_recordings = findViewById(R.id.lyout_recordinglist);
        _REl_Important = findViewById(R.id.lyout_starlist);
        _REl_back = findViewById(R.id.lyout_changebg);
        _REl_ring = findViewById(R.id.lyout_ringtone);
        _REl_animation = findViewById(R.id.lyout_changeanim);
        _REl_block = findViewById(R.id.lyout_blocklist);
        _REl_msg = findViewById(R.id.lyout_editmsg);
        _REl_dialer = findViewById(R.id.lyout_dialer);
        _REl_share = findViewById(R.id.lyout_Share);
        _REl_rate = findViewById(R.id.lyout_rate);
        _REl_like = findViewById(R.id.lyout_like);
        _REl_more = findViewById(R.id.lyout_more);
        _REl_update = findViewById(R.id.lyout_checkforupdate);
        _REl_privacy = findViewById(R.id.lyout_privacy);
        _REl_callback = findViewById(R.id.lyout_callback);
        _REl_other = findViewById(R.id.lyout_other);
        _REl_note = findViewById(R.id.lyout_note);


        // Loads the stored switch states before the listeners are attached, so restoring them does
        // not write the same values back through the listeners.
        setswitchvalue();

        // getpreferences(key) returns "0" for a missing key, so on first launch this branch runs,
        // writes replies under keys "1" to "4" and then sets the marker to "yes"; later launches
        // skip it and keep any edited messages.
        if(!getpreferences(pref_keys.setmsg).equalsIgnoreCase("yes")){
            SavePreferences("1","I am unable to answer the phone at the moment.");
            SavePreferences("2","I will contact you as soon as possible.");
            SavePreferences("3","Sorry, I am in a meeting right now.");
            SavePreferences("4","Please send me an SMS. I cannot take your call at this moment.");
            SavePreferences(pref_keys.setmsg,"yes");
        }

        // Each toggle is written immediately with commit, so the stored value always matches the
        // switch the user last saw.
        _Inswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.incoming_call, isChecked);
            }
        });
        _OutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.outgoing_call, isChecked);
            }
        });


        // Rows for "all", "add", "selected", the contact row and "other" are not registered here,
        // so taps on them never reach onClick.
        _REl_recordings.setOnClickListener(this);
        _REl_Important.setOnClickListener(this);
        _REl_back.setOnClickListener(this);
        _REl_ring.setOnClickListener(this);
        _REl_animation.setOnClickListener(this);
        _REl_block.setOnClickListener(this);
        _REl_msg.setOnClickListener(this);
        _REl_dialer.setOnClickListener(this);
        _REl_share.setOnClickListener(this);
        _REl_rate.setOnClickListener(this);
        _REl_like.setOnClickListener(this);
        _REl_more.setOnClickListener(this);
        _REl_update.setOnClickListener(this);
        _REl_privacy.setOnClickListener(this);
        _REl_callback.setOnClickListener(this);
        _REl_note.setOnClickListener(this);
        // Runs the network fetch off the main thread; the pager is filled later in onPostExecute.
        new LoadApps().execute();
        // Until the permissions the calls need are granted, the intro asks for them first.
        if (ispermission()) {
            startActivity(new Intent(this, IntroActivity.class));
        }


    }

    /**
     * Shows the privacy policy once. If "agree" is already stored as true, it goes straight to
     * checkpermission; otherwise a non-cancelable dialog with a WebView showing the bundled
     * info.html asset is shown, and the permission request happens only after that dialog closes.
     */
    private void AgreePolicy()
    {
        if (getpreferences("agree",false))
        {
            checkpermission();
        }else {

        LayoutInflater factory = LayoutInflater.from(this);
        final WebView deleteDialogView = (WebView)factory.inflate(R.layout.appinfo_layout, null);
        deleteDialogView.loadUrl("file:///android_asset/info.html");
        // setCancelable(false) means back or an outside tap cannot close the dialog, so the only
        // way out is the Agree button.
        new AlertDialog.Builder(this)
                .setTitle("Privacy Policy")
                .setView(deleteDialogView).setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is committed before dismiss, so by the time the dismiss
                        // listener calls checkpermission the agreement is already stored and the
                        // dialog will not appear on the next call.
                        SavePreferences("agree",true);

                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        checkpermission();
                    }
                }).show();
        }
    }


    /**
     * Returns true when anything the call screen needs is still missing, which is when onCreate
     * opens IntroActivity. On Android 6.0 and later it checks six runtime permissions and then
     * overlay drawing; on 5.1 and later it also requires this package among the enabled
     * notification listeners. Below 5.1 it always returns false.
     */
    private boolean ispermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCall = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE);
            int permissionWrite = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionContact = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS);
            int permissionblue = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH);
            int permissionaudio = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            int permissionloca = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // Any one of the six missing is enough; for example, all granted except
            // ACCESS_FINE_LOCATION still returns true.
            if (permissionCall != PackageManager.PERMISSION_GRANTED
                    || permissionWrite != PackageManager.PERMISSION_GRANTED
                    || permissionContact != PackageManager.PERMISSION_GRANTED
                    || permissionblue != PackageManager.PERMISSION_GRANTED
                    || permissionaudio != PackageManager.PERMISSION_GRANTED
                    || permissionloca != PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            // check draw over app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reached only once all six runtime permissions are granted, so overlay permission
                // is checked last.
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    return true;
                }
            }
        }

        // Applies to 5.1 and later whether or not the earlier block ran, so on 6.0+ with every
        // permission and overlay granted this listener check still decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Set<String> sets = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
            // The package set is turned into one string and searched for this package name, so the
            // match is by substring rather than by exact set membership; an empty set returns true
            // without searching.
            if (sets.isEmpty() || !sets.toString().contains(getApplicationContext().getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Initializes Mobile Ads with the app id, loads the banner, then requests the native ad. The
     * banner is made visible only when it loads; the native ad's listener either renders it into
     * native_ad_container or, on error, loads five express ads instead.
     */
    private void LoadAds(){

        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));



        final AdView adView = findViewById(R.id.adView1);
        // The same builder pattern, including both test device entries, is repeated for the
        // express ads and the interstitial.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // All emulators
                .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                .build();
        adView.loadAd(adRequest);


        // The banner is shown only from onAdLoaded, so a failed request leaves it in whatever
        // visibility the layout gives it.
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {

                adView.setVisibility(AdView.VISIBLE);
                super.onAdLoaded();
            }
        });
        nativeAd = new NativeAd(this, getString(R.string.FB_NATIVE_MED_ID));

        nativeAd.loadAd();
        // Only onError and onAdLoaded do work; the other three callbacks are empty.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Toast.makeText(CallScreenSettingsActivity.this, "error  " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Fallback path: the native ad failed, so the five express ad slots are loaded
                // with one shared request.
                NativeExpressAdView adView_native1 = findViewById(R.id.adView_native1);
                NativeExpressAdView adView_native2 = findViewById(R.id.adView_native2);
                NativeExpressAdView adView_native3 = findViewById(R.id.adView_native3);
                NativeExpressAdView adView_native4 = findViewById(R.id.adView_native4);
                NativeExpressAdView adView_native5 = findViewById(R.id.adView_native5);


                AdRequest adRequest1 = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // All emulators
                        .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                        .build();
                adView_native1.loadAd(adRequest1);
                adView_native2.loadAd(adRequest1);
                adView_native3.loadAd(adRequest1);
                adView_native4.loadAd(adRequest1);
                adView_native5.loadAd(adRequest1);

                // Only the first express ad has a listener, so the horizontal scroll row becomes
                // visible as soon as adView_native1 loads, whatever happens to the other four.
                adView_native1.setAdListener(new AdListener(){

                    @Override
                    public void onAdLoaded() {

                        HorizontalScrollView scroll_native = findViewById(R.id.scroll_native);
                        scroll_native.setVisibility(HorizontalScrollView.VISIBLE);
                        super.onAdLoaded();
                    }
                });

            }

            // Renders the loaded native ad at the fixed HEIGHT_300 template, appends it to the
            // container, and makes the lyout_add row visible, which stays as laid out until this
            // point.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad loaded

                View nativeAdView = NativeAdView.render(CallScreenSettingsActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);            // Add the Ad view into the ad container.
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(nativeAdView);                // Add the ad view to your activity layout
                RelativeLayout lyout_add = findViewById(R.id.lyout_add);
                lyout_add.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });
    }

    /**
     * A new InterstitialAd is created and requested on every resume, replacing the previous one
     * along with any listener onClick had set on it.
     */
    @Override
    protected void onResume() {

        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.INT_ID));
        AdRequest adRequest2 =
                new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // All emulators
                        .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                        .build();
        interstitialAd1.loadAd(adRequest2);

        super.onResume();
    }
    /**
     * Scans the running services reported by ActivityManager, with Integer.MAX_VALUE as the limit
     * so none is cut off, and returns true on the first whose class name equals serviceClass's
     * full name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Both switches default to on when nothing has been stored yet.
     */
    private void setswitchvalue(){
        _Inswitch.setChecked(getpreferences(pref_keys.incoming_call,true));
        _OutSwitch.setChecked(getpreferences(pref_keys.outgoing_call,true));
    }
    /**
     * Fetches a JSON list of apps in doInBackground and builds the UI from it in onPostExecute,
     * which runs on the main thread and may touch views.
     */
    public class LoadApps extends AsyncTask<Void, Integer, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request is a GET with a single fixed "phone" parameter; the URL comes from
            // SimpleCrypto.CTG4578().
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("phone","123"));

            String url = SimpleCrypto.CTG4578();

            // The result is only stored here; it is parsed in onPostExecute, after the background
            // work finishes.
            _jsonobject = _JsonParser.makeHttpRequest(url, "GET", param);
            return null;

        }

        protected void onPostExecute(Void result){

            try {
                // If _jsonobject is null or lacks "success", the exception is caught below and
                // only logged, so the lists and pager stay untouched.
                int success = _jsonobject.getInt("success");
                Log.i("succss--------",String.valueOf(success));

                // Any success value of 1 or more counts as success; 0 or a negative value only
                // logs.
                if(success >= 1){

                    Log.i("succss--------",_jsonobject.getString("success"));
                    _JsonApps = _jsonobject.getJSONArray("banner");
                    // Fresh lists on each success, so entries from an earlier fetch never mix with
                    // this one.
                    _AppID = new  ArrayList<String>();
                    _AppName = new ArrayList<String>();
                    _AppImage = new ArrayList<String>();
                    _AppPackage = new ArrayList<String>();

                    String bannerurl = SimpleCrypto.im4525();

                    // Each element must have app_id, app_name, app_icon and app_package; a missing
                    // key throws, skips the rest of this block and leaves the lists partly filled.
                    for (int i = 0; i<_JsonApps.length();i++ ){
                        JSONObject _object = _JsonApps.getJSONObject(i);
                        Log.i("id", _object.getString("app_id").toString());
                        _AppID.add(_object.getString("app_id"));
                        _AppName.add(_object.getString("app_name"));
                        // Icons are stored as full URLs: the prefix from SimpleCrypto.im4525()
                        // with the app_icon value appended.
                        _AppImage.add(bannerurl+_object.getString("app_icon"));
                        _AppPackage.add(_object.getString("app_package"));
                    }

                    ViewPager pager = findViewById(R.id.pager);
                    CirclePageIndicator indicator = findViewById(R.id.indicator);

                    // Page count follows the list size: for example 9 apps give 2 pages, 4 apps
                    // give 1 page, and 0 apps set no adapter and leave _REl_other as laid out.
                    if (_AppID.size() > 6){
                        _REl_other.setVisibility(View.VISIBLE);
                        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), 2));
                    }else if(_AppID.size() > 0) {
                        _REl_other.setVisibility(View.VISIBLE);
                        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), 1));
                    }

                    // The indicator is bound to the pager in the success branch whatever the
                    // count, including when no adapter was set.
                    indicator.setViewPager(pager);
                }else{
                    Log.i("", "getting error");
                }
            } catch (Exception e) {
                // Any failure while parsing or binding ends here as a log line; the screen keeps
                // working without the app list.
                Log.e("Exception", "" + e);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Requests CALL_PHONE, WRITE_EXTERNAL_STORAGE, READ_CONTACTS, BLUETOOTH and RECORD_AUDIO
     * together when any of them is missing, always with request code 1. ACCESS_FINE_LOCATION,
     * which ispermission also checks, is not part of this request.
     */
    private void checkpermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            // Both branches make the identical request, so whether a rationale should be shown
            // does not change what happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {

                senddialog(1,new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.RECORD_AUDIO});
            } else {

                senddialog(1,new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.RECORD_AUDIO});
            }
        }
    }

    /**
     * If overlay drawing is not allowed, opens the system overlay settings page for this package
     * with request code 1; onActivityResult then continues to checkpermission. If it is already
     * allowed, it goes to checkpermission directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(serviceIntent, 1);
        }else
            checkpermission();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 here means a return from the overlay settings page; the result code is
        // ignored, so the runtime permission request follows whatever the user chose there.
        if(requestCode == 1) {
            checkpermission();
        }
    }
    /**
     * num becomes the request code; the user's answers arrive in onRequestPermissionsResult, not
     * in onActivityResult.
     */
    private void senddialog(int num,String[] per){
        ActivityCompat.requestPermissions(this, per, num);
    }


    /**
     * Pages over the fetched app list: position 0 always shows MenuOneFragment and any later
     * position shows MenuTwoFragment, so with 2 tabs the pages are one of each.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        CharSequence Titles[];
        int NumbOfTabs;

        public ViewPagerAdapter(FragmentManager fm,int NumbOfTabs) {
            super(fm);
            this.NumbOfTabs = NumbOfTabs;

        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each call; FragmentStatePagerAdapter keeps the page
            // state between them.
            return (position == 0)? new MenuOneFragment() : new MenuTwoFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads Titles, which the constructor never assigns.
            return Titles[position];
        }

        /**
         * Set by LoadApps to 1 or 2 from the number of fetched apps.
         */
        @Override
        public int getCount() {
            return NumbOfTabs;
        }
    }

    /**
     * Boolean read from the "pref" file, returning defvalue when the key is absent; used for the
     * switches and the "agree" flag.
     */
    private Boolean getpreferences(String key, Boolean defvalue)
    {
        SharedPreferences settings;
        settings = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return  settings.getBoolean(key,defvalue);
    }
    /**
     * String read from "pref" with "0" as the value for an absent key; onCreate relies on this to
     * detect the first launch.
     */
    private String getpreferences(String key)
    {
        SharedPreferences settings;
        settings = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return  settings.getString(key,"0");
    }
    /**
     * commit writes synchronously on the calling thread and returns only after the value is
     * stored, so a read right after this call sees the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Boolean counterpart of the string save, used by the switch listeners and the policy dialog.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Most rows follow one pattern. When interstitialAd1.isLoaded() is true, b() is called and the target
     * screen is opened only from onAdClosed of the listener passed to a(). Otherwise the screen
     * opens at once. The field i is shared and overwritten on every tap. interstitialAd1 is
     * assigned in onResume, which always runs before a click can arrive.
     */
    @Override
    public void onClick(View v) {
        // Used by the share, rate and more rows to build store links for this package.
        String appname = getPackageName();
        switch (v.getId()){
            case R.id.lyout_blocklist:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, BlockListCallScreenSettings.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, BlockListCallScreenSettings.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.lyout_changeanim:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, ChangeAnimationActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, ChangeAnimationActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.lyout_changebg:
                // The background row never shows the interstitial and always opens its screen at
                // once.
                i = new Intent(this, ChangeBackground.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.lyout_dialer:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, DilerHolderMain.class);
                            startActivity(i);
                            // The dialer row also finishes this activity on both paths, so back
                            // from the dialer does not return to these settings.
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, DilerHolderMain.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);                }

                break;
            case R.id.lyout_editmsg:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, Edite_msg_text.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, Edite_msg_text.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.lyout_ringtone:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, ChangeRingtone.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, ChangeRingtone.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.lyout_recordinglist:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, RecordingCallSettings.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else {
                    i = new Intent(this, RecordingCallSettings.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.lyout_starlist:
                if(interstitialAd1.isLoaded()){
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, ImportantRecordingList.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else {
                    i = new Intent(this, ImportantRecordingList.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            // Sends plain text through the system share sheet: the app name as subject and a store
            // link for this package in the body.
            case R.id.lyout_Share:
                String sharescreenname = getResources().getString(R.string.app_name);
                String sharesubject = "New Free " + sharescreenname + " on GOOGLE PLAY Download Now " + sharescreenname + " https://play.google.com/store/apps/details?id=" +appname;
                Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
                sharing.setType("text/plain");
                sharing.putExtra(Intent.EXTRA_SUBJECT, sharescreenname);
                sharing.putExtra(Intent.EXTRA_TEXT, sharesubject);
                startActivity(sharing);
                break;
            case R.id.lyout_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appname)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + appname)));
                } catch (NullPointerException n) {
                    // A NullPointerException from the launch shows a short toast instead of
                    // crashing.
                    Toast.makeText(this,"Please try again!",Toast.LENGTH_SHORT).show();
                }

                break;
            // Opens a fixed web page through whatever app handles ACTION_VIEW for that URL.
            case R.id.lyout_like:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.facebook.com/samplestudio"));
                startActivity(i);
                break;
            // Same market-then-web fallback as the rate row, but searches for a publisher's
            // listings rather than this package; only ActivityNotFoundException is caught here.
            case R.id.lyout_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://search?q=pub:Sample+Studio")));


                }catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));

                }
                break;
            // Identical to the rate row apart from the local variable: it opens this package's
            // store page to look for an update.
            case R.id.lyout_checkforupdate:
                String package_Name = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + package_Name)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + package_Name)));
                } catch (NullPointerException n) {
                    Toast.makeText(this,"Please try again!", Toast.LENGTH_SHORT).show();
                }
                break;
            // The address comes from the string resource privacy_link, so it can change without
            // touching this code.
            case R.id.lyout_privacy:
                String url = getString(R.string.privacy_link);
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.lyout_callback:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(CallScreenSettingsActivity.this, CBDialog_SettingsActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });
                }else{
                    i = new Intent(this, CBDialog_SettingsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            // Opens CreateNote directly, with no interstitial and no transition animation.
            case R.id.lyout_note:
                startActivity(new Intent(this, CreateNote.class));
                break;
            default:break;
        }
    }

    /**
     * The toolbar's home arrow, enabled in onCreate, acts like the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
