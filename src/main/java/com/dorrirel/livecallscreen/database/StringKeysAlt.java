/*
 * Holds three two-letter public string constants and no logic.
 */
package com.dorrirel.livecallscreen.database;

public class StringKeysAlt {

	public static final String keyLabel = "XL";
	public static final String keyCode = "ec";
	public static final String keyUnit = "un";
}
