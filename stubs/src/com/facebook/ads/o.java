// Stand-in for Facebook's ads (an ad service, not rebuilt): the listener of a native ad.
package com.facebook.ads;

public interface o {
    void onAdLoaded(b_2 ad);

    void onError(b_2 ad, d error);

    void onAdClicked(b_2 ad);

    void onLoggingImpression(b_2 ad);

    void onMediaDownloaded(b_2 ad);
}
