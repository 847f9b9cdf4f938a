// Stand-in for Facebook's ads (an ad service, not rebuilt): an ad.
package com.facebook.ads;

public interface Ad {
}
