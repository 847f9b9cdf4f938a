package com.dorrirel.livecallscreen.helpers;

/**
 * Part of the string-hiding scheme of StringConstants; its callers only create it.
 */
public class StringHelper {
}
