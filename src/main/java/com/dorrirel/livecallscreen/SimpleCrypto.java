/*
 * Two static accessors that return the ctgr and imctgr values of ImageUrlConstants exactly as
 * stored, with no transformation.
 */
package com.dorrirel.livecallscreen;

import com.dorrirel.livecallscreen.json.ImageUrlConstants;

/**
 * Stands where the app's decoder of its hidden endpoints was. It decodes nothing: each method
 * hands back the stored value untouched, so the "more apps" request reaches no server.
 */
public class SimpleCrypto {

    public static String CTG4578() {
        return ImageUrlConstants.ctgr;
    }

    public static String im4525() {
        return ImageUrlConstants.imctgr;
    }
}
