/*
 * Holds only string constants that other classes pass to SharedPreferences. A key's value, not its
 * Java name, is what is stored, so changing a value makes entries saved under the old value
 * unreadable. Keys are case-sensitive, so a spelling such as "Animation" has to be used exactly.
 * Every value equals its constant's name except current_dialer_page.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * Names of the keys under which the app keeps its settings and call state in the "pref"
 * preferences. agree, startTime and current_dialer_page are also read by their literal values
 * elsewhere, so those values must stay as they are.
 */
public class pref_keys {

    public static final String agree = "agree";
    public static final String Animation = "Animation";
    public static final String Audio_formate = "Audio_formate";
    public static final String auto_record_in = "auto_record_in";
    public static final String auto_record_out = "auto_record_out";
    public static final String call_name = "call_name";
    public static final String callback_dialog_in = "callback_dialog_in";
    public static final String callback_dialog_missed = "callback_dialog_missed";
    public static final String callback_dialog_out = "callback_dialog_out";
    public static final String callrecord_all = "callrecord_all";
    public static final String callrecord_selected = "callrecord_selected";
    /**
     * Stored under "activity", not under its own name, so code using the literal "activity" and
     * code using this constant reach the same entry.
     */
    public static final String current_dialer_page = "activity";
    public static final String gif_server = "gif_server";
    public static final String in_number = "in_number";
    public static final String incoming_call = "incoming_call";
    public static final String IncommingAdCounter = "IncommingAdCounter";
    public static final String is_In_call = "is_In_call";
    public static final String mute_state = "mute_state";
    public static final String offhook = "offhook";
    public static final String OS10CALLSCREEN_FromGallery = "OS10CALLSCREEN_FromGallery";
    public static final String OS10CALLSCREEN_pipimage = "OS10CALLSCREEN_pipimage";
    public static final String OS10CALLSCREEN_pipshape = "OS10CALLSCREEN_pipshape";
    public static final String OS10CALLSCREEN_positionid = "OS10CALLSCREEN_positionid";
    public static final String out_number = "out_number";
    public static final String outgoing_call = "outgoing_call";
    public static final String OutgoingAdCounter = "OutgoingAdCounter";
    public static final String screen_type = "screen_type";
    public static final String setmsg = "setmsg";
    public static final String showcontainer = "showcontainer";
    public static final String speaker_state = "speaker_state";
    public static final String starred_recordings = "starred_recordings";
    /**
     * Code elsewhere also reads this entry by the literal "startTime", so a rename has to change
     * both.
     */
    public static final String startTime = "startTime";
}
