// Stand-in for AdMob (an ad service, not rebuilt): the listener of an ad. The stand-in never
// fills an ad, so neither method is ever called by it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
