/*
 * Settings screen for announcing callers and messages: it restores three switches, two radio
 * groups and a language choice from the private preferences file named by mypreference, and writes
 * each change straight back to that file. The call and message switches share one service,
 * Callreceiver_os10callscreen.InComing_Receiver, which runs while either switch is on and is
 * stopped only when both are off; isMyServiceRunning checks its state when the screen opens. Each
 * control is restored before its listener is attached, so restoring neither writes preferences nor
 * starts or stops the service. The language choice is kept as an index into a fixed list of ten
 * names.
 */
package com.dorrirel.livecallscreen;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.dorrirel.livecallscreen.service.Callreceiver_os10callscreen;

public class CallerAnnoucer extends AppCompatActivity {
    String Caller_name = "", Callermsg_name = "";
    SwitchButton _switch_call_announcer, _switch_msg_announcer , _switch_msgbody_announcer;
    RadioGroup _radiogrp_call, _radiogrp_msg;
    RadioButton _radiobtn_callname, _radiobtn_callunknown, _radiobtn_msgname, _radiobtn_msgunknown;
    TextView _txt_set_lng , _txt_lng;
    RelativeLayout _lyout_languages;
    //SharedPreference
    public static final String mypreference = "mypref";
    /**
     * Boolean key of the "Announce callers" switch. It defaults to false when the key is absent.
     */
    public static final String name = "switch";
    /**
     * Boolean key of the "Announce messages" switch; the service runs while either switch is on.
     */
    public static final String msgname = "switch_msg";
    /**
     * Boolean key of the "Read the message" switch: whether an announced SMS's body is read too.
     */
    public static final String msgbody = "switch_msgbody";
    /**
     * Keys under which each radio group's checked view id is stored as an int, as written by the
     * group listeners and read back by retrivePreferences and retrivePreferences1.
     */
    final String KEY_SAVED_RADIO_call = "SAVED_RADIO_BUTTON_CALL";
    final String KEY_SAVED_RADIO_msg = "SAVED_RADIO_BUTTON_MSG";
    /**
     * Index into the language items array, shared by the dialog's click handlers; it must stay
     * within 0..9, since it indexes items directly.
     */
    int currentChoice;

    /**
     * Kept so the dialog builder inside the anonymous click listener gets the activity, because
     * there this refers to the listener.
     */
    final Context context = this;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_annoucer);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Caller Announcer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        _radiobtn_callname = (RadioButton) findViewById(R.id.num_call);
        _radiobtn_callunknown = (RadioButton) findViewById(R.id.unkonwn_call);
        _radiobtn_msgname = (RadioButton) findViewById(R.id.num_msg);
        _radiobtn_msgunknown = (RadioButton) findViewById(R.id.unkonwn_msg);
        _switch_call_announcer = (SwitchButton) findViewById(R.id.switch_announcer);
        _switch_msgbody_announcer = (SwitchButton) findViewById(R.id.switch_msgbody);
        _switch_msg_announcer = (SwitchButton) findViewById(R.id.switch_announcer_msg);
        _radiogrp_call = (RadioGroup) findViewById(R.id.rg_call);
        _radiogrp_msg = (RadioGroup) findViewById(R.id.rg_msg);
        _txt_lng = (TextView) findViewById(R.id.textView8);
        _txt_set_lng = (TextView) findViewById(R.id.textView9);
      _lyout_languages = (RelativeLayout) findViewById(R.id.lyout_languages);


        SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // The switch's listener is not attached yet, so setting its state here triggers no write
        // and no service call.
        if (sharedPreferences.getBoolean(name,false)) {
            _switch_call_announcer.setChecked(true);
        }
        else {
            _switch_call_announcer.setChecked(false);
        }

        // Syncs the service with the saved state on entry: call on starts it if it is not already
        // running; call off stops it only when the message key is also false, since that switch
        // needs the same service.
        if(_switch_call_announcer.isChecked()){
            if(!isMyServiceRunning(Callreceiver_os10callscreen.InComing_Receiver.class)){
                startService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
            }
        }
        else if (!sharedPreferences.getBoolean(msgname,false)) {
            if (isMyServiceRunning(Callreceiver_os10callscreen.InComing_Receiver.class)) {
                stopService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
            }
        }

        // Each toggle is committed before the service is started or stopped, so the stored flags
        // already match the switch when the service runs.
        _switch_call_announcer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor sharedPreferencesEditor =
                            getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

                    sharedPreferencesEditor.putBoolean(name, true);
                    sharedPreferencesEditor.commit();
                    startService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
                }
                else{
                    SharedPreferences.Editor sharedPreferencesEditor =
                            getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

                    sharedPreferencesEditor.putBoolean(name, false);
                    sharedPreferencesEditor.commit();
                    // The service is shared, so turning calls off stops it only when the message
                    // switch is off too; with calls off and messages on it keeps running.
                    if (!_switch_msg_announcer.isChecked()) {
                        stopService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
                    }
                }
            }
        });
        //******************** code for switch button *******************



        SharedPreferences sp = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // Restored after the call switch, so the check below can read the call switch's restored
        // state rather than the key.
        if (sp.getBoolean(msgname,false)) {
            _switch_msg_announcer.setChecked(true);
        }
        else {
            _switch_msg_announcer.setChecked(false);
        }

        // Mirrors the call block: with messages off and calls on, nothing is stopped; the service
        // stops only when both switches are off.
        if(_switch_msg_announcer.isChecked()){
            if(!isMyServiceRunning(Callreceiver_os10callscreen.InComing_Receiver.class)){
                startService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
            }
        }
        else if (!_switch_call_announcer.isChecked()) {
            if (isMyServiceRunning(Callreceiver_os10callscreen.InComing_Receiver.class)) {
                stopService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
            }
        }

        _switch_msg_announcer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor sharedPreferencesEditor =
                            getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

                    sharedPreferencesEditor.putBoolean(msgname, true);
                    sharedPreferencesEditor.commit();
                    startService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
                }
                else{
                    SharedPreferences.Editor sharedPreferencesEditor =
                            getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

                    sharedPreferencesEditor.putBoolean(msgname, false);
                    sharedPreferencesEditor.commit();
                    // The same shared-service rule as the call switch: stop only if calls are not
                    // announced either.
                    if (!_switch_call_announcer.isChecked()) {
                        stopService(new Intent(CallerAnnoucer.this, Callreceiver_os10callscreen.InComing_Receiver.class));
                    }
                }
            }
        });

        //******** code for msg_switch button

        SharedPreferences spf = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // Defaults to false, so the message body is not read until the switch is turned on once.
        if (spf.getBoolean(msgbody,false)) {
            _switch_msgbody_announcer.setChecked(true);
        }
        else {
            _switch_msgbody_announcer.setChecked(false);
        }



        _switch_msgbody_announcer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor sharedPreferencesEditor =
                        getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();

                // Unlike the other two switches, this one only stores its state and never touches
                // the service.
                sharedPreferencesEditor.putBoolean(msgbody, isChecked);
                sharedPreferencesEditor.commit();

            }
        });



        //******** code for checked text via radio *********
        retrivePreferences();

        // retrivePreferences ran before this listener was set, so restoring the saved button does
        // not write the value straight back.
        _radiogrp_call.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();
                // Stores the view id of the checked button, not a position; retrivePreferences
                // compares it with R.id.num_call and R.id.unkonwn_call.
                sharedPreferencesEditor.putInt(KEY_SAVED_RADIO_call, checkedId);
                sharedPreferencesEditor.commit();

            }
        });




        // Same order as the call group: restore first, then attach the listener that saves each
        // change.
        retrivePreferences1();
        _radiogrp_msg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();
                sharedPreferencesEditor.putInt(KEY_SAVED_RADIO_msg, checkedId);
                sharedPreferencesEditor.commit();

            }
        });

        //******** End here ***************
   final SharedPreferences choiceSettings = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = choiceSettings.edit();
        // With nothing stored, index 0 is used, so the label starts at the first name in items.
        currentChoice =  choiceSettings.getInt("currentChoice", 0);

        // Positions here are the stored indexes, for example a stored 2 shows the third name.
        final CharSequence[] items = {"CANADA","CHINISE", "ENGLISH", "FREANCH", "GERMAN","ITALIAN", "JAPANISE", "KOREAN", "UK", "US"};



        // The empty-string concatenation turns the CharSequence into the String shown in the
        // label.
        _txt_set_lng.setText(""+items[currentChoice]);

        _lyout_languages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening starts from the stored choice, so one left with NO is forgotten.
                currentChoice = choiceSettings.getInt("currentChoice", 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose Language");
                // Preselects the stored index, or item 0 when none is stored, as the label shows.
                builder.setSingleChoiceItems(items, choiceSettings.getInt("currentChoice", 0), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Each case sets currentChoice to which itself, so a tap on the sixth row
                        // makes it 5; which only reaches the ten rows of items.
                        switch (which) {
                            case 0:
                                currentChoice = 0;
                                break;
                            case 1:
                                currentChoice = 1;
                                break;
                            case 2:
                                currentChoice = 2;
                                break;
                            case 3:
                                currentChoice = 3;
                                break;
                            case 4:
                                currentChoice = 4;
                                break;
                            case 5:
                                currentChoice = 5;
                                break;
                            case 6:
                                currentChoice = 6;
                                break;
                            case 7:
                                currentChoice = 7;
                                break;
                            case 8:
                                currentChoice = 8;
                                break;
                            case 9:
                                currentChoice = 9;
                                break;


                        }
                    }
                });
                // The stored choice is saved and shown again before the dialog opens
                editor.putInt("currentChoice", currentChoice);
                editor.commit();
                _txt_set_lng.setVisibility(View.VISIBLE);
                _txt_set_lng.setText(""+String.valueOf(items[currentChoice]));
                // YES stores the last tapped row and updates the label; for example, stored 2, tap
                // row 5, YES: the key becomes 5 and the label shows items[5].
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editor.putInt("currentChoice", currentChoice);
                        editor.commit();
                        _txt_set_lng.setText(""+String.valueOf(items[currentChoice]));

                    }
                });
                // NO writes nothing; the next opening starts again from the stored choice.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * The toolbar's up arrow closes the screen; the item is still passed on to the superclass
     * afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes right after finish so the slide animations apply to this
        // closing transition instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Compares the given class's full name with the class name of each running service the
     * ActivityManager reports, returning true on the first match and false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return, so a match is not
        // missed because of a small limit.
        for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)){
            if(serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }



    /**
     * Checks the call group's button that matches the stored id, treating a missing key as the
     * name button; an id matching neither button leaves the group as the layout set it.
     */
    private void retrivePreferences() {
        SharedPreferences sp = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        int savedRadioId = sp.getInt(KEY_SAVED_RADIO_call, R.id.num_call);
        if (savedRadioId == R.id.num_call) {

            _radiobtn_callname.setChecked(true);
        } else if (savedRadioId == R.id.unkonwn_call) {

            _radiobtn_callunknown.setChecked(true);
        }
    }
    /**
     * The message group's counterpart: a missing key checks the name button, and an unmatched id
     * checks nothing.
     */
    private void retrivePreferences1() {
        SharedPreferences sp = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        int savedRadioIdMsg = sp.getInt(KEY_SAVED_RADIO_msg, R.id.num_msg);
        if (savedRadioIdMsg == R.id.num_msg) {

            _radiobtn_msgname.setChecked(true);
        } else if (savedRadioIdMsg == R.id.unkonwn_msg) {

            _radiobtn_msgunknown.setChecked(true);

        }
    }

    /**
     * Writes one boolean under the given key to the preferences file named pref, not to the
     * mypreference file the rest of the screen reads; SavePreferencesmsg below does exactly the
     * same.
     */
    private void SavePreferencescall(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);

        editor.commit();
    }
    private void SavePreferencesmsg(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);

        editor.commit();
    }
}
