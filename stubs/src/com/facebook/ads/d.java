// Stand-in for Facebook's ads (an ad service, not rebuilt): why an ad failed.
package com.facebook.ads;

public class d {

    private final String message;

    public d(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
