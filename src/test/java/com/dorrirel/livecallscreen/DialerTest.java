/*
 * Robolectric tests for the favourites and recents tabs of the DilerHolderMain dialer. setUp
 * installs FakeContacts and FakeCallLog, grants calling, call-log and phone-state permissions and
 * marks SIM slot 0 ready. The list helper idles before every lookup so pending work settles before
 * the ListView is read; findList digs the slot list out of the action sheet's window.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.dialog.widget.ActionSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    private FakeContacts contacts;
    private FakeCallLog calls;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.runTasksAtOnce();
        contacts = FakeContacts.install();
        calls = FakeCallLog.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With one ready slot a tap calls at once; the favourites test later readies a second slot
        // to bring up the slot chooser.
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
    }

    private static ListView list(Activity dialer) {
        Jobs.idle();
        return dialer.findViewById(R.id.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesCallUnstarAndAdd() {
        long ann = contacts.add("Ann Lee", "5550101");
        contacts.add("Bob Stone", "5550202");
        // Starring the first contact through the fake provider makes it the only favourite; the
        // second stays unstarred.
        contacts.update(null, starred(), "_id=?", new String[]{"" + ann});
        ActivityController<DilerHolderMain> controller = Robolectric.buildActivity(DilerHolderMain.class).setup();
        DilerHolderMain dialer = controller.get();
        ListView favourites = list(dialer);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("Ann Lee", text(favourites.getChildAt(0), R.id.name));

        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        // With two SIMs ready, the blurred action sheet picks the slot.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two ready slots make the tap show an ActionSheetDialog instead of calling; choosing its
        // second row must put 1 in the com.android.phone.extra.slot extra.
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        ListView slots = findList(sheet.getWindow().getDecorView());
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        assertEquals(1, shadowOf(dialer).getNextStartedActivity().getIntExtra("com.android.phone.extra.slot", -1));

        // Deleting the only favourite by swipe must show the nofav empty view.
        Jobs.swipeLeft(favourites, 0);
        Jobs.findText(favourites.getChildAt(0), "Delete").performClick();
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.nofav).getVisibility());

        dialer.findViewById(R.id.add).performClick();
        Intent add = shadowOf(dialer).getNextStartedActivity();
        // Add opens AddToFavourite with for=pickfav; that screen starts a contact picker for a
        // result, and a contact URI returned with RESULT_OK must make it finish.
        assertEquals("pickfav", add.getStringExtra("for"));
        AddToFavourite picker = Robolectric.buildActivity(AddToFavourite.class, add).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + ann)));
        assertTrue(picker.isFinishing());
        // Pausing and resuming the dialer reloads favourites, bringing the starred contact back as
        // the one row.
        controller.pause().resume();
        assertEquals(1, list(dialer).getAdapter().getCount());
    }

    private static ListView findList(View root) {
        // Depth-first search that returns the first ListView under root, or null when there is
        // none.
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.content.ContentValues starred() {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("starred", 1);
        return values;
    }

    @Test
    public void recentsShowAllOrMissedDeleteClearAndCallBack() {
        calls.add("5550101", "Ann Lee", CallLog.Calls.INCOMING_TYPE, 30);
        calls.add("5550202", null, CallLog.Calls.MISSED_TYPE, 10);
        calls.add("5550303", null, CallLog.Calls.OUTGOING_TYPE, 5);
        ActivityController<DilerHolderMain> controller = Robolectric.buildActivity(DilerHolderMain.class).setup();
        DilerHolderMain dialer = controller.get();
        ((RadioButton) dialer.findViewById(R.id.tab_recents)).setChecked(true);
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        // Choosing the recents tab stores "recent" under activity in the pref file.
        assertEquals("recent", pref.getString("activity", null));
        ListView recents = list(dialer);
        assertEquals(3, recents.getAdapter().getCount());
        // Calling and deleting from the log are asked for together, as Android answers one request
        // at a time.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG),
                Arrays.asList(shadowOf(dialer).getLastRequestedPermission().requestedPermissions));
        // Newest call first: 5550303 was added with the smallest last argument.
        assertEquals("5550303", text(recents.getChildAt(0), R.id.name));

        ((RadioButton) dialer.findViewById(R.id.missed)).setChecked(true);
        recents = list(dialer);
        // The missed filter keeps only the 5550202 call, and tapping it dials for a result.
        assertEquals(1, recents.getAdapter().getCount());
        assertEquals("5550202", text(recents.getChildAt(0), R.id.mob));
        recents.performItemClick(recents.getChildAt(0), 0, 0);
        assertEquals("tel:5550202", shadowOf(dialer).getNextStartedActivityForResult().intent.getDataString());

        // The call screen covers the dialer; when the call ends, all recents show, the new call first,
        // each once, whenever the reading of the log finishes.
        controller.pause();
        calls.add("5550202", null, CallLog.Calls.OUTGOING_TYPE, 0);
        List<Runnable> reading = new ArrayList<>();
        // AsyncTask reads are captured so they run only after the idle-state broadcast;
        // runTasksAtOnce then restores inline running before resume.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Jobs.idle();
        reading.forEach(Runnable::run);
        Jobs.runTasksAtOnce();
        controller.resume();
        recents = list(dialer);
        // Four rows with 5550202 on top, once, mean neither the idle broadcast nor the resume
        // added duplicate rows.
        assertEquals(4, recents.getAdapter().getCount());
        assertEquals("5550202", text(recents.getChildAt(0), R.id.name));

        Jobs.swipeLeft(recents, 0);
        Jobs.findText(recents.getChildAt(0), "Delete").performClick();
        // Swipe delete removes the entry from the call log itself, not just from the list.
        assertEquals(3, calls.count());
        assertEquals(3, list(dialer).getAdapter().getCount());

        // Edit mode shows Clear all and a delete icon per row; the icon removes one entry, and
        // Clear all asks Yes first and then empties the log.
        dialer.findViewById(R.id.Edit).performClick();
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.txt_allclear).getVisibility());
        list(dialer).getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertEquals(2, calls.count());
        assertEquals(2, list(dialer).getAdapter().getCount());
        dialer.findViewById(R.id.txt_allclear).performClick();
        Jobs.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        Jobs.idle();
        assertEquals(0, calls.count());
        // With the log empty, the nomissed view reads No Recents.
        assertEquals("No Recents", text(dialer.getWindow().getDecorView(), R.id.nomissed));

        // Refresh on an empty log must still give an empty adapter.
        dialer.findViewById(R.id.img_refresh).performClick();
        Jobs.idle();
        assertEquals(0, list(dialer).getAdapter().getCount());
    }
}
