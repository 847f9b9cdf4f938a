/*
 * Lets the user turn the callback dialog on or off for incoming, outgoing and missed calls, saving
 * each choice as a Boolean in the "pref" file under the pref_keys callback keys. setswitchvalue
 * copies the stored values onto the three switches before any listener is attached, so that first
 * pass saves nothing. After that, each toggle is saved at once. Incoming and missed exclude each
 * other: checking one unchecks the other, and that change is saved through the other switch's own
 * listener. LoadAds shows a banner and a native ad, and falls back to five native express ads when
 * the native ad fails.
 */
package com.dorrirel.livecallscreen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.MobileAds;
import com.kyleduo.switchbutton.SwitchButton;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.pref_keys;

public class CBDialog_SettingsActivity extends AppCompatActivity {

    SwitchButton _SwitchIn, _Switchout, _SwitchMissed;
    RelativeLayout _RElRoot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        // The title is set before setSupportActionBar so the action bar shows "Callback Settings".
        toolbar.setTitle("Callback Settings");
        setSupportActionBar(toolbar);


        //This is to set up the tool bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Ads are requested before the switches are set up; their callbacks arrive later on the UI
        // thread.
        LoadAds();

        _RElRoot = (RelativeLayout) findViewById(R.id.activity_callback_settings);
        _SwitchIn = (SwitchButton) findViewById(R.id.switch_incoming);
        _Switchout = (SwitchButton) findViewById(R.id.switch_outgoing);
        _SwitchMissed = (SwitchButton) findViewById(R.id.switch_missed);
        // Runs before the listeners are attached, so restoring stored values triggers no save and
        // no cross-unchecking.
        setswitchvalue();
        _SwitchIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.callback_dialog_in, isChecked);
                // Example: with missed on, turning incoming on saves callback_dialog_in=true, then
                // unchecks missed, whose listener saves callback_dialog_missed=false; that nested
                // call has isChecked false, so it leaves incoming alone.
                if (isChecked)
                    _SwitchMissed.setChecked(false);
            }
        });
        _Switchout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Outgoing is independent of the other two and only saves its own key.
                SavePreferences(pref_keys.callback_dialog_out, isChecked);
            }
        });
        _SwitchMissed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.callback_dialog_missed, isChecked);
                // Mirror of the incoming rule: checking missed unchecks incoming, and incoming's
                // listener then saves false.
                if (isChecked)
                    _SwitchIn.setChecked(false);
            }
        });


        // The background uses the first entry of Themehelper.setting_back_color.
        _RElRoot.setBackgroundColor(Color.parseColor(Themehelper.setting_back_color[0]));
    }



    private void LoadAds() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView adView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();

            }
        });
        // The native ad is loaded first; its listener decides between rendering it and falling
        // back to the native express views.
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.FB_NATIVE_MED_ID));
        nativeAd.loadAd();
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The error message is shown in a toast before the fallback ads are requested.
                Toast.makeText(CBDialog_SettingsActivity.this, "error  " + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();


                final NativeExpressAdView adView1 = (NativeExpressAdView) findViewById(R.id.adView_native1);
                final NativeExpressAdView adView2 = (NativeExpressAdView) findViewById(R.id.adView_native2);
                final NativeExpressAdView adView3 = (NativeExpressAdView) findViewById(R.id.adView_native3);
                final NativeExpressAdView adView4 = (NativeExpressAdView) findViewById(R.id.adView_native4);
                final NativeExpressAdView adView5 = (NativeExpressAdView) findViewById(R.id.adView_native5);
                // One request is shared by all five views, and only adView1 has a listener, so
                // scroll_native becomes visible when adView1 loads, whatever the other four do.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
                adView1.loadAd(adRequest);
                adView2.loadAd(adRequest);
                adView3.loadAd(adRequest);
                adView4.loadAd(adRequest);
                adView5.loadAd(adRequest);
                adView1.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_native);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        super.onAdLoaded();

                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is rendered with the HEIGHT_300 template and appended to
                // native_ad_container; each call to onAdLoaded adds another view.
                View adView = NativeAdView.render(CBDialog_SettingsActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            // Left empty; clicks and impressions need no handling on this screen.
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
    }
    private void setswitchvalue() {
        // Defaults apply only when a key was never saved: incoming and outgoing start on, missed
        // starts off.
        _SwitchIn.setChecked(getpreferences(pref_keys.callback_dialog_in, true));
        _Switchout.setChecked(getpreferences(pref_keys.callback_dialog_out, true));
        _SwitchMissed.setChecked(getpreferences(pref_keys.callback_dialog_missed, false));
    }
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit saves synchronously, so the value is stored before the listener returns.
        editor.commit();
    }

    private Boolean getpreferences(String key, Boolean defvalue) {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        Boolean value = pref.getBoolean(key, defvalue);
        return value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default Back handling, and the slide animation is then set for the
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow arrives as android.R.id.home and closes the screen the same
            // way as Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
