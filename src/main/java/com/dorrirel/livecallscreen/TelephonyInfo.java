/*
 * Builds a fresh snapshot of SIM-slot state from TelephonyManager: the static factory sets the
 * three flags once, and the getters only report them.
 */
package com.dorrirel.livecallscreen;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM slots as the dialer and the call screens need them: whether it has two, and
 * whether the card in each is ready.
 */
public class TelephonyInfo {

    /**
     * All three flags default to false. Before Android O only sim1Ready is ever set, so older
     * phones always report a single slot.
     */
    private boolean dualSIM;
    private boolean sim1Ready;
    private boolean sim2Ready;

    private TelephonyInfo() {
    }

    /**
     * Reads the slots afresh on every call, so a card put in or taken out is seen.
     */
    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo info = new TelephonyInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            info.dualSIM = manager.getPhoneCount() > 1;
            info.sim1Ready = manager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
            // Slot 1 is queried only when the phone reports a second slot.
            info.sim2Ready = info.dualSIM && manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        } else {
            info.sim1Ready = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return info;
    }

    public boolean isDualSIM() {
        return dualSIM;
    }

    public boolean isSIM1Ready() {
        return sim1Ready;
    }

    public boolean isSIM2Ready() {
        return sim2Ready;
    }
}
