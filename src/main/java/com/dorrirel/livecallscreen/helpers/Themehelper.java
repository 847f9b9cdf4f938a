/*
 * Each colour is a one-element array holding a #RRGGBB string. The arrays are final, but their
 * element can still be replaced, and every reader then sees the new value.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * Colour values of the screens' theme, as strings for Color.parseColor. Callers read index 0.
 */
public class Themehelper {

    public static final String[] back_color = {"#FFFFFF"};

    public static final String[] setting_back_color = {"#EFEFF4"};

    public static final String[] text_color = {"#000000"};

    public static final String[] info_text_color = {"#8E8E93"};

    public static final String[] info_icon_color = {"#007AFF"};

    public static final String[] delete_text_color = {"#FF3B30"};

    public static final String[] saparator = {"#C8C7CC"};
}
