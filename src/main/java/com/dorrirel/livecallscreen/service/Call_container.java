/*
 * Shows a full-screen overlay window built from R.layout.callback_dialog. The overlay shows the
 * number passed in the start intent, the matching contact's name and photo, and the type of the
 * newest call-log entry, with buttons to call back, send a text, open a chat, list recordings or
 * open the call history. onStartCommand inflates the view, fills it through checkstate,
 * getContactName and retrieveContactPhoto, wires the buttons and then adds the window. Closing
 * goes through the "close_callbackcontainer" broadcast, whose receiver removes the window and
 * stops the service; onDestroy then unregisters the receivers that onStartCommand registered. The
 * "hide_" and "show_" broadcasts take the same view off the screen and put it back without
 * stopping anything. Fields such as _Outnumber, _myView, _params and _wm are set in onStartCommand
 * and read by every listener and receiver, so all of them rely on that method having run first.
 */
package com.dorrirel.livecallscreen.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorrirel.livecallscreen.BlockListCallScreenSettings;
import com.dorrirel.livecallscreen.CallHistory;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.RecordingCallList;
import com.dorrirel.livecallscreen.TelephonyInfo;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.Util;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Call_container extends Service {
    BlockListCallScreenSettings blockListCallScreenSettings;
    FrameLayout _lout_remindme;
    /**
     * Holds the call-log TYPE column of the newest entry as a string, such as "1" or "3". It stays
     * "none" when the call log can't be read or is empty, and that sends checkstate into its final
     * else branch.
     */
    String _type = "none";
    TextView _Text_name, _Text_no, _Txt_type, _Text_msg, _Text_cb, _Text_block, _Text_recordings, _Text_wapp, _Text_bwapp;
    TextView _Text_sim1, _Text_sim2;
    ImageView _img_dp, _img_block, _img_close, _img_wapp, _img_msg, _img_cb, _img_wtsapp, _img_bwtsapp, _img_recordings, _img_reminder, _img_recorder, _img_notes;
    ImageView _img_sim1, _img_sim2, _img_star;
    String _block_no, _block_id;
    String _tp;
    /**
     * _Outnumber is the number from the start intent and drives every action button. _id, _num and
     * _name come from the newest call-log row in checkstate, and only the history button passes
     * them on.
     */
    String _Outnumber, _name, _id, _num;
    String _selected_id;
    String replace;

    RelativeLayout _lout_btn_reminder, _Rel_main, _Rel_sim1, _Rel_sim2, _lout_name;
    RelativeLayout _lout_btn_recorder;
    RelativeLayout _lout_btn_note;
    RelativeLayout _lout_btn_msg;
    RelativeLayout _lout_btn_watsapp;
    RelativeLayout _lout_btn_bwatsapp;
    WindowManager _wm;
    WindowManager.LayoutParams _params;
    View _myView;
    CardView _card_simoption;
    Button _btn_cancel;
    HomeWatcher _watch;
    /**
     * Rebuilt at each place that falls back to a letter tile, so no state carries over between
     * uses.
     */
    private TextDrawable.IBuilder _mDrawableBuilder;

    Context _Cntx;
    Context con;
    Activity activity;
    Intent intent;
    String name;
    boolean fav = true;

    /**
     * Filled by getWhatsAppNumbers and getbWhatsAppNumbers, each of which clears its list first.
     */
    List<String> _Wapp_number = new ArrayList<String>();
    List<String> _bWapp_number = new ArrayList<String>();
    ArrayList<HashMap<String, String>> _contacts = new ArrayList<HashMap<String, String>>();

    LinearLayout _lout_rm1, _lout_rm2, _lout_rm3, _lout_rm4, _lout_rm5, _lout_rm_cancel;

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Writes to the same "pref" file that both getpreferences overloads read. commit() writes
     * synchronously, so a read right after sees the value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Keeps the start intent in a field; the button handlers read the number from _Outnumber
        // instead.
        this.intent = intent;

        // A window still showing from an earlier start goes before the new one is built.
        if (_myView != null && _myView.isAttachedToWindow()) {
            _wm.removeView(_myView);
        }
        // Registers the three receivers again on every start; onDestroy unregisters each of them
        // once.
        registerReceiver(close_callbackcontainer, new IntentFilter("close_callbackcontainer"));
        registerReceiver(hide_callbackcontainer, new IntentFilter("hide_callbackcontainer"));
        registerReceiver(show_callbackcontainer, new IntentFilter("show_callbackcontainer"));
        // TYPE_APPLICATION_OVERLAY is the overlay type the platform requires from API 26 (Android
        // 8.0) on; older releases use TYPE_PHONE.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // MATCH_PARENT in both directions covers the whole screen. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window's area to the windows behind it, and TRANSLUCENT lets the
        // layout's transparent parts show through.
        _params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        _params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The removeView near the top of this method uses the _wm from an earlier start; on the
        // first start _myView is still null, so that branch never reaches a null _wm.
        _wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params; the window's size and type
        // come only from _params when the view is added.
        _myView = inflater.inflate(R.layout.callback_dialog, null);
        // The window must be focusable to receive key events, or the back-key listener below never
        // fires.
        _myView.setFocusable(true);
        _myView.setFocusableInTouchMode(true);
         /*Id Set*/

        _img_recordings = (ImageView) _myView.findViewById(R.id.img_recording);
        _img_cb = (ImageView) _myView.findViewById(R.id.img_call);
        _img_close = (ImageView) _myView.findViewById(R.id.img_close);
        _img_msg = (ImageView) _myView.findViewById(R.id.img_msg);
        _img_dp = (ImageView) _myView.findViewById(R.id.img_dp);
        _img_wapp = (ImageView) _myView.findViewById(R.id.img_wapp);
        _img_block = (ImageView) _myView.findViewById(R.id.cb_block);
        _img_reminder = (ImageView) _myView.findViewById(R.id.img_btn_rmd);
        _img_recorder = (ImageView) _myView.findViewById(R.id.img_btn_recorder);
        _img_notes = (ImageView) _myView.findViewById(R.id.img_btn_note);
        _img_wtsapp = (ImageView) _myView.findViewById(R.id.img_btn_whatsapp);
        _img_bwtsapp = (ImageView) _myView.findViewById(R.id.img_btn_bwhatsapp);

        _Text_recordings = (TextView) _myView.findViewById(R.id.txt_recorder);
        _Text_name = (TextView) _myView.findViewById(R.id.txt_name);
        _Text_no = (TextView) _myView.findViewById(R.id.txt_no);
        _Text_wapp = (TextView) _myView.findViewById(R.id.txt_wapp);
        _Text_bwapp = (TextView) _myView.findViewById(R.id.txt_bwhatsapp);
        _Text_msg = (TextView) _myView.findViewById(R.id.txt_msg);
        _Text_cb = (TextView) _myView.findViewById(R.id.txt_cb);
        _Text_block = (TextView) _myView.findViewById(R.id.txt_block);
        _Txt_type = (TextView) _myView.findViewById(R.id.txt_type);

        _lout_btn_reminder = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_rmd);
        _lout_btn_recorder = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_recorder);
        _lout_btn_note = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_note);
        _lout_btn_msg = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_msg);
        _lout_btn_watsapp = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_whatsapp);
        _lout_btn_bwatsapp = (RelativeLayout) _myView.findViewById(R.id.layout_out_btn_bwhatsapp);

        _lout_name = (RelativeLayout) _myView.findViewById(R.id.lyout_name);
        _lout_rm1 = (LinearLayout) _myView.findViewById(R.id.lout_rm1);
        _lout_rm2 = (LinearLayout) _myView.findViewById(R.id.lout_rm2);
        _lout_rm3 = (LinearLayout) _myView.findViewById(R.id.lout_rm3);
        _lout_rm4 = (LinearLayout) _myView.findViewById(R.id.lout_rm4);
        _lout_rm5 = (LinearLayout) _myView.findViewById(R.id.lout_rm5);
        _lout_rm_cancel = (LinearLayout) _myView.findViewById(R.id.lout_rm_cancel);
        _lout_remindme = (FrameLayout) _myView.findViewById(R.id.lout_remindme);
        _Rel_main = (RelativeLayout) _myView.findViewById(R.id.lyout_main);

        try {
            // A null intent makes this call throw, and the catch shows "Unknown". An intent
            // without the extra gives null instead, with no exception.
            _Outnumber = intent.getStringExtra("number");
        } catch (Exception e) {
            _Outnumber = "Unknown";
        }
        _Text_no.setText(_Outnumber);
        // Runs before the name lookup: it reads the newest call-log row and sets the call-type
        // label, the type icon, the number's color and the history button.
        checkstate(_Outnumber);

        try {
            // getContactName returns null when READ_CONTACTS is not granted or no contact matches;
            // both cases show "Unknown".
            name = getContactName(getApplicationContext(), _Outnumber);
            if (name == null) {
                _Text_name.setText("Unknown");
            } else {
                _Text_name.setText(name);
            }

        } catch (NullPointerException e) {

            _Text_name.setText("Unknown");
        }

        if (_Text_name.getText().toString().equalsIgnoreCase("Unknown")) {
        }
        // Has to run after _Text_name is set, because each fallback tile draws the first character
        // of that label, for example "U" for "Unknown".
        retrieveContactPhoto();

        Log.i("callrecord_all", "" + getpreferences(pref_keys.auto_record_in, true));

        // Each action button first broadcasts the close action and asks the service to stop, then
        // starts its activity. FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no
        // task to start into.
        _img_recordings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Clsintent = new Intent("close_callbackcontainer");
                sendBroadcast(Clsintent);
                Intent myService = new Intent(getApplicationContext(), Call_container.class);
                stopService(myService);

                Intent inent = new Intent(Call_container.this, RecordingCallList.class);
                inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inent.putExtra("number", "" + _Outnumber);
                startActivity(inent);
            }
        });
        _img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Clsintent = new Intent("close_callbackcontainer");
                sendBroadcast(Clsintent);
                Intent myService = new Intent(getApplicationContext(), Call_container.class);
                stopService(myService);

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The "sms" scheme with the number as the scheme-specific part opens the default
                // messaging app's conversation for _Outnumber.
                sendIntent.setData(Uri.fromParts("sms", _Outnumber, null));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sendIntent);

            }
        });
        _img_wapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Clsintent = new Intent("close_callbackcontainer");
                sendBroadcast(Clsintent);
                Intent myService = new Intent(getApplicationContext(), Call_container.class);
                stopService(myService);
                // The label's current text picks the branch, ignoring case. Any text other than
                // "Save" opens a chat link for _Outnumber, or the store page when that package is
                // absent. "Save" opens the insert-or-edit contact screen.
                if (!_Text_wapp.getText().toString().equalsIgnoreCase("Save")) {
                    if (whatsappInstalledOrNot("com.whatsapp")) {
                        String url = "https://api.whatsapp.com/send?phone=" + _Outnumber;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.putExtra("sms_body", "The text goes here");
                        i.putExtra("chat", true);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        Uri uri = Uri.parse("market://details?id=com.whatsapp");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(getApplicationContext(), "WhatsApp not Installed",
                                Toast.LENGTH_SHORT).show();
                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarket);
                    }
                } else {

                    Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Removes dashes from the shown number before passing it on as the phone to
                    // insert, so "555-1234" becomes "5551234".
                    i.putExtra(ContactsContract.Intents.Insert.PHONE, _Text_no.getText().toString().replace("-", "").trim());
                    i.setType("vnd.android.cursor.item/person");
                    startActivity(i);
                }
            }
        });

        _img_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks CALL_PHONE before anything dials. Without it the overlay closes with a
                // toast, and makecall_dual is never reached.
                int Permission_result = ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE);
                if (Permission_result != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Call Permission Denied", Toast.LENGTH_SHORT).show();
                    Intent Clsintent = new Intent("close_callbackcontainer");
                    sendBroadcast(Clsintent);
                    Intent myService = new Intent(getApplicationContext(), Call_container.class);
                    stopService(myService);

                    return;
                }

                makecall_dual();

            }
        });

        _img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only takes the window off the screen; the service, its receivers and the home
                // watcher keep running until a close broadcast or a stop request arrives.
                _wm.removeView(_myView);
            }
        });
        _myView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Back closes the overlay the same way the buttons do. Returning false leaves the
                // key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {


                    try {

                        Intent Clsintent = new Intent("close_callbackcontainer");
                        sendBroadcast(Clsintent);
                        Intent myService = new Intent(getApplicationContext(), Call_container.class);
                        stopService(myService);

                    } catch (Exception e) {
                    }

                }

                return false;
            }
        });
        // Pressing Home closes the overlay like the back key does; a long press does nothing.
        _watch = new HomeWatcher(this);
        _watch.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        Intent Clsintent = new Intent("close_callbackcontainer");
                        sendBroadcast(Clsintent);
                        Intent myService = new Intent(getApplicationContext(), Call_container.class);
                        stopService(myService);
                    }

                    @Override
                    public void onHomeLongPressed() {

                    }
                }
        );
        // Watching starts before the window is added; onDestroy calls stopWatch.
        _watch.startWatch();


        // If adding the window fails, for example without overlay permission, there is nothing to
        // show and the service stops.
        try {
            _wm.addView(_myView, _params);
        } catch (Exception e) {
            stopSelf();
        }


        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Chooses between a SIM picker inside the overlay and a direct call, based on what
     * TelephonyInfo reports. Any exception along the way ends in callSIM1.
     */
    private void makecall_dual() {
        _card_simoption = (CardView) _myView.findViewById(R.id.card_simoption);

        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(Call_container.this);
            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
            boolean isDualSIM = telephonyInfo.isDualSIM();
            // The picker appears only when both flags are true. Otherwise the call goes straight
            // out on the default line.
            if (isDualSIM && isSIM2Ready) {
                // show SIM selection screen
                _card_simoption.setVisibility(View.VISIBLE);
                // Hides the main panel so the SIM card takes its place within the same window.
                _Rel_main.setVisibility(View.GONE);

                _btn_cancel = (Button) _myView.findViewById(R.id.btn_cancel);
                _Rel_sim1 = (RelativeLayout) _myView.findViewById(R.id.lyout_sim1);
                _Rel_sim2 = (RelativeLayout) _myView.findViewById(R.id.lyout_sim2);

                // Both SIM icons go through getdrawables, so they get the same fixed tint.
                Bitmap sim1 = getdrawables(0, R.drawable.ic_call_sim1);
                final ImageView img_sim1 = (ImageView) _myView.findViewById(R.id.img_sim1);
                img_sim1.setImageBitmap(sim1);

                Bitmap sim2 = getdrawables(0, R.drawable.ic_call_sim2);
                final ImageView img_sim2 = (ImageView) _myView.findViewById(R.id.img_sim2);
                img_sim2.setImageBitmap(sim2);


                try {
                    // Labels the two rows with the carrier names of the first two active
                    // subscriptions. The catch also covers NoSuchMethodError and
                    // NoClassDefFoundError, so any failure here leaves the fixed labels "SIM 1"
                    // and "SIM 2". With only one active subscription, get(1) throws and the catch
                    // relabels both rows.
                    SubscriptionManager mSubscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    List<SubscriptionInfo> subsInfoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                    if (subsInfoList != null) {
                        if (subsInfoList.size() > 0) {
                            TextView txt_sim1 = (TextView) _myView.findViewById(R.id.txt_sim1);
                            txt_sim1.setText(subsInfoList.get(0).getCarrierName().toString());
                            TextView txt_sim2 = (TextView) _myView.findViewById(R.id.txt_sim2);
                            txt_sim2.setText(subsInfoList.get(1).getCarrierName().toString());

                        }
                    }
                } catch (NoSuchMethodError | Exception | NoClassDefFoundError e) {
                    TextView txt_sim1 = (TextView) _myView.findViewById(R.id.txt_sim1);
                    txt_sim1.setText("SIM 1");
                    TextView txt_sim2 = (TextView) _myView.findViewById(R.id.txt_sim2);
                    txt_sim2.setText("SIM 2");
                }
                // Each row closes the overlay first and then dials with slot index 0 or 1 through
                // makecall.
                _Rel_sim1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent Clsintent = new Intent("close_callbackcontainer");
                        sendBroadcast(Clsintent);
                        Intent myService = new Intent(getApplicationContext(), Call_container.class);
                        stopService(myService);
                        makecall(0);
                    }
                });

                _Rel_sim2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent Clsintent = new Intent("close_callbackcontainer");
                        sendBroadcast(Clsintent);
                        Intent myService = new Intent(getApplicationContext(), Call_container.class);
                        stopService(myService);
                        makecall(1);
                    }
                });

                _btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent Clsintent = new Intent("close_callbackcontainer");
                        sendBroadcast(Clsintent);
                        Intent myService = new Intent(getApplicationContext(), Call_container.class);
                        stopService(myService);

                        // Stores the string "false", not a boolean, under showcontainer; readers
                        // have to use getString for this key.
                        SavePreferences(pref_keys.showcontainer, "false");
                    }
                });
            } else {

                // Single-SIM path. The overlay closes before the permission check, so a missing
                // CALL_PHONE permission ends silently here; the caller already checked and showed
                // a toast.
                Intent Clsintent = new Intent("close_callbackcontainer");
                sendBroadcast(Clsintent);
                Intent myService = new Intent(getApplicationContext(), Call_container.class);
                stopService(myService);
                Intent intent = new Intent(Intent.ACTION_CALL);

                // Uri.encode escapes characters that would otherwise break the tel: URI; for
                // example "+123#" becomes "tel:%2B123%23".
                intent.setData(Uri.parse("tel:" + Uri.encode(_Outnumber)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                int Permission_result = ActivityCompat.checkSelfPermission(Call_container.this, android.Manifest.permission.CALL_PHONE);
                if (Permission_result != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                startActivity(intent);

            }
        } catch (Exception e) {
            // Reached when TelephonyInfo, a view lookup or the subscription code throws outside
            // the inner catch.
            callSIM1();
        }


    }

    /**
     * Dials _Outnumber without its own permission check. A failing startActivity, such as a
     * SecurityException when CALL_PHONE is missing, is caught and shown as a toast.
     */
    private void callSIM1() {
        try {
            sendBroadcast(new Intent("close_callbackcontainer"));
            Intent myService = new Intent(getApplicationContext(), Call_container.class);
            stopService(myService);
            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.setData(Uri.parse("tel:" + Uri.encode(_Outnumber)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to call try again later", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Puts the slot index in the "com.android.phone.extra.slot" extra. Whether that picks a SIM
     * depends on the app that handles ACTION_CALL.
     */
    private void makecall(int simslot) {


        Intent callIntent = new Intent(Intent.ACTION_CALL);


        callIntent.putExtra("com.android.phone.extra.slot", simslot);

        callIntent.setData(Uri.parse("tel:" + Uri.encode(_Outnumber)));


        int Permission_result = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // Without CALL_PHONE the method returns before startActivity; the overlay has already been
        // closed by the row's click handler.
        if (Permission_result != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);


    }


    /**
     * Loads the resource, converts it to a bitmap and passes it to Util.changeImageColor with the
     * fixed color #f1f1f1. img is the only argument that shapes the result.
     */
    private Bitmap getdrawables(int tab_pos, int img) {
        Drawable drawable = getResources().getDrawable(img);
        getpreferences("infotext_color");
        return Util.changeImageColor((Util.convertDrawableToBitmap(drawable)), Color.parseColor("#f1f1f1"));
    }

    /**
     * Boolean read from the "pref" file, with val as the default when the key is absent.
     */
    private Boolean getpreferences(String key, Boolean val) {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, val);
    }

    /**
     * String read from the "pref" file; a missing key gives "0", not null.
     */
    public String getpreferences(String key) {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");

    }


    /**
     * Scans every row of tblcontact and returns true at the first "number" that
     * PhoneNumberUtils.compare matches loosely, so formatting differences such as "555-1234" and
     * "5551234" count as equal. An empty or null cursor gives false.
     */
    private Boolean checkselectedlist(String number) {

        DataBase db = new DataBase(getApplicationContext());
        db.open();
        Cursor mCursor = db.fetchAll("tblcontact");
        if (mCursor != null && mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                String num = mCursor.getString(mCursor.getColumnIndex("number"));
                if (PhoneNumberUtils.compare(num, number)) {
                    return true;
                }
            }
        }
        return false;


    }


    /**
     * Despite the parameter name, the query matches LOOKUP_KEY. Numbers are kept in display-name
     * order, and a number already in the list is skipped, so each appears once.
     */
    private ArrayList<String> getmultiPhoneNumbers(String id) {

        ArrayList<String> givenNumberArray = new ArrayList<String>();

        ContentResolver cr = _Cntx.getContentResolver();
        Cursor cursorPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                new String[]{id},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


        while (cursorPhone.moveToNext()) {
            if (!(givenNumberArray.contains(cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))))) {
                givenNumberArray.add(cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }

        }

        cursorPhone.close();


        return givenNumberArray;
    }


    /**
     * Reads only the newest call-log row and uses its type to set the label, icon and number
     * color, then shows the history button wired with that row's fields. _Outnumber is not used to
     * filter the log, so the row may belong to a different number.
     */
    private void checkstate(String number) {

        String[] queryFields = new String[]{
                CallLog.Calls._ID, // 0
                CallLog.Calls.NUMBER, // 1
                CallLog.Calls.DATE, // 2
                CallLog.Calls.TYPE, // 3
                CallLog.Calls.CACHED_NUMBER_TYPE // 4

        };
        String sortOrder = CallLog.Calls.DATE + " DESC";

        Cursor calllogCursor = null;
        int Permission_result = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        // Without READ_CALL_LOG the method returns at once: _type stays "none", and the type icon
        // and history button keep the visibility the layout gives them.
        if (Permission_result != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // "0=0" is an always-true filter, so every row is returned, newest first because of
        // sortOrder.
        calllogCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, queryFields, "0=0",
                null, sortOrder);


        Log.i("type", "" + _type);
        if (calllogCursor != null && calllogCursor.getCount() != 0) {
            // only the most recent entry is read
            while (calllogCursor.moveToFirst()) {
                _type = calllogCursor.getString(3);
                _id = calllogCursor.getString(0);
                _num = calllogCursor.getString(1);
                try {
                    // A contact name replaces the logged number when one exists; the checks below
                    // fall back to _num.
                    _name = getContactName(getApplicationContext(), _num);
                } catch (NullPointerException e) {
                    _name = _num;
                }
                try {
                    // Maps the cached number type to a label resource. For example, 2
                    // (Phone.TYPE_MOBILE) gives "Mobile". A null or non-numeric column throws in
                    // parseInt, and the catch gives "Unknown".
                    _tp = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(Integer.parseInt(calllogCursor.getString(4))));
                } catch (Exception e) {
                    _tp = "Unknown";

                }

                try {
                    // A missing or empty name falls back to the number, and the type label becomes
                    // "Unknown", since no contact backs the number.
                    if (_name == null) {
                        _name = _num;
                        _tp = "Unknown";

                    } else if (_name.equalsIgnoreCase("")) {
                        _name = _num;
                        _tp = "Unknown";

                    }
                } catch (Exception e) {
                }
                // A name equal to "-1" is shown as "Unknown", with "-" in place of the number.
                if (_name.equalsIgnoreCase("-1")) {
                    _name = "Unknown";
                    _num = "-";
                    _tp = "Unknown";
                }
                break;
            }

            Calendar.getInstance();
        }
        if (calllogCursor != null) {
            calllogCursor.close();
        }
        Log.i("type", "" + _type);
        // The values follow CallLog.Calls: 1 incoming, 2 outgoing, 3 missed, 5 rejected. Only the
        // labels are gated by settings. callback_dialog_missed gates the incoming, missed and
        // rejected labels, callback_dialog_out gates the outgoing one, and both default to true.
        if (_type.equalsIgnoreCase("1")) {
            // incoming
            if (!getpreferences(pref_keys.auto_record_in, false)) {
                Log.i("auto_record_in", "all");
            }
            _Text_no.setTextColor(Color.parseColor("#ffffff"));
            if (getpreferences(pref_keys.callback_dialog_missed, true)) {
                _Txt_type.setText("IncomingCall");
                ImageView img = (ImageView) _myView.findViewById(R.id.imageView2);
                img.setImageResource(R.drawable.ic_list_incoming);
            }
        } else if (_type.equalsIgnoreCase("2")) {
            // outgoing
            if (!getpreferences(pref_keys.auto_record_out, false)) {
                Log.i("auto_record_out", "selected");

            }
            _Text_no.setTextColor(Color.parseColor("#ffffff"));
            if (getpreferences(pref_keys.callback_dialog_out, true)) {
                _Txt_type.setText("OutgoingCall");
                ImageView img = (ImageView) _myView.findViewById(R.id.imageView2);
                img.setImageResource(R.drawable.ic_list_outgoing);
            }
        } else if (_type.equalsIgnoreCase("3")) {
            // miss
            if (!getpreferences(pref_keys.auto_record_in, false)) {
                Log.i("auto_record_in", "all");
            }
            if (getpreferences(pref_keys.callback_dialog_missed, true)) {
                _Txt_type.setText("MissCall");
                ImageView img = (ImageView) _myView.findViewById(R.id.imageView2);
                img.setImageResource(R.drawable.ic_missedcall);
            }
            // Missed calls show the number in #FD6651. Incoming and outgoing calls set white, and
            // the rejected and other branches leave the layout's color.
            _Text_no.setTextColor(Color.parseColor("#FD6651"));
        } else if (_type.equalsIgnoreCase("5")) {
            if (getpreferences(pref_keys.callback_dialog_missed, true)) {
                _Txt_type.setText("IncomingCall");
                ImageView img = (ImageView) _myView.findViewById(R.id.imageView2);
                img.setImageResource(R.drawable.ic_list_incoming);
            }
        } else {

            if (!getpreferences(pref_keys.auto_record_in, false)) {
                Log.i("auto_record_in", "all");
            } else if (!getpreferences(pref_keys.auto_record_out, false)) {
                Log.i("auto_record_out", "selected");
            }

        }
        // Reached whenever the call log was readable, with or without rows, so the type icon and
        // history button are then always visible.
        ImageView imgview = (ImageView) _myView.findViewById(R.id.imageView2);
        imgview.setVisibility(View.VISIBLE);
        Button btn = (Button) _myView.findViewById(R.id.btn_view);
        btn.setVisibility(View.VISIBLE);

        ((Button) _myView.findViewById(R.id.btn_view)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent Clsintent = new Intent("close_callbackcontainer");
                sendBroadcast(Clsintent);
                Intent myService = new Intent(getApplicationContext(), Call_container.class);
                stopService(myService);

                // Passes the newest call-log row's fields, not _Outnumber, to CallHistory.
                Intent inent = new Intent(Call_container.this, CallHistory.class);
                inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inent.putExtra("id", _id);
                inent.putExtra("name", _name);
                inent.putExtra("num", _num);
                inent.putExtra("contact_type", _tp);
                startActivity(inent);
            }
        });

    }


    /**
     * Applies entry 0 of the Themehelper color arrays to the labels and to the main panel's
     * background.
     */
    private void setdialertheme() {

        _Text_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_no.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_msg.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_cb.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_recordings.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_wapp.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_bwapp.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));


    }


    /**
     * Any package name works here: getPackageInfo throws NameNotFoundException when the package is
     * absent, which gives false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Finds raw contacts of the given account type whose primary display name equals name. It then
     * reads DATA3 from their profile data rows and keeps the values that begin with "Message ",
     * minus that prefix. For example, "Message 12345" adds "12345". Neither cursor is checked for
     * null.
     */
    public void getWhatsAppNumbers(String name) {
        _Wapp_number.clear();
        ContentResolver cr = getContentResolver();
        Cursor rawContactCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " +
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[]{"com.whatsapp", name},
                null);
        while (rawContactCursor.moveToNext()) {
            String rawId = rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
            Cursor cur1 = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.DATA3},
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.RawContacts.Entity.RAW_CONTACT_ID + " = ? ",
                    new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile", rawId},
                    null);
            while (cur1.moveToNext()) {
                String number = cur1.getString(0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }

                if (number.startsWith("Message ")) {
                    _Wapp_number.add(number.replace("Message ", ""));
                }
                Log.e("whatsapp", String.format("%s - %s", name, number));
            }
            cur1.close();
        }
        rawContactCursor.close();
        // With no numbers found, the label is dimmed to #e9e8ec; otherwise the label keeps its
        // color.
        if (_Wapp_number.size() == 0) {
            _Text_wapp.setTextColor(Color.parseColor("#e9e8ec"));
        }

    }

    /**
     * Same two-step lookup as getWhatsAppNumbers but with the other account type and MIME type,
     * filling _bWapp_number. It changes no label color.
     */
    public void getbWhatsAppNumbers(String name) {
        _bWapp_number.clear();
        ContentResolver cr = getContentResolver();
        Cursor rawContactCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " +
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[]{"com.whatsapp.w4b", name},
                null);
        while (rawContactCursor.moveToNext()) {
            String rawId = rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
            Cursor cur1 = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.DATA3},
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.RawContacts.Entity.RAW_CONTACT_ID + " = ? ",
                    new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.w4b.profile", rawId},
                    null);
            while (cur1.moveToNext()) {

                String number = cur1.getString(0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }

                if (number.startsWith("Message ")) {
                    _bWapp_number.add(number.replace("Message ", ""));
                }
                Log.e("bwhatsapp", String.format("%s - %s", name, number));
            }
            cur1.close();
        }
        rawContactCursor.close();
    }


    /**
     * Looks up contacts matching phoneNumber and returns true if any matching row has STARRED
     * equal to 1. Any exception, including one from a null cursor, is logged and gives false.
     */
    public static boolean fromFavourites(Context context, String phoneNumber) {
        try {
            String[] columns = new String[]{ContactsContract.Contacts.STARRED};
            Uri contactsUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            Cursor c = context.getContentResolver().query(contactsUri, columns, null, null, null);

            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    if (c.getInt(c.getColumnIndex(ContactsContract.Contacts.STARRED)) == 1) {
                        System.out.println("OUTPUT: " + c.getInt(0));
                        c.close();
                        return true;
                    }
                    c.moveToNext();
                }
            }
            c.close();

            return false;
        } catch (Exception e) {
            Log.i("err", "" + e);
            return false;
        }

    }


    /**
     * Finds the lookup key of the first contact matching _Outnumber, then reads photo URIs from
     * that contact's phone rows. The full photo wins over the thumbnail. Every failure path draws
     * a gray rectangle tile with the first character of the shown name.
     */
    private void retrieveContactPhoto() {
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(_Outnumber));


            Cursor cursor =
                    getContentResolver().query(uri,
                            new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null,
                            null);
            // The later != test compares references: it is false only when lookupKey is still this
            // initial literal, meaning no row matched, because a key read from the cursor is a
            // different object.
            String lookupKey = "";
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
            }
            cursor.close();

            if (lookupKey != "") {
                ContentResolver cr = getContentResolver();
                Cursor cursorPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                        },
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                        new String[]{lookupKey},
                        null);

                String photostr = null;
                String nophotostr = null;
                // Each phone row overwrites both values, so the last row's URIs are the ones used.
                while (cursorPhone.moveToNext()) {

                    photostr = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    nophotostr = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                }


                if (photostr == null) {
                    photostr = nophotostr;
                }
                cursorPhone.close();
                // When both URIs are null, photostr is null here; the call throws, and the outer
                // catch draws the letter tile.
                if (!photostr.equalsIgnoreCase("null")) {

                    try {
                        Uri imageUri = Uri.parse(photostr);

                        Bitmap bitmap = null;

                        // Decodes the image behind the content URI. A missing file or a read error
                        // lands in the two catches below, which draw the same letter tile.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);

                        img.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        _mDrawableBuilder = TextDrawable.builder().rect();
                        TextDrawable drawable = _mDrawableBuilder.build(String.valueOf(_Text_name.getText().toString().charAt(0)), Color.parseColor("#8c909b"));
                        ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);
                        img.setImageDrawable(drawable);
                    } catch (IOException e) {
                        e.printStackTrace();

                        _mDrawableBuilder = TextDrawable.builder().rect();
                        TextDrawable drawable = _mDrawableBuilder.build(String.valueOf(_Text_name.getText().toString().charAt(0)), Color.parseColor("#8c909b"));
                        ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);
                        img.setImageDrawable(drawable);
                    }
                } else {
                    _mDrawableBuilder = TextDrawable.builder().rect();
                    TextDrawable drawable = _mDrawableBuilder.build(String.valueOf(_Text_name.getText().toString().charAt(0)), Color.parseColor("#8c909b"));
                    ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);
                    img.setImageDrawable(drawable);

                }

            } else {
                _mDrawableBuilder = TextDrawable.builder().rect();
                TextDrawable drawable = _mDrawableBuilder.build(String.valueOf(_Text_name.getText().toString().charAt(0)), Color.parseColor("#8c909b"));
                ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);
                img.setImageDrawable(drawable);


            }
        } catch (Exception e) {
            _mDrawableBuilder = TextDrawable.builder().rect();
            TextDrawable drawable = _mDrawableBuilder.build(String.valueOf(_Text_name.getText().toString().charAt(0)), Color.parseColor("#8c909b"));
            ImageView img = (ImageView) _myView.findViewById(R.id.img_dp);
            img.setImageDrawable(drawable);
            Log.i("", "" + e);

        }
    }

    /**
     * Returns a copy of source cut to a circle, on a canvas 14 pixels wider and 13 taller. For a
     * 100x80 source, diameter is 40 and the output is 114x93. The filled circle has center (54,
     * 44) and radius 40. The source is drawn at (4, 4) with SRC_IN, so only its pixels inside that
     * circle remain.
     */
    private Bitmap roundbmp(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        int diameter = (height / 2 < width / 2) ? height / 2 : width / 2;

        int strokeWidth = 4;

        Bitmap output = Bitmap.createBitmap(
                width + 14,
                height + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(
                width / 2 + strokeWidth,
                height / 2 + strokeWidth,
                diameter, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(source, strokeWidth, strokeWidth, p);

        // frame circle
        p.setXfermode(null);
        // The frame circle is stroked in TRANSPARENT with the default blend mode, so it leaves the
        // pixels unchanged.
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1);
        c.drawCircle(
                width / 2 + strokeWidth,
                height / 2 + strokeWidth,
                diameter, p);
        return output;
    }

    /**
     * Scales the bitmap so its shorter side equals radius, then keeps the top-left
     * radius-by-radius square masked to a circle. For 200x100 and radius 50: factor is 2, the
     * scaled size is 100x50, and the output is 50x50. The circle has center (25.7, 25.7) and
     * radius 25.1, after integer division of 50/2.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int radius) {
        Bitmap sbmp;

        if (bitmap.getWidth() != radius || bitmap.getHeight() != radius) {
            float smallest = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float factor = smallest / radius;
            sbmp = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor), (int) (bitmap.getHeight() / factor), false);
        } else {
            sbmp = bitmap;
        }

        Bitmap output = Bitmap.createBitmap(radius,
                radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final String color = "#BAB399";
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, radius, radius);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.parseColor(color));

        canvas.drawCircle(radius / 2 + 0.7f, radius / 2 + 0.7f, radius / 2 + 0.1f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the scaled bitmap's pixels only where the circle was painted; the same rect
        // as source and destination copies the top-left square without scaling.
        canvas.drawBitmap(sbmp, rect, rect, paint);

        return output;
    }


    /**
     * Returns the _ID of the last matching row from the phone lookup, or "0" when the cursor is
     * null or empty.
     */
    private String getcontactID(String phone_number) {
        Cursor cursor = getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phone_number)), new String[]{
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID}, null, null,
                null);

        String cont_id = null;

        if (cursor != null) {

            while (cursor.moveToNext()) {

                cont_id = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }

        if (cont_id != null) {
            return cont_id;
        } else {
            return "0";
        }
    }

    /**
     * Returns the display name of the first contact whose number matches. It returns null without
     * READ_CONTACTS, when the query gives no cursor, or when no contact matches. Callers treat
     * null as "Unknown" or fall back to the number.
     */
    public static String getContactName(Context context, String phoneNumber) {
        int Permission_result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (Permission_result != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Compares class names with every entry the ActivityManager reports as running, returning true
     * on the first match.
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
     * Saves a reminder row in tblmain with name, number and a clock time min minutes from now,
     * then closes the overlay through finish. The name lookup runs twice, and "Unknown" replaces
     * null.
     */
    private void Remindme(int min) {
        String time, name;
        name = "" + (getContactName(getApplicationContext(), _Outnumber) == null ? "Unknown" : getContactName(getApplicationContext(), _Outnumber));
        time = "";
        Calendar calendar = Calendar.getInstance();
        Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
        Integer min1 = calendar.get(Calendar.MINUTE);

        min1 = min1 + min;


        // Worked example: at 14:55 with min = 10, min1 becomes 65, so hour becomes 15. The
        // calendar then moves to 15:05, min1 becomes 5, and time is stored as "15:5", since
        // neither part is zero-padded. An hour of 23 wraps to 0.
        if (min1 >= 60) {


            hour++;
            hour = hour >= 24 ? 0 : hour;

        }

        calendar.add(Calendar.MINUTE, min);

        min1 = calendar.get(Calendar.MINUTE);
        time = hour + ":" + min1;

        ContentValues Val = new ContentValues();
        Val.put("name", name);
        Val.put("number", _Outnumber);
        Val.put("time", time);

        DataBase db = new DataBase(getApplicationContext());
        db.open();
        db.insert("tblmain", Val);
        db.close();

        finish();

    }

    /**
     * Broadcasts "stop_avtar", removes the window and stops the service. All three steps share one
     * try, so if removeView throws because the view is already detached, stopSelf is not reached
     * and the exception is only logged.
     */
    public void finish() {

        try {

            sendBroadcast(new Intent("stop_avtar"));
            _wm.removeView(_myView);
            stopSelf();
        } catch (Exception e) {
            Log.i("err", "" + e);
        }

    }
   /*
        ###############################################################
                            B R O A D C A S T  R E C E I V E R

        ###############################################################
   */

    private final BroadcastReceiver close_callbackcontainer = new BroadcastReceiver() {
        // Before removing the overlay, it resets the stored caller name to a fixed default. The
        // stored numbers stay: a call ringing now has already stored its own.
        @Override
        public void onReceive(final Context context, final Intent intent) {

            SavePreferences(pref_keys.call_name, "Unknown");
            // removeView and stopSelf share one try: a view already detached by the close icon or
            // a hide broadcast makes removeView throw, and the exception is only logged.
            try {
                _wm.removeView(_myView);
                stopSelf();

            } catch (Exception e) {
                Log.i("err", "" + e);
            }


        }


    };
    /**
     * Removes the window but keeps the service, its receivers and the inflated view, so a later
     * show broadcast can add the same view back.
     */
    private final BroadcastReceiver hide_callbackcontainer = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            try {
                _wm.removeView(_myView);


            } catch (Exception e) {
                Log.i("err", "" + e);
            }


        }


    };
    private final BroadcastReceiver show_callbackcontainer = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Re-adds the same view with the same _params; this expects the view to be detached,
            // as a hide broadcast or the close icon leaves it.
            _wm.addView(_myView, _params);
        }


    };


    /**
     * Lets go of what onStartCommand took: the three context receivers and the home watcher. The
     * app's process lives on, with any activity a button started just before stopService.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(close_callbackcontainer);
        unregisterReceiver(hide_callbackcontainer);
        unregisterReceiver(show_callbackcontainer);
        _watch.stopWatch();
        super.onDestroy();
    }
}
