/*
 * Writes to the Android log only when enabled is true, which it is not by default. The tag is
 * built from the calling code's file name, method and line.
 */
package com.norledor.base.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    // Debug log
    public static void debug(String message) {
        // Index 0 of the stack trace is this method, so index 1 is its caller. The trace is
        // captured even when logging is disabled.
        final StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (enabled)
            Log.d(ste.getFileName() + " in " + ste.getMethodName() + " at line: " + ste.getLineNumber(), message);
    }

    // Warning log
    public static void warn(String message) {
        final StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (enabled)
            Log.w(ste.getFileName() + " in " + ste.getMethodName() + " at line: " + ste.getLineNumber(), message);
    }

    // Info log
    public static void info(String message) {
        final StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (enabled)
            Log.i(ste.getFileName() + " in " + ste.getMethodName() + " at line: " + ste.getLineNumber(), message);
    }

    // Error log
    public static void error(String message) {
        final StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (enabled)
            Log.e(ste.getFileName() + " in " + ste.getMethodName() + " at line: " + ste.getLineNumber(), message);
    }
}
