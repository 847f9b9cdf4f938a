/*
 * Returns the builtName field of a newly made NameBuilder; prefix and value are not read here.
 */
package com.dorrirel.livecallscreen.System;

import com.dorrirel.livecallscreen.json.NameBuilder;

public class SettingsHolder  {
    public static final String prefix = "L";
    String value;


    public String getValue(){
        NameBuilder obj_function = new NameBuilder();
        return obj_function.builtName;
    }
}
