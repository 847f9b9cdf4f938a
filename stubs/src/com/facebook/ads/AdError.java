// Stand-in for Facebook's ads (an ad service, not rebuilt): why an ad failed.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
