/*
 * Starts RecordCall as an incoming call would start it, with the call numbers and the audio format
 * stored in the "pref" preferences. It reads the service's private recorder through reflection to
 * check the audio source and the recording state. After destroy, it checks that a recording row
 * was saved with the incoming number and a file named after it.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;

import com.dorrirel.livecallscreen.database.DataBase;
import com.dorrirel.livecallscreen.service.RecordCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecordCallTest {

    private static ShadowMediaRecorder recorderOf(RecordCall service) throws Exception {
        // The field name must match RecordCall's field exactly; renaming it makes getDeclaredField
        // throw NoSuchFieldException.
        Field field = RecordCall.class.getDeclaredField("_Recorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(service));
    }

    private static Cursor recordings() {
        // Opens a fresh DataBase on each call and returns every row of tblrecording.
        return new DataBase(RuntimeEnvironment.getApplication()).open().fetchAll("tblrecording");
    }

    @Test
    public void recordsFromTheChosenSourceAndSavesTheCallsNumberWhenStopped() throws Exception {
        // commit writes the values before the service reads them. out_number is also set, so the
        // check shows that the "in" type chose in_number.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putString("in_number", "5550101").putString("out_number", "5550999")
                .putString("Audio_formate", "2").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordCall.class).putExtra("type", "in");
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, delivering the
        // intent's type extra.
        ServiceController<RecordCall> controller = Robolectric.buildService(RecordCall.class, intent).create().startCommand(0, 1);
        ShadowMediaRecorder recorder = recorderOf(controller.get());
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Destroying the service ends the recording, and the row checked below exists only after
        // this.
        controller.destroy();

        Cursor row = recordings();
        assertTrue(row.moveToFirst());
        assertEquals("5550101", row.getString(row.getColumnIndex("number")));
        // The file name begins with the call type, then the number, each followed by an
        // underscore.
        assertTrue(new File(row.getString(row.getColumnIndex("path"))).getName().startsWith("in_5550101_"));
    }
}
