/*
 * A started service that owns one MediaRecorder at a time. onStartCommand reads the number and
 * audio source from the "pref" SharedPreferences and records AMR into a 3GP file in the app's
 * external recordings folder; onDestroy stops it and inserts a row. A non-null _Recorder means a
 * recording is running, so duplicate starts are ignored and onDestroy does nothing when setup
 * failed.
 */
package com.dorrirel.livecallscreen.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.helpers.pref_keys;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the call that is up while it runs. Started with extra "type", "in" or "out"; the file
 * name starts with that type, which is how the lists tell the direction. Stopping the service
 * saves the recording in tblrecording with the call's number.
 */
public class RecordCall extends Service {

    /**
     * In the order of the names in RecordingCallSettings._Audio, whose index Audio_formate holds.
     */
    static final int[] AUDIO_SOURCES = {MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_CALL,
            MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.VOICE_RECOGNITION,
            MediaRecorder.AudioSource.VOICE_UPLINK, MediaRecorder.AudioSource.VOICE_DOWNLINK};

    MediaRecorder _Recorder;
    String _Path;
    String _Number;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a recorder already running makes the start a no-op, so a second start
        // never opens a second file.
        if (_Recorder != null || intent == null) {
            return START_NOT_STICKY;
        }
        // Anything but exactly "in", including a missing extra, is treated as an outgoing call.
        String type = "in".equals(intent.getStringExtra("type")) ? "in" : "out";
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        _Number = pref.getString(type.equals("in") ? pref_keys.in_number : pref_keys.out_number, "");
        // Audio_formate holds the index as a string and must be 0 to 6; e.g. "2" picks VOICE_CALL,
        // the third entry.
        int source = AUDIO_SOURCES[Integer.parseInt(pref.getString(pref_keys.Audio_formate, "0"))];
        File folder = getExternalFilesDir("recordings");
        folder.mkdirs();
        // The name is type, number without "+", and epoch millis, e.g. out_5550101_<millis>.3gp.
        _Path = new File(folder, type + "_" + _Number.replace("+", "") + "_" + System.currentTimeMillis() + ".3gp").getAbsolutePath();
        _Recorder = new MediaRecorder();
        try {
            // The setters follow the order MediaRecorder requires: source, output format, encoder,
            // file, then prepare and start.
            _Recorder.setAudioSource(source);
            _Recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            _Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            _Recorder.setOutputFile(_Path);
            _Recorder.prepare();
            _Recorder.start();
        } catch (Exception e) {
            Log.e("RecordCall", "" + e);
            _Recorder.release();
            _Recorder = null;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_Recorder == null) {
            return;
        }
        try {
            _Recorder.stop();
            Date now = new Date();
            ContentValues values = new ContentValues();
            // Locale.US keeps the stored time and date strings in ASCII digits whatever the device
            // locale.
            values.put("time", new SimpleDateFormat("HH:mm", Locale.US).format(now));
            values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now));
            values.put("path", _Path);
            values.put("number", _Number);
            DataBase db = new DataBase(getApplicationContext());
            db.open();
            db.insert(DataBase.tbl_recording, values);
            db.close();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: there is no recording to keep.
            new File(_Path).delete();
        }
        // Released on both paths, so the recorder is freed even when stop threw.
        _Recorder.release();
        _Recorder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
