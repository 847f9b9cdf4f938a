/*
 * Shows a full-screen overlay over an outgoing call for as long as the call lasts, running as a
 * JobService. onStartJob inflates the layout, shows the dialled number saved in preferences, looks
 * up the contact's name and photo, starts a duration timer and wires the mute, speaker, record,
 * end-call and collapse buttons. The overlay view and its WindowManager are static, so stopservice
 * and the local broadcast receivers act on the same view that the job added. Other components
 * drive the screen through local broadcasts: "close_out" tears it down, "show_out_screen" and
 * "OFFHOOK" add it again, and "IDLE_OUT" resets audio. Collapsing swaps the full view for a small
 * top-right bubble built in show(), and onDestroy undoes what onStartJob registered and started.
 */
package com.dorrirel.livecallscreen.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Most fields hold views or system services looked up in onStartJob, so the listeners and
 * receivers created there can reach them later. They stay null until onStartJob has run.
 */
public class Outgoingintentservice extends JobService {
    /**
     * Created while the service object is constructed, so it posts to the looper of the
     * constructing thread. It drives updateTimerThread until onDestroy removes the callback.
     */
    private Handler customHandler = new Handler();
    public static String phntype;
    private static String TAG = "outgoingCall";
    /**
     * No shown code assigns timeSwapBuff after this, so updatedTime is just the time elapsed since
     * startTime.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0;
    /**
     * These are static and public, so they can be reached without an instance. Each onStartJob
     * rebinds them to the newly inflated layout.
     */
    public static TextView outgoing_call_txt_caller_mob_no;
    public static TextView outgoing_call_txt_caller_name;
    public static TextView outgoing_call_txt_duration;
    RelativeLayout answered_call_btn_decline, main;
    private static final int BLUR_RADIUS = 25;
    /**
     * Static so that the static stopservice can remove the overlay. myView is the full-screen
     * view, and wm is the WindowManager it was added through.
     */
    public static WindowManager wm;
    public static View myView;
    LayoutInflater inflater;
    DisplayMetrics metrics;
    View backScreenView;
    WindowManager.LayoutParams params;
    TextView _txt_name, _txt_no;
    CircularImageView _iconView;
    boolean record = true;
    PhoneCallListener phoneListener;
    TelephonyManager telephonyManager;
    Typeface name;
    RelativeLayout lyout_btn_dial, lyout_btn_addcall, lyout_btn_speaker, lyout_btn_mute,
            lyout_btn_contact, lyout_btn_record;
    com.github.siyamed.shapeimageview.CircularImageView _img_dp;
    LinearLayout outgoing_lout_decline;
    ImageView img_btn_speaker, img_btn_mute, img_btn_dial, img_btn_contact, lout_lock_bg,
            img_btn_addcall, cont_img, img_btn_record, img_caller;
    Button btn_cancel;
    FrameLayout lyout_mask_image;
    FrameLayout lyout_contact;
    RelativeLayout outgoing_rlout_functions, blur_back;
    Context context = getBaseContext();
    private static final int ONE_MIN = 60000;
    /**
     * onStartJob overwrites this with the result of getContactName. retrieveContactPhoto shows the
     * contact photo only when this is not null.
     */
    String cntct_name = "Unknown'";
    private static IncomingCallscreen _cntx;
    final int PICK_CONTACT = 3;
    HomeWatcher watch;
    /**
     * Set when the contact list is opened from the overlay. The next home press then restores the
     * overlay instead of collapsing it, and clears the flag.
     */
    Boolean contact = false;
    Boolean collapsed = false;
    Callreceiver_os10callscreen callreceiver_os10callscreen;
    JobParameters paramsl1;
    WindowManager windowManager;
    private TextDrawable.IBuilder _mDrawableBuilder;
    /**
     * The dialled number. onStartJob reads it from preferences and uses it for the display, the
     * name and photo lookups, and the recording-list check.
     */
    public static String Outnumber = "";
    int[] images = {
            R.drawable.pip_image_one,
            R.drawable.pip_image_two,
            R.drawable.pip_image_three,
            R.drawable.pip_image_four,
            R.drawable.pip_image_five,
            R.drawable.pip_image_six,
            R.drawable.pip_image_seven};

    Intent intent;

    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;

    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    MaskableFrameLayout maskableFrameLayout;
    static final int JOB_ID = 1000;
    private static final int NOTIFICATION_ID = 10;

    public Outgoingintentservice() {
    }

    /**
     * Tears the call screen down completely. The isAttachedToWindow checks let this run whether
     * the screen is expanded or collapsed without removeView throwing. backScreenView stays null
     * until show() has run at least once.
     */
    private final BroadcastReceiver close_out = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Sent through the global sendBroadcast, unlike the local broadcasts this class
                // receives, so its listener must use an ordinary receiver registration.
                sendBroadcast(new Intent("stop_avtar"));
                if (myView.isAttachedToWindow()) {
                    wm.removeView(myView);
                }
                if (backScreenView != null && backScreenView.isAttachedToWindow()) {
                    windowManager.removeView(backScreenView);
                }
                stopSelf();
            } catch (Exception e) {
                Log.i("err", "" + e);
            }
        }

    };


    /**
     * Shows the screen when the call goes off hook, unless the job already showed it.
     */
    private final BroadcastReceiver OFFHOOK = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Adding a view that is already attached throws, so the job's own earlier addView is
            // checked first.
            if (!myView.isAttachedToWindow()) {
                wm.addView(myView, params);
            }
            collapsed = false;
        }
    };

    /**
     * Restores the full overlay after it was collapsed. collapsed is false whenever the full screen
     * is showing.
     */
    private final BroadcastReceiver show_out_screen = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intended only for the collapsed state. Unlike OFFHOOK, it does not check
            // isAttachedToWindow before adding.
            wm.addView(myView, params);
            collapsed = false;
        }

    };


    /**
     * Runs when the call goes idle. It restores normal audio, stops call-state listening,
     * refreshes the recent list when that screen is active, and asks for the notification to
     * close. It leaves the overlay in place; close_out removes it.
     */
    private final BroadcastReceiver IDLE_OUT = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The mute and speaker buttons change global AudioManager state. Resetting it here
            // stops the next call from starting muted or on speaker.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);

            // onDestroy removes this listener again.
            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);

            // The "activity" preference names the screen in front. Only "recent", compared
            // case-insensitively, triggers a refresh; the default "0" never does.
            if (getpreferences("activity", "0").equalsIgnoreCase("recent")) {

                try {


                    // getInstance is null when the fragment doesn't exist. Any exception from the
                    // refresh is swallowed, so close_noti is still sent.
                    if (RecentListFragment.getInstance() != null) {

                        RecentListFragment.getInstance().refereshAll(1);
                        Log.i("new", "broadcast");

                    }

                } catch (Exception e) {
                }
            }

            try {
                Intent i = new Intent("close_noti");
                sendBroadcast(i);
            } catch (NullPointerException e) {

            }

        }
    };

    /**
     * Set in onStartJob just before the first timer post, and read on every tick.
     */
    private long startTime = 0L;

    /**
     * Removes only the full overlay. It neither stops the job nor touches the bubble. It needs
     * onStartJob to have run, because myView is assigned there.
     */
    public static void stopservice() {

        if (myView.isAttachedToWindow()) {
            wm.removeView(myView);
        }

    }

    /**
     * Builds the full-screen call overlay, registers the local broadcast receivers, starts the
     * duration timer and wires every button. Returning true keeps the job, and with it the screen,
     * running for the whole call.
     */
    @Override
    public boolean onStartJob(JobParameters parameters) {

        Log.i("hjh", "kj");
        int LAYOUT_FLAG;

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        this.intent = intent;

        // These are registered on LocalBroadcastManager, so only senders inside this process reach
        // them. onDestroy unregisters all four.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(close_out,
                        new IntentFilter("close_out"));

        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(show_out_screen,
                        new IntentFilter("show_out_screen"));

        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(IDLE_OUT, new IntentFilter("IDLE_OUT"));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(OFFHOOK, new IntentFilter("OFFHOOK"));

        // The overlay window is full size. FLAG_NOT_TOUCH_MODAL passes touches outside it to the
        // windows behind. FLAG_WATCH_OUTSIDE_TOUCH reports those touches as ACTION_OUTSIDE, and
        // FLAG_SHOW_WHEN_LOCKED keeps it above the lock screen.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,

                PixelFormat.TRANSLUCENT);

        // Kept in a field because every later addView of myView reuses these params: the
        // receivers, the home key and the bubble tap.
        params = localLayoutParams;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // When no number was saved, the placeholder "1234567890" is shown and looked up.
        Outnumber = getpreferences(pref_keys.out_number, "1234567890");

        // Inflated without a parent, so the root's XML layout params are ignored and the
        // WindowManager params decide the window's size.
        myView = inflater.inflate(R.layout.activity_outgoing_call_new, null);

        metrics = new DisplayMetrics();

        // The view must take focus to receive key events, which the back-key listener below relies
        // on.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);

        outgoing_call_txt_caller_mob_no = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_caller_mob_no);
        outgoing_call_txt_caller_name = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_caller_name);
        outgoing_call_txt_duration = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_duration);
        answered_call_btn_decline = (RelativeLayout) myView
                .findViewById(R.id.answered_call_btn_decline);
        outgoing_rlout_functions = (RelativeLayout) myView
                .findViewById(R.id.outgoing_rlout_functions);

        main = (RelativeLayout) myView.findViewById(R.id.main);

        lyout_btn_speaker = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_speaker);
        lyout_btn_mute = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_mute);
        lyout_btn_dial = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_keypad);
        lyout_btn_record = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_recordcall);
        lyout_btn_addcall = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_addcall);
        lyout_btn_contact = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_contect);

        blur_back = (RelativeLayout) myView.findViewById(R.id.lyout_blurback);

        img_btn_speaker = (ImageView) myView.findViewById(R.id.img_btn_speaker);
        _img_dp = (com.github.siyamed.shapeimageview.CircularImageView) myView
                .findViewById(R.id.img_dp);
        img_btn_mute = (ImageView) myView.findViewById(R.id.img_btn_mute);
        img_btn_dial = (ImageView) myView.findViewById(R.id.img_btn_block);
        img_btn_contact = (ImageView) myView.findViewById(R.id.img_btn_contect);
        lout_lock_bg = (ImageView) myView.findViewById(R.id.img_lock_bg);
        cont_img = (ImageView) myView.findViewById(R.id.img_contect);
        img_btn_record = (ImageView) myView.findViewById(R.id.img_btn_record);
        img_btn_addcall = (ImageView) myView.findViewById(R.id.img_btn_addcall);

        img_caller = (ImageView) myView.findViewById(R.id.out_img_caller);
        maskableFrameLayout = (MaskableFrameLayout) myView.findViewById(R.id.frm_mask_animated);

        lyout_mask_image = (FrameLayout) myView.findViewById(R.id.lyout_image);


        main.setVisibility(View.VISIBLE);
        name = Typeface.createFromAsset(getAssets(), "lightfont.otf");

        // A TextView scrolls a marquee only while it is selected, so this lets a long name scroll
        // if the layout uses marquee ellipsizing.
        outgoing_call_txt_caller_name.setSelected(true);

        phoneListener = new PhoneCallListener();
        // IDLE_OUT and onDestroy both unregister this call-state listener with LISTEN_NONE.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        outgoing_call_txt_caller_mob_no.setText(Outnumber);

        try {

            // getContactName returns "" when contacts permission is missing or nothing matches,
            // and null only when the query gives no cursor. Both become "Unknown" here, whose
            // letter the avatar then shows.
            cntct_name = getContactName(getApplicationContext(), Outnumber);

            if (cntct_name == null || cntct_name.equals("")) {

                outgoing_call_txt_caller_name.setText("Unknown");

            } else {

                outgoing_call_txt_caller_name.setText(cntct_name);
            }

        } catch (NullPointerException e) {
            outgoing_call_txt_caller_name.setText("Unknown");
        }

        // Saves the name actually displayed, so readers of call_name get "Unknown" rather than
        // null or an empty string.
        SavePreferences(pref_keys.call_name,
                outgoing_call_txt_caller_name.getText().toString());

        // The ad counter is set to "1" only when it is absent or "0"; any other stored value is
        // left alone.
        if (getpreferences(pref_keys.OutgoingAdCounter, "0").equalsIgnoreCase("0")) {

            SavePreferences(pref_keys.OutgoingAdCounter, "1");
        }

        // retrieveContactPhoto is called for its side effect of filling _img_dp. It returns null
        // on every path, so the else branch runs. Every branch calls setdefaultback anyway.
        if (retrieveContactPhoto() != null) {

            try {

                setdefaultback();

            } catch (Exception e) {

                setdefaultback();
            }
        } else {
            setdefaultback();
        }


        //for os10 screen

        Log.i("OS10CALLSCREEN_pipshape", "" + getpreferences(pref_keys.OS10CALLSCREEN_pipshape,
                "pip_image_one_shape"));

        Log.i("OS10CALLSCREEN_pipimage", "" + getpreferences(pref_keys.OS10CALLSCREEN_pipimage,
                "pip_image_one"));

        // uptimeMillis pauses in deep sleep, and the count starts when the overlay is built, not
        // when the callee answers.
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 runs the first tick on the next pass of the main looper.
        customHandler.postDelayed(updateTimerThread, 0);

        // Auto-recording is off by default. When it is on, callrecord_all (default true) records
        // every call; otherwise only numbers found in tblcontact are recorded.
        if (getpreferences(pref_keys.auto_record_out, false)) {

            if (getpreferences(pref_keys.callrecord_all, true)) {
                img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                lyout_btn_record
                        .setBackgroundResource(R.drawable.mute_press);
                // RecordCall does nothing if the recording service is already running, so repeated
                // starts are harmless.
                RecordCall("out");
            } else {
                if (checkselectedlist(Outnumber)) {

                    img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                    lyout_btn_record
                            .setBackgroundResource(R.drawable.mute_press);
                    RecordCall("out");

                }
            }

        }

        // The mute button toggles on the system microphone state, not a stored flag, so it also
        // sees changes made elsewhere. It stores "true" or "0" under mute_state.
        img_btn_mute.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    // Sleeps 500 ms on the main thread before reading the state, which freezes the
                    // overlay for that time.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (!audioManager.isMicrophoneMute()) {

                    // The mode is switched to MODE_IN_CALL before muting, and back to MODE_NORMAL
                    // after unmuting.
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setMicrophoneMute(true);

                    Drawable drawable = getResources()
                            .getDrawable(R.drawable.ic_mute_press);

                    // This cast requires the resource to be a bitmap drawable; a vector or XML
                    // drawable would throw ClassCastException.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    SavePreferences(pref_keys.mute_state, "true");

                    img_btn_mute.setImageBitmap(bitmap);
                    lyout_btn_mute
                            .setBackgroundResource(R.drawable.mute_press);

                } else {

                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    Drawable drawable = getResources()
                            .getDrawable(R.drawable.ic_mute);

                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    SavePreferences(pref_keys.mute_state, "0");
                    img_btn_mute.setImageBitmap(bitmap);
                    lyout_btn_mute
                            .setBackgroundResource(R.drawable.mute_def);
                }

            }
        });

        answered_call_btn_decline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // disconnectCall also ends with finish(), so this both ends the call and removes
                // the overlay.
                disconnectCall();
            }
        });

        img_btn_dial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses the full overlay into the floating bubble. collapsed true means the full
                // screen is currently hidden.
                try {
                    wm.removeView(myView);

                    show();

                    collapsed = true;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // Collapses exactly as the keypad button does; no second call is started here.
        img_btn_addcall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    wm.removeView(myView);

                    show();

                    collapsed = true;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        img_btn_contact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting contact first means that pressing home while the contact list is open
                // brings the call screen back.
                contact = true;

                try {
                    wm.removeView(myView);

                    show();

                } catch (Exception e) {
                }
                // collapsed is set, and the contact list is launched, even when removing the
                // overlay failed.
                collapsed = true;

                Intent intent = new Intent(getApplicationContext(),
                        ContactList.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context such as this service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        img_btn_speaker.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Uses the same pattern as mute: a 500 ms pause, a toggle based on the live
                // AudioManager state, and "true" or "0" saved under speaker_state.
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);

                    Drawable drawable = getResources()
                            .getDrawable(R.drawable.ic_speaker_press);

                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    SavePreferences(pref_keys.speaker_state, "true");

                    img_btn_speaker.setImageBitmap(bitmap);
                    lyout_btn_speaker
                            .setBackgroundResource(R.drawable.mute_press);

                } else {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    Drawable drawable = getResources()
                            .getDrawable(R.drawable.ic_speaker);

                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    SavePreferences(pref_keys.speaker_state, "0");

                    img_btn_speaker.setImageBitmap(bitmap);
                    lyout_btn_speaker
                            .setBackgroundResource(R.drawable.mute_def);
                }
            }
        });

        img_btn_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whether the RecordCall service is running decides the toggle, so the button
                // follows the service even when auto-record started it.
                if (!isMyServiceRunning(RecordCall.class)) {

                    img_btn_record.setImageResource(R.drawable.ic_record_call_press);
                    lyout_btn_record.setBackgroundResource(R.drawable.mute_press);

                    RecordCall("out");
                } else {

                    img_btn_record.setImageResource(R.drawable.ic_record_call);
                    lyout_btn_record.setBackgroundResource(R.drawable.mute_def);

                    Intent intent = new Intent(getApplicationContext(),
                            RecordCall.class);
                    stopService(intent);
                }
            }
        });

        myView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // onKey fires for both ACTION_DOWN and ACTION_UP of the back key. The second event
                // finds the view already removed, so its removeView throws and is caught.
                // Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    try {
                        wm.removeView(myView);

                        showbackscreen();

                        collapsed = true;
                    } catch (IllegalStateException e) {

                        Log.i("err", "" + e);
                    } catch (Exception e) {

                        Log.i("err", "" + e);
                    }
                }
                return false;
            }
        });
        watch = new HomeWatcher(this);
        watch.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {

                // After the contact list, home closes the main screen through close_main and
                // re-adds the overlay; addView failing because the overlay is still attached is
                // ignored. Otherwise home collapses the overlay.
                if (contact) {

                    Intent i = new Intent("close_main");
                    sendBroadcast(i);

                    contact = false;

                    try {
                        wm.addView(myView, params);
                        collapsed = false;
                    } catch (IllegalArgumentException e) {
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        wm.removeView(myView);

                        showbackscreen();

                        collapsed = true;
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        watch.startWatch();

        try {

            // A failure here is swallowed. The overlay can still appear later, when OFFHOOK adds
            // it because it is not attached.
            wm.addView(myView, params);

        } catch (Exception e1) {
        }

        // Ads load 20000 ms (20 s) after the screen appears, and the AdView becomes visible only
        // once an ad has loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MobileAds.initialize(getApplicationContext(), getString(R.string.APP_ID));

                final AdView adView = (AdView) myView.findViewById(R.id.adView1);

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                        .addTestDevice(getString(R.string.TEST_DEVICE_ID))
                        .build();

                adView.loadAd(adRequest);

                adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                });

            }
        }, 20000);


        return true;
    }

    /**
     * Opens the app database, scans the number column of tblcontact and stops at the first match.
     * PhoneNumberUtils.compare lets differently formatted numbers match. A null or empty cursor
     * gives false, and the cursor and database are closed on every normal return.
     */
    private Boolean checkselectedlist(String no) {

        Boolean is_present_in_db = false;

        DataBase base = new DataBase(getApplicationContext());

        base.open();

        Cursor cursor = base.fetchAll("tblcontact");

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                if (PhoneNumberUtils.compare(cursor.getString(cursor
                        .getColumnIndex("number")), no)) {

                    is_present_in_db = true;
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        base.close();
        return is_present_in_db;
    }

    /**
     * A running ChatHeadService is asked through the local "enable_avtar" broadcast to show its
     * avatar; otherwise this service draws its own bubble with show().
     */
    private void showbackscreen() {

        if (isMyServiceRunning(ChatHeadService.class)) {

            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent("enable_avtar"));
        } else {

            show();
        }

    }

    /**
     * Matches on the full class name of each running service. From Android O, getRunningServices
     * still returns the caller's own services, which covers the classes checked here.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getBaseContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * All values go to the private "pref" file. commit writes synchronously on the calling thread,
     * the main thread here.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * String overload. A key stored as a boolean must be read with the Boolean overload below,
     * because getString on a boolean value throws ClassCastException.
     */
    private String getpreferences(String key, String defaultvalue) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultvalue);
    }

    /**
     * Each tick splits the elapsed milliseconds into h:m:ss, padding only the seconds. For
     * example, 3725400 ms gives secs 3725, mins 62, hrs 1, then mins 2 and secs 5, shown as
     * "1:2:05". The runnable re-posts itself every 1 ms until onDestroy removes it.
     */
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            int hrs = mins / 60;
            mins = mins % 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);

            outgoing_call_txt_duration.setText(hrs + ":" + mins + ":"
                    + String.format("%02d", secs));

            customHandler.postDelayed(this, 1);
        }
    };

    long timeInMilliseconds = 0L;

    /**
     * Makes two queries. A PhoneLookup by number yields the contact's lookup key; Phone rows with
     * that key then give the photo URIs, and the last row wins. When no photo loads, a round
     * avatar shows the first letter of the displayed name in gray, so the name text must be set
     * before this runs: "Unknown" shows "U".
     */
    private Bitmap retrieveContactPhoto() {

        try {

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(Outnumber));
            String[] querystring = {ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.LOOKUP_KEY};
            ContentResolver cr = getContentResolver();
            Cursor cs = cr.query(uri, querystring, null, null, null);
            String lookPhoneNo = "";

            if (cs.moveToFirst()) {
                cs.moveToFirst();
                lookPhoneNo = cs.getString(cs
                        .getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
            }
            cs.close();
            if (lookPhoneNo != "") {

                ContentResolver cr1 = getContentResolver();
                String[] querystring1 = {
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
                Cursor phone = cr1.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, querystring1,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?", new String[]{lookPhoneNo}, null);

                String imageDataString = null;

                String imagethumb = null;

                while (phone.moveToNext()) {
                    imageDataString = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    imagethumb = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                }
                // PHOTO_URI falls back to the thumbnail. If both are null, equalsIgnoreCase below
                // throws and the outer catch draws the letter avatar.
                if (imageDataString == null) {
                    imageDataString = imagethumb;
                }

                phone.close();

                if (!imageDataString.equalsIgnoreCase("null")) {

                    Bitmap photo = null;
                    try {

                        photo = MediaStore.Images.Media
                                .getBitmap(getContentResolver(),
                                        Uri.parse(imageDataString));

                        // A null cntct_name suppresses the photo and only resets the name text.
                        if (cntct_name == null) {

                            outgoing_call_txt_caller_name.setText("Unknown");

                        } else {

                            _img_dp.setImageBitmap(photo);
                        }

                    } catch (FileNotFoundException e) {

                        e.printStackTrace();

                        _mDrawableBuilder = TextDrawable.builder()
                                .round();

                        TextDrawable drawable = _mDrawableBuilder
                                .build(String.valueOf(outgoing_call_txt_caller_name
                                        .getText().toString().charAt(0)), Color.parseColor("#8c909b"));

                        _img_dp.setImageDrawable(drawable);
                    } catch (IOException e) {
                        e.printStackTrace();

                        _mDrawableBuilder = TextDrawable.builder()
                                .round();

                        TextDrawable drawable = _mDrawableBuilder
                                .build(String.valueOf(outgoing_call_txt_caller_name
                                        .getText().toString().charAt(0)), Color.parseColor("#8c909b"));

                        _img_dp.setImageDrawable(drawable);
                    }
                } else {

                    _mDrawableBuilder = TextDrawable.builder()
                            .round();

                    TextDrawable drawable = _mDrawableBuilder
                            .build(String.valueOf(outgoing_call_txt_caller_name
                                    .getText().toString().charAt(0)), Color.parseColor("#8c909b"));

                    _img_dp.setImageDrawable(drawable);
                }

            } else {

                _mDrawableBuilder = TextDrawable.builder()
                        .round();

                TextDrawable drawable = _mDrawableBuilder
                        .build(String.valueOf(outgoing_call_txt_caller_name.getText()
                                .toString().charAt(0)), Color.parseColor("#8c909b"));

                _img_dp.setImageDrawable(drawable);
            }
        } catch (Exception e) {

            _mDrawableBuilder = TextDrawable.builder()
                    .round();

            TextDrawable drawable = _mDrawableBuilder
                    .build(String.valueOf(outgoing_call_txt_caller_name
                            .getText().toString().charAt(0)), Color.parseColor("#8c909b"));

            _img_dp.setImageDrawable(drawable);

            Log.i("", "" + e);
        }

        return null;
    }

    private class PhoneCallListener extends PhoneStateListener {

        public boolean wasRinging;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
            } else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                if (wasRinging) {

                } else {

                }
            }
        }
    }

    /**
     * Starts the recording service with type as the "type" extra ("out" from this class). It does
     * nothing if the service is already running.
     */
    private void RecordCall(String type) {

        if (!isMyServiceRunning(RecordCall.class)) {

            Intent intent = new Intent(getApplicationContext(),
                    RecordCall.class);
            intent.putExtra("type", type);
            startService(intent);
        }
    }

    /**
     * Any stored background value starting with "R", including the default, loads the bundled
     * ic_callback_back resource whatever the rest of the string says. Other values are loaded as
     * GIFs by Glide, which caches the source data.
     */
    private void setdefaultback() {

        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        String imageDataString = sharedPreferences.getString("background",
                "R.drawable.ic_callback_back");


        Log.i("bg", imageDataString);

        if (imageDataString.startsWith("R")) {

            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.ic_callback_back)).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(lout_lock_bg);

        } else {

            Glide.with(this)
                    .load(imageDataString).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(lout_lock_bg);
        }
    }

    /**
     * Static, so it needs a Context passed in. Besides the cases the caller handles, an
     * IllegalArgumentException from the query returns the literal "Unknown". Only the first
     * matching row's display name is used.
     */
    public static String getContactName(Context context, String phoneNumber) {
        String s = "";

        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {

                s = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {

                cursor.close();
            }
        } catch (IllegalArgumentException e) {

            return "Unknown";
        }

        return s;
    }

    /**
     * On Android P and later with ANSWER_PHONE_CALLS, both the telecom path and the reflection
     * path run. A failure of the reflection is only printed. finish() runs on every path, so the
     * overlay is torn down even if the call was not ended.
     */
    public void disconnectCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            // ITelephony has no endCall from Android 9, so the reflection below fails there: the
            // telecom service ends the call instead.
            ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
        }

        // Ends the call through the hidden ITelephony interface, reached by reflection
        try {
            // The decline button is reset to its idle background before the call is ended.
            answered_call_btn_decline.setBackgroundResource(R.drawable.declin_button_idel);
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            telephonyClass = Class.forName(telephonyName);
            // The first nested class of ITelephony is used as its Stub, whose asInterface wraps a
            // binder as an ITelephony proxy.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                    "asInterface", IBinder.class);
            // A throwaway Binder is passed to ServiceManagerNative.asInterface to get a
            // service-manager object; its getService is then called with "phone" to fetch the
            // telephony binder.
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(
                    serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface",
                    IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            e.printStackTrace();

        }

        finish();
    }

    View content;

    /**
     * Sends stop_avtar, removes the full overlay and stops the service. If removeView throws
     * because the overlay is collapsed, the catch still calls stopSelf. The bubble is not removed
     * here.
     */
    public void finish() {

        try {
            sendBroadcast(new Intent("stop_avtar"));

            wm.removeView(myView);

            stopSelf();


        } catch (Exception e) {
            Log.i("err", "" + e);
            stopSelf();
        }
    }

    /**
     * Unregisters every local receiver, stops any running recording, the call timer and the call
     * state listener, and ends home-key watching before the service goes away.
     */
    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(close_out);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(show_out_screen);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(IDLE_OUT);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(OFFHOOK);

        if (isMyServiceRunning(RecordCall.class)) {

            Intent intent = new Intent(getApplicationContext(),
                    RecordCall.class);
            stopService(intent);
        }

        // watch, telephonyManager and phoneListener are assigned in onStartJob, so this teardown
        // relies on onStartJob having run.
        watch.stopWatch();
        customHandler.removeCallbacks(updateTimerThread);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();

    }

    /**
     * Boolean overload. It must only be used for keys stored with putBoolean; a string value under
     * the key makes getBoolean throw ClassCastException.
     */
    private Boolean getpreferences(String key, Boolean defaultvalue) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultvalue);
    }

    /**
     * Builds the collapsed bubble: a wrap-content window pinned top-right, without the lock-screen
     * and outside-touch flags of the full overlay. Each call inflates a new backScreenView and
     * overwrites the field, so close_out can remove only the latest bubble.
     */
    public void show() {

        Log.i("jjj", "jkjj");

        final WindowManager.LayoutParams localLayoutParams;
        int LAYOUT_FLAG;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        localLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater lInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        backScreenView = lInflater.inflate(R.layout.backtoscreen, null);
        backScreenView.setFocusable(true);
        backScreenView.setFocusableInTouchMode(true);

        _iconView = (CircularImageView) backScreenView
                .findViewById(R.id.tap_img_caller);
        _txt_name = (TextView) backScreenView.findViewById(R.id.txt_name);
        _txt_no = (TextView) backScreenView.findViewById(R.id.txt_mobno);

        backScreenView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Tapping the bubble re-adds the full overlay with the saved params before
                // removing the bubble. It does not update collapsed.
                windowManager.addView(myView, params);
                windowManager.removeView(backScreenView);
            }
        });

        windowManager.addView(backScreenView, localLayoutParams);

    }

    /**
     * Returning false tells the scheduler not to reschedule the job when the system stops it.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
