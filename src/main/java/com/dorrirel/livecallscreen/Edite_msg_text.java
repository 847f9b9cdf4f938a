/*
 * Lets the user view and edit four short text messages, stored as strings under the keys "1" to
 * "4" in the private "pref" preferences file, and shows a banner ad while it preloads an
 * interstitial ad. onCreate fills four text views from those keys and wires each row to
 * showInputDialog with that row's current text and key. The dialog blurs the window and writes the
 * submitted text back through SavePreferences. refresh then re-reads all four keys so the rows
 * match what is stored. Leaving through the toolbar home button or back shows the interstitial if
 * it has finished loading.
 */
package com.dorrirel.livecallscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.wasabeef.blurry.Blurry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dorrirel.livecallscreen.helpers.Themehelper;

public class Edite_msg_text extends AppCompatActivity{

    /**
     * Rows, text views and preference keys pair by number: row 1 shows txt1 and edits key "1", and
     * so on up to 4.
     */
    RelativeLayout _Rel_setmsg1,_Rel_setmsg2,_Rel_setmsg3,_Rel_setmsg4;
    TextView _Text1,_Text2,_Text3,_Text4;
    Toolbar toolbar;
    /**
     * Loaded once in onCreate and shown only from onBackPressed, so it appears only if loading
     * completed before the user leaves.
     */
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_msg_text);
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        AdView adview = (AdView) findViewById(R.id.adView);
        // The banner request registers the test device id from resources, as the interstitial
        // request below also does.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
        adview.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.INT_ID));
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(getString(R.string.TEST_DEVICE_ID)).build();
        mInterstitialAd.loadAd(adRequest1);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Message");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        _Rel_setmsg1=(RelativeLayout)findViewById(R.id.lout_setmsg1);
        _Rel_setmsg2=(RelativeLayout)findViewById(R.id.lout_setmsg2);
        _Rel_setmsg3=(RelativeLayout)findViewById(R.id.lout_setmsg3);
        _Rel_setmsg4=(RelativeLayout)findViewById(R.id.lout_setmsg4);
        _Text1=(TextView)findViewById(R.id.txt1);
        _Text2=(TextView)findViewById(R.id.txt2);
        _Text3=(TextView)findViewById(R.id.txt3);
        _Text4=(TextView)findViewById(R.id.txt4);

        // A key that has never been saved shows "0", the default that getpreferences returns.
        _Text1.setText(getpreferences("1"));
        _Text2.setText(getpreferences("2"));
        _Text3.setText(getpreferences("3"));
        _Text4.setText(getpreferences("4"));
        Log.e("msg",getpreferences("1"));
        // Each listener reads the stored value at click time, so the dialog is prefilled with the
        // latest saved text rather than the text present when onCreate ran.
        _Rel_setmsg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(getpreferences("1"),"1");
            }
        });
        _Rel_setmsg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(getpreferences("2"),"2");
            }
        });
        _Rel_setmsg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(getpreferences("3"),"3");
            }
        });
        _Rel_setmsg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(getpreferences("4"),"4");
            }
        });
    }
    /**
     * Called after each save; SavePreferences uses commit, which writes before returning, so the
     * new value is already readable here.
     */
    public void refresh(){
        _Text1.setText(getpreferences("1"));
        _Text2.setText(getpreferences("2"));
        _Text3.setText(getpreferences("3"));
        _Text4.setText(getpreferences("4"));
    }

    /**
     * msg is both the prefilled text and the value written back on an empty submission; msgid is
     * the preference key, "1" to "4".
     */
    public void showInputDialog(final String msg, final String msgid) {
        // Applied to the window's root view when the dialog opens. The dismiss listener passes the
        // same root view back to Blurry.delete, so keep the two calls in step.
        Blurry.with(this).radius(25).sampling(2).
                onto((ViewGroup) getWindow().getDecorView().getRootView());
        new MaterialDialog.Builder(this)
                .title(R.string.input)
                .content(R.string.input_content)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(2, 50)
                .titleColor(Color.parseColor(Themehelper.text_color[0]))
                .contentColor(Color.parseColor(Themehelper.text_color[0]))
                .positiveColor(Color.parseColor("#3FBF55"))
                .positiveText(R.string.submit)
                .input("Enter your text here", msg, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Echoes the submitted text as a toast before it is validated.
                        Toast.makeText(getApplicationContext(), input.toString(), Toast.LENGTH_SHORT).show();
                        // An empty submission writes msg, the text the dialog opened with, back
                        // under the same key, so the stored value is unchanged: key "2" holding
                        // "Busy" still holds "Busy".
                        if (input.toString().equalsIgnoreCase("")) {
                            dialog.setContent("I told you not to blank!");
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                            SavePreferences(""+msgid, msg);
                            refresh();
                        } else {
                            // A non-empty entry restores the normal content text and enables the
                            // submit button, then stores the entry under msgid and refreshes all
                            // rows.
                            dialog.setContent(R.string.input_content);
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                            SavePreferences("" + msgid, input.toString());
                            refresh();
                        }
                    }
                }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the interstitial and the slide
        // transition also apply to it.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Writes into the same "pref" file that getpreferences reads.
     */
    private void SavePreferences(String key,String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; the interstitial is shown only if it has loaded,
        // otherwise the user leaves without an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Returns "0" for any key that has never been saved.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }
}
