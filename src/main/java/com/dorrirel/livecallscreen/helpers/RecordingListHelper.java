/*
 * Holder of five strings returned as given. The path identifies the recording, and
 * Adapter_recordinglist uses it as the key for its star state.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * One recorded call as the recordings lists show it: its file, the caller's name (or number), the
 * direction ("in" or "out") and when it was recorded.
 */
public class RecordingListHelper {

    private final String path;
    private final String name;
    private final String type;
    private final String date;
    private final String time;

    public RecordingListHelper(String path, String name, String type, String date, String time) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.date = date;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String gettype() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
