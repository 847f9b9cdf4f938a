/*
 * Settings screen for automatic call recording. Two switches set whether incoming and outgoing
 * calls are recorded, a pair of radio rows chooses between recording all contacts or only a stored
 * list, and a dialog picks the audio source index. Every choice is written as a boolean or string
 * into the private "pref" SharedPreferences file through the helper methods at the bottom, and
 * setswitchvalue reads those same keys back into the widgets. Startup runs a chain: on API 23+ the
 * overlay permission screen comes first, then a one-time policy dialog, then the tutorial and the
 * runtime permission request. Navigation rows open other screens, first showing an interstitial ad
 * when one is loaded.
 */
package com.dorrirel.livecallscreen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.pref_keys;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.utils.SpotlightSequence;

public class RecordingCallSettings extends AppCompatActivity implements View.OnClickListener {
    static RelativeLayout _REL_Root;
    static RelativeLayout _Rel_RecordingList;
    static RelativeLayout _REl_toolbar, _REl_star, _REl_contactlist, _REl_all, _REl_selected, _REl_audio;
    InterstitialAd interstitialAd1;
    RadioButton _RadioSelected;
    SwitchButton _SwitchIN, _Switch_out;
    /**
     * Shared by the recording-list branch of onClick, including its ad-closed callback, which
     * assigns a new intent before each use.
     */
    Intent i;
    /**
     * Request code for the contact picker; onActivityResult matches it to reread the preferences
     * and the contact table after the picker returns.
     */
    int SELECTED = 100;
    RadioButton _RadioAll;

    /**
     * Labels for the audio source dialog. The position of the chosen label, not its text, is
     * stored under pref_keys.Audio_formate, so reordering this array changes what already saved
     * values mean.
     */
    CharSequence[] _Audio = {"Voice Communication", "Mic", "Voice Call", "Camcorder", "Voice Recognition", "Voice UpLink", "Voice DownLink"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call__recording_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Recording Settings");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //Load Ad
        LoadAds();
        _REL_Root = (RelativeLayout) findViewById(R.id.activity_call__recording_settings);

        _Rel_RecordingList = (RelativeLayout) findViewById(R.id.lyout_recordinglist);
        _REl_toolbar = (RelativeLayout) findViewById(R.id.lyout_toolbar);
        _REl_star = (RelativeLayout) findViewById(R.id.lyout_starlist);
        _REl_contactlist = (RelativeLayout) findViewById(R.id.lyout_contact);
        _REl_all = (RelativeLayout) findViewById(R.id.lyout_all);
        _REl_selected = (RelativeLayout) findViewById(R.id.lyout_selected);
        _REl_audio = (RelativeLayout) findViewById(R.id.lyout_audio);

        _SwitchIN = (SwitchButton) findViewById(R.id.switch_incoming);
        _Switch_out = (SwitchButton) findViewById(R.id.switch_outgoing);
        _RadioAll = (RadioButton) findViewById(R.id.rdrbtn_all);
        _RadioSelected = (RadioButton) findViewById(R.id.rdrbtn_selected);
        // Widgets are filled from preferences before the switch listeners below are attached, so
        // these setChecked calls do not write the same values back through SavePreferences.
        setswitchvalue();


        // From API 23 the overlay permission is checked first, and the policy dialog only follows
        // once it is granted; older versions go straight to the policy step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        } else {
            AgreePolicy();
        }


        //View on click listener's

        _Rel_RecordingList.setOnClickListener(this);
        _REl_star.setOnClickListener(this);
        _REl_contactlist.setOnClickListener(this);
        _REl_all.setOnClickListener(this);
        _REl_selected.setOnClickListener(this);
        _REl_audio.setOnClickListener(this);
        //Switch Btn Activities

        _SwitchIN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is saved as soon as it changes; nothing else in this activity reads
                // the switch state.
                SavePreferences(pref_keys.auto_record_in, isChecked);
            }
        });
        _Switch_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SavePreferences(pref_keys.auto_record_out, isChecked);
            }
        });

    }

    /**
     * Builds a guided walkthrough that highlights the two switches and then the two radio buttons,
     * in that order. The last string of each addSpotlight call is the identifier handed to the
     * spotlight library for that step.
     */
    private void starttuts() {

        SpotlightConfig config = new SpotlightConfig();
        config.setMaskColor(Color.parseColor("#dccac9cf")); //semi transparent
        config.setHeadingTvColor(Color.parseColor("#091b22"));
        config.setSubHeadingTvColor(Color.parseColor("#ababab"));
        config.setLineAndArcColor(Color.parseColor("#ababab"));
        config.setDismissOnBackpress(true);
        SpotlightSequence.getInstance(this, config)
                .addSpotlight(_SwitchIN, "Incoming Auto Call Record", "Start/Stop Incoming Auto Call Recordings.", "incoming")
                .addSpotlight(_Switch_out, "Outgoing Auto Call Record", "Start/Stop Outgoing Auto Call Recordings.", "out")
                .addSpotlight(_RadioAll, "Record All Contacts", "Record All Phone Calls", "all")
                .addSpotlight(_RadioSelected, "Record Selected Contacts", "Record Selected Contacts Phone Calls", "selected")
                .startSequence();
    }

    /**
     * Shows the policy dialog only while pref_keys.agree is false, which is its default. The
     * dialog cannot be dismissed by back or by touching outside, so the Agree button is the only
     * way past it. Agree runs checkpermission and then stores agree=true, so later launches skip
     * straight to checkpermission.
     */
    private void AgreePolicy() {

        if (!getpreferences(pref_keys.agree, false)) {
            final Dialog dialog = new Dialog(RecordingCallSettings.this);
            Window win = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView _TXT_policy = (TextView) dialog.findViewById(R.id.textView6);
            // Tapping the policy text opens the privacy_link string resource with an ACTION_VIEW
            // intent and leaves the dialog open behind it.
            _TXT_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = getString(R.string.privacy_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            });
            Button _BTN_Agree = (Button) dialog.findViewById(R.id.done_convert);
            _BTN_Agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkpermission();
                    SavePreferences(pref_keys.agree, true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            checkpermission();
        }
    }

    /**
     * Loads a banner and a native ad. The banner view is made visible only in onAdLoaded. A native
     * ad that fails is replaced by five express ad views.
     */
    private void LoadAds() {
        // The ads SDK is initialised with the APP_ID string resource before any request is built.
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView mAdView = (AdView) findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        final NativeAd nativeAd = new NativeAd(RecordingCallSettings.this, getString(R.string.FB_NATIVE_MED_ID));
        nativeAd.loadAd();

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                // Rendered at the library's HEIGHT_300 type and appended to native_ad_container;
                // the enclosing lyout_add is made visible only at this point.
                View adView = NativeAdView.render(RecordingCallSettings.this, nativeAd, NativeAdView.Type.HEIGHT_300);

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                adContainer.addView(adView);

                RelativeLayout lyout = (RelativeLayout) findViewById(R.id.lyout_add);
                lyout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad b, AdError error) {

                Toast.makeText(RecordingCallSettings.this, "error  " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();

                NativeExpressAdView mAdViewnative1 = (NativeExpressAdView) findViewById(R.id.adView_native1);
                NativeExpressAdView mAdViewnative2 = (NativeExpressAdView) findViewById(R.id.adView_native2);
                NativeExpressAdView mAdViewnative3 = (NativeExpressAdView) findViewById(R.id.adView_native3);
                NativeExpressAdView mAdViewnative4 = (NativeExpressAdView) findViewById(R.id.adView_native4);
                NativeExpressAdView mAdViewnative5 = (NativeExpressAdView) findViewById(R.id.adView_native5);


                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                        .build();


                mAdViewnative1.loadAd(adRequest);
                mAdViewnative2.loadAd(adRequest);
                mAdViewnative3.loadAd(adRequest);
                mAdViewnative4.loadAd(adRequest);
                mAdViewnative5.loadAd(adRequest);

                // Only the first express view has a listener, so the horizontal scroll holding all
                // five becomes visible as soon as that one loads, whatever happens to the other
                // four.
                mAdViewnative1.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        HorizontalScrollView relmrec = (HorizontalScrollView) findViewById(R.id.scroll_native);
                        relmrec.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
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

    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(RecordingCallSettings.this)) {
            Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(i, 1);
        } else {
            AgreePolicy();
        }
    }

    /**
     * Starts the tutorial while the "tuts" preference is false. Then, if any one of the five
     * runtime permissions is missing, asks for all five together under request code 1. Example:
     * with RECORD_AUDIO granted but READ_CONTACTS denied, the whole five-item array is still
     * passed to senddialog.
     */
    private void checkpermission() {
        if (!getpreferences("tuts", false)) {
            starttuts();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||

                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                senddialog(1, new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                senddialog(1, new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {

            // When every permission is already granted, only the stored tutorial flag is logged.
            Log.i("tuts", "" + getpreferences("tuts", false));

        }
    }

    /**
     * Request code 1 comes from the overlay settings screen. If the user returns without allowing
     * overlays, the policy and permission steps do not run during this launch. SELECTED comes from
     * the contact picker, and the radio state is then recomputed from preferences and the contact
     * table.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (Settings.canDrawOverlays(getApplicationContext())) {
                AgreePolicy();
            }
        } else if (requestCode == SELECTED) {
            setswitchvalue();

        }
    }

    /**
     * Forwards the permission array and the request code unchanged to
     * ActivityCompat.requestPermissions.
     */
    private void senddialog(int i, String[] strings) {

        ActivityCompat.requestPermissions(this, strings,
                i);
    }

    /**
     * Syncs the widgets with preferences and normalises the two mode keys, so that exactly one of
     * callrecord_all and callrecord_selected is true afterwards. callrecord_all defaults to true,
     * so a fresh install shows All. Selected mode is kept only while tblcontact has rows. For
     * example, callrecord_all=false with an empty table falls into the last branch, which checks
     * All, hides the contact row and rewrites all=true, selected=false.
     */
    private void setswitchvalue() {
        _SwitchIN.setChecked(getpreferences(pref_keys.auto_record_in, false));
        _Switch_out.setChecked(getpreferences(pref_keys.auto_record_out, false));

        if (getpreferences(pref_keys.callrecord_all, true)) {
            _RadioAll.setChecked(true);
            _RadioSelected.setChecked(false);

            //selected all contacts for recording 
            _REl_contactlist.setVisibility(View.GONE);
            SavePreferences(pref_keys.callrecord_all, true);
            SavePreferences(pref_keys.callrecord_selected, false);

        } else {

            if (checkselectlist()) {
                _RadioSelected.setChecked(true);
                _RadioAll.setChecked(false);
                if (_RadioSelected.isChecked()) {
                    _REl_contactlist.setVisibility(View.VISIBLE);
                }
                SavePreferences(pref_keys.callrecord_all, false);
                SavePreferences(pref_keys.callrecord_selected, true);

            } else {
                _RadioAll.setChecked(true);
                _RadioSelected.setChecked(false);

                //selected all contacts for recording
                _REl_contactlist.setVisibility(View.GONE);
                SavePreferences(pref_keys.callrecord_all, true);
                SavePreferences(pref_keys.callrecord_selected, false);

            }

        }


    }

    /**
     * Opens the database, fetches every row of tblcontact, and returns true only for a non-null
     * cursor with at least one row. The cursor and the database are closed before returning in
     * both cases.
     */
    private Boolean checkselectlist() {
        Boolean check = false;
        DataBase db = new DataBase(RecordingCallSettings.this);
        db.open();
        Cursor cursor = db.fetchAll("tblcontact");
        if (cursor != null && cursor.getCount() > 0) {
            check = true;
        } else {
            check = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return check;
    }

    /**
     * All four preference helpers use the same "pref" file in private mode. The writers use
     * commit, which writes synchronously, so a saved value is already stored when the next read
     * happens, such as setswitchvalue right after a save.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = RecordingCallSettings.this.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void SavePreferences_String(String key, String value) {
        SharedPreferences sharedPreferences = RecordingCallSettings.this.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns def_value when the key has never been stored; this is how callrecord_all reads as
     * true on first run.
     */
    private Boolean getpreferences(String pref_key, Boolean def_value) {
        SharedPreferences sharedPreferences = RecordingCallSettings.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Boolean getlogoutresponce = sharedPreferences.getBoolean(pref_key, def_value);
        return getlogoutresponce;
    }

    /**
     * The audio source index goes through this string pair rather than an int preference, so its
     * readers must parse it back to a number.
     */
    private String getpreferences_String(String pref_key, String def_value) {
        SharedPreferences sharedPreferences = RecordingCallSettings.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String getlogoutresponce = sharedPreferences.getString(pref_key, def_value);
        return getlogoutresponce;
    }

    /**
     * A new interstitial is created and loaded on every resume, so any listener set on the
     * previous instance in onClick is dropped. Until the new ad finishes loading, isLoaded is
     * false and onClick navigates at once.
     */
    @Override
    protected void onResume() {
        interstitialAd1 = new InterstitialAd(RecordingCallSettings.this);
        interstitialAd1.setAdUnitId(getString(R.string.INT_ID));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.TEST_DEVICE_ID))
                .build();


        // Load the interstitial ad
        interstitialAd1.loadAd(adRequest);
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        String package_name = getPackageName();

        switch (view.getId()) {
            case R.id.lyout_recordinglist:
                // When interstitialAd1.isLoaded() is true, opening the list waits for the onAdClosed
                // callback. Otherwise the list opens at once with the same "all" extra.
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            i = new Intent(RecordingCallSettings.this, RecordingCallList.class);
                            i.putExtra("number", "all");
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });

                } else {
                    i = new Intent(this, RecordingCallList.class);
                    i.putExtra("number", "all");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }

                break;
            // Same pattern as the recording list: when an interstitial is ready it is shown, and
            // the important-recordings screen opens from onAdClosed. The listener is set right
            // after show and replaces any earlier one on this ad.
            case R.id.lyout_starlist:
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(RecordingCallSettings.this, ImportantRecordingList.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });

                } else {
                    Intent i = new Intent(this, ImportantRecordingList.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                break;

            // The contact row takes clicks only while visible, and this file makes it visible only
            // when selected mode is chosen. It follows the same ad-then-open pattern for
            // SelectedContactList.
            case R.id.lyout_contact:

                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();

                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(RecordingCallSettings.this, SelectedContactList.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            super.onAdClosed();
                        }
                    });

                } else {
                    startActivity(new Intent(this, SelectedContactList.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }

                break;
            // Acts only when All is not already checked, so repeated taps leave the preferences
            // untouched.
            case R.id.lyout_all:
                if (!_RadioAll.isChecked()) {
                    _RadioAll.setChecked(true);
                    _RadioSelected.setChecked(false);

                    //selected all contacts for recording
                    _REl_contactlist.setVisibility(View.GONE);
                    SavePreferences(pref_keys.callrecord_all, true);
                    SavePreferences(pref_keys.callrecord_selected, false);


                }
                break;
            // Switching to selected mode saves the preferences first, then opens the contact
            // picker for a result with type "record". On return, onActivityResult calls
            // setswitchvalue, which reverts to All if tblcontact is still empty.
            case R.id.lyout_selected:
                if (!_RadioSelected.isChecked()) {
                    _RadioAll.setChecked(false);
                    _RadioSelected.setChecked(true);

                    //record only selected contacts
                    _REl_contactlist.setVisibility(View.VISIBLE);
                    SavePreferences(pref_keys.callrecord_all, false);
                    SavePreferences(pref_keys.callrecord_selected, true);

                    if (interstitialAd1.isLoaded()) {
                        interstitialAd1.show();

                        interstitialAd1.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent cnt_intent = new Intent(RecordingCallSettings.this, SelectContactActivity.class);
                                cnt_intent.putExtra("type", "record");
                                startActivityForResult(cnt_intent, SELECTED);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                super.onAdClosed();
                            }
                        });

                    } else {
                        Intent cnt_intent = new Intent(this, SelectContactActivity.class);
                        cnt_intent.putExtra("type", "record");
                        startActivityForResult(cnt_intent, SELECTED);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }


                }
                break;
            // Opens the audio source chooser; nothing changes until an item is tapped.
            case R.id.lyout_audio:
                showRadioButtonDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Single-choice dialog over _Audio that preselects the stored index, which defaults to "0",
     * the first label. Tapping an item stores its position as a string and closes the dialog; for
     * example, choosing the third label saves "2". Cancel closes without saving. The stored value
     * is read back with Integer.parseInt, so it must stay a decimal index into _Audio.
     */
    private void showRadioButtonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingCallSettings.this);
        builder.setTitle(Html.fromHtml("<font color='#4A4A4A'>Select Audio Source</font>"));
        builder.setSingleChoiceItems(_Audio, Integer.parseInt(getpreferences_String(pref_keys.Audio_formate, "0")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SavePreferences_String(pref_keys.Audio_formate, String.valueOf(which));

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog a = builder.create();
        a.show();
    }

    /**
     * Plays the reverse slide animation on leaving, mirroring the forward slide used when other
     * screens open from here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        RecordingCallSettings.this.finish();
    }

    /**
     * The toolbar up arrow is routed through onBackPressed so that it gets the same exit
     * animation; other items go only to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
