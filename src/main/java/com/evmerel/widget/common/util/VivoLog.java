/*
 * Static logging helpers that forward each call to android.util.Log at debug, info or error level.
 * Each message goes through String.valueOf, so a null message is logged as the text null.
 */
package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public final class VivoLog {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private VivoLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
