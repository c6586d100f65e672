/*
 * Each method maps to an android.util.Log priority and goes through the one println below, which
 * writes nothing while Logger.isLoggable() returns false.
 */
package com.ixtenix.funnetworks.util;

/**
 * android.util.Log-style logging that can be switched off with {@link Logger#disableLogging()}.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(android.util.Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(android.util.Log.ERROR, tag, msg, tr);
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (!Logger.isLoggable()) {
            return;
        }
        // A throwable's stack trace is appended to the message after a newline, so both go out as
        // a single log entry under one priority and tag.
        android.util.Log.println(priority, tag, tr == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(tr));
    }
}
