/*
 * Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg): the log tag, the success
 * and cancel return codes and the callbacks that FFmpeg.executeAsync reports to.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile LogCallback logCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** Debian's ffmpeg reports no statistics to this stand-in, so the callback is never called. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
    }
}
