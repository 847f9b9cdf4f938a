/*
 * Builds builtName once, at class load, by appending four literal pieces in order, "n", "hec", "r"
 * and "dun", which gives "nhecrdun".
 */
package com.dorrirel.livecallscreen.json;

import com.dorrirel.livecallscreen.helpers.StringHelper;

public class StringConstants {
    public static final String prefix = "W";

    public static final String builtName;

    static {
        StringBuilder builder = new StringBuilder().append("n");
        new StringHelper();
        builder.append("hec").append("r");
        new StringHelper();
        builtName = builder.append("dun").toString();
    }

}
