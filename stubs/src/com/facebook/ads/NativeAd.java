// Stand-in for Facebook's ads (an ad service, not rebuilt): a native ad that is never loaded, so
// its listener is never called.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setAdListener(NativeAdListener listener) {
    }
}
