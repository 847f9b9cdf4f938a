// Stand-in for AdMob (an ad service, not rebuilt): an interstitial ad that is never loaded, so
// a() always answers false and b() never shows anything.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
