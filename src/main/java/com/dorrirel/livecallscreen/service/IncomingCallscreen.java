/*
 * Runs a phone-call screen as a window drawn over other apps, not as an activity. onStartCommand
 * inflates the layout, shows the caller's number (read from the "pref" SharedPreferences) and
 * contact name, wires every button, registers five broadcast receivers and adds the view through
 * WindowManager. The answered state is entered through offhook(), which can be reached from the
 * "OFFHOOK" broadcast, the accept button, auto-answer or the "isrcv" extra; "IDEAL" restores the
 * ringer and clears the shared call state. Collapsing removes the full overlay and puts up a small
 * bubble, built here by show() or by ChatHeadService. finish() and disconnectCall() remove the
 * windows and stop the service. The "startTime" and "offhook" preference keys carry call state
 * across service restarts.
 */
package com.dorrirel.livecallscreen.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.dorrirel.livecallscreen.ContactList;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.fragment.RecentListFragment;
import com.dorrirel.livecallscreen.helpers.AcceptCallMediaController;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * A started, unbound service. Every view field is null until onStartCommand has inflated the
 * layout, so receivers and helpers here assume that start has already run.
 */
public class IncomingCallscreen extends Service {
    private static final int BLUR_RADIUS = 25;
    /**
     * Set only as the last step of onStartCommand, after the overlay is on screen, so
     * getInstance() returns null before the first start completes.
     */
    private static IncomingCallscreen _instance;
    RelativeLayout _answered_call_btn_decline;
    ImageView _answered_call_btn_image;
    Animation _blink;
    RelativeLayout _blur_back;
    Animation _bounce;
    Animation _fade_in;
    Animation _fade_out;
    CircularImageView _iconView;
    ImageView _img_btn_addcall;
    ImageView _img_btn_contact;
    ImageView _img_btn_dial;
    ImageView _img_btn_mute;
    ImageView _img_btn_record;
    ImageView _img_btn_speaker;
    ImageView _img_caller;
    RelativeLayout _incoming_call_btn_accept;
    RelativeLayout _incoming_call_btn_decline;
    TextView _incoming_call_txt_caller_mob_no;
    TextView _incoming_call_txt_caller_name;
    TextView _incoming_call_txt_duration;
    LinearLayout _incoming_lout_accept;
    LinearLayout _incoming_lout_decline;
    RelativeLayout _incoming_rlout_functions;
    Intent _intent;
    LinearLayout _lout_cancel;
    ImageView _lout_lock_bg;
    FrameLayout _lout_message;
    LinearLayout _lout_msg1;
    LinearLayout _lout_msg2;
    LinearLayout _lout_msg3;
    LinearLayout _lout_msg4;
    FrameLayout _lout_remindme;
    LinearLayout _lout_rm1;
    LinearLayout _lout_rm2;
    LinearLayout _lout_rm3;
    LinearLayout _lout_rm4;
    LinearLayout _lout_rm5;
    LinearLayout _lout_rm6;
    LinearLayout _lout_rm_cancel;
    RelativeLayout _lyout_btn_addcall;
    RelativeLayout _lyout_btn_contact;
    RelativeLayout _lyout_btn_dial;
    RelativeLayout _lyout_btn_mute;
    RelativeLayout _lyout_btn_record;
    RelativeLayout _lyout_btn_speaker;
    FrameLayout _lyout_contact;
    private TextDrawable.IBuilder _mDrawableBuilder;
    LinearLayout _message_icon;
    RelativeLayout _message_lout;
    View _myView;
    Typeface _lightFont;
    Animation _none;
    LayoutParams _params;
    PhoneCallListener _phoneListener;
    RelativeLayout _remind_lout;
    LinearLayout _reminde_me_icon;
    Animation _rotate;
    RelativeLayout _silent;
    Animation _slide_down;
    Animation _slide_up;
    TelephonyManager _telephonyManager;
    TextView _txt_msg1;
    TextView _txt_msg2;
    TextView _txt_msg3;
    TextView _txt_msg4;
    TextView _txt_name;
    TextView _txt_no;
    TextView _txt_rm1;
    TextView _txt_rm2;
    TextView _txt_rm3;
    TextView _txt_rm4;
    TextView _txt_rm5;
    TextView _txt_rm6;
    WindowManager _wm;
    Animation _zoom_in;
    Animation _zoom_out;
    /**
     * Stays null until show() inflates the bubble, so code that reaches it before that point
     * either checks for null or relies on a surrounding catch.
     */
    View backToScreenView;
    com.github.siyamed.shapeimageview.CircularImageView cont_img;
    View content;
    Context context;
    FrameLayout lyout_mask_image;
    MaskableFrameLayout maskableFrameLayout;
    HomeWatcher watch;
    WindowManager windowManager;
    /**
     * Taken from SystemClock.uptimeMillis() when the call is answered and also stored as a string
     * under "startTime", so a restarted service can keep counting from the same moment.
     */
    private long _StartTime = 0L;
    /**
     * _timeSwapBuff is assigned only here. It stays 0, so _updatedTime always equals the time
     * elapsed since _StartTime.
     */
    long _timeInMilliseconds = 0L;
    long _timeSwapBuff = 0L;
    long _updatedTime = 0L;
    private Handler _customHandler = new Handler();
    /**
     * Holds the caller's number, read from the pref_keys.in_number preference, not from the
     * intent. The reminder, SMS, recording filter and photo lookup all use it.
     */
    String _Outnumber = "";
    /**
     * The ringer mode at service start, as "Silent", "Vibrate" or "Normal". The IDEAL receiver
     * uses it to undo the silent button. Any other ringer mode leaves it empty, and then nothing
     * is restored.
     */
    String _mode = "";
    /**
     * Both flags change from "0" to "1" when the message or remind-me panel is first opened.
     * Nothing shown here resets them.
     */
    String _message = "0";
    String _remind = "0";
    String name = "Unknown";
    /**
     * True while no recording has been started from this screen. The record button and offhook()
     * both set it to false after starting RecordCall, so the next tap stops recording instead of
     * starting it again.
     */
    boolean record = true;
    /**
     * Marks that the contact list was opened from the overlay. The next home press then restores
     * the overlay instead of collapsing it.
     */
    Boolean _contact = false;
    /**
     * True while the full overlay is removed and only the bubble or ChatHeadService stands in for
     * it.
     */
    Boolean _collapsed = false;
    int[] images = new int[]{R.drawable.pip_image_one, R.drawable.pip_image_two, R.drawable.pip_image_three, R.drawable.pip_image_four, R.drawable.pip_image_five, R.drawable.pip_image_six, R.drawable.pip_image_seven};
    /**
     * Handles "close_incoming": stops any bubble, removes whichever windows are still attached and
     * stops the service. Exceptions are logged, never rethrown.
     */
    private final BroadcastReceiver close_incoming = new BroadcastReceiver() {
        @SuppressLint({"NewApi"})
        public void onReceive(Context context, Intent intent) {
            try {
                sendBroadcast(new Intent("stop_avtar"));
                // removeView throws for a view that is not attached, for example while collapsed,
                // so each window is checked before it is removed.
                if (_myView.isAttachedToWindow()) {
                    _wm.removeView(_myView);
                }
                if (backToScreenView != null && backToScreenView.isAttachedToWindow()) {
                    windowManager.removeView(backToScreenView);
                }
                stopSelf();
            } catch (Exception e) {
                Log.i("err", "" + e);
            }
        }
    };
    /**
     * Handles "close_c" from the bubble. removeView runs without an attach check, so if it throws,
     * the catch also skips stopSelf().
     */
    private final BroadcastReceiver close_c = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                sendBroadcast(new Intent("stop_avtar"));
                windowManager.removeView(backToScreenView);
                stopSelf();
            } catch (Exception e) {
                Log.i("err", "" + e);
            }
        }
    };
    /**
     * Puts the full overlay back after a collapse. WindowManager refuses a view that is already
     * added, so this broadcast is only valid while _collapsed is true.
     */
    private final BroadcastReceiver show_in_screen = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            _wm.addView(_myView, _params);
            _collapsed = false;
        }
    };
    /**
     * The call went off-hook, as reported by whichever component sends "OFFHOOK". It switches the
     * layout to the answered state.
     */
    private final BroadcastReceiver OFFHOOK = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            offhook();
        }
    };
    /**
     * Handles the "IDEAL" broadcast, which ends the call session. It puts the ringer and audio
     * mode back, stops listening for call state, asks for the notification to close, refreshes the
     * recents list and clears the stored timer state.
     */
    private final BroadcastReceiver IDEAL = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AudioManager audiomanager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            // The silent button may have muted the ringer during the call. Setting the mode
            // captured at start undoes that; an empty _mode leaves the ringer as it is.
            if (_mode.equalsIgnoreCase("Silent")) {
                audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (_mode.equalsIgnoreCase("Vibrate")) {
                audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (_mode.equalsIgnoreCase("Normal")) {
                audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            // Mute and speaker switch the audio mode to MODE_IN_CALL, and this step always returns
            // it to normal.
            audiomanager.setMode(AudioManager.MODE_NORMAL);
            Log.e("call", "idle");
            ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("IN").reenableKeyguard();
            // Unregisters the listener, so later ringing events no longer rewrite the number and
            // name on this screen.
            _telephonyManager.listen(_phoneListener, PhoneStateListener.LISTEN_NONE);
            try {
                sendBroadcast(new Intent("close_noti"));
            } catch (NullPointerException e) {
            }
            try {
                // The recents list reloads only when the "activity" preference is "recent" and the
                // fragment instance exists. Any failure there is only logged.
                if (getpreferences("activity", "0").equalsIgnoreCase("recent") && RecentListFragment.getInstance() != null) {
                    RecentListFragment.getInstance().refereshAll(1);
                    Log.i("new", "broadcast");
                }
            } catch (Exception e) {
                Log.i("", "" + e);
            }
            // offhook() starts a new timer only when "startTime" reads "0". Resetting it here
            // makes the next call count from zero instead of resuming this call's start time.
            SavePreferences(pref_keys.startTime, "0");
            SavePreferences(pref_keys.offhook, "0");
        }
    };

    /**
     * Answers a ringing call by simulating a headset-hook key press. The accept button uses it
     * only below Android M.
     */
    class Acceptcall implements Runnable {
        Acceptcall() {
        }

        public void run() {
            try {
                // Starts the shell "input keyevent" command with KEYCODE_HEADSETHOOK. Only a
                // failure to launch the process raises IOException, so the fallback does not run
                // when the command starts but has no effect.
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            } catch (IOException e) {
                // Fall back to a headset-hook key press broadcast
                Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                // Sends the down event before the up event, so together they form one key press.
                // Both are ordered broadcasts limited to receivers that hold CALL_PRIVILEGED.
                getApplicationContext().sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
                getApplicationContext().sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
            }
        }
    }

    /**
     * Listens for call state while the screen is shown. Only the ringing state does anything: it
     * may trigger auto-answer and refreshes the number and name from the number the system
     * reports.
     */
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * Set on the first ringing event. The off-hook branch below tests it.
         */
        public boolean wasRinging;

        private PhoneCallListener() {
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i("incoming", "" + state);
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // Ringing is ignored while the is_In_call preference is true, so the screen is not
                // rewritten during another call.
                if (!getpreferences(pref_keys.is_In_call, false)) {
                    // A "flag" extra of 1 on the start intent turns on auto-answer. Any other
                    // value, or a missing extra, leaves the accept button for the user.
                    final int status = _intent.getIntExtra("flag", 0);
                    Log.i("incoming", "CALL_STATE_RINGING");
                    if (status == 1) {
                        // The 300 ms delay gives the overlay time to be on screen and wired before
                        // the click is simulated.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                _incoming_call_btn_accept.performClick();
                            }
                        }, 300);
                    }
                    this.wasRinging = true;
                    _incoming_call_txt_caller_mob_no.setText(incomingNumber);
                    // getContactName returns null only when the contacts query returns no cursor.
                    // An unknown number already comes back as "Unknown", so either way the label
                    // is filled.
                    if (IncomingCallscreen.getContactName(getApplicationContext(), incomingNumber) == null) {
                        _incoming_call_txt_caller_name.setText("Unknown");
                    } else {
                        _incoming_call_txt_caller_name.setText(IncomingCallscreen.getContactName(getApplicationContext(), incomingNumber));
                    }
                }
            } else if (TelephonyManager.CALL_STATE_OFFHOOK == state && this.wasRinging) {
            }
        }
    }

    /**
     * Reports whether _num matches any "number" row of the tblcontact table. offhook() uses it to
     * decide which callers are auto-recorded when "record all" is off. An empty table or a null
     * cursor gives false.
     */
    private Boolean checkselectedlist(String _num) {
        DataBase _db = new DataBase(getApplicationContext());
        _db.open();
        Cursor cursor = _db.fetchAll("tblcontact");
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            while (cursor.moveToNext()) {
                // PhoneNumberUtils.compare matches numbers loosely, so stored and incoming numbers
                // do not need the same formatting to match.
                if (PhoneNumberUtils.compare(cursor.getString(cursor.getColumnIndex("number")), _num)) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally block closes the cursor and the database on every return path, including
            // the early returns inside the loop.
            if (cursor != null) {
                cursor.close();
            }
            _db.close();
        }
    }

    /**
     * Runs after a decline. It copies the newest call-log entry's _ID and number into tblreject,
     * then tears the screen down.
     */
    private void setrejectlist() {
        String[] strFields = new String[]{CallLog.Calls._ID, "number"};
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = getContentResolver();
            // Sorting by "date DESC" puts the most recent entry first, and only that first row is
            // stored.
            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, strFields, null, null, "date DESC");
            if (cursor != null) {
                Log.i("cursor.getCount()", "" + cursor.getCount());
                if (!(cursor == null || cursor.getCount() == 0)) {
                    cursor.moveToFirst();
                    ContentValues values = new ContentValues();
                    values.put("contact_id", cursor.getString(0));
                    values.put("number", cursor.getString(1));
                    DataBase _db = new DataBase(getApplicationContext());
                    _db.open();
                    _db.insert("tblreject", values);
                    _db.close();
                }
                cursor.close();
            }
        }
        // finish() runs whether or not the call-log permission was granted, so a decline always
        // closes the screen.
        finish();
    }

    /**
     * Starts the RecordCall service with its "type" extra, here always "in". The running-service
     * check keeps a second tap or the auto-record path from starting another instance.
     */
    private void RecordCall(String type) {
        if (!isMyServiceRunning(RecordCall.class)) {
            Intent i = new Intent(getApplicationContext(), RecordCall.class);
            i.putExtra("type", type);
            startService(i);
        }
    }

    public void onCreate() {
        super.onCreate();
    }

    public static IncomingCallscreen getInstance() {
        return _instance;
    }

    /**
     * Returns the display name of the first contact whose phone entry matches phoneNumber. It
     * returns "Unknown" when no row matches or when anything throws, and null only when the
     * provider returns no cursor.
     */
    public static String getContactName(Context context, String phoneNumber) {
        String contectName = "Unknown";
        try {
            // Uri.encode escapes characters such as "+" and "#" so that the number survives being
            // appended as a path segment of the filter URI.
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                contectName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return contectName;
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Moves the screen into the answered state. It loads the banner ad, hides the ringing-only
     * icons, may start recording, starts or resumes the duration timer, and after 700 ms swaps the
     * accept and decline controls for the in-call decline button and function row. It sets the
     * offhook preference to "true" at the end.
     */
    private void offhook() {
        // Initialises the ads SDK with the app id from resources. The banner stays hidden until
        // its listener reports a successful load.
        MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));
        final AdView adView = (AdView) _myView.findViewById(R.id.adView1);
        adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.TEST_DEVICE_ID)).build());
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        // Message and remind-me replies only make sense while the call is ringing, so both icons
        // are hidden once the call is answered.
        _message_icon.setVisibility(View.GONE);
        _reminde_me_icon.setVisibility(View.GONE);
        // Auto-record applies only when auto_record_in is true. With callrecord_all at its default
        // of true, every call is recorded; otherwise only numbers found in tblcontact are. Setting
        // record to false keeps the record button's next tap a stop.
        if (getpreferences(pref_keys.auto_record_in, false)) {
            if (getpreferences(pref_keys.callrecord_all, true)) {
                _img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                _lyout_btn_record.setBackgroundResource(R.drawable.mute_press);
                RecordCall("in");
                record = false;
            } else {
                if (checkselectedlist(_Outnumber)) {
                    _img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                    _lyout_btn_record.setBackgroundResource(R.drawable.mute_press);
                    RecordCall("in");
                    record = false;
                }
            }
        }
        try {
            // "0" means no call is in progress, so the current uptime becomes the start and is
            // stored. Any other value is a start saved earlier, which lets a restarted service
            // resume the timer. For example, a stored 500000 read 65000 ms later shows 0:1:05.
            if (getpreferences("startTime", "0").equalsIgnoreCase("0")) {
                _StartTime = SystemClock.uptimeMillis();
                SavePreferences("startTime", "" + _StartTime);
                _customHandler.postDelayed(updateTimerThread, 0);
            } else {
                _StartTime = Long.parseLong(getpreferences("startTime", "0"));
                _customHandler.postDelayed(updateTimerThread, 0);
            }
        } catch (NullPointerException e) {
            Log.i("", "" + e);
            _StartTime = Long.parseLong(getpreferences("startTime", "0"));
            _customHandler.postDelayed(updateTimerThread, 0);
        }
        // The layout swap waits 700 ms. It runs on a new Handler created on the service's main
        // thread, so the views are changed on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                _incoming_lout_accept.setVisibility(View.GONE);
                _incoming_lout_decline.setVisibility(View.GONE);
                _silent.setVisibility(View.GONE);
                _answered_call_btn_decline.setVisibility(View.VISIBLE);
                _incoming_rlout_functions.setVisibility(View.VISIBLE);
                // The in-call decline button is given its listener only here, so it does nothing
                // before offhook() has run.
                _answered_call_btn_decline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        disconnectCall();
                        finish();
                    }
                });
            }
        }, 700);
        // Stored as the string "true", not a boolean. It must be read back with the String
        // getpreferences overload.
        SavePreferences(pref_keys.offhook, "true");
    }

    /**
     * Replaces the removed full overlay with a small way back to it. An already running
     * ChatHeadService is told to show its avatar. On Android O and later the bubble is drawn by
     * show() in this service. Otherwise ChatHeadService is started with the number, the name and
     * the "in" screen type.
     */
    private void showbackscreen() {
        if (isMyServiceRunning(ChatHeadService.class)) {
            sendBroadcast(new Intent("enable_avtar"));
        } else if (VERSION.SDK_INT >= VERSION_CODES.O) {
            show();
        } else {
            Intent i = new Intent(getApplicationContext(), ChatHeadService.class);
            i.putExtra("Outnumber", _Outnumber);
            i.putExtra("name", _incoming_call_txt_caller_name.getText().toString());
            i.putExtra("screen", "in");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getApplicationContext().startService(i);
        }
    }

    /**
     * Matches by fully qualified class name against ActivityManager's list of running services.
     * Since Android O that list only covers the caller's own services, which is all this class
     * asks about.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a call-back reminder for the current caller in tblmain as name, number and an "h:m"
     * time, then ends the call through disconnectCall().
     */
    private void Remindme(int min) {
        String name;
        int hh;
        int mm;
        if (getContactName(getApplicationContext(), _Outnumber) == null) {
            name = "Unknown";
        } else {
            name = getContactName(getApplicationContext(), _Outnumber);
        }
        // Reminder time is the current time plus the chosen minutes, stored as "hour:minute"
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The hour is advanced by at most one, so the result is right only for min of 60 or less,
        // which the five buttons guarantee. For example, 10:58 plus 5 crosses the hour: hh becomes
        // 11, the calendar gives minute 3, and the stored time is "11:3". At 23:50 plus 15, hh
        // wraps to 0 and the time is "0:5".
        if (calendar.get(Calendar.MINUTE) + min >= 60) {
            int Hour = hour + 1;
            if (Hour >= 24) {
                hh = 0;
            } else {
                hh = Hour;
            }
            calendar.add(Calendar.MINUTE, min);
            mm = calendar.get(Calendar.MINUTE);
        } else {
            hh = hour;
            calendar.add(Calendar.MINUTE, min);
            mm = calendar.get(Calendar.MINUTE);
        }
        // Neither part is zero-padded, so 9:05 is stored as "9:5". Whatever reads tblmain has to
        // parse that form.
        String time = hh + ":" + mm;
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", _Outnumber);
        values.put("time", time);
        DataBase _db = new DataBase(getApplicationContext());
        _db.open();
        _db.insert("tblmain", values);
        _db.close();
        // disconnectCall() also calls finish(), so saving a reminder always ends the call and
        // closes the screen.
        disconnectCall();
    }

    /**
     * Sets the caller's contact photo on _img_caller and returns it as a Bitmap, or draws a grey
     * square holding the first letter of the displayed name and returns null. The name TextView
     * must already be filled, because every fallback reads its first character.
     */
    private Bitmap retrieveContactPhoto() {
        try {
            String contactId = "";
            // The first step looks the caller up by number only to get the contact's LOOKUP_KEY.
            // That key then selects the contact's phone rows, which carry the photo URIs.
            Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(_Outnumber)), new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            }
            cursor.close();
            // This compares references. contactId keeps the initial literal only when no contact
            // matched, so the test is false exactly in that case.
            if (contactId != "") {
                String photo_uri = null;
                String photo_thumb_uri = null;
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO_URI, ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI}, "lookup=?", new String[]{contactId}, null);
                // When the contact has several phone rows, the last row's URIs are the ones kept.
                while (cursor.moveToNext()) {
                    photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
                    photo_thumb_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI));
                }
                // The full-size photo URI is preferred, with the thumbnail as the fallback. If
                // both are null, the method call on photo_uri below throws, and the outer catch
                // draws the letter tile.
                if (photo_uri == null) {
                    photo_uri = photo_thumb_uri;
                }
                cursor.close();
                if (!photo_uri.equalsIgnoreCase("null")) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photo_uri));
                        // This tests the name field set in onStartCommand, not the TextView. When
                        // the field is null, only the label is set and the bitmap is still
                        // returned without being shown.
                        if (name == null) {
                            _incoming_call_txt_caller_name.setText("Unknown");
                        } else {
                            _img_caller.setImageBitmap(bitmap);
                        }
                        return bitmap;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        _mDrawableBuilder = TextDrawable.builder().rect();
                        // A missing or unreadable photo file falls back to the same letter tile as
                        // a contact without a photo: the first character of the displayed name on
                        // a grey rectangle.
                        _img_caller.setImageDrawable(_mDrawableBuilder.build(String.valueOf(_incoming_call_txt_caller_name.getText().toString().charAt(0)), Color.parseColor("#8c909b")));
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        _mDrawableBuilder = TextDrawable.builder().rect();
                        _img_caller.setImageDrawable(_mDrawableBuilder.build(String.valueOf(_incoming_call_txt_caller_name.getText().toString().charAt(0)), Color.parseColor("#8c909b")));
                        return null;
                    }
                }
                _mDrawableBuilder = TextDrawable.builder().rect();
                _img_caller.setImageDrawable(_mDrawableBuilder.build(String.valueOf(_incoming_call_txt_caller_name.getText().toString().charAt(0)), Color.parseColor("#8c909b")));
                return null;
            }
            _mDrawableBuilder = TextDrawable.builder().rect();
            _img_caller.setImageDrawable(_mDrawableBuilder.build(String.valueOf(_incoming_call_txt_caller_name.getText().toString().charAt(0)), Color.parseColor("#8c909b")));
            return null;
        } catch (Exception e) {
            _mDrawableBuilder = TextDrawable.builder().rect();
            _img_caller.setImageDrawable(_mDrawableBuilder.build(String.valueOf(_incoming_call_txt_caller_name.getText().toString().charAt(0)), Color.parseColor("#8c909b")));
            return null;
        }
    }

    // Stack blur over a scaled copy of the bitmap
    public Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // The bitmap is scaled by scale first. For example, 1080x1920 at 0.1 becomes 108x192, so
        // the blur works on far fewer pixels.
        int w = Math.round(((float) sentBitmap.getWidth()) * scale);
        int h = Math.round(((float) sentBitmap.getHeight()) * scale);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, false);
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        // A radius below 1 returns null after the scaling and copying are done. Callers must treat
        // null as "no blur".
        if (radius < 1) {
            return null;
        }
        int w2 = bitmap.getWidth();
        int h2 = bitmap.getHeight();
        // r, g and b each hold one int per pixel, so memory use is about four int arrays of w2*h2.
        int wh = w2 * h2;
        int[] pix = new int[wh];
        Log.e("pix", w2 + " " + h2 + " " + pix.length);
        bitmap.getPixels(pix, 0, w2, 0, 0, w2, h2);
        int wm = w2 - 1;
        int hm = h2 - 1;
        // The window is div = 2*radius+1 pixels wide. divsum becomes (radius+1)^2, which is
        // exactly the sum of the triangle weights. For radius 2 the weights are 1,2,3,2,1, div is
        // 5 and divsum is 9.
        int div = (radius + radius) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w2, h2)];
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table for dividing by divsum. The largest weighted sum is 255*divsum, which is
        // below 256*divsum, so every index is in range. For divsum 9, dv[2295] is 255.
        int[] dv = new int[(divsum * 256)];
        for (int i = 0; i < divsum * 256; i++) {
            dv[i] = i / divsum;
        }
        // Reflection here produces the same array as new int[div][3]. It is a ring buffer holding
        // the RGB of the pixels currently in the window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        // Horizontal pass: blurs each row into r, g and b, which the vertical pass reads.
        for (int y = 0; y < h2; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Window positions to the left of the row are clamped to the first pixel, and
                // positions past the end to the last, so the edges are repeated rather than read
                // from the neighbouring row.
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                // Keeps only the red, green and blue bytes. The alpha byte is left alone here and
                // is put back in the vertical pass.
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                // The weight is radius+1 minus the distance from the centre, so the centre pixel
                // counts most.
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // The "out" sums cover the left half and the centre, which leave the window as it
                // moves right. The "in" sums cover the right half, which is still entering.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            // stackpointer marks the centre slot of the ring buffer. The slot radius positions
            // behind it, modulo div, holds the window's oldest pixel.
            int stackpointer = radius;
            for (int x = 0; x < w2; x++) {
                // Writes the current average, then removes the outgoing half. Adding the incoming
                // half below moves the weighted sum one pixel to the right without summing the
                // window again.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // Adding div before the modulo keeps the index non-negative. This slot leaves the
                // window and is reused for the pixel entering it.
                int[] sir = stack[((stackpointer - radius) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // The clamped index of the entering column is the same for every row, so it is
                // computed once, during the first row, and cached in vmin.
                if (y == 0) {
                    vmin[x] = Math.min((x + radius) + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                // The entering pixel joins the in-sums, which are then added to the weighted sum.
                // Moving the centre slot from in to out afterwards keeps both halves correct for
                // the next step.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w2;
        }
        // Vertical pass over the row-blurred channels. It uses the same running-sum scheme, but
        // steps by whole rows of w2 pixels.
        for (int x = 0; x < w2; x++) {
            // yp starts radius rows above the top. Math.max(0, yp) clamps those positions to the
            // first row.
            int yp = -radius * w2;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp advances only while i is below hm, the last row index. This limits how far
                // the start-up loop reads in images with few rows.
                if (i < hm) {
                    yp += w2;
                }
            }
            int stackpointer = radius;
            int index = x;
            for (int y = 0; y < h2; y++) {
                // The mask ~0xffffff keeps the original alpha byte, and the three blurred channels
                // are put back under it.
                pix[index] = (pix[index] & ~0xffffff) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - radius) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Holds the byte offset of the row entering the window, clamped to the last
                    // row. It is computed during the first column and reused for the rest.
                    vmin[y] = Math.min(y + r1, hm) * w2;
                }
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                index += w2;
            }
        }
        Log.e("pix", w2 + " " + h2 + " " + pix.length);
        // Writes the blurred pixels into the mutable copy, so the scaled input bitmap is left
        // unchanged.
        bitmap.setPixels(pix, 0, w2, 0, 0, w2, h2);
        return bitmap;
    }

    /**
     * Loads the call-screen background into _lout_lock_bg, unless the OS10CALLSCREEN_FromGallery
     * preference reads "true". In that case this method leaves the image view untouched.
     */
    private void setdefaultback() {
        if (!getpreferences(pref_keys.OS10CALLSCREEN_FromGallery, "false").equalsIgnoreCase("True")) {
            String path = getSharedPreferences("pref", MODE_PRIVATE).getString("background", "R.drawable.ic_callback_back");
            Log.i("bg", path);
            // The default value begins with "R", and any stored value beginning with "R" loads the
            // bundled ic_callback_back image. Every other value is treated as a path and loaded as
            // an animated GIF.
            if (path.startsWith("R")) {
                Glide.with(this).load(Integer.valueOf(R.drawable.ic_callback_back)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(_lout_lock_bg);
            } else {
                Glide.with(this).load(path).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(_lout_lock_bg);
            }
        }
    }

    /**
     * All call state lives in the single private "pref" file. commit() writes synchronously, so a
     * value saved here is visible to the next read and to other components right away.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The two getpreferences overloads are chosen by the type of the default value. A key must be
     * read with the same type it was written with, because SharedPreferences throws
     * ClassCastException on a mismatch.
     */
    private String getpreferences(String key, String value) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, value);
    }

    private Boolean getpreferences(String key, Boolean value) {
        return getSharedPreferences("pref", MODE_PRIVATE).getBoolean(key, value);
    }

    private void SavePreferences(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // Ends the call through the hidden ITelephony interface via reflection
    public void disconnectCall() {
        // Both paths can run for one call. On Android 9 and later, with the permission,
        // TelecomManager ends the call first, and the reflection attempt still follows. Any
        // exception from that attempt is only printed.
        if (VERSION.SDK_INT >= VERSION_CODES.P && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            // ITelephony has no endCall from Android 9, so the reflection below fails there: the
            // telecom service ends the call instead.
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        try {
            // The decline buttons go back to their idle look before the hang-up is attempted, so
            // the look changes even if the hang-up fails.
            _incoming_call_btn_decline.setBackgroundResource(R.drawable.declin_button_idel);
            _answered_call_btn_decline.setBackgroundResource(R.drawable.declin_button_idel);
            Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            // The first nested class of ITelephony is used as its Stub, whose asInterface turns
            // the raw "phone" binder into a callable interface.
            Class<?> telephonyStubClass = telephonyClass.getClasses()[0];
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            Method asInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            // The dummy local binder lets ServiceManagerNative.asInterface return a proxy, through
            // which getService("phone") can be called.
            Binder fakeBinder = new Binder();
            fakeBinder.attachInterface(null, "fake");
            IBinder phoneBinder = (IBinder) getServiceMethod.invoke(asInterfaceMethod.invoke(null, fakeBinder), "phone");
            Object telephony = telephonyStubClass.getMethod("asInterface", IBinder.class).invoke(null, phoneBinder);
            telephonyClass.getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() runs whether or not the hang-up worked, so the overlay always closes after a
        // decline, reminder or quick SMS.
        finish();
    }

    /**
     * Stops the bubble and avatar, removes the full overlay and stops the service. If the overlay
     * is not attached, removeView throws, and the catch skips stopSelf() and the bubble removal. A
     * never-created backToScreenView throws only after stopSelf() has run.
     */
    public void finish() {
        try {
            sendBroadcast(new Intent("stop_avtar"));
            _wm.removeView(_myView);
            stopSelf();
            if (backToScreenView.isAttachedToWindow()) {
                sendBroadcast(new Intent("stop_avtar"));
                windowManager.removeView(backToScreenView);
                stopSelf();
            }
        } catch (Exception e) {
            Log.i("err", "" + e);
        }
    }

    /**
     * Unregisters the five receivers using the same API-level split as onStartCommand. Both places
     * must agree, because unregistering from the wrong broadcaster throws
     * IllegalArgumentException.
     */
    public void onDestroy() {
        if (VERSION.SDK_INT >= VERSION_CODES.O_MR1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.close_incoming);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.show_in_screen);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.IDEAL);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.OFFHOOK);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.close_c);
        } else {
            unregisterReceiver(this.close_incoming);
            unregisterReceiver(this.show_in_screen);
            unregisterReceiver(this.IDEAL);
            unregisterReceiver(this.OFFHOOK);
            unregisterReceiver(this.close_c);
        }
        // Removes the pending timer callback so the repeating update stops with the service.
        this._customHandler.removeCallbacks(this.updateTimerThread);
        this.watch.stopWatch();
        super.onDestroy();
    }

    /**
     * Builds and shows the call screen for each start command. Each start inflates a fresh view
     * and registers the receivers again. The screen begins in the ringing layout unless the intent
     * asks for the answered one.
     */
    public int onStartCommand(final Intent _intent, int flags, int startId) {
        int Window_type;
        // Android O and later only allow TYPE_APPLICATION_OVERLAY for app-drawn windows. Older
        // releases use TYPE_PHONE.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            Window_type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            Window_type = LayoutParams.TYPE_PHONE;
        }
        // The listener later reads the "flag" extra from this intent, so the field must be set
        // before the listener is registered.
        this._intent = _intent;
        // Android 8.1 and later use in-process LocalBroadcastManager receivers. Older releases use
        // system broadcast receivers, which any global sendBroadcast of these action names also
        // reaches.
        if (VERSION.SDK_INT >= VERSION_CODES.O_MR1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.close_incoming, new IntentFilter("close_incoming"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.show_in_screen, new IntentFilter("show_in_screen"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.OFFHOOK, new IntentFilter("OFFHOOK"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.IDEAL, new IntentFilter("IDEAL"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.close_c, new IntentFilter("close_c"));
        } else {
            registerReceiver(this.close_incoming, new IntentFilter("close_incoming"));
            registerReceiver(this.show_in_screen, new IntentFilter("show_in_screen"));
            registerReceiver(this.OFFHOOK, new IntentFilter("OFFHOOK"));
            registerReceiver(this.IDEAL, new IntentFilter("IDEAL"));
            registerReceiver(this.close_c, new IntentFilter("close_c"));
        }
        // Full-screen overlay that is shown over the lock screen, keeps the screen on and lets
        // touches outside it through.
        this._params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Window_type, LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        this._params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this._wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this._myView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_incoming_call_new, null);
        // Focus lets the overlay receive key events, which the back-key listener below depends on.
        this._myView.setFocusable(true);
        this._myView.setFocusableInTouchMode(true);
        this._incoming_call_txt_caller_mob_no = (TextView) this._myView.findViewById(R.id.incoming_call_txt_caller_mob_no);
        this._incoming_call_txt_caller_name = (TextView) this._myView.findViewById(R.id.incoming_call_txt_caller_name);
        this._incoming_call_txt_duration = (TextView) this._myView.findViewById(R.id.incoming_call_txt_duration);
        this._message_lout = (RelativeLayout) this._myView.findViewById(R.id.message_lout);
        this._remind_lout = (RelativeLayout) this._myView.findViewById(R.id.remind_lout);
        this._blur_back = (RelativeLayout) this._myView.findViewById(R.id.lyout_blurback);
        this._txt_msg1 = (TextView) this._myView.findViewById(R.id.txt_msg1);
        this._txt_msg2 = (TextView) this._myView.findViewById(R.id.txt_msg2);
        this._txt_msg3 = (TextView) this._myView.findViewById(R.id.txt_msg3);
        this._txt_msg4 = (TextView) this._myView.findViewById(R.id.txt_msg4);
        this._txt_rm1 = (TextView) this._myView.findViewById(R.id.txt_rm1);
        this._txt_rm2 = (TextView) this._myView.findViewById(R.id.txt_rm2);
        this._txt_rm3 = (TextView) this._myView.findViewById(R.id.txt_rm3);
        this._txt_rm4 = (TextView) this._myView.findViewById(R.id.txt_rm4);
        this._txt_rm5 = (TextView) this._myView.findViewById(R.id.txt_rm5);
        this._txt_rm6 = (TextView) this._myView.findViewById(R.id.txt_rm6);
        this._incoming_call_btn_decline = (RelativeLayout) this._myView.findViewById(R.id.incoming_call_btn_decline);
        this._incoming_call_btn_accept = (RelativeLayout) this._myView.findViewById(R.id.incoming_call_btn_accept);
        this._answered_call_btn_decline = (RelativeLayout) this._myView.findViewById(R.id.answered_call_btn_decline);
        this._incoming_rlout_functions = (RelativeLayout) this._myView.findViewById(R.id.incoming_rlout_functions);
        this._silent = (RelativeLayout) this._myView.findViewById(R.id.silent);
        this._lyout_btn_speaker = (RelativeLayout) this._myView.findViewById(R.id.lyout_btn_speaker);
        this._lyout_btn_mute = (RelativeLayout) this._myView.findViewById(R.id.layout_btn_mute);
        this._lyout_btn_dial = (RelativeLayout) this._myView.findViewById(R.id.layout_btn_keypad);
        this._lyout_btn_record = (RelativeLayout) this._myView.findViewById(R.id.lyout_btn_record);
        this._lyout_btn_addcall = (RelativeLayout) this._myView.findViewById(R.id.layout_btn_addcall);
        this._lyout_btn_contact = (RelativeLayout) this._myView.findViewById(R.id.layout_btn_contect);
        this._lout_lock_bg = (ImageView) this._myView.findViewById(R.id.img_lock_bg);
        this._incoming_lout_decline = (LinearLayout) this._myView.findViewById(R.id.incoming_lout_decline);
        this._incoming_lout_accept = (LinearLayout) this._myView.findViewById(R.id.incoming_lout_accept);
        this._lout_remindme = (FrameLayout) this._myView.findViewById(R.id.lout_remindme);
        this._lout_message = (FrameLayout) this._myView.findViewById(R.id.lout_message);
        this._lout_cancel = (LinearLayout) this._myView.findViewById(R.id.lout_cancel);
        this._lout_msg1 = (LinearLayout) this._myView.findViewById(R.id.lout_msg1);
        this._lout_msg2 = (LinearLayout) this._myView.findViewById(R.id.lout_msg2);
        this._lout_msg3 = (LinearLayout) this._myView.findViewById(R.id.lout_msg3);
        this._lout_msg4 = (LinearLayout) this._myView.findViewById(R.id.lout_msg4);
        this._lout_rm_cancel = (LinearLayout) this._myView.findViewById(R.id.lout_rm_cancel);
        this._lout_rm1 = (LinearLayout) this._myView.findViewById(R.id.lout_rm1);
        this._lout_rm2 = (LinearLayout) this._myView.findViewById(R.id.lout_rm2);
        this._lout_rm3 = (LinearLayout) this._myView.findViewById(R.id.lout_rm3);
        this._lout_rm4 = (LinearLayout) this._myView.findViewById(R.id.lout_rm4);
        this._lout_rm5 = (LinearLayout) this._myView.findViewById(R.id.lout_rm5);
        this._lout_rm6 = (LinearLayout) this._myView.findViewById(R.id.lout_rm6);
        this._img_btn_speaker = (ImageView) this._myView.findViewById(R.id.img_btn_speaker);
        this._img_btn_mute = (ImageView) this._myView.findViewById(R.id.img_btn_mute);
        this._img_btn_dial = (ImageView) this._myView.findViewById(R.id.img_btn_block);
        this._img_btn_record = (ImageView) this._myView.findViewById(R.id.img_btn_record);
        this._img_btn_addcall = (ImageView) this._myView.findViewById(R.id.img_btn_addcall);
        this._img_btn_contact = (ImageView) this._myView.findViewById(R.id.img_btn_contect);
        this.maskableFrameLayout = (MaskableFrameLayout) this._myView.findViewById(R.id.frm_mask_animated);
        this.lyout_mask_image = (FrameLayout) this._myView.findViewById(R.id.lyout_image);
        this.cont_img = (com.github.siyamed.shapeimageview.CircularImageView) this._myView.findViewById(R.id.img_contect);
        this._answered_call_btn_image = (ImageView) this._myView.findViewById(R.id.answered_call_btn_image);
        this._reminde_me_icon = (LinearLayout) this._myView.findViewById(R.id.reminde_me_icon);
        this._message_icon = (LinearLayout) this._myView.findViewById(R.id.message_icon);
        this._img_caller = (ImageView) this._myView.findViewById(R.id.in_img_caller);
        this._lightFont = Typeface.createFromAsset(getAssets(), "lightfont.otf");
        this._incoming_call_txt_caller_name.setSelected(true);
        // Captures the ringer mode before anything on this screen can change it, so the IDEAL
        // receiver has a value to restore.
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audiomanager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                this._mode = "Silent";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                this._mode = "Vibrate";
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                this._mode = "Normal";
                break;
        }
        this._phoneListener = new PhoneCallListener();
        this._telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Starts call-state callbacks for the ringing handling. IDEAL unregisters them.
        this._telephonyManager.listen(this._phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Starts the IncommingAdCounter preference at "1" the first time it is seen as "0". No
        // other use of it appears here.
        if (getpreferences(pref_keys.IncommingAdCounter, "0").equalsIgnoreCase("0")) {
            SavePreferences(pref_keys.IncommingAdCounter, "1");
        }
        Log.i("in_number_screen", "" + getpreferences(pref_keys.in_number, "1234567890"));
        Log.i("in_number_intent", "" + _intent.getStringExtra("number"));
        // The "number" extra on the intent is only logged. The number shown and used everywhere
        // comes from the in_number preference.
        this._Outnumber = getpreferences(pref_keys.in_number, "1234567890");
        this._incoming_call_txt_caller_mob_no.setText(this._Outnumber);
        try {
            this.name = getContactName(getApplicationContext(), this._Outnumber);
            if (this.name == null) {
                this._incoming_call_txt_caller_name.setText("Unknown");
            } else {
                this._incoming_call_txt_caller_name.setText(this.name);
            }
        } catch (NullPointerException e) {
            this._incoming_call_txt_caller_name.setText("Unknown");
        }
        // Saves the name exactly as shown, "Unknown" included, for other components to read.
        SavePreferences(pref_keys.call_name, this._incoming_call_txt_caller_name.getText().toString());
        // A "CallType" extra skips the ringing layout and opens straight into the in-call
        // controls.
        if (_intent.hasExtra("CallType")) {
            this._incoming_lout_accept.setVisibility(View.GONE);
            this._incoming_lout_decline.setVisibility(View.GONE);
            this._answered_call_btn_decline.setVisibility(View.VISIBLE);
            this._incoming_rlout_functions.setVisibility(View.VISIBLE);
        }
        // The contact photo is set inside retrieveContactPhoto itself. The background is loaded on
        // every branch, so the return value does not change the outcome.
        if (retrieveContactPhoto() != null) {
            try {
                setdefaultback();
            } catch (Exception e) {
                setdefaultback();
            }
        } else {
            setdefaultback();
        }
        try {
            // Decline hangs up and then records the newest call-log entry in tblreject.
            this._incoming_call_btn_decline.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    disconnectCall();
                    setrejectlist();
                }
            });
            // Accepting differs by Android version. From O, TelecomManager answers the call and
            // the screen switches only when ANSWER_PHONE_CALLS is granted, otherwise the tap does
            // nothing. Older releases switch first and then simulate a headset button.
            this._incoming_call_btn_accept.setOnClickListener(new OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    Log.i("incoming", "InSecond Method Ans Call");
                    if (VERSION.SDK_INT >= VERSION_CODES.O) {
                        TelecomManager tm = null;
                        if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                            tm = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                            if (tm != null) {
                                tm.acceptRingingCall();
                            }
                            offhook();
                        }
                    } else {
                        // Below O, offhook() runs before the answer is attempted, so the in-call
                        // layout appears even if the key event has no effect.
                        _incoming_call_btn_accept.setBackgroundResource(R.drawable.recieve_button_idel);
                        offhook();
                        if (VERSION.SDK_INT >= VERSION_CODES.M) {
                            try {
                                // getActiveSessions needs the given component to be an enabled
                                // notification listener. Otherwise it throws SecurityException,
                                // which is only printed.
                                for (MediaController mediaController : ((MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE)).getActiveSessions(new ComponentName(getApplicationContext(), AcceptCallMediaController.class))) {
                                    if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                                    }
                                }
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Before Android M, the shell key event runs on its own thread,
                            // because Runtime.exec blocks.
                            new Thread(new Acceptcall()).start();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.i("incoming", "CALL_STATE_RINGING" + e);
        }
        // A new start always begins with offhook reading "0". The isrcv path below may set it back
        // to "true".
        SavePreferences(pref_keys.offhook, "0");
        // An answered call goes on once the caller's number is known and the state is reset.
        if (_intent.getBooleanExtra("isrcv", false)) {
            offhook();
        }
        // Sets the ringer to silent for this ringing call. IDEAL later restores the mode captured
        // at start.
        this._silent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ((AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } catch (Exception e) {
                }
            }
        });
        // Opens the remind-me panel with the animation chosen in preferences, where "0" or "None"
        // means no animation. The cancel and delay listeners are attached again on every opening.
        this._reminde_me_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _lout_remindme.setVisibility(View.VISIBLE);
                _remind_lout.clearAnimation();
                if (!(getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("0") || getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("None"))) {
                    if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Zoom")) {
                        _zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                        _remind_lout.startAnimation(_zoom_in);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Blink")) {
                        _blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                        _remind_lout.startAnimation(_blink);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Rotate")) {
                        _rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                        _remind_lout.startAnimation(_rotate);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Bounce")) {
                        _bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                        _remind_lout.startAnimation(_bounce);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Fade")) {
                        _fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                        _remind_lout.startAnimation(_fade_in);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Slide")) {
                        _slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                        _remind_lout.startAnimation(_slide_down);
                    }
                }
                IncomingCallscreen.this._remind = "1";
                // Cancel plays an exit animation only for Zoom, Fade and Slide, and then hides the
                // panel at once.
                _lout_rm_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        _remind_lout.clearAnimation();
                        if (!(getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("0") || getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("None"))) {
                            if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Zoom")) {
                                _zoom_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
                                _remind_lout.startAnimation(_zoom_out);
                            } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Blink")) {
                            } else {
                                if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Rotate")) {
                                } else {
                                    if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Bounce")) {
                                    } else {
                                        if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Fade")) {
                                            _fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                                            _remind_lout.startAnimation(_fade_out);
                                        } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Slide")) {
                                            _slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                                            _remind_lout.startAnimation(_slide_up);
                                        }
                                    }
                                }
                            }
                        }
                        _lout_remindme.setVisibility(View.GONE);
                    }
                });
                // Each delay button starts BgService if it is not running and then saves a
                // reminder 5, 10, 15, 30 or 60 minutes ahead. Saving also ends the call.
                _lout_rm1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!isMyServiceRunning(BgService.class)) {
                            startService(new Intent(getApplicationContext(), BgService.class));
                        }
                        Remindme(5);
                    }
                });
                _lout_rm2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!isMyServiceRunning(BgService.class)) {
                            startService(new Intent(getApplicationContext(), BgService.class));
                        }
                        Remindme(10);
                    }
                });
                _lout_rm3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!isMyServiceRunning(BgService.class)) {
                            startService(new Intent(getApplicationContext(), BgService.class));
                        }
                        Remindme(15);
                    }
                });
                _lout_rm4.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!isMyServiceRunning(BgService.class)) {
                            startService(new Intent(getApplicationContext(), BgService.class));
                        }
                        Remindme(30);
                    }
                });
                _lout_rm5.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!isMyServiceRunning(BgService.class)) {
                            startService(new Intent(getApplicationContext(), BgService.class));
                        }
                        Remindme(60);
                    }
                });
            }
        });
        // Opens the quick-reply panel with the same animation choice as the remind-me panel.
        this._message_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _lout_message.setVisibility(View.VISIBLE);
                _message_lout.clearAnimation();
                if (!(getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("0") || getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("None"))) {
                    if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Zoom")) {
                        _zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                        _message_lout.startAnimation(_zoom_in);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Blink")) {
                        _blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                        _message_lout.startAnimation(_blink);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Rotate")) {
                        _rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                        _message_lout.startAnimation(_rotate);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Bounce")) {
                        _bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                        _message_lout.startAnimation(_bounce);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Fade")) {
                        _fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                        _message_lout.startAnimation(_fade_in);
                    } else if (getpreferences(pref_keys.Animation, "0").equalsIgnoreCase("Slide")) {
                        _slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                        _message_lout.startAnimation(_slide_down);
                    }
                }
                IncomingCallscreen.this._message = "1";
                _lout_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        _message_lout.clearAnimation();
                        _lout_message.setVisibility(View.GONE);
                    }
                });
                // The four reply texts are read from preference keys "1" to "4". A missing key
                // shows "0", and that is the text that would be sent.
                _txt_msg1.setText(getpreferences("1", "0"));
                _txt_msg2.setText(getpreferences("2", "0"));
                _txt_msg3.setText(getpreferences("3", "0"));
                _txt_msg4.setText(getpreferences("4", "0"));
                // Sends the shown text to the caller by SMS and ends the call only if sending did
                // not throw. On failure a toast appears and the call stays up.
                _lout_msg1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            SmsManager.getDefault().sendTextMessage(_Outnumber, null, _txt_msg1.getText().toString(), null, null);
                            disconnectCall();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                _lout_msg2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            SmsManager.getDefault().sendTextMessage(_Outnumber, null, _txt_msg2.getText().toString(), null, null);
                            disconnectCall();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                _lout_msg3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            SmsManager.getDefault().sendTextMessage(_Outnumber, null, _txt_msg3.getText().toString(), null, null);
                            disconnectCall();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                _lout_msg4.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            SmsManager.getDefault().sendTextMessage(_Outnumber, null, _txt_msg4.getText().toString(), null, null);
                            disconnectCall();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // Toggles the microphone mute from its current state, not from a stored flag. The state is
        // saved as "true" or "0" under mute_state.
        this._img_btn_mute.setOnClickListener(new OnClickListener() {
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                try {
                    // This 500 ms sleep runs on the UI thread, so the overlay stops responding for
                    // that time on every tap.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                Bitmap idleBMP;
                if (audioMgr.isMicrophoneMute()) {
                    audioMgr.setMicrophoneMute(false);
                    audioMgr.setMode(AudioManager.MODE_NORMAL);
                    idleBMP = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute)).getBitmap();
                    SavePreferences(pref_keys.mute_state, "0");
                    _img_btn_mute.setImageBitmap(idleBMP);
                    _lyout_btn_mute.setBackgroundResource(R.drawable.mute_def);
                    return;
                }
                // The audio mode is switched to MODE_IN_CALL before muting, and unmuting sets it
                // back to normal.
                audioMgr.setMode(AudioManager.MODE_IN_CALL);
                audioMgr.setMicrophoneMute(true);
                Bitmap pressBMP = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute_press)).getBitmap();
                SavePreferences(pref_keys.mute_state, "true");
                _img_btn_mute.setImageBitmap(pressBMP);
                _lyout_btn_mute.setBackgroundResource(R.drawable.mute_press);
            }
        });
        // The keypad and add-call buttons only collapse the overlay into the bubble. Any failure
        // is printed and the screen stays as it was.
        this._img_btn_dial.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    _wm.removeView(_myView);
                    showbackscreen();
                    _collapsed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this._img_btn_addcall.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    _wm.removeView(_myView);
                    showbackscreen();
                    _collapsed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Collapses the overlay and opens ContactList in a new task. _contact makes the next home
        // press restore the overlay. This path is not wrapped in a catch.
        this._img_btn_contact.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _contact = true;
                _wm.removeView(_myView);
                showbackscreen();
                _collapsed = true;
                Intent i = new Intent(getApplicationContext(), ContactList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // Same toggle pattern as mute, applied to the speakerphone, with its state saved under
        // speaker_state.
        this._img_btn_speaker.setOnClickListener(new OnClickListener() {
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                Bitmap bMap;
                if (audioMgr.isSpeakerphoneOn()) {
                    audioMgr.setSpeakerphoneOn(false);
                    audioMgr.setMode(AudioManager.MODE_NORMAL);
                    bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker)).getBitmap();
                    SavePreferences(pref_keys.speaker_state, "0");
                    _img_btn_speaker.setImageBitmap(bMap);
                    _lyout_btn_speaker.setBackgroundResource(R.drawable.mute_def);
                    return;
                }
                audioMgr.setMode(AudioManager.MODE_IN_CALL);
                audioMgr.setSpeakerphoneOn(true);
                bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker_press)).getBitmap();
                SavePreferences(pref_keys.speaker_state, "true");
                _img_btn_speaker.setImageBitmap(bMap);
                _lyout_btn_speaker.setBackgroundResource(R.drawable.mute_press);
            }
        });
        // record true means nothing is recording, so the tap starts RecordCall. Otherwise it stops
        // RecordCall and restores the idle icon.
        this._img_btn_record.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (record) {
                    _img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                    _lyout_btn_record.setBackgroundResource(R.drawable.mute_press);
                    RecordCall("in");
                    record = false;
                    return;
                }
                _img_btn_record.setImageResource(R.drawable.ic_record_call);
                _lyout_btn_record.setBackgroundResource(R.drawable.mute_def);
                stopService(new Intent(getApplicationContext(), RecordCall.class));
                record = true;
            }
        });
        // Back collapses the overlay into the bubble. Returning false leaves the key event
        // unconsumed.
        this._myView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        _wm.removeView(_myView);
                        showbackscreen();
                        _collapsed = true;
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        // HomeWatcher reports home presses. It is stopped in onDestroy.
        this.watch = new HomeWatcher(this);
        this.watch.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                // After the contact list was opened, home closes it through "close_main" and puts
                // the overlay back. An IllegalArgumentException from addView is ignored.
                if (_contact) {
                    sendBroadcast(new Intent("close_main"));
                    _contact = false;
                    try {
                        _wm.addView(_myView, _params);
                        _collapsed = false;
                        return;
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                }
                // Otherwise home collapses the overlay. If the overlay is already removed,
                // removeView throws IllegalArgumentException and nothing else happens.
                try {
                    _wm.removeView(_myView);
                    showbackscreen();
                    _collapsed = true;
                } catch (IllegalArgumentException e) {
                }
            }

            public void onHomeLongPressed() {
            }
        });
        this.watch.startWatch();
        // The overlay is added only after every listener is attached, so no tap can reach an
        // unwired view.
        this._wm.addView(this._myView, this._params);
        _instance = this;
        // If the process is killed, the service is restarted with this same intent, and offhook()
        // resumes the timer from the stored start.
        return START_REDELIVER_INTENT;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Updates the duration label from _StartTime and schedules itself again after 1 ms, so the
     * label is redrawn far more often than the seconds change.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            _timeInMilliseconds = SystemClock.uptimeMillis() - _StartTime;
            _updatedTime = _timeSwapBuff + _timeInMilliseconds;
            // Breaks the total milliseconds into hours, minutes and seconds. For example, 3725000
            // ms gives 3725 s, 62 min and 1 h, then 2 min and 5 s, shown as "1:2:05". Only the
            // seconds are zero-padded.
            int secs = (int) (_updatedTime / 1000);
            int mins = secs / 60;
            int hour = mins / 60;
            mins %= 60;
            secs %= 60;
            long milliseconds = _updatedTime % 1000;
            _incoming_call_txt_duration.setText(hour + ":" + mins + ":" + String.format("%02d", secs));
            _customHandler.postDelayed(this, 1);
        }
    };

    /**
     * Builds the small bubble used when the overlay collapses on Android O and later. It is a
     * wrap-content window in the top-right corner without the show-when-locked flag, and it
     * registers close_c so the bubble can shut the service down.
     */
    public void show() {
        Log.i("jjj", "jkjj");
        int LAYOUT_FLAG;
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            LAYOUT_FLAG = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = LayoutParams.TYPE_PHONE;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (VERSION.SDK_INT >= VERSION_CODES.O_MR1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.close_c, new IntentFilter("close_c"));
        } else {
            registerReceiver(this.close_c, new IntentFilter("close_c"));
        }
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.backToScreenView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.backtoscreen, null);
        this.backToScreenView.setFocusable(true);
        this.backToScreenView.setFocusableInTouchMode(true);
        this._iconView = (CircularImageView) this.backToScreenView.findViewById(R.id.tap_img_caller);
        this._txt_name = (TextView) this.backToScreenView.findViewById(R.id.txt_name);
        this._txt_no = (TextView) this.backToScreenView.findViewById(R.id.txt_mobno);
        // Tapping the bubble puts the full overlay back through the same WindowManager service and
        // removes the bubble. _collapsed is not cleared on this path.
        this.backToScreenView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                windowManager.addView(_myView, _params);
                windowManager.removeView(backToScreenView);
            }
        });
        // A new bubble view is inflated and added on every collapse. The earlier one must already
        // be removed, because this method keeps only the latest reference.
        this.windowManager.addView(this.backToScreenView, params);
    }
}
