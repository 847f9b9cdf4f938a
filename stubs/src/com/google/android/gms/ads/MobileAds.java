// Stand-in for AdMob (an ad service, not rebuilt): starting the ads; there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
