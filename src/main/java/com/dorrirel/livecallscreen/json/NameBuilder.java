/*
 * Holds one public field, copied from StringConstants.builtName each time an instance is created.
 */
package com.dorrirel.livecallscreen.json;

/**
 * Part of the string-hiding scheme: SettingsHolder reads builtName, the name that StringConstants
 * assembles. Nothing here decodes anything.
 */
public class NameBuilder {

    public String builtName = StringConstants.builtName;
}
