/*
 * Holder of four call-log values, all kept as strings, with DATE in milliseconds; readers must
 * parse the numeric ones themselves.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * One call-log row of a caller's history, as text: its NUMBER, TYPE, CACHED_NUMBER_TYPE and DATE
 * (ms).
 */
public class CallHistoryItem {

    private final String NUMBER;
    private final String TYPE;
    private final String CACHED_NUMBER_TYPE;
    private final String DATE;

    /**
     * All four parameters are Strings, so swapping two of them still compiles; the order must be
     * NUMBER, TYPE, CACHED_NUMBER_TYPE, DATE.
     */
    public CallHistoryItem(String NUMBER, String TYPE, String CACHED_NUMBER_TYPE, String DATE) {
        this.NUMBER = NUMBER;
        this.TYPE = TYPE;
        this.CACHED_NUMBER_TYPE = CACHED_NUMBER_TYPE;
        this.DATE = DATE;
    }

    public String getNUMBER() {
        return NUMBER;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getCACHED_NUMBER_TYPE() {
        return CACHED_NUMBER_TYPE;
    }

    public String getDATE() {
        return DATE;
    }
}
