/*
 * Holder of one theme name; getGifname and toString return the same string.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * One theme of the gallery: the name of its GIF on the theme server, without ".gif".
 */
public class Gif {

    private final String name;

    public Gif(String name) {
        this.name = name;
    }

    public String getGifname() {
        return name;
    }

    /**
     * The gallery builds the GIF's URL from this.
     */
    @Override
    public String toString() {
        return name;
    }
}
