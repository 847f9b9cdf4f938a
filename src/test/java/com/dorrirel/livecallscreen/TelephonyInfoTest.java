package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class TelephonyInfoTest {

    @Test
    public void readsEachSlotOfTheSims() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setPhoneCount(2);
        phone.setSimState(0, TelephonyManager.SIM_STATE_READY);
        phone.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        TelephonyInfo info = TelephonyInfo.getInstance(context);
        assertTrue(info.isDualSIM());
        assertTrue(info.isSIM1Ready());
        assertFalse(info.isSIM2Ready());

        phone.setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertTrue(TelephonyInfo.getInstance(context).isSIM2Ready());

        phone.setPhoneCount(1);
        assertFalse(TelephonyInfo.getInstance(context).isDualSIM());
        assertFalse(TelephonyInfo.getInstance(context).isSIM2Ready());
    }
}
