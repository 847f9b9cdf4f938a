/*
 * Starts and stops the app's call-screen services in response to phone-state and outgoing-call
 * broadcasts. Between broadcasts it remembers the call's direction, numbers and display switches
 * in the "pref" SharedPreferences file. A broadcast with no state extra is handled as an outgoing
 * call. RINGING checks a block list and then either ends the call or opens the incoming screen;
 * OFFHOOK marks a call as active; IDLE closes whichever screen screen_type names and may open a
 * callback container. Other state that lasts across broadcasts sits in static fields: the keyguard
 * lock and the job schedulers. A nested service speaks caller names and SMS senders through
 * text-to-speech.
 */
package com.dorrirel.livecallscreen.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dorrirel.livecallscreen.CallerAnnoucer;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.fragment.RecentListFragment;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.lang.reflect.Method;
import java.util.Locale;

public class Callreceiver_os10callscreen extends BroadcastReceiver {
    /**
     * Assigned at the start of every onReceive, and every helper below reaches preferences and
     * system services through it, so those helpers only work after onReceive has set it.
     */
    Context ctx;
    /**
     * Static so that an IDLE broadcast can cancel the outgoing-screen job that scheduleJob queued
     * during an earlier broadcast.
     */
    private static JobScheduler jobSchedulerout,jobSchedulerin;
    /** The lock put aside at ringing; the idle branch restores it. */
    private static KeyguardManager.KeyguardLock keyLock;
    private static final int JOB_ID = 1;
    /**
     * The null-state block and the RINGING/IDLE/OFFHOOK chain cannot both run, but the
     * NEW_OUTGOING_CALL check at the end runs for every broadcast. Settings.canDrawOverlays, used
     * below, needs API 23, which is why the method targets M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("onReceive", "onReceive" + intent.getAction());
        this.ctx=context;
        Bundle bundle = intent.getExtras();
        // Without extras there is neither a state nor a number to act on.
        if (bundle == null) {
            return;
        }


        String Str_State = bundle.getString(TelephonyManager.EXTRA_STATE);
        Log.i("onReceive","onReceive state   "+Str_State);
        // Any broadcast that lacks EXTRA_STATE is handled as an outgoing call whose number is in
        // EXTRA_PHONE_NUMBER.
        if(Str_State==null){
            // showcontainer is kept as the text "true" or "false"; the IDLE branch reads it to
            // decide whether the callback container opens once the call ends.
            if(getpreferences(pref_keys.callback_dialog_out,true)) {
                SavePreferences(pref_keys.showcontainer, "true");
            }else{
                SavePreferences(pref_keys.showcontainer, "false");
            }

            String strOutNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);

            Log.i("tag", "Outgoing number : " + strOutNumber);
            // The "" + concatenation stores a missing number as the text "null" rather than as
            // null.
            SavePreferences(pref_keys.out_number, "" + strOutNumber);

            if(getpreferences(pref_keys.outgoing_call,true)) {
                // Numbers containing "*" and numbers shorter than 7 characters get no screen:
                // "*123#" stops at the contains test and "911" at the length test. The IDLE branch
                // applies the same three tests to the stored number, so a call filtered out here
                // is also skipped when it ends.
                if (getpreferences(pref_keys.out_number,"1234567890").equalsIgnoreCase("1234567890")) {



                } else if (strOutNumber.contains("*")) {

                } else if (strOutNumber.length() < 7) {
                } else {
                    Log.i("tag", "Outgoing number : start");
                    // On API 27 and above the outgoing screen is started as a job through
                    // scheduleJob; below that it is started directly as a service. In both cases
                    // screen_type becomes "out", which sends the IDLE branch down its outgoing
                    // path.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {

                        SavePreferences(pref_keys.screen_type,"out");
                        scheduleJob(context);

                    }else {
                        // The original broadcast extras are copied into the service intent, and
                        // the number is added under "number".
                        Intent j = new Intent(ctx, OutgoingCallscreen.class);
                        j.putExtras(intent);
                        j.putExtra("number", strOutNumber);
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        j.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startService(j);
                        SavePreferences(pref_keys.screen_type,"out");
                    }
                }
            }
        }

        if (Str_State != null && Str_State.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            // A callback container left open from the previous call is closed before the new call
            // is handled.
            if(isMyServiceRunning(Call_container.class)){
                ctx.sendBroadcast(new Intent("close_callbackcontainer"));
                ctx.stopService(new Intent(ctx, Call_container.class));
            }
            Log.i("onReceive","EXTRA_STATE_RINGING");
            Log.i("onReceive","is_In_call  "+getpreferences(pref_keys.is_In_call,false));
            // is_In_call is true from OFFHOOK until IDLE, so a call that rings during an active
            // call gets neither a screen nor a block check.
            if (!getpreferences(pref_keys.is_In_call,false)) {
                Log.i("str","str");
                String num = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // From Android 9 on, RINGING comes once without the number and again with it: the
                // one with it is handled.
                if (num == null) {
                    return;
                }
                // screen_type is saved before the block check, so the IDLE that follows a blocked
                // call still takes the incoming path.
                SavePreferences(pref_keys.screen_type,"in");
                if(getpreferences(pref_keys.callback_dialog_in,true)){
                    SavePreferences(pref_keys.showcontainer, "true");
                }else{
                    SavePreferences(pref_keys.showcontainer, "false");
                }
                SavePreferences(pref_keys.in_number, "" + num);
                if(getpreferences(pref_keys.incoming_call,true)) {
                    Log.i("str","str");

                    // The lock is held in a static field because re-enabling it happens in a
                    // later, separate onReceive call for IDLE.
                    KeyguardManager myKM = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
                    keyLock =myKM.newKeyguardLock("IN");
                    // The keyguard is disabled here and re-enabled when the call goes idle.
                    keyLock.disableKeyguard();
                    Boolean block;
                    try {
                        // "+" is stripped before comparing; for example, "+15551234" is checked as
                        // "15551234". Any database error counts as not blocked.
                        block = checkblocklist(num.trim().replace("+", ""));
                    } catch (Exception e) {
                        block = false;
                    }


                    Log.i("in_number",""+getpreferences(pref_keys.in_number,"1234567890"));

                    Log.i("str","str");
                    // The call is ended if the number is on the block list or if the stored
                    // in_number equals the default text. Because the previous step has just saved
                    // num, the second test is true only when num is that text itself.
                    if (block ||getpreferences(pref_keys.in_number,"1234567890").equalsIgnoreCase("1234567890")) {
                        disconnectCall();
                    } else {
                        Log.i("in_number",""+getpreferences(pref_keys.in_number,"1234567890"));
                        Log.i("num", num);

                        num.toString();

                        // Only calls that are not ended reach here; startTime is reset to "0" for
                        // each call shown on the incoming screen.
                        Intent j = new Intent(ctx, IncomingCallscreen.class);
                        j.putExtras(intent);
                        j.putExtra("number", num);
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        j.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startService(j);
                        SavePreferences(pref_keys.startTime, "0");
                    }
                }
            }
        }
        //When Call is Idle
        else if (Str_State != null && Str_State.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            Log.i("onReceive","EXTRA_STATE_IDLE  "+getpreferences("start",false));

            // Intents sent through LocalBroadcastManager reach only receivers registered with it
            // inside this process, while ctx.sendBroadcast reaches context-registered receivers.
            // That is why some close intents below are sent both ways.
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("IDEAL"));
            // Clearing this flag lets the next RINGING pass the is_In_call test in the ringing
            // branch.
            SavePreferences(pref_keys.is_In_call, false);
            // The null test covers IDLE broadcasts after calls where nothing disabled the
            // keyguard, such as outgoing calls; clearing the field stops a second re-enable.
            if (keyLock != null) {
                keyLock.reenableKeyguard();
                keyLock = null;
            }

            if (isMyServiceRunning(RecordCall.class)) {
                ctx.stopService(new Intent(ctx, RecordCall.class));
            }

            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("stop_avtar"));

            ctx.sendBroadcast(new Intent("close_main"));
            Intent CloseNoti=new Intent("close_noti");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(CloseNoti);

           // The recent list is refreshed only when the dialer's current page is "recent". Any
           // exception from the fragment is swallowed so that the cleanup below still runs.
           if(getpreferences(pref_keys.current_dialer_page,"0").equalsIgnoreCase("recent")){
                try {
                    if (RecentListFragment.getInstance() != null) {
                        RecentListFragment.getInstance().refereshAll(1);


                    }
                }catch(Exception e){

                }
            }

            // The container is closed through both broadcast routes and then stopped directly.
            if(isMyServiceRunning(Call_container.class)){
                Intent close_phone=new Intent("close_callbackcontainer");
                ctx.sendBroadcast(close_phone);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(close_phone);
                ctx.stopService(new Intent(ctx, Call_container.class));
            }

            // Any screen_type other than "in", including the unset default "0", takes the outgoing
            // path.
            if (getpreferences(pref_keys.screen_type,"0").equalsIgnoreCase("in")) {
                Intent close_in=new Intent("close_incoming");
                ctx.sendBroadcast(close_in );
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(close_in);
                ctx.stopService(new Intent(context, IncomingCallscreen.class));
                // With showcontainer "true", the container opens after every incoming call.
                // Otherwise it opens only if the callback_dialog_missed switch is on and
                // checkstate finds that the call was missed.
                if(getpreferences(pref_keys.showcontainer,"false").equalsIgnoreCase("true")) {
                    if (getpreferences(pref_keys.in_number,"1234567890").equalsIgnoreCase("1234567890")){

                    }else{
                        if (Settings.canDrawOverlays(ctx)) {
                            Intent j = new Intent(ctx, Call_container.class);
                            j.putExtras(intent);
                            j.putExtra("number", getpreferences(pref_keys.in_number,"1234567890"));
                            j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            ctx.startService(j);
                            // Resetting showcontainer stops a later IDLE that has no fresh RINGING
                            // before it from opening the container again.
                            SavePreferences(pref_keys.showcontainer, "false");
                        } else {
                            Toast.makeText(ctx, "Permission Denied Allow Overlay Permission", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    if (getpreferences(pref_keys.callback_dialog_missed,false)) {
                        checkstate(getpreferences(pref_keys.in_number,"1234567890"),intent);
                    }
                }
            } else {
                // These are the same "*", length and default-value tests used when the outgoing
                // call started.
                if ( getpreferences(pref_keys.out_number,"1234567890").contains("*")) {
                } else if (getpreferences(pref_keys.out_number,"1234567890").length() < 7) {
                } else {
                    if (getpreferences(pref_keys.out_number,"1234567890").equalsIgnoreCase("1234567890")) {
                    } else {
                        // IDLE_OUT and close_out are each sent both locally and globally, so
                        // receivers registered either way get them.
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("IDLE_OUT"));
                        ctx.sendBroadcast(new Intent("IDLE_OUT"));
                        Intent close_out=new Intent("close_out");
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(close_out);
                        ctx.sendBroadcast(close_out );

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {

                            if(getpreferences(pref_keys.outgoing_call,true)) {
                                // Job id 0 is the id scheduleJob uses, so this cancels any
                                // outgoing-screen job still pending before the service is stopped
                                // through its static stopservice.
                                jobSchedulerout = (JobScheduler) ctx.getSystemService(context.JOB_SCHEDULER_SERVICE);
                                jobSchedulerout.cancel(0);
                                Outgoingintentservice.stopservice();

                            }
                        }else {
                            // Below API 27 the outgoing screen was started as an ordinary service,
                            // so stopping it here is enough.
                            context.stopService(new Intent(context, OutgoingCallscreen.class));
                        }

                        // The outgoing screen closes for every call; the callback container opens
                        // only if showcontainer was "true" when the call was placed.
                        if (!getpreferences(pref_keys.showcontainer,"false").equalsIgnoreCase("true")) {
                        } else if (Settings.canDrawOverlays(ctx)) {

                            // Unlike the incoming path, this path leaves showcontainer as it is
                            // after opening the container.
                            Intent j = new Intent(ctx, Call_container.class);
                            j.putExtras(intent);
                            j.putExtra("number", getpreferences(pref_keys.out_number,"1234567890"));
                            j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            ctx.startService(j);
                            Log.i("onReceive","EXTRA_STATE_IDLE  "+isMyServiceRunning(Call_container.class));
                        } else {
                            Toast.makeText(ctx, "Permission Denied Allow Overlay Permission", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }
        }

        //going On Call
        else if (Str_State != null && Str_State.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            // Repeated OFFHOOK broadcasts during one call send "OFFHOOK" only on the first
            // transition, because the flag is already true for the rest.
            if (!getpreferences(pref_keys.is_In_call,false)) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("OFFHOOK"));
            }
            SavePreferences(pref_keys.is_In_call, true);

        }

        // store the dialed number of an outgoing call
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            // For this action the null-state block above has already stored the same number, so
            // out_number is written twice.
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i("onReceive", "ACTION_NEW_OUTGOING_CALL" + number);
            SavePreferences(pref_keys.out_number, "" + number);
        }

    }


    /**
     * Makes up to two attempts to end the ringing call. On API 28 and above, when
     * ANSWER_PHONE_CALLS is granted (0 is PERMISSION_GRANTED), TelecomManager.endCall is called.
     * After that the reflective ITelephony route is always tried as well; any exception from it is
     * printed and otherwise ignored.
     */
    @SuppressLint("NewApi")
    public void disconnectCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ctx.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == 0) {
            // ITelephony has no endCall from Android 9, so the reflection below fails there: the
            // telecom service ends the call instead.
            ((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        try {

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
            // getClasses()[0] is used as ITelephony's stub class; its asInterface turns the raw
            // "phone" binder into an object on which endCall can be invoked.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                    "asInterface", IBinder.class);
            // This local Binder is only the argument to ServiceManagerNative.asInterface, which
            // returns the object that getService("phone") is called on.
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject,
                    "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface",
                    IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

            // This line runs only when the reflective endCall did not throw. It cancels every job
            // this app has scheduled, including a pending outgoing-screen job.
            jobSchedulerin = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobSchedulerin.cancelAll();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that called it, which for a receiver is the main thread. After 2000 ms it
     * reads the newest call-log row; if that row's TYPE is missed, it opens the callback container
     * for the stored incoming number. The delay gives the call log time to record the call that
     * has just ended.
     */
    private void checkstate(String incomingnum,Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The selection "0=0" matches every row, and sorting by DATE DESC puts the latest
                // call first, so moveToFirst reaches the call that just ended.
                String strOrder = CallLog.Calls.DATE + " DESC";
                String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NUMBER_TYPE};
                String selection = "0=0";
                String[] selectionArgs = null;
                // Without READ_CALL_LOG nothing is shown, and no error is reported.
                if (!(ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)) {
                    return;
                }


                Cursor c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        strOrder
                );

                String state="nill";
                if (c != null && c.getCount() != 0 && c.moveToFirst()) {
                    // Index 3 is CallLog.Calls.TYPE because of the projection order above. An
                    // empty log leaves state as "nill", which never matches "3".
                    state = c.getString(3);
                }
                if (c != null) {
                    c.close();
                }
                Log.i("type",""+state);
                // type 3 is a missed call
                if(state.equalsIgnoreCase("3")){
                    if(getpreferences(pref_keys.in_number,"1234567890").equalsIgnoreCase("1234567890")){

                    }else{
                        Intent j = new Intent(ctx, Call_container.class);
                        j.putExtras(intent);
                        j.putExtra("number", getpreferences(pref_keys.in_number,"1234567890"));
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        ctx.startService(j);
                        // This has the same effect as the incoming IDLE path: a later IDLE without
                        // a new ringing call does not reopen the container.
                        SavePreferences(pref_keys.showcontainer, "false");

                    }

                }

            }
        }, 2000);
    }

    private Boolean checkpermission(){
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.PROCESS_OUTGOING_CALLS)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
             return true;
        }else{
            return false;
        }
    }

    /**
     * Opens the app database for each lookup and scans every row of "tblblock", stopping at the
     * first match. PhoneNumberUtils.compare accepts numbers that differ only in formatting. A null
     * cursor counts as not blocked. Exceptions are passed on to the caller.
     */
    private Boolean checkblocklist(String number) {
        Boolean isblocked = false;
        DataBase dbb = new DataBase(ctx);
        dbb.open();
        Cursor c = dbb.fetchAll("tblblock");
        if(c == null) {

        } else  {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    if(PhoneNumberUtils.compare(c.getString(c.getColumnIndex("number")),number)){
                        isblocked = true;
                        break;
                    }

                }
            }
            c.close();
        }
        dbb.close();
        return isblocked;
    }


    /**
     * Matches on the fully qualified class name of each running service, so passing any service
     * class works the same way.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * commit writes synchronously, so the value is stored before the next broadcast reads it, even
     * when that broadcast is handled by a new receiver instance.
     */
    private void SavePreferences(String key, String value) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }



    /**
     * Writes to the same "pref" file as the String overload; each key must be read back with the
     * type it was written with.
     */
    private void SavePreferences(String key, Boolean value) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * Calling the String overload on a key saved as Boolean, such as is_In_call, throws
     * ClassCastException from SharedPreferences.
     */
    private String getpreferences(String key,String defval) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String val = sharedPreferences.getString(key, defval);
        return val;
    }
    private Boolean getpreferences(String key,Boolean defval) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Boolean val = sharedPreferences.getBoolean(key, defval);
        return val;
    }


    /**
     * Foreground work for the caller announcer. onCreate registers MyReceiver for phone-state and
     * SMS broadcasts and creates the text-to-speech engine; onDestroy unregisters the receiver and
     * shuts the engine down. Tts and mContext are static so that the static speakSMS can use them,
     * and they are valid only between onCreate and onDestroy. Its switches are read from "mypref",
     * a different file from the outer receiver's "pref".
     */
    public static class InComing_Receiver extends Service implements TextToSpeech.OnInitListener {

        private BroadcastReceiver broadcastReceiver;
        private static TextToSpeech Tts;
        private String TAG = "SERVICE";
        private static Context mContext;
        String Caller_name="";
        String Callermsg_name="";
        private Context ctx;


        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * With the "Read the message" switch on, the sender and the body are spoken; otherwise
         * only the sender. QUEUE_FLUSH drops anything still being spoken.
         */
        public static void speakSMS(String sender, String msg) {
            {
                // Depends on onCreate having already set mContext and Tts.
                SharedPreferences sh = mContext.getSharedPreferences("mypref", MODE_PRIVATE);
                boolean readBody = sh.getBoolean(CallerAnnoucer.msgbody, false);
                Log.i("readBody",""+readBody);

                Log.i("body",""+msg);
                Log.i("sms",""+sender);


                if(readBody) {


                    Tts.speak("message from " + sender + " The Message Is " + msg, TextToSpeech.QUEUE_FLUSH, null);

                }else {

                    Tts.speak("message from" + sender, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }
        @Override
        public void onCreate() {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            broadcastReceiver = new MyReceiver();
            // Because a permission is given here, only broadcasters that hold BROADCAST_SMS have
            // their broadcasts delivered to this receiver.
            registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.BROADCAST_SMS, null);
            // The engine starts up asynchronously; language and rate are applied later, in onInit.
            Tts = new TextToSpeech(getApplicationContext(), this);
            mContext = getApplicationContext();
            super.onCreate();
            Log.d(TAG, "onCreate");

        }

        @Override
        public void onInit(int status) {
            // currentChoice values 0 to 9 each select a locale at half the normal speech rate. Any
            // other value keeps the engine's default language and rate.
            if (status == TextToSpeech.SUCCESS) {
                final SharedPreferences fetchrate = getApplicationContext().getSharedPreferences("mypref", MODE_PRIVATE);
                final int radSet = fetchrate.getInt("currentChoice", 0);
                if(radSet == 0){Tts.setLanguage(Locale.CANADA);Tts.setSpeechRate(0.5f);}
                else if(radSet == 1){Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.CHINA);}
                else if(radSet == 2){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.ENGLISH);}
                else if(radSet == 3){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.FRENCH);}
                else if(radSet == 4){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.GERMAN);}
                else if(radSet == 5){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.ITALIAN);}
                else if(radSet == 6){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.JAPANESE);}
                else if(radSet == 7){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.KOREAN);}
                else if(radSet == 8){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.UK);}
                else if(radSet == 9){ Tts.setSpeechRate(0.5f);Tts.setLanguage(Locale.US);}


            }
            else {
                Log.e("TTS", "Initilization Failed!");
            }
        }
        @Override
        public void onDestroy() {
            // This undoes onCreate: the receiver is unregistered first so that no broadcast
            // reaches a Tts that has been shut down.
            unregisterReceiver(broadcastReceiver);
            Tts.shutdown();
            super.onDestroy();
            Log.d(TAG, "Service destroyed");
        }

        /**
         * One receiver handles both actions. The phone-state part and the SMS part run
         * independently, each depending on which extras are present and on its own switch.
         */
        public class MyReceiver extends BroadcastReceiver{
            /**
             * Read once in the constructor; it holds the announcer switches and the radio-button
             * choices.
             */
            SharedPreferences pref;
            public MyReceiver(){
                pref = getApplicationContext().getSharedPreferences("mypref",MODE_PRIVATE);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                // The phone-state part speaks only when the CallerAnnoucer.name switch is on and
                // the broadcast carries a state.
                if (state != null && pref.getBoolean(CallerAnnoucer.name, false)) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        String num = (String) bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        // From Android 9 on, RINGING comes once without the number: nothing to say.
                        if (num == null) {
                            return;
                        }
                        String PhoneNumber = getContactName(getApplicationContext(), num);
                        String PhoneNum = "";
                        // space the digits so they are spoken one by one
                        for (int i = 0; i < num.length(); i++) {
                            if (PhoneNum.length() == 0) {
                                PhoneNum = String.valueOf(num.charAt(i));
                            } else {
                                PhoneNum = PhoneNum + " " + String.valueOf(num.charAt(i));
                            }

                        }

                        // The prefix comes from "nameKey", defaulting to "Calling From", and is
                        // joined to the name with no space.
                        String getname = pref.getString("nameKey", "Calling From");
                        final int SavedCallSet = pref.getInt("SAVED_RADIO_BUTTON_CALL", R.id.num_call);

                        // When no contact matches, the num_call choice speaks the spaced digits
                        // and any other choice speaks "Unknown"; a matched contact is always
                        // spoken by name.
                        if (PhoneNumber == null) {
                            if(SavedCallSet == R.id.num_call){
                                Tts.speak(getname + PhoneNum, TextToSpeech.QUEUE_FLUSH, null);
                            } else{
                                Tts.speak(getname + "Unknown", TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } else {
                            Tts.speak(getname + PhoneNumber, TextToSpeech.QUEUE_FLUSH, null);
                        }

                    }
                }
                // Only SMS_RECEIVED carries "pdus", so for phone-state broadcasts this part does
                // nothing.
                Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
                if (pduArray != null && pref.getBoolean(CallerAnnoucer.msgname, false)) {

                    SmsMessage[] messages = new SmsMessage[pduArray.length];

                    final int SavedMsgSet = pref.getInt("SAVED_RADIO_BUTTON_MSG", R.id.num_msg);

                    for (int i = 0; i < pduArray.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
                    }

                    // Only messages[0] is used, so for a message that arrives in several PDUs,
                    // only the first part's body and sender are read.
                    String body = messages[0].getMessageBody();
                    String smsSender = messages[0].getOriginatingAddress();
                    String PhoneNum2 = "";
                    for (int i = 0; i < smsSender.length(); i++) {
                        if (PhoneNum2.length() == 0) {
                            PhoneNum2 = String.valueOf(smsSender.charAt(i));
                        } else {
                            PhoneNum2 = PhoneNum2 + " " + String.valueOf(smsSender.charAt(i));
                        }

                    }


                    // Resolution follows the call path: the contact name if one is found,
                    // otherwise the spaced digits or "unknown", depending on the message radio
                    // choice.
                    String PhoneNumber = getContactName(getApplicationContext(), messages[0].getOriginatingAddress());
                    if (PhoneNumber == null) {
                        if (SavedMsgSet == R.id.num_msg) {

                            Log.i("ph",""+PhoneNum2);
                            speakSMS(PhoneNum2, body);

                        } else {
                            speakSMS("unknown", body);
                        }
                    } else {
                        speakSMS(PhoneNumber, body);
                    }

                }

            }
        }



        private Boolean getpreferencesmsg(String key,Boolean defval) {

            SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
            Boolean val = sharedPreferences.getBoolean(key, defval);
            return val;
        }
        private Boolean getpreferencescall(String key,Boolean defval) {

            SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
            Boolean val = sharedPreferences.getBoolean(key, defval);
            return val;
        }


        /**
         * PhoneLookup matches the number against contacts whatever its formatting, and Uri.encode
         * escapes characters such as "+" and "#". Returns the display name of the first match, or
         * null when nothing matches or the query returns no cursor.
         */
        public static String getContactName(final Context context, final String phoneNumber) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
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
    }




    /**
     * Queues the outgoing-screen job under id 0, the id the IDLE branch cancels. Scheduling with
     * the same id replaces any job still pending. Minimum latency and override deadline of 1 ms
     * make it run almost at once, and backoff policy 0 is linear.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleJob(Context context) {
        ComponentName Outgoingintentservice = new ComponentName(context, com.dorrirel.livecallscreen.service.Outgoingintentservice.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, Outgoingintentservice);

        builder.setBackoffCriteria(1, 0);
        builder.setMinimumLatency(1);
        builder.setOverrideDeadline(1);
        jobSchedulerout = context.getSystemService(JobScheduler.class);
        jobSchedulerout.schedule(builder.build());
    }


}
