// Stand-in for Facebook's ads (an ad service, not rebuilt): a native ad that is never loaded, so
// its listener is never called.
package com.facebook.ads;

import android.content.Context;

public class m implements b_2 {

    public m(Context context, String placementId) {
    }

    public void j() {
    }

    public void a(o listener) {
    }
}
