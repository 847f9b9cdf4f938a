/*
 * Holds three one-letter public string constants and no logic.
 */
package com.dorrirel.livecallscreen.database;

public class StringKeys {

	public static final String keyRoot = "G";
	
	public static final String keyPrefix = "c";
	
	public static final String keySuffix = "n";
}
